package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElSignatureAlgorithmsSSLExtension extends TElCustomSSLExtension
{
    int[] FHashAlgorithms;

    int[] FSigAlgorithms;
    // Default algorithm tables used by enableAllSupported
    static byte[] tls10HashAlgs = new byte[14];
    static byte[] tls10SigAlgs = new byte[14];
    static int[] tls13Algs = new int[14];

    static
    {
        // (hash, signature) codes of RFC 5246 / schemes of RFC 8446: ECDSA, RSA-PSS, RSA PKCS#1, Ed25519, SHA-1, DSA
        system.fpc_tcon_byte_array_from_string("\u0405\u0608\u0808\u0405\u0608\u0202\u0402", tls10HashAlgs, 0, 14);
        system.fpc_tcon_byte_array_from_string("\u0303\u0304\u0506\u0101\u0107\u0301\u0202", tls10SigAlgs, 0, 14);
        system.fpc_tcon_longint_array_from_string("\u0000\u0403\u0000\u0503\u0000\u0603\u0000\u0804\u0000\u0805\u0000\u0806\u0000\u0807\u0000\u0808\u0000\u0809\u0000\u080a\u0000\u080b\u0000\u0401\u0000\u0501\u0000\u0601", tls13Algs, 0, 14);
        fpc_init_typed_consts_helper();
    }

    @Override
    public void Destroy()
    {
        int[][] tmpObj = new int[1][];
        system.fpc_initialize_array_dynarr(tmpObj, 0);
        tmpObj[0] = FHashAlgorithms;
        SBUtils.releaseArray(tmpObj);
        FHashAlgorithms = tmpObj[0];
        int[][] tmpObj2 = new int[1][];
        system.fpc_initialize_array_dynarr(tmpObj2, 0);
        tmpObj2[0] = FSigAlgorithms;
        SBUtils.releaseArray(tmpObj2);
        FSigAlgorithms = tmpObj2[0];
        super.Destroy();
    }

    @Override
    public int getExtensionType()
    {
        return (13);
    }

    @Override
    public void setExtensionType(int Value)
    {
    }

    @Override
    public void setExtensionData(byte[] Value)
    {
        int extensionLen = 0;
        int dataIndex = 0;
        int i = 0;
        super.setExtensionData(Value);
        if ((Value != null ? Value.length : 0) >= 2)
        {
            extensionLen = ((Value[0] & 0xFF) << 8) | (Value[1] & 0xFF);
            if (extensionLen > Value.length - 2)
                extensionLen = Value.length - 2;
            if ((extensionLen & 1) == 1)
                extensionLen--;

            FHashAlgorithms = (int[]) system.fpc_setlength_dynarr_generic(FHashAlgorithms,
                    new int[extensionLen >>> 1], false, true);
            FSigAlgorithms = (int[])system.fpc_setlength_dynarr_generic(FSigAlgorithms,
                    new int[extensionLen >>> 1], false, true);
            dataIndex = 2;
            i = 0;
            while (extensionLen > 0)
            {
                FHashAlgorithms[i] = ((int) Value[dataIndex] & (0xFF));
                FSigAlgorithms[i] = ((int) Value[(dataIndex + 1)] & (0xFF));
                dataIndex += 2;
                extensionLen -= 2;
                i++;
            }
        }
        else
        {
            FHashAlgorithms = new int[0];
            FSigAlgorithms = new int[0];
        }
    }

    @Override
    public byte[] getExtensionData()
    {
        byte[] result = new byte[0];
        int dataIndex = 0;
        int i = 0;
        int count = ((((FHashAlgorithms != null) ? FHashAlgorithms.length : 0)));
        result = (byte[]) system.fpc_setlength_dynarr_generic(result,
                new byte[(count << 1) + 2], false, true);
        result[0] = (byte) ((count << 1) >>> 8 & 0xFF);
        result[1] = (byte) (((count << 1) & 0xFF) & 0xFF);
        dataIndex = 2;
        i = 0;
        for (int i0 = i, stop0 = count - 1; i0 <= stop0; i0++)
        {
            result[dataIndex] = (byte) ((FHashAlgorithms[i0]) & 0xFF);
            result[(dataIndex + 1)] = (byte) ((FSigAlgorithms[i0]) & 0xFF);
            dataIndex += 2;
        }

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
        return true;
    }

    @Override
    protected boolean getTLS13AllowedInHelloRetryRequest()
    {
        return false;
    }

    @Override
    public TSBSSLExtensionDisposition getTLS13Disposition()
    {
        return TSBSSLExtensionDisposition.tedClientHello;
    }

    @Override
    protected EnumSet getTLS13SupportedDispositions()
    {
        EnumSet result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
        result = system.fpc_enumset_from_string(TSBSSLExtensionDisposition.tedClientHello, "");
        return result;
    }

    public final int getCount()
    {
        return ((((FHashAlgorithms != null) ? FHashAlgorithms.length : 0)));
    }

    public final void setCount(int Value)
    {
        int oldCount = ((((FHashAlgorithms != null) ? FHashAlgorithms.length : 0)));
        FHashAlgorithms = (int[])system.fpc_setlength_dynarr_generic(FHashAlgorithms,
                new int[Value], false, true);
        FSigAlgorithms = (int[])system.fpc_setlength_dynarr_generic(FSigAlgorithms,
                new int[Value], false, true);
        for (int i = oldCount, stop0 = Value - 1; i <= stop0; i++)
        {
            FHashAlgorithms[i] = 0;
            FSigAlgorithms[i] = 0;
        }

    }

    public final int getHashAlgorithm(int Index)
    {
        return FHashAlgorithms[Index];
    }

    public final void setHashAlgorithm(int Index, int Value)
    {
        FHashAlgorithms[Index] = Value;
    }

    public final int getSigAlgorithm(int Index)
    {
        return FSigAlgorithms[Index];
    }

    public final void setSigAlgorithm(int Index, int Value)
    {
        FSigAlgorithms[Index] = Value;
    }

    public final int getTLS13Algorithm(int Index)
    {
        return ((FHashAlgorithms[Index] << 8) | FSigAlgorithms[Index]);
    }

    public final void setTLS13Algorithm(int Index, int Value)
    {
        FHashAlgorithms[Index] = Value >>> 8 & 0xFF;
        FSigAlgorithms[Index] = Value & 0xFF;
    }

    @Override
    public void assign(TElCustomSSLExtension source)
    {
        try
        {
            if (!(source instanceof TElSignatureAlgorithmsSSLExtension))
                throw new EConvertError("");

            super.assign(source);
            TElSignatureAlgorithmsSSLExtension src = (TElSignatureAlgorithmsSSLExtension) source;
            FHashAlgorithms = (int[])system.fpc_setlength_dynarr_generic(FHashAlgorithms,
                    new int[((src
                            .FHashAlgorithms != null) ? src.FHashAlgorithms.length : 0)]
                    , false, true);

            FSigAlgorithms = (int[])system.fpc_setlength_dynarr_generic(FSigAlgorithms,
                    new int[((src
                            .FSigAlgorithms != null) ? src.FSigAlgorithms.length : 0)]
                    , false, true);

            for (int i = 0, stop1 = (((FHashAlgorithms != null) ? FHashAlgorithms.length : 0)) - 1; i <= stop1; i++)
            {
                FHashAlgorithms[i] = src.FHashAlgorithms[i];
                FSigAlgorithms[i] = src.FSigAlgorithms[i];
            }

        }
        catch (Throwable e)
        {
            throw rethrowUnchecked(e);
        }

    }

    @Override
    public void clear()
    {
        FHashAlgorithms = new int[0];
        FSigAlgorithms = new int[0];
    }

    public final void enableAllSupported(boolean TLS13Only)
    {
        if (!TLS13Only)
        {
            setCount(14);
            for (int i = 0, stop2 = 13; i <= stop2; i++)
            {
                setHashAlgorithm(i, tls10HashAlgs[i] & 0xFF);
                setSigAlgorithm(i, tls10SigAlgs[i] & 0xFF);
            }

        }
        else
        {
            setCount(14);
            for (int i = 0, stop3 = 13; i <= stop3; i++)
                setTLS13Algorithm(i, tls13Algs[i]);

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
