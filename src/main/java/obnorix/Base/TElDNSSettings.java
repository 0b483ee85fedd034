package obnorix.Base;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.freepascal.rtl.TObject;

public class TElDNSSettings extends TSBBaseObject	
{
	/**
	 * Created on the first getResolver call and reused after that; every use casts it to
	 * TElDNSResolver, and Destroy frees it.
	 */
	protected TObject FResolver;
	/**
	 * Bit set passed to SBSocket.checkLookupResult; bit 0 also enables the system-resolver retry
	 * in resolveHostName.
	 */
	protected byte FAllowStatuses;
	protected boolean FEnabled;
	protected short FPort;
	protected int FQueryTimeout;
	protected int FTotalTimeout;
	protected int FSocketTimeout;
	protected boolean FUseIPv6;
	protected boolean FUseSecurity;
	protected boolean FUseDNSOverTLS;
	protected boolean FUseSocketTimeout;
	protected TElStringList FServers;
	/**
	 * Status of the most recent lookup; internalResolveHostName resets it to the constructor value
	 * on entry.
	 */
	protected int FLastLookupResult;
	protected TElX509CertificateValidator FCertValidator;
	protected TSBDNSOverTLSPolicy FDNSOverTLSPolicy;
	protected TSBDNSErrorEvent FOnError;
	protected TSBDNSKeyNeededEvent FOnKeyNeeded;
	protected TSBDNSKeyValidateEvent FOnKeyValidate;
	protected TSBDNSResolveEvent FOnResolve;

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Bound to the resolver's OnError in getResolver; the resolver's sender is dropped and doError
	 * reports this object as sender instead.
	 */
	protected final void handleError(TObject sender, String serverAddress, int errorCode, String errorText)
	{
		doError(serverAddress, errorCode, errorText);		
	}	

	/**
	 * Forwards to doKeyNeeded; the masks widen to unsigned and the casts narrow back, so the
	 * values pass unchanged. additionalRecords must have at least one element, and a record placed
	 * by a listener is copied back into slot 0.
	 */
	protected final void handleKeyNeeded(TObject sender, String name, short type, byte additionalRecordCount, TElDNSPublicKeyRecord [] additionalRecords, TSBBoolean handled)
	{
		final int type_ = type& 0xffff;
		final int additionalRecordCount_ = additionalRecordCount& 0xff;
		
		// the record is passed by reference through a one-element array
		TElDNSPublicKeyRecord[] tempRecords_ = new TElDNSPublicKeyRecord[1];
		tempRecords_[0] = additionalRecords[0];
		doKeyNeeded(name, (short)type_, (byte)additionalRecordCount_, tempRecords_, handled);
		additionalRecords[0] = tempRecords_[0];
	}	

	protected final void handleKeyValidate(TObject sender, TElDNSPublicKeyRecord keyRec, TSBBoolean validated)
	{
		doKeyValidate(keyRec, validated);		
	}	

	/**
	 * Each event is built from this object, a handler name and parameter types, so each array must
	 * match the named handler's parameter list exactly or the binding will not find the method.
	 */
	protected final TObject getResolver(TElStringList servers)
	{
		TObject result;
		final Class[] argsTypes0_ = new Class[4];
		argsTypes0_[0] = TObject.class;
		argsTypes0_[1] = String.class;
		argsTypes0_[2] = int.class;
		argsTypes0_[3] = String.class;
		final Class[] argsTypes1_ = new Class[6];
		argsTypes1_[0] = TObject.class;
		argsTypes1_[1] = String.class;
		argsTypes1_[2] = short.class;
		argsTypes1_[3] = byte.class;
		argsTypes1_[4] = TElDNSPublicKeyRecord[].class;
		argsTypes1_[5] = TSBBoolean.class;
		final Class[] argsTypes2_ = new Class[3];
		argsTypes2_[0] = TObject.class;
		argsTypes2_[1] = TElDNSPublicKeyRecord.class;
		argsTypes2_[2] = TSBBoolean.class;
		
		result = null;
		if (FResolver == null)
		{
			FResolver = new TElDNSResolver();
			((TElDNSResolver)FResolver).setOnError(new TSBDNSErrorEvent(this, "handleError", argsTypes0_));
			((TElDNSResolver)FResolver).setOnKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleKeyNeeded", argsTypes1_));
			((TElDNSResolver)FResolver).setOnKeyValidate(new TSBDNSKeyValidateEvent(this, "handleKeyValidate", argsTypes2_));
		}
		
		((TElDNSResolver)FResolver).setCertValidator(FCertValidator);
		((TElDNSResolver)FResolver).setDNSOverTLSPolicy(FDNSOverTLSPolicy);
		((TElDNSResolver)FResolver).setPort((short)(FPort& 0xffff));
		// A non-null list holds system name servers found by internalResolveHostName; otherwise
		// the configured FServers are used.
		if (servers != null)
			
			((TElDNSResolver)FResolver).getServers().assign(servers);
		else
			((TElDNSResolver)FResolver).getServers().assign(FServers);
		
		// With the socket timeout off or zero, the query and total timeouts pass through
		// unchanged; otherwise the socket timeout becomes the total budget, split evenly across
		// the servers, e.g. 9000 ms over 3 servers gives 3000 ms per query.
		if (!getUseSocketTimeout() || getSocketTimeout() == 0)
		{
			((TElDNSResolver)FResolver).setQueryTimeout(FQueryTimeout);
			((TElDNSResolver)FResolver).setTotalTimeout(FTotalTimeout);
		}
		else
		{
			((TElDNSResolver)FResolver).setTotalTimeout(getSocketTimeout());
			((TElDNSResolver)FResolver).setQueryTimeout(getSocketTimeout() / ((TElDNSResolver)FResolver).getServers().getCount());
			// Caps the per-server share at a nonzero FQueryTimeout, e.g. a 3000 ms share with
			// FQueryTimeout 2000 becomes 2000.
			if (FQueryTimeout != 0 && ((TElDNSResolver)FResolver).getQueryTimeout() > FQueryTimeout)
				((TElDNSResolver)FResolver).setQueryTimeout(FQueryTimeout);
		}
		
		((TElDNSResolver)FResolver).setUseIPv6(FUseIPv6);
		((TElDNSResolver)FResolver).setUseSecurity(FUseSecurity);
		result = FResolver;
		return result;
	}	

	/**
	 * Copies entries into the owned list, so FServers stays the same object and any list handed
	 * out by getServers sees the change.
	 */
	public final void setServers(TElStringList value)
	{
		FServers.assign(value);
	}	

	/**
	 * The running resolver's validator is cleared here, and getResolver sets the stored one again
	 * before the next lookup.
	 */
	public final void setCertValidator(TElX509CertificateValidator value)
	{
			
		if (FResolver != null)
		((TElDNSResolver)FResolver).setCertValidator(null);
		
		FCertValidator = value;
	}	

	/**
	 * The event holder is never null after construction; a null method.code means no handler has
	 * been assigned.
	 */
	protected void doError(String serverAddress, int errorCode, String errorText)
	{
		if (FOnError.method.code != null)
			FOnError.invoke(this, serverAddress, errorCode, errorText);
	}	

	/**
	 * The same one-element array round trip as in handleKeyNeeded, so a record supplied by the
	 * handler reaches the caller; with no handler the array is left as it was.
	 */
	protected void doKeyNeeded(String name, short type , byte additionalRecordCount , TElDNSPublicKeyRecord [] additionalRecords , TSBBoolean handled)
	{
		final int type_ = type& 0xffff;
		final int additionalRecordCount_ = additionalRecordCount& 0xff;
		if (FOnKeyNeeded.method.code != null)
		{
			TElDNSPublicKeyRecord[] tempRecords_ = new TElDNSPublicKeyRecord[1];
			tempRecords_[0] = additionalRecords[0];
			FOnKeyNeeded.invoke(this, name, (short)type_, (byte)additionalRecordCount_, tempRecords_, handled);
			additionalRecords[0] = tempRecords_[0];
		}
	}	

	protected void doKeyValidate(TElDNSPublicKeyRecord keyRec , TSBBoolean validated)
	{
		if (FOnKeyValidate.method.code != null)
			FOnKeyValidate.invoke(this, keyRec, validated);
	}	

	/**
	 * Called after every lookup with the raw result, before the status check, so listeners also
	 * see failed lookups.
	 */
	protected void doResolve(String serverAddress, TElDNSResourceRecordSet resourceRecords, int responseCode, byte serverResponseFlags)
	{
		final int serverResponseFlags_ = serverResponseFlags& 0xff;
		if (FOnResolve.method.code != null)
			FOnResolve.invoke(this, serverAddress, resourceRecords, responseCode, (byte)serverResponseFlags_);
	}	

	protected int getSocketTimeout() 
	{
		int result = 0;
		result = FSocketTimeout;
		return result;
	}

	protected void setSocketTimeout(int value)
	{
		FSocketTimeout = value;
	}	

	/**
	 * Returns a copy, so changing the returned object does not rebind the stored handler.
	 */
	protected TSBDNSErrorEvent getOnError() 
	{
		TSBDNSErrorEvent result = new TSBDNSErrorEvent();
		FOnError.fpcDeepCopy(result);
		return result;
	}

	/**
	 * Copies into the existing holder rather than replacing it, which keeps FOnError non-null for
	 * doError.
	 */
	protected void setOnError(TSBDNSErrorEvent value)
	{
		value.fpcDeepCopy(FOnError);
	}	

	protected TSBDNSKeyNeededEvent getOnKeyNeeded() 
	{
		TSBDNSKeyNeededEvent result = new TSBDNSKeyNeededEvent();
		FOnKeyNeeded.fpcDeepCopy(result);
		return result;
	}

	protected void setOnKeyNeeded(TSBDNSKeyNeededEvent value)
	{
		value.fpcDeepCopy(FOnKeyNeeded);
	}	

	protected TSBDNSKeyValidateEvent getOnKeyValidate() 
	{
		TSBDNSKeyValidateEvent result = new TSBDNSKeyValidateEvent();
		FOnKeyValidate.fpcDeepCopy(result);
		return result;
	}

	protected void setOnKeyValidate(TSBDNSKeyValidateEvent value)
	{
		value.fpcDeepCopy(FOnKeyValidate);
	}	

	protected TSBDNSResolveEvent getOnResolve() 
	{
		TSBDNSResolveEvent result = new TSBDNSResolveEvent();
		FOnResolve.fpcDeepCopy(result);
		return result;
	}

	protected void setOnResolve(TSBDNSResolveEvent value)
	{
		value.fpcDeepCopy(FOnResolve);
	}	

	/**
	 * The event holders are created first so the do* methods can test method.code without null
	 * checks. A socket timeout of 0 makes getResolver use the query and total timeouts even though
	 * FUseSocketTimeout starts true.
	 */
	public TElDNSSettings()
	{
		FOnError = new TSBDNSErrorEvent();
		FOnKeyNeeded = new TSBDNSKeyNeededEvent();
		FOnKeyValidate = new TSBDNSKeyValidateEvent();
		FOnResolve = new TSBDNSResolveEvent();
		
		FAllowStatuses = 11;
		FCertValidator = null;
		FDNSOverTLSPolicy = TSBDNSOverTLSPolicy.dotDontUse;
		FEnabled = true;
		FPort = 53;
		FResolver = null;
		FServers = new TElStringList();
		FQueryTimeout = 15000;
		FTotalTimeout = 30000;
		FSocketTimeout = 0;
		FUseIPv6 = false;
		FUseSecurity = false;
		FUseSocketTimeout = true;
		FLastLookupResult = 0xA702;
	}

	/**
	 * freeAndNil takes a one-element array so it can null the reference, which is then written
	 * back to the field.
	 */
	@Override
	public void Destroy()
	{
		Object[] tempObjects0_ = new Object[1];
		tempObjects0_[0] = FResolver;
		SBUtils.freeAndNil(tempObjects0_);
		FResolver = (TObject)tempObjects0_[0];
		tempObjects0_ = new Object[1];
		tempObjects0_[0] = FServers;
		SBUtils.freeAndNil(tempObjects0_);
		FServers = (TElStringList)tempObjects0_[0];
		super.Destroy();		
	}

	/**
	 * Copies setting values only: the event handlers and resolver are not copied, the validator is
	 * shared by reference, and server entries are copied into this object's own list.
	 */
	public void assign(TElDNSSettings source)
	{
		final TElDNSSettings settings = source;
		
		FAllowStatuses = (byte)(settings.FAllowStatuses& 0xff);
		FCertValidator = settings.FCertValidator;
		FDNSOverTLSPolicy = settings.FDNSOverTLSPolicy;
		FEnabled = settings.FEnabled;
		FPort = (short)(settings.FPort& 0xffff);
		FServers.assign(settings.FServers);
		FQueryTimeout = settings.FQueryTimeout;
		FTotalTimeout = settings.FTotalTimeout;
		FSocketTimeout = settings.FSocketTimeout;
		FUseDNSOverTLS = settings.FUseDNSOverTLS;
		FLastLookupResult = settings.FLastLookupResult;
		FUseIPv6 = settings.FUseIPv6;
		FUseSecurity = settings.FUseSecurity;
		FUseSocketTimeout = settings.FUseSocketTimeout;		
	}

	/**
	 * Returns null when no address is found or the result is rejected. The steps run in a fixed
	 * order: system resolver if disabled, localhost, address literal, hosts file, and only then
	 * DNS.
	 */
	public final InetAddress internalResolveHostName(String hostName, boolean useIPv6) throws UnknownHostException
	{
		InetAddress result;
		byte[] serverResponseFlags;
		TElStringList servers;
		TElDNSResourceRecordSet rs;
		String hostsEntry;
		boolean abortQuery;
		
		result = null;
		serverResponseFlags = new byte[1];
		servers = null;
		abortQuery = false;
		rs = null;
		hostsEntry = "";
		
		FLastLookupResult = 0xA702;
		
		// Trimming first lets the localhost and literal checks see the bare name.
		hostName = SBStrUtils.stringTrim(hostName);
		
		// FLastLookupResult keeps its reset value on this path.
		if (!FEnabled)
		{
			result = SBSocket.resolveHostName(hostName, useIPv6);
			return result;
		}
		
		// shortcut for "localhost"
		if (SBStrUtils.stringEquals(hostName, "localhost", true))
		{
			if (!useIPv6)
				result = InetAddress.getByName("127.0.0.1");
			else
				result = InetAddress.getByName("::1");
			
			return result;
		}
		
		// check if host name is already an IPv4 or IPv6 address; an IPv6 address
		// gives no result if IPv6 is not allowed
		result = null;
		try
		{
			// A literal is returned or rejected here and never sent to DNS.
			if (isAddressLiteral(hostName))
			{
				result = InetAddress.getByName(hostName);
					
				if (SBSocket.isIPv6Address(result) && !useIPv6)
					result = null;

				return result;
			}
		}
		catch (Exception e)
		{
			// defaultExceptionHandler decides whether to rethrow; if it does not, the name falls
			// through to the hosts-file and DNS steps with result null.
			if (SBBaseClasses.defaultExceptionHandler(e)) throw e; else result = null;
		}
		
		// The host name is not an address; look it up in the DNS hosts file first
		hostsEntry = SBSocket.dnsHostsFileManager().resolve(hostName, TElIPAddressVersionPreference.avpNoPreference);
		
		// A hosts-file entry is returned as the address without a DNS query.
		if (((hostsEntry == null) ? 0 : hostsEntry.length()) != 0)
		{
			result = InetAddress.getByName(SBStrUtils.stringTrim(hostsEntry));
			return result;
		}
		
		servers = null;
		try
		{
			// When FServers is non-empty the || short-circuits, so servers stays null and the
			// system is not queried; otherwise a new list is filled with system name servers,
			// filtered by FUseIPv6 rather than the useIPv6 argument.
			if (FServers.getCount() != 0 || SBDNSSECUtils.checkSystemNameServers(servers = new TElStringList(), FUseIPv6))
			{
				TElDNSResolver resolver;
				resolver = (TElDNSResolver)getResolver(servers);
				if (useIPv6)
				{
					// Resolve IPv6 first; IPv4 is tried if this gives no address
					TSBDNSResourceType dnsIPv6Address = TSBDNSResourceType.dnsIPv6Address;
					// The one-element arrays act as out parameters for the record set and the
					// response flags.
					TElDNSResourceRecordSet[] tempRs1_ = new TElDNSResourceRecordSet[1];
					tempRs1_[0] = rs;
					byte[] tempServerResponseFlags0_ = new byte[1];
					tempServerResponseFlags0_[0] = serverResponseFlags[0];
					int tempLookupResult0_ = resolver.lookup(hostName, dnsIPv6Address, tempRs1_, tempServerResponseFlags0_);
					rs = tempRs1_[0];
					serverResponseFlags[0] = tempServerResponseFlags0_[0];
					try
					{
						doResolve(hostName, rs, tempLookupResult0_, serverResponseFlags[0]);
						FLastLookupResult = tempLookupResult0_;
						// After a lookup through the configured servers, the resolver's list is
						// copied back into FServers.
						if (servers == null)
							FServers.assign(resolver.getServers());
						// The first record is read only when checkLookupResult accepts the status;
						// abortQuery then skips the IPv4 query.
						if (SBSocket.checkLookupResult(FUseSecurity, (byte)(FAllowStatuses & 0xff), tempLookupResult0_, serverResponseFlags[0]))
						{
							try
							{
								result = InetAddress.getByName(((TElDNSIPv6AddressRecord)rs.getItem(0)).getAddress());
								abortQuery = true;
							}
							catch (Exception e)
							{
								if (SBBaseClasses.defaultExceptionHandler(e)) throw e; else result = null;
							}
						}
						
					}
					finally
					{
						// The record set is freed in finally, so a throwing handler or a failed
						// record read still releases it.
						Object[] tempObjects1_ = new Object[1];
						tempObjects1_[0] = rs;
						SBUtils.freeAndNil(tempObjects1_);
						rs = (TElDNSResourceRecordSet)tempObjects1_[0];
					}
				}
				
				if (!abortQuery)
				{
					// Resolve IPv4
					TSBDNSResourceType dnsIPv4Address = TSBDNSResourceType.dnsIPv4Address;
					TElDNSResourceRecordSet[] tempRs2_ = new TElDNSResourceRecordSet[1];
					tempRs2_[0] = rs;
					byte[] tempServerResponseFlags1_ = new byte[1];
					tempServerResponseFlags1_[0] = serverResponseFlags[0];
					int tempLookupResult1_ = resolver.lookup(hostName, dnsIPv4Address, tempRs2_, tempServerResponseFlags1_);
					rs = tempRs2_[0];
					serverResponseFlags[0] = tempServerResponseFlags1_[0];
					try
					{
						doResolve(hostName, rs, tempLookupResult1_, serverResponseFlags[0]);
						FLastLookupResult = tempLookupResult1_;
						if (servers == null)
							FServers.assign(resolver.getServers());
						if (SBSocket.checkLookupResult(FUseSecurity, (byte)(FAllowStatuses & 0xff), tempLookupResult1_, serverResponseFlags[0]))
						{
							try
							{
								result = InetAddress.getByName(((TElDNSIPv4AddressRecord)rs.getItem(0)).getAddress());
							}
							catch (Exception e)
							{
								if (SBBaseClasses.defaultExceptionHandler(e)) throw e; else result = null;
							}
						}
						
					}
					finally
					{
						Object[] tempObjects2_ = new Object[1];
						tempObjects2_[0] = rs;
						SBUtils.freeAndNil(tempObjects2_);
						rs = (TElDNSResourceRecordSet)tempObjects2_[0];
					}
				}
			}
			else
			{
				// no name servers are configured or found in the system
				result = null;
				// Records a status of the reset value plus 4, which differs from both codes
				// resolveHostName retries on.
				FLastLookupResult = 0xA702 + 4;
			}
		}
		finally
		{
			// Frees the system server list; when configured servers were used it is null.
			Object[] tempObjects3_ = new Object[1];
			tempObjects3_[0] = servers;
			SBUtils.freeAndNil(tempObjects3_);
			servers = (TElStringList)tempObjects3_[0];
		}
		
		return result;
	}

	public final InetAddress resolveHostName(String hostName, boolean useIPv6) throws UnknownHostException
	{
		InetAddress result;
		
		result = null;
		result = internalResolveHostName(hostName, useIPv6);
		// A retry through the system resolver happens only when DNS gave nothing, resolution is
		// enabled, bit 0 of the allow statuses is set (the default 11 gives 11 & 1 = 1), and the
		// last status is one of the two codes checked next.
		if (result == null && FEnabled && (((int)getAllowStatuses()& 0xFF) & 1) == 1)
		{
			if (FLastLookupResult == 0xA700 || FLastLookupResult == 0xA702)
				result = SBSocket.resolveHostName(hostName, useIPv6);
		}
		
		return result;
	}

	public byte getAllowStatuses() {
		byte result;

		result = (byte)(FAllowStatuses & 0xff);
		return result;
	}

	public void setAllowStatuses(byte value) {
		final int value_ = value & 0xff;
		FAllowStatuses = (byte)(value_);
	}

	public TElX509CertificateValidator getCertValidator() {
		TElX509CertificateValidator result;

		result = FCertValidator;
		return result;
	}
	public TSBDNSOverTLSPolicy getDNSOverTLSPolicy() {
		TSBDNSOverTLSPolicy result;

		result = FDNSOverTLSPolicy;
		return result;
	}

	public void setDNSOverTLSPolicy(TSBDNSOverTLSPolicy value) {
		FDNSOverTLSPolicy = value;
	}
	public boolean getEnabled() {
		boolean result;

		result = FEnabled;
		return result;
	}

	public void setEnabled(boolean value) {
		FEnabled = value;
	}
	public short getPort() {
		short result;

		result = (short)(FPort & 0xffff);
		return result;
	}

	public void setPort(short value) {
		final int value_ = value & 0xffff;
		FPort = (short)(value_);
	}
	/**
	 * Returns the live list, so changes made through it apply to the next lookup.
	 */
	public TElStringList getServers() {
		TElStringList result;

		result = FServers;
		return result;
	}
	public int getQueryTimeout() {
		int result;

		result = FQueryTimeout;
		return result;
	}

	public void setQueryTimeout(int value) {
		FQueryTimeout = value;
	}
	public int getTotalTimeout() {
		int result;

		result = FTotalTimeout;
		return result;
	}

	public void setTotalTimeout(int value) {
		FTotalTimeout = value;
	}
	public boolean getUseSocketTimeout() {
		boolean result;

		result = FUseSocketTimeout;
		return result;
	}

	public void setUseSocketTimeout(boolean value) {
		FUseSocketTimeout = value;
	}
	public boolean getUseIPv6() {
		boolean result;

		result = FUseIPv6;
		return result;
	}

	public void setUseIPv6(boolean value) {
		FUseIPv6 = value;
	}
	public boolean getUseSecurity() {
		boolean result;

		result = FUseSecurity;
		return result;
	}

	public void setUseSecurity(boolean value) {
		FUseSecurity = value;
	}

	/**
	 * Called from the static initializer; it has no body.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	private static boolean isAddressLiteral(String s)
	{
		return s.indexOf(':') >= 0 || s.matches("[0-9.]+");
	}
}
