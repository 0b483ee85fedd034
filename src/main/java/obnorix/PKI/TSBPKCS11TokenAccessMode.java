package obnorix.PKI;

/** Compatible mode leaves out the attributes that older tokens lack. */
public enum TSBPKCS11TokenAccessMode
{
	tamCompatible,
	tamExtended;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
