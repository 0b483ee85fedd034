/*
 * Carries a user name for a TLS extension of fixed type 12, encoded as UTF-8 bytes behind one
 * length byte. setExtensionData decodes incoming data into FUserName, and getExtensionData encodes
 * FUserName back. getName and setName are the public view of the same field through fGetUserName
 * and fSetUserName. Malformed input leaves the stored name unchanged, and assign copies the name
 * between instances.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.EConvertError;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElSRPSSLExtension extends TElCustomSSLExtension
{
    String FUserName;

    final void fSetUserName(String value)
    {
        FUserName = value;
    }

    final String fGetUserName()
    {
        String result = "";

        result = FUserName;
        return result;
    }

    /**
     * The type is fixed at 12, so the argument is ignored.
     */
    public void setExtensionType(int value)
    {

    }

    public int getExtensionType()
    {
        return 12;
    }

    public void setExtensionData(byte[] value)
    {
        byte[] ValueSeq;
        int ValLen;
        int ulen;

        super.setExtensionData(value);
        ValLen = (value == null ? 0 : value.length);
        // Null or empty data returns early, keeping whatever name was stored before.
        if (ValLen < 1)
            return;
        // A length byte that disagrees with the remaining byte count also keeps the old name; the
        // input {0} passes this check and yields an empty name.
        if (ValLen - 1 != (value[0] & 0xFF))
            return;
        ulen = value[0] & 0xFF;
        ValueSeq = SBUtils.cloneArray(value, 1, ulen);
        FUserName = SBStrUtils.utf8ToStr(ValueSeq);
        // The temporary UTF-8 copy goes through a one-element holder so releaseArray can act on it
        // once decoding is done.
        byte[][] ref = new byte[][] { ValueSeq };
        SBUtils.releaseArray(ref);
    }

    public byte[] getExtensionData()
    {
        byte[] Result = new byte[0];
        byte[] UserNameBytes = new byte[0];

        int UserNameLen;
        Result = new byte[1];
        UserNameBytes = SBStrUtils.strToUTF8(FUserName);
        UserNameLen = (UserNameBytes == null ? 0 : UserNameBytes.length);
        // Names longer than 255 UTF-8 bytes are cut to fit the single length byte: a 300-byte name
        // encodes as prefix 255 followed by its first 255 bytes.
        if (UserNameLen > 255)
            UserNameLen = 255;
        Result = SBUtils.sbConcatArrays((byte)(UserNameLen & 0xFF), SBUtils.cloneArray(UserNameBytes,0,UserNameLen));
        byte[][] ref = new byte[][] { UserNameBytes };
        SBUtils.releaseArray(ref);
        return Result;
    }

    public boolean getSupportedByTLS10()
    {
        return true;
    }

    public boolean getSupportedByTLS13()
    {
        return false;
    }

    protected boolean getTLS13AllowedInHelloRetryRequest()
    {
        return false;
    }

    public TSBSSLExtensionDisposition getTLS13Disposition()
    {
        return TSBSSLExtensionDisposition.tedUnknown;
    }

    protected EnumSet getTLS13SupportedDispositions()
    {
        return EnumSet.noneOf(TSBSSLExtensionDisposition.class);
    }

    public void Destroy()
    {
        // The name is blanked before the inherited clear and Destroy run.
        FUserName = "";
        clear();
        super.Destroy();
    }

    public void assign(TElCustomSSLExtension source)
    {
        try {
        // Only another TElSRPSSLExtension is accepted; any other source raises EConvertError,
        // which rethrow passes on unwrapped.
        if (!(source instanceof TElSRPSSLExtension))
            throw new EConvertError("Invalid object type");

        super.assign(source);
        FUserName = ((TElSRPSSLExtension)source).FUserName;
        } catch (Throwable excep) {
            throw rethrow(excep);
        }
    }

    public final String getName()
    {
        String result = "";

        result = fGetUserName();
        return result;
    }

    public final void setName(String value)
    {
        fSetUserName(value);
    }

    {
        // Starts every instance with an empty name rather than null.
        FUserName = "";
    }

    public TElSRPSSLExtension()
    {
        super();
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    // rethrows any exception, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable excep) throws T
    {
        throw (T)excep;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
