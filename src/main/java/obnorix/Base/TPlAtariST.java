/*
 * Declares a character set with aliases atarist, atari and x-atarist on top of TPlASCII. It
 * overrides only the alias list, the category and the description strings. The serialization check
 * goes straight to TPlASCII. Instances come from a factory that reaches the constructor through a
 * procvar.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlAtariST extends TPlASCII {
	@Override
	public String getAliases() {
		// The aliases are one comma-separated string with no spaces, not an array.
		String result = "";
		result = "atarist,atari,x-atarist";
		return result;
	}

	@Override
	public String getCategory() {
		String result = "";
		result = "Western European";
		return result;
	}

	@Override
	public String getDescription() {
		String result = "";
		result = "AtariST";
		return result;
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class Self) {
		boolean result = false;
		result = TPlASCII.allowSerializationData__fpcvirtualclassmethod__(Self);
		return result;
	}

	protected static boolean allowSerializationData(Class Self) {
		return TPlASCII.allowSerializationData(Self);
	}

	public static TPlAtariST create__fpcvirtualclassmethod__(Class Self) {
		TPlAtariST result = null;
		result = new TPlAtariST();
		return result;
	}

	public static TPlAtariST create(Class Self) {
		// Binds a procvar to Self and the name create__fpcvirtualclassmethod__, which takes a
		// Class. It deep-copies that binding into procVar and then invokes it with no arguments.
		// The cast in invoke means the bound method must return a TPlAtariST.
		ClassMethodProcVar procVar = new ClassMethodProcVar();
		new ClassMethodProcVar(Self, "create__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	private static final class ClassMethodProcVar extends FpcBaseProcVarType {
		public final TPlAtariST invoke() {
			Object[] args = null;
			args = new Object[] {};
			return (TPlAtariST) invokeObjectFunc(args);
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
	 * The body is empty, so the static initializer's call below does no work at class load.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
