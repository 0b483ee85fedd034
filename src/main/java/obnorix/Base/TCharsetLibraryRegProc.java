/*
 * Wraps a procedure reference. Its invoke call packs a charset's name, alias, AMIValue,
 * implementation class and creation procedure into a five-element array, in that order, and hands
 * it to invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Register available charset providers.
 */
public final class TCharsetLibraryRegProc extends FpcBaseProcVarType
{
    /**
     * Parameter: AClass Charset implementation class
     * Parameter: ACreateProc Method to create an object of that charset
     */
    final public void invoke(String AName, String AAlias, String AMIValue, Class<? extends TPlCharset> AClass, TCharsetCreateProc ACreateProc)
    {
        Object[] invokeTempArgs = new Object[5];
        invokeTempArgs[0] = AName;
        invokeTempArgs[1] = AAlias;
        invokeTempArgs[2] = AMIValue;
        invokeTempArgs[3] = AClass;
        invokeTempArgs[4] = ACreateProc;
        // Any value returned by the call is discarded.
        invokeObjectFunc(invokeTempArgs);
    }


    /**
     * The object, procedure name and parameter types are passed unchanged to the base constructor.
     */
    public TCharsetLibraryRegProc(Object aDataSelf, String aProcPtrName, Class[] aProcTypes)
    {
      super(aDataSelf, aProcPtrName, aProcTypes);
    }

  	public TCharsetLibraryRegProc(TMethod ptr)
  	{
      super(ptr);
    }

    public TCharsetLibraryRegProc()
    {
    }

}
