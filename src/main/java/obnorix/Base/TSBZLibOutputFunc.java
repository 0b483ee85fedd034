/*
 * Holds a bindable output function that receives a byte buffer, a size and a sender and returns a
 * boolean. It binds by receiver with name and types, by a TMethod or by a Callback. invoke passes
 * the three values in order and unboxes the Boolean that invokeObjectFunc returns.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBZLibOutputFunc extends FpcBaseProcVarType {

  public interface Callback {

    boolean tsbzLibOutputFuncCallback(byte[] buffer, int Size, TObject sender);
  }

  public TSBZLibOutputFunc(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBZLibOutputFunc(TMethod method) {
    super(method);

  }

  public TSBZLibOutputFunc() {
  }

  public final boolean invoke(byte[] buffer, int Size, TObject sender) {
    int result = 0;

    Object[] args = new Object[3];
    {
      Object[] argsRef = args;
      argsRef[0] = buffer;
      argsRef[1] = Size;
      argsRef[2] = sender;
    }
    return ((Boolean) invokeObjectFunc(args)).booleanValue();

  }

  public TSBZLibOutputFunc(Callback callback) throws ClassNotFoundException {
    super();

    Class[] types = new Class[3];
    {
      Class[] typesRef = types;
      // "[B" is the JVM name of byte[], which is why this constructor declares
      // ClassNotFoundException.
      typesRef[0] = Class.forName("[B");
      typesRef[1] = int.class;
      typesRef[2] = TObject.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbzLibOutputFuncCallback", types);
    {
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
