package obnorix.PKI;

/** Which revocation references are written: both (0), CRLs (1) or OCSP responses (2). */
public enum TSBCMSRevocationRefsWriteMode
{
	rrwmBoth,
	rrwmCRLs,
	rrwmOCSPs;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
