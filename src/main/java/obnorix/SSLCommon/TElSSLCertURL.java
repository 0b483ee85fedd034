/*
 * Holds a certificate URL together with its hash bytes and a key material reference, and releases
 * them in Destroy.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElPublicKeyMaterial;

public
class TElSSLCertURL extends TObject 
{
	String FURL;
	byte[] FHash;
	TElPublicKeyMaterial FPrivateKey;

	public String getURL() 
	{
		return FURL;
	}

	public void setURL(String value)
	{
		FURL = value;
	}

	public byte[] getHash() 
	{
		return FHash;
	}

	public final void setHash(byte[] hash) 
	{
		// Stores the result of cloneArray, while getHash returns the field itself.
		FHash = SBUtils.cloneArray(hash);
	}

	public TElPublicKeyMaterial getPrivateKey()
	{
		return FPrivateKey;
	}

	public void setPrivateKey(TElPublicKeyMaterial value)
	{
		FPrivateKey = value;
	}


	public void Destroy()
	{
		FURL = "";
		// The hash goes through a one-element holder so releaseArray can replace the reference.
		byte[][] ref = new byte[][] { FHash };
		SBUtils.releaseArray(ref);
		FHash = ref[0];
		// The key reference is only dropped and not destroyed here, so whoever set it keeps
		// ownership of that object.
		FPrivateKey = null;
		super.Destroy();
	}

	public TElSSLCertURL()
	{
		super();
	}

	static
	{
	    fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
