/*
 * Defines identifiers and codes for the DNS and DNSSEC classes: algorithm and digest numbers,
 * blocks of negative short result, verification and error codes, and message templates with format
 * placeholders. Within each block the codes rise by one from its first value. The blocks start at
 * fixed offsets from SB_DNS_CODE_BASE: results at the base, verification codes 16 above it,
 * data-format errors 48 above and client errors 80 above. Two of the templates are formatted by
 * SBDNSSEC with SBStrUtils.format when it throws EElDNSSECError.
 */
package obnorix.Base;

/**
 * Holds no state; every member is a static final constant with a literal value.
 */
public final class SBDNSSECConsts
{
	 // Algorithms

	/**
	* RSA/MD5 (NOT RECOMMENDED)
	*/
	public static final byte SB_DNS_ALGORITHM_RSAMD5 = 1;

	/**
	* Diffie-Hellman
	*/
	public static final byte SB_DNS_ALGORITHM_DH = 2;

	/**
	* DSA/SHA1
	*/
	public static final byte SB_DNS_ALGORITHM_DSASHA1 = 3;

	/**
	* RSA/SHA1
	*/
	public static final byte SB_DNS_ALGORITHM_RSASHA1 = 5;

	/**
	* DSA-NSEC3-SHA1 (reserved)
	*/
	public static final byte SB_DNS_ALGORITHM_DSA_NSEC3_SHA1 = 6;

	/**
	* RSASHA1-NSEC3-SHA1
	*/
	public static final byte SB_DNS_ALGORITHM_RSASHA1_NSEC3_SHA1 = 7;

	/**
	* RSA/SHA-256
	*/
	public static final byte SB_DNS_ALGORITHM_RSASHA256 = 8;

	/**
	* RSA/SHA-512
	*/
	public static final byte SB_DNS_ALGORITHM_RSASHA512 = 10;

	/**
	* GOST (reserved)
	*/
	public static final byte SB_DNS_ALGORITHM_ECC_GOST = 12;

	/**
	* ECDSA Curve P256 with SHA-256
	*/
	public static final byte SB_DNS_ALGORITHM_ECDSAP256SHA256 = 13;

	/**
	* ECDSA Curve P384 with SHA-384
	*/
	public static final byte SB_DNS_ALGORITHM_ECDSAP384SHA384 = 14;

	/**
	* ED25519
	*/
	public static final byte SB_DNS_ALGORITHM_ED25519 = 15;

	/**
	* ED448
	*/
	public static final byte SB_DNS_ALGORITHM_ED448 = 16;

	/**
	* Indirect key; see RFC 4034
	*/
	public static final byte SB_DNS_ALGORITHM_INDIRECT = (byte)252;

	/**
	* Private DNS; see RFC 4034
	*/
	public static final byte SB_DNS_ALGORITHM_PRIVATEDNS = (byte)253;

	/**
	* Private OID; see RFC 4034
	*/
	public static final byte SB_DNS_ALGORITHM_PRIVATEOID = (byte)254;


	 // Digest types

	/**
	* SHA-1
	*/
	public static final byte SB_DNS_DIGEST_SHA1 = 1;

	/**
	* SHA-256
	*/
	public static final byte SB_DNS_DIGEST_SHA256 = 2;


	/**
	 * Anchor for the result-code block; SB_DNS_RESULT_FIRST and SB_DNS_RESULT_NAME_NOT_FOUND share
	 * this value, and the other blocks sit at fixed offsets above it.
	 */
	public static final short SB_DNS_CODE_BASE = -22784;


	 // DNS API result codes

	public static final byte SB_DNS_RESULT_SUCCESS = 0;

	/**
	 * First result code, equal to SB_DNS_CODE_BASE; result codes then rise by one through
	 * SB_DNS_RESULT_NO_SERVERS at -22778, seven codes in all.
	 */
	public static final short SB_DNS_RESULT_FIRST = -22784;

	/**
	* Name not found.
	*/
	public static final short SB_DNS_RESULT_NAME_NOT_FOUND = -22784;

	/**
	* Requested data not found.
	*/
	public static final short SB_DNS_RESULT_INFO_NOT_FOUND = -22783;

	/**
	* DNS server failure.
	*/
	public static final short SB_DNS_RESULT_SERVER_FAILURE = -22782;

	/**
	* DNS timeout.
	*/
	public static final short SB_DNS_RESULT_TIMEOUT = -22781;

	/**
	* TLS is not supported
	*/
	public static final short SB_DNS_RESULT_TLS_NOT_SUPPORTED = -22780;

	/**
	* Cannot validate a TLS certificate
	*/
	public static final short SB_DNS_RESULT_CANNOT_VALIDATE_TLS_CERTIFICATE = -22779;

	/**
	* No servers specified
	*/
	public static final short SB_DNS_RESULT_NO_SERVERS = -22778;

	public static final short SB_DNS_RESULT_LAST = -22779;


	 // DNS verification results.

	public static final byte SB_DNS_VERIFY_SUCCESS = 0;

	/**
	* Starting verification error code
	*/
	public static final short SB_DNS_VERIFY_FIRST = -22768;

	/**
	* No signature
	*/
	public static final short SB_DNS_VERIFY_NO_SIGNATURE = -22768;

	/**
	* No signed records
	*/
	public static final short SB_DNS_VERIFY_NO_SIGNED_RECORDS = -22767;

	/**
	* Invalid signer
	*/
	public static final short SB_DNS_VERIFY_INVALID_SIGNER = -22766;

	/**
	* Signature expired
	*/
	public static final short SB_DNS_VERIFY_SIGNATURE_EXPIRED = -22765;

	/**
	* Signature not yet valid
	*/
	public static final short SB_DNS_VERIFY_SIGNATURE_NOT_YET_VALID = -22764;

	/**
	* Unknown algorithm
	*/
	public static final short SB_DNS_VERIFY_UNKNOWN_ALGORITHM = -22763;

	/**
	* No key
	*/
	public static final short SB_DNS_VERIFY_NO_KEY = -22762;

	/**
	* Invalid key
	*/
	public static final short SB_DNS_VERIFY_INVALID_KEY = -22761;

	/**
	* Invalid signature
	*/
	public static final short SB_DNS_VERIFY_INVALID_SIGNATURE = -22760;

	/**
	* Verification failed
	*/
	public static final short SB_DNS_VERIFY_FAILED = -22759;

	/**
	* Not checked
	*/
	public static final short SB_DNS_VERIFY_NOT_CHECKED = -22758;

	/**
	* Verification timeout
	*/
	public static final short SB_DNS_VERIFY_TIMEOUT = -22757;

	/**
	* Insecure delegation
	*/
	public static final short SB_DNS_VERIFY_INSECURE = -22756;

	/**
	* Indeterminate security status
	*/
	public static final short SB_DNS_VERIFY_INDETERMINATE = -22755;

	/**
	* Bogus signature
	*/
	public static final short SB_DNS_VERIFY_BOGUS = -22754;

	/**
	* Final verification error code
	*/
	public static final short SB_DNS_VERIFY_LAST = -22754;


	/**
	 * Start of the data-format error block, 48 above SB_DNS_CODE_BASE and equal to
	 * SB_DNS_OUT_OF_BUFFER.
	 */
	public static final short SB_DNS_ERROR_BASE = -22736;


	public static final short SB_DNS_OUT_OF_BUFFER = -22736;

	public static final short SB_DNS_INVALID_MESSAGE_SIZE = -22735;

	public static final short SB_DNS_INVALID_RESOURCE_TYPE = -22734;

	public static final short SB_DNS_INVALID_OPERATION_CODE = -22733;

	public static final short SB_DNS_INVALID_RESPONSE_CODE = -22732;

	public static final short SB_DNS_UNKNOWN_QUESTION_CLASS = -22731;

	public static final short SB_DNS_INVALID_IPv4_DATA_SIZE = -22730;

	public static final short SB_DNS_INVALID_IPv6_DATA_SIZE = -22729;

	public static final short SB_DNS_INVALID_INDEX = -22728;

	public static final short SB_DNS_INVALID_WKS_DATA_SIZE = -22727;

	public static final short SB_DNS_INVALID_PUBLIC_KEY_DATA_SIZE = -22726;

	public static final short SB_DNS_INVALID_SIGNATURE_DATA_SIZE = -22725;

	public static final short SB_DNS_INVALID_DELEGATION_SIGNER_DATA_SIZE = -22724;

	public static final short SB_DNS_INVALID_SERVICE_LOCATION_FORMAT = -22723;

	public static final short SB_DNS_SIGNATURE_NOT_FOUND = -22722;

	public static final short SB_DNS_NO_RESOURCE_DATA = -22721;

	public static final short SB_DNS_INVALID_IPv4_ADDRESS = -22720;

	/**
	 * Last code of this block: the values from SB_DNS_OUT_OF_BUFFER to here run from -22736 to
	 * -22719 without gaps, 18 codes in all.
	 */
	public static final short SB_DNS_INVALID_IPv6_ADDRESS = -22719;

	/**
	* Key validation handler not assigned
	*/
	public static final short SB_DNS_ERROR_UNASSIGNED_HANDLER = -22704;

	/**
	* DNS Timeout
	*/
	public static final short SB_DNS_ERROR_TIMEOUT = -22703;

	/**
	* Security failure
	*/
	public static final short SB_DNS_ERROR_SECURITY_FAILURE = -22702;

	/**
	* Cannot alter a property value on an active client
	*/
	public static final short SB_DNS_ERROR_ACTIVE_CLIENT = -22701;

	/**
	* No valid X.509 certificate validator available
	*/
	public static final short SB_DNS_ERROR_NO_CERTIFICATE_VALIDATOR = -22700;

	/**
	* Specified DNS servers do not support TLS
	*/
	public static final short SB_DNS_ERROR_TLS_NOT_SUPPORTED = -22699;

	/**
	* Cannot validate DNS server certificate
	*/
	public static final short SB_DNS_ERROR_CANNOT_VALIDATE_TLS_CERTIFICATE = -22698;


	 // DNS exception messages

	public static final String SDNSErrorOutOfBuffer = "Out of buffer. Offset: %d. Buffer size: %d";

	/**
	 * One %d receives the received size; the minimum of 12 bytes is fixed in the text.
	 */
	public static final String SDNSErrorInvalidMessageSize = "Invalid DNS message size: %d (expected at least 12 bytes)";

	/**
	 * Expects one integer; the second specifier names argument 0, so the same value appears again
	 * as four-digit hex.
	 */
	public static final String SDNSErrorUnknownQuestionClass = "Unknown question class: %d (0x%0:.4x)";

	/**
	 * This template and the IPv6 one take the actual size as %d; the expected sizes, 4 and 16
	 * bytes, are written into the text.
	 */
	public static final String SDNSErrorInvalidIPv4DataSize = "Invalid IPv4 (A) record data size: %d (expected 4 bytes)";

	public static final String SDNSErrorInvalidIPv6DataSize = "Invalid IPv6 (AAAA) record data size: %d (expected 16 bytes)";

	public static final String SDNSErrorInvalidIndex = "Invalid index value: %d";

	/**
	 * This template and the three record-size templates after it state a minimum in the text and
	 * take the actual size as their single %d argument.
	 */
	public static final String SDNSErrorInvalidWKSDataSize = "Invalid Well-Known-Service (WKS) record data size: %d (expected at least 5 bytes)";

	public static final String SDNSErrorInvalidPublicKeyDataSize = "Invalid Public Key (DNSKEY) record data size: %d (expected at least 4 bytes)";

	public static final String SDNSErrorInvalidSignatureDataSize = "Invalid Signature (RRSIG) record data size: %d (expected at least 19 bytes)";

	public static final String SDNSErrorInvalidDelegationSignerDataSize = "Invalid Delegation Signer (DS) record data size: %d (expected at least 4 bytes)";

	/**
	 * Takes the rejected name as %s; the expected shape of the name is spelled out in the message.
	 */
	public static final String SDNSErrorInvalidServiceLocationFormat = "Invalid Service Location name format: %s (expected _SERVICE._PROTOCOL.DOMAIN.NAME)";

	/**
	 * Both address templates take the rejected text as their single %s argument.
	 */
	public static final String SDNSErrorInvalidIPv4Address = "Invalid IPv4 address: %s";

	public static final String SDNSErrorInvalidIPv6Address = "Invalid IPv6 address or unsupported format: %s";


	/**
	 * vCodeToStatus formats this with the rejected code as its only argument.
	 */
	public static final String SDNSErrorInvalidVerificationCode = "Invalid verification code: %d";

	/**
	 * One %s slot for the status text.
	 */
	public static final String SDNSErrorSecurityFailure = "Host name was resolved with unacceptable security status: %s";

	/**
	 * statusToVCode formats this with the unsigned status value as its only argument.
	 */
	public static final String SDNSErrorInvalidSecurityStatus = "Invalid security status: %s";


	/**
	 * Four arguments in order: server address, port, error text and numeric code.
	 */
	public static final String SDNSErrorTLSNotSupported = "Cannot establish a secure session with a DNS server at %s:%d because of error \"%s\" (code %d)";

	/**
	 * Two arguments in order: server address and port.
	 */
	public static final String SDNSErrorCannotValidateTLSCertificate = "Cannot validate a TLS certificate for a DNS server at %s:%d";

	/**
	 * This template and the next two have no placeholders and take no arguments.
	 */
	public static final String SDNSErrorInvalidResourceType = "Invalid resource type";

	public static final String SDNSErrorInvalidOperationCode = "Invalid operation code";

	public static final String SDNSErrorInvalidResponseCode = "Invalid response code";

	/**
	 * %d receives the socket error number.
	 */
	public static final String SDNSErrorSocketError = "Socket error %d";

	public static final String SDNSErrorSocketTimeout = "Socket timed out";


	/**
	 * This message and the next have no placeholders.
	 */
	public static final String SDNSErrorSignatureNotFound = "The signature not found in the message";

	public static final String SDNSErrorNoResourceData = "No resource data to store into the stream";


	public static final String SDNSErrorNoServers = "DNS server(s) not specified";

	public static final String SDNSErrorVerifyFailure = "Internal error while verifying signatures";


	/**
	 * A fixed message with no placeholders; it names the event that must be handled.
	 */
	public static final String SDNSErrorUnassignedHandler = "DNS key validation handler is not assigned. Please handle the OnDNSKeyValidate event and implement proper key validation code there.";

	/**
	 * This message and the remaining ones, for client-level errors, have no placeholders.
	 */
	public static final String SDNSErrorTimeout = "Timeout occured while resolving a host name";

	public static final String SDNSErrorActiveClient = "Cannot change a property value on an active DNS client";

	public static final String SDNSErrorNoCertValidator = "Cannot establish a TLS session without an X.509 certificate validator";

	public static final String SDNSErrorSecureResolvingFailed = "Cannot resolve a domain name using DNS-over-TLS protocol";


}
