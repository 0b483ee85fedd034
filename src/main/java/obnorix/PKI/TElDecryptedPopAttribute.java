package obnorix.PKI;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TSBInteger;

/**
 * decryptedPOP control (RFC 5272, 6.7): the request's body part, the POP algorithm and the
 * proof-of-possession value the client recovered.
 */
public class TElDecryptedPopAttribute extends TElControlAttribute
{
	int FBodyPartID;
	TElAlgorithmIdentifier FThePOPAlgID;
	byte[] FThePOP = new byte[0];

	public final int getBodyPartID()
	{
		return FBodyPartID;
	}

	public final void setBodyPartID(int Value)
	{
		FBodyPartID = Value;
	}

	public final TElAlgorithmIdentifier getThePOPAlgID()
	{
		return FThePOPAlgID;
	}

	/** Keeps a copy; the caller still owns the value. */
	public final void setThePOPAlgID(TElAlgorithmIdentifier Value)
	{
		if (FThePOPAlgID != null)
			FThePOPAlgID.Free();
		FThePOPAlgID = Value == null ? null : Value.clone();
	}

	public final byte[] getThePOP()
	{
		return FThePOP;
	}

	/** Keeps a copy; the caller still owns the value. */
	public final void setThePOP(byte[] Value)
	{
		FThePOP = Value == null ? new byte[0] : Value.clone();
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_DECRYPTED_POP);
	}

	@Override
	public void Destroy()
	{
		setThePOPAlgID(null);
		super.Destroy();
	}

	@Override
	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		if (FThePOPAlgID == null)
			throw new EElCertificateRequestError("Wrong parameters set");
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.setTagId((byte)0x30);
			SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)Tag.getField(Tag.addField(false)), FBodyPartID);
			FThePOPAlgID.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
			TElASN1SimpleTag Pop = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
			Pop.setTagId((byte)4);
			Pop.setContent(FThePOP);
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
			if (Seq.getCount() != 3 || !Seq.getField(0).checkType((byte)2, false) || !Seq.getField(1).checkType((byte)0x30, true) || !Seq.getField(2).checkType((byte)4, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			FBodyPartID = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)Seq.getField(0));
			setThePOPAlgID(null);
			FThePOPAlgID = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)Seq.getField(1));
			FThePOP = ((TElASN1SimpleTag)Seq.getField(2)).getContent();
		}
		finally
		{
			Tag.Free();
		}
	}

	public static TElDecryptedPopAttribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElDecryptedPopAttribute();
	}
}
