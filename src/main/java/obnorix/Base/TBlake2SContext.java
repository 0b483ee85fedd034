/*
 * Holds state for the 32-bit BLAKE2s hash: a 64-byte block buffer, eight 32-bit words in H, a
 * two-word counter in T, and three int fields copied but not set here.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TBlake2SContext extends org.freepascal.rtl.FpcBaseRecordType
{
	public byte[] Buffer;
	public int[] H;
	public int[] T;
	public int HashLength;
	public int BlockLen;
	public int BufSize;

	static
	{
		TBlake2SContext.fpc_init_typed_consts_helper();
	}
	
	public final void initialize()
	{
		// initialize resizes Buffer, H and T to 64, 8 and 2 elements through
		// fpc_setlength_dynarr_generic.
		Buffer = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(Buffer, new byte[64], false, true);
		H = (int[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(H, new int[8], false, true);
		T = (int[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(T, new int[2], false, true);
	}
	
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType __to_rec)
	{
		TBlake2SContext __to = null;
		__to = (TBlake2SContext) __to_rec;
		// Only array references are copied, so both records share Buffer, H and T until one side
		// reassigns them.
		__to.Buffer = Buffer;
		__to.H = H;
		__to.T = T;
		__to.HashLength = HashLength;
		__to.BlockLen = BlockLen;
		__to.BufSize = BufSize;
	}
	
	public final void fpcInitializeRec()
	{
		// Empty arrays keep each field non-null until initialize sizes them.
		Buffer = new byte[0];
		H = new int[0];
		T = new int[0];
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
