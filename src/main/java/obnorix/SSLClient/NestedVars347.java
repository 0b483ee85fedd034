/*
 * Record with no fields; calling either fpcDeepCopy or fpcInitializeRec throws a RuntimeException,
 * so neither hook can be used on it.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

final class NestedVars347 extends FpcBaseRecordType
{

    public NestedVars347()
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
