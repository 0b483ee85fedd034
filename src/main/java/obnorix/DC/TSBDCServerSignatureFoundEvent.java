/*
 * Wraps a handler that receives a sender, a signature id String, a TElStringList of attributes and
 * a TSBBoolean; invoke packs them in that order into an Object array and passes it to
 * invokeObjectFunc. A listener is attached through one of the constructors, most simply by passing
 * a Callback implementation.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElStringList;
import obnorix.Base.TSBBoolean;

public final class TSBDCServerSignatureFoundEvent extends FpcBaseProcVarType
{
  public TSBDCServerSignatureFoundEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCServerSignatureFoundEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCServerSignatureFoundEvent() {}

  /**
   * Each argument, null included, is stored in the array as given, so slot order is the only
   * transformation applied before the call.
   */
  public void invoke(TObject sender, String signId, TElStringList signatureAttributes, TSBBoolean handle)
  {
    Object [] invokeArgs = new Object[4];
    invokeArgs[0] = sender;
    invokeArgs[1] = signId;
    invokeArgs[2] = signatureAttributes;
    invokeArgs[3] = handle;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcServerSignatureFoundEventCallback(TObject sender, String signId, TElStringList signatureAttributes, TSBBoolean handle);
  }

  public TSBDCServerSignatureFoundEvent(Callback aCallback)
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcServerSignatureFoundEventCallback", new Class[]{TObject.class, String.class, TElStringList.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

}
