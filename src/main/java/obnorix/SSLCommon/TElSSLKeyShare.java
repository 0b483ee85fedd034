/*
 * Pairs a named group number with its key share bytes and encodes them as one entry for an
 * extension. setShare and assign store the share through cloneArray. reset and the instance
 * initializer both put the object back to group 0 with an empty share.
 */
package obnorix.SSLCommon;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

public class TElSSLKeyShare extends TSBBaseObject
{
	protected int FNamedGroup;
	protected byte[] FShare;


	public final void setShare(byte[] value)
	{
		FShare = SBUtils.cloneArray(value);
	}

	protected final byte[] encodeForExtension()
	{
		byte[] result = new byte[0];
		byte[] buf = new byte[0];
		int len;

		len = (FShare == null ? 0 : FShare.length);
		// Builds the entry from the inside out: first a two-byte big-endian length before the
		// share, then the two-byte big-endian group in front; group 0x1234 with a three-byte share
		// gives 12 34 00 03 followed by the three bytes.
		buf = SBUtils.sbConcatArrays((byte)((len >>> 8) & 0xFF), (byte)(len & 0xFF), FShare);
		buf = SBUtils.sbConcatArrays((byte)((FNamedGroup >>> 8) & 0xFF), (byte)(FNamedGroup & 0xFF), buf);
		result = buf;
		return result;
	}

	

	public void Destroy()
	{
		byte[][] ref = new byte[][] { FShare };
		SBUtils.releaseArray(ref);
		FShare = ref[0];
		super.Destroy();
	}

	public final void assign(TElSSLKeyShare value)
	{
		FShare = SBUtils.cloneArray(value.FShare);
		FNamedGroup = value.FNamedGroup;
	}

	public final void reset()
	{
		FShare = SBUtils.emptyArray();
		FNamedGroup = 0;
	}

	public int getNamedGroup() 
	{
		return FNamedGroup;
	}

	public void setNamedGroup(int value) 
	{
		FNamedGroup = value;
	}

	/**
	 * Returns the field itself rather than a clone.
	 */
	public byte[] getShare()
	{
		return FShare;
	}

	{
	FNamedGroup = 0;
	FShare = SBUtils.emptyArray();
	}

	public TElSSLKeyShare()
	{
		super();
	}
	
	static
	{
	    fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
