/*
 * Wraps a bound handler that receives a sender, an int remaining time and a TSBBoolean cancel
 * holder. It can be bound by object and method name, by a TMethod, or by a Callback, and it is
 * fired through invoke.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

public final class TSBSimpleOAuth2WaitEvent extends FpcBaseProcVarType
{

	public interface Callback
	{

		void tsbSimpleOAuth2WaitEventCallback (TObject sender, int remainingTime, TSBBoolean cancel);
	}
	
	
	public TSBSimpleOAuth2WaitEvent (Object aObject, String aMethodName, Class<?>[] params)
	{
		super (aObject, aMethodName, params);
	}
	
	
	public TSBSimpleOAuth2WaitEvent (TMethod aMethod)
	{
		super (aMethod);
	}
	
	
	/** Creates new TSBSimpleOAuth2WaitEvent */
	public TSBSimpleOAuth2WaitEvent () {}
	
	
	public final void invoke (TObject sender, int remainingTime, TSBBoolean cancel)
	{
		Object[] _params;
		{
			_params = new Object[3];
			_params[0] = sender;
			// remainingTime is autoboxed to an Integer. cancel goes in as the caller's own holder,
			// not a copy, so the handler acts on the same instance.
			_params[1] = remainingTime;
			_params[2] = cancel;
		}
		invokeObjectFunc (_params);
	}
	
	
	public TSBSimpleOAuth2WaitEvent (Callback callback)
	{
		// bind the callback through a temporary holder and copy its method reference
		Class<?>[] params = new Class[] { TObject.class, int.class, TSBBoolean.class };
		new FpcBaseProcVarType (callback, "tsbSimpleOAuth2WaitEventCallback", params).method.fpcDeepCopy (method);
	}
	
	
}
