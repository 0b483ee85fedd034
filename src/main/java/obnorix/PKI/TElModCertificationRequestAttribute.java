package obnorix.PKI;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

/**
 * modCertTemplate control (RFC 5272, 6.5.1): an RA's changes to requests. Holds the path of the
 * PKIData, the requests' body part IDs, the replace flag and the CRMF CertTemplate (as DER).
 */
public class TElModCertificationRequestAttribute extends TElControlAttribute
{
	int[] FPKIDataReference = new int[0];
	int[] FCertReferences = new int[0];
	boolean FReplace = true;
	byte[] FCertTemplate = new byte[0];

	public final int[] getPKIDataReference()
	{
		return FPKIDataReference;
	}

	public final void setPKIDataReference(int[] Value)
	{
		FPKIDataReference = SBUtils.cloneArray(Value);
	}

	public final int[] getCertReferences()
	{
		return FCertReferences;
	}

	public final void setCertReferences(int[] Value)
	{
		FCertReferences = SBUtils.cloneArray(Value);
	}

	public final boolean getReplace()
	{
		return FReplace;
	}

	public final void setReplace(boolean Value)
	{
		FReplace = Value;
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_MOD_CERT_TEMPLATE);
	}

	static void writeInts(TElASN1ConstrainedTag Parent, int[] Values)
	{
		TElASN1ConstrainedTag L = (TElASN1ConstrainedTag)Parent.getField(Parent.addField(true));
		L.setTagId((byte)0x30);
		for (int i = 0; i < Values.length; i++)
			SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)L.getField(L.addField(false)), Values[i]);
	}

	static int[] readInts(TElASN1ConstrainedTag L)
	{
		int[] R = new int[L.getCount()];
		for (int i = 0; i < R.length; i++)
		{
			if (!L.getField(i).checkType((byte)2, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			R[i] = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)L.getField(i));
		}
		return R;
	}

	@Override
	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		TElASN1ConstrainedTag Seq = TElASN1ConstrainedTag.createInstance();
		try
		{
			Seq.setTagId((byte)0x30);
			writeInts(Seq, FPKIDataReference);
			writeInts(Seq, FCertReferences);
			// DEFAULT TRUE is left out in DER
			if (!FReplace)
				SBASN1Tree.asn1WriteBoolean((TElASN1SimpleTag)Seq.getField(Seq.addField(false)), false);
			TElASN1SimpleTag T = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
			T.setWriteHeader(false);
			T.setContent(FCertTemplate.length > 0 ? FCertTemplate : new byte[] { 0x30, 0 });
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
			int n = Seq.getCount();
			if (n < 3 || n > 4 || !Seq.getField(0).checkType((byte)0x30, true) || !Seq.getField(1).checkType((byte)0x30, true)
				|| (n == 4 && !Seq.getField(2).checkType((byte)1, false)) || !Seq.getField(n - 1).checkType((byte)0x30, true))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			FPKIDataReference = readInts((TElASN1ConstrainedTag)Seq.getField(0));
			FCertReferences = readInts((TElASN1ConstrainedTag)Seq.getField(1));
			FReplace = n == 3 || SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)Seq.getField(2));
			byte[][] Buf = new byte[][] { new byte[0] };
			int[] Len = new int[1];
			Seq.getField(n - 1).saveToBuffer(Buf, 0, Len);
			Buf[0] = new byte[Len[0]];
			Seq.getField(n - 1).saveToBuffer(Buf, 0, Len);
			FCertTemplate = Buf[0];
		}
		finally
		{
			Tag.Free();
		}
	}

	public static TElModCertificationRequestAttribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElModCertificationRequestAttribute();
	}
}
