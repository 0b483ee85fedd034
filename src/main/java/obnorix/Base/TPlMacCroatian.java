/*
 * Describes the Mac Croatian charset as a TPlASCII subclass with fixed alias, category and
 * description strings. For class-based construction, create(Class) fills an empty
 * VirtualClassMethodRef by deep copy from one bound to create__fpcvirtualclassmethod__ on the
 * given class, then invokes it.
 */
package obnorix.Base;

public class TPlMacCroatian extends TPlASCII {
	/**
	 * Three names, comma-separated with no spaces.
	 */
	public String getAliases() {
		String Result = "";
		Result = "x-mac-croatian,10082,maccroatian";
		return Result;
	}
	public String getCategory() {
		String Result = "";
		Result = "Central European";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Croatian (Mac)";
		return Result;
	}
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	/**
	 * This is the by-name target used by create. The type argument plays no part in what is built.
	 */
	public static TPlMacCroatian create__fpcvirtualclassmethod__(Class type) {
		TPlMacCroatian Result = null;
		Result = new TPlMacCroatian();
		return Result;
	}
	public static TPlMacCroatian create(Class type) {
		VirtualClassMethodRef Result = new VirtualClassMethodRef();
		VirtualClassMethodRef tmpTarget_1 = null;
		tmpTarget_1 = Result;
		// Dispatches to the class-specific create__fpcvirtualclassmethod__ by name
		new VirtualClassMethodRef(type, "create__fpcvirtualclassmethod__", new java.lang.Class[] { java.lang.Class.class }).fpcDeepCopy(tmpTarget_1);
		// The call runs against the copied binding in Result, not against the temporary reference
		// built above, which is discarded.
		return Result.invoke();
	}
	public static void fpc_init_typed_consts_helper() {
	}
	static {
		fpc_init_typed_consts_helper();
	}
	private static final class VirtualClassMethodRef extends org.freepascal.rtl.FpcBaseProcVarType {
		public VirtualClassMethodRef(java.lang.Object obj, java.lang.String methodName, java.lang.Class[] argTypes) {
			super(obj, methodName, argTypes);
		}
		public VirtualClassMethodRef(org.freepascal.rtl.TMethod mtd) {
			super(mtd);
		}
		/**
		 * Makes the empty holder that create fills through fpcDeepCopy.
		 */
		public VirtualClassMethodRef() {
			super();
		}
		public final TPlMacCroatian invoke() {
			TPlMacCroatian Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			// Calls the bound method with an empty argument array and narrows the untyped result
			// to this class.
			Result = ((TPlMacCroatian)invokeObjectFunc(params));
			return Result;
		}
	}
}
