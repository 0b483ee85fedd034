/*
 * Records a signature, or a signature info, chosen for removal, together with the removal option.
 * Each constructor fills only one of the two references and leaves the other null. Destroy frees
 * whichever objects are held, so this record owns them.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

class TElPDFRemovedSignatureInfo extends TObject {
	TElPDFSignature FSignature;
	
	TElPDFSignatureInfo FSignatureInfo;
	
	/**
	 * Stored exactly as the caller passed it and returned unchanged by getRemoveOption.
	 */
	short FRemoveOption;
	
	public TElPDFRemovedSignatureInfo(TElPDFSignature Signature, short RemoveOption) {
		super();
		FSignature = Signature;
		FRemoveOption = RemoveOption;
	}
	
	public TElPDFRemovedSignatureInfo(TElPDFSignatureInfo SignatureInfo, short RemoveOption) {
		super();
		FSignatureInfo = SignatureInfo;
		FRemoveOption = RemoveOption;
	}
	
	public void Destroy() {
		Object[] tmp = new Object[1];
		tmp[0] = FSignature;
		SBUtils.freeAndNil(tmp);
		FSignature = (TElPDFSignature)tmp[0];
		Object[] tmp1 = new Object[1];
		tmp1[0] = FSignatureInfo;
		SBUtils.freeAndNil(tmp1);
		FSignatureInfo = (TElPDFSignatureInfo)tmp1[0];
		super.Destroy();
	}
	
	
	public TElPDFSignature getSignature() {
		TElPDFSignature Result;
		Result = null;
		Result = FSignature;
		return Result;
	}
	
	
	public TElPDFSignatureInfo getSignatureInfo() {
		TElPDFSignatureInfo Result;
		Result = null;
		Result = FSignatureInfo;
		return Result;
	}
	
	
	public short getRemoveOption() {
		short Result;
		Result = 0;
		Result = FRemoveOption;
		return Result;
	}
	static {
		fpc_init_typed_consts_helper();
	}

	public TElPDFRemovedSignatureInfo() {

	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

}
