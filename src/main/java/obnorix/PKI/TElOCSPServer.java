/*
 * Answers OCSP requests and builds signed responses. processRequest decodes the input (Unicode
 * base64, plain base64 or raw DER), and readRequestFromASN1 parses it. For each CertID it calls
 * the certificate-check event and has addToReply append an encoded SingleResponse, while also
 * capturing the nonce, the request signature and any embedded certificates. processRequest then
 * checks the request signature if there is one, picks the first signing certificate that holds a
 * private key, and assembles and signs a BasicOCSPResponse. All per-request data lives in fields
 * that processRequest resets before parsing, so parsing, validation and response building must run
 * in that order on one instance.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.EElOCSPError;
import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBOCSPCommon;
import obnorix.Base.SBPEM;
import obnorix.Base.SBPKCS7Utils;
import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElCertificateOCSPCheckParams;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDHKeyMaterial;
import obnorix.Base.TElDHPublicKeyCrypto;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElDSAPublicKeyCrypto;
import obnorix.Base.TElECDSAPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElElGamalKeyMaterial;
import obnorix.Base.TElElGamalPublicKeyCrypto;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElOCSPClass;
import obnorix.Base.TElOCSPServerReply;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElSRPKeyMaterial;
import obnorix.Base.TElSRPPublicKeyCrypto;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCertificateOCSPCheckEvent;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBOCSPCertificateNeededEvent;
import obnorix.Base.TSBOCSPSignatureValidateEvent;

/**
 * The OCSP responder itself. Event handlers supply each certificate's status and the signing
 * certificates, and can override the signature verdict.
 */
public class TElOCSPServer extends TElOCSPClass {
	/**
	 * Certificates found in the request's optional signature. processRequest clears this before
	 * parsing, readRequestFromASN1 fills it, and validateSignature looks here first for the
	 * verifying certificate.
	 */
	TElMemoryCertStorage FRequestCertificates;
	protected TSBCertificateOCSPCheckEvent FOnCertificateCheck;
	protected TSBOCSPSignatureValidateEvent FOnSignatureValidate;
	/**
	 * Invoked by processRequest only when the inherited signing storage is null or empty; whatever
	 * it returns replaces that storage for the current request.
	 */
	protected TSBOCSPSigningCertificatesNeededEvent FOnSigningCertificatesNeeded;
	/**
	 * Zero makes the responder ID the subject name of the responder certificate; any other value
	 * makes it a hash of that certificate's public key.
	 */
	protected short FResponderIdType;
	/**
	 * Raw value of the request's nonce extension. It is emptied at the start of each request and
	 * echoed back in the response extensions when non-empty.
	 */
	protected byte [] FNonce;
	/**
	 * Content bytes, without the SEQUENCE header, of the CertID being processed. addToReply wraps
	 * them back into a SEQUENCE when it writes the SingleResponse.
	 */
	protected byte [] FCertIDdata;
	/**
	 * One encoded SingleResponse per Request entry, appended in request-list order and written as
	 * the responses SEQUENCE.
	 */
	protected byte [][] FCertReplies;
	protected byte [] FSigAlgorithm;
	/**
	 * Exposed as the IssuerHashAlgorithm property; the constructor sets the default.
	 */
	protected int FHashAlgorithm;
	protected byte [] FSigValue;
	/**
	 * Position of the TBSRequest element inside the decoded request bytes, recorded while parsing
	 * so the exact signed bytes can be copied into FTBS later.
	 */
	protected int FTBSOffset;
	protected int FTBSSize;
	/**
	 * Copy of the exact TBSRequest bytes. validateSignature verifies the request signature against
	 * these bytes.
	 */
	protected byte [] FTBS;
	/**
	 * Signature bytes from the request's BIT STRING with the leading unused-bits byte removed;
	 * empty means the request was unsigned.
	 */
	protected byte [] FSignatureValue;
	/**
	 * Signature algorithm OID and its parameters as read from the request's AlgorithmIdentifier.
	 * validateSignature uses them to choose the verifier and, for PSS and DSA, to load extra
	 * parameters.
	 */
	protected byte [] FSignatureAlg;
	protected byte [] FSignatureAlgParams;
	/**
	 * When true, an unsigned request is answered with status 6 instead of a signed response.
	 */
	protected boolean FSignatureRequired;
	protected java.util.Date FProducedAt;
	/**
	 * Option bits; processRequest tests only the osoIncludeVersion bit, which adds an explicit
	 * version field to the response data.
	 */
	protected int FOptions;
	/**
	 * The value 32767 means "choose from the responder key type" in adjustSignatureAlgorithm; any
	 * other value is used unchanged.
	 */
	protected int FSignatureAlgorithm;
	protected int FTag;
	/**
	 * When true, Reply gets the bare BasicOCSPResponse; when false, it is wrapped in an
	 * OCSPResponse with status 0.
	 */
	protected boolean FProduceBasicRespOnly;
	
	/**
	 * Signs ToBeSigned with the private key of signingCert. processRequest passes the algorithm
	 * chosen by adjustSignatureAlgorithm as hashAlgorithm. If the factory cannot create a crypto
	 * object for it, the result is an empty array.
	 */
	protected final byte [] calculateSignature(byte [] ToBeSigned, int hashAlgorithm, TElX509Certificate signingCert) 
			 {
		byte [] Result = new byte[0];
		TElPublicKeyCryptoFactory cf = null;
		TElPublicKeyCrypto crypto = null;
		int Len = 0;
		Result = new byte[0];
		// The factory is needed only to create the crypto object, so it is freed straight away,
		// even if createInstance throws; the crypto instance outlives it.
		cf  = new TElPublicKeyCryptoFactory(null);
		try {
			crypto = cf.createInstance(hashAlgorithm);
		} finally {
			Object[] os = new Object[1];
			os[0] = cf;
			SBUtils.freeAndNil(os);
			cf = (TElPublicKeyCryptoFactory) os[0];
		}
		try {
			if (crypto != null) {
				// The input is raw data rather than a precomputed hash, so the crypto object
				// hashes it itself.
				crypto.setInputIsHash(false);
				// Each branch casts the certificate's key material to the type the crypto class
				// expects; a key that does not match the algorithm's family would make the cast
				// throw ClassCastException.
				if (crypto instanceof TElRSAPublicKeyCrypto) {
					((TElRSAPublicKeyCrypto)(crypto)).setKeyMaterial((TElRSAKeyMaterial)(signingCert.getKeyMaterial()));
					((TElRSAPublicKeyCrypto)(crypto)).setUseAlgorithmPrefix(true);
				}
				else if (crypto instanceof TElDSAPublicKeyCrypto) {
					((TElDSAPublicKeyCrypto)(crypto)).setKeyMaterial((TElDSAKeyMaterial)(signingCert.getKeyMaterial()));
				}
				else if (crypto instanceof TElDHPublicKeyCrypto) {
					((TElDHPublicKeyCrypto)(crypto)).setKeyMaterial((TElDHKeyMaterial)(signingCert.getKeyMaterial()));
				}
				else if (crypto instanceof TElECDSAPublicKeyCrypto) {
					((TElECDSAPublicKeyCrypto)(crypto)).setKeyMaterial((TElECKeyMaterial)(signingCert.getKeyMaterial()));
				}
				else if (crypto instanceof TElSRPPublicKeyCrypto) {
					((TElSRPPublicKeyCrypto)(crypto)).setKeyMaterial((TElSRPKeyMaterial)(signingCert.getKeyMaterial()));
				}
				else if (crypto instanceof TElElGamalPublicKeyCrypto) {
					((TElElGamalPublicKeyCrypto)(crypto)).setKeyMaterial((TElElGamalKeyMaterial)(signingCert.getKeyMaterial()));
				}
				else {
					// Fallback for crypto classes not listed above, which take the key material
					// without a cast.
					crypto.setKeyMaterial(signingCert.getKeyMaterial());
				}
				// the first call returns the required size, the second one produces the signature
				Len = crypto.signDetached(ToBeSigned, 0, ToBeSigned != null ? ToBeSigned.length : 0, Result, 0, 0);
				// Allocates exactly the size reported by the sizing call, so the second call has
				// room to write.
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[Len], false, true);
				Len = crypto.signDetached(ToBeSigned, 0, ToBeSigned != null ? ToBeSigned.length : 0, Result, 0, Len);
				// Trims the buffer to the length the second call actually reports writing.
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[Len], false, true);
			}
		}
		finally
		{
			// The crypto object is freed whether signing succeeds or throws.
			Object[] os = new Object[1];
			os[0] = crypto;
			SBUtils.freeAndNil(os);
			crypto = (TElPublicKeyCrypto) os[0];
		}
		return Result;
	}
	
	/**
	 * Encodes every certificate in storage, in index order, and wraps the encodings in one
	 * SEQUENCE; processRequest places the result under the [0] certs field of the
	 * BasicOCSPResponse.
	 */
	protected final byte [] writeCertificates(TElCustomCertStorage storage) 
			 {
		byte [] Result = new byte[0];
		byte [][] cArray = new byte[0][];
		TElX509Certificate cert = null;
		int i = 0;
		cArray = new byte[0][];
		try {
			cert = null;
			cArray = new byte[storage.getCount()][];
			for (i = 0; i <= storage.getCount() - 1; i++) {
				cert = storage.getCertificate(i);
				// saveToBuffer writes through a one-element holder, so the encoded bytes are taken
				// from slot 0 afterwards.
				byte [][] arr = new byte[1][];
				system.fpc_initialize_array_dynarr(arr, 0);
				cert.saveToBuffer(arr);
				cArray[i] = arr[0];
			}
			Result = SBASN1.writeArraySequence(cArray);
		}
		finally
		{
			cArray = new byte[0][];
		}
		return Result;
	}
	
	/**
	 * Checks the request signature over FTBS and returns true only if it verifies, unless the
	 * signature-validate handler changes the verdict. With no usable certificate the result is
	 * false. The verifier comes from FSignatureAlg, its hash from the same OID, and the key from
	 * the chosen certificate.
	 */
	protected final boolean validateSignature()  {
		boolean Result = false;
		TElX509Certificate cert = null;
		TElPublicKeyCryptoFactory cf = null;
		TElPublicKeyCrypto crypto = null;
		TSBInteger sSize = new TSBInteger();
		TSBInteger sHash = new TSBInteger();
		TSBInteger sMaskHash = new TSBInteger();
		TSBInteger sMask = new TSBInteger();
		TSBInteger sTf = new TSBInteger();
		TSBBoolean changeValid = new TSBBoolean();
		byte [] sParams = new byte[0];
		byte [] sKey = new byte[0];
		byte [] sModulus = new byte[0];
		byte [] sExponent = new byte[0];
		TSBInteger sKeyLen = new TSBInteger();
		Result = false;
		cert = null;
		// select the appropriate certificate to use for verification
		if (getRequestCertificates().getCount() > 0) 
		{
			// With one certificate, no chains, or a first chain reported as -1, certificate 0 is
			// used. Otherwise the certificate at the index returned by getChain(0) is used.
			// Example: three certificates whose first chain starts at index 2 give certificate 2.
			if (getRequestCertificates().getCount() == 1 || getRequestCertificates().getChainCount() == 0 || getRequestCertificates().getChain(0) == -1) 
			{
				cert = getRequestCertificates().getCertificate(0);
			}
			else {
				cert = getRequestCertificates().getCertificate(getRequestCertificates().getChain(0));
			}
		}
		else 
		{
			// No certificates came with the request, so the inherited certificate-needed handler,
			// if assigned, is asked for one.
			if (FOnCertificateNeeded.method.code != null) 
			{
				cert = FOnCertificateNeeded.invoke(this);
			}
		}
		if (cert != null) 
		{
			// first create the public key validator of appropriate type
			cf = null;
			crypto = null;
			Result = false;
			cf  = new TElPublicKeyCryptoFactory(null);
			try {
				crypto = cf.createInstance(FSignatureAlg);
			} finally {
				Object[] os = new Object[1];
				os[0] = cf;
				SBUtils.freeAndNil(os);
				cf = (TElPublicKeyCryptoFactory) os[0];
			}
			if (crypto != null) 
			{
				crypto.setInputIsHash(false);
				// The hash is derived from the signature OID itself, because verifyDetached
				// receives the raw TBS bytes.
				crypto.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(FSignatureAlg));
				if (crypto instanceof TElRSAPublicKeyCrypto) 
				{ // load public key
					((TElRSAPublicKeyCrypto)(crypto)).setKeyMaterial((TElRSAKeyMaterial)(cert.getKeyMaterial()));
					((TElRSAPublicKeyCrypto)(crypto)).setUseAlgorithmPrefix(true);
					// RSASSA-PSS
					if (SBConstants.getAlgorithmByOID(FSignatureAlg, false) == 11) 
					{
						// should load parameters into key material
						if (TElRSAKeyMaterial.readPSSParams(TElRSAKeyMaterial.class, FSignatureAlgParams, 0, FSignatureAlgParams != null ? FSignatureAlgParams.length : 0, sHash, sSize, sMask, sMaskHash, sTf) == false) 
						{
							return false;
						}
						((TElRSAKeyMaterial)(((TElRSAPublicKeyCrypto)(crypto)).getKeyMaterial())).setSaltSize(TSBInteger.assign(sSize));
						((TElRSAKeyMaterial)(((TElRSAPublicKeyCrypto)(crypto)).getKeyMaterial())).setHashAlgorithm(TSBInteger.assign(sHash));
						((TElRSAKeyMaterial)(((TElRSAPublicKeyCrypto)(crypto)).getKeyMaterial())).setTrailerField(TSBInteger.assign(sTf));
						((TElRSAKeyMaterial)(((TElRSAPublicKeyCrypto)(crypto)).getKeyMaterial())).setMGFAlgorithm(TSBInteger.assign(sMask));
					}
				}
				else if (crypto instanceof TElDSAPublicKeyCrypto) 
				{ // load public key
					((TElDSAPublicKeyCrypto)(crypto)).setKeyMaterial((TElDSAKeyMaterial)(cert.getKeyMaterial()));
					// Scratch tree, reused below for both the algorithm parameters and the public
					// key blob, and freed in the finally block.
					TElASN1ConstrainedTag keyTag = TElASN1ConstrainedTag.createInstance();
					try {
						// FSignatureAlgParams must hold a SEQUENCE of exactly three INTEGERs; any
						// other shape fails verification.
						if (keyTag.loadFromBuffer(FSignatureAlgParams) == false || (keyTag.getField(0).checkType((byte)(48), true) == false) || ((TElASN1ConstrainedTag)(keyTag.getField(0))).getCount() != 3 || (((TElASN1ConstrainedTag)(keyTag.getField(0))).getField(0).checkType((byte)(2), false) == false) || (((TElASN1ConstrainedTag)(keyTag.getField(0))).getField(1).checkType((byte)(2), false) == false) || (((TElASN1ConstrainedTag)(keyTag.getField(0))).getField(2).checkType((byte)(2), false) == false)) 
						{
							return false;
						}
						// The three INTEGERs are read in order into sParams, sKey and sModulus,
						// and passed to importPublicKey in that same order.
						sParams = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(keyTag.getField(0))).getField(0))).getContent());
						sKey = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(keyTag.getField(0))).getField(1))).getContent());
						sModulus = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(keyTag.getField(0))).getField(2))).getContent());
						// the first call returns the required size of the public key blob
						TSBInteger.assign(0).fpcDeepCopy(sKeyLen);
						cert.getKeyMaterial().savePublic(sExponent, 0, sKeyLen);
						sExponent = (byte[]) system.fpc_setlength_dynarr_generic(sExponent, new byte[TSBInteger.assign(sKeyLen)], false, true);
						cert.getKeyMaterial().savePublic(sExponent, 0, sKeyLen);
						keyTag.clear();
						// The public key blob must start with an INTEGER, whose value becomes the
						// fourth argument to importPublicKey.
						if (keyTag.loadFromBuffer(sExponent) == false || keyTag.getField(0).checkType((byte)(2), false) == false) 
						{
							return false;
						}
						sExponent = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(keyTag.getField(0))).getContent());
						((TElDSAKeyMaterial)(((TElDSAPublicKeyCrypto)(crypto)).getKeyMaterial())).importPublicKey(sParams, 0, sParams != null ? sParams.length : 0, sKey, 0, sKey != null ? sKey.length : 0, sModulus, 0, sModulus != null ? sModulus.length : 0, sExponent, 0, sExponent != null ? sExponent.length : 0);
					}
					finally
					{
						Object[] os = new Object[1];
						os[0] = keyTag;
						SBUtils.freeAndNil(os);
						keyTag = (TElASN1ConstrainedTag) os[0];
					}
				}
				else if (crypto instanceof TElDHPublicKeyCrypto) 
				{
					((TElDHPublicKeyCrypto)(crypto)).setKeyMaterial((TElDHKeyMaterial)(cert.getKeyMaterial()));
				}
				else if (crypto instanceof TElECDSAPublicKeyCrypto) 
				{
					((TElECDSAPublicKeyCrypto)(crypto)).setKeyMaterial((TElECKeyMaterial)(cert.getKeyMaterial()));
				}
				else if (crypto instanceof TElSRPPublicKeyCrypto) 
				{
					((TElSRPPublicKeyCrypto)(crypto)).setKeyMaterial((TElSRPKeyMaterial)(cert.getKeyMaterial()));
				}
				else if (crypto instanceof TElElGamalPublicKeyCrypto) 
				{
					((TElElGamalPublicKeyCrypto)(crypto)).setKeyMaterial((TElElGamalKeyMaterial)(cert.getKeyMaterial()));
				}
				else 
				{
					crypto.setKeyMaterial(cert.getKeyMaterial());
				}
				// now verify the signature
				try {
					// Only an ordinal of 0 from verifyDetached counts as a valid signature; every
					// other outcome yields false.
					Result = crypto.verifyDetached(FTBS, 0, FTBS != null ? FTBS.length : 0, FSignatureValue, 0, FSignatureValue != null ? FSignatureValue.length : 0).fpcOrdinal() == 0;
				}
				finally {
					Object[] os = new Object[1];
					os[0] = crypto;
					SBUtils.freeAndNil(os);
					crypto = (TElPublicKeyCrypto) os[0];
				}
				// if event handler is assigned, call it to modify the validity state
				if (FOnSignatureValidate.method.code != null) 
				{
					// The handler receives the computed verdict in a boolean holder and may
					// overwrite it; the holder's final value becomes the result.
					TSBBoolean.assign(Result).fpcDeepCopy(changeValid);
					FOnSignatureValidate.invoke(this, TSBBoolean.assign(changeValid));
					Result = TSBBoolean.assign(changeValid);
				}
			}
			else 
			{
				// No crypto class matched FSignatureAlg, so the signature cannot be checked and is
				// treated as invalid.
				Result = false;
			}
		}
		return Result;
	}
	
	/**
	 * Builds one SingleResponse from FCertIDdata and the status values the check handler produced,
	 * and appends it to FCertReplies. The array parameters are one-element holders; only element 0
	 * is read.
	 */
	protected final void addToReply(final int index, short [] certStatus, int [] reason, java.util.Date [] revocationTime, java.util.Date [] thisUpdate, java.util.Date [] nextUpdate)  {
		AddToReplyVars $fpc_nestedvars$15 = new AddToReplyVars();
		byte [][] ansArray = new byte[0][];
		byte [] responseVal = new byte[0];
		$fpc_nestedvars$15.Reason = reason;
		$fpc_nestedvars$15.RevocationTime = revocationTime;
		try {
			responseVal = new byte[0];
			ansArray = new byte[3][];
			// fill the simple data
			ansArray[0] = SBASN1.writePrimitive((byte)(48), FCertIDdata);
			// fill in the state info
			responseVal = new byte[0];
			// Status 0 becomes the [0] good choice with empty content, 1 becomes the [1] revoked
			// structure, and any other value becomes [2] unknown. Example: status 2 or 5 both
			// produce 0x82 with no content.
			switch (certStatus[0]) {
				case 0 : ansArray[1] = SBASN1.writePrimitive((byte)(0x80), responseVal);
					break;
				case 1 : ansArray[1] = $addToReply$141$revokedInfo($fpc_nestedvars$15);
					break;
				default : ansArray[1] = SBASN1.writePrimitive((byte)(0x82), responseVal);
					break;
			}
			// thisUpdate is always written, so the handler must supply it.
			ansArray[2] = SBASN1.writeGeneralizedTime(thisUpdate[0]);
			// nextUpdate is written only when its OLE date value is non-zero; a date built from
			// OLE value 0 is left out, and the sequence stays at three elements.
			if (SBUtils.dateTimeToOADate(nextUpdate[0]) != 0.000000) 
			{
				ansArray = (byte[][]) system.fpc_setlength_dynarr_generic(ansArray, new byte[4][], false, true);
				ansArray[3] = SBASN1.writeExplicit(SBASN1.writeGeneralizedTime(nextUpdate[0]));
			}
			// Growing by one and writing the last slot keeps the replies in the same order as the
			// Request entries. Example: the third Request leaves FCertReplies with length 3, and
			// its reply at index 2.
			FCertReplies = (byte[][]) system.fpc_setlength_dynarr_generic(FCertReplies, new byte[(FCertReplies != null ? FCertReplies.length : 0) + 1][], false, true);
			// put the resulting structure to the replies array
			FCertReplies[(FCertReplies != null ? FCertReplies.length : 0) - 1] = SBASN1.writeArraySequence(ansArray);
		}
		finally
		{
			responseVal = new byte[0];
		}
	}
	
	/**
	 * Builds the revoked status as a [1] constructed element holding revocationTime and, when the
	 * reason is greater than 1, an explicit [0] reason.
	 */
	public static final byte [] $addToReply$141$revokedInfo(final AddToReplyVars $fpc_nestedvars$15)  {
		byte [] Result = new byte[0];
		byte [] responseVal = new byte[0];
		byte [][] ansArrayRes = new byte[0][];
		Result = new byte[0];
		responseVal = new byte[0];
		ansArrayRes = new byte[0][];
		try {
			ansArrayRes = new byte[1][];
			ansArrayRes[0] = SBASN1.writeGeneralizedTime($fpc_nestedvars$15.RevocationTime[0]);
			// Reasons 0 and 1 are left out; larger reasons are mapped by reasonFlagToEnum.
			if ($fpc_nestedvars$15.Reason[0] > 1) 
			{
				responseVal = new byte[3];
				// Tag 10 is the ASN.1 ENUMERATED type, so the mapped reason is encoded as an
				// enumeration rather than an INTEGER.
				responseVal = SBASN1.writeInteger(SBOCSPCommon.reasonFlagToEnum($fpc_nestedvars$15.Reason[0]), (byte)(10));
				ansArrayRes = (byte[][]) system.fpc_setlength_dynarr_generic(ansArrayRes, new byte[2][], false, true);
				ansArrayRes[1] = SBASN1.writePrimitive((byte)(0xa0), responseVal);
			}
			Result = SBASN1.writePrimitiveArraySeq((byte)(0xa1), ansArrayRes);
		}
		finally
		{
			responseVal = new byte[0];
			ansArrayRes = new byte[0][];
		}
		return Result;
	}
	
	/**
	 * Parses a DER OCSPRequest and fills the per-request fields. Every structural check that fails
	 * throws EElOCSPError through the raise helper, and the exception propagates to
	 * processRequest's caller. Each Request entry drives the check handler and addToReply, so
	 * FCertReplies is complete when this returns.
	 */
	protected final void readRequestFromASN1(byte [] Request)  {
		ReadRequestFromASN1Vars $fpc_nestedvars$16 = new ReadRequestFromASN1Vars();
		TElASN1ConstrainedTag tag = null;
		TElASN1ConstrainedTag tbsReq = null;
		byte [] OID = new byte[0];
		byte [] IssuerNameHash = new byte[0];
		byte [] IssuerKeyHash = new byte[0];
		byte [] CertSN = new byte[0];
		byte [] ExtOID = new byte[0];
		byte [] Value = new byte[0];
		byte [] CertData = new byte[0];
		int i = 0;
		int j = 0;
		int k = 0;
		int i2 = 0;
		TElASN1ConstrainedTag tbs = null;
		TElASN1ConstrainedTag reqList = null;
		TElX509Certificate cert = null;
		TElCertificateOCSPCheckParams params = null;
		tag = TElASN1ConstrainedTag.createInstance();
		try {
			// loadFromBufferSingle returns -1 when the bytes are not one parsable ASN.1 element.
			if (tag.loadFromBufferSingle(Request, 0, Request != null ? Request.length : 0) == -1) 
			{
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			}
			// OCSPRequest ::= SEQUENCE {
			//   tbsRequest       TBSRequest,
			//   optionalSignature   [0]  EXPLICIT Signature OPTIONAL }
			if (tag.getCount() != 1 || !tag.getField(0).checkType((byte)(48), true))
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			// tbsReq is the OCSPRequest SEQUENCE, with one or two children: the TBSRequest and an
			// optional signature.
			tbsReq = (TElASN1ConstrainedTag)(tag.getField(0));
			if (tbsReq.getCount() < 1 || tbsReq.getCount() > 2)
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			// TBSRequest ::= SEQUENCE {
			//    version             [0]  EXPLICIT Version DEFAULT v1,
			//    requestorName       [1]  EXPLICIT GeneralName OPTIONAL,
			//    requestList             SEQUENCE OF Request,
			//    requestExtensions   [2]  EXPLICIT Extensions OPTIONAL }
			if (tbsReq.getField(0).checkType((byte)(48), true) != true) 
			{
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			}
			tbs = (TElASN1ConstrainedTag)(tbsReq.getField(0));
			i = 0;
			if (tbs.getCount() <= i)
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			// The offset and size of the TBSRequest are saved before its fields are walked;
			// processRequest copies these bytes into FTBS for verification.
			FTBSOffset = (int)(tbs.getTagOffset());
			FTBSSize = (int)(tbs.getTagSize());
			// The optional [0] version. If present with one child, it must be INTEGER 0; an empty
			// [0] is accepted and skipped. Index i advances past each optional field that is
			// present.
			if (tbs.getField(i).checkType((byte)(0xa0), true)) 
			{
				if (((TElASN1ConstrainedTag)(tbs.getField(i))).getCount() == 1) 
				{
					if (((TElASN1ConstrainedTag)(tbs.getField(i))).getField(0).checkType((byte)(2), false) == false) 
					{
						$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
					}
					if (SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tbs.getField(i))).getField(0)))) != 0) 
					{
						$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
					}
				}
				i = i + 1;
			}
			if (tbs.getCount() <= i)
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			// The optional [1] requestorName must hold exactly one GeneralName, which is loaded
			// into the inherited FRequestorName.
			if (tbs.getField(i).checkType((byte)(0xa1), true)) 
			{
				if (((TElASN1ConstrainedTag)(tbs.getField(i))).getCount() != 1)
					$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
				FRequestorName.loadFromTag(((TElASN1ConstrainedTag)(tbs.getField(i))).getField(0));
				i = i + 1;
			}
			if (tbs.getCount() <= i)
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			// The requestList SEQUENCE is mandatory; if it is missing, parsing fails here.
			if (tbs.getField(i).checkType((byte)(48), true) != true) 
			{
				$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
			}
			else 
			{
				reqList = (TElASN1ConstrainedTag)(tbs.getField(i));
				// Each Request is handled in turn: its CertID is decoded, the check handler is
				// called, and a reply is appended. Example: three Request entries lead to three
				// addToReply calls.
				for (j = 0; j <= reqList.getCount() - 1; j++) {
					if (reqList.getField(j).checkType((byte)(48), true) != true) 
					{
						$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
					}
					else 
					{
						// Request ::= SEQUENCE {
						//    reqCert                    CertID,
						//    singleRequestExtensions    [0]  EXPLICIT Extensions OPTIONAL }
						TElASN1ConstrainedTag singleRequest = (TElASN1ConstrainedTag)(reqList.getField(j));
						if (singleRequest.getCount() < 1 || singleRequest.getCount() > 2)
							$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
						// CertID             ::=     SEQUENCE {
						//    hashAlgorithm       AlgorithmIdentifier,
						//    issuerNameHash      OCTET STRING, -- Hash of Issuer's DN
						//    issuerKeyHash       OCTET STRING, -- Hash of Issuers public key
						//    serialNumber        CertificateSerialNumber }
						if (singleRequest.getField(0).checkType((byte)(48), true)) 
						{
							TElASN1ConstrainedTag certIDTag = (TElASN1ConstrainedTag)(singleRequest.getField(0));
							if (certIDTag.getCount() != 4)
								$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
							// Writing without the header stores only the CertID content in
							// FCertIDdata, which is what addToReply expects.
							certIDTag.setWriteHeader(false);
							// the first call returns the required size, the second one writes the contents
							byte [][] arr_certIDTag = new byte[1][];
							arr_certIDTag[0] = FCertIDdata;
							int[] off_certIDTag = new int[1];
							off_certIDTag[0] = 0;
							certIDTag.saveToBuffer(arr_certIDTag, off_certIDTag);
							FCertIDdata = (byte[]) system.fpc_setlength_dynarr_generic(arr_certIDTag[0], new byte[off_certIDTag[0]], false, true);
							arr_certIDTag[0] = FCertIDdata;
							certIDTag.saveToBuffer(arr_certIDTag, off_certIDTag);
							FCertIDdata = (byte[]) system.fpc_setlength_dynarr_generic(arr_certIDTag[0], new byte[off_certIDTag[0]], false, true);
							TElASN1CustomTag certIDEntry = certIDTag.getField(0);
							byte [][] arr_certIDEntry = new byte[1][];
							arr_certIDEntry[0] = OID;
							byte [][] arr_certIDEntry_1 = new byte[1][];
							arr_certIDEntry_1[0] = FSignatureAlgParams;
							// Reads the CertID hash algorithm into OID, which is passed to the
							// check handler; a non-zero result rejects the request.
							int algRes = SBPKCS7Utils.processAlgorithmIdentifier(certIDEntry, arr_certIDEntry, arr_certIDEntry_1, false);
							OID = arr_certIDEntry[0];
							FSignatureAlgParams = arr_certIDEntry_1[0];
							if (algRes != 0) 
							{
								$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
							}
							// issuerNameHash and issuerKeyHash must be OCTET STRINGs and
							// serialNumber an INTEGER; their raw contents go to the check handler.
							if (!certIDTag.getField(1).checkType((byte)(4), false) || !certIDTag.getField(2).checkType((byte)(4), false) || !certIDTag.getField(3).checkType((byte)(2), false))
								$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
							IssuerNameHash = ((TElASN1SimpleTag)(certIDTag.getField(1))).getContent();
							IssuerKeyHash = ((TElASN1SimpleTag)(certIDTag.getField(2))).getContent();
							CertSN = ((TElASN1SimpleTag)(certIDTag.getField(3))).getContent();
						}
						// The handler fills params with this certificate's status, reason and
						// times. processRequest refuses to parse at all when this handler is
						// unassigned.
						if (FOnCertificateCheck.method.code != null) 
						{
							params = new TElCertificateOCSPCheckParams();
							FOnCertificateCheck.invoke(this, OID, IssuerNameHash, IssuerKeyHash, CertSN, params);
						}
						// The values are passed through one-element holders and copied back into
						// params after addToReply.
						short [] certStatus = new short[1];
						certStatus[0] = params.CertStatus;
						int [] reason = new int[1];
						reason[0] = params.Reason;
						java.util.Date [] revocationTime = new java.util.Date[1];
						revocationTime[0] = params.RevocationTime;
						java.util.Date [] thisUpdate = new java.util.Date[1];
						thisUpdate[0] = params.ThisUpdate;
						java.util.Date [] nextUpdate = new java.util.Date[1];
						nextUpdate[0] = params.NextUpdate;
						addToReply(j, certStatus, reason, revocationTime, thisUpdate, nextUpdate);
						params.CertStatus = certStatus[0];
						params.Reason = reason[0];
						params.RevocationTime = revocationTime[0];
						params.ThisUpdate = thisUpdate[0];
						params.NextUpdate = nextUpdate[0];
					}
				}
				i = i + 1;
			}
			// request extensions, only the nonce is taken into account
			if (tbs.getCount() > i && tbs.getField(i).checkType((byte)(0xa2), true)) 
			{
				TElASN1ConstrainedTag extTag = (TElASN1ConstrainedTag)(tbs.getField(i));
				if (extTag.getCount() != 1 || !extTag.getField(0).checkType((byte)(48), true)) 
				{
					$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
				}
				else 
				{
					TElASN1ConstrainedTag extList = (TElASN1ConstrainedTag)(extTag.getField(0));
					for (j = 0; j <= extList.getCount() - 1; j++) {
						if (extList.getField(j).checkType((byte)(48), true)) 
						{
							// Extension ::= SEQUENCE {
							//    extnID      OBJECT IDENTIFIER,
							//    critical    BOOLEAN DEFAULT FALSE,
							//    extnValue   OCTET STRING }
							TElASN1ConstrainedTag ext = (TElASN1ConstrainedTag)(extList.getField(j));
							// k steps through extnID, the optional critical BOOLEAN and extnValue;
							// each field is optional in this walk, but each index must exist.
							k = 0;
							if (ext.getCount() <= k)
								$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
							if (ext.getField(k).checkType((byte)(6), false)) 
							{
								ExtOID = ((TElASN1SimpleTag)(ext.getField(k))).getContent();
								k = k + 1;
							}
							if (ext.getCount() <= k)
								$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
							if (ext.getField(k).checkType((byte)(1), false)) 
							{
								k = k + 1;
							}
							if (ext.getCount() <= k)
								$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
							if (ext.getField(k).checkType((byte)(4), false)) 
							{
								Value = ((TElASN1SimpleTag)(ext.getField(k))).getContent();
							}
							// When the extension OID equals the nonce OID, a copy of its OCTET
							// STRING content becomes FNonce.
							if (SBUtils.compareContent(ExtOID, TByteArrayConst.assign_2(SBOCSPCommon.SB_OCSP_OID_NONCE))) 
							{
								FNonce = SBUtils.cloneArray(Value);
							}
						}
					}
				}
			}
			// The optional [0] signature follows the TBSRequest as the second child of the
			// OCSPRequest.
			if (tbsReq.getCount() == 2 && tbsReq.getField(1).checkType((byte)(0xa0), true) == true) 
			{
				if (((TElASN1ConstrainedTag)(tbsReq.getField(1))).getField(0).checkType((byte)(48), true) != true) 
				{
					$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
				}
				else 
				{
					TElASN1ConstrainedTag sigTag = (TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tbsReq.getField(1))).getField(0));
					// Signature       ::=     SEQUENCE {
					//   signatureAlgorithm   AlgorithmIdentifier,
					//   signature            BIT STRING,
					//   certs                [0]  EXPLICIT SEQUENCE OF Certificate OPTIONAL }
					if (sigTag.getCount() < 2)
						$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
					TElASN1CustomTag sigAlgTag = sigTag.getField(0);
					byte [][] arr_FSignatureAlg = new byte[1][];
					arr_FSignatureAlg[0] = FSignatureAlg;
					byte [][] arr_FSignatureAlgParams = new byte[1][];
					arr_FSignatureAlgParams[0] = FSignatureAlgParams;
					int sigAlgRes = SBPKCS7Utils.processAlgorithmIdentifier(sigAlgTag, arr_FSignatureAlg, arr_FSignatureAlgParams, false);
					FSignatureAlg = arr_FSignatureAlg[0];
					FSignatureAlgParams = arr_FSignatureAlgParams[0];
					if (sigAlgRes != 0) 
					{
						$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
					}
					if (sigTag.getField(1).checkType((byte)(3), false) != true) 
					{
						$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
					}
					else 
					{
						FSignatureValue = ((TElASN1SimpleTag)(sigTag.getField(1))).getContent();
					}
					// The first byte of BIT STRING content is the unused-bits count. When it is
					// zero it is dropped, so FSignatureValue holds only the signature. Example:
					// content 00 A1 B2 becomes A1 B2.
					if ((FSignatureValue != null ? FSignatureValue.length : 0) > 0 && (FSignatureValue[0] & 0xFF) == 0) 
					{
						FSignatureValue = SBUtils.cloneArray(FSignatureValue, 1, (FSignatureValue != null ? FSignatureValue.length : 0) - 1);
					}
					// The optional [0] certs must wrap exactly one SEQUENCE of certificates.
					if (sigTag.getCount() == 3 && sigTag.getField(2).checkType((byte)(0xa0), true) == true) 
					{
						if (((TElASN1ConstrainedTag)(sigTag.getField(2))).getCount() != 1 || ((TElASN1ConstrainedTag)(sigTag.getField(2))).getField(0).checkType((byte)(48), true) != true) 
						{
							$readRequestFromASN1$149$raiseInvalidFormatException($fpc_nestedvars$16);
						}
						else 
						{
							TElASN1ConstrainedTag certSeq = (TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(sigTag.getField(2))).getField(0));
							// One certificate object is reloaded for each entry and added to
							// FRequestCertificates; it is freed after the loop.
							cert = new TElX509Certificate(null);
							try {
								for (i2 = 0; i2 <= certSeq.getCount() - 1; i2++) {
									// the first call returns the required size, the second one writes the certificate
									byte [][] arr_cert = new byte[1][];
									arr_cert[0] = CertData;
									int[] off_cert = new int[1];
									off_cert[0] = 0;
									certSeq.getField(i2).saveToBuffer(arr_cert, off_cert);
									// As with the CertID, the first save gives the size and the
									// second writes the certificate's DER bytes, which are then
									// loaded up to that size.
									arr_cert[0] = (byte[]) system.fpc_setlength_dynarr_generic(arr_cert[0], new byte[off_cert[0]], false, true);
									certSeq.getField(i2).saveToBuffer(arr_cert, off_cert);
									CertData = arr_cert[0];
									cert.loadFromBuffer(CertData, 0, off_cert[0]);
									FRequestCertificates.add(cert, true);
								} // for
							}
							finally
							{
								Object[] os = new Object[1];
								os[0] = cert;
								SBUtils.freeAndNil(os);
								cert = (TElX509Certificate) os[0];
							}
						}
					}
				}
			}
		}
		finally
		{
			Object[] os = new Object[1];
			os[0] = tag;
			SBUtils.freeAndNil(os);
			tag = (TElASN1ConstrainedTag) os[0];
		}
	}
	
	/**
	 * Every format check in readRequestFromASN1 ends here; the error carries an empty message.
	 */
	public static final void $readRequestFromASN1$149$raiseInvalidFormatException(final ReadRequestFromASN1Vars $fpc_nestedvars$16)  {
		throw new EElOCSPError("");
	}
	
	/**
	 * Sets the defaults: include certificates, signature not required, producedAt at OLE date 0,
	 * no options, and automatic signature algorithm choice.
	 */
	public TElOCSPServer()  {
		FOnCertificateCheck = new TSBCertificateOCSPCheckEvent();
		FOnSignatureValidate = new TSBOCSPSignatureValidateEvent();
		FOnSigningCertificatesNeeded = new TSBOCSPSigningCertificatesNeededEvent();
		FIncludeCertificates = true;
		FRequestCertificates = new TElMemoryCertStorage(null);
		FSignatureRequired = false;
		FProducedAt = SBUtils.dateTimeFromOADate(0.000000);
		FOptions = 0;
		// SHA-1
		FHashAlgorithm = 28929;
		// Sentinel that makes adjustSignatureAlgorithm choose the algorithm from the responder's
		// key type.
		FSignatureAlgorithm = 32767;
		setProduceBasicRespOnly(false);
	}
	
	/**
	 * Frees the request-certificate storage and releases every buffer field, then calls the
	 * inherited Destroy last.
	 */
	@Override
	public void Destroy()  {
		Object[] os = new Object[1];
		os[0] = FRequestCertificates;
		SBUtils.freeAndNil(os);
		FRequestCertificates = (TElMemoryCertStorage) os[0];
		byte [][] arr_FNonce = new byte[][] { FNonce };
		byte [][] arr_FCertIDdata = new byte[][] { FCertIDdata };
		byte [][] arr_FSigAlgorithm = new byte[][] { FSigAlgorithm };
		byte [][] arr_FSigValue = new byte[][] { FSigValue };
		byte [][] arr_FTBS = new byte[][] { FTBS };
		byte [][] arr_FSignatureValue = new byte[][] { FSignatureValue };
		byte [][] arr_FSignatureAlg = new byte[][] { FSignatureAlg };
		byte [][] arr_FSignatureAlgParams = new byte[][] { FSignatureAlgParams };
		SBUtils.releaseArrays(arr_FNonce, arr_FCertIDdata, arr_FSigAlgorithm, arr_FSigValue, arr_FTBS, arr_FSignatureValue, arr_FSignatureAlg, arr_FSignatureAlgParams);
		FNonce = arr_FNonce[0];
		FCertIDdata = arr_FCertIDdata[0];
		FSigAlgorithm = arr_FSigAlgorithm[0];
		FSigValue = arr_FSigValue[0];
		FTBS = arr_FTBS[0];
		FSignatureValue = arr_FSignatureValue[0];
		FSignatureAlg = arr_FSignatureAlg[0];
		FSignatureAlgParams = arr_FSignatureAlgParams[0];
		super.Destroy();
	}
	
	/**
	 * Turns one request into Reply.Value and returns 0 on success or a non-zero code. The
	 * missing-handler, empty-request and no-signing-certificate codes leave Reply unchanged, while
	 * the signature failure code sets Reply to an unauthorized response. Parse errors propagate as
	 * EElOCSPError.
	 */
	public final int processRequest(byte [] Request, TElOCSPServerReply Reply) 
			 {
		ProcessRequestVars $fpc_nestedvars$19 = new ProcessRequestVars();
		int Result = 0;
		byte [] decoded = new byte[0];
		TElCustomCertStorage certStorage = null;
		TElX509Certificate responderCert = null;
		int sigAlg = 0;
		byte [][] responseArray = new byte[0][];
		byte [] tbsResp = new byte[0];
		int optTag = 0;
		int i = 0;
		byte [][] basicResp = new byte[0][];
		$fpc_nestedvars$19.$self = this;
		Result = 0;
		// Seeds the random generator before any signing happens.
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		certStorage = getSigningCertStorage();
		// first decode whatever came
		if (SBPEM.isBase64UnicodeSequence(Request, 0, Request != null ? Request.length : 0)) 
		{
			decoded = new byte[Request != null ? Request.length : 0];
			byte [][] arr_decoded = new byte[1][];
			arr_decoded[0] = decoded;
			int [] len_decoded = new int[1];
			len_decoded[0] = Request != null ? Request.length : 0;
			SBEncoding.base64UnicodeDecode(Request, arr_decoded, len_decoded);
			decoded = (byte[]) system.fpc_setlength_dynarr_generic(arr_decoded[0], new byte[len_decoded[0]], false, true);
		}
		else if (SBPEM.isBase64Sequence(Request, 0, Request != null ? Request.length : 0)) 
		{
			decoded = new byte[Request != null ? Request.length : 0];
			byte [][] arr_decoded = new byte[1][];
			arr_decoded[0] = decoded;
			int [] len_decoded = new int[1];
			len_decoded[0] = Request != null ? Request.length : 0;
			SBEncoding.base64Decode(Request, arr_decoded, len_decoded);
			decoded = (byte[]) system.fpc_setlength_dynarr_generic(arr_decoded[0], new byte[len_decoded[0]], false, true);
		}
		else 
		{
			decoded = SBUtils.cloneArray(Request);
		}
		try {
			// no certificate check handler assigned
			if (FOnCertificateCheck.method.code == null) 
			{
				Result = 79876;
				return Result;
			}
			// empty request
			if ((decoded != null ? decoded.length : 0) == 0) 
			{
				Result = 79875;
				return Result;
			}
			// load request
			responderCert = null;
			// Clears the data left by a previous request, so replies, embedded certificates,
			// signature and nonce reflect only this request.
			FCertReplies = new byte[0][];
			FRequestCertificates.clear();
			FSignatureValue = new byte[0];
			FNonce = new byte[0];
			readRequestFromASN1(decoded);
			// ask for the signing certificates if none are set
			if (certStorage == null || certStorage.getCount() == 0) 
			{
				if (FOnSigningCertificatesNeeded.method.code != null) 
				{
					certStorage = FOnSigningCertificatesNeeded.invoke(this);
				}
			}
			// no signing certificates available
			if (certStorage == null) 
			{
				Result = 79873;
				return Result;
			}
			// find a certificate that includes private key to sign the response.
			responderCert = null;
			// The first certificate with a private key wins, so the order of certificates in the
			// storage decides the responder.
			for (i = 0; i <= certStorage.getCount() - 1; i++) 
			{
				if (certStorage.getCertificate(i).getPrivateKeyExists()) 
				{
					responderCert = certStorage.getCertificate(i);
					break;
				}
			}
			if (responderCert == null) 
			{
				Result = 79873;
				return Result;
			}
			// Must run after readRequestFromASN1, which sets FTBSOffset and FTBSSize; the copied
			// bytes are exactly the TBSRequest that was signed.
			FTBS = (byte[]) system.fpc_setlength_dynarr_generic(FTBS, new byte[FTBSSize], false, true);
			SBUtils.sbMove(decoded, FTBSOffset, FTBS, 0, FTBSSize);
			// validate signature, if any; status 6 is "unauthorized"
			if ((FSignatureValue != null ? FSignatureValue.length : 0) > 0) 
			{
				if (validateSignature() == false) 
				{
					Reply.Value = SBOCSPServer.writeResponse(6, new byte[0]);
					Result = 79879;
					return Result;
				}
			}
			else 
			{
				if (FSignatureRequired) 
				{
					Reply.Value = SBOCSPServer.writeResponse(6, new byte[0]);
					Result = 79879;
					return Result;
				}
			}
			// now prepare the response
			responseArray = new byte[0][];
			optTag = 0;
			// put in version.
			if ((SBOCSPServer.osoIncludeVersion & FOptions) == SBOCSPServer.osoIncludeVersion) 
			{
				responseArray = (byte[][]) system.fpc_setlength_dynarr_generic(responseArray, new byte[optTag + 1][], false, true);
				responseArray[optTag] = SBASN1.writeExplicit(SBASN1.writeInteger(0, (byte)(2)));
				optTag = optTag + 1;
			}
			// then responderID
			responseArray = (byte[][]) system.fpc_setlength_dynarr_generic(responseArray, new byte[optTag + 1][], false, true);
			// Picks the ResponderID choice: [2] byKey holds an OCTET STRING of the responder key
			// hash, and [1] byName holds the subject name.
			if (getResponderIdType() != 0) 
			{ // use KeyHash
				responseArray[optTag] = SBASN1.writePrimitive((byte)(0xa2), SBASN1.writeOctetString(SBOCSPServer.publicKeyHash(responderCert)));
			}
			else 
			{ // use SubjectName
				responseArray[optTag] = SBASN1.writePrimitive((byte)(0xa1), SBOCSPServer.writeName(responderCert.getSubjectRDN()));
			}
			optTag = optTag + 1;
			// producedAt
			responseArray = (byte[][]) system.fpc_setlength_dynarr_generic(responseArray, new byte[optTag + 1][], false, true);
			// producedAt is always the current UTC time; the ProducedAt property is not used here.
			responseArray[optTag] = SBASN1.writeGeneralizedTime(SBUtils.utcNow());
			optTag = optTag + 1;
			// add responses
			responseArray = (byte[][]) system.fpc_setlength_dynarr_generic(responseArray, new byte[optTag + 1][], false, true);
			responseArray[optTag] = SBASN1.writeArraySequence(FCertReplies);
			optTag = optTag + 1;
			// add extensions, if any
			// only one valid extension is allowed - nonce
			if ((FNonce != null ? FNonce.length : 0) > 0) 
			{
				responseArray = (byte[][]) system.fpc_setlength_dynarr_generic(responseArray, new byte[optTag + 1][], false, true);
				responseArray[optTag] = SBASN1.writePrimitive((byte)(0xa1), SBOCSPServer.writeNonce(FNonce));
				optTag = optTag + 1;
			}
			tbsResp = SBASN1.writeArraySequence(responseArray);
			// BasicOCSPResponse slots: response data, signature algorithm, signature, and
			// optionally [0] certs.
			if (getIncludeCertificates() == false) 
			{
				basicResp = new byte[3][];
			}
			else 
			{
				basicResp = new byte[4][];
			}
			basicResp[0] = tbsResp;
			// now select the appropriate signature algorithm first.
			$fpc_nestedvars$19.ResponderCert = responderCert;
			// The responder certificate is handed over in the shared variables so
			// adjustSignatureAlgorithm can inspect its key type.
			sigAlg = $processRequest$156$adjustSignatureAlgorithm($fpc_nestedvars$19);
			// store signature algorithm & signature to sign packet
			basicResp[1] = SBOCSPServer.writeHashAlgorithm(SBConstants.getOIDByAlgorithm(sigAlg), responderCert.getKeyMaterial());
			// The signature covers the encoded response data in basicResp[0], and the algorithm
			// written in basicResp[1] is the same one used to sign.
			basicResp[2] = SBASN1.writeBitString(calculateSignature(tbsResp, sigAlg, responderCert));
			// n.b. - ResponderCert is non-nil finally.
			// the include certificates are provided as is.
			if (getIncludeCertificates()) 
			{
				// Every certificate in the signing storage is included, not only the responder
				// certificate.
				basicResp[3] = SBASN1.writePrimitive((byte)(0xa0), writeCertificates(certStorage));
			}
			// finally assemble all things together
			try {
				tbsResp = SBASN1.writeArraySequence(basicResp);
				// Status 0 marks a successful OCSPResponse wrapping the basic response.
				if (FProduceBasicRespOnly == false) 
				{
					Reply.Value = SBOCSPServer.writeResponse(0, tbsResp);
				}
				else 
				{
					// Reply gets its own copy, separate from the tbsResp array that is handed to
					// releaseArray below.
					Reply.Value = SBUtils.cloneArray(tbsResp);
				}
			}
			finally
			{
				byte [][] arr_tbsResp = new byte[][] { tbsResp };
				SBUtils.releaseArray(arr_tbsResp);
				tbsResp = arr_tbsResp[0];
			}
			Result = 0;
			// Successful replies are cleared once encoded; on failure paths they stay until the
			// next request resets them.
			FCertReplies = new byte[0][];
		}
		finally
		{
			// The decoded input is released on every exit, including early returns and parse
			// exceptions.
			byte [][] arr_decoded = new byte[][] { decoded };
			SBUtils.releaseArray(arr_decoded);
			decoded = arr_decoded[0];
		}
		return Result;
	}
	
	/**
	 * Returns FSignatureAlgorithm unless it is the automatic value 32767, in which case the
	 * algorithm is chosen from the responder key material class. A key type not listed keeps
	 * 32767.
	 */
	public static final int $processRequest$156$adjustSignatureAlgorithm(final ProcessRequestVars $fpc_nestedvars$19)  {
		int Result = 0;
		if ($fpc_nestedvars$19.$self.FSignatureAlgorithm == 32767) 
		{
			if ($fpc_nestedvars$19.ResponderCert.getKeyMaterial() instanceof TElRSAKeyMaterial) 
			{
				// RSA
				Result  = 3;
			}
			else if ($fpc_nestedvars$19.ResponderCert.getKeyMaterial() instanceof TElDSAKeyMaterial) 
			{
				// DSA
				Result  = 5;
			}
			else if ($fpc_nestedvars$19.ResponderCert.getKeyMaterial() instanceof TElElGamalKeyMaterial) 
			{
				// ElGamal
				Result  = 14;
			}
			else if ($fpc_nestedvars$19.ResponderCert.getKeyMaterial() instanceof TElECKeyMaterial) 
			{
				// ECDSA
				Result  = 15;
			}
			else 
			{
				Result  = 32767;
			}
		}
		else 
		{
			Result  = $fpc_nestedvars$19.$self.FSignatureAlgorithm;
		}
		return Result;
	}
	
	/**
	 * Zero selects a subject-name responder ID and any other value a key-hash ID, as used in
	 * processRequest.
	 */
	public short getResponderIdType() {
		return FResponderIdType;
	}
	
	public void setResponderIdType(short value) {
		FResponderIdType = value;
	}
	
	/**
	 * Holds the certificates from the most recent request's signature; they remain until the next
	 * processRequest clears them.
	 */
	public TElMemoryCertStorage getRequestCertificates() {
		return FRequestCertificates;
	}
	
	/**
	 * Setting 32767 restores automatic selection by responder key type.
	 */
	public int getSignatureAlgorithm() {
		return FSignatureAlgorithm;
	}
	
	public void setSignatureAlgorithm(int value) {
		FSignatureAlgorithm = value;
	}
	
	/**
	 * Delegates to the inherited tag storage.
	 */
	@Override
	public Object getTag() {
		Object obj = null;
		obj = super.getTag();
		return obj;
	}
	
	@Override
	public void setTag(Object value) {
		super.setTag(value);
	}
	
	/**
	 * When true, processRequest returns the bare BasicOCSPResponse instead of the full
	 * OCSPResponse.
	 */
	public boolean getProduceBasicRespOnly() {
		return FProduceBasicRespOnly;
	}
	
	public void setProduceBasicRespOnly(boolean value) {
		FProduceBasicRespOnly = value;
	}
	
	/**
	 * Stored only; processRequest writes the current UTC time as producedAt regardless of this
	 * value.
	 */
	public java.util.Date getProducedAt() {
		return FProducedAt;
	}
	
	public void setProducedAt(java.util.Date value) {
		FProducedAt = value;
	}
	
	/**
	 * When true, requests without a signature receive the status 6 reply.
	 */
	public boolean getSignatureRequired() {
		return FSignatureRequired;
	}
	
	public void setSignatureRequired(boolean value) {
		FSignatureRequired = value;
	}
	
	/**
	 * Bit set tested with osoIncludeVersion when the response data is built.
	 */
	public int getOptions() {
		return FOptions;
	}
	
	public void setOptions(int value) {
		FOptions = value;
	}
	
	/**
	 * Backed by FHashAlgorithm, which defaults to the value set in the constructor.
	 */
	public int getIssuerHashAlgorithm() {
		return FHashAlgorithm;
	}
	
	public void setIssuerHashAlgorithm(int value) {
		FHashAlgorithm = value;
	}
	
	/**
	 * Returns a copy of the handler holder, so changing the returned object does not change the
	 * server's handler; the setters copy into the field in the same way.
	 */
	public TSBCertificateOCSPCheckEvent getOnCertificateCheck() {
		TSBCertificateOCSPCheckEvent event = null;
		event = new TSBCertificateOCSPCheckEvent();
		FOnCertificateCheck.fpcDeepCopy(event);
		return event;
	}
	
	public void setOnCertificateCheck(TSBCertificateOCSPCheckEvent value) {
		value.fpcDeepCopy(FOnCertificateCheck);
	}
	
	public TSBOCSPSignatureValidateEvent getOnSignatureValidate() {
		TSBOCSPSignatureValidateEvent event = null;
		event = new TSBOCSPSignatureValidateEvent();
		FOnSignatureValidate.fpcDeepCopy(event);
		return event;
	}
	
	public void setOnSignatureValidate(TSBOCSPSignatureValidateEvent value) {
		value.fpcDeepCopy(FOnSignatureValidate);
	}
	
	/**
	 * Same copy semantics as the other event properties; this handler runs only when the signing
	 * storage is null or empty.
	 */
	public TSBOCSPSigningCertificatesNeededEvent getOnSigningCertificatesNeeded() {
		TSBOCSPSigningCertificatesNeededEvent event = null;
		event = new TSBOCSPSigningCertificatesNeededEvent();
		FOnSigningCertificatesNeeded.fpcDeepCopy(event);
		return event;
	}
	
	public void setOnSigningCertificatesNeeded(TSBOCSPSigningCertificatesNeededEvent value) {
		value.fpcDeepCopy(FOnSigningCertificatesNeeded);
	}
	
	/**
	 * Runs the typed-constant helper once when the class loads; the helper has an empty body.
	 */
	static 
	{
		fpc_init_typed_consts_helper();
	}

	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
