package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS5PBE extends TObject 
{
	int FAlgorithm;
	int FKeyLength;
	int FIterationCount;
	byte[] FSalt;
	int FKeyDerivationFunction;
	int FPseudoRandomFunction;
	int FPseudoRandomFunctionSize;
	int FHashFunction;
	int FIndex;
	byte[] FIV;
	byte[] FEncryptionAlgorithm;
	byte[] FEncryptionAlgorithmParams;
	byte[] FSymmetricAlgorithm;
	TSBPKCS5Version FVersion;

	static
	{
		fpc_init_typed_consts_helper();
	}

	final void deriveKeyKDF1(byte[] password, int length, byte[][] output)
	{
		byte[] Result = new byte[0];
		int Index = 0;
		TElHashFunction hashObj = null;
		int iIndex = 0;
		int digestSizeBits = 0;
		try
		{
			digestSizeBits = TElHashFunction.getDigestSizeBits(TElHashFunction.class, FHashFunction, null);
		}
		catch (EElHashFunctionUnsupportedError e)
		{
			throw new EElPKCS5UnsupportedError(e.getMessage());
		}
		if (digestSizeBits >>> 3 >= length)
		{
			if ((FSalt != null ? FSalt.length : 0) == 8 && FIterationCount > 0)
			{
				try
				{
					hashObj = new TElHashFunction(FHashFunction, (TElCustomCryptoProvider) null);
				}
				catch (EElHashFunctionUnsupportedError e)
				{
					throw new EElPKCS5UnsupportedError(e.getMessage());
				}
				try
				{
					try
					{
						// T1 = Hash(P || S), Tk = Hash(Tk-1)
						Result = SBUtils.sbConcatArrays(password, FSalt);
						for (iIndex = 0; iIndex < FIterationCount; iIndex++)
						{
							hashObj.reset();
							hashObj.update(Result, 0, (Result != null ? Result.length : 0));
							Result = hashObj.finish();
						}
					}
					finally
					{
						Object[] tmp = new Object[1];
						tmp[0] = hashObj;
						SBUtils.freeAndNil(tmp);
						hashObj = (TElHashFunction) tmp[0];
					}
				}
				catch (Exception e)
				{
					if (!SBBaseClasses.defaultExceptionHandler(e))
					{
						throw new EElPKCS5InternalError("Internal error");
					}
					else
					{
						throw e;
					}
				}
				output[0] = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[length], false, true);
			}
			else
			{
				throw new EElPKCS5InvalidParameterError("Invalid salt or iteration count");
			}
		}
		else
		{
			throw new EElPKCS5InternalError("Digest too short");
		}
	}

	final void deriveKeyKDF2(byte[] password, int length, byte[][] output)
	{
		byte[] U = new byte[0];
		byte[] T = new byte[0];
		byte[] Index = new byte[0];
		int iIndex = 0;
		int jIndex = 0;
		int tmp = 0;
		int pseudoRandomFunctionSize = 0;
		int blockCount = 0;
		try
		{
			try
			{
				pseudoRandomFunctionSize = FPseudoRandomFunctionSize;
				blockCount = ((length - 1) / pseudoRandomFunctionSize) + 1;
			}
			catch (EElHashFunctionUnsupportedError e)
			{
				throw new EElPKCS5UnsupportedError(e.getMessage());
			}
			output[0] = new byte[0];
			for (iIndex = 1; iIndex <= blockCount; iIndex++)
			{
				T = (byte[])system.fpc_setlength_dynarr_generic(T, new byte[pseudoRandomFunctionSize], false, true);
				SBUtils.fillChar(T, (pseudoRandomFunctionSize), (byte)0, 0);
				Index = SBUtils.getBytes32(iIndex);
				{
					byte[][] tmp1 = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp1, 0);
					tmp1[0] = Index;
					U = SBUtils.sbConcatArrays(FSalt, tmp1[0]);
					SBUtils.releaseArray(tmp1);
					Index = tmp1[0];
				}
				for (jIndex = 0; jIndex < FIterationCount; jIndex++)
				{
					U = prf(SBUtils.stringOfBytes(password), U);
					for (int tmp2 = 0, tmp3 = (U != null ? U.length : 0) - 1; tmp2 <= tmp3; tmp2++)
					{
						T[tmp2] = (byte)((T[tmp2] & 0xff) ^ (U[tmp2] & 0xff));
					}
				}
				output[0] = SBUtils.sbConcatArrays(output[0], T);
			}
			output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[length], false, true);
		}
		finally
		{
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = U;
				byte[][] tmp2 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp2, 0);
				tmp2[0] = T;
				SBUtils.releaseArrays(tmp1, tmp2);
				U = tmp1[0];
				T = tmp2[0];
			}
		}
	}

	final int findAlgIndexByOID(byte[] oid)
	{
		int Result = 0;
		int index = 0;
		Result = -1;
		for (index = 0; index <= 6; index++)
		{
			if (SBUtils.compareContent(TByteArrayConst.assign_2(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[index]), oid))
			{
				Result = index;
				break;
			}
		}
		return Result;
	}

	final void processPBES1Params(byte[] pbeParams)
	{
		TElASN1ConstrainedTag seq = null;
		seq = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!seq.loadFromBuffer(pbeParams, 0, (pbeParams != null ? pbeParams.length : 0)))
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			if ((seq.getCount() != 1) || !seq.getField(0).checkType((byte)48, true) || ((TElASN1ConstrainedTag) seq.getField(0)).getCount() != 2 || !((TElASN1ConstrainedTag) seq.getField(0)).getField(0).checkType((byte)4, false) || !((TElASN1ConstrainedTag) seq.getField(0)).getField(1).checkType((byte)2, false))
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			FSalt = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) seq.getField(0)).getField(0)).getContent();
			FIterationCount = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) ((TElASN1ConstrainedTag) seq.getField(0)).getField(1));
			if (((FSalt != null ? FSalt.length : 0) != 8) || FIterationCount <= 0)
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			FHashFunction = SBPKCS5.SB_PKCS5_HASH_FUNCTIONS[FIndex];
			FAlgorithm = SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex];
		}
		finally
		{
			Object[] tmp = new Object[1];
			tmp[0] = seq;
			SBUtils.freeAndNil(tmp);
			seq = (TElASN1ConstrainedTag) tmp[0];
		}
	}

	final void processPBES2Params(byte[] pbeParams)
	{
		byte[] kdfAlgOID = new byte[0];
		byte[] kdfAlgParams = new byte[0];
		byte[] esAlgOID = new byte[0];
		byte[] esAlgParams = new byte[0];
		TElASN1ConstrainedTag pbes_params = null;
		TElASN1ConstrainedTag derDecodedKDFParams = null;
		TElASN1ConstrainedTag derDecodedESParams = null;
		pbes_params = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!pbes_params.loadFromBuffer(pbeParams, 0, (pbeParams != null ? pbeParams.length : 0)))
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			if ((pbes_params.getCount() != 1) || !pbes_params.getField(0).checkType((byte)48, true) || ((TElASN1ConstrainedTag) pbes_params.getField(0)).getCount() != 2 || !((TElASN1ConstrainedTag) pbes_params.getField(0)).getField(0).checkType((byte)48, true) || !((TElASN1ConstrainedTag) pbes_params.getField(0)).getField(1).checkType((byte)48, true))
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			derDecodedKDFParams = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) pbes_params.getField(0)).getField(0);
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = kdfAlgOID;
				byte[][] tmp2 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp2, 0);
				tmp2[0] = kdfAlgParams;
				int res = SBPKCS7Utils.processAlgorithmIdentifier(derDecodedKDFParams, tmp1, tmp2, false);
				kdfAlgOID = tmp1[0];
				kdfAlgParams = tmp2[0];
				if (res != 0)
				{
					throw new EElPKCS5InvalidParameterError("Invalid parameters");
				}
			}
			derDecodedESParams = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) pbes_params.getField(0)).getField(1);
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = esAlgOID;
				byte[][] tmp2 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp2, 0);
				tmp2[0] = esAlgParams;
				int res = SBPKCS7Utils.processAlgorithmIdentifier(derDecodedESParams, tmp1, tmp2, false);
				esAlgOID = tmp1[0];
				esAlgParams = tmp2[0];
				if (res != 0)
				{
					throw new EElPKCS5InvalidParameterError("Invalid parameters");
				}
			}
			processKDFParams(kdfAlgOID, kdfAlgParams);
			processESParams(esAlgOID, esAlgParams);
		}
		finally
		{
			{
				Object[] tmp = new Object[1];
				tmp[0] = pbes_params;
				SBUtils.freeAndNil(tmp);
				pbes_params = (TElASN1ConstrainedTag) tmp[0];
			}
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = kdfAlgOID;
				byte[][] tmp2 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp2, 0);
				tmp2[0] = kdfAlgParams;
				byte[][] tmp3 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp3, 0);
				tmp3[0] = esAlgOID;
				byte[][] tmp4 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp4, 0);
				tmp4[0] = esAlgParams;
				SBUtils.releaseArrays(tmp1, tmp2, tmp3, tmp4);
				kdfAlgOID = tmp1[0];
				kdfAlgParams = tmp2[0];
				esAlgOID = tmp3[0];
				esAlgParams = tmp4[0];
			}
		}
	}

	final void decryptPBES1(byte[] input, int inpOffset, int inpCount, byte[] output, int outOffset, int[] outCount, String password)
	{
		byte[] key = new byte[0];
		byte[] IV = new byte[0];
		byte[] i_IV = new byte[0];
		TElSymmetricCryptoFactory crFactory = null;
		TElSymmetricCrypto crypto = null;
		TElSymmetricKeyMaterial keyMat = null;
		byte[] Key = SBUtils.bytesOfString(password);
		{
			byte[][] tmp1 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp1, 0);
			tmp1[0] = key;
			deriveKeyKDF1(Key, 16, tmp1);
			key = tmp1[0];
		}
		crFactory = new TElSymmetricCryptoFactory();
		keyMat = new TElSymmetricKeyMaterial(null);
		try
		{
			// first 8 bytes of the derived block are the key, the next 8 the IV
			IV = (byte[])system.fpc_setlength_dynarr_generic(IV, new byte[8], false, true);
			i_IV = (byte[])system.fpc_setlength_dynarr_generic(i_IV, new byte[8], false, true);
			SBUtils.sbMove(key, 0, IV, 0, 8);
			SBUtils.sbMove(key, 8, i_IV, 0, 8);
			crypto = crFactory.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
			if (crypto == null)
			{
				throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
			}
			keyMat.setKey(IV);
			keyMat.setIV(i_IV);
			try
			{
				crypto.setKeyMaterial(keyMat);
				{
					byte[][] tmp = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp, 0);
					tmp[0] = output;
					outCount[0] = crypto.decrypt(input, inpOffset, inpCount, tmp, outOffset, outCount[0]);
					output = tmp[0];
				}
			}
			finally
			{
				Object[] tmp = new Object[1];
				tmp[0] = crypto;
				SBUtils.freeAndNil(tmp);
				crypto = (TElSymmetricCrypto) tmp[0];
			}
		}
		finally
		{
			{
				Object[] tmp = new Object[1];
				tmp[0] = crFactory;
				SBUtils.freeAndNil(tmp);
				crFactory = (TElSymmetricCryptoFactory) tmp[0];
			}
			{
				Object[] tmp = new Object[1];
				tmp[0] = keyMat;
				SBUtils.freeAndNil(tmp);
				keyMat = (TElSymmetricKeyMaterial) tmp[0];
			}
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = key;
				byte[][] tmp2 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp2, 0);
				tmp2[0] = IV;
				byte[][] tmp3 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp3, 0);
				tmp3[0] = i_IV;
				SBUtils.releaseArrays(tmp1, tmp2, tmp3);
				key = tmp1[0];
				IV = tmp2[0];
				i_IV = tmp3[0];
			}
		}
	}

	final void decryptPBES2(byte[] input, int inpOffset, int inpCount, byte[] output, int outOffset, int[] outCount, String password)
	{
		byte[] key = new byte[0];
		TElSymmetricCryptoFactory crFactory = null;
		TElSymmetricCrypto crypto = null;
		TElSymmetricKeyMaterial keyMat = null;
		try
		{
			// PBKDF2
			if (FKeyDerivationFunction == 29266)
			{
				{
					byte[][] tmp = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp, 0);
					tmp[0] = key;
					deriveKeyKDF2(SBUtils.bytesOfString(password), FKeyLength, tmp);
					key = tmp[0];
				}
			}
			else
			{
				throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(FKeyDerivationFunction) }));
			}
			crFactory = new TElSymmetricCryptoFactory();
			keyMat = new TElSymmetricKeyMaterial(null);
			try
			{
				crypto = crFactory.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
				if (crypto == null)
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
				}
				keyMat.setKey(key);
				keyMat.setIV(FIV);
				crypto.setKeyMaterial(keyMat);
				try
				{
					{
						byte[][] tmp = new byte[1][];
						system.fpc_initialize_array_dynarr(tmp, 0);
						tmp[0] = output;
						outCount[0] = crypto.decrypt(input, inpOffset, inpCount, tmp, outOffset, outCount[0]);
						output = tmp[0];
					}
				}
				finally
				{
					Object[] tmp = new Object[1];
					tmp[0] = crypto;
					SBUtils.freeAndNil(tmp);
					crypto = (TElSymmetricCrypto) tmp[0];
				}
			}
			finally
			{
				{
					Object[] tmp = new Object[1];
					tmp[0] = keyMat;
					SBUtils.freeAndNil(tmp);
					keyMat = (TElSymmetricKeyMaterial) tmp[0];
				}
				{
					Object[] tmp = new Object[1];
					tmp[0] = crFactory;
					SBUtils.freeAndNil(tmp);
					crFactory = (TElSymmetricCryptoFactory) tmp[0];
				}
			}
		}
		finally
		{
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = key;
				SBUtils.releaseArray(tmp);
				key = tmp[0];
			}
		}
	}

	final void encryptPBES1(byte[] input, int inpOffset, int inpCount, byte[] output, int outOffset, int[] outCount, String password)
	{
		byte[] key = new byte[0];
		byte[] IV = new byte[0];
		byte[] i_IV = new byte[0];
		TElSymmetricCryptoFactory crFactory = null;
		TElSymmetricCrypto crypto = null;
		TElSymmetricKeyMaterial keyMat = null;
		try
		{
			byte[] Key = SBUtils.bytesOfString(password);
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = key;
				deriveKeyKDF1(Key, 16, tmp);
				key = tmp[0];
			}
			crFactory = new TElSymmetricCryptoFactory();
			keyMat = new TElSymmetricKeyMaterial(null);
			try
			{
				// first 8 bytes of the derived block are the key, the next 8 the IV
				IV = (byte[])system.fpc_setlength_dynarr_generic(IV, new byte[8], false, true);
				i_IV = (byte[])system.fpc_setlength_dynarr_generic(i_IV, new byte[8], false, true);
				SBUtils.sbMove(key, 0, IV, 0, 8);
				SBUtils.sbMove(key, 8, i_IV, 0, 8);
				crypto = crFactory.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
				if (crypto == null)
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
				}
				keyMat.setKey(IV);
				keyMat.setIV(i_IV);
				try
				{
					crypto.setKeyMaterial(keyMat);
					{
						byte[][] tmp1 = new byte[1][];
						system.fpc_initialize_array_dynarr(tmp1, 0);
						tmp1[0] = output;
						outCount[0] = crypto.encrypt(input, inpOffset, inpCount, tmp1, outOffset, outCount[0]);
						output = tmp1[0];
					}
				}
				finally
				{
					Object[] tmp = new Object[1];
					tmp[0] = crypto;
					SBUtils.freeAndNil(tmp);
					crypto = (TElSymmetricCrypto) tmp[0];
				}
			}
			finally
			{
				{
					Object[] tmp = new Object[1];
					tmp[0] = keyMat;
					SBUtils.freeAndNil(tmp);
					keyMat = (TElSymmetricKeyMaterial) tmp[0];
				}
				{
					Object[] tmp = new Object[1];
					tmp[0] = crFactory;
					SBUtils.freeAndNil(tmp);
					crFactory = (TElSymmetricCryptoFactory) tmp[0];
				}
			}
		}
		finally
		{
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = key;
				SBUtils.releaseArray(tmp);
				key = tmp[0];
			}
		}
	}

	final void encryptPBES2(byte[] input, int inpOffset, int inpCount, byte[] output, int outOffset, int[] outCount, String password)
	{
		byte[] key = new byte[0];
		TElSymmetricCryptoFactory crFactory = null;
		TElSymmetricCrypto crypto = null;
		TElSymmetricKeyMaterial keyMat = null;
		try
		{
			// PBKDF2
			if (FKeyDerivationFunction == 29266)
			{
				{
					byte[][] tmp = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp, 0);
					tmp[0] = key;
					deriveKeyKDF2(SBUtils.bytesOfString(password), FKeyLength, tmp);
					key = tmp[0];
				}
			}
			else
			{
				throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(FKeyDerivationFunction) }));
			}
			crFactory = new TElSymmetricCryptoFactory();
			keyMat = new TElSymmetricKeyMaterial(null);
			try
			{
				crypto = crFactory.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
				if (crypto == null)
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
				}
				keyMat.setKey(key);
				keyMat.setIV(FIV);
				crypto.setKeyMaterial(keyMat);
				try
				{
					{
						byte[][] tmp1 = new byte[1][];
						system.fpc_initialize_array_dynarr(tmp1, 0);
						tmp1[0] = output;
						outCount[0] = crypto.encrypt(input, inpOffset, inpCount, tmp1, outOffset, outCount[0]);
						output = tmp1[0];
					}
				}
				finally
				{
					Object[] tmp = new Object[1];
					tmp[0] = crypto;
					SBUtils.freeAndNil(tmp);
					crypto = (TElSymmetricCrypto) tmp[0];
				}
			}
			finally
			{
				{
					Object[] tmp = new Object[1];
					tmp[0] = keyMat;
					SBUtils.freeAndNil(tmp);
					keyMat = (TElSymmetricKeyMaterial) tmp[0];
				}
				{
					Object[] tmp = new Object[1];
					tmp[0] = crFactory;
					SBUtils.freeAndNil(tmp);
					crFactory = (TElSymmetricCryptoFactory) tmp[0];
				}
			}
		}
		finally
		{
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = key;
				SBUtils.releaseArray(tmp);
				key = tmp[0];
			}
		}
	}

	final void processKDFParams(byte[] algOID, byte[] algParams)
	{
		if (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_PBKDF2), algOID))
		{
			processPBKDF2Params(algParams);
		}
		else
		{
			throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.oidToStr(algOID) }));
		}
	}

	final void processPBKDF2Params(byte[] algParams)
	{
		byte[] prfAlgOID = new byte[0];
		byte[] prfAlgParams = new byte[0];
		TElASN1ConstrainedTag derDecodedPBKDF2Params = null;
		int i = 0;
		derDecodedPBKDF2Params = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!derDecodedPBKDF2Params.loadFromBuffer(algParams, 0, (algParams != null ? algParams.length : 0)))
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			if ((derDecodedPBKDF2Params.getCount() != 1) || !derDecodedPBKDF2Params.getField(0).checkType((byte)48, true))
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			i = 0;
			if ((((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getCount() > i) && ((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i).checkType((byte)4, false))
			{
				FSalt = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i)).getContent();
			}
			else
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			i++;
			if ((((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getCount() > i) && ((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i).checkType((byte)2, false))
			{
				FIterationCount = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) ((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i));
			}
			else
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
			i++;
			// optional key length
			if ((((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getCount() > i) && ((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i).checkType((byte)2, false))
			{
				FKeyLength = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) ((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i));
				i++;
			}
			if ((((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getCount() > i) && ((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i).checkType((byte)48, true))
			{
				{
					byte[][] tmp1 = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp1, 0);
					tmp1[0] = prfAlgOID;
					byte[][] tmp2 = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp2, 0);
					tmp2[0] = prfAlgParams;
					int res = SBPKCS7Utils.processAlgorithmIdentifier(((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getField(i), tmp1, tmp2, false);
					prfAlgOID = tmp1[0];
					prfAlgParams = tmp2[0];
					if (res != 0)
					{
						throw new EElPKCS5InvalidParameterError("Invalid parameters");
					}
				}
				if (!SBUtils.compareContent(prfAlgOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSA_HMACSHA1)) && !SBUtils.compareContent(prfAlgOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSA_HMACSHA256)))
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.oidToStr(prfAlgOID) }));
				}
				i++;
			}
			else
			{
				// PRF omitted: HMAC-SHA1 is the default
				if ((((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getCount() <= i))
				{
					prfAlgOID = TByteArrayConst.assign(SBConstants.SB_OID_RSA_HMACSHA1);
					prfAlgParams = SBUtils.bytesOfString("\u0005\0");
				}
			}
			if (!SBUtils.compareContent(prfAlgOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSA_HMACSHA256)))
			{
				// HMAC-SHA1
				FPseudoRandomFunction = 29441;
				FPseudoRandomFunctionSize = 20;
			}
			else
			{
				// HMAC-SHA256
				FPseudoRandomFunction = 29443;
				FPseudoRandomFunctionSize = 32;
			}
			if (((TElASN1ConstrainedTag) derDecodedPBKDF2Params.getField(0)).getCount() > i)
			{
				throw new EElPKCS5InvalidParameterError("Invalid parameters");
			}
		}
		finally
		{
			{
				Object[] tmp = new Object[1];
				tmp[0] = derDecodedPBKDF2Params;
				SBUtils.freeAndNil(tmp);
				derDecodedPBKDF2Params = (TElASN1ConstrainedTag) tmp[0];
			}
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = prfAlgOID;
				byte[][] tmp2 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp2, 0);
				tmp2[0] = prfAlgParams;
				SBUtils.releaseArrays(tmp1, tmp2);
				prfAlgOID = tmp1[0];
				prfAlgParams = tmp2[0];
			}
		}
		// PBKDF2
		FKeyDerivationFunction = 29266;
	}

	final void processESParams(byte[] algOID, byte[] algParams)
	{
		byte[] iv = new byte[0];
		int RC2_KeyLength = 0;
		int keyLength = 0;
		TElASN1ConstrainedTag seq = null;
		int algorithm = SBConstants.getAlgorithmByOID(algOID, false);
		// 32767: algorithm not supported
		if (algorithm == 32767)
		{
			throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.oidToStr(algOID) }));
		}
		// every cipher except RC2 carries its IV as a plain OCTET STRING
		if (algorithm != 28676)
		{
			seq = TElASN1ConstrainedTag.createInstance();
			try
			{
				if (!seq.loadFromBuffer(algParams, 0, (algParams != null ? algParams.length : 0)))
				{
					throw new EElPKCS5UnsupportedError("Invalid parameters");
				}
				if ((seq.getCount() != 1) || !seq.getField(0).checkType((byte)4, false))
				{
					throw new EElPKCS5UnsupportedError("Invalid parameters");
				}
				iv = SBUtils.cloneArray(((TElASN1SimpleTag) seq.getField(0)).getContent());
			}
			finally
			{
				Object[] tmp = new Object[1];
				tmp[0] = seq;
				SBUtils.freeAndNil(tmp);
				seq = (TElASN1ConstrainedTag) tmp[0];
			}
			switch (algorithm)
			{
				case 28674 :
				{
					keyLength = 8;
					break;
				}

				case 28675 :
				{
					keyLength = 24;
					break;
				}

				case 28677 :
				{
					keyLength = 16;
					break;
				}

				case 28678 :
				{
					keyLength = 24;
					break;
				}

				case 28679 :
				{
					keyLength = 32;
					break;
				}

				default:
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.oidToStr(algOID) }));
				}

			}
		}
		else
		{
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = iv;
				int[] tmp2 = new int[1];
				tmp2[0] = RC2_KeyLength;
				boolean parsed = SBRC2.parseASN1Params(algParams, tmp1, tmp2);
				iv = tmp1[0];
				RC2_KeyLength = tmp2[0];
				if (!parsed)
				{
					return;
				}
			}
			keyLength = RC2_KeyLength >>> 3;
		}
		FKeyLength = keyLength;
		FIV = iv;
		FSymmetricAlgorithm = algOID;
		FAlgorithm = algorithm;
	}

	final byte[] writeESParams()
	{
		byte[] Result = new byte[0];
		if (FVersion.fpcOrdinal() != 0)
		{
			Result = writeES2Params();
		}
		else
		{
			Result = writeES1Params();
		}
		return Result;
	}

	final byte[] writeES1Params()
	{
		byte[] Result = new byte[0];
		TElASN1ConstrainedTag params = null;
		TElASN1SimpleTag curField = null;
		byte[] OutBuf = new byte[0];
		int OutSize = 0;
		params = TElASN1ConstrainedTag.createInstance();
		try
		{
			params.setTagId((byte)48);
			curField = (TElASN1SimpleTag) params.getField(params.addField(false));
			curField.setTagId((byte)4);
			curField.setContent(FSalt);
			curField = (TElASN1SimpleTag) params.getField(params.addField(false));
			curField.setTagId((byte)2);
			SBASN1Tree.asn1WriteInteger(curField, FIterationCount);
			OutSize = 0;
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = OutBuf;
				int[] tmp2 = new int[1];
				tmp2[0] = OutSize;
				params.saveToBuffer(tmp1, tmp2);
				OutBuf = tmp1[0];
				OutSize = tmp2[0];
			}
			OutBuf = (byte[])system.fpc_setlength_dynarr_generic(OutBuf, new byte[OutSize], false, true);
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = OutBuf;
				int[] tmp2 = new int[1];
				tmp2[0] = OutSize;
				params.saveToBuffer(tmp1, tmp2);
				OutBuf = tmp1[0];
				OutSize = tmp2[0];
			}
			Result = (byte[])system.fpc_setlength_dynarr_generic(OutBuf, new byte[OutSize], false, true);
		}
		finally
		{
			Object[] tmp = new Object[1];
			tmp[0] = params;
			SBUtils.freeAndNil(tmp);
			params = (TElASN1ConstrainedTag) tmp[0];
		}
		return Result;
	}

	final byte[] writeES2Params()
	{
		byte[] Result = new byte[0];
		TElASN1ConstrainedTag pbesParams = null;
		TElASN1ConstrainedTag pbkdf2Params = null;
		TElASN1ConstrainedTag curField = null;
		TElASN1SimpleTag simpleField = null;
		byte[] OutBuf = new byte[0];
		byte[] pbkdf2Buf = new byte[0];
		byte[] esAlgIdentParams = new byte[0];
		int OutSize = 0;
		pbesParams = TElASN1ConstrainedTag.createInstance();
		try
		{
			pbesParams.setTagId((byte)48);
			// PBKDF2
			if (FKeyDerivationFunction == 29266)
			{
				curField = (TElASN1ConstrainedTag) pbesParams.getField(pbesParams.addField(true));
				pbkdf2Params = TElASN1ConstrainedTag.createInstance();
				try
				{
					pbkdf2Params.setTagId((byte)48);
					simpleField = (TElASN1SimpleTag) pbkdf2Params.getField(pbkdf2Params.addField(false));
					simpleField.setTagId((byte)4);
					simpleField.setContent(FSalt);
					simpleField = (TElASN1SimpleTag) pbkdf2Params.getField(pbkdf2Params.addField(false));
					simpleField.setTagId((byte)2);
					SBASN1Tree.asn1WriteInteger(simpleField, FIterationCount);
					SBPKCS7Utils.saveAlgorithmIdentifier((TElASN1ConstrainedTag) pbkdf2Params.getField(pbkdf2Params.addField(true)), TByteArrayConst.assign(SBConstants.SB_OID_RSA_HMACSHA1), SBUtils.bytesOfString(""), (byte)0, true);
					OutSize = 0;
					{
						byte[][] tmp1 = new byte[1][];
						system.fpc_initialize_array_dynarr(tmp1, 0);
						tmp1[0] = pbkdf2Buf;
						int[] tmp2 = new int[1];
						tmp2[0] = OutSize;
						pbkdf2Params.saveToBuffer(tmp1, tmp2);
						pbkdf2Buf = tmp1[0];
						OutSize = tmp2[0];
					}
					pbkdf2Buf = (byte[])system.fpc_setlength_dynarr_generic(pbkdf2Buf, new byte[OutSize], false, true);
					{
						byte[][] tmp1 = new byte[1][];
						system.fpc_initialize_array_dynarr(tmp1, 0);
						tmp1[0] = pbkdf2Buf;
						int[] tmp2 = new int[1];
						tmp2[0] = OutSize;
						pbkdf2Params.saveToBuffer(tmp1, tmp2);
						pbkdf2Buf = tmp1[0];
						OutSize = tmp2[0];
					}
					pbkdf2Buf = (byte[])system.fpc_setlength_dynarr_generic(pbkdf2Buf, new byte[OutSize], false, true);
				}
				finally
				{
					Object[] tmp = new Object[1];
					tmp[0] = pbkdf2Params;
					SBUtils.freeAndNil(tmp);
					pbkdf2Params = (TElASN1ConstrainedTag) tmp[0];
				}
				SBPKCS7Utils.saveAlgorithmIdentifier(curField, TByteArrayConst.assign(SBConstants.SB_OID_PBKDF2), pbkdf2Buf, (byte)0, true);
				curField = (TElASN1ConstrainedTag) pbesParams.getField(pbesParams.addField(true));
				// RC2 has its own parameter structure, other ciphers take the IV as an OCTET STRING
				if (FAlgorithm != 28676)
				{
					esAlgIdentParams = SBUtils.sbConcatArrays((byte)4, (byte)((FIV != null ? FIV.length : 0) & 0xff), FIV);
				}
				else
				{
					byte[][] tmp1 = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp1, 0);
					tmp1[0] = esAlgIdentParams;
					SBRC2.writeASN1Params(FIV, FKeyLength << 3, tmp1);
					esAlgIdentParams = tmp1[0];
				}
				SBPKCS7Utils.saveAlgorithmIdentifier(curField, FSymmetricAlgorithm, esAlgIdentParams, (byte)0, true);
				OutSize = 0;
				{
					byte[][] tmp1 = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp1, 0);
					tmp1[0] = OutBuf;
					int[] tmp2 = new int[1];
					tmp2[0] = OutSize;
					pbesParams.saveToBuffer(tmp1, tmp2);
					OutBuf = tmp1[0];
					OutSize = tmp2[0];
				}
				OutBuf = (byte[])system.fpc_setlength_dynarr_generic(OutBuf, new byte[OutSize], false, true);
				{
					byte[][] tmp1 = new byte[1][];
					system.fpc_initialize_array_dynarr(tmp1, 0);
					tmp1[0] = OutBuf;
					int[] tmp2 = new int[1];
					tmp2[0] = OutSize;
					pbesParams.saveToBuffer(tmp1, tmp2);
					OutBuf = tmp1[0];
					OutSize = tmp2[0];
				}
				Result = (byte[])system.fpc_setlength_dynarr_generic(OutBuf, new byte[OutSize], false, true);
			}
			else
			{
				throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(FKeyDerivationFunction) }));
			}
		}
		finally
		{
			{
				Object[] tmp = new Object[1];
				tmp[0] = pbesParams;
				SBUtils.freeAndNil(tmp);
				pbesParams = (TElASN1ConstrainedTag) tmp[0];
			}
			{
				byte[][] tmp1 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp1, 0);
				tmp1[0] = pbkdf2Buf;
				SBUtils.releaseArray(tmp1);
				pbkdf2Buf = tmp1[0];
			}
		}
		return Result;
	}

	final byte[] prf(String password, byte[] val)
	{
		byte[] Result = new byte[0];
		if (!isPRFSupported(FPseudoRandomFunction))
		{
			throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(FPseudoRandomFunction) }));
		}
		if (SBConstants.isMACAlgorithm(FPseudoRandomFunction))
		{
			Result = prfhmac(password, val, FPseudoRandomFunction);
		}
		return Result;
	}

	final byte[] prfhmac(String password, byte[] val, int alg)
	{
		byte[] Result = new byte[0];
		TElHMACKeyMaterial hmacKeyMaterial = null;
		TElHashFunction hmacObj = null;
		hmacKeyMaterial = new TElHMACKeyMaterial(null);
		hmacKeyMaterial.setKey(SBUtils.bytesOfString(password));
		hmacObj = new TElHashFunction(alg, hmacKeyMaterial);
		hmacObj.update(val, 0, (val != null ? val.length : 0));
		Result = hmacObj.finish();
		{
			Object[] tmp = new Object[1];
			tmp[0] = hmacObj;
			SBUtils.freeAndNil(tmp);
			hmacObj = (TElHashFunction) tmp[0];
		}
		{
			Object[] tmp = new Object[1];
			tmp[0] = hmacKeyMaterial;
			SBUtils.freeAndNil(tmp);
			hmacKeyMaterial = (TElHMACKeyMaterial) tmp[0];
		}
		return Result;
	}

	public final void setSalt(byte[] newSalt)
	{
		FSalt = SBUtils.cloneArray(newSalt);
	}

	public final void setPseudoRandomFunction(int newFunction)
	{
		if (FPseudoRandomFunction != newFunction)
		{
			if (!isPRFSupported(newFunction))
			{
				throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported pseudorandom function: %s", new Object[]{ SBStrUtils.intToStr(newFunction) }));
			}
			FPseudoRandomFunction = newFunction;
			if (SBConstants.isMACAlgorithm(newFunction))
			{
				FPseudoRandomFunctionSize = TElHashFunction.getDigestSizeBits(TElHashFunction.class, newFunction, null) / 8;
			}
		}
	}

	public TElPKCS5PBE(byte[] EncryptionAlgorithmOID, byte[] EncryptionAlgorithmParams)
	{
		super();
		FIndex = findAlgIndexByOID(EncryptionAlgorithmOID);
		if (FIndex >= 0)
		{
			FEncryptionAlgorithm = EncryptionAlgorithmOID;
			FEncryptionAlgorithmParams = EncryptionAlgorithmParams;
			switch (SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex])
			{
				// PBES1
				case 29249 :
				{
					processPBES1Params(EncryptionAlgorithmParams);
					FVersion = TSBPKCS5Version.sbP5v1;
					break;
				}

				// PBES2
				case 29250 :
				{
					processPBES2Params(EncryptionAlgorithmParams);
					FVersion = TSBPKCS5Version.sbP5v2;
					break;
				}

				default:
				{
					throw new EElPKCS5UnsupportedError(7169, "Unsupported algorithm: %d", (Object)SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex]);
				}

			}
		}
		else
		{
			throw new EElPKCS5UnsupportedError(7169, "Unsupported algorithm: %s", (Object)SBStrUtils.oidToStr(EncryptionAlgorithmOID));
		}
	}

	public TElPKCS5PBE(int PBESAlgorithm, int KeySize, boolean UsePBES2)
	{
		super();
		TElASN1CustomTag encryptedContentInfo = null;
		if (UsePBES2)
		{
			FIndex = 6;
			switch (PBESAlgorithm)
			{
				// DES
				case 28674 :
				{
					FKeyLength = 8;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_DES_CBC);
					FAlgorithm = 28674;
					break;
				}

				// 3DES
				case 28675 :
				{
					FKeyLength = 24;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_DES_EDE3_CBC);
					FAlgorithm = 28675;
					break;
				}

				// AES-128
				case 28677 :
				{
					FKeyLength = 16;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_AES128_CBC);
					FAlgorithm = 28677;
					break;
				}

				// AES-192
				case 28678 :
				{
					FKeyLength = 24;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_AES192_CBC);
					FAlgorithm = 28678;
					break;
				}

				// AES-256
				case 28679 :
				{
					FKeyLength = 32;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_AES256_CBC);
					FAlgorithm = 28679;
					break;
				}

				// RC2
				case 28676 :
				{
					FKeyLength = 16;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_RC2_CBC);
					FAlgorithm = 28676;
					break;
				}

				default:
				{
					throw new EElPKCS5UnsupportedError(7169, "Unsupported algorithm: %d", (Object)PBESAlgorithm);
				}

			}
			// PBKDF2 with HMAC-SHA1
			FKeyDerivationFunction = 29266;
			FPseudoRandomFunction = 29441;
			FPseudoRandomFunctionSize = 20;
			FHashFunction = 28929;
			// the IV is one cipher block: 16 bytes for AES, 8 for DES, 3DES and RC2
			FIV = (byte[])system.fpc_setlength_dynarr_generic(FIV, new byte[FAlgorithm >= 28677 && FAlgorithm <= 28679 ? 16 : 8], false, true);
			SBRandom.sbRndGenerate(FIV, 0, FIV.length);
			FVersion = TSBPKCS5Version.sbP5v2;
			encryptedContentInfo = TElASN1ConstrainedTag.createInstance();
			try
			{
				encryptedContentInfo.setTagId((byte)48);
			}
			finally
			{
				Object[] tmp = new Object[1];
				tmp[0] = encryptedContentInfo;
				SBUtils.freeAndNil(tmp);
				encryptedContentInfo = (TElASN1CustomTag) tmp[0];
			}
		}
		else
		{
			switch (PBESAlgorithm)
			{
				// DES
				case 28674 :
				{
					FKeyLength = 8;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_DES_CBC);
					FAlgorithm = 28674;
					FIndex = 2;
					break;
				}

				// RC2
				case 28676 :
				{
					FKeyLength = 16;
					FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_RC2_CBC);
					FAlgorithm = 28676;
					FIndex = 5;
					break;
				}

				default:
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(PBESAlgorithm) }));
				}

			}
			// PBKDF1
			FKeyDerivationFunction = 29265;
			FHashFunction = 28929;
			FVersion = TSBPKCS5Version.sbP5v1;
		}
		FEncryptionAlgorithm = TByteArrayConst.assign(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[FIndex]);
		FIterationCount = 2048;
		FSalt = (byte[])system.fpc_setlength_dynarr_generic(FSalt, new byte[8], false, true);
		SBRandom.sbRndGenerate(FSalt, 0, 8);
		FEncryptionAlgorithmParams = writeESParams();
	}

	@Override
	public void Destroy()
	{
		{
			byte[][] tmp1 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp1, 0);
			tmp1[0] = FSalt;
			byte[][] tmp2 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp2, 0);
			tmp2[0] = FIV;
			byte[][] tmp3 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp3, 0);
			tmp3[0] = FEncryptionAlgorithm;
			byte[][] tmp4 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp4, 0);
			tmp4[0] = FEncryptionAlgorithmParams;
			byte[][] tmp5 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp5, 0);
			tmp5[0] = FSymmetricAlgorithm;
			SBUtils.releaseArrays(tmp1, tmp2, tmp3, tmp4, tmp5);
			FSalt = tmp1[0];
			FIV = tmp2[0];
			FEncryptionAlgorithm = tmp3[0];
			FEncryptionAlgorithmParams = tmp4[0];
			FSymmetricAlgorithm = tmp5[0];
		}
		super.Destroy();
	}

	public final boolean isPRFSupported(int algorithm)
	{
		boolean Result = false;
		int index = 0;
		Result = false;
		for (index = 0; index <= 16; index++)
		{
			if (SBPKCS5.SB_PKCS5_PR_FUNCTIONS[index] == algorithm)
			{
				Result = true;
				break;
			}
		}
		return Result;
	}

	public static boolean isAlgorithmSupported(Class cls, int algorithm)
	{
		boolean Result = false;
		int index = 0;
		Result = false;
		for (index = 0; index <= 6; index++)
		{
			if (SBPKCS5.SB_PKCS5_SUPPORTED_ALGs[index] == algorithm)
			{
				Result = true;
				break;
			}
		}
		return Result;
	}

	public static boolean isAlgorithmSupported(Class cls, byte[] oid)
	{
		boolean Result = false;
		int index = 0;
		Result = false;
		for (index = 0; index <= 6; index++)
		{
			if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[index])))
			{
				Result = true;
				break;
			}
		}
		return Result;
	}

	public static int getAlgorithmByOID(Class cls, byte[] oid)
	{
		int Result = 0;
		int index = 0;
		// 32767: algorithm not supported
		Result = 32767;
		for (index = 0; index <= 6; index++)
		{
			if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[index])))
			{
				Result = SBPKCS5.SB_PKCS5_SUPPORTED_ALGs[index];
				break;
			}
		}
		return Result;
	}

	public final void decrypt(byte[] input, int inpOffset, int inpCount, byte[] output, int outOffset, int[] outCount, String password)
	{
		SBUtils.checkLicenseKey();
		if (outCount[0] != 0)
		{
			switch (SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex])
			{
				// PBES1
				case 29249 :
				{
					decryptPBES1(input, inpOffset, inpCount, output, outOffset, outCount, password);
					break;
				}

				// PBES2
				case 29250 :
				{
					decryptPBES2(input, inpOffset, inpCount, output, outOffset, outCount, password);
					break;
				}

				default:
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex]) }));
				}

			}
		}
		else
		{
			outCount[0] = inpCount;
		}
	}

	public final void encrypt(byte[] input, int inpOffset, int inpCount, byte[] output, int outOffset, int[] outCount, String password)
	{
		SBUtils.checkLicenseKey();
		if (outCount[0] != 0)
		{
			switch (SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex])
			{
				// PBES1
				case 29249 :
				{
					encryptPBES1(input, inpOffset, inpCount, output, outOffset, outCount, password);
					break;
				}

				// PBES2
				case 29250 :
				{
					encryptPBES2(input, inpOffset, inpCount, output, outOffset, outCount, password);
					break;
				}

				default:
				{
					throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{ SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex]) }));
				}

			}
		}
		else
		{
			outCount[0] = inpCount + 32;
		}
	}

	public final byte[] deriveKey(String password, int length)
	{
		byte[] Result = new byte[0];
		int keyLength = 0;
		// length is given in bits
		keyLength = ((length - 1) >>> 3) + 1;
		if (FKeyDerivationFunction != 29266)
		{
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = Result;
				deriveKeyKDF1(SBStrUtils.strToUTF8(password), keyLength, tmp);
				Result = tmp[0];
			}
		}
		else
		{
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = Result;
				deriveKeyKDF2(SBStrUtils.strToUTF8(password), keyLength, tmp);
				Result = tmp[0];
			}
		}
		return Result;
	}

	public final byte[] deriveKey(byte[] password, int length)
	{
		byte[] Result = new byte[0];
		int keyLength = 0;
		// length is given in bits
		keyLength = ((length - 1) >>> 3) + 1;
		if (FKeyDerivationFunction != 29266)
		{
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = Result;
				deriveKeyKDF1(password, keyLength, tmp);
				Result = tmp[0];
			}
		}
		else
		{
			{
				byte[][] tmp = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp, 0);
				tmp[0] = Result;
				deriveKeyKDF2(password, keyLength, tmp);
				Result = tmp[0];
			}
		}
		return Result;
	}

	public int getAlgorithm()
	{
		int Result = 0;
		Result = FAlgorithm;
		return Result;
	}

	public TSBPKCS5Version getVersion()
	{
		TSBPKCS5Version Result = TSBPKCS5Version.sbP5v1;
		Result = FVersion;
		return Result;
	}

	public byte[] getEncryptionAlgorithmOID()
	{
		byte[] Result = new byte[0];
		Result = FEncryptionAlgorithm;
		return Result;
	}

	public byte[] getEncryptionAlgorithmParams()
	{
		byte[] Result = new byte[0];
		Result = FEncryptionAlgorithmParams;
		return Result;
	}

	public byte[] getSalt()
	{
		byte[] Result = new byte[0];
		Result = FSalt;
		return Result;
	}

	public int getIterationCount()
	{
		int Result = 0;
		Result = FIterationCount;
		return Result;
	}

	public void setIterationCount(int newIterationCount)
	{
		FIterationCount = newIterationCount;
	}

	public int getPseudoRandomFunction()
	{
		int Result = 0;
		Result = FPseudoRandomFunction;
		return Result;
	}


	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElPKCS5PBE()
	{
		super();
	}
}
