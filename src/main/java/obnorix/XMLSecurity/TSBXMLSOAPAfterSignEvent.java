package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Handler called with the SOAP signer after the signature is saved.
 */
public final class TSBXMLSOAPAfterSignEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxmlSOAPAfterSignEventCallback(TObject Sender, TElXMLSigner Signer);
	}

	public TSBXMLSOAPAfterSignEvent()
	{
	}

	public TSBXMLSOAPAfterSignEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLSOAPAfterSignEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLSOAPAfterSignEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlSOAPAfterSignEventCallback", new Class<?>[] { TObject.class, TElXMLSigner.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, TElXMLSigner Signer)
	{
		invokeObjectFunc(new Object[] { Sender, Signer });
	}
}
