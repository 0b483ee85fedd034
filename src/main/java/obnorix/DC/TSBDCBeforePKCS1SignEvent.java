/*
 * Holds a handler for a sender and a TElPublicKeyCrypto as a procedure value. The Callback
 * constructor binds the object's tsbdcBeforePKCS1SignEventCallback by name and parameter classes,
 * and invoke packs both arguments, in that order, into the array given to invokeObjectFunc.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElPublicKeyCrypto;

public final class TSBDCBeforePKCS1SignEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbdcBeforePKCS1SignEventCallback(TObject sender, TElPublicKeyCrypto crypto);
	}

	public TSBDCBeforePKCS1SignEvent(Object aData, String aClassName, Class[] aParams)
	{
		super(aData, aClassName, aParams);
	}

	public TSBDCBeforePKCS1SignEvent(TMethod method)
	{
		super(method);
	}

	public TSBDCBeforePKCS1SignEvent()
	{
		super();
	}

	public final void invoke(TObject sender, TElPublicKeyCrypto crypto)
	{
		invokeObjectFunc(new Object[] { sender, crypto });
	}

	public TSBDCBeforePKCS1SignEvent(Callback callback)
	{
		super(callback, "tsbdcBeforePKCS1SignEventCallback", new Class[] { TObject.class, TElPublicKeyCrypto.class });
	}

}
