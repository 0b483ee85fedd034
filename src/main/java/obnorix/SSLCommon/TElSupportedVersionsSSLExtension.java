/*
 * Carries the supported-versions extension (type 43) as a bit mask in FVersions, plus
 * FPreferredVersion. The mask uses 32, 16, 8 and 4 for the pairs 3.4, 3.3, 3.2 and 3.1, and 1 for
 * no or an unknown version. setExtensionData parses received bytes into both fields and
 * getExtensionData encodes them again, with the layout chosen by getServer: a length-prefixed list
 * when it is false and a single two-byte version when it is true. setVersions is the other writer
 * and derives the preferred version from the mask, so both fields stay in step whichever path last
 * ran.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElSupportedVersionsSSLExtension extends TElCustomSSLExtension
{
    /**
     * Defaults to 48, that is 32 | 16, so a fresh object offers the 3.4 and 3.3 pairs;
     * FPreferredVersion starts at 0 until setExtensionData, setVersions or assign sets it.
     */
    protected short FVersions = 48;
    protected short FPreferredVersion;

    static
    {
        fpc_init_typed_consts_helper();
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    @Override
    public int getExtensionType()
    {
        return (43);
    }

    @Override
    public void setExtensionType(int Value)
    {
    }

    @Override
    public void setExtensionData(byte[] Value)
    {
        int len = 0;
        int id = 0;

        super.setExtensionData(Value);
        {
            // Both fields are reset before parsing, so input that fails the checks below leaves an
            // empty mask and preferred version 1.
            FVersions = 0;
            FPreferredVersion = 1;
            len = ((((Value != null) ? Value.length : 0)));
            if (!getServer())
            {
                if (len >= 1)
                {
                    id = (int) Value[0] & 0xFF;
                    // The first byte must state exactly how many bytes follow, or nothing is
                    // parsed. Example: {4, 3,4, 3,3} has id 4 and len 5, so it passes and yields
                    // FVersions 48 and preferred 32.
                    if (((len - 1) == id))
                    {
                        int versionCode = 0;
                        // Steps over two-byte pairs; an odd trailing byte is skipped because i + 1
                        // < id fails for it, and unrecognized pairs map to 1 and add nothing.
                        for (int i = 0; i + 1 < id; i += 2)
                        {
                            if ((Value[1 + i] & 0xFF) == 3 && (Value[1 + (i + 1)] & 0xFF) == 4)
                                versionCode = 32;
                            else if ((Value[1 + i] & 0xFF) == 3 && (Value[1 + (i + 1)] & 0xFF) == 3)
                                versionCode = 16;
                            else if ((Value[1 + i] & 0xFF) == 3 && (Value[1 + (i + 1)] & 0xFF) == 2)
                                versionCode = 8;
                            else if ((Value[1 + i] & 0xFF) == 3 && (Value[1 + (i + 1)] & 0xFF) == 1)
                                versionCode = 4;
                            else
                                versionCode = 1;

                            // the first recognized version becomes the preferred one
                            if (versionCode != 1)
                            {
                                FVersions = (short) ((int) FVersions | versionCode);
                                if ((int) FPreferredVersion == 1)
                                    FPreferredVersion = (short) versionCode;
                            }
                        }
                    }
                }
            }
            else
            {
                // On the server side only a two-byte value is read; any other length leaves
                // preferred at 1, and the mask stays 0 in every case.
                if (len == 2)
                {
                    if ((((Value[0] & 0xFF) == 3) && ((Value[1] & 0xFF) == 4)))
                        FPreferredVersion = 32;
                    else
                        FPreferredVersion = 1;

                }
            }
        }

    }

    @Override
    public byte[] getExtensionData()
    {
        byte[] result = new byte[0];
        byte[] vers = new byte[0];
        // The client layout lists enabled versions from 3.4 down to 3.1 behind a one-byte length;
        // the default mask 48 gives {4, 3,4, 3,3}.
        if (!getServer())
        {
            vers = SBUtils.emptyArray();
            if (versionEnabled((short) 32))
            {
                vers = SBUtils.sbConcatArrays(vers, (byte) 3, (byte) 4); // TLS V1.3
            }

            if (versionEnabled((short) 16))
            {
                vers = SBUtils.sbConcatArrays(vers, (byte) 3, (byte) 3); // TLS V1.2
            }

            if (versionEnabled((short) 8))
            {
                vers = SBUtils.sbConcatArrays(vers, (byte) 3, (byte) 2); // TLS V1.1
            }

            if (versionEnabled((short) 4))
            {
                vers = SBUtils.sbConcatArrays(vers, (byte) 3, (byte) 1); // TLS V1.0
            }

            result = SBUtils.sbConcatArrays((byte) (((((vers != null) ? vers.length : 0))) & 0xFF), vers);
        }
        else
        {
            // The server form always names 3.4, whatever FVersions or FPreferredVersion hold.
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[2], false, true);
            result[0] = 3;
            result[1] = 4;
        }

        return result;
    }

    @Override
    public boolean getSupportedByTLS10()
    {
        return false;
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

        {
            result = EnumSet.of(TSBSSLExtensionDisposition.tedClientHello);
        }

        return result;
    }

    protected final boolean versionEnabled(short version)
    {
        // True only when every bit of version is set in the mask, so a multi-bit argument needs
        // all of its bits.
        return version == (version & FVersions);
    }

    public final void setVersions(short Value)
    {
        FVersions = Value;
        // Picks the highest enabled version, checking 32 first; for example Value 12 has bits 8
        // and 4, so preferred becomes 8, and a mask with none of the four bits gives 1.
        if (!versionEnabled((short) 32))
        {
            if (!versionEnabled((short) 16))
            {
                if (!versionEnabled((short) 8))
                {
                    if (!versionEnabled((short) 4))
                        FPreferredVersion = 1;
                    else
                        FPreferredVersion = 4;

                }
                else
                    FPreferredVersion = 8;

            }
            else
                FPreferredVersion = 16;

        }
        else
            FPreferredVersion = 32;

    }

    @Override
    public void assign(TElCustomSSLExtension source)
    {
        try
        {
            // A source of another type fails with EConvertError, rethrown unwrapped through
            // rethrowUnchecked.
            if (!(source instanceof TElSupportedVersionsSSLExtension))
                throw new EConvertError("Invalid object type");

            super.assign(source);
            FVersions = ((obnorix.SSLCommon.TElSupportedVersionsSSLExtension) (source)).FVersions;
            FPreferredVersion = ((obnorix.SSLCommon.TElSupportedVersionsSSLExtension) (source)).FPreferredVersion;
        }
        catch (Throwable e)
        {
            throw rethrowUnchecked(e);
        }

    }

    public short getVersions()
    {
        return FVersions;
    }

    public short getPreferredVersion()
    {
        return FPreferredVersion;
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
