package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * statusInfoV2 control (RFC 5272, 6.1.1): like statusInfo, but the body list holds body part
 * references (IDs or paths) and the other info may be an extended failure (OID and value).
 */
public class TElCMCStatusInfoV2Attribute extends TElCMCStatusInfoAttribute
{
	ArrayList FBodyReferences = new ArrayList();
	byte[] FExtendedFailInfoOID = new byte[0];
	/** DER of the extended failure value. */
	byte[] FExtendedFailInfoValue = new byte[0];

	public final TElBodyPartReference getBodyReference(int Index)
	{
		return (TElBodyPartReference)FBodyReferences.getItem(Index);
	}

	/** The reference becomes owned by the attribute. */
	public final int addBodyReference(TElBodyPartReference Value)
	{
		return FBodyReferences.add_2(Value);
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_STATUS_INFO_V2);
	}

	@Override
	public void Destroy()
	{
		clearReferences();
		super.Destroy();
	}

	final void clearReferences()
	{
		for (int i = 0; i < FBodyReferences.getCount(); i++)
			((TElBodyPartReference)FBodyReferences.getItem(i)).Free();
		FBodyReferences.clear();
	}

	@Override
	protected void saveBodyList(TElASN1ConstrainedTag List)
	{
		for (int i = 0; i < FBodyReferences.getCount(); i++)
		{
			TElBodyPartReference R = getBodyReference(i);
			R.saveToTag(List.getField(List.addField(R instanceof TElBodyPartPath)));
		}
	}

	@Override
	protected void loadBodyList(TElASN1ConstrainedTag List)
	{
		clearReferences();
		for (int i = 0; i < List.getCount(); i++)
		{
			TElASN1CustomTag T = List.getField(i);
			TElBodyPartReference R = T.checkType((byte)2, false) ? new TElBodyPartID() : new TElBodyPartPath();
			FBodyReferences.add_2(R);
			R.loadFromTag(T);
		}
	}

	@Override
	protected boolean saveOtherInfo(TElASN1ConstrainedTag Seq)
	{
		if (FFailInfo < 0 && FPendInfo == null && FExtendedFailInfoOID.length > 0)
		{
			TElASN1ConstrainedTag E = (TElASN1ConstrainedTag)Seq.getField(Seq.addField(true));
			E.setTagId((byte)0x30);
			simple(E, (byte)6, FExtendedFailInfoOID);
			TElASN1SimpleTag V = (TElASN1SimpleTag)E.getField(E.addField(false));
			V.setWriteHeader(false);
			V.setContent(FExtendedFailInfoValue);
			return true;
		}
		return super.saveOtherInfo(Seq);
	}

	@Override
	protected void loadOtherInfo(TElASN1CustomTag T)
	{
		if (T.checkType((byte)0x30, true) && ((TElASN1ConstrainedTag)T).getCount() == 2 && ((TElASN1ConstrainedTag)T).getField(0).checkType((byte)6, false))
		{
			TElASN1ConstrainedTag E = (TElASN1ConstrainedTag)T;
			FExtendedFailInfoOID = ((TElASN1SimpleTag)E.getField(0)).getContent();
			byte[][] Buf = new byte[][] { new byte[0] };
			int[] Len = new int[1];
			E.getField(1).saveToBuffer(Buf, 0, Len);
			Buf[0] = new byte[Len[0]];
			E.getField(1).saveToBuffer(Buf, 0, Len);
			FExtendedFailInfoValue = Buf[0];
		}
		else
			super.loadOtherInfo(T);
	}

	public static TElCMCStatusInfoV2Attribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElCMCStatusInfoV2Attribute();
	}
}
