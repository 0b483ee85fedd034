package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * The base class for CRL lookup implementations.
 */
public class TElCRLLookup extends TSBBaseObject
{
	protected int FCriteria;
	protected short FOptions;
	protected TElRelativeDistinguishedName FIssuerRDN;
	protected TElGeneralName FDistributionPoint;
	protected byte[] FNumber;
	protected int FReasons;
	protected byte[] FAuthorityKeyIdentifier;
	protected byte[] FBaseCRLNumber;
	/**
	 * -1 means the next search starts from the first entry.
	 */
	protected int FLastIndex = -1;

	protected int findNext(TElCustomCRLStorage cache)
	{
		int Result = 0;
		int I = 0;
		int TmpExt = 0;
		int J = 0;
		int Matched = 0;
		TElAbstractCRL CRL = null;
		I = FLastIndex + 1;
		Result = -1;
		cache.beginRead();
		try
		{
			while ((Result == -1) && (I < cache.getCount()))
			{
				// FLastIndex follows the scan, so the next call resumes after this CRL.
				FLastIndex = I;
				CRL = cache.getCRL(I);
				// extensions present: 0x01 authority key id, 0x04 CRL number, 0x08 delta CRL
				// indicator (base CRL number), 0x10 issuing distribution point
				TmpExt = CRL.getExtensions().getIncluded();
				// Matched collects the clc* criteria that this CRL meets
				Matched = 0;
				if ((FOptions & SBCRLStorage.cloExactMatch) == SBCRLStorage.cloExactMatch ? SBRDN.compareRDN(FIssuerRDN, CRL.getIssuer()) : SBRDN.nonstrictCompareRDN(FIssuerRDN, CRL.getIssuer()))
					Matched |= SBCRLStorage.clcIssuer;
				if ((FDistributionPoint != null) && ((TmpExt & 0x10) == 0x10))
					for (J = 0; J < CRL.getExtensions().getIssuingDistributionPoint().getDistributionPoint().getCount(); J++)
						if (CRL.getExtensions().getIssuingDistributionPoint().getDistributionPoint().getName(J).equals(FDistributionPoint))
							Matched |= SBCRLStorage.clcDistributionPoint;
				if (((TmpExt & 0x04) == 0x04) && SBUtils.compareContent(FNumber, CRL.getExtensions().getCRLNumber().getBinaryNumber()))
					Matched |= SBCRLStorage.clcNumber;
				// the issuing distribution point keeps no reason subset, so a CRL covers all reasons
				if ((FReasons & ~SBX509Ext.rfAllReasons) == 0)
					Matched |= SBCRLStorage.clcReason;
				if (((TmpExt & 0x01) == 0x01) && SBUtils.compareContent(FAuthorityKeyIdentifier, CRL.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier()))
					Matched |= SBCRLStorage.clcAuthorityKeyIdentifier;
				if (((TmpExt & 0x08) == 0x08) && SBUtils.compareContent(FBaseCRLNumber, CRL.getExtensions().getDeltaCRLIndicator().getBinaryNumber()))
					Matched |= SBCRLStorage.clcBaseCRLNumber;
				// As in TElCertificateLookup: with cloMatchAll every criterion set must be met,
				// otherwise one of them is enough.
				Matched &= FCriteria;
				if ((Matched != 0) && ((Matched == FCriteria) || ((FOptions & SBCRLStorage.cloMatchAll) != SBCRLStorage.cloMatchAll)))
					Result = I;
				I++;
			}
		}
		finally
		{
			cache.endRead();
		}
		return Result;
	}

	/**
	 * Changing the criteria restarts the search from the beginning.
	 */
	public final void setCriteria(int value)
	{
		FCriteria = value;
		FLastIndex = -1;
	}

	/**
	 * The array is cloned so later changes by the caller do not affect the lookup.
	 */
	public final void setNumber(byte[] value)
	{
		FNumber = SBUtils.cloneArray(value);
	}

	public final void setAuthorityKeyIdentifier(byte[] value)
	{
		FAuthorityKeyIdentifier = SBUtils.cloneArray(value);
	}

	public final void setBaseCRLNumber(byte[] value)
	{
		FBaseCRLNumber = SBUtils.cloneArray(value);
	}

	public TElCRLLookup(TObject Collection)
	{
		super();
		// The issuer RDN and the distribution point are created here, so their getters never return null.
		FIssuerRDN = new TElRelativeDistinguishedName();
		FDistributionPoint = new TElGeneralName();
	}

	public TElCRLLookup()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		{
			Object[] _1 = new Object[1];
			_1[0] = FIssuerRDN;
			SBUtils.freeAndNil(_1);
			FIssuerRDN = (TElRelativeDistinguishedName)_1[0];
		}
		{
			Object[] _2 = new Object[1];
			_2[0] = FDistributionPoint;
			SBUtils.freeAndNil(_2);
			FDistributionPoint = (TElGeneralName)_2[0];
		}
		super.Destroy();
	}

	public TElRelativeDistinguishedName getIssuerRDN()
	{
		TElRelativeDistinguishedName Result = null;
		Result = FIssuerRDN;
		return Result;
	}

	public TElGeneralName getDistributionPoint()
	{
		TElGeneralName Result = null;
		Result = FDistributionPoint;
		return Result;
	}

	public byte[] getNumber()
	{
		byte[] Result = new byte[0];
		Result = FNumber;
		return Result;
	}

	public int getReasons()
	{
		return FReasons;
	}
	public void setReasons(int value)
	{
		FReasons = value;
	}
	public byte[] getAuthorityKeyIdentifier()
	{
		byte[] Result = new byte[0];
		Result = FAuthorityKeyIdentifier;
		return Result;
	}

	public byte[] getBaseCRLNumber()
	{
		byte[] Result = new byte[0];
		Result = FBaseCRLNumber;
		return Result;
	}

	public int getCriteria()
	{
		return FCriteria;
	}
	public short getOptions()
	{
		return FOptions;
	}
	public void setOptions(short value)
	{
		FOptions = value;
	}

}
