/*
 * Package-private callable binding that passes one TCharsetLibraryRegProc to its target and
 * discards whatever the target returns.
 */
package obnorix.Base;

final class TRegisterCharsetLibrary extends org.freepascal.rtl.FpcBaseProcVarType
{
    public TRegisterCharsetLibrary(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
    { 
      super(aDataObject, aMethodCode, aParameterTypes); 
      
    }
    public TRegisterCharsetLibrary(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
    public TRegisterCharsetLibrary() { super(); }
    
    final public void invoke(TCharsetLibraryRegProc Proc)
    {
      Object[] args = new Object[1];
      args[0] = Proc;
      invokeObjectFunc(args);
    }

}
