package obnorix.PKI;

import org.freepascal.rtl.TObject;

/**
 * Settings the handler can change when CAdES signature validation starts, to choose which checks
 * run.
 */
public class TElCAdESSignatureValidationStartEventParams extends TObject
{
	/**
	 * Determines whether the signature verification should be performed.
	 */
	public boolean ValidateSignature;
	
	/**
	 * Enables or disables the certificate chain validation.
	 */
	public boolean ValidateChain;
	
	
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	
	// Initialization of typed constants
	//--------------------------------------------------------------------------------------------------
	public static void fpc_init_typed_consts_helper()
	{
	}
}
