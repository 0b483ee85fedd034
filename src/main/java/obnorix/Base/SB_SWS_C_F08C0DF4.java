/*
 * Pushes the integer 256 onto pIO and returns 59.
 */
package obnorix.Base;

import org.freepascal.rtl.TMethod;

class SB_SWS_C_F08C0DF4 extends obnorix.Base.TElSwSBaseProcessingUnit
{
	@Override
	public int process(ArrayList pIO)
	{
		int Result = 0;
		// Callers that pop from pIO after this unit see 256 as the new integer value.
		obnorix.Base.SBUtils.swSPushInteger(pIO, 256L);
		// 59 is returned unconditionally.
		return 59;
	}

	static
	{
		SB_SWS_C_F08C0DF4.fpc_init_typed_consts_helper();
	}
	
	public SB_SWS_C_F08C0DF4()
	{
	}
	
	public static SB_SWS_C_F08C0DF4 create__fpcvirtualclassmethod__(Class aClass)
	{
		return new SB_SWS_C_F08C0DF4();
	}
	
	/**
	 * Looks up create__fpcvirtualclassmethod__ on customVirtualConstructor, copies that proc var
	 * into a fresh one and invokes it to obtain the instance.
	 */
	public static SB_SWS_C_F08C0DF4 create(Class customVirtualConstructor)
	{
		TCreateProcVar __procVar;
		__procVar = new TCreateProcVar();
		TCreateProcVar constructor;
		constructor = new TCreateProcVar(customVirtualConstructor, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		// the virtual constructor is copied into a fresh proc var, which is then invoked
		constructor.fpcDeepCopy(__procVar);
		SB_SWS_C_F08C0DF4 __instance;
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
		 * Calls the bound method with an empty argument array and casts the returned object to
		 * this class.
		 */
		public final SB_SWS_C_F08C0DF4 invoke()
		{
			SB_SWS_C_F08C0DF4 Result = null;
			
			Object[] tmp = new Object[]{};
			
			return ((SB_SWS_C_F08C0DF4)(invokeObjectFunc(tmp)));
		}
		
	}
	
}
