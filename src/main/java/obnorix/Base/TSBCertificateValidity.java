package obnorix.Base;

public enum TSBCertificateValidity
{
	cvOk,
	cvSelfSigned,
	cvInvalid,
	cvStorageError,
	cvChainUnvalidated;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
