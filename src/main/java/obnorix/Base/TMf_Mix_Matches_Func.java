/*
 * Wraps a bound routine that takes an object, an int and an int array and returns an int. invoke
 * packs the three arguments into an Object array in declared order, and the base class makes the
 * call.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

// Defines a proxied procedural type returning an integer.
//
public final class TMf_Mix_Matches_Func extends FpcBaseProcVarType {

  public TMf_Mix_Matches_Func(Object context, String methodId, Class[] parameterTypes) {
    super(context, methodId, parameterTypes);
  }

  public TMf_Mix_Matches_Func(TMethod method) {
    super(method);
  }

  public TMf_Mix_Matches_Func() {
  }

  public final int invoke(Object Self, int prefLen, int[] SubL) {
    int result = 0;

    final Object methodInvocationArguments[] = new Object[3];
    methodInvocationArguments[0] = Self;
    methodInvocationArguments[1] = prefLen;
    methodInvocationArguments[2] = SubL;

    // The boxed result is unboxed through an Integer cast, so a null result throws
    // NullPointerException and a result of any other type throws ClassCastException.
    result = (Integer) invokeObjectFunc(methodInvocationArguments);
    return result;
  }

}
