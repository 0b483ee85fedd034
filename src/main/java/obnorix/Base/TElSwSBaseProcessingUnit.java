/*
 * Base type for license processing units; its process returns 0 for any list. Instances come from
 * create, which looks up the static method create__fpcvirtualclassmethod__ by name on the given
 * class and invokes it. A subclass that declares its own such method therefore decides what create
 * returns.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

class TElSwSBaseProcessingUnit extends TObject
{
	public TElSwSBaseProcessingUnit()
	{
	}

	public int process(ArrayList LicenseKeys) { return 0; }

	/**
	 * The base version ignores c and returns a plain TElSwSBaseProcessingUnit.
	 */
	public static TElSwSBaseProcessingUnit create__fpcvirtualclassmethod__(Class c)
	{
		return new TElSwSBaseProcessingUnit();
	}

	// dispatches to the create__fpcvirtualclassmethod__ implementation of the given class
	public static TElSwSBaseProcessingUnit create(Class c)
	{
		CreateProcVar proc = new CreateProcVar();
		Class[] paramTypes = new Class[] { Class.class };
		// The proc var is built on c from the method name and a single Class parameter type, then
		// copied into proc by fpcDeepCopy before invoke is called.
		new CreateProcVar(c, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(proc);
		return proc.invoke();
	}

	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateProcVar(TMethod method)
		{
			super(method);
		}

		public CreateProcVar()
		{
		}

		/**
		 * Called with no arguments and cast, so the target method must return
		 * TElSwSBaseProcessingUnit or a subclass.
		 */
		public final TElSwSBaseProcessingUnit invoke()
		{
			return (TElSwSBaseProcessingUnit)invokeObjectFunc(new Object[0]);
		}
	}
	
}
