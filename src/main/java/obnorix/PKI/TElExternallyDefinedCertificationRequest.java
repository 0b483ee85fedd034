/*
 * Holds one externally defined certification request element (a body part identifier, a message
 * type identifier and the message value as raw encoded bytes) and converts it to and from an ASN.1
 * tag tree. loadFromTag checks that the tag has three fields: an INTEGER, an OBJECT IDENTIFIER,
 * and any element. It keeps the third field's whole encoding as bytes. saveToTag rebuilds the same
 * three fields under a context-specific constructed tag [2] (0xA2), parsing the stored bytes back
 * into the third field.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * Externally defined certification request component. 
 */
public class TElExternallyDefinedCertificationRequest extends TObject 
{
	/**
	 * Body part identifier, read from and written as the first field, an INTEGER.
	 */
	int FBodyPartId = 0;
	byte[] FMessageType = SBUtils.emptyArray();
	/**
	 * Bytes produced by saveToBuffer for the third field, so they hold the encoded element rather
	 * than only its content.
	 */
	byte[] FMessageValue = SBUtils.emptyArray();

	public final int getBodyPartId()
	{
		int result = 0;
		result = FBodyPartId;
		return result;
	}

	public final void setBodyPartId(int value)
	{
		FBodyPartId = value;
	}

	public final byte[] getMessageType()
	{
		byte[] result = new byte[0];
		result = FMessageType;
		return result;
	}

	public final void setMessageType(byte[] value)
	{
		FMessageType = SBUtils.cloneArray(value);
	}

	public final byte[] getMessageValue()
	{
		byte[] result = new byte[0];
		result = FMessageValue;
		return result;
	}

	public final void setMessageValue(byte[] value)
	{
		FMessageValue = SBUtils.cloneArray(value);
	}

	protected final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		Object customTag = null;
		int i = 0;
		// Rejects anything but a constrained tag with exactly three fields whose field 0 is
		// INTEGER (0x02) and field 1 is OBJECT IDENTIFIER (0x06); the third field's type is not
		// checked.
		if (!(tag.getIsConstrained()) || tag.getCount() != 3 || !(tag.getField(0).checkType((byte)(0x02), false)) || !(tag.getField(1).checkType((byte)(0x06), false)))
			throw new EElCertificateRequestError("Invalid full PKI request data");
		FBodyPartId = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(tag.getField(0)));
		FMessageType = ((TElASN1SimpleTag)(tag.getField(1))).getContent();
		customTag = tag.getField(2);
		FMessageValue = new byte[0];
		i = 0;
		// first pass only reports the required size, second pass writes the data
		byte[][] buf = new byte[][]{ FMessageValue };
		int[] size = new int[]{ i };
		((TElASN1CustomTag)(customTag)).saveToBuffer(buf,0,size);
		FMessageValue = buf[0];
		i = size[0];
		// Sizes the array to the length the first pass reported, e.g. from 0 to 57 bytes for a
		// 57-byte element.
		FMessageValue = (byte[])(system.fpc_setlength_dynarr_generic(FMessageValue, new byte[i],false,true));
		buf = new byte[][]{ FMessageValue };
		size = new int[]{ i };
		((TElASN1CustomTag)(customTag)).saveToBuffer(buf,0,size);
		FMessageValue = buf[0];
		i = size[0];
		// Trims the array to the byte count the second pass reports through size.
		FMessageValue = (byte[])(system.fpc_setlength_dynarr_generic(FMessageValue, new byte[i],false,true));
	}

	protected final void saveToTag(TElASN1ConstrainedTag tag)
	{
		Object itemTag = null;
		tag.setTagId((byte)(0xA2));
		itemTag = tag.getField(tag.addField(false));
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)(itemTag), FBodyPartId);

		itemTag = tag.getField(tag.addField(false));
		((TElASN1SimpleTag)(itemTag)).setTagId((byte)(6));
		((TElASN1SimpleTag)(itemTag)).setContent(FMessageType);

		itemTag = tag.getField(tag.addField(true));
		((TElASN1ConstrainedTag)(itemTag)).setWriteHeader(false);
		// Header writing is switched off before FMessageValue is parsed into the field, and a
		// parse failure throws rather than leaving a partial tag.
		if(!((TElASN1ConstrainedTag)(itemTag)).loadFromBuffer(FMessageValue,0,(FMessageValue != null ? FMessageValue.length : 0)))
			throw new EElCertificateRequestError("Wrong parameters set");
	}

	@Override 
	public void Destroy()
	{
		super.Destroy();
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() { /* no-op */ }

}
