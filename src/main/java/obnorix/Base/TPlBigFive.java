/*
 * Declares the Big5 character set as a subclass of TPlTableCharset. It overrides only its alias
 * list, category and description. The serialization check is handed unchanged to TPlTableCharset.
 * TPlBigFiveHKSCS registers this class at index 0 of its charsetClasses table, so both classes
 * rely on the same factory path.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlBigFive extends TPlTableCharset {
	@Override
	public String getAliases() {
		// The aliases are returned as one comma-separated string, and the mixed-case csBig5 is
		// kept as it stands.
		String result = "";
		result = "big5,csBig5,cn-big5,x-x-big5";
		return result;
	}

	@Override
	public String getCategory() {
		String result = "";
		result = "Chinese";
		return result;
	}

	@Override
	public String getDescription() {
		String result = "";
		result = "Chinese Traditional (Big5)";
		return result;
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class Self) {
		boolean result = false;
		result = TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(Self);
		return result;
	}

	protected static boolean allowSerializationData(Class Self) {
		return TPlTableCharset.allowSerializationData(Self);
	}

	public static TPlBigFive create__fpcvirtualclassmethod__(Class Self) {
		TPlBigFive result = null;
		result = new TPlBigFive();
		return result;
	}

	public static TPlBigFive create(Class Self) {
		// Builds a procvar on Self and the name create__fpcvirtualclassmethod__ with one Class
		// parameter. It deep-copies the procvar into procVar and calls invoke, which passes an
		// empty argument array. The result is cast to TPlBigFive.
		ClassMethodProcVar procVar = new ClassMethodProcVar();
		new ClassMethodProcVar(Self, "create__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	private static final class ClassMethodProcVar extends FpcBaseProcVarType {
		public final TPlBigFive invoke() {
			Object[] args = null;
			args = new Object[] {};
			return (TPlBigFive) invokeObjectFunc(args);
		}

		public ClassMethodProcVar(Object obj, String methodName, Class... argTypes) {
			super(obj, methodName, argTypes);
		}

		public ClassMethodProcVar(TMethod method) {
			super(method);
		}

		public ClassMethodProcVar() {
			super();
		}
	}

	/**
	 * This helper is empty; the static block calls it only at class initialization.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
