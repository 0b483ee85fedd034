/*
 * Sends DNS messages over a TLS session held in a TElSimpleSSLClient, framing each message with a
 * 2-byte length prefix. activate reads a certificate validator and the expected server domains
 * from a TElDNSOverTLSParameters tag, copies the inherited address, port, timeout, IPv6 and
 * binding settings into the inner client, and opens it. The constructor registers
 * handleCertificateValidate as the inner client's certificate-validation event; it uses the
 * validator and domains and leaves a name-mismatch reason in FReason, which activate reads to pick
 * its error. performExchange writes one request and reads one reply, calling checkIfTimeLeft
 * before each step. getActive, activate and deactivate run between lock and unlock.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.EElDNSClientError;
import obnorix.Base.EElDNSTimeoutError;
import obnorix.Base.EObnoRixError;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomDNSClient;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBGeneralName;
import obnorix.Base.TSBHostRole;

/**
 * DNS client that exchanges messages with a DNS server over a TLS connection.
 */
public class TElDNSOverTLSClient extends TElCustomDNSClient
{
	/**
	 * The TLS transport, created in the constructor and freed in Destroy.
	 */
	protected obnorix.SSLClient.TElSimpleSSLClient FClient;
	
	/**
	 * Names compared with the certificate's dNSName entries; set in activate and reset to an empty
	 * array in its finally block.
	 */
	protected String[] FServerDomains;
	
	/**
	 * Non-null only while activate runs, since its finally block clears it.
	 */
	protected obnorix.Base.TElX509CertificateValidator FCertValidator;
	
	/**
	 * Reset to 0 on each validation call and set to 512 only when the chain validates but no DNS
	 * name matches; a non-zero value makes activate report error 42838 instead of 42837.
	 */
	protected int FReason;
	
	/**
	 * Returns true as soon as one non-empty dNSName entry in the subject alternative names equals
	 * an entry of FServerDomains via stringEquals. For example, names {dNSName "dns.example"} with
	 * domains {"other", "dns.example"} match at j = 1. Without an extension, a SAN list or domains
	 * the result is false.
	 */
	protected final boolean checkDNSName(TElX509Certificate certificate)
	{
		boolean Result = false;
		int i = 0;
		int j = 0;
		obnorix.Base.TElGeneralName name = null;
		
		// A null domain list counts as empty, so with no domains every DNS-named leaf certificate
		// fails the name check in handleCertificateValidate.
		if (((null == FServerDomains) ? 0 : FServerDomains.length) == 0)
		{
			// no expected domains to match against
			return Result;
		}

		if ((certificate.getExtensions() == null) || (certificate.getExtensions().getSubjectAlternativeName() == null))
		{
			return Result;
		}
		
		obnorix.Base.TElGeneralNames names = certificate.getExtensions().getSubjectAlternativeName().getContent();
		
		for (int i_ = 0, names_ = names.getCount() - 1; i_ <= names_; i_++)
		{
			i = i_;
			name = names.getName(i);
			
			if (!name.getIsEmpty())
			{
				if (name.getNameType().fpcOrdinal() ==  TSBGeneralName.gnDNSName.fpcOrdinal())
				{
					// try to find a match, stop when it's found
					for (int j_ = 0, _for4_to = (FServerDomains == null ? 0 : FServerDomains.length) - 1; j_ <= _for4_to; j_++)
					{
						j = j_;
						
						if (obnorix.Base.SBStrUtils.stringEquals(name.getDNSName(), FServerDomains[j], true))
						{
							Result = true;
							return Result;
						}
					}
				}
			}
		}
		
		return Result;
	}
	
	/**
	 * Both socket probes use a zero wait; if either returns false the session is closed with
	 * close(true) and false is returned, so reading this property can drop the connection.
	 */
	public boolean getActive()
	{
		boolean Result = false;
		
		this.lock();
		try
		{
			// The internal socket state must equal 4 and the client must report itself active.
			Result = ((FClient != null) && (FClient.getInternalSocket() != null) && (FClient.getInternalSocket().getState() == 4) && (FClient.getActive()));

			if (!Result)
			{
				// not connected
				return Result;
			}

			if (!FClient.getInternalSocket().canReceive(0) || !FClient.getInternalSocket().canSend(0))
			{
				// connection closed for either read or write (or both)
				FClient.close(true);
				Result = false;
				return Result;
			}

		}
		finally
		{ 
			this.unlock(); 
		}
		
		return Result;
	}
	
	public String getBoundAddress()
	{
		String Result = "";
		
		if ( (FClient != null) && (FClient.getInternalSocket() != null))
		{
			Result = FClient.getInternalSocket().getBoundAddress();
		}
		else
		{
			Result = obnorix.Base.SBStrUtils.EmptyString;
		}
		
		return Result;
	}
	
	public short getBoundPort()
	{
		short Result = 0;
		
		// The port is masked to 16 bits and cast to short, so ports above 32767 come back
		// negative: 53000 is returned as -12536.
		Result = ((FClient != null) && (FClient.getInternalSocket() != null))	? (short) (FClient.getInternalSocket().getBoundPort() & 0xffff) : 0;
		
		return Result;		
	}
	
	public boolean getUsingIPv6()
	{
		boolean Result = false;
		
		Result = ((FClient != null) && FClient.getUsingIPv6());
		
		return Result;
	}
	
	/**
	 * Checks only the leaf: non-leaf chain members are passed as valid here. A certificate with an
	 * IP address name is validated for SSL against the client address, which takes precedence even
	 * if DNS names are present; one with neither kind of name is rejected with reason 512;
	 * otherwise the general validation must succeed and a DNS name must match FServerDomains.
	 */
	protected final void handleCertificateValidate(TObject sender, TElX509Certificate certificate, TElX509CertificateValidateResult result)
	{
		FReason = 0;
		
		if ((certificate.getChain() != null) && (certificate.getChain().getCertificate(0) != certificate))
		{
			// not the leaf certificate of the chain
			result.Validity = TSBCertificateValidity.cvOk;
			result.Reason = 0;
		}
		else if (hasIPAddress(certificate))
		{
			// validating certificate for IP address
			FCertValidator.setIgnoreSSLKeyUsage(true);
			FCertValidator.validateForSSL(certificate, SBStrUtils.EmptyString, FClient.getAddress(), TSBHostRole.hrServer,  null, true, SBUtils.dateTimeUtcNow(), true, result);
		}
		else if (!hasDNSName(certificate))
		{
			// FReason stays 0 in this branch, so activate reports 42837 for it.
			result.Validity = TSBCertificateValidity.cvInvalid;
			result.Reason = 512;
		}
		else
		{
			FCertValidator.validate(certificate, null, true, SBUtils.dateTimeUtcNow(), result);
			// The name check runs only after the validator accepts the certificate, so validator
			// failures keep their own reason.
			if ((result.Validity.fpcOrdinal() ==  TSBCertificateValidity.cvOk.fpcOrdinal()) && !checkDNSName(certificate))
			{
				result.Validity = TSBCertificateValidity.cvInvalid;
				result.Reason = 512;
				FReason = result.Reason;
			}
		}

	}
	
	/**
	 * True when any non-empty subject alternative name has the requested type; false when the
	 * extension or name list is absent.
	 */
	protected final boolean hasAltName(TElX509Certificate certificate, TSBGeneralName name)
	{
		boolean Result = false;
		int i = 0;
		obnorix.Base.TElGeneralName n = null;
		
		if ((certificate.getExtensions() != null) && (certificate.getExtensions().getSubjectAlternativeName() != null))
		{
			obnorix.Base.TElGeneralNames names = certificate.getExtensions().getSubjectAlternativeName().getContent();
			for (int i_ = 0, names_ = names.getCount() - 1; i_ <= names_; i_++)
			{
				i = i_;
				n = names.getName(i);
				if (!n.getIsEmpty() && (name.fpcOrdinal() == n.getNameType().fpcOrdinal()))
				{
					Result = true;
					return Result;
				}
			}
		}
		
		Result = false;
		return Result;
	}
	
	protected final boolean hasDNSName(obnorix.Base.TElX509Certificate certificate)
	{
		boolean Result = false;
		
		Result = hasAltName(certificate, TSBGeneralName.gnDNSName);
		
		return Result;
	}
	
	protected final boolean hasIPAddress(obnorix.Base.TElX509Certificate certificate)
	{
		boolean Result = false;
		
		Result = hasAltName(certificate, TSBGeneralName.gnIPAddress);
		
		return Result;
	}
	
	protected byte[] performExchange(byte[] request, TObject data)
	{
		byte[] Result = new byte[0];
		byte[] localBuf = new byte[0];
		int exchSize = 0;
		int size = 0;
		int receivd = 0;
		
		this.checkIfTimeLeft();
		// The buffer holds the request plus 2 bytes; a null request gives a 2-byte buffer whose
		// prefix is 0.
		localBuf = (byte[]) system.fpc_setlength_dynarr_generic(localBuf, new byte[((request == null) ? 0 : request.length) + 2 ], false, true);
		size = 0;
		// write the 2-byte length prefix; the request follows it
		byte[][] bufRef = new byte[][] { localBuf };
		int[] sizeRef = new int[] { size };
		// sizeRef returns the offset past the prefix, and sbMove places the request there.
		SBUtils.swapUInt16((short) (((request == null) ? 0 : request.length) & 0xffff), bufRef, sizeRef);
		localBuf = bufRef[0];
		size = sizeRef[0];
		obnorix.Base.SBUtils.sbMove(request, 0, localBuf, size, (request == null) ? 0 : request.length);
		
		// sending the request
		if (!FClient.getInternalSocket().canSend(FTimeLeft))
		{
			FClient.close(true);
			
		    throw new EElDNSTimeoutError();
		}
		

		this.checkIfTimeLeft();
		// Each blocking send or receive is bounded by the time remaining.
		FClient.setSocketTimeout(FTimeLeft);
		FClient.sendData(localBuf, 0, (localBuf == null) ? 0 : localBuf.length);
		byte[][] sentRef = new byte[][] { localBuf };
		SBUtils.releaseArray(sentRef);
		localBuf = sentRef[0];

		// receiving the response
		this.checkIfTimeLeft();
		
		if (!FClient.canReceive(FTimeLeft))
		{
			FClient.close(true);
			
		    throw new EElDNSTimeoutError();
		}

		this.checkIfTimeLeft();
		
		FClient.setSocketTimeout(FTimeLeft);
		
		localBuf = (byte[]) system.fpc_setlength_dynarr_generic(localBuf, new byte[2], false, true);
		
		receivd = 2;
		FClient.receiveData(localBuf, 0, receivd, false);
		
		if (receivd != 2)
		{
			// reply is shorter than expected
			FClient.close(true);
			throw new EElDNSTimeoutError();
		}
		
		// The prefix is read as an unsigned value from 0 to 65535.
		exchSize = SBUtils.swapUInt16(localBuf, 0) & 0xffff;
		byte[][] headerRef = new byte[][] { localBuf };
		SBUtils.releaseArray(headerRef);
		localBuf = headerRef[0];
		
		// Replies shorter than the 12 bytes named in the error text are rejected with code 42801
		// after closing the session.
		if (exchSize < 12)
		{
		    {
			FClient.close(true);
			throw new EElDNSClientError(42801, "Invalid DNS message size: %d (expected at least 12 bytes)", exchSize);
		    }
		}
		
		this.checkIfTimeLeft();
		FClient.setSocketTimeout(FTimeLeft);
		Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[exchSize], false, true);
		receivd = FClient.receiveData(Result, 0, exchSize,true);
		
		// Only a read of exactly the announced length is returned; any other count closes the
		// session, releases the buffer and raises a timeout error.
		if (receivd == exchSize)
		{
			return Result;	
		}
		else
		{
			// response length does not match the announced size
			FClient.close(true);
			byte[][] resultRef = new byte[][] { Result };
			SBUtils.releaseArray(resultRef);
			Result = resultRef[0];
			
			throw new EElDNSTimeoutError();
		}
	}
	
    public static obnorix.SSLClient.TElDNSOverTLSClient create__fpcvirtualclassmethod__(java.lang.Class theClass) {  
        obnorix.SSLClient.TElDNSOverTLSClient Result;  
        Result = new obnorix.SSLClient.TElDNSOverTLSClient();  
        return Result;  
    }  
		
	/**
	 * Looks up create__fpcvirtualclassmethod__ by name with theClass as target and invokes it;
	 * that method ignores its argument and always builds a TElDNSOverTLSClient.
	 */
	public static obnorix.SSLClient.TElDNSOverTLSClient create(java.lang.Class theClass) {  
        return new VirtualClassMethodProcVar(theClass, "create__fpcvirtualclassmethod__", new java.lang.Class[] { Class.class }).invoke();  
    }  
    /**
     * Wrapper whose invoke casts the reflected call's result to TElDNSOverTLSClient.
     */
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {  
        public VirtualClassMethodProcVar(java.lang.Object _Self_, java.lang.String _MethodName_, java.lang.Class[] _MethodParams_) {  
            super(_Self_, _MethodName_, _MethodParams_);  
        }  
  
        public VirtualClassMethodProcVar(org.freepascal.rtl.TMethod _TMethod_) {  
            super(_TMethod_);  
        }  
  
        public VirtualClassMethodProcVar() { }  
  
        public obnorix.SSLClient.TElDNSOverTLSClient invoke() {  
            return ((obnorix.SSLClient.TElDNSOverTLSClient) invokeObjectFunc(new Object[0]));  
        }  
    }  

	/**
	 * Does nothing if already active, though the finally block still clears validator and domains.
	 * The tag must be a TElDNSOverTLSParameters with a validator, otherwise error 42836.
	 */
	public  void activate(TObject tag) {
		this.lock();
		try
		{
			if (!getActive())
			{
				if (!(tag instanceof obnorix.Base.TElDNSOverTLSParameters) || (((obnorix.Base.TElDNSOverTLSParameters)tag).getCertValidator() == null))
				{
					throw new EElDNSClientError(42836, "Cannot establish a TLS session without an X.509 certificate validator");
				}
				
				FCertValidator = ((obnorix.Base.TElDNSOverTLSParameters)tag).getCertValidator();
				FServerDomains = ((obnorix.Base.TElDNSOverTLSParameters)tag).getServerDomains();
				
				FClient.setAddress(FAddress);
				// The port is masked to 0–65535; session resumption is always enabled.
				FClient.setPort(FPort & 0xffff);
				FClient.setSocketTimeout(FTimeout);
				FClient.setEnabled(true);
				FClient.setUseIPv6(FUseIPv6);
				FClient.setUseSSLSessionResumption(true);
				FClient.getSocketBinding().assign(FBinding);
				
				try
				{
					FClient.open();
				}
				catch (EObnoRixError e)
				{
					FClient.close(true);
					
					if (FReason == 0)
					{
						throw new EElDNSClientError(42837, e.getErrorCode(), SBStrUtils.format("Cannot establish a secure session with a DNS server at %s:%d because of error \"%s\" (code %d)", new Object[] { FClient.getAddress(), FClient.getPort(), e.getMessage(), e.getErrorCode() }));
					}
					else
					{
						throw new EElDNSClientError(42838, SBStrUtils.format("Cannot validate a TLS certificate for a DNS server at %s:%d", new Object[] { FClient.getAddress(), FClient.getPort() }));
					}
				}
				catch (java.lang.Exception e)
				{
					FClient.close(true);
					throw new EElDNSClientError(42837, SBStrUtils.format("Cannot establish a secure session with a DNS server at %s:%d because of error \"%s\" (code %d)", new Object[] { FClient.getAddress(), FClient.getPort(), e.getMessage(), 0 }));
				}
			}
		}
		finally
		{ 
			FCertValidator = null;
			FServerDomains = new String[0];
			this.unlock(); 
		}
		
	}
	
	public  void deactivate(TObject data) {
		this.lock();
		try
		{
			if (getActive())
			{
				// Closes with false, unlike the forced close(true) used on errors.
				FClient.close(false);
			}
		}
		finally
		{ 
			this.unlock(); 
		}
	}
	
	public  void Destroy() {
		// Disconnects before FClient is freed; freeAndNil clears the reference through the array
		// slot.
		deactivate(null);
		Object[] clientRef = new Object[] { FClient };
		SBUtils.freeAndNil(clientRef);
		FClient = (TElSimpleSSLClient) clientRef[0];
		
		super.Destroy();
	}
	
	public TElDNSOverTLSClient()
	{
		super();
		// 853 is the default port; FStayActive keeps the session open between exchanges.
		FPort = 853;
		FStayActive = true;
		FClient =  new obnorix.SSLClient.TElSimpleSSLClient();
		// The handler is found by name and parameter types, so renaming handleCertificateValidate
		// or changing its signature breaks this binding.
		FClient.setOnCertificateValidate(new obnorix.Base.TSBCertificateValidateEvent(this, "handleCertificateValidate", new Class[]{  org.freepascal.rtl.TObject.class,  obnorix.Base.TElX509Certificate.class,  obnorix.Base.TElX509CertificateValidateResult.class }));
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}

    public static void fpc_init_typed_consts_helper() {
    }

}
