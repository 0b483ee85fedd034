/*
 * Event wrapper fired with the sender and a TSBBoolean cancel object when a DNS client timeout is
 * reported. The handler is bound from a Callback, a TMethod or a named method, and invoke forwards
 * both arguments.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSClientTimeoutEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsClientTimeoutEventCallback(
			TObject sender, 
			TSBBoolean cancel
    );
  }

  public TSBDNSClientTimeoutEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSClientTimeoutEvent(TMethod method) {
    super(method);
  }

  public TSBDNSClientTimeoutEvent() {
  }

  public final void invoke(
			TObject sender, 
			TSBBoolean cancel 
	) {
    // cancel is an object reference, so the handler works on the same TSBBoolean instance the
    // caller holds. Any change the handler makes to that instance is visible to the caller once
    // invoke returns.
    Object[] arguments = new Object[] { 
			 sender, 
			 cancel 
    };
    invokeObjectFunc(arguments);
  }

  public TSBDNSClientTimeoutEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsClientTimeoutEventCallback", new Class[] {
      TObject.class, 
			TSBBoolean.class 
    }).method.fpcDeepCopy(method);
  }
}
