package obnorix.XML;

/**
 * Errors of XML encryption and decryption.
 */
public class EElXMLEncryptionError extends EElXMLSecurityError
{
	public EElXMLEncryptionError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
