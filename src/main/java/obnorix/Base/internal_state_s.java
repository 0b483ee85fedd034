package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * State of a deflate stream as compress_func callbacks take it. SBZlib compresses through
 * java.util.zip.Deflater, which keeps that state itself, so nothing here needs fields.
 */
public class internal_state_s extends TObject
{
}
