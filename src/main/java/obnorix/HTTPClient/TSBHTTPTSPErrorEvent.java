/*
 * Wraps a bound handler that receives a sender and an int error code. It can be bound by object
 * and method name, by a TMethod, or by a Callback, and invoke passes both values to
 * invokeObjectFunc in that order.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBHTTPTSPErrorEvent extends FpcBaseProcVarType
{

	public interface Callback
	{

		void tsbhttptspErrorEventCallback (TObject sender, int errorCode);
	}
	
	
	public TSBHTTPTSPErrorEvent (Object aObject, String aMethodName, Class<?>[] params)
	{
		super (aObject, aMethodName, params);
	}
	
	
	public TSBHTTPTSPErrorEvent (TMethod aMethod)
	{
		super (aMethod);
	}
	
	
	/** Creates new TSBHTTPTSPErrorEvent */
	public TSBHTTPTSPErrorEvent () {}
	
	
	public final void invoke (TObject sender, int errorCode)
	{
		Object[] _params;
		{
			_params = new Object[2];
			_params[0] = sender;
			// errorCode is autoboxed to an Integer in the Object array, while the Callback binding
			// declares it as int.class.
			_params[1] = errorCode;
		}
		invokeObjectFunc (_params);
	}
	
	
	public TSBHTTPTSPErrorEvent (Callback callback)
	{
		// bind the callback through a temporary holder and copy its method reference
		Class<?>[] params = new Class[] { TObject.class, int.class };
		new FpcBaseProcVarType (callback, "tsbhttptspErrorEventCallback", params).method.fpcDeepCopy (method);
	}
	
	
}
