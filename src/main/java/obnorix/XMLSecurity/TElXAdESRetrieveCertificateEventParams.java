/*
 * Holds an X.509 certificate and a ReleaseObj flag as plain public fields, with no behaviour of
 * their own.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;

public class TElXAdESRetrieveCertificateEventParams extends TObject
{

	public TElX509Certificate Certificate; 
	public boolean ReleaseObj; 

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

}
