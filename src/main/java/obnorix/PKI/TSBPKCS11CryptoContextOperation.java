package obnorix.PKI;

/** The operation a PKCS#11 context was started for. */
public enum TSBPKCS11CryptoContextOperation
{
	ccoUndefined,
	ccoEncrypt,
	ccoDecrypt,
	ccoSign,
	ccoVerify,
	ccoSignDetached,
	ccoVerifyDetached,
	ccoHash;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
