/*
 * Orders PDF signatures by ascending original offset of each signature's PDF object.
 */
package obnorix.PDF;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TSignatureSortFunc extends TObject implements Comparator {
  static {
    fpc_init_typed_consts_helper();
  }

  public TSignatureSortFunc() {
  }

  public final int compare(Object a, Object b) {
    int Result = 0;
    TElPDFSignature aSig;
    TElPDFSignature bSig;
    // Equal objects return 0 before either argument is cast.
    if (a.equals(b)) {
      Result = 0;
    } else {
      aSig = (TElPDFSignature) (a);
      bSig = (TElPDFSignature) (b);
      // The offset difference is cast to int; for example, offsets 1200 and 800 give 400, so the
      // first signature sorts after the second.
      Result = (int) (aSig.getPDFObject().getOrigOffset() - bSig.getPDFObject().getOrigOffset());
    }
    return Result;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
