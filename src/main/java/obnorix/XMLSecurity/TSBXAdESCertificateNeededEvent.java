/*
 * Typed event holder whose handler receives a sender and a TElCertificateLookup and returns a
 * TElX509Certificate. invoke hands that certificate back to its caller.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCertificateLookup;
import obnorix.Base.TElX509Certificate;

public final class TSBXAdESCertificateNeededEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      TElX509Certificate tsbxAdESCertificateNeededEventCallback(final TObject Sender, final TElCertificateLookup CertificateLookup);
   }

   public TSBXAdESCertificateNeededEvent() {}

   public TSBXAdESCertificateNeededEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESCertificateNeededEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final TElX509Certificate invoke(final TObject Sender, final TElCertificateLookup CertificateLookup)
   {
      TElX509Certificate result = null;
      // The null default is always overwritten, so the handler's result, null included, is
      // returned as is. A result that is not a TElX509Certificate fails this cast with a
      // ClassCastException.
      result = (TElX509Certificate)invokeObjectFunc(new Object[] { Sender, CertificateLookup });
      return result;
   }

   public TSBXAdESCertificateNeededEvent(Callback callbackObject)
   {
      // The handler is bound by this name and the two parameter classes declared in Callback.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESCertificateNeededEventCallback", new Class [] { TObject.class, TElCertificateLookup.class }).method.fpcDeepCopy(this.method);
   }
}
