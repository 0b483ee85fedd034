package obnorix.Base;

public enum TSBX509RevocationCheckPreference
{
	rcpPreferCRL,
	rcpPreferOCSP,
	rcpCheckBoth;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
