package obnorix.Base;

/** Error of the Win32 crypto provider; a failed Windows call passes its error code as the second code. */
public class EElWin32CryptoProviderError extends EElCryptoProviderError
{
	public EElWin32CryptoProviderError(int Code, String Message)
	{
		super(Code, Message);
	}

	public EElWin32CryptoProviderError(int Code, String Message, String A1)
	{
		super(Code, Message, A1);
	}

	public EElWin32CryptoProviderError(int Code, String Message, int A1)
	{
		super(Code, Message, A1);
	}

	public EElWin32CryptoProviderError(int Code, int Suppl, String Message, int A1)
	{
		super(Code, Suppl, Message, A1);
	}
}
