/*
 * Wraps a callable reference that takes one byte and returns a boolean.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final class fcnd extends FpcBaseProcVarType {
  public fcnd(Object target, String method, Class[] paramsClasses) {
    super(target, method, paramsClasses);
  }

  public fcnd(TMethod m1) {
    super(m1);
  }

  public fcnd() {
  }

  /**
   * Boxes the single byte into an Object array and returns the Boolean that invokeObjectFunc
   * yields, unboxed.
   */
  public final boolean invoke(byte arg1) {
    arg1 &= 255;
    final Object[] args = new Object[1];
    args[0] = arg1;
    return ((Boolean) invokeObjectFunc(args));
  }
}
