/*
 * A processing unit that ignores its stack and always returns 104.
 */
package obnorix.Base;

class SB_SWS_C_7B1E9F19 extends TElSwSBaseProcessingUnit 
{
/**
 * Pops and pushes nothing, so callers see only the fixed code.
 */
@Override
public int process(ArrayList stack)
{
    int result = 0;
    result = 104;
    return result;
}

/**
 * Empty hook, run once by the static initializer when the class loads.
 */
public static void fpc_init_typed_consts_helper()
{
}
static
{
    fpc_init_typed_consts_helper();
}

public SB_SWS_C_7B1E9F19()
{
    super();
}


// - Virtual Class instantiation helpers
public static SB_SWS_C_7B1E9F19 create__fpcvirtualclassmethod__(java.lang.Class objType)
{
    return new SB_SWS_C_7B1E9F19();
}
/**
 * Binds create__fpcvirtualclassmethod__ on objType in a method wrapper, deep-copies that wrapper,
 * and returns the instance its invoke yields.
 */
public static SB_SWS_C_7B1E9F19 create(java.lang.Class objType)
{
    ClassMethodPv pCreateInstance = new ClassMethodPv();
    ClassMethodPv pCreate = null;
    pCreate = new  ClassMethodPv(objType, "create__fpcvirtualclassmethod__", java.lang.Class.class);
    pCreate.fpcDeepCopy(pCreateInstance);
    return pCreateInstance.invoke();
}
// - End Of "Virtual Class instantiation" part

private static final class ClassMethodPv extends org.freepascal.rtl.FpcBaseProcVarType
{
    public ClassMethodPv(java.lang.Object instance, java.lang.String methodName, java.lang.Class... argTypes)
    {
        super(instance, methodName, argTypes);
    }

    public ClassMethodPv(org.freepascal.rtl.TMethod pv)
    {
        super(pv);
    }

    public ClassMethodPv()
    {
        super();
    }

    /**
     * Calls the bound factory with an empty argument array and casts the result to this class.
     */
    public final SB_SWS_C_7B1E9F19 invoke()
    {
        SB_SWS_C_7B1E9F19 result = null;
        Object[] paramsArray = new java.lang.Object[0];
        result = (SB_SWS_C_7B1E9F19) this.invokeObjectFunc(paramsArray);
        return result;
    }
}


}
