/*
 * Holds a bindable handler for an accept notification with a sender, a TElSocket and a TSBBoolean.
 * It can be bound by receiver, method name and parameter types, by an existing TMethod, or by a
 * Callback. invoke boxes its arguments in declaration order and runs them through
 * invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTCPServerAcceptEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbtcpServerAcceptEventCallback(TObject tObject,
      TElSocket tElSocket, TSBBoolean TSBBoolean);
  }

  public TSBTCPServerAcceptEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTCPServerAcceptEvent(TMethod method) {
    super(method);

  }

  public TSBTCPServerAcceptEvent() {
  }

  public final void invoke(TObject tObject, TElSocket tElSocket,
    TSBBoolean TSBBoolean) {
    Object[] args = new Object[3];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      argsRef[1] = tElSocket;
      argsRef[2] = TSBBoolean;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTCPServerAcceptEvent(Callback callback) {
    super();

    // These entries mirror the Callback method's parameters in order, since they identify that
    // method together with its name.
    Class[] types = new Class[3];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
      typesRef[1] = TElSocket.class;
      typesRef[2] = TSBBoolean.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbtcpServerAcceptEventCallback", types);
    {
      // Copies the binding built on the temporary procVar into this event's own method record,
      // which is what invoke later uses.
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
