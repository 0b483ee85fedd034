/*
 * Typed event holder for a handler given a sender, a URI string, a TElXMLCRLRef and a
 * TElXAdESRetrieveCRLEventParams. A constructor binds the handler, and invoke relays the four
 * values without reading any result.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBXAdESRetrieveCRLEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbxAdESRetrieveCRLEventCallback(final TObject Sender, String URI, final TElXMLCRLRef Ref, final TElXAdESRetrieveCRLEventParams Params);
   }

   public TSBXAdESRetrieveCRLEvent() {}

   public TSBXAdESRetrieveCRLEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESRetrieveCRLEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, String URI, final TElXMLCRLRef Ref, final TElXAdESRetrieveCRLEventParams Params)
   {
      invokeObjectFunc(new Object[] { Sender, URI, Ref, Params });
   }

   public TSBXAdESRetrieveCRLEvent(Callback callbackObject)
   {
      // The four classes are listed in the order invoke fills its array: sender, URI, reference,
      // params.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESRetrieveCRLEventCallback", new Class [] { TObject.class, String.class, TElXMLCRLRef.class, TElXAdESRetrieveCRLEventParams.class }).method.fpcDeepCopy(this.method);
   }
}
