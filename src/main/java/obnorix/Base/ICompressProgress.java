package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the LZMA progress receivers; TElFileCompressProgress adds the callback.
 */
public class ICompressProgress extends TObject
{
}
