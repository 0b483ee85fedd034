/*
 * Holds a math progress callback that takes a sender and returns a boolean. It is bound by name,
 * by TMethod or from a Callback, and invoke calls it reflectively and returns its answer.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBMathProgressFunc extends FpcBaseProcVarType
{
  public interface Callback
  {
    boolean tsbMathProgressFuncCallback(TObject Sender);
  };
  public TSBMathProgressFunc()
  {
  }
  public TSBMathProgressFunc(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBMathProgressFunc(TMethod method)
  {
    super(method);
  }
  public final boolean invoke(TObject Sender)
  {
    // The Boolean result is unboxed, so a callback returning null makes this throw
    // NullPointerException.
    return (Boolean) invokeObjectFunc(new Object[]{Sender});
  }
  public TSBMathProgressFunc(Callback cb)
  {
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbMathProgressFuncCallback", new Class[]{TObject.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
