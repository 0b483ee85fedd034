/*
 * Holds an OCSP response and a ReleaseObj flag as plain public fields, with no behaviour of their
 * own.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.TElOCSPResponse;

public class TElXAdESRetrieveOCSPResponseEventParams extends TObject
{

	public TElOCSPResponse OCSPResponse; 
	public boolean ReleaseObj; 

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

}
