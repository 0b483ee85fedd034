package obnorix.Base;

/**
 * AlgorithmIdentifier and Attributes, the two structures PKCS#7 shares with PKCS#8, the key
 * containers and the certificate extensions.
 */
public final class SBPKCS7Utils
{
	static final int SB_PKCS7_ERROR_INVALID_ALGORITHM_IDENTIFIER = 7701;
	static final int SB_PKCS7_ERROR_INVALID_ATTRIBUTES = 7714;

	/** The DER of a tag (header included). */
	static byte[] encode(TElASN1CustomTag Tag)
	{
		byte[][] buf = { new byte[0] };
		int[] size = { 0 };
		Tag.saveToBuffer(buf, size);
		buf[0] = new byte[size[0]];
		Tag.saveToBuffer(buf, size);
		return size[0] == buf[0].length ? buf[0] : SBUtils.cloneArray(buf[0], 0, size[0]);
	}

	/**
	 * Reads the OID and the parameters as their complete DER (an absent field gives an empty
	 * array, an explicit NULL gives 05 00). ImplicitTag accepts any constructed tag in place of
	 * the SEQUENCE, as [1] digestAlgorithm of AuthenticatedData is.
	 */
	public static int processAlgorithmIdentifier(TElASN1CustomTag Tag, byte[][] Algorithm, byte[][] Params, boolean ImplicitTag)
	{
		if (Tag == null || !Tag.getIsConstrained() || (!ImplicitTag && (Tag.getTagId() & 0xff) != 0x30))
			return SB_PKCS7_ERROR_INVALID_ALGORITHM_IDENTIFIER;
		TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag) Tag;
		if (ct.getCount() < 1 || !ct.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
			return SB_PKCS7_ERROR_INVALID_ALGORITHM_IDENTIFIER;
		Algorithm[0] = ((TElASN1SimpleTag) ct.getField(0)).getContent();
		Params[0] = ct.getCount() > 1 ? encode(ct.getField(1)) : SBUtils.emptyArray();
		return 0;
	}

	/** Params is complete DER; when it is empty a NULL is written if WriteNullIfParamsEmpty. */
	public static void saveAlgorithmIdentifier(TElASN1ConstrainedTag Tag, byte[] Algorithm, byte[] Params, byte ImplicitTag, boolean WriteNullIfParamsEmpty)
	{
		Tag.setTagId(ImplicitTag != 0 ? ImplicitTag : SBASN1Tree.SB_ASN1_SEQUENCE);
		TElASN1SimpleTag t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setTagId(SBASN1Tree.SB_ASN1_OBJECT);
		t.setContent(Algorithm);
		if (Params != null && Params.length > 0)
		{
			t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			t.setWriteHeader(false);
			t.setContent(Params);
		}
		else if (WriteNullIfParamsEmpty)
			((TElASN1SimpleTag) Tag.getField(Tag.addField(false))).setTagId(SBASN1Tree.SB_ASN1_NULL);
	}

	/**
	 * Reads SET/SEQUENCE OF Attribute into Attributes: each type, each value as complete DER, and
	 * the attribute's own DER, which later saves write back unchanged (signatures cover it).
	 */
	public static int processAttributes(TElASN1CustomTag Tag, TElPKCS7Attributes Attributes)
	{
		if (Tag == null || !Tag.getIsConstrained())
			return SB_PKCS7_ERROR_INVALID_ATTRIBUTES;
		TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag) Tag;
		Attributes.clear();
		for (int i = 0; i < ct.getCount(); i++)
		{
			TElASN1CustomTag a = ct.getField(i);
			if (!a.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || ((TElASN1ConstrainedTag) a).getCount() != 2
				|| !((TElASN1ConstrainedTag) a).getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false)
				|| !((TElASN1ConstrainedTag) a).getField(1).checkType(SBASN1Tree.SB_ASN1_SET, true))
				return SB_PKCS7_ERROR_INVALID_ATTRIBUTES;
			TElASN1ConstrainedTag values = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) a).getField(1);
			int n = Attributes.getCount();
			Attributes.setCount(n + 1);
			Attributes.setAttribute(n, ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) a).getField(0)).getContent());
			Attributes.setRawAttributeSequence(n, encode(a));
			for (int j = 0; j < values.getCount(); j++)
				Attributes.getValue(n).add(encode(values.getField(j)));
		}
		return 0;
	}

	/** Writes the attributes under TagId, each from its kept DER when it has one. */
	public static void saveAttributes(TElASN1ConstrainedTag Tag, TElPKCS7Attributes Attributes, byte TagId)
	{
		Tag.setTagId(TagId);
		Attributes.recalculateRawAttributeSequences();
		for (int i = 0; i < Attributes.getCount(); i++)
		{
			TElASN1SimpleTag t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			t.setWriteHeader(false);
			t.setContent(Attributes.getRawAttributeSequence(i));
		}
	}
}
