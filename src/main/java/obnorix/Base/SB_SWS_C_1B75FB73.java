/*
 * Checks one popped integer against SBUtils.G_SwSID XORed with 0x8206, compared as an unsigned
 * 32-bit value. A match returns 61. A mismatch sets failure bit 32 on the shared license object
 * and returns 55. create resolves create__fpcvirtualclassmethod__ on the given class and invokes
 * it through ProcVarType, which casts the reflective result to this class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_1B75FB73 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_1B75FB73()
	{
	}
	
	@Override
	public int process(ArrayList a) 
	{
	    // e.g. an id of -1 expects 0xFFFF7DF9, because the mask stops sign extension past 32 bits.
	    long i = SBUtils.swSPopInteger(a);
	    // the popped value must equal the masked id, compared as unsigned 32-bit
	    if (((SBUtils.G_SwSID ^ 0x8206) & 0xffffffffL) == i)
	    	return 61;
	    else
	    {
	    	// OR keeps bits set by other checks, so failures accumulate rather than overwrite each
	    	// other.
	    	SBUtils.swSGetLicense().FValidationFailures |= 32;
	    	return 55;
	    }
	}
	
	
	public static SB_SWS_C_1B75FB73 create__fpcvirtualclassmethod__(Class aclass) 
	{
		SB_SWS_C_1B75FB73 result;
		
		result = new SB_SWS_C_1B75FB73();
		return result;
	}
	
	public static SB_SWS_C_1B75FB73 create(Class aclass) 
	{
		SB_SWS_C_1B75FB73 result;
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

		/**
		 * invokeObjectFunc returns Object, so the cast fails at run time if the resolved method
		 * yields another type.
		 */
		public final SB_SWS_C_1B75FB73 invoke() 
		{
			return (SB_SWS_C_1B75FB73) invokeObjectFunc(new Object[0]);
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
