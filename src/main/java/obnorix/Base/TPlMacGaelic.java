/*
 * Declares the Mac Gaelic charset as a TPlASCII subclass that overrides three getters with fixed
 * strings. Its create(Class) binds create__fpcvirtualclassmethod__ on the given class by name,
 * copies that binding into an empty VirtualClassMethodRef, and invokes it to get the instance.
 */
package obnorix.Base;

public class TPlMacGaelic extends TPlASCII {
	public String getAliases() {
		String Result = "";
		// Two names, comma-separated with no spaces.
		Result = "x-mac-gaelic,macgaelic";
		return Result;
	}
	public String getCategory() {
		String Result = "";
		// Of the charsets shown, this one is the only North European entry.
		Result = "North European";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Gaelic (Mac)";
		return Result;
	}
	/**
	 * Returns whatever TPlASCII decides for the same type.
	 */
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	public static TPlMacGaelic create__fpcvirtualclassmethod__(Class type) {
		TPlMacGaelic Result = null;
		Result = new TPlMacGaelic();
		return Result;
	}
	/**
	 * Passing this class gives a plain instance. Passing a subclass runs that subclass's factory
	 * instead.
	 */
	public static TPlMacGaelic create(Class type) {
		VirtualClassMethodRef Result = new VirtualClassMethodRef();
		VirtualClassMethodRef tmpTarget_1 = null;
		tmpTarget_1 = Result;
		// Dispatches to the class-specific create__fpcvirtualclassmethod__ by name
		new VirtualClassMethodRef(type, "create__fpcvirtualclassmethod__", new java.lang.Class[] { java.lang.Class.class }).fpcDeepCopy(tmpTarget_1);
		return Result.invoke();
	}
	public static void fpc_init_typed_consts_helper() {
	}
	static {
		// Runs once at class initialization and calls an empty helper.
		fpc_init_typed_consts_helper();
	}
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
		/**
		 * Takes no parameters of its own, so the reflective call always receives an empty argument
		 * array.
		 */
		public final TPlMacGaelic invoke() {
			TPlMacGaelic Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			Result = ((TPlMacGaelic)invokeObjectFunc(params));
			return Result;
		}
	}
}
