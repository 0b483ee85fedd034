package obnorix.DC;

/**
 * CMS handler failures are server errors, so the server reports them as error messages.
 */
public class EElDCCMSSignOperationHandlerError extends EElDCServerError
{
	public EElDCCMSSignOperationHandlerError(String message)
	{
		super(message);
	}

	public EElDCCMSSignOperationHandlerError(int code, String message)
	{
		super(code, message);
	}
}
