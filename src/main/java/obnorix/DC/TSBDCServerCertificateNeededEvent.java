/*
 * Wraps a handler that receives a sender, a session tag object, a TElX509Certificate array and a
 * TSBBoolean, and invoke packs them in that order for invokeObjectFunc. A listener is attached
 * through one of the constructors, most simply by passing a Callback implementation.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;

public final class TSBDCServerCertificateNeededEvent extends FpcBaseProcVarType
{
  public TSBDCServerCertificateNeededEvent(Object aCallback, String aMethodName, java.lang.Class[]aMethodDescriptor)
  {
    super(aCallback, aMethodName, aMethodDescriptor);
  }

  public TSBDCServerCertificateNeededEvent(TMethod aFPCJActualMethodVal)
  {
    super(aFPCJActualMethodVal);
  }

  public TSBDCServerCertificateNeededEvent() {}

  public void invoke(TObject sender, TObject sessionTag, TElX509Certificate[] certificates, TSBBoolean createClient)
  {
    Object [] invokeArgs = new Object[4];
    invokeArgs[0] = sender;
    invokeArgs[1] = sessionTag;
    invokeArgs[2] = certificates;
    invokeArgs[3] = createClient;
    invokeObjectFunc(invokeArgs);
  }


  public interface Callback
  {
    public void tsbdcServerCertificateNeededEventCallback(TObject sender, TObject sessionTag, TElX509Certificate[] certificates, TSBBoolean createClient);
  }

  /**
   * The certificate array type is looked up by its JVM name "[Lobnorix.Base.TElX509Certificate;".
   * That lookup is what makes this constructor declare ClassNotFoundException, while both TObject
   * parameters use class literals.
   */
  public TSBDCServerCertificateNeededEvent(Callback aCallback) throws ClassNotFoundException
  {
    // bind the callback through a temporary wrapper and copy its method into this one
    new FpcBaseProcVarType(aCallback, "tsbdcServerCertificateNeededEventCallback", new Class[]{TObject.class, TObject.class, Class.forName("[Lobnorix.Base.TElX509Certificate;"), TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

}
