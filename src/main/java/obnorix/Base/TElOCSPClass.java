package obnorix.Base;

/** What the OCSP client and responder share: the signing certificates and the requestor name. */
public class TElOCSPClass extends TSBBaseObject
{
	protected TElCustomCertStorage FSigningCertStorage;
	protected TElGeneralName FRequestorName = new TElGeneralName();
	protected boolean FIncludeCertificates;
	protected TSBOCSPCertificateNeededEvent FOnCertificateNeeded = new TSBOCSPCertificateNeededEvent();

	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { FRequestorName };
		SBUtils.freeAndNil(ref);
		FRequestorName = (TElGeneralName) ref[0];
		FSigningCertStorage = null;
		super.Destroy();
	}

	public TElCustomCertStorage getSigningCertStorage()
	{
		return FSigningCertStorage;
	}

	public void setSigningCertStorage(TElCustomCertStorage value)
	{
		FSigningCertStorage = value;
	}

	public boolean getIncludeCertificates()
	{
		return FIncludeCertificates;
	}

	public void setIncludeCertificates(boolean value)
	{
		FIncludeCertificates = value;
	}

	public TSBOCSPCertificateNeededEvent getOnCertificateNeeded()
	{
		TSBOCSPCertificateNeededEvent result = new TSBOCSPCertificateNeededEvent();
		FOnCertificateNeeded.fpcDeepCopy(result);
		return result;
	}

	public void setOnCertificateNeeded(TSBOCSPCertificateNeededEvent value)
	{
		value.fpcDeepCopy(FOnCertificateNeeded);
	}
}
