/*
 * Holds a connection-open event handler that receives only the sender and returns nothing. It is
 * bound by name, by TMethod or from a Callback, and invoke forwards the sender reflectively.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOpenConnectionEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbOpenConnectionEventCallback(TObject Sender);
  };
  public TSBOpenConnectionEvent()
  {
  }
  public TSBOpenConnectionEvent(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBOpenConnectionEvent(TMethod method)
  {
    super(method);
  }
  public final void invoke(TObject Sender)
  {
    // invokeObjectFunc's return value is ignored here because the handler is void.
    invokeObjectFunc(new Object[]{Sender});
  }
  public TSBOpenConnectionEvent(Callback cb)
  {
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbOpenConnectionEventCallback", new Class[]{TObject.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
