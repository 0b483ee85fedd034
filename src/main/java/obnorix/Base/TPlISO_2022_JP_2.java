/*
 * Describes ISO-2022-JP-2 to the shared ISO-2022 engine in TPlCustomISO_2022Charset purely through
 * tables. Eight slots in charsetClasses run from ASCII through the JIS sets to TPlGB_2312 and
 * TPlKS_X_1001, each with a shift in charsetShifts. Every slot is its own group, whose escape
 * bytes are taken from SBChSCJK.ISO_2022_JP_2Escapes at the same index. The static block fills
 * both tables when the class loads, ahead of any getter call.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlISO_2022_JP_2 extends TPlCustomISO_2022Charset
{
	static Class<? extends TPlCharset>[] charsetClasses = new Class[8];
	
	/**
	 * Eight ints unpacked in the static block from a packed string; getCharsetShift reads a slot's
	 * shift at the same index as its class.
	 */
	static int[] charsetShifts = new int[8];
	
	protected Class getCharsetClass(int index) {
		return ((Class)charsetClasses[index]);
	}
	
	protected int getCharsetShift(int index) {
		return charsetShifts[index];
	}
	
	protected int getCharsetsCount() {
		return 8;
	}
	
	protected int getCharsetGroup(int index) {
		return index;
	}
	
	/**
	 * Kept equal to getCharsetsCount because getCharsetGroup maps slot n straight to group n, so
	 * group indexes run 0 to 7.
	 */
	protected int getGroupsCount() {
		return 8;
	}
	
	/**
	 * Returns what TByteArrayConst.assign makes of the escape table entry; an index past the
	 * table's end throws ArrayIndexOutOfBoundsException.
	 */
	protected byte[] getGroupShiftString(int index) {
		byte[] b = null;
		b = new byte[0];
		TByteArrayConst __temp1 = SBChSCJK.ISO_2022_JP_2Escapes[index];
		b = TByteArrayConst.assign(__temp1);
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
		s = "Japanese (ISO-2022-JP-2)";
		return s;
	}
	
	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		boolean __result = false;
		__result = TPlCustomISO_2022Charset.allowSerializationData__fpcvirtualclassmethod__(__fpcvcls_self);
		return __result;
	}
	
	public static TPlISO_2022_JP_2 create__fpcvirtualclassmethod__(Class __fpcvcls_self) {
		TPlISO_2022_JP_2 __result = null;
		__result = new TPlISO_2022_JP_2();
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
	
	public final TPlISO_2022_JP_2 invoke()
	{
		TPlISO_2022_JP_2 result = null;
		Object[] args = {  };
		result = (TPlISO_2022_JP_2)invokeObjectFunc(args);
		return result;
	}
	
	}
	/**
	 * Binds a call to cls's create__fpcvirtualclassmethod__, deep-copies the binding into the
	 * empty p and invokes that. The cast inside invoke throws ClassCastException if the call
	 * yields anything other than a TPlISO_2022_JP_2.
	 */
	public static TPlISO_2022_JP_2 create(Class cls)
	{
		TPlISO_2022_JP_2 __result = null;
		CreateProcVar p = new CreateProcVar();
		CreateProcVar __fpctempvar_1 = null;
		__fpctempvar_1 = new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class});
		__fpctempvar_1.fpcDeepCopy(p);
		__result = p.invoke();
		return __result;
	}
	
	protected static boolean allowSerializationData(Class cls)
	{
		boolean __result = false;
		__result  = TPlCustomISO_2022Charset.allowSerializationData(cls);
		return __result;
	}
	
	public TPlISO_2022_JP_2()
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
		charsetClasses[6] = TPlGB_2312.class;
		charsetClasses[7] = TPlKS_X_1001.class;
		// the JIS X 0201 katakana set (third) goes out in 7 bits: 0xA1..0xDF as 0x21..0x5F
		system.fpc_tcon_longint_array_from_string("\000\000\000\000\uFFFF\uFF80\000\000\000\000\000\000\000\000\000\000", charsetShifts, 0, 8);
		fpc_init_typed_consts_helper();
	}
	
}
