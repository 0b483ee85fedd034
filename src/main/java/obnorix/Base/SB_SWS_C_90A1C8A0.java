/*
 * Processing unit whose process leaves the shared stack untouched and always returns 69. Instances
 * are built through create, which binds a procedure variable to create__fpcvirtualclassmethod__ on
 * the given class and invokes it. That factory returns a new instance without reading its
 * argument. The static initializer calls a helper whose body is empty.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_90A1C8A0 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_90A1C8A0()
	{
		super();
	}

	public static SB_SWS_C_90A1C8A0 create(Class cls)
	{
		VirtualCreateProcVar cpv = new VirtualCreateProcVar();
		new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(cpv);
		return cpv.invoke();
	}

    private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public SB_SWS_C_90A1C8A0 invoke()
		{
			return (SB_SWS_C_90A1C8A0)this.invokeObjectFunc(__params);
		}

		public VirtualCreateProcVar() {}
		public VirtualCreateProcVar(Object _data_ptr, String _init_method, Class[] _init_method_params) { super(_data_ptr, _init_method, _init_method_params); }
		public VirtualCreateProcVar(TMethod _tm) { super(_tm); }

	    Object[] __params = new Object[0];

	}
	

public static SB_SWS_C_90A1C8A0 create__fpcvirtualclassmethod__(Class _cls)
{
	SB_SWS_C_90A1C8A0 instance = null;
	return new SB_SWS_C_90A1C8A0();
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
	return 69;
}
}
