/*
 * Holds a remote-decrypt event handler that receives the sender, a PKCS7 recipient, a certificate
 * and a two-level byte array key id. It is bound by name, by TMethod or from a Callback, and
 * invoke forwards the four arguments reflectively.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBMessageDecryptorRemoteDecryptEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbMessageDecryptorRemoteDecryptEventCallback(TObject Sender, TElPKCS7Recipient Recipient, TElX509Certificate Certificate, byte[][] KeyId);
  };
  public TSBMessageDecryptorRemoteDecryptEvent()
  {
  }
  public TSBMessageDecryptorRemoteDecryptEvent(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBMessageDecryptorRemoteDecryptEvent(TMethod method)
  {
    super(method);
  }
  public final void invoke(TObject Sender, TElPKCS7Recipient Recipient, TElX509Certificate Certificate, byte[][] KeyId)
  {
    // KeyId is passed as the same array object, so a callback that stores into KeyId[0] makes that
    // inner array visible to the caller afterwards.
    invokeObjectFunc(new Object[]{Sender, Recipient, Certificate, KeyId});
  }
  public TSBMessageDecryptorRemoteDecryptEvent(Callback cb) throws ClassNotFoundException
  {
    // "[[B" is the JVM name for byte[][]. The Class array must list the parameter types in the
    // interface's order so the named method resolves.
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbMessageDecryptorRemoteDecryptEventCallback", new Class[]{TObject.class, TElPKCS7Recipient.class, TElX509Certificate.class, Class.forName("[[B")});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
