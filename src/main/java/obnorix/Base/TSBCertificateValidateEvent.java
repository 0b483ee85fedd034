/*
 * Wraps a handler that takes a sender, a certificate and a validation result so it can be stored
 * and fired as an event. The handler is bound by target object, method name and parameter types,
 * by an existing TMethod, or by an implementation of the nested Callback interface. invoke then
 * packs its three arguments, in declaration order, into an array for the inherited
 * invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBCertificateValidateEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbCertificateValidateEventCallback(
			TObject sender, 
			TElX509Certificate _cert, 
			TElX509CertificateValidateResult result
    );
  }

  public TSBCertificateValidateEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBCertificateValidateEvent(TMethod method) {
    super(method);
  }

  public TSBCertificateValidateEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElX509Certificate _cert, 
			TElX509CertificateValidateResult result 
	) {
    Object[] arguments = new Object[] { 
			 sender, 
			 _cert, 
			 result 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * The temporary wrapper finds the handler by the name string and the three parameter classes.
   * Renaming the interface method without changing the string breaks that lookup.
   */
  public TSBCertificateValidateEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbCertificateValidateEventCallback", new Class[] {
      TObject.class, 
			TElX509Certificate.class, 
			TElX509CertificateValidateResult.class 
    }).method.fpcDeepCopy(method);
  }
}
