/*
 * Wraps a bound callback that takes one char and returns a boolean, built from an object and
 * method name or from a TMethod.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElXMLValidationFunc extends FpcBaseProcVarType 
{

    public TElXMLValidationFunc(Object self, String fpcMethodName, Class proc_params[])
    {
        super(self, fpcMethodName, proc_params);
    }

    public TElXMLValidationFunc(TMethod tm)
    {
        super(tm);
    }

   public TElXMLValidationFunc()
    {
        super();
    }

    
		public final boolean invoke(char ch)
		{
			boolean result = false;
			Object[] args = new Object[]{ch};
			java.lang.Object res = invokeObjectFunc(args);
			 // The result is unboxed from Boolean, so a null return throws NullPointerException.
			 result = (Boolean) res;
			return result;
		}
}
