package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBDCDef;
import obnorix.Base.SBMessages;
import obnorix.Base.SBPKCS7;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElByteArrayList;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElDCErrorMessage;
import obnorix.Base.TElDCOperationResponseMessage;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElPKCS7Attributes;
import obnorix.Base.TElPKCS7Issuer;
import obnorix.Base.TElPKCS7Signer;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElTSPReply;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBCMSSignatureValidity;
import obnorix.Base.TSBDCAsyncSignMethod;
import obnorix.Base.TSBPublicKeyVerificationResult;
import obnorix.Base.TSBString;
import obnorix.DC.TElDCParameters;

/**
 * One SignerInfo of a CMS SignedData (RFC 5652) with its CAdES attributes (ETSI EN 319 122):
 * signs and verifies, and holds countersignatures, timestamps, references and validation values.
 * A countersignature has the countersigned signature as parent instead of a message.
 */
public class TElCMSSignature extends TObject
{
	protected TElCMSMessage FOwner;
	protected TElCMSSignature FParent;
	protected TElPKCS7Signer FPKCS7Signer = new TElPKCS7Signer();
	protected TSBCMSSignatureState FState = TSBCMSSignatureState.cssNew;
	protected int FSigningOptions = SBCMS.csoInsertMessageDigests | SBCMS.csoInsertContentType | SBCMS.csoInsertSigningTime | SBCMS.csoIncludeCertToMessage;
	protected int FDigestAlgorithm = 28932;
	protected int FFingerprintAlgorithm = 28932;
	protected byte[] FContentType = TByteArrayConst.assign(SBConstants.SB_OID_PKCS7_DATA);
	protected byte[] FMessageDigest = new byte[0];
	protected Date FSigningTime = SBUtils.utcNow();
	protected TElCMSSigningCertificate FSigningCertificate = new TElCMSSigningCertificate();
	protected TElCMSSignaturePolicy FSignaturePolicy = new TElCMSSignaturePolicy();
	protected TElCMSSignaturePolicyStore FSignaturePolicyStore = new TElCMSSignaturePolicyStore();
	protected TElCMSCertificateRefs FCertificateRefs = new TElCMSCertificateRefs();
	protected TElCMSRevocationRefs FRevocationRefs = new TElCMSRevocationRefs();
	protected TElCMSRevocationValues FRevocationValues = new TElCMSRevocationValues();
	protected TElMemoryCertStorage FCertificateValues = new TElMemoryCertStorage(null);
	protected TElPKCS7Attributes FCustomSignedAttributes = new TElPKCS7Attributes();
	protected TElPKCS7Attributes FCustomUnsignedAttributes = new TElPKCS7Attributes();
	protected ArrayList FCountersignatures = new ArrayList();
	protected ArrayList FTimestamps = new ArrayList();
	protected ArrayList FValidationTimestamps = new ArrayList();
	protected ArrayList FContentTimestamps = new ArrayList();
	/** The certificate this object signed with (not owned). */
	protected TElX509Certificate FSigningCert;

	/** id-aa OIDs, 1.2.840.113549.1.9.16.2.n */
	static byte[] aaOID(int n)
	{
		return new byte[] { 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 1, 9, 16, 2, (byte)n };
	}

	static final byte[] OID_CERT_VALUES = aaOID(23);

	public TElCMSSignature(TElCMSMessage Owner)
	{
		FOwner = Owner;
	}

	public TElCMSSignature(TElCMSMessage Owner, TElPKCS7Signer Signer)
	{
		FOwner = Owner;
		load(Signer);
	}

	TElCMSSignature(TElCMSSignature Parent, TElPKCS7Signer Signer)
	{
		FParent = Parent;
		FOwner = Parent.FOwner;
		if (Signer != null)
			load(Signer);
		FSigningOptions &= ~SBCMS.csoInsertContentType;
	}

	@Override
	public void Destroy()
	{
		clearList(FCountersignatures);
		clearList(FTimestamps);
		clearList(FValidationTimestamps);
		clearList(FContentTimestamps);
		Object[] Owned = new Object[] { FPKCS7Signer, FSigningCertificate, FSignaturePolicy, FSignaturePolicyStore, FCertificateRefs,
			FRevocationRefs, FRevocationValues, FCertificateValues, FCustomSignedAttributes, FCustomUnsignedAttributes };
		for (Object O : Owned)
			if (O != null)
				((TObject)O).Free();
		super.Destroy();
	}

	static void clearList(ArrayList L)
	{
		for (int i = 0; i < L.getCount(); i++)
			((TObject)L.getItem(i)).Free();
		L.clear();
	}

	/* ---------- helpers ---------- */

	static byte[] hash(int Alg, byte[] Data)
	{
		return TElHashFunction.hash(TElHashFunction.class, Alg, Data, 0, Data == null ? 0 : Data.length);
	}

	static byte[] concat(byte[]... Parts)
	{
		int n = 0;
		for (byte[] P : Parts)
			n += P == null ? 0 : P.length;
		byte[] R = new byte[n];
		n = 0;
		for (byte[] P : Parts)
			if (P != null)
			{
				System.arraycopy(P, 0, R, n, P.length);
				n += P.length;
			}
		return R;
	}

	/** The content of a single DER element (an OID, OCTET STRING or time). */
	static TElASN1SimpleTag single(byte[] Der)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		if (!Tag.loadFromBuffer(Der, 0, Der == null ? 0 : Der.length) || Tag.getCount() != 1 || Tag.getField(0).getIsConstrained())
			throw new EElCMSError(9240, "Invalid signer attributes");
		return (TElASN1SimpleTag)Tag.getField(0);
	}

	static byte[] primitive(int TagId, byte[] Content)
	{
		return obnorix.Base.SBASN1.writePrimitive((byte)TagId, Content);
	}

	/** DER of a whole Attribute (type and values), as CAdES hashes it. */
	static byte[] attributeDER(byte[] OID, byte[]... Values)
	{
		byte[][] Seq = new byte[][] { obnorix.Base.SBASN1.writeOID(OID), obnorix.Base.SBASN1.writeSet(Values) };
		return obnorix.Base.SBASN1.writeArraySequence(Seq);
	}

	static void addAttr(TElPKCS7Attributes A, byte[] OID, byte[] Value)
	{
		int i = A.getCount();
		A.setCount(i + 1);
		A.setAttribute(i, OID);
		A.getValue(i).add(Value);
	}

	static boolean is(byte[] OID, TByteArrayConst C)
	{
		return SBUtils.compareContent(OID, TByteArrayConst.assign(C));
	}

	static boolean is(byte[] OID, byte[] C)
	{
		return SBUtils.compareContent(OID, C);
	}

	/* ---------- loading ---------- */

	protected void load(TElPKCS7Signer Signer)
	{
		FPKCS7Signer.assign(Signer);
		FState = TSBCMSSignatureState.cssSigned;
		FDigestAlgorithm = SBConstants.getHashAlgorithmByOID(Signer.getDigestAlgorithm());
		FSigningOptions = 0;
		TElPKCS7Attributes A = FPKCS7Signer.getAuthenticatedAttributes();
		for (int i = 0; i < A.getCount(); i++)
		{
			byte[] OID = A.getAttribute(i);
			byte[] V = A.getValue(i).getCount() > 0 ? A.getValue(i).getItem(0) : new byte[0];
			if (is(OID, SBConstants.SB_OID_CONTENT_TYPE))
			{
				FContentType = single(V).getContent();
				FSigningOptions |= SBCMS.csoInsertContentType;
			}
			else if (is(OID, SBConstants.SB_OID_MESSAGE_DIGEST))
			{
				FMessageDigest = single(V).getContent();
				FSigningOptions |= SBCMS.csoInsertMessageDigests;
			}
			else if (is(OID, SBConstants.SB_OID_SIGNING_TIME))
			{
				TElASN1SimpleTag T = single(V);
				String S = SBUtils.stringOfBytes(T.getContent());
				FSigningTime = T.checkType((byte)0x17, false) ? SBUtils.utcTimeToDateTime(S, false) : SBUtils.generalizedTimeToDateTime(S);
				FSigningOptions |= SBCMS.csoInsertSigningTime;
			}
			else if (is(OID, TElCMSSigningCertificate.OID_V1) || is(OID, TElCMSSigningCertificate.OID_V2))
			{
				FSigningCertificate.setV2(is(OID, TElCMSSigningCertificate.OID_V2));
				loadProperty(FSigningCertificate, V, true);
			}
			else if (is(OID, SBConstants.SB_OID_SIGNATURE_POLICY))
				loadProperty(FSignaturePolicy, V, true);
			else if (is(OID, SBConstants.SB_OID_CONTENT_TIMESTAMP))
				FContentTimestamps.add_2(new TElCMSTimestamp(this, TSBCMSTimestampType.cvtContent, V));
			else
				copyAttr(A, i, FCustomSignedAttributes);
		}
		A = FPKCS7Signer.getUnauthenticatedAttributes();
		for (int i = 0; i < A.getCount(); i++)
		{
			byte[] OID = A.getAttribute(i);
			TElByteArrayList Vs = A.getValue(i);
			byte[] V = Vs.getCount() > 0 ? Vs.getItem(0) : new byte[0];
			TSBCMSTimestampType TT = validationType(OID);
			if (is(OID, SBConstants.SB_OID_COUNTER_SIGNATURE))
			{
				for (int j = 0; j < Vs.getCount(); j++)
					FCountersignatures.add_2(new TElCMSSignature(this, parseSigner(Vs.getItem(j))));
			}
			else if (is(OID, SBConstants.SB_OID_TIMESTAMP_TOKEN))
			{
				for (int j = 0; j < Vs.getCount(); j++)
					FTimestamps.add_2(new TElCMSTimestamp(this, TSBCMSTimestampType.cvtSignature, Vs.getItem(j)));
			}
			else if (TT != null)
			{
				for (int j = 0; j < Vs.getCount(); j++)
					FValidationTimestamps.add_2(new TElCMSTimestamp(this, TT, Vs.getItem(j)));
			}
			else if (is(OID, SBConstants.SB_OID_CERTIFICATE_REFS))
				loadProperty(FCertificateRefs, V, false);
			else if (is(OID, FRevocationRefs.getObjectID()))
				loadProperty(FRevocationRefs, V, false);
			else if (is(OID, SBConstants.SB_OID_REVOCATION_VALUES))
				loadProperty(FRevocationValues, V, false);
			else if (is(OID, SBConstants.SB_OID_SIGNATURE_POLICY_STORE))
				loadProperty(FSignaturePolicyStore, V, false);
			else if (is(OID, OID_CERT_VALUES))
			{
				TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
				try
				{
					if (!Tag.loadFromBuffer(V, 0, V.length) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)0x30, true))
						throw new EElCMSError(9219, "Invalid revocation values");
					TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag)Tag.getField(0);
					for (int j = 0; j < Seq.getCount(); j++)
					{
						TElX509Certificate C = new TElX509Certificate();
						byte[] D = TElCMSSignerIdentifier.der(Seq.getField(j));
						C.loadFromBuffer(D, 0, D.length);
						FCertificateValues.add(C, false);
						C.Free();
					}
				}
				finally
				{
					Tag.Free();
				}
			}
			else
				copyAttr(A, i, FCustomUnsignedAttributes);
		}
	}

	static void loadProperty(TElCMSProperty P, byte[] V, boolean Signed)
	{
		P.setValue(V);
		P.setIncluded(true);
		P.setSigned(Signed);
	}

	static void copyAttr(TElPKCS7Attributes Src, int i, TElPKCS7Attributes Dst)
	{
		int j = Dst.getCount();
		Dst.setCount(j + 1);
		Dst.setAttribute(j, Src.getAttribute(i));
		Dst.getValue(j).assign(Src.getValue(i));
	}

	static TSBCMSTimestampType validationType(byte[] OID)
	{
		TSBCMSTimestampType[] Types = TSBCMSTimestampType.values();
		for (int t = 1; t <= 5; t++)
			if (is(OID, SBCMS.getTimestampTypeOID(Types[t])))
				return Types[t];
		return null;
	}

	static TElPKCS7Signer parseSigner(byte[] Der)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Der, 0, Der.length) || Tag.getCount() != 1)
				throw new EElCMSError(9227, "Invalid countersignature");
			TElPKCS7Signer S = new TElPKCS7Signer();
			if (SBPKCS7.processSignerInfo(Tag.getField(0), S) != 0)
				throw new EElCMSError(9227, "Invalid countersignature");
			return S;
		}
		finally
		{
			Tag.Free();
		}
	}

	static byte[] signerDER(TElPKCS7Signer S)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			SBPKCS7.saveSignerInfo(Tag, S);
			return TElCMSSignerIdentifier.der(Tag);
		}
		finally
		{
			Tag.Free();
		}
	}

	/* ---------- saving ---------- */

	/**
	 * Rewrites the unsigned attributes from the objects, keeping the order they have: changed
	 * values in place, attributes no longer included dropped, new ones appended.
	 */
	protected void syncUnsigned()
	{
		TElPKCS7Attributes Old = FPKCS7Signer.getUnauthenticatedAttributes();
		TElPKCS7Attributes New = new TElPKCS7Attributes();
		int cs = 0, ts = 0, vts = 0, cu = 0;
		boolean[] Done = new boolean[5];
		TElCMSProperty[] Props = new TElCMSProperty[] { FCertificateRefs, FRevocationRefs, null, FRevocationValues, FSignaturePolicyStore };
		byte[][] PropOIDs = new byte[][] { TByteArrayConst.assign(SBConstants.SB_OID_CERTIFICATE_REFS), FRevocationRefs.getObjectID(), OID_CERT_VALUES,
			TByteArrayConst.assign(SBConstants.SB_OID_REVOCATION_VALUES), TByteArrayConst.assign(SBConstants.SB_OID_SIGNATURE_POLICY_STORE) };
		for (int i = 0; i < Old.getCount(); i++)
		{
			byte[] OID = Old.getAttribute(i);
			int n = Old.getValue(i).getCount();
			if (is(OID, SBConstants.SB_OID_COUNTER_SIGNATURE))
			{
				for (int j = 0; j < n && cs < FCountersignatures.getCount(); j++)
					addAttr(New, OID, ((TElCMSSignature)FCountersignatures.getItem(cs++)).encode());
				continue;
			}
			if (is(OID, SBConstants.SB_OID_TIMESTAMP_TOKEN))
			{
				for (int j = 0; j < n && ts < FTimestamps.getCount(); j++)
					addAttr(New, OID, ((TElCMSTimestamp)FTimestamps.getItem(ts++)).getCMS());
				continue;
			}
			if (validationType(OID) != null)
			{
				for (int j = 0; j < n && vts < FValidationTimestamps.getCount(); j++)
					addAttr(New, OID, ((TElCMSTimestamp)FValidationTimestamps.getItem(vts++)).getCMS());
				continue;
			}
			int p = 0;
			while (p < 5 && !is(OID, PropOIDs[p]))
				p++;
			if (p < 5)
			{
				if (!Done[p] && propIncluded(p, Props))
					addAttr(New, OID, propValue(p, Props));
				Done[p] = true;
				continue;
			}
			if (cu < FCustomUnsignedAttributes.getCount())
				copyAttr(FCustomUnsignedAttributes, cu++, New);
		}
		while (cu < FCustomUnsignedAttributes.getCount())
			copyAttr(FCustomUnsignedAttributes, cu++, New);
		while (cs < FCountersignatures.getCount())
			addAttr(New, TByteArrayConst.assign(SBConstants.SB_OID_COUNTER_SIGNATURE), ((TElCMSSignature)FCountersignatures.getItem(cs++)).encode());
		while (ts < FTimestamps.getCount())
			addAttr(New, TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN), ((TElCMSTimestamp)FTimestamps.getItem(ts++)).getCMS());
		for (int p = 0; p < 5; p++)
			if (!Done[p] && propIncluded(p, Props))
				addAttr(New, PropOIDs[p], propValue(p, Props));
		while (vts < FValidationTimestamps.getCount())
		{
			TElCMSTimestamp T = (TElCMSTimestamp)FValidationTimestamps.getItem(vts++);
			addAttr(New, SBCMS.getTimestampTypeOID(T.getTimestampType()), T.getCMS());
		}
		Old.clear();
		New.copy(Old);
		New.Free();
	}

	private boolean propIncluded(int p, TElCMSProperty[] Props)
	{
		return p == 2 ? FCertificateValues.getCount() > 0 : Props[p].getIncluded();
	}

	private byte[] propValue(int p, TElCMSProperty[] Props)
	{
		if (p != 2)
		{
			Props[p].setRecalculateValue(true);
			return Props[p].getValue();
		}
		byte[][] Certs = new byte[FCertificateValues.getCount()][];
		for (int i = 0; i < Certs.length; i++)
			Certs[i] = SBUtils.cloneArray(FCertificateValues.getCertificate(i).getCertificateBinary(), 0, FCertificateValues.getCertificate(i).getCertificateSize());
		return obnorix.Base.SBASN1.writeArraySequence(Certs);
	}

	/** The SignerInfo DER, unsigned attributes brought up to date. */
	protected byte[] encode()
	{
		beforeSave();
		return signerDER(FPKCS7Signer);
	}

	public void beforeSave()
	{
		if (FState == TSBCMSSignatureState.cssSigned)
			syncUnsigned();
	}

	/** Moves the signature to another message (a template) and its signer. */
	protected void updateOwner(TElSignedCMSMessage Owner, TElPKCS7Signer Signer)
	{
		FOwner = Owner;
		Signer.reset();
		Signer.assign(FPKCS7Signer);
	}

	/* ---------- signing ---------- */

	/** The digest the messageDigest attribute carries: of the content, or of the parent's signature. */
	protected byte[] contentDigest(int Alg)
	{
		if (FParent != null)
			return hash(Alg, FParent.FPKCS7Signer.getEncryptedDigest());
		TElCMSContent C = FOwner.getContent();
		if (C.getContentIsHash())
		{
			for (int i = 0; i < C.getKnownHashCount(); i++)
				if (C.getKnownHashes(i).getHashAlgorithm() == Alg)
					return C.getKnownHashes(i).getHashValue();
			// without known hashes the content itself is the digest (as PDF and DC signers pass it)
			if (C.getKnownHashCount() == 0 && C.getSize() > 0)
			{
				byte[] D = new byte[(int)C.getSize()];
				C.read(D, 0, D.length, 0);
				return D;
			}
			throw new EElCMSError(9225, "Invalid hash value");
		}
		TElSignedCMSMessage M = FOwner instanceof TElSignedCMSMessage ? (TElSignedCMSMessage)FOwner : null;
		byte[] H = M != null ? M.FContentHash.getHash(Alg) : null;
		if (H != null && H.length > 0)
			return H;
		TElHashFunction HF = new TElHashFunction(Alg, (obnorix.Base.TElCustomCryptoProvider)null);
		try
		{
			byte[] Buf = new byte[65536];
			long Size = C.getSize();
			for (long Pos = 0; Pos < Size; )
			{
				int n = C.read(Buf, 0, (int)Math.min(Buf.length, Size - Pos), Pos);
				if (n <= 0)
					break;
				HF.update(Buf, 0, n);
				Pos += n;
			}
			H = HF.finish();
		}
		finally
		{
			HF.Free();
		}
		if (M != null)
			M.FContentHash.setHash(Alg, H);
		return H;
	}

	/** The signature algorithm for the key and the digest algorithm. */
	protected int signatureAlgorithm(TElX509Certificate Cert)
	{
		return SBConstants.getSigAlgorithmByHashAlgorithm(Cert.getPublicKeyAlgorithm(), FDigestAlgorithm);
	}

	/** Fills issuer, algorithms and signed attributes; returns the DER the signature covers. */
	protected byte[] prepareSigner(TElX509Certificate Cert, TElCustomCertStorage Chain)
	{
		TElPKCS7Signer S = FPKCS7Signer;
		S.reset();
		S.setVersion(1);
		S.getIssuer().setSerialNumber(Cert.getSerialNumber());
		S.getIssuer().getIssuer().assign(Cert.getIssuerRDN());
		S.setDigestAlgorithm(SBConstants.getOIDByHashAlgorithm(FDigestAlgorithm));
		int SigAlg = signatureAlgorithm(Cert);
		if (Cert.getPublicKeyAlgorithm() == 0)
			S.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
		else
			S.setDigestEncryptionAlgorithm(SBConstants.getOIDBySigAlgorithm(SigAlg));
		TElPKCS7Attributes A = S.getAuthenticatedAttributes();
		if ((FSigningOptions & SBCMS.csoInsertContentType) != 0 && FParent == null)
			// an empty type (as the CAdES processor sets by default) stands for the message's eContentType
			addAttr(A, TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_TYPE), obnorix.Base.SBASN1.writeOID(FContentType.length == 0 && getSignedCMSMessage() != null
				? getSignedCMSMessage().getContentType() : FContentType));
		if ((FSigningOptions & SBCMS.csoInsertSigningTime) != 0)
		{
			boolean Gen = (FSigningOptions & SBCMS.csoUseGeneralizedTimeFormat) != 0 && SBUtils.dateTimeToUTCTime(FSigningTime, true).compareTo("2050") >= 0;
			addAttr(A, TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME), Gen ? obnorix.Base.SBASN1.writeGeneralizedTime(FSigningTime)
				: primitive(0x17, SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(FSigningTime, false))));
		}
		FMessageDigest = contentDigest(FDigestAlgorithm);
		addAttr(A, TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST), obnorix.Base.SBASN1.writeOctetString(FMessageDigest));
		if (FSigningCertificate.getSigned() || (FSigningOptions & SBCMS.csoIncludeCertToAttributes) != 0)
		{
			boolean V2 = FFingerprintAlgorithm != 28929 || (FSigningOptions & SBCMS.csoForceSigningCertificateV2Usage) != 0;
			FSigningCertificate.clear();
			FSigningCertificate.setV2(V2);
			FSigningCertificate.getCertID(FSigningCertificate.add()).import_(Cert, V2 ? FFingerprintAlgorithm : 28929);
			FSigningCertificate.setIncluded(true);
			FSigningCertificate.setSigned(true);
			addAttr(A, FSigningCertificate.getObjectID(), FSigningCertificate.getValue());
		}
		if (FSignaturePolicy.getIncluded())
		{
			FSignaturePolicy.setRecalculateValue(true);
			addAttr(A, TByteArrayConst.assign(SBConstants.SB_OID_SIGNATURE_POLICY), FSignaturePolicy.getValue());
		}
		for (int i = 0; i < FCustomSignedAttributes.getCount(); i++)
			copyAttr(FCustomSignedAttributes, i, A);
		S.recalculateAuthenticatedAttributes(true);
		if ((FSigningOptions & SBCMS.csoIncludeCertToMessage) != 0 && FOwner instanceof TElSignedCMSMessage)
		{
			TElCustomCertStorage Certs = ((TElSignedCMSMessage)FOwner).getCertificates();
			if (Certs != null)
			{
				if (Certs.indexOf(Cert) < 0)
					Certs.add(Cert, false);
				if (Chain != null)
					for (int i = 0; i < Chain.getCount(); i++)
						if (Certs.indexOf(Chain.getCertificate(i)) < 0 && Chain.getCertificate(i) != Cert)
							Certs.add(Chain.getCertificate(i), false);
			}
		}
		return S.getAuthenticatedAttributesPlain();
	}

	static TElPublicKeyCrypto createCrypto(int SigAlg)
	{
		TElPublicKeyCryptoFactory F = new TElPublicKeyCryptoFactory((obnorix.Base.TElCustomCryptoProvider)null);
		try
		{
			TElPublicKeyCrypto C = F.createInstance(SigAlg);
			if (C == null)
				throw new EElCMSError(9248, "Unsupported algorithm: " + SigAlg);
			if (C instanceof TElRSAPublicKeyCrypto)
				((TElRSAPublicKeyCrypto)C).setUseAlgorithmPrefix(true);
			C.setInputIsHash(false);
			return C;
		}
		finally
		{
			F.Free();
		}
	}

	protected void finishSigning(TElX509Certificate Cert, byte[] Signature)
	{
		FPKCS7Signer.setEncryptedDigest(Signature);
		FState = TSBCMSSignatureState.cssSigned;
		FSigningCert = Cert;
		if (FParent != null)
			FParent.syncUnsigned();
	}

	/** Signs with Cert's private key; Chain adds certificates to the message. */
	public void sign(TElX509Certificate Cert, TElCustomCertStorage Chain)
	{
		if (!Cert.getPrivateKeyExists())
			throw new EElCMSError(9249, "Private key not found");
		byte[] ToSign = prepareSigner(Cert, Chain);
		TElPublicKeyCrypto C = createCrypto(signatureAlgorithm(Cert));
		try
		{
			C.setKeyMaterial(Cert.getKeyMaterial());
			int Len = C.signDetached(ToSign, 0, ToSign.length, null, 0, 0);
			byte[] Sig = new byte[Len];
			Len = C.signDetached(ToSign, 0, ToSign.length, Sig, 0, Len);
			finishSigning(Cert, SBUtils.cloneArray(Sig, 0, Len));
		}
		finally
		{
			C.Free();
		}
	}

	/**
	 * Signs through a callback that holds the key: it gets the signed-attributes DER, or its
	 * digest when ExternalHash is false, and returns the signature value.
	 */
	public void signRemote(TElX509Certificate Cert, TSBCMSRemoteSignCallback Callback, boolean ExternalHash, TObject Sender, TElCustomCertStorage Chain)
	{
		byte[] ToSign = prepareSigner(Cert, Chain);
		byte[][] Sig = new byte[1][];
		if (!Callback.invoke(Sender, Cert, ExternalHash ? ToSign : hash(FDigestAlgorithm, ToSign), Sig) || Sig[0] == null || Sig[0].length == 0)
			throw new EElCMSError(9266, "Remote signing failed");
		finishSigning(Cert, Sig[0]);
	}

	/**
	 * First half of a remote (DC) signature: builds the signed attributes and a PKCS#1 sign
	 * request over their digest; completeAsyncSign puts the returned signature in.
	 */
	public void initiateAsyncSign(TElX509Certificate Cert, TElCustomCertStorage Chain, TElDCParameters Pars, TSBDCAsyncSignMethod Method, byte[] PreallocatedSignature, TElDCAsyncState[] State)
	{
		if (Method != TSBDCAsyncSignMethod.asmPKCS1)
			throw new EElCMSError(9291, "Unsupported signing mode");
		byte[] ToSign = prepareSigner(Cert, Chain);
		FPKCS7Signer.setEncryptedDigest(PreallocatedSignature == null ? new byte[0] : PreallocatedSignature);
		State[0] = SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest("MainOperation", hash(FDigestAlgorithm, ToSign), FDigestAlgorithm, true,
			new byte[0], Pars, new TSBString());
		FSigningCert = Cert;
		FState = TSBCMSSignatureState.cssAsyncPending;
	}

	/** Second half: takes the signature from the DC server's answer. */
	public void completeAsyncSign(TElDCAsyncState State)
	{
		for (int i = 0; i < State.getMessages().getCount(); i++)
		{
			Object M = State.getMessages().getMessage(i);
			if (M instanceof TElDCErrorMessage)
				throw new EElCMSError(9266, "Remote signing failed: " + ((TElDCErrorMessage)M).getErrorMessage());
			if (M instanceof TElDCOperationResponseMessage && ((TElDCOperationResponseMessage)M).getOperation().fpcOrdinal() == 1)
			{
				finishSigning(FSigningCert != null ? FSigningCert : findSigningCertificate(), ((TElDCOperationResponseMessage)M).getOperationResult());
				return;
			}
		}
		throw new EElCMSError(9266, "Remote signing failed");
	}

	/** The caller's data carried in an asynchronous state. */
	public static byte[] extractAdditionalDataFromAsyncState(Class Self, TElDCAsyncState State)
	{
		return State == null ? new byte[0] : State.getUserData();
	}

	/** Adds a countersignature over this signature's value; sign it to complete it. */
	public int addCountersignature()
	{
		TElCMSSignature C = new TElCMSSignature(this, null);
		C.FDigestAlgorithm = FDigestAlgorithm;
		return FCountersignatures.add_2(C);
	}

	/* ---------- verification ---------- */

	/** The signer's certificate: from the message, the cert storage or the certificate values. */
	public TElX509Certificate findSigningCertificate()
	{
		TElCustomCertStorage[] Stores = new TElCustomCertStorage[3];
		TElSignedCMSMessage M = getSignedCMSMessage();
		if (M != null)
		{
			Stores[0] = M.getCertificates();
			Stores[1] = M.getCertStorage();
		}
		Stores[2] = FCertificateValues;
		for (TElCustomCertStorage St : Stores)
			if (St != null)
				for (int i = 0; i < St.getCount(); i++)
				{
					TElX509Certificate C = St.getCertificate(i);
					// the signer is named by issuer and serial number or by subject key identifier
					if (SBMessages.certCorrespondsToIssuer(C, FPKCS7Signer.getIssuer()))
						return C;
				}
		return FSigningCert;
	}

	/** Checks the message digest and the signature over the signed attributes. */
	public TSBCMSSignatureValidity validate()
	{
		TElX509Certificate Cert = findSigningCertificate();
		if (Cert == null)
			return TSBCMSSignatureValidity.csvSignerNotFound;
		try
		{
			int Alg = SBConstants.getHashAlgorithmByOID(FPKCS7Signer.getDigestAlgorithm());
			byte[] Signed;
			if (FPKCS7Signer.getAuthenticatedAttributes().getCount() > 0)
			{
				if (!SBUtils.compareContent(contentDigest(Alg), FMessageDigest))
					return TSBCMSSignatureValidity.csvSignatureCorrupted;
				Signed = FPKCS7Signer.getAuthenticatedAttributesPlain();
			}
			else if (FParent != null)
				Signed = FParent.FPKCS7Signer.getEncryptedDigest();
			else
			{
				Signed = new byte[(int)FOwner.getContent().getSize()];
				FOwner.getContent().read(Signed, 0, Signed.length, 0);
			}
			int SigAlg = SBConstants.getSigAlgorithmByOID(FPKCS7Signer.getDigestEncryptionAlgorithm());
			if (SBConstants.getHashAlgorithmBySigAlgorithm(SigAlg) == 32767)
				SigAlg = SBConstants.getSigAlgorithmByHashAlgorithm(Cert.getPublicKeyAlgorithm(), Alg);
			TElPublicKeyCrypto C = createCrypto(SigAlg);
			try
			{
				C.setKeyMaterial(Cert.getKeyMaterial());
				byte[] Sig = FPKCS7Signer.getEncryptedDigest();
				return C.verifyDetached(Signed, 0, Signed.length, Sig, 0, Sig.length) == TSBPublicKeyVerificationResult.pkvrSuccess
					? TSBCMSSignatureValidity.csvValid : TSBCMSSignatureValidity.csvSignatureCorrupted;
			}
			finally
			{
				C.Free();
			}
		}
		catch (RuntimeException e)
		{
			return TSBCMSSignatureValidity.csvFailure;
		}
	}

	/* ---------- timestamps ---------- */

	/** The data a timestamp of this type covers (its imprint is the hash of it). */
	protected byte[] timestampedData(TSBCMSTimestampType Type, TElCMSTimestamp Existing)
	{
		switch (Type)
		{
			case cvtSignature:
				return FPKCS7Signer.getEncryptedDigest();
			case cvtESC:
			case cvtCertsAndCRLs:
			{
				byte[] Refs = concat(FCertificateRefs.getIncluded() ? attributeDER(TByteArrayConst.assign(SBConstants.SB_OID_CERTIFICATE_REFS), FCertificateRefs.getValue()) : null,
					FRevocationRefs.getIncluded() ? attributeDER(FRevocationRefs.getObjectID(), FRevocationRefs.getValue()) : null);
				if (Type == TSBCMSTimestampType.cvtCertsAndCRLs)
					return Refs;
				byte[] TS = new byte[0];
				for (int i = 0; i < FTimestamps.getCount(); i++)
					TS = concat(TS, attributeDER(TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN), ((TElCMSTimestamp)FTimestamps.getItem(i)).getCMS()));
				return concat(FPKCS7Signer.getEncryptedDigest(), TS, Refs);
			}
			case cvtContent:
			{
				byte[] D = new byte[(int)FOwner.getContent().getSize()];
				FOwner.getContent().read(D, 0, D.length, 0);
				return D;
			}
			case cvtArchive3:
			{
				TElATSHashIndexProcessor Idx = new TElATSHashIndexProcessor();
				try
				{
					TElPKCS7Attributes U = Existing.getSignatureCount() > 0 ? Existing.getSignature(0).getCustomUnsignedAttributes() : null;
					int i = U == null ? -1 : U.findAttribute(TByteArrayConst.assign(SBConstants.SB_OID_ATSHASHINDEX));
					if (i < 0)
						throw new EElCMSError(9241, "Invalid ATSHashIndex attribute");
					byte[] V = U.getValue(i).getItem(0);
					Idx.load(V, 0, V.length);
					return archive3Data(Idx);
				}
				finally
				{
					Idx.Free();
				}
			}
			default:
				return archiveData(Existing);
		}
	}

	/** Indexes what an archive-time-stamp-v3 covers: certificates, CRLs, OCSP responses, unsigned attributes. */
	protected void buildHashIndex(TElATSHashIndexProcessor Idx)
	{
		syncUnsigned();
		TElSignedCMSMessage M = getSignedCMSMessage();
		if (M != null && M.getCertificates() != null)
			for (int i = 0; i < M.getCertificates().getCount(); i++)
				Idx.addCertificate(SBUtils.cloneArray(M.getCertificates().getCertificate(i).getCertificateBinary(), 0, M.getCertificates().getCertificate(i).getCertificateSize()));
		if (M != null && M.getCRLs() != null)
			for (int i = 0; i < M.getCRLs().getCount(); i++)
				Idx.addCRL(TElATSHashIndexProcessor.crlDER(M.getCRLs().getCRL(i)));
		if (M != null && M.getOCSPResponses() != null)
			for (int i = 0; i < M.getOCSPResponses().getCount(); i++)
				Idx.addCRL(TElATSHashIndexProcessor.ocspDER(M.getOCSPResponses().getResponse(i)));
		TElPKCS7Attributes U = FPKCS7Signer.getUnauthenticatedAttributes();
		for (int i = 0; i < U.getCount(); i++)
		{
			byte[][] Vs = new byte[U.getValue(i).getCount()][];
			for (int j = 0; j < Vs.length; j++)
				Vs[j] = U.getValue(i).getItem(j);
			Idx.addAttribute(attributeDER(U.getAttribute(i), Vs));
		}
	}

	/**
	 * archive-time-stamp-v3 input: eContentType, the content's hash, the SignerInfo fields
	 * before unsignedAttrs, and the ATSHashIndex.
	 */
	protected byte[] archive3Data(TElATSHashIndexProcessor Idx)
	{
		TElSignedCMSMessage M = getSignedCMSMessage();
		byte[] Type = obnorix.Base.SBASN1.writeOID(M != null ? M.getContentType() : FContentType);
		byte[] ContentHash = hash(Idx.getHashAlgorithm(), timestampedData(TSBCMSTimestampType.cvtContent, null));
		TElPKCS7Signer Copy = new TElPKCS7Signer();
		try
		{
			Copy.assign(FPKCS7Signer);
			Copy.getUnauthenticatedAttributes().clear();
			TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				SBPKCS7.saveSignerInfo(Tag, Copy);
				byte[] Fields = new byte[0];
				for (int i = 0; i < Tag.getCount(); i++)
					Fields = concat(Fields, TElCMSSignerIdentifier.der(Tag.getField(i)));
				return concat(Type, ContentHash, Fields, Idx.save());
			}
			finally
			{
				Tag.Free();
			}
		}
		finally
		{
			Copy.Free();
		}
	}

	/**
	 * Archive timestamps cover the content, the message's certificates and CRLs and this
	 * SignerInfo with the unsigned attributes that precede the timestamp.
	 */
	protected byte[] archiveData(TElCMSTimestamp Existing)
	{
		syncUnsigned();
		TElPKCS7Signer Copy = new TElPKCS7Signer();
		try
		{
			Copy.assign(FPKCS7Signer);
			TElPKCS7Attributes U = Copy.getUnauthenticatedAttributes();
			if (Existing != null)
			{
				byte[] Mine = Existing.getCMS();
				for (int i = U.getCount() - 1; i >= 0; i--)
				{
					boolean Found = U.getValue(i).indexOf(Mine) >= 0;
					U.remove(i);
					if (Found)
						break;
				}
			}
			byte[] Content = timestampedData(TSBCMSTimestampType.cvtContent, null);
			byte[] Certs = new byte[0];
			TElSignedCMSMessage M = getSignedCMSMessage();
			if (M != null && M.getCertificates() != null)
				for (int i = 0; i < M.getCertificates().getCount(); i++)
					Certs = concat(Certs, SBUtils.cloneArray(M.getCertificates().getCertificate(i).getCertificateBinary(), 0, M.getCertificates().getCertificate(i).getCertificateSize()));
			return concat(Content, Certs, signerDER(Copy));
		}
		finally
		{
			Copy.Free();
		}
	}

	protected TElCMSTimestamp requestTimestamp(TElCustomTSPClient Client, TSBCMSTimestampType Type)
	{
		if (FState != TSBCMSSignatureState.cssSigned)
			throw new EElCMSError(9285, "Inconsistent timestamp state");
		syncUnsigned();
		TElTSPReply Reply = new TElTSPReply();
		TElATSHashIndexProcessor Idx = Type == TSBCMSTimestampType.cvtArchive3 ? new TElATSHashIndexProcessor() : null;
		try
		{
			byte[] Data;
			if (Idx != null)
			{
				Idx.setHashAlgorithm(Client.getHashAlgorithm());
				buildHashIndex(Idx);
				Data = archive3Data(Idx);
			}
			else
				Data = timestampedData(Type, null);
			int Res = Client.timestamp(hash(Client.getHashAlgorithm(), Data), Reply);
			if (Res != 0 || Reply.ReplyCMS == null || Reply.ReplyCMS.length == 0)
				throw new EElCMSError(9265, Res, "Failed to timestamp signature (error %d)", Res);
			TElCMSTimestamp T = new TElCMSTimestamp(this, Type, Reply.ReplyCMS);
			if (Idx != null && T.getSignatureCount() > 0)
			{
				// the index travels in the token's own unsigned attributes
				addAttr(T.getSignature(0).getCustomUnsignedAttributes(), TByteArrayConst.assign(SBConstants.SB_OID_ATSHASHINDEX), Idx.save());
				T.updateCMS();
			}
			return T;
		}
		finally
		{
			if (Idx != null)
				Idx.Free();
		}
	}

	public int addTimestamp(TElCustomTSPClient Client)
	{
		int Result = FTimestamps.add_2(requestTimestamp(Client, TSBCMSTimestampType.cvtSignature));
		syncUnsigned();
		return Result;
	}

	public int addValidationTimestamp(TElCustomTSPClient Client, TSBCMSTimestampType Type)
	{
		if (Type.fpcOrdinal() < 1 || Type.fpcOrdinal() > 5)
			throw new EElCMSError(9228, "Invalid timestamp type");
		int Result = FValidationTimestamps.add_2(requestTimestamp(Client, Type));
		syncUnsigned();
		return Result;
	}

	/* ---------- properties ---------- */

	public TElSignedCMSMessage getSignedCMSMessage()
	{
		return FOwner instanceof TElSignedCMSMessage ? (TElSignedCMSMessage)FOwner : null;
	}

	/** The signer identifier (issuer and serial number, or subject key identifier). */
	public TElPKCS7Issuer getSigner()
	{
		return FPKCS7Signer.getIssuer();
	}

	public TSBCMSSignatureState getState()
	{
		return FState;
	}

	public int getSigningOptions()
	{
		return FSigningOptions;
	}

	public void setSigningOptions(int Value)
	{
		FSigningOptions = Value;
	}

	public int getDigestAlgorithm()
	{
		return FDigestAlgorithm;
	}

	public void setDigestAlgorithm(int Value)
	{
		FDigestAlgorithm = Value;
	}

	public void setFingerprintAlgorithm(int Value)
	{
		FFingerprintAlgorithm = Value;
	}

	public byte[] getContentType()
	{
		return FContentType;
	}

	public void setContentType(byte[] Value)
	{
		FContentType = SBUtils.cloneArray(Value);
	}

	public Date getSigningTime()
	{
		return FSigningTime;
	}

	public void setSigningTime(Date Value)
	{
		FSigningTime = Value;
	}

	public byte[] getMessageDigest()
	{
		return FMessageDigest;
	}

	public TElCMSSigningCertificate getSigningCertificate()
	{
		return FSigningCertificate;
	}

	public TElCMSSignaturePolicy getSignaturePolicy()
	{
		return FSignaturePolicy;
	}

	public TElCMSSignaturePolicyStore getSignaturePolicyStore()
	{
		return FSignaturePolicyStore;
	}

	public TElCMSCertificateRefs getCertificateRefs()
	{
		return FCertificateRefs;
	}

	public TElCMSRevocationRefs getRevocationRefs()
	{
		return FRevocationRefs;
	}

	public TElCMSRevocationValues getRevocationValues()
	{
		return FRevocationValues;
	}

	public TElMemoryCertStorage getCertificateValues()
	{
		return FCertificateValues;
	}

	public TElPKCS7Attributes getCustomSignedAttributes()
	{
		return FCustomSignedAttributes;
	}

	public TElPKCS7Attributes getCustomUnsignedAttributes()
	{
		return FCustomUnsignedAttributes;
	}

	public int getCountersignatureCount()
	{
		return FCountersignatures.getCount();
	}

	public TElCMSSignature getCountersignature(int Index)
	{
		return (TElCMSSignature)FCountersignatures.getItem(Index);
	}

	public int getTimestampCount()
	{
		return FTimestamps.getCount();
	}

	public TElCMSTimestamp getTimestamp(int Index)
	{
		return (TElCMSTimestamp)FTimestamps.getItem(Index);
	}

	public int getValidationTimestampCount()
	{
		return FValidationTimestamps.getCount();
	}

	public TElCMSTimestamp getValidationTimestamp(int Index)
	{
		return (TElCMSTimestamp)FValidationTimestamps.getItem(Index);
	}

	public int getContentTimestampCount()
	{
		return FContentTimestamps.getCount();
	}

	public TElCMSTimestamp getContentTimestamp(int Index)
	{
		return (TElCMSTimestamp)FContentTimestamps.getItem(Index);
	}
}
