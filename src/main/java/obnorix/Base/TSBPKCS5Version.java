package obnorix.Base;

/** PKCS#5 scheme version: PBES1 or PBES2. */
public enum TSBPKCS5Version
{
	sbP5v1,
	sbP5v2;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
