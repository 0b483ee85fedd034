package obnorix.Base;

/** Password key derivation function. */
public enum TSBKeyDerivationAlgorithm
{
	kdaPKCS5v2,
	kdaBCrypt,
	kdaScrypt;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
