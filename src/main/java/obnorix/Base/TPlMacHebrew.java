/*
 * Declares the Mac Hebrew charset as a TPlASCII subclass with three fixed-string getters.
 * create(Class) resolves create__fpcvirtualclassmethod__ by name on the class it receives, copies
 * that binding into an empty VirtualClassMethodRef, and invokes it. The class passed in therefore
 * decides what is built.
 */
package obnorix.Base;

public class TPlMacHebrew extends TPlASCII {
	public String getAliases() {
		String Result = "";
		// Three names, comma-separated with no spaces.
		Result = "x-mac-hebrew,10005,machebrew";
		return Result;
	}
	public String getCategory() {
		String Result = "";
		// The category here matches the script name.
		Result = "Hebrew";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Hebrew (Mac)";
		return Result;
	}
	/**
	 * Passes the question to TPlASCII unchanged.
	 */
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	/**
	 * Ignores type and builds a plain object of this class.
	 */
	public static TPlMacHebrew create__fpcvirtualclassmethod__(Class type) {
		TPlMacHebrew Result = null;
		Result = new TPlMacHebrew();
		return Result;
	}
	public static TPlMacHebrew create(Class type) {
		VirtualClassMethodRef Result = new VirtualClassMethodRef();
		VirtualClassMethodRef tmpTarget_1 = null;
		tmpTarget_1 = Result;
		// Dispatches to the class-specific create__fpcvirtualclassmethod__ by name
		new VirtualClassMethodRef(type, "create__fpcvirtualclassmethod__", new java.lang.Class[] { java.lang.Class.class }).fpcDeepCopy(tmpTarget_1);
		// Must run after the deep copy, because Result starts with nothing bound.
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
		public VirtualClassMethodRef() {
			super();
		}
		public final TPlMacHebrew invoke() {
			TPlMacHebrew Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			// A returned object outside this class and its subclasses fails this cast. A null
			// result passes through unchanged.
			Result = ((TPlMacHebrew)invokeObjectFunc(params));
			return Result;
		}
	}
}
