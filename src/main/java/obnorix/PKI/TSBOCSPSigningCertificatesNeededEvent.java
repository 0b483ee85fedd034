/*
 * Wraps a handler that takes only a sender and returns a TElCustomCertStorage. It is bound from a
 * native object and method name, a TMethod, or a Callback lambda, or built empty. invoke wraps
 * Sender in a one-element array, calls the bound method and casts whatever comes back to the
 * storage type.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomCertStorage;

//TSBOCSPSigningCertificatesNeededEvent = function (Sender: TObject): TElCustomCertStorage of object;
public final class TSBOCSPSigningCertificatesNeededEvent extends FpcBaseProcVarType
{
  public TSBOCSPSigningCertificatesNeededEvent(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBOCSPSigningCertificatesNeededEvent(TMethod _Method)
  {
    super(_Method);
  }

  public TSBOCSPSigningCertificatesNeededEvent()
  {
  }

  /**
   * A null result is returned as null, and a result of any other class throws ClassCastException
   * at this cast.
   */
  public final TElCustomCertStorage invoke(TObject Sender)
  {
    return (TElCustomCertStorage)invokeObjectFunc(new Object[] {Sender});
  }

  @FunctionalInterface
  public interface Callback
  {
    TElCustomCertStorage tsbocspSigningCertificatesNeededEventCallback(TObject Sender);
  }

  /**
   * The class array holds just TObject because the callback takes a single sender argument.
   */
  public TSBOCSPSigningCertificatesNeededEvent(Callback _Callback)
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbocspSigningCertificatesNeededEventCallback", new Class[] {TObject.class}).method.fpcDeepCopy(method);
  }
}
