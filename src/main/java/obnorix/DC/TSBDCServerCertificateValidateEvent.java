/*
 * Wraps a handler that receives a sender, a TElX509Certificate, a TElMemoryCertStorage and a
 * TSBBoolean; invoke packs these four values in that order and calls the inherited
 * invokeObjectFunc. Every parameter type is a plain class, so the Callback constructor uses only
 * class literals and throws no checked exception.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;

public final class TSBDCServerCertificateValidateEvent extends FpcBaseProcVarType
{
  public TSBDCServerCertificateValidateEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCServerCertificateValidateEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCServerCertificateValidateEvent() {}

  /**
   * Array positions 0 to 3 must match the Class array order in the Callback constructor: sender,
   * certificate, chain, validationResult.
   */
  public void invoke(TObject sender, TElX509Certificate certificate, TElMemoryCertStorage chain, TSBBoolean validationResult)
  {
    Object [] invokeArgs = new Object[4];
    invokeArgs[0] = sender;
    invokeArgs[1] = certificate;
    invokeArgs[2] = chain;
    invokeArgs[3] = validationResult;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcServerCertificateValidateEventCallback(TObject sender, TElX509Certificate certificate, TElMemoryCertStorage chain, TSBBoolean validationResult);
  }

  public TSBDCServerCertificateValidateEvent(Callback aCallback)
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcServerCertificateValidateEventCallback", new Class[]{TObject.class, TElX509Certificate.class, TElMemoryCertStorage.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

}
