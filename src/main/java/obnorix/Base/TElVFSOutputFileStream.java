package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Out parameter of getFileStream: receives the opened stream, which the caller then owns, or null. */
public class TElVFSOutputFileStream extends TObject
{
	public TElStream Stream;
}
