/*
 * Holds a bindable handler for a connect notification carrying a sender, a long handle and a
 * TElSocket. A receiver with method name and types, a TMethod or a Callback can bind it. invoke
 * forwards the three values in order to invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTCPServerConnectEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbtcpServerConnectEventCallback(TObject tObject, long handle,
      TElSocket tElSocket);
  }

  public TSBTCPServerConnectEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTCPServerConnectEvent(TMethod method) {
    super(method);

  }

  public TSBTCPServerConnectEvent() {
  }

  public final void invoke(TObject tObject, long handle, TElSocket tElSocket) {
    Object[] args = new Object[3];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      // The long handle is autoboxed to a Long so it fits the Object array.
      argsRef[1] = handle;
      argsRef[2] = tElSocket;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTCPServerConnectEvent(Callback callback) {
    super();

    Class[] types = new Class[3];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
      // long.class, not Long.class, because the Callback method declares a primitive long.
      typesRef[1] = long.class;
      typesRef[2] = TElSocket.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbtcpServerConnectEventCallback", types);
    {
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
