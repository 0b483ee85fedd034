/*
 * Fills fields of the shared license object from a value list. process pops three values in a
 * fixed order and stores them on the object returned by SBUtils.swSGetLicense: a byte array
 * decoded as a timestamp into FCreated, a byte array into FMagic, and an integer into FKeyVersion.
 * It then returns 49. create builds instances by looking up create__fpcvirtualclassmethod__ on the
 * given class and invoking it through the nested ProcVarType.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_03858224 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_03858224()
	{
	}
	
	@Override
	public int process(ArrayList a) 
	{
	    TElSwSLicenseInformation L = SBUtils.swSGetLicense();
	    // the pop order decides which value lands in which field, so swapping these lines would
	    // decode the magic bytes as the creation time.
	    L.FCreated = SBUtils.swSDecodeTimestamp(SBUtils.swSPopByteArray(a));
	    L.FMagic = SBUtils.swSPopByteArray(a);
	    // the popped long is narrowed to int, so only its low 32 bits are kept.
	    L.FKeyVersion = (int) SBUtils.swSPopInteger(a);
	    return 49;
	}
	
	
	/**
	 * plain factory that create reaches by name; the class argument is not used here.
	 */
	public static SB_SWS_C_03858224 create__fpcvirtualclassmethod__(Class aclass) 
	{
		SB_SWS_C_03858224 result;
		
		result = new SB_SWS_C_03858224();
		return result;
	}
	
	public static SB_SWS_C_03858224 create(Class aclass) 
	{
		SB_SWS_C_03858224 result;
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

		public final SB_SWS_C_03858224 invoke() 
		{
			return (SB_SWS_C_03858224) invokeObjectFunc(new Object[0]);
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
