/*
 * Wraps a three-argument handler taking a sender, a TElDumperEvent and a TSBBoolean, which is
 * stored and fired as a procedure-variable object. invoke forwards the three arguments as an array
 * to invokeObjectFunc. The Callback constructor binds an implementation by its method name and
 * these three parameter types.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDumperBeforeEventRegisteredEvent extends FpcBaseProcVarType {
   public TSBDumperBeforeEventRegisteredEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDumperBeforeEventRegisteredEvent(TMethod method) {
      super(method);
   }

   public TSBDumperBeforeEventRegisteredEvent() {
   }

   public final void invoke(TObject sender, TElDumperEvent event, TSBBoolean accept) {
      Object[] args = new Object[3];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = event;
      args[2] = accept;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDumperBeforeEventRegisteredEvent(final TSBDumperBeforeEventRegisteredEvent.Callback callback) {
      // The array length of 3 and the types below must stay in step with the Callback signature.
      Class[] paramTypes = new Class[3];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = TElDumperEvent.class;
      paramTypes[2] = TSBBoolean.class;
      (new FpcBaseProcVarType(callback, "tsbDumperBeforeEventRegisteredEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDumperBeforeEventRegisteredEventCallback(TObject sender, TElDumperEvent event, TSBBoolean accept);
   }
}
