/*
 * Wraps a handler that is called with a sender and a value, both typed as TObject, as a storable
 * procedure-variable object. invoke passes the two arguments as an array to invokeObjectFunc. The
 * Callback constructor binds an implementation through a temporary wrapper whose method record is
 * deep-copied into this one.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDictionaryDeleteValueEvent extends FpcBaseProcVarType {
   public TSBDictionaryDeleteValueEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDictionaryDeleteValueEvent(TMethod method) {
      super(method);
   }

   public TSBDictionaryDeleteValueEvent() {
   }

   public final void invoke(TObject sender, TObject value) {
      // Array entries must follow the Callback parameter order, with the sender first.
      Object[] args = new Object[2];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = value;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDictionaryDeleteValueEvent(final TSBDictionaryDeleteValueEvent.Callback callback) {
      Class[] paramTypes = new Class[2];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = TObject.class;
      (new FpcBaseProcVarType(callback, "tsbDictionaryDeleteValueEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDictionaryDeleteValueEventCallback(TObject sender, TObject value);
   }
}
