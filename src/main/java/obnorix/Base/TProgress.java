/*
 * Callable binding for a progress callback: invoke passes a sender and two long progress values,
 * in that order, and returns the target's int result.
 */
package obnorix.Base;

public final class TProgress extends org.freepascal.rtl.FpcBaseProcVarType
{
    public TProgress(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
    { 
      super(aDataObject, aMethodCode, aParameterTypes); 
      
    }
    public TProgress(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
    public TProgress() { super(); }
    
    final public int invoke(Object sender, long progressA, long progressB)
    {
      Object[] args = new Object[3];
      args[0] = sender;
      args[1] = progressA;
      args[2] = progressB;
      // The target must return an Integer; unboxing throws NullPointerException on null and
      // ClassCastException on any other type.
      return (int)invokeObjectFunc(args);
    }

}
