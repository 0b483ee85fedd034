/*
 * Typed event holder for a handler given a sender and a TElXMLAdESElement. A constructor binds the
 * handler, and invoke forwards both values to it unchanged.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBXAdESBeforeSaveUnsignedPropertyEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbxAdESBeforeSaveUnsignedPropertyEventCallback(final TObject Sender, final TElXMLAdESElement Prop);
   }

   public TSBXAdESBeforeSaveUnsignedPropertyEvent() {}

   public TSBXAdESBeforeSaveUnsignedPropertyEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBXAdESBeforeSaveUnsignedPropertyEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, final TElXMLAdESElement Prop)
   {
      // The Object that invokeObjectFunc returns is ignored here, so any handler result is
      // dropped.
      invokeObjectFunc(new Object[] { Sender, Prop });
   }

   public TSBXAdESBeforeSaveUnsignedPropertyEvent(Callback callbackObject)
   {
      // This must match the Callback method name and its two parameter types.
      new FpcBaseProcVarType(callbackObject, "tsbxAdESBeforeSaveUnsignedPropertyEventCallback", new Class [] { TObject.class, TElXMLAdESElement.class }).method.fpcDeepCopy(this.method);
   }
}
