/*
 * Method-free record with a TElPDFDocument reference and seven fields, from AcroForm and Page to
 * EncodingDiff, each mirrored by an outer-prefixed field of the same type. Ints start at zero and
 * references at null. SBPDFNestedVars3433 reaches this record through its parentFp field.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1568 extends FpcBaseRecordType {
   public TElPDFDocument self;
   public int EncodingCount;
   public int[] EncodingDiff;
   public int FirstChar;
   public int WidgetHeight;
   public int WidgetWidth;
   public TElPDFObject AcroForm;
   public TElPDFObject Page;
   public TElPDFObject outerAcroForm;
   public TElPDFObject outerPage;
   public int outerWidgetWidth;
   public int outerWidgetHeight;
   public int outerEncodingCount;
   public int outerFirstChar;
   public int[] outerEncodingDiff;

   public SBPDFNestedVars1568() {
   }
}
