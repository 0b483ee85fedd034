/*
 * Holds the client-side settings for signing requests: whether authenticated requests are used,
 * which signature handler signs them, a hash algorithm number, a certificate storage and whether
 * certificates are included. The constructor creates an internal PKCS#1 handler.
 * getAppropriateSignatureHandler falls back to that handler when none has been assigned, and
 * Destroy releases it.
 */
package obnorix.DC;

import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TSBBaseObject;

public class TElDCSecurityParameters extends TSBBaseObject
{
	protected boolean FUseAuthenticatedRequests;
	protected TElDCClientRequestSignatureHandler FSignatureHandler;
	protected TElDCClientPKCS1RequestSignatureHandler FInternalSignatureHandler;
	protected int FHashAlgorithm;
	protected TElMemoryCertStorage FCertStorage;
	protected boolean FIncludeCertificates;
	public TElDCSecurityParameters()
	{
		super();
		FInternalSignatureHandler = new TElDCClientPKCS1RequestSignatureHandler();
		FUseAuthenticatedRequests = false;
		// Defaults: authenticated requests are off, certificates are included, and the hash
		// algorithm is a fixed numeric identifier that setHashAlgorithm can replace.
		FHashAlgorithm = 28932;
		FIncludeCertificates = true;
	}
	
	@Override
	public void Destroy()
	{
		// Only the internal handler is released here; an assigned FSignatureHandler and
		// FCertStorage are left alone, so whoever set them keeps ownership. The one-element array
		// lets the helper clear the reference, which is then copied back into the field.
		Object[] o0 = new Object[1];
		o0[0] = FInternalSignatureHandler;
		SBUtils.freeAndNil(o0);
		FInternalSignatureHandler = (TElDCClientPKCS1RequestSignatureHandler) o0[0];
		super.Destroy();
	}
	
	/**
	 * An assigned handler takes precedence; when none is set, the internal PKCS#1 handler created
	 * by the constructor is returned instead.
	 */
	public final TElDCClientRequestSignatureHandler getAppropriateSignatureHandler()
	{
		TElDCClientRequestSignatureHandler Result = null;
		if (FSignatureHandler == null)
		{
			Result = FInternalSignatureHandler;
		}
		else
		{
			Result = FSignatureHandler;
		}
		return Result;
	}
	
	public boolean getUseAuthenticatedRequests()
	{
		boolean Result = false;
		Result = FUseAuthenticatedRequests;
		return Result;
	}
	
	public void setUseAuthenticatedRequests(boolean value)
	{
		FUseAuthenticatedRequests = value;
	}
	
	public TElDCClientRequestSignatureHandler getSignatureHandler()
	{
		TElDCClientRequestSignatureHandler Result = null;
		Result = FSignatureHandler;
		return Result;
	}
	
	public void setSignatureHandler(TElDCClientRequestSignatureHandler value)
	{
		FSignatureHandler = value;
	}
	
	public int getHashAlgorithm()
	{
		int Result = 0;
		Result = FHashAlgorithm;
		return Result;
	}
	
	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}
	
	public TElMemoryCertStorage getCertStorage()
	{
		TElMemoryCertStorage Result = null;
		Result = FCertStorage;
		return Result;
	}
	
	public void setCertStorage(TElMemoryCertStorage value)
	{
		FCertStorage = value;
	}
	
	public boolean getIncludeCertificates()
	{
		boolean Result = false;
		Result = FIncludeCertificates;
		return Result;
	}
	
	public void setIncludeCertificates(boolean value)
	{
		FIncludeCertificates = value;
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
}
