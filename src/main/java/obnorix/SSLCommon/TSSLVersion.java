/*
 * Holds a two-part protocol version as the bytes Major and Minor, and fpcDeepCopy copies both onto
 * another instance.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSSLVersion extends FpcBaseRecordType
{
	public byte Major;
	public byte Minor;
	
	/**
	 * Copies this record's fields into the given record.
	 */
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType aDest)
	{
		TSSLVersion tmpDest = (TSSLVersion) aDest;
		// The mask and cast leave the byte unchanged: Major = -1 gives 255 after & 0xff, and
		// (byte) 255 is -1 again.
		tmpDest.Major = (byte) (this.Major & 0xff);
		tmpDest.Minor = (byte) (this.Minor & 0xff);
	}
	
	static
	{
		fpc_init_typed_consts_helper ();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public TSSLVersion()
	{
		super ();
	}
}
