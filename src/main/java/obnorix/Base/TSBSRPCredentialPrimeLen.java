package obnorix.Base;

/** Size of the SRP group (RFC 5054) a credential is made with, in bits. */
public enum TSBSRPCredentialPrimeLen
{
	srpl1024,
	srpl1536,
	srpl2048,
	srpl3072,
	srpl4096,
	srpl6144,
	srpl8192;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
