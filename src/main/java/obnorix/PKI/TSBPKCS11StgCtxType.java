package obnorix.PKI;

/** What a certificate storage context holds. */
public enum TSBPKCS11StgCtxType
{
	sctCertificate,
	sctKey;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
