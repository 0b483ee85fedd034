/*
 * Takes a count from pIO, XORs it with 46 and caps it at 16. It then moves that many byte arrays
 * from pIO into the FExecutables list of the shared license record and returns 60. Nothing else in
 * the record or in pIO is touched.
 */
package obnorix.Base;

import org.freepascal.rtl.TMethod;

class SB_SWS_C_EDF7F8B8 extends obnorix.Base.TElSwSBaseProcessingUnit
{
	@Override
	public int process(ArrayList pIO)
	{
		int Result = 0;
		int x = 0;
		// Popping 47 gives 47 ^ 46 = 1, so one array moves. Popping 0 gives 46, which is capped to
		// 16. A negative result skips the loop.
		x = (int) (obnorix.Base.SBUtils.min(obnorix.Base.SBUtils.swSPopInteger(pIO) ^ 46L, 16L));
		while (x > 0)
		{
			((obnorix.Base.TElByteArrayList) (obnorix.Base.SBUtils.swSGetLicense().FExecutables)).add(obnorix.Base.SBUtils.swSPopByteArray(pIO));
			x--;
		}
		// The fixed 60 does not depend on how many arrays were moved.
		return 60;
	}

	static
	{
		SB_SWS_C_EDF7F8B8.fpc_init_typed_consts_helper();
	}
	
	public SB_SWS_C_EDF7F8B8()
	{
	}
	
	public static SB_SWS_C_EDF7F8B8 create__fpcvirtualclassmethod__(Class aClass)
	{
		return new SB_SWS_C_EDF7F8B8();
	}
	
	/**
	 * Finds create__fpcvirtualclassmethod__ on customVirtualConstructor by name and signature,
	 * calls it through a proc var and casts the result to this type.
	 */
	public static SB_SWS_C_EDF7F8B8 create(Class customVirtualConstructor)
	{
		TCreateProcVar __procVar;
		__procVar = new TCreateProcVar();
		TCreateProcVar constructor;
		constructor = new TCreateProcVar(customVirtualConstructor, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		// the virtual constructor is copied into a fresh proc var, which is then invoked
		constructor.fpcDeepCopy(__procVar);
		SB_SWS_C_EDF7F8B8 __instance;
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
		
		public final SB_SWS_C_EDF7F8B8 invoke()
		{
			SB_SWS_C_EDF7F8B8 Result = null;
			
			Object[] tmp = new Object[]{};
			
			return ((SB_SWS_C_EDF7F8B8)(invokeObjectFunc(tmp)));
		}
		
	}
	
}
