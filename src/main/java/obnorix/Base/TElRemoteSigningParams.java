/*
 * Holds the settings for one remote signing operation: the certificate index, signature type,
 * external-hash flag, DSA Q size and ECDSA curve. The curve can be set by number or by OID. Each
 * of those setters derives the other form through SBECCommon and then recomputes the field size by
 * loading the curve into a temporary TElECDomainParameters. assign copies every field and clones
 * the OID array, and Destroy releases the OID array before the base teardown.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElRemoteSigningParams extends TObject 
{
    protected int FCertificateIndex;
    protected int FECDSACurve;
    protected byte[] FECDSACurveOID;
    protected int FECDSAFieldBits;
    protected int FDSAQBits;
    protected boolean FExternalHashCalculation;
    protected TSBRemoteSignatureType FSignatureType;

	static
	{
		fpc_init_typed_consts_helper();
	}

    /**
     * Reads FECDSACurve, so callers must store the new curve first. The temporary parameters
     * object is freed in finally even when setCurve throws, and in that case FECDSAFieldBits keeps
     * its previous value.
     */
    protected final void setupECDSACurveParameters()
	{
		TElECDomainParameters domainParams;
		domainParams = new TElECDomainParameters();
		try 
		{
			domainParams.setCurve(FECDSACurve);
			FECDSAFieldBits = domainParams.getFieldBits();
		}
		finally
		{
			Object[] domainParamsRef = new Object[] { domainParams };
			SBUtils.freeAndNil(domainParamsRef);
		}
	}

	/**
	 * Does nothing when the curve is unchanged. Otherwise it updates the OID and then the field
	 * size, so the curve number, OID and field bits stay consistent.
	 */
	public final void setECDSACurve(int value)
	{
		if (FECDSACurve != value)
		{
			FECDSACurve = value;
			FECDSACurveOID = SBECCommon.getOIDByCurve(FECDSACurve);
			setupECDSACurveParameters();
		}
	}

	/**
	 * Compares by content, so passing an equal copy triggers no recomputation. The input is
	 * cloned, so later changes to the caller's array do not reach the stored OID.
	 */
	public final void setECDSACurveOID(byte[] value)
	{
		if (!SBUtils.compareContent(FECDSACurveOID, value))
		{
			FECDSACurveOID = SBUtils.cloneArray(value);
			FECDSACurve = SBECCommon.getCurveByOID(FECDSACurveOID);
			setupECDSACurveParameters();
		}
	}

	public TElRemoteSigningParams()
	{
		super();
		FCertificateIndex = 0;
		FECDSACurve = 0;
		FECDSACurveOID = SBUtils.emptyArray();
		FECDSAFieldBits = 0;
		FDSAQBits = 0;
		FExternalHashCalculation = false;
		FSignatureType = TSBRemoteSignatureType.rstPKCS1;
	}

    @Override	
	public void Destroy()
	{
		// The one-element array lets releaseArray replace the reference, and the result is written
		// back into the field.
		byte[][] curveOIDRef = new byte[][] { FECDSACurveOID };
		SBUtils.releaseArray(curveOIDRef);
		FECDSACurveOID = curveOIDRef[0];
		super.Destroy();
	}

	/**
	 * Copies FECDSAFieldBits as stored rather than recomputing it from the curve, so a value set
	 * through setECDSAFieldBits carries over unchanged.
	 */
	public final void assign(TElRemoteSigningParams source)
	{
		FCertificateIndex = source.FCertificateIndex;
		FECDSACurve = source.FECDSACurve;
		FECDSACurveOID = SBUtils.cloneArray(source.FECDSACurveOID);
		FECDSAFieldBits = source.FECDSAFieldBits;
		FDSAQBits = source.FDSAQBits;
		FExternalHashCalculation = source.FExternalHashCalculation;
		FSignatureType = source.FSignatureType;
	}

	public int getCertificateIndex()
	{
		int Result = 0;
		Result = FCertificateIndex;
		return Result;
	}

	public void setCertificateIndex(int value)
	{
		FCertificateIndex = value;
	}

	public boolean getExternalHashCalculation()
	{
		boolean Result = false;
		Result = FExternalHashCalculation;
		return Result;
	}
	public void setExternalHashCalculation(boolean value)
	{
		FExternalHashCalculation = value;
	}

	public TSBRemoteSignatureType getSignatureType()
	{
		TSBRemoteSignatureType Result = TSBRemoteSignatureType.rstPKCS1;
		Result = FSignatureType;
		return Result;
	}
	public void setSignatureType(TSBRemoteSignatureType value)
	{
		FSignatureType = value;
	}

	public int getECDSACurve()
	{
		int Result = 0;
		Result = FECDSACurve;
		return Result;
	}

	/**
	 * Returns the stored array reference itself, whereas setECDSACurveOID and assign store clones.
	 */
	public byte[] getECDSACurveOID()
	{
		byte[] Result = new byte[0];
		Result = FECDSACurveOID;
		return Result;
	}

	public int getECDSAFieldBits()
	{
		int Result = 0;
		Result = FECDSAFieldBits;
		return Result;
	}
	/**
	 * Overrides the value derived from the curve. The next curve change through either curve
	 * setter recomputes it.
	 */
	public void setECDSAFieldBits(int value)
	{
		FECDSAFieldBits = value;
	}

	public int getDSAQBits()
	{
		int Result = 0;
		Result = FDSAQBits;
		return Result;
	}
	public void setDSAQBits(int value)
	{
		FDSAQBits = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
