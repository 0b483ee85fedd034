/*
 * Event wrapper fired with the sender and a resolver response message. A handler is attached
 * through the Callback interface, a TMethod or a named method, and invoke forwards both values
 * unchanged.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSResolverResponseEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsResolverResponseEventCallback(
			TObject sender, 
			TElDNSMessage response
    );
  }

  public TSBDNSResolverResponseEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSResolverResponseEvent(TMethod method) {
    super(method);
  }

  public TSBDNSResolverResponseEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElDNSMessage response 
	) {
    // The sender and response fill the two slots in the order of the TObject and TElDNSMessage
    // classes used when binding.
    Object[] arguments = new Object[] { 
			 sender, 
			 response 
    };
    invokeObjectFunc(arguments);
  }

  public TSBDNSResolverResponseEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsResolverResponseEventCallback", new Class[] {
      TObject.class, 
			TElDNSMessage.class 
    }).method.fpcDeepCopy(method);
  }
}
