package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Handler called with the SOAP signer after the signature is generated and before it is saved.
 */
public final class TSBXMLSOAPBeforeSignEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxmlSOAPBeforeSignEventCallback(TObject Sender, TElXMLSigner Signer);
	}

	public TSBXMLSOAPBeforeSignEvent()
	{
	}

	public TSBXMLSOAPBeforeSignEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLSOAPBeforeSignEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLSOAPBeforeSignEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlSOAPBeforeSignEventCallback", new Class<?>[] { TObject.class, TElXMLSigner.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, TElXMLSigner Signer)
	{
		invokeObjectFunc(new Object[] { Sender, Signer });
	}
}
