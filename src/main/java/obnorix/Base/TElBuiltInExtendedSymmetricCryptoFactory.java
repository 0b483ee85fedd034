/*
 * Extends the built-in symmetric crypto factory so that, after everything the parent registers,
 * the IDEA implementation is also registered whenever SBIDEA.IdeaEnabled is true at registration
 * time.
 */
package obnorix.Base;

public class TElBuiltInExtendedSymmetricCryptoFactory
	extends TElBuiltInSymmetricCryptoFactory
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	@Override
	protected void registerDefaultClasses()
	{
		super.registerDefaultClasses();
		if (SBIDEA.IdeaEnabled)
			registerClass(TElBuiltInIDEASymmetricCrypto.class);
	}
	public TElBuiltInExtendedSymmetricCryptoFactory()
	{
	}
	public TElBuiltInExtendedSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy hardwareUse)
	{
		super(hardwareUse);
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
