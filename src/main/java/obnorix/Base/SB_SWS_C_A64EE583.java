/*
 * Pops one integer from the shared stack and compares it with SBUtils.G_SwSID XORed with 0x9111
 * and masked to an unsigned 32-bit value. A match returns 62. A mismatch returns 55 and sets bit 1
 * of the license's FValidationFailures. Exactly one value is consumed on either path, and
 * instances come from create through the static factory.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_A64EE583 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_A64EE583()
	{
		super();
	}

	public static SB_SWS_C_A64EE583 create(Class cls)
	{
		VirtualCreateProcVar cpv = new VirtualCreateProcVar();
		new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(cpv);
		return cpv.invoke();
	}

    private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public SB_SWS_C_A64EE583 invoke()
		{
			return (SB_SWS_C_A64EE583)this.invokeObjectFunc(__params);
		}

		public VirtualCreateProcVar() {}
		public VirtualCreateProcVar(Object _data_ptr, String _init_method, Class[] _init_method_params) { super(_data_ptr, _init_method, _init_method_params); }
		public VirtualCreateProcVar(TMethod _tm) { super(_tm); }

	    Object[] __params = new Object[0];

	}
	

public static SB_SWS_C_A64EE583 create__fpcvirtualclassmethod__(Class _cls)
{
	SB_SWS_C_A64EE583 instance = null;
	return new SB_SWS_C_A64EE583();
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
	// For example, a G_SwSID of 0x12345678 expects 0x1234C769. For -1, sign extension plus the
	// mask gives 0xFFFF6EEE, so the popped value must be in that unsigned form.
	if ((((long)SBUtils.G_SwSID ^ 0x9111) & 0xFFFFFFFFL) == SBUtils.swSPopInteger(AStack)) 
		ret = 62;
	else // mismatch: record a validation failure
    {
		ret = 55;
		SBUtils.swSGetLicense().FValidationFailures |= 1L;
    }
    return ret;
}
}
