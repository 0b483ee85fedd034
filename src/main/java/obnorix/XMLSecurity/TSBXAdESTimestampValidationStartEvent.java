package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import obnorix.Base.TElClientTSPInfo;

/**
 * Handler called before a XAdES timestamp is checked; it chooses the checks in Params.
 */
public final class TSBXAdESTimestampValidationStartEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxadesTimestampValidationStartEventCallback(TObject Sender, TElClientTSPInfo TSPInfo, int Level, TElXAdESTimestampValidationStartEventParams Params);
	}

	public TSBXAdESTimestampValidationStartEvent()
	{
	}

	public TSBXAdESTimestampValidationStartEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXAdESTimestampValidationStartEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXAdESTimestampValidationStartEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxadesTimestampValidationStartEventCallback", new Class<?>[] { TObject.class, TElClientTSPInfo.class, int.class, TElXAdESTimestampValidationStartEventParams.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, TElClientTSPInfo TSPInfo, int Level, TElXAdESTimestampValidationStartEventParams Params)
	{
		invokeObjectFunc(new Object[] { Sender, TSPInfo, Level, Params });
	}
}
