package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.ShortstringClass;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInRSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto 
{
	
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	
	byte[] FOID;
	boolean FSupportsEncryption;
	boolean FSupportsSigning;
	TSBBuiltInRSAPublicKeyCryptoType FCryptoType;
	boolean FUseAlgorithmPrefix;
	byte[] FSpool;
	TElBuiltInHashFunction FHashFunction;
	byte[] FSignature;
	byte[] FHashFuncOID;
	int FHashAlgorithm;
	int FMGFAlgorithm;
	int FSaltSize;
	int FTrailerField;
	boolean FAutoVerifyCreatedSignatures;
	
	final int getUsedHashFunction()
	{
		int Result = 0;
		
		if (FHashAlgorithm == 32767)
		{
			if (getCryptoType() == TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS)
			{
				if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS))) || (SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP))))
				{
					if (FKeyMaterial == null)
					{
						Result = 28929;
					}
					else
					{
						Result = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM),SBUtils.emptyArray()));
					}
				}
				else
				{
					Result = 32767;
				}
			}
			else if (!(SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION))))
			{
				if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION))))
				{
					Result = 28931;
				}
				else if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION))))
				{
					Result = 28930;
				}
				else if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION))) || (SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2))))
				{
					Result = 28929;
				}
				else if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION))))
				{
					Result = 28935;
				}
				else if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION))))
				{
					Result = 28932;
				}
				else if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION))))
				{
					Result = 28933;
				}
				else if ((SBUtils.compareContent(FOID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION))))
				{
					Result = 28934;
				}
				else
				{
					Result = 32767;
				}
			}
			else
			{
				Result = 28929;
			}
		}
		else
		{
			Result = FHashAlgorithm;
		}
		return Result;
	}
	
	final byte[] getUsedHashFunctionOID()
	{
		byte[] Result = new byte[0];
		
		Result = (((FHashFuncOID) != null ? FHashFuncOID.length : 0) <= (0)) ? SBConstants.getOIDByHashAlgorithm(getUsedHashFunction()) : SBUtils.cloneArray(FHashFuncOID);
		return Result;
	}
	
	public final void setHashFuncOID(byte[] Value)
	{
		FHashFuncOID = SBUtils.cloneArray(Value);
	}
	
	final byte[] addAlgorithmPrefix(byte[] Data)
	{
		byte[] Result = new byte[0];
		byte[] hashOID = new byte[0];
		byte[] algorithmInfo = new byte[0];
		byte[] pair = new byte[0];
		ShortstringClass header = null;
		
		hashOID = getUsedHashFunctionOID();
		header = ShortstringClass.CreateEmpty((byte) -1);
		system.fpc_shortstr_concat(header, 255, ShortstringClass.CreateFromLiteralStringBytes("\u0006"), system.fpc_char_to_shortstr((byte) ((((hashOID) != null ? hashOID.length : 0) & 0xFF))));
		algorithmInfo = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(header, (short) 0)),hashOID),SBUtils.bytesOfString("\u0005\u0000"));
		header = ShortstringClass.CreateEmpty((byte) -1);
		system.fpc_shortstr_concat(header, 255, ShortstringClass.CreateFromLiteralStringBytes("0"), system.fpc_char_to_shortstr((byte) ((((algorithmInfo) != null ? algorithmInfo.length : 0) & 0xFF))));
		algorithmInfo = SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(header, (short) 0)),algorithmInfo);
		header = ShortstringClass.CreateEmpty((byte) -1);
		system.fpc_shortstr_concat(header, 255, ShortstringClass.CreateFromLiteralStringBytes("\u0004"), system.fpc_char_to_shortstr((byte) ((((Data) != null ? Data.length : 0) & 0xFF))));
		pair = SBUtils.sbConcatArrays(algorithmInfo,SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(header, (short) 0)),Data));
		header = ShortstringClass.CreateEmpty((byte) -1);
		system.fpc_shortstr_concat(header, 255, ShortstringClass.CreateFromLiteralStringBytes("0"), system.fpc_char_to_shortstr((byte) ((((pair) != null ? pair.length : 0) & 0xFF))));
		pair = SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(header, (short) 0)),pair);
		Result = pair;
		return Result;
	}
	
	final byte[] removeAlgorithmPrefix(byte[] Data,byte[][] OID,byte[][] Params)
	{
		byte[] Result = new byte[0];
		TElASN1ConstrainedTag Finfo = null;
		TElASN1ConstrainedTag njInfo = null;
		TElASN1ConstrainedTag ASN1Hashed = null;
		int EncodedLen = 0;
		boolean validFormat = false;
		
		validFormat = false;
		ASN1Hashed = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (((ASN1Hashed.loadFromBuffer(Data,0,((Data) != null ? Data.length : 0))) && (ASN1Hashed.getCount() == 1)) && (ASN1Hashed.getField(0).checkType((byte) (48),true)))
			{
				if (!(ASN1Hashed.getField(0) instanceof TElASN1ConstrainedTag))
				{
					throw (new EElCryptoKeyError(88070,"Invalid secret key"));
				}
				Finfo = (TElASN1ConstrainedTag) ASN1Hashed.getField(0);
				if (Finfo.getCount() == 2 && Finfo.getField(0).checkType((byte) (48),true) && Finfo.getField(1).checkType((byte) (4),false))
				{
					Result = ((TElASN1SimpleTag) Finfo.getField(1)).getContent();
					if (!(Finfo.getField(0) instanceof TElASN1ConstrainedTag))
					{
						throw (new EElCryptoKeyError(88070,"Invalid secret key"));
					}
					njInfo = (TElASN1ConstrainedTag) Finfo.getField(0);
					if (njInfo.getCount() <= (2) && njInfo.getField(0).checkType((byte) (6),false))
					{
						OID[0] = ((TElASN1SimpleTag) njInfo.getField(0)).getContent();
						if (njInfo.getCount() == 2)
						{
							// first call obtains the encoded size, second one writes the parameters
							EncodedLen = 0;
							{
								byte[][] stub1 = new byte[1][];
								system.fpc_initialize_array_dynarr(stub1, 0);
								stub1[0] = Params[0];
								int[] stub2 = new int[1];
								stub2[0] = EncodedLen;
								njInfo.getField(1).saveToBuffer(stub1,stub2);
								Params[0] = stub1[0];
								EncodedLen = stub2[0];
							}
							Params[0] = (byte[]) system.fpc_setlength_dynarr_generic(Params[0], new byte[EncodedLen], false, true);
							{
								byte[][] stub1 = new byte[1][];
								system.fpc_initialize_array_dynarr(stub1, 0);
								stub1[0] = Params[0];
								int[] stub2 = new int[1];
								stub2[0] = EncodedLen;
								njInfo.getField(1).saveToBuffer(stub1,stub2);
								Params[0] = stub1[0];
								EncodedLen = stub2[0];
							}
							Params[0] = (byte[]) system.fpc_setlength_dynarr_generic(Params[0], new byte[EncodedLen], false, true);
						}
						else
						{
							Params[0] = new byte[0];
						}
						validFormat = true;
					}
				}
			}
		}
		finally
		{
			Object[] stub = new Object[1];
			stub[0] = ASN1Hashed;
			SBUtils.freeAndNil(stub);
			ASN1Hashed = (TElASN1ConstrainedTag) stub[0];
		}
		
		if (!(validFormat))
		{
			throw (new EElBuiltInCryptoProviderError("Bad signature formatting"));
		}
		
		return Result;
	}
	
	final TElRSAAntiTimingParams getAntiTimingParams(TElCustomCryptoKey key)
	{
		TElRSAAntiTimingParams Result = null;
		Result = null;
		
		if ((key.getCryptoProvider() instanceof TElBuiltInCryptoProvider) && ((key instanceof TElBuiltInRSACryptoKey)) && ((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider) key.getCryptoProvider()).getOptions()).getUseTimingAttackProtection() && ((TElBuiltInRSACryptoKey) key).FAntiTimingParams.getInitialized())
		{
			Result = ((TElBuiltInRSACryptoKey) key).FAntiTimingParams;
		}
		else
		{
			Result = null;
		}
		
		return Result;
	}
	
	final boolean isAlignmentNeeded(TElCustomCryptoKey key)
	{
		boolean Result = false;
		
		if ((key == null) || !((key.getCryptoProvider() instanceof TElBuiltInCryptoProvider)))
		{
			if (!(FCryptoProvider instanceof TElBuiltInCryptoProvider))
			{
				Result = true;
			}
			else
			{
				{
					Result = ((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getAlignEncryptedDataToKeyLength();
				}
			}
		}
		else
		{
			Result = ((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider) key.getCryptoProvider()).getOptions()).getAlignEncryptedDataToKeyLength();
		}
		return Result;
	}
	
	@Override
	public boolean getSupportsEncryption()
	{
		boolean Result = false;
		Result = FSupportsEncryption;
		return Result;
	}
	
	@Override
	public boolean getSupportsSigning()
	{
		boolean Result = false;
		Result = FSupportsSigning;
		return Result;
	}
	
	@Override
	public void setKeyMaterial(TElCustomCryptoKey Value)
	{
		if (Value.getAlgorithm() != 29697)
		{
			throw (new EElBuiltInCryptoProviderError(88070,"Bad key material"));
		}
		
		FKeyMaterial = Value;
	}
	
	public final void setCryptoType(TSBBuiltInRSAPublicKeyCryptoType Value)
	{
		FCryptoType = Value;
		FSupportsEncryption = true;
		FSupportsSigning = true;
		switch (Value.fpcOrdinal())
		{
			default : 
			{
				FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
				break;
			}
			
			case 1 : 
			{
				FSupportsSigning = false;
				FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
				break;
			}
			
			case 2 : 
			{
				FSupportsEncryption = false;
				FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
				break;
			}
			
			
		}
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class pAClasspAnsiStringClasspByteArrayClass, int Algorithm)
	{
		boolean Result = false;
		
		// supported identifiers: 0..3 and 7..12
		Result = !(((Algorithm & 0xFFFFFFFFL) >= 4L) && (((Algorithm - 7) & 0xFFFFFFFFL) >= 6L));
		return Result;
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class pAClasspAnsiStringClasspByteArrayClass, byte[] OID)
	{
		boolean Result = false;
		
		Result = (((((((((SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)))) || (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)));
		return Result;
	}
	
	protected static String getName__fpcvirtualclassmethod__(Class pAClasspAnsiStringClasspByteArrayClass)
	{
		String Result = "";
		
		Result = "RSA";
		return Result;
	}
	
	protected static String getDescription__fpcvirtualclassmethod__(Class pAClasspAnsiStringClasspByteArrayClass)
	{
		String Result = "";
		
		Result = "Implements base RSA encrypting and signing functionality";
		return Result;
	}
	
	@Override
	protected void writeToOutput(byte[] Data, int Offset, int Length)
	{
		super.writeToOutput(Data, Offset, Length);
	}
	
	@Override
	protected void reset()
	{
		super.reset();
		FSupportsEncryption = true;
		FSupportsSigning = true;
		FInputIsHash = false;
		FUseAlgorithmPrefix = true;
		FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
		FSaltSize = 0;
		FHashFuncOID = SBUtils.emptyArray();
		FMGFAlgorithm = 0;
		FTrailerField = 0;
		FAutoVerifyCreatedSignatures = true;
	}
	
	protected final boolean algorithmPrefixNeeded()
	{
		boolean Result = false;
		
		Result = true;
		return Result;
	}
	
	/**
	 * Creates an RSA public key crypto object for the algorithm given by its OID.
	 */
	public TElBuiltInRSAPublicKeyCrypto(byte[] OID)
	{
		super();
		
		reset();
				
		FHashAlgorithm = 32767;				
		FOID = OID;
		
		if (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) || SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)))
		{
			FSupportsSigning = true;
			FSupportsEncryption = true;
			FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
		}
		else if (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)))
		{
			FSupportsSigning = true;
			FSupportsEncryption = false;
			FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS;
		}
		else if (SBUtils.compareContent(OID,TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)))
		{
			FSupportsSigning = false;
			FSupportsEncryption = true;
			FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP;
		}
		else
		{
			throw (new EElBuiltInCryptoProviderError(88081,"Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID)));
		}
	}
	
	/**
	 * Creates an RSA public key crypto object for the given algorithm identifier.
	 * Public key and signature algorithm identifiers select PKCS#1 processing,
	 * the RSA-PSS and RSA-OAEP identifiers select the respective scheme.
	 */
	public TElBuiltInRSAPublicKeyCrypto(int Algorithm)
	{
		super();
			
		reset();
		
		FHashAlgorithm = 32767;		
		FOID = SBUtils.emptyArray();
		
		// identifiers 0..3 and 7..10 select PKCS#1 processing
		if (!(((Algorithm & 0xFFFFFFFFL) >= 4L) && (((Algorithm - 7) & 0xFFFFFFFFL) >= 4L)))
		{
			FSupportsSigning = true;
			FSupportsEncryption = true;
			FOID = SBConstants.getOIDByPKAlgorithm(Algorithm);
			if (((FOID) != null ? FOID.length : 0) == (0))
			{
				FOID = SBConstants.getOIDBySigAlgorithm(Algorithm);
			}
			FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
		}
		else if (Algorithm == 11)
		{
			FSupportsSigning = true;
			FSupportsEncryption = false;
			FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
			FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS;
		}
		else if (Algorithm == 12)
		{
			FSupportsSigning = false;
			FSupportsEncryption = true;
			FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
			FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP;
		}
		
		if (SBUtils.compareContent(FOID,SBUtils.emptyArray()))
		{
			throw (new EElBuiltInCryptoProviderError(88081,"Unsupported algorithm (%d)", Algorithm));
		}
	}
	
	/**
	 * Creates an instance of PKCS1 type RSA public key crypto with default properties.
	 */
	public TElBuiltInRSAPublicKeyCrypto()
	{
		super();
		reset();
		FHashAlgorithm = 32767;
		FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
		FSupportsSigning = true;
		FSupportsEncryption = true;
		FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
		FHashFuncOID = SBUtils.emptyArray();
		FSaltSize = 0;
	}
	
	@Override
	public void Destroy()
	{
		if (FHashFunction != null)
		{
			Object[] stub = new Object[1];
			stub[0] = FHashFunction;
			SBUtils.freeAndNil(stub);
			FHashFunction = (TElBuiltInHashFunction) stub[0];
		}
		super.Destroy();
	}
	
	@Override
	public void signInit(boolean detached)
	{
		if (!(FSupportsSigning))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		if (!FKeyMaterial.getIsSecret())
		{
			throw (new EElBuiltInCryptoProviderError(88070,"Bad key material"));
		}
		
		FSpool = new byte[0];
		if (!(FInputIsHash))
		{
			FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), FHardwareCryptoUsePolicy, null, null);
		}
	}
	
	@Override
	public void signUpdate(byte[] Data, int Offset, int Size)
	{
		int PrevLength = 0;
		
		if (!(FSupportsSigning))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		if (!(FInputIsHash))
		{
			FHashFunction.update(Data,Offset,Size);
		}
		else
		{
			PrevLength = ((FSpool) != null ? FSpool.length : 0);
			FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[PrevLength + Size], false, true);
			SBUtils.sbMove(Data,Offset,FSpool,PrevLength,Size);
		}
	}
	
	@Override
	public void signFinal(byte[][] Signature, int Offset, int[] Size)
	{
		byte[] Hash = new byte[0];
		byte[] domain = new byte[0];
		byte[] sizedArray0 = new byte[0];
		byte[] Key = new byte[0];
		byte[] CMVal = new byte[0];
		byte[] KeyFormat = new byte[0];
		int SignSize = 0;
		int KeySize = 0;
		int HLen = 0;
		int ConvID = 0;
		int HashLen = 0;
		int HashValueSize = 0;
		
		if (!(FSupportsSigning))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		domain = SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short) 0));
		try
		{
			if (!(FFinished))
			{
				if (!(FInputIsHash))
				{
					Hash = FHashFunction.finish();
					Object[] stub = new Object[1];
					stub[0] = FHashFunction;
					SBUtils.freeAndNil(stub);
					FHashFunction = (TElBuiltInHashFunction) stub[0];
				}
				else
				{
					Hash = (byte[]) system.fpc_setlength_dynarr_generic(Hash, new byte[((FSpool) != null ? FSpool.length : 0)], false, true);
					SBUtils.sbMove(FSpool,0,Hash,0,((Hash) != null ? Hash.length : 0));
				}
				// first call obtains the key size, second one exports the key
				KeySize = 0;
				{
					int[] stub= new int[1];
					stub[0]=KeySize;
					FKeyMaterial.exportSecret(new byte[1][0],0,stub,null);
					KeySize = stub[0];
				}
				Key = (byte[]) system.fpc_setlength_dynarr_generic(Key, new byte[KeySize], false, true);
				{
					int[] stub= new int[1];
					stub[0]=KeySize;
					byte[][] stub1 = new byte[1][];
					system.fpc_initialize_array_dynarr(stub1, 0);
					stub1[0] = Key;
					FKeyMaterial.exportSecret(stub1,0,stub,null);
					Key = stub1[0];
					KeySize = stub[0];
				}
				if (getCryptoType() != TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS)
				{
					KeyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
					if (!(SBUtils.compareContent(KeyFormat,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))))
					{
						throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
					}
					if ((getCryptoType().fpcOrdinal() != 3) && (FUseAlgorithmPrefix) && (algorithmPrefixNeeded()))
					{
						Hash = addAlgorithmPrefix(Hash);
					}
					if (KeySize <= 0)
					{
						throw (new EElBuiltInCryptoProviderError(88098,"Secret key not found"));
					}
					SignSize = 0;
					{
						int[] stub= new int[1];
						stub[0]=SignSize;
						SBRSA.sign(Hash,Key,new byte[1][0],stub,getAntiTimingParams(FKeyMaterial));
						SignSize = stub[0];
					}
					CMVal = (byte[]) system.fpc_setlength_dynarr_generic(CMVal, new byte[SignSize], false, true);
					{
						int[] stub= new int[1];
						stub[0]=SignSize;
						byte[][] stub1 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub1, 0);
						stub1[0] = CMVal;
						boolean stub2 = SBRSA.sign(Hash,Key,stub1,stub,getAntiTimingParams(FKeyMaterial));
						CMVal = stub1[0];
						SignSize = stub[0];
						if (!stub2)
						{
							throw (new EElBuiltInCryptoProviderError("Signing failed"));
						}
					}
					if ((FAutoVerifyCreatedSignatures) && !(SBRSA.validateSignature(Hash,Key,SBUtils.cloneArray(CMVal,0,SignSize))))
					{
						throw (new EElBuiltInCryptoProviderError("Signing failed"));
					}
					if (!(isAlignmentNeeded(FKeyMaterial)))
					{
						writeToOutput(CMVal,0,SignSize);
					}
					else
					{
						sizedArray0 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M),SBUtils.emptyArray());
						if (((sizedArray0) != null ? sizedArray0.length : 0) > SignSize)
						{
							CMVal = SBUtils.prefixByteArray(SBUtils.cloneArray(CMVal,0,SignSize),((sizedArray0) != null ? sizedArray0.length : 0) - SignSize, (byte) (0));
							SignSize = ((CMVal) != null ? CMVal.length : 0);
						}
						writeToOutput(CMVal,0,SignSize);
					}
				}
				else
				{
					KeyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
					if (!(SBUtils.compareContent(KeyFormat,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))) && !(SBUtils.compareContent(KeyFormat,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS))))
					{
						throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
					}
					if (KeySize <= 0)
					{
						throw (new EElBuiltInCryptoProviderError(88098,"Secret key not found"));
					}
					if (FHashAlgorithm == 32767)
					{
						HashLen = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM),SBUtils.emptyArray()));
					}
					else
					{
						HashLen = FHashAlgorithm;
					}
					ConvID = (FSaltSize != 0) ? FSaltSize : SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE),domain),0);
					HashValueSize = (FTrailerField != 0) ? FTrailerField : SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD),null),0);
					HLen = (FMGFAlgorithm != 0) ? FMGFAlgorithm : SBConstants.getAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM),SBUtils.emptyArray()),false);
					if ((HashValueSize != 1) || !(SBCryptoProvBuiltInPKI.isConsistentMGF(HLen,HashLen)))
					{
						{
							String[] stub= new String[1];
							system.fpc_initialize_array_unicodestring(stub, 0);
							stub[0]="";
							String[] stub1= new String[3];
							system.fpc_initialize_array_unicodestring(stub1, 0);
							stub1[0]=SBStrUtils.intToStr(HashValueSize);
							stub1[1]="/";
							stub1[2]=SBStrUtils.intToStr(HLen);
							system.fpc_unicodestr_concat_multi(stub,stub1);
							throw (new EElBuiltInCryptoProviderError(88083,"Unsupported property value (%s)", stub[0]));
						}
					}
					CMVal = SBUtils.emptyArray();
					SignSize = 0;
					{
						int[] stub= new int[1];
						stub[0]=SignSize;
						SBRSA.signPSS(Hash,0,((Hash) != null ? Hash.length : 0),HashLen,ConvID,Key,0,KeySize,new byte[1][0],0,stub,getAntiTimingParams(FKeyMaterial));
						SignSize = stub[0];
					}
					CMVal = (byte[]) system.fpc_setlength_dynarr_generic(CMVal, new byte[SignSize], false, true);
					{
						int[] stub= new int[1];
						stub[0]=SignSize;
						byte[][] stub1 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub1, 0);
						stub1[0] = CMVal;
						boolean stub2 = SBRSA.signPSS(Hash,0,((Hash) != null ? Hash.length : 0),HashLen,ConvID,Key,0,KeySize,stub1,0,stub,getAntiTimingParams(FKeyMaterial));
						CMVal = stub1[0];
						SignSize = stub[0];
						if (!stub2)
						{
							throw (new EElBuiltInCryptoProviderError("Signing failed"));
						}
					}
					writeToOutput(CMVal,0,SignSize);
				}
				FFinished = true;
			}
			
			if (!(FOutputIsStream))
			{
				if (((Signature[0]) != null ? Signature[0].length : 0) != (0))
				{
					if (((FOutput) != null ? FOutput.length : 0) > Size[0])
					{
						throw (new EElBuiltInCryptoProviderError(88080,"Buffer too small"));
					}
					Size[0] = (((FOutput) != null ? FOutput.length : 0));
					SBUtils.sbMove(FOutput,0,Signature[0],Offset,Size[0]);
				}
				else
				{
					Size[0] = ((FOutput) != null ? FOutput.length : 0);
				}
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {Hash});
			SBUtils.releaseArray(new byte[][] {CMVal});
			SBUtils.releaseArray(new byte[][] {KeyFormat});
			SBUtils.releaseArray(new byte[][] {Key});
		}
	}
	
	@Override
	public void encryptInit()
	{
		if (!(FSupportsEncryption))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		FSpool = new byte[0];
	}
	
	@Override
	public void encryptUpdate(byte[] Data, int Offset, int Size)
	{
		int PrevLength = 0;
		
		if (!(FSupportsEncryption))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		PrevLength = ((FSpool) != null ? FSpool.length : 0);
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[PrevLength + Size], false, true);
		SBUtils.sbMove(Data,Offset,FSpool,PrevLength,Size);
	}
	
	@Override
	public void encryptFinal()
	{
		byte[] sizedArray0 = new byte[0];
		byte[] KeyFormat = new byte[0];
		byte[] domain = new byte[0];
		byte[] Hash = new byte[0];
		byte[] Key = new byte[0];
		byte[] CMVal = new byte[0];
		int CipherSize = 0;
		int HLen = 0;
		
		if (!(FSupportsEncryption))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		try
		{
			domain = new byte[0];
			if (getCryptoType() != TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP)
			{
				KeyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
				if (!(SBUtils.compareContent(KeyFormat,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))))
				{
					throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
				}
				Key = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M),SBUtils.emptyArray());
				sizedArray0 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E),SBUtils.emptyArray());
				CipherSize = 0;
				{
					byte[][] stub2 = new byte[1][];
					system.fpc_initialize_array_dynarr(stub2, 0);
					stub2[0] = CMVal;
					int[] stub3 = new int[1];
					stub3[0] = CipherSize;
					SBRSA.encrypt(FSpool,Key,sizedArray0,stub2,stub3);
					CMVal = stub2[0];
					CipherSize = stub3[0];
				}
				CMVal = (byte[]) system.fpc_setlength_dynarr_generic(CMVal, new byte[CipherSize], false, true);
				{
					byte[][] stub2 = new byte[1][];
					system.fpc_initialize_array_dynarr(stub2, 0);
					stub2[0] = CMVal;
					int[] stub3 = new int[1];
					stub3[0] = CipherSize;
					boolean stub4 = SBRSA.encrypt(FSpool,Key,sizedArray0,stub2,stub3);
					CMVal = stub2[0];
					CipherSize = stub3[0];
					if (!stub4)
					{
						throw (new EElBuiltInCryptoProviderError("Encryption failed"));
					}
				}
				if (!(isAlignmentNeeded(FKeyMaterial)))
				{
					writeToOutput(CMVal,0,CipherSize);
				}
				else
				{
					if (((Key) != null ? Key.length : 0) > CipherSize)
					{
						CMVal = SBUtils.prefixByteArray(SBUtils.cloneArray(CMVal,0,CipherSize),((Key) != null ? Key.length : 0) - CipherSize, (byte) (0));
						CipherSize = ((CMVal) != null ? CMVal.length : 0);
					}
					writeToOutput(CMVal,0,CipherSize);
				}
			}
			else
			{
				KeyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
				if (!(SBUtils.compareContent(KeyFormat,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))) && !(SBUtils.compareContent(KeyFormat,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_OAEP))))
				{
					throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
				}
				domain = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL),SBUtils.emptyArray());
				Hash = domain;
				HLen = (FHashAlgorithm != 32767) ? FHashAlgorithm : SBConstants.hashAlgorithmByMGF1(SBConstants.getAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM),SBUtils.emptyArray()),false));
				Key = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M),SBUtils.emptyArray());
				sizedArray0 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E),SBUtils.emptyArray());
				CipherSize = 0;
				{
					int stub3 = (((FSpool) != null ? FSpool.length : 0));
					int stub4 = (((Key) != null ? Key.length : 0));
					int stub5 = (((sizedArray0) != null ? sizedArray0.length : 0));
					int stub6 = (((Hash) != null ? Hash.length : 0));
					int[] stub8 = new int[1];
					stub8[0] = CipherSize;
					SBRSA.encryptOAEP(FSpool,0,stub3,Key,0,stub4,sizedArray0,0,stub5,Hash,0,stub6,HLen,CMVal,0,stub8);
					CipherSize = stub8[0];
				}
				CMVal = (byte[]) system.fpc_setlength_dynarr_generic(CMVal, new byte[CipherSize], false, true);
				{
					int stub3 = (((FSpool) != null ? FSpool.length : 0));
					int stub4 = (((Key) != null ? Key.length : 0));
					int stub5 = (((sizedArray0) != null ? sizedArray0.length : 0));
					int stub6 = (((Hash) != null ? Hash.length : 0));
					int[] stub8 = new int[1];
					stub8[0] = CipherSize;
					boolean stub9 = SBRSA.encryptOAEP(FSpool,0,stub3,Key,0,stub4,sizedArray0,0,stub5,Hash,0,stub6,HLen,CMVal,0,stub8);
					CipherSize = stub8[0];
					if (!stub9)
					{
						throw (new EElBuiltInCryptoProviderError("Encryption failed"));
					}
				}
				writeToOutput(CMVal,0,CipherSize);
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {CMVal});
			SBUtils.releaseArray(new byte[][] {Hash});
			SBUtils.releaseArray(new byte[][] {KeyFormat});
			SBUtils.releaseArray(new byte[][] {domain});
			SBUtils.releaseArray(new byte[][] {Key});
			SBUtils.releaseArray(new byte[][] {sizedArray0});
		}
	}
	
	@Override
	public void decryptInit()
	{
		if (!(FSupportsEncryption))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		if (!FKeyMaterial.getIsSecret())
		{
			throw (new EElBuiltInCryptoProviderError(88070,"Bad key material"));
		}
		
		FSpool = new byte[0];
	}
	
	@Override
	public void decryptUpdate(byte[] Data, int Offset, int Size)
	{
		int PrevLength = 0;
		
		if (!(FSupportsEncryption))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		PrevLength = ((FSpool) != null ? FSpool.length : 0);
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[PrevLength + Size], false, true);
		SBUtils.sbMove(Data,Offset,FSpool,PrevLength,Size);
	}
	
	@Override
	public void decryptFinal()
	{
		byte[] Plain = new byte[0];
		byte[] sizedArray0 = new byte[0];
		byte[] Hash = new byte[0];
		byte[] domain = new byte[0];
		byte[] Key = new byte[0];
		byte[] CMVal = new byte[0];
		int PlainSize = 0;
		int KeySize = 0;
		int HLen = 0;
		
		if (!(FSupportsEncryption))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		try
		{
			CMVal = (byte[]) system.fpc_setlength_dynarr_generic(CMVal, new byte[((FSpool) != null ? FSpool.length : 0)], false, true);
			SBUtils.sbMove(FSpool,0,CMVal,0,((FSpool) != null ? FSpool.length : 0));
			// first call obtains the key size, second one exports the key
			KeySize = 0;
			{
				int[] stub= new int[1];
				stub[0]=KeySize;
				FKeyMaterial.exportSecret(new byte[1][0],0,stub,null);
				KeySize = stub[0];
			}
			Key = (byte[]) system.fpc_setlength_dynarr_generic(Key, new byte[KeySize], false, true);
			{
				int[] stub= new int[1];
				stub[0]=KeySize;
				byte[][] stub1 = new byte[1][];
				system.fpc_initialize_array_dynarr(stub1, 0);
				stub1[0] = Key;
				FKeyMaterial.exportSecret(stub1,0,stub,null);
				Key = stub1[0];
				KeySize = stub[0];
			}
			if (getCryptoType() != TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP)
			{
				sizedArray0 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
				if (!(SBUtils.compareContent(sizedArray0,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))))
				{
					throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
				}
				if (KeySize > 0)
				{
					Plain = new byte[0];
					PlainSize = 0;
					{
						byte[][] stub1 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub1, 0);
						stub1[0] = Plain;
						int[] stub2 = new int[1];
						stub2[0] = PlainSize;
						SBRSA.decrypt(CMVal,Key,stub1,stub2,getAntiTimingParams(FKeyMaterial));
						Plain = stub1[0];
						PlainSize = stub2[0];
					}
					Plain = (byte[]) system.fpc_setlength_dynarr_generic(Plain, new byte[PlainSize], false, true);
					{
						byte[][] stub1 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub1, 0);
						stub1[0] = Plain;
						int[] stub2 = new int[1];
						stub2[0] = PlainSize;
						boolean stub3 = SBRSA.decrypt(CMVal,Key,stub1,stub2,getAntiTimingParams(FKeyMaterial));
						Plain = stub1[0];
						PlainSize = stub2[0];
						if (!stub3)
						{
							throw (new EElBuiltInCryptoProviderError("Decryption failed"));
						}
					}
					writeToOutput(Plain,0,PlainSize);
				}
				else
				{
					throw (new EElBuiltInCryptoProviderError(88098,"Secret key not found"));
				}
			}
			else
			{
				sizedArray0 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
				if (!(SBUtils.compareContent(sizedArray0,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))) && !(SBUtils.compareContent(sizedArray0,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_OAEP))))
				{
					throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
				}
				domain = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL),null);
				Hash = domain;
				if (KeySize > 0)
				{
					HLen = (FHashAlgorithm != 32767) ? FHashAlgorithm : SBConstants.hashAlgorithmByMGF1(SBConstants.getAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM),SBUtils.emptyArray()),false));
					Plain = new byte[0];
					PlainSize = 0;
					{
						int stub3 = (((CMVal) != null ? CMVal.length : 0));
						int stub5 = (((Hash) != null ? Hash.length : 0));
						byte[][] stub6 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub6, 0);
						stub6[0] = Plain;
						int[] stub7 = new int[1];
						stub7[0] = PlainSize;
						SBRSA.decryptOAEP(CMVal,0,stub3,Key,0,KeySize,Hash,0,stub5,HLen,stub6,0,stub7,getAntiTimingParams(FKeyMaterial));
						Plain = stub6[0];
						PlainSize = stub7[0];
					}
					Plain = (byte[]) system.fpc_setlength_dynarr_generic(Plain, new byte[PlainSize], false, true);
					{
						int stub3 = (((CMVal) != null ? CMVal.length : 0));
						int stub5 = (((Hash) != null ? Hash.length : 0));
						byte[][] stub6 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub6, 0);
						stub6[0] = Plain;
						int[] stub7 = new int[1];
						stub7[0] = PlainSize;
						boolean stub8 = SBRSA.decryptOAEP(CMVal,0,stub3,Key,0,KeySize,Hash,0,stub5,HLen,stub6,0,stub7,getAntiTimingParams(FKeyMaterial));
						Plain = stub6[0];
						PlainSize = stub7[0];
						if (!stub8)
						{
							throw (new EElBuiltInCryptoProviderError("Decryption failed"));
						}
					}
					writeToOutput(Plain,0,PlainSize);
				}
				else
				{
					throw (new EElBuiltInCryptoProviderError(88098,"Secret key not found"));
				}
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {Plain});
			SBUtils.releaseArray(new byte[][] {CMVal});
			SBUtils.releaseArray(new byte[][] {Hash});
			SBUtils.releaseArray(new byte[][] {domain});
			SBUtils.releaseArray(new byte[][] {sizedArray0});
			SBUtils.releaseArray(new byte[][] {Key});
		}
	}
	
	@Override
	public void verifyInit(boolean detached, byte[] Signature, int Offset, int Size)
	{
		byte[] sizedArray0 = new byte[0];
		byte[] Plain = new byte[0];
		byte[] Hash = new byte[0];
		byte[] KeyToVerify = new byte[0];
		byte[] sizedArray1 = new byte[0];
		byte[] HValue = new byte[0];
		byte[] KeyM = new byte[0];
		byte[] KeyE = new byte[0];
		int PlainSize = 0;
		int HashLen = 0;
		
		if (!(FSupportsSigning))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		if (!FKeyMaterial.getIsPublic())
		{
			throw (new EElBuiltInCryptoProviderError(88070,"Bad key material"));
		}
		
		try
		{
			KeyToVerify = (byte[]) system.fpc_setlength_dynarr_generic(KeyToVerify, new byte[Size], false, true);
			SBUtils.sbMove(Signature,Offset,KeyToVerify,0,Size);
			Plain = SBUtils.emptyArray();
			Hash = SBUtils.emptyArray();
			sizedArray1 = SBUtils.emptyArray();
			FSpool = new byte[0];
			HValue = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
			switch (getCryptoType().fpcOrdinal())
			{
				case 0 : 
				case 3 : 
				{
					if (!(SBUtils.compareContent(HValue,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))))
					{
						throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
					}
					sizedArray0 = (byte[]) system.fpc_setlength_dynarr_generic(sizedArray0, new byte[Size], false, true);
					SBUtils.sbMove(KeyToVerify,0,sizedArray0,0,Size);
					KeyM = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M),SBUtils.emptyArray());
					KeyE = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E),SBUtils.emptyArray());
					{
						byte[][] stub1 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub1, 0);
						stub1[0] = Plain;
						int[] stub2 = new int[1];
						stub2[0] = PlainSize;
						SBRSA.decrypt(sizedArray0,KeyM,KeyE,stub1,stub2,null);
						Plain = stub1[0];
						PlainSize = stub2[0];
					}
					Plain = (byte[]) system.fpc_setlength_dynarr_generic(Plain, new byte[PlainSize], false, true);
					{
						byte[][] stub1 = new byte[1][];
						system.fpc_initialize_array_dynarr(stub1, 0);
						stub1[0] = Plain;
						int[] stub2 = new int[1];
						stub2[0] = PlainSize;
						boolean stub3 = SBRSA.decrypt(sizedArray0,KeyM,KeyE,stub1,stub2,null);
						Plain = stub1[0];
						PlainSize = stub2[0];
						if (!stub3)
						{
							FSignature = new byte[0];
							throw (new EElCryptoProviderInvalidSignatureError("Invalid signature"));
						}
					}
					Plain = (byte[]) system.fpc_setlength_dynarr_generic(Plain, new byte[PlainSize], false, true);
					if (getCryptoType().fpcOrdinal() != 3)
					{
						if (!(getUseAlgorithmPrefix()))
						{
							Hash = getUsedHashFunctionOID();
						}
						else
						{
							{
								byte[][] stub= new byte[1][];
								system.fpc_initialize_array_dynarr(stub, 0);
								stub[0] = Hash;
								byte[][] stub1 = new byte[1][];
								system.fpc_initialize_array_dynarr(stub1, 0);
								stub1[0] = sizedArray1;
								Plain = removeAlgorithmPrefix(Plain,stub,stub1);
								Hash = stub[0];
								sizedArray1 = stub1[0];
							}
							HashLen = SBConstants.getHashAlgorithmByOID(Hash);
							if (HashLen == 32767)
							{
								HashLen = SBConstants.getSigAlgorithmByOID(Hash);
								if (HashLen != 32767)
								{
									HashLen = SBConstants.getHashAlgorithmBySigAlgorithm(HashLen);
								}
							}
							if (FHashAlgorithm != 32767)
							{
								if (FHashAlgorithm != HashLen)
								{
									throw (new EElBuiltInCryptoProviderError(SBStrUtils.format("Hash algorithm mismatch (%d)", new Object[] {HashLen})));
								}
							}
							else
							{
								FHashAlgorithm = HashLen;
							}
						}
					}
					FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[((Plain) != null ? Plain.length : 0)], false, true);
					SBUtils.sbMove(Plain,0,FSignature,0,((Plain) != null ? Plain.length : 0));
					break;
				}
				
				case 2 : 
				{
					if (!(SBUtils.compareContent(HValue,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))) && !(SBUtils.compareContent(HValue,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS))))
					{
						throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
					}
					FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[Size], false, true);
					SBUtils.sbMove(KeyToVerify,0,FSignature,0,Size);
					Hash = getUsedHashFunctionOID();
					break;
				}
				
				default: 
					throw (new EElBuiltInCryptoProviderError("Encryption type"));
			}
			
			if (!(FInputIsHash))
			{
				FHashFunction = new TElBuiltInHashFunction(Hash, FHardwareCryptoUsePolicy, null, null);
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {Plain});
			SBUtils.releaseArray(new byte[][] {Hash});
			SBUtils.releaseArray(new byte[][] {KeyToVerify});
			SBUtils.releaseArray(new byte[][] {sizedArray1});
			SBUtils.releaseArray(new byte[][] {HValue});
			SBUtils.releaseArray(new byte[][] {KeyM});
			SBUtils.releaseArray(new byte[][] {KeyE});
			SBUtils.releaseArray(new byte[][] {sizedArray0});
		}
	}
	
	@Override
	public void verifyUpdate(byte[] Data, int Offset, int Size)
	{
		int PrevLength = 0;
		
		if (!(FInputIsHash))
		{
			FHashFunction.update(Data,Offset,Size);
		}
		else
		{
			PrevLength = ((FSpool) != null ? FSpool.length : 0);
			FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[PrevLength + Size], false, true);
			SBUtils.sbMove(Data,Offset,FSpool,PrevLength,Size);
		}
	}
	
	@Override
	public int verifyFinal()
	{
		int Result = 0;
		byte[] Hash = new byte[0];
		byte[] Key = new byte[0];
		byte[] sizedArray0 = new byte[0];
		byte[] domain = new byte[0];
		byte[] sizedArray1 = new byte[0];
		byte[] HValue = new byte[0];
		boolean res = false;
		int Diff = 0;
		int HLen = 0;
		int ConvID = 0;
		int HashLen = 0;
		
		if (!(FSupportsSigning))
		{
			throw (new EElBuiltInCryptoProviderError(88067,"Unsupported operation"));
		}
		
		domain = SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short) 0));
		try
		{
			if (!(FInputIsHash))
			{
				Hash = FHashFunction.finish();
				Object[] stub = new Object[1];
				stub[0] = FHashFunction;
				SBUtils.freeAndNil(stub);
				FHashFunction = (TElBuiltInHashFunction) stub[0];
			}
			else
			{
				Hash = (byte[]) system.fpc_setlength_dynarr_generic(Hash, new byte[((FSpool) != null ? FSpool.length : 0)], false, true);
				SBUtils.sbMove(FSpool,0,Hash,0,((FSpool) != null ? FSpool.length : 0));
			}
			HValue = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT),TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
			switch (getCryptoType().fpcOrdinal())
			{
				case 0 : 
				case 3 : 
				{
					if (!(SBUtils.compareContent(HValue,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))))
					{
						throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
					}
					if (((FSignature) != null ? FSignature.length : 0) > (0))
					{
						Diff = ((FSignature) != null ? FSignature.length : 0);
						res = ((Hash) != null ? Hash.length : 0) == Diff;
						if (res)
						{
							res = SBUtils.compareMem(Hash,0,FSignature,0,((Hash) != null ? Hash.length : 0));
						}
					}
					else
					{
						res = false;
					}
					break;
				}
				
				case 2 : 
				{
					if (!(SBUtils.compareContent(HValue,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))) && !(SBUtils.compareContent(HValue,TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS))))
					{
						throw (new EElBuiltInCryptoProviderError("Invalid key material type"));
					}
					HashLen = (getHashAlgorithm() != 32767) ? getHashAlgorithm() : SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM),SBUtils.emptyArray()));
					ConvID = (FSaltSize != 0) ? FSaltSize : SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE),domain),0);
					if (FMGFAlgorithm != 0)
					{
						HLen = FMGFAlgorithm;
					}
					else
					{
						sizedArray1 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM),SBUtils.emptyArray());
						HLen = (((sizedArray1) != null ? sizedArray1.length : 0) <= 0) ? 513 : SBConstants.getAlgorithmByOID(sizedArray1,false);
					}
					if (FTrailerField != 0)
					{
						Diff = FTrailerField;
					}
					else
					{
						sizedArray1 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD),null);
						Diff = (((sizedArray1) != null ? sizedArray1.length : 0) <= 0) ? 1 : SBCryptoProvUtils.getIntegerPropFromBuffer(sizedArray1,0);
					}
					if ((Diff != 1) || !(SBCryptoProvBuiltInPKI.isConsistentMGF(HLen,HashLen)))
					{
						{
							String[] stub= new String[1];
							system.fpc_initialize_array_unicodestring(stub, 0);
							stub[0]="";
							String[] stub1= new String[3];
							system.fpc_initialize_array_unicodestring(stub1, 0);
							stub1[0]=SBStrUtils.intToStr(Diff);
							stub1[1]="/";
							stub1[2]=SBStrUtils.intToStr(HLen);
							system.fpc_unicodestr_concat_multi(stub,stub1);
							throw (new EElBuiltInCryptoProviderError(88083,"Unsupported property value (%s)", stub[0]));
						}
					}
					Key = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M),SBUtils.emptyArray());
					sizedArray0 = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E),SBUtils.emptyArray());
					res = SBRSA.verifyPSS(Hash,0,((Hash) != null ? Hash.length : 0),HashLen,ConvID,Key,0,((Key) != null ? Key.length : 0),sizedArray0,0,((sizedArray0) != null ? sizedArray0.length : 0),FSignature,0,((FSignature) != null ? FSignature.length : 0));
					break;
				}
				
				default: 
					throw (new EElBuiltInCryptoProviderError(88081,"Unsupported algorithm (%s)", ""));
			}
			
			// 0 means the signature is valid
			if (res)
			{
				Result = 0;
			}
			else
			{
				Result = 1;
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {Hash});
			SBUtils.releaseArray(new byte[][] {Key});
			SBUtils.releaseArray(new byte[][] {sizedArray0});
			SBUtils.releaseArray(new byte[][] {sizedArray1});
			SBUtils.releaseArray(new byte[][] {HValue});
		}
		return Result;
	}
	
	@Override
	public long estimateOutputSize(byte[] Input, @SuppressWarnings("unused") long Offset, long Size, TSBBuiltInPublicKeyOperation KeyOp)
	{
		long Result = (long) 0;
		byte[] m = new byte[0];
		int ActualSize = 0;
		
		if ((KeyOp.fpcOrdinal() == 2 || KeyOp.fpcOrdinal() == 4) && (getCryptoType().fpcOrdinal() == 0 || getCryptoType().fpcOrdinal() == 2))
		{
			throw (new EElBuiltInCryptoProviderError("Only detached signing supported"));
		}
		
		ActualSize = (int) Size;
		m = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M),SBUtils.emptyArray());
		if (((KeyOp.fpcOrdinal() & 0xFFFFFFFFL) < 2L) && ((m) != null ? m.length : 0) < ActualSize)
		{
			throw (new EElBuiltInCryptoProviderError("Input too long"));
		}
		
		if ((KeyOp.fpcOrdinal() == 2) && getInputIsHash() && ((m) != null ? m.length : 0) - 11 < ActualSize)
		{
			throw (new EElBuiltInCryptoProviderError("Input too long"));
		}
		
		Result = ((m) != null ? m.length : 0);
		SBUtils.releaseArray(new byte[][] {m});
		return Result;
	}
	
	public TSBBuiltInRSAPublicKeyCryptoType getCryptoType()
	{
		TSBBuiltInRSAPublicKeyCryptoType Result = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
		Result = FCryptoType;
		return Result;
	}
	
	public boolean getUseAlgorithmPrefix()
	{
		boolean Result = false;
		Result = FUseAlgorithmPrefix;
		return Result;
	}
	
	public void setUseAlgorithmPrefix(boolean Value)
	{
		FUseAlgorithmPrefix = Value;
	}
	
	public byte[] getHashFuncOID()
	{
		byte[] Result = new byte[0];
		Result = FHashFuncOID;
		return Result;
	}
	
	public int getHashAlgorithm()
	{
		int Result = 0;
		Result = FHashAlgorithm;
		return Result;
	}
	
	public void setHashAlgorithm(int Value)
	{
		FHashAlgorithm = Value;
	}
	
	public int getSaltSize()
	{
		int Result = 0;
		Result = FSaltSize;
		return Result;
	}
	
	public void setSaltSize(int Value)
	{
		FSaltSize = Value;
	}
	
	public int getMGFAlgorithm()
	{
		int Result = 0;
		Result = FMGFAlgorithm;
		return Result;
	}
	
	public void setMGFAlgorithm(int Value)
	{
		FMGFAlgorithm = Value;
	}
	
	public int getTrailerField()
	{
		int Result = 0;
		Result = FTrailerField;
		return Result;
	}
	
	public void setTrailerField(int Value)
	{
		FTrailerField = Value;
	}
	
	public boolean getAutoVerifyCreatedSignatures()
	{
		boolean Result = false;
		Result = FAutoVerifyCreatedSignatures;
		return Result;
	}
	
	public void setAutoVerifyCreatedSignatures(boolean Value)
	{
		FAutoVerifyCreatedSignatures = Value;
	}
	
	protected static boolean isAlgorithmSupported(Class pAClasspAnsiStringClasspByteArrayClass, int Algorithm)
	{
		boolean Result = false;
		Result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(pAClasspAnsiStringClasspByteArrayClass,Algorithm);
		return Result;
	}
	
	protected static boolean isAlgorithmSupported(Class pAClasspAnsiStringClasspByteArrayClass, byte[] OID)
	{
		boolean Result = false;
		Result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(pAClasspAnsiStringClasspByteArrayClass,OID);
		return Result;
	}
	
	protected static String getName(Class pAClasspAnsiStringClasspByteArrayClass)
	{
		String Result = "";
		Result = TElBuiltInPublicKeyCrypto.getName(pAClasspAnsiStringClasspByteArrayClass);
		return Result;
	}
	
	protected static String getDescription(Class pAClasspAnsiStringClasspByteArrayClass)
	{
		String Result = "";
		Result = TElBuiltInPublicKeyCrypto.getDescription(pAClasspAnsiStringClasspByteArrayClass);
		return Result;
	}
	
	public static TElBuiltInRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class pAClasspAnsiStringClasspByteArrayClass, byte[] OID)
	{
		TElBuiltInRSAPublicKeyCrypto Result = null;
		
		Result = new TElBuiltInRSAPublicKeyCrypto(OID);
		return Result;
	}
	
	public static TElBuiltInRSAPublicKeyCrypto create(Class pAClasspAnsiStringClasspByteArrayClass, byte[] OID) throws ClassNotFoundException
	{
		return (new CreateFromOidProcVarType(pAClasspAnsiStringClasspByteArrayClass,"create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B")})).invoke(OID);
	}
	
	public static TElBuiltInRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class pAClasspAnsiStringClasspByteArrayClass, int Algorithm)
	{
		TElBuiltInRSAPublicKeyCrypto Result = null;
		
		Result = new TElBuiltInRSAPublicKeyCrypto(Algorithm);
		return Result;
	}
	
	public static TElBuiltInRSAPublicKeyCrypto create(Class pAClasspAnsiStringClasspByteArrayClass, int Algorithm)
	{
		return (new CreateFromAlgorithmProcVarType(pAClasspAnsiStringClasspByteArrayClass,"create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})).invoke(Algorithm);
	}
	
	public static TElBuiltInRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class pAClasspAnsiStringClasspByteArrayClass)
	{
		TElBuiltInRSAPublicKeyCrypto Result = null;
		
		Result = new TElBuiltInRSAPublicKeyCrypto();
		return Result;
	}
	
	public static TElBuiltInRSAPublicKeyCrypto create(Class pAClasspAnsiStringClasspByteArrayClass)
	{
		return (new CreateProcVarType(pAClasspAnsiStringClasspByteArrayClass,"create__fpcvirtualclassmethod__", new Class[]{Class.class})).invoke();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	
	private static final class CreateFromOidProcVarType extends FpcBaseProcVarType
	{
		public CreateFromOidProcVarType(Object aSelf, String aMethodName, Class[] aArgs)
		{
			super(aSelf, aMethodName, aArgs);
		}
		
		public CreateFromOidProcVarType(TMethod aFpcMethod)
		{
			super(aFpcMethod);
		}
		
		public CreateFromOidProcVarType()
		{
			super();
		}
		
		public final TElBuiltInRSAPublicKeyCrypto invoke(byte[] OID)
		{
			TElBuiltInRSAPublicKeyCrypto Result = null;
			Result = (TElBuiltInRSAPublicKeyCrypto) invokeObjectFunc(new Object[]{OID});
			return Result;
		}
	}
	
	private static final class CreateFromAlgorithmProcVarType extends FpcBaseProcVarType
	{
		public CreateFromAlgorithmProcVarType(Object aSelf, String aMethodName, Class[] aArgs)
		{
			super(aSelf, aMethodName, aArgs);
		}
		
		public CreateFromAlgorithmProcVarType(TMethod aFpcMethod)
		{
			super(aFpcMethod);
		}
		
		public CreateFromAlgorithmProcVarType()
		{
			super();
		}
		
		public final TElBuiltInRSAPublicKeyCrypto invoke(int Algorithm)
		{
			TElBuiltInRSAPublicKeyCrypto Result = null;
			Result = (TElBuiltInRSAPublicKeyCrypto) invokeObjectFunc(new Object[]{Algorithm});
			return Result;
		}
	}
	
	private static final class CreateProcVarType extends FpcBaseProcVarType
	{
		public CreateProcVarType(Object aSelf, String aMethodName, Class[] aArgs)
		{
			super(aSelf, aMethodName, aArgs);
		}
		
		public CreateProcVarType(TMethod aFpcMethod)
		{
			super(aFpcMethod);
		}
		
		public CreateProcVarType()
		{
			super();
		}
		
		public final TElBuiltInRSAPublicKeyCrypto invoke()
		{
			TElBuiltInRSAPublicKeyCrypto Result = null;
			Result = (TElBuiltInRSAPublicKeyCrypto) invokeObjectFunc(new Object[]{});
			return Result;
		}
	}
}
