/*
 * Orders cross-reference entries by ascending offset Ofs.
 */
package obnorix.PDF;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TXrefSortByOfs extends TObject implements Comparator {
  static {
    fpc_init_typed_consts_helper();
  }

  public TXrefSortByOfs() {
  }

  public final int compare(Object a, Object b) {
    int Result = 0;
    TElPDFXrefEntry e1;
    TElPDFXrefEntry e2;
    e1 = (TElPDFXrefEntry) (a);
    e2 = (TElPDFXrefEntry) (b);
    // The difference is cast to int; for example, Ofs 500 against 320 gives 180, placing the first
    // entry after the second.
    Result = (int) (e1.Ofs - e2.Ofs);
    return Result;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
