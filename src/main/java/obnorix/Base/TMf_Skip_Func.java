/*
 * Wraps a bound routine that takes an object and an int and returns nothing. invoke boxes the
 * count into a two-element argument array, the base class makes the call, and any return value is
 * dropped.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

// Defines a proxied procedural type without a result.
//
public final class TMf_Skip_Func extends FpcBaseProcVarType {

  public TMf_Skip_Func(Object context, String methodId, Class[] parameterTypes) {
    super(context, methodId, parameterTypes);
  }

  public TMf_Skip_Func(TMethod method) {
    super(method);
  }

  public TMf_Skip_Func() {
  }

  public final void invoke(Object Self, int skipNBytes) {

    final Object methodInvocationArguments[] = new Object[2];
    methodInvocationArguments[0] = Self;
    methodInvocationArguments[1] = skipNBytes;

    invokeObjectFunc(methodInvocationArguments);
  }

}
