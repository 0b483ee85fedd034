package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Handler that resolves a reference URI by setting the reference's data, node or stream.
 */
public final class TSBXMLResolveReferenceEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxmlResolveReferenceEventCallback(TObject Sender, String URI, TElXMLReference Reference);
	}

	public TSBXMLResolveReferenceEvent()
	{
	}

	public TSBXMLResolveReferenceEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLResolveReferenceEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLResolveReferenceEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlResolveReferenceEventCallback", new Class<?>[] { TObject.class, String.class, TElXMLReference.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, String URI, TElXMLReference Reference)
	{
		invokeObjectFunc(new Object[] { Sender, URI, Reference });
	}
}
