/*
 * Holds the single string value of a certificate extension and parses it from an encoded ASN.1
 * buffer. setValue decodes the buffer and stores the text in FContent only when the buffer holds
 * one primitive PrintableString, IA5String or VisibleString. getOID picks the identifier by
 * testing which subclass the instance is, so one class serves several extension kinds. clear
 * resets the text to empty.
 */
package obnorix.Base;

/**
 * The class that represents a Netscape extension.
 */
public class TElNetscapeString extends TElCustomExtension {
	protected String FContent;

	protected void clear() {
		super.clear();
		FContent = "";
	}

	public void setValue(byte[] value) {
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try {
			if (!Tag.loadFromBuffer(value)) {
				// A buffer that fails to parse goes to raiseInvalidExtensionError, and FContent is
				// not changed.
				raiseInvalidExtensionError();
				return;
			}

			// Anything other than exactly one top-level primitive tag is ignored without an error,
			// and FContent keeps its earlier value rather than being cleared.
			if (Tag.getCount() != 1 || Tag.getField(0).getIsConstrained())
				return;

			// PrintableString, IA5String and VisibleString tags
			switch (Tag.getField(0).getTagId() & 0xFF) {
				case 19:
				case 22:
				case 26:
					// The cast to TElASN1SimpleTag relies on the primitive check above. The tag
					// number, masked to 0..255, is passed along with the content bytes.
					FContent = SBASN1Tree.asn1ReadString(((TElASN1SimpleTag)(Tag.getField(0))).getContent(),
						Tag.getField(0).getTagId() & 0xFF);
					break;
				// Other string types, such as UTF8String, leave FContent unchanged.
				default:
					break;
			}
		} finally {
			// Runs even when setValue raises, so the parsed tag is always released.
			Object[] TagRef = new Object[] { Tag };
			SBUtils.freeAndNil(TagRef);
		}
	}

	public byte[] getOID() {
		byte[] Result = new byte[0];

		// The first matching instanceof test decides the OID.
		if (this instanceof TElNetscapeBaseURL) {
			Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_BASE_URL);
		} else if (this instanceof TElNetscapeRevokeURL) {
			Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_REVOKE_URL);
		} else if (this instanceof TElNetscapeCARevokeURL) {
			Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_REVOKE_URL);
		} else if (this instanceof TElNetscapeRenewalURL) {
			Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_RENEWAL_URL);
		} else if (this instanceof TElNetscapeCAPolicy) {
			Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_POLICY);
		} else if (this instanceof TElNetscapeServerName) {
			Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_SERVER_NAME);
		} else if (this instanceof TElNetscapeComment) {
			Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_COMMENT);
		} else if (this instanceof TElCommonName) {
			Result = TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME);
		} else {
			// This class itself, or any subclass not listed, reports an empty OID.
			Result = SBUtils.emptyArray();
		}

		return Result;
	}

	/**
	 * Contains the string value of the extension.
	 */
	public String getContent() {
		String  Result = "";
		Result = FContent;
		return Result;
	}
	public void setContent(String value) {
		FContent = value;
	}

	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
}
