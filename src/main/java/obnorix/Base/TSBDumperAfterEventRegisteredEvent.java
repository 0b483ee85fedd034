/*
 * Wraps a handler that takes a sender and a TElDumperEvent so it can be held and fired as a
 * procedure-variable object. invoke puts sender and event, in that order, in an array passed to
 * invokeObjectFunc. The Callback constructor builds a temporary wrapper from the interface
 * method's name and parameter types, then deep-copies its method record into this instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDumperAfterEventRegisteredEvent extends FpcBaseProcVarType {
   public TSBDumperAfterEventRegisteredEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDumperAfterEventRegisteredEvent(TMethod method) {
      super(method);
   }

   public TSBDumperAfterEventRegisteredEvent() {
   }

   public final void invoke(TObject sender, TElDumperEvent event) {
      Object[] args = new Object[2];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = event;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDumperAfterEventRegisteredEvent(final TSBDumperAfterEventRegisteredEvent.Callback callback) {
      Class[] paramTypes = new Class[2];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = TElDumperEvent.class;
      (new FpcBaseProcVarType(callback, "tsbDumperAfterEventRegisteredEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDumperAfterEventRegisteredEventCallback(TObject sender, TElDumperEvent event);
   }
}
