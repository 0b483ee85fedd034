/*
 * Combines several sub-charsets into one: initOnCreate asks the overridable getCharsetsCount,
 * getCharsetClass and getCharsetShift for each part, creates it into FCharsets and offsets its
 * shift. Encoding picks the first part that can convert a code point, and decoding tries parts in
 * order until one yields something other than the replacement char. setBuffer and Destroy pass on
 * to every part. In this class the three hooks return 0 or null, so an instance has no parts and
 * its conversions fall through to their initial values.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlMixedCharset extends TPlCharset 
{
	public TPlMixedCharset()
	{
		super();
		// The array is fixed at 16 slots, so a getCharsetsCount above 16 makes initOnCreate throw
		// ArrayIndexOutOfBoundsException.
		FCharsets =new TPlCharset[16];
	}


	protected Class getCharsetClass(int idx)
	{
		Class result = null;
		return result;
	}
	
	protected int getCharsetsCount()
	{
		int result;
		result = 0;
		return result;
	}
	
	protected int getCharsetShift(int idx)
	{
		int result;
		result = 0;
		return result;
	}
	
	public void setBuffer(IPlConvBuffer Value)
	{
		int I;
		
		// Before initOnCreate has run FCount is 0, so only the base class receives the buffer.
		super.setBuffer(Value);
		
		
		for (int lim = FCount - 1, I_ = 0; I_ <= lim; I_++) 
		{
			I = I_;
			// every sub-charset shares the same buffer
			FCharsets[I].setBuffer(Value);
		}
	}


	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		boolean result;
		result = true;
		return result;
	}

	protected static boolean allowSerializationData(Class cls)
	{
		boolean result;
		result = TPlCharset.allowSerializationData(cls);
		return result;
	}
	
	public void initOnCreate(int DisableResetAliases)
	{
		int I;
		TPlCharset Inst = null;
		super.initOnCreate(DisableResetAliases);
		
		if ((DisableResetAliases == 0) || (DisableResetAliases == 1))
		{
			FCount = getCharsetsCount();
			
			for (int lim = FCount - 1, I_ = 0; I_ <= lim; I_++)
			{
				I = I_;
				Inst = TPlCharset.create(getCharsetClass(I));
				FCharsets[I] = Inst;
				// The shift is set before the child's initOnCreate(1) runs, because with argument
				// 1 a mixed child adds its own fShift to its parts.
				Inst.fShift = getCharsetShift(I);
				Inst.initOnCreate(1);
			}
		}
		
		if (DisableResetAliases == 1)
		{
			for (int lim = FCount - 1, I_ = 0; I_ <= lim; I_++) 
			{
				I = I_;
				// Each part's shift becomes relative to this charset's: a part shift of 0x80 under
				// an fShift of 0x100 ends as 0x180.
				FCharsets[I].fShift += fShift;
			}
		}
	}
		
	public void Destroy()
	{
		int I;
		for (int lim = FCount - 1, I_ = 0; I_ <= lim; I_++) 
		{
			I = I_;
			FCharsets[I].Free();
		}
		super.Destroy();
	}

	public boolean canConvert(int ucs)
	{
		boolean result;
		int I;
		
		I = 0;
		result = false;
		
		// With FCount 0 the loop never runs and false is returned.
		while ((FCount > I) && (result == false)) 
		{
			result = FCharsets[I].canConvert(ucs);
			I++;
		}
		return result;
	}

	public int convertFromUCS(int ucs)
	{
		int result;
		int I;
		
		I = 0;
		result = 0;
		
		while (FCount > I)
		{
			if (FCharsets[I].canConvert(ucs))
			{
				// an ASCII sub-charset is skipped for code points above 127 (unsigned)
				if ((Integer.compareUnsigned(ucs, 127) > 0) && (FCharsets[I] instanceof TPlASCII))
				{
					I++;
					continue;
				}
				// The result stays 0 if no part accepts ucs, for example 0xE9 when the only
				// accepting part is a TPlASCII.
				result = FCharsets[I].convertFromUCS(ucs);
				break;
			}
			else
			{
				I++;
			}
		}
		
		return result;
	}

	// tries each sub-charset until one reads a character other than the replacement char
	public int convertToUCS(TElStream buf, int[] lUcs)
	{
		int result;
		int I;
		TPlCharset Charset = null;
		
		lUcs[0]=0;
		I = 0;
		result = 0;
		lUcs[0] = 0xfffd; // replacement char
		
		TPlCharset arg = null;
		// Each sub-charset reads from the same stream in turn; a failed attempt hands back what it
		// read, so the next one starts at the same byte.
		while (FCount > I)
		{
			Charset = FCharsets[I];
			arg = Charset;
			int[] ucsOut = new int[1];
			int readLen = arg.convertToUCS(buf, ucsOut);
			lUcs[0] = ucsOut[0];
			result = readLen;
			if ((result > 0) && (lUcs[0] != 0xfffd))
			{
				break;
			}
			I++;
			// Bytes go back only when another part will try; after the last failure they stay
			// consumed, and that part's length and character are what is returned.
			if ((result > 0) && (FCount > I))
			{
				getBuffer().returnBytes(result);
			}
		}
		
		return result;
	}
	
	public int convertBufferToUCS(byte[] srcBuf, int offset, int size, boolean nonstrict, int[] lUcs)
	{
		int result;
		int I;
		TPlCharset Charset = null;
		
		lUcs[0]=0;
		I = 0;
		result = 0;
		lUcs[0] = 0xfffd; // replacement char
		
		// Every attempt reads from the same offset in srcBuf, so nothing has to be handed back
		// between tries; with no parts, 0 and the replacement char come back.
		while (FCount > I)
		{
			Charset = FCharsets[I];
			int[] ucsOut = new int[1];
			int readLen = Charset.convertBufferToUCS(srcBuf, offset, size, nonstrict, ucsOut);
			lUcs[0] = ucsOut[0];
			result = readLen;
			if ((result > 0) && (lUcs[0] != 0xfffd))
			{
				break;
			}
			I++;
		}
		
		return result;
	}


	public static TPlMixedCharset create(Class cls)
	{
		TPlMixedCharset result;
		CreateProcVar p = new CreateProcVar();
		new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}).fpcDeepCopy(p);
		result = p.invoke();
		return result;
	}
	
	public static TPlMixedCharset create__fpcvirtualclassmethod__(Class cls)
	{
		TPlMixedCharset result;
		TPlMixedCharset instance = null;
		instance = new TPlMixedCharset();
		result = instance;
		return result;
	}


	/**
	 * Only slots 0 to FCount-1 of FCharsets are filled, and every loop here stops at FCount.
	 */
	protected int FCount;
	protected TPlCharset[] FCharsets;

	public static void fpc_init_typed_consts_helper()
	{
	}


	static
	{
		fpc_init_typed_consts_helper();
	}

	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object self, String methodName, Class[] parameterTypes)
		{
			super(self, methodName, parameterTypes);
		}

		public CreateProcVar(TMethod value)
		{
			super(value);
		}

		public CreateProcVar()
		{
			super();
		}

	    public final TPlMixedCharset invoke()
		{
			TPlMixedCharset result;
			Object[] params = new Object[0];
			result = (TPlMixedCharset) invokeObjectFunc(params);
			return result;
		}

	}

}
