/*
 * Holds a handler for a certificate check that also carries the certificate storage and a params
 * object, so it can be fired as an event. Bind it through the Callback interface, a TMethod, or an
 * object plus method name and parameter types. invoke forwards the four arguments as one array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBCertificateValidationEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbCertificateValidationEventCallback(
			TObject sender, 
			TElX509Certificate data, 
			TElCustomCertStorage certStorage, 
			TElCertificateValidationEventParams params
    );
  }

  public TSBCertificateValidationEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBCertificateValidationEvent(TMethod method) {
    super(method);
  }

  public TSBCertificateValidationEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElX509Certificate data, 
			TElCustomCertStorage certStorage, 
			TElCertificateValidationEventParams params 
	) {
    Object[] arguments = new Object[] { 
			 sender, 
			 data, 
			 certStorage, 
			 params 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * The four classes must follow the interface's parameter order. Renaming the interface method,
   * or reordering its parameters without updating this list and the name string, breaks the
   * lookup.
   */
  public TSBCertificateValidationEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbCertificateValidationEventCallback", new Class[] {
      TObject.class, 
			TElX509Certificate.class, 
			TElCustomCertStorage.class, 
			TElCertificateValidationEventParams.class 
    }).method.fpcDeepCopy(method);
  }
}
