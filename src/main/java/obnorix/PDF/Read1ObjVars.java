package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElStream;

/**
 * Frame of TElPDFFile.read1Obj: the stream f, its look-ahead byte c and the eof flag shared by the
 * nested readers; the $hidden copies keep the frame's initial values.
 */
final class Read1ObjVars extends FpcBaseRecordType
{
	public TElPDFFile $self;
	public TElStream f;
	public byte[] c;
	public boolean eof;
	public byte[] $hiddenc;
	public boolean $hiddeneof;
}
