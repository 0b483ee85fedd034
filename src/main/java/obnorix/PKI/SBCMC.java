package obnorix.PKI;

import java.util.Date;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

final public class SBCMC {
	/**
	* Policy successfully processed. 
	*/
	public static final byte SB_CMC_STATUS_SUCCESS = (byte) 0;
	/**
	* Reserved for future use. 
	*/
	public static final byte SB_CMC_STATUS_RESERVED = (byte) 1;
	 /**
	 * A failure occurred.
	 */
	public static final byte SB_CMC_STATUS_FAILED = (byte) 2;
	/**
	* The request received is still pending. A TransactionId is returned which can be used later. 
	*/
	public static final byte SB_CMC_STATUS_PENDING = (byte) 3;
	/**
	* An unsupported control attribute was encountered or a control failed to be processed.
	*/
	public static final byte SB_CMC_STATUS_NO_SUPPORT = (byte) 4;
	/**
	* Certificate request seems valid. However, the PKI needs an additional confirm control. 
	*/
	public static final byte SB_CMC_STATUS_CONFIRM_REQUIRED = (byte) 5;
	/**
	* Certificate request seems valid. However, a PKI function needs a proof of possession check before the certificate is formally accepted.
	*/
	public static final byte SB_CMC_STATUS_POP_REQUIRED = (byte) 6;
	/**
	* Only a part of the requested control(s) were successfully processed. 
	*/
	public static final byte SB_CMC_STATUS_PARTIAL = (byte) 7;
	/**
	* Unrecognized or unsupported Algorithm identifier. 
	*/
	public static final byte SB_CMC_FAIL_INFO_BAD_ALG = 0;
	/**
	* Integrity check failed. 
	*/
	public static final byte SB_CMC_FAIL_INFO_BAD_MESSAGE_CHECK = 1;
	/**
	* Transaction not permitted or supported. 
	*/
	public static final byte SB_CMC_FAIL_INFO_BAD_REQUEST = 2;
	/**
	* The messageTime is either not sufficiently close to the system time, as defined by local policy or the sender's PKI entity has not been synchronized with an authoritative time source. 
	*/
	public static final byte SB_CMC_FAIL_INFO_BAD_TIME = 3;
	/**
	* No certificate could be identified matching the provided criteria. 
	*/
	public static final byte SB_CMC_FAIL_INFO_BAD_CERT_ID = 4;
	/**
	* The requested operation is unsupported by the PKI entity. 
	*/
	public static final byte SB_CMC_FAIL_INFO_UNSUPPORTED_EXT = 5;
	/**
	* A requester has requested the server generate a private key but has not selected private key archive. 
	*/
	public static final byte SB_CMC_FAIL_INFO_MUST_ARCHIVE_KEYS = 6;
	/**
	* The requester's identity could not be confirmed. 
	*/
	public static final byte SB_CMC_FAIL_INFO_BAD_IDENTITY = 7;
	/**
	* A requester is required to do proof-of-possession. 
	*/
	public static final byte SB_CMC_FAIL_INFO_POP_REQUIRED = 8;
	/**
	* The requester's request failed a proof-of-possession check. 
	*/
	public static final byte SB_CMC_FAIL_INFO_POP_FAILED = 9;
	/**
	* A key has been reused but the PKI has been configured not to allow key reuse.
	*/
	public static final byte SB_CMC_FAIL_INFO_NO_KEY_REUSE = 10;
	/**
	* An error has been detected within the certificate authority/directory servers.
	*/
	public static final byte SB_CMC_FAIL_INFO_INTERNAL_CA_ERROR = 11;
	/**
	* The requester should retry the request after some time. 
	*/
	public static final byte SB_CMC_FAIL_INFO_TRY_LATER = 12;
	/**
	* Authenticated data check failed. 
	*/
	public static final byte SB_CMC_FAIL_INFO_AUTH_DATA_FAIL = 13;
	
	/**
	* The certificate should not be published.
	*/
	public static final byte ppaDontPublish = (byte) 0;
	/**
	* The certificate should be published.
	*/
	public static final byte ppaPleasePublish = (byte) 1;
	
	/**
	* Any publication method. 
	*/
	public static final byte ppmDontCare = (byte) 0;
	/**
	* An X.500 directory.
	*/
	public static final byte ppmX500 = (byte) 1;
	/**
	* A web server.
	*/
	public static final byte ppmWeb = (byte) 2;
	/**
	* An LDAP server.
	*/
	public static final byte ppmLDAP = (byte) 3;
	
	final static String SNotImplemented = "Not implemented";
	final static String SWrongTagType = "Wrong ASN.1 tag type";
	final static String SValidityNotSet = "At least one of NotBefore and NotAfter values must be present";
	final static String SDummySigner = "Dummy Signer";
	final static String SExceptionInvalidFormat = "Invalid full PKI request data";
	final static String SExceptionWrongParametersSet = "Wrong parameters set";
	final static String SIndexOutOfRange = "Index out of range";
	final static String SWrongAttribute = "Control attribute values is corrupted";
	final static String SBodyListMissing = "BodyList property should contain at least one value";
	final static String SBodyPartPathMissing = "BodyPartPath property should contain at least one value";
	final static String SNoSigningCertificates = "No signing certificates specified";
	final static String SWrongCertificateRequestIndex = "Wrong certificate request index (possibly non-PKCS#10 request referenced)";
	/**
	 * The %d placeholder receives the numeric error code, so it is meant to be filled in with
	 * String.format.
	 */
	final static String SEncryptionError = "Encryption error %d";
	final static String SDecryptionError = "Decryption error %d";
	
	/**
	 * PEM-style armor lines used to wrap encoded requests and responses.
	 */
	final static String BEGIN_CERT_REQ = "-----BEGIN NEW CERTIFICATE REQUEST-----";
	final static String END_CERT_REQ = "-----END NEW CERTIFICATE REQUEST-----";
	final static String BEGIN_CERT_RESP = "-----BEGIN CERTIFICATE RESPONSE-----";
	final static String END_CERT_RESP = "-----END CERTIFICATE RESPONSE-----";

	/**
	 * True while AttrMap holds the registered control classes, and reset by freeAttributesMap.
	 */
	static boolean bIsInited = false;

	
	public final static void initialize() {		
		createAttributesMap();
	}
	
	/**
	 * Records of OID and control-attribute class, searched linearly in registration order.
	 */
	static ArrayList AttrMap;
	
	/**
	 * Appends one OID-to-class mapping. Only createAttributesMap calls it, after AttrMap has been
	 * allocated.
	 */
	final static void registerAttributeControl(byte[] OID, Class<? extends TElControlAttribute> cls) {
		TElAttrControlRecord rec = null;
		rec = new TElAttrControlRecord();
		rec.setOID(OID);
		rec.setCls(cls);
		AttrMap .add_2(rec);
	}
	
	/**
	 * Fills AttrMap once. bIsInited guards against registering duplicates on repeated calls, and
	 * is set before registration so nested calls return early. There is no locking, so concurrent
	 * first calls can both build the map.
	 */
	final static void createAttributesMap() {
		if (!bIsInited) {
            AttrMap = new ArrayList();
			
			bIsInited = true;
			
			// createAttributeByOID returns the first match in list order, so if the same OID were
			// registered twice, the earlier entry would win.
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_STATUS_INFO ), TElCMCStatusInfoAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_IDENTIFICATION ), TElIdentificationAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_IDENTITY_PROOF ), TElIdentityProofAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_DATA_RETURN ), TElDataReturnAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_TRANSACTION_ID ), TElTransactionIdentifierAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_SENDER_NONCE ), TElSenderNonceAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_RECIPIENT_NONCE ), TElRecipientNonceAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_ADD_EXTENSIONS ), TElAddExtensionsAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_ENCRYPTED_POP ), TElEncryptedPopAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_DECRYPTED_POP ), TElDecryptedPopAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_LRA_POP_WITNESS ), TElLraPopWitnessAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_GET_CERT ), TElGetCertificateAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_GET_CRL ), TElGetCRLAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_REVOKE_REQUEST ), TElRevocationRequestAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_REG_INFO ), TElRegistrationInformationAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_RESPONSE_INFO ), TElResponseInformationAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_QUERY_PENDING ), TElQueryPendingAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_POP_LINK_RANDOM ), TElPopLinkRandomAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_POP_LINK_WITNESS ), TElPopLinkWitnessAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_POP_LINK_WITNESS_V2 ), TElPopLinkWitnessV2Attribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_CONFIRM_CERT_ACCEPTANCE ), TElConfirmCertAcceptanceAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_STATUS_INFO_V2 ), TElCMCStatusInfoV2Attribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_TRUSTED_ANCHORS ), TElPublishTrustAnchorsAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_AUTH_DATA ), TElAuthenticatedDataAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_BATCH_REQUESTS ), TElBatchRequestsAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_BATCH_RESPONSES ), TElBatchResponsesAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_PUBLISH_CERT ), TElPublicationInformationAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_MOD_CERT_TEMPLATE ), TElModCertificationRequestAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_CONTROL_PROCESSED ), TElControlProcessedAttribute.class );
			registerAttributeControl( TByteArrayConst.assign( SBConstants.SB_CMC_OID_IDENTITY_PROOF_V2 ), TElIdentityProofV2Attribute.class );
		}
	}
	
	/**
	 * Frees every record and then the list, and resets bIsInited so createAttributesMap can
	 * rebuild the map. Calling it when the map is not built does nothing.
	 */
	final static void freeAttributesMap() {
		TElAttrControlRecord rec = null;
		int i = 0;
		TElAttrControlRecord holder[] = new TElAttrControlRecord[0];
		
		if (bIsInited) {
			for (i = 0; i <= AttrMap .getCount() - 1; i++) {
				rec = (TElAttrControlRecord)(AttrMap.getItem(i));
				// freeAndNil takes a one-element holder array so the nil it writes back can be
				// read out of the array again.
				holder = new TElAttrControlRecord[1];
				holder[0] = rec;
				SBUtils.freeAndNil(holder);
				rec = holder[0];
			}
			
			{
				Object[] copyHolder_0 = new Object[1];
				copyHolder_0[0] = AttrMap;
				SBUtils.freeAndNil(copyHolder_0);
				AttrMap = (ArrayList)copyHolder_0[0];
			}
			bIsInited = false;
		}
	}
	
	/**
	 * Instantiates the control-attribute class registered for OID by comparing the bytes exactly.
	 * Returns null when nothing matches. AttrMap must have been built by
	 * initialize/createAttributesMap first, otherwise it is still null here.
	 */
	final static TElControlAttribute createAttributeByOID(
			byte[] OID) {
		TElControlAttribute result = null;
		TElAttrControlRecord ORec = null;
		int i = 0;
		
		result = null;
		ORec = null;
		
		for (i = 0; i <= AttrMap .getCount() - 1; i++) {
			ORec = (TElAttrControlRecord)(AttrMap.getItem(i));
			if (SBUtils.compareMem(ORec .getOID(), OID)) {
				result = TElControlAttribute.create((java.lang.Class<? extends TElControlAttribute>) (ORec .getCls()));
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Encodes reason flags as an ASN.1 BIT STRING. Flags 0x80 through 0x400 and 0x1 keep their bit
	 * value, while 0x2..0x40 are mirrored within the low byte (0x2<->0x40, 0x4<->0x20,
	 * 0x8<->0x10). Bits outside 0x7FF are dropped. Any change here must be matched in
	 * readReasonFlags.
	 */
	final static byte[] writeReasonFlags(
			int flags) {
		byte[] result = new byte[0];
		int val = 0;
		
		result = new byte[0];
		val = 0;
		// reason flags are mapped onto the bits of the encoded BIT STRING
		if ((flags & 0x400) == 0x400) {
			val = (val | 0x400) & 0xffff;
		}
		if ((flags & 0x200) == 0x200) {
			val = (val | 0x200) & 0xffff;
		}
		if ((flags & 0x100) == 0x100) {
			val = (val | 0x100) & 0xffff;
		}
		if ((flags & 0x80) == 0x80) {
			val = (val | 0x80) & 0xffff;
		}
		if ((flags & 0x1) == 0x1) {
			val = (val | 0x1) & 0xffff;
		}
		// Example: flags 0x2 give val 0x40, which fits in one byte, so the result is a
		// single-octet BIT STRING.
		if ((flags & 0x2) == 0x2) {
			val = (val | 0x40) & 0xffff;
		}
		if ((flags & 0x4) == 0x4) {
			val = (val | 0x20) & 0xffff;
		}
		if ((flags & 0x8) == 0x8) {
			val = (val | 0x10) & 0xffff;
		}
		if ((flags & 0x10) == 0x10) {
			val = (val | 0x8) & 0xffff;
		}
		if ((flags & 0x20) == 0x20) {
			val = (val | 0x4) & 0xffff;
		}
		if ((flags & 0x40) == 0x40) {
			val = (val | 0x2) & 0xffff;
		}
		// One octet is written when no bit above 0xFF is set, otherwise a two-octet big-endian
		// word is written. Example: flags 0x100 give val 0x0100, written as bytes 01 00.
		if (val <= 255) {
			result = SBASN1.writeBitString(SBUtils.getByteArrayFromByte((byte)((val & 0xff))));
		}
		else {
			result = SBASN1.writeBitString(SBUtils.getByteArrayFromWordBE((short)((val & 0xffff))));
		}
		
		return result;
	}
	
	/**
	 * Reverse of writeReasonFlags. Reads a BIT STRING whose first byte is the unused-bits count,
	 * so the flag bytes start at index 1. Null or shorter-than-two input yields 0, and bytes past
	 * index 2 are ignored.
	 */
	final static int readReasonFlags(
			byte[] bits) {
		int result = 0;
		int sz = 0;
		int val = 0;
		
		sz = 0;
		if (bits != null)
			sz = bits.length;
		
		if (sz <= 2) {
			if ((bits != null ? bits.length : 0) != 2) 
				val = 0;
			else 
				val = bits[1] & 0xff;
		}
		else {
			// bits[1] is the high byte and bits[2] the low byte, as written by
			// getByteArrayFromWordBE. Example: {0x07, 0x80, 0x80} gives val 0x8080, but only the
			// bits tested below are kept.
			val = ((bits[1] & 0xff)<<8 | (bits[2] & 0xff)) & 0xffff;
		}
		result = 0;
		if ((val & 0x400) == 0x400) {
			result = result | 0x400;
		}
		if ((val & 0x200) == 0x200) {
			result = result | 0x200;
		}
		if ((val & 0x100) == 0x100) {
			result = result | 0x100;
		}
		if ((val & 0x80) == 0x80) {
			result = result | 0x80;
		}
		if ((val & 0x1) == 0x1) {
			result = result | 0x1;
		}
		// The swap mirrors writeReasonFlags. Encoded 0x40 maps back to flag 0x2 and encoded 0x2
		// back to flag 0x40.
		if ((val & 0x40) == 0x40) {
			result = result | 0x2;
		}
		if ((val & 0x20) == 0x20) {
			result = result | 0x4;
		}
		if ((val & 0x10) == 0x10) {
			result = result | 0x8;
		}
		if ((val & 0x8) == 0x8) {
			result = result | 0x10;
		}
		if ((val & 0x4) == 0x4) {
			result = result | 0x20;
		}
		if ((val & 0x2) == 0x2) {
			result = result | 0x40;
		}
		
		return result;
	}
	
	/**
	 * Accepts only UTCTime or GeneralizedTime tags. Any other tag type raises
	 * EElCertificateRequestError, and a null result never comes from a wrong type.
	 */
	final static Date readTime(
			TElASN1CustomTag tag) {
		Date result = null;
		
		result = null;
		// 0x17 is UTCTime, 0x18 is GeneralizedTime
		if (tag.checkType((byte) 0x17, false)) {
			// The cast relies on checkType having confirmed a primitive time tag, whose content is
			// the ASCII time text.
			result = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)tag).getContent()), false);
		}
		else {
			if (tag.checkType((byte) 0x18, false)) {
				result = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)tag).getContent()));
			}
			else {
				throw new EElCertificateRequestError(SWrongAttribute);
			}
		}
		return result;
	}
}
