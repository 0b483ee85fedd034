package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Worker thread of the multithreaded LZMA match finder, referenced by TElMtSync.
 */
public class TElLZFindThread extends TObject
{
}
