package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Frame of TElPDFFile.readObjs: the target array a, the read mode, the pending dictionary key di
 * with its spacing, and up to two pending integers n1, n2 that may start a reference.
 */
final class ReadObjsVars extends FpcBaseRecordType
{
	public TElPDFArray a;
	public int mode;
	public String di;
	public byte[] di_sp;
	public boolean value;
	public int n;
	public TElPDFReal n1;
	public TElPDFReal n2;
	public String $hiddendi;
	public byte[] $hiddendi_sp;
	public TElPDFReal $hiddenn1;
	public TElPDFReal $hiddenn2;
	public int $hiddenn;
	public boolean $hiddenvalue;
}
