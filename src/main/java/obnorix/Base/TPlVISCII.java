/*
 * Gives the VISCII table charset its description, category and alias list, and builds instances
 * through a class-level create. create binds a __fpc_virtualclassmethod_pv_t12 wrapper to the
 * given class and the method name create__fpcvirtualclassmethod__. It then copies that binding
 * into a fresh wrapper and invokes it, so the class passed in decides which
 * create__fpcvirtualclassmethod__ runs.
 */
package obnorix.Base;

/**
 VISCII 8-bit Vietnamese charset
 */
public class TPlVISCII extends TPlTableCharset
{
    /**
     * Holds a data object, a method name and parameter types; invoke packs an empty argument array
     * and casts the result to TPlVISCII, throwing ClassCastException for any other type.
     */
    private static final class __fpc_virtualclassmethod_pv_t12 extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t12(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
        {
          super(aDataObject, aMethodCode, aParameterTypes);
        }
        public __fpc_virtualclassmethod_pv_t12(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
        public __fpc_virtualclassmethod_pv_t12() { super(); }
        final public TPlVISCII invoke()
        {
          Object[] args = new Object[0];
          return (TPlVISCII)invokeObjectFunc(args);
        }

    }


protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls_) 
{
return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(cls_);
 
}

protected static boolean allowSerializationData(Class cls_) 
{
return TPlTableCharset.allowSerializationData(cls_);
 
}

/**
 * The cls_ argument is ignored here; a plain TPlVISCII is always built.
 */
public static TPlVISCII create__fpcvirtualclassmethod__(Class cls_) 
{
return new TPlVISCII();
 
}

public static TPlVISCII create(Class cls_) 
{
__fpc_virtualclassmethod_pv_t12 __fpc_virtualclassmethod_pv12 = new TPlVISCII.__fpc_virtualclassmethod_pv_t12();
// The binding names one parameter of type Class, and fpcDeepCopy moves it into the empty wrapper
// made just above.
new TPlVISCII.__fpc_virtualclassmethod_pv_t12((java.lang.Class<? extends TPlVISCII>)cls_, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv12);
return __fpc_virtualclassmethod_pv12.invoke();
 
}

public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

    @Override
    public String getDescription()
    {
        
        return "Vietnamese (VISCII)";
    }

    @Override
    public String getCategory()
    {
        
        return "South-West Asian";
    }

    @Override
    public String getAliases()
    {
        
        // Three aliases in one comma-separated string with no spaces.
        return "viscii,csVISCII,viscii1.1-1";
    }
}
