/*
 * Holds the eight settings that tune the built-in crypto provider, on top of the base options in
 * TElCustomCryptoProviderOptions. init lays the defaults for these settings over the base
 * defaults. assign copies them from another options object. Each getter and setter pair reads or
 * writes one protected field directly, with no checks.
 */
package obnorix.Base;

public class TElBuiltInCryptoProviderOptions extends TElCustomCryptoProviderOptions
{
	protected boolean FUsePlatformKeyGeneration;
	protected boolean FRollbackToBuiltInKeyGeneration;
	protected boolean FUseTimingAttackProtection;
	protected boolean FAutoVerifyCreatedSignatures;
	protected boolean FAlignEncryptedDataToKeyLength;
	protected boolean FUseShortenedDHKeys;
	protected TSBHardwareCryptoUsePolicy FHardwareCryptoUsePolicy;
	protected boolean FSaveECPrivateKeyParameters;
	
	/**
	 * The class loader runs this block once; it only calls the empty fpc_init_typed_consts_helper,
	 * so there is no constant state to prepare.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	@Override
	protected void init()
	{
		// The base defaults come first so the subclass values below are set over them instead of
		// being overwritten by them.
		super.init();
		FUsePlatformKeyGeneration = false;
		FRollbackToBuiltInKeyGeneration = true;
		FUseTimingAttackProtection = true;
		FAutoVerifyCreatedSignatures = true;
		FAlignEncryptedDataToKeyLength = true;
		FUseShortenedDHKeys = false;
		FHardwareCryptoUsePolicy = TSBHardwareCryptoUsePolicy.hcupAuto;
		FSaveECPrivateKeyParameters = false;
	}
	
	@Override
	public void assign(TElCustomCryptoProviderOptions Options)    
	{
		// The base part is always copied. The eight fields below are copied only when Options is a
		// TElBuiltInCryptoProviderOptions or a subclass, so assigning from another provider's
		// options leaves these settings as they were. A null Options fails the instanceof test, so
		// none of these fields change; what super.assign does with null is decided in the base
		// class.
		super.assign(Options);

		if (Options instanceof TElBuiltInCryptoProviderOptions)
		{
			FUsePlatformKeyGeneration = ((TElBuiltInCryptoProviderOptions)Options).FUsePlatformKeyGeneration;
			FUseTimingAttackProtection = ((TElBuiltInCryptoProviderOptions)Options).FUseTimingAttackProtection;
			FRollbackToBuiltInKeyGeneration = ((TElBuiltInCryptoProviderOptions)Options).FRollbackToBuiltInKeyGeneration;
			FAutoVerifyCreatedSignatures = ((TElBuiltInCryptoProviderOptions)Options).FAutoVerifyCreatedSignatures;
			FAlignEncryptedDataToKeyLength = ((TElBuiltInCryptoProviderOptions)Options).FAlignEncryptedDataToKeyLength;
			FUseShortenedDHKeys = ((TElBuiltInCryptoProviderOptions)Options).FUseShortenedDHKeys;
			FHardwareCryptoUsePolicy = ((TElBuiltInCryptoProviderOptions)Options).FHardwareCryptoUsePolicy;
			FSaveECPrivateKeyParameters = ((TElBuiltInCryptoProviderOptions)Options).FSaveECPrivateKeyParameters;
		}
	}
	
	public boolean getUsePlatformKeyGeneration()
	{
		return FUsePlatformKeyGeneration;
	}

	public void setUsePlatformKeyGeneration(boolean Value)
	{
		FUsePlatformKeyGeneration = Value;
	}
	
	public boolean getRollbackToBuiltInKeyGeneration()
	{
		return FRollbackToBuiltInKeyGeneration;
	}

	public void setRollbackToBuiltInKeyGeneration(boolean Value)
	{
		FRollbackToBuiltInKeyGeneration = Value;
	}

	public boolean getUseTimingAttackProtection()
	{
		return FUseTimingAttackProtection;
	}

	public void setUseTimingAttackProtection(boolean Value)
	{
		FUseTimingAttackProtection = Value;
	}
	
	public boolean getAutoVerifyCreatedSignatures()
	{
		return FAutoVerifyCreatedSignatures;
	}

	public void setAutoVerifyCreatedSignatures(boolean Value)
	{
		FAutoVerifyCreatedSignatures = Value;
	}

	public boolean getAlignEncryptedDataToKeyLength()
	{
		return FAlignEncryptedDataToKeyLength;
	}

	public void setAlignEncryptedDataToKeyLength(boolean Value)
	{
		FAlignEncryptedDataToKeyLength = Value;
	}

	public boolean getUseShortenedDHKeys()
	{
		return FUseShortenedDHKeys;
	}

	public void setUseShortenedDHKeys(boolean Value)
	{
		FUseShortenedDHKeys = Value;
	}
	
	public TSBHardwareCryptoUsePolicy getHardwareCryptoUsePolicy()
	{
		return FHardwareCryptoUsePolicy;
	}
	
	/**
	 * Any value, null included, is stored as given.
	 */
	public void setHardwareCryptoUsePolicy(TSBHardwareCryptoUsePolicy aValue)
	{
		FHardwareCryptoUsePolicy = aValue;
	}
	
	public boolean getSaveECPrivateKeyParameters()
	{
		return FSaveECPrivateKeyParameters;
	}

	public void setSaveECPrivateKeyParameters(boolean Value)
	{
		FSaveECPrivateKeyParameters = Value;
	}

	/**
	 * Empty; it exists only so that the static block has something to call.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
