package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/**
 * An OCSP response (RFC 6960). It loads either a whole OCSPResponse or the BasicOCSPResponse
 * alone, keeps the BasicOCSPResponse as received, and writes either form back.
 */
public class TElOCSPResponse extends TObject
{
	protected short FResponseStatus;
	protected byte[] FBasicResponse = new byte[0];
	protected TElOCSPResponderID FResponderID = new TElOCSPResponderID();
	protected Date FProducedAt;
	/** The certificates the responder sent with its answer. */
	protected TElMemoryCertStorage FCertificates = new TElMemoryCertStorage(null);

	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { FResponderID };
		SBUtils.freeAndNil(ref);
		FResponderID = (TElOCSPResponderID) ref[0];
		FCertificates.Free();
		super.Destroy();
	}

	private static EElOCSPError invalid()
	{
		return new EElOCSPError(SBOCSPCommon.SB_OCSP_ERROR_INVALID_RESPONSE, SBOCSPClient.SInvalidOCSPResponse);
	}

	/** Takes an OCSPResponse or a BasicOCSPResponse; raises EElOCSPError on anything else. */
	public void load(byte[] Buffer, int Offset, int Size)
	{
		TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!root.loadFromBuffer(Buffer, Offset, Size) || root.getCount() < 1 || !root.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				throw invalid();
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) root.getField(0);
			if (seq.getCount() >= 1 && seq.getField(0).checkType(SBASN1Tree.SB_ASN1_ENUMERATED, false))
			{
				byte[] status = ((TElASN1SimpleTag) seq.getField(0)).getContent();
				FResponseStatus = (short) (status.length == 1 ? status[0] & 0xff : SBOCSPCommon.oseMalformedRequest);
				FBasicResponse = new byte[0];
				if (seq.getCount() < 2)
					return;
				// [0] EXPLICIT ResponseBytes ::= SEQUENCE { responseType OID, response OCTET STRING }
				TElASN1CustomTag rb = seq.getField(1);
				if (!rb.checkType(SBASN1Tree.SB_ASN1_A0, true) || ((TElASN1ConstrainedTag) rb).getCount() != 1
					|| !((TElASN1ConstrainedTag) rb).getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
					throw invalid();
				TElASN1ConstrainedTag bytes = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) rb).getField(0);
				if (bytes.getCount() != 2 || !bytes.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false)
					|| !bytes.getField(1).checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false)
					|| !SBUtils.compareContent(((TElASN1SimpleTag) bytes.getField(0)).getContent(), SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE.Data))
					throw invalid();
				loadBasic(((TElASN1SimpleTag) bytes.getField(1)).getContent());
			}
			else
			{
				FResponseStatus = SBOCSPCommon.oseSuccessful;
				loadBasic(SBPKCS7Utils.encode(seq));
			}
		}
		finally
		{
			root.Free();
		}
	}

	/** BasicOCSPResponse: the responder ID and production time of its ResponseData are read out. */
	protected void loadBasic(byte[] Basic)
	{
		TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!root.loadFromBuffer(Basic) || root.getCount() != 1 || !root.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				throw invalid();
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) root.getField(0);
			if (seq.getCount() < 3 || !seq.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				throw invalid();
			TElASN1ConstrainedTag data = (TElASN1ConstrainedTag) seq.getField(0);
			int i = data.getCount() > 0 && data.getField(0).checkType(SBASN1Tree.SB_ASN1_A0, true) ? 1 : 0;
			if (data.getCount() < i + 3 || !data.getField(i).getIsConstrained() || ((TElASN1ConstrainedTag) data.getField(i)).getCount() != 1
				|| !data.getField(i + 1).checkType(SBASN1Tree.SB_ASN1_GENERALIZEDTIME, false))
				throw invalid();
			TElASN1CustomTag id = ((TElASN1ConstrainedTag) data.getField(i)).getField(0);
			FResponderID.getName().clear();
			FResponderID.setSHA1KeyHash(SBUtils.emptyArray());
			if (data.getField(i).checkType(SBASN1Tree.SB_ASN1_A1, true) && id.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				FResponderID.getName().loadFromTag((TElASN1ConstrainedTag) id, false);
			else if (data.getField(i).checkType(SBASN1Tree.SB_ASN1_A2, true) && id.checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
				FResponderID.setSHA1KeyHash(((TElASN1SimpleTag) id).getContent());
			else
				throw invalid();
			FProducedAt = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) data.getField(i + 1)).getContent()));
			// certs [0] EXPLICIT SEQUENCE OF Certificate
			FCertificates.clear();
			if (seq.getCount() > 3 && seq.getField(3).checkType(SBASN1Tree.SB_ASN1_A0, true))
			{
				TElASN1ConstrainedTag certs = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) seq.getField(3)).getField(0);
				for (int k = 0; k < certs.getCount(); k++)
				{
					TElX509Certificate c = new TElX509Certificate(null);
					c.loadFromBuffer(SBPKCS7Utils.encode(certs.getField(k)));
					FCertificates.add(c, false);
					c.Free();
				}
			}
			FBasicResponse = SBUtils.cloneArray(Basic);
		}
		finally
		{
			root.Free();
		}
	}

	private static boolean put(byte[] Data, byte[] Buffer, int Offset, TSBInteger Size)
	{
		boolean fits = Buffer != null && Size.value >= Data.length && Buffer.length - Offset >= Data.length;
		if (fits)
			System.arraycopy(Data, 0, Buffer, Offset, Data.length);
		Size.value = Data.length;
		return fits;
	}

	/** The whole OCSPResponse; a Size too small gets the needed size and false back. */
	public boolean saveFull(byte[] Buffer, int Offset, TSBInteger Size)
	{
		byte[] status = SBASN1.writePrimitive(SBASN1Tree.SB_ASN1_ENUMERATED, new byte[] { (byte) FResponseStatus });
		byte[] full;
		if (FBasicResponse.length == 0)
			full = SBASN1.writeArraySequence(new byte[][] { status });
		else
			full = SBASN1.writeArraySequence(new byte[][] { status, SBASN1.writeExplicit(SBASN1.writeArraySequence(new byte[][] {
				SBASN1.writeOID(SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE.Data), SBASN1.writeOctetString(FBasicResponse) })) });
		return put(full, Buffer, Offset, Size);
	}

	public boolean save(byte[] Buffer, int Offset, TSBInteger Size)
	{
		return saveFull(Buffer, Offset, Size);
	}

	/** The BasicOCSPResponse, byte for byte as it was received. */
	public boolean saveBasic(byte[] Buffer, int Offset, TSBInteger Size)
	{
		return put(FBasicResponse, Buffer, Offset, Size);
	}

	public boolean equalsTo(TElOCSPResponse Other)
	{
		return Other != null && FResponseStatus == Other.FResponseStatus && SBUtils.compareContent(FBasicResponse, Other.FBasicResponse);
	}

	public void assign(TElOCSPResponse Source)
	{
		FResponseStatus = Source.FResponseStatus;
		FBasicResponse = SBUtils.cloneArray(Source.FBasicResponse);
		FResponderID.getName().assign(Source.FResponderID.getName());
		FResponderID.setSHA1KeyHash(Source.FResponderID.getSHA1KeyHash());
		FProducedAt = Source.FProducedAt;
		FCertificates.clear();
		Source.FCertificates.exportTo(FCertificates);
	}

	public TElOCSPResponderID getResponderID()
	{
		return FResponderID;
	}

	public TElMemoryCertStorage getCertificates()
	{
		return FCertificates;
	}

	public Date getProducedAt()
	{
		return FProducedAt;
	}
}
