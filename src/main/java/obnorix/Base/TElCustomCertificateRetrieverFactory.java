/*
 * Abstract factory: subclasses report whether they handle a name and location, and hand out a
 * retriever for an owner.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public abstract class TElCustomCertificateRetrieverFactory extends TObject
{
    public abstract boolean supportsLocation(TSBGeneralName Name, String Location);

    public abstract TElCustomCertificateRetriever getClientInstance(TObject Owner);

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
