package obnorix.Base;

/** Whether public key input or output is raw or base64 text. */
public enum TSBPublicKeyCryptoEncoding
{
	pkeBinary,
	pkeBase64;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
