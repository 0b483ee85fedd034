/*
 * Holds a CRL and a ReleaseObj flag as plain public fields; the static initializer only calls an
 * empty helper.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.TElAbstractCRL;

public class TElXAdESRetrieveCRLEventParams extends TObject
{

	public TElAbstractCRL CRL; 
	public boolean ReleaseObj; 

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

}
