package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlCNS_11643 extends TPlMixedCharset
{
	static Class<? extends TPlCharset>[] charsetClasses = new Class[8];

	protected Class getCharsetClass(int index)
	{
		Class result = null;
		result = charsetClasses[index];
		return result;
	}

	protected int getCharsetsCount()
	{
		int result = 0;
		result = 8;
		return result;
	}

	protected int getCharsetShift(int index)
	{
		int result = 0;
		result = 128;
		return result;
	}

	public int convertFromUCS(int ucs)
	{
		int result = 0;
		byte[] charset = new byte[]{};
		result = 0;
		int ctr = 0;
		charset = (byte[])system.fpc_setlength_dynarr_generic(charset,
			new byte[1], false, true);
		while (FCount > ctr)
		{
			if (FCharsets[ctr].canConvert(ucs))
			{
				if (ctr >= 7)
				{
					charset[0] = (byte)(0xAF & 0xFF);
				} 
				else
				{
					charset[0] = (byte)((0xA1 + ctr) & 0xFF);
				}
				getBuffer().put(charset, 0, 1);
				result = FCharsets[ctr].convertFromUCS(ucs);
				break;
			}
			++ctr;
		}
		return result;
	}

	public int convertToUCS(TElStream source, int[] ucs)
	{
		int result = 0;
		TSBBoolean eos = new TSBBoolean();
		ucs[0] = '\u0000';
		result = 0;
		int localRes = 0;
		TSBBoolean.assign(false).fpcDeepCopy(eos);
		int ch = getBuffer().getByte(source, eos) & 0xFF;
		int index = ch - 0xA1;
		// lead bytes 0xA1..0xA7 select planes 1-7, 0xAF selects the last charset
		if ((index >= 0 && index < 7) || index == 14)
		{
			if (index > 7)
			{
				index = 7;
			}
			TPlCharset cs = FCharsets[index];
			localRes = cs.convertToUCS(source, ucs);
			result = localRes;
			if (result == 0)
			{
				getBuffer().returnByte();
			}
		} 
		else
		{
			getBuffer().returnByte();
			ucs[0] = 65533;
			result = 0;
		}
		return result;
	}

	public int convertBufferToUCS(byte[] source, int startIndex,
		int sourceLen, boolean isEOS, int[] ucs)
	{
		int result = 0;
		ucs[0] = '\u0000';
		result = 0;
		int localRes = 0;
		if (sourceLen > 0)
		{
			int ch = source[startIndex] & 0xFF;
			int index = ch - 0xA1;
			if ((index >= 0 && index < 7) || index == 14)
			{
				if (index > 7)
				{
					index = 7;
				}
				TPlCharset cs = FCharsets[index];
				localRes = cs.convertBufferToUCS(source, startIndex + 1,
					sourceLen - 1, isEOS, ucs);
				result = localRes;
				if (result > 0)
				{
					++result;
				}
			} 
			else
			{
				ucs[0] = 65533;
				result = 0;
			}
		} 
		else
		{
			ucs[0] = 65533;
			result = 0;
		}
		return result;
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(
		Class Self)
	{
		boolean result = false;
		result = TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(Self);
		return result;
	}

	protected static boolean allowSerializationData(Class Self)
	{
		return TPlMixedCharset.allowSerializationData(Self);
	}

	public static TPlCNS_11643 create__fpcvirtualclassmethod__(Class Self)
	{
		TPlCNS_11643 result = null;
		result = new TPlCNS_11643();
		return result;
	}

	public static TPlCNS_11643 create(Class Self)
	{
		ClassMethodProcVar procVar = new ClassMethodProcVar();
		new ClassMethodProcVar(Self, "create__fpcvirtualclassmethod__",
			Class.class).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	private static final class ClassMethodProcVar extends FpcBaseProcVarType
	{
		public final TPlCNS_11643 invoke()
		{
			Object[] args = null;
			args = new Object[] {  };
			return (TPlCNS_11643)invokeObjectFunc(args);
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
		charsetClasses[0] = TPlCNS_11643_1.class;
		charsetClasses[1] = TPlCNS_11643_2.class;
		charsetClasses[2] = TPlCNS_11643_3.class;
		charsetClasses[3] = TPlCNS_11643_4.class;
		charsetClasses[4] = TPlCNS_11643_5.class;
		charsetClasses[5] = TPlCNS_11643_6.class;
		charsetClasses[6] = TPlCNS_11643_7.class;
		charsetClasses[7] = TPlCNS_11643_F.class;
		fpc_init_typed_consts_helper();
	}
}
