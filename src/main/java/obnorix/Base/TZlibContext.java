/*
 * Record wrapping one TZStreamRec.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TZlibContext extends FpcBaseRecordType
{

  public TZStreamRec strm;

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final TZlibContext r = (TZlibContext) dest;
            // Only the reference is copied, so both records then work on the same stream object.
            r.strm = strm;
    }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
