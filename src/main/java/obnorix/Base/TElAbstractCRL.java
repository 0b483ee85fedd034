package obnorix.Base;

import java.io.InputStream;
import java.util.Date;

/**
 * Base of the CRL classes: the encoded list and the fields every kind of CRL object reads from it
 * (issuer, update times, extensions, signature), with the signature check against the issuer.
 */
public abstract class TElAbstractCRL extends TSBBaseObject
{
	protected byte[] FCRLBinary = new byte[0];
	protected TElRelativeDistinguishedName FIssuer = new TElRelativeDistinguishedName();
	protected TElCRLExtensions FExtensions = new TElCRLExtensions();
	protected Date FThisUpdate = SBUtils.emptyDateTime();
	protected Date FNextUpdate = SBUtils.emptyDateTime();
	protected TElAlgorithmIdentifier FSignatureAlgorithm;
	/** the signature BIT STRING's bits, without the unused-bits byte */
	protected byte[] FSignature = new byte[0];
	/** where the tbsCertList lies in FCRLBinary */
	protected int FTBSOffset;
	protected int FTBSLen;
	protected int FVersion;
	protected boolean FUseDelayedLoad;
	protected boolean FUseLegacyLoadMode;
	protected String FLocation = "";

	@Override
	public void Destroy()
	{
		FIssuer.Free();
		FExtensions.Free();
		if (FSignatureAlgorithm != null)
			FSignatureAlgorithm.Free();
		FSignatureAlgorithm = null;
		super.Destroy();
	}

	/** Loads an encoded CRL; returns 0 or an error code. */
	public abstract int loadFromBuffer(byte[] Buffer, int Offset, int Size);

	public abstract int loadFromStream(InputStream Stream, int Count);

	public abstract int loadFromStream(TElStream Stream, int Count);

	public abstract void assign(TElAbstractCRL Source);

	public abstract TElAbstractCRL clone_2();

	public abstract boolean isPresent(TElX509Certificate Certificate);

	public abstract TElRevocationItem getCertItem(TElX509Certificate Certificate);

	protected abstract boolean addItemToList(TElRevocationItem Item);

	public int loadFromBuffer(byte[] Buffer)
	{
		return loadFromBuffer(Buffer, 0, Buffer == null ? 0 : Buffer.length);
	}

	/** Loads a PEM-wrapped CRL; returns 0, an SBPEM error code or a load error code. */
	public int loadFromBufferPEM(byte[] Buffer, String Password)
	{
		byte[][] der = new byte[1][];
		int r = SBX509.pemDecode(Buffer, Password, der);
		return r != 0 ? r : loadFromBuffer(der[0]);
	}

	/** The encoded CRL; false, with Size set to the length needed, when Buffer is too short. */
	public boolean saveToBuffer(byte[] Buffer, TSBInteger Size)
	{
		int[] size = { Size.value };
		boolean ok = saveToBuffer(Buffer, size);
		Size.value = size[0];
		return ok;
	}

	public boolean saveToBuffer(byte[] Buffer, int[] Size)
	{
		int len = FCRLBinary.length;
		boolean ok = Size[0] >= len && Buffer != null && Buffer.length >= len;
		if (ok)
			SBUtils.sbMove(FCRLBinary, 0, Buffer, 0, len);
		Size[0] = len;
		return ok;
	}

	public int getCRLSize()
	{
		return FCRLBinary.length;
	}

	/** The signed tbsCertList, as encoded. */
	public byte[] getTBS()
	{
		return SBUtils.cloneArray(FCRLBinary, FTBSOffset, FTBSLen);
	}

	/** Checks the CRL's signature with the issuer certificate's key: 0, or 8708 when it fails. */
	public int validate(TElX509Certificate Certificate)
	{
		if (FSignatureAlgorithm == null || Certificate == null || Certificate.getKeyMaterial() == null || FTBSLen == 0)
			return SBCRL.SB_CRL_ERROR_INVALID_SIGNATURE;
		try
		{
			return SBX509.verifySignature(FSignatureAlgorithm, Certificate.getKeyMaterial(), getTBS(), FSignature) ? 0 : SBCRL.SB_CRL_ERROR_INVALID_SIGNATURE;
		}
		catch (RuntimeException e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			return SBCRL.SB_CRL_ERROR_INVALID_SIGNATURE;
		}
	}

	/**
	 * Same issuer and, when both carry one, the same CRL number; CheckUpdateTime also asks for the
	 * same thisUpdate.
	 */
	public boolean sameCRL(TElAbstractCRL Other, boolean CheckUpdateTime)
	{
		if (Other == null || !SBRDN.compareRDN(FIssuer, Other.FIssuer))
			return false;
		if ((FExtensions.getIncluded() & SBCRL.crlCRLNumber) != 0 && (Other.FExtensions.getIncluded() & SBCRL.crlCRLNumber) != 0
			&& !SBUtils.compareContent(FExtensions.getCRLNumber().getValue(), Other.FExtensions.getCRLNumber().getValue()))
			return false;
		return !CheckUpdateTime || SBUtils.dateTimeEquals(FThisUpdate, Other.FThisUpdate);
	}

	public TElRelativeDistinguishedName getIssuer()
	{
		return FIssuer;
	}

	public TElCRLExtensions getExtensions()
	{
		return FExtensions;
	}

	public Date getThisUpdate()
	{
		return FThisUpdate;
	}

	public void setThisUpdate(Date value)
	{
		FThisUpdate = value;
	}

	public Date getNextUpdate()
	{
		return FNextUpdate;
	}

	public void setNextUpdate(Date value)
	{
		FNextUpdate = value;
	}

	public TElAlgorithmIdentifier getSignatureAlgorithm()
	{
		return FSignatureAlgorithm;
	}

	public String getLocation()
	{
		return FLocation;
	}

	public void setLocation(String value)
	{
		FLocation = value;
	}
}
