/*
 * Wraps an event handler that takes a sender object. It can be bound by target and method name, by
 * a TMethod, or by an object implementing Callback, and invoke passes the sender to whatever
 * method is bound.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

// Defines a type for holding instance methods handling an event.
//
public final class TNotifyEvent extends FpcBaseProcVarType {

  public TNotifyEvent(Object context, String methodId, Class[] parameterTypes) {
    super(context, methodId, parameterTypes);
  }

  public TNotifyEvent(TMethod method) {
    super(method);
  }

  public TNotifyEvent() {
  }

  public final void invoke(TObject sender) {
    final Object methodInvocationArguments[] = new Object[1];
    methodInvocationArguments[0] = sender;

    invokeObjectFunc(methodInvocationArguments);
  }

  public interface Callback {

    public void tNotifyEventCallback(TObject sender);

  }

  /**
   * Binds the handler's tNotifyEventCallback by name and by a single TObject parameter type, then
   * copies that temporary binding's method into this instance's method field.
   */
  public TNotifyEvent(Callback handler) {
    final Class parameterTypes[] = new Class[]{TObject.class};
    new FpcBaseProcVarType(handler, "tNotifyEventCallback", parameterTypes).method.fpcDeepCopy(method);
  }

}
