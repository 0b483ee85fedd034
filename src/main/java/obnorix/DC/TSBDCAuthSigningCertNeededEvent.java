/*
 * Holds a handler taking a sender, an algorithm as bytes, a signing time and an array of
 * TElX509Certificate as a procedure value. invoke passes all four, in that order, to
 * invokeObjectFunc, and the Callback constructor binds tsbdcAuthSigningCertNeededEventCallback by
 * name.
 */
package obnorix.DC;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;

public final class TSBDCAuthSigningCertNeededEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbdcAuthSigningCertNeededEventCallback(TObject sender, byte[] SignAlgorithm, Date SignTime, TElX509Certificate[] Certificate);
	}

	public TSBDCAuthSigningCertNeededEvent(Object aData, String aClassName, Class[] aParams)
	{
		super(aData, aClassName, aParams);
	}

	public TSBDCAuthSigningCertNeededEvent(TMethod method)
	{
		super(method);
	}

	public TSBDCAuthSigningCertNeededEvent()
	{
		super();
	}

	public final void invoke(TObject sender, byte[] SignAlgorithm, Date SignTime, TElX509Certificate[] Certificate)
	{
		invokeObjectFunc(new Object[] { sender, SignAlgorithm, SignTime, Certificate });
	}

	/**
	 * "[B" and "[Lobnorix.Base.TElX509Certificate;" are the JVM names of byte[] and
	 * TElX509Certificate[], looked up with Class.forName, which is why this constructor declares
	 * ClassNotFoundException.
	 */
	public TSBDCAuthSigningCertNeededEvent(Callback callback) throws ClassNotFoundException
	{
		super(callback, "tsbdcAuthSigningCertNeededEventCallback", new Class[] { TObject.class, Class.forName("[B"), Date.class, Class.forName("[Lobnorix.Base.TElX509Certificate;") });
	}

}
