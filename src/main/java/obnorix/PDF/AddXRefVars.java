package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

/** Frame of TElPDFXRefs.addXRef, shared with its nested insert routine. */
public final class AddXRefVars extends FpcBaseRecordType
{
	public TElPDFXRefs self;
}
