package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.ArrayList;
import obnorix.Base.TElStream;

/** Frame of TElPDFFile.writeXrefTable: the entries ar and the output stream f. */
final class WriteXrefTableVars extends FpcBaseRecordType
{
	public ArrayList ar;
	public TElStream f;
}
