/*
 * Models a DNS public key (DNSKEY) record: flags, protocol, algorithm and key bytes, plus a key
 * tag derived from them. The setters for these four values, the two flag-bit setters and read all
 * call recalcKeyTag so the tag stays in step, while assign copies the tag as it is. read parses
 * the record data into the fields, and calcRData and saveRData give the size and the bytes for
 * writing, in the same layout of a four-byte header followed by the key.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSPublicKeyRecord extends TElDNSResourceRecord 
{
	/**
	 * Builds a record with default fields; cls is not used here.
	 */
	public static TElDNSPublicKeyRecord create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElDNSPublicKeyRecord();
	}

	// Dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElDNSPublicKeyRecord create(Class cls)
	{
		__fpc_virtualclassmethod_pv_t641 method = new __fpc_virtualclassmethod_pv_t641();
		Class[] paramTypes = new Class[] { Class.class };
		new __fpc_virtualclassmethod_pv_t641(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(method);
		return method.invoke();
	}
	
	protected byte FAlgorithm;
	protected short FFlags;
	/**
	 * Derived by recalcKeyTag; only assign sets it without recomputing.
	 */
	protected short FKeyTag;
	protected byte FProtocol;
	protected byte[] FPublicKey = new byte[0];


	/**
	 * For any algorithm other than 1, sums the header and the key as 16-bit big-endian words
	 * (even-indexed key bytes high, odd ones low), folds the carry above bit 16 back in once and
	 * keeps the low 16 bits. Example: flags 0x0101, protocol 3, algorithm 8 and key {1,2,3} give
	 * 0x0308 + 0x0101 + 0x0100 + 0x0002 + 0x0300 = 0x080B.
	 */
	protected final void recalcKeyTag()
	{
		long cc = 0;
		long keyLen = 0;
		if ((FAlgorithm & 0xFF) != 1)
		{
			cc = ((((FProtocol & 0xFF) << 8) | (FAlgorithm & 0xFF)) + ((short)(FFlags & 0xFFFF) & 0xFFFF));
			keyLen = (((long)(FPublicKey != null ? FPublicKey.length : 0) - 1));
			int tempVarCount = (int)keyLen;
			for (int i = 0; i <= tempVarCount; i++)
			{
				if ((i & 0x1) == 0)
				{
					cc += (FPublicKey[i] & 0xFF) << 8;
				}
				else
				{
					cc += FPublicKey[i] & 0xFF;
				}
			}
			cc += ((cc >>> 16) & 0xFFFF);
			FKeyTag = (short)(cc & 0xFFFF);
		}
		else
		{
			// For algorithm 1 the tag is the two bytes just before the last key byte, read
			// big-endian; a key of two bytes or fewer gets tag 0.
			FKeyTag = 0;
			keyLen = FPublicKey != null ? FPublicKey.length : 0;
			if (keyLen > 2)
			{
				FKeyTag = (short)(((short)((FPublicKey[(int)keyLen - 3] & 0xFF) << 8) | (short)(FPublicKey[(int)keyLen - 2] & 0xFF)));
			}
		}
	}
	
	/**
	 * Four header bytes (two flag bytes, protocol, algorithm) plus the key; saveRData writes
	 * exactly this many bytes, so the caller sizes data[0] from this value.
	 */
	protected int calcRData()
	{
		int Result = 0;
		Result = 4 + (FPublicKey != null ? FPublicKey.length : 0);
		return Result;
	}
	
	protected void saveRData(byte[][] data, int[] pos)
	{
		short val = (short)(FFlags & 0xFFFF);
		byte[][] arrToWrite0 = new byte[][] { new byte[] {} };
		arrToWrite0[0] = data[0];
		// The wrappers let the flags writer hand back the buffer and offset, which are copied back
		// before the protocol and algorithm bytes follow.
		int[] writePos0 = new int[] {pos[0]};
		SBUtils.swapUInt16(val, arrToWrite0, writePos0);
		data[0] = arrToWrite0[0];
		pos[0] = writePos0[0];
		data[0][pos[0]] = (byte)(FProtocol & 0xFF);
		pos[0]++;
		data[0][pos[0]] = (byte)(FAlgorithm & 0xFF);
		pos[0]++;
		int keyLen = FPublicKey != null ? FPublicKey.length : 0;
		if (keyLen > 0)
		{
			SBUtils.sbMove(FPublicKey, 0, data[0], pos[0], keyLen);
			pos[0] += keyLen;
		}
	}
	
	public final boolean getSecureEntryPoint()
	{
		// Bit 0 of the flags; getZoneKey reads bit 8 (0x100).
		return ((FFlags & 0xFFFF & 0x1) != 0);
	}
	public final void setSecureEntryPoint(boolean value)
	{
		if (!value)
		{
			FFlags &= (0xFFFF & 0xFFFE);
		}
		else
		{
			FFlags |= (1 & 0xFFFF);
		}
		// Recomputed even when the bit was already in that state, because the flags feed the key
		// tag.
		recalcKeyTag();
	}
	
	public final boolean getZoneKey()
	{
		return ((FFlags & 0xFFFF & 0x100) != 0);
	}
	public final void setZoneKey(boolean value)
	{
		if (!value)
		{
			FFlags &= (0xFFFF & 0xFEFF);
		}
		else
		{
			FFlags |= (256 & 0xFFFF);
		}
		recalcKeyTag();
	}
	
	public final void setAlgorithm(byte value)
	{
		// Only a real change triggers recalculation; setFlags, setProtocol and setPublicKey follow
		// the same rule.
		if ((FAlgorithm & 0xFF) != (value & 0xFF))
		{
			FAlgorithm = (byte)(value & 0xFF);
			recalcKeyTag();
		}
	}
	
	public final void setFlags(short value)
	{
		if ((short)(FFlags & 0xFFFF) != (short)(value & 0xFFFF))
		{
			FFlags = (short)(value & 0xFFFF);
			recalcKeyTag();
		}
	}
	
	public final void setProtocol(byte value)
	{
		if ((FProtocol & 0xFF) != (value & 0xFF))
		{
			FProtocol = (byte)(value & 0xFF);
			recalcKeyTag();
		}
	}
	
	public final void setPublicKey(byte[] value)
	{
		if (!SBUtils.compareMem(FPublicKey, value))
		{
			// The key is cloned so later edits to the caller's array cannot change the bytes
			// behind the key tag.
			FPublicKey = SBUtils.cloneArray(value);
			recalcKeyTag();
		}
	}
	

	public TElDNSPublicKeyRecord()
	{
		super();
		FAlgorithm = 0;
		FFlags = 0;
		FKeyTag = 0;
		// New records start with protocol 3 and an empty key; the key tag stays 0 until a setter
		// or read recomputes it.
		FProtocol = 3;
		setResourceType(TSBDNSResourceType.dnsPublicKey);
	}
	

	public void assign(TElDNSResourceRecord record)
	{
		super.assign(record);
		if (record instanceof TElDNSPublicKeyRecord)
		{
			FAlgorithm = (byte)(((TElDNSPublicKeyRecord)record).FAlgorithm & 0xFF);
			FFlags = (short)(((TElDNSPublicKeyRecord)record).FFlags & 0xFFFF);
			// The tag is copied rather than recomputed, so it matches the source record as it
			// stood.
			FKeyTag = (short)(((TElDNSPublicKeyRecord)record).FKeyTag & 0xFFFF);
			FProtocol = (byte)(((TElDNSPublicKeyRecord)record).FProtocol & 0xFF);
			FPublicKey = SBUtils.cloneArray(((TElDNSPublicKeyRecord)record).FPublicKey);
		}
	}
	
	public void read(byte[] data, short[] pos)
	{
		super.read(data, pos);
		// Needs the four header bytes; exactly 4 bytes yields an empty key and skips the copy,
		// while fewer throws error 42810.
		if ((FData != null ? FData.length : 0) >= 4)
		{
			// Flags are read big-endian from the first two bytes.
			FFlags = (short)((((short)(FData[0] & 0xFF) << 8) | (short)(FData[1] & 0xFF)));
			FProtocol = (byte)(FData[2] & 0xFF);
			FAlgorithm = (byte)(FData[3] & 0xFF);
			FPublicKey = (byte[])system.fpc_setlength_dynarr_generic(FPublicKey, new byte[(FData != null ? FData.length : 0) - 4], false, true);
			if ((FPublicKey != null ? FPublicKey.length : 0) > 0)
			{
				SBUtils.sbMove(FData, 4, FPublicKey, 0, FPublicKey != null ? FPublicKey.length : 0);
			}
			recalcKeyTag();
		}
		else
		{
			throw new EElDNSSECError(42810, "Invalid Public Key (DNSKEY) record data size: %d (expected at least 4 bytes)", FData != null ? FData.length : 0);
		}
	}
	
	public byte getAlgorithm()
	{
		return (byte)(FAlgorithm & 0xFF);
	}
	
	public short getFlags()
	{
		return (short)(FFlags & 0xFFFF);
	}
	
	public short getKeyTag()
	{
		return (short)(FKeyTag & 0xFFFF);
	}
	
	public byte getProtocol()
	{
		return (byte)(FProtocol & 0xFF);
	}
	
	/**
	 * Returns the stored array itself, so changes made through it do not trigger recalcKeyTag.
	 */
	public byte[] getPublicKey()
	{
		byte[] Result = new byte[0];
		Result = FPublicKey;
		return Result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Binds a method by target and name, and casts the result of invoking it with no arguments to
	 * a public key record.
	 */
	private static final class __fpc_virtualclassmethod_pv_t641 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t641(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public __fpc_virtualclassmethod_pv_t641(TMethod method)
		{
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t641()
		{
		}

		public final TElDNSPublicKeyRecord invoke()
		{
			return (TElDNSPublicKeyRecord)invokeObjectFunc(new Object[0]);
		}
	}
}
