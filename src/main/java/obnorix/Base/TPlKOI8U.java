/*
 * Names a Cyrillic character set by overriding the alias, category and description getters of
 * TPlASCII. It adds a factory, create(Class), that builds instances through a class chosen at run
 * time.
 */
package obnorix.Base;

public class TPlKOI8U extends TPlASCII {
	/**
	 * A fixed comma-separated list with no spaces, so splitting on commas gives four names.
	 */
	public String getAliases() {
		String Result = "";
		Result = "koi8-u,csKOI8U,koi8u,21866";
		return Result;
	}
	/**
	 * Returns the same group label as TPlMacCyrillic.
	 */
	public String getCategory() {
		String Result = "";
		Result = "Cyrillic";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Cyrillic/Ukrainian (KOI8-U)";
		return Result;
	}
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	/**
	 * create looks this method up by name. It ignores its argument and builds a plain instance of
	 * this class.
	 */
	public static TPlKOI8U create__fpcvirtualclassmethod__(Class type) {
		TPlKOI8U Result = null;
		Result = new TPlKOI8U();
		return Result;
	}
	public static TPlKOI8U create(Class type) {
		VirtualClassMethodRef Result = new VirtualClassMethodRef();
		VirtualClassMethodRef tmpTarget_1 = null;
		tmpTarget_1 = Result;
		// Dispatches to the class-specific create__fpcvirtualclassmethod__ by name
		new VirtualClassMethodRef(type, "create__fpcvirtualclassmethod__", new java.lang.Class[] { java.lang.Class.class }).fpcDeepCopy(tmpTarget_1);
		// Result is empty until fpcDeepCopy fills it with the class and method bound above, so the
		// copy must come before invoke.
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
		public final TPlKOI8U invoke() {
			TPlKOI8U Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			// If the looked-up method returns something other than this class or a subclass, this
			// cast fails with ClassCastException.
			Result = ((TPlKOI8U)invokeObjectFunc(params));
			return Result;
		}
	}
}
