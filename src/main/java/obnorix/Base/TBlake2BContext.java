/*
 * Holds state for the 64-bit BLAKE2b hash: a 128-byte block buffer, eight 64-bit words in H, a
 * two-word counter in T, and three int fields that are copied but not set here.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TBlake2BContext extends org.freepascal.rtl.FpcBaseRecordType
{
	public byte[] Buffer;
	public long[] H;
	public long[] T;
	public int HashLength;
	public int BlockLen;
	public int BufSize;

	static
	{
		TBlake2BContext.fpc_init_typed_consts_helper();
	}
	
	public final void initialize()
	{
		// initialize resizes Buffer, H and T to 128, 8 and 2 elements through
		// fpc_setlength_dynarr_generic.
		Buffer = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(Buffer, new byte[128], false, true);
		H = (long[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(H, new long[8], false, true);
		T = (long[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(T, new long[2], false, true);
	}
	
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType __to_rec)
	{
		TBlake2BContext __to = null;
		__to = (TBlake2BContext) __to_rec;
		// The arrays are copied by reference, so source and target share Buffer, H and T until one
		// side reassigns them.
		__to.Buffer = Buffer;
		__to.H = H;
		__to.T = T;
		__to.HashLength = HashLength;
		__to.BlockLen = BlockLen;
		__to.BufSize = BufSize;
	}
	
	public final void fpcInitializeRec()
	{
		// Sets every array field to an empty array, so none is null before initialize sizes them.
		Buffer = new byte[0];
		H = new long[0];
		T = new long[0];
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
