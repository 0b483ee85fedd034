/*
 * Callable binding for a read callback. invoke passes the input, a buffer with an offset into it,
 * and a TSBLong input offset, and returns the target's int result.
 */
package obnorix.Base;

public final class TRead extends org.freepascal.rtl.FpcBaseProcVarType
{
    public TRead(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
    { 
      super(aDataObject, aMethodCode, aParameterTypes); 
      
    }
    public TRead(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
    public TRead() { super(); }
    
    final public int invoke(Object input, byte[] buffer, int bufferOffset, TSBLong inputOffset)
    {
      Object[] args = new Object[4];
      args[0] = input;
      args[1] = buffer;
      args[2] = bufferOffset;
      args[3] = inputOffset;
      // The target must return an Integer; null or any other type makes the unboxing cast throw.
      return (int)invokeObjectFunc(args);
    }

}
