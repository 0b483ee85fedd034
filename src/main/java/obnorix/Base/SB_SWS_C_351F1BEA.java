/*
 * Pops two byte arrays and stores them on the shared license object. The first is decoded from
 * UTF-8 into the FLicensee string, and the second is kept raw as FSerialNumber. process then
 * returns 22. create builds an instance by resolving create__fpcvirtualclassmethod__ on the given
 * class and invoking it through ProcVarType.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_351F1BEA extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_351F1BEA()
	{
	}
	
	@Override
	public int process(ArrayList a) 
	{
	    TElSwSLicenseInformation L = SBUtils.swSGetLicense();
	    // the licensee must be popped before the serial number, because the pop order decides
	    // which array becomes which field.
	    L.FLicensee = SBStrUtils.utf8ToStr(SBUtils.swSPopByteArray(a));
	    // the array is stored as popped, so later changes to that array also show up in the
	    // license.
	    L.FSerialNumber = SBUtils.swSPopByteArray(a);
	    return 22;
	}
	
	
	public static SB_SWS_C_351F1BEA create__fpcvirtualclassmethod__(Class aclass) 
	{
		SB_SWS_C_351F1BEA result;
		 
		result = new SB_SWS_C_351F1BEA();
		return result;
	}
	
	public static SB_SWS_C_351F1BEA create(Class aclass) 
	{
		SB_SWS_C_351F1BEA result;
		ProcVarType procVar = new ProcVarType();
		// the virtual class method is resolved by name and copied into procVar
		new ProcVarType(aclass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
		result = procVar.invoke();
		
		return result;
	}
	
	private final static class ProcVarType extends FpcBaseProcVarType
	{
		public ProcVarType(Object aobjc,
			String astrMethodNe,
			Class[] apTypePars)
		{
			super(aobjc, astrMethodNe, apTypePars);
		}

		public ProcVarType(TMethod amethod)
		{
			super(amethod);
		}

		public ProcVarType()
		{
		}

		public final SB_SWS_C_351F1BEA invoke() 
		{
			return (SB_SWS_C_351F1BEA) invokeObjectFunc(new Object[0]);
		}
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
