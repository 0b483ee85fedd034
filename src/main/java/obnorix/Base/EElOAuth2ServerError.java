package obnorix.Base;

/**
 * An error the authorization server reported (RFC 6749 sections 4.1.2.1 and 5.2); the message
 * holds the error code, its description and URI, and the state of the reply.
 */
public class EElOAuth2ServerError extends EElOAuth2Error
{
	protected String FError;

	public EElOAuth2ServerError(String Error, String ErrorDescription, String ErrorURI, String State)
	{
		super(174084, "Authorization server error: %s", Error + (SBStrUtils.stringIsEmpty(ErrorDescription) ? "" : " (" + ErrorDescription + ")")
			+ (SBStrUtils.stringIsEmpty(ErrorURI) ? "" : ", see " + ErrorURI) + (SBStrUtils.stringIsEmpty(State) ? "" : ", state " + State));
		FError = Error;
	}

	/** The server's error code, such as "access_denied". */
	public String getError()
	{
		return FError;
	}
}
