/*
 * Wraps a bound handler that receives a sender and a URL string. It can be bound by object and
 * method name, by a TMethod, or by a Callback. invoke puts sender first and uRL second, the same
 * order as the Class array used for a Callback, and hands them to invokeObjectFunc.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSimpleOAuth2LaunchBrowserEvent extends FpcBaseProcVarType
{

	public interface Callback
	{

		void tsbSimpleOAuth2LaunchBrowserEventCallback (TObject sender, String uRL);
	}
	
	
	public TSBSimpleOAuth2LaunchBrowserEvent (Object aObject, String aMethodName, Class<?>[] params)
	{
		super (aObject, aMethodName, params);
	}
	
	
	public TSBSimpleOAuth2LaunchBrowserEvent (TMethod aMethod)
	{
		super (aMethod);
	}
	
	
	/** Creates new TSBSimpleOAuth2LaunchBrowserEvent */
	public TSBSimpleOAuth2LaunchBrowserEvent () {}
	
	
	public final void invoke (TObject sender, String uRL)
	{
		Object[] _params;
		{
			_params = new Object[2];
			_params[0] = sender;
			// A null uRL is stored as it is, because invoke does no checks on either argument.
			_params[1] = uRL;
		}
		invokeObjectFunc (_params);
	}
	
	
	public TSBSimpleOAuth2LaunchBrowserEvent (Callback callback)
	{
		// bind the callback through a temporary holder and copy its method reference
		Class<?>[] params = new Class[] { TObject.class, String.class };
		new FpcBaseProcVarType (callback, "tsbSimpleOAuth2LaunchBrowserEventCallback", params).method.fpcDeepCopy (method);
	}
	
	
}
