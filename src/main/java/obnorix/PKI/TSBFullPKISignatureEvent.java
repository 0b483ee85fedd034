/*
 * Wraps a handler that takes a sender and a TElCMSSignature and returns a boolean. Binding works
 * from a native object and method name, a TMethod, or a Callback lambda, and the no-argument
 * constructor leaves it unbound. invoke hands the two arguments to the bound method and unboxes
 * its Boolean result.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

//TSBFullPKISignatureEvent = function (Sender: TObject; Signature: TElCMSSignature): boolean of object;
public final class TSBFullPKISignatureEvent extends FpcBaseProcVarType
{
  public TSBFullPKISignatureEvent(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBFullPKISignatureEvent(TMethod _Method)
  {
    super(_Method);
  }

  public TSBFullPKISignatureEvent()
  {
  }

  /**
   * A null result from the handler throws NullPointerException during unboxing. A non-Boolean
   * result throws ClassCastException.
   */
  public final boolean invoke(TObject Sender, TElCMSSignature Signature)
  {
    return (boolean)(Boolean)invokeObjectFunc(new Object[] {Sender, Signature});
  }

  @FunctionalInterface
  public interface Callback
  {
    boolean tsbFullPKISignatureEventCallback(TObject Sender, TElCMSSignature Signature);
  }

  public TSBFullPKISignatureEvent(Callback _Callback)
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbFullPKISignatureEventCallback", new Class[] {TObject.class, TElCMSSignature.class}).method.fpcDeepCopy(method);
  }
}
