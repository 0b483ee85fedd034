/*
 * Sets up a UTF-16 codec whose byte order is chosen by a flag: the charset name is "utf-16" by
 * default and "utf-16be" when big-endian is set. setBigEndian routes through setBE, which updates
 * the name only on a real change. A static create dispatches by name to
 * create__fpcvirtualclassmethod__, which builds the codec on the stream.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TElStream;

public class TElXMLUnicodeCodec extends TElXMLCodec 
{

	/**
	 * Starts false, matching the "utf-16" name both constructors set.
	 */
	protected boolean fBE = false;
	protected final void setBE(boolean DLMode)
	{
		// Setting the current value again skips setCharsetName, so a charset name set elsewhere is
		// kept. For example, setBigEndian(true) then setBigEndian(false) ends on "utf-16".
		if (fBE != DLMode)
		{
			fBE = DLMode;
			if (!fBE)
			{
				setCharsetName("utf-16");
			}
			else
			{
				setCharsetName("utf-16be");
			}
			
		}
		
	}

	public TElXMLUnicodeCodec()
	{
		super((TElStream)null);
		setCharsetName("utf-16");
	}

	public TElXMLUnicodeCodec(TElStream encodee)
	{
		super(encodee);
		setCharsetName("utf-16");
	}

	public boolean getBigEndian()
	{
		boolean result = false;
		result = fBE;
		return result;
	}
	public final void setBigEndian(boolean v)
	{
		setBE(v);
	}



	public static TElXMLUnicodeCodec create(Class obj, TElStream encodee)
	{
		VirtualClassCreator method = new VirtualClassCreator();
		new VirtualClassCreator(obj, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElStream.class}).fpcDeepCopy(method);
		return method.invoke(encodee);
	}

	public static TElXMLUnicodeCodec create__fpcvirtualclassmethod__(Class clazz, TElStream encodee)
	{
		return new TElXMLUnicodeCodec(encodee);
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
	
			public final TElXMLUnicodeCodec invoke(TElStream encodee)
			{
				TElXMLUnicodeCodec result;
				result = null;
				Object[] args = new Object[]{encodee};
				java.lang.Object res = invokeObjectFunc(args);
				result = (TElXMLUnicodeCodec)res;
				return result;
			}

	}
}
