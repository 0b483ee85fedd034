package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TSBCertificateValidity;

/**
 * Handler told the outcome of a XAdES timestamp check and of its certificate.
 */
public final class TSBXAdESTimestampValidationResultEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxadesTimestampValidationResultEventCallback(TObject Sender, TElClientTSPInfo TSPInfo, int Level, boolean Valid, TSBCertificateValidity Validity, int Reason);
	}

	public TSBXAdESTimestampValidationResultEvent()
	{
	}

	public TSBXAdESTimestampValidationResultEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXAdESTimestampValidationResultEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXAdESTimestampValidationResultEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxadesTimestampValidationResultEventCallback", new Class<?>[] { TObject.class, TElClientTSPInfo.class, int.class, boolean.class, TSBCertificateValidity.class, int.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, TElClientTSPInfo TSPInfo, int Level, boolean Valid, TSBCertificateValidity Validity, int Reason)
	{
		invokeObjectFunc(new Object[] { Sender, TSPInfo, Level, Valid, Validity, Reason });
	}
}
