package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElOCSPResponseStorage;
import obnorix.Base.TSBCMSSignatureValidity;

/**
 * A timestamp token (RFC 3161) held in a signature attribute: signature, validation (ESC,
 * certificates and CRLs), archive or content timestamp. The token is itself a signed CMS message.
 */
public class TElCMSTimestamp extends TObject
{
	protected TElCMSSignature FOwner;
	protected TSBCMSTimestampType FTimestampType;
	protected byte[] FCMS;
	protected TElSignedCMSMessage FMessage = new TElSignedCMSMessage();
	protected TElClientTSPInfo FInfo = new TElClientTSPInfo();
	protected TElCustomCertStorage FCertificates;
	protected TElMemoryCRLStorage FCRLs;
	protected TElOCSPResponseStorage FOCSPResponses;
	private TObject[] FOwned = new TObject[3];

	public TElCMSTimestamp(TElCMSSignature Owner, TSBCMSTimestampType Type, byte[] CMS)
	{
		FOwner = Owner;
		FTimestampType = Type;
		FCMS = SBUtils.cloneArray(CMS);
		FInfo.setIgnoreBadSignature(true);
		if (FInfo.parseCMS(FCMS, false) != 0)
			throw new EElCMSError(9230, "Invalid TSP CMS (error %d)");
		TElMemoryStream S = new TElMemoryStream();
		try
		{
			S.write(FCMS, 0, FCMS.length);
			S.setPosition(0);
			FMessage.open(S, null, 0, 0);
		}
		finally
		{
			S.Free();
		}
		FCertificates = FMessage.getCertificates();
		if (FCertificates == null)
			FOwned[0] = FCertificates = new TElMemoryCertStorage();
		FCRLs = FMessage.getCRLs();
		if (FCRLs == null)
			FOwned[1] = FCRLs = new TElMemoryCRLStorage();
		FOCSPResponses = FMessage.getOCSPResponses();
		if (FOCSPResponses == null)
			FOwned[2] = FOCSPResponses = new TElOCSPResponseStorage();
	}

	@Override
	public void Destroy()
	{
		for (TObject O : FOwned)
			if (O != null)
				O.Free();
		FMessage.Free();
		FInfo.Free();
		super.Destroy();
	}

	public TSBCMSTimestampType getTimestampType()
	{
		return FTimestampType;
	}

	/** The TSTInfo: time, serial number, imprint. */
	public TElClientTSPInfo getInfo()
	{
		return FInfo;
	}

	/** The token's DER (a ContentInfo with SignedData). */
	public byte[] getCMS()
	{
		return FCMS;
	}

	public TElCustomCertStorage getCertificates()
	{
		return FCertificates;
	}

	public int getSignatureCount()
	{
		return FMessage.getSignatureCount();
	}

	public TElCMSSignature getSignature(int Index)
	{
		return FMessage.getSignature(Index);
	}

	/** Re-encodes the token after its signatures got new unsigned attributes. */
	public void updateCMS()
	{
		TElMemoryStream S = new TElMemoryStream();
		try
		{
			FMessage.save(S);
			FCMS = new byte[(int)S.getLength()];
			S.setPosition(0);
			S.read(FCMS, 0, FCMS.length);
		}
		finally
		{
			S.Free();
		}
	}

	/** True when the token's signature holds and its imprint is the hash of what it stamps. */
	public boolean validate()
	{
		if (FMessage.getSignatureCount() == 0 || FMessage.getSignature(0).validate() != TSBCMSSignatureValidity.csvValid)
			return false;
		byte[] Data = FOwner.timestampedData(FTimestampType, this);
		return SBUtils.compareContent(TElCMSSignature.hash(FInfo.getHashAlgorithm(), Data), FInfo.getHashedData());
	}
}
