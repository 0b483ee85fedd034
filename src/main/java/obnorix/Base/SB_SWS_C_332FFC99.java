/*
 * A processing unit whose process neither reads nor changes the value list or the license object,
 * and always returns 20. create makes instances by resolving create__fpcvirtualclassmethod__ on
 * the given class and invoking it through the nested ProcVarType. The static block runs an empty
 * initialiser.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_332FFC99 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_332FFC99()
	{
	}
	
	@Override
	public int process(ArrayList a) 
	{
	    // the list is left untouched, so any values on it stay there for the next unit.
	    return 20;
	}
	
	
	public static SB_SWS_C_332FFC99 create__fpcvirtualclassmethod__(Class aclass) 
	{
		SB_SWS_C_332FFC99 result;
		 
		result = new SB_SWS_C_332FFC99();
		return result;
	}
	
	/**
	 * the resolved method receives no class argument, since invoke passes an empty array.
	 */
	public static SB_SWS_C_332FFC99 create(Class aclass) 
	{
		SB_SWS_C_332FFC99 result;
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

		public final SB_SWS_C_332FFC99 invoke() 
		{
			return (SB_SWS_C_332FFC99) invokeObjectFunc(new Object[0]);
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
