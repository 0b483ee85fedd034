package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

/** Frame of TElPDFSignature.validate, shared with hashStreamChunk. */
public final class PdfSignatureValidateState extends FpcBaseRecordType
{
	public TElPDFSignature signature;
}
