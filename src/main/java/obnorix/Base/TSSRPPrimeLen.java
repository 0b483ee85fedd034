package obnorix.Base;

/** Size of the SRP group (RFC 5054) the server data is made with, in bits. */
public enum TSSRPPrimeLen
{
	sspl1024,
	sspl1536,
	sspl2048,
	sspl3072,
	sspl4096,
	sspl6144,
	sspl8192;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
