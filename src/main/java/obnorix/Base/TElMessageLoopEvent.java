/*
 * Wraps a callable target as a no-argument event that returns a boolean. It can be built from a
 * named method, a TMethod or a Callback, and invoke casts the target's result to Boolean.
 */
package obnorix.Base;

public final class TElMessageLoopEvent extends org.freepascal.rtl.FpcBaseProcVarType 
{
	public static interface Callback
	{
		boolean tElMessageLoopEventCallback();
	}

	public TElMessageLoopEvent(java.lang.Object aobject, String name, Class[] parameters)
	{
		super(aobject, name, parameters);
	}

	public TElMessageLoopEvent(org.freepascal.rtl.TMethod value)
	{
		super(value);
	}

	public TElMessageLoopEvent(Callback cb)
	{
		super(cb, "tElMessageLoopEventCallback", new Class[] {});
	}

	public TElMessageLoopEvent()
	{
		super();
	}

	public final boolean invoke()
	{
		Object[] params = new Object[] {};
		return ((java.lang.Boolean)invokeObjectFunc(params));
	}

}
