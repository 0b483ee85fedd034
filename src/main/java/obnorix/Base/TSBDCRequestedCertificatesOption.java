package obnorix.Base;

/** Which certificates the server returns with a signature; the ordinals are the wire codes of SBDC. */
public enum TSBDCRequestedCertificatesOption
{
	rcoNone,
	rcoSigningOnly,
	rcoChain,
	rcoAllAvailable;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
