/*
 * A TPlTableCharset subclass that adds no behaviour of its own. It only forwards the serialization
 * check to its parent and offers a factory. TPlCNS_11643 registers it at index 3 of its
 * charsetClasses table.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCNS_11643_4 extends TPlTableCharset
{
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(
		Class Self)
	{
		boolean result = false;
		// Returns the parent's answer unchanged for the class passed in.
		result = TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(Self);
		return result;
	}

	protected static boolean allowSerializationData(Class Self)
	{
		return TPlTableCharset.allowSerializationData(Self);
	}

	public static TPlCNS_11643_4 create__fpcvirtualclassmethod__(Class Self)
	{
		TPlCNS_11643_4 result = null;
		result = new TPlCNS_11643_4();
		return result;
	}

	public static TPlCNS_11643_4 create(Class Self)
	{
		// Creates an empty procvar. It then deep-copies into it a procvar bound to Self and
		// create__fpcvirtualclassmethod__, and invokes it with no arguments. The result is cast to
		// TPlCNS_11643_4.
		ClassMethodProcVar procVar = new ClassMethodProcVar();
		new ClassMethodProcVar(Self, "create__fpcvirtualclassmethod__",
			Class.class).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	private static final class ClassMethodProcVar extends FpcBaseProcVarType
	{
		public final TPlCNS_11643_4 invoke()
		{
			Object[] args = null;
			args = new Object[] {  };
			return (TPlCNS_11643_4)invokeObjectFunc(args);
		}

		public ClassMethodProcVar(Object obj, String methodName, Class... argTypes)
		{
			super(obj, methodName, argTypes);
		}

		public ClassMethodProcVar(TMethod method)
		{
			super(method);
		}

		public ClassMethodProcVar()
		{
			super();
		}
	}

	/**
	 * The body is empty, so class loading runs nothing extra.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
