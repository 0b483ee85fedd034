/*
 * Event wrapper fired with the sender and an outgoing DNS message. The handler comes from a
 * Callback implementation, a TMethod or a named method, and invoke passes both values on as one
 * argument array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSClientSendingEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsClientSendingEventCallback(
			TObject sender, 
			TElDNSMessage request
    );
  }

  public TSBDNSClientSendingEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSClientSendingEvent(TMethod method) {
    super(method);
  }

  public TSBDNSClientSendingEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElDNSMessage request 
	) {
    // Two slots, sender then request, in the same order as the TObject and TElDNSMessage classes
    // given to the binding.
    Object[] arguments = new Object[] { 
			 sender, 
			 request 
    };
    invokeObjectFunc(arguments);
  }

  public TSBDNSClientSendingEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsClientSendingEventCallback", new Class[] {
      TObject.class, 
			TElDNSMessage.class 
    }).method.fpcDeepCopy(method);
  }
}
