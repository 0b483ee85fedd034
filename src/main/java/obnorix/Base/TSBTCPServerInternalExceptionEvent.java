/*
 * Holds a bindable handler for an internal-exception notification that passes the sender and an
 * Exception. Binding works through a receiver with name and types, a TMethod or a Callback. invoke
 * forwards both values in order through invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTCPServerInternalExceptionEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbtcpServerInternalExceptionEventCallback(TObject tObject,
      Exception Exception);
  }

  public TSBTCPServerInternalExceptionEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTCPServerInternalExceptionEvent(TMethod method) {
    super(method);

  }

  public TSBTCPServerInternalExceptionEvent() {
  }

  public final void invoke(TObject tObject, Exception Exception) {
    Object[] args = new Object[2];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      // The exception object is only handed to the handler as an argument; invoke does not throw
      // it.
      argsRef[1] = Exception;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTCPServerInternalExceptionEvent(Callback callback) {
    super();

    Class[] types = new Class[2];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
      typesRef[1] = Exception.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbtcpServerInternalExceptionEventCallback", types);
    {
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
