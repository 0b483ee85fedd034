/*
 * A processing unit whose process step always fails with a license error, telling the user the key
 * does not fit the current product version.
 */
package obnorix.Base;

class SB_SWS_C_7F20688D extends TElSwSBaseProcessingUnit 
{
/**
 * Never returns a code; the stack is left untouched and the EElLicenseError propagates to whoever
 * invoked the unit.
 */
@Override
public int process(ArrayList stack)
{
    throw new EElLicenseError("The provided license key cannot be used with current version of the product. Please contact support to get a new key.");
}

public static void fpc_init_typed_consts_helper()
{
}
static
{
    fpc_init_typed_consts_helper();
}

public SB_SWS_C_7F20688D()
{
    super();
}


// - Virtual Class instantiation helpers
public static SB_SWS_C_7F20688D create__fpcvirtualclassmethod__(java.lang.Class objType)
{
    return new SB_SWS_C_7F20688D();
}
/**
 * Builds the instance by binding create__fpcvirtualclassmethod__ on objType, deep-copying that
 * wrapper into a fresh one and invoking the copy.
 */
public static SB_SWS_C_7F20688D create(java.lang.Class objType)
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
     * Casts the object the bound method returns to this class.
     */
    public final SB_SWS_C_7F20688D invoke()
    {
        SB_SWS_C_7F20688D result = null;
        Object[] paramsArray = new java.lang.Object[0];
        result = (SB_SWS_C_7F20688D) this.invokeObjectFunc(paramsArray);
        return result;
    }
}

}
