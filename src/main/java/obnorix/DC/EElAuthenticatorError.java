package obnorix.DC;

import obnorix.Base.EObnoRixError;

/**
 * Raised by the DC authenticators and their tokens.
 */
public class EElAuthenticatorError extends EObnoRixError
{
	public EElAuthenticatorError(String message)
	{
		super(message);
	}

	public EElAuthenticatorError(int code, String message)
	{
		super(code, message);
	}
}
