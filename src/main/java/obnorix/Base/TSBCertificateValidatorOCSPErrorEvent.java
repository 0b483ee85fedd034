/*
 * Event wrapper for reporting an OCSP client error for a certificate. It carries the sender,
 * certificate, message, client object and an int code. A handler is attached through the Callback
 * interface, a TMethod or a named method, and invoke forwards the five values in order.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBCertificateValidatorOCSPErrorEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbCertificateValidatorOCSPErrorEventCallback(
			TObject sender, 
			TElX509Certificate _cert, 
			String _message, 
			TElOCSPClient ocspClient, 
			int errorCode
    );
  }

  public TSBCertificateValidatorOCSPErrorEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBCertificateValidatorOCSPErrorEvent(TMethod method) {
    super(method);
  }

  public TSBCertificateValidatorOCSPErrorEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElX509Certificate _cert, 
			String _message, 
			TElOCSPClient ocspClient, 
			int errorCode 
	) {
    // The slot order here must match the parameter classes given to the binding. The message takes
    // the third slot and the boxed errorCode the fifth.
    Object[] arguments = new Object[] { 
			 sender, 
			 _cert, 
			 _message, 
			 ocspClient, 
			 errorCode 
    };
    invokeObjectFunc(arguments);
  }

  public TSBCertificateValidatorOCSPErrorEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbCertificateValidatorOCSPErrorEventCallback", new Class[] {
      TObject.class, 
			TElX509Certificate.class, 
			String.class, 
			TElOCSPClient.class, 
			Integer.TYPE 
    }).method.fpcDeepCopy(method);
  }
}
