/*
 * Binds a listener that receives a sender and a TElRelativeDistinguishedName of user parameters;
 * invoke forwards the two values in that order to the inherited invokeObjectFunc and drops
 * whatever it returns.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElRelativeDistinguishedName;

public final class TSBDCServerParametersReceivedEvent extends FpcBaseProcVarType
{
  public TSBDCServerParametersReceivedEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCServerParametersReceivedEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCServerParametersReceivedEvent() {}

  public void invoke(TObject sender, TElRelativeDistinguishedName userParams)
  {
    Object [] invokeArgs = new Object[2];
    invokeArgs[0] = sender;
    invokeArgs[1] = userParams;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcServerParametersReceivedEventCallback(TObject sender, TElRelativeDistinguishedName userParams);
  }

  /**
   * The descriptor lists TObject and TElRelativeDistinguishedName as class literals, so this
   * constructor needs no Class.forName and declares no checked exception.
   */
  public TSBDCServerParametersReceivedEvent(Callback aCallback)
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcServerParametersReceivedEventCallback", new Class[]{TObject.class, TElRelativeDistinguishedName.class}).method.fpcDeepCopy(this.method);
  }

}
