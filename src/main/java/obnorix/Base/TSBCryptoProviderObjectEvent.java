/*
 * Event wrapper whose handler receives a sender and a second TObject. It is bound through the
 * Callback interface, a TMethod or a named method, and invoke sends both objects on unchanged as a
 * two-slot array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBCryptoProviderObjectEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbCryptoProviderObjectEventCallback(
			TObject sender, 
			TObject object
    );
  }

  public TSBCryptoProviderObjectEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBCryptoProviderObjectEvent(TMethod method) {
    super(method);
  }

  public TSBCryptoProviderObjectEvent() {
  }

  public final void invoke(
			TObject sender, 
			TObject object 
	) {
    Object[] arguments = new Object[] { 
			 sender, 
			 object 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * Both parameter classes are TObject, so any TObject subclass can be passed as the second
   * argument. invoke does not check or convert it.
   */
  public TSBCryptoProviderObjectEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbCryptoProviderObjectEventCallback", new Class[] {
      TObject.class, 
			TObject.class 
    }).method.fpcDeepCopy(method);
  }
}
