/*
 * Wraps a handler for the start of a renegotiation as a callable value: a constructor binds it to
 * a target method, and invoke packs sender, isServer and skipConfirm into an Object array for
 * invokeObjectFunc, discarding any return value.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

public final class TSBRenegotiationStartEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tsbRenegotiationStartEventCallback(TObject sender, boolean isServer, TSBBoolean skipConfirm);
	}
	
	public TSBRenegotiationStartEvent(Object target, String methodName, Class [] parameterTypes)
	{
		super (target, methodName, parameterTypes);
	}
	
	public TSBRenegotiationStartEvent(TMethod aMethod)
	{
		super (aMethod);
	}
	
	public TSBRenegotiationStartEvent()
	{
		super ();
	}
	
	public final void invoke(TObject sender, boolean isServer, TSBBoolean skipConfirm)
	{
		{
			{
				invokeObjectFunc(new Object [] { sender, isServer, skipConfirm });
				return;
			}
		}
	}
	
	/**
	 * The name string must match Callback's method exactly, because the binding is made by name
	 * and parameter types rather than by a compile-time reference, so renaming the interface
	 * method breaks it.
	 */
	public TSBRenegotiationStartEvent(TSBRenegotiationStartEvent.Callback obj)
	{
		super (obj, "tsbRenegotiationStartEventCallback", new Class [] { TObject.class, boolean.class, TSBBoolean.class });
	}
}
