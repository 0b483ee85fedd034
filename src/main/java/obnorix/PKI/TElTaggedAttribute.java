/*
 * Models one tagged attribute: a body part id, an attribute type identifier, and a list of encoded
 * attribute values, each read from and written to an ASN.1 tree. loadFromTag checks for the shape
 * INTEGER, OBJECT IDENTIFIER, SET, and copies each SET element's encoding into a new
 * TElAttributeValue. saveToTag rebuilds a SEQUENCE from the same fields. The list owns its items,
 * and Destroy frees them before the list itself.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBBaseObject;

public class TElTaggedAttribute extends TSBBaseObject
{
	int FBodyPartId;
	byte [] FAttrType;
	/**
	 * Holds TElAttributeValue items. loadFromTag appends to it without clearing, so loading twice
	 * accumulates values.
	 */
	ArrayList FAttrValues;
	protected final void loadFromTag(TElASN1ConstrainedTag ATag)
	{
		TElASN1CustomTag tmpTag = null;
		int cnt = 0;
		byte [] buf = SBUtils.emptyArray();
		
		// Unless the tag is constructed with exactly three fields of tags 2, 6 and a constructed
		// 49 (ASN.1 INTEGER, OBJECT IDENTIFIER, SET), it is rejected before any field changes.
		if (!ATag.getIsConstrained() || (ATag.getCount() != 3) || (!((ATag.getField(0)).checkType((byte) 2, false))) || (!((ATag.getField(1)).checkType((byte) 6, false))) || (!((ATag.getField(2)).checkType((byte) 49, true))) )
		{
			throw new EElCertificateRequestError("Invalid full PKI request data");
		}
		
		this.FBodyPartId = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(ATag.getField(0)));
		// The identifier is kept as the raw content bytes of the tag.
		this.FAttrType = ((TElASN1SimpleTag)(ATag.getField(1))).getContent();

		for(int i = 0, stop = ((TElASN1ConstrainedTag)(ATag.getField(2))).getCount() - 1; i <= stop; i++) {
			tmpTag = ((TElASN1ConstrainedTag)(ATag.getField(2))).getField(i);
			cnt = 0;
			buf = SBUtils.emptyArray();

			try 
			{
				// The first save into an empty buffer reports the needed size in cnt. The buffer
				// is then sized to cnt and saved again to fill it, then trimmed to the length
				// actually written.
				byte [][] _arg0 = new byte[][] {buf};
				int [] _arg1 = new int[] {cnt};
				tmpTag.saveToBuffer(_arg0, 0, _arg1);
				buf = _arg0[0];
				cnt = _arg1[0];
				buf = (byte [])(system.fpc_setlength_dynarr_generic( buf, new byte[cnt  ], false, true  ));
				
				_arg0 = new byte[][] {buf};
				_arg1 = new int[] {cnt};
				((TElASN1ConstrainedTag)(ATag.getField(2))).getField(i).saveToBuffer(_arg0, 0, _arg1);
				buf = _arg0[0];
				cnt = _arg1[0];
				buf = (byte [])(system.fpc_setlength_dynarr_generic( buf, new byte[cnt  ], false, true  ));
				TElAttributeValue newAttrValue = new TElAttributeValue();
				newAttrValue.setValue(buf);
				// Values are appended in the same order as the SET elements.
				this.FAttrValues.add_2(newAttrValue);
			} finally {
				// This releases buf on every path, including when saving an element throws.
				byte [][] _arg0 = new byte[][] {buf};
				SBUtils.releaseArray(_arg0);
				buf = _arg0[0];
			}
		} /* for */
	}
	
	protected final void saveToTag(TElASN1ConstrainedTag ATag)
	{
		TElAttributeValue attrValue = null;
		
		TElASN1ConstrainedTag tmpTag = null;
		TElASN1SimpleTag tmpTs = null;
		
		// This writes the fields in the order loadFromTag expects: body part id, type identifier,
		// then the SET of values.
		ATag.setTagId((byte) 48);
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)(ATag.getField(ATag.addField(false))), this.FBodyPartId);
		
		tmpTs = (TElASN1SimpleTag)(ATag.getField(ATag.addField(false)));
		tmpTs.setTagId((byte) 6);
		tmpTs.setContent(this.FAttrType);
		tmpTag = (TElASN1ConstrainedTag)(ATag.getField(ATag.addField(true)));
		tmpTag.setTagId((byte) 49);
		
		for(int i = 0, stop = this.FAttrValues.getCount() - 1; i <= stop; i++) {
			attrValue = (TElAttributeValue)this.FAttrValues.getItem(i);
			tmpTag = (TElASN1ConstrainedTag)(tmpTag.getField(tmpTag.addField(true)));
			tmpTag.setWriteHeader(false);
			// A value whose bytes fail to parse raises EElCertificateRequestError; a null value is
			// passed with length 0.
			if (!tmpTag.loadFromBuffer(attrValue.getValue(), 0, ((attrValue.getValue() != null) ? attrValue.getValue().length : 0)))
				throw new EElCertificateRequestError("Wrong parameters set");
		} 
	} 
	
	public final void setAttrType(byte [] Value) { this.FAttrType = SBUtils.cloneArray(Value); }
	
	public TElTaggedAttribute()
	{
		super();
		this.FBodyPartId = 0;
		this.FAttrType = SBUtils.emptyArray();
		// Defaults: body part id 0, an empty type, and an empty list that this object owns.
		this.FAttrValues = new ArrayList();
	}
	
	public void Destroy()
	{
		TElAttributeValue attrValue = null;
		
		// Each owned value is freed before the list itself.
		for(int i = 0, stop = this.FAttrValues.getCount() - 1; i <= stop; i++) {
			attrValue = (TElAttributeValue)this.FAttrValues.getItem(i);
			Object[] _arg0 = new Object[] {attrValue};
			SBUtils.freeAndNil(_arg0);
			attrValue = (TElAttributeValue)_arg0[0];
		} 
		Object[] _arg1 = new Object[] {this.FAttrValues};
		SBUtils.freeAndNil(_arg1);
		this.FAttrValues = (ArrayList)_arg1[0];
		super.Destroy();
	}
	
	public int getBodyPartId() { return FBodyPartId; }
	
	public void setBodyPartId(int _Value) { FBodyPartId = _Value; }
	
	public byte [] getAttrType() { return FAttrType; }
	
	public ArrayList getAttrValues() { return FAttrValues; }
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
