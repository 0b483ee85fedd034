/*
 * Builds CMS/PKCS#7 signed-data messages and MAC-based authenticated-data messages from a byte
 * range or a stream, and also countersigns and timestamps signed messages that already exist. The
 * public sign, countersign, timestamp and initiate/complete async-sign entry points lead into
 * signPublicKey, signMAC, internalCountersign and internalCompleteAsyncSign. These build a
 * TElPKCS7Message and fill each signer through fillSigner, which picks the signature routine from
 * the certificate's public key algorithm. FOperationType is shared state switched between generic,
 * async-prepare and async-complete, and the methods that switch it restore sotGeneric in a finally
 * block. Results are integer codes where 0 is success; 8196 reports a too-small output buffer, and
 * where an estimate was made first, outSize then holds that estimate.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.DC.TElDCParameters;

/**
 * Uses inherited members such as FCryptoProviderManager, FErrorInfo, calculateDigest,
 * calculateDigests, calculateMAC, fillRecipient, signRSA and doProgress. A call keeps its working
 * state in fields (FOperationType, FDataHash, FAsyncState, FAAttributes), so one instance can
 * carry only one operation at a time.
 */
public class TElMessageSigner extends TElMessageProcessor
{
	/**
	 * When true, certificates with public key algorithm 0 go to the RSA-PSS branch of fillSigner,
	 * and the size estimate follows the same choice.
	 */
	protected boolean FUsePSS;
	/**
	 * Signing certificates. Generic signing uses only entries with a private key, one signer each,
	 * and the whole storage is exported into the message when certificates are included.
	 */
	protected TElCustomCertStorage FCertStorage;
	/**
	 * Recipients of a MAC-type signature. Only entries whose getCanEncrypt is true receive the
	 * encrypted MAC key, and their key sizes also limit the MAC key length.
	 */
	protected TElCustomCertStorage FRecipientCerts;
	/**
	 * Authenticated attributes, copied into every signer. Signing appends signing-time,
	 * message-digest and content-type entries to this same collection, so those entries stay here
	 * after the call returns.
	 */
	protected TElPKCS7Attributes FAAttributes;
	/**
	 * Unauthenticated attributes, copied into every signer. The completion paths also count their
	 * sizes into the output estimate.
	 */
	protected TElPKCS7Attributes FUAttributes;
	/**
	 * Hash algorithm id used for the content digest, the digest over the attributes, and the PSS
	 * parameters.
	 */
	protected int FAlgorithm;
	/**
	 * MAC algorithm id used by signMAC; its OID is written into the authenticated data.
	 */
	protected int FMacAlgorithm;
	protected boolean FIncludeCertificates;
	protected boolean FIncludeChain;
	/**
	 * mstPublicKey selects signPublicKey. Ordinal 1 selects signMAC, and any other value yields
	 * 8209.
	 */
	protected TSBMessageSignatureType FSignatureType;
	/**
	 * OID of the encapsulated content, written into the message. It is also the value of an added
	 * content-type attribute.
	 */
	protected byte[] FContentType;
	protected boolean FUseUndefSize;
	/**
	 * Bit flags read in this class: 1 message-digest attribute, 2 ignore timestamp failures, 4
	 * write SignedData without the ContentInfo wrapper, 8 countersign content as a lone signer
	 * info, 0x10 signing time, 0x20 GeneralizedTime, 0x40 no 8210 for bad countersignatures, 0x80
	 * implicit content.
	 */
	protected short FSigningOptions;
	/**
	 * When non-empty, this OID replaces the default signature algorithm OID in every branch of
	 * fillSigner.
	 */
	protected byte[] FDigestEncryptionAlgorithm;
	/**
	 * A value whose OADate is 0.0 means the current time is used, converted to UTC, when the
	 * signing-time attribute is added.
	 */
	protected java.util.Date FSigningTime;
	/**
	 * Content digest from the most recent signPublicKey or signMAC call. signMAC clears it first,
	 * so it stays empty when the MAC is taken directly over the content.
	 */
	protected byte[] FDataHash;
	/**
	 * Switches fillSigner and calculateEstimatedSize between computing signatures, leaving
	 * placeholders (async prepare) and inserting a remote signature (async complete).
	 */
	protected TSBSignOperationType FOperationType;
	/**
	 * When set, its async sign method takes precedence over FAsyncSignMethod in signPublicKey.
	 */
	protected TElDCParameters FAsyncPars;
	protected TSBDCAsyncSignMethod FAsyncSignMethod;
	/**
	 * Bytes added to every estimate from calculateEstimatedSize, and to the PKCS#7 completion
	 * estimate when a TSP client is set.
	 */
	protected int FExtraSpace;
	/**
	 * The input is the precomputed digest itself. signPublicKey accepts this only with detached
	 * content and returns 8232 otherwise.
	 */
	protected boolean FInputIsHash;
	
	/**
	 * Set by signPublicKey when it creates a request in prepare mode. internalInitiateAsyncSign
	 * copies it to the caller's state and then sets it back to null.
	 */
	protected TElDCAsyncState FAsyncState;
	/**
	 * Additional data for the async request, cloned at initiation and released in the same call's
	 * finally block.
	 */
	protected byte[] FAsyncData;
	/**
	 * Passed to the request factory when a sign request is created. The same object is later used
	 * as the key passed to closePreSignedStream.
	 */
	protected TSBString FDCTransactionID = new TSBString();
	
	/**
	 * When set, signatures are timestamped after signing, and the size estimates add room for the
	 * tokens.
	 */
	protected TElCustomTSPClient FTSPClient;

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Fills one signer info. In async-prepare mode only the attributes are copied, because cert is
	 * null there. Otherwise it copies the issuer and serial, sets the digest algorithm, and
	 * chooses the signature OID by key algorithm. Generic mode then signs the hash; async-complete
	 * stores hash as the signature as it is. It returns 0, a per-algorithm signing failure code
	 * (8219, 8221, 8220, 8223, 8227), or 8200 for an unhandled key algorithm.
	 */
	protected final int fillSigner(TElPKCS7Signer signer, TElX509Certificate cert, byte[] algorithm, byte[] hash)
	{
		int result;
		byte[] sgn;
		byte[][] sgnRef;
		int i, sigAlgorithm;
		int saltSize, mgfAlgorithm, trailerField;
		
		sgn = new byte[0];
		
		signer.setVersion(1);
		// signPublicKey passes a null certificate in prepare mode. The completion step later calls
		// fillSigner again on this signer with the real certificate and the remote signature.
		if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncPrepare.fpcOrdinal())
		{
			FAAttributes.copy(signer.getAuthenticatedAttributes());
			FUAttributes.copy(signer.getUnauthenticatedAttributes());
			result = 0;
		}
		else
		{
			// Issuer name plus serial number identify which certificate made the signature, so
			// both are copied from the signing certificate.
			signer.getIssuer().setSerialNumber(SBX509.getOriginalSerialNumber(cert));
			signer.getIssuer().getIssuer().setCount(cert.getIssuerRDN().getCount());
			
			// Copies every RDN entry with cloned value and OID arrays, so the signer does not
			// share the certificate's arrays. The tag is reduced to its low byte.
			for(i = 0; i <= cert.getIssuerRDN().getCount() - 1; i++)
			{
				signer.getIssuer().getIssuer().setValue(i, SBUtils.cloneArray(cert.getIssuerRDN().getValue(i)));
				signer.getIssuer().getIssuer().setOID(i, SBUtils.cloneArray(cert.getIssuerRDN().getOID(i)));
				signer.getIssuer().getIssuer().setTag(i, (byte)(cert.getIssuerRDN().getTag(i) & 255));
				signer.getIssuer().getIssuer().setGroup(i, cert.getIssuerRDN().getGroup(i));
			}
			
			signer.setDigestAlgorithm(SBUtils.cloneArray(algorithm));
			signer.setDigestAlgorithmParams(SBUtils.emptyArray());
			
			// public key algorithms: 0 = RSA, 11 = RSA-PSS, 4 = DSA, 21 = ECDSA, 24 = GOST R 34.10-2001
			if ((cert.getPublicKeyAlgorithm() == 0) && !getUsePSS())
			{
				if( ((FDigestEncryptionAlgorithm != null ? FDigestEncryptionAlgorithm.length : 0)) != 0 )
					signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
				else
					signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
				signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
				// sgnRef is a one-element array used as an out parameter; the signing routine
				// replaces its element with the resized signature.
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotGeneric.fpcOrdinal())
				{
					sgnRef = new byte[][]{ sgn };
					if (!signRSA(cert, hash, algorithm, sgnRef))
					{
						result = 8219;
						return result;
					}
					sgn = sgnRef[0];
				}
				else
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncComplete.fpcOrdinal())
					sgn = SBUtils.cloneArray(hash);
				else
					sgn = SBUtils.emptyArray();
				signer.setEncryptedDigest(sgn);
				// Copies the field attributes into the signer. In generic mode these must be the
				// same attributes whose encoding was hashed into the hash argument, or the
				// signature will not match them.
				FAAttributes.copy(signer.getAuthenticatedAttributes());
				FUAttributes.copy(signer.getUnauthenticatedAttributes());
			}
			else
			if ((cert.getPublicKeyAlgorithm() == 11) || ((cert.getPublicKeyAlgorithm() == 0) && getUsePSS()))
			{
				if( ((FDigestEncryptionAlgorithm != null ? FDigestEncryptionAlgorithm.length : 0)) != 0 )
					signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
				else
					signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS));
				
				if (!(cert.getPublicKeyAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier))
				{
					// With no PSS parameters in the certificate, the salt length equals the digest
					// length in bytes (for example 256 bits >>> 3 = 32). MGF 513 and trailer 1 are
					// the fixed defaults.
					saltSize = TElHashFunction.getDigestSizeBits(TElHashFunction.class, algorithm, null) >>> 3;
					mgfAlgorithm = 513;
					trailerField = 1;
				}
				else
				{
					// A certificate that carries RSA-PSS parameters fixes the salt size, MGF and
					// trailer field, and the signature must use them.
					saltSize = ((TElRSAPSSAlgorithmIdentifier)cert.getPublicKeyAlgorithmIdentifier()).getSaltSize();
					mgfAlgorithm = ((TElRSAPSSAlgorithmIdentifier)cert.getPublicKeyAlgorithmIdentifier()).getMGF();
					trailerField = ((TElRSAPSSAlgorithmIdentifier)cert.getPublicKeyAlgorithmIdentifier()).getTrailerField();
				}
				
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotGeneric.fpcOrdinal())
				{
					TElAlgorithmIdentifier pssIdentifier;
					pssIdentifier = new TElRSAPSSAlgorithmIdentifier();
					try 
					{
						// The parameters copied from the certificate's identifier are written
						// first. The call just below replaces them, so the later value is the one
						// that remains.
						pssIdentifier.assign(cert.getPublicKeyAlgorithmIdentifier());
						signer.setDigestEncryptionAlgorithmParams(pssIdentifier.writeParameters());
					} finally {SBUtils.freeAndNil(new Object[]{ pssIdentifier });}
					
					// The encoded PSS parameters use the FAlgorithm field as their hash, not the
					// algorithm OID argument. Params are written only in generic mode in this
					// branch.
					signer.setDigestEncryptionAlgorithmParams(TElRSAKeyMaterial.writePSSParams(TElRSAKeyMaterial.class, FAlgorithm, 
						saltSize, mgfAlgorithm, trailerField));
					sgnRef = new byte[][]{ sgn };
					if (!signRSAPSS(cert, hash, saltSize, mgfAlgorithm, trailerField, sgnRef))
					{
						result = 8221;
						return result;
					}
					sgn = sgnRef[0];
				}
				else
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncComplete.fpcOrdinal())
					sgn = SBUtils.cloneArray(hash);
				else
					sgn = SBUtils.emptyArray();
				signer.setEncryptedDigest(sgn);
				FAAttributes.copy(signer.getAuthenticatedAttributes());
				FUAttributes.copy(signer.getUnauthenticatedAttributes());
			}
			else
			if (cert.getPublicKeyAlgorithm() == 4)
			{
				if( ((FDigestEncryptionAlgorithm != null ? FDigestEncryptionAlgorithm.length : 0)) != 0 )
					signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
				else
					signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
				signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotGeneric.fpcOrdinal())
				{
					sgnRef = new byte[][]{ sgn };
					if (!signDSA(cert, hash, sgnRef))
					{
						result = 8220;
						return result;
					}
					sgn = sgnRef[0];
				}
				else
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncComplete.fpcOrdinal())
					sgn = SBUtils.cloneArray(hash);
				else
					sgn = SBUtils.emptyArray();
				signer.setEncryptedDigest(sgn);
				FAAttributes.copy(signer.getAuthenticatedAttributes());
				FUAttributes.copy(signer.getUnauthenticatedAttributes());
			}
			else
			if (cert.getPublicKeyAlgorithm() == 21)
			{
				// Looks up the combined ECDSA-with-hash algorithm for the digest OID. When the
				// lookup returns 32767, the ECDSA-with-SHA1 OID is used instead.
				sigAlgorithm = SBConstants.getSigAlgorithmByHashAlgorithm(21, SBConstants.getAlgorithmByOID(algorithm, false));
				
				if( ((FDigestEncryptionAlgorithm != null ? FDigestEncryptionAlgorithm.length : 0)) != 0 )
					signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
				else
				if (sigAlgorithm == 32767)
					signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1));
				else
					signer.setDigestEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(sigAlgorithm));
				signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotGeneric.fpcOrdinal())
				{
					sgnRef = new byte[][]{ sgn };
					// signEC builds its crypto object from the signer's digest-encryption OID, so
					// that OID must be set on the signer before this call.
					if (!signEC(signer, cert, hash, sgnRef))
					{
						result = 8223;
						return result;
					}
					sgn = sgnRef[0];
				}
				else
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncComplete.fpcOrdinal())
					sgn = SBUtils.cloneArray(hash);
				else
					sgn = SBUtils.emptyArray();
				signer.setEncryptedDigest(sgn);
				FAAttributes.copy(signer.getAuthenticatedAttributes());
				FUAttributes.copy(signer.getUnauthenticatedAttributes());
			}
			else
			if (cert.getPublicKeyAlgorithm() == 24)
			{
				if( ((FDigestEncryptionAlgorithm != null ? FDigestEncryptionAlgorithm.length : 0)) != 0 )
					signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
				else
					signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001));
				
				signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotGeneric.fpcOrdinal())
				{
					sgnRef = new byte[][]{ sgn };
					// As with ECDSA, the GOST crypto object is built from the OID set on the
					// signer just above.
					if (!signGOST2001(signer, cert, hash, sgnRef))
					{
						result = 8227;
						return result;
					}
					sgn = sgnRef[0];
				}
				else
				if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncComplete.fpcOrdinal())
					sgn = SBUtils.cloneArray(hash);
				else
					sgn = SBUtils.emptyArray();
				signer.setEncryptedDigest(sgn);
				FAAttributes.copy(signer.getAuthenticatedAttributes());
				FUAttributes.copy(signer.getUnauthenticatedAttributes());
			}
			else
			{
				// Any key algorithm other than 0, 11, 4, 21 and 24 is rejected with 8200, and no
				// signature is written.
				result = 8200;
				return result;
			}
			result = 0;
		}
		return result;
	}

	/**
	 * Makes a detached DSA signature over a ready hash using a copy of the certificate's key
	 * material. It returns true with the signature in sgn[0]. On an exception it returns false,
	 * unless defaultExceptionHandler asks for the exception to be rethrown.
	 */
	protected final boolean signDSA(TElX509Certificate cert, byte[] hash, byte[][] sgn)
	{
		boolean result;
		TElDSAPublicKeyCrypto publicKeyCrypto;
		TElDSAKeyMaterial keyMaterial;
		int signedLength;

		try
		{
			publicKeyCrypto = new TElDSAPublicKeyCrypto(FCryptoProviderManager, null);
			try 
			{
				keyMaterial = new TElDSAKeyMaterial(FCryptoProviderManager, null);
				try 
				{
					keyMaterial.assign(cert.getKeyMaterial());
					publicKeyCrypto.setKeyMaterial(keyMaterial);
					// The hash is already a digest, so the crypto object must sign it directly and
					// not hash it again.
					publicKeyCrypto.setInputIsHash(true);
					// The first call passes an output size of 0 and returns only the length
					// needed, which is then used to allocate sgn[0].
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, 0);
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, signedLength);
					// The second call returns the number of bytes actually written, which can be
					// less than the first figure, so the array is trimmed to it.
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					result = true;
				} finally {SBUtils.freeAndNil(new Object[]{ keyMaterial });}
			} finally {SBUtils.freeAndNil(new Object[]{ publicKeyCrypto });}
		}
		catch (Exception e)
		{
			// Failures the handler does not rethrow become false, which fillSigner maps to an
			// error code.
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			result = false;
		}
		
		return result;
	}

	/**
	 * Makes a detached RSA-PSS signature over a ready hash. The hash algorithm comes from
	 * FAlgorithm, and the salt size, trailer field and MGF come from the caller. The same two-pass
	 * size-then-sign pattern as signDSA fills sgn[0].
	 */
	protected final boolean signRSAPSS(TElX509Certificate cert, byte[] hash, int saltSize, int mgfAlgorithm, int trailerField, byte[][] sgn)
	{
		boolean result;
		TElRSAPublicKeyCrypto publicKeyCrypto;
		TElRSAKeyMaterial keyMaterial;
		int signedLength;

		try
		{
			publicKeyCrypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try 
			{
				keyMaterial = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try 
				{
					keyMaterial.assign(cert.getKeyMaterial());
					// The PSS encoding needs the hash algorithm that produced the input digest, so
					// FAlgorithm is set on the key material.
					keyMaterial.setHashAlgorithm(FAlgorithm);
					publicKeyCrypto.setKeyMaterial(keyMaterial);
					publicKeyCrypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);
					keyMaterial.setSaltSize(saltSize);
					keyMaterial.setTrailerField(trailerField);
					keyMaterial.setMGFAlgorithm(mgfAlgorithm);
					publicKeyCrypto.setInputIsHash(true);
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, 0);
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, signedLength);
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					result = true;
				} 
				finally 
				{
					SBUtils.freeAndNil(new Object[]{ keyMaterial });
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[]{ publicKeyCrypto });
			}
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			result = false;
		}
		return result;
	}

	/**
	 * Makes a detached ECDSA signature over a ready hash. The crypto object is created with the
	 * signature OID already set on the signer, and the two-pass pattern of signDSA fills sgn[0].
	 */
	protected final boolean signEC(TElPKCS7Signer signer, TElX509Certificate cert, byte[] hash, byte[][] sgn)
	{
		boolean result;
		TElECDSAPublicKeyCrypto publicKeyCrypto;
		TElECKeyMaterial keyMaterial;
		int signedLength;

		try
		{
			publicKeyCrypto = new TElECDSAPublicKeyCrypto(signer.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
			try 
			{
				keyMaterial = new TElECKeyMaterial(FCryptoProviderManager, null);
				try 
				{
					keyMaterial.assign(cert.getKeyMaterial());
					publicKeyCrypto.setKeyMaterial(keyMaterial);
					publicKeyCrypto.setInputIsHash(true);
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, 0);
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, signedLength);
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					result = true;
				} finally {SBUtils.freeAndNil(new Object[]{ keyMaterial });}
			} finally {SBUtils.freeAndNil(new Object[]{ publicKeyCrypto });}
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			result = false;
		}
		return result;
	}

	/**
	 * Makes a detached GOST R 34.10-2001 signature the same way as signEC, from the signer's OID
	 * and a copy of the certificate's key material.
	 */
	protected final boolean signGOST2001(TElPKCS7Signer signer, TElX509Certificate cert, byte[] hash, byte[][] sgn)
	{
		boolean result;
		TElGOST2001PublicKeyCrypto publicKeyCrypto;
		TElGOST2001KeyMaterial keyMaterial;
		int signedLength;

		try
		{
			publicKeyCrypto = new TElGOST2001PublicKeyCrypto(signer.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
			try 
			{
				keyMaterial = new TElGOST2001KeyMaterial(FCryptoProviderManager, null);
				try 
				{
					keyMaterial.assign(cert.getKeyMaterial());
					publicKeyCrypto.setKeyMaterial(keyMaterial);
					publicKeyCrypto.setInputIsHash(true);
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, 0);
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					signedLength = publicKeyCrypto.signDetached(hash, 0, (hash != null ? hash.length : 0), sgn[0], 0, signedLength);
					sgn[0] = (byte[]) system.fpc_setlength_dynarr_generic(sgn[0], new byte[signedLength], false, true);
					result = true;
				} finally {SBUtils.freeAndNil(new Object[]{ keyMaterial });}
			} finally {SBUtils.freeAndNil(new Object[]{ publicKeyCrypto });}
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			result = false;
		}
		return result;
	}

	/**
	 * Estimates the output size by encoding a dummy message shaped like the real one: same
	 * certificates, content of dataLen zero bytes unless detached, and zero-filled signatures or
	 * keys sized from each key. It adds 4096 bytes per signer plus 2048 for timestamps, and 2048
	 * (plus 4096 without certificates) in async modes, then FExtraSpace. In generic mode it
	 * returns 0 when the needed certificate storage is null.
	 */
	protected final int calculateEstimatedSize(int dataLen, boolean detachedContent)
	{
		int result;
		TElPKCS7Message message;
		int encodedSize, i, j, ni;
		byte[] encodedMessage;
		byte[][] modulus, exponent;
		int[] modulusSize, exponentSize, sizeRef;
		
		encodedMessage = new byte[0];
		
		result = 0;
		// signature type ordinal 1 is the MAC-based (authenticated data) signature
		if( (FOperationType.fpcOrdinal() != TSBSignOperationType.sotGeneric.fpcOrdinal()) || 
			(((FCertStorage != null) || (getSignatureType().fpcOrdinal() != TSBMessageSignatureType.mstPublicKey.fpcOrdinal())) && 
			((FRecipientCerts != null) || (getSignatureType().fpcOrdinal() != 1))) )
		{
			message = new TElPKCS7Message();
			try 
			{
				if (getSignatureType().fpcOrdinal() == TSBMessageSignatureType.mstPublicKey.fpcOrdinal())
				{
					message.setContentType(TSBPKCS7ContentType.ctSignedData);
					if (FCertStorage != null)
					{
						FCertStorage.exportTo(message.getSignedData().getCertificates());
						// A chain is added only when exactly one certificate is present, and
						// entries equal to that certificate are skipped so it is not stored twice.
						if (FIncludeChain && (FCertStorage.getCount() == 1))
							if( (FCertStorage.getCertificate(0).getChain() != null) )
								for(i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++)
									if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)))
										message.getSignedData().getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i), true);
					}
					if (!detachedContent)
						encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[dataLen], false, true);
					else
						encodedMessage = new byte[0];
					message.getSignedData().setContent(SBUtils.cloneArray(encodedMessage));
					message.getSignedData().setContentType(FContentType);
					if (FCertStorage != null)
						for(i = 0; i <= FCertStorage.getCount() - 1; i++)
							if (FCertStorage.getCertificate(i).getPrivateKeyExists() || ((i == 0) && (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncPrepare.fpcOrdinal())))
							{
								j = message.getSignedData().addSigner();
								message.getSignedData().getSigner(j).getIssuer().setSerialNumber(FCertStorage.getCertificate(i).getSerialNumber());
								message.getSignedData().getSigner(j).getIssuer().getIssuer().setCount(FCertStorage.getCertificate(i).getIssuerRDN().getCount());
			
								for(ni = 0; ni <= FCertStorage.getCertificate(i).getIssuerRDN().getCount() - 1; ni++)
								{
									message.getSignedData().getSigner(j).getIssuer().getIssuer().setValue(ni, FCertStorage.getCertificate(i).getIssuerRDN().getValue(ni));
									message.getSignedData().getSigner(j).getIssuer().getIssuer().setOID(ni, FCertStorage.getCertificate(i).getIssuerRDN().getOID(ni));
								}
			
								// The message is encoded only to measure its length, so the digest
								// algorithm is left empty.
								message.getSignedData().getSigner(j).setDigestAlgorithm(SBUtils.bytesOfString(""));
								message.getSignedData().getSigner(j).setDigestAlgorithmParams(SBUtils.emptyArray());
								FAAttributes.copy(message.getSignedData().getSigner(j).getAuthenticatedAttributes());
								FUAttributes.copy(message.getSignedData().getSigner(j).getUnauthenticatedAttributes());
								// public key algorithms: 0 = RSA, 11 = RSA-PSS, 4 = DSA
								if ((FCertStorage.getCertificate(i).getPublicKeyAlgorithm() == 0) && !getUsePSS())
								{
									message.getSignedData().getSigner(j).setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
									message.getSignedData().getSigner(j).setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
									// the signature is as long as the RSA modulus
									encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[0], false, true);
									modulus = new byte[][]{ encodedMessage };
									modulusSize = new int[]{ 0 };
									exponent = new byte[][]{ encodedMessage };
									exponentSize = new int[]{ 0 };
									FCertStorage.getCertificate(i).getRSAParams(modulus, modulusSize, exponent, exponentSize);
									encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(exponent[0], new byte[modulusSize[0]], false, true);
									message.getSignedData().getSigner(j).setEncryptedDigest(SBUtils.cloneArray(encodedMessage));
								}
								else
								if ((FCertStorage.getCertificate(i).getPublicKeyAlgorithm() == 11) || ((FCertStorage.getCertificate(i).getPublicKeyAlgorithm() == 0) && getUsePSS()))
								{
									message.getSignedData().getSigner(j).setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS));
									// Fixed PSS parameters are encoded here only so their length
									// counts toward the estimate.
									message.getSignedData().getSigner(j).setDigestEncryptionAlgorithmParams(TElRSAKeyMaterial.writePSSParams(TElRSAKeyMaterial.class, 28929, 20, 513, 1));
									encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[0], false, true);
									modulus = new byte[][]{ encodedMessage };
									modulusSize = new int[]{ 0 };
									exponent = new byte[][]{ encodedMessage };
									exponentSize = new int[]{ 0 };
									FCertStorage.getCertificate(i).getRSAParams(modulus, modulusSize, exponent, exponentSize);
									encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(exponent[0], new byte[modulusSize[0]], false, true);
									message.getSignedData().getSigner(j).setEncryptedDigest(SBUtils.cloneArray(encodedMessage));
								}
								else
								if (FCertStorage.getCertificate(i).getPublicKeyAlgorithm() == 4)
								{
									message.getSignedData().getSigner(j).setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
									message.getSignedData().getSigner(j).setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
									// DSA placeholder of publicKeySize >>> 3 bytes, for example
									// 1024 bits gives 128 bytes.
									encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[FCertStorage.getCertificate(i).getPublicKeySize()
											>>> 3], false, true);
									message.getSignedData().getSigner(j).setEncryptedDigest(SBUtils.cloneArray(encodedMessage));
								}
							}
				}
				else
				if (getSignatureType().fpcOrdinal() == 1)
				{
					message.setContentType(TSBPKCS7ContentType.ctAuthenticatedData);
					if (FRecipientCerts != null)
						FRecipientCerts.exportTo(message.getAuthenticatedData().getOriginatorCertificates());
					if (!detachedContent)
						encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[dataLen], false, true);
					else
						encodedMessage = new byte[0];
					message.getAuthenticatedData().setContent(SBUtils.cloneArray(encodedMessage));
					message.getAuthenticatedData().setContentType(FContentType);
					if (FRecipientCerts != null)
						for(i = 0; i <= FRecipientCerts.getCount() - 1; i++)
						{
							j = message.getAuthenticatedData().addRecipient();
							message.getAuthenticatedData().getRecipient(j).getIssuer().setSerialNumber(FRecipientCerts.getCertificate(i).getSerialNumber());
							message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().setCount(FRecipientCerts.getCertificate(i).getIssuerRDN().getCount());
		
							for(ni = 0; ni <= FRecipientCerts.getCertificate(i).getIssuerRDN().getCount() - 1; ni++)
							{
								message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().setValue(ni, FRecipientCerts.getCertificate(i).getIssuerRDN().getValue(ni));
								message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().setOID(ni, FRecipientCerts.getCertificate(i).getIssuerRDN().getOID(ni));
							}
							message.getAuthenticatedData().getRecipient(j).setKeyEncryptionAlgorithm(SBUtils.bytesOfString(""));
							message.getAuthenticatedData().getRecipient(j).setKeyEncryptionAlgorithmParams(SBUtils.emptyArray());
							// Encrypted-key placeholder of key bits / 8 plus 4 bytes, for example
							// 2048 bits gives 256 + 4 = 260 bytes.
							encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[(FRecipientCerts.getCertificate(i).getPublicKeySize()
								>>> 3) + 4], false, true);
							message.getAuthenticatedData().getRecipient(j).setEncryptedKey(SBUtils.cloneArray(encodedMessage));
						}
					message.getAuthenticatedData().setMacAlgorithm(SBUtils.bytesOfString(""));
					message.getAuthenticatedData().setDigestAlgorithm(SBUtils.bytesOfString(""));
					// A 64-byte zero MAC reserves space for the real MAC value.
					encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[64], false, true);
					message.getAuthenticatedData().setMac(SBUtils.cloneArray(encodedMessage));
					FAAttributes.copy(message.getAuthenticatedData().getAuthenticatedAttributes());
					FUAttributes.copy(message.getAuthenticatedData().getUnauthenticatedAttributes());
				}
				encodedMessage = (byte[]) system.fpc_setlength_dynarr_generic(encodedMessage, new byte[0], false, true);
				sizeRef = new int[]{ 0 };
				// Called with an empty buffer only to obtain the encoded length in sizeRef.
				message.saveToBuffer(new byte[][]{ encodedMessage }, sizeRef);
				encodedSize = sizeRef[0];
				if ((FTSPClient != null) && (message.getContentType().fpcOrdinal() == TSBPKCS7ContentType.ctSignedData.fpcOrdinal()))
					encodedSize += (message.getSignedData().getSignerCount() << 12) + 2048;
			} finally {SBUtils.freeAndNil(new Object[]{ message });}

			if( (FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncPrepare.fpcOrdinal()) || 
				(FOperationType.fpcOrdinal() == TSBSignOperationType.sotAsyncComplete.fpcOrdinal()) )
			{
				if ( ((FCertStorage == null) || (FCertStorage.getCount() == 0)) )
					encodedSize += 4096;
				encodedSize += 2048;
			}
			result = encodedSize + FExtraSpace;
		}
		return result;
	}

	/**
	 * For signed data with a TSP client, each signer's encrypted digest is hashed with the TSP
	 * client's hash algorithm and timestamped, and a non-empty token is appended as an
	 * unauthenticated timestamp-token attribute. It returns 8212 if that hash is unsupported. A
	 * TSP failure returns its code, or 0 under option 2, and ends the loop at that signer in both
	 * cases.
	 */
	protected final int timestampMessage(TElPKCS7Message message)
	{
		int result;
		TElTSPReply reply;
		byte[] dgst;
		int i, j;

		reply = new TElTSPReply();
		dgst = new byte[0];
		
		result = 0;
		if ((FTSPClient != null) && (message.getContentType().fpcOrdinal() == TSBPKCS7ContentType.ctSignedData.fpcOrdinal()))
			for(i = 0; i <= message.getSignedData().getSignerCount() - 1; i++)
			{
				try
				{
					TElHashFunction hashFunction;
					hashFunction = new TElHashFunction(FTSPClient.getHashAlgorithm(), (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
					try 
					{
						// The timestamp covers the signature value, so the encrypted digest is
						// what gets hashed.
						hashFunction.update(SBUtils.cloneArray(message.getSignedData().getSigner(i).getEncryptedDigest()));
						dgst = hashFunction.finish();
					} finally {SBUtils.freeAndNil(new Object[]{ hashFunction });}
				}
				catch (EElHashFunctionUnsupportedError e)
				{
					return 8212;
				}
				result = FTSPClient.timestamp(dgst, reply);
				if (result != 0)
				{
					// flag 2: ignore timestamping failures
					if ((getSigningOptions() & 2) != 2)
						return result;
					else
						return 0;
				}
				// A reply without a CMS token adds no attribute, and the loop goes on to the next
				// signer.
				if ((reply.ReplyCMS != null ? reply.ReplyCMS.length : 0) > 0)
				{
					j = message.getSignedData().getSigner(i).getUnauthenticatedAttributes().getCount();
					message.getSignedData().getSigner(i).getUnauthenticatedAttributes().setCount(j + 1);
					message.getSignedData().getSigner(i).getUnauthenticatedAttributes().setAttribute(j, TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN));
					message.getSignedData().getSigner(i).getUnauthenticatedAttributes().getValue(j).add(reply.ReplyCMS);
				}
			}
		return result;
	}

	/**
	 * signers holds global countersignature indexes. The counter l numbers every countersignature
	 * value across all signers in order. For example, if signer 0 has two values (l = 0, 1) and
	 * signer 1 has one (l = 2), signers = {2} selects signer 1's first value. Each selected value
	 * is parsed, timestamped, re-encoded and written back in place.
	 */
	protected final int timestampCountersignatures(TElPKCS7Message message, int[] signers)
	{
		int result;
		int i, j, k, l, si, status, timestampResult;
		boolean found;
		byte[] item;
		byte[][] itemRef;
		int[] sizeRef;
		TElASN1ConstrainedTag tag, outTag;
		TElPKCS7Signer signer, counterSigner;

		result = 0;
		if ((FTSPClient != null) && (message.getContentType().fpcOrdinal() == TSBPKCS7ContentType.ctSignedData.fpcOrdinal()))
		{
			// l is the running index of a countersignature over all signers
			l = 0;
			for(i = 0; i <= message.getSignedData().getSignerCount() - 1; i++)
			{
				signer = message.getSignedData().getSigner(i);
				for(j = 0; j <= signer.getUnauthenticatedAttributes().getCount() - 1; j++)
					if (SBUtils.compareContent(signer.getUnauthenticatedAttributes().getAttribute(j), TByteArrayConst.assign_2(SBConstants.SB_OID_COUNTER_SIGNATURE)))
					{
						for(k = 0; k <= signer.getUnauthenticatedAttributes().getValue(j).getCount() - 1; k++)
						{
							found = false;
							for(si = 0; si <= (signers != null ? signers.length : 0) - 1; si++)
								if (signers[si] == l)
								{
									found = true;
									break;
								}
							status = 0;
							if (found)
							{
								item = signer.getUnauthenticatedAttributes().getValue(j).getItem(k);
								tag = TElASN1ConstrainedTag.createInstance();
								try 
								{
									// The value must load and hold exactly one field, and that
									// field must pass checkType with tag 48 (SEQUENCE). Otherwise
									// it is reported as 8210 unless option 0x40 is set.
									if (!tag.loadFromBuffer(item) || (tag.getCount() != 1) || !tag.getField(0).checkType((byte) 48, true))
									{
										if ((getSigningOptions() & 0x40) == 0)
											result = 8210;
										status = 3;
									}
									else
									{
										counterSigner = new TElPKCS7Signer();
										try
										{
											if (SBPKCS7.processSignerInfo(tag.getField(0), counterSigner) != 0)
											{
												if ((getSigningOptions() & 0x40) == 0)
													result = 8210;
												status = 3;
											}
											else
											{
												timestampResult = timestampSignerInfo(counterSigner);
												// Once result is nonzero, later selected values are
												// still timestamped but no longer re-encoded or
												// written back.
												if (result == 0)
												{
													result = timestampResult;
													outTag = TElASN1ConstrainedTag.createInstance();
													try 
													{
														SBPKCS7.saveSignerInfo(outTag, counterSigner);
														itemRef = new byte[][]{ item };
														sizeRef = new int[]{ 0 };
														// The first save learns the length, the second
														// writes the bytes, and each is followed by a trim
														// to the reported size.
														outTag.saveToBuffer(itemRef, sizeRef);
														item = (byte[]) system.fpc_setlength_dynarr_generic(itemRef[0], new byte[sizeRef[0]], false, true);
														itemRef = new byte[][]{ item };
														outTag.saveToBuffer(itemRef, sizeRef);
														item = (byte[]) system.fpc_setlength_dynarr_generic(itemRef[0], new byte[sizeRef[0]], false, true);
														signer.getUnauthenticatedAttributes().getValue(j).setItem(k, item);
													} finally {SBUtils.freeAndNil(new Object[]{ outTag });}
												}
											}
										} finally {SBUtils.freeAndNil(new Object[]{ counterSigner });}
									}
								} finally {SBUtils.freeAndNil(new Object[]{ tag });}
							}
							// l advances for every countersignature value, selected or not, so the
							// indexes in signers stay global.
							l++;
							// A parse failure stops only the values of this attribute; the outer
							// loops continue.
							if (status != 0)
								break;
						}
					}
			}
		}
		return result;
	}

	/**
	 * Timestamps a single signer info the same way as one iteration of timestampMessage, appending
	 * a non-empty token as an unauthenticated attribute. Here the hash object is created without
	 * the provider manager. It returns 8212 for an unsupported hash, or the TSP code, which option
	 * 2 turns into 0.
	 */
	protected final int timestampSignerInfo(TElPKCS7Signer signer)
	{
		int result;
		TElTSPReply reply;
		byte[] dgst;
		int j;
		
		reply = new TElTSPReply();
		dgst = new byte[0];
		
		try
		{
			TElHashFunction hashFunction;
			hashFunction = new TElHashFunction(FTSPClient.getHashAlgorithm(), (TElCustomCryptoProvider) null);
			try 
			{
				hashFunction.update(SBUtils.cloneArray(signer.getEncryptedDigest()));
				dgst = hashFunction.finish();
			} finally {SBUtils.freeAndNil(new Object[]{ hashFunction });}
		}
		catch (EElHashFunctionUnsupportedError e)
		{
			return 8212;
		}
		
		result = FTSPClient.timestamp(dgst, reply);
		
		if (result != 0)
		{
			// flag 2: ignore timestamping failures
			if ((getSigningOptions() & 2) == 2)
				result = 0;
		}
		else
			if ((reply.ReplyCMS != null ? reply.ReplyCMS.length : 0) > 0)
			{
				j = signer.getUnauthenticatedAttributes().getCount();
				signer.getUnauthenticatedAttributes().setCount(j + 1);
				signer.getUnauthenticatedAttributes().setAttribute(j, TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN));
				signer.getUnauthenticatedAttributes().getValue(j).add(reply.ReplyCMS);
			}
		return result;
	}

	/**
	 * Public-key signing. It checks for a usable certificate, estimates the buffer size, and
	 * digests the content (or takes the input as the digest). The async PKCS#7 method then creates
	 * a remote request and outputs a presigned blob of the content. Every other path builds
	 * SignedData: certificates, content, signing time, a message-digest attribute and an
	 * attributes digest, then fillSigner for each private-key certificate, a timestamp and a save.
	 */
	protected final int signPublicKey(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElStream inStream, TElStream outStream, long inCount, boolean detachedContent)
	{
		int result = 0;
		TElPKCS7Message message;
		TElPKCS7SignedData signedData;
		TElDCPKCS7SignParameters signParams;
		TSBDCAsyncSignMethod method;
		int i, idx, esz, headerSize;
		boolean storageFound;
		byte[] oid;
		byte[] attrBuf = new byte[0];
		byte[] dataHash;
		byte[] header;
		int[] sizeRef;
		long inStreamStartPos = 0;
		
		// Async modes may run without local certificates. Generic mode with an empty or null
		// storage falls to the final 8194.
		if( (FOperationType.fpcOrdinal() != TSBSignOperationType.sotGeneric.fpcOrdinal()) || 
			((FCertStorage != null) && (FCertStorage.getCount() != 0)) )
		{
			if (FOperationType.fpcOrdinal() == TSBSignOperationType.sotGeneric.fpcOrdinal())
			{
				storageFound = false;
				for(i = 0; i <= FCertStorage.getCount() - 1; i++)
					if (FCertStorage.getCertificate(i).getPrivateKeyExists())
					{
						storageFound = true;
						break;
					}
				// Generic signing needs at least one certificate with a private key; otherwise it
				// returns 8194.
				if (!storageFound)
					return 8194;
			}
			SBRandom.sbRndSeed(SBUtils.emptyArray());
			if (outStream == null)
			{
				// For buffer output the estimate uses the length of the whole input array plus
				// 128. If outSize is smaller, outSize is set to the estimate and 8196 returned so
				// the caller can retry with a larger buffer.
				esz = calculateEstimatedSize((input != null ? input.length : 0), detachedContent) + 128;
				if (TSBInteger.lower(outSize, esz))
				{
					TSBInteger.assign(esz).fpcDeepCopy(outSize);
					return 8196;
				}
			}
			if (!FInputIsHash)
			{
				try 
				{
					if (inStream == null)
					{
						FDataHash = calculateDigest(input, inStartIndex, inSize, FAlgorithm, null, null, true);
						// An empty digest means the algorithm is not supported. The exception is
						// caught below and reported as 8215, with its message kept in FErrorInfo.
						if ((getDataHash() != null ? getDataHash().length : 0) == 0)
							throw new EElMessageError(8200, FAlgorithm, "Unsupported algorithm: %d", FAlgorithm);
						inStreamStartPos = 0;
					}
					else
					{
						// The start position is kept because the content is read again later, for
						// the data source or for copying into the presigned blob.
						inStreamStartPos = inStream.getPosition();
						TElHashFunction hashFunction = new TElHashFunction(FAlgorithm, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
						try 
						{
							ArrayList hashFunctions = new ArrayList();
							TElByteArrayList hashResults = new TElByteArrayList();
							try 
							{
								hashFunctions.add_2(hashFunction);
								TElASN1DataSource src = new TElASN1DataSource();
								try 
								{
									// The data source is given the current position and inCount
									// explicitly, and the single hash result becomes FDataHash.
									src.init(inStream, inStream.getPosition(), inCount);
									calculateDigests(null, 0, 0, hashFunctions, hashResults, null, src, true);
									FDataHash = SBUtils.cloneArray(hashResults.getItem(0));
								} finally { SBUtils.freeAndNil(new Object[]{ src }); }
							}
							finally
							{
								SBUtils.freeAndNil(new Object[]{ hashFunctions });
								SBUtils.freeAndNil(new Object[]{ hashResults });
							}
						} finally { SBUtils.freeAndNil(new Object[]{ hashFunction }); }
					}
				}
				catch( Exception e ) 
				{
					if( SBBaseClasses.defaultExceptionHandler(e) )
						throw e;
					FErrorInfo = e.getMessage();
					return 8215;
				}
			}
			else
			{
				// A digest given as input cannot stand for embedded content, so attached content
				// is refused with 8232.
				if( !detachedContent ) 
					return 8232;
				FDataHash = SBUtils.cloneArray(input, inStartIndex, inSize);
			}

			if (FAsyncPars != null)
				method = FAsyncPars.getAsyncSignMethod();
			else
				method = FAsyncSignMethod;

			// Async operations with a method other than PKCS1 take this branch. Only async prepare
			// with method ordinal 1 is served; every other combination yields 8207.
			if ((FOperationType.fpcOrdinal() != TSBSignOperationType.sotGeneric.fpcOrdinal()) && (method.fpcOrdinal() != TSBDCAsyncSignMethod.asmPKCS1.fpcOrdinal()))
			{
				// only the PKCS#7 method (ordinal 1) can be prepared here
				if ((FOperationType.fpcOrdinal() != TSBSignOperationType.sotAsyncPrepare.fpcOrdinal()) || (method.fpcOrdinal() != 1))
					result = 8207;
				else
				{
					signParams = new TElDCPKCS7SignParameters();
					try
					{
						// Option bits map onto the request parameters: 1 message digest, 2 ignore
						// timestamp failure, 0x10 signing time, 0x20 GeneralizedTime.
						signParams.setInsertMessageDigests((FSigningOptions & 1) == 1);
						signParams.setIgnoreTimestampFailure((FSigningOptions & 2) == 2);
						signParams.setInsertSigningTime((FSigningOptions & 0x10) == 0x10);
						signParams.setSgnDataVersion(0);
						signParams.setSigningTime(FSigningTime);
						signParams.setContentType(SBUtils.cloneArray(FContentType));
						signParams.setTimestamp(FTSPClient != null);
						if (FTSPClient != null)
							signParams.setTimestampHashAlgorithm(FTSPClient.getHashAlgorithm());
						signParams.setInsertContentType(true);
						signParams.setInsertSigningCertificateAttr(true);
						signParams.setIncludeCertsToSgnData(FIncludeCertificates);
						signParams.setIncludeCertChain(FIncludeChain);
						signParams.setUseGeneralizedTimeFormat((FSigningOptions & 0x20) == 0x20);
						signParams.setForceSigningCertificateV2Usage(true);
						signParams.setUseUndefSize(FUseUndefSize);
						FAAttributes.copy(signParams.getCustomSignedAttributes());
						FUAttributes.copy(signParams.getCustomUnsignedAttributes());
						// The factory's state object is kept in FAsyncState, from which
						// internalInitiateAsyncSign hands it to the caller.
						FAsyncState = SBDCDef.defaultDCRequestFactory().createPKCS7SignRequest("MainOperation", FDataHash, FAlgorithm, signParams, FAsyncData,
							FAsyncPars, FDCTransactionID);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[]{ signParams });
					}
					if (!detachedContent)
					{
						// the presigned blob: version, data type, 8-byte big-endian data size, then the data
						if (outStream != null)
						{
							// inCount 0 means the content runs to the end of the input stream.
							if (inCount == 0)
								inCount = inStream.getLength() - inStreamStartPos;
							// Blob layout: version byte, data-type byte, content length as 8 bytes
							// big-endian, then the content. For example, 1000 content bytes give
							// 10 + 1000 = 1010 bytes.
							header = SBUtils.sbConcatArrays((byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER & 0xff),
								(byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT & 0xff), SBUtils.getByteArrayFromInt64BE(inCount));
							outStream.write(header, 0, header != null ? header.length : 0);
							SBStreams.copyStream(inStream, outStream, inStreamStartPos, inCount, true);
							result = 0;
						}
						else
						{
							header = SBUtils.sbConcatArrays((byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER & 0xff),
								(byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT & 0xff), SBUtils.getByteArrayFromInt64BE(inSize));
							headerSize = header != null ? header.length : 0;
							// The buffer must hold header plus content. On success outSize becomes
							// that total; otherwise 8196 is returned with outSize unchanged.
							if (!TSBInteger.lower(outSize, inSize + headerSize))
							{
								SBUtils.sbMove(header, 0, outBuffer, outStartIndex, headerSize);
								SBUtils.sbMove(input, inStartIndex, outBuffer, outStartIndex + headerSize, inSize);
								TSBInteger.assign(headerSize + inSize).fpcDeepCopy(outSize);
							}
							else
								result = 8196;
						}
					}
				}
			}
			else
			{
				// Generic signing, and the async PKCS1 prepare step, build the SignedData message
				// locally.
				message = new TElPKCS7Message();
				try 
				{
					message.setUseUndefSize(FUseUndefSize);
					message.setContentType(TSBPKCS7ContentType.ctSignedData);
					signedData = message.getSignedData();
					signedData.setVersion(1);
					if (FIncludeCertificates && (FCertStorage != null))
					{
						FCertStorage.exportTo(signedData.getCertificates());
						// The chain is added only for a single certificate, without that
						// certificate itself.
						if (FIncludeChain && (FCertStorage.getCount() == 1))
							if( (FCertStorage.getCertificate(0).getChain() != null) )
								for(i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++)
									if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)))
										signedData.getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i), false);
					}
					signedData.setContentType(FContentType);
					// Attached content is referenced from the input range or the stream region
					// starting at the remembered position; detached content gets an empty source.
					if (!detachedContent)
					{
						if( (inStream == null) )
							signedData.getDataSource().init(input, inStartIndex, inSize);
						else
							signedData.getDataSource().init(inStream, inStreamStartPos, inCount);
					}
					else
						signedData.getDataSource().init(SBUtils.emptyArray());
					// flag 0x10: insert signing time, flag 0x20: use GeneralizedTime format
					if ((FSigningOptions & 0x10) == 0x10)
					{
						java.util.Date DT;
						// A signing time whose OADate is 0.0 means unset, so the current local
						// time converted to UTC is used.
						if( SBUtils.dateTimeToOADate( FSigningTime ) == 0.0 )
							DT = SBUtils.localTimeToUTCTime(new java.util.Date());
						else
							DT = this.FSigningTime;
						// The attribute is appended to FAAttributes itself, so it remains in the
						// collection after this call.
						FAAttributes.setCount(FAAttributes.getCount() + 1);
						FAAttributes.setAttribute(FAAttributes.getCount() - 1, 
							TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME));
						// Tag 23 encodes UTCTime and tag 24 GeneralizedTime; option 0x20 selects
						// GeneralizedTime.
						FAAttributes.getValue(FAAttributes.getCount() - 1).add(
								((FSigningOptions & 0x20) != 0x20) ? 
									SBASN1Tree.formatAttributeValue(23, SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(DT, false))) :
									SBASN1Tree.formatAttributeValue(24, SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(DT))));
					}

					// Without authenticated attributes the content digest itself is signed. With
					// attributes, the digest over their encoding is signed.
					if (FAAttributes.getCount() <= 0)
						dataHash = getDataHash();
					else
					{
						// flag 1: insert the message digest attribute
						if ((FSigningOptions & 1) == 1)
						{
							// An existing message-digest attribute is reused so the digest is not
							// listed twice; a new one is added only when none is found.
							idx = -1;
							for(i = 0; i <= FAAttributes.getCount() - 1; i++)
								if (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)))
								{
									idx = i;
									break;
								}
							if (idx == -1)
							{
								idx = FAAttributes.getCount();
								FAAttributes.setCount(FAAttributes.getCount() + 1);
								FAAttributes.setAttribute(idx, TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
							}
							FAAttributes.getValue(idx).clear();
							// The content digest is stored as an OCTET STRING (tag 4), replacing
							// any previous values.
							FAAttributes.getValue(idx).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
						}
						// The attributes are sorted before encoding, as DER requires for a SET OF,
						// so the bytes hashed here match the ones saved in the message.
						FAAttributes.sortLexicographically();
						attrBuf = (byte[]) system.fpc_setlength_dynarr_generic(attrBuf, new byte[0], false, true);
						sizeRef = new int[]{ 0 };
						// The first save only reports the length. The array is then resized, and
						// the second save must succeed or 8207 is returned.
						FAAttributes.saveToBuffer(attrBuf, sizeRef);
						attrBuf = (byte[]) system.fpc_setlength_dynarr_generic(attrBuf, new byte[sizeRef[0]], false, true);
						if(!FAAttributes.saveToBuffer(attrBuf, sizeRef))
						{
							result = 8207;
							return result;
						}
						dataHash = calculateDigest(attrBuf, 0, attrBuf != null ? attrBuf.length : 0, FAlgorithm, null, null, false);
					}

					if ((dataHash != null ? dataHash.length : 0) != 0)
					{
						oid = SBConstants.getOIDByHashAlgorithm(FAlgorithm);
						if (FOperationType.fpcOrdinal() != TSBSignOperationType.sotGeneric.fpcOrdinal())
						{
							// Async prepare adds one signer without a certificate and creates a
							// PKCS#1 sign request for the digest, to be signed remotely.
							fillSigner(signedData.getSigner(signedData.addSigner()), null, oid, dataHash);
							FAsyncState = SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest("MainOperation",
									dataHash, FAlgorithm, getIncludeCertificates(),
									FAsyncData, FAsyncPars, FDCTransactionID);
						}
						else
						if (FCertStorage != null)
						{
							// One signer per certificate with a private key. The first fillSigner
							// error aborts with its code.
							for(i = 0; i <= FCertStorage.getCount() - 1; i++)
								if (FCertStorage.getCertificate(i).getPrivateKeyExists())
								{
									result = fillSigner(signedData.getSigner(signedData.addSigner()), FCertStorage.getCertificate(i), oid, dataHash);
									if (result != 0)
										return result;
								}
						}
						
						// Only generic signing is timestamped here; the async completion steps
						// timestamp on their own.
						if ((FOperationType.fpcOrdinal() == TSBSignOperationType.sotGeneric.fpcOrdinal()) && (FTSPClient != null))
							result = timestampMessage(message);
						else
							result = 0;
						
						if (result == 0)
						{
							// flag 4: save the signed data without the content info header
							if( (outStream != null) )
							{
								// Option 4 writes only the SignedData structure; otherwise the
								// full ContentInfo message is written.
								if ((getSigningOptions() & 4) != 0)
									message.getSignedData().saveToStream(outStream);
								else
									message.saveToStream(outStream);
							}
							else
							if ((getSigningOptions() & 4) != 0)
							{
								if (!message.getSignedData().saveToBuffer(outBuffer, outStartIndex, outSize))
									result = 8196;
							}
							else
							{
								// flag 0x80: implicit attached content
								message.setUseImplicitContent((getSigningOptions() & 0x80) == 0x80);
								if (!message.saveToBuffer(outBuffer, outSize))
									result = 8196;
							}
						}
					}
					else
						result = 8200;
				}
				finally 
				{
					SBUtils.freeAndNil(new Object[]{ message });
				}
			}
		}
		else
			result = 8194;
		return result;
	}

	/**
	 * MAC-based signing into authenticated data. It makes a random MAC key, encrypts it to each
	 * recipient that can encrypt, then MACs either the content or the encoded authenticated
	 * attributes. It timestamps and saves the result. Codes: 8194 no recipients, 8199 no recipient
	 * accepted, 8215 digest exception, 8216 MAC exception, 8200 MAC failure.
	 */
	protected final int signMAC(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElStream inStream, TElStream outStream, long inCount, boolean detachedContent)
	{
		int result = 0;
		TElPKCS7Message message;
		TElPKCS7AuthenticatedData authData;
		int i, idx, esz;
		byte[] macKey = new byte[0];
		byte[] mac;
		boolean err, macCalculated;
		byte[] buf;
		byte[][] macRef;
		long inStreamStartPos;
		boolean messageDigestFound, contentTypeFound;
		
		// Cleared so getDataHash is empty when no attributes are used and no content digest is
		// computed.
		FDataHash = new byte[0];

		if ((FRecipientCerts == null) || (FRecipientCerts.getCount() == 0))
		{
			result = 8194;
		}
		else
		{
			SBRandom.sbRndSeed(SBUtils.emptyArray());

			if( (outStream == null) )
			{
				// Same size check as in signPublicKey: the whole input array's estimate plus 128.
				// A smaller outSize returns 8196 with the estimate stored in it.
				esz = calculateEstimatedSize((input != null ? input.length : 0), detachedContent) + 128;
				if (TSBInteger.lower(outSize, esz))
				{
					TSBInteger.assign(esz).fpcDeepCopy(outSize);
					return 8196;
				}
			}

			message = new TElPKCS7Message();
			try {
				message.setUseUndefSize(FUseUndefSize);
				message.setContentType(TSBPKCS7ContentType.ctAuthenticatedData);
				authData = message.getAuthenticatedData();
				authData.setVersion(0);
				authData.setContentType(FContentType);
				
				// Key length is min(64, key bits / 8 - 16) over recipients that can encrypt. For
				// example, a 1024-bit key gives 112, so the length stays 64, while a 512-bit key
				// gives 48.
				esz = 64;
				for(i = 0; i <= FRecipientCerts.getCount() - 1; i++)
					if( (FRecipientCerts.getCertificate(i).getCanEncrypt()) )
						esz = (int) SBUtils.min((long) esz, (long) ((FRecipientCerts.getCertificate(i).getPublicKeySize() >>> 3) - 16));
				
				macKey = (byte[]) system.fpc_setlength_dynarr_generic(macKey, new byte[esz], false, true);
				SBRandom.sbRndGenerate(macKey, 0, macKey != null ? macKey.length : 0);

				err = true;
				// A recipient that fillRecipient rejects is removed again; err clears once any
				// recipient is accepted.
				if (FRecipientCerts != null)
					for(i = 0; i <= FRecipientCerts.getCount() - 1; i++)
						if( (FRecipientCerts.getCertificate(i).getCanEncrypt()) )
						{
							idx = authData.addRecipient();
							if (!fillRecipient(authData.getRecipient(idx), FRecipientCerts.getCertificate(i),
									macKey))
								authData.removeRecipient(idx);
							else
								err = false;
						}
				if (!err)
				{
					if( (inStream == null) )
						inStreamStartPos = 0;
					else
						inStreamStartPos = inStream.getPosition();
					if (!detachedContent)
					{
						if( (inStream == null) )
							authData.getDataSource().init(input, inStartIndex, inSize);
						else
							authData.getDataSource().init(inStream, inStreamStartPos, inCount);
					}
					else
						authData.getDataSource().init(SBUtils.emptyArray());
					if ((FSigningOptions & 0x10) == 0x10)
					{
						java.util.Date DT;
						if( SBUtils.dateTimeToOADate( FSigningTime) == 0.0 )
							DT = SBUtils.localTimeToUTCTime(new java.util.Date());
						else
							DT = this.FSigningTime;

						FAAttributes.setCount(FAAttributes.getCount() + 1);
						FAAttributes.setAttribute(FAAttributes.getCount() - 1, 
							TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME));
						FAAttributes.getValue(FAAttributes.getCount() - 1).add(
								((FSigningOptions & 0x20) != 0x20) ? 
									SBASN1Tree.formatAttributeValue(23, SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(DT, false))) :
									SBASN1Tree.formatAttributeValue(24, SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(DT))));
					}

					// With no authenticated attributes the MAC covers the content itself, and no
					// digest algorithm is recorded.
					if (FAAttributes.getCount() <= 0)
					{
						// no attributes: the MAC is calculated over the content itself
						try 
						{
							macRef = new byte[][]{ new byte[0] };
							if( (inStream == null) )
								macCalculated = calculateMAC(input, 0, inSize,
										macKey, macRef, FMacAlgorithm, null, null, true);
							else
							{
								// For stream input the MAC reads inCount bytes from the remembered
								// start position through a data source.
								TElASN1DataSource ds = new TElASN1DataSource();
								try {
									ds.init(inStream, inStreamStartPos, inCount);
									macCalculated = calculateMAC(null, 0, 0, macKey, macRef,
											FMacAlgorithm, null, ds, true);
								}
								finally
								{
									SBUtils.freeAndNil(new Object[]{ ds });
								}
							}
							mac = macRef[0];
						}
						catch( Exception e ) 
						{
							if( SBBaseClasses.defaultExceptionHandler(e) )
								throw e;
							FErrorInfo = e.getMessage();
							return 8216;
						}
						if (!macCalculated)
							return 8200;
						authData.setMacAlgorithm(SBConstants.getOIDByAlgorithm(FMacAlgorithm));
						authData.setDigestAlgorithm(SBUtils.emptyArray());
						authData.setMac(mac);
					}
					else
					{
						// With attributes, the content digest is computed first so it can go into
						// the message-digest attribute.
						try 
						{
							if( (inStream == null) )
							{
								FDataHash = calculateDigest(input, inStartIndex, inSize,
										FAlgorithm, null, null, true);
								if ((getDataHash() != null ? getDataHash().length : 0) == 0)
									throw new EElMessageError(8200, FAlgorithm, "Unsupported algorithm: %d", FAlgorithm);
							}
							else
							{
								TElHashFunction hf = new TElHashFunction(FAlgorithm, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
								try 
								{
									ArrayList hashFunctions = new ArrayList();
									TElByteArrayList hashResults = new TElByteArrayList();
									try 
									{
										hashFunctions.add_2(hf);
										TElASN1DataSource src = new TElASN1DataSource();
										try {
											src.init(inStream, inStream.getPosition(), inCount);
											calculateDigests(null, 0, 0, hashFunctions, hashResults,
												null, src, true);
											FDataHash = SBUtils.cloneArray(hashResults.getItem(0));
										}
										finally
										{
											SBUtils.freeAndNil(new Object[]{ src });
										}
									}
									finally
									{
										SBUtils.freeAndNil(new Object[]{ hashFunctions });
										SBUtils.freeAndNil(new Object[]{ hashResults });
									}
								} finally { SBUtils.freeAndNil(new Object[]{ hf }); }
							}
						}
						catch( Exception e ) 
						{
							if( SBBaseClasses.defaultExceptionHandler(e) )
								throw e;
							FErrorInfo = e.getMessage();
							return 8215;
						}
						
						// check if necessary attributes exist
						messageDigestFound = false;
						contentTypeFound = false;
						
						for(i = 0; i <= FAAttributes.getCount() - 1; i++)
						{
							// An existing message-digest attribute is overwritten only when option
							// 1 is set; the content-type attribute is only detected.
							if( !messageDigestFound &&
								SBUtils.compareContent(FAAttributes.getAttribute(i), 
								 TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)) &&
								((FSigningOptions & 1) == 1) )
							{
								// assign calculated digest to the message-digest field
								FAAttributes.getValue(i).clear();
								FAAttributes.getValue(i).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
								messageDigestFound = true;
							}
							
							if (SBUtils.compareContent(FAAttributes.getAttribute(i), 
								TByteArrayConst.assign_2(SBConstants.SB_OID_CONTENT_TYPE)))
							{
								contentTypeFound = true;
							}

							if( messageDigestFound && contentTypeFound )
								break;
						}
						// The message-digest attribute is added only under option 1. A
						// content-type attribute is always added if missing, as an OID value (tag
						// 6) from FContentType.
						if (!messageDigestFound && ((FSigningOptions & 1) == 1))
						{
							// message digest attribute does not exist, add it
							idx = FAAttributes.getCount();
							FAAttributes.setCount(idx + 1);
							FAAttributes.setAttribute(idx, 
								TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
							FAAttributes.getValue(idx).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
						}
						if (!contentTypeFound)
						{
							// content type attribute does not exist, add it
							idx = FAAttributes.getCount();
							FAAttributes.setCount(idx + 1);
							FAAttributes.setAttribute(idx, 
								TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_TYPE));
							FAAttributes.getValue(idx).add(SBASN1Tree.formatAttributeValue(6, FContentType));
						}

						// The attributes must be in authData before recalculation, because the MAC
						// is taken over the encoding produced from them.
						FAAttributes.copy(authData.getAuthenticatedAttributes());
						FUAttributes.copy(authData.getUnauthenticatedAttributes());

						// the MAC is calculated over the encoded authenticated attributes
						authData.recalculateAuthenticatedAttributes();
						buf = authData.getAuthenticatedAttributesPlain();
						int bufSize = (buf != null ? buf.length : 0);
						macRef = new byte[][]{ new byte[0] };
						macCalculated = calculateMAC(buf, 0, bufSize, macKey, macRef,
							FMacAlgorithm, null, null, false);
						mac = macRef[0];
						if (!macCalculated)
							return 8200;
						authData.setMacAlgorithm(SBConstants.getOIDByAlgorithm(FMacAlgorithm));
						authData.setDigestAlgorithm(SBConstants.getOIDByHashAlgorithm(FAlgorithm));
						authData.setMac(mac);
					}
					
					if (FTSPClient != null)
						result = timestampMessage(message);
					else
						result = 0;
					
					if (result == 0)
					{
						// Writes to the buffer only when outBuffer is non-empty and outSize is
						// nonzero; otherwise writes to outStream if one is given. With neither,
						// nothing is written and 0 is returned.
						if( ((outBuffer != null ? outBuffer.length : 0) == 0) || !TSBInteger.not_equal(outSize, 0) )
						{
							if( (outStream != null) )
								message.saveToStream(outStream);
						}
						else
							if (!message.saveToBuffer(outBuffer, outSize))
								result = 8196;
					}
				}
				else
					result = 8199;
			}
			finally 
			{
				SBUtils.freeAndNil(new Object[]{ message });
			}
		}
		return result;
	}

	/**
	 * Countersigns a signed message. For every certificate with a private key and every existing
	 * signer, it signs a digest of that signer's encrypted digest and appends the result as a
	 * countersignature attribute. Option 8 skips loading: one signer info over the content itself
	 * is produced from the first private-key certificate and written out as is. Progress is
	 * reported at start and end. Codes: 8209, 8194, 8203, 8200, or 8206 for exceptions.
	 */
	protected final int internalCountersign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElStream inStream, TElStream outStream, long inCount)
	{
		int result;
		TElPKCS7Message message;
		TElPKCS7SignedData signedData;
		TElPKCS7Signer si;
		TElASN1ConstrainedTag tag;
		TElASN1DataSource source = null;
		int i, j, idx, signLoopCnt, encodedSize;
		boolean fromBuffer;
		byte[] dgst;
		byte[] buf = new byte[0];
		byte[] oid;
		byte[] encoded = new byte[0];
		byte[][] encodedRef;
		int[] sizeRef;
		long inStreamStartPos;
		long progressEnd;

		if (FSignatureType.fpcOrdinal() == TSBMessageSignatureType.mstPublicKey.fpcOrdinal())
		{
			if ((FCertStorage != null) && (FCertStorage.getCount() != 0))
			{
				result = 8206;
				// The start position lets the option-8 digest read the content stream from the
				// right place.
				if (inStream == null)
					inStreamStartPos = 0;
				else
					inStreamStartPos = inStream.getPosition();
				// Progress total is inSize for buffers, inCount for streams, or the rest of the
				// stream when inCount is 0.
				if (inStream == null)
					progressEnd = inSize;
				else
				if (inCount != 0)
					progressEnd = inCount;
				else
				{
					long curPos = inStream.getPosition();
					progressEnd = inStream.getLength() - curPos;
				}
				
				// Gives the caller a chance to cancel before any work is done.
				if (!doProgress(progressEnd, 0))
					raiseCancelledByUserError();

				try 
				{
					message = new TElPKCS7Message();
					try 
					{
						// flag 8: countersign the content itself and output a single signer info
						if ((getSigningOptions() & 8) != 0)
							signedData = null;
						else
						{
							if (inStream == null)
								result = message.loadFromBuffer(SBUtils.cloneArray(input, inStartIndex, inSize));
							else
								result = message.loadFromStream(inStream, (int) inCount);
							if (result != 0)
								return result;
							if (message.getContentType().fpcOrdinal() != TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
							{
								result = 8203;
								return result;
							}
							signedData = message.getSignedData();
							if (getIncludeCertificates())
							{
								for(i = 0; i <= FCertStorage.getCount() - 1; i++)
									signedData.getCertificates().add(FCertStorage.getCertificate(i), false);

								if (FIncludeChain && (FCertStorage.getCount() == 1) && (FCertStorage.getCertificate(0).getChain() != null))
									for(i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++)
										if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)))
											signedData.getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i), false);
							}
						}

						// We must remove existing content-type attr in order to make signature valid
						i = 0;
						// Removes every content-type entry. i advances only when nothing was
						// removed, so adjacent matches are not skipped.
						while (i <= FAAttributes.getCount() - 1)
						{
							if (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_CONTENT_TYPE)))
								FAAttributes.remove(i);
							else
								i++;
						}

						for(j = 0; j <= FCertStorage.getCount() - 1; j++)
						{
							if (FCertStorage.getCertificate(j).getPrivateKeyExists())
							{
								if ((getSigningOptions() & 8) != 8)
									signLoopCnt = signedData.getSignerCount();
								else
									signLoopCnt = 1;

								for(i = 0; i <= signLoopCnt - 1; i++)
								{
									if ((getSigningOptions() & 8) != 0)
									{
										if (inStream == null)
										{
											// Under option 8 with buffer input, the digest is
											// taken over the whole input array.
											buf = SBUtils.cloneArray(input);
											fromBuffer = true;
										}
										else
										{
											// Created at most once, because option 8 runs a single
											// iteration and then breaks; the finally block frees
											// it.
											source = new TElASN1DataSource();
											source.init(inStream, inStreamStartPos, inCount);
											fromBuffer = false;
										}
									}
									else
									{
										// A countersignature covers the existing signer's
										// signature value, its encrypted digest.
										buf = signedData.getSigner(i).getEncryptedDigest();
										fromBuffer = true;
									}
									if (!fromBuffer)
									{
										dgst = calculateDigest(null, 0, 0, FAlgorithm, null, source, false);
										// The stream is rewound after hashing so it sits at the
										// content start again.
										inStream.setPosition(inStreamStartPos);
									}
									else
										dgst = calculateDigest(buf, 0, buf != null ? buf.length : 0, FAlgorithm, null, null, false);
									if ((dgst != null ? dgst.length : 0) == 0)
									{
										result = 8200;
										return result;
									}
									oid = SBConstants.getOIDByHashAlgorithm(FAlgorithm);

									// With attributes, the digest is stored in the message-digest
									// attribute, the attributes are encoded in their current
									// order, and the digest of that encoding is what gets signed.
									if (FAAttributes.getCount() > 0)
									{
										idx = -1;
										for(int ai = 0; ai <= FAAttributes.getCount() - 1; ai++)
											if (SBUtils.compareContent(FAAttributes.getAttribute(ai), 
												TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)))
											{
												idx = ai;
												break;
											}
										if (idx == -1)
										{
											idx = FAAttributes.getCount();
											FAAttributes.setCount(FAAttributes.getCount() + 1);
											FAAttributes.setAttribute(idx, 
												TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
										}
										FAAttributes.getValue(idx).clear();
										FAAttributes.getValue(idx).add(SBASN1Tree.formatAttributeValue(4, dgst));
										
										// First save sizes the array, second save fills it; the
										// encoded length is taken from sizeRef.
										sizeRef = new int[]{ 0 };
										FAAttributes.saveToBuffer(encoded, sizeRef);
										encoded = (byte[]) system.fpc_setlength_dynarr_generic(encoded, new byte[sizeRef[0]], false, true);
										FAAttributes.saveToBuffer(encoded, sizeRef);
										dgst = calculateDigest(encoded, 0, sizeRef[0], FAlgorithm, null, null, false);
									}
									si = new TElPKCS7Signer();
									try 
									{
										// fillSigner runs in generic mode here and signs dgst with
										// certificate j.
										result = fillSigner(si, FCertStorage.getCertificate(j), oid, dgst);
										if (result != 0)
											return result;
										tag = TElASN1ConstrainedTag.createInstance();
										try 
										{
											SBPKCS7.saveSignerInfo(tag, si);
											encodedRef = new byte[][]{ encoded };
											sizeRef = new int[]{ 0 };
											// Same two-pass encode as elsewhere, leaving encoded
											// trimmed to encodedSize.
											tag.saveToBuffer(encodedRef, sizeRef);
											encoded = (byte[]) system.fpc_setlength_dynarr_generic(encodedRef[0], new byte[sizeRef[0]], false, true);
											encodedRef = new byte[][]{ encoded };
											tag.saveToBuffer(encodedRef, sizeRef);
											encodedSize = sizeRef[0];
											encoded = (byte[]) system.fpc_setlength_dynarr_generic(encodedRef[0], new byte[encodedSize], false, true);
										} finally {SBUtils.freeAndNil(new Object[]{ tag });}
										if ((getSigningOptions() & 8) != 0)
										{
											if (outStream != null)
												outStream.write(encoded, 0, encodedSize);
											else
											if (!TSBInteger.greater(TSBInteger.assign(encodedSize), outSize))
											{
												SBUtils.sbMove(encoded, 0, outBuffer, 0, encodedSize);
												TSBInteger.assign(encodedSize).fpcDeepCopy(outSize);
												result = 0;
											}
											else
											{
												result = 8196;
												TSBInteger.assign(encodedSize).fpcDeepCopy(outSize);
											}
										}
										else
										{
											// Each certificate adds its own countersignature
											// attribute to the signer it countersigns.
											idx = signedData.getSigner(i).getUnauthenticatedAttributes().getCount();
											signedData.getSigner(i).getUnauthenticatedAttributes().setCount(idx + 1);
											signedData.getSigner(i).getUnauthenticatedAttributes().setAttribute(idx, TByteArrayConst.assign(SBConstants.SB_OID_COUNTER_SIGNATURE));
											signedData.getSigner(i).getUnauthenticatedAttributes().getValue(idx).add(encoded);
										}
									} finally {SBUtils.freeAndNil(new Object[]{ si });}
								}
								if ((getSigningOptions() & 8) == 8)
									break;
							}
						}

						// Option 8 output has already been written, so the loaded message is not
						// saved.
						if ((getSigningOptions() & 8) != 0)
							return result;

						if (outStream != null)
						{
							message.saveToStream(outStream);
							result = 0;
						}
						else
						if (!message.saveToBuffer(outBuffer, outSize))
							result = 8196;
						else
							result = 0;
					}
					finally
					{
						SBUtils.freeAndNil(new Object[]{ message });
						if (source != null)
							SBUtils.freeAndNil(new Object[]{ source });
						// Progress checkpoint is always AFTER 'finally' block
						if (!doProgress(progressEnd, progressEnd))
							raiseCancelledByUserError();
					}
				}
				catch (Exception e)
				{
					// Exceptions become 8206 with the message in FErrorInfo, unless the handler
					// asks for them to be rethrown.
					if (SBBaseClasses.defaultExceptionHandler(e))
						throw e;
					FErrorInfo = e.getMessage();
					result = 8206;
				}
			}
			else
				result = 8194;
		}
		else
			result = 8209;
		
		return result;
	}

	/**
	 * Starts an async signature into a caller buffer. It switches to prepare mode, stores the
	 * parameters and additional data, and runs sign, which reaches signPublicKey. On success the
	 * created state is copied into state. The finally block restores generic mode, drops
	 * FAsyncState and releases FAsyncData. Only the public-key signature type is allowed; any
	 * other returns 8209.
	 */
	protected final int internalInitiateAsyncSign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, boolean detachedContent, TElDCParameters parameters, TSBDCAsyncSignMethod method, byte[] additionalData, TSBObject state)
	{
		int result;
		byte[][] asyncDataRef;
		
		if (FSignatureType.fpcOrdinal() == TSBMessageSignatureType.mstPublicKey.fpcOrdinal())
		{
			FOperationType = TSBSignOperationType.sotAsyncPrepare;
			try 
			{
				FAsyncPars = parameters;
				FAsyncData = SBUtils.cloneArray(additionalData);
				if (parameters == null)
					FAsyncSignMethod = method;
				else
					FAsyncSignMethod = parameters.getAsyncSignMethod();
				result = sign(input, inStartIndex, inSize, outBuffer, outStartIndex, outSize, detachedContent);
				if (result == 0)
					TSBObject.assign((Object) FAsyncState).fpcDeepCopy(state);
			} finally 
			{
				FOperationType = TSBSignOperationType.sotGeneric;
				FAsyncState = null;
				asyncDataRef = new byte[][]{ FAsyncData };
				SBUtils.releaseArray(asyncDataRef);
				FAsyncData = asyncDataRef[0];
			}
		}
		else
			result = 8209;
		
		return result;
	}

	/**
	 * Starts an async signature whose output goes into a presigned stream in the factory's state
	 * storage, not to the caller. It returns 8234 without state storage and 8235 if the stream
	 * cannot be created. A failed run discards the stream; success stores it under
	 * FDCTransactionID.
	 */
	protected final int internalInitiateAsyncSign(byte[] input, int inStartIndex, int inSize,  
			boolean detachedContent, 
			TElDCParameters parameters,
			TSBDCAsyncSignMethod method, 
			byte[] additionalData, 
			TSBObject state)
	{
		int result;
		TSBInteger outSize = new TSBInteger();
		byte[] outBuffer = new byte[0];
		
		if((SBDCDef.defaultDCRequestFactory().getStateStorage()) != null)
		{	
			TElStream tempStream;
			try
			{
				tempStream = SBDCDef.defaultDCRequestFactory().getStateStorage().
						createStreamForPreSignedData();
			}
			catch( Exception e ) 
			{
				if( SBBaseClasses.defaultExceptionHandler(e) )
					throw e;
				return 8235;
			}
			// The first call with outSize 0 only learns the needed size. Its result is ignored
			// because it is expected to report 8196 with outSize set.
			TSBInteger.assign(0).fpcDeepCopy(outSize);
			// the first call only determines the required output size
			if( parameters != null )
				initiateAsyncSign(input, inStartIndex, inSize,
						outBuffer, 0, outSize, detachedContent,
						parameters, additionalData, state);
			else
				initiateAsyncSign(input, inStartIndex, inSize,
						outBuffer, 0, outSize, detachedContent, 
						method, state);
			
			// The buffer is allocated at the size reported by the first call, and the second call
			// does the real work.
			outBuffer = (byte[]) system.fpc_setlength_dynarr_generic(outBuffer, new byte[TSBInteger.assign(outSize)], false, true);
			if( parameters != null )
				result = initiateAsyncSign(input, inStartIndex, inSize, 
						outBuffer, 0, outSize, detachedContent, 
						parameters, additionalData, state);
			else		
				result = initiateAsyncSign(input, inStartIndex, inSize, 
						outBuffer, 0, outSize, detachedContent, 
						method, state);

			if (result != 0)
				SBDCDef.defaultDCRequestFactory().getStateStorage().discardPreSignedStream(tempStream);
			else
			{ 
				// Only the outSize bytes actually produced are stored.
				tempStream.write(outBuffer, 0, TSBInteger.assign(outSize));
				SBDCDef.defaultDCRequestFactory().getStateStorage().closePreSignedStream(tempStream, TSBString.assign(FDCTransactionID));
			}	
		}
		else
			result = 8234;
		return result;
	}
		
	/**
	 * Finishes an async signature. The state type must be "standard" (case-insensitive) and the
	 * response must verify, otherwise 8224 or 8233. The prepared data comes from the caller's
	 * buffer or stream, or, when none is given, from the presigned stream of the transaction found
	 * in the state. The PKCS1 or PKCS7 subtype then selects the completion routine.
	 */
	protected final int internalCompleteAsyncSign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElStream inStream, TElStream outStream, long inCount, TElDCAsyncState state)
	{
		int result = 0;
		int i;
		String transactionID = "";
		boolean toBuffer, noInput, outputGiven;
		TElStream preSignedStream = null;
		TElStream srcStream;
		byte[] srcBuffer;
		int srcStartIndex, srcSize;
		long srcCount;

		if (SBUtils.compareStr(SBStrUtils.lowerCase(state.getStateType()), SBStrUtils.lowerCase("standard")) == 0)
		{
			if (SBDCDef.defaultDCRequestFactory().verifyResponseMDC(state).fpcOrdinal() == 0)
			{
				toBuffer = (outStream == null);
				// No input means neither an input stream nor any input bytes, which selects the
				// stored presigned data.
				noInput = (inStream == null) && (inSize == 0);
				// Stored data is deleted only after a call that really had an output. A probe with
				// outSize 0 and no stream keeps it for the retry.
				outputGiven = (outStream != null) || TSBInteger.greater(outSize, 0);

				if (!noInput)
				{
					if (!toBuffer)
					{
						srcStream = inStream;
						srcCount = (int) inCount;
						srcBuffer = SBUtils.emptyArray();
						srcStartIndex = 0;
						srcSize = 0;
					}
					else
					{
						srcBuffer = input;
						srcStartIndex = inStartIndex;
						srcSize = inSize;
						srcStream = null;
						srcCount = 0;
					}
				}
				else
				{
					// no input given: the presigned data is taken from the state storage
					if (SBDCDef.defaultDCRequestFactory().getStateStorage() == null)
						return 8234;
					transactionID = "";
					// The transaction ID comes from the first response whose original message is
					// an operation request; without one, 8236 is returned.
					for(i = 0; i <= state.getMessages().getCount() - 1; i++)
					{
						if( state.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage &&
							((TElDCOperationResponseMessage)state.getMessages().getMessage(i)).
								getOriginalMessage() instanceof TElDCOperationRequestMessage )
						{
							transactionID = ((TElDCOperationRequestMessage)
									((TElDCOperationResponseMessage)
											state.getMessages().getMessage(i)).
													getOriginalMessage()).getTransactionID();
							break;
						}
					}
					if( (transactionID != null ? transactionID.length() : 0) == 0 )
						return 8236;
					preSignedStream = SBDCDef.defaultDCRequestFactory().getStateStorage().
							openPreSignedStream(transactionID);
					if( preSignedStream == null )
						return 8236;
					if (!toBuffer)
					{
						srcBuffer = SBUtils.emptyArray();
						srcStartIndex = 0;
						srcSize = 0;
						srcStream = preSignedStream;
						srcCount = 0;
					}
					else
					{
						// Buffer output needs the prepared data in memory, so the whole presigned
						// stream is read into an array.
						srcBuffer = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(int) preSignedStream.getLength()], false, true);
						preSignedStream.read(srcBuffer, 0, srcBuffer != null ? srcBuffer.length : 0);
						srcStartIndex = 0;
						srcSize = srcBuffer != null ? srcBuffer.length : 0;
						srcStream = null;
						srcCount = 0;
					}
				}

				try
				{
					if (state.subtypePresent(SBDC.SB_ASST_PKCS1SIG))
						result = internalCompleteAsyncSignPKCS1(srcBuffer, srcStartIndex, srcSize, outBuffer, outStartIndex,
								outSize, srcStream, outStream, srcCount, state);
					else
					if (state.subtypePresent(SBDC.SB_ASST_PKCS7SIG))
						result = internalCompleteAsyncSignPKCS7(srcBuffer, srcStartIndex, srcSize, outBuffer, outStartIndex,
								outSize, srcStream, outStream, srcCount, state);
					else
						result = 8224;
				}
				finally
				{
					// The presigned stream is always freed, but the stored data is deleted only
					// after a successful run that wrote output.
					if (preSignedStream != null)
						SBUtils.freeAndNil(new Object[]{ preSignedStream });
					if (noInput && outputGiven && (result == 0))
						SBDCDef.defaultDCRequestFactory().getStateStorage().deletePreSignedStream(transactionID);
				}
			}
			else
				result = 8233;
		}
		else
			result = 8224;
			
		return result;
	}

	/**
	 * Completes a PKCS#1-style async signature. It finds the sign response (operation ordinal 1),
	 * estimates the buffer size, loads the message saved at prepare time, and adds certificates,
	 * including those sent in the response. It then puts the remote signature into the placeholder
	 * signer through fillSigner in async-complete mode, timestamps and saves.
	 */
	protected final int internalCompleteAsyncSignPKCS1(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElStream inStream, TElStream outStream, long inCount, TElDCAsyncState state)
	{
		int result;
		TElDCOperationResponseMessage signMessage = null; 
		int i, j, estDestSize, timestampResult;
		byte[] value;
		
		for(i = 0; i <= state.getMessages().getCount() - 1; i++)
		{
			if( (state.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage) &&
				(((TElDCOperationResponseMessage)state.getMessages().getMessage(i)).getOperation().fpcOrdinal() == 1) )
			{
				signMessage = (TElDCOperationResponseMessage)state.getMessages().getMessage(i);
				break;
			}
			// An error message met before the sign response ends the search. Its code is returned,
			// or 8225 when the code is 0.
			if (state.getMessages().getMessage(i) instanceof TElDCErrorMessage)
			{
				FErrorInfo = ((TElDCErrorMessage)state.getMessages().getMessage(i)).getErrorMessage();
				result = ((TElDCErrorMessage)state.getMessages().getMessage(i)).getCode();
				if (result != 0)
					return result;
				return 8225;
			} 	
		}
		
		if( (signMessage == null) ||
			(signMessage.getOriginalMessage() == null) || 
			!(signMessage.getOriginalMessage() instanceof TElDCOperationRequestMessage))
			return 8224;
		
		// Buffer output only: the estimate sums the input size, certificate sizes plus 20 each,
		// 1024, signature length plus 16 plus 2048, 6144 with a TSP client, and the
		// unauthenticated attributes. For example 1000 + 1024 + 256 + 16 + 2048 = 4344 with no
		// certificates, TSP or attributes.
		if( inStream == null )
		{
			estDestSize = inSize;
			if (getIncludeCertificates())
			{
				for( i = 0; i <= signMessage.getKeysRDN().getCount() - 1; i++)
				{
					value = signMessage.getKeysRDN().getValue(i);
					estDestSize += (value != null ? value.length : 0) + 32;
				}
				if( FCertStorage != null )
				{
					for(i = 0; i <= FCertStorage.getCount() - 1; i++)
						estDestSize += FCertStorage.getCertificate(i).getCertificateSize() + 20;
					if( FIncludeChain && (FCertStorage.getCount() == 1) && (FCertStorage.getCertificate(0).getChain() != null) )
						for(i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++)
							if( !FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)) )
								estDestSize += FCertStorage.getCertificate(0).getChain().getCertificate(i).getCertificateSize() + 20;
				}
			}
			estDestSize += 1024;
			value = signMessage.getOperationResult();
			estDestSize += ((value != null ? value.length : 0) + 16) + 2048;
			if( FTSPClient != null )
				estDestSize += 6144;
			
			for(i = 0; i <= FUAttributes.getCount() - 1; i++)
			{
				value = FUAttributes.getAttribute(i);
				estDestSize += 32 + (value != null ? value.length : 0);
				for(j = 0; j <= FUAttributes.getValue(i).getCount() - 1; j++)
				{
					value = FUAttributes.getValue(i).getItem(j);
					estDestSize += (value != null ? value.length : 0) + 8;
				}
			}
		
			if( TSBInteger.lower(outSize, estDestSize) )
			{
				TSBInteger.assign(estDestSize).fpcDeepCopy(outSize);
				return 8196;
			}
		}

		byte[] hash_oid = ((TElDCOperationRequestMessage)signMessage.getOriginalMessage()).getHashAlgorithm();
		byte[] operationResult = signMessage.getOperationResult();
		 
		// Async-complete mode makes fillSigner store operationResult as the signature instead of
		// signing.
		FOperationType = TSBSignOperationType.sotAsyncComplete; 
		try
		{
			TElPKCS7Message message = new TElPKCS7Message();
			try 
			{
				if( inStream != null )
					result = message.loadFromStream(inStream, (int)inCount);
				else
					result = message.loadFromBuffer(SBUtils.cloneArray(input, inStartIndex, inSize));
				
				if( result != 0 )
					return result;
				
				if (message.getContentType().fpcOrdinal() != TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
					return 8203;
		 		
				TElPKCS7SignedData signedData = message.getSignedData();
		 		 		
				if (FIncludeCertificates && (FCertStorage != null))
				{
					FCertStorage.exportTo(signedData.getCertificates());

					if (FIncludeChain && (FCertStorage.getCount() == 1))
						if( (FCertStorage.getCertificate(0).getChain() != null) )
							for(i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++)
								if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)))
									signedData.getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i), false);
				}
				
				TElX509Certificate singleCert = null;
				// One object is reloaded for each chain certificate entry and added each time.
				TElX509Certificate chainCert = new TElX509Certificate(null);
				
				try
				{
					for(i = 0; i <= signMessage.getKeysRDN().getCount() - 1; i++)
					{
						value = signMessage.getKeysRDN().getValue(i);
						if( (singleCert == null) && SBUtils.compareContent( 
								signMessage.getKeysRDN().getOID(i),
								TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE)) )
						{
							singleCert = new TElX509Certificate(null);
							singleCert.loadFromBuffer(value);
							// Without certificate inclusion, the scan stops as soon as the signing
							// certificate is loaded.
							if( !getIncludeCertificates() )
								break;
							signedData.getCertificates().add(singleCert, false);
						} 
						else if( getIncludeCertificates() && 
							SBUtils.compareContent( 
								signMessage.getKeysRDN().getOID(i),
								TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_CERTIFICATE)))
						{
							chainCert.loadFromBuffer(value);
							signedData.getCertificates().add(chainCert, false);
						}
					}
					// A response without a signing-certificate entry cannot complete the signer,
					// so 8194 is returned.
					if (singleCert == null)
						return 8194;
					
					signedData.getCertificates().purify();
					// The last signer is the placeholder added by signPublicKey during prepare.
					result = fillSigner(signedData.getSigner(signedData.getSignerCount() - 1), singleCert, hash_oid, operationResult);
					if( result != 0 )
						return result;
				}
				finally
				{
					SBUtils.freeAndNil(new Object[]{ chainCert });
					if (singleCert != null)
						SBUtils.freeAndNil(new Object[]{ singleCert });
				}

				if (FTSPClient == null)
					timestampResult = 0;
				else
					timestampResult = timestampMessage(message);

				// A timestamp failure is ignored under option 2; otherwise its code is returned
				// and nothing is saved.
				if ((timestampResult != 0) && ((getSigningOptions() & 2) == 0))
					return timestampResult;
				
				if( inStream != null )
				{
					message.saveToStream(outStream);
					result = 0;
				}
				else
				if (!message.saveToBuffer(outBuffer, outSize))
					result = 8196;
				else
					result = 0;
			}
			finally
			{
				SBUtils.freeAndNil(new Object[]{ message });
			}
		}
		finally 
		{
			FOperationType = TSBSignOperationType.sotGeneric;
		}
			
		return result;
	}

	/**
	 * Completes a PKCS#7-style async signature, where the response already holds a full signed
	 * message. It re-attaches the content from a presigned blob if the input has one, adds
	 * certificates and unauthenticated attributes, and timestamps. When nothing was added, the
	 * response bytes are passed through unchanged. nestedVars carries the input to the blob
	 * parser.
	 */
	protected final int internalCompleteAsyncSignPKCS7(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElStream inStream, TElStream outStream, long inCount, TElDCAsyncState state)
	{
		InternalCompleteAsyncSignPKCS7Frame nestedVars = new InternalCompleteAsyncSignPKCS7Frame();
		int result;
		TElDCOperationResponseMessage signMessage = null;
		int i, j, estDestSize, timestampResult;
		boolean dataPresent, modified;
		byte[] value;

		nestedVars.outerDataOffset = 0L;
		nestedVars.outerDataSize = 0L;
		nestedVars.InCount = inCount;
		nestedVars.InStartIndex = inStartIndex;
		nestedVars.InBuffer = input;
		nestedVars.InSize = inSize;
		nestedVars.InStream = inStream;

		for(i = 0; i <= state.getMessages().getCount() - 1; i++)
		{
			// The sign response has operation ordinal 2; an earlier error message ends the search
			// as in the PKCS1 routine.
			if( (state.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage) &&
				(((TElDCOperationResponseMessage)state.getMessages().getMessage(i)).getOperation().fpcOrdinal() == 2) )
			{
				signMessage = (TElDCOperationResponseMessage)state.getMessages().getMessage(i);
				break;
			}
			if (state.getMessages().getMessage(i) instanceof TElDCErrorMessage)
			{
				FErrorInfo = ((TElDCErrorMessage)state.getMessages().getMessage(i)).getErrorMessage();
				result = ((TElDCErrorMessage)state.getMessages().getMessage(i)).getCode();
				if (result != 0)
					return result;
				return 8225;
			}
		}

		if( (signMessage == null) ||
			(signMessage.getOriginalMessage() == null) || 
			!(signMessage.getOriginalMessage() instanceof TElDCOperationRequestMessage))
			return 8224;

		byte[] operationResult = signMessage.getOperationResult();
		TElPKCS7Message message = new TElPKCS7Message();
		try
		{
			result = message.loadFromBuffer(operationResult);
			if (result == 0)
			{
				if (message.getContentType().fpcOrdinal() != TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
					result = 8203;
				else
				{
					// Sets DataOffset and DataSize when the input starts with a complete presigned
					// blob.
					dataPresent = $internalCompleteAsyncSignPKCS7$1341$processPreSignedBlob(nestedVars);
					if (nestedVars.InStream == null)
					{
						// Buffer output estimate: response length, content plus 16, FExtraSpace
						// plus 6144 with TSP, certificates plus 20 each, and attributes. For
						// example 3000 + 1000 + 16 = 4016 with no TSP, certificates or attributes.
						estDestSize = operationResult != null ? operationResult.length : 0;
						if (dataPresent)
							estDestSize += (int) (nestedVars.DataSize + 16L);
						if (FTSPClient != null)
							estDestSize += FExtraSpace + 6144;
						if (getIncludeCertificates() && (FCertStorage != null))
						{
							for(i = 0; i <= FCertStorage.getCount() - 1; i++)
								estDestSize += FCertStorage.getCertificate(i).getCertificateSize() + 20;
							if (FIncludeChain && (FCertStorage.getCount() == 1) && (FCertStorage.getCertificate(0).getChain() != null))
								for(i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++)
									if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)))
										estDestSize += FCertStorage.getCertificate(0).getChain().getCertificate(i).getCertificateSize() + 20;
						}
						for(i = 0; i <= FUAttributes.getCount() - 1; i++)
						{
							value = FUAttributes.getAttribute(i);
							estDestSize += 32 + (value != null ? value.length : 0);
							for(j = 0; j <= FUAttributes.getValue(i).getCount() - 1; j++)
							{
								value = FUAttributes.getValue(i).getItem(j);
								estDestSize += (value != null ? value.length : 0) + 8;
							}
						}
						if (TSBInteger.lower(outSize, estDestSize))
						{
							TSBInteger.assign(estDestSize).fpcDeepCopy(outSize);
							return 8196;
						}
					}

					modified = false;
					if (dataPresent)
					{
						if (nestedVars.InStream != null)
							message.getSignedData().getDataSource().init(nestedVars.InStream, nestedVars.DataOffset, nestedVars.DataSize);
						else
							message.getSignedData().getDataSource().init(nestedVars.InBuffer,
								(int) (nestedVars.DataOffset + nestedVars.InStartIndex), (int) nestedVars.DataSize);
						modified = true;
					}
					if ((FCertStorage != null) && (FCertStorage.getCount() > 0))
					{
						FCertStorage.exportTo(message.getSignedData().getCertificates());
						modified = true;
					}
					if (FUAttributes.getCount() > 0)
					{
						// Custom unauthenticated attributes go into the first signer only.
						FUAttributes.copy(message.getSignedData().getSigner(0).getUnauthenticatedAttributes());
						modified = true;
					}
					if (FTSPClient == null)
						timestampResult = 0;
					else
					{
						timestampResult = timestampMessage(message);
						modified = true;
					}

					if ((timestampResult == 0) || ((getSigningOptions() & 2) != 0))
					{
						// With nothing added, re-encoding is skipped and the remote message bytes
						// are copied verbatim.
						if (!modified)
						{
							// nothing to add: the signed message from the response is passed on as is
							if (nestedVars.InStream != null)
							{
								outStream.write(operationResult, 0, operationResult != null ? operationResult.length : 0);
								result = 0;
							}
							else
							if (!TSBInteger.lower(outSize, operationResult != null ? operationResult.length : 0))
							{
								TSBInteger.assign(operationResult != null ? operationResult.length : 0).fpcDeepCopy(outSize);
								SBUtils.sbMove(operationResult, 0, outBuffer, outStartIndex, TSBInteger.assign(outSize));
								result = 0;
							}
							else
								result = 8196;
						}
						else
						if (nestedVars.InStream != null)
						{
							message.saveToStream(outStream);
							result = 0;
						}
						else
						if (!message.saveToBuffer(outBuffer, outSize))
							result = 8196;
						else
							result = 0;
					}
					else
						result = timestampResult;
				}
			}
		}
		finally
		{
			FOperationType = TSBSignOperationType.sotGeneric;
			SBUtils.freeAndNil(new Object[]{ message });
		}
		return result;
	}

	/**
	 * Reads the first 10 bytes of the input without consuming them, since the stream position is
	 * restored. It accepts them only if the version and data-type bytes match, reads the
	 * big-endian content length at offset 2, and returns true when the rest holds at least that
	 * many bytes. For example, InSize 1010 with length 1000 gives 1000 >= 1000, true, with
	 * DataOffset 10.
	 */
	public static final boolean $internalCompleteAsyncSignPKCS7$1341$processPreSignedBlob(InternalCompleteAsyncSignPKCS7Frame nestedVars) 
	{
		boolean result = false;
		byte[] hbuffer = new byte[0];
		long streamSize = 0;
		long curPos;

		nestedVars.DataOffset = 0;
		nestedVars.DataSize = 0;

		// the blob header is 10 bytes: version, data type and 8-byte big-endian data size
		if( nestedVars.InStream != null)
		{
			if( nestedVars.InCount != 0 )
			{
				curPos = nestedVars.InStream.getPosition();
				// inCount limits the readable size, but never beyond what remains in the stream.
				streamSize = SBUtils.min(nestedVars.InCount, nestedVars.InStream.getLength() - curPos);
			}
			else
			{
				curPos = nestedVars.InStream.getPosition();
				streamSize = nestedVars.InStream.getLength() - curPos;
			}

			curPos = nestedVars.InStream.getPosition();
			try 
			{
				if( streamSize >= 10L )
				{
					hbuffer = (byte[]) system.fpc_setlength_dynarr_generic(hbuffer, new byte[10], false, true);
					nestedVars.InStream.read(hbuffer, 0, hbuffer != null ? hbuffer.length : 0);
				}
			}
			finally
			{
				nestedVars.InStream.setPosition(curPos);
			}
		}
		else
		if( nestedVars.InSize >= 10 )
		{
			hbuffer = (byte[]) system.fpc_setlength_dynarr_generic(hbuffer, new byte[10], false, true);
			SBUtils.sbMove(nestedVars.InBuffer, nestedVars.InStartIndex, hbuffer, 
				0, hbuffer != null ? hbuffer.length : 0);
		}

		// Check if input starts with standard presigned blob header
		if( ((hbuffer != null ? hbuffer.length : 0) >= 10)
				&& ((hbuffer[0] & 0xFF) == SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER)
				&& ((hbuffer[1] & 0xFF) == SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT) )
		{
			nestedVars.DataSize = SBUtils.getInt64BEFromByteArray(hbuffer, 2);
			nestedVars.DataOffset = 10L;
			if ( nestedVars.InStream != null )
				result = (streamSize - 10L) >= nestedVars.DataSize;
			else
				result = (nestedVars.InSize - 10) >= nestedVars.DataSize;
		}

		return result;	
	}

	/**
	 * Stream form of the buffer initiation: prepare mode, stored parameters, sign(stream), copy of
	 * the state on success, and cleanup in finally. Output goes to the given stream; 8209 for a
	 * non-public-key signature type.
	 */
	protected final int internalInitiateAsyncSign(TElStream input, TElStream output, boolean detachedContent, TElDCParameters parameters, TSBDCAsyncSignMethod method, byte[] additionalData, TSBObject state, long inCount)
	{
		int result;
		byte[][] asyncDataRef;
		
		if (FSignatureType.fpcOrdinal() == TSBMessageSignatureType.mstPublicKey.fpcOrdinal())
		{
			FOperationType = TSBSignOperationType.sotAsyncPrepare;
			try 
			{
				FAsyncPars = parameters;
				FAsyncData = SBUtils.cloneArray(additionalData);
				if (parameters == null)
					FAsyncSignMethod = method;
				else
					FAsyncSignMethod = parameters.getAsyncSignMethod();
				result = sign(input, output, detachedContent, inCount);
				if (result == 0)
					TSBObject.assign((Object) FAsyncState).fpcDeepCopy(state);
			} finally 
			{
				FOperationType = TSBSignOperationType.sotGeneric;
				FAsyncState = null;
				asyncDataRef = new byte[][]{ FAsyncData };
				SBUtils.releaseArray(asyncDataRef);
				FAsyncData = asyncDataRef[0];
			}
		}
		else
			result = 8209;
		
		return result;
	}

	/**
	 * Streams the prepared output straight into a new presigned stream in state storage. The
	 * stream is stored under FDCTransactionID on success and discarded on failure. Returns 8234
	 * without storage and 8235 if creation fails.
	 */
	protected final int internalInitiateAsyncSign(TElStream inStream, boolean detachedContent, TElDCParameters parameters, TSBDCAsyncSignMethod method, byte[] additionalData, TSBObject state, long inCount)
	{
		int result;
		
		if((SBDCDef.defaultDCRequestFactory().getStateStorage()) != null)
		{	
			TElStream tempStream;
			try
			{
				tempStream = SBDCDef.defaultDCRequestFactory().getStateStorage().
						createStreamForPreSignedData();
			}
			catch( Exception e ) 
			{
				if( SBBaseClasses.defaultExceptionHandler(e) )
					throw e;
				return 8235;
			}
			if( parameters != null )
				result = initiateAsyncSign(inStream, tempStream, detachedContent, 
						parameters, additionalData, state, inCount);
			else
				result = initiateAsyncSign(inStream, tempStream, detachedContent, 
						method, state, inCount);
			
			if (result != 0)
				SBDCDef.defaultDCRequestFactory().getStateStorage().discardPreSignedStream(tempStream);
			else
				SBDCDef.defaultDCRequestFactory().getStateStorage().closePreSignedStream(tempStream, TSBString.assign(FDCTransactionID));
		}
		else
			result = 8234;
		return result;
	}
	
	// public
	
	public TElMessageSigner(TObject owner)
	{
		FAAttributes = new TElPKCS7Attributes();
		FUAttributes = new TElPKCS7Attributes();
		FIncludeCertificates = true;
		FIncludeChain = false;
		FAlgorithm = 28932;
		FMacAlgorithm = 29441;
		FUseUndefSize = true;
		FSignatureType = TSBMessageSignatureType.mstPublicKey;
		FUsePSS = false;
		FSigningOptions = 1;
		FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
		FDigestEncryptionAlgorithm = new byte[0];
		FSigningTime = SBUtils.dateTimeFromOADate(0.0);
		FErrorInfo = "";
		FOperationType = TSBSignOperationType.sotGeneric;
		FAsyncState = null;
		FAsyncData = SBUtils.emptyArray();
		FExtraSpace = 0;
		FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
		FInputIsHash = false;
	}

	/**
	 * Same defaults as the owner constructor, after the superclass constructor.
	 */
	public TElMessageSigner()
	{
		super();
		FAAttributes = new TElPKCS7Attributes();
		FUAttributes = new TElPKCS7Attributes();
		FIncludeCertificates = true;
		FIncludeChain = false;
		FAlgorithm = 28932;
		FMacAlgorithm = 29441;
		FUseUndefSize = true;
		FSignatureType = TSBMessageSignatureType.mstPublicKey;
		FUsePSS = false;
		FSigningOptions = 1;
		FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
		FDigestEncryptionAlgorithm = new byte[0];
		FSigningTime = SBUtils.dateTimeFromOADate(0.0);
		FErrorInfo = "";
		FOperationType = TSBSignOperationType.sotGeneric;
		FAsyncState = null;
		FExtraSpace = 0;
		FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
		FInputIsHash = false;
	}

	/**
	 * Frees the two attribute collections this object created. The certificate storages, async
	 * state and TSP client are only dereferenced, not freed, before the base class is destroyed.
	 */
	@Override
	public void Destroy()
	{
		Object[] attributesRef = new Object[]{ FAAttributes };
		SBUtils.freeAndNil(attributesRef);
		FAAttributes = (TElPKCS7Attributes) attributesRef[0];
		attributesRef = new Object[]{ FUAttributes };
		SBUtils.freeAndNil(attributesRef);
		FUAttributes = (TElPKCS7Attributes) attributesRef[0];
		FCertStorage = null;
		FRecipientCerts = null;
		FAsyncState = null;
		FTSPClient = null;
		super.Destroy();
	}

	/**
	 * Signs a whole input array after the license check, choosing public-key or MAC signing by
	 * FSignatureType; any other type returns 8209.
	 */
	public int sign(byte[] input, byte[] outBuffer, TSBInteger outSize, boolean detachedContent)
	{
		int result;
		SBUtils.checkLicenseKey();
		FErrorInfo = "";
		// signature type ordinal 1 is the MAC-based (authenticated data) signature
		if (FSignatureType.fpcOrdinal() == TSBMessageSignatureType.mstPublicKey.fpcOrdinal())
			result = signPublicKey(input, 0, (input != null ? input.length : 0), outBuffer, 0, outSize, null, null, 0L, detachedContent);
		else
		if (FSignatureType.fpcOrdinal() == 1)
			result = signMAC(input, 0, (input != null ? input.length : 0), outBuffer, 0, outSize, null, null, 0L, detachedContent);
		else
			result = 8209;
		return result;
	}

	/**
	 * Signs a slice. Cloning it makes input.length equal inSize, which the size estimates use.
	 * Output goes to a temporary array of outSize bytes and is copied to outStartIndex only on
	 * success; on 8196 outSize holds the required size.
	 */
	public final int sign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, boolean detachedContent)
	{
		int result;
		byte[] inPtr;
		byte[] outPtr = new byte[0];
		
		inPtr = SBUtils.cloneArray(input, inStartIndex, inSize);
		try 
		{
			outPtr = (byte[]) system.fpc_setlength_dynarr_generic(outPtr, new byte[TSBInteger.assign(outSize)], false, true);
			result = sign(inPtr, outPtr, outSize, detachedContent);
			if (result == 0)
				SBUtils.sbMove(outPtr, 0, outBuffer, outStartIndex, TSBInteger.assign(outSize));
		} finally
		{
			SBUtils.releaseArrays(new byte[][]{ inPtr }, new byte[][]{ outPtr });
		}
		return result;
	}

	/**
	 * Stream signing: a zero outSize and an empty buffer fill the buffer parameters, and all
	 * output goes to output.
	 */
	public int sign(TElStream input, TElStream output, boolean detachedContent, long inCount)
	{
		int result;
		TSBInteger outSize = new TSBInteger();
		byte[] outBuf;
		SBUtils.checkLicenseKey();
		FErrorInfo = "";
		TSBInteger.assign(0).fpcDeepCopy(outSize);
		outBuf = new byte[0];
		if (FSignatureType.fpcOrdinal() == TSBMessageSignatureType.mstPublicKey.fpcOrdinal())
			result = signPublicKey(null, 0, 0, outBuf, 0, outSize, input, output, inCount, detachedContent);
		else
		if (FSignatureType.fpcOrdinal() == 1)
			result = signMAC(null, 0, 0, outBuf, 0, outSize, input, output, inCount, detachedContent);
		else
			result = 8209;
		return result;
	}

	/**
	 * Buffer-output initiation with the PKCS1 method, no parameters and no additional data.
	 */
	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, boolean detachedContent, TSBObject state)
	{
		return internalInitiateAsyncSign(input, inStartIndex, inSize, outBuffer, outStartIndex, outSize, detachedContent, null, TSBDCAsyncSignMethod.asmPKCS1, SBUtils.emptyArray(), state);
	}

	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, boolean detachedContent, TSBDCAsyncSignMethod method, TSBObject state)
	{
		return internalInitiateAsyncSign(input, inStartIndex, inSize, outBuffer, outStartIndex, outSize, detachedContent, null, method, SBUtils.emptyArray(), state);
	}

	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, boolean detachedContent, TElDCParameters parameters, byte[] additionalData, TSBObject state)
	{
		return internalInitiateAsyncSign(input, inStartIndex, inSize, outBuffer, outStartIndex, outSize, detachedContent, parameters, TSBDCAsyncSignMethod.asmPKCS1, additionalData, state);
	}

	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, boolean detachedContent, TElDCParameters parameters, TSBDCAsyncSignMethod method, byte[] additionalData, TSBObject state)
	{
		return internalInitiateAsyncSign(input, inStartIndex, inSize, outBuffer, outStartIndex, outSize, detachedContent, parameters, method, additionalData, state);
	}

	/**
	 * Initiation into state storage with the PKCS1 method.
	 */
	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, boolean detachedContent, TSBObject state)
	{
		return initiateAsyncSign(input, inStartIndex, inSize, detachedContent, TSBDCAsyncSignMethod.asmPKCS1, state);
	}

	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, boolean detachedContent, TSBDCAsyncSignMethod method, TSBObject state)
	{
		return internalInitiateAsyncSign(input, inStartIndex, inSize, detachedContent, null, method, SBUtils.emptyArray(), state);
	}

	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, boolean detachedContent, TElDCParameters parameters, byte[] additionalData, TSBObject state)
	{
		return internalInitiateAsyncSign(input, inStartIndex, inSize, detachedContent, parameters, TSBDCAsyncSignMethod.asmPKCS1, additionalData, state);
	}

	public final int initiateAsyncSign(byte[] input, int inStartIndex, int inSize, boolean detachedContent, TElDCParameters parameters, TSBDCAsyncSignMethod method, byte[] additionalData, TSBObject state)
	{
		return internalInitiateAsyncSign(input, inStartIndex, inSize, detachedContent, parameters, method, additionalData, state);
	}

	/**
	 * Completes using the caller's prepared data as input.
	 */
	public final int completeAsyncSign(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElDCAsyncState state)
	{
		return internalCompleteAsyncSign(input, inStartIndex, inSize, outBuffer, outStartIndex, outSize, null, null, 0L, state);
	}

	/**
	 * Completes with no input, so the prepared data is taken from the state storage's presigned
	 * stream.
	 */
	public final int completeAsyncSign(byte[] outBuffer, int outStartIndex, TSBInteger outSize, TElDCAsyncState state)
	{
		return internalCompleteAsyncSign(null, 0, 0, outBuffer, outStartIndex, outSize, null, null, 0L, state);
	}

	public final int initiateAsyncSign(TElStream input, TElStream output, boolean detachedContent, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, output, detachedContent, null, TSBDCAsyncSignMethod.asmPKCS1, SBUtils.emptyArray(), state, inCount);
	}

	public final int initiateAsyncSign(TElStream input, TElStream output, boolean detachedContent, TSBDCAsyncSignMethod method, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, output, detachedContent, null, method, SBUtils.emptyArray(), state, inCount);
	}

	public final int initiateAsyncSign(TElStream input, TElStream output, boolean detachedContent, TElDCParameters parameters, byte[] additionalData, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, output, detachedContent, parameters, TSBDCAsyncSignMethod.asmPKCS1, additionalData, state, inCount);
	}

	public final int initiateAsyncSign(TElStream input, TElStream output, boolean detachedContent, TElDCParameters parameters, TSBDCAsyncSignMethod method, byte[] additionalData, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, output, detachedContent, parameters, method, additionalData, state, inCount);
	}

	public final int initiateAsyncSign(TElStream input, boolean detachedContent, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, detachedContent, null, TSBDCAsyncSignMethod.asmPKCS1, SBUtils.emptyArray(), state, inCount);
	}

	public final int initiateAsyncSign(TElStream input, boolean detachedContent, TSBDCAsyncSignMethod method, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, detachedContent, null, method, SBUtils.emptyArray(), state, inCount);
	}

	public final int initiateAsyncSign(TElStream input, boolean detachedContent, TElDCParameters parameters, byte[] additionalData, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, detachedContent, parameters, TSBDCAsyncSignMethod.asmPKCS1, additionalData, state, inCount);
	}

	public final int initiateAsyncSign(TElStream input, boolean detachedContent, TElDCParameters parameters, TSBDCAsyncSignMethod method, byte[] additionalData, TSBObject state, long inCount)
	{
		return internalInitiateAsyncSign(input, detachedContent, parameters, method, additionalData, state, inCount);
	}

	/**
	 * Stream completion; the zero outSize and empty buffer leave all output to the output stream.
	 */
	public final int completeAsyncSign(TElStream input, TElStream output, TElDCAsyncState state, long inCount)
	{
		TSBInteger outSize = new TSBInteger();
		byte[] outBuf = new byte[0];
		TSBInteger.assign(0).fpcDeepCopy(outSize);
		return internalCompleteAsyncSign(SBUtils.emptyArray(), 0, 0, outBuf, 0, outSize, input, output, inCount, state);
	}

	/**
	 * Stream output with no input stream, so the prepared data comes from state storage.
	 */
	public final int completeAsyncSign(TElStream output, TElDCAsyncState state)
	{
		TSBInteger outSize = new TSBInteger();
		byte[] outBuf = new byte[0];
		TSBInteger.assign(0).fpcDeepCopy(outSize);
		return internalCompleteAsyncSign(SBUtils.emptyArray(), 0, 0, outBuf, 0, outSize, null, output, 0L, state);
	}

	/**
	 * cls is not used; the additional data is read from the state by the default request factory.
	 */
	public static byte[] extractAdditionalDataFromAsyncState(java.lang.Class<? extends TElMessageSigner> cls, TElDCAsyncState state)
	{
		return SBDCDef.defaultDCRequestFactory().extractAdditionalData(state);
	}

	// countersignature
	public int countersign(byte[] input, byte[] outBuffer, TSBInteger outSize)
	{
		FErrorInfo = "";
		return internalCountersign(input, 0, (input != null ? input.length : 0), outBuffer, 0, outSize, null, null, 0L);
	}
		
	/**
	 * Countersigns a stream; the placeholders leave all output to the output stream.
	 */
	public int countersign(TElStream input, TElStream output, long inCount)
	{ 
		TSBInteger outSize = new TSBInteger();
		FErrorInfo = "";
		TSBInteger.assign(0).fpcDeepCopy(outSize);
		return internalCountersign(null, 0, 0, new byte[0], 0, outSize, input, output, inCount);
	}

	// timestamp
	public final int timestamp(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize)
	{
		int result;
		TElPKCS7Message message;
		byte[] uBuf = new byte[0];
		
		if (FTSPClient != null)
		{
			if (!TSBInteger.lower(outSize, inSize + 8192))
			{
				message = new TElPKCS7Message();
				try 
				{
					result = message.loadFromBuffer(SBUtils.cloneArray(input, inStartIndex, inSize));
					if (result != 0)
						return result;
					if (message.getContentType().fpcOrdinal() != TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
						result = 8203;
					else
					{
						result = timestampMessage(message);
						if (result != 0)
							return result;
						// The message is saved into a temporary array of outSize bytes and copied
						// to outStartIndex only on success.
						uBuf = (byte[]) system.fpc_setlength_dynarr_generic(uBuf, new byte[TSBInteger.assign(outSize)], false, true);
						if (!message.saveToBuffer(uBuf, outSize))
							result = 8196;
						else
						{
							SBUtils.sbMove(uBuf, 0, outBuffer, outStartIndex, TSBInteger.assign(outSize));
							result = 0;
						}
					}
				} finally {SBUtils.freeAndNil(new Object[]{ message });}
			}
			else
			{
				TSBInteger.assign(inSize + 8192).fpcDeepCopy(outSize);
				result = 8196;
			}
		}
		else
			result = 8217;
		
		return result;
	}

	/**
	 * Stream form of timestamp: load, timestamp every signer, save to output.
	 */
	public final int timestamp(TElStream input, TElStream output, long inCount)
	{
		int result;
		TElPKCS7Message message;
		
		if (FTSPClient != null)
		{
			message = new TElPKCS7Message();
			try 
			{
				result = message.loadFromStream(input, (int) inCount);
				if (result != 0)
					return result;
				if (message.getContentType().fpcOrdinal() != TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
					result = 8203;
				else
				{
					result = timestampMessage(message);
					if (result != 0)
						return result;
					message.saveToStream(output);
				}
			} finally {SBUtils.freeAndNil(new Object[]{ message });}
		}
		else
			result = 8217;
		
		return result;
	}

	/**
	 * Timestamps one countersignature, chosen by its global index across all signers as counted in
	 * timestampCountersignatures. The same inSize + 8192 buffer rule as timestamp applies.
	 */
	public final int timestampCountersignature(byte[] input, int inStartIndex, int inSize, byte[] outBuffer, int outStartIndex, TSBInteger outSize, int signerIndex)
	{
		int result;
		TElPKCS7Message message;
		byte[] uBuf = new byte[0];
		int[] signers;
		
		if (FTSPClient != null)
		{
			if (!TSBInteger.lower(outSize, inSize + 8192))
			{
				message = new TElPKCS7Message();
				try 
				{
					result = message.loadFromBuffer(SBUtils.cloneArray(input, inStartIndex, inSize));
					if (result != 0)
						return result;
					if (message.getContentType().fpcOrdinal() != TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
						result = 8203;
					else
					{
						signers = new int[1];
						signers[0] = signerIndex;
						result = timestampCountersignatures(message, signers);
						if (result != 0)
							return result;
						uBuf = (byte[]) system.fpc_setlength_dynarr_generic(uBuf, new byte[TSBInteger.assign(outSize)], false, true);
						if (!message.saveToBuffer(uBuf, outSize))
							result = 8196;
						else
						{
							SBUtils.sbMove(uBuf, 0, outBuffer, outStartIndex, TSBInteger.assign(outSize));
							result = 0;
						}
					}
				} finally {SBUtils.freeAndNil(new Object[]{ message });}
			}
			else
			{
				TSBInteger.assign(inSize + 8192).fpcDeepCopy(outSize);
				result = 8196;
			}
		}
		else
			result = 8217;
		
		return result;
	}

	/**
	 * Stream form of timestampCountersignature with the same global index.
	 */
	public final int timestampCountersignature(TElStream input, TElStream output, int signerIndex, long inCount)
	{
		int result;
		TElPKCS7Message message;
		int[] signers;
		
		if (FTSPClient != null)
		{
			message = new TElPKCS7Message();
			try 
			{
				result = message.loadFromStream(input, (int) inCount);
				if (result != 0)
					return result;
				if (message.getContentType().fpcOrdinal() != TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
					result = 8203;
				else
				{
					signers = new int[1];
					signers[0] = signerIndex;
					result = timestampCountersignatures(message, signers);
					if (result != 0)
						return result;
					message.saveToStream(output);
				}
			} finally {SBUtils.freeAndNil(new Object[]{ message });}
		}
		else
			result = 8217;
		
		return result;
	}

// Run-time properties

	public TElPKCS7Attributes getAuthenticatedAttributes()
	{
		// Returns the live collection. Changes to it, and entries added by signing, affect later
		// calls.
		return FAAttributes;
	}

	public TElPKCS7Attributes getUnauthenticatedAttributes()
	{
		return FUAttributes;
	}

	public int getHashAlgorithm()
	{
		return FAlgorithm;
	}

	public void setHashAlgorithm(int newValue)
	{
		FAlgorithm = newValue;
	}

	public int getMacAlgorithm()
	{
		return FMacAlgorithm;
	}

	public void setMacAlgorithm(int newValue)
	{
		FMacAlgorithm = newValue;
	}

	public byte[] getContentType()
	{
		return FContentType;
	}

	public final void setContentType(byte[] newValue)
	{
		// Stores a clone, so later changes to the caller's array do not reach the signer.
		FContentType = SBUtils.cloneArray(newValue);
	}

	public byte[] getDataHash()
	{
		// Digest computed by the last signing call, or the input itself when InputIsHash is set.
		return FDataHash;
	}

	public byte[] getDigestEncryptionAlgorithm()
	{
		return FDigestEncryptionAlgorithm;
	}

	public final void setDigestEncryptionAlgorithm(byte[] newValue)
	{
		// A non-empty clone overrides the default signature OID chosen by fillSigner.
		FDigestEncryptionAlgorithm = SBUtils.cloneArray(newValue);
	}

	public java.util.Date getSigningTime()
	{
		return FSigningTime;
	}

	public void setSigningTime(java.util.Date newValue)
	{
		// A date whose OADate is 0.0 makes signing use the current time.
		FSigningTime = newValue;
	}

	public TSBMessageSignatureType getSignatureType()
	{
		return FSignatureType;
	}

	public void setSignatureType(TSBMessageSignatureType newValue)
	{
		FSignatureType = newValue;
	}

	public TElCustomCertStorage getCertStorage()
	{
		return FCertStorage;
	}

	public final void setCertStorage(TElCustomCertStorage newValue)
	{
		// Only the reference is kept; Destroy does not free the storage.
		FCertStorage = newValue;
	}

	public boolean getIncludeCertificates()
	{
		return FIncludeCertificates;
	}

	public void setIncludeCertificates(boolean newValue)
	{
		FIncludeCertificates = newValue;
	}

	public boolean getIncludeChain()
	{
		return FIncludeChain;
	}

	public void setIncludeChain(boolean newValue)
	{
		FIncludeChain = newValue;
	}

	public TElCustomCertStorage getRecipientCerts()
	{
		return FRecipientCerts;
	}

	public final void setRecipientCerts(TElCustomCertStorage newValue)
	{
		FRecipientCerts = newValue;
	}

	public boolean getUseUndefSize()
	{
		return FUseUndefSize;
	}

	public void setUseUndefSize(boolean newValue)
	{
		FUseUndefSize = newValue;
	}

	public boolean getUsePSS()
	{
		return FUsePSS;
	}

	public void setUsePSS(boolean newValue)
	{
		FUsePSS = newValue;
	}

	public short getSigningOptions()
	{
		return FSigningOptions;
	}

	public void setSigningOptions(short newValue)
	{
		// See FSigningOptions for the bits read by this class.
		FSigningOptions = newValue;
	}

	public int getExtraSpace()
	{
		return FExtraSpace;
	}

	public void setExtraSpace(int newValue)
	{
		FExtraSpace = newValue;
	}

	public boolean getInputIsHash()
	{
		return FInputIsHash;
	}

	public void setInputIsHash(boolean newValue)
	{
		FInputIsHash = newValue;
	}

	public TElCustomTSPClient getTSPClient()
	{
		return FTSPClient;
	}

	public final void setTSPClient(TElCustomTSPClient newValue)
	{
		// Only the reference is kept; setting null disables timestamping and the timestamp size
		// margins.
		FTSPClient = newValue;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
