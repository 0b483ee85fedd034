/*
 * Collects the constants this package uses for CMS messages: option bit flags, numeric error
 * codes, message text templates and object-identifier byte values. It also has one lookup that
 * turns a timestamp type into the matching OID bytes. The option flags are plain ints set during
 * class initialization to distinct powers of two, so one int can carry any mix of options. Java
 * runs static initializers and static field initializers in source order. The flag block therefore
 * runs first, then the table and OID field initializers, then the block that fills those tables
 * and OIDs.
 */
package obnorix.PKI;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;

public final class SBCMS {
	/**
	 * Option bits; the static block below sets each one to a different power of two, so they
	 * combine with OR and are tested with AND. For example, csoInsertMessageDigests |
	 * csoInsertSigningTime = 1 | 2 = 3, and 3 & csoInsertContentType (4) = 0, so that option is
	 * off.
	 */
	public static int csoInsertMessageDigests;
	public static int csoInsertSigningTime;
	public static int csoInsertContentType;
	public static int csoUseGeneralizedTimeFormat;
	public static int csoIncludeCertToMessage;
	public static int csoIncludeCertToAttributes;
	public static int csoImzagerMIMCompatibility;
	public static int csoForceSigningCertificateV2Usage;
	public static int csoAnnexKArchiveTimestampV2Mode;
	public static int csoDigitPADSSCompatibility;
	public static int csoCompareRDNAsStrings;
	public static int csoIgnoreDERReqInArchiveTimestamps;
	public static int csoSkipEnvContentInfoOnSigArchival;
	public static int csoUseGenericSigAlgorithmOIDs;
	public static int csoUsePlainContentForTimestampHashes;
	public static int csoUseATSHashIndexV1;
	public static int csoCheckATSHashIndexElements;
	/**
	 * Facility base 9216 (0x2400), held in a short, which fits because it is below 32767; every
	 * error code below is this base plus a small offset.
	 */
	public static final short ERROR_FACILITY_CMS = (short)9216;
	/**
	 * Offsets 1 through 25 run without gaps from here to SB_CMS_ERROR_INVALID_ATS_HASH_INDEX (9216
	 * + 25 = 9241).
	 */
	public static final int SB_CMS_ERROR_INVALID_CERT_REFS = 9217;
	public static final int SB_CMS_ERROR_INVALID_REVOC_REFS = 9218;
	public static final int SB_CMS_ERROR_INVALID_REVOC_VALS = 9219;
	public static final int SB_CMS_ERROR_INVALID_CRL_ID = 9220;
	public static final int SB_CMS_ERROR_INVALID_OCSP_ID = 9221;
	public static final int SB_CMS_ERROR_INVALID_SIGNER_ID = 9222;
	public static final int SB_CMS_ERROR_INVALID_ALG_ID = 9223;
	public static final int SB_CMS_ERROR_INVALID_PARAMETERS = 9224;
	public static final int SB_CMS_ERROR_INVALID_HASH = 9225;
	public static final int SB_CMS_ERROR_INVALID_SIGN_STRUCT = 9226;
	public static final int SB_CMS_ERROR_INVALID_COUNTERSIGN = 9227;
	public static final int SB_CMS_ERROR_INVALID_TIMESTAMP_TYPE = 9228;
	public static final int SB_CMS_ERROR_INVALID_TIMESTAMP = 9229;
	public static final int SB_CMS_ERROR_INVALID_TIMESTAMP_CMS = 9230;
	public static final int SB_CMS_ERROR_INVALID_TIMESTAMP_ASN1 = 9231;
	public static final int SB_CMS_ERROR_INVALID_PKCS7_IN_DATA = 9232;
	public static final int SB_CMS_ERROR_INVALID_KEY_PARAMS = 9233;
	public static final int SB_CMS_ERROR_INVALID_POLICY_QUAL = 9234;
	public static final int SB_CMS_ERROR_INVALID_SIG_POLICY = 9235;
	public static final int SB_CMS_ERROR_INVALID_CONTENT_HINTS = 9236;
	public static final int SB_CMS_ERROR_INVALID_CONTENT_REFS = 9237;
	public static final int SB_CMS_ERROR_INVALID_SIGNER_LOCATION = 9238;
	public static final int SB_CMS_ERROR_INVALID_SIGNING_CERT = 9239;
	public static final int SB_CMS_ERROR_INVALID_SIGNER_ATTRS = 9240;
	public static final int SB_CMS_ERROR_INVALID_ATS_HASH_INDEX = 9241;
	/**
	 * A new group starts at offset 32 (0x2420); no constant in this class uses 9242 through 9247.
	 */
	public static final int SB_CMS_ERROR_UNSUPPORTED_ALGORITHM = 9248;
	public static final int SB_CMS_ERROR_NO_PRIVATE_KEY = 9249;
	public static final int SB_CMS_ERROR_NO_DECRYPTION_KEY = 9250;
	public static final int SB_CMS_ERROR_NO_SIGNED_DATA = 9251;
	public static final int SB_CMS_ERROR_NO_SIGNING_CERT = 9252;
	public static final int SB_CMS_ERROR_NO_RECIPIENT_CERT = 9253;
	public static final int SB_CMS_ERROR_WRONG_CONTENT_TYPE = 9254;
	/**
	 * Offset 49 (0x2431) starts the next group; no constant here uses 9255 through 9264.
	 */
	public static final int SB_CMS_ERROR_TIMESTAMPING_FAILED = 9265;
	public static final int SB_CMS_ERROR_REMOTE_SIGN_FAILED = 9266;
	public static final int SB_CMS_ERROR_DECRYPTION_FAILED = 9267;
	/**
	 * Offset 65 (0x2441) starts the last group, which runs without gaps up to 9291.
	 */
	public static final int SB_CMS_ERROR_UNEXPECTED_END_OF_DATA = 9281;
	public static final int SB_CMS_ERROR_UNEXPECTED_ELEMENT_IN_CHAIN = 9282;
	public static final int SB_CMS_ERROR_DUPLICATE_ELEMENT_IN_CHAIN = 9283;
	public static final int SB_CMS_ERROR_CHAIN_INCOMPLETE = 9284;
	public static final int SB_CMS_ERROR_INCONSISTENT_TIMESTAMP_STATE = 9285;
	public static final int SB_CMS_ERROR_ASN1_SERIALIZATION_FAILED = 9286;
	public static final int SB_CMS_ERROR_CANT_SAVE_TO_SOURCE = 9287;
	public static final int SB_CMS_ERROR_BUFFER_TOO_SMALL = 9288;
	public static final int SB_CMS_ERROR_BAD_TEMPLATE = 9289;
	public static final int SB_CMS_ERROR_INVALID_SIGNATURE_POLICY_STORE = 9290;
	public static final int SB_CMS_ERROR_UNSUPPORTED_SIGNING_MODE = 9291;
	
	/**
	 * Picks the OID by the ordinal of type, from 0 to 6, not by the enum constant itself.
	 * Reordering the values of TSBCMSTimestampType, or inserting a new one, would silently change
	 * which OID each value gets.
	 */
	public static final byte[] getTimestampTypeOID(TSBCMSTimestampType type) {
		// Only a starting value; every branch of the switch assigns result again.
		byte[] result = new byte[0];
		// timestamp types are matched by their ordinal position
		switch (type.fpcOrdinal()) {
			case 0:
				result = TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN);
				break;
			case 1:
				result = TByteArrayConst.assign(SBConstants.SB_OID_ESCTIMESTAMP);
				break;
			case 2:
				result = TByteArrayConst.assign(SBConstants.SB_OID_CERTCRLTIMESTAMP);
				break;
			case 3:
				result = TByteArrayConst.assign(SBConstants.SB_OID_ARCHIVETIMESTAMP);
				break;
			case 4:
				result = TByteArrayConst.assign(SBConstants.SB_OID_ARCHIVETIMESTAMP2);
				break;
			case 5:
				result = TByteArrayConst.assign(SBConstants.SB_OID_ARCHIVETIMESTAMP3);
				break;
			case 6:
				result = TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_TIMESTAMP);
				break;
			// Any ordinal outside 0 to 6 gives an empty array instead of an exception, so callers
			// see a zero-length result.
			default:
				result = SBUtils.emptyArray();
				break;
		}
		return result;
	}
	
	/**
	 * Has an empty body, so calling it has no effect.
	 */
	private static final void finalizeImplicit() {
	}
	
	static {
		// Doubling at each step, from 1 up to 65536, gives 17 separate bits; bit 17 and above are
		// free for new options. These are ordinary static fields, so their values exist only once
		// class initialization reaches this block.
		csoInsertMessageDigests = 1;
		csoInsertSigningTime = 2;
		csoInsertContentType = 4;
		csoUseGeneralizedTimeFormat = 8;
		csoIncludeCertToMessage = 16;
		csoIncludeCertToAttributes = 32;
		csoImzagerMIMCompatibility = 64;
		csoForceSigningCertificateV2Usage = 128;
		csoAnnexKArchiveTimestampV2Mode = 256;
		csoDigitPADSSCompatibility = 512;
		csoCompareRDNAsStrings = 1024;
		csoIgnoreDERReqInArchiveTimestamps = 2048;
		csoSkipEnvContentInfoOnSigArchival = 4096;
		csoUseGenericSigAlgorithmOIDs = 8192;
		csoUsePlainContentForTimestampHashes = 16384;
		csoUseATSHashIndexV1 = 32768;
		csoCheckATSHashIndexElements = 65536;
	}
	
	/**
	 * Two tables sized at 256 entries, one per possible byte value; the second static block fills
	 * them, and it runs after this allocation.
	 */
	static byte[] RC2KeyLength2Identifiers = new byte[256];
	static byte[] RC2Identifiers2KeyLength = new byte[256];
	/**
	 * Message templates; %d takes an integer and %s takes a string, in the style of String.format.
	 */
	static final String SFailedToLoadCMSCode = "Failed to load CMS message, error %d";
	static final String SFailedToSaveCMSCode = "Failed to save CMS message, error %d";
	static final String SFailedToTimestampSignature = "Failed to timestamp signature (error %d)";
	static final String SInvalidTSPCMS = "Invalid TSP CMS (error %d)";
	static final String SPKCS7ReadError = "PKCS7 read error %d";
	static final String SUnsupportedAlgorithmInt = "Unsupported algorithm: %d";
	static final String SUnsupportedAlgorithmStr = "Unsupported algorithm: %s";
	/**
	 * The remaining messages have no placeholders and are complete text as they stand.
	 */
	static final String SNoSignedData = "No signed data found";
	static final String SNoSignedAndEnvelopedData = "No signed and enveloped data found";
	static final String SNoSignedMessage = "No signed message found";
	static final String SInvalidCountersignature = "Invalid countersignature";
	static final String SPrivateKeyNotFound = "Private key not found";
	static final String SCannotSaveToSourceStream = "Cannot save message to source stream";
	static final String SInvalidSignerID = "Invalid signer identifier";
	static final String SInvalidOtherHash = "Invalid other hash";
	static final String SInvalidSignaturePolicy = "Invalid signature policy";
	static final String SInvalidPolicyQualifier = "Invalid policy qualifier";
	static final String SInvalidContentHints = "Invalid content hints";
	static final String SInvalidContentReference = "Invalid content reference";
	static final String SInvalidSignerLocation = "Invalid signer location";
	static final String SInvalidCertificateRefs = "Invalid certificate references";
	static final String SInvalidRevocationRefs = "Invalid revocation references";
	static final String SInvalidCRLValidatedID = "Invalid CRL validated ID";
	static final String SInvalidCRLIdentifier = "Invalid CRL Identifier";
	static final String SInvalidResponsesID = "Invalid OCSP responses ID";
	static final String SInvalidOCSPIdentifier = "Invalid OCSP Identifier";
	static final String SInvalidTimestampType = "Invalid timestamp type";
	static final String SInvalidSigningCertificate = "Invalid signing certificate";
	static final String SIncompleteChain = "Certificate chain is not complete";
	static final String SInvalidRevocationValues = "Invalid revocation values";
	static final String SInvalidMessageImprint = "Invalid message imprint";
	static final String SCancelledByUser = "Cancelled by user";
	static final String SESSCertIDSupportsSHA1Only = "ESSCertID type supports only SHA1 hash algorithm";
	static final String SInvalidHashValue = "Invalid hash value";
	static final String SUnknownElementInSignatureChain = "Unknown element in signature chain";
	static final String SBadChain = "Bad certificate chain";
	static final String SUnexpectedEndOfData = "Unexpected end of data";
	static final String SInvalidHashAlgorithm = "Invalid hash algorithm";
	static final String SInternalError = "Internal error";
	static final String SEmptyCertObjectExpectedOnFirstCall = "Empty certificate object is expected on the first call to this method";
	static final String SBadAsyncState = "Bad asynchronous state";
	static final String SBadAsyncData = "Bad asynchronous data";
	static final String SNoSigningCertificate = "No signing certificate available";
	static final String SDCModuleUnavailable = "Distributed Cryptography module is not available";
	static final String SInvalidSignerAttributes = "Invalid signer attributes";
	static final String SInconsistentTimestampState = "Inconsistent timestamp state";
	static final String SArchivalTimestampV2Limitation = "Only validation timestamps of archival timestamp V2 type can be added to a signature that already contains archival timestamp(s) V2";
	static final String SRemoteSigningFailed = "Remote signing failed";
	static final String SInvalidTimestamp = "Invalid timestamp";
	static final String SInvalidATSHashIndex = "Invalid ATSHashIndex attribute";
	static final String SUnsupportedAsyncSignMethod = "Unsupported async signing method";
	static final String SInvalidKeyLength = "Invalid key length";
	static final String SNoRecipientsCertificate = "No recipients certificate found";
	static final String SNoDecryptionKey = "No decryption key found";
	static final String SErrorDecryptionContent = "Error decryption content";
	static final String SBadTemplate = "Bad template";
	static final String SInvalidSignaturePolicyStore = "Invalid Signature Policy Store";
	static final String SUnsupportedSigningMode = "Unsupported signing mode";
	static final String SInvalidStateParameters = "Invalid async state parameters";
	/**
	 * Each of these is created empty here; the static block below needs the object to exist
	 * already, because it fills the field without assigning a new reference to it.
	 */
	static TByteArrayConst SB_OID_SPQ_URI = new TByteArrayConst();
	static TByteArrayConst SB_OID_SPQ_UNOTICE = new TByteArrayConst();
	static TByteArrayConst SB_OID_CTI_PROOF_OF_ORIGIN = new TByteArrayConst();
	static TByteArrayConst SB_OID_CTI_PROOF_OF_RECEIPT = new TByteArrayConst();
	static TByteArrayConst SB_OID_CTI_PROOF_OF_DELIVERY = new TByteArrayConst();
	static TByteArrayConst SB_OID_CTI_PROOF_OF_SENDER = new TByteArrayConst();
	static TByteArrayConst SB_OID_CTI_PROOF_OF_APPROVAL = new TByteArrayConst();
	static TByteArrayConst SB_OID_CTI_PROOF_OF_CREATION = new TByteArrayConst();
	static TByteArrayConst SB_OID_ELDOS_PKI_CMS = new TByteArrayConst();
	static TByteArrayConst SB_OID_ELDOS_PKI_CMS_ASYNCID = new TByteArrayConst();
	static TByteArrayConst SB_OID_DC_CMS_SIGNATURE_ID = new TByteArrayConst();
	
	static {
		// The offset 0 and count 256 match the table size set by the field initializer.
		system.fpc_tcon_byte_array_from_string("", RC2KeyLength2Identifiers, 0, 256);
		system.fpc_tcon_byte_array_from_string("", RC2Identifiers2KeyLength, 0, 256);
		// Each line builds a byte constant from a literal, wraps it with TByteArrayConst.assign
		// and passes the existing field object to fpcDeepCopy. The field itself is never
		// reassigned, so any code that already holds a reference to it keeps that same object.
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_SPQ_URI);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_SPQ_UNOTICE);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_CTI_PROOF_OF_ORIGIN);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_CTI_PROOF_OF_RECEIPT);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_CTI_PROOF_OF_DELIVERY);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_CTI_PROOF_OF_SENDER);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_CTI_PROOF_OF_APPROVAL);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_CTI_PROOF_OF_CREATION);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_ELDOS_PKI_CMS);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_ELDOS_PKI_CMS_ASYNCID);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(SB_OID_DC_CMS_SIGNATURE_ID);
	}
}
