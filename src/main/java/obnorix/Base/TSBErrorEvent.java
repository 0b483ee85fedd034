/*
 * Wraps a handler that takes a sender, an int code and two boolean flags so it can be stored and
 * fired as a procedure-variable object. invoke boxes the int and both booleans into an argument
 * array for invokeObjectFunc. The Callback constructor registers the interface method with the
 * primitive int and boolean parameter classes.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBErrorEvent extends FpcBaseProcVarType {
   public TSBErrorEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBErrorEvent(TMethod method) {
      super(method);
   }

   public TSBErrorEvent() {
   }

   public final void invoke(TObject sender, int errorCode, boolean flag1, boolean flag2) {
      Object[] args = new Object[4];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = errorCode;
      args[2] = flag1;
      args[3] = flag2;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBErrorEvent(final TSBErrorEvent.Callback callback) {
      Class[] paramTypes = new Class[4];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = Integer.TYPE;
      // Boolean.TYPE is the primitive boolean class, which matches the callback's unboxed flag
      // parameters.
      paramTypes[2] = Boolean.TYPE;
      paramTypes[3] = Boolean.TYPE;
      (new FpcBaseProcVarType(callback, "tsbErrorEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbErrorEventCallback(TObject sender, int errorCode, boolean flag1, boolean flag2);
   }
}
