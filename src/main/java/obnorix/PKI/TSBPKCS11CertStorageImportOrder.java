package obnorix.PKI;

/** Which objects a certificate storage creates first when a certificate comes with keys. */
public enum TSBPKCS11CertStorageImportOrder
{
	csioAuto,
	csioCertificateFirst,
	csioKeyFirst,
	csioPublicKeyFirst;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
