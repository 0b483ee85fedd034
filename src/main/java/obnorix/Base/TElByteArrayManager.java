package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Memory manager an SSL environment owns for the byte buffers of its connections; Java's own heap
 * does the pooling, so it keeps no state.
 */
public class TElByteArrayManager extends TObject
{
}
