package obnorix.DC;

/**
 * Token errors are authenticator errors, so one handler catches both.
 */
public class EElDCAuthTokenError extends EElAuthenticatorError
{
	public EElDCAuthTokenError(String message)
	{
		super(message);
	}

	public EElDCAuthTokenError(int code, String message)
	{
		super(code, message);
	}
}
