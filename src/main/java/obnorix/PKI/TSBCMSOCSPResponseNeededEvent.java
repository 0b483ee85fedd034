/*
 * Wraps a handler that is asked for an OCSP response and returns a TElOCSPResponse for a given
 * response ID and certificate. It is bound from a native object and method name, a TMethod, a
 * Callback lambda, or left empty. invoke forwards the three arguments to the bound method and
 * casts the result back.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TElX509Certificate;

//TSBCMSOCSPResponseNeededEvent = function (Sender: TObject; ResponseID: TElCMSOCSPResponsesID; Certificate: TElX509Certificate): TElOCSPResponse of object;
public final class TSBCMSOCSPResponseNeededEvent extends FpcBaseProcVarType
{
  public TSBCMSOCSPResponseNeededEvent(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBCMSOCSPResponseNeededEvent(TMethod _Method)
  {
    super(_Method);
  }

  public TSBCMSOCSPResponseNeededEvent()
  {
  }

  /**
   * The result is cast to TElOCSPResponse, so a null from the handler comes back as null, while an
   * object of any other type throws ClassCastException here.
   */
  public final TElOCSPResponse invoke(TObject Sender, TElCMSOCSPResponsesID ResponseID, TElX509Certificate Certificate)
  {
    return (TElOCSPResponse)invokeObjectFunc(new Object[] {Sender, ResponseID, Certificate});
  }

  @FunctionalInterface
  public interface Callback
  {
    TElOCSPResponse tsbcmsocspResponseNeededEventCallback(TObject Sender, TElCMSOCSPResponsesID ResponseID, TElX509Certificate Certificate);
  }

  /**
   * The three classes listed must stay in the same order as the parameters of
   * tsbcmsocspResponseNeededEventCallback for the lookup to match.
   */
  public TSBCMSOCSPResponseNeededEvent(Callback _Callback)
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbcmsocspResponseNeededEventCallback", new Class[] {TObject.class, TElCMSOCSPResponsesID.class, TElX509Certificate.class}).method.fpcDeepCopy(method);
  }
}
