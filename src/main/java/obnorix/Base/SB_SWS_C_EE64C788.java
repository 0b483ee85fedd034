/*
 * Checks the shared license record without reading or changing pIO. It returns 37 when the record
 * passes and 55 otherwise. A pass needs FKeyVersion 2, an FMagic equal to the base16-decoded
 * constant, a tick difference between FT1 and FT2 within the threshold, and no recorded validation
 * failures.
 */
package obnorix.Base;

import org.freepascal.rtl.TMethod;

class SB_SWS_C_EE64C788 extends obnorix.Base.TElSwSBaseProcessingUnit
{
	@Override
	public int process(ArrayList pIO)
	{
		int Result = 0;
		obnorix.Base.TElSwSLicenseInformation license = null;
		long tmp = 0;
		
		
		// 55 is set first so that every failing branch falls through to it.
		Result = 55;
		license = obnorix.Base.SBUtils.swSGetLicense();
		
		if (license.FKeyVersion == 2 && obnorix.Base.SBUtils.compareContent(license.FMagic, obnorix.Base.SBEncoding.base16DecodeString(obnorix.Base.SBUtils.SB_SWS_C_5CDC6549)))
		{
			// Masking widens the int difference to an unsigned 32-bit value, so -1 from tickDiff
			// becomes 4294967295 before the comparison.
			tmp = obnorix.Base.SBUtils.tickDiff((int) (license.FT1), (int) (license.FT2)) & 4294967295L;
			// Both tests must hold; a single recorded validation failure keeps the result at 55.
			if (obnorix.Base.SBUtils.SB_SWS_C_78F9EBE7 >= tmp && license.FValidationFailures == 0)
				Result = 37;
		}
		
		
		return Result;
	}

	static
	{
		SB_SWS_C_EE64C788.fpc_init_typed_consts_helper();
	}
	
	public SB_SWS_C_EE64C788()
	{
	}
	
	public static SB_SWS_C_EE64C788 create__fpcvirtualclassmethod__(Class aClass)
	{
		return new SB_SWS_C_EE64C788();
	}
	
	/**
	 * Builds the instance by invoking create__fpcvirtualclassmethod__ on the given class through a
	 * proc var.
	 */
	public static SB_SWS_C_EE64C788 create(Class customVirtualConstructor)
	{
		TCreateProcVar __procVar;
		__procVar = new TCreateProcVar();
		TCreateProcVar constructor;
		constructor = new TCreateProcVar(customVirtualConstructor, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		// the virtual constructor is copied into a fresh proc var, which is then invoked
		constructor.fpcDeepCopy(__procVar);
		SB_SWS_C_EE64C788 __instance;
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
		 * The cast throws ClassCastException if the invoked method returns another type.
		 */
		public final SB_SWS_C_EE64C788 invoke()
		{
			SB_SWS_C_EE64C788 Result = null;
			
			Object[] tmp = new Object[]{};
			
			return ((SB_SWS_C_EE64C788)(invokeObjectFunc(tmp)));
		}
		
	}
	
}
