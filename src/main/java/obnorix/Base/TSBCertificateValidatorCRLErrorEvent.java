/*
 * Event wrapper for reporting a revocation-list retrieval error. Besides the sender and
 * certificate it passes a message, the retriever object and an int code. The handler can come from
 * a Callback implementation, a TMethod or a named method. invoke hands all five values to the
 * inherited dispatcher.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBCertificateValidatorCRLErrorEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbCertificateValidatorCRLErrorEventCallback(
			TObject sender, 
			TElX509Certificate _cert, 
			String _message, 
			TElCustomCRLRetriever _crlRetriever, 
			int errorCode
    );
  }

  public TSBCertificateValidatorCRLErrorEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBCertificateValidatorCRLErrorEvent(TMethod method) {
    super(method);
  }

  public TSBCertificateValidatorCRLErrorEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElX509Certificate _cert, 
			String _message, 
			TElCustomCRLRetriever _crlRetriever, 
			int errorCode 
	) {
    Object[] arguments = new Object[] { 
			 sender, 
			 _cert, 
			 _message, 
			 _crlRetriever, 
			 errorCode 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * Integer.TYPE is the primitive int class, so the lookup matches the int errorCode parameter and
   * not Integer. invoke boxes the code into the argument array, e.g. 5 becomes Integer 5.
   */
  public TSBCertificateValidatorCRLErrorEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbCertificateValidatorCRLErrorEventCallback", new Class[] {
      TObject.class, 
			TElX509Certificate.class, 
			String.class, 
			TElCustomCRLRetriever.class, 
			Integer.TYPE 
    }).method.fpcDeepCopy(method);
  }
}
