/*
 * Models the delta CRL indicator extension, whose value is a DER INTEGER. setValue parses the
 * tag-length-contents bytes into FBinaryNumber, and getValue re-encodes them. getNumber and
 * setNumber convert between those bytes and a 32-bit int; clear resets the bytes to empty, which
 * encodes as zero.
 */
package obnorix.Base;

public class TElDeltaCRLIndicatorCRLExtension extends TElCustomExtension
{
	byte[] FBinaryNumber;

	@Override
	protected void clear() 
	{
		FBinaryNumber = SBUtils.emptyArray();
	}

	@Override
	public byte[] getOID() 
	{
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_DELTACRLINDICATOR);
	}

	@Override
	public void setOID(byte[] value) 
	{
		// the OID of this extension is fixed
	}

	@Override
	public void setValue(byte[] value) 
	{
		super.setValue(value);

		// ASN.1 INTEGER tag
		if ((value != null) && (value.length >= 2) && ((value[0] & 0xFF) == 2)) 
		{
			// Only a single length byte is read; if it exceeds the bytes present, FBinaryNumber
			// keeps its old value. For example, {2,1,5} yields {5}.
			int len = value[1] & 0xFF;
			if (len <= value.length - 2) 
			{
				FBinaryNumber = new byte[len];
				SBUtils.sbMove(value, 2, FBinaryNumber, 0, len);
			}
		}
	}

	@Override
	public byte[] getValue() 
	{
		byte[] result;
		int length;
		length = FBinaryNumber != null ? FBinaryNumber.length : 0;
		if (length == 0) 
		{
			// Empty contents encode as the integer zero: {2,1,0}.
			result = new byte[3];
			result[0] = 2;
			result[1] = 1;
			result[2] = 0;
		}
		else {
			// a leading zero byte keeps a number with the top bit set positive
			int pad = ((FBinaryNumber[0] & 0x80) != 0) ? 1 : 0;
			// For example, {0x80} becomes {2,2,0,0x80}; the pad byte is already zero in a new
			// array.
			result = new byte[length + 2 + pad];
			result[0] = 2;
			result[1] = (byte)((length + pad) & 0xFF);
			SBUtils.sbMove(FBinaryNumber, 0, result, 2 + pad, length);
		}

		return result;
	}

	public final int getNumber() 
	{
		int len, i, shift;
		int uresult;
		uresult = 0;
		len = FBinaryNumber != null ? FBinaryNumber.length : 0;
		if (len != 0) 
		{
			if (len < 5) 
			{
				shift = 0;
				// Bytes are combined with the last byte lowest, so {0x01,0x02} gives 258.
				for (i = len; i >= 1; i += -1) 
				{
					uresult |= (FBinaryNumber[i -1] & 0xFF) << shift;
					shift += 8;
				}
			}
			else {
				throw new EElCRLError("Number is too long to fit into 32 bit integer");
			}
		}

		return uresult;
	}

	public final void setNumber(int value) 
	{
		byte[] val;
		int i;
		if (value != 0) 
		{
			val = SBUtils.getBytes32(value);
			i = 0;
			// skip leading zero bytes
			while (((val[i] & 0xFF) == 0) && (i < 4)) 
			{
				i++;
			}

			// A nonzero value has some nonzero byte, so i stops below 4 and the result is 1 to 4
			// bytes long.
			FBinaryNumber = new byte[4 - i];
			SBUtils.sbMove(val, i, FBinaryNumber, 0, FBinaryNumber.length);
			byte[][] vals = new byte[][] { val };
			SBUtils.releaseArray(vals);
		}
		else {
			FBinaryNumber = new byte[]{  };
		}
	}

	public final void setBinaryNumber(byte[] value) 
	{
		FBinaryNumber = SBUtils.cloneArray(value);
	}

	public byte[] getBinaryNumber() 
	{
		return FBinaryNumber;
	}
	
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() {}
}
