/*
 * Wraps a handler that takes a sender and a byte array so it can be stored and fired as a
 * procedure-variable object. invoke boxes both arguments into an array for the inherited
 * invokeObjectFunc. The Callback constructor binds any Callback implementation by its method name
 * and parameter classes.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDataEvent extends FpcBaseProcVarType {
   public TSBDataEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDataEvent(TMethod method) {
      super(method);
   }

   public TSBDataEvent() {
   }

   public final void invoke(TObject sender, byte[] data) {
      Object[] args = new Object[2];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = data;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDataEvent(final TSBDataEvent.Callback callback) throws ClassNotFoundException {
      Class[] paramTypes = new Class[2];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      // The JVM name "[B" resolves to byte[].class, which matches the second Callback parameter.
      paramTypes[1] = Class.forName("[B");
      (new FpcBaseProcVarType(callback, "tsbDataEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDataEventCallback(TObject sender, byte[] data);
   }
}
