/*
 * Method-free record holding a TElPDFDocument plus Processed, Removed and Changed, each paired
 * with an outer-prefixed field of the same type. Booleans start false and references start null.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.ArrayList;

final class SBPDFNestedVars1566 extends FpcBaseRecordType {
   public ArrayList Processed;
   public TElPDFDocument self;
   public ArrayList Removed;
   public boolean Changed;
   public ArrayList outerProcessed;
   public ArrayList outerRemoved;
   public boolean outerChanged;

   public SBPDFNestedVars1566() {
   }
}
