package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElMessageDecryptor;
import obnorix.Base.TElMessageEncryptor;
import obnorix.Base.TElStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBCMSSignatureValidity;
import obnorix.Base.TSBInteger;

/**
 * CMC Full PKI Request (RFC 5272, 3.2): a PKIData (controls, requests, nested CMS, other
 * messages) signed by the requester in a SignedData, optionally enveloped for the CA.
 */
public class TElFullPKIRequest extends TSBBaseObject
{
	/** id-cct-PKIData, 1.3.6.1.5.5.7.12.2 */
	static final byte[] OID_PKI_DATA = new byte[] { 0x2b, 6, 1, 5, 5, 7, 12, 2 };

	TElPKIData FPKIData = new TElPKIData();
	ArrayList FControlAttributes = new ArrayList();
	TElCustomCertStorage FSigningCertificates;
	TElCustomCertStorage FEncryptionCertificates;
	TSBFullPKIFormat FStoreFormat = TSBFullPKIFormat.fpfBinary;

	@Override
	public void Destroy()
	{
		clearControls();
		FPKIData.Free();
		super.Destroy();
	}

	final void clearControls()
	{
		for (int i = 0; i < FControlAttributes.getCount(); i++)
			((TElControlAttribute)FControlAttributes.getItem(i)).Free();
		FControlAttributes.clear();
	}

	/** Body part IDs run over all the sequences, so each one is unique in the message. */
	final int nextBodyPartID()
	{
		return FPKIData.getControlSequence().getCount() + FPKIData.getReqSequence().getCount()
			+ FPKIData.getCMSSequence().getCount() + FPKIData.getOtherMsgSequence().getCount() + 1;
	}

	public final int getControlAttributeCount()
	{
		return FControlAttributes.getCount();
	}

	public final TElControlAttribute getControlAttribute(int Index)
	{
		return (TElControlAttribute)FControlAttributes.getItem(Index);
	}

	/** Adds the control as a tagged attribute; the object stays the caller's. */
	public final int addControlAttribute(TElControlAttribute Attribute)
	{
		TSBInteger Size = TSBInteger.assign(0);
		Attribute.saveToBuffer(new byte[0], 0, Size);
		byte[] Data = new byte[Size.value];
		Attribute.saveToBuffer(Data, 0, Size);
		TElTaggedAttribute Tagged = new TElTaggedAttribute();
		Tagged.setBodyPartId(nextBodyPartID());
		Tagged.setAttrType(Attribute.getOID());
		Tagged.getAttrValues().add_2(new TElAttributeValue(SBUtils.cloneArray(Data, 0, Size.value)));
		FPKIData.getControlSequence().add_2(Tagged);
		TElControlAttribute Parsed = TElControlAttribute.createInstance(TElControlAttribute.class, Tagged);
		Parsed.loadFromTagged(Tagged);
		return FControlAttributes.add_2(Parsed);
	}

	public final int getRequestCount()
	{
		return FPKIData.getReqSequence().getCount();
	}

	public final TElTaggedRequest getRequest(int Index)
	{
		return (TElTaggedRequest)FPKIData.getReqSequence().getItem(Index);
	}

	/** Adds an empty PKCS#10 request slot; fill it through getRequest(i). Returns its index. */
	public final int addCertificateRequest()
	{
		TElTaggedCertificationRequest TCR = new TElTaggedCertificationRequest();
		TCR.setBodyPartId(nextBodyPartID());
		TElTaggedRequest Req = new TElTaggedRequest();
		Req.setTaggedCertificationRequest(TCR);
		return FPKIData.getReqSequence().add_2(Req);
	}

	public final int addCMS(byte[] Buffer, byte[] ContentType)
	{
		TElTaggedContentInfo CI = new TElTaggedContentInfo();
		CI.setBodyPartId(nextBodyPartID());
		CI.getContentInfo().setContentType(ContentType);
		CI.getContentInfo().setContent(Buffer);
		return FPKIData.getCMSSequence().add_2(CI);
	}

	public final int addOtherMsg(byte[] Buffer, byte[] ItemType)
	{
		TElOtherMsg M = new TElOtherMsg();
		M.setBodyPartId(nextBodyPartID());
		M.setMsgType(ItemType);
		M.setMsgValue(Buffer);
		return FPKIData.getOtherMsgSequence().add_2(M);
	}

	public final boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		byte[][] Raw = new byte[][] { new byte[0] };
		int[] Len = new int[1];
		FPKIData.saveToBuffer(Raw, 0, Len);
		Raw[0] = new byte[Len[0]];
		FPKIData.saveToBuffer(Raw, 0, Len);
		byte[] Data = SBUtils.cloneArray(Raw[0], 0, Len[0]);
		if (FSigningCertificates == null || FSigningCertificates.getCount() == 0)
			throw new EElCertificateRequestError("No signing certificates specified");
		TElSignedCMSMessage Msg = new TElSignedCMSMessage();
		TElMemoryStream Out = new TElMemoryStream();
		try
		{
			Msg.createNew(Data, 0, Data.length);
			Msg.setContentType(OID_PKI_DATA);
			Msg.setUseUndefSize(false);
			TElMemoryCertStorage Certs = new TElMemoryCertStorage(null);
			try
			{
				FSigningCertificates.exportTo(Certs);
				for (int i = 0; i < FSigningCertificates.getCount(); i++)
					Msg.getSignature(Msg.addSignature()).sign(FSigningCertificates.getCertificate(i), Certs);
				Msg.save(Out);
			}
			finally
			{
				Certs.Free();
			}
			Data = new byte[(int)Out.getLength()];
			Out.setPosition(0);
			Out.read(Data, 0, Data.length);
			if (FEncryptionCertificates != null && FEncryptionCertificates.getCount() > 0)
			{
				TElMessageEncryptor Enc = new TElMessageEncryptor();
				try
				{
					Enc.setCertStorage(FEncryptionCertificates);
					TSBInteger ESize = TSBInteger.assign(0);
					Enc.encrypt(Data, 0, Data.length, null, 0, ESize);
					byte[] E = new byte[ESize.value];
					int Res = Enc.encrypt(Data, 0, Data.length, E, 0, ESize);
					if (Res != 0)
						throw new EElCertificateRequestError(SBStrUtils.format("Encryption error %d", new Object[] { Res }));
					Data = SBUtils.cloneArray(E, 0, ESize.value);
				}
				finally
				{
					Enc.Free();
				}
			}
		}
		finally
		{
			Out.Free();
			Msg.Free();
		}
		if (FStoreFormat == TSBFullPKIFormat.fpfBase64)
			Data = SBStrUtils.strToUTF8(SBCMC.BEGIN_CERT_REQ + "\r\n" + SBEncoding.base64EncodeArray(Data, true) + "\r\n" + SBCMC.END_CERT_REQ + "\r\n");
		boolean Fits = Buffer != null && Data.length <= Size.value;
		if (Fits)
			SBUtils.sbMove(Data, 0, Buffer, Offset, Data.length);
		Size.value = Data.length;
		return Fits;
	}

	/**
	 * Reads a (possibly enveloped, binary or PEM) request; the signers' certificates go to the signing
	 * storage. A signature that does not verify raises EElCertificateRequestError.
	 */
	public final void loadFromBuffer(byte[] Buffer, int Offset, int Length)
	{
		byte[] Data = SBUtils.cloneArray(Buffer, Offset, Length);
		String Text = SBUtils.stringOfBytes(Data);
		int B = Text.indexOf(SBCMC.BEGIN_CERT_REQ);
		if (B >= 0)
		{
			int E = Text.indexOf(SBCMC.END_CERT_REQ);
			Data = SBEncoding.base64DecodeArray(Text.substring(B + SBCMC.BEGIN_CERT_REQ.length(), E < 0 ? Text.length() : E).trim());
		}
		if (FEncryptionCertificates != null && FEncryptionCertificates.getCount() > 0)
		{
			TElMessageDecryptor Dec = new TElMessageDecryptor();
			try
			{
				Dec.setCertStorage(FEncryptionCertificates);
				TSBInteger DSize = TSBInteger.assign(0);
				Dec.decrypt(Data, 0, Data.length, null, 0, DSize);
				byte[] D = new byte[DSize.value];
				// 8193: not an enveloped message, so the data is taken as it is
				int Res = Dec.decrypt(Data, 0, Data.length, D, 0, DSize);
				if (Res == 0)
					Data = SBUtils.cloneArray(D, 0, DSize.value);
				else if (Res != 8193)
					throw new EElCertificateRequestError(SBStrUtils.format("Decryption error %d", new Object[] { Res }));
			}
			finally
			{
				Dec.Free();
			}
		}
		TElSignedCMSMessage Msg = new TElSignedCMSMessage();
		TElMemoryStream In = new TElMemoryStream();
		try
		{
			In.write(Data, 0, Data.length);
			In.setPosition(0);
			Msg.open(In, null, 0, 0);
			if (FSigningCertificates == null)
				FSigningCertificates = new TElMemoryCertStorage(null);
			for (int i = 0; i < Msg.getSignatureCount(); i++)
			{
				if (Msg.getSignature(i).validate() != TSBCMSSignatureValidity.csvValid)
					throw new EElCertificateRequestError(SBCMC.SExceptionInvalidFormat);
				TElX509Certificate C = Msg.getSignature(i).findSigningCertificate();
				if (C != null)
					FSigningCertificates.add(C, true);
			}
			Data = new byte[(int)Msg.getContent().getSize()];
			Msg.getContent().read(Data, 0, Data.length, 0);
		}
		finally
		{
			In.Free();
			Msg.Free();
		}
		clearControls();
		FPKIData.Free();
		FPKIData = new TElPKIData();
		FPKIData.loadFromBuffer(Data, 0, Data.length);
		for (int i = 0; i < FPKIData.getControlSequence().getCount(); i++)
		{
			TElTaggedAttribute Tagged = (TElTaggedAttribute)FPKIData.getControlSequence().getItem(i);
			TElControlAttribute A = TElControlAttribute.createInstance(TElControlAttribute.class, Tagged);
			A.loadFromTagged(Tagged);
			FControlAttributes.add_2(A);
		}
	}

	public final void saveToStream(TElStream Stream)
	{
		TSBInteger Size = TSBInteger.assign(0);
		saveToBuffer(null, 0, Size);
		byte[] Data = new byte[Size.value];
		saveToBuffer(Data, 0, Size);
		Stream.write(Data, 0, Size.value);
	}

	public final void loadFromStream(TElStream Stream)
	{
		byte[] Data = new byte[(int)(Stream.getLength() - Stream.getPosition())];
		Stream.read(Data, 0, Data.length);
		loadFromBuffer(Data, 0, Data.length);
	}

	public TSBFullPKIFormat getStoreFormat()
	{
		return FStoreFormat;
	}

	public void setStoreFormat(TSBFullPKIFormat Value)
	{
		FStoreFormat = Value;
	}

	public TElCustomCertStorage getSigningCertificates()
	{
		return FSigningCertificates;
	}

	public void setSigningCertificates(TElCustomCertStorage Value)
	{
		FSigningCertificates = Value;
	}

	public TElCustomCertStorage getEncryptionCertificates()
	{
		return FEncryptionCertificates;
	}

	public void setEncryptionCertificates(TElCustomCertStorage Value)
	{
		FEncryptionCertificates = Value;
	}
}
