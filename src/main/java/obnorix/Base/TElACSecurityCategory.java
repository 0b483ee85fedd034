/*
 * Holds one security category as a raw type field and a raw value, read from and written to a
 * two-field SEQUENCE. The type is the content of a primitive [0] field. The value is a [1] field
 * that may be primitive (0x81) or constructed (0xA1). FSimpleValue records which form was read,
 * and saveToTag uses it to decide whether a header is written for the value. A constructed value
 * is kept as its whole re-encoded bytes, not just its content.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElACSecurityCategory extends TSBBaseObject 
{
	/**
	 * Raw content bytes of the [0] field, kept without decoding.
	 */
	protected byte[] FType;
	protected byte[] FValue;
	/**
	 * True for a primitive value; it starts true, so a new category saves as primitive.
	 */
	protected boolean FSimpleValue;
	
	public byte[] getAType()
	{
		byte[] result = new byte[0];
		result = FType;
		return result;
	}
	
	public void setAType(byte[] value)
	{
		FType = value;
	}
	
	public byte[] getValue()
	{
		byte[] result = new byte[0];
		result = FValue;
		return result;
	}
	
	public void setValue(byte[] value)
	{
		FValue = value;
	}
	
	public boolean getSimpleValue()
	{
		boolean result = false;
		result = FSimpleValue;
		return result;
	}
	
	public void setSimpleValue(boolean value)
	{
		FSimpleValue = value;
	}
	
	public TElACSecurityCategory()
	{
		super();
		FType = SBUtils.emptyArray();
		FValue = SBUtils.emptyArray();
		FSimpleValue = true;
	}
	
	public void Destroy()
	{
		byte[][] ref = new byte[][] { FType };
		SBUtils.releaseArray(ref);
		FType = ref[0];
		byte[][] ref1 = new byte[][] { FValue };
		SBUtils.releaseArray(ref1);
		FValue = ref1[0];
		super.Destroy();
	}
	
	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag tmp = null;
		TElASN1CustomTag scTag = null;
		TElASN1ConstrainedTag ctag = null;
		byte[][] buf = null;
		int[] bufsz = null;
		
		if (!tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		if (tag.getCount() != 2)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		
		tmp = (TElASN1SimpleTag) tag.getField(0);
		// The false argument requires a primitive field tagged 0x80.
		if (!tmp.checkType((byte) 0x80, false))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		
		FType = tmp.getContent();
		scTag = tag.getField(1);
		
		// The value must be a primitive 0x81 or a constructed 0xA1; any other form is rejected.
		if (!scTag.checkType((byte) 0x81, false) && !scTag.checkType((byte) 0xA1, true))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		if (!scTag.getIsConstrained())
			FSimpleValue = true;
		else
			FSimpleValue = false;
		
		// A primitive value keeps only its content bytes; a constructed one is re-encoded whole
		// below.
		if (!scTag.getIsConstrained())
			FValue = ((TElASN1SimpleTag)scTag).getContent();
		else
		{
			bufsz = new int[] { 0 };
			buf = new byte[][] { FValue };
			ctag = ((TElASN1ConstrainedTag)scTag);
			// first pass only obtains the required buffer size
			ctag.saveToBuffer(buf, 0, bufsz);
			// Sizes FValue to the length the first pass reported, so the second pass can fill it.
			FValue = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[bufsz[0]], false, true);
			buf[0] = FValue;
			ctag = ((TElASN1ConstrainedTag)scTag);
			ctag.saveToBuffer(buf, 0, bufsz);
			// Trims FValue to the length the second pass actually wrote.
			FValue = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[bufsz[0]], false, true);
		}
		
	}
	
	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag tmp = null;
		
		tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		tmp = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		tmp.setTagId((byte) 0x80);
		tmp.setContent(FType);
		tmp = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		tmp.setTagId((byte) 0x81);
		tmp.setContent(FValue);
		// For a constructed value the header is turned off, because FValue already holds the whole
		// encoding of the field.
		tmp.setWriteHeader(FSimpleValue);
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}


	
	public static void fpc_init_typed_consts_helper() 
	{

	}

}
