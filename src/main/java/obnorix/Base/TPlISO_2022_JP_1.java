/*
 * Supplies the tables that let the shared ISO-2022 engine of TPlCustomISO_2022Charset handle
 * ISO-2022-JP-1; this class has no conversion code of its own. Six charset slots sit in
 * charsetClasses, each with a matching shift in charsetShifts. Each slot is its own group, and a
 * group's escape bytes come from SBChSCJK.ISO_2022_JP_1Escapes at the same index. The static block
 * fills both tables when the class loads, before any getter can read them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlISO_2022_JP_1 extends TPlCustomISO_2022Charset
{
	/**
	 * Slots 1 and 2 share TPlJIS_0201 and slots 3 and 4 share TPlJIS_0208, so only the escape
	 * bytes and the shift at the same index tell each pair apart.
	 */
	static Class<? extends TPlCharset>[] charsetClasses = new Class[6];
	
	static int[] charsetShifts = new int[6];
	
	protected Class getCharsetClass(int index) {
		return ((Class)charsetClasses[index]);
	}
	
	protected int getCharsetShift(int index) {
		return charsetShifts[index];
	}
	
	protected int getCharsetsCount() {
		return 6;
	}
	
	/**
	 * Group equals slot, and getGroupsCount returns 6 just like getCharsetsCount, so every slot
	 * gets a group of its own.
	 */
	protected int getCharsetGroup(int index) {
		return index;
	}
	
	protected int getGroupsCount() {
		return 6;
	}
	
	/**
	 * Hands back what TByteArrayConst.assign makes of the table entry; the empty array set just
	 * before is always replaced.
	 */
	protected byte[] getGroupShiftString(int index) {
		byte[] b = null;
		b = new byte[0];
		TByteArrayConst __temp0 = SBChSCJK.ISO_2022_JP_1Escapes[index];
		b = TByteArrayConst.assign(__temp0);
		return b;
	}
	
public String getAliases() {
		String s = null;
		s = "";
		return s;
	}
	
public String getCategory() {
		String s = null;
		s = "Japanese";
		return s;
	}
	
public String getDescription() {
		String s = null;
		s = "Japanese (ISO-2022-JP-1)";
		return s;
	}
	
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		boolean __result = false;
		__result = TPlCustomISO_2022Charset.allowSerializationData__fpcvirtualclassmethod__(__fpcvcls_self);
		return __result;
	}
	
	public static TPlISO_2022_JP_1 create__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		TPlISO_2022_JP_1 __result = null;
		__result = new TPlISO_2022_JP_1();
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
	
	public final TPlISO_2022_JP_1 invoke()
	{
		TPlISO_2022_JP_1 result = null;
		Object[] args = {  };
		result = (TPlISO_2022_JP_1)invokeObjectFunc(args);
		return result;
	}
	
	}
	/**
	 * Binds create__fpcvirtualclassmethod__ on cls, looked up with one Class parameter, copies
	 * that binding into p and runs it. Because invoke casts the result, the call must yield a
	 * TPlISO_2022_JP_1.
	 */
	public static TPlISO_2022_JP_1 create(Class cls)
	{
		TPlISO_2022_JP_1 __result = null;
		CreateProcVar p = new CreateProcVar();
		CreateProcVar __fpctempvar_0 = null;
		__fpctempvar_0 = new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class});
		__fpctempvar_0.fpcDeepCopy(p);
		__result = p.invoke();
		return __result;
	}
	
	protected static boolean allowSerializationData(Class cls)
	{
		boolean __result = false;
		__result  = TPlCustomISO_2022Charset.allowSerializationData(cls);
		return __result;
	}
	
	public TPlISO_2022_JP_1()
	{
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		charsetClasses[0] = TPlASCII.class;
		charsetClasses[1] = TPlJIS_0201.class;
		charsetClasses[2] = TPlJIS_0201.class;
		charsetClasses[3] = TPlJIS_0208.class;
		charsetClasses[4] = TPlJIS_0208.class;
		charsetClasses[5] = TPlJIS_0212.class;
		// the JIS X 0201 katakana set (third) goes out in 7 bits: 0xA1..0xDF as 0x21..0x5F
		system.fpc_tcon_longint_array_from_string("\000\000\000\000\uFFFF\uFF80\000\000\000\000\000\000", charsetShifts, 0, 6);
		fpc_init_typed_consts_helper();
	}
	
}
