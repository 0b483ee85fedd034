package obnorix.PKI;

import obnorix.Base.EObnoRixError;

public class EElCertificateRequestError extends EObnoRixError
{
	public EElCertificateRequestError(String Message)
	{
		super(Message);
	}

	public EElCertificateRequestError(int ErrorCode, String Message)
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
