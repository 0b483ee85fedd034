package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Create a charset object of the appropriate class and return it.
 */
public final class TCharsetCreateProc extends FpcBaseProcVarType
{
    /**
     * Parameter: AClass Charset implementation class
     * @return Created object
     */
    final public IPlCharset invoke(Class<? extends TPlCharset> AClass)
    {
        // Passes the class to the bound callback as its single argument and casts what it returns
        // to IPlCharset.
        IPlCharset result;
        result = null;
        Object[] invokeTempArgs = new Object[1];
        invokeTempArgs[0] = AClass;
        result = (IPlCharset)invokeObjectFunc(invokeTempArgs);
        return result;
    }

    public TCharsetCreateProc(Object aDataSelf, String aProcPtrName, Class[] aProcTypes)
    {
      super(aDataSelf, aProcPtrName, aProcTypes);
    }

  	public TCharsetCreateProc(TMethod ptr)
  	{
      super(ptr);
    }

    public TCharsetCreateProc()
    {
    }

}
