/*
 * Event wrapper fired with the sender and an outgoing resolver request message. The handler is
 * bound from a Callback, a TMethod or a named method, and invoke forwards both values in one
 * argument array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSResolverRequestEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsResolverRequestEventCallback(
			TObject sender, 
			TElDNSMessage request
    );
  }

  public TSBDNSResolverRequestEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSResolverRequestEvent(TMethod method) {
    super(method);
  }

  public TSBDNSResolverRequestEvent() {
  }

  public final void invoke(
			TObject sender, 
			TElDNSMessage request 
	) {
    Object[] arguments = new Object[] { 
			 sender, 
			 request 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * The name string here must equal the Callback method name exactly, including its lowercase dns
   * prefix, or the lookup finds no method.
   */
  public TSBDNSResolverRequestEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsResolverRequestEventCallback", new Class[] {
      TObject.class, 
			TElDNSMessage.class 
    }).method.fpcDeepCopy(method);
  }
}
