/*
 * Mutable record with no methods. Six fields (n1, n2, n, value, di, di_sp) each have an
 * outer-prefixed copy of the same type, while mode and array appear only once.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFCoreNestedVars505 extends FpcBaseRecordType {
   public int mode;
   public byte[] di_sp;
   public TElPDFArray array;
   public String di;
   public boolean value;
   public int n;
   public TElPDFReal n1;
   public TElPDFReal n2;
   public TElPDFReal outerN1;
   public TElPDFReal outerN2;
   public int outerN;
   public boolean outerValue;
   public String outerDi;
   public byte[] outerDi_sp;

   public SBPDFCoreNestedVars505() {
   }
}
