/*
 * Holds a handler for a sender and a TElCMSSignature as a procedure value. The Callback
 * constructor binds the object's tsbdcBeforeCMSSignEventCallback by name and parameter classes,
 * and invoke packs both arguments, in that order, into the array given to invokeObjectFunc.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.PKI.TElCMSSignature;

public final class TSBDCBeforeCMSSignEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbdcBeforeCMSSignEventCallback(TObject sender, TElCMSSignature signature);
	}

	public TSBDCBeforeCMSSignEvent(Object aData, String aClassName, Class[] aParams)
	{
		super(aData, aClassName, aParams);
	}

	public TSBDCBeforeCMSSignEvent(TMethod method)
	{
		super(method);
	}

	public TSBDCBeforeCMSSignEvent()
	{
		super();
	}

	public final void invoke(TObject sender, TElCMSSignature signature)
	{
		invokeObjectFunc(new Object[] { sender, signature });
	}

	public TSBDCBeforeCMSSignEvent(Callback callback)
	{
		super(callback, "tsbdcBeforeCMSSignEventCallback", new Class[] { TObject.class, TElCMSSignature.class });
	}

}
