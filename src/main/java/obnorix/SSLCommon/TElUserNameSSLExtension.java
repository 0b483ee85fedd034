/*
 * Holds a user name and converts it to and from one length byte followed by UTF-8 bytes. setName
 * builds such bytes and passes them through setExtensionData, which decodes them back into
 * FUserName. getExtensionData re-encodes FUserName, and getName reads the name back out of those
 * re-encoded bytes.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.EConvertError;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/** 
 * Implements the User Name SSL extension
 */
public class TElUserNameSSLExtension extends TElCustomSSLExtension
{
	String FUserName;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Prefixes the name with a character holding its length, so "bob" becomes char 3 followed by
	 * "bob". The prefix keeps only the low 8 bits. When it then disagrees with the byte count,
	 * setExtensionData leaves FUserName as it was.
	 */
	final void fSetUserName(String Value)
	{
		String s = "";
		s = String.valueOf( (char) (((Value == null) ? 0 : Value.length()) & 0xFF)) + ((Value == null) ? "" : Value);
		setExtensionData(SBUtils.bytesOfString(s));
	}
	
	/**
	 * Treats the first character as the length and takes that many characters from position 2, as
	 * stringSubstring counts them. Empty data gives an empty name.
	 */
	final String fGetUserName()
	{
		String result = "";
		String s = "";
		s = SBUtils.stringOfBytes(getExtensionData());
		if (((s == null) ? 0 : s.length()) != 0)
		{
			s = SBStrUtils.stringSubstring(s, 2, (int)s.charAt(0));
		}
		result = s;
		return result;
	}
	
	/**
	 * The value is ignored, because getExtensionType returns the fixed type 6.
	 */
	@Override
	public void setExtensionType(int Value)
	{
	}
	
	@Override
	public int getExtensionType()
	{
		int result = 0;
		result = 6;
		return result;
	}
	
	/**
	 * The raw bytes go to the base class first. The name is decoded only when the first byte
	 * equals the number of bytes after it, so 03 62 6F 62 gives three UTF-8 bytes. Otherwise
	 * FUserName is left unchanged.
	 */
	@Override
	public void setExtensionData(byte[] Value)
	{
		byte[] data = new byte[0];
		int utfData = 0;
		int len = 0;
		super.setExtensionData(Value);
		len = ((Value != null) ? Value.length : 0);
		if (len < 1)
		{
			return;
		}
		utfData = Value[0] & 0xFF;
		if (len - 1 != utfData)
		{
			return;
		}
		data = SBUtils.cloneArray(Value, 1, utfData);
		FUserName = SBStrUtils.utf8ToStr(data);
		SBUtils.releaseArray(new byte[][] { data });
	}
	
	@Override
	public byte[] getExtensionData()
	{
		byte[] result = new byte[0];
		byte[] data = new byte[0];
		int utfLen = 0;
		int size = 0;
		result = new byte[1];
		data = SBStrUtils.strToUTF8(FUserName);
		size = ((data != null) ? data.length : 0);
		// the length prefix is a single byte, so longer names are cut
		if (size > 0xFF)
		{
			utfLen = 0xFF;
		}
		else
		{
			utfLen = size;
		}
		// A 300-byte UTF-8 name gives 256 bytes: FF followed by the first 255 bytes.
		result = new byte[utfLen + 1];
		result[0] = ((byte)(utfLen & 0xFF));
		SBUtils.sbMove(data, 0, result, 1, utfLen);
		SBUtils.releaseArray(new byte[][] { data });
		return result;
	}
	
	@Override
	public boolean getSupportedByTLS10()
	{
		boolean result = false;
		result = true;
		return result;
	}
	
	@Override
	public boolean getSupportedByTLS13()
	{
		boolean result = false;
		result = false;
		return result;
	}
	
	@Override
	protected boolean getTLS13AllowedInHelloRetryRequest()
	{
		boolean result = false;
		result = false;
		return result;
	}
	
	@Override
	public TSBSSLExtensionDisposition getTLS13Disposition()
	{
		TSBSSLExtensionDisposition result = null;
		result = TSBSSLExtensionDisposition.tedUnknown;
		return result;
	}
	
	@Override
	protected EnumSet getTLS13SupportedDispositions()
	{
		EnumSet<TSBSSLExtensionDisposition> result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
		result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
		return result;
	}
	
	@Override
	public void Destroy()
	{
		FUserName = "";
		clear();
		super.Destroy();
	}
	
	/**
	 * Throws EConvertError unless Source is the same class, and copies only FUserName after the
	 * base assign.
	 */
	@Override
	public void assign(TElCustomSSLExtension Source)
	{
		try
		{
			if (!(Source instanceof TElUserNameSSLExtension))
			{
				throw new EConvertError("Invalid object type");
			}
			super.assign(Source);
			FUserName = ((TElUserNameSSLExtension)(Source)).FUserName;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}
	
	/**
	 * Reads through getExtensionData rather than FUserName directly.
	 */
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
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	// passes checked exceptions through a signature that does not declare them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
