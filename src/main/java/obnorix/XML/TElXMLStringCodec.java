/*
 * Provides a codec over an in-memory char buffer rather than a stream. fSize marks the logical end
 * and fPosition the cursor: nextChar reads at the cursor until it reaches fSize, and writeChar
 * stores at the cursor, grows the buffer and sets fSize to the new cursor. getData returns the
 * first fSize chars. The charset name is FCustomName when it is non-empty, otherwise "UTF-16".
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;

public class TElXMLStringCodec extends TElXMLCodec 
{

	protected char[] fBuffer;
	protected int fSize;
	protected int fPosition = 0;
	/**
	 * Replaces the buffer and size but leaves fPosition where it was.
	 */
	public final void setData(String aValue)
	{
		fSize = (aValue == null) ? 0 : aValue.length();
		fBuffer = (aValue == null) ? new char[0] : aValue.toCharArray();
	}

	public final String getData()
	{
		String result = "";
		if (fSize > 0)
		{
			result = new String(fBuffer, 0, fSize);
		}
		
		return result;
	}

	protected String getCharsetName()
	{
		String result = "";
		result = (((FCustomName == null) ? 0 : FCustomName.length()) > 0) ? FCustomName : "UTF-16";
		return result;
	}

	/**
	    * Indicates whether the end of file has been reached.
	    */
	public boolean getSEOF()
	{
		boolean result = false;
		// This is true once the cursor is at or past fSize, including for an empty buffer.
		result = !(fSize > fPosition);
		return result;
	}
	public long getSPos()
	{
		long result = 0;
		result = fPosition;
		return result;
	}
	public void setSPos(long aValue)
	{
		fPosition = (int)(aValue);
	}

	public long getSSize()
	{
		long result = 0;
		result = fSize;
		return result;
	}
	public void setSSize(long aValue)
	{
		fSize = (int)(aValue);
	}

	/**
	    * Constructs a new instance of TElXMLStringCodec.
	    */
	public TElXMLStringCodec()
	{
		super((TElStream)null);
		fSize = 0;
		fBuffer = new char[0];
	}

	public TElXMLStringCodec(TElStream encodee)
	{
		super(encodee);
		fSize = 0;
		fBuffer = new char[0];
	}

	public void Destroy()
	{
		char[][] TempRef = new char[1][];
		system.fpc_initialize_array_dynarr(TempRef, 0);
		TempRef[0] = fBuffer;
		SBUtils.releaseArray(TempRef);
		fBuffer = TempRef[0];
		super.Destroy();
	}

	/**
	    * Reads the next character from the buffer.
	    */
	public char nextChar()
	{
		char result = (char)0;
		if (fSize > fPosition)
		{
			result = fBuffer[fPosition];
			fPosition = (int)((long)(fPosition + 1));
		}
		else
		{
			throw new EElXMLEncodingError(725023, "TElXMLStringCodec: unexpected end of file");
		}
		
		return result;
	}

	/**
	    * Writes a character to the buffer, growing it when needed.
	    */
	public void writeChar(char ch)
	{
		int needed = 0;
		
		// A negative cursor makes the write a silent no-op.
		if (fPosition < 0)
		{
			return;
		}
		if ((fBuffer != null ? fBuffer.length : 0) <= fPosition)
		{
			needed = (fBuffer != null ? fBuffer.length : 0);
			// An empty buffer gets 1024 chars; otherwise the length doubles, and if the cursor is
			// still beyond that, the size becomes the cursor plus one. For example, length 1024
			// with cursor 1024 grows to 2048, while cursor 5000 grows it to 5001.
			needed = (needed > 0) ? (needed << 1) : 1024;
			if (fPosition >= needed)
			{
				needed = fPosition + 1;
			}
			
			fBuffer = (char[])system.fpc_setlength_dynarr_generic(fBuffer, new char[needed], false, true);
		}
		
		fBuffer[fPosition] = ch;
		fPosition = (int)((long)(fPosition + 1));
		// Size follows the cursor, so writing after setSPos has moved back truncates the data at
		// the new cursor.
		fSize = fPosition;
	}

	/**
	    * Writes nothing.
	    */
	public void writeStartup()
	{
		
	}

	/**
	 * Binds a VirtualClassCreator to obj and the method create__fpcvirtualclassmethod__ taking
	 * (Class, TElStream), copies that binding into method, then invokes it with encodee and casts
	 * the result.
	 */
	public static TElXMLStringCodec create(Class obj, TElStream encodee)
	{
		VirtualClassCreator method = new VirtualClassCreator();
		new VirtualClassCreator(obj, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElStream.class}).fpcDeepCopy(method);
		return method.invoke(encodee);
	}

	public static TElXMLStringCodec create__fpcvirtualclassmethod__(Class clazz, TElStream encodee)
	{
		return new TElXMLStringCodec(encodee);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
		
	}	
	private static final class VirtualClassCreator extends FpcBaseProcVarType
	{

	    public VirtualClassCreator()
	    {
	    }

	    public VirtualClassCreator(Object self, String fpcMethodName, Class proc_params[])
	    {
	        super(self, fpcMethodName, proc_params);
	    }

	    public VirtualClassCreator(TMethod tm)
	    {
	        super(tm);
	    }
	
			public final TElXMLStringCodec invoke(TElStream encodee)
			{
				TElXMLStringCodec result;
				result = null;
				Object[] args = new Object[]{encodee};
				java.lang.Object res = invokeObjectFunc(args);
				result = (TElXMLStringCodec)res;
				return result;
			}

	}
}
