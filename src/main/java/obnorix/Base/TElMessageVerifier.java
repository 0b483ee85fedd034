package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageVerifier extends TElMessageProcessor
{
	boolean FUsePSS;

	TElCustomCertStorage FCertStorage;
	TElMemoryCertStorage FCertificates = new TElMemoryCertStorage(null);
	TElPKCS7Attributes FAttributes = new TElPKCS7Attributes();
	TElPKCS7Attributes FAAttributes = new TElPKCS7Attributes();
	TElPKCS7Attributes FUAttributes = new TElPKCS7Attributes();
	int FAlgorithm, FMacAlgorithm;
	boolean FVerifyCountersignatures, FInputIsDigest;
	ArrayList FCertIDs = new ArrayList(), FCSCertIDs = new ArrayList(), FCSAttributes = new ArrayList();
	ArrayList FTimestamps = new ArrayList();
	int[] FCSVerificationResults;
	TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;
	short FVerificationOptions;

	TSBCertIDsEvent FOnCertIDs = new TSBCertIDsEvent();

	protected Date FSigningTime = SBUtils.dateTimeFromOADate(0.0);

	// signature algorithms that are verified as ECDSA
	private static boolean isECDSASigAlgorithm(int alg)
	{
		return (alg >= 15 && alg <= 21) || (alg >= 27 && alg <= 32) || (alg >= 52 && alg <= 59)
			|| (alg >= 70 && alg <= 85);
	}

	final void extractValuesFromAttributes()
	{
		byte[] s, szDate;
		int[] tagRef;
		int i;

		szDate = TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME);
		for (i = 0; i <= FAAttributes.getCount() - 1; i++)
		{
			if (SBUtils.compareContent(FAAttributes.getAttribute(i) ,szDate))
			{
				if (FAAttributes.getValue(i).getCount() > 0)
				{
					s = FAAttributes.getValue(i).getItem(0);
					tagRef = new int[1];
					s = SBASN1Tree.unformatAttributeValue(s, tagRef);
					switch (tagRef[0])
					{
						case 0x18:
							FSigningTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(s));
							break;
						case 0x17:
							FSigningTime = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(s),false);
							break;
					}
				}

			}
		}
	}

	protected final int verifySingle(TElPKCS7Signer signer, TElPKCS7SignedData pkcs7, byte[] data,
		TElASN1DataSource isrc, boolean recursiveCall)
	{
		TSBInteger saltSize = new TSBInteger();
		TSBInteger mgf = new TSBInteger();
		TSBInteger mgfHash = new TSBInteger();
		TSBInteger trailerField = new TSBInteger();
		TSBInteger hash = new TSBInteger();
		byte[] attrs;
		byte[] s = new byte[0];
		byte[] data1;
		byte[] params;
		int result, i, j, sigAlg, hashAlg;
		TElX509Certificate cert;
		TElPKCS7Signer aSigner;
		ArrayList signers;
		TElHashFunction hashFunc;

		TSBInteger.assign(0).fpcDeepCopy(saltSize);
		TSBInteger.assign(0).fpcDeepCopy(mgf);
		TSBInteger.assign(0).fpcDeepCopy(mgfHash);
		TSBInteger.assign(0).fpcDeepCopy(trailerField);
		TSBInteger.assign(0).fpcDeepCopy(hash);

		aSigner = null;
		cert = findSignerCertificate(signer);

		if (cert != null)
		{
			sigAlg = SBConstants.getSigAlgorithmByOID(signer.getDigestEncryptionAlgorithm());
			FAlgorithm = sigAlg;

			if (system.fpc_bitset_from_string("\uf1e4\u0000\u0000\uf003\ufc00").contains(sigAlg) && cert.getPublicKeyAlgorithm() == 0)
			{
				// the digest is recovered by decrypting the signature value
				byte[][] sRef = new byte[][] { s };
				boolean decrypted = decryptRSAForSigner(cert, signer, sRef);
				s = sRef[0];
				if (!decrypted)
					return 8204;
			}
			else if (!(sigAlg == 11 && (cert.getPublicKeyAlgorithm() == 0 || cert.getPublicKeyAlgorithm() == 11))
				&& !((sigAlg == 4 || sigAlg == 5) && cert.getPublicKeyAlgorithm() == 4)
				&& !(isECDSASigAlgorithm(sigAlg) && cert.getPublicKeyAlgorithm() == 21)
				&& !(sigAlg == 26 && cert.getPublicKeyAlgorithm() == 24))
				return 8200;

			hashAlg = SBConstants.getHashAlgorithmByOID(signer.getDigestAlgorithm());

			// with the weak profile option, a signature algorithm OID given as the digest
			// algorithm is mapped to the hash algorithm of that signature algorithm
			if (hashAlg == 32767)
				if ((getVerificationOptions() & 0x20) == 0x20)
				{
					int digestSigAlg = SBConstants.getAlgorithmByOID(signer.getDigestAlgorithm(), false);
					if (digestSigAlg != 32767)
					{
						hashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(digestSigAlg);
					}
				}

			if (signer.getAuthenticatedAttributes().getCount() <= 0)
				data1 = SBUtils.cloneArray(data);
			else
			{
				try
				{
					hashFunc = new TElHashFunction(hashAlg, (TElCPParameters) null, FCryptoProviderManager,
						(TElCustomCryptoProvider) null);
				}
				catch (Exception exception)
				{
					if (!SBBaseClasses.defaultExceptionHandler(exception))
						return 8212;
					throw exception;
				}
				try
				{
					// the signature covers the DER-encoded authenticated attributes
					attrs = signer.getAuthenticatedAttributesPlain();
					hashFunc.update(attrs, 0, (attrs != null ? attrs.length : 0 ));
					data1 = hashFunc.finish();
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { hashFunc });
				}
			}

			FAlgorithm = hashAlg;
			if (sigAlg == 4 || sigAlg == 5)
			{
				//DSA
				if (!verifyDSA(cert, signer, data1))
					result = 8204;
				else
					result = 0;
			}
			else if (system.fpc_bitset_from_string("\uf1e4\u0000\u0000\uf003\ufc00").contains(sigAlg))
			{
				if (!SBUtils.compareContent(data1, s))
					result = 8205;
				else
					result = 0;
			}
			else if (sigAlg == 11)
			{
				FUsePSS = true;
				params = signer.getDigestEncryptionAlgorithmParams();
				if (!TElRSAKeyMaterial.readPSSParams(TElRSAKeyMaterial.class, params, 0, (params != null ? params.length : 0),
					hash, saltSize, mgf, mgfHash, trailerField))
				{
					FAlgorithm = 32767;
					return 8200;
				}
				FAlgorithm = TSBInteger.assign(hash);
				if ((data1 != null ? data1.length : 0)  == 0)
				{
					FAlgorithm = 32767;
					return 8200;
				}

				if (!verifyRSAPSS(cert, signer, data1, FAlgorithm, TSBInteger.assign(saltSize)))
					result = 8205;
				else
					result = 0;
			}
			else if (isECDSASigAlgorithm(sigAlg))
			{
				//ECDSA
				if (!verifyECDSA(cert, signer, data1))
					result = 8204;
				else
					result = 0;
			}
			else if (sigAlg == 26)
			{
				if (!verifyGOST2001(cert, signer, data1))
					result = 8204;
				else
					result = 0;
			}
			else
				result = 8200;

			if (FVerifyCountersignatures && !recursiveCall)
			{
				if (result == 0)
				{
					signers = new ArrayList();
					try
					{
						for (i = 0; i <= signer.getUnauthenticatedAttributes().getCount() - 1; i++)
						{
							if (SBUtils.compareContent(signer.getUnauthenticatedAttributes().getAttribute(i) ,TByteArrayConst.assign_2(SBConstants.SB_OID_COUNTER_SIGNATURE)))
							{
								for (j = 0; j <= signer.getUnauthenticatedAttributes().getValue(i).getCount() - 1; j++)
								{
									s = signer.getUnauthenticatedAttributes().getValue(i).getItem(j);
									TElASN1ConstrainedTag tag2 = TElASN1ConstrainedTag.createInstance();
									try
									{
										if (!tag2.loadFromBuffer(s))
										{
											result = 8210;
											break;
										}
										else if (tag2.getCount() != 1 || !tag2.getField(0).checkType((byte)0x30, true))
										{
											result = 8210;
											break;
										}
										aSigner = new TElPKCS7Signer();
										if (SBPKCS7.processSignerInfo(tag2.getField(0),aSigner) != 0)
										{
											result = 8210;
											Object[] signerRef = new Object[] { aSigner };
											SBUtils.freeAndNil(signerRef);
											aSigner = (TElPKCS7Signer) signerRef[0];
											break;
										}
									}
									finally
									{
										SBUtils.freeAndNil(new Object[] { tag2 });
									}
									signers.add_2(aSigner);
									TElPKCS7Issuer issuer = new TElPKCS7FakedIssuer();
									issuer.setSerialNumber(aSigner.getIssuer().getSerialNumber());
									issuer.getIssuer().setCount(aSigner.getIssuer().getIssuer().getCount());
									for (int k = 0; k <= issuer.getIssuer().getCount() - 1; k++)
									{
										issuer.getIssuer().setOID(k, aSigner.getIssuer().getIssuer().getOID(k));
										issuer.getIssuer().setValue(k, aSigner.getIssuer().getIssuer().getValue(k));
										issuer.getIssuer().setTag(k, (byte)(aSigner.getIssuer().getIssuer().getTag(k) & 0xFF));
										issuer.getIssuer().setGroup(k, aSigner.getIssuer().getIssuer().getGroup(k));
									}
									FCSCertIDs.add_2(issuer);

									TElPKCS7Attributes csAttrs = new TElPKCS7Attributes();
									aSigner.getAuthenticatedAttributes().copy(csAttrs);
									aSigner.getUnauthenticatedAttributes().copy(csAttrs);

									FCSAttributes.add_2(csAttrs);
								}
							}
						}

						FCSVerificationResults = (int[])system.fpc_setlength_dynarr_generic(FCSVerificationResults, new int[signers.getCount()], false, true);
						for (i = 0; i <= signers.getCount() - 1; i++)
						{
							aSigner = (TElPKCS7Signer)signers.getItem(i);
							s = signer.getEncryptedDigest();
							j = SBConstants.getHashAlgorithmByOID(aSigner.getDigestAlgorithm());
							data1 = calculateDigest(s, 0, (s != null ? s.length : 0), j, null, null, false);

							if ((data1 != null ? data1.length : 0) == 0)
								j = 8200;
							else
								j = 0;
							if (j == 0)
								j = verifySingle(aSigner, null, data1, null, true);

							if (j == 0)
							{
								if (aSigner.getAuthenticatedAttributes().getCount() > 0)
								{
									j = 8205;
									for (int k = 0; k <= aSigner.getAuthenticatedAttributes().getCount() - 1; k++)
									{
										if (SBUtils.compareContent(aSigner.getAuthenticatedAttributes().getAttribute(k),TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)))
										{
											// processing of Message-Digest attribute
											if (aSigner.getAuthenticatedAttributes().getValue(k).getCount() <= 0)
												attrs = SBUtils.emptyArray();
											else
											{
												s = aSigner.getAuthenticatedAttributes().getValue(k).getItem(0);
												attrs = SBASN1Tree.unformatAttributeValue(s, new int[1]);
											}
											if (SBUtils.compareContent(attrs, data1))
												j = 0;
											if ((attrs != null ? attrs.length : 0) > 0)
											{
												byte[][] attrsRef = new byte[][] { attrs };
												SBUtils.releaseArray(attrsRef);
												attrs = attrsRef[0];
											}
											break;
										}
									}
								}

								FCSVerificationResults[i] = j;
								if (j != 0 && result == 0)
									result = 8210;
							}
							else
							{
								FCSVerificationResults[i] = j;
								if (result == 0)
									result = 8210;
							}
						}
					}
					finally
					{
						for (int i1 = 0; i1 <= signers.getCount() - 1; i1++)
							((TElPKCS7Signer)(signers.getItem(i1))).Free();
						SBUtils.freeAndNil(new Object[] { signers });
					}
				}
				if (result == 0 && (getVerificationOptions() & 8) == 8)
					result = verifyTimestamps(signer);
			}
		}
		else
			result = 8194;
		return result;
	}

	protected final int verifyMessageDigests(TElPKCS7Message message, TElStream stream,
		long sign_offset, long sign_size)
	{
		byte[] s, digest = new byte[0];
		int i, j, result;
		boolean attrFnd;
		TElHashFunction dgst;
		boolean memStreamCreated;

		result = 0;
		if ((FVerificationOptions & 4) != 4)
			return result;

		memStreamCreated = false;
		if (stream == null)
		{
			stream = new TElMemoryStream();
			memStreamCreated = true;
		}
		try
		{
			if (sign_size == 0)
				sign_size = stream.getLength() - sign_offset;
			signerLoop:
			for (i = 0; i <= message.getSignedData().getSignerCount() - 1; i++)
			{
				if (message.getSignedData().getSigner(i).getAuthenticatedAttributes().getCount() == 0)
					continue;
				attrFnd = false;
				try
				{
					stream.setPosition(sign_offset);
					if (!FInputIsDigest)
					{
						j = SBConstants.getAlgorithmByOID(message.getSignedData().getSigner(i).getDigestAlgorithm(), false);
						dgst = new TElHashFunction(j, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
						try
						{
							dgst.updateStream(stream, sign_size);
							digest = SBUtils.cloneArray(dgst.finish());
						}
						finally
						{
							SBUtils.freeAndNil(new Object[] { dgst });
						}
					}
					else
					{
						digest = (byte[]) system.fpc_setlength_dynarr_generic(digest, new byte[(int)sign_size], false, true);
						stream.read(digest, 0, (digest != null ? digest.length : 0));
					}
					for (j = 0; j <= message.getSignedData().getSigner(i).getAuthenticatedAttributes().getCount() - 1; j++)
					{
						if (SBUtils.compareContent(message.getSignedData().getSigner(i).getAuthenticatedAttributes().getAttribute(j) ,TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)))
						{
							attrFnd = true;
							s = message.getSignedData().getSigner(i).getAuthenticatedAttributes().getValue(j).getItem(0);
							// the attribute value is an OCTET STRING holding the digest
							if ((s != null ? s.length : 0)  != (digest != null ? digest.length : 0) + 2 || (s[0] & 0xFF) != 4 || ((digest != null ? digest.length : 0) & 0xFF) != (s[1] & 0xFF) || !SBUtils.compareMem(s, 2, digest, 0, digest != null ? digest.length : 0))
							{
								result = 8205;
								break signerLoop;
							}
							result = 0;
						}
					}
					if (!attrFnd)
					{
						result = 8211;
						break;
					}
				}
				catch (Exception e)
				{
					if (SBBaseClasses.defaultExceptionHandler(e))
						throw e;
					result = 8200;
					break;
				}
			}
		}
		finally
		{
			if (memStreamCreated)
			{
				SBUtils.freeAndNil(new Object[] { stream });
			}
		}
		return result;
	}

	protected final int verifyTimestamps(TElPKCS7Signer signer)
	{
		byte[] s, data, hash1, hash2, algOid = new byte[0], algParams = new byte[0];
		byte[] szTimestamp;
		int result = 0;
		int tspResult;
		TElClientTSPInfo info;
		TElASN1ConstrainedTag t, t1;
		TElASN1SimpleTag t2;
		int z;
		TElHashFunction hf;
		TElASN1CustomTag t3;

		szTimestamp = TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN);
		for (int i = 0; i <= signer.getUnauthenticatedAttributes().getCount() - 1; i++)
		{
			if (SBUtils.compareContent(signer.getUnauthenticatedAttributes().getAttribute(i) , szTimestamp))
			{
				if (signer.getUnauthenticatedAttributes().getValue(i).getCount() <= 0)
					continue;
				s = signer.getUnauthenticatedAttributes().getValue(i).getItem(0);
				info = new TElClientTSPInfo();
				tspResult = info.parseCMS(s);
				if (tspResult != 0 && info.getLastValidationResult() == 81921)
				{
					// certificate chain validation failed: parse again using only the
					// second element of the outer sequence
					t = TElASN1ConstrainedTag.createInstance();
					try
					{
						if (t.loadFromBuffer(s) && t.getCount() == 1 && t.getField(0).checkType((byte)0x30, true))
						{
							TElASN1ConstrainedTag tt = (TElASN1ConstrainedTag)t.getField(0);
							if (tt.getCount() == 2 && tt.getField(0).checkType((byte)0x30, true) && tt.getField(1).checkType((byte)0x30, true))
							{
								z = 0;
								t3 = tt.getField(1);
								byte[][] bufRef = new byte[][] { s };
								int[] sizeRef = new int[] { z };
								t3.saveToBuffer(bufRef, 0, sizeRef);
								z = sizeRef[0];
								data = (byte[])system.fpc_setlength_dynarr_generic(bufRef[0], new byte[z], false, true);

								t3 = tt.getField(1);
								bufRef = new byte[][] { data };
								sizeRef = new int[] { z };
								t3.saveToBuffer(bufRef, 0, sizeRef);
								s = (byte[])system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
								tspResult = info.parseCMS(s);
							}
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { t });
					}
				}
				if (tspResult == 0)
				{
					t = TElASN1ConstrainedTag.createInstance();
					try
					{
						s = SBUtils.cloneArray(info.getMessageImprint());
						if (!t.loadFromBuffer(s))
						{
							tspResult = 8218;
						}
						else if (t.getCount() != 1 || !t.getField(0).checkType((byte)0x30, true))
						{
							tspResult = 8218;
						}
						else
						{
							t1 = (TElASN1ConstrainedTag)t.getField(0);
							if (t1.getCount() != 2 || !t1.getField(0).checkType((byte)0x30, true) || !t1.getField(1).checkType((byte)0x04, false))
							{
								tspResult = 8218;
							}
							else
							{
								byte[][] algOidRef = new byte[][] { algOid };
								byte[][] algParamsRef = new byte[][] { algParams };
								tspResult = SBPKCS7Utils.processAlgorithmIdentifier(t1.getField(0), algOidRef, algParamsRef, false);
								algOid = algOidRef[0];
								algParams = algParamsRef[0];
								if (tspResult == 0)
								{
									// the imprint is the hash of the signature value
									hf = new TElHashFunction(algOid, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
									try
									{
										s = SBUtils.cloneArray(signer.getEncryptedDigest());
										hf.update(s, 0, (s != null ? s.length : 0));
										hash1 = hf.finish();
									}
									finally
									{
										SBUtils.freeAndNil(new Object[] { hf });
									}
									t2 = (TElASN1SimpleTag)t1.getField(1);
									hash2 = t2.getContent();
									if ((hash2 != null ? hash2.length : 0)  != (hash1 != null ? hash1.length : 0) || !SBUtils.compareContent(hash2, hash1))
									{
										tspResult = 8218;
									}
									else
									{
										tspResult = 0;
									}
								}
							}
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { t });
					}
				}

				if (result == 0 && tspResult != 0)
					result = tspResult;
				FTimestamps.add_2(info);
			}
		}
		return result;
	}

	protected final void clearCertIDs()
	{
		int i;

		for (i = 0; i <= FCertIDs.getCount() - 1; i++)
			((TElPKCS7Issuer)(FCertIDs.getItem(i))).Free();
		for (i = 0; i <= FCSCertIDs.getCount() - 1; i++)
			((TElPKCS7Issuer)(FCSCertIDs.getItem(i))).Free();
		for (i = 0; i <= FCSAttributes.getCount() - 1; i++)
			((TElPKCS7Attributes)(FCSAttributes.getItem(i))).Free();
		FCertIDs.clear();
		FCSCertIDs.clear();
		FCSAttributes.clear();
	}

	protected final int extractMACKey(TElPKCS7AuthenticatedData authData, byte[][] key)
	{
		int i, j, result = 0;
		TElX509Certificate cert = null;
		TElPKCS7Recipient crptRecipient = null;
		boolean certFound = false;

		for (j = 0; j <= authData.getRecipientCount() - 1; j++)
		{
			for (i = 0; i <= FCertStorage.getCount() - 1; i++)
			{
				if (SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(i), authData.getRecipient(j).getIssuer()))
				{
					cert = FCertStorage.getCertificate(i);
					crptRecipient = authData.getRecipient(j);
					certFound = true;
					break;
				}
			}
			if (certFound && cert.getPrivateKeyExists())
			{
				break;
			}
		}
		if ((!certFound) || (!cert.getPrivateKeyExists()))
			result = 8194;
		else
		{
			if (!decryptKey(cert, crptRecipient, key))
				result = 8195;
		}
		return result;
	}

	protected final void clearTimestamps()
	{
		for (int i = 0; i <= FTimestamps.getCount() - 1; i++)
			((TElClientTSPInfo)(FTimestamps.getItem(i))).Free();
		FTimestamps.clear();
	}

	public TElMessageVerifier(TObject owner)
	{
		this();
	}

	public TElMessageVerifier()
	{
		super();
		FUsePSS = false;
		FVerifyCountersignatures = true;
		FInputIsDigest = false;
		FVerificationOptions = 15;
		FErrorInfo = "";
	}

	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { FCertificates };
		SBUtils.freeAndNil(ref);
		FCertificates = (TElMemoryCertStorage) ref[0];
		ref = new Object[] { FAttributes };
		SBUtils.freeAndNil(ref);
		FAttributes = (TElPKCS7Attributes) ref[0];
		ref = new Object[] { FAAttributes };
		SBUtils.freeAndNil(ref);
		FAAttributes = (TElPKCS7Attributes) ref[0];
		ref = new Object[] { FUAttributes };
		SBUtils.freeAndNil(ref);
		FUAttributes = (TElPKCS7Attributes) ref[0];
		clearCertIDs();
		ref = new Object[] { FCertIDs };
		SBUtils.freeAndNil(ref);
		FCertIDs = (ArrayList) ref[0];
		ref = new Object[] { FCSCertIDs };
		SBUtils.freeAndNil(ref);
		FCSCertIDs = (ArrayList) ref[0];
		ref = new Object[] { FCSAttributes };
		SBUtils.freeAndNil(ref);
		FCSAttributes = (ArrayList) ref[0];
		clearTimestamps();
		ref = new Object[] { FTimestamps };
		SBUtils.freeAndNil(ref);
		FTimestamps = (ArrayList) ref[0];
		FCertStorage = null;
		super.Destroy();
	}

	public int verify(byte[] inData, byte[] outData, TSBInteger outDataSize)
	{
		int result = 0;
		TElMemoryStream inStream, outStream;
		FErrorInfo = "";

		if (TSBInteger.lower(outDataSize, (inData != null ? inData.length : 0)))
		{
			result = 8196;
			TSBInteger.assign(inData != null ? inData.length : 0).fpcDeepCopy(outDataSize);
			return result;
		}

		inStream = new TElMemoryStream();
		try
		{
			outStream = new TElMemoryStream();
			try
			{
				inStream.write(inData, 0, (inData != null ? inData.length : 0));
				inStream.setPosition(0);
				result = internalVerify(null, inStream, outStream, 0, 0);

				if (TSBInteger.lower_or_equal(TSBInteger.assign((int)outStream.getLength()), outDataSize))
				{
					outStream.setPosition(0);
					TSBInteger.assign(outStream.read(outData, 0, (int)outStream.getLength())).fpcDeepCopy(outDataSize);
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { outStream });
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { inStream });
		}

		return result;
	}

	public final int verify(byte[] inData, int inDataOffset, int inDataSize, byte[] outData, int outDataOffset,
		TSBInteger outDataSize)
	{
		int result = 0;
		byte[] inDataBuff, outDataBuff = new byte[0];

		inDataBuff = SBUtils.cloneArray(inData, inDataOffset, inDataSize);
		try
		{
			outDataBuff = (byte[])system.fpc_setlength_dynarr_generic(outDataBuff, new byte[TSBInteger.assign(outDataSize)], false, true);
			result = verify(inDataBuff, outDataBuff, outDataSize);
			if (result == 0)
				SBUtils.sbMove(outDataBuff, 0, outData, outDataOffset, TSBInteger.assign(outDataSize));
		}
		finally
		{
			SBUtils.releaseArrays(new byte[][] { inDataBuff }, new byte[][] { outDataBuff });
		}

		return result;
	}

	public int verifyDetached(byte[] inData, byte[] signData)
	{
		int result = 0;
		TElStream inStream, signStream;
		FErrorInfo = "";

		inStream = new TElMemoryStream();
		try
		{
			signStream = new TElMemoryStream();
			try
			{
				inStream.write(inData, 0, (inData != null ? inData.length : 0));
				inStream.setPosition(0);
				signStream.write(signData, 0, (signData != null ? signData.length : 0));
				signStream.setPosition(0);
				result = internalVerify(inStream, signStream, null, 0, 0);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { signStream });
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { inStream });
		}

		return result;
	}

	public final int verifyDetached(byte[] inData, int inDataOffset, int inDataSize, byte[] signData,
		int signDataOffset, int signDataSize)
	{
		int result = 0;
		byte[] inDataBuff, signDataBuff = new byte[0];

		inDataBuff = SBUtils.cloneArray(inData, inDataOffset, inDataSize);
		try
		{
			signDataBuff = SBUtils.cloneArray(signData, signDataOffset, signDataSize);
			result = verifyDetached(inDataBuff, signDataBuff);
		}
		finally
		{
			SBUtils.releaseArrays(new byte[][] { inDataBuff }, new byte[][] { signDataBuff });
		}

		return result;
	}

	// returns true for signed or authenticated data that carries no content
	public static boolean isSignatureDetached(byte[] data)
	{
		boolean result = false;
		TElPKCS7Message msg = new TElPKCS7Message();
		try
		{
			if (msg.loadFromBuffer(data) == 0)
			{
				if (msg.getContentType().fpcOrdinal() == 1)
					result = msg.getSignedData().getDataSource().getSize() == 0;
				else if (msg.getContentType().fpcOrdinal() == 6)
					result = msg.getAuthenticatedData().getDataSource().getSize() == 0;
			}

		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { msg });
		}

		return result;
	}

	public static boolean isSignatureDetached(byte[] data, int dataOffset, int dataSize)
	{
		boolean result = false;
		byte[] dataCopy = SBUtils.cloneArray(data, dataOffset, dataSize);
		try
		{
			result = isSignatureDetached(dataCopy);
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { dataCopy });
		}

		return result;
	}

	// returns true for signed or authenticated data that carries no content
	public static boolean isSignatureDetached(TElStream data, long dataSize)
	{
		boolean result = false;
		TElPKCS7Message msg = new TElPKCS7Message();
		try
		{
			if (msg.loadFromStream(data, (int) dataSize) == 0)
			{
				if (msg.getContentType().fpcOrdinal() == 1)
					result = msg.getSignedData().getDataSource().getSize() == 0;
				else if (msg.getContentType().fpcOrdinal() == 6)
					result = msg.getAuthenticatedData().getDataSource().getSize() == 0;
			}

		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { msg });
		}

		return result;
	}

	public final int verify(TElStream inStream, TElStream outStream, long inSize)
	{
		int result = 0;
		FErrorInfo = "";

		result = internalVerify(null, inStream, outStream, 0, inSize);
		return result;
	}

	public final int verifyDetached(TElStream inStream, TElStream signStream, long inSize, long signSize)
	{
		int result = 0;
		FErrorInfo = "";

		result = internalVerify(inStream, signStream, null, inSize, signSize);
		return result;
	}

	public TElMemoryCertStorage getCertificates()
	{return FCertificates;}

	public TElPKCS7Attributes getAttributes()
	{return FAttributes;}

	public TElPKCS7Attributes getAuthenticatedAttributes()
	{return FAAttributes;}

	public TElPKCS7Attributes getUnauthenticatedAttributes()
	{return FUAttributes;}

	public int getHashAlgorithm()
	{return FAlgorithm;}

	public int getMacAlgorithm()
	{return FMacAlgorithm;}

	public TSBMessageSignatureType getSignatureType()
	{
		return FSignatureType;
	}

	public boolean getUsePSS()
	{return FUsePSS;}

	public boolean getInputIsDigest()
	{return FInputIsDigest;}

	public void setInputIsDigest(boolean value)
	{FInputIsDigest = value;}

	public final TElClientTSPInfo getTimestamps(int index)
	{return getTimestamp(index);}

	public Date getSigningTime()
	{
		return FSigningTime;
	}

	public TElCustomCertStorage getCertStorage()
	{return FCertStorage;}

	public final void setCertStorage(TElCustomCertStorage value)
	{FCertStorage = value;}

	public boolean getVerifyCountersignatures()
	{return FVerifyCountersignatures;}

	public void setVerifyCountersignatures(boolean value)
	{FVerifyCountersignatures = value;}

	public short getVerificationOptions()
	{return FVerificationOptions;}

	public void setVerificationOptions(short value)
	{FVerificationOptions = value;}

	public TSBCertIDsEvent getOnCertIDs()
	{
		TSBCertIDsEvent event = new TSBCertIDsEvent();
		FOnCertIDs.fpcDeepCopy(event);
		return event;
	}

	public void setOnCertIDs(TSBCertIDsEvent value)
	{value.fpcDeepCopy(FOnCertIDs);}

	public final int getCertIDCount()
	{
		return FCertIDs.getCount();
	}

	public final int getCountersignatureCertIDCount()
	{
		return FCSCertIDs.getCount();
	}

	protected final TElClientTSPInfo getTimestamp(int Index)
	{
		return (TElClientTSPInfo) FTimestamps.getItem(Index);
	}

	public final int getTimestampCount()
	{
		return FTimestamps.getCount();
	}

	public final TElPKCS7Issuer getCertID(int index)
		{
			if ((index < 0) || (FCertIDs.getCount() <= index))
				return null;
			return (TElPKCS7Issuer)FCertIDs.getItem(index);
		}

		public final TElPKCS7Issuer getCountersignatureCertID(int index)
		{
			if ((index < 0) || (FCSCertIDs.getCount() <= index))
				return null;
			return (TElPKCS7Issuer)FCSCertIDs.getItem(index);
		}

		public final int getCountersignatureVerificationResult(int index)
		{
			if ((index < 0) || ((FCSVerificationResults != null ? FCSVerificationResults.length : 0) <= index))
				return 8214;
			return FCSVerificationResults[index];
		}

		public final TElPKCS7Attributes getCountersignatureAttribute(int index)
		{
			if ((index < 0) || (FCSAttributes.getCount() <= index))
				return null;
			return (TElPKCS7Attributes)FCSAttributes.getItem(index);
		}

		public final void extractCertificateIDs(TElPKCS7Message message, boolean isMac)
		{
			int i, j, k;
			TElPKCS7Issuer issuer;

			clearCertIDs();
			if (!isMac)
			{
				for (i = 0; i <= message.getSignedData().getSignerCount() - 1; i++)
				{
					issuer = new TElPKCS7FakedIssuer();
					issuer.setSerialNumber(message.getSignedData().getSigner(i).getIssuer().getSerialNumber());
					issuer.getIssuer().setCount(message.getSignedData().getSigner(i).getIssuer().getIssuer().getCount());
					for (k = 0; k <= issuer.getIssuer().getCount() - 1; k++)
					{
						issuer.getIssuer().setOID(k, message.getSignedData().getSigner(i).getIssuer().getIssuer().getOID(k));
						issuer.getIssuer().setValue(k, message.getSignedData().getSigner(i).getIssuer().getIssuer().getValue(k));
						issuer.getIssuer().setTag(k, (byte)(message.getSignedData().getSigner(i).getIssuer().getIssuer().getTag(k) & 0xFF));
						issuer.getIssuer().setGroup(k, message.getSignedData().getSigner(i).getIssuer().getIssuer().getGroup(k));
					}
					FCertIDs.add_2(issuer);
				}
			}
			else
			{
				for (j = 0; j <= message.getAuthenticatedData().getRecipientCount() - 1; j++)
				{
					issuer = new TElPKCS7FakedIssuer();
					issuer.setSerialNumber(message.getAuthenticatedData().getRecipient(j).getIssuer().getSerialNumber());
					issuer.getIssuer().setCount(message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().getCount());
					for (k = 0; k <= issuer.getIssuer().getCount() - 1; k++)
					{
						issuer.getIssuer().setOID(k, message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().getOID(k));
						issuer.getIssuer().setValue(k, message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().getValue(k));
						issuer.getIssuer().setTag(k, (byte)(message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().getTag(k) & 0xFF));
						issuer.getIssuer().setGroup(k, message.getAuthenticatedData().getRecipient(j).getIssuer().getIssuer().getGroup(k));
					}
					FCertIDs.add_2(issuer);
				}
			}
			if (FOnCertIDs.method.code != null)
				FOnCertIDs.invoke(this,FCertIDs);
		}

		public final void reset()
		{
			clearCertIDs();
			FAlgorithm = 32767;
			FMacAlgorithm = 32767;
			FAttributes.setCount(0);
			FAAttributes.setCount(0);
			FUAttributes.setCount(0);
			while (FCertificates.getCount() > 0)
				FCertificates.remove(0);

			clearTimestamps();
			FCSVerificationResults = new int[0];
			FSigningTime = SBUtils.dateTimeFromOADate(0.0);
		}

		public final int verifyAllSignatures(TElPKCS7SignedData pkcs7, TElByteArrayList datas)
		{
			int result;
			byte[] data;
			int i;

			if (pkcs7.getSignerCount() == 0)
				result = 8198;
			else if (pkcs7.getSignerCount() != datas.getCount())
				result = 8207;
			else
			{
				result = 0;
				for (i = 0; i <= pkcs7.getSignerCount() - 1; i++)
				{
					pkcs7.getSigner(i).getAuthenticatedAttributes().copy(FAttributes);
					pkcs7.getSigner(i).getAuthenticatedAttributes().copy(FAAttributes);
					pkcs7.getSigner(i).getUnauthenticatedAttributes().copy(FAttributes);
					pkcs7.getSigner(i).getUnauthenticatedAttributes().copy(FUAttributes);
					data = datas.getItem(i);
					result = verifySingle(pkcs7.getSigner(i), pkcs7, data, null, false);
					if(result != 0)
						break;
				}
			}

			return result;
		}

		public final int verifyAllSignatures2(TElPKCS7Message pkcs7, TElASN1DataSource dataSource)
		{
			int result;
			int i;

			if (pkcs7.getSignedData().getSignerCount() == 0)
				result = 8198;
			else
			{
				result = 0;
				for (i = 0; i <= pkcs7.getSignedData().getSignerCount() - 1; i++)
				{
					pkcs7.getSignedData().getSigner(i).getAuthenticatedAttributes().copy(FAttributes);
					pkcs7.getSignedData().getSigner(i).getAuthenticatedAttributes().copy(FAAttributes);
					pkcs7.getSignedData().getSigner(i).getUnauthenticatedAttributes().copy(FAttributes);
					pkcs7.getSignedData().getSigner(i).getUnauthenticatedAttributes().copy(FUAttributes);
					result = verifySingle(pkcs7.getSignedData().getSigner(i), pkcs7.getSignedData(), SBUtils.emptyArray(), dataSource, false);
					if (result != 0)
						break;
				}
			}

			return result;
		}

		public final TElX509Certificate findSignerCertificate(TElPKCS7Signer signer)
		{
			TElX509Certificate result = null;
			boolean certFound = false;
			int i;

			if ((FVerificationOptions & 1) == 1)
			{
				for (i = 0; i <= FCertificates.getCount() - 1; i++)
				{
					if (SBMessages.certCorrespondsToIssuer(FCertificates.getCertificate(i), signer.getIssuer()))
					{
						result = FCertificates.getCertificate(i);
						certFound = true;
						break;
					}
				}
			}
			if (!certFound && (FVerificationOptions & 2) == 2 && FCertStorage != null)
			{
				for (i = 0; i <= FCertStorage.getCount() - 1; i++)
				{
					if (SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(i), signer.getIssuer()))
						return FCertStorage.getCertificate(i);
				}
			}
			return result;
		}

		public final int internalVerify(TElStream inStream, TElStream signStream, TElStream outStream,
			long inSize, long signSize)
		{
			int result;

			int i, z;
			byte[] s = new byte[0];
			byte[] key = new byte[0];
			byte[] attr;
			byte[] data;
			byte[] stubOutStream;
			long pos, count, newCount;
			long ContentSize;
			TElPKCS7Message pkcs7Message;
			TElByteArrayList contents;
			ArrayList algs;
			TElHashFunction hash;
			TElASN1DataSource dataSource;
			boolean macCalculated;

			SBUtils.checkLicenseKey();
			stubOutStream = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[65536], false, true);

			try
			{
				reset();
				pkcs7Message = new TElPKCS7Message();
				if ((getVerificationOptions() & 0x10) == 0x10)
				{
					pkcs7Message.setNoOuterContentInfo(true);
					pkcs7Message.setContentType(TSBPKCS7ContentType.ctSignedData);
				}
				if (pkcs7Message.loadFromStream(signStream, (int)signSize) != 0)
				{
					result = 8198;
					SBUtils.freeAndNil(new Object[] { pkcs7Message });
				}
				else
				{
					messageDone:
					{
						if (pkcs7Message.getContentType().fpcOrdinal() == 1)
						{
							// signed data
							FSignatureType = TSBMessageSignatureType.mstPublicKey;
							for (i = 0; i <= pkcs7Message.getSignedData().getCertificates().getCount() - 1; i++)
								FCertificates.add(pkcs7Message.getSignedData().getCertificates().getCertificate(i), true);

							extractCertificateIDs(pkcs7Message, false);

							if (inStream == null)
								pos = 0;
							else
								pos = inStream.getPosition();

							try
							{
								contents = new TElByteArrayList();
								try
								{
									algs = new ArrayList();
									try
									{
										for (i = 0; i <= pkcs7Message.getSignedData().getSignerCount() - 1; i++)
										{
											try
											{
												try
												{
													hash = new TElHashFunction(pkcs7Message.getSignedData().getSigner(i).getDigestAlgorithm(),
														(TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
												}
												catch (Exception exception)
												{
													if (SBBaseClasses.defaultExceptionHandler(exception))
														throw exception;

													// with the weak profile option, a signature algorithm OID
													// is accepted in place of the digest algorithm OID
													if ((getVerificationOptions() & 0x20) != 0x20)
														throw exception;

													int sigAlg = SBConstants.getAlgorithmByOID(
														pkcs7Message.getSignedData().getSigner(i).getDigestAlgorithm(), false);

													if (sigAlg == 32767)
														throw exception;

													int hashAlgorithm = SBConstants.getHashAlgorithmBySigAlgorithm(sigAlg);

													if (hashAlgorithm == 32767)
														throw exception;

													hash = new TElHashFunction(hashAlgorithm, (TElCPParameters) null, FCryptoProviderManager,
														(TElCustomCryptoProvider) null);
												}

												algs.add_2(hash);
											}
											catch (Exception exception2)
											{
												// a signer whose digest cannot be set up is left out
												if (SBBaseClasses.defaultExceptionHandler(exception2))
													throw exception2;
											}
										}

										if (inStream == null)
											calculateDigests(null, 0, 0, algs, contents, pkcs7Message.getSignedData(), null, true);
										else if (!getInputIsDigest())
										{
											dataSource = new TElASN1DataSource();
											try
											{
												dataSource.init(inStream, pos, inSize);
												FAlgorithm = SBConstants.getHashAlgorithmByOID(pkcs7Message.getSignedData().getSigner(0).getDigestAlgorithm());

												calculateDigests(null, 0, 0, algs, contents, null, dataSource, true);
											}
											finally
											{
												SBUtils.freeAndNil(new Object[] { dataSource });
											}
										}
										else
										{
											// the input already holds the digest value
											if (inSize == 0)
											{
												long curPos = inStream.getPosition();
												inSize = inStream.getLength() - curPos;
											}

											data = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(int)inSize], false, true);
											inSize = inStream.read(data, 0, (data != null ? data.length : 0));
											data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[(int)inSize], false, true);
											for (i = 0; i <= algs.getCount() - 1; i++)
												contents.add(data);
										}
									}
									finally
									{
										for (i = 0; i <= algs.getCount() - 1; i++)
											((TElHashFunction)(algs.getItem(i))).Free();
										SBUtils.freeAndNil(new Object[] { algs });
									}

									result = verifyAllSignatures(pkcs7Message.getSignedData(), contents);
								}
								finally
								{
									SBUtils.freeAndNil(new Object[] { contents });
								}

							}
							catch (Exception ex)
							{
								if (SBBaseClasses.defaultExceptionHandler(ex))
									throw ex;
								FErrorInfo = ex.getMessage();
								result = 8214;
							}

							if (inStream == null)
							{
								if (outStream != null)
								{
									ContentSize = pkcs7Message.getSignedData().getContentPartCount();
									for (i = 0; i <= ContentSize - 1; i++)
									{
										count = 0;
										while (pkcs7Message.getSignedData().getContentPart(i).getSize() > count)
										{
											newCount = TSBInteger.assign_2(pkcs7Message.getSignedData().getContentPart(i).read(stubOutStream, 0, (stubOutStream != null ? stubOutStream.length : 0), count));
											outStream.write(stubOutStream, 0, (int)newCount);
											count += newCount;
										}
									}

								}
							}

							if (result != 0)
							{
								SBUtils.freeAndNil(new Object[] { pkcs7Message });
								break messageDone;
							}

							// choose the data the message-digest attributes are checked against
							TElStream digestStream;
							long digestOffset;
							long digestSize;
							if (inStream == null)
							{
								if (outStream == null || outStream.getLength() <= 0)
								{
									digestStream = null;
									digestOffset = 0;
									digestSize = 0;
								}
								else
								{
									digestStream = outStream;
									digestOffset = 0;
									digestSize = outStream.getLength();
								}
							}
							else
							{
								digestStream = inStream;
								digestOffset = pos;
								digestSize = inSize;
							}
							result = verifyMessageDigests(pkcs7Message, digestStream, digestOffset, digestSize);
						}
						else if (pkcs7Message.getContentType().fpcOrdinal() == 6)
						{
							// authenticated data
							FSignatureType = TSBMessageSignatureType.mstMAC;
							if (FCertStorage == null || FCertStorage.getCount() == 0)
							{
								SBUtils.freeAndNil(new Object[] { pkcs7Message });
								result = 8194;
								break messageDone;
							}

							extractCertificateIDs(pkcs7Message, true);

							if (pkcs7Message.getAuthenticatedData().getRecipientCount() == 0)
							{
								result = 8198;
								SBUtils.freeAndNil(new Object[] { pkcs7Message });
								break messageDone;
							}

							byte[][] _key = new byte[1][];
							_key[0] = key;
							result = extractMACKey(pkcs7Message.getAuthenticatedData(),_key);
							key = _key[0];
							if (result != 0)
							{
								SBUtils.freeAndNil(new Object[] { pkcs7Message });
								break messageDone;
							}

							pkcs7Message.getAuthenticatedData().getAuthenticatedAttributes().copy(FAttributes);
							pkcs7Message.getAuthenticatedData().getAuthenticatedAttributes().copy(FAAttributes);
							pkcs7Message.getAuthenticatedData().getUnauthenticatedAttributes().copy(FAttributes);
							pkcs7Message.getAuthenticatedData().getUnauthenticatedAttributes().copy(FUAttributes);
							FMacAlgorithm = SBConstants.getAlgorithmByOID(pkcs7Message.getAuthenticatedData().getMacAlgorithm(), false);
							if (pkcs7Message.getAuthenticatedData().getAuthenticatedAttributes().getCount() > 0)
							{
								pkcs7Message.getAuthenticatedData().recalculateAuthenticatedAttributes();
								attr = pkcs7Message.getAuthenticatedData().getAuthenticatedAttributesPlain();
								z = (attr != null ? attr.length : 0) ;
								byte[][] _s = new byte[1][];
								_s[0] = s;
								macCalculated = calculateMAC(attr, 0, z, key, _s, FMacAlgorithm, null, null, false);
								s = _s[0];
								if (!macCalculated)
								{
									SBUtils.freeAndNil(new Object[] { pkcs7Message });
									result = 8200;
									break messageDone;
								}
								if (!SBUtils.compareContent(s, pkcs7Message.getAuthenticatedData().getMac()))
									result = 8208;
								else
								{
									try
									{
										FAlgorithm = SBConstants.getHashAlgorithmByOID(pkcs7Message.getAuthenticatedData().getDigestAlgorithm());
										if (inStream == null)
											s = calculateDigest(null, 0, 0, FAlgorithm, pkcs7Message.getAuthenticatedData(), null, true);
										else
										{
											pos = inStream.getPosition();
											dataSource = new TElASN1DataSource();
											try
											{
												dataSource.init(inStream, pos, inSize);
												s = calculateDigest(null, 0, 0, FAlgorithm, null, dataSource, true);
											}
											finally
											{
												SBUtils.freeAndNil(new Object[] { dataSource });
											}
										}
									}
									catch (Exception ex)
									{
										if (!SBBaseClasses.defaultExceptionHandler(ex))
										{
											FErrorInfo = ex.getMessage();
											SBUtils.freeAndNil(new Object[] { pkcs7Message });
											result = 8214;
											break messageDone;
										}
										throw ex;
									}
									if ((s != null ? s.length : 0) <= 0)
										result = 8200;
									else
									{
										result = 8205;
										for ( i = 0; i <= pkcs7Message.getAuthenticatedData().getAuthenticatedAttributes().getCount() - 1; i++)
										{
											if (SBUtils.compareContent(pkcs7Message.getAuthenticatedData().getAuthenticatedAttributes().getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)))
											{
												// processing of Message-Digest attribute
												if (pkcs7Message.getAuthenticatedData().getAuthenticatedAttributes().getValue(i).getCount() <= 0)
													break;
												attr = pkcs7Message.getAuthenticatedData().getAuthenticatedAttributes().getValue(i).getItem(0);
												attr = SBASN1Tree.unformatAttributeValue(attr, new int[1]);
												if (SBUtils.compareContent(attr, s))
													result = 0;
												byte[][] attrRef = new byte[][] { attr };
												SBUtils.releaseArray(attrRef);
												attr = attrRef[0];
												break;
											}
										}
									}
								}
							}
							else
							{
								byte[][] _s = new byte[1][];
								_s[0] = s;
								try
								{
									if (inStream == null)
									{
										macCalculated = calculateMAC(null, 0, 0, key, _s, FMacAlgorithm, pkcs7Message.getAuthenticatedData(), null, true);
										s = _s[0];
									}
									else
									{
										pos = inStream.getPosition();
										dataSource = new TElASN1DataSource();
										try
										{
											dataSource.init(inStream, pos, inSize);
											macCalculated = calculateMAC(null, 0, 0, key, _s, FMacAlgorithm, null, dataSource, true);
											s = _s[0];
										}
										finally
										{
											SBUtils.freeAndNil(new Object[] { dataSource });
										}
									}
								}
								catch (Exception ex)
								{
									if (!SBBaseClasses.defaultExceptionHandler(ex))
									{
										FErrorInfo = ex.getMessage();
										SBUtils.freeAndNil(new Object[] { pkcs7Message });
										result = 8214;
										break messageDone;
									}
									throw ex;
								}
								if (!macCalculated)
								{
									SBUtils.freeAndNil(new Object[] { pkcs7Message });
									result = 8200;
									break messageDone;
								}
								if (!SBUtils.compareContent(s, pkcs7Message.getAuthenticatedData().getMac()))
									result = 8208;
								else
									result = 0;
							}

							if (inStream == null && outStream != null)
							{
								ContentSize = pkcs7Message.getAuthenticatedData().getContentPartCount();
								for (i = 0; i <= ContentSize - 1; i++)
								{
									count = 0;
									while (pkcs7Message.getAuthenticatedData().getContentPart(i).getSize() > count)
									{
										newCount = TSBInteger.assign_2(pkcs7Message.getAuthenticatedData().getContentPart(i).read(stubOutStream, 0, (stubOutStream != null ? stubOutStream.length : 0), count));
										outStream.write(stubOutStream, 0, (int)newCount);
										count += newCount;
									}
								}

							}
						}
						else
							result = 8203;

						extractValuesFromAttributes();
						SBUtils.freeAndNil(new Object[] { pkcs7Message });
					}
				}
			}
			finally
			{
				SBUtils.releaseArray(new byte[][] { stubOutStream });
			}
			return result;
		}

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
