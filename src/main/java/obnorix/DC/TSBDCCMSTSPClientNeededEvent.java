/*
 * Wraps a four-argument handler that receives a sender, a byte array, an array of
 * TElCustomTSPClient and a TSBBoolean. invoke packs these in that order into an Object array for
 * invokeObjectFunc. The PKCS7 variant has the same parameters but a different callback method
 * name.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TSBBoolean;

public final class TSBDCCMSTSPClientNeededEvent extends FpcBaseProcVarType
{
  public TSBDCCMSTSPClientNeededEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCCMSTSPClientNeededEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCCMSTSPClientNeededEvent() {}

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
    public void tsbdccmstspClientNeededEventCallback(TObject sender, byte[] material, TElCustomTSPClient[] clients, TSBBoolean verify);
  }

  /**
   * The array parameters are resolved by JVM binary name: "[B" for byte[] and
   * "[Lobnorix.Base.TElCustomTSPClient;" for TElCustomTSPClient[]. A typo in either string only
   * fails at runtime, with ClassNotFoundException.
   */
  public TSBDCCMSTSPClientNeededEvent(Callback aCallback) throws ClassNotFoundException
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdccmstspClientNeededEventCallback", new Class[]{TObject.class, Class.forName("[B"), Class.forName("[Lobnorix.Base.TElCustomTSPClient;"), TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

}
