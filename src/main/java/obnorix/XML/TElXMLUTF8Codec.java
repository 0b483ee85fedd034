/*
 * Sets up a codec whose charset name is "utf-8" from either constructor, leaving reading and
 * writing to TElXMLCodec. A static create resolves create__fpcvirtualclassmethod__ against the
 * given class and calls it, and that method builds a TElXMLUTF8Codec on the stream.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TElStream;

// UTF-8 serializer/deserializer for XML
public class TElXMLUTF8Codec extends TElXMLCodec 
{

	public TElXMLUTF8Codec()
	{
		super((TElStream)null);
		setCharsetName("utf-8");
	}

	public TElXMLUTF8Codec(TElStream encodee)
	{
		super(encodee);
		setCharsetName("utf-8");
	}

	/**
	 * The binding is built on obj and copied into method before the call; invoke passes encodee
	 * alone and casts the returned object to TElXMLUTF8Codec.
	 */
	public static TElXMLUTF8Codec create(Class obj, TElStream encodee)
	{
		VirtualClassCreator method = new VirtualClassCreator();
		new VirtualClassCreator(obj, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElStream.class}).fpcDeepCopy(method);
		return method.invoke(encodee);
	}

	public static TElXMLUTF8Codec create__fpcvirtualclassmethod__(Class clazz, TElStream encodee)
	{
		return new TElXMLUTF8Codec(encodee);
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
	
			public final TElXMLUTF8Codec invoke(TElStream encodee)
			{
				TElXMLUTF8Codec result;
				result = null;
				Object[] args = new Object[]{encodee};
				java.lang.Object res = invokeObjectFunc(args);
				result = (TElXMLUTF8Codec)res;
				return result;
			}

	}
}
