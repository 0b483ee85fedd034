/*
 * Wraps a handler that signs data with a given key and crypto object: a constructor binds it to a
 * target method, and invoke passes sender, key, crypto and data through invokeObjectFunc and
 * returns the result cast to byte[].
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyMaterial;

public final class TSBSSLRemoteSignEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		byte[] tsbsslRemoteSignEventCallback(TObject sender, TElPublicKeyMaterial key, TElPublicKeyCrypto crypto, byte[] data);
	}
	
	public TSBSSLRemoteSignEvent(Object target, String methodName, Class [] parameterTypes)
	{
		super (target, methodName, parameterTypes);
	}
	
	public TSBSSLRemoteSignEvent(TMethod aMethod)
	{
		super (aMethod);
	}
	
	public TSBSSLRemoteSignEvent()
	{
		super ();
	}
	
	public final byte[] invoke(TObject sender, TElPublicKeyMaterial key, TElPublicKeyCrypto crypto, byte[] data)
	{
		{
			byte[] result = new byte[0];
			// A handler result that is not a byte array fails this cast with ClassCastException; a
			// null result passes the cast and is returned as null.
			result = (byte[]) invokeObjectFunc(new Object [] { sender, key, crypto, data });
			return result;
		}
	}
	
	/**
	 * The Class.forName call is why this constructor declares the checked ClassNotFoundException,
	 * which every caller must catch or declare.
	 */
	public TSBSSLRemoteSignEvent(TSBSSLRemoteSignEvent.Callback obj) throws ClassNotFoundException
	{
		super ((Object)obj, "tsbsslRemoteSignEventCallback", new Class [] { TObject.class, TElPublicKeyMaterial.class, TElPublicKeyCrypto.class, Class.forName("[B") });
	}
}
