package obnorix.PKI;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

/**
 * Settings shared by the HOTP and TOTP clients.
 */
public class TElOTPClient extends TSBBaseObject
{
	protected byte[] FKeySecret = new byte[0];
	protected int FPasswordLen;
	protected int FHashAlgorithm;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElOTPClient()
	{
		super();
	}

	public TElOTPClient(byte[] AKeySecret, int APasswordLen)
	{
		super();
		FKeySecret = SBUtils.cloneArray(AKeySecret);
		FPasswordLen = APasswordLen;
	}

	public byte[] getKeySecret()
	{
		return SBUtils.cloneArray(FKeySecret);
	}

	public void setKeySecret(byte[] Value)
	{
		FKeySecret = SBUtils.cloneArray(Value);
	}

	public int getPasswordLen()
	{
		return FPasswordLen;
	}

	public void setPasswordLen(int Value)
	{
		FPasswordLen = Value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
