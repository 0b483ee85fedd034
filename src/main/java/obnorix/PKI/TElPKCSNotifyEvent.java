/*
 * Wraps a handler for PKCS#11 token notifications so callers can invoke it with the sender, a
 * session, an event code and a Cancel flag. A handler can be bound by object plus method name and
 * parameter types, from a TMethod, or from a Callback implementation; invoke packs the four
 * arguments in that order and hands them to the bound method.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

/*
Invoked on certain PKCS#11 token events.
*/
public final class TElPKCSNotifyEvent extends FpcBaseProcVarType {
  public interface Callback {
    void tElPKCSNotifyEventCallback(TObject Sender, TElPKCS11SessionInfo Session, long Event, TSBBoolean Cancel);
  }

  public TElPKCSNotifyEvent(Object _obj, String _methodName, Class<?>[] _paramTypes) {
    super(_obj, _methodName, _paramTypes);
  }

  public TElPKCSNotifyEvent(TMethod method) {
    super(method);
  }

  public TElPKCSNotifyEvent() {
    super();
  }

  public final void invoke(TObject Sender, TElPKCS11SessionInfo Session, long Event, TSBBoolean Cancel) {
    // The event code is boxed as a Long in the argument array, matching the long parameter type
    // declared for the callback.
    Object[] _args = {Sender, Session, Event, Cancel};
    invokeObjectFunc(_args);
  }

  public TElPKCSNotifyEvent(Callback callback) {
    // Binds a temporary procedure variable to the callback's method and copies that binding into
    // this instance's method field; the listed types must match the interface signature exactly.
    new FpcBaseProcVarType(callback, "tElPKCSNotifyEventCallback", new Class<?>[]{
        TObject.class,
        TElPKCS11SessionInfo.class,
        long.class,
        TSBBoolean.class
    }).method.fpcDeepCopy(method);
  }
}
