/*
 * Typed event holder for a handler that receives a sender, a TElX509Certificate and a
 * TElX509CertificateValidator. invoke passes the three values through invokeObjectFunc to
 * whichever handler a constructor bound.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;

public final class TSBXAdESBeforeCertificateValidateEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbxAdESBeforeCertificateValidateEventCallback(final TObject Sender, final TElX509Certificate Cert, final TElX509CertificateValidator Validator);
   }

   public TSBXAdESBeforeCertificateValidateEvent() {}

   public TSBXAdESBeforeCertificateValidateEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESBeforeCertificateValidateEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, final TElX509Certificate Cert, final TElX509CertificateValidator Validator)
   {
      // The array order (sender, certificate, validator) must match the class list in the Callback
      // constructor.
      invokeObjectFunc(new Object[] { Sender, Cert, Validator });
   }

   public TSBXAdESBeforeCertificateValidateEvent(Callback callbackObject)
   {
      // The temporary wrapper only binds the handler by name and classes. fpcDeepCopy is then
      // called with this.method, and the temporary is discarded.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESBeforeCertificateValidateEventCallback", new Class [] { TObject.class, TElX509Certificate.class, TElX509CertificateValidator.class }).method.fpcDeepCopy(this.method);
   }
}
