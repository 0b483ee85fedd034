/*
 * Holds a bindable handler for an error report made of a sender, three int codes and a message
 * string. It binds by receiver with name and types, by a TMethod or by a Callback. invoke boxes
 * the ints and passes all five values in order to invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTSPErrorEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbtspErrorEventCallback(TObject tObject, int ErrorClass,
      int ErrorCode, int ErrorSubCode, String ErrorMessage);
  }

  public TSBTSPErrorEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTSPErrorEvent(TMethod method) {
    super(method);

  }

  public TSBTSPErrorEvent() {
  }

  public final void invoke(TObject tObject, int ErrorClass,
    int ErrorCode, int ErrorSubCode, String ErrorMessage) {
    Object[] args = new Object[5];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      argsRef[1] = ErrorClass;
      argsRef[2] = ErrorCode;
      argsRef[3] = ErrorSubCode;
      argsRef[4] = ErrorMessage;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTSPErrorEvent(Callback callback) {
    super();

    Class[] types = new Class[5];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
      // int.class is used for the three codes because the Callback takes primitive ints. Since
      // ErrorClass, ErrorCode and ErrorSubCode share one type, a swapped order would not show up
      // in the types.
      typesRef[1] = int.class;
      typesRef[2] = int.class;
      typesRef[3] = int.class;
      typesRef[4] = String.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbtspErrorEventCallback", types);
    {
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
