/*
 * Event wrapper whose handler receives the sender and a TSBCloseReason when a connection closes.
 * The handler is bound from a Callback, a TMethod or a named method, and invoke passes both values
 * through the inherited dispatcher.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBCloseConnectionEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbCloseConnectionEventCallback(
			TObject sender, 
			TSBCloseReason reason
    );
  }

  public TSBCloseConnectionEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBCloseConnectionEvent(TMethod method) {
    super(method);
  }

  public TSBCloseConnectionEvent() {
  }

  public final void invoke(
			TObject sender, 
			TSBCloseReason reason 
	) {
    Object[] arguments = new Object[] { 
			 sender, 
			 reason 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * Only TObject and TSBCloseReason are listed, so the bound method must take exactly these two
   * types in this order.
   */
  public TSBCloseConnectionEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbCloseConnectionEventCallback", new Class[] {
      TObject.class, 
			TSBCloseReason.class 
    }).method.fpcDeepCopy(method);
  }
}
