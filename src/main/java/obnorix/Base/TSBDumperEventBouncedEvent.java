/*
 * Wraps a handler that takes a sender and a TElDumperEvent, stored and fired as a
 * procedure-variable object. invoke places the two arguments, sender first, in an array for
 * invokeObjectFunc. The Callback constructor names the interface method and its TObject and
 * TElDumperEvent parameter classes, builds a temporary wrapper from them and deep-copies its
 * method record into this instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDumperEventBouncedEvent extends FpcBaseProcVarType {
   public TSBDumperEventBouncedEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDumperEventBouncedEvent(TMethod method) {
      super(method);
   }

   public TSBDumperEventBouncedEvent() {
   }

   public final void invoke(TObject sender, TElDumperEvent event) {
      Object[] args = new Object[2];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = event;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDumperEventBouncedEvent(final TSBDumperEventBouncedEvent.Callback callback) {
      Class[] paramTypes = new Class[2];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = TElDumperEvent.class;
      (new FpcBaseProcVarType(callback, "tsbDumperEventBouncedEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDumperEventBouncedEventCallback(TObject sender, TElDumperEvent event);
   }
}
