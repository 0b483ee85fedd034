/*
 * Abstract base for handlers of one SSL certificate type, which subclasses implement to supply
 * local key data, validate and read the peer's certificate, and report key sizes and counts. Each
 * handler keeps a key index and a link to the container it belongs to. setSSLClass keeps that link
 * and the container's own set of handlers in step.
 */
package obnorix.SSLCommon;

import obnorix.Base.TElKeyMaterial;
import obnorix.Base.TSBBaseObject;

public 
abstract class TElSSLCertificateTypeHandler extends TSBBaseObject 
{
	protected int FKeyIndex;
	protected IElSSLCertificateHandlerContainer FSSLClass;

	public abstract int getDataForRemote(int keyIndex, TSBKeyExchangeAlgorithm algorithm, byte[][] data, int offset);

	public abstract boolean validateRemoteCert(byte[] certBody, int offset);

	public abstract void getRemoteKeyMaterial(byte[] data, int offset, int[] position, int[] algorithm, TElKeyMaterial[] keyMaterial);

	public abstract TElKeyMaterial getKeyMaterial();

	public abstract int getPublicKeySize();

	public abstract int getPublicKeyAlgorithm(); 

	public abstract int getKeyCount();

	public abstract TElSSLCertificateType getCertificateType();

	public final void setSSLClass(IElSSLCertificateHandlerContainer value) 
	{
		// Setting the same container again does nothing, so a handler is not added twice to one
		// container; passing null detaches it from the current one.
		if (FSSLClass != value)
		{
			// The handler leaves the old container while the field still points to it, and only
			// then switches and joins the new one.
			if (FSSLClass != null)
				FSSLClass.removeCertTypeHandler(this);
			FSSLClass = value;
			if (FSSLClass != null)
				FSSLClass.addCertTypeHandler(this);
		}
	}

	public int getKeyIndex()
	{
		return FKeyIndex;
	}

	public void setKeyIndex(int value) 
	{
		FKeyIndex = value;
	}

	public IElSSLCertificateHandlerContainer getSSLClass()
	{
		return FSSLClass;
	}
	
   static
    {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
}
