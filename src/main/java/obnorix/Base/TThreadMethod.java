/*
 * Binding for a method with no arguments and no result, built from a named method, an existing
 * TMethod, or a Callback whose tThreadMethodCallback becomes the target; invoke calls it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TThreadMethod extends FpcBaseProcVarType
{
  public static interface Callback {
    public void tThreadMethodCallback();
  }

  public TThreadMethod(Object aselftype, String amethodname, Class[] aargtypes)
  {
    super(aselftype, amethodname, aargtypes);
  }

  public TThreadMethod(obnorix.Base.TThreadMethod.Callback callback)
  {
    // A temporary binding to the callback's parameterless tThreadMethodCallback is built, and its
    // method is copied into this instance's own method object.
    new FpcBaseProcVarType(callback, "tThreadMethodCallback", new Class[] {}).method.fpcDeepCopy(this.method);
  }

  public TThreadMethod(TMethod ptr)
  {
    super(ptr);
  }

  public TThreadMethod()
  {
  }


  public final void invoke()
  {
    // Any value the bound method returns is discarded.
    invokeObjectFunc(new Object []{});
  }

}
