/*
 * Empty record type that declares only a public no-argument constructor.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1106 extends FpcBaseRecordType {
   public SBPDFNestedVars1106() {
   }
}
