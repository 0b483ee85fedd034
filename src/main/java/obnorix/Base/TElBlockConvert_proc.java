/*
 * Wraps a bound method so it can be called as a procedure taking a byte array, an int, an array of
 * byte arrays, an int and a boolean. invoke boxes the ints and the boolean, packs all five
 * arguments into an Object array and hands it to invokeObjectFunc. The Callback constructor
 * resolves the callback's tElBlockConvert_procCallback with matching parameter types, where "[B"
 * and "[[B" are the JVM names of byte[] and byte[][]. It then deep-copies that binding into this
 * object's method.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElBlockConvert_proc extends FpcBaseProcVarType {

   public TElBlockConvert_proc(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TElBlockConvert_proc(TMethod method) {
      super(method);
   }

   public TElBlockConvert_proc() {
   }

   public TElBlockConvert_proc(Callback callback) throws ClassNotFoundException {
      Class[] paramTypes = new Class[]{Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE, Boolean.TYPE};
      FpcBaseProcVarType proc = new FpcBaseProcVarType(callback, "tElBlockConvert_procCallback", paramTypes);
      proc.method.fpcDeepCopy(this.method);
   }

   public final void invoke(byte[] buffer, int index, byte[][] result, int resultIndex, boolean flag) {
      Object[] args = new Object[5];
      args[0] = buffer;
      args[1] = index;
      args[2] = result;
      args[3] = resultIndex;
      args[4] = flag;
      this.invokeObjectFunc(args);
   }

   public interface Callback {

      void tElBlockConvert_procCallback(byte[] buffer, int index, byte[][] result, int resultIndex, boolean flag);
   }
}
