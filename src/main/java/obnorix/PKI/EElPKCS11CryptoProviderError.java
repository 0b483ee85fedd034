package obnorix.PKI;

import obnorix.Base.EElCryptoProviderError;

/**
 * Error of the PKCS#11 crypto provider, its contexts, keys and containers.
 */
public class EElPKCS11CryptoProviderError extends EElCryptoProviderError
{
	public EElPKCS11CryptoProviderError(String paramString)
	{
		super(paramString);
	}

	public EElPKCS11CryptoProviderError(int paramInt, String paramString)
	{
		super(paramInt, paramString);
	}

	public EElPKCS11CryptoProviderError(int paramInt, String paramString1, String paramString2)
	{
		super(paramInt, paramString1, paramString2);
	}

	public EElPKCS11CryptoProviderError(int paramInt1, String paramString, int paramInt2)
	{
		super(paramInt1, paramString, paramInt2);
	}

	public EElPKCS11CryptoProviderError(int paramInt1, int paramInt2, String paramString, int paramInt3)
	{
		super(paramInt1, paramInt2, paramString, paramInt3);
	}
}
