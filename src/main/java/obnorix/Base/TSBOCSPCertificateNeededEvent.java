/*
 * Holds an OCSP handler that a sender calls to obtain an X.509 certificate. It is bound by name,
 * by TMethod or from a Callback, and invoke returns whatever certificate the handler supplies.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOCSPCertificateNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    TElX509Certificate tsbocspCertificateNeededEventCallback(TObject Sender);
  };
  public TSBOCSPCertificateNeededEvent()
  {
  }
  public TSBOCSPCertificateNeededEvent(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBOCSPCertificateNeededEvent(TMethod method)
  {
    super(method);
  }
  public final TElX509Certificate invoke(TObject Sender)
  {
    // A null return from the handler passes through the cast as null; a result of another type
    // throws ClassCastException.
    return (TElX509Certificate) invokeObjectFunc(new Object[]{Sender});
  }
  public TSBOCSPCertificateNeededEvent(Callback cb)
  {
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbocspCertificateNeededEventCallback", new Class[]{TObject.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
