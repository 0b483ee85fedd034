/*
 * Combines two sub-charsets under TPlMixedCharset: TPlBigFive at index 0 and TPlHKSCSData at index
 * 1. The static initializer fills the shared charsetClasses table when the class loads. After
 * that, getCharsetClass reads the table by index, getCharsetsCount reports its size and
 * getCharsetShift gives every entry a shift of 0.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlBigFiveHKSCS extends TPlMixedCharset
{
	/**
	 * Shared by all instances and written only in the static block below. Its two slots must match
	 * the count returned by getCharsetsCount.
	 */
	static Class<? extends TPlCharset>[] charsetClasses = new Class[2];

	protected Class getCharsetClass(int index)
	{
		Class result = null;
		// The index is not range-checked, so anything outside 0..1 throws
		// ArrayIndexOutOfBoundsException.
		result = charsetClasses[index];
		return result;
	}

	protected int getCharsetsCount()
	{
		int result = 0;
		// Stays equal to charsetClasses.length; raising one without the other leaves slots null or
		// out of range.
		result = 2;
		return result;
	}

	protected int getCharsetShift(int index)
	{
		int result = 0;
		// Returns 0 whatever the index, so neither sub-charset's codes are offset.
		result = 0;
		return result;
	}

	public String getAliases()
	{
		String result = "";
		result = "Big5-HKSCS,Big5HKSCS,Big5_HKSCS";
		return result;
	}

	public String getCategory()
	{
		String result = "";
		result = "Chinese";
		return result;
	}

	public String getDescription()
	{
		String result = "";
		result = "Chinese Traditional (Big5 HKSCS)";
		return result;
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class Self)
	{
		boolean result = false;
		result = TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(Self);
		return result;
	}

	protected static boolean allowSerializationData(Class Self)
	{
		return TPlMixedCharset.allowSerializationData(Self);
	}

	public static TPlBigFiveHKSCS create__fpcvirtualclassmethod__(Class Self)
	{
		TPlBigFiveHKSCS result = null;
		result = new TPlBigFiveHKSCS();
		return result;
	}

	public static TPlBigFiveHKSCS create(Class Self)
	{
		ClassMethodProcVar procVar = new ClassMethodProcVar();
		new ClassMethodProcVar(Self, "create__fpcvirtualclassmethod__",
			Class.class).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	private static final class ClassMethodProcVar extends FpcBaseProcVarType
	{
		public final TPlBigFiveHKSCS invoke()
		{
			Object[] args = null;
			args = new Object[] {  };
			return (TPlBigFiveHKSCS)invokeObjectFunc(args);
		}

		public ClassMethodProcVar(Object obj, String methodName, Class... argTypes)
		{
			super(obj, methodName, argTypes);
		}

		public ClassMethodProcVar(TMethod method)
		{
			super(method);
		}

		public ClassMethodProcVar()
		{
			super();
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		// The slots are filled at class initialization, before any instance can call
		// getCharsetClass.
		charsetClasses[0] = TPlBigFive.class;
		charsetClasses[1] = TPlHKSCSData.class;
		fpc_init_typed_consts_helper();
	}
}
