/*
 * Holds a bindable handler taking a sender, two TElStream objects and a TSBBoolean named Handled.
 * It binds by receiver with name and types, by a TMethod or by a Callback. invoke passes the four
 * values in order to invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTimestampNeededEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbTimestampNeededEventCallback(TObject tObject,
      TElStream tElStream, TElStream tElStream1, TSBBoolean Handled);
  }

  public TSBTimestampNeededEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTimestampNeededEvent(TMethod method) {
    super(method);

  }

  public TSBTimestampNeededEvent() {
  }

  public final void invoke(TObject tObject, TElStream tElStream,
    TElStream tElStream1, TSBBoolean Handled) {
    Object[] args = new Object[4];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      argsRef[1] = tElStream;
      argsRef[2] = tElStream1;
      // Handled goes in as the caller's own object, so any change the handler makes to it is seen
      // after invoke returns.
      argsRef[3] = Handled;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTimestampNeededEvent(Callback callback) {
    super();

    Class[] types = new Class[4];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
      typesRef[1] = TElStream.class;
      // Both stream slots share the type TElStream, so only position separates the first stream
      // from the second.
      typesRef[2] = TElStream.class;
      typesRef[3] = TSBBoolean.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbTimestampNeededEventCallback", types);
    {
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
