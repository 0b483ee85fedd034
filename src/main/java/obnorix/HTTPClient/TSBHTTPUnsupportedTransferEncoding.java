package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

public final class TSBHTTPUnsupportedTransferEncoding extends FpcBaseProcVarType
{

	public interface Callback
	{

		/**
		 * The processor argument arrives as a separate copy, not the caller's own ref; what a
		 * handler sets in it is copied back to the caller's ref after the call.
		 */
		void tsbhttpUnsupportedTransferEncodingCallback (TObject sender, String encoding, TSBHTTPEncodingProcessorRef processor, TSBBoolean handled);
	}
	
	
	public TSBHTTPUnsupportedTransferEncoding (Object aObject, String aMethodName, Class<?>[] params)
	{
		super (aObject, aMethodName, params);
	}
	
	
	public TSBHTTPUnsupportedTransferEncoding (TMethod aMethod)
	{
		super (aMethod);
	}
	
	
	/** Creates new TSBHTTPUnsupportedTransferEncoding */
	public TSBHTTPUnsupportedTransferEncoding () {}
	
	
	public final void invoke (TObject sender, String encoding, TSBHTTPEncodingProcessorRef processor, TSBBoolean handled)
	{
		// A fresh ref gets processor's contents before the call, so the handler never holds the
		// caller's own object; a null processor throws here.
		TSBHTTPEncodingProcessorRef processor_ = new TSBHTTPEncodingProcessorRef ();
		processor.fpcDeepCopy (processor_);
		Object[] _params;
		{
			_params = new Object[4];
			_params[0] = sender;
			_params[1] = encoding;
			_params[2] = processor_;
			_params[3] = handled;
		}
		// Changes the handler makes to processor_ are copied back into processor after the call;
		// handled is passed as the caller's holder directly.
		invokeObjectFunc (_params);
		processor_.fpcDeepCopy (processor);
	}
	
	
	public TSBHTTPUnsupportedTransferEncoding (Callback callback)
	{
		// bind the callback through a temporary holder and copy its method reference
		Class<?>[] params = new Class[] { TObject.class, String.class, TSBHTTPEncodingProcessorRef.class, TSBBoolean.class };
		// The name and Class array must match the Callback signature exactly, or binding fails.
		new FpcBaseProcVarType (callback, "tsbhttpUnsupportedTransferEncodingCallback", params).method.fpcDeepCopy (method);
	}
	
	
}
