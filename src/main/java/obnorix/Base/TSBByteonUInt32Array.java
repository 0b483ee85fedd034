/*
 * Byte-level view over a TSBUInt32Array that packs four bytes into each 32-bit slot, with the
 * lowest index in the lowest eight bits. Offset is zero after construction and shifts every index.
 * Both accessors compute the slot and the bit position from idx + Offset.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TSBByteonUInt32Array   extends TObject
{
	public long Offset;
	public TSBUInt32Array Base_Array;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TSBByteonUInt32Array(TSBUInt32Array newArr, String newArrName) 
	{
    super();
    Base_Array = newArr;
		Offset = 0;
	}

	@Override
	public void Destroy()
	{
    super.Destroy();
	}

	// Four bytes are packed into each 32-bit slot of the base array.
	public final byte getData(int idx)
	{
		if (Base_Array == null)
		    new Exception("Child byte array not defined!");
		// For example, idx 5 with Offset 0 gives slot 5 >>> 2 = 1 and shift (5 & 3) << 3 = 8, so
		// the byte sits in bits 8 to 15 of slot 1.
		long cur_slot = idx + Offset >>> 2;
		int shift = (int) ((idx + Offset & 3L) << 3);
		long bitmask = (255 << shift);
		long val = Base_Array.getData((int) cur_slot);
		return ((byte) ((val & bitmask) >>> shift & 255));
	}

	public final void setData(byte value, int idx)
	{
		long bitmask = ~0L;
		if (Base_Array != null)
		{
		    long cur_slot = idx + Offset >>> 2;
		    int shift = (int) ((idx + Offset & 3L) << 3);
		    // Clears the target byte in the slot's current value and ORs in the new byte, leaving
		    // the other three bytes unchanged; with no base array, the write is skipped.
		    bitmask = (bitmask & (~(255 << shift)) & Base_Array.getData((int) cur_slot)) | ((((long)value)&255) << shift);
		    Base_Array.setData((int) bitmask, (int) cur_slot);
		}
	}

	public TSBByteonUInt32Array() 
	{
		super();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
