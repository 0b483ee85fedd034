/*
 * Gathers the constants and static helpers shared by the socket code: socket state and type codes,
 * SOCKS and web-tunnel options, socket error codes, proxy-header values and message templates. A
 * process-wide DNS hosts-file manager is created lazily in G_DNSHostsFileManager and handed out by
 * dnsHostsFileManager under the SBUtils global lock. checkLookupResult turns DNS lookup result
 * codes into exceptions or a success flag. The address helpers read the raw bytes of an
 * InetAddress. The only state is static: the lazily built manager plus mutable statics such as
 * SocketsIPv6Enabled and INVALID_SOCKET.
 */
package obnorix.Base;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class SBSocket {

	/**
	 * Socket state codes, numbered 0 to 6 from issNotASocket through issConnecting;
	 * sWrongSocketState formats one of these numbers with %d.
	 */
	public static final int issNotASocket = 0;

	public static final int issInitializing = 1;

	public static final int issInitialized = 2;

	public static final int issBound = 3;

	public static final int issConnected = 4;

	public static final int issListening = 5;

	public static final int issConnecting = 6;

	/**
	 * Socket type codes; sInvalidSocketType formats one of these with %d.
	 */
	public static final int istStream = 0;

	public static final int istDatagram = 1;

	public static final byte elSocks4 = 0;

	public static final byte elSocks5 = 1;

	public static final byte saNoAuthentication = 0;

	public static final byte saUsercode = 1;

	/**
	 * Web-tunnel authentication values; wtaFirst and wtaLast bound the range 0..3, so a loop from
	 * wtaFirst to wtaLast visits every method once.
	 */
	public static final byte wtaFirst = 0;

	public static final byte wtaNoAuthentication = 0;

	public static final byte wtaBasic = 1;

	public static final byte wtaDigest = 2;

	public static final byte wtaNTLM = 3;

	public static final byte wtaLast = 3;

	public static final byte bpFlexible = 0;

	public static final byte bpStrict = 1;

	/**
	 * Facility base for socket errors; CONN_CLOSED_BY_USER is this base plus 1.
	 */
	public static final int ERROR_FACILITY_SOCKET = 94208;

	public static final short ERROR_SOCKET_PROTOCOL_ERROR_FLAG = (short) 0x0800;

	public static final int SB_SOCKET_ERROR_CONN_CLOSED_BY_USER = 94209;

	/**
	 * The codes from here on are facility + protocol-error flag + n: 94208 + 0x0800 (2048) + 1 =
	 * 96257, counting up to 96273.
	 */
	public static final int SB_SOCKET_ERROR_WINSOCK_INIT_FAILED = 96257;

	public static final int SB_SOCKET_ERROR_WRONG_SOCKET_STATE = 96258;

	public static final int SB_SOCKET_ERROR_NOT_A_SOCKET = 96259;

	public static final int SB_SOCKET_ERROR_INVALID_ADDRESS = 96260;

	public static final int SB_SOCKET_ERROR_ACCEPT_FAILED = 96261;

	public static final int SB_SOCKET_ERROR_ADDRESS_FAMILY_MISMATCH = 96262;

	public static final int SB_SOCKET_ERROR_INVALID_SOCKET_TYPE = 96263;

	public static final int SB_SOCKET_ERROR_SOCKS_NEGOTIATION_FAILED = 96264;

	public static final int SB_SOCKET_ERROR_SOCKS_AUTH_FAILED = 96265;

	public static final int SB_SOCKET_ERROR_SOCKS_FAILED_TO_RESOLVE_DESTINATION_ADDRESS = 96266;

	public static final int SB_SOCKET_ERROR_DNS_SECURITY_FAILURE = 96267;

	public static final int SB_SOCKET_ERROR_DNS_TIMEOUT = 96268;

	public static final int SB_SOCKET_ERROR_WEBTUNNEL_NEGOTIATION_FAILED = 96269;

	public static final int SB_SOCKET_ERROR_TIMEOUT = 96270;

	public static final int SB_SOCKET_ERROR_NO_PROXY_HEADER = 96271;

	public static final int SB_SOCKET_ERROR_WRONG_PROXY_HEADER = 96272;

	public static final int SB_SOCKET_ERROR_PRELIMINARY_DISCONNECTION = 96273;

	public static final byte SB_HAPROXY_AF_UNSPEC = (byte) 0x0;

	public static final byte SB_HAPROXY_AF_INET = (byte) 0x1;

	public static final byte SB_HAPROXY_AF_INET6 = (byte) 0x2;

	public static final byte SB_HAPROXY_AF_UNIX = (byte) 0x3;

	public static final byte SB_HAPROXY_PROT_UNSPEC = (byte) 0x0;

	public static final byte SB_HAPROXY_PROT_TCP = (byte) 0x1;

	/**
	 * PROT_STREAM shares the value of PROT_TCP, and PROT_DGRAM shares that of PROT_UDP, so either
	 * name of a pair yields the same byte.
	 */
	public static final byte SB_HAPROXY_PROT_STREAM = (byte) 0x1;

	public static final byte SB_HAPROXY_PROT_UDP = (byte) 0x2;

	public static final byte SB_HAPROXY_PROT_DGRAM = (byte) 0x2;

	public static final byte SB_HAPROXY_CMD_LOCAL = (byte) 0x0;

	public static final byte SB_HAPROXY_CMD_PROXY = (byte) 0x1;

	public static final short SB_MAX_PROXY_HEADER_SIZE = 536;

	public static final String cLocalHostName =
		"localhost";

	public static final String cLocalHostAddrV4 =
		"127.0.0.1";

	public static final String cLocalHostAddrV6 =
		"::1";

	/**
	 * Only a 16-byte address counts as IPv6; a 4-byte IPv4 address, or null bytes (treated as
	 * length 0), gives false.
	 */
	public static final boolean isIPv6Address(InetAddress address) {
		byte[] bytes = address.getAddress();
		return (bytes != null ? bytes.length : 0) == 16;
	}

	/**
	 * Double-checked lazy creation: the outer null test skips the lock once the manager exists,
	 * and the inner test stops two threads that both passed the outer test from each building and
	 * registering a manager.
	 */
	public static final TElDNSHostsFileManager dnsHostsFileManager() {
		if (G_DNSHostsFileManager == null) {
			SBUtils.acquireGlobalLock();
			if (G_DNSHostsFileManager == null) {
				G_DNSHostsFileManager = new TElDNSHostsFileManager();
				SBUtils.registerGlobalObject(G_DNSHostsFileManager);
			}
			SBUtils.releaseGlobalLock();
		}
		return G_DNSHostsFileManager;
	}

	// Rounds x up to the next power of two
	static final int clp2(int x) {
		int retVal = 0;
		// Subtracting 1 first keeps exact powers unchanged, and the shifts copy the top set bit
		// into every lower bit: x=5 gives 4, then 7, returns 8; x=8 gives 7, returns 8; x=1
		// returns 1; x=0 gives -1, all bits set, returns 0.
		int x1 = x - 1;
		x1 |= (x1 >>> 1);
		x1 |= (x1 >>> 2);
		x1 |= (x1 >>> 4);
		x1 |= (x1 >>> 8);
		x1 |= (x1 >>> 16);
		retVal = x1 + 1;
		return retVal;
	}

	/**
	 * Resolves through InetAddress.getByName, which throws UnknownHostException when the name
	 * cannot be resolved.
	 */
	static final InetAddress resolveHostName(String hostName, boolean ipv4) throws UnknownHostException {
		return InetAddress.getByName(hostName);
	}

	/**
	 * Result 42755 throws a DNS timeout error and 42756 a DNS-over-TLS client error. Any other
	 * result raises a DNSSEC failure when errorEvent is set, the result is not 42754 and a shares
	 * no bit with requestedAuthLevel. Otherwise it returns true only for a result of 0.
	 */
	static final boolean checkLookupResult(boolean errorEvent,
		byte a, int dsResult, byte requestedAuthLevel) {
		switch (dsResult) {
		case 42755:
			throw new EElDNSTimeoutError();

		case 42756:
			throw new EElDNSClientError(42837, 
				"Cannot resolve a domain name using DNS-over-TLS protocol");

		default:
			if (errorEvent && (dsResult != 42754) && ((a & requestedAuthLevel) == 0))
				throw new EElDNSSECSecurityFailureError(requestedAuthLevel);
			return dsResult == 0;
		}
	}

	/**
	 * Reads an unsigned 32-bit value at offset 0 of the raw address bytes and stores it in a
	 * signed int.
	 */
	static final int addressToInt(InetAddress sockAddr) {
		int ip = 0;
		ip = SBUtils.getUInt32(SBUtils.jByteArrayToByteArray(sockAddr.getAddress()), 0);
		return ip;
	}

	/**
	 * SOCKET_ERROR is the -1 failure value; INVALID_SOCKET is a mutable static left as null.
	 */
	public static final byte SOCKET_ERROR = (byte) -1;
	public static Object INVALID_SOCKET = null;

	// Errors
	public static final short WSAETIMEDOUT = 10060;
	public static final short WSAEWOULDBLOCK = 10035;
	public static final short WSAECONNRESET = 10054;
	public static final short WSAEISCONN = 10056;
	public static final short WSAEADDRINUSE = 10048;
	public static final short WSAEINPROGRESS = 10036;
	public static final short WSAESHUTDOWN = 10058;

	// Local error codes
	public static final short SB_SOCKET_ERROR_CODE_TIMEDOUT = WSAETIMEDOUT;
	public static final short SB_SOCKET_ERROR_CODE_WOULDBLOCK = WSAEWOULDBLOCK;
	public static final short SB_SOCKET_ERROR_CODE_CONNRESET = WSAECONNRESET;
	public static final short SB_SOCKET_ERROR_CODE_ADDRINUSE = WSAEADDRINUSE;
	public static final short SB_SOCKET_ERROR_CODE_ISCONN = WSAEISCONN;
	public static final short SB_SOCKET_ERROR_CODE_INPROGRESS = WSAEINPROGRESS;
	public static final short SB_SOCKET_ERROR_CODE_SHUTDOWN = WSAESHUTDOWN;

	/**
	 * 0x4000 is 16384 bytes.
	 */
	static final short DEF_BUFFER_SIZE = (short) 0x4000;

	static final short DEF_TIMEOUT = (short) 0xEA60;

	/**
	 * Shutdown direction selectors: receive only, send only, or both.
	 */
	static final byte SD_RECEIVE = (byte) 0;

	static final byte SD_SEND = (byte) 1;

	static final byte SD_BOTH = (byte) 2;

	// Socket options

	static final byte IP_MULTICAST_IF = (byte) 9;

	static final byte IP_MULTICAST_TTL = (byte) 10;

	static final byte IP_MULTICAST_LOOP = (byte) 11;

	static final byte IP_ADD_MEMBERSHIP = (byte) 12;

	static final byte IP_DROP_MEMBERSHIP = (byte) 13;

	/**
	 * A complete header line, name included, rather than the value alone.
	 */
	static final String sDefaultUserAgent = "User-agent: ObnoRix";

	static final String sWinsockInitFailed = "Winsock initialization failed";

	static final String sNotASocket = "Not a socket";

	static final String sInvalidAddress = "Invalid address";

	static final String sAcceptFailed = "Accept failed";

	static final String sAddressFamilyMismatch = "Socket handle is IPv6 and could not be used with IPv4 address";

	static final String sSocksNegotiationFailed = "Socks negotiation failed with error %d";

	static final String sSocketNotConnected = "Socket not connected";

	static final String sTimeout = "Timeout";

	static final String sOperationFailed = "Operation failed";

	static final String sInternalError = "Internal error";

	static final String sCantReceiveProxyHeader = "Could not receive expected proxy header";

	static final String sInvalidProxyHeader = "Expected proxy header not valid";

	static final String sNoDNSServers = "No DNS servers specified and no system servers obtained";

	static final String sCannotResolveHostname = "Cannot resolve address";

	/**
	 * Format templates: the first placeholder takes a state or type number, the second a location
	 * string.
	 */
	static final String sWrongSocketState = "Wrong socket state %d in %s";

	static final String sInvalidSocketType = "Invalid socket type %d in %s";

	static boolean SocketsIPv6Enabled;

	/**
	 * The static block fills each of these with a fresh TByteArrayConst; the matching text is kept
	 * separately in the _STR strings below.
	 */
	static TByteArrayConst HAPROXY_HEADER_V1;

	static TByteArrayConst HAPROXY_PROTOCOL_TCP4;

	static TByteArrayConst HAPROXY_PROTOCOL_TCP6;

	static TByteArrayConst HAPROXY_PROTOCOL_UNKNOWN;

	static TByteArrayConst HAPROXY_HEADER_V2;

	static final String HAPROXY_HEADER_V1_STR = "PROXY ";

	static final String HAPROXY_PROTOCOL_TCP4_STR = "TCP4";

	static final String HAPROXY_PROTOCOL_TCP6_STR = "TCP6";

	static final String HAPROXY_PROTOCOL_UNKNOWN_STR = "UNKNOWN";

	static final String HAPROXY_HEADER_V2_STR = "\r\n\r\n\0\r\nQUIT\n";

	static {
		HAPROXY_HEADER_V1 = new TByteArrayConst();
		HAPROXY_PROTOCOL_TCP4 = new TByteArrayConst();
		HAPROXY_PROTOCOL_TCP6 = new TByteArrayConst();
		HAPROXY_PROTOCOL_UNKNOWN = new TByteArrayConst();
		HAPROXY_HEADER_V2 = new TByteArrayConst();
	}

	private static void finalizeImplicit() {
	}


	/**
	 * Starts as null and is set only by dnsHostsFileManager.
	 */
	static TElDNSHostsFileManager G_DNSHostsFileManager;



}
