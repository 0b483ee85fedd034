/*
 * Holds the Subject Key Identifier extension as raw key identifier bytes. setValue accepts only a
 * DER value that is a single OCTET STRING, storing its content, and raises an invalid-extension
 * error for anything else. setKeyIdentifier sets the bytes directly.
 */
package obnorix.Base;

/*
 * 
 *   Represents X509 Subject Key Identifier extension
**/
public class TElSubjectKeyIdentifierExtension extends TElCustomExtension
{
	protected byte[] FKeyIdentifier;
	
	/**
	 * Resets only the key identifier to an empty array; the inherited clear is not called.
	 */
	protected void clear()
	{
		FKeyIdentifier = new byte[0];
	}
	
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_KEY_IDENTIFIER);
	}
	
	public void setOID(byte[] value)
	{
		;/* Do nothing, OID is fixed */
	}
	
	public void setValue(byte[] value)
	{
		TElASN1ConstrainedTag Tag;
		Tag = null;
		// The inherited setValue runs first, so it has already received the value even when this
		// method then raises.
		super.setValue(value);
		Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(value))
				raiseInvalidExtensionError();
			else if ((Tag.getCount() != 1) || (!Tag.getField(0).checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false)))
				raiseInvalidExtensionError();
			else
				FKeyIdentifier = ((TElASN1SimpleTag)(Tag.getField(0))).getContent();
		}
		finally
		{
			Object[] tagRef = new Object[] { Tag };
			SBUtils.freeAndNil(tagRef);
			Tag = (TElASN1ConstrainedTag)tagRef[0];
		}
	}
	
	public final void setKeyIdentifier(byte[] value)
	{
		FKeyIdentifier = SBUtils.cloneArray(value);
	}
	
	public byte[] getKeyIdentifier()
	{
		return FKeyIdentifier;
	}
	
}
