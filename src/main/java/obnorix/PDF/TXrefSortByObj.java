/*
 * Orders cross-reference entries by ascending object number alone, so entries with the same ObjN
 * compare equal.
 */
package obnorix.PDF;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TXrefSortByObj extends TObject implements Comparator {
  static {
    fpc_init_typed_consts_helper();
  }

  public TXrefSortByObj() {
  }

  public final int compare(Object a, Object b) {
    int Result = 0;
    TElPDFXrefEntry e1;
    TElPDFXrefEntry e2;
    // Both arguments must be TElPDFXrefEntry; anything else throws ClassCastException.
    e1 = (TElPDFXrefEntry) (a);
    e2 = (TElPDFXrefEntry) (b);
    // The subtraction gives the sign directly; for example, ObjN 7 against 9 yields -2.
    Result = e1.ObjN - e2.ObjN;
    return Result;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
