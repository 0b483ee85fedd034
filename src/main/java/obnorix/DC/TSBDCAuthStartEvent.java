/*
 * Holds a handler taking a sender, an algorithm as bytes, a signing time and a TSBBoolean as a
 * procedure value. invoke passes the four arguments in that order to invokeObjectFunc, and the
 * Callback constructor binds tsbdcAuthStartEventCallback by name.
 */
package obnorix.DC;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

public final class TSBDCAuthStartEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbdcAuthStartEventCallback(TObject sender, byte[] Algorithm, Date SignTime, TSBBoolean Result);
	}

	public TSBDCAuthStartEvent(Object aData, String aClassName, Class[] aParams)
	{
		super(aData, aClassName, aParams);
	}

	public TSBDCAuthStartEvent(TMethod method)
	{
		super(method);
	}

	public TSBDCAuthStartEvent()
	{
		super();
	}

	public final void invoke(TObject sender, byte[] Algorithm, Date SignTime, TSBBoolean Result)
	{
		invokeObjectFunc(new Object[] { sender, Algorithm, SignTime, Result });
	}

	/**
	 * "[B" is the JVM name of byte[], resolved with Class.forName; that lookup is why
	 * ClassNotFoundException is declared.
	 */
	public TSBDCAuthStartEvent(Callback callback) throws ClassNotFoundException
	{
		super(callback, "tsbdcAuthStartEventCallback", new Class[] { TObject.class, Class.forName("[B"), Date.class, TSBBoolean.class });
	}

}
