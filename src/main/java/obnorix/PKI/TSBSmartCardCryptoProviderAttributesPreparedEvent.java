/*
 * Wraps a handler with no result that is called with a sender, a TElCustomCryptoKey and a
 * smart-card object operation. It is bound from a native object and method name, a TMethod, or a
 * Callback lambda, or created empty. invoke packs the three arguments and calls the bound method.
 * Unlike the PKCS#11 variant, it carries no attribute lists.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomCryptoKey;

//TSBSmartCardCryptoProviderAttributesPreparedEvent = procedure (Sender: TObject; Key: TElCustomCryptoKey; Operation: TSBSmartCardCryptoObjectOperation) of object;
public final class TSBSmartCardCryptoProviderAttributesPreparedEvent extends FpcBaseProcVarType
{
  public TSBSmartCardCryptoProviderAttributesPreparedEvent(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBSmartCardCryptoProviderAttributesPreparedEvent(TMethod _Method)
  {
    super(_Method);
  }

  public TSBSmartCardCryptoProviderAttributesPreparedEvent()
  {
  }

  /**
   * The arguments go in the order sender, key, operation, which the bound method must accept, and
   * any value it returns is discarded.
   */
  public final void invoke(TObject Sender, TElCustomCryptoKey Key, TSBSmartCardCryptoObjectOperation Operation)
  {
    invokeObjectFunc(new Object[] {Sender, Key, Operation});
  }

  @FunctionalInterface
  public interface Callback
  {
    void tsbSmartCardCryptoProviderAttributesPreparedEventCallback(TObject Sender, TElCustomCryptoKey Key, TSBSmartCardCryptoObjectOperation Operation);
  }

  /**
   * The class array lists the same three types, in the same order, as
   * tsbSmartCardCryptoProviderAttributesPreparedEventCallback so the method lookup matches the
   * lambda.
   */
  public TSBSmartCardCryptoProviderAttributesPreparedEvent(Callback _Callback)
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbSmartCardCryptoProviderAttributesPreparedEventCallback", new Class[] {TObject.class, TElCustomCryptoKey.class, TSBSmartCardCryptoObjectOperation.class}).method.fpcDeepCopy(method);
  }
}
