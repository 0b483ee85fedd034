/*
 * Wraps a handler that receives a sender, a signature id String, a TElStringList of attributes and
 * an array of TElDCServerRequestSignatureHandler; invoke packs these in order and calls
 * invokeObjectFunc. The Callback constructor has to look up the handler array type by its JVM
 * name, which is why it throws ClassNotFoundException.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElStringList;

public final class TSBDCServerSignatureHandlerNeededEvent extends FpcBaseProcVarType
{
  public TSBDCServerSignatureHandlerNeededEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCServerSignatureHandlerNeededEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCServerSignatureHandlerNeededEvent() {}

  /**
   * Slot 3 holds the handler array, matching the last entry of the Callback constructor's
   * descriptor, so the order here and there must stay the same.
   */
  public void invoke(TObject sender, String signId, TElStringList signatureAttributes, TElDCServerRequestSignatureHandler[] signatureHandlers)
  {
    Object [] invokeArgs = new Object[4];
    invokeArgs[0] = sender;
    invokeArgs[1] = signId;
    invokeArgs[2] = signatureAttributes;
    invokeArgs[3] = signatureHandlers;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcServerSignatureHandlerNeededEventCallback(TObject sender, String signId, TElStringList signatureAttributes, TElDCServerRequestSignatureHandler[] signatureHandlers);
  }

  /**
   * TElDCServerRequestSignatureHandler lives in this package, so its array name uses
   * obnorix.DC and not Base.
   */
  public TSBDCServerSignatureHandlerNeededEvent(Callback aCallback) throws ClassNotFoundException
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcServerSignatureHandlerNeededEventCallback", new Class[]{TObject.class, String.class, TElStringList.class, Class.forName("[Lobnorix.DC.TElDCServerRequestSignatureHandler;")}).method.fpcDeepCopy(this.method);
  }

}
