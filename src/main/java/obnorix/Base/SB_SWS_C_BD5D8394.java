/*
 * Pops one integer from the shared stack and checks it against SBUtils.G_SwSID XORed with 0x883c
 * and masked to an unsigned 32-bit value. Equality returns 15. Inequality returns 55 and sets bit
 * 2 of FValidationFailures in the license information. One value is consumed either way, and
 * instances come from create through the static factory.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_BD5D8394 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_BD5D8394()
	{
		super();
	}

	public static SB_SWS_C_BD5D8394 create(Class cls)
	{
		VirtualCreateProcVar cpv = new VirtualCreateProcVar();
		new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(cpv);
		return cpv.invoke();
	}

    private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public SB_SWS_C_BD5D8394 invoke()
		{
			return (SB_SWS_C_BD5D8394)this.invokeObjectFunc(__params);
		}

		public VirtualCreateProcVar() {}
		public VirtualCreateProcVar(Object _data_ptr, String _init_method, Class[] _init_method_params) { super(_data_ptr, _init_method, _init_method_params); }
		public VirtualCreateProcVar(TMethod _tm) { super(_tm); }

	    Object[] __params = new Object[0];

	}
	

public static SB_SWS_C_BD5D8394 create__fpcvirtualclassmethod__(Class _cls)
{
	SB_SWS_C_BD5D8394 instance = null;
	return new SB_SWS_C_BD5D8394();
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
	// compare the popped value with the masked global id
	int ret;
	// For example, a G_SwSID of 0x12345678 expects 0x1234DE44. A negative G_SwSID such as -1
	// expects 0xFFFF77C3 after sign extension and masking.
	if ((((long)SBUtils.G_SwSID ^ 0x883c) & 0xFFFFFFFFL) == SBUtils.swSPopInteger(AStack)) 
		ret = 15;
	else // mismatch: record a validation failure
    {
		ret = 55;
		SBUtils.swSGetLicense().FValidationFailures |= 2L;
    }
    return ret;
}
}
