/*
 * Describes ISO-2022-KR to the shared engine in TPlCustomISO_2022Charset with two charset slots:
 * TPlISO_8859_1 at 0 and TPlKS_X_1001 at 1. There is no shift table here. Instead the class
 * supplies designation bytes per charset from SBChSCJK.ISO_2022_KRGroupDesignations and shift
 * bytes per group from SBChSCJK.ISO_2022_KRGroupShifts. Because slot n maps to group n, both byte
 * tables are read with the same index.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_2022_KR extends TPlCustomISO_2022Charset
{
	/**
	 * Filled in the static block; its two entries line up with the counts of 2 returned below.
	 */
	static Class<? extends TPlCharset>[] charsetClasses = new Class[2];
	
	protected Class getCharsetClass(int index) {
		return ((Class)charsetClasses[index]);
	}
	
	protected int getCharsetsCount() {
		return 2;
	}
	
	/**
	 * Designation bytes for a charset slot, returned through TByteArrayConst.assign; the empty
	 * array is overwritten before the return.
	 */
	protected byte[] getCharsetDesignationString(int index) {
		byte[] b = null;
		b = new byte[0];
		TByteArrayConst __temp6 = SBChSCJK.ISO_2022_KRGroupDesignations[index];
		b = TByteArrayConst.assign(__temp6);
		return b;
	}
	
	protected int getCharsetGroup(int index) {
		return index;
	}
	
	protected int getGroupsCount() {
		return 2;
	}
	
	/**
	 * Shift bytes for a group; since group equals slot, index 0 selects the TPlISO_8859_1 side and
	 * index 1 the TPlKS_X_1001 side.
	 */
	protected byte[] getGroupShiftString(int index) {
		byte[] b = null;
		b = new byte[0];
		TByteArrayConst __temp7 = SBChSCJK.ISO_2022_KRGroupShifts[index];
		b = TByteArrayConst.assign(__temp7);
		return b;
	}
	
public String getAliases() {
		String s = null;
		s = "";
		return s;
	}
	
public String getCategory() {
		String s = null;
		s = "Korean";
		return s;
	}
	
public String getDescription() {
		String s = null;
		s = "Korean (ISO-2022-KR)";
		return s;
	}
	
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		boolean __result = false;
		__result = TPlCustomISO_2022Charset.allowSerializationData__fpcvirtualclassmethod__(__fpcvcls_self);
		return __result;
	}
	
	public static TPlISO_2022_KR create__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		TPlISO_2022_KR __result = null;
		__result = new TPlISO_2022_KR();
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
	
	public final TPlISO_2022_KR invoke()
	{
		TPlISO_2022_KR result = null;
		Object[] args = {  };
		result = (TPlISO_2022_KR)invokeObjectFunc(args);
		return result;
	}
	
	}
	/**
	 * Creates through cls's create__fpcvirtualclassmethod__, bound by name with a single Class
	 * parameter; the result is cast to TPlISO_2022_KR.
	 */
	public static TPlISO_2022_KR create(Class cls)
	{
		TPlISO_2022_KR __result = null;
		CreateProcVar p = new CreateProcVar();
		CreateProcVar __fpctempvar_6 = null;
		__fpctempvar_6 = new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class});
		__fpctempvar_6.fpcDeepCopy(p);
		__result = p.invoke();
		return __result;
	}
	
	protected static boolean allowSerializationData(Class cls)
	{
		boolean __result = false;
		__result  = TPlCustomISO_2022Charset.allowSerializationData(cls);
		return __result;
	}
	
	public TPlISO_2022_KR()
	{
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		charsetClasses[0] = TPlISO_8859_1.class;
		charsetClasses[1] = TPlKS_X_1001.class;
		fpc_init_typed_consts_helper();
	}
	
}
