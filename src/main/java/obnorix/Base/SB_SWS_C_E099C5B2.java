/*
 * Pops one integer from the stack and compares it with the id value XORed with a fixed constant. A
 * match returns 0x30. A mismatch returns 0x37 and sets bit 0x80 in FValidationFailures of the
 * license record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_E099C5B2 extends TElSwSBaseProcessingUnit {
  // the popped value must match the id-derived check value
  public int process(ArrayList LocalSP) {
    int Result = 0;
    int LIndex = 0;
    TElSwSLicenseInformation LLInfo = null;

    // The license record is fetched on every call, although only the mismatch branch writes to it.
    LLInfo = SBUtils.swSGetLicense();
    // Exactly one value is popped whichever branch runs; the mask keeps the low 32 bits of the XOR
    // as a non-negative long, which is then compared numerically with the popped long.
    if (((SBUtils.G_SwSID ^ 0x9b87) & 0xffffffffL) == SBUtils.swSPopInteger(LocalSP))
      Result += 0x30;
    else {
      // Result is 0 on entry, so += gives exactly 0x37 here and 0x30 in the match branch.
      Result += 0x37;
      LLInfo.FValidationFailures |= 0x80;
    }
    return Result;
  }
  
  public SB_SWS_C_E099C5B2() { super(); }

static { fpc_init_typed_consts_helper(); } 
  
  public static void fpc_init_typed_consts_helper() {
    
}
  
  public static SB_SWS_C_E099C5B2 create__fpcvirtualclassmethod__(Class cls) {
      SB_SWS_C_E099C5B2 self = null;
      return new SB_SWS_C_E099C5B2();
    }

  public static SB_SWS_C_E099C5B2 create(Class cls) {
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
      public final SB_SWS_C_E099C5B2 invoke() {
        SB_SWS_C_E099C5B2 self = null;
        Object params[] = {};
        return (SB_SWS_C_E099C5B2)invokeObjectFunc(params);
      }
    }
}
