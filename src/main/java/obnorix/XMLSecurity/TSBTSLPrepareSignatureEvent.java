/*
 * Typed event holder for a handler that takes a sender and a TElXMLSigner. invoke packs both into
 * an Object array for invokeObjectFunc, which calls whichever handler a constructor bound.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTSLPrepareSignatureEvent extends FpcBaseProcVarType
{
   public interface Callback
   {
      void tsbtslPrepareSignatureEventCallback(final TObject Sender, final TElXMLSigner Signer);
   }

   public TSBTSLPrepareSignatureEvent() {}

   public TSBTSLPrepareSignatureEvent(Object callbackObject, String callbackMethod, Class callbackArguments[])
   {
      super(callbackObject, callbackMethod, callbackArguments);
   }

   public TSBTSLPrepareSignatureEvent(TMethod ancestorMethod)
   {
      super(ancestorMethod);
   }

   public final void invoke(final TObject Sender, final TElXMLSigner Signer)
   {
      invokeObjectFunc(new Object[] { Sender, Signer });
   }

   public TSBTSLPrepareSignatureEvent(Callback callbackObject)
   {
      // The string and the two classes must equal the Callback method's name and parameter types,
      // since the binding is made from them.
      new FpcBaseProcVarType(callbackObject, "tsbtslPrepareSignatureEventCallback", new Class [] { TObject.class, TElXMLSigner.class }).method.fpcDeepCopy(this.method);
   }
}
