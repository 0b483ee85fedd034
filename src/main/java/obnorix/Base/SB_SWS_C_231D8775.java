/*
 * Checks one popped integer against SBUtils.G_SwSID XORed with 0x24a, compared as an unsigned
 * 32-bit value. A match returns 2. A mismatch ORs 16 into FValidationFailures of the shared
 * license object and returns 55. create resolves create__fpcvirtualclassmethod__ by name on the
 * given class and invokes it through the nested ProcVarType.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_231D8775 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_231D8775()
	{
	}
	
	@Override
	public int process(ArrayList a) 
	{
	    // e.g. an id of 0x1000 expects 0x124a, and an id of 0x24a expects 0.
	    long i = SBUtils.swSPopInteger(a);
	    // the popped value must equal the masked id, compared as unsigned 32-bit
	    if (((SBUtils.G_SwSID ^ 0x24a) & 0xffffffffL) == i)
	    	return 2;
	    else
	    {
	    	// OR keeps bits set by other checks; this check only adds the value 16.
	    	SBUtils.swSGetLicense().FValidationFailures |= 16;
	    	return 55;
	    }
	}
	
	
	public static SB_SWS_C_231D8775 create__fpcvirtualclassmethod__(Class aclass) 
	{
		SB_SWS_C_231D8775 result;
		
		result = new SB_SWS_C_231D8775();
		return result;
	}
	
	/**
	 * the lookup is by method name, so renaming create__fpcvirtualclassmethod__ breaks it at run
	 * time, not at compile time.
	 */
	public static SB_SWS_C_231D8775 create(Class aclass) 
	{
		SB_SWS_C_231D8775 result;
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

		public final SB_SWS_C_231D8775 invoke() 
		{
			return (SB_SWS_C_231D8775) invokeObjectFunc(new Object[0]);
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
