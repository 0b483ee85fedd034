/*
 * Wraps a callback that takes a sender and an extension disposition. Each constructor binds a
 * target: a Callback implementation, any object with a method name and parameter types, or a
 * TMethod. invoke passes both arguments to the bound method through invokeObjectFunc.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/** 
 * This events fires when BlackboxSSL prepares the extension's
 *  payload. 
 */
public final class TSBExtensionsPreparedEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbExtensionsPreparedEventCallback(TObject Sender, TSBSSLExtensionDisposition Disposition);
	}
	
	/**
	 * Binds the Callback's method by its name and its two parameter types.
	 */
	public TSBExtensionsPreparedEvent(Callback callback)
	{
		super(callback, "tsbExtensionsPreparedEventCallback", new Class[] { TObject.class, TSBSSLExtensionDisposition.class });
	}
	
	public TSBExtensionsPreparedEvent(Object object, String methodName, Class[] parameterTypes)
	{
		super(object, methodName, parameterTypes);
	}
	
	public TSBExtensionsPreparedEvent(TMethod e)
	{
		super(e);
	}
	
	public TSBExtensionsPreparedEvent()
	{
		super();
	}
	
	/**
	 * Passes Sender and Disposition in that order, the order given at binding.
	 */
	public final void invoke(TObject Sender, TSBSSLExtensionDisposition Disposition)
	{
		this.<Void>invokeObjectFunc(new Object[]{ Sender, Disposition });
	}
}
