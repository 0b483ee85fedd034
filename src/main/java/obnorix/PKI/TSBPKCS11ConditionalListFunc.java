/*
 * Wraps a boolean filter handler that receives a PKCS#11 object, a serial number, a key, a
 * TSBObject of attributes and TElCPParameters. It is bound from a native object and method name, a
 * TMethod, or a Callback lambda. invoke copies the attributes before the call, passes that copy
 * together with the other arguments, and unboxes the Boolean result.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCPParameters;
import obnorix.Base.TSBObject;

public final class TSBPKCS11ConditionalListFunc extends FpcBaseProcVarType
{
  public TSBPKCS11ConditionalListFunc(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBPKCS11ConditionalListFunc(TMethod _Method)
  {
    super(_Method);
  }

  public TSBPKCS11ConditionalListFunc()
  {
  }

  /**
   * Attributes must not be null, because fpcDeepCopy is called on it. A null handler result throws
   * NullPointerException when unboxed.
   */
  public final boolean invoke(TObject Sender, TElPKCS11Object Obj, byte[] SerialNumber, TElPKCS11Object Key, TSBObject Attributes, TElCPParameters Params)
  {
    // the handler receives a copy of Attributes
    TSBObject AttributesCopy = new TSBObject();
    // The copy is filled before the call, so the handler sees the attribute values as they were at
    // invoke time.
    Attributes.fpcDeepCopy(AttributesCopy);
    return (boolean)(Boolean)invokeObjectFunc(new Object[] {Sender, Obj, SerialNumber, Key, AttributesCopy, Params});
  }

  @FunctionalInterface
  public interface Callback
  {
    boolean tsbpkcs11ConditionalListFuncCallback(TObject Sender, TElPKCS11Object Obj, byte[] SerialNumber, TElPKCS11Object Key, TSBObject Attributes, TElCPParameters Params);
  }

  /**
   * Class.forName("[B") supplies byte[].class for SerialNumber, and it is the reason this
   * constructor declares ClassNotFoundException.
   */
  public TSBPKCS11ConditionalListFunc(Callback _Callback) throws ClassNotFoundException
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbpkcs11ConditionalListFuncCallback", new Class[] {TObject.class, TElPKCS11Object.class, Class.forName("[B"), TElPKCS11Object.class, TSBObject.class, TElCPParameters.class}).method.fpcDeepCopy(method);
  }
}
