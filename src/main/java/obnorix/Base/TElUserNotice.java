/*
 * Holds a notice record made of an organization string, a resizable list of integer notice numbers
 * and an explicit text string, each read and written through its own accessor pair. The notice
 * numbers live in one int array whose length is the count, so the count setter reallocates it and
 * the indexed accessors check against that length. Destroy passes each field through the SBUtils
 * release helpers and stores back what they leave before calling the inherited destructor.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElUserNotice extends org.freepascal.rtl.TObject {
  protected String FExplicitText = null;
  protected int[] FNoticeNumbers = null;
  protected String FOrganization = null;
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  public final int getNoticeNumbersCount() { 
    int result = 0;
    result = 0;
    if (FNoticeNumbers != null) result = FNoticeNumbers.length;
    return result;
  }
  
  public final void setNoticeNumbersCount(int newValue) { 
    // The runtime resize helper replaces the array, so getNoticeNumbersCount returns newValue
    // afterwards and the indexed accessors accept indices below it.
    FNoticeNumbers = (int[])system.fpc_setlength_dynarr_generic(FNoticeNumbers, new int[newValue], false, true);
  }
  
  public final int getNoticeNumber(int index) { 
    int result = 0;
    // A null array counts as length 0, so every index is rejected until the count is set; after
    // setNoticeNumbersCount(3), index 2 is read and index 3 throws.
    if ((FNoticeNumbers != null ? FNoticeNumbers.length : 0) > index) {
      result = FNoticeNumbers[index];
    } else {
      throw new EElCertificateError("List index out of bounds");
    }
    return result;
  }
  
  public final void setNoticeNumber(int index, int newValue) { 
    if ((FNoticeNumbers != null ? FNoticeNumbers.length : 0) > index) {
      FNoticeNumbers[index] = newValue;
    } else {
      throw new EElCertificateError("List index out of bounds");
    }
  }
  
  public void Destroy() {
    // The one-element array is a by-reference slot so releaseString can replace the value, which
    // is then copied back into FOrganization; the same pattern follows for the other two fields.
    String[] var_ref0 = new String[1];
    String Temp_str1 = "";
    system.fpc_initialize_array_unicodestring(var_ref0, 0);
    Temp_str1 = FOrganization;
    var_ref0[0] = Temp_str1;
    SBUtils.releaseString(var_ref0);
    Temp_str1 = var_ref0[0];
    FOrganization = Temp_str1;
    
    int[][] var_ref1 = new int[1][];
    system.fpc_initialize_array_dynarr(var_ref1, 0);    
    var_ref1[0] = FNoticeNumbers;
    SBUtils.releaseArray(var_ref1);
    FNoticeNumbers = var_ref1[0]; 
    
    String[] var_ref2 = new String[1];
    String Temp_str2 = "";
    system.fpc_initialize_array_unicodestring(var_ref2, 0);
    Temp_str2 = FExplicitText;
    var_ref2[0] = Temp_str2;
    SBUtils.releaseString(var_ref2);
    Temp_str2 = var_ref2[0];
    FExplicitText = Temp_str2;        
    
    // The inherited destructor runs only after all three fields have been released.
    super.Destroy();
  }
  
  public String getOrganization() { 
    String result = "";
    result = "";
    result = FOrganization;
    return result;
  }
  
  public void setOrganization(String newValue) { 
    FOrganization = newValue;
  }
  
  public String getExplicitText() { return FExplicitText; }
  
  public void setExplicitText(String newValue) { 
    FExplicitText = newValue;
  }
  
  public static void fpc_init_typed_consts_helper() {
  }
}
