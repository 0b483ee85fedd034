package obnorix.Base;

/** DC operations; ordinal 1 is a raw (PKCS#1) signature, 2 a PKCS#7 signature, as the handlers test. */
public enum TSBDCOperation
{
	dcUnknown,
	dcRawSign,
	dcPKCS7Sign;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
