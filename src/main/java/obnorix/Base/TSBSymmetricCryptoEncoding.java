package obnorix.Base;

/** Whether symmetric input or output is raw or base64 text. */
public enum TSBSymmetricCryptoEncoding
{
	skeBinary,
	skeBase64;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
