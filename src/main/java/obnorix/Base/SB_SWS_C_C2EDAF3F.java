/*
 * Supplies a processing unit whose process step ignores the stack and always reports 0x50, so it
 * can sit in a sequence of units without consuming or producing values.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_C2EDAF3F extends TElSwSBaseProcessingUnit {
  /**
   * Returns the constant 0x50 on every call, and LocalSP may be empty or null because it is never
   * read.
   */
  public int process(ArrayList LocalSP) {
    
    return 0x50 ;
  }
  
  public SB_SWS_C_C2EDAF3F() { super(); }

static { fpc_init_typed_consts_helper(); } 
  
  public static void fpc_init_typed_consts_helper() {
    
}
  
  public static SB_SWS_C_C2EDAF3F create__fpcvirtualclassmethod__(Class cls) {
      SB_SWS_C_C2EDAF3F self = null;
      return new SB_SWS_C_C2EDAF3F();
    }

  public static SB_SWS_C_C2EDAF3F create(Class cls) {
      ClassMethodProcVar invoker = new ClassMethodProcVar();
      Object params[] = null;
      // create looks up create__fpcvirtualclassmethod__ on cls by name, copies that binding into
      // invoker and calls it, which returns a new instance of this class.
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
      public final SB_SWS_C_C2EDAF3F invoke() {
        SB_SWS_C_C2EDAF3F self = null;
        Object params[] = {};
        return (SB_SWS_C_C2EDAF3F)invokeObjectFunc(params);
      }
    }
}
