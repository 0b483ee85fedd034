/*
 * Processing unit whose process pushes a value from SBRandom.sbRndGenerate(65535) and pops it
 * straight back. The stack therefore ends with the same depth it started with, and -1 is returned
 * every time. Instances come from create, which invokes this class's static factory through a
 * procedure variable. That factory returns a new object whatever class it is given.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_962B2E08 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_962B2E08()
	{
		super();
	}

	public static SB_SWS_C_962B2E08 create(Class cls)
	{
		VirtualCreateProcVar cpv = new VirtualCreateProcVar();
		new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(cpv);
		return cpv.invoke();
	}

    private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public SB_SWS_C_962B2E08 invoke()
		{
			return (SB_SWS_C_962B2E08)this.invokeObjectFunc(__params);
		}

		public VirtualCreateProcVar() {}
		public VirtualCreateProcVar(Object _data_ptr, String _init_method, Class[] _init_method_params) { super(_data_ptr, _init_method, _init_method_params); }
		public VirtualCreateProcVar(TMethod _tm) { super(_tm); }

	    Object[] __params = new Object[0];

	}
	

public static SB_SWS_C_962B2E08 create__fpcvirtualclassmethod__(Class _cls)
{
	SB_SWS_C_962B2E08 instance = null;
	return new SB_SWS_C_962B2E08();
}
 
	static 
{
    fpc_init_typed_consts_helper();
}
public static void fpc_init_typed_consts_helper()
{
}

@Override
public int process(ArrayList AStack)
{
	// pushes a random value and immediately discards it again
	SBUtils.swSPushInteger(AStack, SBRandom.sbRndGenerate(65535));
	SBUtils.swSPopInteger(AStack);
	// The result does not depend on the generated value.
	return -1;
}
}
