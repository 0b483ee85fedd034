/*
 * Typed event holder whose handler takes a sender and a TElX509Certificate and returns a String.
 * invoke passes both values through invokeObjectFunc and returns that string.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;

public final class TSBXAdESStoreCertificateEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      String tsbxAdESStoreCertificateEventCallback(final TObject Sender, final TElX509Certificate Cert);
   }

   public TSBXAdESStoreCertificateEvent() {}

   public TSBXAdESStoreCertificateEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESStoreCertificateEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final String invoke(final TObject Sender, final TElX509Certificate Cert)
   {
      String result = "";
      // The empty-string default is always overwritten, so a null from the handler is returned as
      // null. A result that is not a String throws a ClassCastException here.
      result = (String)invokeObjectFunc(new Object[] { Sender, Cert });
      return result;
   }

   public TSBXAdESStoreCertificateEvent(Callback callbackObject)
   {
      // This must match the Callback method's name and its two parameter types, since the binding
      // is made from them.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESStoreCertificateEventCallback", new Class [] { TObject.class, TElX509Certificate.class }).method.fpcDeepCopy(this.method);
   }
}
