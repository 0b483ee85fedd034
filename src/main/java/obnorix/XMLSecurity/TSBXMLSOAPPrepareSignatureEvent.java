package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Handler called with the SOAP signer once its settings are made, before the signature is generated.
 */
public final class TSBXMLSOAPPrepareSignatureEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxmlSOAPPrepareSignatureEventCallback(TObject Sender, TElXMLSigner Signer);
	}

	public TSBXMLSOAPPrepareSignatureEvent()
	{
	}

	public TSBXMLSOAPPrepareSignatureEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLSOAPPrepareSignatureEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLSOAPPrepareSignatureEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlSOAPPrepareSignatureEventCallback", new Class<?>[] { TObject.class, TElXMLSigner.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, TElXMLSigner Signer)
	{
		invokeObjectFunc(new Object[] { Sender, Signer });
	}
}
