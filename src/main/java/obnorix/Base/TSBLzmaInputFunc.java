/*
 * Holds an LZMA input callback taking a byte buffer, an offset and a count and returning an int.
 * It can be bound by object and method name, by a TMethod, or from a Callback implementation, and
 * invoke calls it reflectively.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBLzmaInputFunc extends FpcBaseProcVarType
{
  public interface Callback
  {
    int tsbLzmaInputFuncCallback(byte[] Buffer, int Offset, int Count);
  };
  public TSBLzmaInputFunc()
  {
  }
  public TSBLzmaInputFunc(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBLzmaInputFunc(TMethod method)
  {
    super(method);
  }
  public final int invoke(byte[] Buffer, int Offset, int Count)
  {
    // The result is cast to Integer and unboxed, so a callback returning null makes this throw
    // NullPointerException.
    return (Integer) invokeObjectFunc(new Object[]{Buffer, Offset, Count});
  }
  public TSBLzmaInputFunc(Callback cb) throws ClassNotFoundException
  {
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbLzmaInputFuncCallback", new Class[]{Class.forName("[B"), int.class, int.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
