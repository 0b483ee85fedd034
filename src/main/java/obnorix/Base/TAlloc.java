/*
 * Wraps a callable that takes a class and an int size and returns an object. invoke packs both
 * arguments into an array for invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.TMethod;

public final class TAlloc extends org.freepascal.rtl.FpcBaseProcVarType
{
	public TAlloc(Object asmType, String symbol, Class[] params)
	{
		super(asmType, symbol, params);
	}
	
	public TAlloc(TMethod asmMethod)
	{
		super(asmMethod);
	}
	
	public TAlloc()
	{
	}
	
	public final Object invoke(Class customInstance, int customVirtualSize)
	{
		Object Result = null;
		
		// customVirtualSize is autoboxed to an Integer when placed in the argument array.
		Object[] tmp = new Object[]{customInstance, customVirtualSize};
		
		return invokeObjectFunc(tmp);
	}
	
}
