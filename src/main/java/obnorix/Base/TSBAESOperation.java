/*
 * Callable binding for an eight-argument block operation over native pointers. It takes input,
 * length, offset, output, capacity, expanded key, IV and block count, and discards the result.
 */
package obnorix.Base;

final class TSBAESOperation extends org.freepascal.rtl.FpcBaseProcVarType
{
    public TSBAESOperation(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
    { 
      super(aDataObject, aMethodCode, aParameterTypes); 
      
    }
    public TSBAESOperation(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
    public TSBAESOperation() { super(); }
    
    final public void invoke(JNI.Pointer input, long inputLength, long inputOffset, JNI.Pointer output, long outputCapacity, JNI.Pointer keyexpanded, JNI.Pointer iv, long blockCount)
    {
      Object[] args = new Object[8];
      args[0] = input;
      args[1] = inputLength;
      args[2] = inputOffset;
      args[3] = output;
      args[4] = outputCapacity;
      args[5] = keyexpanded;
      args[6] = iv;
      args[7] = blockCount;
      // The long values are boxed into the argument array in the order of the target's signature.
      invokeObjectFunc(args);
    }

}
