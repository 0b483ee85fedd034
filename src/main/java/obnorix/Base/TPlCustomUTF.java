/*
 * Base charset for Unicode encodings: it reports the category "Unicode" and clears the
 * fByteOrderBE flag on reset. create dispatches to the class method named
 * create__fpcvirtualclassmethod__ on the given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCustomUTF extends TPlCharset
{
	/**
	 * Cleared by reset.
	 */
	boolean fByteOrderBE;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public void reset( )
	{
		super.reset();
		fByteOrderBE = false;
	}

	public String getCategory( )
	{
		String category = "";
		category = "Unicode";
		return category;
	}

	/**
	 * Builds a base instance whatever recClass is given.
	 */
	public static TPlCustomUTF create__fpcvirtualclassmethod__( Class recClass )
	{
		TPlCustomUTF result = null;
		result = new TPlCustomUTF();
		return result;
	}

	// dispatches to the virtual class constructor of recClass
	public static TPlCustomUTF create( Class recClass )
	{
		VirtualCreateProcVar procVar = new VirtualCreateProcVar();
		Class[] paramTypes = new Class[1];
		paramTypes[0] = Class.class;
		// Binds the named static method on recClass, copies it into procVar, and calls it.
		new VirtualCreateProcVar(recClass, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__( Class recClass )
	{
		return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(recClass);
	}

	protected static boolean allowSerializationData( Class recClass )
	{
		return TPlCharset.allowSerializationData(recClass);
	}

	public static void fpc_init_typed_consts_helper() { }

	/**
	 * Wraps a bound method and casts its result to TPlCustomUTF.
	 */
	private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public VirtualCreateProcVar( Object target, String methodName, Class[] paramTypes )
		{
			super(target, methodName, paramTypes);
		}

		public VirtualCreateProcVar( TMethod method )
		{
			super(method);
		}

		public VirtualCreateProcVar( )
		{
		}

		public final TPlCustomUTF invoke( )
		{
			return (TPlCustomUTF) invokeObjectFunc(new Object[0]);
		}
	}
  
}
