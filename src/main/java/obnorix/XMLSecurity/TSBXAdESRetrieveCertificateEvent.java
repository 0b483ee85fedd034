/*
 * Typed event holder for a handler given a sender, a URI string, a TElXMLCertID and a
 * TElXAdESRetrieveCertificateEventParams. A constructor binds the handler, and invoke relays the
 * four values with no result.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBXAdESRetrieveCertificateEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbxAdESRetrieveCertificateEventCallback(final TObject Sender, String URI, final TElXMLCertID Cert, final TElXAdESRetrieveCertificateEventParams Params);
   }

   public TSBXAdESRetrieveCertificateEvent() {}

   public TSBXAdESRetrieveCertificateEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESRetrieveCertificateEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, String URI, final TElXMLCertID Cert, final TElXAdESRetrieveCertificateEventParams Params)
   {
      // Elements go in declared order; a null URI, identifier or params is placed in the array as
      // is, with no check here.
      invokeObjectFunc(new Object[] { Sender, URI, Cert, Params });
   }

   public TSBXAdESRetrieveCertificateEvent(Callback callbackObject)
   {
      // The name and classes mirror the Callback method exactly, and the binding is made from
      // them.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESRetrieveCertificateEventCallback", new Class [] { TObject.class, String.class, TElXMLCertID.class, TElXAdESRetrieveCertificateEventParams.class }).method.fpcDeepCopy(this.method);
   }
}
