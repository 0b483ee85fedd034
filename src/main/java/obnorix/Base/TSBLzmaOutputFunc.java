/*
 * Holds an LZMA output callback that receives a byte buffer, an offset and a count and returns
 * nothing. It is bound by name, by TMethod or from a Callback, and invoke forwards the three
 * arguments reflectively.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBLzmaOutputFunc extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbLzmaOutputFuncCallback(byte[] Buffer, int Offset, int Count);
  };
  public TSBLzmaOutputFunc()
  {
  }
  public TSBLzmaOutputFunc(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBLzmaOutputFunc(TMethod method)
  {
    super(method);
  }
  public final void invoke(byte[] Buffer, int Offset, int Count)
  {
    invokeObjectFunc(new Object[]{Buffer, Offset, Count});
  }
  public TSBLzmaOutputFunc(Callback cb) throws ClassNotFoundException
  {
    // "[B" is the JVM name for byte[], which is why the checked ClassNotFoundException appears.
    // The temporary's method binding is then deep-copied into this.method.
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbLzmaOutputFuncCallback", new Class[]{Class.forName("[B"), int.class, int.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
