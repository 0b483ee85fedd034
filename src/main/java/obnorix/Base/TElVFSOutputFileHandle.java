package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Out parameter of fileOpen: receives the adapter's handle for the opened file, or null. */
public class TElVFSOutputFileHandle extends TObject
{
	public TObject Handle;
}
