/*
 * Wraps a nine-argument handler as an FpcBaseProcVarType. A listener can be bound by object,
 * method name and parameter-type array, by an existing TMethod, or through the nested Callback
 * interface, and invoke then calls whatever was bound. invoke packs its arguments into an Object
 * array in declared order, hands it to the inherited invokeObjectFunc and ignores the returned
 * value. The Callback constructor resolves the byte[] parameters with Class.forName, which is why
 * it declares ClassNotFoundException.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCRequestedCertificatesOption;

public final class TSBDCBeforeSignRequestEvent extends FpcBaseProcVarType
{
  public TSBDCBeforeSignRequestEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCBeforeSignRequestEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCBeforeSignRequestEvent() {}

  /**
   * Slots 0 to 8 follow the Callback method's parameter order, so they must stay aligned with the
   * descriptor array in the Callback constructor.
   */
  public void invoke(TObject sender, byte[]productId, byte[]profileId, TSBDCRequestedCertificatesOption type, TElRelativeDistinguishedName subject, TElRelativeDistinguishedName certificateRequestOID, TElRelativeDistinguishedName signatureRequestOID, TElRelativeDistinguishedName propertyRequestOID, TSBBoolean out)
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
    invokeArgs[8] = out;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcBeforeSignRequestEventCallback(TObject sender, byte[]productId, byte[]profileId, TSBDCRequestedCertificatesOption type, TElRelativeDistinguishedName subject, TElRelativeDistinguishedName certificateRequestOID, TElRelativeDistinguishedName signatureRequestOID, TElRelativeDistinguishedName propertyRequestOID, TSBBoolean out);
  }

  /**
   * The string and Class array identify tsbdcBeforeSignRequestEventCallback by name and by its
   * nine parameter types, so renaming that method or changing its parameters means updating both
   * here; "[B" is the JVM binary name of byte[].
   */
  public TSBDCBeforeSignRequestEvent(Callback aCallback) throws ClassNotFoundException
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcBeforeSignRequestEventCallback", new Class[]{TObject.class, Class.forName("[B"), Class.forName("[B"), TSBDCRequestedCertificatesOption.class, TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

}
