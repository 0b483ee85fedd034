package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Pair of Date bounds whose fpcDeepCopy hands the same Date objects to the destination, so calling
 * setTime on one also changes the other.
 */
public final class TValidity extends FpcBaseRecordType
{

  public Date NotBefore;
  public Date NotAfter;

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final TValidity r = (TValidity) dest;

        r.NotBefore = NotBefore;
        r.NotAfter = NotAfter;
    }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
