/*
 * Event wrapper that hands a DNS public key record and a TSBBoolean success object to a handler
 * along with the sender. The handler is bound from a Callback, a TMethod or a named method, and
 * invoke forwards the three values as an array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSKeyValidateEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsKeyValidateEventCallback(
			TObject sender, 
			TElDNSPublicKeyRecord publicKey, 
			TSBBoolean success
    );
  }

  public TSBDNSKeyValidateEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSKeyValidateEvent(TMethod method) {
    super(method);
  }

  public TSBDNSKeyValidateEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElDNSPublicKeyRecord publicKey, 
			TSBBoolean success 
	) {
    // success is passed as a reference, so the handler and the caller share one TSBBoolean
    // instance. Anything the handler sets on it is visible to the caller after invoke.
    Object[] arguments = new Object[] { 
			 sender, 
			 publicKey, 
			 success 
    };
    invokeObjectFunc(arguments);
  }

  public TSBDNSKeyValidateEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsKeyValidateEventCallback", new Class[] {
      TObject.class, 
			TElDNSPublicKeyRecord.class, 
			TSBBoolean.class 
    }).method.fpcDeepCopy(method);
  }
}
