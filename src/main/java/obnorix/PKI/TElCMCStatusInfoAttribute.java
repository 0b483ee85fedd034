package obnorix.PKI;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

/**
 * statusInfo control (RFC 5272, 6.1.1): status, the body parts it covers, an optional text and
 * either a failure code or pending information.
 */
public class TElCMCStatusInfoAttribute extends TElControlAttribute
{
	int FStatus;
	int[] FBodyList = new int[0];
	String FStatusString = "";
	/** -1: no failInfo. */
	int FFailInfo = -1;
	TElPendInfo FPendInfo;

	public final int getStatus()
	{
		return FStatus;
	}

	public final void setStatus(int Value)
	{
		FStatus = Value;
	}

	public final int[] getBodyList()
	{
		return FBodyList;
	}

	public final void setBodyList(int[] Value)
	{
		FBodyList = SBUtils.cloneArray(Value);
	}

	public final String getStatusString()
	{
		return FStatusString;
	}

	public final void setStatusString(String Value)
	{
		FStatusString = Value == null ? "" : Value;
	}

	public final int getFailInfo()
	{
		return FFailInfo;
	}

	public final void setFailInfo(int Value)
	{
		FFailInfo = Value;
	}

	/** Pending information, written when no failInfo is set; null when absent. Owned. */
	public final TElPendInfo getPendInfo()
	{
		return FPendInfo;
	}

	public final void setPendInfo(TElPendInfo Value)
	{
		if (FPendInfo != null && FPendInfo != Value)
			FPendInfo.Free();
		FPendInfo = Value;
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_STATUS_INFO);
	}

	@Override
	public void Destroy()
	{
		setPendInfo(null);
		super.Destroy();
	}

	protected void saveBodyList(TElASN1ConstrainedTag List)
	{
		for (int i = 0; i < FBodyList.length; i++)
			SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)List.getField(List.addField(false)), FBodyList[i]);
	}

	protected void loadBodyList(TElASN1ConstrainedTag List)
	{
		FBodyList = new int[List.getCount()];
		for (int i = 0; i < FBodyList.length; i++)
		{
			if (!List.getField(i).checkType((byte)2, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			FBodyList[i] = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)List.getField(i));
		}
	}

	/** The otherInfo choice; false when nothing is to be written. */
	protected boolean saveOtherInfo(TElASN1ConstrainedTag Seq)
	{
		if (FFailInfo >= 0)
			SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)Seq.getField(Seq.addField(false)), FFailInfo);
		else if (FPendInfo != null)
		{
			TElASN1ConstrainedTag P = (TElASN1ConstrainedTag)Seq.getField(Seq.addField(true));
			P.setTagId((byte)0x30);
			simple(P, (byte)4, FPendInfo.getPendToken());
			simple(P, (byte)0x18, SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FPendInfo.getPendTime())));
		}
		else
			return false;
		return true;
	}

	protected void loadOtherInfo(TElASN1CustomTag T)
	{
		if (T.checkType((byte)2, false))
			FFailInfo = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)T);
		else if (T.checkType((byte)0x30, true) && ((TElASN1ConstrainedTag)T).getCount() == 2
			&& ((TElASN1ConstrainedTag)T).getField(0).checkType((byte)4, false))
		{
			TElPendInfo P = new TElPendInfo();
			setPendInfo(P);
			P.setPendToken(((TElASN1SimpleTag)((TElASN1ConstrainedTag)T).getField(0)).getContent());
			P.setPendTime(SBCMC.readTime(((TElASN1ConstrainedTag)T).getField(1)));
		}
		else
			throw new EElCertificateRequestError("Control attribute values is corrupted");
	}

	static void simple(TElASN1ConstrainedTag Parent, byte Id, byte[] Content)
	{
		TElASN1SimpleTag T = (TElASN1SimpleTag)Parent.getField(Parent.addField(false));
		T.setTagId(Id);
		T.setContent(Content);
	}

	@Override
	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		TElASN1ConstrainedTag Seq = TElASN1ConstrainedTag.createInstance();
		try
		{
			Seq.setTagId((byte)0x30);
			SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)Seq.getField(Seq.addField(false)), FStatus);
			TElASN1ConstrainedTag List = (TElASN1ConstrainedTag)Seq.getField(Seq.addField(true));
			List.setTagId((byte)0x30);
			saveBodyList(List);
			if (FStatusString.length() > 0)
				simple(Seq, (byte)0x0c, SBStrUtils.strToUTF8(FStatusString));
			saveOtherInfo(Seq);
			return Seq.saveToBuffer(Buffer, Offset, Size);
		}
		finally
		{
			Seq.Free();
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
			if (Seq.getCount() < 2 || Seq.getCount() > 4 || !Seq.getField(0).checkType((byte)2, false) || !Seq.getField(1).checkType((byte)0x30, true))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			FStatus = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)Seq.getField(0));
			loadBodyList((TElASN1ConstrainedTag)Seq.getField(1));
			FStatusString = "";
			FFailInfo = -1;
			setPendInfo(null);
			int i = 2;
			if (i < Seq.getCount() && Seq.getField(i).checkType((byte)0x0c, false))
				FStatusString = SBStrUtils.utf8ToStr(((TElASN1SimpleTag)Seq.getField(i++)).getContent());
			if (i < Seq.getCount())
				loadOtherInfo(Seq.getField(i));
		}
		finally
		{
			Tag.Free();
		}
	}

	public static TElCMCStatusInfoAttribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElCMCStatusInfoAttribute();
	}
}
