/*
 * Reads two edition lists from the stack, included first and then excluded, and merges them into
 * the license record without duplicates. Each list starts with a count. A positive count is
 * followed by that count minus one values. A zero or negative count is followed by a single marker
 * that must equal 5, in which case 0 is added to the list. A wrong marker sets bit 2 in
 * FValidationFailures and makes the step return 0x37 instead of 0x19.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_DC4A68F6 extends TElSwSBaseProcessingUnit {
  public int process(ArrayList LocalSP) {
    int Result = 0;
    long LL = 0L;
    long LLVal = 0L;
    int LE = 0;
    java.util.Date LRef = null;
    int LIsIncl = 0;

    // Result is 0 on entry, so this sets the success value 0x19; a failure in either list
    // overwrites it with 0x37.
    Result += 0x19;
    TElSwSLicenseInformation LLInfo = SBUtils.swSGetLicense();
    LL = SBUtils.swSPopInteger(LocalSP);
    if (LL > 0) {
      // list
      while (LL > 1) {
        LLVal = SBUtils.swSPopInteger(LocalSP);
        LIsIncl = 0;
        // A linear scan of the stored entries; a value already present is skipped, so a value
        // repeated within the list or across calls is stored once.
        for (LE = 0; LE <= LLInfo.FIncludedEditions.tElIntegerArray$Count$public$getter$779() - 1; ++LE) {
          if (LLInfo.FIncludedEditions.getItems(LE) == LLVal) {
            LIsIncl = 1;
            break;
          }
        }
        if (LIsIncl == 0) {
          // The value is compared as a long but stored cast to int.
          LLInfo.FIncludedEditions.add((int)LLVal);
        }
        LL -= 1;
      }
    }
    else {
      // The marker is popped only in this non-positive count branch, so how many values are popped
      // depends on the sign of the count.
      if (SBUtils.swSPopInteger(LocalSP) == 5) {
        LLInfo.FIncludedEditions.add(0);
      }
      else {
        Result = 0x37;
        LLInfo.FValidationFailures |= 2; // Included/Excluded Editions error
      }
    }
    // The excluded list is read from the stack right after the included one and follows the same
    // count and marker rules.
    LL = SBUtils.swSPopInteger(LocalSP);
    if (LL > 0) {
      // list
      while (LL > 1) {
        LLVal = SBUtils.swSPopInteger(LocalSP);
        LIsIncl = 0;
        for (LE = 0; LE <= LLInfo.FExcludedEditions.tElIntegerArray$Count$public$getter$779() - 1; ++LE) {
          if (LLInfo.FExcludedEditions.getItems(LE) == LLVal) {
            LIsIncl = 1;
            break;
          }
        }
        if (LIsIncl == 0)
          LLInfo.FExcludedEditions.add((int)LLVal);
        LL -= 1;
      }
    }
    else {
      if (SBUtils.swSPopInteger(LocalSP) == 5) {
        LLInfo.FExcludedEditions.add(0);
      }
      else {
        Result = 0x37;
        LLInfo.FValidationFailures |= 2; // Included/Excluded Editions error
      }
    }
    return Result;
  }
  
  public SB_SWS_C_DC4A68F6() { super(); }

static { fpc_init_typed_consts_helper(); } 
  
  public static void fpc_init_typed_consts_helper() {
    
}
  
  public static SB_SWS_C_DC4A68F6 create__fpcvirtualclassmethod__(Class cls) {
      SB_SWS_C_DC4A68F6 self = null;
      return new SB_SWS_C_DC4A68F6();
    }

  public static SB_SWS_C_DC4A68F6 create(Class cls) {
      ClassMethodProcVar invoker = new ClassMethodProcVar();
      Object params[] = null;
      new ClassMethodProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class }).fpcDeepCopy(invoker);
      return invoker.invoke();
    }
  
  private static final class ClassMethodProcVar extends FpcBaseProcVarType {
      public ClassMethodProcVar(java.lang.Object target, String methodName,
          Class<?> argsVarTypes[]) {
        super(target, methodName, argsVarTypes);
      }
  
      public ClassMethodProcVar(TMethod methodValue) { super(methodValue); }
  
      public ClassMethodProcVar() { super(); }
  
      @SuppressWarnings("unused")
      public final SB_SWS_C_DC4A68F6 invoke() {
        SB_SWS_C_DC4A68F6 self = null;
        Object params[] = {};
        return (SB_SWS_C_DC4A68F6)invokeObjectFunc(params);
      }
    }
}
