/*
 * Attribute certificate extension whose PKIX extension object is a
 * TElCRLDistributionPointsExtension created in the constructor.
 */
package obnorix.Base;

public class  TElACCRLDistributionPointsExtension extends TElACExtension 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public  void Destroy()
	{
		super.Destroy();
	}

	public TElACCRLDistributionPointsExtension() 
	{
		super();
		
		FPKIXExtension = new TElCRLDistributionPointsExtension();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}
}
