/*
 * Holds one pre-shared-key identity: the identity bytes, the key, a binder, the ticket age value,
 * the hash algorithm, the cipher suite, a resumption flag and an attached session object.
 * setIdentity and setPreSharedKey store clones, while setBinder and setSessionInfo keep the
 * reference they are given.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

public class TElSSLPSKIdentity extends TSBBaseObject
{
    public final void setIdentity(byte[] value)
    {
        FIdentity = SBUtils.cloneArray(value);
    }

    public final void setPreSharedKey(byte[] value)
    {
        FPreSharedKey = SBUtils.cloneArray(value);
    }

    @Override
    public void Destroy() 
    {
        // Only the identity array is released here; the key and the binder are left as they are.
        byte[][] identityRef = new byte[][] { FIdentity };
        SBUtils.releaseArray(identityRef);
        FIdentity = identityRef[0];
        super.Destroy(); 
    }

    /**
     * Starts as an empty array rather than null, so getIdentity returns a non-null value before
     * setIdentity is called.
     */
    protected byte[] FIdentity = SBUtils.emptyArray();
    public byte[] getIdentity ()
    {
            return FIdentity;
    }

    protected byte[] FPreSharedKey;
    public byte[] getPreSharedKey ()
    {
            return FPreSharedKey;
    }

    protected byte[] FBinder;
    public byte[] getBinder ()
    {
            return FBinder;
    }

    /**
     * Unlike the identity and the key, the binder is stored without copying, so later changes to
     * the caller's array show up here.
     */
    public void setBinder (byte[] value)
    {
            FBinder = value;
    }

    protected int FObfuscatedTicketAge = 0;
    public int getObfuscatedTicketAge ()
    {
            return FObfuscatedTicketAge;
    }

    public void setObfuscatedTicketAge (int value)
    {
            FObfuscatedTicketAge = value;
    }

    /**
     * Starts at 32767 until setHashAlgorithm assigns a value.
     */
    protected int FHashAlgorithm = 32767;
    public int getHashAlgorithm ()
    {
            return FHashAlgorithm;
    }

    public void setHashAlgorithm (int value)
    {
            FHashAlgorithm = value;
    }

    protected short FCipherSuite = 0;
    public short getCipherSuite ()
    {
            return FCipherSuite;
    }

    public void setCipherSuite (short value)
    {
            FCipherSuite = value;
    }

    protected boolean FResumptionPSK = false;
    public boolean getResumptionPSK ()
    {
            return FResumptionPSK;
    }

    public void setResumptionPSK (boolean value)
    {
            FResumptionPSK = value;
    }

    /**
     * The session object is only referenced: Destroy does not free it, and its owner keeps it.
     */
    protected TObject FSessionInfo = null;
    public TObject getSessionInfo ()
    {
            TObject result = null;
            result = FSessionInfo;
            return result;
    }

    public void setSessionInfo (TObject value)
    {
            FSessionInfo = value;
    }

}
