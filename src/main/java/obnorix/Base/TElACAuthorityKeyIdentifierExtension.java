/*
 * Attribute certificate extension whose PKIX extension object is a
 * TElAuthorityKeyIdentifierExtension created in the constructor.
 */
package obnorix.Base;

public class  TElACAuthorityKeyIdentifierExtension extends TElACExtension 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public  void Destroy()
	{
		super.Destroy();
	}

	public TElACAuthorityKeyIdentifierExtension() 
	{
		super();
		
		FPKIXExtension = new TElAuthorityKeyIdentifierExtension();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}
}
