/*
 * Record with no fields; both fpcDeepCopy and fpcInitializeRec throw RuntimeException, so it can
 * be neither deep-copied nor reinitialized.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

final class NestedVars433 extends FpcBaseRecordType
{

    public NestedVars433()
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

}
