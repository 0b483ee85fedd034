/*
 * Defines an element type on top of TElXMLAnyType whose default element name is
 * UnsignedDataObjectProperty. Instances can be made directly, through createInstance, or through
 * create, which builds the object by calling create__fpcvirtualclassmethod__ through a
 * CreateProcVar method wrapper.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElXMLUnsignedDataObjectProperty extends TElXMLAnyType
{
    public TElXMLUnsignedDataObjectProperty(short AVersion, String AElementName, boolean AIgnoreVersion)
    {
        super(AVersion, AElementName, AIgnoreVersion);

    }

    /**
     * Same as the three-argument constructor, with AIgnoreVersion false.
     */
    public TElXMLUnsignedDataObjectProperty(short AVersion, String AElementName)
    {
        super(AVersion, AElementName, false);
    }

    @Override
    protected TElXMLAdESElement createInstance()
    {
        // The new instance keeps FVersion but uses the default element name and a false
        // ignore-version flag, whatever this instance was built with.
        TElXMLAdESElement result = null;
        result = new TElXMLUnsignedDataObjectProperty(FVersion);
        return result;
    }
    static {
        fpc_init_typed_consts_helper();
    }
    public TElXMLUnsignedDataObjectProperty()
    {
        super();
    }
    /**
     * Uses the fixed element name UnsignedDataObjectProperty with AIgnoreVersion false.
     */
    public TElXMLUnsignedDataObjectProperty(short AVersion)
    {
        super(AVersion, "UnsignedDataObjectProperty", false);
    }
    public static void fpc_init_typed_consts_helper()
    {
    }
    /**
     * Wraps a method reference so it can be invoked with boxed arguments.
     */
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object aSelf, String aMethodName, java.lang.Class[] aParameterTypes)
        {
            super(aSelf, aMethodName, aParameterTypes);
        }
        public CreateProcVar()
        {
            super();
        }
        public CreateProcVar(TMethod m)
        {
            super(m);
        }
        public final obnorix.XMLSecurity.TElXMLUnsignedDataObjectProperty invoke( short AVersion,  String AElementName,  boolean AIgnoreVersion)
        {
            obnorix.XMLSecurity.TElXMLUnsignedDataObjectProperty result = null;

            // The three arguments are boxed into an array in declaration order and the returned
            // object is cast back, so a result of another type raises ClassCastException.
            Object[] params = new Object[3];
            Object result_of_func_call = null;

            params[0] = AVersion;
            params[1] = AElementName;
            params[2] = AIgnoreVersion;

            result_of_func_call = invokeObjectFunc(params);
            result = ((obnorix.XMLSecurity.TElXMLUnsignedDataObjectProperty)(result_of_func_call));
            return result;
        }
    }

    /**
     * cls is not used; the object created is always this class.
     */
    public static TElXMLUnsignedDataObjectProperty create__fpcvirtualclassmethod__(Class cls, short AVersion, String AElementName, boolean AIgnoreVersion)
    {
        TElXMLUnsignedDataObjectProperty result = null;
        result = new TElXMLUnsignedDataObjectProperty(AVersion, AElementName, AIgnoreVersion);
        return result;
    }
    public static TElXMLUnsignedDataObjectProperty create(Class cls, short AVersion, String AElementName, boolean AIgnoreVersion)
    {
        TElXMLUnsignedDataObjectProperty result = null;

        CreateProcVar cb = new CreateProcVar();
        {
            // The type list starts with Class, followed by the types of the three values passed to
            // invoke.
            java.lang.Class[] param_types = new java.lang.Class[3 + 1];
            param_types[0] = java.lang.Class.class;
            param_types[1] = Short.TYPE;
            param_types[2] = String.class;
            param_types[3] = Boolean.TYPE;
            // fpcDeepCopy copies the wrapper that names cls and create__fpcvirtualclassmethod__
            // into cb, which is then invoked.
            new CreateProcVar(((Object)cls), "create__fpcvirtualclassmethod__", param_types).fpcDeepCopy(cb);
        }
        result = cb.invoke(AVersion, AElementName, AIgnoreVersion);

        return result;
    }

}
