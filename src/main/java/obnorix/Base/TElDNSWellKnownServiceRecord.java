/*
 * Holds a DNS well-known-service record as an address kept as dotted text, a protocol byte and a
 * bitmap in FBits. read splits the raw data into those three parts, saveRData writes them back in
 * the same order, and calcRData gives the matching size. getBit and setBit address the bitmap one
 * bit at a time, starting with the most significant bit of byte 0. setBit grows FBits as needed
 * and can drop one trailing zero byte.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSWellKnownServiceRecord extends TElDNSResourceRecord {
	public TElDNSWellKnownServiceRecord() {
		super();
		setResourceType(TSBDNSResourceType.dnsWellKnownService);
		FAddress = SBStrUtils.EmptyString;

		FBits = new byte[0];

		FProtocol = (byte)0;
	}

	protected int calcRData() {
		int Result = 0;
		// The 5 covers the four address bytes and the protocol byte that read expects before the
		// bitmap, so a 2-byte bitmap gives 7.
		Result = 5 + (FBits != null ? FBits.length : 0);
		return Result;
	}

	public void assign(TElDNSResourceRecord Source) {
		super.assign(Source);

		if (Source instanceof TElDNSWellKnownServiceRecord) {
			FAddress = ((TElDNSWellKnownServiceRecord) (Source)).FAddress;
			// FBits goes through SBUtils.cloneArray, while the address and protocol are assigned
			// directly.
			FBits = SBUtils.cloneArray(((TElDNSWellKnownServiceRecord) (Source)).FBits);
			FProtocol = ((TElDNSWellKnownServiceRecord) (Source)).FProtocol;
		}
	}

	public final boolean getBit(int Index) {
		boolean Result = false;
		int I = 0;
		int J = 0;
		if (Index >= 0) {
			// Index 10 gives byte I = 1 and J = 7 - 2 = 5, which is mask 0x20, so bit 0 is the top
			// bit of byte 0.
			I = Index >>> 3;
			J = (int)(short)((7 - (Index % 8)) & 255);
			// A bit past the end of FBits reads as false rather than failing.
			if ((FBits != null ? FBits.length : 0) > I) {
				Result = ((int)FBits[I]&(1 << J)) != 0;
			} else {
				Result = false;
			}
		} else {
			throw new EElDNSSECError(42808, "Invalid index value: %d", Index);
		}

		return Result;
	}

	public final int getCount() {
		int Result = 0;
		// Whole bytes are counted, so a 2-byte bitmap reports 16 even if only bit 0 is set.
		Result = (FBits != null ? FBits.length : 0) << 3;
		return Result;
	}

	public byte getProtocol() {
		byte Result = (byte)0;
		Result = FProtocol;
		return Result;
	}

	public final void setBit(int Index, boolean Value) {
		int I = 0;
		int J = 0;

		if (Index >= 0) {
			I = Index >>> 3;
			J = (int)(short)((7 - (Index % 8)) & 255);

			// FBits is extended to I+1 bytes so the target byte exists, so setting bit 20 on an
			// empty bitmap makes it 3 bytes long.
			if ((FBits != null ? FBits.length : 0) <= I) {
				FBits = (byte[])system.fpc_setlength_dynarr_generic(FBits, new byte[I + 1], false, true);
			}

			if (!Value) {
				FBits[I] = (byte)((FBits[I]&0xFF&(~(1 << J))&0xFF));

				// Drop a trailing byte that no longer has any bit set
				if (((FBits[I] & 0xFF) == 0) && (((I + 1) == (FBits != null ? FBits.length : 0)))) {
					FBits = (byte[])system.fpc_setlength_dynarr_generic(FBits, new byte[I], false, true);
				}
			} else {
				FBits[I] = (byte)(((FBits[I]&0xFF)|(1 << J))&0xFF);
			}
		} else {
			throw new EElDNSSECError(42808, "Invalid index value: %d", Index);
		}

	}

	public void setProtocol(byte Value) {
		FProtocol = Value;
	}

	@Override
	protected void saveRData(byte[][] Buffer, int[] Cursor) {
		int I = 0;
		I = FBits != null ? FBits.length : 0;
		// Writes the address, then the protocol byte at Cursor[0], then the bitmap, advancing
		// Cursor[0] past each part. Buffer[0] needs room for calcRData bytes from the cursor.
		SBDNSSECUtils.writeIPv4Address(FAddress, Buffer, Cursor);
		Buffer[0][Cursor[0]] = (byte)((FProtocol&0xFF));
		Cursor[0]++;
		// An empty bitmap writes nothing after the protocol byte.
		if (I > 0) {
			SBUtils.sbMove(FBits, 0, Buffer[0], Cursor[0], I);
			Cursor[0] = Cursor[0] + I;
		}
	}

	public final void clear() {
		// Only the bitmap is emptied; the address and protocol stay as they are.
		FBits = new byte[0];
	}

	public void read(byte[] Buffer, short[] Cursor) {
		super.read(Buffer, Cursor);

		if ((FData != null ? FData.length : 0) >= 5) {
			// Each of the first four bytes is printed as unsigned decimal, so a byte 0xFF appears
			// as 255.
			FAddress = SBStrUtils.format("%d.%d.%d.%d", new Object[] { (int)(short)((int)FData[0]&0xFF), (int)(short)((int)FData[1]&0xFF), (int)(short)((int)FData[2]&0xFF), (int)(short)((int)FData[3]&0xFF) });
			FProtocol = (byte)((int)FData[4]&0xFF);
			// Everything after byte 4 becomes the bitmap, so exactly 5 bytes leaves FBits empty.
			FBits = (byte[])system.fpc_setlength_dynarr_generic(FBits, new byte[FData.length - 5], false, true);
			if ((FBits != null ? FBits.length : 0) > 0) {
				SBUtils.sbMove(FData, 5, FBits, 0, FBits.length);
			}
			FData = new byte[0];
		} else {
			// Fewer than 5 bytes, null data included, raises this error with the actual length.
			throw new EElDNSSECError(42809, "Invalid Well-Known-Service (WKS) record data size: %d (expected at least 5 bytes)", FData != null ? FData.length : 0);
		}
	}

	protected String FAddress;

	protected byte[] FBits;

	public String getAddress() {
		String Result = "";
		Result = FAddress;
		return Result;
	}

	public void setAddress(String Value) {
		FAddress = Value;
	}

	protected byte FProtocol;

	public static TElDNSWellKnownServiceRecord create__fpcvirtualclassmethod__(Class ClassRef) {
		return new TElDNSWellKnownServiceRecord();
	}

	// Virtual class constructor: dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElDNSWellKnownServiceRecord create(Class ClassRef) {
		__fpc_virtualclassmethod_pv_t238 Method = new __fpc_virtualclassmethod_pv_t238();
		new __fpc_virtualclassmethod_pv_t238(ClassRef, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(Method);
		return Method.invoke();
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	private static final class __fpc_virtualclassmethod_pv_t238 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t238(Object Target, String MethodName, Class[] ParamTypes) {
			super(Target, MethodName, ParamTypes);
		}

		public __fpc_virtualclassmethod_pv_t238(TMethod Method) {
			super(Method);
		}

		public __fpc_virtualclassmethod_pv_t238() {
		}

		public final TElDNSWellKnownServiceRecord invoke() {
			return (TElDNSWellKnownServiceRecord) invokeObjectFunc(new Object[0]);
		}
	}
}
