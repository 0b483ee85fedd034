package obnorix.PKI;

/** What a PKCS#11 context works on. */
public enum TSBPKCS11CryptoContextType
{
	cctUndefined,
	cctSymCrypto,
	cctPKICrypto,
	cctHash,
	cctHMAC;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
