/*
 * Models a tagged certification request: a body part id paired with a TElCertificateRequest that
 * this object creates and frees in Destroy. loadFromTag checks for an INTEGER followed by a
 * constructed SEQUENCE, turns that SEQUENCE back into bytes, and passes them to the request's
 * loadFromBuffer. saveToTag works the other way, encoding the request and parsing the bytes into a
 * new child tag. Both directions call the save method twice: first to learn the length, then to
 * fill a buffer of that size.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBInteger;

public class TElTaggedCertificationRequest extends TSBBaseObject
{
	int FBodyPartId = 0;
	TElCertificateRequest FCertificationRequest = new TElCertificateRequest();
	public final int getBodyPartId() { return FBodyPartId; }
	
	public final void setBodyPartId(int Value) { this.FBodyPartId = Value; }
	
	public final TElCertificateRequest getCertificationRequest() { return FCertificationRequest; }
	
	public final void setCertificationRequest(TElCertificateRequest Value) { this.FCertificationRequest = Value; }
	
	protected final void loadFromTag(TElASN1ConstrainedTag ATag)
	{
		int cnt = 0;
		byte [] buf = SBUtils.emptyArray();

		// Only a constructed tag with exactly an INTEGER and a constructed SEQUENCE passes;
		// anything else throws before any field changes.
		if (!ATag.getIsConstrained() || (ATag.getCount() != 2) || (!((ATag.getField(0)).checkType((byte) 2, false))) || (!((ATag.getField(1)).checkType((byte) 48, true)))  )
		{
			throw new EElCertificateRequestError("Invalid full PKI request data");
		}
		try 
		{
			this.FBodyPartId = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(ATag.getField(0)));
			cnt = 0;
			
			// With a zero-length buffer, the first saveToBuffer call only reports the needed size
			// in cnt.
			buf = new byte[cnt];

			byte [][] _arg0 = new byte[][] {buf};
			int [] _arg1 = new int[] {cnt};
			((TElASN1ConstrainedTag)(ATag.getField(1))).saveToBuffer(_arg0, 0, _arg1);
			buf = _arg0[0];
			cnt = _arg1[0];
			// Sizing to cnt before the second call, then trimming to the returned cnt, leaves buf
			// holding exactly the encoded SEQUENCE.
			buf = (byte [])(system.fpc_setlength_dynarr_generic( buf, new byte[cnt  ], false, true  ));
			
			_arg0 = new byte[][] {buf};
			_arg1 = new int[] {cnt};
			((TElASN1ConstrainedTag)(ATag.getField(1))).saveToBuffer(_arg0, 0, _arg1);
			buf = _arg0[0];
			cnt = _arg1[0];
			buf = (byte [])(system.fpc_setlength_dynarr_generic( buf, new byte[cnt  ], false, true  ));
			 
			this.FCertificationRequest.loadFromBuffer(buf);
		} finally {
			// The buffer is released even when loadFromBuffer throws.
			byte [][] _arg0 = new byte[][] {buf};
			SBUtils.releaseArray(_arg0);
			buf = _arg0[0];
		}
	}
	
	protected final void saveToTag(TElASN1ConstrainedTag ATag)
	{
		TSBInteger certReqLen = new TSBInteger();
		byte [] certData = SBUtils.emptyArray();
		
		// context-specific, constructed [0]
		ATag.setTagId((byte) -96);
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)(ATag.getField(ATag.addField(false))), this.FBodyPartId);
		// certReqLen is zeroed so that the first saveToBuffer call, given an empty array, only
		// returns the length the request needs.
		TSBInteger.assign(0).fpcDeepCopy(certReqLen);
		
		certData = new byte[0];

		this.FCertificationRequest.saveToBuffer(certData, certReqLen);
		certData = (byte [])system.fpc_setlength_dynarr_generic(certData, new byte[TSBInteger.assign(certReqLen)], false, true);
		// The second call fills the array sized from that length, and the next line trims it to
		// the length actually written.
		this.FCertificationRequest.saveToBuffer(certData, certReqLen);
		certData = (byte [])system.fpc_setlength_dynarr_generic( certData, new byte[TSBInteger.assign(certReqLen)  ], false, true  ); 
		try 
		{
			TElASN1CustomTag tmpTag = (TElASN1ConstrainedTag)(ATag.getField(ATag.addField(true)));
			tmpTag.setWriteHeader(false);
			// The encoded request is parsed into a new constructed child with header writing
			// turned off; if parsing fails, saving throws EElCertificateRequestError.
			if (!tmpTag.loadFromBuffer(certData, 0, ((certData != null) ? certData.length : 0)))
				throw new EElCertificateRequestError("Wrong parameters set");
		} finally {
			byte [][] _arg0 = new byte[][] {certData};
			SBUtils.releaseArray(_arg0);
			certData = _arg0[0];
		}
	}
	
	public void Destroy()
	{
		// This frees whichever request the field holds, including one handed in through
		// setCertificationRequest.
		Object[] _arg0 = new Object[] {this.FCertificationRequest};
		SBUtils.freeAndNil(_arg0);
		this.FCertificationRequest = (TElCertificateRequest)_arg0[0];
		super.Destroy();
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
