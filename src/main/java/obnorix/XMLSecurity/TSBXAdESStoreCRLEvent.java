/*
 * Typed event holder whose handler takes a sender and a TElAbstractCRL and returns a String, which
 * invoke hands back to the caller.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElAbstractCRL;

public final class TSBXAdESStoreCRLEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      String tsbxAdESStoreCRLEventCallback(final TObject Sender, final TElAbstractCRL CRL);
   }

   public TSBXAdESStoreCRLEvent() {}

   public TSBXAdESStoreCRLEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESStoreCRLEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final String invoke(final TObject Sender, final TElAbstractCRL CRL)
   {
      String result = "";
      // The empty-string default is always overwritten, so a null from the handler comes back as
      // null, not as an empty string. A result that is not a String throws a ClassCastException at
      // this cast.
      result = (String)invokeObjectFunc(new Object[] { Sender, CRL });
      return result;
   }

   public TSBXAdESStoreCRLEvent(Callback callbackObject)
   {
      new FpcBaseProcVarType(callbackObject, "tsbxAdESStoreCRLEventCallback", new Class [] { TObject.class, TElAbstractCRL.class }).method.fpcDeepCopy(this.method);
   }
}
