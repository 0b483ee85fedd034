package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import obnorix.XML.TElXMLDOMElement;

/**
 * Handler that may adjust an element and its layout while a formatter writes it.
 */
public final class TSBXMLFormatElementEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxmlFormatElementEventCallback(TObject Sender, TElXMLDOMElement Element, int Level, String Path, TElXMLFormatElementParams Params);
	}

	public TSBXMLFormatElementEvent()
	{
	}

	public TSBXMLFormatElementEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLFormatElementEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLFormatElementEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlFormatElementEventCallback", new Class<?>[] { TObject.class, TElXMLDOMElement.class, int.class, String.class, TElXMLFormatElementParams.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, TElXMLDOMElement Element, int Level, String Path, TElXMLFormatElementParams Params)
	{
		invokeObjectFunc(new Object[] { Sender, Element, Level, Path, Params });
	}
}
