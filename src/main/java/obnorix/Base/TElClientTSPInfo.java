package obnorix.Base;

/**
 * What a TSP client reads from a time-stamp token (RFC 3161): the TSTInfo fields, the token's
 * certificates and signer, and the result of checking the token's signature.
 */
public class TElClientTSPInfo extends TElTSPInfo
{
	static final int SB_TSP_ERROR_INVALID_TOKEN = 81921;

	// the client that asked for the token, if any
	TElTSPClass FOwner;
	byte[] FMessageImprint = new byte[0];
	byte[] FHashedData = new byte[0];
	int FHashAlgorithm = 32767;
	byte[] FResponseNonce = new byte[0];
	/** The token as last parsed. */
	byte[] FCMS = new byte[0];
	TElMemoryCertStorage FCertificates = new TElMemoryCertStorage(null);
	TElX509Certificate FSignerCertificate;
	boolean FIgnoreBadSignature;
	int FLastValidationResult = SB_TSP_ERROR_INVALID_TOKEN;

	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { FCertificates };
		SBUtils.freeAndNil(ref);
		FCertificates = (TElMemoryCertStorage) ref[0];
		super.Destroy();
	}

	@Override
	public void reset()
	{
		super.reset();
		FMessageImprint = SBUtils.emptyArray();
		FHashedData = SBUtils.emptyArray();
		FHashAlgorithm = 32767;
		FResponseNonce = SBUtils.emptyArray();
		FCertificates.clear();
		FSignerCertificate = null;
		FLastValidationResult = SB_TSP_ERROR_INVALID_TOKEN;
	}

	public int parseCMS(byte[] CMS)
	{
		return parseCMS(CMS, true);
	}

	/**
	 * Reads a TimeStampToken; with ValidateSignature its signature and message digest are checked
	 * against the signer's certificate, which must come with the token. The result is 0, the
	 * verifier's error for a bad signature (0 anyway when IgnoreBadSignature is set), or
	 * 81921 for data that is no time-stamp token.
	 */
	public int parseCMS(byte[] CMS, boolean ValidateSignature)
	{
		byte[] nonce = FNonce;
		reset();
		FNonce = nonce;
		FCMS = CMS;
		TElPKCS7Message msg = new TElPKCS7Message();
		try
		{
			if (msg.loadFromBuffer(CMS) != 0 || msg.getContentType() != TSBPKCS7ContentType.ctSignedData)
				return FLastValidationResult;
			TElPKCS7SignedData sd = msg.getSignedData();
			byte[] tstInfo = sd.getContent();
			if (sd.getSignerCount() < 1 || !SBUtils.compareContent(sd.getContentType(), SBConstants.SB_OID_TSTINFO.Data) || !readTSTInfo(tstInfo))
				return FLastValidationResult;
			sd.getCertificates().exportTo(FCertificates);
			TElPKCS7Signer signer = sd.getSigner(0);
			for (int i = 0; i < FCertificates.getCount() && FSignerCertificate == null; i++)
				if (SBMessages.certCorrespondsToIssuer(FCertificates.getCertificate(i), signer.getIssuer()))
					FSignerCertificate = FCertificates.getCertificate(i);
			FLastValidationResult = ValidateSignature ? verifySignature(sd, signer, tstInfo) : 0;
			return FIgnoreBadSignature ? 0 : FLastValidationResult;
		}
		finally
		{
			msg.Free();
		}
	}

	/** The signed attributes must hold the digest of the TSTInfo, and the signature must verify. */
	private int verifySignature(TElPKCS7SignedData Data, TElPKCS7Signer Signer, byte[] Content)
	{
		TElMessageVerifier v = new TElMessageVerifier();
		try
		{
			FCertificates.exportTo(v.FCertificates);
			int alg = SBConstants.getHashAlgorithmByOID(Signer.getDigestAlgorithm());
			if (alg == 32767)
				return 8200;
			TElHashFunction hf = new TElHashFunction(alg, (TElCustomCryptoProvider) null);
			byte[] digest;
			try
			{
				hf.update(Content, 0, Content.length);
				digest = hf.finish();
			}
			finally
			{
				hf.Free();
			}
			TElPKCS7Attributes attrs = Signer.getAuthenticatedAttributes();
			int k = attrs.findAttribute(SBConstants.SB_OID_MESSAGE_DIGEST.Data);
			if (k < 0 || attrs.getValue(k).getCount() < 1
				|| !SBUtils.compareContent(SBASN1Tree.unformatAttributeValue(attrs.getValue(k).getItem(0), new int[1]), digest))
				return 8205;
			return v.verifySingle(Signer, Data, digest, null, true);
		}
		finally
		{
			v.Free();
		}
	}

	/**
	 * TSTInfo ::= SEQUENCE { version, policy, messageImprint, serialNumber, genTime,
	 * accuracy OPTIONAL, ordering DEFAULT FALSE, nonce OPTIONAL, tsa [0] OPTIONAL, extensions [1] OPTIONAL }
	 */
	private boolean readTSTInfo(byte[] Data)
	{
		TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!root.loadFromBuffer(Data) || root.getCount() != 1 || !root.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				return false;
			TElASN1ConstrainedTag t = (TElASN1ConstrainedTag) root.getField(0);
			if (t.getCount() < 5 || !t.getField(0).checkType(SBASN1Tree.SB_ASN1_INTEGER, false) || !t.getField(1).checkType(SBASN1Tree.SB_ASN1_OBJECT, false)
				|| !t.getField(2).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || !t.getField(3).checkType(SBASN1Tree.SB_ASN1_INTEGER, false)
				|| !t.getField(4).checkType(SBASN1Tree.SB_ASN1_GENERALIZEDTIME, false))
				return false;
			TElASN1ConstrainedTag imprint = (TElASN1ConstrainedTag) t.getField(2);
			byte[][] alg = new byte[1][];
			if (imprint.getCount() != 2 || SBPKCS7Utils.processAlgorithmIdentifier(imprint.getField(0), alg, new byte[1][], false) != 0
				|| !imprint.getField(1).checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
				return false;
			FMessageImprint = SBPKCS7Utils.encode(imprint);
			FHashAlgorithm = SBConstants.getHashAlgorithmByOID(alg[0]);
			FHashedData = ((TElASN1SimpleTag) imprint.getField(1)).getContent();
			FSerialNumber = ((TElASN1SimpleTag) t.getField(3)).getContent();
			FTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) t.getField(4)).getContent()));
			for (int i = 5; i < t.getCount(); i++)
			{
				TElASN1CustomTag f = t.getField(i);
				if (f.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				{
					// Accuracy ::= SEQUENCE { seconds INTEGER OPTIONAL, millis [0] OPTIONAL, micros [1] OPTIONAL }
					FAccuracySet = true;
					TElASN1ConstrainedTag a = (TElASN1ConstrainedTag) f;
					for (int j = 0; j < a.getCount(); j++)
					{
						if (a.getField(j).getIsConstrained())
							return false;
						int v = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) a.getField(j));
						int id = a.getField(j).getTagId() & 0xff;
						if (id == SBASN1Tree.SB_ASN1_INTEGER)
							FAccuracySec = v;
						else if (id == 0x80)
							FAccuracyMilli = v;
						else if (id == 0x81)
							FAccuracyMicro = v;
					}
				}
				else if (f.checkType(SBASN1Tree.SB_ASN1_INTEGER, false))
					FResponseNonce = ((TElASN1SimpleTag) f).getContent();
				else if (f.checkType(SBASN1Tree.SB_ASN1_A0, true) && ((TElASN1ConstrainedTag) f).getCount() == 1)
					FTSANameSet = FTSAName.loadFromTag(((TElASN1ConstrainedTag) f).getField(0));
			}
			return true;
		}
		finally
		{
			root.Free();
		}
	}

	/** The DER of the MessageImprint: the hash algorithm and the hash the TSA stamped. */
	public byte[] getMessageImprint()
	{
		return FMessageImprint;
	}

	public byte[] getHashedData()
	{
		return FHashedData;
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public byte[] getResponseNonce()
	{
		return FResponseNonce;
	}

	public TElCustomCertStorage getCertificates()
	{
		return FCertificates;
	}

	public TElX509Certificate getSignerCertificate()
	{
		return FSignerCertificate;
	}

	public int getLastValidationResult()
	{
		return FLastValidationResult;
	}

	public boolean getIgnoreBadSignature()
	{
		return FIgnoreBadSignature;
	}

	public void setIgnoreBadSignature(boolean value)
	{
		FIgnoreBadSignature = value;
	}

	public byte[] getCMS()
	{
		return FCMS;
	}
}
