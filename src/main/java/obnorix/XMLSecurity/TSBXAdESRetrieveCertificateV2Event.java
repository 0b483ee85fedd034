/*
 * Typed event holder for a handler given a sender, a URI string, a TElXMLCertIDV2 and a
 * TElXAdESRetrieveCertificateEventParams. A constructor binds the handler, and invoke relays the
 * four values and returns nothing.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBXAdESRetrieveCertificateV2Event extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbxAdESRetrieveCertificateV2EventCallback(final TObject Sender, String URI, final TElXMLCertIDV2 Cert, final TElXAdESRetrieveCertificateEventParams Params);
   }

   public TSBXAdESRetrieveCertificateV2Event() {}

   public TSBXAdESRetrieveCertificateV2Event(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESRetrieveCertificateV2Event(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, String URI, final TElXMLCertIDV2 Cert, final TElXAdESRetrieveCertificateEventParams Params)
   {
      invokeObjectFunc(new Object[] { Sender, URI, Cert, Params });
   }

   public TSBXAdESRetrieveCertificateV2Event(Callback callbackObject)
   {
      // The third class is TElXMLCertIDV2.class. It must stay in step with both the Callback
      // signature and the array that invoke builds, since the handler is bound by this name and
      // these classes.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESRetrieveCertificateV2EventCallback", new Class [] { TObject.class, String.class, TElXMLCertIDV2.class, TElXAdESRetrieveCertificateEventParams.class }).method.fpcDeepCopy(this.method);
   }
}
