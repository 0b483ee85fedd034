/*
 * Supplies a processing unit whose process step never returns normally. It throws EElLicenseError,
 * saying that the license key does not fit the executable name of the current process.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_DA8336E2 extends TElSwSBaseProcessingUnit {
  /**
   * LocalSP is never read, so nothing is popped before the exception leaves; the exception
   * propagates out of process unless a caller catches EElLicenseError.
   */
  public int process(ArrayList LocalSP) {
    
    throw new EElLicenseError("The provided license key is not valid for use with the executable name of the current process");
  }
  
  public SB_SWS_C_DA8336E2() { super(); }

static { fpc_init_typed_consts_helper(); } 
  
  public static void fpc_init_typed_consts_helper() {
    
}
  
  public static SB_SWS_C_DA8336E2 create__fpcvirtualclassmethod__(Class cls) {
      SB_SWS_C_DA8336E2 self = null;
      return new SB_SWS_C_DA8336E2();
    }

  public static SB_SWS_C_DA8336E2 create(Class cls) {
      ClassMethodProcVar invoker = new ClassMethodProcVar();
      Object params[] = null;
      // create binds create__fpcvirtualclassmethod__ on cls by name through ClassMethodProcVar,
      // copies the binding into invoker and calls it to build the instance.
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
      public final SB_SWS_C_DA8336E2 invoke() {
        SB_SWS_C_DA8336E2 self = null;
        Object params[] = {};
        return (SB_SWS_C_DA8336E2)invokeObjectFunc(params);
      }
    }
}
