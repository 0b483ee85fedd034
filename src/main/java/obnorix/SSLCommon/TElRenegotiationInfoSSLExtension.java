/*
 * Holds the opaque info bytes of a TLS extension of fixed type 65281 and converts them to and from
 * a wire form of one length byte followed by that many bytes. setExtensionData parses incoming
 * data into FInfo, and getExtensionData rebuilds the same form, so a value parsed by
 * setExtensionData comes back unchanged. assign copies both the info and the signaling-suite flag
 * between instances.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public
class TElRenegotiationInfoSSLExtension extends TElCustomSSLExtension   
{
	byte[] FInfo;
	boolean FUseSignalingCipherSuite;


	public final void setInfo(byte[] value) 
	{
		FInfo = SBUtils.cloneArray(value);
	}

	/**
	 * The type is fixed, so the argument is ignored and getExtensionType keeps returning 65281.
	 */
	public void setExtensionType(int value)
	{

	}
	
	public int getExtensionType() 
	{
		return 65281;
	}

	public void setExtensionData(byte[] value) 
	{
		int len;
		super.setExtensionData(value);
		// Null or empty input clears the info rather than keeping the previous value.
		if ((value == null ? 0 : value.length) < 1) {
			FInfo = new byte[0];
			return;
		}
		else
    {
			len = value[0] & 0xFF;
      // The length byte must match the remaining byte count exactly: {3,a,b,c} gives info {a,b,c},
      // while {3,a,b} or {3,a,b,c,d} clears it.
      if ((value == null ? 0 : value.length) - 1 != len) {
				FInfo = new byte[0];
				return;
			}
			else {
				FInfo = new byte[len];
				SBUtils.sbMove(value, 1, FInfo, 0, len);
			}
		}
	}

	public byte[] getExtensionData() 
	{
		int len;
		byte[] Result = new byte[0];
		len = (FInfo == null ? 0 : FInfo.length);
		// With no info the encoding is the single byte 0, which setExtensionData parses back to
		// empty info.
		if (len <= 0) {
			Result = new byte[1];
			Result[0] = 0; 
		}
		else 
		{
			Result = new byte[len + 1];
			// preparing the size
			Result[0] = (byte)(len & 0xff);
			// copying the info
			SBUtils.sbMove(FInfo, 0, Result, 1, len);
		}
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
		// FInfo goes through a one-element holder so releaseArray can replace the reference, and
		// the result is written back into the field.
		byte[][] ref = new byte[][] { FInfo };
		SBUtils.releaseArray(ref);
		FInfo = ref[0];
		super.Destroy();
	}

	public void assign(TElCustomSSLExtension source) 
	{
		try {
		// Only another instance of this class is accepted; any other source raises EConvertError,
		// which rethrow passes on unwrapped.
		if (!(source instanceof TElRenegotiationInfoSSLExtension))
			throw new EConvertError("Invalid object type");
		super.assign(source);
		FInfo = SBUtils.cloneArray(((TElRenegotiationInfoSSLExtension)source).FInfo);
		FUseSignalingCipherSuite = ((TElRenegotiationInfoSSLExtension)source).getUseSignalingCipherSuite();
		} catch (Throwable excep) {
			throw rethrow(excep);
		}
	}

	public void clear()
	{
		FInfo = new byte[0];
	}

	/**
	 * Returns the field itself, whereas setInfo stores the result of cloneArray.
	 */
	public byte[] getInfo() 
	{
		return FInfo;
	}

	public boolean getUseSignalingCipherSuite() 
	{
		return FUseSignalingCipherSuite;
	}

	public void setUseSignalingCipherSuite(boolean value) 
	{
		FUseSignalingCipherSuite = value;
	}

	{
	// Runs before the constructor body, so every new instance starts with the flag off.
	FUseSignalingCipherSuite = false;
	}

	public TElRenegotiationInfoSSLExtension()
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
