/*
 * Pools AnsiString-backed string streams. The overridden factory makes the pool create
 * TPlAnsiStringStream instances, and acquireStream and releaseStream wrap the inherited methods
 * with that type.
 */
package obnorix.Base;

public class TPlAnsiStringStreamPool extends TPlCustomStringStreamPool {

  static {
    fpc_init_typed_consts_helper();
  }

  @Override
  protected TPlCustomStringStream createUnderlyingStream() {
    TPlCustomStringStream result = null;

    result = new TPlAnsiStringStream();

    return result;
  }

  public final TPlAnsiStringStream acquireStream() {
    TPlAnsiStringStream result = null;

    // The cast holds only because createUnderlyingStream makes this type; a stream of another type
    // released into the pool would make it throw.
    result = (TPlAnsiStringStream) internalAcquireStream();

    return result;
  }

  public final void releaseStream(TPlAnsiStringStream feed) {
    // Hand back only streams obtained from acquireStream on this same pool.
    internalReleaseStream(feed);
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
