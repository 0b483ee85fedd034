/*
 * Same wrapper shape as the block convert procedure, for a callback taking a byte array and an
 * int. invoke boxes the int and passes both arguments in an Object array to invokeObjectFunc. The
 * Callback constructor binds tElBlockProcess_procCallback with parameter types byte[] ("[B") and
 * int, then deep-copies that binding into this object's method.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElBlockProcess_proc extends FpcBaseProcVarType {

   public TElBlockProcess_proc(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TElBlockProcess_proc(TMethod method) {
      super(method);
   }

   public TElBlockProcess_proc() {
   }

   public TElBlockProcess_proc(Callback callback) throws ClassNotFoundException {
      Class[] paramTypes = new Class[]{Class.forName("[B"), Integer.TYPE};
      FpcBaseProcVarType proc = new FpcBaseProcVarType(callback, "tElBlockProcess_procCallback", paramTypes);
      proc.method.fpcDeepCopy(this.method);
   }

   public final void invoke(byte[] buffer, int index) {
      Object[] args = new Object[2];
      args[0] = buffer;
      args[1] = index;
      this.invokeObjectFunc(args);
   }

   public interface Callback {

      void tElBlockProcess_procCallback(byte[] buffer, int index);
   }
}
