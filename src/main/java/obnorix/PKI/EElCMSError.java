package obnorix.PKI;

import obnorix.Base.EObnoRixError;

public class EElCMSError extends EObnoRixError
{
	public EElCMSError(String Message)
	{
		super(Message);
	}

	public EElCMSError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElCMSError(int ErrorCode, int SupplErrorCode, String Message)
	{
		super(ErrorCode, SupplErrorCode, Message);
	}

	/** The message is a format whose argument the base fills in. */
	public EElCMSError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
