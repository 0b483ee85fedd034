/*
 * Event wrapper for DNS errors. It passes the sender, the query string, an int code and a message
 * string to a handler. The handler is bound from a Callback, a TMethod or a named method, and
 * invoke forwards the four values.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSErrorEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsErrorEventCallback(
			TObject sender, 
			String query, 
			int errorCode, 
			String errorMessage
    );
  }

  public TSBDNSErrorEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSErrorEvent(TMethod method) {
    super(method);
  }

  public TSBDNSErrorEvent() {
  }

  public final void invoke(
			TObject sender, 
			String query, 
			int errorCode, 
			String errorMessage 
	) {
    Object[] arguments = new Object[] { 
			 sender, 
			 query, 
			 errorCode, 
			 errorMessage 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * Integer.TYPE sits second, between the two String.class entries, to match int errorCode. invoke
   * boxes the code in that position, e.g. 3 becomes Integer 3.
   */
  public TSBDNSErrorEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsErrorEventCallback", new Class[] {
      TObject.class, 
			String.class, 
			Integer.TYPE, 
			String.class 
    }).method.fpcDeepCopy(method);
  }
}
