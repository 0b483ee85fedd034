/*
 * Wraps a handler that receives a sender, a key identity String and a TSBString, which invoke
 * packs in that order before calling invokeObjectFunc.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBString;

public final class TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent extends FpcBaseProcVarType
{
  public TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent() {}

  /**
   * keyIdentity is passed as a plain String and keySecret as a TSBString object, matching
   * String.class and TSBString.class in the Callback constructor's descriptor; swapping either
   * type breaks that match.
   */
  public void invoke(TObject sender, String keyIdentity, TSBString keySecret)
  {
    Object [] invokeArgs = new Object[3];
    invokeArgs[0] = sender;
    invokeArgs[1] = keyIdentity;
    invokeArgs[2] = keySecret;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcServerPSKRequestSignatureHandlerKeySecretNeededEventCallback(TObject sender, String keyIdentity, TSBString keySecret);
  }

  /**
   * All three parameter types are class literals, so this constructor, unlike the byte-array
   * events, throws no checked exception.
   */
  public TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent(Callback aCallback)
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcServerPSKRequestSignatureHandlerKeySecretNeededEventCallback", new Class[]{TObject.class, String.class, TSBString.class}).method.fpcDeepCopy(this.method);
  }

}
