/*
 * Describes the Mac Cyrillic charset, including the Mac Ukrainian names, as a TPlASCII subclass
 * with fixed getters. create(Class) calls create__fpcvirtualclassmethod__ on the class it receives
 * through a by-name VirtualClassMethodRef, so subclasses can supply their own instances.
 */
package obnorix.Base;

public class TPlMacCyrillic extends TPlASCII {
	public String getAliases() {
		String Result = "";
		// Eight comma-separated names with no spaces. The x-mac-cyrillic and x-mac-ukraine
		// families each include one numeric entry.
		Result = "x-mac-cyrillic,10007,maccyrillic,maccyr,x-mac-ukraine,10017,macukraine,macukr";
		return Result;
	}
	public String getCategory() {
		String Result = "";
		// Shares the Cyrillic label with TPlKOI8U.
		Result = "Cyrillic";
		return Result;
	}
	public String getDescription() {
		String Result = "";
		Result = "Cyrillic (Mac)";
		return Result;
	}
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlASCII.allowSerializationData(type);
	}
	/**
	 * Builds a new instance of this class and ignores the passed type.
	 */
	public static TPlMacCyrillic create__fpcvirtualclassmethod__(Class type) {
		TPlMacCyrillic Result = null;
		Result = new TPlMacCyrillic();
		return Result;
	}
	public static TPlMacCyrillic create(Class type) {
		VirtualClassMethodRef Result = new VirtualClassMethodRef();
		VirtualClassMethodRef tmpTarget_1 = null;
		tmpTarget_1 = Result;
		// Dispatches to the class-specific create__fpcvirtualclassmethod__ by name
		new VirtualClassMethodRef(type, "create__fpcvirtualclassmethod__", new java.lang.Class[] { java.lang.Class.class }).fpcDeepCopy(tmpTarget_1);
		// fpcDeepCopy has already filled Result at this point. Invoking before the copy would find
		// no bound method.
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
		public final TPlMacCyrillic invoke() {
			TPlMacCyrillic Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			// Any non-null object that is not this class or a subclass raises ClassCastException
			// here.
			Result = ((TPlMacCyrillic)invokeObjectFunc(params));
			return Result;
		}
	}
}
