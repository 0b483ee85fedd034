package obnorix.PKI;

import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

/**
 * dataReturn control (RFC 5272, 6.4): opaque data the server hands back unchanged.
 */
public class TElDataReturnAttribute extends TElControlAttribute
{
	byte[] FData = new byte[0];

	public final byte[] getData()
	{
		return FData;
	}

	public final void setData(byte[] Value)
	{
		FData = SBUtils.cloneArray(Value);
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_DATA_RETURN);
	}

	@Override
	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		TElASN1SimpleTag Tag = TElASN1SimpleTag.createInstance();
		try
		{
			Tag.setTagId((byte)4);
			Tag.setContent(FData);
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
			if (!Tag.loadFromBuffer(Buffer, Offset, Size) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)4, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			FData = ((TElASN1SimpleTag)Tag.getField(0)).getContent();
		}
		finally
		{
			Tag.Free();
		}
	}

	public static TElDataReturnAttribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElDataReturnAttribute();
	}
}
