/*
 * Record that pairs an ArrayList with a TElStream through two public fields and has no methods.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.ArrayList;
import obnorix.Base.TElStream;

final class SBPDFCoreNestedVars514 extends FpcBaseRecordType {
   public ArrayList ar;
   public TElStream f;

   public SBPDFCoreNestedVars514() {
   }
}
