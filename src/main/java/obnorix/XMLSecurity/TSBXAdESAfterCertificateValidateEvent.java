/*
 * Typed event holder for a handler that receives a sender, a TElX509Certificate, a
 * TElX509CertificateValidator, a TSBCertificateValidity and an int result code. Handlers are bound
 * by name and parameter classes, from a TMethod, or through Callback. invoke relays all five
 * values and reads no result.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCertificateValidity;

public final class TSBXAdESAfterCertificateValidateEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbxAdESAfterCertificateValidateEventCallback(final TObject Sender, final TElX509Certificate Cert, final TElX509CertificateValidator Validator, TSBCertificateValidity Validity, int ValidationResult);
   }

   public TSBXAdESAfterCertificateValidateEvent() {}

   public TSBXAdESAfterCertificateValidateEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESAfterCertificateValidateEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, final TElX509Certificate Cert, final TElX509CertificateValidator Validator, TSBCertificateValidity Validity, int ValidationResult)
   {
      // ValidationResult is autoboxed to an Integer in this array, while the Callback binding
      // below declares int.class for that slot.
      invokeObjectFunc(new Object[] { Sender, Cert, Validator, Validity, ValidationResult });
   }

   public TSBXAdESAfterCertificateValidateEvent(Callback callbackObject)
   {
      // There are five classes, in the same order that invoke fills its array; changing one
      // without the other breaks the match.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESAfterCertificateValidateEventCallback", new Class [] { TObject.class, TElX509Certificate.class, TElX509CertificateValidator.class, TSBCertificateValidity.class, int.class }).method.fpcDeepCopy(this.method);
   }
}
