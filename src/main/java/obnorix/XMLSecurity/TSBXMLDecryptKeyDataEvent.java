package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import obnorix.XML.TElXMLDOMElement;

/**
 * Handler asked for other key data when a decryption transform fails with the given code.
 */
public final class TSBXMLDecryptKeyDataEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbxmlDecryptKeyDataEventCallback(TObject Sender, TElXMLDOMElement EncryptedElement, TElXMLDecryptor Decryptor, int ErrorCode, TELXMLDecryptKeyDataEventParams Params);
	}

	public TSBXMLDecryptKeyDataEvent()
	{
	}

	public TSBXMLDecryptKeyDataEvent(Object callbackObject, String callbackMethod, Class<?>[] callbackArguments)
	{
		super(callbackObject, callbackMethod, callbackArguments);
	}

	public TSBXMLDecryptKeyDataEvent(TMethod ancestorMethod)
	{
		super(ancestorMethod);
	}

	public TSBXMLDecryptKeyDataEvent(Callback callback)
	{
		// binds the callback by name and parameter classes, then keeps only its method record
		new FpcBaseProcVarType(callback, "tsbxmlDecryptKeyDataEventCallback", new Class<?>[] { TObject.class, TElXMLDOMElement.class, TElXMLDecryptor.class, int.class, TELXMLDecryptKeyDataEventParams.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, TElXMLDOMElement EncryptedElement, TElXMLDecryptor Decryptor, int ErrorCode, TELXMLDecryptKeyDataEventParams Params)
	{
		invokeObjectFunc(new Object[] { Sender, EncryptedElement, Decryptor, ErrorCode, Params });
	}
}
