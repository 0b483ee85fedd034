/*
 * Wraps a handler with no result that is called with a sender, a crypto key, a PKCS#11 object
 * operation and two TElPKCS11AttributeList values. It can be bound from a native object and method
 * name, a TMethod, or a Callback lambda, or left empty. invoke packs the five arguments in order
 * and calls the bound method. Unlike the PKCS#11 list function, the attribute lists are passed
 * without making a copy.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomCryptoKey;

public final class TSBPKCS11CryptoProviderAttributesPreparedEvent extends FpcBaseProcVarType
{
  public TSBPKCS11CryptoProviderAttributesPreparedEvent(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBPKCS11CryptoProviderAttributesPreparedEvent(TMethod _Method)
  {
    super(_Method);
  }

  public TSBPKCS11CryptoProviderAttributesPreparedEvent()
  {
  }

  /**
   * Attributes and OtherAttributes go to the handler as the caller's own references, and any
   * return value from the call is ignored.
   */
  public final void invoke(TObject Sender, TElCustomCryptoKey Key, TSBPKCS11CryptoObjectOperation Operation, TElPKCS11AttributeList Attributes, TElPKCS11AttributeList OtherAttributes)
  {
    invokeObjectFunc(new Object[] {Sender, Key, Operation, Attributes, OtherAttributes});
  }

  @FunctionalInterface
  public interface Callback
  {
    void tsbpkcs11CryptoProviderAttributesPreparedEventCallback(TObject Sender, TElCustomCryptoKey Key, TSBPKCS11CryptoObjectOperation Operation, TElPKCS11AttributeList Attributes, TElPKCS11AttributeList OtherAttributes);
  }

  /**
   * The attribute-list class appears twice in the array, matching the Attributes and
   * OtherAttributes parameters in that order.
   */
  public TSBPKCS11CryptoProviderAttributesPreparedEvent(Callback _Callback)
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbpkcs11CryptoProviderAttributesPreparedEventCallback", new Class[] {TObject.class, TElCustomCryptoKey.class, TSBPKCS11CryptoObjectOperation.class, TElPKCS11AttributeList.class, TElPKCS11AttributeList.class}).method.fpcDeepCopy(method);
  }
}
