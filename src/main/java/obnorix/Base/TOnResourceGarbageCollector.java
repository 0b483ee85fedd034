/*
 * Wraps a handler called with the TResourceGarbageCollector that raised the event. It is bound by
 * target and method name, by a TMethod, or through the Callback interface, and invoke passes that
 * collector to the bound method as its only argument.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

// Defines a type for holding instance methods handling an event.
//
public final class TOnResourceGarbageCollector extends FpcBaseProcVarType {

  public TOnResourceGarbageCollector(Object context, String methodId, Class[] parameterTypes) {
    super(context, methodId, parameterTypes);
  }

  public TOnResourceGarbageCollector(TMethod method) {
    super(method);
  }

  public TOnResourceGarbageCollector() {
  }

  public final void invoke(TResourceGarbageCollector sender) {
    final Object methodInvocationArguments[] = new Object[1];
    methodInvocationArguments[0] = sender;

    invokeObjectFunc(methodInvocationArguments);
  }

  public interface Callback {

    public void tOnResourceGarbageCollectorCallback(TResourceGarbageCollector sender);

  }

  /**
   * The method name string and the parameter type must match Callback's declaration, because the
   * binding looks the method up by name and parameter list. The temporary binding's method is then
   * copied into this instance's method field.
   */
  public TOnResourceGarbageCollector(Callback handler) {
    final Class parameterTypes[] = new Class[]{TResourceGarbageCollector.class};
    new FpcBaseProcVarType(handler, "tOnResourceGarbageCollectorCallback", parameterTypes).method
        .fpcDeepCopy(method);
  }

}
