/*
 * Checks one popped integer against SBUtils.G_SwSID XORed with 0x8b21, compared as an unsigned
 * 32-bit value. A match returns 10. A mismatch ORs 4 into FValidationFailures of the shared
 * license object and returns 55. create builds an instance by resolving
 * create__fpcvirtualclassmethod__ on the given class and invoking it through ProcVarType.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_2D2B333F extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_2D2B333F()
	{
	}
	
	@Override
	public int process(ArrayList a) 
	{
	    // e.g. an id of 0x8b20 expects 1, since 0x8b20 XOR 0x8b21 leaves only the lowest bit.
	    long i = SBUtils.swSPopInteger(a);
	    // the popped value must equal the masked id, compared as unsigned 32-bit
	    if (((SBUtils.G_SwSID ^ 0x8b21) & 0xffffffffL) == i)
	    	return 10;
	    else
	    {
	    	// OR keeps bits set by other checks; this check only adds the value 4.
	    	SBUtils.swSGetLicense().FValidationFailures |= 4;
	    	return 55;
	    }
	}
	
	
	public static SB_SWS_C_2D2B333F create__fpcvirtualclassmethod__(Class aclass) 
	{
		SB_SWS_C_2D2B333F result;
		 
		result = new SB_SWS_C_2D2B333F();
		return result;
	}
	
	/**
	 * deep-copying into the empty procVar leaves procVar holding the resolved target that invoke
	 * then calls.
	 */
	public static SB_SWS_C_2D2B333F create(Class aclass) 
	{
		SB_SWS_C_2D2B333F result;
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

		public final SB_SWS_C_2D2B333F invoke() 
		{
			return (SB_SWS_C_2D2B333F) invokeObjectFunc(new Object[0]);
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
