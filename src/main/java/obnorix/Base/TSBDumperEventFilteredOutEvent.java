/*
 * Wraps a nine-argument handler so it can be stored and fired as a procedure-variable object. The
 * handler receives a sender, a TSBDumperDetailLevel, four strings, a byte array, a
 * TSBDumperContentType and a fifth string. invoke copies the arguments in declaration order into a
 * nine-slot array for invokeObjectFunc. The Callback constructor binds an implementation through a
 * temporary wrapper named after the interface method, and deep-copies that wrapper's method record
 * into this one.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDumperEventFilteredOutEvent extends FpcBaseProcVarType {
   public TSBDumperEventFilteredOutEvent(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
   }

   public TSBDumperEventFilteredOutEvent(TMethod method) {
      super(method);
   }

   public TSBDumperEventFilteredOutEvent() {
   }

   public final void invoke(TObject sender, TSBDumperDetailLevel level, String text1, String text2, String text3, String text4, byte[] data, TSBDumperContentType contentType, String text5) {
      // Slots 0 to 8 follow the parameter order, and every slot is typed Object, so swapping two
      // of the String arguments would compile and pass unnoticed.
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
      args[8] = text5;
      this.invokeObjectFunc(argsCopy);
   }

   public TSBDumperEventFilteredOutEvent(final TSBDumperEventFilteredOutEvent.Callback callback) throws ClassNotFoundException {
      Class[] paramTypes = new Class[9];
      Class[] paramTypesCopy = paramTypes;
      paramTypes[0] = TObject.class;
      paramTypes[1] = TSBDumperDetailLevel.class;
      paramTypes[2] = String.class;
      paramTypes[3] = String.class;
      paramTypes[4] = String.class;
      paramTypes[5] = String.class;
      // "[B" is the JVM name for byte[].class, which matches the data parameter.
      paramTypes[6] = Class.forName("[B");
      paramTypes[7] = TSBDumperContentType.class;
      paramTypes[8] = String.class;
      (new FpcBaseProcVarType(callback, "tsbDumperEventFilteredOutEventCallback", paramTypes)).method.fpcDeepCopy(this.method);
   }

   public interface Callback {
      void tsbDumperEventFilteredOutEventCallback(TObject sender, TSBDumperDetailLevel level, String text1, String text2, String text3, String text4, byte[] data, TSBDumperContentType contentType, String text5);
   }
}
