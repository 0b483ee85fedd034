package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the sequential LZMA outputs; TElFileOutStream adds the write callback.
 */
public class ISeqOutStream extends TObject
{
}
