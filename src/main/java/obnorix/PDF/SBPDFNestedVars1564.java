/*
 * Record holding a TElPDFDocument reference and two boolean flags, both false on construction.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1564 extends FpcBaseRecordType {
   public boolean IncludeStrings;
   public boolean IncludeStreams;
   public TElPDFDocument self;

   public SBPDFNestedVars1564() {
   }
}
