/*
 * Subclass of TElPKCS7Issuer that adds no state or behaviour of its own.
 */
package obnorix.Base;

class TElPKCS7FakedIssuer extends TElPKCS7Issuer
{


	public TElPKCS7FakedIssuer()
	{
	}
	
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}


}
