/*
 * Wraps a handler that takes a sender and a hash and returns bytes; unlike the other events in
 * this package, invoke passes the callback's result back to its caller.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCRemoteSignEvent extends FpcBaseProcVarType
{
  public TSBDCRemoteSignEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCRemoteSignEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCRemoteSignEvent() {}

  /**
   * The cast result replaces the empty initial array, so a null from invokeObjectFunc is returned
   * as null, and a value that is not a byte[] throws ClassCastException.
   */
  public byte[] invoke(TObject sender, byte[]hash)
  {
    byte[] result = new byte[0];
    Object [] invokeArgs = new Object[2];
    invokeArgs[0] = sender;
    invokeArgs[1] = hash;
    result = (byte[])invokeObjectFunc(invokeArgs);
    return result;
  }


  public interface Callback
  {
    public byte[] tsbdcRemoteSignEventCallback(TObject sender, byte[]hash);
  }

  public TSBDCRemoteSignEvent(Callback aCallback) throws ClassNotFoundException
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcRemoteSignEventCallback", new Class[]{TObject.class, Class.forName("[B")}).method.fpcDeepCopy(this.method);
  }

}
