/*
 * Registers the Mac Central European charset as a TPlASCII subclass whose getters return fixed
 * names and labels. Instances come from create(Class), which binds create__fpcvirtualclassmethod__
 * on the given class by name and calls it. The class passed in therefore decides what is built.
 */
package obnorix.Base;

public class TPlMacCentralEuropean extends TPlASCII {
	/**
	 * Eight comma-separated names with no spaces. The one numeric entry is plain text like the
	 * rest.
	 */
	public String getAliases() {
		String Result = "";
		Result = "x-mac-ce,mac-ce,x-mac-centeuro,cmac,macce,maccentraleurope,10029,x-mac-latin2";
		return Result;
	}
	public String getCategory() {
		String Result = "";
		Result = "Central European";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Central European (Mac)";
		return Result;
	}
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	/**
	 * Returns a new object of exactly this class, whatever type is passed.
	 */
	public static TPlMacCentralEuropean create__fpcvirtualclassmethod__(Class type) {
		TPlMacCentralEuropean Result = null;
		Result = new TPlMacCentralEuropean();
		return Result;
	}
	public static TPlMacCentralEuropean create(Class type) {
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
		// Static initializer. Its helper is empty, so loading the class does nothing more.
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
		public final TPlMacCentralEuropean invoke() {
			TPlMacCentralEuropean Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			// A null from the bound method comes back as null, because the cast does not reject
			// null.
			Result = ((TPlMacCentralEuropean)invokeObjectFunc(params));
			return Result;
		}
	}
}
