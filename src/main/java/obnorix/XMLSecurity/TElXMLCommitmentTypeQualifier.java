/*
 * Represents one commitment-type qualifier as a generic any-type element whose default name is
 * CommitmentTypeQualifier; reading and writing of its content come from the base class. The
 * constructors differ only in which name and validation flag they pass up. create builds an
 * instance through the same by-name class-method lookup used by the other element types here.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElXMLCommitmentTypeQualifier extends TElXMLAnyType
{
	/**
	 * Runs the empty initialisation helper once when the class loads.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Gives a fresh instance with this version and the default name.
	 */
	protected TElXMLAdESElement createInstance() 
	{
		return new TElXMLCommitmentTypeQualifier(FVersion);
	}

	/**
	 * Name and validation flag default to CommitmentTypeQualifier and false.
	 */
	public TElXMLCommitmentTypeQualifier(short AVersion)
	{
		super(AVersion, "CommitmentTypeQualifier", false);
	}

	public TElXMLCommitmentTypeQualifier(short AVersion, String AName)
	{
		super(AVersion, AName, false);
	}

	public TElXMLCommitmentTypeQualifier(short AVersion, String AName, boolean AIsFromValidating)
	{
		super(AVersion, AName, AIsFromValidating);
	}

	public TElXMLCommitmentTypeQualifier()
	{
	}

	public static TElXMLCommitmentTypeQualifier create__fpcvirtualclassmethod__(Class metaSelf, short AVersion, String AName, boolean AIsFromValidating)
	{
		TElXMLCommitmentTypeQualifier Result = null;
		Result = new TElXMLCommitmentTypeQualifier(AVersion, AName, AIsFromValidating);
		return Result;
	}

	/**
	 * Binds the named static method on metaSelf, copies that binding into Creator and invokes it
	 * with the three arguments.
	 */
	public static TElXMLCommitmentTypeQualifier create(Class metaSelf, short AVersion, String AName, boolean AIsFromValidating)
	{
		// dispatch to the virtual class constructor of metaSelf, looked up by name
		CreateInstanceProcVar Creator = new CreateInstanceProcVar();
		new CreateInstanceProcVar(metaSelf, "create__fpcvirtualclassmethod__", Class.class, short.class, String.class, boolean.class).fpcDeepCopy(Creator);
		return Creator.invoke(AVersion, AName, AIsFromValidating);
	}

	static public void fpc_init_typed_consts_helper()
	{
	}

    private static final class CreateInstanceProcVar extends FpcBaseProcVarType
    {
        public CreateInstanceProcVar(Object target, String funcName, Class... args)
        {
            super(target, funcName, args);
        }
        public CreateInstanceProcVar(TMethod method)
        {
            super(method);
        }
        public CreateInstanceProcVar()
        {
            super();
        }

        /**
         * Arguments are boxed in order and the returned object is cast to this class.
         */
        final public TElXMLCommitmentTypeQualifier invoke(short AVersion, String AName, boolean AIsFromValidating)
        {
            TElXMLCommitmentTypeQualifier Result = null;
            Object[] args = new Object[]{AVersion, AName, AIsFromValidating};
            Result = ((TElXMLCommitmentTypeQualifier)(invokeObjectFunc(args)));
            return Result;
        }
    }

}
