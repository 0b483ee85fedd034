/*
 * Wraps a handler that receives a sender and a byte array with a start offset and a size, so it
 * can be stored and fired as a procedure-variable object. invoke packs the four arguments into an
 * array for invokeObjectFunc, boxing the two ints. The Callback constructor registers the
 * interface method under its name and parameter types.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDataExEvent extends FpcBaseProcVarType {
   public TSBDataExEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDataExEvent(TMethod method) {
      super(method);
   }

   public TSBDataExEvent() {
   }

   public final void invoke(TObject sender, byte[] buffer, int start, int size) {
      Object[] args = new Object[4];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = buffer;
      args[2] = start;
      args[3] = size;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDataExEvent(final TSBDataExEvent.Callback callback) throws ClassNotFoundException {
      Class[] paramTypes = new Class[4];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = Class.forName("[B");
      // Integer.TYPE is the primitive int class, which matches the unboxed int parameters of the
      // callback.
      paramTypes[2] = Integer.TYPE;
      paramTypes[3] = Integer.TYPE;
      (new FpcBaseProcVarType(callback, "tsbDataExEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDataExEventCallback(TObject sender, byte[] buffer, int start, int size);
   }
}
