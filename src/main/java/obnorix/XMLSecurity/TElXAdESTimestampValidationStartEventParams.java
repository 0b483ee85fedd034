/*
 * Holds two public flags, ValidateSignature and ValidateChain, which start false as Java defaults.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

public class TElXAdESTimestampValidationStartEventParams extends TObject
{

	public boolean ValidateSignature; 
	public boolean ValidateChain; 

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

}
