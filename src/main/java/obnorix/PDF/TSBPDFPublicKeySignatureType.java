package obnorix.PDF;

/** Public-key signature formats: adbe.x509.rsa_sha1 (0) and adbe.pkcs7.* (1). */
public enum TSBPDFPublicKeySignatureType
{
	pstX509RSASHA1,
	pstPKCS7SHA1;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
