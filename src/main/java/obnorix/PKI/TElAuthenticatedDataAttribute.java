package obnorix.PKI;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

/**
 * authData control (RFC 5272, 6.19, AuthPublish): the body part ID of the data to publish.
 */
public class TElAuthenticatedDataAttribute extends TElControlAttribute
{
	int FBodyPartID;

	public final int getBodyPartID()
	{
		return FBodyPartID;
	}

	public final void setBodyPartID(int Value)
	{
		FBodyPartID = Value;
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_AUTH_DATA);
	}

	@Override
	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		TElASN1SimpleTag Tag = TElASN1SimpleTag.createInstance();
		try
		{
			SBASN1Tree.asn1WriteInteger(Tag, FBodyPartID);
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
			if (!Tag.loadFromBuffer(Buffer, Offset, Size) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)2, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			FBodyPartID = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)Tag.getField(0));
		}
		finally
		{
			Tag.Free();
		}
	}

	public static TElAuthenticatedDataAttribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElAuthenticatedDataAttribute();
	}
}
