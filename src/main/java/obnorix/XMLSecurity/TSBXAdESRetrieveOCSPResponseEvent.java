/*
 * Typed event holder for a handler given a sender, a URI string, a TElXMLOCSPRef and a
 * TElXAdESRetrieveOCSPResponseEventParams. invoke forwards the four values and returns nothing.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBXAdESRetrieveOCSPResponseEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbxAdESRetrieveOCSPResponseEventCallback(final TObject Sender, String URI, final TElXMLOCSPRef Ref, final TElXAdESRetrieveOCSPResponseEventParams Params);
   }

   public TSBXAdESRetrieveOCSPResponseEvent() {}

   public TSBXAdESRetrieveOCSPResponseEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESRetrieveOCSPResponseEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, String URI, final TElXMLOCSPRef Cert, final TElXAdESRetrieveOCSPResponseEventParams Params)
   {
      // The parameter named Cert here is the TElXMLOCSPRef. It is passed third, where the Callback
      // signature names it Ref.
      invokeObjectFunc(new Object[] { Sender, URI, Cert, Params });
   }

   public TSBXAdESRetrieveOCSPResponseEvent(Callback callbackObject)
   {
      // The handler is bound by this name and these four classes, which follow invoke's argument
      // order.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESRetrieveOCSPResponseEventCallback", new Class [] { TObject.class, String.class, TElXMLOCSPRef.class, TElXAdESRetrieveOCSPResponseEventParams.class }).method.fpcDeepCopy(this.method);
   }
}
