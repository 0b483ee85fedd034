/*
 * Holds an integer Reasons value and a Validity value as public fields; the constructor only calls
 * the superclass.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

public class TElXAdESVerifierResult extends TObject
{

	public int Reasons; 
	public TSBXAdESValidity Validity; 

	public TElXAdESVerifierResult()
	{
		super();
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
