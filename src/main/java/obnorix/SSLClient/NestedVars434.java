/*
 * Record with two byte arrays, Extensions and hiddenExtensions, both null after construction
 * because nothing assigns them; its copy and reinitialize hooks throw RuntimeException.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

final class NestedVars434 extends FpcBaseRecordType
{

    public NestedVars434()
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

    public byte[] Extensions;
    public byte[] hiddenExtensions;
}
