/*
 * Holds a bindable handler for a before-sign notification that takes two TObject arguments, with
 * the sender first. It binds by receiver with name and types, by a TMethod or by a Callback.
 * invoke passes both objects in order to invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTSPBeforeSignEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbtspBeforeSignEventCallback(TObject tObject, TObject tObject1);
  }

  public TSBTSPBeforeSignEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTSPBeforeSignEvent(TMethod method) {
    super(method);

  }

  public TSBTSPBeforeSignEvent() {
  }

  public final void invoke(TObject tObject, TObject tObject1) {
    Object[] args = new Object[2];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      argsRef[1] = tObject1;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTSPBeforeSignEvent(Callback callback) {
    super();

    Class[] types = new Class[2];
    {
      Class[] typesRef = types;
      // Both slots are TObject.class, so only argument order tells the sender from the second
      // object.
      typesRef[0] = TObject.class;
      typesRef[1] = TObject.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbtspBeforeSignEventCallback", types);
    {
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
