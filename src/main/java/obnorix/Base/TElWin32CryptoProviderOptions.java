package obnorix.Base;

/**
 * Options of the Win32 provider: which kinds of work the provider manager may give it, and FIPS
 * mode, which leaves out MD2, MD5, RC4 and single DES.
 */
public class TElWin32CryptoProviderOptions extends TElCustomCryptoProviderOptions
{
	protected boolean FFIPSMode;
	protected boolean FUseForPublicKeyOperations;
	protected boolean FUseForSymmetricKeyOperations;
	protected boolean FUseForHashingOperations;
	protected boolean FUseForNonPrivateOperations;

	/** By default the provider takes public key work, and only where a private key is used. */
	@Override
	protected void init()
	{
		super.init();
		FFIPSMode = false;
		FUseForPublicKeyOperations = true;
		FUseForSymmetricKeyOperations = false;
		FUseForHashingOperations = false;
		FUseForNonPrivateOperations = false;
	}

	@Override
	public void assign(TElCustomCryptoProviderOptions Options)
	{
		super.assign(Options);
		if (Options instanceof TElWin32CryptoProviderOptions)
		{
			TElWin32CryptoProviderOptions o = (TElWin32CryptoProviderOptions)Options;
			FFIPSMode = o.FFIPSMode;
			FUseForPublicKeyOperations = o.FUseForPublicKeyOperations;
			FUseForSymmetricKeyOperations = o.FUseForSymmetricKeyOperations;
			FUseForHashingOperations = o.FUseForHashingOperations;
			FUseForNonPrivateOperations = o.FUseForNonPrivateOperations;
		}
	}

	public boolean getFIPSMode()
	{
		return FFIPSMode;
	}

	public void setFIPSMode(boolean Value)
	{
		FFIPSMode = Value;
	}

	public boolean getUseForPublicKeyOperations()
	{
		return FUseForPublicKeyOperations;
	}

	public void setUseForPublicKeyOperations(boolean Value)
	{
		FUseForPublicKeyOperations = Value;
	}

	public boolean getUseForSymmetricKeyOperations()
	{
		return FUseForSymmetricKeyOperations;
	}

	public void setUseForSymmetricKeyOperations(boolean Value)
	{
		FUseForSymmetricKeyOperations = Value;
	}

	public boolean getUseForHashingOperations()
	{
		return FUseForHashingOperations;
	}

	public void setUseForHashingOperations(boolean Value)
	{
		FUseForHashingOperations = Value;
	}

	public boolean getUseForNonPrivateOperations()
	{
		return FUseForNonPrivateOperations;
	}

	public void setUseForNonPrivateOperations(boolean Value)
	{
		FUseForNonPrivateOperations = Value;
	}
}
