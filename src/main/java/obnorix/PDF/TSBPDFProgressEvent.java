/*
 * Wraps a callable reference that takes a sender object and an int total and returns a boolean, so
 * callers can invoke it like a method. The reference can come from a Callback implementation, from
 * a named method on a target object with given parameter classes, or from an existing TMethod.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBPDFProgressEvent extends FpcBaseProcVarType {
  public interface Callback {
    /**
     * The Callback constructor binds by this exact method name and by the parameter classes
     * TObject and int, so renaming this method or changing its parameters breaks that binding.
     */
    public boolean tsbpdfProgressEventCallback(TObject Sender, int Total);
  } // Callback

  public TSBPDFProgressEvent() {
  }

  /**
   * Boxes both arguments into an Object array in declared order and hands them to
   * invokeObjectFunc. The result is cast to Boolean and unboxed, so a null result throws
   * NullPointerException.
   */
  public final boolean invoke(TObject Sender, int Total) {
    final Object[] args = new Object[2];
    args[0] = Sender;
    args[1] = Total;
    return ((Boolean) invokeObjectFunc(args));
  }

  public TSBPDFProgressEvent(Callback callback) {
    // Bind the callback through a temporary proc var and copy its method reference into this one
    new FpcBaseProcVarType(callback, "tsbpdfProgressEventCallback", new Class[]{TObject.class, int.class}).method.fpcDeepCopy(method);
  }

  public TSBPDFProgressEvent(Object target, String method, Class[] paramsClasses) {
    super(target, method, paramsClasses);
  }

  public TSBPDFProgressEvent(TMethod m1) {
    super(m1);
  }
}
