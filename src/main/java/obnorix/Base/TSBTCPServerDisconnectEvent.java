/*
 * Holds a bindable handler for a disconnect notification whose only argument is the sender. It can
 * be bound by receiver, name and types, by a TMethod or by a Callback. invoke wraps the sender in
 * a one-element array for invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTCPServerDisconnectEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbtcpServerDisconnectEventCallback(TObject tObject);
  }

  public TSBTCPServerDisconnectEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTCPServerDisconnectEvent(TMethod method) {
    super(method);

  }

  public TSBTCPServerDisconnectEvent() {
  }

  public final void invoke(TObject tObject) {
    Object[] args = new Object[1];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTCPServerDisconnectEvent(Callback callback) {
    super();

    Class[] types = new Class[1];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbtcpServerDisconnectEventCallback", types);
    {
      // Transfers the binding from the temporary procVar into this instance; procVar itself is not
      // kept.
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
