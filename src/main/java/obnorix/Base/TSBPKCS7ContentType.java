package obnorix.Base;

public enum TSBPKCS7ContentType
{
	ctData,
	ctSignedData,
	ctEnvelopedData,
	ctSignedAndEnvelopedData,
	ctDigestedData,
	ctEncryptedData,
	ctAuthenticatedData,
	ctCompressedData,
	ctTimestampedData,
	ctAuthEnvelopedData,
	ctUnknown;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
