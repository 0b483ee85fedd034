/*
 * Record with no methods that holds a TElPDFDocument, a TElPDFDictionary and two ArrayList fields,
 * Processed and outerProcessed.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.ArrayList;

final class SBPDFNestedVars1553 extends FpcBaseRecordType {
   public ArrayList Processed;
   public TElPDFDictionary Dictionary;
   public TElPDFDocument self;
   public ArrayList outerProcessed;

   public SBPDFNestedVars1553() {
   }
}
