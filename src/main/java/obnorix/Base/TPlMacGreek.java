/*
 * Declares the Mac Greek charset as a TPlASCII subclass with fixed alias, category and description
 * strings. Construction through create(Class) is routed by name to create__fpcvirtualclassmethod__
 * on the supplied class, via a VirtualClassMethodRef that is deep-copied and then invoked.
 */
package obnorix.Base;

public class TPlMacGreek extends TPlASCII {
	public String getAliases() {
		String Result = "";
		// Three names, comma-separated with no spaces, one of them numeric.
		Result = "x-mac-greek,10006,macgreek";
		return Result;
	}
	public String getCategory() {
		String Result = "";
		// The only South European label among the charsets shown.
		Result = "South European";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Greek (Mac)";
		return Result;
	}
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	/**
	 * This is the target of the name lookup in create, and it always makes a new instance of this
	 * class.
	 */
	public static TPlMacGreek create__fpcvirtualclassmethod__(Class type) {
		TPlMacGreek Result = null;
		Result = new TPlMacGreek();
		return Result;
	}
	public static TPlMacGreek create(Class type) {
		VirtualClassMethodRef Result = new VirtualClassMethodRef();
		VirtualClassMethodRef tmpTarget_1 = null;
		// fpcDeepCopy writes into tmpTarget_1, which is the same object as Result, so Result ends
		// up holding the binding.
		tmpTarget_1 = Result;
		// Dispatches to the class-specific create__fpcvirtualclassmethod__ by name
		new VirtualClassMethodRef(type, "create__fpcvirtualclassmethod__", new java.lang.Class[] { java.lang.Class.class }).fpcDeepCopy(tmpTarget_1);
		return Result.invoke();
	}
	public static void fpc_init_typed_consts_helper() {
	}
	static {
		fpc_init_typed_consts_helper();
	}
	/**
	 * Its constructors pass their arguments straight to FpcBaseProcVarType. invoke casts the
	 * untyped result to this class.
	 */
	private static final class VirtualClassMethodRef extends org.freepascal.rtl.FpcBaseProcVarType {
		public VirtualClassMethodRef(java.lang.Object obj, java.lang.String methodName, java.lang.Class[] argTypes) {
			super(obj, methodName, argTypes);
		}
		public VirtualClassMethodRef(org.freepascal.rtl.TMethod mtd) {
			super(mtd);
		}
		public VirtualClassMethodRef() {
			super();
		}
		public final TPlMacGreek invoke() {
			TPlMacGreek Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			Result = ((TPlMacGreek)invokeObjectFunc(params));
			return Result;
		}
	}
}
