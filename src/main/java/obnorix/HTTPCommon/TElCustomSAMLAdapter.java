/*
 * Declares an abstract base whose subclasses implement five hooks: four receive the
 * TElHTTPSClientParams sender, one receives a byte array, and reset takes nothing.
 */
package obnorix.HTTPCommon;

import obnorix.Base.TSBBaseObject;

// Custom SAML profile adapter.
public abstract class TElCustomSAMLAdapter extends TSBBaseObject {
    static {
        // The helper it calls is empty, so loading this class does no setup.
        fpc_init_typed_consts_helper();
    }

    public abstract void handleRedirection(TElHTTPSClientParams sender);

    public abstract void handleDocumentEnd(TElHTTPSClientParams sender);

    public abstract void handleReadyData(byte[] data);

    public abstract void handlePerformExchange(TElHTTPSClientParams sender);

    public abstract void reset();

    public static void fpc_init_typed_consts_helper() {}
}
