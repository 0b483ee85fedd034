/*
 * Wraps a bound handler that receives a sender and the TElWebSocketClient session. It can be bound
 * by object and method name, by a TMethod, or by a Callback, and invoke passes the two arguments
 * in order to invokeObjectFunc.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBHTTPWebSocketConnectionEstablishedEvent extends FpcBaseProcVarType
{

	public interface Callback
	{

		void tsbhttpWebSocketConnectionEstablishedEventCallback (TObject sender, TElWebSocketClient session);
	}
	
	
	public TSBHTTPWebSocketConnectionEstablishedEvent (Object aObject, String aMethodName, Class<?>[] params)
	{
		super (aObject, aMethodName, params);
	}
	
	
	public TSBHTTPWebSocketConnectionEstablishedEvent (TMethod aMethod)
	{
		super (aMethod);
	}
	
	
	/** Creates new TSBHTTPWebSocketConnectionEstablishedEvent */
	public TSBHTTPWebSocketConnectionEstablishedEvent () {}
	
	
	public final void invoke (TObject sender, TElWebSocketClient session)
	{
		Object[] _params;
		{
			_params = new Object[2];
			_params[0] = sender;
			_params[1] = session;
		}
		invokeObjectFunc (_params);
	}
	
	
	/**
	 * The name string and the Class array must name the Callback method and list its parameter
	 * types in order, since they are all the temporary binder is given.
	 */
	public TSBHTTPWebSocketConnectionEstablishedEvent (Callback callback)
	{
		// bind the callback through a temporary holder and copy its method reference
		Class<?>[] params = new Class[] { TObject.class, TElWebSocketClient.class };
		new FpcBaseProcVarType (callback, "tsbhttpWebSocketConnectionEstablishedEventCallback", params).method.fpcDeepCopy (method);
	}
	
	
}
