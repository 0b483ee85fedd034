package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * Implements an object that provides access to the "CRL Number" extension. 
 */
public class TElCRLNumberCRLExtension extends TElCustomExtension
{
	/**
	 * Big-endian content octets of the INTEGER, without tag and length. Empty means zero.
	 */
	byte[] FBinaryNumber;

	protected void clear()
	{
		FBinaryNumber = SBUtils.emptyArray();
	}


	/**
	 * OID of the extension. Read-only. 
	 */
	public byte[] getOID()
	{
		byte[] Result = new byte[0];
		Result = TByteArrayConst.assign(SBCRL.SB_OID_EXT_CRLNUMBER);
		return Result;
	}

	/**
	 * Ignored: the OID is fixed by getOID.
	 */
	public void setOID(byte[] value)
	{
	}



	/**
	 * Extension value in the raw form, including tag and length. An INTEGER value also sets the binary number. 
	 */
	public void setValue(byte[] value)
	{
		int l = 0;
		byte[] Buf = new byte[0];
		super.setValue(value);
		// Only a short-form INTEGER whose stated length fits in the array is parsed. Anything else
		// leaves FBinaryNumber as it was. Example: 02 02 01 00 gives {01, 00}, that is 256.
		if ((value == null) || (value.length < 2) || ((value[0] & 0xFF) != 0x02) || ((value[1] & 0xFF) > value.length - 2))
		{
			;
		}
		else
		{
		{
			l = value[1] & 0xFF;
			Buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[l], false, true);
			SBUtils.sbMove(value, 2, Buf, 0, l);
			FBinaryNumber = Buf;
		}
		}

	}

	/**
	 * Re-encodes as a short-form INTEGER. An empty number is written as 02 01 00, which is zero.
	 */
	public byte[] getValue()
	{
		byte[] Result = new byte[0];
		if ((FBinaryNumber != null ? FBinaryNumber.length : 0) != 0)
		{
			int Pad = ((FBinaryNumber[0] & 0x80) != 0) ? 1 : 0;
			Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[(FBinaryNumber != null ? FBinaryNumber.length : 0) + 2 + Pad], false, true);
			Result[0] = (byte)0x02;
			Result[1] = (byte)(((FBinaryNumber != null ? FBinaryNumber.length : 0) + Pad) & 0xFF);
			Result[2] = (byte)0x00;
			SBUtils.sbMove(FBinaryNumber, 0, Result, 2 + Pad, (FBinaryNumber != null ? FBinaryNumber.length : 0));
		}
		else
		{
			Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[3], false, true);
			Result[0] = (byte)0x02;
			Result[1] = (byte)0x01;
			Result[2] = (byte)0x00;
		}

		return Result;
	}


	/**
	 * Number as a 32-bit integer. If the stored number is longer than 4 bytes, an exception is issued. 
	 */
	public final int getNumber()
	{
		int Result = 0;
		int I = 0;
		int Shift = 0;
		Result = 0;
		if ((FBinaryNumber != null ? FBinaryNumber.length : 0) != 0)
		{
			// At most 4 bytes are accepted. A 4-byte number with the top bit set comes back as a
			// negative int.
			if ((FBinaryNumber != null ? FBinaryNumber.length : 0) < 5)
			{
			{
				// the last byte is the least significant one
				Shift = 0;
				for (I = FBinaryNumber.length - 1; I >= 0; I--)
				{
					Result |= (FBinaryNumber[I] & 0xFF) << Shift;
					Shift += 8;
				}
			}
			}
			else
				throw new EElCRLError("Number is too long to fit into 32 bit integer");
		}

		return Result;
	}

	public final void setNumber(int value)
	{
		byte[] B = new byte[0];
		int I = 0;
		if (value != 0)
		{
			// Leading zero bytes are stripped, so 256 is stored as {01, 00}.
			B = SBUtils.getBytes32(value);
			I = 0;
			// skip leading zero bytes
			while ((B[I] & 0xFF) == 0 && I < 4)
				I++;
			FBinaryNumber = (byte[])system.fpc_setlength_dynarr_generic(FBinaryNumber, new byte[4 - I], false, true);
			SBUtils.sbMove(B, I, FBinaryNumber, 0, (FBinaryNumber != null ? FBinaryNumber.length : 0));
			{
				byte[][] _1 = new byte[1][];
				_1[0] = B;
				SBUtils.releaseArray(_1);
				B = _1[0];
			}
		}
		else
		{
			// Zero is stored as an empty array, and getValue then encodes it as 02 01 00.
			FBinaryNumber = new byte[0];
		}

	}


	/**
	 * Binary form of the number (used in the extensions): arbitrary length. 
	 */
	public final void setBinaryNumber(byte[] value)
	{
		FBinaryNumber = SBUtils.cloneArray(value);
	}

	public byte[] getBinaryNumber()
	{
		byte[] Result = new byte[0];
		Result = FBinaryNumber;
		return Result;
	}

}
