package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import obnorix.Base.TElHashFunction;

/**
 * Handler that feeds the data of an unresolved reference into the hash; it returns true when it did.
 */
public final class TSBXMLReferenceProcessDataEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		boolean tsbxmlReferenceProcessDataEventCallback(TObject Sender, TElHashFunction Hash, short Usage);
	}

	public TSBXMLReferenceProcessDataEvent()
	{
	}

	public TSBXMLReferenceProcessDataEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLReferenceProcessDataEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLReferenceProcessDataEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlReferenceProcessDataEventCallback", new Class<?>[] { TObject.class, TElHashFunction.class, short.class }).method.fpcDeepCopy(method);
	}

	public final boolean invoke(TObject Sender, TElHashFunction Hash, short Usage)
	{
		return (Boolean)invokeObjectFunc(new Object[] { Sender, Hash, Usage });
	}
}
