/*
 * Wraps a bound handler for a redirect notice: a sender, a location string, a TSBString URL holder
 * and a TSBBoolean accept holder. It can be bound by object and method name, by a TMethod, or by a
 * Callback, and invoke packs the four arguments in declared order for invokeObjectFunc.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBString;

public final class TSBHTTPRedirectionEvent extends FpcBaseProcVarType
{

	public interface Callback
	{

		void tsbhttpRedirectionEventCallback (TObject sender, String location, TSBString uRL, TSBBoolean accept);
	}
	
	
	public TSBHTTPRedirectionEvent (Object aObject, String aMethodName, Class<?>[] params)
	{
		super (aObject, aMethodName, params);
	}
	
	
	public TSBHTTPRedirectionEvent (TMethod aMethod)
	{
		super (aMethod);
	}
	
	
	/** Creates new TSBHTTPRedirectionEvent */
	public TSBHTTPRedirectionEvent () {}
	
	
	public final void invoke (TObject sender, String location, TSBString uRL, TSBBoolean accept)
	{
		Object[] _params;
		{
			// uRL and accept are stored as the caller's own holder objects, not copies, so the
			// handler works on the same instances.
			_params = new Object[4];
			_params[0] = sender;
			_params[1] = location;
			_params[2] = uRL;
			_params[3] = accept;
		}
		invokeObjectFunc (_params);
	}
	
	
	public TSBHTTPRedirectionEvent (Callback callback)
	{
		// bind the callback through a temporary holder and copy its method reference
		Class<?>[] params = new Class[] { TObject.class, String.class, TSBString.class, TSBBoolean.class };
		new FpcBaseProcVarType (callback, "tsbhttpRedirectionEventCallback", params).method.fpcDeepCopy (method);
	}
	
	
}
