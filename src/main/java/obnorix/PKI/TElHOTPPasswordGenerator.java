package obnorix.PKI;

import obnorix.Base.SBUtils;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TSBBaseObject;

/**
 * RFC 4226 password generator: HMAC over the 8-byte moving factor, dynamic truncation, then the
 * low decimal digits.
 */
public class TElHOTPPasswordGenerator extends TSBBaseObject
{
	protected byte[] FKeySecret = new byte[0];
	protected int FPasswordLen;
	protected int FHashAlgorithm = 29441;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElHOTPPasswordGenerator()
	{
		super();
	}

	public TElHOTPPasswordGenerator(byte[] AKeySecret, int APasswordLen)
	{
		super();
		FKeySecret = SBUtils.cloneArray(AKeySecret);
		FPasswordLen = APasswordLen;
	}

	public void setKeySecret(byte[] Value)
	{
		FKeySecret = SBUtils.cloneArray(Value);
	}

	public void setPasswordLen(int Value)
	{
		FPasswordLen = Value;
	}

	/** The counter goes in as 8 bytes, big-endian, as RFC 4226 requires. */
	public String generatePassword(long Counter)
	{
		byte[] C = new byte[8];
		for (int i = 7; i >= 0; i--)
		{
			C[i] = (byte)Counter;
			Counter >>>= 8;
		}
		return generatePassword(C);
	}

	public String generatePassword(byte[] MovingFactor)
	{
		TElHMACKeyMaterial Key = new TElHMACKeyMaterial(null);
		byte[] H;
		try
		{
			Key.setKey(FKeySecret);
			H = TElHashFunction.hash(TElHashFunction.class, FHashAlgorithm, Key, MovingFactor);
		}
		finally
		{
			Object[] Holder = new Object[] { Key };
			SBUtils.freeAndNil(Holder);
		}
		// dynamic truncation: the low nibble of the last byte picks a 31-bit window
		int Off = H[H.length - 1] & 0x0f;
		long Bin = ((H[Off] & 0x7fL) << 24) | ((H[Off + 1] & 0xffL) << 16) | ((H[Off + 2] & 0xffL) << 8) | (H[Off + 3] & 0xffL);
		long Modulus = 1;
		for (int i = 0; i < FPasswordLen; i++)
			Modulus *= 10;
		StringBuilder S = new StringBuilder(Long.toString(Bin % Modulus));
		while (S.length() < FPasswordLen)
			S.insert(0, '0');
		return S.toString();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
