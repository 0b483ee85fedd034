package obnorix.Base;

import org.freepascal.rtl.TObject;

/** A path split at its last separator; PathSeparator is the separator found, or #0. */
public class TElVFSSplitPath extends TObject
{
	public String DirName = "";
	public String FileName = "";
	public char PathSeparator;
}
