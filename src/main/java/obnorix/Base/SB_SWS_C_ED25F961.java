/*
 * Reads two package lists from the stack, included first and then excluded, and merges them into
 * FIncludedPackages and FExcludedPackages without duplicates. Each list begins with a count. A
 * positive count is followed by count minus one values. A zero or negative count is followed by
 * one marker that must equal 5, which records a single 0 entry. A wrong marker sets bit 1 in
 * FValidationFailures, and the step returns 0x37 instead of 0x23.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_ED25F961 extends TElSwSBaseProcessingUnit {
  public int process(ArrayList LocalSP) {
    int Result = 0;
    long LL = 0L;
    long LLVal = 0L;
    int LE = 0;
    java.util.Date LRef = null;
    int LIsIncl = 0;

    // Result is 0 on entry, so this sets the success value 0x23; a failure in either list replaces
    // it with 0x37, and nothing resets it.
    Result += 0x23;
    TElSwSLicenseInformation LLInfo = SBUtils.swSGetLicense();
    LL = SBUtils.swSPopInteger(LocalSP);
    if (LL > 0) {
      // list
      while (LL > 1) {
        LLVal = SBUtils.swSPopInteger(LocalSP);
        LIsIncl = 0;
        // Each new value is checked against every stored entry, so a value repeated within one
        // list or already added by an earlier call is stored once.
        for (LE = 0; LE <= LLInfo.FIncludedPackages.tElIntegerArray$Count$public$getter$779() - 1; ++LE) {
          if (LLInfo.FIncludedPackages.getItems(LE) == LLVal) {
            LIsIncl = 1;
            break;
          }
        }
        if (LIsIncl == 0) {
          // The comparison used the full long value, but the entry is stored cast to int.
          LLInfo.FIncludedPackages.add((int)LLVal);
        }
        LL -= 1;
      }
    }
    else {
      // Only the non-positive count branch pops this marker, so the stack layout depends on the
      // sign of the count.
      if (SBUtils.swSPopInteger(LocalSP) == 5) {
        LLInfo.FIncludedPackages.add(0);
      }
      else {
        Result = 0x37;
        LLInfo.FValidationFailures |= 1; // Included/Excluded Packages error
      }
    }
    // Excluded packages come next on the stack and follow the same count and marker rules as the
    // included list.
    LL = SBUtils.swSPopInteger(LocalSP);
    if (LL > 0) {
      // list
      while (LL > 1) {
        LLVal = SBUtils.swSPopInteger(LocalSP);
        LIsIncl = 0;
        for (LE = 0; LE <= LLInfo.FExcludedPackages.tElIntegerArray$Count$public$getter$779() - 1; ++LE) {
          if (LLInfo.FExcludedPackages.getItems(LE) == LLVal) {
            LIsIncl = 1;
            break;
          }
        }
        if (LIsIncl == 0)
          LLInfo.FExcludedPackages.add((int)LLVal);
        LL -= 1;
      }
    }
    else {
      if (SBUtils.swSPopInteger(LocalSP) == 5) {
        LLInfo.FExcludedPackages.add(0);
      }
      else {
        Result = 0x37;
        LLInfo.FValidationFailures |= 1; // Included/Excluded Packages error
      }
    }
    return Result;
  }
  
  public SB_SWS_C_ED25F961() { super(); }

static { fpc_init_typed_consts_helper(); } 
  
  public static void fpc_init_typed_consts_helper() {
    
}
  
  public static SB_SWS_C_ED25F961 create__fpcvirtualclassmethod__(Class cls) {
      SB_SWS_C_ED25F961 self = null;
      return new SB_SWS_C_ED25F961();
    }

  public static SB_SWS_C_ED25F961 create(Class cls) {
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
      public final SB_SWS_C_ED25F961 invoke() {
        SB_SWS_C_ED25F961 self = null;
        Object params[] = {};
        return (SB_SWS_C_ED25F961)invokeObjectFunc(params);
      }
    }
}
