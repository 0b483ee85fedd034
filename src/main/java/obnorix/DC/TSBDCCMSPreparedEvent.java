/*
 * Binds a two-argument listener that receives a sender and a TElSignedCMSMessage; invoke calls it
 * through the inherited invokeObjectFunc with the arguments packed in declared order.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.PKI.TElSignedCMSMessage;

public final class TSBDCCMSPreparedEvent extends FpcBaseProcVarType
{
  public TSBDCCMSPreparedEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCCMSPreparedEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCCMSPreparedEvent() {}

  public void invoke(TObject sender, TElSignedCMSMessage msg)
  {
    Object [] invokeArgs = new Object[2];
    invokeArgs[0] = sender;
    invokeArgs[1] = msg;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdccmsPreparedEventCallback(TObject sender, TElSignedCMSMessage msg);
  }

  /**
   * Both parameter types are plain class literals, so no Class.forName is needed and, unlike the
   * byte[] events, this constructor declares no checked exception.
   */
  public TSBDCCMSPreparedEvent(Callback aCallback)
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdccmsPreparedEventCallback", new Class[]{TObject.class, TElSignedCMSMessage.class}).method.fpcDeepCopy(this.method);
  }

}
