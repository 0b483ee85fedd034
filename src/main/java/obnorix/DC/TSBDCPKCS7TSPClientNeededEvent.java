/*
 * Wraps a handler taking a sender, a byte array, a TElCustomTSPClient array and a TSBBoolean,
 * bound either directly or through the nested Callback interface; invoke packs the four values in
 * order and calls invokeObjectFunc. Its signature matches TSBDCCMSTSPClientNeededEvent, but the
 * two are separate types with different callback method names, so one cannot stand in for the
 * other.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TSBBoolean;

public final class TSBDCPKCS7TSPClientNeededEvent extends FpcBaseProcVarType
{
  public TSBDCPKCS7TSPClientNeededEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCPKCS7TSPClientNeededEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCPKCS7TSPClientNeededEvent() {}

  public void invoke(TObject sender, byte[] material, TElCustomTSPClient[] clients, TSBBoolean verify)
  {
    Object [] invokeArgs = new Object[4];
    invokeArgs[0] = sender;
    invokeArgs[1] = material;
    invokeArgs[2] = clients;
    invokeArgs[3] = verify;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcpkcs7TSPClientNeededEventCallback(TObject sender, byte[] material, TElCustomTSPClient[] clients, TSBBoolean verify);
  }

  /**
   * "[Lobnorix.Base.TElCustomTSPClient;" must spell the element class's full package name, or
   * Class.forName throws ClassNotFoundException out of this constructor.
   */
  public TSBDCPKCS7TSPClientNeededEvent(Callback aCallback) throws ClassNotFoundException
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcpkcs7TSPClientNeededEventCallback", new Class[]{TObject.class, Class.forName("[B"), Class.forName("[Lobnorix.Base.TElCustomTSPClient;"), TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

}
