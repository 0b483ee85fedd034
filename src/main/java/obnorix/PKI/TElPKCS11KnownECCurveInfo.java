/*
 * Holds a name string, an OID byte array and a bit count as plain fields, with no behaviour beyond
 * construction.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

class TElPKCS11KnownECCurveInfo extends TObject {

    protected String FName;

    protected byte[] FOID;

    protected int FBits;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElPKCS11KnownECCurveInfo() {
    }

    protected static  void fpc_init_typed_consts_helper() { }



}
