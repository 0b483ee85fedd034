/*
 * Wraps a bound handler that takes no arguments. It can be bound by object and method name, by a
 * TMethod, or by a Callback, and invoke calls it through invokeObjectFunc.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSecureClientMethod extends FpcBaseProcVarType
{

	public interface Callback
	{

		void tSecureClientMethodCallback ();
	}
	
	
	public TSecureClientMethod (Object aObject, String aMethodName, Class<?>[] params)
	{
		super (aObject, aMethodName, params);
	}
	
	
	public TSecureClientMethod (TMethod aMethod)
	{
		super (aMethod);
	}
	
	
	/** Creates new TSecureClientMethod */
	public TSecureClientMethod () {}
	
	
	public final void invoke ()
	{
		Object[] _params;
		{
			// The array is empty, matching the empty Class array used when binding a Callback.
			_params = new Object[0];
		}
		invokeObjectFunc (_params);
	}
	
	
	public TSecureClientMethod (Callback callback)
	{
		// bind the callback through a temporary holder and copy its method reference
		Class<?>[] params = new Class[0];
		new FpcBaseProcVarType (callback, "tSecureClientMethodCallback", params).method.fpcDeepCopy (method);
	}
	
	
}
