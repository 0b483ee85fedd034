package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the seekable LZMA inputs; TElFileInStream adds the read callback.
 */
public class ISeekInStream extends TObject
{
}
