/*
 * Typed event holder whose handler takes a sender and a TElOCSPResponse and returns a String,
 * which invoke passes back.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElOCSPResponse;

public final class TSBXAdESStoreOCSPResponseEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      String tsbxAdESStoreOCSPResponseEventCallback(final TObject Sender, final TElOCSPResponse Resp);
   }

   public TSBXAdESStoreOCSPResponseEvent() {}

   public TSBXAdESStoreOCSPResponseEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESStoreOCSPResponseEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final String invoke(final TObject Sender, final TElOCSPResponse Resp)
   {
      String result = "";
      // The empty-string default is always overwritten, so a null from the handler comes back as
      // null rather than empty. A result that is not a String throws a ClassCastException at this
      // cast.
      result = (String)invokeObjectFunc(new Object[] { Sender, Resp });
      return result;
   }

   public TSBXAdESStoreOCSPResponseEvent(Callback callbackObject)
   {
      // The name and the two classes must match the Callback method, as the handler is bound by
      // them.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESStoreOCSPResponseEventCallback", new Class [] { TObject.class, TElOCSPResponse.class }).method.fpcDeepCopy(this.method);
   }
}
