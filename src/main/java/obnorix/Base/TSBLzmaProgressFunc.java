/*
 * Holds an LZMA progress callback that receives input and output sizes and a TSBBoolean cancel
 * holder. It is bound by name, by TMethod or from a Callback, and invoke passes all three
 * reflectively.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBLzmaProgressFunc extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbLzmaProgressFuncCallback(long i64InSize, long i64OutSize, TSBBoolean Cancel);
  };
  public TSBLzmaProgressFunc()
  {
  }
  public TSBLzmaProgressFunc(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBLzmaProgressFunc(TMethod method)
  {
    super(method);
  }
  public final void invoke(long i64InSize, long i64OutSize, TSBBoolean Cancel)
  {
    // Cancel is passed as an object reference, so any change the callback makes through it is seen
    // by the caller after invoke returns.
    invokeObjectFunc(new Object[]{i64InSize, i64OutSize, Cancel});
  }
  public TSBLzmaProgressFunc(Callback cb)
  {
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbLzmaProgressFuncCallback", new Class[]{long.class, long.class, TSBBoolean.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
