package obnorix.PKI;

import obnorix.Base.EObnoRixError;

public class EElCAdESSignatureProcessorError extends EObnoRixError
{
	public EElCAdESSignatureProcessorError(String Message)
	{
		super(Message);
	}

	public EElCAdESSignatureProcessorError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
