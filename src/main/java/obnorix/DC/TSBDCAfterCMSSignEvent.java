/*
 * Holds a handler for a sender and a TElCMSSignature as a procedure value. The Callback
 * constructor binds the object's tsbdcAfterCMSSignEventCallback by name and parameter classes, and
 * invoke packs both arguments, in that order, into the array given to invokeObjectFunc.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.PKI.TElCMSSignature;

public final class TSBDCAfterCMSSignEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbdcAfterCMSSignEventCallback(TObject sender, TElCMSSignature signature);
	}

	public TSBDCAfterCMSSignEvent(Object aData, String aClassName, Class[] aParams)
	{
		super(aData, aClassName, aParams);
	}

	public TSBDCAfterCMSSignEvent(TMethod method)
	{
		super(method);
	}

	public TSBDCAfterCMSSignEvent()
	{
		super();
	}

	public final void invoke(TObject sender, TElCMSSignature signature)
	{
		invokeObjectFunc(new Object[] { sender, signature });
	}

	public TSBDCAfterCMSSignEvent(Callback callback)
	{
		super(callback, "tsbdcAfterCMSSignEventCallback", new Class[] { TObject.class, TElCMSSignature.class });
	}

}
