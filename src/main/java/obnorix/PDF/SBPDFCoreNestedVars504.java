/*
 * Mutable record of public fields with no methods: two boolean flags, two byte arrays, a TElStream
 * and a TElPDFFile.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElStream;

final class SBPDFCoreNestedVars504 extends FpcBaseRecordType {
   public boolean eof;
   public byte[] c;
   public TElStream f;
   public TElPDFFile self;
   public boolean outerEof;
   public byte[] outerC;

   public SBPDFCoreNestedVars504() {
   }
}
