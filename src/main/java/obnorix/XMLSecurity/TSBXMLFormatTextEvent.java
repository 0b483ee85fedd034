package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Handler that returns the text a formatter writes in place of the given text.
 */
public final class TSBXMLFormatTextEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		String tsbxmlFormatTextEventCallback(TObject Sender, String Text, short TextType, int Level, String Path);
	}

	public TSBXMLFormatTextEvent()
	{
	}

	public TSBXMLFormatTextEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLFormatTextEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLFormatTextEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlFormatTextEventCallback", new Class<?>[] { TObject.class, String.class, short.class, int.class, String.class }).method.fpcDeepCopy(method);
	}

	public final String invoke(TObject Sender, String Text, short TextType, int Level, String Path)
	{
		return (String)invokeObjectFunc(new Object[] { Sender, Text, TextType, Level, Path });
	}
}
