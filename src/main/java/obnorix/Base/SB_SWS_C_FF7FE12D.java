/*
 * Ends license processing by throwing an EElLicenseError saying the key does not match the current
 * edition. process never returns normally and never reads pIO. The remaining members only
 * construct the unit through a virtual class method.
 */
package obnorix.Base;

import org.freepascal.rtl.TMethod;

class SB_SWS_C_FF7FE12D extends obnorix.Base.TElSwSBaseProcessingUnit
{
	@Override
	public int process(ArrayList pIO)
	{
		int Result = 0;
		// Every call throws, so callers never receive a result code from this unit.
		throw new obnorix.Base.EElLicenseError("The provided license key cannot be used with current edition of the product. Please contact support to get a new key.");
	}

	static
	{
		// Runs the empty typed-constant helper once at class load.
		SB_SWS_C_FF7FE12D.fpc_init_typed_consts_helper();
	}
	
	public SB_SWS_C_FF7FE12D()
	{
	}
	
	public static SB_SWS_C_FF7FE12D create__fpcvirtualclassmethod__(Class aClass)
	{
		return new SB_SWS_C_FF7FE12D();
	}
	
	/**
	 * Resolves create__fpcvirtualclassmethod__ on the given class by name, copies the proc var and
	 * invokes it to get the instance.
	 */
	public static SB_SWS_C_FF7FE12D create(Class customVirtualConstructor)
	{
		TCreateProcVar __procVar;
		__procVar = new TCreateProcVar();
		TCreateProcVar constructor;
		constructor = new TCreateProcVar(customVirtualConstructor, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		// the virtual constructor is copied into a fresh proc var, which is then invoked
		constructor.fpcDeepCopy(__procVar);
		SB_SWS_C_FF7FE12D __instance;
		__instance = __procVar.invoke();
		return __instance;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	private final static class TCreateProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public TCreateProcVar(Object asmType, String symbol, Class[] params)
		{
			super(asmType, symbol, params);
		}
		
		public TCreateProcVar(TMethod asmMethod)
		{
			super(asmMethod);
		}
		
		public TCreateProcVar()
		{
		}
		
		/**
		 * Calls the bound function with an empty argument array and casts the returned object.
		 */
		public final SB_SWS_C_FF7FE12D invoke()
		{
			SB_SWS_C_FF7FE12D Result = null;
			
			Object[] tmp = new Object[]{};
			
			return ((SB_SWS_C_FF7FE12D)(invokeObjectFunc(tmp)));
		}
		
	}
	
}
