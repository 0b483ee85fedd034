package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** The outcome of a storage or chain check: the verdict and its reason bits. */
public final class TElCertificateValidityInfo extends FpcBaseRecordType
{
	public TSBCertificateValidity Validity = TSBCertificateValidity.cvOk;
	public int Reason;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TElCertificateValidityInfo d = (TElCertificateValidityInfo) dst;
		d.Validity = Validity;
		d.Reason = Reason;
	}
}
