/*
 * Pops a string from the stack, base16-decodes it and pushes the resulting bytes back, so the hex
 * text on the stack is replaced by its binary form. The static create factory looks up
 * create__fpcvirtualclassmethod__ on the given class by name and calls it through a
 * ClassMethodProcVar to get a new instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_C27DF535 extends TElSwSBaseProcessingUnit {
  // pops a hex string and pushes its decoded bytes; returns 1 if decoding fails
  public int process(ArrayList LocalSP) {
    int Result = 0;
    int LIndex = 0;
    try {
      // The string is popped before decoding starts, so if decoding throws, the string is already
      // gone from the stack and nothing is pushed in its place.
      SBUtils.swSPushByteArray(LocalSP, SBEncoding.base16DecodeString(SBUtils.swSPopString(LocalSP)));
      // 0x21 signals success and is reached only after the push has completed.
      Result = 0x21;
      return Result;
    }
    catch (Exception Ex) {
      return 1;
    }
  }
  
  public SB_SWS_C_C27DF535() { super(); }

static { fpc_init_typed_consts_helper(); } 
  
  public static void fpc_init_typed_consts_helper() {
    
}
  
  public static SB_SWS_C_C27DF535 create__fpcvirtualclassmethod__(Class cls) {
      SB_SWS_C_C27DF535 self = null;
      return new SB_SWS_C_C27DF535();
    }

  public static SB_SWS_C_C27DF535 create(Class cls) {
      ClassMethodProcVar invoker = new ClassMethodProcVar();
      Object params[] = null;
      // The binding is built on cls by method name with a single Class parameter, then copied into
      // the empty invoker with fpcDeepCopy before the call.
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
      public final SB_SWS_C_C27DF535 invoke() {
        SB_SWS_C_C27DF535 self = null;
        Object params[] = {};
        return (SB_SWS_C_C27DF535)invokeObjectFunc(params);
      }
    }
}
