package obnorix.PKI;

import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TSBInteger;

/**
 * encryptedPOP control (RFC 5272, 6.7): the request, the encrypted POP challenge (a ContentInfo),
 * the POP and witness algorithms and the witness value. The objects set here are owned.
 */
public class TElEncryptedPopAttribute extends TElControlAttribute
{
	TElTaggedRequest FRequest;
	TElContentInfo FCMS;
	TElAlgorithmIdentifier FThePOPAlgID;
	TElAlgorithmIdentifier FWitnessAlgID;
	byte[] FWitness = new byte[0];

	public final TElTaggedRequest getRequest()
	{
		return FRequest;
	}

	public final void setRequest(TElTaggedRequest Value)
	{
		if (FRequest != null && FRequest != Value)
			FRequest.Free();
		FRequest = Value;
	}

	public final TElContentInfo getCMS()
	{
		return FCMS;
	}

	public final void setCMS(TElContentInfo Value)
	{
		if (FCMS != null && FCMS != Value)
			FCMS.Free();
		FCMS = Value;
	}

	public final TElAlgorithmIdentifier getThePOPAlgID()
	{
		return FThePOPAlgID;
	}

	public final void setThePOPAlgID(TElAlgorithmIdentifier Value)
	{
		if (FThePOPAlgID != null && FThePOPAlgID != Value)
			FThePOPAlgID.Free();
		FThePOPAlgID = Value;
	}

	public final void setWitnessAlgID(TElAlgorithmIdentifier Value)
	{
		if (FWitnessAlgID != null && FWitnessAlgID != Value)
			FWitnessAlgID.Free();
		FWitnessAlgID = Value;
	}

	public final byte[] getWitness()
	{
		return FWitness;
	}

	public final void setWitness(byte[] Value)
	{
		FWitness = SBUtils.cloneArray(Value);
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_ENCRYPTED_POP);
	}

	@Override
	public void Destroy()
	{
		setRequest(null);
		setCMS(null);
		setThePOPAlgID(null);
		setWitnessAlgID(null);
		super.Destroy();
	}

	@Override
	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		if (FRequest == null || FCMS == null || FThePOPAlgID == null || FWitnessAlgID == null)
			throw new EElCertificateRequestError("Wrong parameters set");
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.setTagId((byte)0x30);
			FRequest.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
			FCMS.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
			FThePOPAlgID.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
			FWitnessAlgID.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
			TElASN1SimpleTag W = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
			W.setTagId((byte)4);
			W.setContent(FWitness);
			return Tag.saveToBuffer(Buffer, Offset, Size);
		}
		finally
		{
			Tag.Free();
		}
	}

	@Override
	public void loadFromBuffer(byte[] Buffer, int Offset, int Size)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Buffer, Offset, Size) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)0x30, true))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag)Tag.getField(0);
			if (Seq.getCount() != 5 || !Seq.getField(0).getIsConstrained() || !Seq.getField(1).checkType((byte)0x30, true)
				|| !Seq.getField(2).checkType((byte)0x30, true) || !Seq.getField(3).checkType((byte)0x30, true) || !Seq.getField(4).checkType((byte)4, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			TElTaggedRequest Req = new TElTaggedRequest();
			setRequest(Req);
			Req.loadFromTag((TElASN1ConstrainedTag)Seq.getField(0));
			TElContentInfo CI = new TElContentInfo();
			setCMS(CI);
			CI.loadFromTag((TElASN1ConstrainedTag)Seq.getField(1));
			setThePOPAlgID(TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)Seq.getField(2)));
			setWitnessAlgID(TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)Seq.getField(3)));
			FWitness = ((TElASN1SimpleTag)Seq.getField(4)).getContent();
		}
		finally
		{
			Tag.Free();
		}
	}

	public static TElEncryptedPopAttribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElEncryptedPopAttribute();
	}
}
