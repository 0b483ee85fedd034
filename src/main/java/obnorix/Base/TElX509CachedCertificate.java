package obnorix.Base;

/** A certificate kept by a cache storage together with the results of its past validations. */
public class TElX509CachedCertificate extends TElX509Certificate
{
	protected ArrayList FValidationResults = new ArrayList();

	public TElX509CachedCertificate(TSBBaseObject Owner)
	{
		super(Owner);
	}

	@Override
	public void Destroy()
	{
		for (int i = 0; i < FValidationResults.getCount(); i++)
			((TElX509CertificateValidationResult) FValidationResults.getItem(i)).Free();
		super.Destroy();
	}

	/** Takes ownership of Result. */
	public final void addValidationResult(TElX509CertificateValidationResult Result)
	{
		FValidationResults.add_2(Result);
	}

	/** A stored result made with the settings of Params at the same moment, or null. */
	public final TElX509CertificateValidationResult findValidationResult(TElX509CertificateValidationResult Params)
	{
		for (int i = FValidationResults.getCount() - 1; i >= 0; i--)
		{
			TElX509CertificateValidationResult r = (TElX509CertificateValidationResult) FValidationResults.getItem(i);
			if (r.equalParams(Params) && SBUtils.dateTimeEquals(r.getLastValidatedTime(), Params.getLastValidatedTime()))
				return r;
		}
		return null;
	}

	public final void setChain(TElX509CertificateChain Chain)
	{
		FChain = Chain;
	}
}
