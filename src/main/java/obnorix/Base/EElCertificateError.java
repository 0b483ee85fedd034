package obnorix.Base;

public class EElCertificateError extends EObnoRixError
{
	public EElCertificateError(String Message)
	{
		super(Message);
	}

	public EElCertificateError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
