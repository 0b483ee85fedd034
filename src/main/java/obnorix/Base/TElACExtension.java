/*
 * Represents one extension of an attribute certificate. It can route its OID, value and encoding
 * through a wrapped extension (FPKIXExtension) when one is set, and otherwise uses the base class.
 * loadFromTag parses the extension SEQUENCE and applies the result through the setters, so a
 * wrapped extension receives it too. extractOID reads just the OID, and createInstance maps an OID
 * to the matching subclass.
 */
package obnorix.Base;

public class TElACExtension extends TElCustomExtension
{
	/**
	 * Wrapped extension; when non-null, value access and saving go to it instead of the base
	 * class, and it is freed in Destroy.
	 */
	protected TElCustomExtension FPKIXExtension;
	
	public final boolean getIsPKIXExtension() {
		boolean result = false;
		result = FPKIXExtension != null;
		
		return result;
	}
	
	@Override
	public byte[] getOID() {
		byte[] result = new byte[0];
		byte[] v = null;
		
		v = SBUtils.emptyArray();
		
		if (FPKIXExtension != null) {
			v = FPKIXExtension.getOID();			
		}
		
		// Falls back to the base OID when there is no wrapped extension or the wrapped one reports
		// an empty OID.
		if (((v == null ? 0 : v.length) == 0)) {
			v = super.getOID();
		}
		
		result = v;
		return result;
	}
	
	@Override
	public void setOID(byte[] value) {
		// Sets the OID on both the base and the wrapped extension so the two agree.
		super.setOID(value);
		
		if (FPKIXExtension != null) {
			FPKIXExtension.setOID(value);			
		}
		
	}
	
	@Override
	public void setValue(byte[] value) {
		if (FPKIXExtension == null) {
			super.setValue(value);			
		} else {
			FPKIXExtension.setValue(value);
		}
	}
	
	@Override
	public byte[] getValue() {
		byte[] result = new byte[0];
		
		if (FPKIXExtension == null) {
			result = super.getValue();			
		} else {
			result = FPKIXExtension.getValue();
		}
		
		return result;
	}
	
	
	public TElACExtension()
	{
		// Starts non-critical; loadFromTag changes this only when a BOOLEAN field is present.
		setCritical(false);
	}
	
	@Override
	public void Destroy() {
		if (FPKIXExtension != null) {
			{Object temp[] = {FPKIXExtension}; SBUtils.freeAndNil(temp); FPKIXExtension = (TElCustomExtension)temp[0];}
		}
		
		super.Destroy();
	}
	
	public void loadFromTag(TElASN1ConstrainedTag Tag) {
		byte[] v = new byte[0];
		TElASN1SimpleTag SimpleTag = null;
    int idx = 0;
		
		// Requires a constructed SEQUENCE with at least two fields: the OID and the value.
		if ((!Tag.checkType((byte)0x30, true)) || Tag.getCount() < 2) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		idx = 0;
		SimpleTag = ((TElASN1SimpleTag) Tag.getField(idx));
		idx ++;
		// Tag 6 is the ASN.1 OBJECT IDENTIFIER type.
		if ((SimpleTag.getTagId() & 0xFF) != 6 ) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		v = SimpleTag.getContent();
		
		// With three fields the middle one must be a BOOLEAN (tag 1) giving criticality. With two
		// fields, idx stays 1 and field 1 is read as the value. With four or more fields, field 1
		// is still read as the value and the rest are ignored.
		if (Tag.getCount() == 3) {
			SimpleTag = ((TElASN1SimpleTag) Tag.getField(idx));
			idx ++;
			if ((SimpleTag.getTagId() & 0xFF) != 1 ) {
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
			}
			setCritical(SBASN1Tree.asn1ReadBoolean(SimpleTag));
		}
		
		SimpleTag = ((TElASN1SimpleTag) Tag.getField(idx));
		idx ++;
		// The value must be an OCTET STRING (tag 4), whose content is stored unparsed.
		if ((SimpleTag.getTagId() & 0xFF) != 4 ) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");		
		}
		
		// Value and OID go through the overridable setters, so they reach the wrapped extension
		// when one is set.
		setValue(SimpleTag.getContent());
		setOID(v);
	}
	
	@Override
	public void saveToTag(TElASN1ConstrainedTag Tag) {
		if (FPKIXExtension == null) {
			super.saveToTag(Tag);			
		} else {
			FPKIXExtension.saveToTag(Tag);
		}
		
	}
	
	/**
	 * Applies the same SEQUENCE and OID checks as loadFromTag but returns only the OID bytes,
	 * without building an extension.
	 */
	public static byte[] extractOID(TElASN1ConstrainedTag Tag) {
		byte[] result = new byte[0];
		TElASN1SimpleTag SimpleTag = null;
		byte[] v = null;
		
		v = null;
		
		if ((!Tag.checkType((byte)0x30, true)) || Tag.getCount() < 2) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");			
		}
		
		SimpleTag = ((TElASN1SimpleTag) Tag.getField(0));
		if ((SimpleTag.getTagId() & 0xFF) != 6) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		v = SimpleTag.getContent();
		result = v;
		
		return result;
	}
	
	public static TElACExtension createInstance(byte[] OID) {
		TElACExtension result = null;
		result = null;
		
		// Compares OID content against the known constants in turn; an unmatched OID throws, so
		// the result is never null.
		if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AUDIT_IDENTITY))) {
			result = new TElACAuditIdentityExtension();
		} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_TARGET_INFORMATION))) {
			result = new TElACTargetInformationExtension();
		} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER))) {
			result = new TElACAuthorityKeyIdentifierExtension();
		} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS))) {
			result = new TElACAuthorityInformationAccessExtension();
		} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_CRL_DISTRIBUTION_POINTS))) {
			result = new TElACCRLDistributionPointsExtension();
		} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_NO_REV_AVAIL))) {
			result = new TElNoRevocationExtension();
		} else {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		return result;
	}
	
	public TElCustomExtension getPKIXExtension() {
		TElCustomExtension result = null;
		result = FPKIXExtension;
		return result;
	}
	
	static { fpc_init_typed_consts_helper(); }
	public static void fpc_init_typed_consts_helper() {}
	
}
