package obnorix.DC;

/**
 * PKCS#7 handler failures are server errors, so the server reports them as error messages.
 */
public class EElDCPKCS7SignOperationHandlerError extends EElDCServerError
{
	public EElDCPKCS7SignOperationHandlerError(String message)
	{
		super(message);
	}

	public EElDCPKCS7SignOperationHandlerError(int code, String message)
	{
		super(code, message);
	}
}
