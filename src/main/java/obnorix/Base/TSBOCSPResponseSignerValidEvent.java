/*
 * Holds an OCSP response signer check handler that receives the sender, the certificate, its
 * issuer, the response, the signer certificate and a TSBBoolean holder. It is bound by name, by
 * TMethod or from a Callback, and invoke forwards all six arguments reflectively.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOCSPResponseSignerValidEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbocspResponseSignerValidEventCallback(TObject Sender, TElX509Certificate Certificate, TElX509Certificate IssuerCert, TElOCSPResponse Response, TElX509Certificate SignerCert, TSBBoolean Valid);
  };
  public TSBOCSPResponseSignerValidEvent()
  {
  }
  public TSBOCSPResponseSignerValidEvent(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBOCSPResponseSignerValidEvent(TMethod method)
  {
    super(method);
  }
  public final void invoke(TObject Sender, TElX509Certificate Certificate, TElX509Certificate IssuerCert, TElOCSPResponse Response, TElX509Certificate SignerCert, TSBBoolean Valid)
  {
    // Valid is an object reference, so a verdict the handler writes through it is visible to the
    // caller after invoke.
    invokeObjectFunc(new Object[]{Sender, Certificate, IssuerCert, Response, SignerCert, Valid});
  }
  public TSBOCSPResponseSignerValidEvent(Callback cb)
  {
    // The three TElX509Certificate entries sit at positions one, two and four, matching
    // Certificate, IssuerCert and SignerCert in the interface.
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbocspResponseSignerValidEventCallback", new Class[]{TObject.class, TElX509Certificate.class, TElX509Certificate.class, TElOCSPResponse.class, TElX509Certificate.class, TSBBoolean.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
