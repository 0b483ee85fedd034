package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/** Procedure variable for the zlib stream's release callback: it gets the block to release. */
public final class TFree extends FpcBaseProcVarType
{
	public TFree(Object aObject, String aMethodName, Class<?>[] aParams)
	{
		super(aObject, aMethodName, aParams);
	}

	public TFree(TMethod aMethod)
	{
		super(aMethod);
	}

	public TFree()
	{
	}

	public void invoke(Object Data)
	{
		invokeObjectFunc(new Object[] { Data });
	}
}
