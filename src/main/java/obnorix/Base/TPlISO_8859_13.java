/*
 * Names the Baltic ISO-8859-13 charset on top of TPlASCII, overriding only aliases, category and
 * description. create makes instances through the class-method found on a given class, and the
 * serialization query defers to the parent.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_13 extends TPlASCII
{

	/**
	 * <summary>
	 *  Return string with aliases for this charset separated ','
	 * </summary>
	 * <returns>string</returns>
	 */
	public String getAliases() 
	{
		String s = null;
		s = "iso-8859-13,iso_8859-13:1998,iso_8859-13,latin7,l7";
		return s;
	}
	
	/**
	 * <summary>
	 *  Category for the charset
	 * </summary>
	 * <returns>string</returns>
	 */
	public String getCategory() 
	{
		String s = null;
		s = "Central European";
		return s;
	}
	
	/**
	 * <summary>
	 *  Charset description
	 * </summary>
	 * <returns>string</returns>
	 */
	public String getDescription() 
	{
		String s = null;
		s = "Baltic (ISO-8859-13)";
		return s;
	}
	
	/**
	 * Gives the same answer as TPlASCII for the given class; the static form below does the same
	 * through TPlASCII.allowSerializationData.
	 */
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		boolean __result = false;
		__result = TPlASCII.allowSerializationData__fpcvirtualclassmethod__(__fpcvcls_self);
		return __result;
	}
	
	protected static boolean allowSerializationData(Class cls)
	{
		boolean __result = false;
		__result  = TPlASCII.allowSerializationData(cls);
		return __result;
	}
	
	/**
	 * Target of create's name lookup; it always returns a new TPlISO_8859_13 whatever class is
	 * passed.
	 */
	public static TPlISO_8859_13 create__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		TPlISO_8859_13 __result = null;
		__result = new TPlISO_8859_13();
		return __result;
	}
	
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
	public CreateProcVar(Object self, String methodName, Class [] arguments)
	{
		super(self, methodName, arguments);
	}
	
	public CreateProcVar(TMethod m)
	{
		super(m);
	}
	
	public CreateProcVar()
	{
	}
	
	public final TPlISO_8859_13 invoke()
	{
		TPlISO_8859_13 result = null;
		Object[] args = {  };
		result = (TPlISO_8859_13)invokeObjectFunc(args);
		return result;
	}
	
	}
	/**
	 * The binding is made on a temporary and deep-copied into p, and p is what gets invoked; the
	 * cast in invoke demands a TPlISO_8859_13 back.
	 */
	public static TPlISO_8859_13 create(Class cls)
	{
		TPlISO_8859_13 __result = null;
		CreateProcVar p = new CreateProcVar();
		CreateProcVar __fpctempvar_17 = null;
		__fpctempvar_17 = new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class});
		__fpctempvar_17.fpcDeepCopy(p);
		__result = p.invoke();
		return __result;
	}
	
	public TPlISO_8859_13()
	{
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Class load only calls the empty helper; no tables need filling here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
}
