/*
 * Wraps a handler for PKCS#11 slot events that receives the sender and the affected slot. It can
 * be bound by object and method name, from a TMethod, or from a Callback, and invoke forwards the
 * two arguments in that order.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/*
Invoked on PKCS#11 slot events.
*/
public final class TElPKCSSlotEventEvent extends FpcBaseProcVarType {
  public interface Callback {
    void tElPKCSSlotEventEventCallback(TObject Sender, TElPKCS11SlotInfo Slot);
  }

  public TElPKCSSlotEventEvent(Object _obj, String _methodName, Class<?>[] _paramTypes) {
    super(_obj, _methodName, _paramTypes);
  }

  public TElPKCSSlotEventEvent(TMethod method) {
    super(method);
  }

  public TElPKCSSlotEventEvent() {
    super();
  }

  public final void invoke(TObject Sender, TElPKCS11SlotInfo Slot) {
    Object[] _args = {Sender, Slot};
    invokeObjectFunc(_args);
  }

  public TElPKCSSlotEventEvent(Callback callback) {
    // Builds a temporary binding to the callback's method, whose parameter types must match the
    // interface, and copies it into this instance's method field.
    new FpcBaseProcVarType(callback, "tElPKCSSlotEventEventCallback", new Class<?>[]{
        TObject.class,
        TElPKCS11SlotInfo.class
    }).method.fpcDeepCopy(method);
  }
}
