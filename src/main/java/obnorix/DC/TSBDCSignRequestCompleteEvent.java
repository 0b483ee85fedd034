/*
 * Wraps a nine-argument handler; invoke packs the values in declared order and calls the inherited
 * invokeObjectFunc. Its first eight parameters match TSBDCBeforeSignRequestEvent, but the ninth is
 * an errorDetails byte[] rather than a TSBBoolean, so the descriptor and the Callback method
 * differ from that class.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBDCRequestedCertificatesOption;

public final class TSBDCSignRequestCompleteEvent extends FpcBaseProcVarType
{
  public TSBDCSignRequestCompleteEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCSignRequestCompleteEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCSignRequestCompleteEvent() {}

  /**
   * errorDetails goes in slot 8, after the four TElRelativeDistinguishedName values in slots 4 to
   * 7; these positions must match the Class array in the Callback constructor.
   */
  public void invoke(TObject sender, byte[]productId, byte[]profileId, TSBDCRequestedCertificatesOption type, TElRelativeDistinguishedName subject, TElRelativeDistinguishedName certificateRequestOID, TElRelativeDistinguishedName signatureRequestOID, TElRelativeDistinguishedName propertyRequestOID, byte[]errorDetails)
  {
    Object [] invokeArgs = new Object[9];
    invokeArgs[0] = sender;
    invokeArgs[1] = productId;
    invokeArgs[2] = profileId;
    invokeArgs[3] = type;
    invokeArgs[4] = subject;
    invokeArgs[5] = certificateRequestOID;
    invokeArgs[6] = signatureRequestOID;
    invokeArgs[7] = propertyRequestOID;
    invokeArgs[8] = errorDetails;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcSignRequestCompleteEventCallback(TObject sender, byte[]productId, byte[]profileId, TSBDCRequestedCertificatesOption type, TElRelativeDistinguishedName subject, TElRelativeDistinguishedName certificateRequestOID, TElRelativeDistinguishedName signatureRequestOID, TElRelativeDistinguishedName propertyRequestOID, byte[]errorDetails);
  }

  /**
   * Three entries use "[B", the JVM name for byte[]: productId, profileId and errorDetails. Each
   * lookup can raise ClassNotFoundException, which this constructor passes on.
   */
  public TSBDCSignRequestCompleteEvent(Callback aCallback) throws ClassNotFoundException
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcSignRequestCompleteEventCallback", new Class[]{TObject.class, Class.forName("[B"), Class.forName("[B"), TSBDCRequestedCertificatesOption.class, TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class, Class.forName("[B")}).method.fpcDeepCopy(this.method);
  }

}
