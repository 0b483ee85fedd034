/*
 * Wraps a callback that takes a sender and a TSBBoolean named Accept. Each constructor binds a
 * target: a Callback implementation, any object with a method name and parameter types, or a
 * TMethod. invoke passes both arguments to the bound method through invokeObjectFunc.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

/** 
 * This event fires when one of the peers requests
 *  renegotiation. 
 */
public final class TSBRenegotiationRequestEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbRenegotiationRequestEventCallback(TObject Sender, TSBBoolean Accept);
	}
	
	/**
	 * Binds the Callback's method by its name and its two parameter types.
	 */
	public TSBRenegotiationRequestEvent(Callback callback)
	{
		super(callback, "tsbRenegotiationRequestEventCallback", new Class[] { TObject.class, TSBBoolean.class });
	}
	
	public TSBRenegotiationRequestEvent(Object object, String methodName, Class[] parameterTypes)
	{
		super(object, methodName, parameterTypes);
	}
	
	public TSBRenegotiationRequestEvent(TMethod e)
	{
		super(e);
	}
	
	public TSBRenegotiationRequestEvent()
	{
		super();
	}
	
	/**
	 * Passes the same Accept object the caller supplied, in the order given at binding.
	 */
	public final void invoke(TObject Sender, TSBBoolean Accept)
	{
		this.<Void>invokeObjectFunc(new Object[]{ Sender, Accept });
	}
}
