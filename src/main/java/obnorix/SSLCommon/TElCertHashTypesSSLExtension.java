/*
 * Tracks five flags, one for each hash code 0 to 4, and converts them to and from extension bytes:
 * one count byte followed by one code byte for each flag that is set. New objects and clear enable
 * all five flags, while setExtensionData first turns every flag off and then enables only the
 * codes it finds. getExtensionData always writes the codes in ascending order, whatever order they
 * arrived in. The extension reports type 1000 and is supported by TLS 1.0 but not by TLS 1.3,
 * where it has no disposition.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElCertHashTypesSSLExtension extends TElCustomSSLExtension
{
	boolean FMD5;

	boolean FSHA1;

	boolean FSHA256;

	boolean FSHA384;

	boolean FSHA512;

	static
	{
		fpc_init_typed_consts_helper();
	}

	{
		FMD5 = true;
		FSHA1 = true;
		FSHA256 = true;
		FSHA384 = true;
		FSHA512 = true;
	}

	/**
	 * The type is fixed at 1000, so the argument is ignored.
	 */
	public void setExtensionType(int newType)
	{
	}

	public int getExtensionType()
	{
		int result = 0;
		result = 1000;
		return result;
	}

	public void setExtensionData(byte[] newData)
	{
		byte[] b = {};
		int len = 0;
		int currentInd = 0;
		b = newData;
		super.setExtensionData(b);
		// Every flag is reset before parsing, so an empty input or a count byte of 0 leaves all
		// five false, unlike clear.
		FMD5 = false;
		FSHA1 = false;
		FSHA256 = false;
		FSHA384 = false;
		FSHA512 = false;
		if ((b == null ? 0 : b.length) >= 1)
		{
			len = b[0] & 0xff;
			// The loop stops at whichever is smaller, the count byte or the bytes left after it.
			// With 03 00 02, min(2, 3) = 2 reads indices 1 and 2 and enables MD5 and SHA256. Bytes
			// beyond the count are ignored.
			for (currentInd = 1; currentInd <= (int)SBUtils.min((long)((b == null ? 0 : b.length) - 1), (long)len); currentInd++)
			{
				switch (b[currentInd] & 0xff)
				{
					case 0:
						FMD5 = true;
						break;
					case 1:
						FSHA1 = true;
						break;
					case 2:
						FSHA256 = true;
						break;
					case 3:
						FSHA384 = true;
						break;
					case 4:
						FSHA512 = true;
						break;
					// Codes outside 0 to 4 are skipped, and a repeated code only sets the same
					// flag again.
					default: break;
				}
			}
		}
	}

	public byte[] getExtensionData()
	{
		byte[] result = {};
		int len = 0;
		byte[] b = {};
		int maxlen = 0;
		// One count byte plus at most five codes, so the write index never passes 5.
		maxlen = 6;
		b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[maxlen], false, true);
		len = 1;
		if (FMD5)
		{
			b[len] = 0;
			++len;
		}
		if (FSHA1)
		{
			b[len] = 1;
			++len;
		}
		if (FSHA256)
		{
			b[len] = 2;
			++len;
		}
		if (FSHA384)
		{
			b[len] = 3;
			++len;
		}
		if (FSHA512)
		{
			b[len] = 4;
			++len;
		}
		// The count excludes the byte itself; with only SHA1 and SHA512 set, len ends at 3 and b
		// is 02 01 04.
		b[0] = (byte)(len - 1 & 0xFF);
		// Trims the buffer to the bytes written; with no flags set the result is the single byte
		// 00.
		result = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[len], false, true);
		return result;
	}

	public boolean getSupportedByTLS10()
	{
		boolean result = false;
		result = true;
		return result;
	}

	public boolean getSupportedByTLS13()
	{
		boolean result = false;
		result = false;
		return result;
	}

	protected boolean getTLS13AllowedInHelloRetryRequest()
	{
		boolean result = false;
		result = false;
		return result;
	}

	public TSBSSLExtensionDisposition getTLS13Disposition()
	{
		TSBSSLExtensionDisposition result;
		result = TSBSSLExtensionDisposition.tedUnknown;
		return result;
	}

	protected EnumSet getTLS13SupportedDispositions()
	{
		EnumSet result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
		// An empty set, so the extension has no place in TLS 1.3 messages.
		result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
		return result;
	}

	public void assign(TElCustomSSLExtension src)
	{
		try
		{
			// Accepts only the same class; the five flags are copied after the parent's assign,
			// and other types raise EConvertError.
			if (src instanceof TElCertHashTypesSSLExtension)
			{
				super.assign(src);
				FMD5 = ((TElCertHashTypesSSLExtension)src).FMD5;
				FSHA1 = ((TElCertHashTypesSSLExtension)src).FSHA1;
				FSHA256 = ((TElCertHashTypesSSLExtension)src).FSHA256;
				FSHA384 = ((TElCertHashTypesSSLExtension)src).FSHA384;
				FSHA512 = ((TElCertHashTypesSSLExtension)src).FSHA512;
			}
			else
			{
				throw new EConvertError("Invalid object type");
			}
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	public void clear()
	{
		// Restores all five flags to true, matching a new instance rather than the state after
		// setExtensionData.
		super.clear();
		FMD5 = true;
		FSHA1 = true;
		FSHA256 = true;
		FSHA384 = true;
		FSHA512 = true;
	}

	/**
	 * Sets all five flags to the same value; switchAll(false) makes getExtensionData return 00.
	 */
	public final void switchAll(boolean supported)
	{
		FMD5 = supported;
		FSHA1 = supported;
		FSHA256 = supported;
		FSHA384 = supported;
		FSHA512 = supported;
	}

	public boolean getMD5()
	{
		boolean result = false;
		result = FMD5;
		return result;
	}

	public void setMD5(boolean newMD5)
	{
		FMD5 = newMD5;
	}

	public boolean getSHA1()
	{
		boolean result = false;
		result = FSHA1;
		return result;
	}

	public void setSHA1(boolean newSHA1)
	{
		FSHA1 = newSHA1;
	}

	public boolean getSHA256()
	{
		boolean result = false;
		result = FSHA256;
		return result;
	}

	public void setSHA256(boolean newSHA256)
	{
		FSHA256 = newSHA256;
	}

	public boolean getSHA384()
	{
		boolean result = false;
		result = FSHA384;
		return result;
	}

	public void setSHA384(boolean newSHA384)
	{
		FSHA384 = newSHA384;
	}

	public boolean getSHA512()
	{
		boolean result = false;
		result = FSHA512;
		return result;
	}

	public void setSHA512(boolean newSHA512)
	{
		FSHA512 = newSHA512;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	// passes any exception on unchanged, also checked ones not declared here
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
