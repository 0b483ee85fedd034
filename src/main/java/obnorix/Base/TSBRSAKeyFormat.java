package obnorix.Base;

/** The algorithm a RSA key is labelled with when saved. */
public enum TSBRSAKeyFormat
{
	rsaPKCS1,
	rsaOAEP,
	rsaPSS;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
