package obnorix.PKI;

import obnorix.Base.EObnoRixError;

public class EElOTPError extends EObnoRixError
{
	public EElOTPError(String Message)
	{
		super(Message);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
