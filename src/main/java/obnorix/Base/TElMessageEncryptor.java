package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageEncryptor extends TElMessageProcessor
{

	TElCustomCertStorage FCertStorage;
	int FAlgorithm;
	int FBitsInKey;
	boolean FUseUndefSize;
	boolean FUseImplicitContentEncoding;
	short FEncryptionOptions;
	TElCustomCertStorage FOriginatorCertificates;
	TElCustomCRLStorage FOriginatorCRLs;
	TElPKCS7Attributes FAuthAttributes;
	TElPKCS7Attributes FUnprotectedAttributes;
	protected final void generateContentKey(byte[][] Key, byte[][] IV, byte[][] Nonce)
	{
		int N = 0;
		int K = 0;
		int I = 0;
		SBRandom.sbRndGenerate(Key[0], 0, Key[0] != null ? Key[0].length : 0);
		SBRandom.sbRndGenerate(IV[0], 0, IV[0] != null ? IV[0].length : 0);
		SBRandom.sbRndGenerate(Nonce[0], 0, Nonce[0] != null ? Nonce[0].length : 0);
		if ((FAlgorithm == 28674) || (FAlgorithm == 28675))
		{
			// set the low bit of every key byte that has an even number of set bits
			for (I = 0; I <= ((Key[0] != null ? Key[0].length : 0) - 1); I++)
			{
				N = 0;
				for (K = 0; K <= 7; K++)
					if ((Key[0][I] & (1 << K)) > 0)
					{
						if (N == 0)
							N = 1;
						else
							N = 0;
					}

				if (N == 0)
					Key[0][I] |= 0x1;
			}

		}

	}

	protected final byte[] encryptContent(byte[] AuthAttributes, byte[] InData, byte[] Key, byte[] IV, byte[] Nonce, byte[][] MAC)
	{
		byte[] result = null;
		TElSymmetricCryptoFactory Factory = null;
		TElSymmetricCrypto Crypto = null;
		TElSymmetricKeyMaterial KeyMaterial = null;
		TSBSymmetricCryptoMode smStreamMode = TSBSymmetricCryptoMode.cmDefault;
		int PL = 0;
		int OL = 0;
		int ML = 0;
		int I = 0;
		byte[] AEADTag = new byte[16];
		byte[] CipherText = new byte[0];
		try 
		{
			result = SBUtils.emptyArray();
			Factory = new TElSymmetricCryptoFactory();
			try
			{
				Factory.setCryptoProviderManager(FCryptoProviderManager);
				if (!SBConstants.isAEADAlgorithm(FAlgorithm))
				{
					if (FAlgorithm == 28673)
						smStreamMode = TSBSymmetricCryptoMode.cmDefault;
					else
						smStreamMode = TSBSymmetricCryptoMode.cmCBC;
					Crypto = Factory.createInstance(FAlgorithm, smStreamMode);
				}
				else
					Crypto = SBMessages.getAEADCrypto(Factory, FAlgorithm);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[]{Factory});
			}
			if (Crypto != null)
			{
				try
				{
					KeyMaterial = new TElSymmetricKeyMaterial(null);
					try
					{
						KeyMaterial.setKey(Key);
						KeyMaterial.setIV(IV);
						Crypto.setKeyMaterial(KeyMaterial);
						Crypto.setOnProgress(new TSBProgressEvent(this, "handleProgress", new Class[]{TObject.class, long.class, long.class, TSBBoolean.class }));
						if (FAlgorithm == 29953)
						{
							Crypto.setPadding(TSBSymmetricCipherPadding.cpNone);
							Crypto.setTagSize(16);
							Crypto.setNonce(Nonce);
							Crypto.initializeEncryption();
							((TElAEADChaCha20Poly1305SymmetricCrypto)Crypto).setPoly1305Mode(TSBPoly1305Mode.pmDefault);
							((TElAEADChaCha20Poly1305SymmetricCrypto)Crypto).setAAD(AuthAttributes);
							PL = (InData != null ? InData.length : 0);
							OL = 0;
							// the first call only reports the required output size
							{
								byte[][] OutRef = new byte[1][];
								system.fpc_initialize_array_dynarr(OutRef, 0);
								OutRef[0] = result;
								OL = Crypto.encryptUpdate(InData, 0, PL, OutRef, 0, OL);
								CipherText = (byte[]) system.fpc_setlength_dynarr_generic(OutRef[0], new byte[OL], false, true);
							}
							{
								byte[][] OutRef = new byte[1][];
								system.fpc_initialize_array_dynarr(OutRef, 0);
								OutRef[0] = CipherText;
								OL = Crypto.encryptUpdate(InData, 0, PL, OutRef, 0, OL);
								result = (byte[]) system.fpc_setlength_dynarr_generic(OutRef[0], new byte[OL], false, true);
							}
							system.fpc_copy_shallow_array(((TElAEADChaCha20Poly1305SymmetricCrypto)Crypto).getTag_2(), AEADTag, -1, -1);
							MAC[0] = (byte[]) system.fpc_setlength_dynarr_generic(MAC[0], new byte[Crypto.getTagSize()], false, true);
							for (I = 0; I <= Crypto.getTagSize() - 1; I++)
								MAC[0][I] = AEADTag[I];
						}
						else if (!SBConstants.isAEADAlgorithm(FAlgorithm))
						{
							Crypto.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
							PL = (InData != null ? InData.length : 0);
							OL = 0;
							// the first call only reports the required output size
							{
								byte[][] OutRef = new byte[1][];
								system.fpc_initialize_array_dynarr(OutRef, 0);
								OutRef[0] = result;
								OL = Crypto.encrypt(InData, 0, PL, OutRef, 0, OL);
								CipherText = (byte[]) system.fpc_setlength_dynarr_generic(OutRef[0], new byte[OL], false, true);
							}
							{
								byte[][] OutRef = new byte[1][];
								system.fpc_initialize_array_dynarr(OutRef, 0);
								OutRef[0] = CipherText;
								OL = Crypto.encrypt(InData, 0, PL, OutRef, 0, OL);
								result = (byte[]) system.fpc_setlength_dynarr_generic(OutRef[0], new byte[OL], false, true);
							}
						}
						else
						{
							Crypto.setPadding(TSBSymmetricCipherPadding.cpNone);
							Crypto.setTagSize(16);
							Crypto.setNonce(Nonce);
							PL = (InData != null ? InData.length : 0);
							ML = 0;
							// the first call only reports the required output size
							{
								byte[][] OutRef = new byte[1][];
								system.fpc_initialize_array_dynarr(OutRef, 0);
								OutRef[0] = result;
								ML = Crypto.encryptAEAD(AuthAttributes, 0, (AuthAttributes != null ? AuthAttributes.length : 0), InData, 0, PL, OutRef, 0, ML);
								CipherText = (byte[]) system.fpc_setlength_dynarr_generic(OutRef[0], new byte[ML], false, true);
							}
							{
								byte[][] OutRef = new byte[1][];
								system.fpc_initialize_array_dynarr(OutRef, 0);
								OutRef[0] = CipherText;
								ML = Crypto.encryptAEAD(AuthAttributes, 0, (AuthAttributes != null ? AuthAttributes.length : 0), InData, 0, PL, OutRef, 0, ML);
								CipherText = OutRef[0];
							}
							// the tag is appended to the ciphertext; split it off into MAC
							MAC[0] = (byte[]) system.fpc_setlength_dynarr_generic(MAC[0], new byte[Crypto.getTagSize()], false, true);
							SBUtils.sbMove(CipherText, ML - Crypto.getTagSize(), MAC[0], 0, Crypto.getTagSize());
							result = (byte[]) system.fpc_setlength_dynarr_generic(CipherText, new byte[ML - Crypto.getTagSize()], false, true);
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[]{KeyMaterial});
					}

				}
				finally
				{
					SBUtils.freeAndNil(new Object[]{Crypto});
				}

			}

		}
		catch (Exception E)
		{
			if (SBBaseClasses.defaultExceptionHandler(E))
				throw E;
			result = SBUtils.emptyArray();
		}

		return result;
	}

	protected final byte[] fillRC2Params(int KeyLen, byte[] IV)
	{
		byte[] result = null;
		byte[] Params = null;

		result = new byte[0];
		if (KeyLen != 4)
		{
			Params = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0002\u0002\u0000"), (byte)(SBMessages.RC2KeyLength2Identifiers[KeyLen << 3] & 255)), SBUtils.bytesOfString("\u0004\b"), IV);
			result = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)(48)), SBUtils.getByteArrayFromByte((byte)((Params != null ? Params.length : 0) & 255)), Params);
		}
		else
			result = SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0004\b"), IV);
		return result;
	}

	protected final int getAppropriateEnvDataVersion()
	{
		int result = 0;


		result = 0;
		if (((FOriginatorCertificates != null) && (FOriginatorCertificates.getCount() != 0)) || ((FOriginatorCRLs != null) && (FOriginatorCRLs.getCount() != 0)) || (FUnprotectedAttributes.getCount() != 0))
			result = 2;
		else
			result = 0;
		return result;
	}

	protected final int chooseEncryptionAlgorithm(TSBUInt32Pair[][] ReceiverCaps, int[] KeySize)
	{
		int result = 0;

		result = 28677;
		KeySize[0] = 128;
		return result;
	}

	protected final boolean adjustKeyAndIVLengths(byte[][] Key, byte[][] IV, byte[][] Nonce)
	{
		boolean result = false;
		int MinKeySize = 0;
		int MaxKeySize = 0;
		boolean DefaultKeySize = false;
		TElSymmetricCryptoFactory Factory = null;
		TElSymmetricKeyAndBlockLengths Lengths = null;

		result = false;
		if (!SBConstants.isAEADAlgorithm(FAlgorithm))
		{
			DefaultKeySize = false;
			switch (FAlgorithm)
			{
				case 28673: 
					MinKeySize = 40;
					MaxKeySize = 256;
					break;

				case 28676: 
					MinKeySize = 40;
					MaxKeySize = 240;
					break;

				case 28688: 
					MinKeySize = 32;
					MaxKeySize = 448;
					break;

				case 28689: 
					MinKeySize = 128;
					MaxKeySize = 256;
					break;

				case 28690: 
					MinKeySize = 128;
					MaxKeySize = 256;
					break;

				case 28693: 
					MinKeySize = 128;
					MaxKeySize = 256;
					break;
				default:
					DefaultKeySize = true;
					MinKeySize = 8;
					MaxKeySize = 512;
					break;
			}
			Factory = new TElSymmetricCryptoFactory();
			try
			{
				Factory.setCryptoProviderManager(FCryptoProviderManager);
				Lengths = new TElSymmetricKeyAndBlockLengths();
				result = Factory.getDefaultKeyAndBlockLengths(FAlgorithm, Lengths);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[]{Factory});
			}

			if (!DefaultKeySize)
			{
				if ((FBitsInKey & 7) != 0)
					FBitsInKey = (FBitsInKey >>> 3) << 3;
				if ((FBitsInKey < MinKeySize) || (FBitsInKey > MaxKeySize))
					throw new EElMessageError(8202, FBitsInKey, "Invalid key length: %d", FBitsInKey);
				Key[0] = new byte[FBitsInKey >>> 3];
			}
			else
				Key[0] = new byte[Lengths.KeyLen];
			IV[0] = new byte[Lengths.BlockLen];
			Nonce[0] = SBUtils.emptyArray();
		}
		else
		{
			switch (FAlgorithm)
			{
				case 29953: 
				case 29956: 
				case 29959: 
					Key[0] = new byte[32];
					break;

				case 29954: 
				case 29957: 
					Key[0] = new byte[16];
					break;

				case 29955: 
				case 29958: 
					Key[0] = new byte[24];
					break;

				default:
					return result;
			}
			IV[0] = new byte[0];
			Nonce[0] = new byte[12];
			result = true;
		}

		return result;
	}

	protected final int calculateEstimatedSize(int ContentSize)
	{
		int result = 0;
		int I = 0;
		int K = 0;
		TSBUInt32Pair[][] ReceiverCaps = new TSBUInt32Pair[0][];
		int KeyLen = 0;
		int Algorithm = 0;
		byte[] buff = new byte[0];
		int Len = 0;

		KeyLen = 0;
		result = 0;
		ReceiverCaps = new TSBUInt32Pair[0][];
		for (I = 0; I <= FCertStorage.getCount() - 1; I++)
			if (FCertStorage.getCertificate(I).getKeyMaterial() instanceof TElRSAKeyMaterial)
			{
				result = result + (((TElRSAKeyMaterial)(FCertStorage.getCertificate(I).getKeyMaterial())).getBits() >>> 3);
				for (K = 0; K <= FCertStorage.getCertificate(I).getIssuerRDN().getCount() - 1; K++)
					result = result + (FCertStorage.getCertificate(I).getIssuerRDN().getOID(K) != null ? FCertStorage.getCertificate(I).getIssuerRDN().getOID(K).length : 0) +
					(FCertStorage.getCertificate(I).getIssuerRDN().getValue(K) != null ? FCertStorage.getCertificate(I).getIssuerRDN().getValue(K).length : 0) +
					(FCertStorage.getCertificate(I).getSerialNumber() != null ? FCertStorage.getCertificate(I).getSerialNumber().length : 0);
				result = result + (FCertStorage.getCertificate(I).getIssuerRDN().getCount() * 10) * 2;
			}
			else
			if (FCertStorage.getCertificate(I).getKeyMaterial() instanceof TElGOST2001KeyMaterial)
				result = result + 320;
		if ((getEncryptionOptions() & 1) == 0)
		{
			int[] KeySizeRef = new int[1];
			KeySizeRef[0] = KeyLen;
			Algorithm = this.chooseEncryptionAlgorithm(ReceiverCaps, KeySizeRef);
			KeyLen = KeySizeRef[0];

			FBitsInKey = KeyLen;
			FAlgorithm = Algorithm;
		}

		if (FOriginatorCertificates != null)
			for (I = 0; I <= FOriginatorCertificates.getCount() - 1; I++)
				result = result + FOriginatorCertificates.getCertificate(I).getCertificateSize() + 32;
		if (FOriginatorCRLs != null)
			for (I = 0; I <= FOriginatorCRLs.getCount() - 1; I++)
			{
				int[] SizeRef = new int[1];
				SizeRef[0] = 0;
				FOriginatorCRLs.getCRL(I).saveToBuffer(buff, SizeRef);
				Len = SizeRef[0];
				result = result + Len;
				result = result + 32;
			}
		if (SBConstants.isAEADAlgorithm(FAlgorithm))
			for (I = 0; I <= FAuthAttributes.getCount() - 1; I++)
			{
				result = result + (FAuthAttributes.getAttribute(I) != null ? FAuthAttributes.getAttribute(I).length : 0);
				for (K = 0; K <= FAuthAttributes.getValue(I).getCount() - 1; K++)
					result = result + (FAuthAttributes.getValue(I).getItem(K) != null ? FAuthAttributes.getValue(I).getItem(K).length : 0) + 16;
				result = result + 16;
			}
		for (I = 0; I <= FUnprotectedAttributes.getCount() - 1; I++)
		{
			result = result + (FUnprotectedAttributes.getAttribute(I) != null ? FUnprotectedAttributes.getAttribute(I).length : 0);
			for (K = 0; K <= FUnprotectedAttributes.getValue(I).getCount() - 1; K++)
				result = result + (FUnprotectedAttributes.getValue(I).getItem(K) != null ? FUnprotectedAttributes.getValue(I).getItem(K).length : 0) + 16;
			result = result + 16;
		}
		result = result + ContentSize + 512;
		return result;
	}

	protected final void setupAlgorithmParams(TElPKCS7EncryptedContent EncryptedData, byte[] Key, byte[] IV, byte[] Nonce, int TailLen)
	{
		byte[] ASN1Params = new byte[0];
		int ParamsLen = 0;
		TElASN1SimpleTag Tag = null;
		TElASN1ConstrainedTag GOSTTag = null;
		TElASN1ConstrainedTag AEADParamsTag = null;


		switch (FAlgorithm)
		{
			case 28676: 
				EncryptedData.setContentEncryptionAlgorithmParams(fillRC2Params((Key != null ? Key.length : 0), IV));
				break;

			case 28673: 
				EncryptedData.setContentEncryptionAlgorithmParams(SBUtils.bytesOfString("\u0005\u0000"));
				break;

			case 28707: 
				GOSTTag = TElASN1ConstrainedTag.createInstance();
				try
				{
					GOSTTag.setTagId((byte)(48));
					Tag = (TElASN1SimpleTag)(GOSTTag.getField(GOSTTag.addField(false)));
					Tag.setTagId((byte)(4));
					Tag.setContent(IV);
					Tag = (TElASN1SimpleTag)(GOSTTag.getField(GOSTTag.addField(false)));
					Tag.setTagId((byte)(6));
					Tag.setContent(FGOSTParamSet);
					// the first call only reports the required buffer size
					{
						byte[][] BufRef = new byte[1][];
						system.fpc_initialize_array_dynarr(BufRef, 0);
						BufRef[0] = ASN1Params;
						int[] LenRef = new int[1];
						LenRef[0] = 0;
						GOSTTag.saveToBuffer(BufRef, 0, LenRef);
						ParamsLen = LenRef[0];
						ASN1Params = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[ParamsLen], false, true);
					}
					{
						byte[][] BufRef = new byte[1][];
						system.fpc_initialize_array_dynarr(BufRef, 0);
						BufRef[0] = ASN1Params;
						int[] LenRef = new int[1];
						LenRef[0] = ParamsLen;
						GOSTTag.saveToBuffer(BufRef, 0, LenRef);
						ASN1Params = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[LenRef[0]], false, true);
					}
				}
				finally
				{
					SBUtils.freeAndNil(new Object[]{GOSTTag});
				}

				EncryptedData.setContentEncryptionAlgorithmParams(ASN1Params);
				break;

			default:
				if (!SBConstants.isAEADAlgorithm(FAlgorithm))
					EncryptedData.setContentEncryptionAlgorithmParams(SBUtils.sbConcatArrays((byte)(4), (byte)((IV != null ? IV.length : 0) & 255), IV));
				else if (FAlgorithm != 29953)
				{
					AEADParamsTag = TElASN1ConstrainedTag.createInstance();
					try
					{
						AEADParamsTag.setTagId((byte)(48));
						Tag = (TElASN1SimpleTag)(AEADParamsTag.getField(AEADParamsTag.addField(false)));
						Tag.setTagId((byte)(4));
						Tag.setContent(Nonce);
						Tag = (TElASN1SimpleTag)(AEADParamsTag.getField(AEADParamsTag.addField(false)));
						Tag.setTagId((byte)(2));
						Tag.setContent(SBUtils.getByteArrayFromByte((byte)(TailLen & 255)));
						// the first call only reports the required buffer size
						{
							byte[][] BufRef = new byte[1][];
							system.fpc_initialize_array_dynarr(BufRef, 0);
							BufRef[0] = ASN1Params;
							int[] LenRef = new int[1];
							LenRef[0] = 0;
							AEADParamsTag.saveToBuffer(BufRef, 0, LenRef);
							ParamsLen = LenRef[0];
							ASN1Params = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[ParamsLen], false, true);
						}
						{
							byte[][] BufRef = new byte[1][];
							system.fpc_initialize_array_dynarr(BufRef, 0);
							BufRef[0] = ASN1Params;
							int[] LenRef = new int[1];
							LenRef[0] = ParamsLen;
							AEADParamsTag.saveToBuffer(BufRef, 0, LenRef);
							ASN1Params = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[LenRef[0]], false, true);
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[]{AEADParamsTag});
					}

					EncryptedData.setContentEncryptionAlgorithmParams(ASN1Params);
				}
				else
				{
					Tag = TElASN1SimpleTag.createInstance();
					try
					{
						Tag.setTagId((byte)(4));
						Tag.setContent(Nonce);
						// the first call only reports the required buffer size
						{
							byte[][] BufRef = new byte[1][];
							system.fpc_initialize_array_dynarr(BufRef, 0);
							BufRef[0] = ASN1Params;
							int[] LenRef = new int[1];
							LenRef[0] = 0;
							Tag.saveToBuffer(BufRef, 0, LenRef);
							ParamsLen = LenRef[0];
							ASN1Params = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[ParamsLen], false, true);
						}
						{
							byte[][] BufRef = new byte[1][];
							system.fpc_initialize_array_dynarr(BufRef, 0);
							BufRef[0] = ASN1Params;
							int[] LenRef = new int[1];
							LenRef[0] = ParamsLen;
							Tag.saveToBuffer(BufRef, 0, LenRef);
							ASN1Params = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[LenRef[0]], false, true);
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[]{Tag});
					}

					EncryptedData.setContentEncryptionAlgorithmParams(ASN1Params);
				}
				break;
		}
	}

	protected final TElStream createEncryptingStream(byte[] AuthAttributes, TElStream Dest, long Size, byte[] Key, byte[] IV, byte[] Nonce)
	{
		TElStream result = null;
		TElChunkedEncryptingStream Stream = null;

		if (!SBConstants.isAEADAlgorithm(FAlgorithm))
		{
			if ((FAlgorithm == 28707) && ((FGOSTParamSet != null ? FGOSTParamSet.length : 0) > 0))
				Stream = new TElChunkedEncryptingStream(Dest, FAlgorithm, Key, IV, FGOSTParamSet, 0, FCryptoProviderManager);
			else
				Stream = new TElChunkedEncryptingStream(Dest, FAlgorithm, Key, IV, (int)(Size), FCryptoProviderManager);
		}
		else
			Stream = new TElChunkedEncryptingStream(AuthAttributes, Dest, FAlgorithm, Key, Nonce, (int)(Size), FCryptoProviderManager);
		Stream.setOnProgress(new TSBProgressEvent(this, "onEncStreamProgress", new Class[]{TObject.class, long.class, long.class, TSBBoolean.class }));
		result = Stream;
		return result;
	}

	protected final void onEncStreamProgress(TObject Sender, long Current, long Total, TSBBoolean Cancel)
	{
		TSBBoolean.assign(false).fpcDeepCopy(Cancel);
		if (FOnProgress.method.code != null)
			FOnProgress.invoke(this, Current, Total, Cancel);
	}

	protected final boolean setRecipients(TElPKCS7Message Message, byte[] Key)
	{
		boolean result = false;
		int I = 0;
		int AddRes = 0;


		result = false;
		if (Message.getContentType().fpcOrdinal() == 2)
		{
			for (I = 0; I <= FCertStorage.getCount() - 1; I++)
			{
				AddRes = Message.getEnvelopedData().addRecipient();
				if (!fillRecipient(Message.getEnvelopedData().getRecipient(AddRes), FCertStorage.getCertificate(I), Key))
					Message.getEnvelopedData().removeRecipient(AddRes);
			}
			result = Message.getEnvelopedData().getRecipientCount() > 0;
		}
		if (Message.getContentType().fpcOrdinal() == 9)
		{
			for (I = 0; I <= FCertStorage.getCount() - 1; I++)
			{
				AddRes = Message.getAuthEnvelopedData().addRecipient();
				if (!fillRecipient(Message.getAuthEnvelopedData().getRecipient(AddRes), FCertStorage.getCertificate(I), Key))
					Message.getAuthEnvelopedData().removeRecipient(AddRes);
			}
			result = Message.getAuthEnvelopedData().getRecipientCount() > 0;
		}
		return result;
	}

	protected final void setOtherInfo(TElPKCS7Message Message)
	{
		int I = 0;
		if (Message.getContentType().fpcOrdinal() == 2)
		{
			if (FOriginatorCertificates != null)
				for (I = 0; I <= FOriginatorCertificates.getCount() - 1; I++)
					Message.getEnvelopedData().getOriginatorCertificates().add(FOriginatorCertificates.getCertificate(I), false);
			if (FOriginatorCRLs != null)
				for (I = 0; I <= FOriginatorCRLs.getCount() - 1; I++)
					Message.getEnvelopedData().getOriginatorCRLs().add(FOriginatorCRLs.getCRL(I));
			FUnprotectedAttributes.copy(Message.getEnvelopedData().getUnprotectedAttributes());
		}
		if (Message.getContentType().fpcOrdinal() == 9)
		{
			if (FOriginatorCertificates != null)
				for (I = 0; I <= FOriginatorCertificates.getCount() - 1; I++)
					Message.getAuthEnvelopedData().getOriginatorCertificates().add(FOriginatorCertificates.getCertificate(I), false);
			if (FOriginatorCRLs != null)
				for (I = 0; I <= FOriginatorCRLs.getCount() - 1; I++)
					Message.getAuthEnvelopedData().getOriginatorCRLs().add(FOriginatorCRLs.getCRL(I));
			FAuthAttributes.copy(Message.getAuthEnvelopedData().getAuthenticatedAttributes());
			FUnprotectedAttributes.copy(Message.getAuthEnvelopedData().getUnauthenticatedAttributes());
		}
	}

	public final void setCertStorage(TElCustomCertStorage Value)
	{
		FCertStorage = Value;
	}

	public final void setOriginatorCertificates(TElCustomCertStorage Value)
	{
		FOriginatorCertificates = Value;
	}

	public final void setOriginatorCRLs(TElCustomCRLStorage Value)
	{
		FOriginatorCRLs = Value;
	}

	public TElMessageEncryptor(TObject AOwner)
	{
		super();
		byte[] NonceSubstring = new byte[0];
		int Tick = 0;
		long today = 0;

		NonceSubstring = (byte[]) system.fpc_setlength_dynarr_generic(NonceSubstring, new byte[12], false, true);
		Tick = (int)(SBUtils.getTickCount());
		today = SBUtils.now().getTime();
		SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Tick), 0, NonceSubstring, 0, 4);
		SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(today), 0, NonceSubstring, 4, 8);
		setAlgorithm(28677);
		FUseUndefSize = true;
		FUseOAEP = false;
		FUseImplicitContentEncoding = false;
		FErrorInfo = "";
		FEncryptionOptions = 1;
		FOriginatorCertificates = null;
		FOriginatorCRLs = null;
		FAuthAttributes = new TElPKCS7Attributes();
		FUnprotectedAttributes = new TElPKCS7Attributes();
	}

	public TElMessageEncryptor()
	{
		super();
		byte[] NonceSubstring = new byte[0];
		int Tick = 0;
		long today = 0;

		NonceSubstring = (byte[]) system.fpc_setlength_dynarr_generic(NonceSubstring, new byte[12], false, true);
		Tick = (int)(SBUtils.getTickCount());
		today = SBUtils.now().getTime();
		SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(Tick), 0, NonceSubstring, 0, 4);
		SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(today), 0, NonceSubstring, 4, 8);
		setAlgorithm(28677);
		FUseUndefSize = true;
		FUseOAEP = false;
		FUseImplicitContentEncoding = false;
		FAlignEncryptedKey = false;
		FErrorInfo = "";
		FEncryptionOptions = 1;
		FOriginatorCertificates = null;
		FOriginatorCRLs = null;
		FAuthAttributes = new TElPKCS7Attributes();
		FUnprotectedAttributes = new TElPKCS7Attributes();
	}

	@Override
	public void Destroy()
	{
		Object[] AuthRef = new Object[1];
		AuthRef[0] = FAuthAttributes;
		SBUtils.freeAndNil(AuthRef);
		FAuthAttributes = (TElPKCS7Attributes)AuthRef[0];
		Object[] UnprotectedRef = new Object[1];
		UnprotectedRef[0] = FUnprotectedAttributes;
		SBUtils.freeAndNil(UnprotectedRef);
		FUnprotectedAttributes = (TElPKCS7Attributes)UnprotectedRef[0];
		FCertStorage = null;
		FOriginatorCertificates = null;
		FOriginatorCRLs = null;
		super.Destroy();
	}

	public final int encrypt(byte[] Source, byte[] Dest, TSBInteger DestSize)
	{
		SBUtils.checkLicenseKey();
		return internalEncrypt(Source, Dest, DestSize);
	}

	final int internalEncrypt(byte[] Source, byte[] Dest, TSBInteger DestSize)
	{
		int result = 0;
		TElPKCS7EnvelopedData EnvelopedData = null;
		TElPKCS7Message Message = null;
		TElPKCS7EncryptedContent Content = null;
		int ResDestSize = 0;
		byte[] MAC = new byte[0];
		byte[] IV = new byte[0];
		byte[] Key = new byte[0];
		byte[] AuthenticatedAttributes = new byte[0];
		byte[] Nonce = new byte[0];
		byte[] EncryptedContent = null;
		TElPKCS7AuthEnvelopedData AuthEnvelopedData = null;

		FErrorInfo = "";
		if ((FCertStorage == null) || (FCertStorage.getCount() <= 0))
			return 8199;
		ResDestSize = 0;
		try
		{
			ResDestSize = calculateEstimatedSize((Source != null ? Source.length : 0));
		}
		catch (Exception E)
		{
			if (!SBBaseClasses.defaultExceptionHandler(E))
			{
				TSBInteger.assign(0).fpcDeepCopy(DestSize);
				return 8201;
			}
			else
				throw E;
		}

		if (TSBInteger.greater(TSBInteger.assign(ResDestSize), DestSize))
		{
			TSBInteger.assign(ResDestSize).fpcDeepCopy(DestSize);
			return 8196;
		}
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		Message = new TElPKCS7Message();
		Message.setUseUndefSize(FUseUndefSize);
		AuthEnvelopedData = null;
		if (!SBConstants.isAEADAlgorithm(FAlgorithm))
		{
			Message.setContentType(TSBPKCS7ContentType.ctEnvelopedData);
			EnvelopedData = Message.getEnvelopedData();
			EnvelopedData.setVersion(this.getAppropriateEnvDataVersion());
			Content = EnvelopedData.getEncryptedContent();
		}
		else
		{
			Message.setContentType(TSBPKCS7ContentType.ctAuthEnvelopedData);
			AuthEnvelopedData = Message.getAuthEnvelopedData();
			AuthEnvelopedData.setVersion(0);
			Content = AuthEnvelopedData.getAuthEncryptedContent();
		}
		{
			byte[][] KeyRef = new byte[1][];
			system.fpc_initialize_array_dynarr(KeyRef, 0);
			KeyRef[0] = Key;
			byte[][] IVRef = new byte[1][];
			system.fpc_initialize_array_dynarr(IVRef, 0);
			IVRef[0] = IV;
			byte[][] NonceRef = new byte[1][];
			system.fpc_initialize_array_dynarr(NonceRef, 0);
			NonceRef[0] = Nonce;
			if (!this.adjustKeyAndIVLengths(KeyRef, IVRef, NonceRef))
			{
				SBUtils.freeAndNil(new Object[]{Message});
				return 8200;
			}
			this.generateContentKey(KeyRef, IVRef, NonceRef);
			Key = KeyRef[0];
			IV = IVRef[0];
			Nonce = NonceRef[0];
		}

		if (!setRecipients(Message, Key))
		{
			SBUtils.freeAndNil(new Object[]{Message});
			return 8199;
		}
		this.setOtherInfo(Message);
		AuthenticatedAttributes = SBUtils.emptyArray();
		if ((AuthEnvelopedData != null) && (AuthEnvelopedData.getAuthenticatedAttributes().getCount() > 0))
			AuthenticatedAttributes = AuthEnvelopedData.getAuthenticatedAttributesPlain();
		Content.setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
		Content.setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));
		Content.setUseImplicitContentEncoding(this.getUseImplicitContentEncoding());
		MAC = SBUtils.emptyArray();
		{
			byte[][] MACRef = new byte[1][];
			system.fpc_initialize_array_dynarr(MACRef, 0);
			MACRef[0] = MAC;
			EncryptedContent = this.encryptContent(AuthenticatedAttributes, Source, Key, IV, Nonce, MACRef);
			MAC = MACRef[0];
		}

		if ((EncryptedContent != null ? EncryptedContent.length : 0) == 0)
		{
			SBUtils.freeAndNil(new Object[]{Message});
			return 8201;
		}
		Content.setEncryptedContent(EncryptedContent);
		this.setupAlgorithmParams(Content, Key, IV, Nonce, MAC != null ? MAC.length : 0);
		if (AuthEnvelopedData != null)
			AuthEnvelopedData.setMac(MAC);
		result = 0;
		if ((getEncryptionOptions() & 2) != 0)
		{
			if (AuthEnvelopedData == null)
			{
				if (!EnvelopedData.saveToBuffer(Dest, 0, DestSize))
					result = 8196;
			}
			else if (!AuthEnvelopedData.saveToBuffer(Dest, 0, DestSize))
				result = 8196;
		}
		else
		if (!Message.saveToBuffer(Dest, DestSize))
			result = 8196;
		SBUtils.freeAndNil(new Object[]{Message});
		return result;
	}

	public final int encrypt(byte[] Source, byte[] Dest, TSBInteger DestSize, byte[] Key)
	{
		int result = 0;
		TElPKCS7Message Message = null;
		TElPKCS7EncryptedData EncryptedData = null;
		TElPKCS7EncryptedContent Content = null;
		int ResDestSize = 0;
		int KeyLen = 0;
		byte[] AuthenticatedAttributes = new byte[0];
		byte[] MAC = new byte[0];
		byte[] NewIV = new byte[0];
		byte[] NewKey = new byte[0];
		byte[] NewNonce = new byte[0];
		byte[] EncryptedContent = null;

		SBUtils.checkLicenseKey();

		KeyLen = Key != null ? Key.length : 0;
		FErrorInfo = "";
		if (SBConstants.isAEADAlgorithm(FAlgorithm))
			return 8237;
		ResDestSize = 0;
		ResDestSize = ResDestSize + (Source != null ? Source.length : 0);
		ResDestSize = ResDestSize + 400;
		if (TSBInteger.greater(TSBInteger.assign(ResDestSize), DestSize))
		{
			TSBInteger.assign(ResDestSize).fpcDeepCopy(DestSize);
			return 8196;
		}
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		Message = new TElPKCS7Message();
		Message.setUseUndefSize(FUseUndefSize);
		Message.setContentType(TSBPKCS7ContentType.ctEncryptedData);
		EncryptedData = Message.getEncryptedData();
		EncryptedData.setVersion(0);
		Content = EncryptedData.getEncryptedContent();
		{
			byte[][] KeyRef = new byte[1][];
			system.fpc_initialize_array_dynarr(KeyRef, 0);
			KeyRef[0] = NewKey;
			byte[][] IVRef = new byte[1][];
			system.fpc_initialize_array_dynarr(IVRef, 0);
			IVRef[0] = NewIV;
			byte[][] NonceRef = new byte[1][];
			system.fpc_initialize_array_dynarr(NonceRef, 0);
			NonceRef[0] = NewNonce;
			if (!this.adjustKeyAndIVLengths(KeyRef, IVRef, NonceRef))
			{
				SBUtils.freeAndNil(new Object[]{Message});
				return 8200;
			}
			NewKey = KeyRef[0];
			NewIV = IVRef[0];
			NewNonce = NonceRef[0];
		}

		if ((NewKey != null ? NewKey.length : 0) != KeyLen)
		{
			SBUtils.freeAndNil(new Object[]{Message});
			return 8202;
		}
		{
			byte[][] KeyRef = new byte[1][];
			system.fpc_initialize_array_dynarr(KeyRef, 0);
			KeyRef[0] = NewKey;
			byte[][] IVRef = new byte[1][];
			system.fpc_initialize_array_dynarr(IVRef, 0);
			IVRef[0] = NewIV;
			byte[][] NonceRef = new byte[1][];
			system.fpc_initialize_array_dynarr(NonceRef, 0);
			NonceRef[0] = NewNonce;
			this.generateContentKey(KeyRef, IVRef, NonceRef);
			NewKey = KeyRef[0];
			NewIV = IVRef[0];
			NewNonce = NonceRef[0];
		}

		// the caller-supplied key replaces the generated one
		for (KeyLen = 0; KeyLen <= (NewKey != null ? NewKey.length : 0) - 1; KeyLen++)
			NewKey[KeyLen] = Key[KeyLen];
		Content.setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
		Content.setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));
		Content.setUseImplicitContentEncoding(this.getUseImplicitContentEncoding());
		AuthenticatedAttributes = SBUtils.emptyArray();
		MAC = SBUtils.emptyArray();
		{
			byte[][] MACRef = new byte[1][];
			system.fpc_initialize_array_dynarr(MACRef, 0);
			MACRef[0] = MAC;
			EncryptedContent = this.encryptContent(AuthenticatedAttributes, Source, NewKey, NewIV, NewNonce, MACRef);
			MAC = MACRef[0];
		}

		if ((EncryptedContent != null ? EncryptedContent.length : 0) == 0)
		{
			SBUtils.freeAndNil(new Object[]{Message});
			return 8201;
		}
		Content.setEncryptedContent(EncryptedContent);
		setupAlgorithmParams(Content, NewKey, NewIV, NewNonce, MAC != null ? MAC.length : 0);
		result = 0;
		if (!Message.saveToBuffer(Dest, DestSize))
			result = 8196;
		SBUtils.freeAndNil(new Object[]{Message});
		return result;
	}

	public final int encrypt(byte[] Source, int SrcOffs, int SrcSize, byte[] Dest, int DestOffs, TSBInteger DestSize)
	{
		int result = 0;
		byte[] TmpDest = new byte[0];
		byte[] TmpSrc = SBUtils.cloneArray(Source, SrcOffs, SrcSize);

		try
		{
			TmpDest = (byte[]) system.fpc_setlength_dynarr_generic(TmpDest, new byte[TSBInteger.assign(DestSize)], false, true);
			result = this.encrypt(TmpSrc, TmpDest, DestSize);
			if (result == 0)
				SBUtils.sbMove(TmpDest, 0, Dest, DestOffs, TSBInteger.assign(DestSize));
		}
		finally
		{
			byte[][] SrcRef = new byte[1][];
			system.fpc_initialize_array_dynarr(SrcRef, 0);
			SrcRef[0] = TmpSrc;
			byte[][] DestRef = new byte[1][];
			system.fpc_initialize_array_dynarr(DestRef, 0);
			DestRef[0] = TmpDest;
			SBUtils.releaseArrays(SrcRef, DestRef);
		}

		return result;
	}

	public final int encrypt(byte[] Source, int SrcOffs, int SrcSize, byte[] Dest, int DestOffs, TSBInteger DestSize, byte[] Key)
	{
		int result = 0;
		byte[] TmpDest = new byte[0];
		byte[] TmpSrc = SBUtils.cloneArray(Source, SrcOffs, SrcSize);

		try
		{
			TmpDest = (byte[]) system.fpc_setlength_dynarr_generic(TmpDest, new byte[TSBInteger.assign(DestSize)], false, true);
			result = this.encrypt(TmpSrc, TmpDest, DestSize, Key);
			if (result == 0)
				SBUtils.sbMove(TmpDest, 0, Dest, DestOffs, TSBInteger.assign(DestSize));
		}
		finally
		{
			byte[][] SrcRef = new byte[1][];
			system.fpc_initialize_array_dynarr(SrcRef, 0);
			SrcRef[0] = TmpSrc;
			byte[][] DestRef = new byte[1][];
			system.fpc_initialize_array_dynarr(DestRef, 0);
			DestRef[0] = TmpDest;
			SBUtils.releaseArrays(SrcRef, DestRef);
		}

		return result;
	}

	public final int encrypt(TElStream Source, TElStream Dest, long Size)
	{
		try
		{
			int result = 0;
			TElStream EncStream = null;
			TElPKCS7EnvelopedData EnvelopedData = null;
			TElPKCS7Message Message = null;
			TElPKCS7EncryptedContent Content = null;
			int ErrorCode = 0;
			TSBInteger ResDestSize = new TSBInteger();
			byte[] SrcBuf = new byte[0];
			byte[] OutBuf = new byte[0];
			byte[] Nonce = new byte[0];
			byte[] IV = new byte[0];
			byte[] AuthenticatedAttributes = new byte[0];
			byte[] Key = new byte[0];
			int PadLen = 0;
			TElPKCS7AuthEnvelopedData AuthEnvelopedData = null;

			// ChaCha20-Poly1305 content is not streamed: the whole input is read and encrypted in memory
			if (FAlgorithm == 29953)
			{
				if (Size != 0)
				{
					SrcBuf = (byte[]) system.fpc_setlength_dynarr_generic(SrcBuf, new byte[(int)(Size)], false, true);
					{
						byte[][] ReadRef = new byte[1][];
						system.fpc_initialize_array_dynarr(ReadRef, 0);
						ReadRef[0] = SrcBuf;
						SBStreams.streamRead(Source, ReadRef, 0, (int)(Size));
						SrcBuf = ReadRef[0];
					}

				}
				else
					SrcBuf = SBStreams.streamReadAll(Source);
				TSBInteger.assign(this.calculateEstimatedSize((SrcBuf != null ? SrcBuf.length : 0))).fpcDeepCopy(ResDestSize);
				OutBuf = (byte[]) system.fpc_setlength_dynarr_generic(OutBuf, new byte[TSBInteger.assign(ResDestSize)], false, true);
				result = this.encrypt(SrcBuf, 0, (SrcBuf != null ? SrcBuf.length : 0), OutBuf, 0, ResDestSize);
				if (result == 0)
					Dest.write(OutBuf, 0, TSBInteger.assign(ResDestSize));
				return result;
			}
			SBUtils.checkLicenseKey();

			FErrorInfo = "";
			if ((FCertStorage == null) || (FCertStorage.getCount() <= 0))
				return 8199;
			try
			{
				this.calculateEstimatedSize(0);
			}
			catch (Exception E)
			{
				if (!SBBaseClasses.defaultExceptionHandler(E))
					return 8201;
				else
					throw E;
			}

			SBRandom.sbRndSeed(SBUtils.emptyArray());
			Message = new TElPKCS7Message();
			Message.setUseUndefSize(FUseUndefSize);
			AuthEnvelopedData = null;
			if (!SBConstants.isAEADAlgorithm(FAlgorithm))
			{
				Message.setContentType(TSBPKCS7ContentType.ctEnvelopedData);
				EnvelopedData = Message.getEnvelopedData();
				EnvelopedData.setVersion(this.getAppropriateEnvDataVersion());
				Content = EnvelopedData.getEncryptedContent();
			}
			else
			{
				Message.setContentType(TSBPKCS7ContentType.ctAuthEnvelopedData);
				AuthEnvelopedData = Message.getAuthEnvelopedData();
				AuthEnvelopedData.setVersion(0);
				Content = AuthEnvelopedData.getAuthEncryptedContent();
			}
			{
				byte[][] KeyRef = new byte[1][];
				system.fpc_initialize_array_dynarr(KeyRef, 0);
				KeyRef[0] = Key;
				byte[][] IVRef = new byte[1][];
				system.fpc_initialize_array_dynarr(IVRef, 0);
				IVRef[0] = IV;
				byte[][] NonceRef = new byte[1][];
				system.fpc_initialize_array_dynarr(NonceRef, 0);
				NonceRef[0] = Nonce;
				if (!this.adjustKeyAndIVLengths(KeyRef, IVRef, NonceRef))
				{
					SBUtils.freeAndNil(new Object[]{Message});
					return 8200;
				}
				this.generateContentKey(KeyRef, IVRef, NonceRef);
				Key = KeyRef[0];
				IV = IVRef[0];
				Nonce = NonceRef[0];
			}

			if (!setRecipients(Message, Key))
			{
				SBUtils.freeAndNil(new Object[]{Message});
				return 8199;
			}
			setOtherInfo(Message);
			AuthenticatedAttributes = SBUtils.emptyArray();
			if ((AuthEnvelopedData != null) && (AuthEnvelopedData.getAuthenticatedAttributes().getCount() > 0))
				AuthenticatedAttributes = AuthEnvelopedData.getAuthenticatedAttributesPlain();
			Content.setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
			Content.setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));
			Content.setUseImplicitContentEncoding(this.getUseImplicitContentEncoding());
			try
			{
				EncStream = createEncryptingStream(AuthenticatedAttributes, Source, Size, Key, IV, Nonce);
				if (EncStream == null)
					ErrorCode = 8200;
				else
				{
					try
					{
						Content.getDataSource().init(EncStream, 0L, EncStream.getLength());
						if (AuthEnvelopedData != null)
						{
							PadLen = ((TElChunkedEncryptingStream)(EncStream)).FCrypto.getTagSize();
							AuthEnvelopedData.getMacDataSource().initVirtual(PadLen);
							AuthEnvelopedData.getMacDataSource().setOnVirtualDataNeeded(new TSBASN1VirtualDataNeededEvent(((TElChunkedEncryptingStream)(EncStream)), "handleMacNeeded", new Class[]{TObject.class, long.class, Class.forName("[B"), int.class, int.class, TSBInteger.class }));
						}
						setupAlgorithmParams(Content, Key, IV, Nonce, PadLen);
						try
						{
							Message.saveToStream(Dest);
							ErrorCode = 0;
						}
						catch (Exception E)
						{
							if (SBBaseClasses.defaultExceptionHandler(E))
								throw E;
							ErrorCode = 8213;
						}

					}
					finally
					{
						SBUtils.freeAndNil(new Object[]{EncStream});
					}
				}

			}
			catch (Exception E)
			{
				if (SBBaseClasses.defaultExceptionHandler(E))
					throw E;
				ErrorCode = 8200;
			}

			SBUtils.freeAndNil(new Object[]{Message});
			result = ErrorCode;
			return result;
		}
		catch (Throwable Thrown)
		{
			throw rethrowUnchecked(Thrown);
		}
	}

	public final int encrypt(TElStream Source, TElStream Dest, byte[] Key, long InSize)
	{
		int result = 0;
		TElPKCS7Message Message = null;
		TElPKCS7EncryptedContent Content = null;
		TElPKCS7EncryptedData EncryptedData = null;
		TElStream EncStream = null;
		int ErrorCode = 0;
		int KeyLen = 0;
		TSBInteger ResDestSize = new TSBInteger();
		byte[] SrcBuf = new byte[0];
		byte[] OutBuf = new byte[0];
		byte[] NewIV = new byte[0];
		byte[] NewKey = new byte[0];
		byte[] NewNonce = new byte[0];

		// ChaCha20-Poly1305 content is not streamed: the whole input is read and encrypted in memory
		if (FAlgorithm == 29953)
		{
			if (InSize != 0)
			{
				SrcBuf = (byte[]) system.fpc_setlength_dynarr_generic(SrcBuf, new byte[(int)(InSize)], false, true);
				{
					byte[][] ReadRef = new byte[1][];
					system.fpc_initialize_array_dynarr(ReadRef, 0);
					ReadRef[0] = SrcBuf;
					SBStreams.streamRead(Source, ReadRef, 0, (int)(InSize));
					SrcBuf = ReadRef[0];
				}

			}
			else
				SrcBuf = SBStreams.streamReadAll(Source);
			TSBInteger.assign(this.calculateEstimatedSize((SrcBuf != null ? SrcBuf.length : 0))).fpcDeepCopy(ResDestSize);
			OutBuf = (byte[]) system.fpc_setlength_dynarr_generic(OutBuf, new byte[TSBInteger.assign(ResDestSize)], false, true);
			result = this.encrypt(SrcBuf, 0, (SrcBuf != null ? SrcBuf.length : 0), OutBuf, 0, ResDestSize);
			if (result == 0)
				Dest.write(OutBuf, 0, TSBInteger.assign(ResDestSize));
			return result;
		}
		SBUtils.checkLicenseKey();

		KeyLen = Key != null ? Key.length : 0;
		FErrorInfo = "";
		if (SBConstants.isAEADAlgorithm(FAlgorithm))
			return 8237;
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		Message = new TElPKCS7Message();
		Message.setUseUndefSize(FUseUndefSize);
		Message.setContentType(TSBPKCS7ContentType.ctEncryptedData);
		EncryptedData = Message.getEncryptedData();
		EncryptedData.setVersion(0);
		Content = EncryptedData.getEncryptedContent();
		{
			byte[][] KeyRef = new byte[1][];
			system.fpc_initialize_array_dynarr(KeyRef, 0);
			KeyRef[0] = NewKey;
			byte[][] IVRef = new byte[1][];
			system.fpc_initialize_array_dynarr(IVRef, 0);
			IVRef[0] = NewIV;
			byte[][] NonceRef = new byte[1][];
			system.fpc_initialize_array_dynarr(NonceRef, 0);
			NonceRef[0] = NewNonce;
			if (!this.adjustKeyAndIVLengths(KeyRef, IVRef, NonceRef))
			{
				SBUtils.freeAndNil(new Object[]{Message});
				return 8200;
			}
			NewKey = KeyRef[0];
			NewIV = IVRef[0];
			NewNonce = NonceRef[0];
		}

		if ((NewKey != null ? NewKey.length : 0) != KeyLen)
		{
			SBUtils.freeAndNil(new Object[]{Message});
			return 8202;
		}
		{
			byte[][] KeyRef = new byte[1][];
			system.fpc_initialize_array_dynarr(KeyRef, 0);
			KeyRef[0] = NewKey;
			byte[][] IVRef = new byte[1][];
			system.fpc_initialize_array_dynarr(IVRef, 0);
			IVRef[0] = NewIV;
			byte[][] NonceRef = new byte[1][];
			system.fpc_initialize_array_dynarr(NonceRef, 0);
			NonceRef[0] = NewNonce;
			this.generateContentKey(KeyRef, IVRef, NonceRef);
			NewKey = KeyRef[0];
			NewIV = IVRef[0];
			NewNonce = NonceRef[0];
		}

		// the caller-supplied key replaces the generated one
		int I = 0;
		while (I <= (NewKey != null ? NewKey.length : 0) - 1)
		{
			NewKey[I] = Key[I];
			I = I + 1;
		}

		Content.setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
		Content.setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));
		Content.setUseImplicitContentEncoding(this.getUseImplicitContentEncoding());
		setupAlgorithmParams(Content, NewKey, NewIV, NewNonce, 0);
		try
		{
			EncStream = createEncryptingStream(SBUtils.emptyArray(), Source, InSize, NewKey, NewIV, NewNonce);
			if (EncStream == null)
				ErrorCode = 8200;
			else
			{
				try
				{
					EncryptedData.getEncryptedContent().getDataSource().init(EncStream, 0L, EncStream.getLength());
					try
					{
						Message.saveToStream(Dest);
						ErrorCode = 0;
					}
					catch (Exception E)
					{
						if (SBBaseClasses.defaultExceptionHandler(E))
							throw E;
						ErrorCode = 8213;
					}

				}
				finally
				{
					SBUtils.freeAndNil(new Object[]{EncStream});
				}
			}

		}
		catch (Exception E)
		{
			if (SBBaseClasses.defaultExceptionHandler(E))
				throw E;
			ErrorCode = 8200;
		}

		SBUtils.freeAndNil(new Object[]{Message});
		result = ErrorCode;
		return result;
	}

	public byte[] getGOSTParamSet()
	{
		byte[] result = null;


		result = new byte[0];
		result = FGOSTParamSet;
		return result;
	}

	@Override
	public void setGOSTParamSet(byte[] Value)
	{
		super.setGOSTParamSet(Value);
	}

	public TElCustomCertStorage getCertStorage()
	{
		TElCustomCertStorage result = null;


		result = null;
		result = FCertStorage;
		return result;
	}

	public int getAlgorithm()
	{
		int result = 0;


		result = 0;
		result = FAlgorithm;
		return result;
	}

	public void setAlgorithm(int Value)
	{
		FAlgorithm = Value;
	}

	public int getBitsInKey()
	{
		int result = 0;


		result = 0;
		result = FBitsInKey;
		return result;
	}

	public void setBitsInKey(int Value)
	{
		FBitsInKey = Value;
	}

	public boolean getUseUndefSize()
	{
		boolean result = false;


		result = false;
		result = FUseUndefSize;
		return result;
	}

	public void setUseUndefSize(boolean Value)
	{
		FUseUndefSize = Value;
	}

	public boolean getUseOAEP()
	{
		boolean result = false;


		result = false;
		result = FUseOAEP;
		return result;
	}

	public void setUseOAEP(boolean Value)
	{
		FUseOAEP = Value;
	}

	public short getEncryptionOptions()
	{
		short result = 0;


		result = 0;
		result = FEncryptionOptions;
		return result;
	}

	public void setEncryptionOptions(short Value)
	{
		FEncryptionOptions = Value;
	}

	public boolean getUseImplicitContentEncoding()
	{
		boolean result = false;


		result = false;
		result = FUseImplicitContentEncoding;
		return result;
	}

	public void setUseImplicitContentEncoding(boolean Value)
	{
		FUseImplicitContentEncoding = Value;
	}

	public TElCustomCertStorage getOriginatorCertificates()
	{
		TElCustomCertStorage result = null;


		result = null;
		result = FOriginatorCertificates;
		return result;
	}

	public TElCustomCRLStorage getOriginatorCRLs()
	{
		TElCustomCRLStorage result = null;


		result = null;
		result = FOriginatorCRLs;
		return result;
	}

	public TElPKCS7Attributes getUnprotectedAttributes()
	{
		TElPKCS7Attributes result = null;


		result = null;
		result = FUnprotectedAttributes;
		return result;
	}

	public TElPKCS7Attributes getAuthenticatedAttributes()
	{
		TElPKCS7Attributes result = null;


		result = null;
		result = FAuthAttributes;
		return result;
	}

	public TElPKCS7Attributes getUnauthenticatedAttributes()
	{
		TElPKCS7Attributes result = null;

		result = null;
		result = FUnprotectedAttributes;
		return result;
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	// rethrows any throwable without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable Thrown) throws T
	{
		throw (T) Thrown;
	}

}
