/*
 * Attribute certificate extension whose PKIX extension object is a
 * TElAuthorityInformationAccessExtension created in the constructor.
 */
package obnorix.Base;

public class  TElACAuthorityInformationAccessExtension extends TElACExtension 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public  void Destroy()
	{
		super.Destroy();
	}

	public TElACAuthorityInformationAccessExtension() 
	{
		super();
		
		FPKIXExtension = new TElAuthorityInformationAccessExtension();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}
}
