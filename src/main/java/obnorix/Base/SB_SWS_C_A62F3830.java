/*
 * Pops two integers from the shared stack and records results in the license information from
 * SBUtils.swSGetLicense. The first value popped is a flag: zero gives 23, while any other value
 * gives 55 and sets bit 64 of FValidationFailures. The second value popped goes into FT1, and FT2
 * takes the current tick count; both happen on either path. Creation goes through create and the
 * static factory, as in the other units.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_A62F3830 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_A62F3830()
	{
		super();
	}

	public static SB_SWS_C_A62F3830 create(Class cls)
	{
		VirtualCreateProcVar cpv = new VirtualCreateProcVar();
		new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(cpv);
		return cpv.invoke();
	}

    private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public SB_SWS_C_A62F3830 invoke()
		{
			return (SB_SWS_C_A62F3830)this.invokeObjectFunc(__params);
		}

		public VirtualCreateProcVar() {}
		public VirtualCreateProcVar(Object _data_ptr, String _init_method, Class[] _init_method_params) { super(_data_ptr, _init_method, _init_method_params); }
		public VirtualCreateProcVar(TMethod _tm) { super(_tm); }

	    Object[] __params = new Object[0];

	}
	

public static SB_SWS_C_A62F3830 create__fpcvirtualclassmethod__(Class _cls)
{
	SB_SWS_C_A62F3830 instance = null;
	return new SB_SWS_C_A62F3830();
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
	// a non-zero flag on the stack marks a validation failure; then the timestamps are recorded
	TElSwSLicenseInformation L = null;
	int ret;

    L = SBUtils.swSGetLicense();

    if(SBUtils.swSPopInteger(AStack) == 0)
        ret = 23;
    else 
    {
		ret = 55;
    	L.FValidationFailures |= 64L;
    }

    // This pop comes after the flag, so the caller must push the FT1 value first and the flag
    // last.
    L.FT1 = SBUtils.swSPopInteger(AStack);

    L.FT2 = SBUtils.getTickCount();
    return ret;
}
}
