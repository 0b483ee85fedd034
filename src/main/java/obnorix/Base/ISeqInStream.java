package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the sequential LZMA inputs; TElFileSeqInStream adds the read callback.
 */
public class ISeqInStream extends TObject
{
}
