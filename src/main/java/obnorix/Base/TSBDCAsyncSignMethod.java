package obnorix.Base;

/** How an asynchronous signature is requested: a raw PKCS#1 signature of a hash, or a whole PKCS#7 signature. */
public enum TSBDCAsyncSignMethod
{
	asmPKCS1,
	asmPKCS7;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
