package obnorix.Base;

/** DH scheme. */
public enum TSBDHPublicKeyCryptoType
{
	dhpktRaw;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
