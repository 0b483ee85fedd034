/*
 * Record grouping Encrypted, Epoch, ContentType and a TElSSLClient reference; its fpcDeepCopy and
 * fpcInitializeRec both throw RuntimeException.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.SSLCommon.TSSL3ContentType;

final class NestedVars356 extends FpcBaseRecordType
{

    public boolean Encrypted;
    public int Epoch;

    public NestedVars356()
    {
        // Encrypted and self keep their Java defaults, false and null.
        Epoch = 0;
        ContentType = TSSL3ContentType.ctChangeCipherSpec;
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

    public TSSL3ContentType ContentType;
    public TElSSLClient self;
}
