/*
 * Pairs a body part id with a TElContentInfo and maps the pair to an ASN.1 SEQUENCE of an INTEGER
 * and a constructed SEQUENCE. Unlike the byte-copying tagged classes, it passes the inner tag
 * straight to TElContentInfo's own loadFromTag and saveToTag. It owns the content info, which
 * Destroy frees.
 */
package obnorix.PKI;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBBaseObject;

public class TElTaggedContentInfo extends TSBBaseObject
{
	int FBodyPartId = 0;
	TElContentInfo FContentInfo = new TElContentInfo();
	public void Destroy()
	{
		Object[] _arg0 = new Object[] {this.FContentInfo};
		SBUtils.freeAndNil(_arg0);
		this.FContentInfo = (TElContentInfo)_arg0[0];
		super.Destroy();
	}
	
	public final void loadFromTag(TElASN1ConstrainedTag ATag)
	{
		TElASN1ConstrainedTag tmpTag = null;
		
		// Only a constructed tag holding exactly an INTEGER and a constructed SEQUENCE is
		// accepted; anything else throws before any field changes.
		if (!ATag.getIsConstrained() || (ATag.getCount() != 2) || (!((ATag.getField(0)).checkType((byte) 2, false))) || (!((ATag.getField(1)).checkType((byte) 48, true))) )
			throw new EElCertificateRequestError("Invalid full PKI request data");
		
		this.FBodyPartId = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(ATag.getField(0)));
		tmpTag = (TElASN1ConstrainedTag)(ATag.getField(1));
		this.FContentInfo.loadFromTag(tmpTag);
	}
	
	public final void saveToTag(TElASN1ConstrainedTag ATag)
	{
		TElASN1ConstrainedTag tmpTag = null;
		
		// The fields are written in the order loadFromTag reads them, so a saved tag loads back.
		ATag.setTagId((byte) 48);
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)(ATag.getField(ATag.addField(false))), this.FBodyPartId);
		tmpTag = (TElASN1ConstrainedTag)(ATag.getField(ATag.addField(true)));
		this.FContentInfo.saveToTag(tmpTag);
	}
	
	public int getBodyPartId() { return FBodyPartId; }
	
	public void setBodyPartId(int _Value) { FBodyPartId = _Value; }
	
	public TElContentInfo getContentInfo() { return FContentInfo; }
	
	public void setContentInfo(TElContentInfo _Value) { FContentInfo = _Value; }
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
