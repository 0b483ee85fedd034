/*
 * Declares a Mac Celtic charset entry on top of TPlASCII, with three getters that return fixed
 * strings. create(Class) reaches the by-name factory create__fpcvirtualclassmethod__ through
 * VirtualClassMethodRef: it copies the binding into an empty holder, then invokes it.
 */
package obnorix.Base;

public class TPlMacCeltic extends TPlASCII {
	/**
	 * Two names, comma-separated with no spaces.
	 */
	public String getAliases() {
		String Result = "";
		Result = "x-mac-celtic,macceltic";
		return Result;
	}
	/**
	 * Uses the same Central European label as TPlMacCentralEuropean and TPlMacCroatian.
	 */
	public String getCategory() {
		String Result = "";
		Result = "Central European";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Celtic (Mac)";
		return Result;
	}
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	public static TPlMacCeltic create__fpcvirtualclassmethod__(Class type) {
		TPlMacCeltic Result = null;
		Result = new TPlMacCeltic();
		return Result;
	}
	public static TPlMacCeltic create(Class type) {
		VirtualClassMethodRef Result = new VirtualClassMethodRef();
		VirtualClassMethodRef tmpTarget_1 = null;
		// Result and tmpTarget_1 are the same object; the temporary only names the holder that
		// fpcDeepCopy writes into.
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
	 * The constructors only hand their arguments to FpcBaseProcVarType. invoke adds the cast to
	 * this class.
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
		public final TPlMacCeltic invoke() {
			TPlMacCeltic Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			Result = ((TPlMacCeltic)invokeObjectFunc(params));
			return Result;
		}
	}
}
