/*
 * Wraps a nine-argument handler so it can be stored and fired as a procedure-variable object. The
 * handler receives a sender, a TSBDumperDetailLevel, four strings, a byte array, a
 * TSBDumperContentType and a TSBBoolean. invoke copies the arguments in declaration order into a
 * nine-slot array for invokeObjectFunc. The Callback constructor creates a temporary wrapper from
 * the interface method name and these classes, then deep-copies its method record into this
 * instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDumperFilterEventEvent extends FpcBaseProcVarType {
   public TSBDumperFilterEventEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDumperFilterEventEvent(TMethod method) {
      super(method);
   }

   public TSBDumperFilterEventEvent() {
   }

   public final void invoke(TObject sender, TSBDumperDetailLevel level, String text1, String text2, String text3, String text4, byte[] data, TSBDumperContentType contentType, TSBBoolean accept) {
      // Slots 0 to 8 follow the parameter order, and every slot is typed Object, so swapping two
      // of the four String arguments would compile and pass unnoticed.
      Object[] args = new Object[9];
      Object[] argsCopy = args;
      args[0] = sender;
      args[1] = level;
      args[2] = text1;
      args[3] = text2;
      args[4] = text3;
      args[5] = text4;
      args[6] = data;
      args[7] = contentType;
      args[8] = accept;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDumperFilterEventEvent(final TSBDumperFilterEventEvent.Callback callback) throws ClassNotFoundException {
      Class[] paramTypes = new Class[9];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = TSBDumperDetailLevel.class;
      paramTypes[2] = String.class;
      paramTypes[3] = String.class;
      paramTypes[4] = String.class;
      paramTypes[5] = String.class;
      paramTypes[6] = Class.forName("[B");
      paramTypes[7] = TSBDumperContentType.class;
      paramTypes[8] = TSBBoolean.class;
      (new FpcBaseProcVarType(callback, "tsbDumperFilterEventEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDumperFilterEventEventCallback(TObject sender, TSBDumperDetailLevel level, String text1, String text2, String text3, String text4, byte[] data, TSBDumperContentType contentType, TSBBoolean accept);
   }
}
