/*
 * Adds only class-level plumbing to TPlTableCharset. The serialization check defers to the parent.
 * create(Class) builds an instance by calling create__fpcvirtualclassmethod__ on whatever class it
 * is given, through the nested VirtualClassMethodRef.
 */
package obnorix.Base;

public class TPlKS_X_1001 extends TPlTableCharset {
	/**
	 * Adds no rule of its own; the answer is the parent's answer for the same type.
	 */
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class type) {
		return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(type);
	}
	protected static boolean allowSerializationData(Class type) {
		return TPlTableCharset.allowSerializationData(type);
	}
	public static TPlKS_X_1001 create__fpcvirtualclassmethod__(Class type) {
		TPlKS_X_1001 Result = null;
		Result = new TPlKS_X_1001();
		return Result;
	}
	/**
	 * Passing a subclass lets that subclass's own create__fpcvirtualclassmethod__ decide which
	 * object is built.
	 */
	public static TPlKS_X_1001 create(Class type) {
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
		// Runs once when the class is initialized. The helper it calls is empty.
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
		public final TPlKS_X_1001 invoke() {
			TPlKS_X_1001 Result = null;
			java.lang.Object[] params = new java.lang.Object[0];
			Result = ((TPlKS_X_1001)invokeObjectFunc(params));
			return Result;
		}
	}
}
