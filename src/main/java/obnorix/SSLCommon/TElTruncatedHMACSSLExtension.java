/*
 * Models the truncated HMAC extension, type 4, which carries no payload. getExtensionData always
 * returns an empty array, and setExtensionData only hands the bytes to the base class, so no field
 * of this class changes. It reports support for TLS 1.0 but not TLS 1.3, with tedUnknown as its
 * TLS 1.3 disposition and an empty set of allowed dispositions.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElTruncatedHMACSSLExtension extends TElCustomSSLExtension
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    @Override
    public int getExtensionType()
    {
        return (4);
    }

    @Override
    public void setExtensionType(int Value)
    {
    }

    @Override
    public void setExtensionData(byte[] Value)
    {
        super.setExtensionData(Value);
    }

    @Override
    public byte[] getExtensionData()
    {
        byte[] result = new byte[0];
        result = SBUtils.emptyArray();
        return result;
    }

    @Override
    public boolean getSupportedByTLS10()
    {
        return true;
    }

    @Override
    public boolean getSupportedByTLS13()
    {
        return false;
    }

    @Override
    protected boolean getTLS13AllowedInHelloRetryRequest()
    {
        return false;
    }

    @Override
    public TSBSSLExtensionDisposition getTLS13Disposition()
    {
        return TSBSSLExtensionDisposition.tedUnknown;
    }

    @Override
    protected EnumSet getTLS13SupportedDispositions()
    {
        EnumSet result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);

        {
            result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
        }

        return result;
    }

    @Override
    public void assign(TElCustomSSLExtension source)
    {
        try
        {
            // Only another truncated HMAC extension is accepted; since this class has no state of
            // its own, copying is left wholly to the base assign.
            if (!(source instanceof TElTruncatedHMACSSLExtension))
                throw new EConvertError("Invalid object type");

            super.assign(source);
        }
        catch (Throwable e)
        {
            throw rethrowUnchecked(e);
        }

    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
