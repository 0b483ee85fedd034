package obnorix.PKI;

/** How the entry points of a PKCS#11 library are found. */
public enum TSBPKCS11ProcAccess
{
	ppaAuto,
	ppaGetProcAddress;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
