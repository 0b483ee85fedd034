package obnorix.Base;

/** PKCS#7 / CMS content types and the ContentInfo, IssuerAndSerialNumber and SignerInfo structures. */
public final class SBPKCS7
{
	public static final TByteArrayConst SB_OID_PKCS7_DATA = SBConstants.SB_OID_PKCS7_DATA;
	public static final TByteArrayConst SB_OID_PKCS7_SIGNED_DATA = oid("1.2.840.113549.1.7.2");
	public static final TByteArrayConst SB_OID_PKCS7_ENVELOPED_DATA = oid("1.2.840.113549.1.7.3");
	public static final TByteArrayConst SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA = oid("1.2.840.113549.1.7.4");
	public static final TByteArrayConst SB_OID_PKCS7_DIGESTED_DATA = oid("1.2.840.113549.1.7.5");
	public static final TByteArrayConst SB_OID_PKCS7_ENCRYPTED_DATA = oid("1.2.840.113549.1.7.6");
	public static final TByteArrayConst SB_OID_PKCS7_AUTHENTICATED_DATA = oid("1.2.840.113549.1.9.16.1.2");
	public static final TByteArrayConst SB_OID_PKCS7_COMPRESSED_DATA = oid("1.2.840.113549.1.9.16.1.9");
	public static final TByteArrayConst SB_OID_PKCS7_AUTH_ENVELOPED_DATA = oid("1.2.840.113549.1.9.16.1.23");
	public static final TByteArrayConst SB_OID_PKCS7_TIMESTAMPED_DATA = oid("1.2.840.113549.1.9.16.1.31");
	public static final TByteArrayConst SB_OID_PKCS7_COMPRESSION_ZLIB = oid("1.2.840.113549.1.9.16.3.8");

	static final int SB_PKCS7_ERROR_INVALID_ISSUER = 7693;
	static final int SB_PKCS7_ERROR_INVALID_SIGNER_INFO = 7698;
	static final int SB_PKCS7_ERROR_INVALID_SIGNER_INFO_VERSION = 7699;

	private static TByteArrayConst oid(String Dotted)
	{
		return TByteArrayConst.assign(SBStrUtils.strToOID(Dotted));
	}

	/**
	 * The parts of ContentInfo's [0] content. An OCTET STRING gives its value, piece by piece when
	 * it is constructed; any other type (PKCS#7 v1.5 allows ANY) gives its contents octets.
	 */
	private static void addContentParts(TElASN1CustomTag Content, java.util.List<TElASN1DataSource> Parts)
	{
		if (!Content.getIsConstrained())
		{
			Parts.add(((TElASN1SimpleTag) Content).getDataSource());
			return;
		}
		TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag) Content;
		boolean octets = (Content.getTagId() & 0x1f) == SBASN1Tree.SB_ASN1_OCTETSTRING;
		for (int i = 0; i < ct.getCount(); i++)
		{
			if (octets)
				addContentParts(ct.getField(i), Parts);
			else
			{
				TElASN1DataSource ds = new TElASN1DataSource();
				ds.init(SBPKCS7Utils.encode(ct.getField(i)));
				Parts.add(ds);
			}
		}
	}

	/** Reads the content type, and the content's parts when there is a [0] holding exactly one element. */
	private static boolean readContentInfo(TElASN1ConstrainedTag ContentInfo, byte[][] ContentType, java.util.List<TElASN1DataSource> Parts)
	{
		if (!ContentInfo.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || ContentInfo.getCount() < 1 || ContentInfo.getCount() > 2
			|| !ContentInfo.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
			return false;
		ContentType[0] = ((TElASN1SimpleTag) ContentInfo.getField(0)).getContent();
		if (ContentInfo.getCount() == 1)
			return true;
		TElASN1CustomTag c = ContentInfo.getField(1);
		if (!c.checkType(SBASN1Tree.SB_ASN1_A0, true) || ((TElASN1ConstrainedTag) c).getCount() != 1)
			return false;
		addContentParts(((TElASN1ConstrainedTag) c).getField(0), Parts);
		return true;
	}

	/** EncapsulatedContentInfo of SignedData; a constructed OCTET STRING also keeps its raw encoding. */
	public static boolean processContentInfo(TElASN1ConstrainedTag ContentInfo, TElPKCS7SignedData Data, boolean ReadOnly, byte[][] ContentType)
	{
		java.util.List<TElASN1DataSource> parts = new java.util.ArrayList<TElASN1DataSource>();
		if (!readContentInfo(ContentInfo, ContentType, parts))
			return false;
		for (TElASN1DataSource ds : parts)
			Data.addContentPart(ds);
		Data.FIsMultipart = false;
		Data.FRawMultipartContent = SBUtils.emptyArray();
		if (ContentInfo.getCount() == 2)
		{
			TElASN1CustomTag c = ((TElASN1ConstrainedTag) ContentInfo.getField(1)).getField(0);
			if (c.getIsConstrained() && (c.getTagId() & 0x1f) == SBASN1Tree.SB_ASN1_OCTETSTRING)
			{
				// what lies between the prefix and the postfix that processSignedData keeps aside
				Data.FIsMultipart = true;
				if (c.getUndefSize())
					Data.FRawMultipartContent = SBPKCS7Utils.encode(c);
				else
				{
					TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag) c;
					byte[] raw = SBUtils.emptyArray();
					for (int i = 0; i < ct.getCount(); i++)
						raw = SBUtils.sbConcatArrays(raw, SBPKCS7Utils.encode(ct.getField(i)));
					Data.FRawMultipartContent = raw;
				}
			}
		}
		return true;
	}

	public static boolean processContentInfo(TElASN1ConstrainedTag ContentInfo, TElPKCS7AuthenticatedData Data, boolean ReadOnly, byte[][] ContentType)
	{
		java.util.List<TElASN1DataSource> parts = new java.util.ArrayList<TElASN1DataSource>();
		if (!readContentInfo(ContentInfo, ContentType, parts))
			return false;
		for (TElASN1DataSource ds : parts)
			Data.addContentPart(ds);
		return true;
	}

	/** The content as one buffer; a Size too small gets the needed size and false back. */
	public static boolean processContentInfo(TElASN1ConstrainedTag ContentInfo, byte[][] Buffer, int[] Size, byte[][] ContentType)
	{
		java.util.List<TElASN1DataSource> parts = new java.util.ArrayList<TElASN1DataSource>();
		if (!readContentInfo(ContentInfo, ContentType, parts))
			return false;
		byte[] content = SBUtils.emptyArray();
		for (TElASN1DataSource ds : parts)
			content = SBUtils.sbConcatArrays(content, ds.toBuffer());
		return SBX509.putBuffer(content, Buffer, Size);
	}

	public static int processIssuerAndSerialNumber(TElASN1CustomTag Tag, TElPKCS7Issuer Issuer)
	{
		if (!Tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || ((TElASN1ConstrainedTag) Tag).getCount() != 2)
			return SB_PKCS7_ERROR_INVALID_ISSUER;
		TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag) Tag;
		if (!ct.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || !ct.getField(1).checkType(SBASN1Tree.SB_ASN1_INTEGER, false)
			|| !Issuer.getIssuer().loadFromTag((TElASN1ConstrainedTag) ct.getField(0), false))
			return SB_PKCS7_ERROR_INVALID_ISSUER;
		Issuer.setSerialNumber(((TElASN1SimpleTag) ct.getField(1)).getContent());
		Issuer.setIssuerType(TSBPKCS7IssuerType.itIssuerAndSerialNumber);
		return 0;
	}

	public static void saveIssuerAndSerialNumber(TElASN1ConstrainedTag Tag, TElPKCS7Issuer Issuer)
	{
		Tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		Issuer.getIssuer().saveToTag((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)));
		TElASN1SimpleTag t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
		t.setContent(Issuer.getSerialNumber());
	}

	/**
	 * SignerInfo: version, sid (IssuerAndSerialNumber, or [0] subjectKeyIdentifier), digest
	 * algorithm, [0] signed attributes, signature algorithm, signature, [1] unsigned attributes.
	 */
	public static int processSignerInfo(TElASN1CustomTag Tag, TElPKCS7Signer Signer)
	{
		if (!Tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || ((TElASN1ConstrainedTag) Tag).getCount() < 5)
			return SB_PKCS7_ERROR_INVALID_SIGNER_INFO;
		TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag) Tag;
		if (!ct.getField(0).checkType(SBASN1Tree.SB_ASN1_INTEGER, false))
			return SB_PKCS7_ERROR_INVALID_SIGNER_INFO;
		Signer.FVersion = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) ct.getField(0));
		if (Signer.FVersion > 3)
			return SB_PKCS7_ERROR_INVALID_SIGNER_INFO_VERSION;
		TElASN1CustomTag sid = ct.getField(1);
		if (sid.checkType(SBASN1Tree.SB_ASN1_A0_PRIMITIVE, false))
		{
			Signer.FIssuer.reset();
			Signer.FIssuer.setIssuerType(TSBPKCS7IssuerType.itSubjectKeyIdentifier);
			Signer.FIssuer.setSubjectKeyIdentifier(((TElASN1SimpleTag) sid).getContent());
		}
		else if (processIssuerAndSerialNumber(sid, Signer.FIssuer) != 0)
			return SB_PKCS7_ERROR_INVALID_SIGNER_INFO;
		byte[][] alg = new byte[1][];
		byte[][] params = new byte[1][];
		if (SBPKCS7Utils.processAlgorithmIdentifier(ct.getField(2), alg, params, false) != 0)
			return SB_PKCS7_ERROR_INVALID_SIGNER_INFO;
		Signer.FDigestAlgorithm = alg[0];
		Signer.FDigestAlgorithmParams = params[0];
		int i = 3;
		Signer.FAuthenticatedAttributesPlain = SBUtils.emptyArray();
		if (ct.getField(i).checkType(SBASN1Tree.SB_ASN1_A0, true))
		{
			if (SBPKCS7Utils.processAttributes(ct.getField(i), Signer.FAuthenticatedAttributes) != 0)
				return SB_PKCS7_ERROR_INVALID_SIGNER_INFO;
			// the signature covers the attributes as received, with a SET tag in place of [0]
			byte[] plain = SBPKCS7Utils.encode(ct.getField(i));
			plain[0] = SBASN1Tree.SB_ASN1_SET;
			Signer.FAuthenticatedAttributesPlain = plain;
			i++;
		}
		else
			Signer.FAuthenticatedAttributes.clear();
		if (ct.getCount() < i + 2 || SBPKCS7Utils.processAlgorithmIdentifier(ct.getField(i), alg, params, false) != 0
			|| !ct.getField(i + 1).checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
			return SB_PKCS7_ERROR_INVALID_SIGNER_INFO;
		Signer.FDigestEncryptionAlgorithm = alg[0];
		Signer.FDigestEncryptionAlgorithmParams = params[0];
		Signer.FEncryptedDigest = ((TElASN1SimpleTag) ct.getField(i + 1)).getContent();
		i += 2;
		Signer.FUnauthenticatedAttributes.clear();
		if (ct.getCount() > i)
		{
			if (!ct.getField(i).checkType(SBASN1Tree.SB_ASN1_A1, true)
				|| SBPKCS7Utils.processAttributes(ct.getField(i), Signer.FUnauthenticatedAttributes) != 0)
				return SB_PKCS7_ERROR_INVALID_SIGNER_INFO;
		}
		Signer.FEncodedValue = SBPKCS7Utils.encode(Tag);
		return 0;
	}

	public static void saveSignerInfo(TElASN1ConstrainedTag Tag, TElPKCS7Signer Signer)
	{
		Tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		TElASN1SimpleTag t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
		t.setContent(SBUtils.getByteArrayFromByte((byte) Signer.FVersion));
		if (Signer.FIssuer.getIssuerType() == TSBPKCS7IssuerType.itSubjectKeyIdentifier)
		{
			t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			t.setTagId(SBASN1Tree.SB_ASN1_A0_PRIMITIVE);
			t.setContent(Signer.FIssuer.getSubjectKeyIdentifier());
		}
		else
			saveIssuerAndSerialNumber((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)), Signer.FIssuer);
		SBPKCS7Utils.saveAlgorithmIdentifier((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)), Signer.FDigestAlgorithm, Signer.FDigestAlgorithmParams, (byte) 0, true);
		if (Signer.FAuthenticatedAttributes.getCount() > 0)
		{
			// the very bytes the signature was computed over, retagged [0]
			byte[] plain = Signer.getAuthenticatedAttributesPlain();
			plain[0] = SBASN1Tree.SB_ASN1_A0;
			t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			t.setWriteHeader(false);
			t.setContent(plain);
		}
		SBPKCS7Utils.saveAlgorithmIdentifier((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)), Signer.FDigestEncryptionAlgorithm,
			Signer.FDigestEncryptionAlgorithmParams, (byte) 0, Signer.FWriteNullInDigestEncryptionAlgID);
		t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setTagId(SBASN1Tree.SB_ASN1_OCTETSTRING);
		t.setContent(Signer.FEncryptedDigest);
		if (Signer.FUnauthenticatedAttributes.getCount() > 0)
			SBPKCS7Utils.saveAttributes((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)), Signer.FUnauthenticatedAttributes, SBASN1Tree.SB_ASN1_A1);
	}
}
