/*
 * Registers naming data for a charset (three aliases, a category and a description) on top of
 * TPlASCII, which supplies every conversion and whose allowSerializationData answers are passed
 * straight through. Construction goes from create through a class-bound proc-var to
 * create__fpcvirtualclassmethod__, and class loading runs an empty typed-constant hook.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlMacRomanian extends TPlASCII 
{
	public String getAliases()
	{
		String result;
		result = "";
		result = "x-mac-romanian,10010,macromania";
		return result;
	}
	
	public String getCategory()
	{
		String result;
		result = "";
		result = "South European";
		return result;
	}
	
	public String getDescription()
	{
		String result;
		result = "";
		result = "Romanian (Mac)";
		return result;
	}


	protected static boolean allowSerializationData(Class cls)
	{
		boolean result;
		result = TPlASCII.allowSerializationData(cls);
		return result;
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		boolean result;
		result = TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
		return result;
	}
	
	public static TPlMacRomanian create(Class cls)
	{
		TPlMacRomanian result;
		CreateProcVar p = new CreateProcVar();
		// The throwaway proc-var built here names create__fpcvirtualclassmethod__ with one Class
		// parameter, and fpcDeepCopy transfers that binding into p before the call.
		new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}).fpcDeepCopy(p);
		result = p.invoke();
		return result;
	}
	
	public static TPlMacRomanian create__fpcvirtualclassmethod__(Class cls)
	{
		TPlMacRomanian result;
		TPlMacRomanian instance = null;
		// cls is unused, and a new object is returned on every call.
		instance = new TPlMacRomanian();
		result = instance;
		return result;
	}


	public static void fpc_init_typed_consts_helper()
	{
	}


	static
	{
		fpc_init_typed_consts_helper();
	}

	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object self, String methodName, Class[] parameterTypes)
		{
			super(self, methodName, parameterTypes);
		}

		public CreateProcVar(TMethod value)
		{
			super(value);
		}

		public CreateProcVar()
		{
			super();
		}

	    public final TPlMacRomanian invoke()
		{
			TPlMacRomanian result;
			Object[] params = new Object[0];
			// invoke passes an empty argument array and casts whatever object comes back to
			// TPlMacRomanian.
			result = (TPlMacRomanian) invokeObjectFunc(params);
			return result;
		}

	}

}
