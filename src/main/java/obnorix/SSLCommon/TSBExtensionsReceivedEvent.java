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
 * This events fires when BlackboxSSL decodes the extension's
 *  content. 
 */
public final class TSBExtensionsReceivedEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbExtensionsReceivedEventCallback(TObject Sender, TSBSSLExtensionDisposition Disposition);
	}
	
	/**
	 * Binds the Callback's method by its name and its two parameter types.
	 */
	public TSBExtensionsReceivedEvent(Callback callback)
	{
		super(callback, "tsbExtensionsReceivedEventCallback", new Class[] { TObject.class, TSBSSLExtensionDisposition.class });
	}
	
	public TSBExtensionsReceivedEvent(Object object, String methodName, Class[] parameterTypes)
	{
		super(object, methodName, parameterTypes);
	}
	
	public TSBExtensionsReceivedEvent(TMethod e)
	{
		super(e);
	}
	
	public TSBExtensionsReceivedEvent()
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
