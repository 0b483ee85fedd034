/*
 * Orders cross-reference entries by ascending generation number, and breaks ties by ascending
 * object number.
 */
package obnorix.PDF;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TXrefSortByGen extends TObject implements Comparator {
  static {
    fpc_init_typed_consts_helper();
  }

  public TXrefSortByGen() {
  }

  public final int compare(Object a, Object b) {
    int Result = 0;
    TElPDFXrefEntry e1;
    TElPDFXrefEntry e2;
    e1 = (TElPDFXrefEntry) (a);
    e2 = (TElPDFXrefEntry) (b);
    // For example, GenN 0 against 1 gives -1, so the generation-0 entry comes first; with equal
    // GenN, ObjN 5 against 3 gives 2.
    if (e2.GenN != e1.GenN) {
      Result = e1.GenN - e2.GenN;
    } else {
      Result = e1.ObjN - e2.ObjN;
    }
    return Result;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
