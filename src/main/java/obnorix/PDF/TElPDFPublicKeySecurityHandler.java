/*
 * Encrypts PDF documents for certificate recipients and makes or checks RSA signatures in PKCS#1
 * and PKCS#7 form. For encryption, initializeEncryption (when writing) or the load* methods (when
 * reading) fill the recipient groups and FRecipientBlob. produceStreamKey then hashes a seed with
 * that blob into FStreamKey, which generateEncryptionKey hands out as a copy. For signing,
 * beginHashCalculation, hashBlock and endHashCalculation either digest the signed bytes or, while
 * FCalcHash is false, collect them raw in FHashInput for signHashPKCS7. signHash,
 * initiateAsyncSign/completeAsyncSign and validateHash then branch on the signature type or
 * subfilter. Verification fills FCertIDs, FTimestamps and FRevocationInfo, which
 * getSignerCertificate and the getters read afterwards.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBDCDef;
import obnorix.Base.SBRDN;
import obnorix.Base.SBRSA;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCertificateLookup;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElDCBaseMessage;
import obnorix.Base.TElDCOperationResponseMessage;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMessageEncryptor;
import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElMessageVerifier;
import obnorix.Base.TElPKCS7Issuer;
import obnorix.Base.TElPKCS7Message;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TName;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCAsyncSignMethod;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBObject;
import obnorix.Base.TSBRSAPublicKeyCryptoType;
import obnorix.Base.TSBString;
import obnorix.DC.TElDCParameters;

/**
 * The class representing the public key security handler. This handler can be used for signing and encryption.
 */
public class TElPDFPublicKeySecurityHandler extends TElPDFSecurityHandler
{
	/**
	 * Subfilter name as read from the dictionary; validateHash branches on it, so it must be
	 * loaded before a signature is checked.
	 */
	protected String FSubfilter;
	/**
	 * The dictionary's V entry; loadCustomCipherInfo reads EncryptMetadata only when this is 4 or
	 * 5.
	 */
	protected int FAlgorithm;
	/**
	 * Stream key length in bits: 40 when Length is absent on load, 128 or 256 from CFM or
	 * initializeEncryption. produceStreamKey uses FLength >>> 3 bytes, so 128 gives a 16-byte key.
	 */
	protected int FLength;
	/**
	 * 3, 4 or 5 for the s3, s4 and s5 subfilters; with 5 the recipients live in the crypt filter
	 * dictionary, with lower values at the top level.
	 */
	protected int FSubfilterInt;
	/**
	 * Owned groups, freed one by one by clearRecipientGroups before the list is emptied.
	 */
	protected ArrayList FRecipientGroups; // TElPDFPublicKeyRecipientGroup
	/**
	 * All recipient strings concatenated in order; it is part of the stream-key hash input, so its
	 * bytes and order must equal what the document stores.
	 */
	protected byte[] FRecipientBlob;
	/**
	 * Only referenced: setCertStorage stores it, and finalizeHandler never frees it.
	 */
	protected TElCustomCertStorage FCertStorage;
	/**
	 * Digest in progress between beginHashCalculation and endHashCalculation; null in
	 * raw-collection mode.
	 */
	protected TElHashFunction FHashFunction;
	/**
	 * Raw Contents value; it may carry bytes past the encoded element, so readers first measure
	 * the element with loadFromBufferSingle.
	 */
	protected byte[] FSignature;
	/**
	 * Certificates from the Cert entry and from the loaded PKCS#7 message; owned by this handler
	 * and freed in finalizeHandler.
	 */
	protected TElMemoryCertStorage FCertificates;
	/**
	 * Caches: set once a session seed is found and once FStreamKey is derived; reset clears both
	 * so the next document derives its own.
	 */
	protected boolean FKeyDecrypted;
	protected boolean FKeyCalculated;
	protected byte[] FStreamKey;
	protected TSBPDFPublicKeySignatureType FSignatureType;
	/**
	 * Set by initializeEncryption; makes produceStreamKey use FSeed instead of a seed decrypted
	 * from a recipient group.
	 */
	protected boolean FGenerating;
	/**
	 * 20 random bytes made by initializeEncryption and sent, with the permissions, inside every
	 * group's envelope.
	 */
	protected byte[] FSeed;
	protected TElPDFFile FPDFFile;
	/**
	 * False until initializeSigning or initializeVerifying sets it; while false, hashBlock keeps
	 * raw bytes instead of digesting them.
	 */
	protected boolean FCalcHash;
	/**
	 * Raw signed bytes gathered by hashBlock when FCalcHash is false; signHashPKCS7 signs this
	 * whole array in that mode.
	 */
	protected byte[] FHashInput;
	/**
	 * Digest identifier; the OID mapping in loadCustomSignatureProps ties 28929 to SHA-1 and 28932
	 * to SHA-256, and 32767 means extractPKCS1HashAlgorithm could not tell.
	 */
	protected int FHashAlgorithm;
	/**
	 * Revocation data read from a verified signature or embedded when signing;
	 * addRevocationInfoAttributes and getRevocationInfoSize read it.
	 */
	protected TElPDFPublicKeyRevocationInfo FRevocationInfo;
	/**
	 * Signer identifiers copied from the last verifier; getSignerCertificate looks each up in
	 * FCertificates.
	 */
	protected ArrayList FCertIDs; // TElPKCS7Issuer
	/**
	 * Picks adbe.pkcs7.detached over adbe.pkcs7.sha1 when saving and is passed to the signer as
	 * its detached flag.
	 */
	protected boolean FDetached;
	/**
	 * Verifier result of the last PKCS#7 check; 0 means the cryptographic check passed.
	 */
	protected int FLastValidationResult;
	/**
	 * State of the last asynchronous signing request; initiateAsyncSign returns it through
	 * StartedOperation.
	 */
	protected TElDCAsyncState FAsyncState;
	/**
	 * Passed to every signer so timestamps are requested while signing; never freed here.
	 */
	protected TElCustomTSPClient FTSPClient;
	/**
	 * Timestamps parsed during verification; owned, freed by clearTimestamps.
	 */
	protected ArrayList FTimestamps; // TElClientTSPInfo
	/**
	 * When set, signHashPKCS7 uses signing option 2 in place of the default 0.
	 */
	protected boolean FIgnoreTimestampFailure;
	
	/**
	 * Its 4-byte encoding follows the seed and recipient blob in the stream-key hash when metadata
	 * stays unencrypted.
	 */
	static int streamKeyTrailer = -1;
	
	/**
	 * 131072 bytes (128 KiB) the PKCS#7 signer is told to reserve, except for asynchronous
	 * requests whose method ordinal is 1.
	 */
	static int SB_PDF_DEF_TELSIGNER_EXTRA_SPACE = 131072;
	
	/**
	 * Finds the recipient group that supplies the session seed. The first pass takes a group that
	 * already holds a decryption seed. The second pass takes the first group whose recipient
	 * certificate is in FCertStorage and whose own decryptSessionKey succeeds. Throws when no
	 * group qualifies. On success only FKeyDecrypted is set here; the seed stays in the group for
	 * produceStreamKey.
	 */
	protected final void decryptSessionKey()
	{
		TElPDFPublicKeyRecipientGroup Group = null;
		
		if (!FKeyDecrypted)
		{
			int i;
			
			// A seed from an earlier decryption avoids a second private-key operation.
			for (i = 0; i <= getRecipientGroupCount() - 1; i++)
			{
				byte[] Seed = getRecipientGroup(i).getDecryptionSeed();
				if ((Seed != null ? Seed.length : 0) > 0)
				{
					Group = getRecipientGroup(i);
					break;
				}
			}
				
			// The presence check comes first, so decryption is tried only with groups that have a
			// matching certificate in FCertStorage.
			if (Group == null)
				for (i = 0; i <= getRecipientGroupCount() - 1; i++)
					if (getRecipientGroup(i).recipientCertificatePresent(FCertStorage) && 
						getRecipientGroup(i).decryptSessionKey(FCertStorage))
					{
						Group = getRecipientGroup(i);
						break;
					}
					
			if (Group == null)
				throw new EElPDFPublicKeySecurityHandlerError(721210, "No decryption key found");
				
			// Later calls, including beginDecryption's, return at once while this stays set.
			FKeyDecrypted = true;
		}
	}
	
	/**
	 * Derives FStreamKey as a hash of the seed, FRecipientBlob and, when metadata is not
	 * encrypted, the 4-byte trailer, cut to FLength / 8 bytes. For example, FLength 128 takes the
	 * first 16 of SHA-1's 20 bytes, while FLength 256 uses SHA-256 and keeps all 32. The key is
	 * derived once per document; later calls change nothing while FKeyCalculated is set.
	 */
	protected final void produceStreamKey()
	{
		// When reading, the seed must be decrypted before it can be looked up below; when
		// generating, FSeed is used and no decryption is needed.
		if (!(FKeyDecrypted) && !(FGenerating))
			decryptSessionKey();
			
		byte[] Seed = SBUtils.emptyArray();
		if (!(FKeyCalculated))
		{
			FStreamKey = new byte[0];
			
			if (!(FGenerating))
			{
				// Takes the first group with a seed, the same group decryptSessionKey's first pass
				// would pick.
				for (int i = 0; i <= getRecipientGroupCount() - 1; i++)
				{
					byte[] GroupSeed = getRecipientGroup(i).getDecryptionSeed();
					if ((GroupSeed != null ? GroupSeed.length : 0) > 0)
					{
						Seed = getRecipientGroup(i).getDecryptionSeed();
						break;
					}
				}
			}
			else
				Seed = FSeed;
				
			// With FLength 40 this is a 5-byte key; the zero fill leaves any bytes beyond the
			// digest length as zero.
			FStreamKey = (byte[]) system.fpc_setlength_dynarr_generic(FStreamKey, new byte[FLength >>> 3], false, true);
			
			SBUtils.fillChar(FStreamKey, FStreamKey != null ? FStreamKey.length : 0, (byte)0, 0);
			
			TElHashFunction hash;
			// Every length other than 256, including 40 and 128, uses SHA-1.
			if (FLength != 256)
				hash = new TElHashFunction(28929, (TElCustomCryptoProvider) null); // SHA-1
			else
				hash = new TElHashFunction(28932, (TElCustomCryptoProvider) null); // SHA-256
				
			byte[] HashOutput;
			try
			{
				// Order matters: seed, then every recipient string, then the trailer; any change
				// yields a different key that will not open existing documents.
				hash.update(Seed);
				hash.update(FRecipientBlob);
				if (!(FEncryptMetadata))
					hash.update(SBPDFUtils.uIntToByteArray(streamKeyTrailer, true), 0, 4);
					
				HashOutput = hash.finish();
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { hash });
			}
			
			// Copies min(key length, digest length) bytes, so a 20-byte SHA-1 digest fills a
			// 16-byte key without overrun.
			SBUtils.sbMove(HashOutput, 0, FStreamKey, 0, (int) SBUtils.min((long) (FStreamKey != null ? FStreamKey.length : 0), (long) (HashOutput != null ? HashOutput.length : 0)));
			
			SBUtils.releaseArray(new byte[][] { HashOutput });
			
			FKeyCalculated = true;
		}
	}
	
	/**
	 * Copies buf[offset..offset+len), or clones buf when the range covers it all, parses one ASN.1
	 * element and returns the content of its first field. The first field must be a primitive
	 * OCTET STRING (tag 4); otherwise, or when parsing yields nothing, an empty array comes back.
	 */
	protected final byte[] extractPKCS1PlainSignature(byte[] buf, int offset, int len)
	{
		byte[] Result = new byte[0];
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			byte[] tmpbuf;
			// A sub-range is copied out because loadFromBufferSingle takes a whole array.
			if ((offset != 0) || ((buf != null ? buf.length : 0) != len))
			{
				tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[len], false, true);
				SBUtils.sbMove(buf, offset, tmpbuf, 0, len);
			}
			else
				tmpbuf = SBUtils.cloneArray(buf);
				
			if ((Tag.loadFromBufferSingle(tmpbuf) > 0) && (Tag.getCount() >= 1) || (Tag.getCount() > 1))
			{
				// the plain signature is expected in an OCTET STRING
				if (Tag.getField(0).getIsConstrained() || ((Tag.getField(0).getTagId() & 0xff) != 4))
					return Result;
					
				TElASN1SimpleTag plainsig = (TElASN1SimpleTag) Tag.getField(0);
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[plainsig.getContent() != null ? plainsig.getContent().length : 0], false, true);
				
				Result = plainsig.getContent();
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { Tag });
		}
		return Result;
	}
	
	/**
	 * Recovers the digest algorithm of an x509.rsa_sha1 signature by opening it with the first
	 * certificate in FCertificates and reading the OID in the DigestInfo. Returns 32767 when the
	 * signature cannot be read, no certificate is loaded or the DigestInfo does not have the
	 * expected shape.
	 */
	protected final int extractPKCS1HashAlgorithm()
	{
		int Result = 32767;
		byte[] bigbuf = new byte[0];
		byte[] tmpbuf = extractPKCS1PlainSignature(FSignature, 0, FSignature != null ? FSignature.length : 0);
		try
		{
			// When the full value yields nothing, the last byte of FSignature is dropped and
			// parsing is retried once.
			if ((tmpbuf != null ? tmpbuf.length : 0) == 0)
				tmpbuf = extractPKCS1PlainSignature(FSignature, 0, (FSignature != null ? FSignature.length : 0) - 1);
				
			if ((tmpbuf != null ? tmpbuf.length : 0) == 0)
				return Result;
				
			// Without a loaded certificate the result stays 32767.
			if (FCertificates.getCount() > 0)
			{
				TElRSAKeyMaterial km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(FCertificates.getCertificate(0).getKeyMaterial());
					// The recovered bytes must look like a DigestInfo with short-form lengths:
					// byte 1 is total length minus 2, and byte 3 is the OID length plus 4 (OID tag
					// and length, and the 2-byte NULL). For SHA-256, a 9-byte OID gives byte 3 =
					// 13, and the 51-byte DigestInfo gives byte 1 = 49; the OID is read from
					// offset 6.
					bigbuf = SBRSA.extractSignedData(km.getPublicModulus(), km.getPublicExponent(), tmpbuf);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { km });
				}
				
				// DigestInfo: SEQUENCE { SEQUENCE { OID, NULL }, OCTET STRING }
				if (((bigbuf != null ? bigbuf.length : 0) > 5) && ((bigbuf[0] & 0xff) == 48) && ((bigbuf != null ? bigbuf.length : 0) - 2 == (bigbuf[1] & 0xff)) && 
					((bigbuf[2] & 0xff) == 48) && ((bigbuf[4] & 0xff) == 6) && 
					((bigbuf[3] & 0xff) == 4 + (bigbuf[5] & 0xff)) && ((bigbuf != null ? bigbuf.length : 0) >= 6 + (bigbuf[5] & 0xff)))
					Result = SBConstants.getHashAlgorithmByOID(SBUtils.cloneArray(bigbuf, 6, bigbuf[5] & 0xff));
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { tmpbuf });
			SBUtils.releaseArray(new byte[][] { bigbuf });
		}
		return Result;
	}
	
	/**
	 * Checks an x509.rsa_sha1 signature. The PKCS#1 value is taken from the OCTET STRING in
	 * FSignature, and buffer[offset..offset+len) is the digest already computed with
	 * FHashAlgorithm. Returns false when no signature value can be extracted. Throws when no
	 * certificate is loaded or the digest has no mapping.
	 */
	protected final boolean validateHashPKCS1(byte[] buffer, int offset, int len)
	{
		boolean Result = false;
		byte[] plainSignature = extractPKCS1PlainSignature(FSignature, 0, FSignature != null ? FSignature.length : 0);
		try
		{
			if ((plainSignature != null ? plainSignature.length : 0) == 0)
				plainSignature = extractPKCS1PlainSignature(FSignature, 0, (FSignature != null ? FSignature.length : 0) - 1);
				
			if ((plainSignature != null ? plainSignature.length : 0) == 0)
				return Result;
				
			if (FCertificates.getCount() > 0)
			{
				TElRSAKeyMaterial km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(FCertificates.getCertificate(0).getKeyMaterial());
					
					// map the digest algorithm to the RSA PKCS#1 signature algorithm
					int Algorithm;
					// Each supported digest maps to the algorithm constant TElRSAPublicKeyCrypto
					// takes; signHashPKCS1 holds the same table, so both must change together.
					switch (FHashAlgorithm)
					{
						case 28931: Algorithm = 1;
							break;
						case 28930: Algorithm = 2;
							break;
						case 28929: Algorithm = 3;
							break;
						case 28932: Algorithm = 8;
							break;
						case 28934: Algorithm = 10;
							break;
						case 28933: Algorithm = 9;
							break;
						case 28937: Algorithm = 13;
							break;
						default: throw new EElPDFPublicKeySecurityHandlerError(721158, "Hash algorithm not supported");
					}
					
					TElRSAPublicKeyCrypto crypto = new TElRSAPublicKeyCrypto(Algorithm, FCryptoProviderManager, null);
					try
					{
						// These settings match those used for signing in signHashPKCS1, so a
						// signature made there verifies here.
						crypto.setKeyMaterial(km);
						crypto.setInputIsHash(true);
						crypto.setHashAlgorithm(FHashAlgorithm);
						crypto.setUseAlgorithmPrefix(true);
						
						// verifyDetached reports an enum; only ordinal 0 counts as a valid
						// signature.
						Result = (crypto.verifyDetached(buffer, offset, len, plainSignature, 0, plainSignature != null ? plainSignature.length : 0).fpcOrdinal() == 0);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { crypto });
					}
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { km });
				}
			}
			else
				throw new EElPDFPublicKeySecurityHandlerError(721202, "Signer certificate not found");
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { plainSignature });
		}
		return Result;
	}
	
	/**
	 * Verifies the PKCS#7 signature in FSignature against buffer[offset..offset+len). With
	 * DigestOnly the buffer is the document digest, matched against the signed messageDigest
	 * attribute. Without it the signed content is extracted and compared with the buffer, since
	 * adbe.pkcs7.sha1 signatures carry the digest as content. Both paths record
	 * FLastValidationResult, append embedded timestamps and refresh revocation info and signer
	 * IDs.
	 */
	protected final boolean validateHashPKCS7Detached(byte[] buffer, int offset, int len, boolean DigestOnly)
	{
		boolean Result = false;
		
		TElMessageVerifier verifier = null;
		byte[] Data = new byte[0];
		byte[] tmpbuf = new byte[0];
		byte[] hash = new byte[0];
		byte[] ActDigestValue = new byte[0];
		TSBInteger OutSize = new TSBInteger();
		
		// Cleared first, so revocation data comes from this signature alone; FTimestamps is not
		// cleared here but in initializeVerifying.
		FRevocationInfo.clear();
		// Recording the mode lets getDetached report how the loaded signature was checked.
		FDetached = DigestOnly;
		
		try
		{
			TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				// Only the encoded element is verified, so bytes after it in Contents are ignored;
				// -1 means no element could be read.
				int loadSize = tag.loadFromBufferSingle(FSignature);
				if (loadSize == -1)
					throw new EElPDFPublicKeySecurityHandlerError(721199, "Invalid PKCS#7 data");
					
				Data = (byte[]) system.fpc_setlength_dynarr_generic(Data, new byte[loadSize], false, true);
				SBUtils.sbMove(FSignature, 0, Data, 0, loadSize);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { tag });
			}
			
			verifier = createMessageVerifier();
			
			verifier.setVerificationOptions((short) (verifier.getVerificationOptions() | 0x20));
			
			try
			{
				verifier.setCryptoProviderManager(FCryptoProviderManager);
				
				if (!(DigestOnly))
				{
					verifier.setInputIsDigest(false);
					TSBInteger.assign(0).fpcDeepCopy(OutSize);
					
					// The first call with an empty buffer only reports the content size in
					// OutSize; the second fills a buffer of that size.
					verifier.verify(Data, hash, OutSize);
					hash = (byte[]) system.fpc_setlength_dynarr_generic(hash, new byte[TSBInteger.assign(OutSize)], false, true);
					FLastValidationResult = verifier.verify(Data, hash, OutSize);
					
					// Valid only when the signed content is exactly len bytes and equals the given
					// digest.
					if (FLastValidationResult == 0)
						Result = (TSBInteger.equal(OutSize, len) && SBUtils.compareMem(buffer, offset, hash, 0, TSBInteger.assign(OutSize)));
				}
				else
				{
					verifier.setInputIsDigest(true);
					tmpbuf = SBUtils.cloneArray(buffer, offset, len);
					
					// The digest is copied out because verifyDetached takes a whole array.
					FLastValidationResult = verifier.verifyDetached(tmpbuf, Data);
					if (FLastValidationResult == 0)
					{
						boolean MessageDigestFound = false;
						for (int i = 0; i <= verifier.getAttributes().getCount() - 1; i++)
						{
							if (SBUtils.compareContent(verifier.getAttributes().getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)))
							{
								MessageDigestFound = true;
								if (verifier.getAttributes().getValue(i).getCount() <= 0)
								{
									ActDigestValue = SBUtils.emptyArray();
								}
								else
								{
									ActDigestValue = verifier.getAttributes().getValue(i).getItem(0);
								} 
								
								// The attribute value must be a DER OCTET STRING with a one-byte
								// length: a 32-byte digest gives byte 0 = 4, byte 1 = 32 and 34
								// bytes in all. Long-form lengths fail this check.
								if (((ActDigestValue != null ? ActDigestValue.length : 0) >= 2) && ((ActDigestValue[0] & 0xff) == 4) && 
									((ActDigestValue != null ? ActDigestValue.length : 0) == 2 + (ActDigestValue[1] & 0xff)))
								{
									ActDigestValue = SBUtils.cloneArray(ActDigestValue, 2, (ActDigestValue != null ? ActDigestValue.length : 0) - 2);
									if (((ActDigestValue != null ? ActDigestValue.length : 0) == len) && SBUtils.compareMem(ActDigestValue, 0, buffer, offset, len))
									{
										Result = true;
										break;
									}
								}
							}
						}
						
						// No attributes at all counts as valid. A messageDigest that never
						// matched, or attributes without one, leaves Result false and sets
						// FLastValidationResult to 8205, even though the verifier returned 0.
						if (!MessageDigestFound && (verifier.getAttributes().getCount() == 0))
							Result = true; // no signed attributes, the signature covers the digest itself
						else if (!Result)
							FLastValidationResult = 8205;
					}
				}
				
				// Each timestamp token is parsed from its CMS and kept in FTimestamps until
				// clearTimestamps frees it.
				for (int i = 0; i <= verifier.getTimestampCount() - 1; i++)
				{
					TElClientTSPInfo tspinfo = new TElClientTSPInfo();
					tspinfo.parseCMS(verifier.getTimestamps(i).getCMS());
					FTimestamps.add_2(tspinfo);
				}
				
				// Both run even when the check failed, so revocation data and signer IDs are
				// available for diagnosis.
				extractRevocationInfo(this, verifier);
				extractSigningCertsInfo(this, verifier);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { verifier });
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { hash });
			SBUtils.releaseArray(new byte[][] { Data });
			SBUtils.releaseArray(new byte[][] { ActDigestValue });
			SBUtils.releaseArray(new byte[][] { tmpbuf });
		}
		
		return Result;
	}
	
	/**
	 * Decodes only the first revocation-info archival attribute that has a value, then stops;
	 * without one, FRevocationInfo stays as the caller cleared it.
	 */
	public static final void extractRevocationInfo(TElPDFPublicKeySecurityHandler handler, TElMessageVerifier verifier)
	{
		byte[] Data = SBUtils.emptyArray();
		
		for (int i = 0; i <= verifier.getAttributes().getCount() - 1; i++)
		{
			if (SBUtils.compareContent(verifier.getAttributes().getAttribute(i), TByteArrayConst.assign_2(SBPDFSecurity.SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL)))
			{
				if (verifier.getAttributes().getValue(i).getCount() > 0)
				{
					Data = verifier.getAttributes().getValue(i).getItem(0);
					handler.decodeRevocationInfo(Data);
					return;
				}
			}
		}
	}
	
	/**
	 * Replaces FCertIDs with copies of the verifier's signer identifiers. A copy that throws is
	 * freed and skipped unless the default exception handler asks to rethrow, so the list can be
	 * shorter than the verifier's.
	 */
	public static final void extractSigningCertsInfo(TElPDFPublicKeySecurityHandler handler, TElMessageVerifier verifier)
	{
		TElPKCS7Issuer issuer;
		
		handler.clearCertIDs();
		for (int i = 0; i <= verifier.getCertIDCount() - 1; i++)
		{
			issuer = new TElPKCS7Issuer();
			try
			{
				issuer.assign(verifier.getCertID(i));
				handler.FCertIDs.add_2(issuer);
			}
			catch (Exception  E)
			{
				if (SBBaseClasses.defaultExceptionHandler(E))
					throw E;
				else
				{
					SBUtils.freeAndNil(new Object[] { issuer });
				}
			}
		}
	}
	
	/**
	 * Produces an x509.rsa_sha1 signature over the digest in buffer[offset..offset+len), encoded
	 * as a DER OCTET STRING. Synchronously it signs with the first certificate in FCertStorage
	 * that has a private key. Asynchronously it only stores a PKCS#1 request in FAsyncState and
	 * returns a 261-byte placeholder. That is the encoded size of a 257-byte OCTET STRING (1 tag
	 * byte, 3 length bytes), which matches getEstimatedSignatureSize's async estimate.
	 */
	protected final byte[] signHashPKCS1(byte[] buffer, int offset, int len, boolean Async, TElDCParameters Conditional_Param, byte[] context)
	{
		TSBString Error = new TSBString();
		
		byte[] bigbuf = new byte[0];
		byte[] encoded = new byte[0];
		byte[] Result;
		
		if (!Async)
		{
			if ((FCertStorage == null) || (FCertStorage.getCount() == 0))
				throw new EElPDFPublicKeySecurityHandlerError(721201, "No signing certificate found");
				
			int Index = -1;
			// Certificates without a private key are passed over; getEstimatedSignatureSize and
			// saveCustomSignatureProps choose the signer the same way.
			for (int i = 0; i <= FCertStorage.getCount() - 1; i++)
			{
				if (FCertStorage.getCertificate(i).getPrivateKeyExists())
				{
					Index = i;
					break;
				}
			}
			
			if (Index == -1)
				throw new EElPDFPublicKeySecurityHandlerError(721201, "No signing certificate found");
			try
			{
				TElX509Certificate cert = FCertStorage.getCertificate(Index);
				
				TElRSAKeyMaterial km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					
					// map the digest algorithm to the RSA PKCS#1 signature algorithm
					int Algorithm;
					switch (FHashAlgorithm)
					{
						case 28931: Algorithm = 1;
							break;
						case 28930: Algorithm = 2;
							break;
						case 28929: Algorithm = 3;
							break;
						case 28932: Algorithm = 8;
							break;
						case 28934: Algorithm = 10;
							break;
						case 28933: Algorithm = 9;
							break;
						case 28937: Algorithm = 13;
							break;
						default: throw new EElPDFPublicKeySecurityHandlerError(721158, "Hash algorithm not supported");
					}
					
					TElRSAPublicKeyCrypto crypto = new TElRSAPublicKeyCrypto(Algorithm, FCryptoProviderManager, null);
					try
					{
						crypto.setKeyMaterial(km);
						crypto.setInputIsHash(true);
						crypto.setHashAlgorithm(FHashAlgorithm);
						crypto.setUseAlgorithmPrefix(true);
						
						crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
						
						// Two-pass sizing: a call with zero room returns the needed size, the
						// second call signs, and the resize trims to the bytes written.
						int OutSize = crypto.signDetached(buffer, offset, len, bigbuf, 0, 0);
						bigbuf = (byte[]) system.fpc_setlength_dynarr_generic(bigbuf, new byte[OutSize], false, true);
						OutSize = crypto.signDetached(buffer, offset, len, bigbuf, 0, OutSize);
						bigbuf = (byte[]) system.fpc_setlength_dynarr_generic(bigbuf, new byte[OutSize], false, true);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { crypto });
					}
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { km });
				}
				
				TElASN1SimpleTag tag = TElASN1SimpleTag.createInstance();
				try
				{
					// Tag 4 gives the OCTET STRING that extractPKCS1PlainSignature unwraps when
					// the signature is read back.
					tag.setTagId((byte) 4);
					tag.setContent(bigbuf);
					byte[][] BufRef = new byte[][] { encoded };
					int[] SizeRef = new int[] { 0 };
					// saveToBuffer also runs twice, first to learn the size and then to write.
					tag.saveToBuffer(BufRef, SizeRef);
					BufRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[SizeRef[0]], false, true);
					tag.saveToBuffer(BufRef, SizeRef);
					Result = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[SizeRef[0]], false, true);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { tag });
				}
			}
			finally
			{
				SBUtils.releaseArray(new byte[][] { bigbuf });
			}
		}
		else
		{
			// The request carries a copy of the digest; the signature value arrives later through
			// completeAsyncSign.
			FAsyncState = SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest("MainOperation", SBUtils.cloneArray(buffer, offset, len), FHashAlgorithm, false, context, Conditional_Param, Error);
			Result = (byte[]) system.fpc_setlength_dynarr_generic(encoded, new byte[261], false, true);
			SBUtils.fillChar(Result, 0, (byte) ((Result != null ? Result.length : 0) & 0xff), 0);
		}
		
		return Result;
	}
	
	/**
	 * Builds a PKCS#7 signature with a fresh signer over FCertStorage. With FCalcHash false it
	 * signs the raw bytes in FHashInput. Otherwise buffer holds a digest, signed as content when
	 * not detached, or placed in a messageDigest attribute beside a contentType attribute when
	 * detached. Revocation info becomes one more signed attribute. Asynchronous runs keep their
	 * state in FAsyncState. Throws on a missing signer certificate, an unsupported digest or a
	 * non-zero signer result.
	 */
	protected final byte[] signHashPKCS7(byte[] buffer, int offset, int len, boolean Async, TSBDCAsyncSignMethod Method, TElDCParameters Conditional_Param, byte[] context)
	{
		TElMessageSigner signer = null;
		TSBObject AsyncStateObject = new TSBObject();
		TSBInteger OutSize = new TSBInteger();
		int res;
		byte[] tmpbuf = new byte[0];
		byte[] tmpbuf2 = new byte[0];
		byte[] tmpbuf3 = new byte[0];
		byte[] Result = new byte[0];
		// Only synchronous signing needs a local private key; asynchronous signing may proceed
		// with an empty storage.
		if (!Async)
		{
			if ((FCertStorage == null) || (FCertStorage.getCount() == 0))
				throw new EElPDFPublicKeySecurityHandlerError(721201, "No signing certificate found");
			int Index = -1;
			for (int i = 0; i <= FCertStorage.getCount() - 1; i++)
			{
				if (FCertStorage.getCertificate(i).getPrivateKeyExists())
				{
					Index = i;
					break;
				}
			}
			
			if (Index == -1)
				throw new EElPDFPublicKeySecurityHandlerError(721201, "No signing certificate found");
		}
		
		// Exactly these eight digest identifiers are accepted; the check runs before a signer is
		// created.
		if (!((FHashAlgorithm == 28931) || (FHashAlgorithm == 28930) || (FHashAlgorithm == 28929) || 
			(FHashAlgorithm == 28932) || (FHashAlgorithm == 28933) || 
			(FHashAlgorithm == 28934) || (FHashAlgorithm == 28937) || 
			(FHashAlgorithm == 28940)))
			throw new EElPDFPublicKeySecurityHandlerError(721158, "Hash algorithm not supported");
			
		signer = createMessageSigner();
		
		try
		{
			signer.setCryptoProviderManager(FCryptoProviderManager);
			
			signer.setUseUndefSize(false);
			
			signer.setCertStorage(FCertStorage);
			signer.setIncludeCertificates(true);
			signer.setHashAlgorithm(FHashAlgorithm);
			
			signer.setSigningOptions((short) 0);
			
			// The 128 KiB reserve is dropped only for asynchronous requests with method ordinal 1.
			if (!Async || (Method.fpcOrdinal() != 1))
				signer.setExtraSpace(SB_PDF_DEF_TELSIGNER_EXTRA_SPACE);
			else
				signer.setExtraSpace(0);
				
			// This sets the options to 2, replacing the 0 set above.
			if (FIgnoreTimestampFailure)
				signer.setSigningOptions((short) 2);
				
			signer.setTSPClient(FTSPClient);
			
			TSBInteger.assign(0).fpcDeepCopy(OutSize);
			
			if (!FCalcHash)
			{
				// Raw mode adds only the revocation attribute; the signer forms the other
				// attributes itself.
				addRevocationInfoAttributes(this, signer);
				
				if (!Async)
				{
					// The first sign call only sizes tmpbuf via OutSize; its return value is
					// discarded.
					signer.sign(FHashInput, tmpbuf, OutSize, getDetached());
					tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[TSBInteger.assign(OutSize)], false, true);
					res = signer.sign(FHashInput, tmpbuf, OutSize, getDetached());
				}
				else
				{
					AsyncStateObject.value = FAsyncState;
					// Raw asynchronous signing passes true for detached whatever getDetached()
					// says. Each call hands FAsyncState in and takes the new state out through
					// AsyncStateObject, so the second call receives what the sizing call stored.
					signer.initiateAsyncSign(FHashInput, 0, FHashInput != null ? FHashInput.length : 0, tmpbuf, 0, OutSize, true, Conditional_Param, Method, context, AsyncStateObject);
					FAsyncState = (TElDCAsyncState) AsyncStateObject.value;
					tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[TSBInteger.assign(OutSize)], false, true);
					
					AsyncStateObject.value = FAsyncState;
					res = signer.initiateAsyncSign(FHashInput, 0, FHashInput != null ? FHashInput.length : 0, tmpbuf, 0, OutSize, true, Conditional_Param, Method, context, AsyncStateObject);
					FAsyncState = (TElDCAsyncState) AsyncStateObject.value;
				}
			}
			else
			{
				if (!getDetached())
				{
					// Bit 1 is added to the options, and contentType is the only attribute; the
					// digest itself becomes the signed content.
					signer.setSigningOptions((short) (signer.getSigningOptions() | 1));
					
					signer.getAuthenticatedAttributes().setCount(1);
					signer.getAuthenticatedAttributes().setAttribute(0, TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_TYPE));
					tmpbuf3 = TByteArrayConst.assign(SBConstants.SB_OID_PKCS7_DATA);
					signer.getAuthenticatedAttributes().getValue(0).add(SBASN1Tree.formatAttributeValue(6, tmpbuf3));
				}
				else
				{
					signer.getAuthenticatedAttributes().setCount(2);
					
					// MessageDigest
					
					signer.getAuthenticatedAttributes().setAttribute(0, TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
					// The messageDigest value is a copy of the digest, encoded as an OCTET STRING
					// (tag 4).
					tmpbuf3 = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf3, new byte[len], false, true);
					SBUtils.sbMove(buffer, offset, tmpbuf3, 0, len);
					signer.getAuthenticatedAttributes().getValue(0).add(SBASN1Tree.formatAttributeValue(4, tmpbuf3));
					
					// ContentType
					
					signer.getAuthenticatedAttributes().setAttribute(1, TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_TYPE));
					tmpbuf3 = TByteArrayConst.assign(SBConstants.SB_OID_PKCS7_DATA);
					signer.getAuthenticatedAttributes().getValue(1).add(SBASN1Tree.formatAttributeValue(6, tmpbuf3));
				}
				
				// Added after the fixed attributes, so the revocation attribute is last in the
				// list.
				addRevocationInfoAttributes(this, signer);
				
				if (!Async)
				{
					// The digest is copied into its own array because sign takes a whole array,
					// not a slice.
					tmpbuf2 = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf2, new byte[len], false, true);
					SBUtils.sbMove(buffer, offset, tmpbuf2, 0, len);
					signer.sign(tmpbuf2, tmpbuf, OutSize, getDetached());
					tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[TSBInteger.assign(OutSize)], false, true);
					res = signer.sign(tmpbuf2, tmpbuf, OutSize, getDetached());
				}
				else
				{
					AsyncStateObject.value = FAsyncState;
					signer.initiateAsyncSign(buffer, offset, len, tmpbuf, 0, OutSize, getDetached(), Conditional_Param, Method, context, AsyncStateObject);
					FAsyncState = (TElDCAsyncState) AsyncStateObject.value;
					tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[TSBInteger.assign(OutSize)], false, true);
					
					AsyncStateObject.value = FAsyncState;
					res = signer.initiateAsyncSign(buffer, offset, len, tmpbuf, 0, OutSize, getDetached(), Conditional_Param, Method, context, AsyncStateObject);
					FAsyncState = (TElDCAsyncState) AsyncStateObject.value;
				}
			}
			
			// Every branch above assigns res from its second call, so this checks the real signing
			// result.
			if (res != 0)
				throw new EElPDFPublicKeySecurityHandlerPKCS7Error("Signing failed (error %d %s)", res, signer.getErrorInfo());
				
			// Trims the output to the bytes the signer reported.
			Result = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[TSBInteger.assign(OutSize)], false, true);
			
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { signer });
			SBUtils.releaseArray(new byte[][] { tmpbuf3 });
			SBUtils.releaseArray(new byte[][] { tmpbuf2 });
		}
		
		return Result;
	}
	
	/**
	 * Encodes FRevocationInfo as SEQUENCE { [0] SEQUENCE of CRLs, [1] SEQUENCE of OCSP responses,
	 * [2] SEQUENCE of SEQUENCE {OID, OCTET STRING} } and appends it as one more authenticated
	 * attribute. decodeRevocationInfo reads the same layout back. Each context tag is written only
	 * when its list is non-empty, and nothing is added when all three are empty.
	 */
	public static final void addRevocationInfoAttributes(TElPDFPublicKeySecurityHandler handler, TElMessageSigner signer)
	{
		byte[] Data = new byte[0];
		
		if ((handler.FRevocationInfo.getCRLCount() > 0) || (handler.FRevocationInfo.getOCSPResponseCount() > 0) || 
			(handler.FRevocationInfo.getOtherInfo().getCount() > 0))
		{
			try
			{
				TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
				try
				{
					tag.setTagId((byte) 48);
					
					// CRLs
					
					if (handler.FRevocationInfo.getCRLCount() > 0)
					{
						TElASN1ConstrainedTag crls = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
						crls.setTagId((byte) 0xA0);
						TElASN1ConstrainedTag sequence = (TElASN1ConstrainedTag) crls.getField(crls.addField(true));
						sequence.setTagId((byte) 48);
						for (int i = 0; i <= handler.FRevocationInfo.getCRLCount() - 1; i++)
						{
							int[] OutSize = new int[] { 0 };
							// The first call only sizes Data; a CRL whose second save fails is
							// left out.
							handler.FRevocationInfo.getCRL(i).saveToBuffer(Data, OutSize);
							Data = (byte[]) system.fpc_setlength_dynarr_generic(Data, new byte[OutSize[0]], false, true);
							if (handler.FRevocationInfo.getCRL(i).saveToBuffer(Data, OutSize))
							{
								Data = (byte[]) system.fpc_setlength_dynarr_generic(Data, new byte[OutSize[0]], false, true);
								TElASN1SimpleTag tmptag = (TElASN1SimpleTag) sequence.getField(sequence.addField(false));
								// Items are already complete DER, so header writing is off and
								// their bytes go in verbatim.
								tmptag.setWriteHeader(false);
								tmptag.setContent(SBUtils.cloneArray(Data));
							}
						}
					}
					
					// OCSP Responses
					
					if (handler.FRevocationInfo.getOCSPResponseCount() > 0)
					{
						TElASN1ConstrainedTag ocsps = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
						ocsps.setTagId((byte) 0xA1);
						TElASN1ConstrainedTag sequence = (TElASN1ConstrainedTag) ocsps.getField(ocsps.addField(true));
						sequence.setTagId((byte) 48);
						for (int i = 0; i <= handler.FRevocationInfo.getOCSPResponseCount() - 1; i++)
						{
							TElASN1SimpleTag tmptag = (TElASN1SimpleTag) sequence.getField(sequence.addField(false));
							// OCSP responses are stored encoded, so they too are embedded without
							// a new header.
							tmptag.setWriteHeader(false);
							tmptag.setContent(handler.FRevocationInfo.getOCSPResponse(i));
						}
					}
					
					// Other Info
					
					if (handler.FRevocationInfo.getOtherInfo().getCount() > 0)
					{
						TElASN1ConstrainedTag others = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
						others.setTagId((byte) 0xA2);
						TElASN1ConstrainedTag sequence = (TElASN1ConstrainedTag) others.getField(others.addField(true));
						sequence.setTagId((byte) 48);
						for (int i = 0; i <= handler.FRevocationInfo.getOtherInfo().getCount() - 1; i++)
						{
							// Each other-info entry becomes SEQUENCE { OID, OCTET STRING }, the
							// pair decodeRevocationInfo requires.
							TElASN1ConstrainedTag item = (TElASN1ConstrainedTag) sequence.getField(sequence.addField(true));
							item.setTagId((byte) 48);
							TElASN1SimpleTag tmptag = (TElASN1SimpleTag) item.getField(item.addField(false));
							tmptag.setTagId((byte) 6);
							tmptag.setContent(handler.FRevocationInfo.getOtherInfo().getOID(i));
							tmptag = (TElASN1SimpleTag) item.getField(item.addField(false));
							tmptag.setTagId((byte) 4);
							tmptag.setContent(handler.FRevocationInfo.getOtherInfo().getValue(i));
						}
					}
					
					byte[][] DataRef = new byte[][] { Data };
					int[] OutSize = new int[] { 0 };
					// Two-pass encoding: size, resize, write, then trim.
					tag.saveToBuffer(DataRef, OutSize);
					Data = (byte[]) system.fpc_setlength_dynarr_generic(DataRef[0], new byte[OutSize[0]], false, true);
					DataRef[0] = Data;
					tag.saveToBuffer(DataRef, OutSize);
					Data = (byte[]) system.fpc_setlength_dynarr_generic(DataRef[0], new byte[OutSize[0]], false, true);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { tag });
				}
				
				// Grows the attribute list by one and fills the new last slot with the revocation
				// OID and value.
				signer.getAuthenticatedAttributes().setCount(signer.getAuthenticatedAttributes().getCount() + 1);
				signer.getAuthenticatedAttributes().setAttribute(signer.getAuthenticatedAttributes().getCount() - 1, TByteArrayConst.assign(SBPDFSecurity.SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL));
				signer.getAuthenticatedAttributes().getValue(signer.getAuthenticatedAttributes().getCount() - 1).add(Data);
			}
			finally
			{
				SBUtils.releaseArray(new byte[][] { Data });
			}
		}
	}
	
	/**
	 * The list owns its issuers, so each is freed and its slot cleared before the list is emptied.
	 */
	protected final void clearCertIDs()
	{
		int i;
		
		for (i = 0; i <= FCertIDs.getCount() - 1; i++)
		{
			((TElPKCS7Issuer) FCertIDs.getItem(i)).Free();
			FCertIDs.setItem(i, null);
		}
		FCertIDs.clear();
	}
	
	/**
	 * Adds to FRevocationInfo whatever it can read from an archival attribute value and skips
	 * malformed parts without raising. Each [0], [1] or [2] child must hold exactly one SEQUENCE;
	 * other tags are ignored. CRLs are re-encoded and loaded, and one whose load fails is removed
	 * again. OCSP responses are kept as re-encoded bytes; other entries are kept only when they
	 * are an OID followed by an OCTET STRING.
	 */
	protected final void decodeRevocationInfo(byte[] ASN1)
	{
		TElASN1ConstrainedTag tree = TElASN1ConstrainedTag.createInstance();
		byte[] EncodedItem = new byte[0];
		try
		{
			// A value that does not parse adds nothing.
			if (tree.loadFromBuffer(ASN1, 0, ASN1 != null ? ASN1.length : 0))
			{
				if (tree.getField(0).checkType((byte) 48, true))
				{
					TElASN1ConstrainedTag root = (TElASN1ConstrainedTag) tree.getField(0);
					for (int i = 0; i <= root.getCount() - 1; i++)
					{
						if (root.getField(i).checkType((byte) 0xA0, true))
						{
							// CRLs
							TElASN1ConstrainedTag CRLs = (TElASN1ConstrainedTag) root.getField(i);
							if ((CRLs.getCount() == 1) && CRLs.getField(0).checkType((byte) 48, true))
							{
								for (int j = 0; j <= ((TElASN1ConstrainedTag) CRLs.getField(0)).getCount() - 1; j++)
								{
									TElASN1CustomTag crl = ((TElASN1ConstrainedTag) CRLs.getField(0)).getField(j);
									byte[][] DataRef = new byte[][] { EncodedItem };
									int[] CRLSize = new int[] { 0 };
									// Two passes re-encode each child into its own byte array.
									crl.saveToBuffer(DataRef, CRLSize);
									EncodedItem = (byte[]) system.fpc_setlength_dynarr_generic(DataRef[0], new byte[CRLSize[0]], false, true);
									DataRef[0] = EncodedItem;
									crl.saveToBuffer(DataRef, CRLSize);
									EncodedItem = (byte[]) system.fpc_setlength_dynarr_generic(DataRef[0], new byte[CRLSize[0]], false, true);
									
									int Index = FRevocationInfo.addCRL();
									
									int LoadResult = -1;
									try
									{
										LoadResult = FRevocationInfo.getCRL(Index).loadFromBuffer(EncodedItem, 0, EncodedItem != null ? EncodedItem.length : 0);
									}
									catch (Exception  e)
									{
										// A swallowed exception leaves LoadResult at -1, so the
										// slot added above is removed.
										if (SBBaseClasses.defaultExceptionHandler(e))
											throw e;
									}
									
									if (LoadResult != 0)
										FRevocationInfo.removeCRL(Index);
								}
							}
						}
						else if (root.getField(i).checkType((byte) 0xA1, true))
						{
							// OCSP responses
							TElASN1ConstrainedTag OCSPs = (TElASN1ConstrainedTag) root.getField(i);
							if ((OCSPs.getCount() == 1) && OCSPs.getField(0).checkType((byte) 48, true))
							{
								for (int j = 0; j <= ((TElASN1ConstrainedTag) OCSPs.getField(0)).getCount() - 1; j++)
								{
									TElASN1CustomTag ocsp = ((TElASN1ConstrainedTag) OCSPs.getField(0)).getField(j);
									byte[][] DataRef = new byte[][] { EncodedItem };
									int[] OCSPSize = new int[] { 0 };
									ocsp.saveToBuffer(DataRef, OCSPSize);
									EncodedItem = (byte[]) system.fpc_setlength_dynarr_generic(DataRef[0], new byte[OCSPSize[0]], false, true);
									DataRef[0] = EncodedItem;
									ocsp.saveToBuffer(DataRef, OCSPSize);
									EncodedItem = (byte[]) system.fpc_setlength_dynarr_generic(DataRef[0], new byte[OCSPSize[0]], false, true);
									
									int Index = FRevocationInfo.addOCSPResponse();
									FRevocationInfo.setOCSPResponse(Index, EncodedItem);
								}
							}
						}
						else if (root.getField(i).checkType((byte) 0xA2, true))
						{
							// other revocation info
							TElASN1ConstrainedTag Infos = (TElASN1ConstrainedTag) root.getField(i);
							if ((Infos.getCount() == 1) && Infos.getField(0).checkType((byte) 48, true))
							{
								for (int j = 0; j <= ((TElASN1ConstrainedTag) Infos.getField(0)).getCount() - 1; j++)
								{
									TElASN1CustomTag info = ((TElASN1ConstrainedTag) Infos.getField(0)).getField(j);
									
									if (info.checkType((byte) 48, true))
									{
										TElASN1ConstrainedTag tmptag = (TElASN1ConstrainedTag) info;
										// Entries with a different shape are skipped rather than
										// rejected.
										if ((tmptag.getCount() == 2) && tmptag.getField(0).checkType((byte) 6, false) && tmptag.getField(1).checkType((byte) 4, false))
										{
											FRevocationInfo.getOtherInfo().add(((TElASN1SimpleTag) tmptag.getField(0)).getContent(), ((TElASN1SimpleTag) tmptag.getField(1)).getContent(), (byte) 0);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tree });
			SBUtils.releaseArray(new byte[][] { EncodedItem });
		}
	}
	
	/**
	 * Frees every owned timestamp before emptying the list.
	 */
	protected final void clearTimestamps()
	{
		int i;
		
		for (i = 0; i <= FTimestamps.getCount() - 1; i++)
		{
			((TElClientTSPInfo) FTimestamps.getItem(i)).Free();
			FTimestamps.setItem(i, null);
		}
		FTimestamps.clear();
	}
	
	/**
	 * Only the reference is stored; each signer gets it, and nothing here frees it.
	 */
	public final void setTSPClient(TElCustomTSPClient value)
	{
		FTSPClient = value;
	}
	
	public final int getTimestampCount()
	{
		return FTimestamps.getCount();
	}
	
	public final int getCertIDCount()
	{
		return FCertIDs.getCount();
	}
	
	public final int getRecipientGroupCount()
	{
		return FRecipientGroups.getCount();
	}
	
	public final TElPKCS7Issuer getCertIDs(int Index)
	{
		TElPKCS7Issuer result;
		result = (TElPKCS7Issuer) FCertIDs.getItem(Index);
		return result;
	}
	
	public final TElClientTSPInfo getTimestamp(int Index)
	{
		TElClientTSPInfo result;
		result = (TElClientTSPInfo) FTimestamps.getItem(Index);
		return result;
	}
	
	public final TElPDFPublicKeyRecipientGroup getRecipientGroup(int Index)
	{
		TElPDFPublicKeyRecipientGroup result;
		result = (TElPDFPublicKeyRecipientGroup) FRecipientGroups.getItem(Index);
		return result;
	}
	
	/**
	 * Reads SubFilter, V and Length; Length defaults to 40. s3 and s4 take the Recipients array
	 * from this dictionary, while s5 only fetches CF, since loadCustomCipherInfo reads recipients
	 * there. Any other subfilter throws. Any failure the default handler does not rethrow becomes
	 * the generic invalid-information error.
	 */
	@Override protected void loadCustomEncryptionProps(TElPDFDictionary Dic)
	{
		try
		{
			FSubfilter = SBPDFCore.getNameObjectFromDictionary(Dic, "SubFilter", "", false);
			
			FAlgorithm = SBPDFCore.getIntObjectFromDictionary(Dic, "V", 0, false);
			FLength = SBPDFCore.getIntObjectFromDictionary(Dic, "Length", 40, false);
			
			// The mapping to 3, 4 or 5 is what saveCustomEncryptionProps and initializeEncryption
			// work with later.
			if ("adbe.pkcs7.s3".equals(FSubfilter))
				FSubfilterInt = 3;
			else if ("adbe.pkcs7.s4".equals(FSubfilter))
				FSubfilterInt = 4;
			else if ("adbe.pkcs7.s5".equals(FSubfilter))
				FSubfilterInt = 5;
			else
				throw new EElPDFPublicKeySecurityHandlerError(721197, "Unsupported security handler subfilter (%s)", FSubfilter);
				
			if (FSubfilterInt >= 5)
			{
				SBPDFCore.getDictionaryObjectFromDictionary(Dic, "CF", true);
			}
			else
			{
				TElPDFObject Obj = Dic.getItemByName("Recipients");
				
				if ((Obj instanceof TElPDFArray))
					extractRecipients((TElPDFArray) Obj);
				else
					throw new EElPDFPublicKeySecurityHandlerError(721187, "Invalid security handler information");
			}
		}
		catch (Exception  E)
		{
			if (SBBaseClasses.defaultExceptionHandler(E))
				throw E;
			else
				throw new EElPDFPublicKeySecurityHandlerError(721187, "Invalid security handler information");
		}
	}
	
	/**
	 * Reads Contents, SubFilter and Cert (a string, or an array whose non-string items are
	 * skipped), then sets the signature type and digest from the subfilter. PKCS#7 subfilters
	 * parse the encoded part of Contents, require content type ordinal 1, copy its certificates
	 * and map the first signer's digest OID. Unknown OIDs and messages without signers fall back
	 * to 28929. Other subfilters leave FSignatureType unchanged.
	 */
	@Override protected void loadCustomSignatureProps(TElPDFDictionary Dic, short hiddenFlags)
	{
		try
		{
			FSignature = SBPDFCore.getStringObjectFromDictionary(Dic, "Contents", true);
			FSubfilter = SBPDFCore.getNameObjectFromDictionary(Dic, "SubFilter", "", false);
			TElPDFObject Obj = Dic.getItemByName("Cert");
			
			// Cleared before loading, so certificates from an earlier signature do not linger.
			FCertificates.clear();
			
			if (Obj != null)
			{
				if ((Obj instanceof TElPDFString))
					loadSingleCertificate(this, (TElPDFString) Obj);
				else if ((Obj instanceof TElPDFArray))
				{
					for (int i = 0; i <= (int) (((TElPDFArray) Obj).getCount() - 1L); i++)
					{
						TElPDFObject obj1 = ((TElPDFArray) Obj).getItems(i);
						if ((obj1 instanceof TElPDFString))
							loadSingleCertificate(this, (TElPDFString) obj1);
					}
				}
			}
			
			if ((SBUtils.compareStr(FSubfilter, "adbe.pkcs7.detached") == 0) || (SBUtils.compareStr(FSubfilter, "adbe.pkcs7.sha1") == 0))
			{
				FSignatureType = TSBPDFPublicKeySignatureType.pstPKCS7SHA1;
				FDetached = SBUtils.compareStr(FSubfilter, "adbe.pkcs7.detached") == 0;
				
				int OutSize;
				TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
				try
				{
					// OutSize is the length of the encoded element; only that prefix of Contents
					// reaches TElPKCS7Message.
					OutSize = tag.loadFromBufferSingle(FSignature);
					if (OutSize == -1)
						throw new EElPDFPublicKeySecurityHandlerError(721199, "Invalid PKCS#7 data");
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { tag });
				}
				
				TElPKCS7Message message = new TElPKCS7Message();
				try
				{
					int res = message.loadFromBuffer(SBUtils.cloneArray(FSignature, 0, OutSize));
					if ((res != 0) || (message.getContentType().fpcOrdinal() != 1))
						throw new EElPDFPublicKeySecurityHandlerError(721199, res, "Invalid PKCS#7 data (error %d)", res);
						
					// Certificates embedded in the message join those from the Cert entry.
					for (int i = 0; i <= message.getSignedData().getCertificates().getCount() - 1; i++)
						FCertificates.add(message.getSignedData().getCertificates().getCertificate(i), true);
						
					// Set hash algorithm
					
					if (message.getSignedData().getSignerCount() <= 0)
						FHashAlgorithm = 28929;
					else if (SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1)) || 
						SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) || 
						SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)))
						FHashAlgorithm = 28929;
					else if (SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256)) || 
						SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)))
						FHashAlgorithm = 28932;
					else if (SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384)) || 
						SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)))
						FHashAlgorithm = 28933;
					else if (SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512)) || 
						SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)))
						FHashAlgorithm = 28934;
					else if (SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_MD5)))
						FHashAlgorithm = 28930;
					else if (SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_MD2)))
						FHashAlgorithm = 28931;
					else if (SBUtils.compareContent(message.getSignedData().getSigner(0).getDigestAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_RIPEMD160)))
						FHashAlgorithm = 28937;
					else
						FHashAlgorithm = 28929;
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { message });
				}
			}
			else if (SBUtils.compareStr(FSubfilter, "adbe.x509.rsa_sha1") == 0)
			{
				FSignatureType = TSBPDFPublicKeySignatureType.pstX509RSASHA1;
				
				// Must follow the certificate loading above, since it opens the signature with the
				// first certificate; a result of 32767 is settled later in beginHashCalculation.
				int HashAlg = extractPKCS1HashAlgorithm();
				FHashAlgorithm = HashAlg;
			}
		}
		catch (Exception  E)
		{
			if (SBBaseClasses.defaultExceptionHandler(E))
				throw E;
			else
				throw new EElPDFPublicKeySecurityHandlerError(721187, "Invalid security handler information");
		}
	}
	
	/**
	 * Parses the string's bytes as an X.509 certificate and adds it to handler.FCertificates; the
	 * local instance is freed in the finally block whether or not loading succeeds.
	 */
	public static final void loadSingleCertificate(TElPDFPublicKeySecurityHandler handler, TElPDFString obj)
	{
		byte[] bytes = new byte[0];
		
		TElX509Certificate Cert = new TElX509Certificate(null);
		try
		{
			bytes = SBUtils.bytesOfString(obj.getStr());
			try
			{
				Cert.loadFromBuffer(bytes);
			}
			finally
			{
				SBUtils.releaseArray(new byte[][] { bytes });
			}
			
			handler.FCertificates.add(Cert, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { Cert });
		}
	}
	
	/**
	 * Handles only the standard crypt filter, where Name equals StdName; any other name is
	 * rejected as unsupported. Reads Recipients from the filter dictionary and sets FLength from
	 * CFM: AESV2 and V2 give 128, AESV3 gives 256, and anything else keeps the Length value.
	 * EncryptMetadata, default true, is read only when V is 4 or 5.
	 */
	@Override protected void loadCustomCipherInfo(TElPDFDictionary Dic, String Name, String StdName)
	{
		if (SBUtils.compareStr(Name, StdName) == 0)
		{
			try
			{
				TElPDFDictionary CryptDict = SBPDFCore.getDictionaryObjectFromDictionary(Dic, Name, true);
				
				// Public-Key Document
				
				TElPDFObject Obj = CryptDict.getItemByName("Recipients");
				
				if ((Obj instanceof TElPDFArray))
					extractRecipients((TElPDFArray) Obj);
				else
					throw new EElPDFPublicKeySecurityHandlerError(721187, "Invalid security handler information");
					
				String CFM = SBPDFCore.getNameObjectFromDictionary(CryptDict, "CFM", "None", false);
				
				if (SBUtils.compareStr(CFM, "AESV2") == 0)
					FLength = 128;
				else if (SBUtils.compareStr(CFM, "AESV3") == 0)
					FLength = 256;
				else if (SBUtils.compareStr(CFM, "V2") == 0)
					FLength = 128;
					
				SBUtils.releaseString(new String[] { CFM });
				
				if ((FAlgorithm == 4) || (FAlgorithm == 5))
					FEncryptMetadata = SBPDFCore.getBooleanObjectFromDictionary(CryptDict, "EncryptMetadata", true, false);
			}
			catch (Exception  E)
			{
				if (SBBaseClasses.defaultExceptionHandler(E))
					throw E;
				else
					throw new EElPDFPublicKeySecurityHandlerError(721187, "Invalid security handler information");
			}
		}
		else
			throw new EElPDFPublicKeySecurityHandlerError(721203, "Unsupported feature");
	}
	
	/**
	 * Kept so the saveCustom* methods can hand the file to the PDF objects they create.
	 */
	@Override protected void loadCustomDocumentInfo(TElPDFFile file)
	{
		FPDFFile = file;
	}
	
	/**
	 * Writes SubFilter, V, Length and Filter. s4 gives V 2 and writes Recipients here. s5 gives V
	 * 4, or 5 when the stream algorithm is 28679 (AES256 per the inline comment), and leaves
	 * Recipients to saveCustomCipherInfo. Any other FSubfilterInt, including 3, raises the
	 * internal error.
	 */
	@Override protected void saveCustomEncryptionProps(TElPDFDictionary Dic)
	{
		int VersionNumber = 0;
		String SubFilter = "";
		
		switch (FSubfilterInt)
		{
			case 4:
				SubFilter = "adbe.pkcs7.s4";
				VersionNumber = 2;
				break;
			case 5:
				SubFilter = "adbe.pkcs7.s5";
				if (FStreamEncryptionAlgorithm != 28679)
					VersionNumber = 4;
				else
					VersionNumber = 5; // for AES256
				break;
			default: throw new EElPDFPublicKeySecurityHandlerError(720897, "Internal error %s", "ElPDFPublicKeySecurityHandler.SaveCustomEncryptionProps.1");
		}
		try
		{
			SBPDFCore.addNameObjectToDictionary(Dic, "SubFilter", SubFilter);
		}
		finally
		{
			SBUtils.releaseString(new String[] { SubFilter });
		}
		
		SBPDFCore.addIntObjectToDictionary(Dic, "V", VersionNumber);
		SBPDFCore.addIntObjectToDictionary(Dic, "Length", FLength);
		
		// A non-empty custom name takes precedence over getName().
		if ((getCustomName() != null ? getCustomName().length() : 0) != 0)
			SBPDFCore.addNameObjectToDictionary(Dic, "Filter", getCustomName());
		else
			SBPDFCore.addNameObjectToDictionary(Dic, "Filter", getName());
			
		if (FSubfilterInt == 4)
		{
			TElPDFArray arr = new TElPDFArray(FPDFFile);
			arr.setRender(true);
			for (int i = 0; i <= getRecipientGroupCount() - 1; i++)
			{
				TElPDFString Str = new TElPDFString(FPDFFile);
				// Each group's own blob is written in group order, the order in which
				// initializeEncryption concatenated them into FRecipientBlob.
				Str.setStr(SBUtils.stringOfBytes(getRecipientGroup(i).FRecipientBlob));
				arr.add(Str);
			}
			
			Dic.add(SBUtils.bytesOfString("Recipients"), arr);
		}
	}
	
	/**
	 * Fills the crypt filter dictionary: names it DefaultCryptFilter through AdditionalFilter,
	 * lists each group's recipient blob and writes EncryptMetadata. Length is written only when it
	 * differs from 128, for example 256 with AES256.
	 */
	@Override protected void saveCustomCipherInfo(TElPDFDictionary Dic, TSBPDFEncryptionSubject EncryptionApplication, String[] AdditionalFilter)
	{
		AdditionalFilter[0] = "DefaultCryptFilter";
		
		TElPDFBoolean Bool;
		TElPDFArray arr = new TElPDFArray(FPDFFile);
		arr.setRender(true);
		for (int i = 0; i <= getRecipientGroupCount() - 1; i++)
		{
			TElPDFString Str = new TElPDFString(FPDFFile);
			Str.setStr(SBUtils.stringOfBytes(getRecipientGroup(i).FRecipientBlob));
			arr.add(Str);
		}
		Dic.add(SBUtils.bytesOfString("Recipients"), arr);
		
		Bool = new TElPDFBoolean(FPDFFile);
		Bool.setBool(FEncryptMetadata);
		Dic.add(SBUtils.bytesOfString("EncryptMetadata"), Bool);
		
		if (FLength != 128)
			SBPDFCore.addIntObjectToDictionary(Dic, "Length", FLength, true);
	}
	
	/**
	 * Writes SubFilter from the signature type and, for ordinal 0 (the PKCS#1 form), the Cert
	 * entry. A storage holding one certificate writes it as a single string. With several, the
	 * chain from the first private-key certificate upward is written as an array, and nothing is
	 * written if none has a private key. An empty or missing storage throws for ordinal 0.
	 */
	@Override protected void saveCustomSignatureProps(TElPDFDictionary Dic)
	{
		String SubFilter = "";
		if (FSignatureType.fpcOrdinal() == 0)
			SubFilter = "adbe.x509.rsa_sha1";
		else if (FSignatureType.fpcOrdinal() == 1)
		{
			if (!getDetached())
				SubFilter = "adbe.pkcs7.sha1";
			else
				SubFilter = "adbe.pkcs7.detached";
		}
		try
		{
			SBPDFCore.addNameObjectToDictionary(Dic, "SubFilter", SubFilter);
		}
		finally
		{
			SBUtils.releaseString(new String[] { SubFilter });
		}
		
		if (FSignatureType.fpcOrdinal() == 0)
		{
			if ((FCertStorage == null) || (FCertStorage.getCount() == 0))
				throw new EElPDFPublicKeySecurityHandlerError(721201, "No signing certificate found");
				
			if (FCertStorage.getCount() == 1)
			{
				byte[] bytes = new byte[0];
				try
				{
					TElX509Certificate cert = FCertStorage.getCertificate(0);
					byte[][] BytesRef = new byte[][] { bytes };
					int[] OutSize = new int[] { 0 };
					// Two-pass save: the first call sizes the buffer, the second writes the
					// certificate.
					cert.saveToBuffer(BytesRef, OutSize);
					bytes = (byte[]) system.fpc_setlength_dynarr_generic(BytesRef[0], new byte[OutSize[0]], false, true);
					BytesRef[0] = bytes;
					FCertStorage.getCertificate(0).saveToBuffer(BytesRef, OutSize);
					bytes = (byte[]) system.fpc_setlength_dynarr_generic(BytesRef[0], new byte[OutSize[0]], false, true);
					SBPDFCore.addStringObjectToDictionary(Dic, "Cert", bytes, TPDFStringEncoding.seBinary);
				}
				finally
				{
					SBUtils.releaseArray(new byte[][] { bytes });
				}
			}
			else
			{
				int i, Index = -1;
				for (i = 0; i <= FCertStorage.getCount() - 1; i++)
				{
					if (FCertStorage.getCertificate(i).getPrivateKeyExists())
					{
						Index = i;
						break;
					}
				}
				
				if (Index >= 0)
				{
					byte[] bytes = new byte[0];
					TElPDFArray arr = new TElPDFArray(FPDFFile);
					ArrayList hist = new ArrayList();
					try
					{
						// walk the chain from the signing certificate up to its issuers
						TElX509Certificate CurCert;
						// Follows getIssuerCertificate until it returns a negative index; hist
						// detects a certificate seen twice, so a cyclic chain throws instead of
						// looping forever.
						while (Index >= 0)
						{
							CurCert = FCertStorage.getCertificate(Index);
							if (hist.indexOf(CurCert) >= 0)
								throw new EElPDFPublicKeySecurityHandlerError(721198, "Invalid signing certificate chain");
								
							hist.add_2(CurCert);
							
							byte[][] BytesRef = new byte[][] { bytes };
							int[] OutSize = new int[] { 0 };
							CurCert.saveToBuffer(BytesRef, OutSize);
							bytes = (byte[]) system.fpc_setlength_dynarr_generic(BytesRef[0], new byte[OutSize[0]], false, true);
							BytesRef[0] = bytes;
							CurCert.saveToBuffer(BytesRef, OutSize);
							bytes = (byte[]) system.fpc_setlength_dynarr_generic(BytesRef[0], new byte[OutSize[0]], false, true);
							
							SBPDFCore.addStringObjectToArray(arr, bytes, TPDFStringEncoding.seBinary);
							
							Index = FCertStorage.getIssuerCertificate(CurCert);
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { hist });
						SBUtils.releaseArray(new byte[][] { bytes });
					}
					
					arr.setRender(true);
					Dic.add(SBUtils.bytesOfString("Cert"), arr);
				}
			}
		}
	}
	
	/**
	 * Returns a copy of FStreamKey, deriving it on first use, so callers can change the copy
	 * without touching the cached key.
	 */
	@Override protected byte[] generateEncryptionKey()
	{
		byte[] Result = new byte[0];
		if (!FKeyCalculated)
			produceStreamKey();
			
		if (!FKeyCalculated)
			throw new EElPDFPublicKeySecurityHandlerError(721209, "Failed to generate encryption key");
			
		Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[FStreamKey != null ? FStreamKey.length : 0], false, true);
		SBUtils.sbMove(FStreamKey, 0, Result, 0, Result != null ? Result.length : 0);
		
		return Result;
	}
	
	@Override protected void beginEncryption(TElPDFObject obj)
	{
		// no action
	}
	
	@Override protected boolean encryptBlock(byte[] inbuf, int offset, int len, byte[][] outbuf, int outoffset, int[] outlen)
	{
		boolean Result = false;
		return Result;
	}
	
	@Override protected boolean endEncryption(byte[][] outbuf, int outoffset, int[] outlen)
	{
		boolean Result = false;
		return Result;
	}
	
	/**
	 * Only makes sure a session seed is available; the stream key itself comes from
	 * produceStreamKey.
	 */
	@Override protected void beginDecryption(TElPDFObject obj)
	{
		if (!FKeyDecrypted)
			decryptSessionKey();
	}
	
	@Override protected boolean decryptBlock(byte[] inbuf, int offset, int len, byte[][] outbuf, int outoffset, int[] outlen)
	{
		boolean Result = false;
		return Result;
	}
	
	@Override protected boolean endDecryption(byte[][] outbuf, int outoffset, int[] outlen)
	{
		boolean Result = false;
		return Result;
	}
	
	/**
	 * Prepares for hashBlock. In raw mode (FCalcHash false) it empties FHashInput; otherwise it
	 * replaces FHashFunction. adbe.pkcs7.sha1 (PKCS#7, not detached) always digests with 28929;
	 * other modes use FHashAlgorithm.
	 */
	@Override protected void beginHashCalculation()
	{
		if (!FCalcHash)
			FHashInput = new byte[0];
		else
		{
			Object[] HashRef = new Object[] { FHashFunction };
			SBUtils.freeAndNil(HashRef);
			FHashFunction = (TElHashFunction) HashRef[0];
			// When an x509.rsa_sha1 signature's digest was unknown at load time, it is read from
			// the signature now, falling back to 28929.
			if ((FSignature != null ? FSignature.length : 0) > 0)
				if ((FHashAlgorithm == 32767) && (getSignatureType().fpcOrdinal() == 0))
				{
					FHashAlgorithm = extractPKCS1HashAlgorithm();
					if (FHashAlgorithm == 32767)
						FHashAlgorithm = 28929;
				}
				
			if ((getSignatureType().fpcOrdinal() == 1) && !getDetached())
				FHashFunction = new TElHashFunction(28929, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
			else
				FHashFunction = new TElHashFunction(FHashAlgorithm, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
		}
	}
	
	/**
	 * Raw mode grows FHashInput by len and appends the block, so memory grows with the signed
	 * range; otherwise the block goes into the digest. Always returns true.
	 */
	@Override protected boolean hashBlock(byte[] inbuf, int offset, int len)
	{
		boolean Result = false;
		
		if (!FCalcHash)
		{
			int sz = FHashInput != null ? FHashInput.length : 0;
			FHashInput = (byte[]) system.fpc_setlength_dynarr_generic(FHashInput, new byte[sz + len], false, true);
			SBUtils.sbMove(inbuf, offset, FHashInput, sz, len);
		}
		else
			FHashFunction.update(inbuf, offset, len);
			
		Result = true;
		
		return Result;
	}
	
	/**
	 * Raw mode returns an empty array because the data stays in FHashInput for signHashPKCS7.
	 * Otherwise it returns the digest and frees the hash function, so beginHashCalculation must
	 * run again before more blocks.
	 */
	@Override protected byte[] endHashCalculation()
	{
		byte[] Result = new byte[0];
		
		if (!FCalcHash)
			Result = SBUtils.emptyArray();
		else
		{
			Result = FHashFunction.finish();
			Object[] HashRef = new Object[] { FHashFunction };
			SBUtils.freeAndNil(HashRef);
			FHashFunction = (TElHashFunction) HashRef[0];
		}
		
		return Result;
	}
	
	/**
	 * Synchronous path keyed on signature type: ordinal 0 signs with PKCS#1, ordinal 1 with
	 * PKCS#7; the method passed to signHashPKCS7 matters only for asynchronous runs.
	 */
	@Override protected byte[] signHash(byte[] HashInput, int offset, int len)
	{
		byte[] Result = new byte[0];
		if (FSignatureType.fpcOrdinal() == 0)
			Result = signHashPKCS1(HashInput, offset, len, false, null, SBUtils.emptyArray());
		else if (FSignatureType.fpcOrdinal() == 1)
			Result = signHashPKCS7(HashInput, offset, len, false, TSBDCAsyncSignMethod.asmPKCS1, null, SBUtils.emptyArray());
		else
			throw new EElPDFSecurityHandlerError(721204, "Unsupported signature type");
		return Result;
	}
	
	/**
	 * The check is chosen by the loaded subfilter; an unknown subfilter returns false without
	 * raising.
	 */
	@Override protected boolean validateHash(byte[] buffer, int offset, int len)
	{
		boolean Result = false;
		
		if (SBUtils.compareContent(FSubfilter, "adbe.x509.rsa_sha1"))
			Result = validateHashPKCS1(buffer, offset, len);
		else if (SBUtils.compareContent(FSubfilter, "adbe.pkcs7.detached"))
			Result = validateHashPKCS7Detached(buffer, offset, len, true);
		else if (SBUtils.compareContent(FSubfilter, "adbe.pkcs7.sha1"))
			Result = validateHashPKCS7Detached(buffer, offset, len, false);
			
		return Result;
	}
	
	/**
	 * Starts an asynchronous signature and returns its preliminary output: a placeholder for
	 * PKCS#1, the signer's partial result for PKCS#7. FAsyncState goes back through
	 * StartedOperation for completeAsyncSign.
	 */
	@Override protected byte[] initiateAsyncSign(byte[] buffer, int offset, int len, TSBDCAsyncSignMethod Method, TElDCParameters Conditional_Param, byte[] context, TElDCAsyncState[] StartedOperation)
	{
		byte[] Result = new byte[0];
		if (FSignatureType.fpcOrdinal() == 0)
			Result = signHashPKCS1(buffer, offset, len, true, Conditional_Param, context);
		else if (FSignatureType.fpcOrdinal() == 1)
			Result = signHashPKCS7(buffer, offset, len, true, Method, Conditional_Param, context);
		else
			throw new EElPDFSecurityHandlerError(721204, "Unsupported signature type");
			
		StartedOperation[0] = FAsyncState;
		
		return Result;
	}
	
	/**
	 * Turns a finished remote operation into the final signature. For PKCS#1, the raw result in
	 * the operation response message is wrapped in an OCTET STRING, as in the synchronous path.
	 * For PKCS#7, a fresh signer completes from the buffer and state, sizing its output in two
	 * passes. A state without a response message throws.
	 */
	@Override protected byte[] completeAsyncSign(byte[] buffer, TElDCAsyncState State)
	{
		byte[] Result;
		
		if (FSignatureType.fpcOrdinal() == 0)
		{
			TElDCBaseMessage message = State.findMessageByType(TElDCOperationResponseMessage.class);
			if (message == null)
				throw new EElPDFPublicKeySecurityHandlerError(721211, "Bad asynchronous operation state");
				
			byte[] Receipt = ((TElDCOperationResponseMessage) message).getOperationResult();
			TElASN1SimpleTag tag = TElASN1SimpleTag.createInstance();
			byte[] bytes = new byte[0];
			try
			{
				tag.setTagId((byte) 4);
				tag.setContent(Receipt);
				byte[][] BytesRef = new byte[][] { bytes };
				int[] OutSize = new int[] { 0 };
				tag.saveToBuffer(BytesRef, OutSize);
				bytes = (byte[]) system.fpc_setlength_dynarr_generic(BytesRef[0], new byte[OutSize[0]], false, true);
				BytesRef[0] = bytes;
				tag.saveToBuffer(BytesRef, OutSize);
				Result = (byte[]) system.fpc_setlength_dynarr_generic(BytesRef[0], new byte[OutSize[0]], false, true);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { tag });
				SBUtils.releaseArray(new byte[][] { Receipt });
			}
		}
		else if (FSignatureType.fpcOrdinal() == 1)
		{
			TElMessageSigner signer = createMessageSigner();
			try
			{
				signer.setTSPClient(getTSPClient());
				TSBInteger OutSize = new TSBInteger();
				TSBInteger.assign(0).fpcDeepCopy(OutSize);
				byte[] bytes = new byte[0];
				// The first call only reports the output size in OutSize.
				signer.completeAsyncSign(buffer, 0, buffer != null ? buffer.length : 0, bytes, 0, OutSize, State);
				bytes = (byte[]) system.fpc_setlength_dynarr_generic(bytes, new byte[TSBInteger.assign(OutSize)], false, true);
				int res = signer.completeAsyncSign(buffer, 0, buffer != null ? buffer.length : 0, bytes, 0, OutSize, State);
				if (res != 0)
					throw new EElPDFPublicKeySecurityHandlerPKCS7Error("Signing failed (error %d %s)", res, signer.getErrorInfo());
					
				Result = (byte[]) system.fpc_setlength_dynarr_generic(bytes, new byte[TSBInteger.assign(OutSize)], false, true);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { signer });
			}
		}
		else
			throw new EElPDFSecurityHandlerError(721204, "Unsupported signature type");
			
		return Result;
	}
	
	/**
	 * Retrieves the extra data the message signer stored in an asynchronous state.
	 */
	@Override protected byte[] extractAsyncData(TElDCAsyncState State)
	{
		return TElMessageSigner.extractAdditionalDataFromAsyncState(TElMessageSigner.class, State);
	}
	
	/**
	 * Returns how many bytes to reserve for Contents before signing. PKCS#1 encodes an OCTET
	 * STRING one byte longer than the key, so a 2048-bit key gives 257 content bytes and 261
	 * encoded; async assumes 257. PKCS#7 sizes a dummy signature with a 64-byte zero
	 * messageDigest, then adds 256 and the revocation estimate. Synchronous estimates need a
	 * private-key certificate in FCertStorage.
	 */
	@Override protected int getEstimatedSignatureSize(boolean Async)
	{
		int Result = 0;
		int Index;
		
		byte[] _Result = new byte[0];
		byte[] hash = new byte[0];
		
		TSBObject AsyncStateObject;
		TSBInteger OutSize;
		
		if (!Async && ((FCertStorage == null) || (FCertStorage.getCount() == 0)))
			throw new EElPDFPublicKeySecurityHandlerError(721201, "No signing certificate found");
			
		AsyncStateObject = new TSBObject();
		TSBObject.assign((Object) null).fpcDeepCopy(AsyncStateObject);
		OutSize = new TSBInteger();
		
		Index = -1;
		if (!Async)
		{
			for (int i = 0; i <= FCertStorage.getCount() - 1; i++)
			{
				if (FCertStorage.getCertificate(i).getPrivateKeyExists())
				{
					Index = i;
					break;
				}
			}
			
			if ((Index == -1))
				throw new EElPDFPublicKeySecurityHandlerError(721201, "No signing certificate found");
		}
		
		try
		{
			if (getSignatureType().fpcOrdinal() == 0)
			{
				if (!Async)
				{
					_Result = (byte[]) system.fpc_setlength_dynarr_generic(_Result, new byte[(FCertStorage.getCertificate(Index).getPublicKeySize() >>> 3) + 1], false, true);
				}
				else
				{
					_Result = (byte[]) system.fpc_setlength_dynarr_generic(_Result, new byte[257], false, true);
				}
				
				TElASN1SimpleTag tag = TElASN1SimpleTag.createInstance();
				try
				{
					tag.setContent(_Result);
					// a zero-sized buffer only yields the encoded size
					byte[][] ResultRef = new byte[][] { _Result };
					int[] SizeRef = new int[] { 0 };
					tag.saveToBuffer(ResultRef, SizeRef);
					_Result = ResultRef[0];
					Result = SizeRef[0];
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { tag });
				}
			}
			else if (getSignatureType().fpcOrdinal() == 1)
			{
				TElMessageSigner signer = createMessageSigner();
				try
				{
					signer.setCryptoProviderManager(FCryptoProviderManager);
					signer.setCertStorage(FCertStorage);
					signer.setIncludeCertificates(true);
					signer.setHashAlgorithm(FHashAlgorithm);
					signer.setTSPClient(FTSPClient);
					
					signer.getAuthenticatedAttributes().setCount(1);
					signer.getAuthenticatedAttributes().setAttribute(0, TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
					// 64 bytes is a SHA-512 digest, the longest of the named digests that
					// loadCustomSignatureProps maps.
					hash = (byte[]) system.fpc_setlength_dynarr_generic(hash, new byte[64], false, true);
					
					// placeholder digest of 64 zero bytes
					
					signer.getAuthenticatedAttributes().getValue(0).add(SBASN1Tree.formatAttributeValue(4, hash));
					
					TSBInteger.assign(0).fpcDeepCopy(OutSize);
					
					if (!Async)
					{
						_Result = new byte[0];
						
						// signing empty data only yields the required size
						
						signer.sign(_Result, _Result, OutSize, getDetached());
					}
					else
					{
						// Asynchronous sizing starts from a null state and passes no conditional
						// parameters.
						signer.initiateAsyncSign(_Result, 0, 0, _Result, 0, OutSize, getDetached(), AsyncStateObject);
					}
					
					// 256 bytes of slack go on top of the measured size; for example, 3000
					// measured gives 3256 before revocation data.
					Result = TSBInteger.assign(TSBInteger.plus(OutSize, 256));
					
					int[] extra = new int[] { 0 };
					getRevocationInfoSize(this, extra);
					Result += extra[0];
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { signer });
				}
			}
			else
				Result = 0;
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { _Result });
			SBUtils.releaseArray(new byte[][] { hash });
		}
		
		return Result;
	}
	
	/**
	 * Estimates the revocation attribute's size without building it. Each item counts its length
	 * plus 8 bytes of header room (plus the OID length for other entries), and 32 bytes are added
	 * overall. One 1000-byte CRL and one 1500-byte OCSP response give 1008 + 1508 + 32 = 2548. The
	 * result is 0 when all lists are empty.
	 */
	public static final void getRevocationInfoSize(TElPDFPublicKeySecurityHandler handler, int[] Result)
	{
		byte[] Data = new byte[0];
		Result[0] = 0;
		
		if ((handler.FRevocationInfo.getCRLCount() > 0) || (handler.FRevocationInfo.getOCSPResponseCount() > 0) || 
			(handler.FRevocationInfo.getOtherInfo().getCount() > 0))
		{
			// CRLs
			
			for (int i = 0; i <= handler.FRevocationInfo.getCRLCount() - 1; i++)
			{
				int[] OutSize = new int[] { 0 };
				// Called with an empty buffer only for the size placed in OutSize.
				handler.FRevocationInfo.getCRL(i).saveToBuffer(Data, OutSize);
				Result[0] += OutSize[0] + 8;
			}
			
			// OCSPs
			
			for (int i = 0; i <= handler.FRevocationInfo.getOCSPResponseCount() - 1; i++)
			{
				Data = handler.FRevocationInfo.getOCSPResponse(i);
				Result[0] += (Data != null ? Data.length : 0) + 8;
			}
			
			// Other
			
			for (int i = 0; i <= handler.FRevocationInfo.getOtherInfo().getCount() - 1; i++)
			{
				Data = handler.FRevocationInfo.getOtherInfo().getValue(i);
				Result[0] += (Data != null ? Data.length : 0) + (handler.FRevocationInfo.getOtherInfo().getOID(i) != null ? handler.FRevocationInfo.getOtherInfo().getOID(i).length : 0) + 8;
			}
			
			Result[0] += 32;
		}
	}
	
	/**
	 * Timestamps the existing signature. The encoded part of FSignature goes to a fresh signer
	 * with FTSPClient, the output is sized in two passes, and the new signature is returned.
	 * Throws when no TSP client is set or the signer reports an error.
	 */
	@Override protected byte[] addSignatureTimestamp()
	{
		TElMessageSigner Signer;
		TSBInteger OutSize = new TSBInteger();
		int res;
		byte[] _Result = new byte[0];
		byte[] Buffer = new byte[0];
		byte[] signature = new byte[0];
		
		if (FTSPClient != null)
		{
			try
			{
				TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
				try
				{
					// Bytes after the encoded element in Contents are left out of the timestamped
					// data.
					int loadSize = tag.loadFromBufferSingle(FSignature);
					if (loadSize == -1)
						throw new EElPDFPublicKeySecurityHandlerError(721199, "Invalid PKCS#7 data");
						
					Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[loadSize], false, true);
					SBUtils.sbMove(FSignature, 0, Buffer, 0, loadSize);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { tag });
				}
				
				Signer = createMessageSigner();
				try
				{
					Signer.setTSPClient(FTSPClient);
					TSBInteger.assign(0).fpcDeepCopy(OutSize);
					Signer.timestamp(Buffer, 0, Buffer != null ? Buffer.length : 0, signature, 0, OutSize);
					signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[TSBInteger.assign(OutSize)], false, true);
					res = Signer.timestamp(Buffer, 0, Buffer != null ? Buffer.length : 0, signature, 0, OutSize);
					if (res != 0)
						throw new EElPDFPublicKeySecurityHandlerPKCS7Error("Signing failed (error %d %s)", res, Signer.getErrorInfo());
						
					signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[TSBInteger.assign(OutSize)], false, true);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { Signer });
				}
				_Result = signature;
			}
			finally
			{
				SBUtils.releaseArray(new byte[][] { Buffer });
				SBUtils.releaseArray(new byte[][] { signature });
			}
			
		}
		else
			throw new EElPDFPublicKeySecurityHandlerError(721205, "TSP client component not found");
			
		return _Result;
	}
	
	/**
	 * Describes the signer, using the first private-key certificate in FCertStorage or else its
	 * first certificate. Name is the common name, organization or e-mail, whichever is found
	 * first. Info joins up to four RDN lines with CRLF: CN, C, O and E first, then other subject
	 * RDNs. Alg reads like "RSA/2048 bits". Without any certificate all three get fixed
	 * placeholders, and the method always returns true.
	 */
	@Override protected boolean getSignatureInfo(String[] Name, String[] Info, String[] Alg)
	{
		boolean Result = false;
		int i, j;
		TElX509Certificate Cert = null;
		if (FCertStorage != null)
			for (i = 0; i <= FCertStorage.getCount() - 1; i++)
			{
				if (FCertStorage.getCertificate(i).getPrivateKeyExists())
				{
					Cert = FCertStorage.getCertificate(i);
					break;
				}
			}
			
		if ((Cert == null) && (FCertStorage != null) && (FCertStorage.getCount() > 0))
			Cert = FCertStorage.getCertificate(0);
			
		// If none of CN, O or E is present, Name keeps the caller's value.
		if (Cert != null)
		{
			TName Subject = new TName();
			Cert.getSubjectName().fpcDeepCopy(Subject);
			
			// Get signer name
			
			if ((Subject.CommonName != null ? Subject.CommonName.length() : 0) > 0)
				Name[0] = Subject.CommonName;
			else if ((Subject.Organization != null ? Subject.Organization.length() : 0) > 0)
				Name[0] = Subject.Organization;
			else if ((Subject.EMailAddress != null ? Subject.EMailAddress.length() : 0) > 0)
				Name[0] = Subject.EMailAddress;
				
			Info[0] = "";
			
			// Fill signer info string (no more than 4 lines)
			
			j = 0;
			if ((Subject.CommonName != null ? Subject.CommonName.length() : 0) > 0)
			{
				Info[0] = Info[0] + "CN=" + Subject.CommonName;
				j++;
			}
			
			if ((Subject.Country != null ? Subject.Country.length() : 0) > 0)
			{
				if ((Info[0] != null ? Info[0].length() : 0) > 0)
					Info[0] = Info[0] + "\r\n";
				Info[0] = Info[0] + "C=" + Subject.Country;
				j++;
			}
			
			if ((Subject.Organization != null ? Subject.Organization.length() : 0) > 0)
			{
				if ((Info[0] != null ? Info[0].length() : 0) > 0)
					Info[0] = Info[0] + "\r\n";
				Info[0] = Info[0] + "O=" + Subject.Organization;
				j++;
			}
			
			if ((Subject.EMailAddress != null ? Subject.EMailAddress.length() : 0) > 0)
			{
				if ((Info[0] != null ? Info[0].length() : 0) > 0)
					Info[0] = Info[0] + "\r\n";
				Info[0] = Info[0] + "E=" + Subject.EMailAddress;
				j++;
			}
			
			// A subject with only CN and O has j = 2, so two more RDNs, for example OU and L, are
			// appended before j reaches 4 and the loop stops.
			for (i = 0; i <= Cert.getSubjectRDN().getCount() - 1; i++)
			{
				if (j >= 4)
					break;
					
				if (!SBUtils.compareContent(Cert.getSubjectRDN().getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COMMON_NAME)) && 
					!SBUtils.compareContent(Cert.getSubjectRDN().getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COUNTRY)) && 
					!SBUtils.compareContent(Cert.getSubjectRDN().getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_ORGANIZATION)) && 
					!SBUtils.compareContent(Cert.getSubjectRDN().getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL)))
				{
					if ((Info[0] != null ? Info[0].length() : 0) > 0)
						Info[0] = Info[0] + "\r\n";
					Info[0] = Info[0] + SBStrUtils.oidToStr(Cert.getSubjectRDN().getOID(i)) + "=";
					Info[0] = Info[0] + SBRDN.getRDNStringValue(Cert.getSubjectRDN(), i);
					j++;
				}
			}
			
			Alg[0] = "RSA/" + SBStrUtils.intToStr(Cert.getPublicKeySize()) + " bits";
			Result = true;
		}
		else
		{
			Name[0] = "Unknown Signer";
			Info[0] = "Unknown Signer";
			Alg[0] = "Unknown Algorithm";
			Result = true;
		}
		
		return Result;
	}
	
	/**
	 * Always throws; this handler does not update existing signatures.
	 */
	@Override protected byte[] updateSignature(TSBBoolean iRefresh, TSBBoolean iSignedSignature)
	{
		throw new EElPDFPublicKeySecurityHandlerError(721203, "Unsupported feature");
	}
	
	/**
	 * fpc_unicodestr_compare_equal returns 0 for equal strings, so exactly the three subfilters
	 * loadCustomEncryptionProps parses are accepted.
	 */
	@Override protected boolean isEncryptionFormatSupported(String value)
	{
		boolean Result = false;
		Result = (system.fpc_unicodestr_compare_equal(value, "adbe.pkcs7.s3") == 0) || (system.fpc_unicodestr_compare_equal(value, "adbe.pkcs7.s4") == 0) || (system.fpc_unicodestr_compare_equal(value, "adbe.pkcs7.s5") == 0);
		return Result;
	}
	
	/**
	 * Accepts exactly the three subfilters loadCustomSignatureProps and validateHash handle.
	 */
	@Override protected boolean isSignatureFormatSupported(String value)
	{
		boolean Result = false;
		Result = (system.fpc_unicodestr_compare_equal(value, "adbe.x509.rsa_sha1") == 0) || (system.fpc_unicodestr_compare_equal(value, "adbe.pkcs7.detached") == 0) || (system.fpc_unicodestr_compare_equal(value, "adbe.pkcs7.sha1") == 0);
		return Result;
	}
	
	/**
	 * Creates the owned lists and storages and sets defaults: digest 28929, PKCS#1 signature type,
	 * detached PKCS#7, raw-data mode (FCalcHash false), and no certificate storage or TSP client.
	 */
	@Override protected void initialize()
	{
		super.initialize();
		
		FRecipientGroups = new ArrayList();
		
		FCertificates = new TElMemoryCertStorage(null);
		
		FKeyDecrypted = false;
		FKeyCalculated = false;
		FRecipientBlob = new byte[0];
		FStreamKey = new byte[0];
		FSeed = new byte[0];
		FSignature = new byte[0];
		FHashInput = new byte[0];
		FSignatureType = TSBPDFPublicKeySignatureType.pstX509RSASHA1;
		FGenerating = false;
		FHashAlgorithm = 28929;
		
		setTSPClient(null);
		
		FTimestamps = new ArrayList();
		FIgnoreTimestampFailure = false;
		
		FDetached = true;
		
		FRevocationInfo = new TElPDFPublicKeyRevocationInfo();
		
		FCertIDs = new ArrayList();
		
		FLastValidationResult = 0;
		FAsyncState = null;
		FCertStorage = null;
		FHashFunction = null;
		FPDFFile = null;
		FSubfilter = SBStrUtils.EmptyString;
		FAlgorithm = 0;
		FLength = 0;
		FSubfilterInt = 0;
		FCalcHash = false;
	}
	
	/**
	 * Frees the items of each owned list, then the lists, storages, revocation info and hash
	 * function, and releases the byte arrays. FCertStorage is not freed, as the handler only
	 * refers to it.
	 */
	@Override protected void finalizeHandler()
	{
		clearTimestamps();
		
		clearRecipientGroups();
		clearCertIDs();
		
		Object[] ObjRef = new Object[] { FRecipientGroups };
		SBUtils.freeAndNil(ObjRef);
		FRecipientGroups = (ArrayList) ObjRef[0];
		ObjRef = new Object[] { FCertificates };
		SBUtils.freeAndNil(ObjRef);
		FCertificates = (TElMemoryCertStorage) ObjRef[0];
		ObjRef = new Object[] { FCertIDs };
		SBUtils.freeAndNil(ObjRef);
		FCertIDs = (ArrayList) ObjRef[0];
		ObjRef = new Object[] { FTimestamps };
		SBUtils.freeAndNil(ObjRef);
		FTimestamps = (ArrayList) ObjRef[0];
		ObjRef = new Object[] { FRevocationInfo };
		SBUtils.freeAndNil(ObjRef);
		FRevocationInfo = (TElPDFPublicKeyRevocationInfo) ObjRef[0];
		ObjRef = new Object[] { FHashFunction };
		SBUtils.freeAndNil(ObjRef);
		FHashFunction = (TElHashFunction) ObjRef[0];
		
		byte[][] ArrRef = new byte[][] { FRecipientBlob };
		SBUtils.releaseArray(ArrRef);
		FRecipientBlob = ArrRef[0];
		ArrRef = new byte[][] { FStreamKey };
		SBUtils.releaseArray(ArrRef);
		FStreamKey = ArrRef[0];
		ArrRef = new byte[][] { FSeed };
		SBUtils.releaseArray(ArrRef);
		FSeed = ArrRef[0];
		ArrRef = new byte[][] { FSignature };
		SBUtils.releaseArray(ArrRef);
		FSignature = ArrRef[0];
		ArrRef = new byte[][] { FHashInput };
		SBUtils.releaseArray(ArrRef);
		FHashInput = ArrRef[0];
		
		String[] StrRef = new String[] { FSubfilter };
		SBUtils.releaseString(StrRef);
		FSubfilter = StrRef[0];
		
		FPDFFile = null;
		FAsyncState = null;
		
		setTSPClient(null);
		
		super.finalizeHandler();
	}
	
	/**
	 * Prepares a new encryption. It picks the subfilter, makes a 20-byte random seed, and encrypts
	 * the seed plus each group's 4-byte permissions as a PKCS#7 envelope for that group's
	 * recipients. Each envelope becomes the group's blob and is appended to FRecipientBlob, from
	 * which produceStreamKey later derives the key. Last, it requires one algorithm for strings
	 * and streams and sets FLength to 128, or 256 for 28679.
	 */
	@Override protected void initializeEncryption(TElPDFFile pdf)
	{
		int sz;
		
		TSBInteger OutSizeObject = new TSBInteger();
		byte[] Data = new byte[0];
		byte[] Buffer;
		TElMessageEncryptor encryptor = null;
		TElMemoryCertStorage storage = null;
		int res;
		
		super.initializeEncryption(pdf);
		
		FPDFFile = pdf;
		FGenerating = true;
		
		// choose the subfilter
		
		if (getStreamEncryptionAlgorithm() == 28673)
		{
			// Stream algorithm 28673 uses s4 unless metadata exists and is left unencrypted; every
			// other algorithm uses s5.
			if (FEncryptMetadata || (FMetadata == null))
				FSubfilterInt = 4;
			else
				FSubfilterInt = 5;
		}
		else
			FSubfilterInt = 5;
			
		FSeed = (byte[]) system.fpc_setlength_dynarr_generic(FSeed, new byte[20], false, true);
		try
		{
			// random seed
			
			SBRandom.sbRndGenerate(FSeed, 0, FSeed != null ? FSeed.length : 0);
			
			// check that there is at least one recipient
			
			int count = 0;
			// Stops at the first group with recipients; only whether all groups are empty matters.
			for (int i = 0; i <= getRecipientGroupCount() - 1; i++)
			{
				count += getRecipientGroup(i).getRecipientCount();
				if (count > 0)
					break;
			}
			
			if (count == 0)
				throw new EElPDFPublicKeySecurityHandlerError(721206, "No proper certificate for encryption found");
				
			FRecipientBlob = new byte[0];
			
			encryptor = new TElMessageEncryptor(null);
			storage = new TElMemoryCertStorage(null);
			try
			{
				encryptor.setCryptoProviderManager(FCryptoProviderManager);
				
				for (int i = 0; i <= getRecipientGroupCount() - 1; i++)
				{
					// The storage is refilled per group, so each envelope is readable only by that
					// group's recipients.
					storage.clear();
					for (int j = 0; j <= getRecipientGroup(i).getRecipientCount() - 1; j++)
						storage.add(getRecipientGroup(i).getRecipient(j), true);
						
					encryptor.setCertStorage(storage);
					encryptor.setAlgorithm(getRecipientGroup(i).getKeyEncryptionAlgorithm());
					
					// Seven key encryption algorithm identifiers are allowed; any other aborts
					// before this group's envelope is built.
					if (!(encryptor.getAlgorithm() == 28676) && 
						!(encryptor.getAlgorithm() == 28673) && 
						!(encryptor.getAlgorithm() == 28674) && 
						!(encryptor.getAlgorithm() == 28675) && 
						!(encryptor.getAlgorithm() == 28677) && 
						!(encryptor.getAlgorithm() == 28678) && 
						!(encryptor.getAlgorithm() == 28679))
						throw new EElPDFPublicKeySecurityHandlerError(721207, "Unsupported key encryption algorithm: %d", encryptor.getAlgorithm());
						
					encryptor.setUseUndefSize(false);
					
					// the encrypted data is the seed followed by the 4-byte permissions
					
					Buffer = FSeed;
					sz = Buffer != null ? Buffer.length : 0;
					// With the 20-byte seed the plaintext is 24 bytes: seed followed by the
					// permissions.
					Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[sz + 4], false, true);
					SBUtils.sbMove(SBPDFUtils.intToByteArray(getRecipientGroup(i).getPermissions().save(3, true), true), 0, Buffer, sz, 4);
					
					// Only s5 uses implicit content encoding.
					if (FSubfilterInt != 5)
						encryptor.setUseImplicitContentEncoding(false);
					else
						encryptor.setUseImplicitContentEncoding(true);
						
					TSBInteger.assign(0).fpcDeepCopy(OutSizeObject);
					
					// The first call only sizes Data; the second encrypts.
					encryptor.encrypt(Buffer, Data, OutSizeObject);
					Data = (byte[]) system.fpc_setlength_dynarr_generic(Data, new byte[TSBInteger.assign(OutSizeObject)], false, true);
					res = encryptor.encrypt(Buffer, Data, OutSizeObject);
					
					if (res != 0)
						throw new EElPDFPublicKeySecurityHandlerError(721208, res, "Encryption failed (error %d)", res);
						
					Data = (byte[]) system.fpc_setlength_dynarr_generic(Data, new byte[TSBInteger.assign(OutSizeObject)], false, true);
					
					getRecipientGroup(i).setRecipientBlob(Data);
					
					sz = FRecipientBlob != null ? FRecipientBlob.length : 0;
					// Appended in group order, the order the saveCustom* methods write Recipients,
					// so the key derived here matches the saved document.
					FRecipientBlob = (byte[]) system.fpc_setlength_dynarr_generic(FRecipientBlob, new byte[TSBInteger.assign(TSBInteger.plus(sz, OutSizeObject))], false, true);
					SBUtils.sbMove(Data, 0, FRecipientBlob, sz, TSBInteger.assign(OutSizeObject));
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { encryptor });
				SBUtils.freeAndNil(new Object[] { storage });
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { Data });
		}
		
		// set encryption parameters
		
		if (getStringEncryptionAlgorithm() != getStreamEncryptionAlgorithm())
			throw new EElPDFPublicKeySecurityHandlerError(721203, "Unsupported feature");
			
		// Only these three stream algorithms are accepted; 28679 alone gives a 256-bit key.
		if (getStreamEncryptionAlgorithm() == 28673 || 
			getStreamEncryptionAlgorithm() == 28677 || 
			getStreamEncryptionAlgorithm() == 28679)
		{
			if (getStreamEncryptionAlgorithm() != 28679)
				FLength = 128;
			else
				FLength = 256;
		}
		else
			throw new EElPDFPublicKeySecurityHandlerError(721159, "Unsupported algorithm: %d", getStreamEncryptionAlgorithm());
	}
	
	/**
	 * Rebuilds the recipient groups from a Recipients array. Every string, enveloped or not, is
	 * appended to FRecipientBlob in order, because the key hash covers them all. Only messages
	 * with content type ordinal 2 become groups, and the others are freed. A non-string item or an
	 * unparsable message throws.
	 */
	protected final void extractRecipients(TElPDFArray arr)
	{
		byte[] recip = new byte[0];
		
		int i;
		int sz;
		TElPKCS7Message message = null;
		
		clearRecipientGroups();
		
		// Reset first, so the blob holds only this array's strings.
		FRecipientBlob = new byte[0];
		try
		{
			for (i = 0; i <= (int) (arr.getCount() - 1L); i++)
			{
				if (!(arr.getItems(i) instanceof TElPDFString))
					throw new EElPDFPublicKeySecurityHandlerError(721187, "Invalid security handler information");
					
				recip = SBUtils.bytesOfString(((TElPDFString) arr.getItems(i)).getStr());
				sz = FRecipientBlob != null ? FRecipientBlob.length : 0;
				FRecipientBlob = (byte[]) system.fpc_setlength_dynarr_generic(FRecipientBlob, new byte[sz + (recip != null ? recip.length : 0)], false, true);
				SBUtils.sbMove(recip, 0, FRecipientBlob, sz, recip != null ? recip.length : 0);
				
				message = new TElPKCS7Message();
				if (message.loadFromBuffer(recip) != 0)
					throw new EElPDFPublicKeySecurityHandlerError(721187, "Invalid security handler information");
					
				// Parsed messages of other types still contributed their bytes to the blob above.
				if (message.getContentType().fpcOrdinal() != 2)
					SBUtils.freeAndNil(new Object[] { message });
				else
				{
					TElPDFPublicKeyRecipientGroup group = new TElPDFPublicKeyRecipientGroup(message, this);
					FRecipientGroups.add_2(group);
				}
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { recip });
		}
	}
	
	/**
	 * Reports itself as a signature handler; isEncryptionHandler below also returns true.
	 */
	@Override protected boolean isSignatureHandler()
	{
		boolean Result = false;
		Result = true;
		return Result;
	}
	
	@Override protected boolean isEncryptionHandler()
	{
		boolean Result = false;
		Result = true;
		return Result;
	}
	
	/**
	 * Only records the file for the objects saveCustomSignatureProps creates.
	 */
	@Override protected void preInitializeSigning(TElPDFFile pdf)
	{
		FPDFFile = pdf;
	}
	
	/**
	 * Switches hashBlock from raw collection to digesting for the signing pass.
	 */
	@Override protected void initializeSigning(TElPDFFile pdf)
	{
		FCalcHash = true;
	}
	
	/**
	 * Also clears timestamps, because validateHashPKCS7Detached appends to FTimestamps rather than
	 * replacing it.
	 */
	@Override protected void initializeVerifying(TElPDFFile pdf)
	{
		FCalcHash = true;
		clearTimestamps();
	}
	
	/**
	 * Returns the handler to a state with no document loaded: frees groups, signer IDs and
	 * timestamps, and resets keys, seed, signature, hash data and signature type. FCertStorage,
	 * FTSPClient, FCalcHash, FDetached, FRevocationInfo and FCertificates are kept.
	 */
	@Override public void reset()
	{
		super.reset();
		
		clearTimestamps();
		
		clearRecipientGroups();
		clearCertIDs();
		
		FKeyDecrypted = false;
		FKeyCalculated = false;
		FRecipientBlob = new byte[0];
		FStreamKey = new byte[0];
		FSeed = new byte[0];
		FSignature = new byte[0];
		FHashInput = new byte[0];
		FSignatureType = TSBPDFPublicKeySignatureType.pstX509RSASHA1;
		FGenerating = false;
		FHashAlgorithm = 28929;
		Object[] HashRef = new Object[] { FHashFunction };
		SBUtils.freeAndNil(HashRef);
		FHashFunction = (TElHashFunction) HashRef[0];
		FLastValidationResult = 0;
	}
	
	/**
	 * Returns the new group's index in the list.
	 */
	public final int addRecipientGroup()
	{
		int Result = 0;
		TElPDFPublicKeyRecipientGroup Group = null;
		
		Group = new TElPDFPublicKeyRecipientGroup();
		Result = FRecipientGroups.add_2(Group);
		
		return Result;
	}
	
	/**
	 * Frees the group before removing its slot; groups after it shift down by one index.
	 */
	public final void removeRecipientGroup(int index)
	{
		if ((index < 0) || (FRecipientGroups.getCount() <= index))
			throw new EElPDFPublicKeySecurityHandlerError(720899, "Index out of bounds (%d)", index);
			
		((TElPDFPublicKeyRecipientGroup) FRecipientGroups.getItem(index)).Free();
		FRecipientGroups.removeAt(index);
	}
	
	/**
	 * Frees each owned group and clears its slot before emptying the list.
	 */
	public final void clearRecipientGroups()
	{
		for (int i = 0; i <= FRecipientGroups.getCount() - 1; i++)
		{
			((TElPDFPublicKeyRecipientGroup) FRecipientGroups.getItem(i)).Free();
			FRecipientGroups.setItem(i, null);
		}
		FRecipientGroups.clear();
	}
	
	/**
	 * Fixed handler name, written as Filter by saveCustomEncryptionProps when no custom name is
	 * set.
	 */
	@Override public String getName()
	{
		String Result = "";
		Result = "EldoS.ObnoRix";
		return Result;
	}
	
	@Override public String getDescription()
	{
		String Result = "";
		Result = "Adobe PKCS#7 encryption";
		return Result;
	}
	
	/**
	 * Finds the certificate that made a loaded signature. For ordinal 0 it is the first entry of
	 * FCertificates. Otherwise each signer ID from verification is looked up in FCertificates, by
	 * issuer and serial number or by subject key identifier, and the first match wins. Returns
	 * null when nothing matches, for example before any verification has filled FCertIDs.
	 */
	public TElX509Certificate getSignerCertificate()
	{
		TElX509Certificate Result = null;
		TElCertificateLookup Lookup;
		int Index;
		
		Result = null;
		Lookup = null;
		Index = 0;
		
		if (getSignatureType().fpcOrdinal() == 0)
		{
			if (FCertificates.getCount() > 0)
				Result = FCertificates.getCertificate(0);
		}
		else
		{
			Lookup = new TElCertificateLookup(null);
			try
			{
				for (int i = 0; i <= FCertIDs.getCount() - 1; i++)
				{
					TElPKCS7Issuer id = (TElPKCS7Issuer) FCertIDs.getItem(i);
					
					Lookup.setOptions((short) 3);
					if (id.getIssuerType().fpcOrdinal() != 1)
					{
						// match by issuer name and serial number
						Lookup.getIssuerRDN().assign(id.getIssuer());
						Lookup.setSerialNumber(id.getSerialNumber());
						Lookup.setCriteria(1025);
					}
					else
					{
						// match by subject key identifier
						Lookup.setSubjectKeyIdentifier(id.getSubjectKeyIdentifier());
						Lookup.setCriteria(128);
					}
					
					Index = FCertificates.findFirst(Lookup);
					if (Index >= 0)
					{
						Result = FCertificates.getCertificate(Index);
						break;
					}
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { Lookup });
			}
		}
		
		return Result;
	}
	
	public TElCustomCertStorage getCertStorage()
	{
		TElCustomCertStorage Result = null;
		
		Result = FCertStorage;
		
		return Result;
	}
	
	/**
	 * Only the reference is kept; finalizeHandler does not free it.
	 */
	public void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}
	
	public TElMemoryCertStorage getCertificates()
	{
		TElMemoryCertStorage Result = null;
		Result = FCertificates;
		return Result;
	}
	
	public TSBPDFPublicKeySignatureType getSignatureType()
	{
		TSBPDFPublicKeySignatureType Result = TSBPDFPublicKeySignatureType.pstX509RSASHA1;
		
		Result = FSignatureType;
		
		return Result;
	}
	
	public void setSignatureType(TSBPDFPublicKeySignatureType value)
	{
		FSignatureType = value;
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
	
	public boolean getDetached()
	{
		boolean Result = false;
		Result = FDetached;
		return Result;
	}
	
	public void setDetached(boolean value)
	{
		FDetached = value;
	}
	
	public TElPDFPublicKeyRevocationInfo getRevocationInfo()
	{
		TElPDFPublicKeyRevocationInfo Result = null;
		
		Result = FRevocationInfo;
		
		return Result;
	}
	
	public int getLastValidationResult()
	{
		int Result = 0;
		
		Result = FLastValidationResult;
		
		return Result;
	}
	
	/**
	 * Returns FSignature itself, not a copy, so changes made by the caller reach the handler.
	 */
	public byte[] getSignatureContents()
	{
		byte[] Result = new byte[0];
		Result = FSignature;
		return Result;
	}
	
	public TElCustomTSPClient getTSPClient()
	{
		TElCustomTSPClient Result = null;
		Result = FTSPClient;
		return Result;
	}
	
	public boolean getIgnoreTimestampFailure()
	{
		boolean Result = false;
		Result = FIgnoreTimestampFailure;
		return Result;
	}
	
	public void setIgnoreTimestampFailure(boolean value)
	{
		FIgnoreTimestampFailure = value;
	}
	
	public TElPDFPublicKeySecurityHandler() {
		super();
	}

	/** The PKCS#7 signer every signing path uses; package-private so only this package picks another. */
	TElMessageSigner createMessageSigner()
	{
		return new TElMessageSigner(null);
	}

	/** The PKCS#7 verifier of validateHash. */
	TElMessageVerifier createMessageVerifier()
	{
		return new TElMessageVerifier(null);
	}
	
	/**
	 * Ignores selfType and always builds this class.
	 */
	public static TElPDFPublicKeySecurityHandler create__fpcvirtualclassmethod__(Class selfType)
	{
		TElPDFPublicKeySecurityHandler result = null;
		
		result = new TElPDFPublicKeySecurityHandler();
		return result;
	}
	
	/**
	 * Wraps a method reference so create can call create__fpcvirtualclassmethod__ by name.
	 */
	private static final class ClassMethodProcVar extends FpcBaseProcVarType
	{
		public ClassMethodProcVar(Object aobject, String amethodname, Class[] aargumentdata){ super(aobject,amethodname,aargumentdata); }
		public ClassMethodProcVar(TMethod amethod) { super(amethod); }
		public ClassMethodProcVar(){ super(); }
		
		public final TElPDFPublicKeySecurityHandler invoke() {
			TElPDFPublicKeySecurityHandler result = null;
			result = (TElPDFPublicKeySecurityHandler) this.invokeObjectFunc(new Object[]{});
			return result;
		}
	}
	
	/**
	 * Looks up create__fpcvirtualclassmethod__ by name on selfType with a Class parameter and
	 * calls it through ClassMethodProcVar.
	 */
	public static TElPDFPublicKeySecurityHandler create(Class selfType) {
		ClassMethodProcVar m = new ClassMethodProcVar();
		new ClassMethodProcVar(selfType,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(m);
		return m.invoke();
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
