/*
 * Binds a listener that receives a sender and a TElMessageSigner; invoke forwards exactly those
 * two values, in that order, to the inherited invokeObjectFunc and discards its result.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElMessageSigner;

public final class TSBDCPKCS7SignerPreparedEvent extends FpcBaseProcVarType
{
  public TSBDCPKCS7SignerPreparedEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCPKCS7SignerPreparedEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCPKCS7SignerPreparedEvent() {}

  /**
   * Index 0 is always the sender and index 1 the signer, matching the Class array in the Callback
   * constructor.
   */
  public void invoke(TObject sender, TElMessageSigner signer)
  {
    Object [] invokeArgs = new Object[2];
    invokeArgs[0] = sender;
    invokeArgs[1] = signer;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcpkcs7SignerPreparedEventCallback(TObject sender, TElMessageSigner signer);
  }

  public TSBDCPKCS7SignerPreparedEvent(Callback aCallback)
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcpkcs7SignerPreparedEventCallback", new Class[]{TObject.class, TElMessageSigner.class}).method.fpcDeepCopy(this.method);
  }

}
