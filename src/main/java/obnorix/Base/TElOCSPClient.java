/*
 * Builds OCSP status requests for the certificates in a certificate storage, and parses and checks
 * the replies to them. createRequest assembles the encoded parts from writeRequestList,
 * writeRequestorName and writeExtensions. When signing is on, it appends the block from
 * doSignRequest, which picks an algorithm through adjustSignatureAlgorithm and signs through
 * calculateSignature. processReply decodes a possibly base64 reply and pulls out the basic
 * response, signature algorithm, signature and embedded certificates. It then passes the
 * re-encoded response data to parseResponseData and the signature to validateResponseSignature.
 * Per-certificate results go into parallel arrays indexed by position in the certificate storage
 * as it stood when processReply ran, and the indexed getters read them afterwards.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElOCSPClient extends TElOCSPClass
{
	/**
	 * Certificates whose status is asked for; each entry yields one request item in
	 * writeRequestList, and its positions index every per-certificate result array. Destroy only
	 * drops the reference, so the caller keeps ownership.
	 */
	protected TElCustomCertStorage FCertStorage;
	/**
	 * Searched by subject name for the issuer of each requested certificate when building
	 * requests, and as the second place to look for the responder certificate while parsing a
	 * reply. Not freed here.
	 */
	protected TElCustomCertStorage FIssuerCertStorage;
	/**
	 * Owned storage, cleared at the start of each processReply call and filled with the
	 * certificates embedded in a reply only after its response data parsed successfully.
	 */
	protected TElCustomCertStorage FReplyCertificates;
	protected java.util.Date FReplyProducedAt;
	/**
	 * FThisUpdate, FNextUpdate, FRevocationTime, FRevocationReason and FCertStatus are parallel
	 * arrays sized to the certificate count by processReply, so entry k always describes
	 * certificate k of FCertStorage.
	 */
	protected java.util.Date[] FThisUpdate;
	protected java.util.Date[] FNextUpdate;
	protected java.util.Date[] FRevocationTime;
	protected int[] FRevocationReason;
	/**
	 * Status per certificate: 0 for a primitive 0x80 answer, 1 for 0x81/0xA1 (the case that
	 * carries revocation time and reason), 2 for 0x82/0xA2 and for certificates no single response
	 * matched.
	 */
	protected short[] FCertStatus;
	/**
	 * Sent as a request extension whenever non-empty; it also makes createRequest reserve the
	 * third slot of the request body.
	 */
	protected byte[] FNonce;
	/**
	 * Taken from the nonce extension of a parsed reply; processReply does not reset it, so a reply
	 * without that extension leaves the previous value in place.
	 */
	protected byte[] FReplyNonce;
	protected TElRelativeDistinguishedName FServerName;
	/**
	 * Content of the responder ID when the reply identifies its responder by key hash; set to an
	 * empty array when it identifies by name instead.
	 */
	protected byte[] FServerCertKeyHash;
	protected String FURL;
	protected int FNesting;
	protected int FParseState;
	protected int FParseState2;
	protected int FParseCert;
	/**
	 * First byte of the reply's response status, preset to 2 by processReply before anything is
	 * decoded.
	 */
	protected short FRespStatus;
	protected boolean FIncludeSignature;
	protected TElOCSPResponse FResponse;
	/**
	 * Bit flags; createRequest and writeExtensions test them against ocoIncludeVersion and
	 * ocoIncludeSupportedResponseTypes.
	 */
	protected int FOptions;
	/**
	 * 0x7FFF, the constructor default, makes adjustSignatureAlgorithm choose an algorithm from the
	 * signing key; any other value is used as given.
	 */
	protected int FSignatureAlgorithm;
	/**
	 * Hash used for the issuer name and key hashes in each request item, and consulted when the
	 * signature algorithm is chosen automatically.
	 */
	protected int FHashAlgorithm;

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Parses the encoded ResponseData and records per-certificate results in the parallel arrays,
	 * producedAt, responder identity and reply nonce. cert[0] receives the responder certificate
	 * when one is found, first in certStorage (certificates embedded in the reply) and then in the
	 * issuer storage; otherwise it is left untouched. Returns false on any structural mismatch,
	 * possibly after some array entries were already written.
	 */
	protected final boolean parseResponseData(byte[] responseData, TElCustomCertStorage certStorage, TElX509Certificate[] cert)
	{
		byte[] content = new byte[0];
		byte[] objID = new byte[0];
		byte[] paramData = new byte[0];
		TElASN1ConstrainedTag asn1Item = null;
		TElASN1ConstrainedTag asn1ResponseData = null;
		TElASN1ConstrainedTag asn1ResponderID = null;
		TElASN1ConstrainedTag asn1SingleResponses = null;
		TElASN1ConstrainedTag asn1SingleResponse = null;
		TElASN1ConstrainedTag asn1CertID = null;
		TElASN1ConstrainedTag asn1ConstrainedTag = null;
		TElASN1SimpleTag asn1SimpleTag = null;
		TElASN1ConstrainedTag asn1Extensions = null;
		TElASN1ConstrainedTag asn1Extension = null;
		TElASN1CustomTag asn1tmpTag = null;
		int i = 0;
		int j = 0;
		int k = 0;
		TElCertificateLookup lookup;
		int idx = 0;
		boolean value = false;
		java.util.Date controlTime = null;
		
		// i walks the top-level fields. With the optional [0] version present the responder ID is
		// at 1, producedAt at 2, the responses at 3 and extensions at 4; without it, every index
		// shifts down by one.
		i = 0;

		asn1Item = TElASN1ConstrainedTag.createInstance();

		try
		{
			try
			{
				// loadFromBuffer wraps the decoded structure in a root tag, so the ResponseData
				// sequence itself is field 0 of asn1Item.
				value = asn1Item.loadFromBuffer(responseData);
			}
			catch (Exception e)
			{
				// The shared handler decides whether the exception is rethrown; otherwise the
				// parse failure turns into a false result.
				if (SBBaseClasses.defaultExceptionHandler(e))
					throw e;
				value = false;
			}

			if (!value)
				return false;

			if (asn1Item.getCount() == 0)
				return false;

			asn1ResponseData = (TElASN1ConstrainedTag)asn1Item.getField(0);

			if (asn1ResponseData.getCount() < 1)
				return false;

			// An explicit [0] holding anything other than a single INTEGER equal to 0 rejects the
			// whole response.
			if (asn1ResponseData.getField(0).checkType((byte)0xA0, true))
			{
				asn1ConstrainedTag = (TElASN1ConstrainedTag)asn1ResponseData.getField(0);

				if (asn1ConstrainedTag.getCount() != 1)
					return false;
				value = asn1ConstrainedTag.getField(0).checkType((byte)0x02, false);
				if (!value)
					return false;
				if (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)asn1ConstrainedTag.getField(0)) != 0)
					return false;
				
				i++;
			}

			// Guards the read of the responder ID at position i, 0 or 1 depending on the version
			// tag.
			if (asn1ResponseData.getCount() <= i)
				return false;

			asn1ResponderID = (TElASN1ConstrainedTag)asn1ResponseData.getField(i);

			if (asn1ResponderID.getCount() < 1)
				return false;

			// The child of the responder ID choice tells the form: a primitive child is taken as a
			// key hash, a constructed one as a name.
			asn1tmpTag = asn1ResponderID.getField(0);
			if (!asn1tmpTag.getIsConstrained())
			{
				// The lookup matches on the public key hash with the algorithm and criteria values
				// set below; the lookup object is freed in the finally block whatever happens.
				FServerCertKeyHash = SBUtils.cloneArray(((TElASN1SimpleTag)asn1tmpTag).getContent());
				// Attempt to find certificate by key hash among the loaded certificates
				lookup = new TElCertificateLookup(null);
				
				try
				{
					lookup.setPublicKeyHash(FServerCertKeyHash);
					lookup.setPublicKeyHashAlgorithm(0x7101);
					lookup.setCriteria(0x0800);
					lookup.setOptions((short)0x03);

					// A match in the reply's own certificates wins; the issuer storage is searched
					// only when that search returns -1.
					idx = certStorage.findFirst(lookup);
					if (idx == -1)
					{
						idx = getIssuerCertStorage().findFirst(lookup);
						if (idx != -1)
							cert[0] = getIssuerCertStorage().getCertificate(idx);
					}
					else
						cert[0] = certStorage.getCertificate(idx);
				}
				finally
				{
					Object[] freeVar = new Object[] { lookup };
					SBUtils.freeAndNil(freeVar);
					lookup = (TElCertificateLookup)freeVar[0];
				}
			}
			else
			{
				// The key hash is emptied so that a name-identified reply does not leave a hash
				// from an earlier reply behind.
				FServerCertKeyHash = SBUtils.emptyArray();
				if (asn1tmpTag == null || !asn1tmpTag.getIsConstrained())
					return false;
				
				// The responder name is copied into the owned FServerName and then into the
				// lookup's subject so the same name search runs over both storages.
				FServerName.loadFromTag(((TElASN1ConstrainedTag)asn1tmpTag), false);

				// Attempt to find certificate by name
				lookup = new TElCertificateLookup(null);
				
				try
				{
					lookup.getSubjectRDN().assign(FServerName);
					lookup.setCriteria(2);
					lookup.setOptions((short)0x03);
					
					idx = certStorage.findFirst(lookup);
					if (idx == -1) 
					{
						idx = getIssuerCertStorage().findFirst(lookup);
						if (idx != -1)
							cert[0] = getIssuerCertStorage().getCertificate(idx);
					}
					else
						cert[0] = certStorage.getCertificate(idx);
				}
				finally
				{
					Object[] freeVar = new Object[] { lookup };
					SBUtils.freeAndNil(freeVar);
					lookup = (TElCertificateLookup)freeVar[0];
				}
			}

			// Steps past the responder ID; producedAt must follow immediately, or the response is
			// rejected.
			i++;

			if ((asn1ResponseData.getCount() > i) && asn1ResponseData.getField(i).checkType((byte)24, false))
			{
				asn1SimpleTag = (TElASN1SimpleTag)asn1ResponseData.getField(i);
				// The GeneralizedTime content bytes are turned into a string before conversion to
				// a date.
				FReplyProducedAt = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(asn1SimpleTag.getContent()));
				i++;
			}
			else
				return false;

			// The sequence of single responses is mandatory; its absence makes the whole parse
			// fail.
			if ((asn1ResponseData.getCount() > i) && (asn1ResponseData.getField(i).checkType((byte)0x30, true)))
			{
				// Every requested certificate starts at status 2, so entries no single response
				// matches keep that value.
				asn1SingleResponses = (TElASN1ConstrainedTag)asn1ResponseData.getField(i);

				// assume all certificates are not checked yet
				for (j = 0; j < FCertStorage.getCount(); j++)
					FCertStatus[j] = (short)0x02;

				// now, go through all elements of this sequence
				for (j = 0; j < asn1SingleResponses.getCount(); j++)
				{
					// A single response needs at least certID, certStatus and thisUpdate; anything
					// shorter aborts the parse.
					asn1SingleResponse = (TElASN1ConstrainedTag)asn1SingleResponses.getField(j);
					if (asn1SingleResponse == null || !asn1SingleResponse.getIsConstrained() || asn1SingleResponse.getCount() < 3)
						return false;

					asn1CertID = (TElASN1ConstrainedTag)asn1SingleResponse.getField(0);
					// The CertID must carry all four parts: hash algorithm, issuer name hash,
					// issuer key hash and serial number.
					if (asn1CertID == null || !asn1CertID.getIsConstrained() || asn1CertID.getCount() < 4)
						return false;

					asn1ConstrainedTag = (TElASN1ConstrainedTag)asn1CertID.getField(0);
					if (asn1ConstrainedTag == null || !asn1ConstrainedTag.getIsConstrained() || asn1ConstrainedTag.getCount() < 1)
						return false;
					// hash algorithm used in the certificate ID
					content = ((TElASN1SimpleTag)(asn1ConstrainedTag.getField(0))).getContent();
					// -1 marks "no requested certificate matched this single response".
					idx = -1;

					// A certificate matches when its serial equals the CertID serial and its
					// issuer name hash, computed with the hash algorithm OID from this CertID,
					// equals field 1. The first match wins, and the issuer key hash in field 2 is
					// not compared.
					for (k = 0; k < FCertStorage.getCount(); k++)
					{
						asn1SimpleTag = (TElASN1SimpleTag)asn1CertID.getField(3);
						if ((SBX509.serialNumberCorresponds(FCertStorage.getCertificate(k), asn1SimpleTag.getContent())
								&&
								(SBUtils.compareMem(((TElASN1SimpleTag)(asn1CertID.getField(1))).getContent(), 
									SBOCSPClient.issuerNameHash(FCertStorage.getCertificate(k), content))
								)
							)
						)
						{
							idx = k;
							break;
						}
					}

					// Answers for certificates that were not requested are ignored. A second
					// answer for the same certificate overwrites the first, because the entry is
					// reset below.
					if (idx == -1)
						continue;

					// Clears the previous values for this entry so that the fields absent from
					// this answer do not keep stale data.
					FThisUpdate[idx] = new java.util.Date(0);
					FNextUpdate[idx] = new java.util.Date(0);
					FRevocationTime[idx] = new java.util.Date(0);
					FRevocationReason[idx] = 0;
					FCertStatus[idx] = 0;
					asn1tmpTag = asn1SingleResponse.getField(1);

					// The tag byte is masked to its unsigned value so cases like 0x80 can match.
					// Both primitive and constructed forms are accepted; for example, tag 0xA1
					// gives status 1 and then reads revocation details.
					switch (asn1tmpTag.getTagId() & 0xff)
					{
						case 0x80:
							FCertStatus[idx] = 0;
							break;
						case 0xA1:
						case 0x81:
							FCertStatus[idx] = 1;
							// Revocation time and reason can only be read from the constructed
							// form; a primitive 0x81 sets status 1 with the time and reason left
							// at their reset values.
							if (asn1tmpTag.getIsConstrained())
							{
								asn1ConstrainedTag = (TElASN1ConstrainedTag)asn1tmpTag;
								// The revocation time is stored only when the first child carries
								// tag 24, the same tag that is converted as GeneralizedTime
								// elsewhere.
								asn1SimpleTag = (TElASN1SimpleTag)asn1ConstrainedTag.getField(0);
								// parse revocation time
								if (asn1SimpleTag != null && asn1SimpleTag.getTagId() == 24)
								{
									controlTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(asn1SimpleTag.getContent()));
									FRevocationTime[idx] = controlTime;
								}

								// Parse revocation reason (optional)
								if ((asn1ConstrainedTag.getCount() >= 2) &&
										asn1ConstrainedTag.getField(1).checkType((byte)0xA0, true) &&
										(((TElASN1ConstrainedTag)(asn1ConstrainedTag.getField(1))).getCount() == 1) &&
										(((TElASN1ConstrainedTag)(asn1ConstrainedTag.getField(1))).getField(0).checkType((byte)10, false))
									)
								{
									// The reason is read only when the optional [0] wraps exactly
									// one tag-10 value with non-empty content; the enumerated
									// number is converted by enumToReasonFlag before storing.
									asn1SimpleTag = (TElASN1SimpleTag)((TElASN1ConstrainedTag)asn1ConstrainedTag.getField(1)).getField(0);
									
									if (asn1SimpleTag != null)
									{
										if ((asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) > 0)
											FRevocationReason[idx] = SBOCSPCommon.enumToReasonFlag(SBASN1Tree.asn1ReadInteger(asn1SimpleTag));
									}
								}
							}
							break;
						case 0x82:
						case 0xA2:
							FCertStatus[idx] = 2;
							break;
						default:
							break;
					}

					// thisUpdate is mandatory; a missing or mistyped one makes the parse fail even
					// though this entry's status was already written.
					asn1SimpleTag = (TElASN1SimpleTag)asn1SingleResponse.getField(2);
					if ((asn1SimpleTag == null) || (asn1SimpleTag.getTagId() != 24))
						return false;
					
					controlTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(asn1SimpleTag.getContent()));
					FThisUpdate[idx] = controlTime;
					// parse NextUpdate (optional)
					if (asn1SingleResponse.getCount() > 3)
					{
						// nextUpdate is read only from an explicit [0] holding exactly one tag-24
						// value; other shapes are skipped silently.
						asn1tmpTag = asn1SingleResponse.getField(3);
						if (asn1tmpTag.checkType((byte)0xA0, true) && ((TElASN1ConstrainedTag)asn1tmpTag).getCount() == 1)
						{
							asn1tmpTag = ((TElASN1ConstrainedTag)asn1tmpTag).getField(0);
							if (asn1tmpTag.checkType((byte)24, false))
							{
								controlTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)asn1tmpTag).getContent()));
								FNextUpdate[idx] = controlTime;
							}
						}
					}
				}

				i++;
			}
			else	// if no SingleResponses tag has been found
				return false;

			// parse ResponseExtensions
			if ((asn1ResponseData.getCount() > i) && asn1ResponseData.getField(i).checkType((byte)0xA1, true))
			{
				// Response extensions sit in an explicit [1] that must wrap exactly one sequence;
				// any other shape rejects the response.
				asn1ConstrainedTag = (TElASN1ConstrainedTag)asn1ResponseData.getField(i);

				if (asn1ConstrainedTag.getCount() != 1 || !asn1ConstrainedTag.getField(0).checkType((byte)0x30, true))
					return false;

				asn1Extensions = (TElASN1ConstrainedTag)asn1ConstrainedTag.getField(0);
				for (j = 0; j < asn1Extensions.getCount(); j++)
				{
					// if extension is present and is valid
					if (asn1Extensions.getField(j).checkType((byte)0x30, true))
					{
						asn1Extension = (TElASN1ConstrainedTag)asn1Extensions.getField(j);
						// Within each extension, k steps past the optional parts in order: OID,
						// then the critical flag (skipped), then the octet-string value.
						k = 0;
						
						if ((asn1Extension.getCount() > k) && (asn1Extension.getField(k).checkType((byte)6, false)))
						{
							objID = ((TElASN1SimpleTag)asn1Extension.getField(k)).getContent();
							k++;
						}

						if ((asn1Extension.getCount() > k) && (asn1Extension.getField(k).checkType((byte)1, false)))
							k++;

						if ((asn1Extension.getCount() > k) && (asn1Extension.getField(k).checkType((byte)4, false)))
							paramData = ((TElASN1SimpleTag)asn1Extension.getField(k)).getContent();

						// Only the nonce extension is used; its value is stored in FReplyNonce,
						// and other extensions are ignored.
						if (SBUtils.compareContent(objID, TByteArrayConst.assign_2(SBOCSPCommon.SB_OCSP_OID_NONCE)))
							FReplyNonce = SBUtils.cloneArray(paramData);
					}
				}
			}

			// Reaching here means every mandatory part was present.
			return true;
		}
		finally
		{
			// The parsed tree is freed on every exit, including the early false returns.
			Object[] freeVar = new Object[] { asn1Item };
			SBUtils.freeAndNil(freeVar);
			asn1Item = (TElASN1ConstrainedTag)freeVar[0];
		}
	}

	/**
	 * Checks sig over responseData (the encoded ResponseData) with the algorithm named by
	 * signAlgOID and the public key of cert. When cert is null, the OnCertificateNeeded handler
	 * may supply one. Returns true only if verification reports success; no certificate, an
	 * unknown algorithm or unreadable parameters all give false.
	 */
	protected final boolean validateResponseSignature(byte[] responseData,
		byte[] signAlgOID, byte[] paramData, byte[] sig, TElX509Certificate cert)
	{
		TElPublicKeyCrypto crypto = null;
		TElPublicKeyCryptoFactory cryptoFactory = null;
		int signatureAlgorithm = 0;
		TSBInteger hashAlgorithm = new TSBInteger();
		TSBInteger saltLen = new TSBInteger();
		TSBInteger mgfAlgorithm = new TSBInteger();
		TSBInteger mgfHashAlgorithm = new TSBInteger();
		TSBInteger trailerField = new TSBInteger();
		TSBInteger pubLen = new TSBInteger();
		byte[] p = new byte[0];
		byte[] q = new byte[0];
		byte[] g = new byte[0];
		byte[] fPubBin = new byte[0];
		TElASN1ConstrainedTag asn1Seq = null;
		boolean value = false;
		boolean result = false;

		result = false;
		// The PSS output holders start at zero; only the RSA-PSS branch fills them.
		TSBInteger.assign(0).fpcDeepCopy(hashAlgorithm);
		TSBInteger.assign(0).fpcDeepCopy(saltLen);
		TSBInteger.assign(0).fpcDeepCopy(mgfAlgorithm);
		TSBInteger.assign(0).fpcDeepCopy(mgfHashAlgorithm);
		TSBInteger.assign(0).fpcDeepCopy(trailerField);
		// The event is invoked only when a handler is assigned; if it returns null, the method
		// returns false without trying to verify.
		if (cert == null)
		{
			if (FOnCertificateNeeded.method.code != null)
				cert = FOnCertificateNeeded.invoke(this);
		}

		// If the certificate is assigned, do the verification
		if (cert != null)
		{
			// The factory is only needed to create the crypto object and is freed right away; the
			// crypto object lives until the outer finally.
			cryptoFactory = new TElPublicKeyCryptoFactory(null);
			try
			{
				// deduce the signing algorithm
				crypto = cryptoFactory.createInstance(signAlgOID);
			}
			finally
			{
				Object[] freeVar = new Object[] { cryptoFactory };
				SBUtils.freeAndNil(freeVar);
				cryptoFactory = (TElPublicKeyCryptoFactory)freeVar[0];
			}

			// An OID the factory cannot map yields null, and the result stays false.
			if (crypto != null)
			{
				try
				{
					// The input is the data itself, not its hash
					crypto.setInputIsHash(false);
					// The hash comes from the signature OID first. When that leaves the unassigned
					// value 0x7FFF, it is taken from the signature algorithm instead.
					crypto.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(signAlgOID));

					// Detect the signature algorithm
					signatureAlgorithm = SBConstants.getAlgorithmByOID(signAlgOID, false);

					// fix hash algorithm if it is not assigned
					if (crypto.getHashAlgorithm() == 0x7FFF)
						crypto.setHashAlgorithm(SBConstants.getHashAlgorithmBySigAlgorithm(signatureAlgorithm));
							
					// Each branch casts the certificate's key material to the type that crypto
					// class expects; a certificate with a different key type makes the cast throw.
					if (crypto instanceof TElRSAPublicKeyCrypto)
					{
						((TElRSAPublicKeyCrypto)crypto).setKeyMaterial((TElRSAKeyMaterial)cert.getKeyMaterial());
						((TElRSAPublicKeyCrypto)crypto).setUseAlgorithmPrefix(true);

						// For algorithm 11, the parameters from the reply's AlgorithmIdentifier
						// are decoded and copied onto the key material; unreadable parameters make
						// the check fail.
						if (signatureAlgorithm == 11)
						{
							// Read PSS params
							if (!TElRSAKeyMaterial.readPSSParams(TElRSAKeyMaterial.class, paramData, 0, (paramData != null ? paramData.length : 0), hashAlgorithm, saltLen, mgfAlgorithm, mgfHashAlgorithm, trailerField))
								return result;

							((TElRSAKeyMaterial)((TElRSAPublicKeyCrypto)crypto).getKeyMaterial()).setSaltSize(TSBInteger.assign(saltLen));
							((TElRSAKeyMaterial)((TElRSAPublicKeyCrypto)crypto).getKeyMaterial()).setHashAlgorithm(TSBInteger.assign(hashAlgorithm));
							((TElRSAKeyMaterial)((TElRSAPublicKeyCrypto)crypto).getKeyMaterial()).setTrailerField(TSBInteger.assign(trailerField));
							((TElRSAKeyMaterial)((TElRSAPublicKeyCrypto)crypto).getKeyMaterial()).setMGFAlgorithm(TSBInteger.assign(mgfAlgorithm));
						}
					}
					else if (crypto instanceof TElDSAPublicKeyCrypto)
					{
						((TElDSAPublicKeyCrypto)crypto).setKeyMaterial((TElDSAKeyMaterial)cert.getKeyMaterial());

						// For DSA, the domain parameters come from the reply's algorithm
						// parameters, while Y comes from the certificate's public key, and the two
						// are combined below.
						asn1Seq = TElASN1ConstrainedTag.createInstance();

						try
						{
							value = asn1Seq.loadFromBuffer(paramData);
							// The parameters must decode as one sequence of exactly three
							// INTEGERs, read in the order p, q, g; anything else fails the check.
							if (!(value && asn1Seq.getField(0).checkType((byte)0x30, true) &&
									(((TElASN1ConstrainedTag)(asn1Seq.getField(0))).getCount() == 3) &&
									(((TElASN1ConstrainedTag)(asn1Seq.getField(0))).getField(0).checkType((byte)2, false)) &&
									(((TElASN1ConstrainedTag)(asn1Seq.getField(0))).getField(1).checkType((byte)2, false)) &&
									(((TElASN1ConstrainedTag)(asn1Seq.getField(0))).getField(2).checkType((byte)2, false))
									))
								return result;
							// Extract P, Q and G into binary format
							p = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(asn1Seq.getField(0))).getField(0))).getContent());
							q = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(asn1Seq.getField(0))).getField(1))).getContent());
							g = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(asn1Seq.getField(0))).getField(2))).getContent());
							// Get the DER-encoded public value Y from the certificate
							TSBInteger.assign(0).fpcDeepCopy(pubLen);
							
							// The first call, with an empty buffer, only reports the needed length
							// in pubLen; the second fills the buffer of that length.
							cert.getKeyMaterial().savePublic(fPubBin, 0, pubLen);
							fPubBin = (byte[])system.fpc_setlength_dynarr_generic(fPubBin, new byte[TSBInteger.assign(pubLen)], false, true);
							
							cert.getKeyMaterial().savePublic(fPubBin, 0, pubLen);
							asn1Seq.clear();

							// The saved public value must decode as a single INTEGER, whose
							// content becomes Y.
							value = asn1Seq.loadFromBuffer(fPubBin);
							if (!(value && asn1Seq.getField(0).checkType((byte)2, false)))
								return result;
							
							fPubBin = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag)(asn1Seq.getField(0))).getContent());
							// Import the key into the DSA key material object
							try
							{
								((TElDSAKeyMaterial)((TElDSAPublicKeyCrypto)crypto).getKeyMaterial()).importPublicKey(p, 0, (p != null ? p.length : 0), 
										q, 0, (q != null ? q.length : 0), 
										g, 0, (g != null ? g.length : 0), 
										fPubBin, 0, (fPubBin != null ? fPubBin.length : 0));
							}
							catch (Exception e) 
							{ 
								// A failing key import counts as a failed verification unless the
								// shared handler asks for the exception to be rethrown.
								if (SBBaseClasses.defaultExceptionHandler(e))
									throw e;
								return false;
							}
						}
						finally
						{
							// The temporary arrays and the helper tree are released on every path
							// out of the DSA branch, including the early returns.
							byte[][] releaseVar = new byte[][] { p };
							SBUtils.releaseArray(releaseVar);
							p = releaseVar[0];
							releaseVar = new byte[][] { q };
							SBUtils.releaseArray(releaseVar);
							q = releaseVar[0];
							releaseVar = new byte[][] { g };
							SBUtils.releaseArray(releaseVar);
							g = releaseVar[0];
							releaseVar = new byte[][] { fPubBin };
							SBUtils.releaseArray(releaseVar);
							fPubBin = releaseVar[0];
							Object[] freeVar = new Object[] { asn1Seq };
							SBUtils.freeAndNil(freeVar);
							asn1Seq = (TElASN1ConstrainedTag)freeVar[0];
						}
					}
					else if (crypto instanceof TElDHPublicKeyCrypto)
						((TElDHPublicKeyCrypto)crypto).setKeyMaterial((TElDHKeyMaterial)cert.getKeyMaterial());
					else if (crypto instanceof TElECDSAPublicKeyCrypto)
						((TElECDSAPublicKeyCrypto)crypto).setKeyMaterial((TElECKeyMaterial)cert.getKeyMaterial());
					else if (crypto instanceof TElSRPPublicKeyCrypto)
						((TElSRPPublicKeyCrypto)crypto).setKeyMaterial((TElSRPKeyMaterial)cert.getKeyMaterial());
					else if (crypto instanceof TElElGamalPublicKeyCrypto)
						((TElElGamalPublicKeyCrypto)crypto).setKeyMaterial((TElElGamalKeyMaterial)cert.getKeyMaterial());
					else
						crypto.setKeyMaterial(cert.getKeyMaterial());

					// verifyDetached returns a status whose ordinal 0 is treated as success; every
					// other status yields false.
					result = crypto.verifyDetached(responseData, 0, (responseData != null ? responseData.length : 0), sig, 0, (sig != null ? sig.length : 0)).fpcOrdinal() == 0;
				}
				finally
				{
					Object[] freeVar = new Object[] { crypto };
					SBUtils.freeAndNil(freeVar);
					crypto = (TElPublicKeyCrypto)freeVar[0];
				}
			}
		}

		return result;
	}
	
	/**
	 * Encodes the request list into outList[0]: a sequence holding one Request per certificate in
	 * FCertStorage, each Request being a sequence around one CertID. Returns 0 on success, or
	 * 79874 as soon as some certificate's issuer is missing from FIssuerCertStorage, in which case
	 * outList is left untouched.
	 */
	protected final int writeRequestList(byte[][] outList)
	{
		int result = 0;
		byte[][] reqItemData = new byte[0][];
		byte[][] reqCert = new byte[0][];
		byte[] reqItem = new byte[0];
		byte[][] tmpReq = new byte[0][];
		int i = 0;
		TElCertificateLookup issuer;
		int idx = 0;
		byte[] hashAlg = new byte[0];

		issuer = new TElCertificateLookup(null);

		try
		{
			// One lookup object is reused for every certificate; only its subject name changes per
			// iteration.
			issuer.setCriteria(0x0002);
			issuer.setOptions((short)0x03);

			// The request items are kept in an array sized to the certificate count, so item i
			// always belongs to certificate i.
			reqItemData = new byte[FCertStorage.getCount()][];
			system.fpc_initialize_array_dynarr(reqItemData, 0);

			// prepare all request parts
			for (i = 0; i < FCertStorage.getCount(); i++)
			{
				// The CertID fields are filled in order: hash algorithm identifier, issuer name
				// hash, issuer key hash, serial number, all hashed with the algorithm in
				// FHashAlgorithm.
				hashAlg = SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
				tmpReq = new byte[4][];
				system.fpc_initialize_array_dynarr(tmpReq, 0);

				// prepare hashalgorithm part
				tmpReq[0] = SBOCSPClient.writeHashAlgorithm(hashAlg);

				tmpReq[1] = SBASN1.writeOctetString(SBOCSPClient.issuerNameHash(FCertStorage.getCertificate(i), hashAlg));
				
				issuer.getSubjectRDN().assign(FCertStorage.getCertificate(i).getIssuerRDN());
				// The issuer is found as the first certificate whose subject equals this
				// certificate's issuer name; its public key feeds the key hash.
				idx = FIssuerCertStorage.findFirst(issuer);

				if (idx == -1)
				{
					// issuer certificate not found
					result = 79874;
					return result;
				}

				tmpReq[2] = SBASN1.writeOctetString(SBOCSPClient.publicKeyHash(FIssuerCertStorage.getCertificate(idx), hashAlg));
				
				// The serial number is written only when non-empty; otherwise tmpReq[3] stays as
				// initialised.
				if ((FCertStorage.getCertificate(i).getSerialNumber() != null ? FCertStorage.getCertificate(i).getSerialNumber().length : 0) > 0)
					tmpReq[3] = FCertStorage.getCertificate(i).writeSerialNumber();

				// The CertID sequence is wrapped once more, so each item is a sequence containing
				// the CertID sequence.
				reqItem = SBASN1.writeArraySequence(tmpReq);
				reqCert = new byte[1][];
				reqCert[0] = reqItem;

				reqItemData[i] = SBASN1.writeArraySequence(reqCert);
			}

			outList[0] = SBASN1.writeArraySequence(reqItemData);

			result = 0;

			return result;
		}
		finally
		{
			Object[] freeVar = new Object[] { issuer };
			SBUtils.freeAndNil(freeVar);
			issuer = (TElCertificateLookup)freeVar[0];
		}
	}

	/**
	 * Encodes FRequestorName with the two-call buffer pattern and wraps the bytes in tag 0xA1.
	 * createRequest puts the result in the first slot of the request body.
	 */
	protected final byte[] writeRequestorName()
	{
		byte[] result = new byte[0];
		TElASN1SimpleTag rn = null;
		byte[] rnStr = new byte[0];
		int[] rl = new int[1];

		rn = TElASN1SimpleTag.createInstance();
		try
		{
			// The name is saved into a temporary tag, which is freed in the finally block whatever
			// happens.
			FRequestorName.saveToTag(rn);

			// 1 - compute data length without writing room for it
			rl[0] = 0;
			
			// With a zero-length buffer, the first saveToBuffer call only reports the required
			// length in rl[0].
			rnStr = (byte[])system.fpc_setlength_dynarr_generic(rnStr, new byte[rl[0]], false, true);
			byte[][] tmpVar = new byte[1][];
			tmpVar[0] = rnStr;
			rn.saveToBuffer(tmpVar, rl);
			rnStr = tmpVar[0];
			
			// 2 - now we know data length, so produce the data
			rnStr = (byte[])system.fpc_setlength_dynarr_generic(rnStr, new byte[rl[0]], false, true);
			
			tmpVar = new byte[1][];
			tmpVar[0] = rnStr;
			rn.saveToBuffer(tmpVar, rl);
			rnStr = tmpVar[0];

			// The buffer is trimmed if the second call wrote fewer bytes than it was sized for.
			if ((rnStr != null ? rnStr.length : 0) != rl[0])
				rnStr = (byte[])system.fpc_setlength_dynarr_generic(rnStr, new byte[rl[0]], false, true);
		}
		finally
		{
			Object[] freeVar = new Object[] { rn };
			SBUtils.freeAndNil(freeVar);
			rn = (TElASN1SimpleTag)freeVar[0];
		}

		result = SBASN1.writePrimitive((byte)0xA1, rnStr);

		return result;
	}

	/**
	 * Returns the encoded request extensions as a sequence, or an empty array when there are none.
	 * The nonce extension comes first when FNonce is non-empty, followed by the
	 * supported-response-types extension when that option bit is set.
	 */
	protected final byte[] writeExtensions()
	{
		byte[] result = new byte[0];
		byte[][] exts = new byte[0][];
		int count = 0;

		// prepare request extensions
		// nonce first
		if ((FNonce != null ? FNonce.length : 0) > 0)
		{
			// The array is grown to one slot here, so the nonce always occupies slot 0 when
			// present.
			exts = (byte[][])system.fpc_setlength_dynarr_generic(exts, new byte[1][], false, true);
			exts[0] = SBOCSPClient.writeExtension(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_NONCE), FNonce, 4);
		}

		// then, OCSP response type support
		if (SBOCSPClient.ocoIncludeSupportedResponseTypes == (FOptions & SBOCSPClient.ocoIncludeSupportedResponseTypes))
		{
			// The response-types entry is appended after whatever is already there; for example,
			// with no nonce count is 0, so it goes into slot 0.
			count = exts != null ? exts.length : 0;
			exts = (byte[][])system.fpc_setlength_dynarr_generic(exts, new byte[count + 1][], false, true);
			exts[count] = SBOCSPClient.writeExtension(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_OCSP_RESPONSE), SBASN1.writePrimitive((byte)0x30, SBASN1.writeOID(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE))), 0);
		}

		// The empty result lets createRequest leave out the extensions slot entirely.
		result = (exts != null ? exts.length : 0) <= 0 ? SBUtils.emptyArray() : SBASN1.writeArraySequence(exts);

		return result;
	}

	/**
	 * Signs toSign with the key material of signCert using the algorithm sigAlg. Returns the raw
	 * signature bytes, or an empty array when no crypto object exists for sigAlg.
	 */
	protected final byte[] calculateSignature(byte[] toSign, int sigAlg, TElX509Certificate signCert)
	{
		byte[] result = new byte[0];
		TElPublicKeyCryptoFactory cf = null;
		TElPublicKeyCrypto crypto = null;
		int size = 0;

		cf = new TElPublicKeyCryptoFactory(null);

		try
		{
			// The factory is freed immediately after creating the crypto object; a null crypto
			// skips signing.
			crypto = cf.createInstance(sigAlg);
		}
		finally
		{
			Object[] freeVar = new Object[] { cf };
			SBUtils.freeAndNil(freeVar);
			cf = (TElPublicKeyCryptoFactory)freeVar[0];
		}

		if (crypto != null)
		{
			try
			{
				// The input is the data itself, not its hash
				crypto.setInputIsHash(false);

				if (crypto instanceof TElRSAPublicKeyCrypto)
				{
					((TElRSAPublicKeyCrypto)crypto).setKeyMaterial((TElRSAKeyMaterial)signCert.getKeyMaterial());
					((TElRSAPublicKeyCrypto)crypto).setUseAlgorithmPrefix(true);
				}
				else if (crypto instanceof TElDSAPublicKeyCrypto)
					((TElDSAPublicKeyCrypto)crypto).setKeyMaterial((TElDSAKeyMaterial)signCert.getKeyMaterial());
				else if (crypto instanceof TElDHPublicKeyCrypto)
					((TElDHPublicKeyCrypto)crypto).setKeyMaterial((TElDHKeyMaterial)signCert.getKeyMaterial());
				else if (crypto instanceof TElECDSAPublicKeyCrypto)
					((TElECDSAPublicKeyCrypto)crypto).setKeyMaterial((TElECKeyMaterial)signCert.getKeyMaterial());
				else if (crypto instanceof TElSRPPublicKeyCrypto)
					((TElSRPPublicKeyCrypto)crypto).setKeyMaterial((TElSRPKeyMaterial)signCert.getKeyMaterial());
				else if (crypto instanceof TElElGamalPublicKeyCrypto)
					((TElElGamalPublicKeyCrypto)crypto).setKeyMaterial((TElElGamalKeyMaterial)signCert.getKeyMaterial());
				else
					crypto.setKeyMaterial(signCert.getKeyMaterial());

				// The first signDetached call, with size 0, reports the required length; the
				// buffer is then sized to it, and the second call signs and returns the actual
				// length, to which the result is trimmed.
				size = crypto.signDetached(toSign, 0, (toSign != null ? toSign.length : 0), result, 0, size);
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[size], false, true);
				size = crypto.signDetached(toSign, 0, (toSign != null ? toSign.length : 0), result, 0, size);
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[size], false, true);
			}
			finally
			{
				Object[] freeVar = new Object[] { crypto };
				SBUtils.freeAndNil(freeVar);
				crypto = (TElPublicKeyCrypto)freeVar[0];
			}
		}

		return result;
	}
	
	/**
	 * Builds the optional request signature: an explicit [0] around a sequence of algorithm
	 * identifier, signature BIT STRING and, when certificates are included, an explicit [0]
	 * sequence of certificates. Returns the encoded block, or an empty array when no signing
	 * certificate has a private key, in which case createRequest sends the request unsigned.
	 */
	protected final byte[] doSignRequest(byte[] toSign)
	{
		byte[] result = new byte[0];
		byte[] exportData = new byte[0];
		byte[] tmpData = new byte[0];
		byte[] tag = new byte[0];
		byte[] certData = new byte[0];
		byte[][] dsaParams = new byte[0][];
		DoSignRequestFrame vars = new DoSignRequestFrame();
		int sigAlgo = 0;
		byte[] algParams = new byte[0];
		TElASN1ConstrainedTag ASN1Signature = null;
		TElASN1ConstrainedTag ASN1SignatureInt = null;
		TElASN1ConstrainedTag ASN1SignatureCerts = null;
		TElASN1ConstrainedTag ASN1SignatureCertsSeq = null;
		TElASN1SimpleTag ASN1SignatureCert = null;
		TElASN1SimpleTag ASN1SignatureValue = null;
		TElASN1ConstrainedTag algTag;
		int[] size = new int[1];
		int i = 0;

		vars.outerCert = null;
		vars.owner = this;

		// 1 - Search for certificate having private key
		vars.Cert = null;
		// The first certificate in the signing storage that has a private key becomes the signer;
		// later ones are ignored for signing.
		for (i = 0; i < vars.owner.getSigningCertStorage().getCount(); i++)
		{
			if (vars.owner.getSigningCertStorage().getCertificate(i).getPrivateKeyExists()) 
			{
				vars.Cert = vars.owner.getSigningCertStorage().getCertificate(i);
				break;
			}
		}

		// If there is no such certificate, return without signature
		if (vars.Cert == null)
			return SBUtils.emptyArray();
		
		// The tag tree is freed in the finally block whatever happens.
		ASN1Signature = TElASN1ConstrainedTag.createInstance();

		try
		{
			// 2 - Create tags tree for signature structure
			ASN1Signature.setTagId((byte)0xA0);
			// addField returns the new child's index, and getField fetches that child, so the tree
			// is built top-down in write order.
			ASN1SignatureInt = (TElASN1ConstrainedTag)ASN1Signature.getField(ASN1Signature.addField(true));
			ASN1SignatureInt.setTagId((byte)0x30);

			// 3 - Write algorithm ID
			algTag = (TElASN1ConstrainedTag)ASN1SignatureInt.getField(ASN1SignatureInt.addField(true));

			// adjust signature algorithm
			sigAlgo = $doSignRequest$334$adjustSignatureAlgorithm(vars);

			// no parameters by default
			algParams = new byte[0];
			// For a DSA key, the algorithm parameters are the sequence of the p, q and g INTEGERs,
			// the same layout validateResponseSignature expects in replies.
			if (vars.Cert.getKeyMaterial() instanceof TElDSAKeyMaterial)
			{
				dsaParams = new byte[3][];
				dsaParams[0] = SBASN1.writeInteger(((TElDSAKeyMaterial)vars.Cert.getKeyMaterial()).getP(), (byte)2);
				dsaParams[1] = SBASN1.writeInteger(((TElDSAKeyMaterial)vars.Cert.getKeyMaterial()).getQ(), (byte)2);
				dsaParams[2] = SBASN1.writeInteger(((TElDSAKeyMaterial)vars.Cert.getKeyMaterial()).getG(), (byte)2);
				algParams = SBASN1.writeArraySequence(dsaParams);

				// The integer encodings are released only after they have been folded into
				// algParams.
				byte[][] pVar = new byte[][] { dsaParams[0] };
				byte[][] qVar = new byte[][] { dsaParams[1] };
				byte[][] gVar = new byte[][] { dsaParams[2] };
				SBUtils.releaseArrays(pVar, qVar, gVar);
				dsaParams[0] = pVar[0];
				dsaParams[1] = qVar[0];
				dsaParams[2] = gVar[0];
			}
			else if (sigAlgo == 11)
			{
				// For algorithm 11, the PSS parameters are written from the values stored in the
				// signer's RSA key material.
				algParams = TElRSAKeyMaterial.writePSSParams(TElRSAKeyMaterial.class, ((TElRSAKeyMaterial)vars.Cert.getKeyMaterial()).getHashAlgorithm(),
					((TElRSAKeyMaterial)vars.Cert.getKeyMaterial()).getSaltSize(), 
					((TElRSAKeyMaterial)vars.Cert.getKeyMaterial()).getMGFAlgorithm(), 
					((TElRSAKeyMaterial)vars.Cert.getKeyMaterial()).getTrailerField());
			}
			
			// The identifier is written with the OID of the algorithm actually chosen, so it
			// matches the signature calculateSignature produces.
			SBPKCS7Utils.saveAlgorithmIdentifier(algTag, SBConstants.getOIDByAlgorithm(sigAlgo), algParams, (byte)0, true);

			// 4 - Calculate signature over the given data
			tmpData = vars.owner.calculateSignature(toSign, sigAlgo, vars.Cert);
			// A zero octet is put in front of the signature as the BIT STRING's unused-bits count,
			// the same octet processReply skips when reading a reply's signature.
			exportData = SBUtils.sbConcatArrays((byte)0, tmpData);
			ASN1SignatureValue = (TElASN1SimpleTag)ASN1SignatureInt.getField(ASN1SignatureInt.addField(false));
			ASN1SignatureValue.setTagId((byte)3);
			ASN1SignatureValue.setContent(exportData);

			// 5 - Write certificates, if needed
			if (vars.owner.getIncludeCertificates())
			{
				// Certificates are included only when the inherited IncludeCertificates flag is
				// set, which the constructor turns on.
				ASN1SignatureCerts = (TElASN1ConstrainedTag)ASN1SignatureInt.getField(ASN1SignatureInt.addField(true));
				ASN1SignatureCerts.setTagId((byte)0xA0);
				ASN1SignatureCertsSeq = (TElASN1ConstrainedTag)ASN1SignatureCerts.getField(ASN1SignatureCerts.addField(true));
				ASN1SignatureCertsSeq.setTagId((byte)0x30);

				for (i = 0; i < vars.owner.getSigningCertStorage().getCount(); i++)
				{
					// Every certificate in the signing storage is written, not only the signer;
					// vars.Cert is reused here because the signature is already computed.
					vars.Cert = vars.owner.getSigningCertStorage().getCertificate(i);
					ASN1SignatureCert = (TElASN1SimpleTag)ASN1SignatureCertsSeq.getField(ASN1SignatureCertsSeq.addField(false));
					// The header is suppressed because the certificate bytes are already a
					// complete encoding, so they are inserted as they are.
					ASN1SignatureCert.setWriteHeader(false);

					// Each certificate uses the two-call pattern: the first saveToBuffer reports
					// the size, the second writes into a buffer of that size.
					size[0] = 0;
					
					byte[][] tmpVar = new byte[1][];
					tmpVar[0] = certData;
					vars.Cert.saveToBuffer(tmpVar, size);
					certData = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[size[0]], false, true);
					
					tmpVar = new byte[1][];
					tmpVar[0] = certData;
					vars.Cert.saveToBuffer(tmpVar, size);
					certData = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[size[0]], false, true);

					ASN1SignatureCert.setContent(SBUtils.cloneArray(certData));
				}
			}

			// 6 - Write the whole structure to the buffer
			size[0] = 0;

			// The whole signature tree is serialised with the same two-call pattern, and the
			// second result is trimmed to the reported size.
			byte[][] tmpVar = new byte[1][];
			tmpVar[0] = tag;
			ASN1Signature.saveToBuffer(tmpVar, size);
			tag = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[size[0]], false, true);

			tmpVar = new byte[1][];
			tmpVar[0] = tag;
			ASN1Signature.saveToBuffer(tmpVar, size);
			result = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[size[0]], false, true);
		}
		finally
		{
			Object[] freeVar = new Object[] { ASN1Signature };
			SBUtils.freeAndNil(freeVar);
			ASN1Signature = (TElASN1ConstrainedTag)freeVar[0];
		}

		return result;
	}

	/**
	 * Returns FSignatureAlgorithm unless it is 0x7FFF, in which case the algorithm is chosen from
	 * the signer's key material. For an RSA key with key format ordinal 2 the result is 11. For
	 * other RSA keys it comes from FHashAlgorithm, except that 0x7101 gives 3. DSA gives 5,
	 * ElGamal 14 and EC 15. Any other key leaves 0x7FFF. For example, with the default
	 * FHashAlgorithm 0x7104 and a plain RSA key, the result is getSigAlgorithmByHashAlgorithm(0,
	 * 0x7104).
	 */
	public static final int $doSignRequest$334$adjustSignatureAlgorithm(DoSignRequestFrame vars)
	{
		int result = 0;

		result = vars.owner.FSignatureAlgorithm;
		if (vars.owner.FSignatureAlgorithm == 0x7FFF)
		{
			if (vars.Cert.getKeyMaterial() instanceof TElRSAKeyMaterial)
			{
				// PSS key format
				if (((TElRSAKeyMaterial)vars.Cert.getKeyMaterial()).getKeyFormat().fpcOrdinal() == 2)
					result = 11;
				else if (vars.owner.FHashAlgorithm != 0x7101)
					result = SBConstants.getSigAlgorithmByHashAlgorithm(0, vars.owner.FHashAlgorithm);
				else
					result = 3;
			}
			else if (vars.Cert.getKeyMaterial() instanceof TElDSAKeyMaterial)
				result = 5;
			else if (vars.Cert.getKeyMaterial() instanceof TElElGamalKeyMaterial)
				result = 14;
			else if (vars.Cert.getKeyMaterial() instanceof TElECKeyMaterial)
				result = 15;
			else
				result = 0x7FFF;
		}

		return result;
	}

	/**
	 * Creates the owned objects: server name, reply certificate storage and response. Signing
	 * starts off, certificate inclusion on, no options set, automatic signature algorithm and hash
	 * algorithm 0x7104.
	 */
	public TElOCSPClient()
	{
		FServerName = new TElRelativeDistinguishedName();
		FReplyCertificates = new TElMemoryCertStorage(null);
		FIncludeSignature = false;
		FIncludeCertificates = true;
		FResponse = new TElOCSPResponse();
		FOptions = 0;
		FSignatureAlgorithm = 0x7FFF;
		FHashAlgorithm = 0x7104;
	}
	
	@Override
	public void Destroy()
	{
		Object[] freeVar = new Object[] { FReplyCertificates };
		SBUtils.freeAndNil(freeVar);
		FReplyCertificates = (TElCustomCertStorage)freeVar[0];
		freeVar = new Object[] { FServerName };
		SBUtils.freeAndNil(freeVar);
		FServerName = (TElRelativeDistinguishedName)freeVar[0];
		freeVar = new Object[] { FResponse };
		SBUtils.freeAndNil(freeVar);
		FResponse = (TElOCSPResponse)freeVar[0];

		FCertStorage = null;
		FIssuerCertStorage = null;
		
		// The nonce arrays and the key hash are released together through one-element holders so
		// the fields receive the released values.
		byte[][] nonceVar = new byte[][] { FNonce };
		byte[][] replyNonceVar = new byte[][] { FReplyNonce };
		byte[][] keyHashVar = new byte[][] { FServerCertKeyHash };
		SBUtils.releaseArrays(nonceVar, replyNonceVar, keyHashVar);
		FNonce = nonceVar[0];
		FReplyNonce = replyNonceVar[0];
		FServerCertKeyHash = keyHashVar[0];
		
		super.Destroy();
	}

	/**
	 * Builds a complete request into request.Value and returns 0, or an error code. 79873 (with an
	 * empty value) means the certificate storage or issuer storage is missing or empty, or signing
	 * is on without signing certificates. A code from writeRequestList is returned unchanged,
	 * without building a request.
	 */
	public final int createRequest(TElOCSPClientRequest request)
	{
		int result = 0;
		byte[] requestList = new byte[0];
		byte[][] reqData = new byte[0][];
		byte[][] newData;
		byte[] tmpReq = new byte[0];
		int i = 0;

		// Signing certificates are demanded only when IncludeSignature is set.
		if ((getCertStorage() == null) || getCertStorage().getCount() == 0 ||
				(getIssuerCertStorage() == null) || getIssuerCertStorage().getCount() == 0 ||
				getIncludeSignature() && ((getSigningCertStorage() == null) || getSigningCertStorage().getCount() == 0))
		{
			request.Value = new byte[0];
			// not enough data to build a request
			result = 79873;
		}
		else
		{
			// first, prepare all the reqList fields
			SBRandom.sbRndSeed(SBUtils.emptyArray());
			
			// The body has two slots (version/requestor name and request list) plus a third for
			// extensions when a nonce is set or the response-types option is on; for example, a
			// nonce with no options gives i = 3.
			i = 2;
			if ((FNonce != null ? FNonce.length : 0) > 0
					|| SBOCSPClient.ocoIncludeSupportedResponseTypes == (FOptions & SBOCSPClient.ocoIncludeSupportedResponseTypes))
				i++;
			
			reqData = new byte[i][];
			system.fpc_initialize_array_dynarr(reqData, 0);
			
			// The version, written as explicit INTEGER 0, goes into slot 0, and a non-empty
			// requestor name then replaces it in the same slot.
			if (SBOCSPClient.ocoIncludeVersion == (FOptions & SBOCSPClient.ocoIncludeVersion))
				reqData[0] = SBASN1.writeExplicit(SBASN1.writeInteger(0, (byte)0x02));

			if (!FRequestorName.getIsEmpty())
				reqData[0] = writeRequestorName();

			byte[][] tmpVar = new byte[1][];
			tmpVar[0] = requestList;
			// writeRequestList delivers its output through a one-element holder, and any non-zero
			// code stops request building at once.
			result = writeRequestList(tmpVar);
			requestList = tmpVar[0];

			if (result != 0)
				return result;

			reqData[1] = requestList;

			// RequestExtensions written if present
			requestList = writeExtensions();
			// The extensions are wrapped in explicit [2] only when writeExtensions produced
			// something.
			if ((requestList != null ? requestList.length : 0) > 0)
				reqData[2] = SBASN1.writePrimitive((byte)0xA2, requestList);

			// build request and sign, if needed
			requestList = SBASN1.writeArraySequence(reqData);
			
			// The outer request is a sequence of the encoded body plus, when signing, a second
			// element for the signature.
			i = 1;
			if (getIncludeSignature() && (getSigningCertStorage() != null))
				i++;
			
			newData = new byte[i][];
			system.fpc_initialize_array_dynarr(newData, 0);
			// reqData is replaced by a fresh array of 1 or 2 slots, and the body sequence built
			// above goes into slot 0.
			reqData = (byte[][])system.fpc_setlength_dynarr_generic(reqData, newData, false, true);
			reqData[0] = requestList;

			if (getIncludeSignature() && (getSigningCertStorage() != null))
			{
				// sign the request, if needed
				tmpReq = doSignRequest(requestList);
				// An empty signature block, when no signing certificate has a private key, leaves
				// the second slot unset.
				if ((tmpReq != null ? tmpReq.length : 0) > 0)
					reqData[1] = tmpReq;
			}

			request.Value = SBASN1.writeArraySequence(reqData);
			result = 0;
		}

		return result;
	}

	/**
	 * Decodes and checks a reply and returns 0 when it parsed and its signature verified. The
	 * codes used are 79875 for a malformed outer structure, 79873 when there is no certificate
	 * storage, 79881 for a malformed basic response and 79879 when signature verification fails.
	 * status.Value receives the response status once it has been read and the reply is either
	 * status-only with a non-zero status or fully parsed.
	 */
	public final int processReply(byte[] reply, TElOCSPServerErrorParam status)
	{
		int result = 0;
		byte[] decoded = new byte[0];
		byte[] basicResp = new byte[0];
		byte[] respSig = new byte[0];
		byte[] respSigAlg = new byte[0];
		byte[] respSigParams = new byte[0];
		byte[] certData = new byte[0];
		byte[] tmpArray = new byte[0];
		TElX509Certificate signerCert = null;
		TElX509Certificate[] signerCertVar;
		TElX509Certificate singleCert;
		TElMemoryCertStorage certStorage = null;
		int certCount = 0;
		int j = 0;
		boolean value = false;
		TElASN1ConstrainedTag asn1Item = null;
		TElASN1ConstrainedTag asn1Item2 = null;
		TElASN1ConstrainedTag asn1Explicit = null;
		TElASN1ConstrainedTag asn1ResponseBytes = null;
		TElASN1ConstrainedTag asn1ConstrainedTag = null;
		TElASN1ConstrainedTag asn1Params = null;
		TElASN1ConstrainedTag asn1CertList = null;
		TElASN1SimpleTag asn1SimpleTag = null;
		TElASN1CustomTag asn1CustomTag;
		byte[][] tmpVar;
		int[] sizeVar;
		
		// If stream seems to contain a PEM-encoded string, convert it to binary
		if (SBPEM.isBase64UnicodeSequence(reply, 0, reply != null ? reply.length : 0))
		{
			// A base64 reply is decoded into a buffer as large as the input, which is enough
			// because decoding shrinks the data, and then trimmed to the decoded size. The Unicode
			// variant is tried first.
			tmpArray = (byte[])system.fpc_setlength_dynarr_generic(tmpArray, new byte[reply != null ? reply.length : 0], false, true);
			tmpVar = new byte[1][];
			tmpVar[0] = tmpArray;
			sizeVar = new int[] { reply != null ? reply.length : 0 };
			SBEncoding.base64UnicodeDecode(reply, tmpVar, sizeVar);
			decoded = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[sizeVar[0]], false, true);
		}
		else if (SBPEM.isBase64Sequence(reply, 0, reply != null ? reply.length : 0))
		{
			tmpArray = (byte[])system.fpc_setlength_dynarr_generic(tmpArray, new byte[reply != null ? reply.length : 0], false, true);
			tmpVar = new byte[1][];
			tmpVar[0] = tmpArray;
			sizeVar = new int[] { reply != null ? reply.length : 0 };
			SBEncoding.base64Decode(reply, tmpVar, sizeVar);
			decoded = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[sizeVar[0]], false, true);
		}
		else
			decoded = reply;

		// reply has a wrong format unless proven otherwise
		result = 79875;

		// An empty decoded reply returns 79875 without touching any state.
		if ((decoded != null ? decoded.length : 0) != 0)
		{
			// Without certificates to match against, parsing still proceeds, but the result arrays
			// have zero length and the preset code becomes 79873.
			if (getCertStorage() != null && getCertStorage().getCount() != 0)
			{
				certCount = getCertStorage().getCount();
			}
			else
			{
				// not enough data to check the reply
				result = 79873;
				certCount = 0;
			}

			// prepare data structures
			SBRandom.sbRndSeed(SBUtils.emptyArray());
			
			// Results from a previous reply are cleared or resized here, before any parsing, so a
			// failed parse leaves no stale certificate data.
			FReplyCertificates.clear();
			
			FThisUpdate = (java.util.Date[])system.fpc_setlength_dynarr_generic(FThisUpdate, new java.util.Date[certCount], false, true);
			FNextUpdate = (java.util.Date[])system.fpc_setlength_dynarr_generic(FNextUpdate, new java.util.Date[certCount], false, true);
			FRevocationTime = (java.util.Date[])system.fpc_setlength_dynarr_generic(FRevocationTime, new java.util.Date[certCount], false, true);
			FRevocationReason = (int[])system.fpc_setlength_dynarr_generic(FRevocationReason, new int[certCount], false, true);
			FCertStatus = (short[])system.fpc_setlength_dynarr_generic(FCertStatus, new short[certCount], false, true);
			FRespStatus = 2;

			asn1Item = TElASN1ConstrainedTag.createInstance();

			try
			{
				try
				{
					// loadFromBufferSingle signals failure with -1.
					value = (asn1Item.loadFromBufferSingle(decoded) != -1);
				}
				catch (Exception e) 
				{ 
					if (SBBaseClasses.defaultExceptionHandler(e))
						throw e;
					value = false;
				}

				if (!value || (asn1Item.getCount() == 0))
					return result;

				// Field 0 of the root is the outer response sequence, and its first child holds
				// the response status.
				asn1Item2 = (TElASN1ConstrainedTag)asn1Item.getField(0);
				if (asn1Item2 == null || asn1Item2.getCount() < 1)
					return result;

				asn1SimpleTag = (TElASN1SimpleTag)asn1Item2.getField(0);
				if (asn1SimpleTag == null || (asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) == 0)
					return result;

				// The first content byte, masked to unsigned, is the status; further bytes are
				// ignored.
				FRespStatus = (short)(asn1SimpleTag.getContent()[0] & 0xff);

				// now, either this is a simple response without a signature, or this is the full version
				asn1Explicit = (TElASN1ConstrainedTag)asn1Item2.getField(1);
				// Without response bytes, only a non-zero status is an acceptable answer; it
				// returns 0 with that status. A zero status without a body keeps the format error.
				if (asn1Explicit == null || asn1Explicit.getCount() < 1)
				{
					// not full response
					if (FRespStatus != 0)
					{
						result = 0;
						status.Value = FRespStatus;
					}
					return result;
				}

				// full response here
				asn1ResponseBytes = (TElASN1ConstrainedTag)asn1Explicit.getField(0);
				// The response bytes must carry a type OID equal to the basic-response OID and a
				// non-empty octet string holding the basic response.
				if (asn1ResponseBytes == null || asn1ResponseBytes.getCount() < 1)
					return result;

				// check the type
				asn1SimpleTag = (TElASN1SimpleTag)asn1ResponseBytes.getField(0);
				if (asn1SimpleTag == null || (asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) == 0
						|| !SBUtils.compareMem(asn1SimpleTag.getContent(), SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE.Data))
					return result;

				// if this is the correct type, read basic response
				asn1SimpleTag = (TElASN1SimpleTag)asn1ResponseBytes.getField(1);
				if (asn1SimpleTag == null || (asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) == 0)
					return result;
				
				// The basic response is copied out because the tree that owns it is freed in the
				// finally block below.
				basicResp = (byte[])system.fpc_setlength_dynarr_generic(basicResp, new byte[asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0], false, true);
				SBUtils.sbMove(asn1SimpleTag.getContent(), 0, basicResp, 0, asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0);
			}
			finally
			{
				Object[] freeVar = new Object[] { asn1Item };
				SBUtils.freeAndNil(freeVar);
				asn1Item = (TElASN1ConstrainedTag)freeVar[0];
			}

			// now the basic response is available for processing
			certStorage = new TElMemoryCertStorage(null);
			
			// certStorage collects the certificates embedded in the reply; it is used for the
			// responder search and freed at the end.
			try
			{
				asn1Item = TElASN1ConstrainedTag.createInstance();
				try
				{
					try
					{
						value = asn1Item.loadFromBuffer(basicResp);
					}
					catch (Exception e) 
					{ 
						if (SBBaseClasses.defaultExceptionHandler(e))
							throw e;
						value = false;
					}

					if (!value)
						return result;
					
					// FResponse is loaded from the whole decoded reply, not just the basic
					// response, and only after the basic response decoded.
					FResponse.load(decoded, 0, (decoded != null ? decoded.length : 0));

					if (asn1Item.getCount() == 0)
						return result;

					// start parsing response's data; from now on a failure means a wrong response
					result = 79881;

					// The basic response must begin with the ResponseData sequence.
					asn1Item2 = (TElASN1ConstrainedTag)asn1Item.getField(0);
					if (asn1Item2 == null || asn1Item2.getCount() < 1 || !asn1Item2.getField(0).checkType((byte)0x30, true))
						return result;

					asn1CustomTag = (TElASN1ConstrainedTag)asn1Item2.getField(0);
					if (asn1CustomTag == null)
						return result;

					// keep the encoded ResponseData, the signature is computed over it
					sizeVar = new int[] { 0 };
					// ResponseData is re-encoded with the two-call pattern because the signature
					// is checked over these bytes and parseResponseData reads them.
					basicResp = (byte[])system.fpc_setlength_dynarr_generic(basicResp, new byte[0], false, true);

					tmpVar = new byte[1][];
					tmpVar[0] = basicResp;
					asn1CustomTag.saveToBuffer(tmpVar, sizeVar);
					basicResp = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[sizeVar[0]], false, true);

					tmpVar = new byte[1][];
					tmpVar[0] = basicResp;
					asn1CustomTag.saveToBuffer(tmpVar, sizeVar);
					basicResp = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[sizeVar[0]], false, true);

					// signature algorithm
					if (!asn1Item2.getField(1).checkType((byte)0x30, true))
						return result;

					// The signature algorithm identifier must be a sequence whose first child is a
					// primitive, non-empty OID, copied into respSigAlg.
					asn1ConstrainedTag = (TElASN1ConstrainedTag)asn1Item2.getField(1);
					if (asn1ConstrainedTag == null || asn1ConstrainedTag.getCount() < 1 || asn1ConstrainedTag.getField(0).getIsConstrained())
						return result;

					asn1SimpleTag = (TElASN1SimpleTag)asn1ConstrainedTag.getField(0);
					if (asn1SimpleTag == null || (asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) == 0)
						return result;

					respSigAlg = (byte[])system.fpc_setlength_dynarr_generic(respSigAlg, new byte[asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0], false, true);
					SBUtils.sbMove(asn1SimpleTag.getContent(), 0, respSigAlg, 0, asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0);

					// signature algorithm parameters (optional)
					respSigParams = new byte[0];
					// Primitive parameters are copied as content bytes, while constructed ones are
					// re-encoded whole. validateResponseSignature expects the full encoding for
					// DSA parameters.
					if (asn1ConstrainedTag.getCount() > 1)
					{
						if (!asn1ConstrainedTag.getField(1).getIsConstrained())
						{
							asn1SimpleTag = (TElASN1SimpleTag)asn1ConstrainedTag.getField(1);
							if (asn1SimpleTag != null && (asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) != 0)
							{
								respSigParams = (byte[])system.fpc_setlength_dynarr_generic(respSigParams, new byte[asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0], false, true);
								SBUtils.sbMove(asn1SimpleTag.getContent(), 0, respSigParams, 0, asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0);
							}
						}
						else
						{
							asn1Params = (TElASN1ConstrainedTag)asn1ConstrainedTag.getField(1);
							if (asn1Params != null && asn1Params.getCount() != 0)
							{
								sizeVar = new int[] { 0 };

								tmpVar = new byte[1][];
								tmpVar[0] = respSigParams;
								asn1Params.saveToBuffer(tmpVar, sizeVar);
								respSigParams = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[sizeVar[0]], false, true);

								tmpVar = new byte[1][];
								tmpVar[0] = respSigParams;
								asn1Params.saveToBuffer(tmpVar, sizeVar);
								respSigParams = tmpVar[0];
							}
						}
					}

					// signature value
					if (!asn1Item2.getField(2).checkType((byte)3, false))
						return result;

					// The signature must be a non-empty BIT STRING.
					asn1SimpleTag = (TElASN1SimpleTag)asn1Item2.getField(2);
					if (asn1SimpleTag == null || (asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) == 0)
						return result;

					// skip the unused-bits octet of the BIT STRING
					respSig = (byte[])system.fpc_setlength_dynarr_generic(respSig, new byte[(asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) - 1], false, true);
					// Content length 1 gives an empty signature; a zero-length content was already
					// rejected above, so the length here is never negative.
					SBUtils.sbMove(asn1SimpleTag.getContent(), 1, respSig, 0, (asn1SimpleTag.getContent() != null ? asn1SimpleTag.getContent().length : 0) - 1);

					// certificates included into the response
					if (asn1Item2.getCount() > 3)
					{
						// The optional fourth field must be constructed and wrap a non-empty
						// sequence of certificates.
						if (!asn1Item2.getField(3).getIsConstrained())
							return result;

						asn1ConstrainedTag = (TElASN1ConstrainedTag)asn1Item2.getField(3);
						if (asn1ConstrainedTag == null || asn1ConstrainedTag.getCount() < 1
								|| !((TElASN1ConstrainedTag)asn1ConstrainedTag.getField(0)).checkType((byte)0x30, true))
							return result;

						asn1CertList = (TElASN1ConstrainedTag)asn1ConstrainedTag.getField(0);
						if (asn1CertList == null || asn1CertList.getCount() < 1)
							return result;

						// One certificate object is reloaded for each entry and added with the
						// second argument true, so the storage must hold its own certificate
						// rather than this shared instance, which is freed afterwards.
						singleCert = new TElX509Certificate(null);
						try
						{
							for (j = 0; j < asn1CertList.getCount(); j++)
							{
								asn1CustomTag = asn1CertList.getField(j);
								sizeVar = new int[] { 0 };
								certData = (byte[])system.fpc_setlength_dynarr_generic(certData, new byte[0], false, true);

								tmpVar = new byte[1][];
								tmpVar[0] = certData;
								asn1CustomTag.saveToBuffer(tmpVar, sizeVar);
								certData = (byte[])system.fpc_setlength_dynarr_generic(tmpVar[0], new byte[sizeVar[0]], false, true);

								tmpVar = new byte[1][];
								tmpVar[0] = certData;
								asn1CustomTag.saveToBuffer(tmpVar, sizeVar);
								certData = tmpVar[0];

								singleCert.loadFromBuffer(certData, 0, sizeVar[0]);
								certStorage.add(singleCert, true);
							}
						}
						finally
						{
							Object[] freeVar = new Object[] { singleCert };
							SBUtils.freeAndNil(freeVar);
							singleCert = (TElX509Certificate)freeVar[0];
						}
					}
				}
				finally
				{
					Object[] freeVar = new Object[] { asn1Item };
					SBUtils.freeAndNil(freeVar);
					asn1Item = (TElASN1ConstrainedTag)freeVar[0];
				}

				signerCertVar = new TElX509Certificate[] { signerCert };
				// The responder certificate starts as null, so it stays null unless
				// parseResponseData finds it; validateResponseSignature may then ask the event for
				// one.
				value = parseResponseData(basicResp, certStorage, signerCertVar);
				signerCert = signerCertVar[0];
				if (!value)
					return result;
				
				// copy all returned certificates to external storage
				certStorage.exportTo(FReplyCertificates);
				// The embedded certificates are exported and the status reported before the
				// signature is checked, so both are available even when the result is 79879.
				status.Value = FRespStatus;

				// verify the response signature
				result = validateResponseSignature(basicResp, respSigAlg, respSigParams, respSig, signerCert) ? 0 : 79879;
			}
			finally
			{
				// The temporary certificate storage is freed on every path, after its contents
				// were exported.
				Object[] freeVar = new Object[] { certStorage };
				SBUtils.freeAndNil(freeVar);
				certStorage = (TElMemoryCertStorage)freeVar[0];
			}
		}

		return result;
	}

	public int performRequest(TElOCSPServerResultWithReply serverRep)
	{
		int result = 0;

		serverRep.Reply = new byte[0];
		result = 0;

		return result;
	}

	public boolean supportsLocation(String location)
	{
		return false;
	}

	public java.util.Date getReplyProducedAt()
	{
		return FReplyProducedAt;
	}

	public byte[] getReplyNonce()
	{
		return FReplyNonce;
	}

	public TElCustomCertStorage getReplyCertificates()
	{
		return FReplyCertificates;
	}

	public TElRelativeDistinguishedName getServerName()
	{
		return FServerName;
	}

	public byte[] getServerCertKeyHash()
	{
		return FServerCertKeyHash;
	}

	/**
	 * Unlike setNonce, this stores a cloned array.
	 */
	protected final void setReplyNonce(byte[] value)
	{
		FReplyNonce = SBUtils.cloneArray(value);
	}

	/**
	 * An index outside the array, including any index when no reply was processed, yields 2, the
	 * same value as an unmatched certificate.
	 */
	public final short getCertStatus(int idx)
	{
		if ((idx < 0) || ((FCertStatus == null ? 0 : FCertStatus.length) <= idx))
			return (short)0x02;
		else
			return FCertStatus[idx];
	}

	/**
	 * Out-of-range indexes return emptyDateTime instead of throwing; getNextUpdate and
	 * getRevocationTime below follow the same rule.
	 */
	public final java.util.Date getThisUpdate(int idx)
	{
		if ((idx < 0) || ((FThisUpdate == null ? 0 : FThisUpdate.length) <= idx))
			return SBUtils.emptyDateTime();
		else
			return FThisUpdate[idx];
	}

	public final java.util.Date getNextUpdate(int idx)
	{
		if ((idx < 0) || ((FNextUpdate == null ? 0 : FNextUpdate.length) <= idx))
			return SBUtils.emptyDateTime();
		else
			return FNextUpdate[idx];
	}

	public final java.util.Date getRevocationTime(int idx)
	{
		if ((idx < 0) || ((FRevocationTime == null ? 0 : FRevocationTime.length) <= idx))
			return SBUtils.emptyDateTime();
		else
			return FRevocationTime[idx];
	}

	/**
	 * The stored reason is returned only for status 1. Any other status, including out-of-range
	 * indexes (status 2), returns 1, so the array is never indexed out of bounds.
	 */
	public final int getRevocationReason(int idx)
	{
		if (!(getCertStatus(idx) == (short)0x01))
			return 1;
		else
			return FRevocationReason[idx];
	}

	/**
	 * Stores the reference only; the result arrays are resized to this storage's count on the next
	 * processReply.
	 */
	public final void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}

	public final void setIssuerCertStorage(TElCustomCertStorage value)
	{
		FIssuerCertStorage = value;
	}

	public final void setServerCertKeyHash(byte[] value)
	{
		FServerCertKeyHash = SBUtils.cloneArray(value);
	}

	public TElCustomCertStorage getCertStorage()
	{
		return FCertStorage;
	}

	public TElCustomCertStorage getIssuerCertStorage()
	{
		return FIssuerCertStorage;
	}

	public boolean getIncludeSignature()
	{
		return FIncludeSignature;
	}

	public void setIncludeSignature(boolean value)
	{
		FIncludeSignature = value;
	}

	public int getSignatureAlgorithm()
	{
		return FSignatureAlgorithm;
	}

	public void setSignatureAlgorithm(int value)
	{
		FSignatureAlgorithm = value;
	}

	public int getOptions()
	{
		return FOptions;
	}

	public void setOptions(int value)
	{
		FOptions = value;
	}

	public String getURL()
	{
		return FURL;
	}

	public void setURL(String value)
	{
		FURL = value;
	}

	public TElOCSPResponse getResponse()
	{
		return FResponse;
	}

	public byte[] getNonce()
	{
		return FNonce;
	}

	/**
	 * Stores the given array itself, so later changes by the caller show up in the next request's
	 * nonce extension.
	 */
	public void setNonce(byte[] value)
	{
		FNonce = value;
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}

	@Override
	public TSBOCSPCertificateNeededEvent getOnCertificateNeeded()
	{
		return super.getOnCertificateNeeded();
	}

	@Override
	public void setOnCertificateNeeded(TSBOCSPCertificateNeededEvent value)
	{
		super.setOnCertificateNeeded(value);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
