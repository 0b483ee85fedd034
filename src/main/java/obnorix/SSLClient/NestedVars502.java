/*
 * Record with one field, a TElSSLClient reference named self, null until assigned; both record
 * hooks throw RuntimeException when invoked.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

final class NestedVars502 extends FpcBaseRecordType
{

    public NestedVars502()
    {
    }

    @Override
	public void fpcDeepCopy(FpcBaseRecordType __dest)
    {
        throw new RuntimeException("Abstract method call");
    }

    public void fpcInitializeRec()
    {
        throw new RuntimeException("Abstract method call");
    }

    public TElSSLClient self;
}
