/*
 * Pool of string streams whose factory builds TPlWideStringStream objects, with acquire and
 * release methods typed to that class over the base pool's internal calls.
 */
package obnorix.Base;

public class TPlWideStringStreamPool extends TPlCustomStringStreamPool
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}


    @Override
    protected TPlCustomStringStream createUnderlyingStream()
    {
        TPlWideStringStream result;
        result = null;
        result = new TPlWideStringStream();
        return result;
    }

    final public TPlWideStringStream acquireStream()
    {
        TPlWideStringStream result;
        result = null;
        // The cast throws ClassCastException if internalAcquireStream returns a stream of another
        // class.
        result = (TPlWideStringStream) this.internalAcquireStream();
        return result;
    }

    final public void releaseStream(TPlWideStringStream stream)
    {
        this.internalReleaseStream(stream);
    }

}
