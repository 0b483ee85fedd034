/*
 * Holds an OCSP handler that receives a sender, a provider name, a key fingerprint and the data to
 * sign, and returns a boolean. It is bound by name, by TMethod or from a Callback, and invoke
 * passes the four arguments reflectively.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOCSPValidationNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    boolean tsbocspValidationNeededEventCallback(TObject Sender, String ProviderName, byte[] KeyFingerprint, byte[] DataToSign);
  };
  public TSBOCSPValidationNeededEvent()
  {
  }
  public TSBOCSPValidationNeededEvent(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBOCSPValidationNeededEvent(TMethod method)
  {
    super(method);
  }
  public final boolean invoke(TObject Sender, String ProviderName, byte[] KeyFingerprint, byte[] DataToSign)
  {
    return (Boolean) invokeObjectFunc(new Object[]{Sender, ProviderName, KeyFingerprint, DataToSign});
  }
  public TSBOCSPValidationNeededEvent(Callback cb) throws ClassNotFoundException
  {
    // Both byte[] parameters are resolved through Class.forName("[B"), which is why the
    // constructor declares ClassNotFoundException.
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbocspValidationNeededEventCallback", new Class[]{TObject.class, String.class, Class.forName("[B"), Class.forName("[B")});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
