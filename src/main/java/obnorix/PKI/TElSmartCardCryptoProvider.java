package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvManager;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoContext;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoKeyContainer;
import obnorix.Base.TElCustomCryptoObject;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElCustomCryptoProviderOptions;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBKeyContainerAccessMode;
import obnorix.Base.TSBProgressFunc;

public abstract class TElSmartCardCryptoProvider extends TElCustomCryptoProvider {
	  protected boolean FIsObsolete;
	  protected ArrayList FKeys;
	  protected ArrayList FContexts;
	  protected ArrayList FObjects;
	  protected TElSharedResource FLock;
	  protected TElSmartCardCryptoKeyContainer FContainer;
	  protected String FReaderName;
	  protected byte[] FCardData;
	  protected byte[] FAppID;
	  protected byte[] FModulus;
	  protected byte[] FExponent;
	  protected long FCardHandle;
	  
	  protected TSBSmartCardCryptoProviderAttributesPreparedEvent FOnAttributesPrepared = new TSBSmartCardCryptoProviderAttributesPreparedEvent();
	  
	  protected final void clearKeys()
	  {
		FLock.waitToWrite();
		try
		{
			int i;
			for (i = 0; i <= FKeys.getCount() - 1; i++)
			{
				((TElCustomCryptoKey) FKeys.getItem(i)).Free();
			}
			FKeys.clear();
		}
		finally
		{
			FLock.done();
		}
		
	  }
	  
	  protected final void clearContexts()
	  {
		FLock.waitToWrite();
		try
		{
			int i;
			for (i = 0; i <= FContexts.getCount() - 1; i++)
			{
				((TElCustomCryptoContext) FContexts.getItem(i)).Free();
			}
			FContexts.clear();
		}
		finally
		{
			FLock.done();
		}
		
	  }
	  
	  protected final void clearObjects()
	  {
		FLock.waitToWrite();
		try
		{
			int i;
			for (i = 0; i <= FObjects.getCount() - 1; i++)
			{
				((TElCustomCryptoObject) FObjects.getItem(i)).Free();
			}
			FObjects.clear();
		}
		finally
		{
			FLock.done();
		}
		
	  }
	  
	  // Wraps a digest into a DER-encoded DigestInfo structure.
	  protected final byte[] addAlgorithmPrefix(byte[] oid, byte[] digest)
	  {
		byte[] Result = new byte[0];
		byte[] lengthByte;
		byte[] node = new byte[0];
		byte[] digestInfo = new byte[0];
		lengthByte =  new byte[2];
		lengthByte[0] = (byte) ((oid != null ? oid.length : 0) & 0xFF);
		node = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays((byte) '\u0006', lengthByte[0], oid), SBUtils.bytesOfString("\u0005\u0000"));
		lengthByte =  new byte[2];
		lengthByte[0] = (byte) ((node != null ? node.length : 0) & 0xFF);
		digestInfo = SBUtils.sbConcatArrays((byte) '0', lengthByte[0], node);
		lengthByte[0] = (byte) ((digest != null ? digest.length : 0) & 0xFF);
		node = SBUtils.sbConcatArrays((byte) '\u0004', lengthByte[0], digest);
		digestInfo = SBUtils.sbConcatArrays(digestInfo, node);
		lengthByte =  new byte[2];
		lengthByte[0] = (byte) ((digestInfo != null ? digestInfo.length : 0) & 0xFF);
		Result = SBUtils.sbConcatArrays((byte) '0', lengthByte[0], digestInfo);
		return Result;
		
	  }
	  
	  protected final TElCustomCryptoProviderManager returnCryptoProviderManager()
	  {
		TElCustomCryptoProviderManager Result = null;
		if (FCryptoProviderManager == null)
		{
			Result = SBCryptoProvManager.defaultCryptoProviderManager();
		}
		else
		{
			Result = FCryptoProviderManager;
		}
		return Result;
		
	  }
	  
	  protected byte[] generateKeyID()
	  {
		byte[] Result = new byte[0];
		byte[] keyID = new byte[0];
		keyID = new byte[8];
		try
		{
			SBRandom.sbRndGenerate(keyID, 0, (keyID != null ? keyID.length : 0));
			Result = SBStrUtils.strToUTF8(SBUtils.binaryToString(keyID));
		}
		finally
		{
			byte[][] keyIDRef = new byte[1][];
			keyIDRef[0] = keyID;
			SBUtils.releaseArray(keyIDRef);
			keyID = keyIDRef[0];
		}
		return Result;
		
	  }
	  
	  protected TElCustomCryptoProviderOptions createOptions()
	  {
		TElCustomCryptoProviderOptions Result = null;
		Result = new TElSmartCardCryptoProviderOptions();
		return Result;
		
	  }
	  
	  protected abstract TElSmartCardCryptoObject internalCreateCryptoObject(TElSmartCardCryptoProvider provider);
	  
	  protected abstract TElSmartCardCryptoKeyContainer internalCreateKeyContainer(TElSmartCardCryptoProvider provider);
	  
	  protected abstract TElSmartCardCryptoKey internalCreateCryptoKey(TElSmartCardCryptoProvider provider);
	  
	  protected abstract TElSmartCardCryptoContext internalCreateCryptoContext(int algorithm, int mode, TElCustomCryptoKey key, TSBSmartCardCryptoContextOperation contextType, TElCustomCryptoProvider cryptoProvider, TElCPParameters parameters);
	  
	  protected abstract TElSmartCardCryptoContext internalCreateCryptoContext(byte[] algorithm, byte[] parameters, int mode, TElCustomCryptoKey key, TSBSmartCardCryptoContextOperation contextType, TElCustomCryptoProvider cryptoProvider, TElCPParameters cryptoParams);
	  
	  protected abstract void internalHashInit(TElSmartCardCryptoContext context, int algorithm, TElCustomCryptoKey key, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalHashUpdate(TElSmartCardCryptoContext context, byte[] input, int inputOffset, int inputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract TElCustomCryptoContext internalEncryptInit(TElSmartCardCryptoContext context, int algorithm, int mode, TElCustomCryptoKey key, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract TElCustomCryptoContext internalDecryptInit(TElSmartCardCryptoContext context, int algorithm, int mode, TElCustomCryptoKey key, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract TElCustomCryptoContext internalVerifyInit(TElSmartCardCryptoContext context, int algorithm, TElCustomCryptoKey key, byte[] signature, int signatureOffset, int signatureLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract TElCustomCryptoContext internalVerifyInit(TElSmartCardCryptoContext context, byte[] algorithm, byte[] parameters, TElCustomCryptoKey key, byte[] signature, int signatureOffset, int signatureLength, TElCPParameters cryptoParams, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalEncryptUpdate(TElSmartCardCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int outputOffset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalDecryptUpdate(TElSmartCardCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int outputOffset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalSignUpdate(TElSmartCardCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int offset, int[] outputLength, TElCPParameters cryptoParams, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalEncryptFinalSym(TElSmartCardCryptoContext context, byte[][] output, int outputOffset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalEncryptFinalPKI(TElSmartCardCryptoContext context, byte[][] output, int outputOffset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalDecryptFinalSym(TElSmartCardCryptoContext context, byte[][] output, int outputOffset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract int internalVerifyFinal(TElSmartCardCryptoContext context, byte[][] output, int outputOffset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract byte[] internalHashFinal(TElSmartCardCryptoContext context, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData);
	  
	  protected abstract void internalDeleteKey(TElCustomCryptoKey key);
	  
	  protected abstract void internalDeleteObject(TElCustomCryptoObject cryptoObject);
	  
	  protected abstract boolean internalDecryptPKI(TElSmartCardCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int outputOffset, int[] outputLength);
	  
	  protected abstract boolean internalSignPKI(TElSmartCardCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int outputOffset, int[] outputLength);
	  
	  protected final boolean decryptPKI(TElCustomCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int outputOffset, int[] outputLength)
	  {
		boolean Result = false;
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
		Result = internalDecryptPKI(myContext, input, inputOffset, inputLength, output, outputOffset, outputLength);
		return Result;
		
	  }
	  
	  protected final boolean signPKI(TElCustomCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int outputOffset, int[] outputLength)
	  {
		boolean Result = false;
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
		Result = internalSignPKI(myContext, input, inputOffset, inputLength, output, outputOffset, outputLength);
		return Result;
		
	  }
	  
	  public TElSmartCardCryptoProvider()
	  {
		super();
		FIsObsolete = false;
	  }
	  
	  public TElSmartCardCryptoProvider(TElCustomCryptoProviderOptions options)
	  {
		super(options);
		FIsObsolete = false;
	  }
	  
	  public void Destroy()
	  {
		byte[][] cardDataRef = new byte[1][];
		byte[][] appIDRef = new byte[1][];
		byte[][] modulusRef = new byte[1][];
		byte[][] exponentRef = new byte[1][];
		cardDataRef[0] = FCardData;
		appIDRef[0] = FAppID;
		modulusRef[0] = FModulus;
		exponentRef[0] = FExponent;
		SBUtils.releaseArrays(cardDataRef, appIDRef, modulusRef, exponentRef);
		FCardData = cardDataRef[0];
		FAppID = appIDRef[0];
		FModulus = modulusRef[0];
		FExponent = exponentRef[0];
		super.Destroy();
		
	  }
	  
	  public void init()
	  {
		FLock = new TElSharedResource();
		FKeys = new ArrayList();
		FContexts = new ArrayList();
		FObjects = new ArrayList();
		FContainer = null;
		FReaderName = SBStrUtils.EmptyString;
		FCardHandle = 0L;
		
	  }
	  
	  public void deinit()
	  {
		clearKeys();
		clearContexts();
		clearObjects();
		Object[] holder = new Object[1];
		holder[0] = FContainer;
		SBUtils.freeAndNil(holder);
		FContainer = (TElSmartCardCryptoKeyContainer) holder[0];
		holder[0] = FKeys;
		SBUtils.freeAndNil(holder);
		FKeys = (ArrayList) holder[0];
		holder[0] = FContexts;
		SBUtils.freeAndNil(holder);
		FContexts = (ArrayList) holder[0];
		holder[0] = FObjects;
		SBUtils.freeAndNil(holder);
		FObjects = (ArrayList) holder[0];
		holder[0] = FLock;
		SBUtils.freeAndNil(holder);
		FLock = (TElSharedResource) holder[0];
		byte[][] cardDataRef = new byte[1][];
		byte[][] appIDRef = new byte[1][];
		cardDataRef[0] = FCardData;
		appIDRef[0] = FAppID;
		SBUtils.releaseArrays(cardDataRef, appIDRef);
		FCardData = cardDataRef[0];
		FAppID = appIDRef[0];
		
	  }
	  
	  public boolean isAlgorithmSupported(byte[] algorithm, byte[] algorithmParams, int mode)
	  {
		boolean Result = false;
		Result = isAlgorithmSupported(SBConstants.getAlgorithmByOID(algorithm, true), mode);
		return Result;
		
	  }
	  
	  public boolean isOperationSupported(int operation, byte[] algorithm, byte[] algorithmParams, int mode, TElCustomCryptoKey key, TElCPParameters parameters)
	  {
		boolean Result = false;
		Result = isOperationSupported(operation, SBConstants.getAlgorithmByOID(algorithm, true), 0, key, parameters);
		return Result;
		
	  }
	  
	  public byte[] getAlgorithmProperty(int algorithm, int mode, byte[] property)
	  {
		byte[] Result = new byte[0];
		if (!isAlgorithmSupported(algorithm, mode))
		{
			return returnCryptoProviderManager().getAlgorithmProperty(algorithm, mode, property);
		}
		Result = SBUtils.emptyArray();
		int size = 0;
		if (SBConstants.isSymmetricKeyAlgorithm(algorithm))
		{
			if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)))
			{
				switch (algorithm)
				{
					case 28673 :
					case 28677 :
					case 28688 :
						{
							size = 16;
							break;
						}
					case 28674 :
						{
							size = 8;
							break;
						}
					case 28675 :
					case 28678 :
						{
							size = 24;
							break;
						}
					case 28679 :
						{
							size = 32;
							break;
						}
					default:
						{
							size = 0;
							break;
						}
					
				}
				Result = SBCryptoProvUtils.getBufferFromInteger(size);
			}
			else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)))
			{
				switch (algorithm)
				{
					case 28674 :
					case 28675 :
					case 28688 :
						{
							size = 8;
							break;
						}
					case 28677 :
					case 28678 :
					case 28679 :
						{
							size = 16;
							break;
						}
					default:
						{
							size = 0;
							break;
						}
					
				}
				Result = SBCryptoProvUtils.getBufferFromInteger(size);
			}
		}
		return Result;
		
	  }
	  
	  public byte[] getAlgorithmProperty(byte[] algorithm, byte[] algorithmParams, int mode, byte[] property)
	  {
		byte[] Result = new byte[0];
		int size = 0;
		if (!isAlgorithmSupported(algorithm, algorithmParams, mode))
		{
			return returnCryptoProviderManager().getAlgorithmProperty(algorithm, algorithmParams, mode, property);
		}
		Result = SBUtils.emptyArray();
		int Alg = SBConstants.getAlgorithmByOID(algorithm, true);
		if (!SBConstants.isSymmetricKeyAlgorithm(Alg))
		{
			throw new EElSmartCardCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithm));
		}
		if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)))
		{
			switch (Alg)
			{
				case 28673 :
				case 28677 :
				case 28688 :
					{
						size = 16;
						break;
					}
				case 28674 :
					{
						size = 8;
						break;
					}
				case 28675 :
				case 28678 :
					{
						size = 24;
						break;
					}
				case 28679 :
					{
						size = 32;
						break;
					}
				default:
					{
						size = 0;
						break;
					}
				
			}
			return SBCryptoProvUtils.getBufferFromInteger(size);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)))
		{
			switch (Alg)
			{
				case 28674 :
				case 28675 :
				case 28688 :
					{
						size = 8;
						break;
					}
				case 28677 :
				case 28678 :
				case 28679 :
					{
						size = 16;
						break;
					}
				default:
					{
						size = 0;
						break;
					}
				
			}
			return SBCryptoProvUtils.getBufferFromInteger(size);
		}
		else
		{
			return Result;
		}
		
	  }
	  
	  public int getAlgorithmClass(int algorithm)
	  {
		int Result = 0;
		if (!isAlgorithmSupported(algorithm, 0))
		{
			return returnCryptoProviderManager().getAlgorithmClass(algorithm);
		}
		Result = 3;
		return Result;
		
	  }
	  
	  public int getAlgorithmClass(byte[] algorithm, byte[] parameters)
	  {
		int Result = 0;
		if (!isAlgorithmSupported(algorithm, parameters, 0))
		{
			return returnCryptoProviderManager().getAlgorithmClass(algorithm, parameters);
		}
		Result = 3;
		return Result;
		
	  }
	  
	  public byte[] getProviderProp(byte[] property, byte[] index)
	  {
		byte[] Result = new byte[0];
		if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_AID)))
		{
			Result = SBUtils.cloneArray(FAppID);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_DATA)))
		{
			Result = SBUtils.cloneArray(FCardData);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_MODULUS)))
		{
			Result = SBUtils.cloneArray(FModulus);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_EXP)))
		{
			Result = SBUtils.cloneArray(FExponent);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_READER_NAME)))
		{
			Result = SBStrUtils.strToUTF8(FReaderName);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_HANDLE)))
		{
			Result = SBCryptoProvUtils.getBufferFromInt64(FCardHandle);
		}
		else
		{
			throw new EElSmartCardCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(property));
		}
		return Result;
		
	  }
	  
	  public void setProviderProp(byte[] property, byte[] value)
	  {
		String newReaderName = "";
		if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_AID)))
		{
			FAppID = SBUtils.cloneArray(value);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_MODULUS)))
		{
			FModulus = SBUtils.cloneArray(value);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_EXP)))
		{
			FExponent = SBUtils.cloneArray(value);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_DATA)))
		{
			FCardData = SBUtils.cloneArray(value);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_AID)))
		{
			FAppID = SBUtils.cloneArray(value);
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_READER_NAME)))
		{
			newReaderName = SBStrUtils.utf8ToStr(value);
			if (FReaderName.compareToIgnoreCase(newReaderName) != 0)
			{
				FReaderName = newReaderName;
			}
		}
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SC_HANDLE)))
		{
			FCardHandle = SBCryptoProvUtils.getInt64PropFromBuffer(value, 0);
		}
		else
		{
			throw new EElSmartCardCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(property));
		}
		
	  }
	  
	  public TElCustomCryptoKey createKey(int algorithm, int mode, TElCPParameters parameters)
	  {
		TElCustomCryptoKey Result = null;
		int alg = SBConstants.normalizeAlgorithmConstant(algorithm);
		if (!isAlgorithmSupported(alg, mode))
		{
			throw new EElSmartCardCryptoProviderError(88081, alg, "Unsupported algorithm (%d)", alg);
		}
		TElSmartCardCryptoKey key = internalCreateCryptoKey(this);
		Result = key;
		key.FAlgorithm = alg;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FKeys.add_2(key);
			}
			finally
			{
				FLock.done();
			}
			
		}
		return Result;
		
	  }
	  
	  public TElCustomCryptoKey createKey(byte[] algorithm, byte[] isAlgOID, TElCPParameters parameters)
	  {
		TElCustomCryptoKey Result = null;
		if (!isAlgorithmSupported(algorithm, isAlgOID, 0))
		{
			throw new EElSmartCardCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithm));
		}
		TElSmartCardCryptoKey key = internalCreateCryptoKey(this);
		Result = key;
		key.FAlgorithm = SBConstants.getAlgorithmByOID(algorithm, false);
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FKeys.add_2(key);
			}
			finally
			{
				FLock.done();
			}
			
		}
		return Result;
		
	  }
	  
	  public TElCustomCryptoKey cloneKey(TElCustomCryptoKey key)
	  {
		TElCustomCryptoKey Result = null;
		if (!ownsObject(key))
		{
			throw new EElSmartCardCryptoProviderError(88070, "Invalid key material");
		}
		TElCustomCryptoKey newKey = key.clone(null);
		Result = newKey;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				if (FKeys.indexOf(newKey) < 0)
				{
					FKeys.add_2(newKey);
				}
			}
			finally
			{
				FLock.done();
			}
			
		}
		return Result;
		
	  }
	  
	  public void releaseKey(TElCustomCryptoKey[] key)
	  {
		if (ownsObject(key[0]))
		{
			FLock.waitToWrite();
			try
			{
				int i = FKeys.indexOf(key[0]);
				if (i >= 0)
				{
					FKeys.removeAt(i);
				}
			}
			finally
			{
				FLock.done();
			}
			
			((TElSmartCardCryptoKey) key[0]).dropObject();
			Object[] holder = new Object[1];
			holder[0] = key[0];
			SBUtils.freeAndNil(holder);
			key[0] = (TElCustomCryptoKey) holder[0];
		}
		
	  }
	  
	  public void deleteKey(TElCustomCryptoKey[] key)
	  {
		if (ownsObject(key[0]))
		{
			FLock.waitToWrite();
			try
			{
				int i = FKeys.indexOf(key[0]);
				if (i >= 0)
				{
					FKeys.removeAt(i);
				}
			}
			finally
			{
				FLock.done();
			}
			
			internalDeleteKey(key[0]);
			Object[] holder = new Object[1];
			holder[0] = key[0];
			SBUtils.freeAndNil(holder);
			key[0] = (TElCustomCryptoKey) holder[0];
		}
		
	  }
	  
	  public TElCustomCryptoKey decryptKey(byte[] input, int inputOffset, int inputLength, byte[] keyAlgorithm, byte[] keyAlgorithmParams, TElCustomCryptoKey decryptionKey, byte[] dataAlgorithm, byte[] dataAlgorithmParams, TElCPParameters cryptoParams, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoKey Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[] output = new byte[0];
		Result = null;
		int outputLength = 0;
		if (!(decryptionKey instanceof TElSmartCardCryptoKey))
		{
			throw new EElSmartCardCryptoProviderError(88085, "Unsupported key material");
		}
		byte[][] outputRef = new byte[1][];
		int[] outputLengthRef = new int[1];
			// stage 1: get size of output buffer
		outputRef[0] = output;
		outputLengthRef[0] = 0;
		decrypt(dataAlgorithm, dataAlgorithmParams, 0, decryptionKey, input, inputOffset, inputLength, outputRef, 0, outputLengthRef, null, new TSBProgressFunc(), null);
		output = outputRef[0];
		outputLength = outputLengthRef[0];
		output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[outputLength], false, true);
			// stage 2: perform decryption
		outputRef[0] = output;
		outputLengthRef[0] = outputLength;
		decrypt(dataAlgorithm, dataAlgorithmParams, 0, decryptionKey, input, inputOffset, inputLength, outputRef, 0, outputLengthRef, cryptoParams, CallbackFuncCopy, progressData);
		output = outputRef[0];
		outputLength = outputLengthRef[0];
		output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[outputLength], false, true);
			// stage 3: create the key from the decrypted value
		TElCustomCryptoProvider provider = returnCryptoProviderManager().getSuitableProvider4(keyAlgorithm, keyAlgorithmParams, 0);
		TElCustomCryptoKey key = provider.createKey(keyAlgorithm, keyAlgorithmParams, cryptoParams);
		key.setValue(output);
		Result = key;
		return Result;
		
	  }
	  
	  public TElCustomCryptoObject createObject(TElCPParameters parameters)
	  {
		TElCustomCryptoObject Result = null;
		TElSmartCardCryptoObject newObject = internalCreateCryptoObject(this);
		Result = newObject;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FObjects.add_2(newObject);
			}
			finally
			{
				FLock.done();
			}
			
		}
		return Result;
		
	  }
	  
	  public TElCustomCryptoObject cloneObject(TElCustomCryptoObject obj)
	  {
		TElCustomCryptoObject Result = null;
		if (!ownsObject(obj))
		{
			throw new EElSmartCardCryptoProviderError(88070, "Invalid key material");
		}
		TElCustomCryptoObject newObject = obj.clone(null);
		Result = newObject;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				if (FObjects.indexOf(newObject) < 0)
				{
					FObjects.add_2(newObject);
				}
			}
			finally
			{
				FLock.done();
			}
			
		}
		return Result;
		
	  }
	  
	  public void releaseObject(TElCustomCryptoObject[] obj)
	  {
		if (ownsObject(obj[0]))
		{
			FLock.waitToWrite();
			try
			{
				int i = FObjects.indexOf(obj[0]);
				if (i >= 0)
				{
					FObjects.removeAt(i);
				}
			}
			finally
			{
				FLock.done();
			}
			
			((TElSmartCardCryptoObject) obj[0]).dropObject();
			Object[] holder = new Object[1];
			holder[0] = obj[0];
			SBUtils.freeAndNil(holder);
			obj[0] = (TElCustomCryptoObject) holder[0];
		}
		
	  }
	  
	  public void deleteObject(TElCustomCryptoObject[] obj)
	  {
		if (ownsObject(obj[0]))
		{
			FLock.waitToWrite();
			try
			{
				int i = FObjects.indexOf(obj[0]);
				if (i >= 0)
				{
					FObjects.removeAt(i);
				}
			}
			finally
			{
				FLock.done();
			}
			
			internalDeleteObject(obj[0]);
			Object[] holder = new Object[1];
			holder[0] = obj[0];
			SBUtils.freeAndNil(holder);
			obj[0] = (TElCustomCryptoObject) holder[0];
		}
		
	  }
	  
	  public TElCustomCryptoContext encryptInit(int algorithm, int mode, TElCustomCryptoKey key, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
			// Check whether the operation is supported.
		if (!isOperationSupported(1, algorithm, mode, key, parameters))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Create the crypto context.
		TElSmartCardCryptoContext newContext = internalCreateCryptoContext(algorithm, mode, key, TSBSmartCardCryptoContextOperation.sccoEncrypt, this, parameters);
		Result = newContext;
		FLock.waitToWrite();
		try
		{
			if (FOptions.getStoreKeys())
			{
				FContexts.add_2(newContext);
			}
			try
			{
				internalEncryptInit(newContext, algorithm, mode, key, parameters, CallbackFuncCopy, progressData);
			}
			catch (Throwable e)
			{
				TElCustomCryptoContext[] contextRef = new TElCustomCryptoContext[1];
				contextRef[0] = Result;
				releaseCryptoContext(contextRef);
				Result = contextRef[0];
				throw e;
			}
		}
		finally
		{
			FLock.done();
		}
		
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext encryptInit(byte[] algorithm, byte[] parameters, int mode, TElCustomCryptoKey key, TElCPParameters parameters2, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
		Result = encryptInit(SBConstants.getAlgorithmByOID(algorithm, false), mode, key, parameters2, CallbackFuncCopy, progressData);
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext decryptInit(int algorithm, int mode, TElCustomCryptoKey key, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
			// Check whether the operation is supported.
		if (!isOperationSupported(2, algorithm, mode, key, parameters))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Create the crypto context.
		TElSmartCardCryptoContext newContext = internalCreateCryptoContext(algorithm, mode, key, TSBSmartCardCryptoContextOperation.sccoDecrypt, this, parameters);
		Result = newContext;
		FLock.waitToWrite();
		try
		{
			if (FOptions.getStoreKeys())
			{
				FContexts.add_2(newContext);
			}
			if (SBConstants.isSymmetricKeyAlgorithm(algorithm))
			{
				internalDecryptInit(newContext, algorithm, mode, key, parameters, CallbackFuncCopy, progressData);
			}
		}
		finally
		{
			FLock.done();
		}
		
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext decryptInit(byte[] algorithm, byte[] parameters, int mode, TElCustomCryptoKey key, TElCPParameters parameters2, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
		if (!isOperationSupported(2, algorithm, parameters, mode, key, parameters2))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Create the crypto context.
		TElSmartCardCryptoContext newContext = internalCreateCryptoContext(algorithm, parameters, mode, key, TSBSmartCardCryptoContextOperation.sccoDecrypt, this, parameters2);
		Result = newContext;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FContexts.add_2(newContext);
			}
			finally
			{
				FLock.done();
			}
			
		}
		int alg = SBConstants.getAlgorithmByOID(algorithm, false);
		if (SBConstants.isSymmetricKeyAlgorithm(alg))
		{
			internalDecryptInit(newContext, alg, mode, key, parameters2, CallbackFuncCopy, progressData);
		}
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext signInit(int algorithm, TElCustomCryptoKey key, boolean detached, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
			// Check whether the operation is supported.
		if (!isOperationSupported(4, algorithm, 0, key, parameters))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Raise exception if the client attempts to create an attached PKI signature.
		if (!detached)
		{
			throw new EElSmartCardCryptoProviderError(88066, "Feature not available");
		}
			// Create the crypto context.
		TElSmartCardCryptoContext newContext = internalCreateCryptoContext(algorithm, 0, key, TSBSmartCardCryptoContextOperation.sccoSignDetached, this, parameters);
		Result = newContext;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FContexts.add_2(newContext);
			}
			finally
			{
				FLock.done();
			}
			
		}
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext signInit(byte[] algorithm, byte[] parameters, TElCustomCryptoKey key, boolean detached, TElCPParameters parameters2, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
			// Check whether the operation is supported.
		if (!isOperationSupported(4, algorithm, parameters, 0, key, parameters2))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Raise exception if the client attempts to create an attached PKI signature.
		if (!detached)
		{
			throw new EElSmartCardCryptoProviderError(88066, "Feature not available");
		}
			// Create the crypto context.
		TElSmartCardCryptoContext newContext = internalCreateCryptoContext(algorithm, parameters, 0, key, TSBSmartCardCryptoContextOperation.sccoSignDetached, this, parameters2);
		Result = newContext;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FContexts.add_2(newContext);
			}
			finally
			{
				FLock.done();
			}
			
		}
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext verifyInit(int algorithm, TElCustomCryptoKey key, byte[] signature, int signatureOffset, int signatureLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		TElCustomCryptoKey publicKey;
		TElSmartCardCryptoContext newContext = null;
			// Check whether the operation is supported.
		if (!isOperationSupported(6, algorithm, 0, key, parameters))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Extract the correct public key material.
		publicKey = ((TElSmartCardCryptoKey) key).getPublic();
		if (publicKey == null)
		{
			publicKey = key;
		}
		try
		{
			newContext = internalCreateCryptoContext(algorithm, 0, publicKey, TSBSmartCardCryptoContextOperation.sccoVerifyDetached, this, parameters);
			newContext.FSignature = SBUtils.cloneArray(signature, signatureOffset, signatureLength);
			if (key != publicKey)
			{
				newContext.FReleaseKeyObject = true;
			}
			if (FOptions.getStoreKeys())
			{
				FLock.waitToWrite();
				try
				{
					FContexts.add_2(newContext);
				}
				finally
				{
					FLock.done();
				}
				
			}
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
			{
				throw e;
			}
			if (key != publicKey)
			{
				TElCustomCryptoProvider keyProvider = publicKey.getCryptoProvider();
				TElCustomCryptoKey[] keyRef = new TElCustomCryptoKey[1];
				keyRef[0] = publicKey;
				keyProvider.releaseKey(keyRef);
				publicKey = keyRef[0];
			}
		}
		
		internalVerifyInit(newContext, algorithm, publicKey, signature, signatureOffset, signatureLength, parameters, CallbackFuncCopy, progressData);
		return newContext;
		
	  }
	  
	  public TElCustomCryptoContext verifyInit(byte[] algorithm, byte[] parameters, TElCustomCryptoKey key, byte[] signature, int signatureOffset, int signatureLength, TElCPParameters parameters2, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		TElCustomCryptoKey publicKey;
		TElSmartCardCryptoContext newContext = null;
			// Check whether the operation is supported.
		if (!isOperationSupported(6, algorithm, parameters, 0, key, parameters2))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Extract the correct public key material.
		publicKey = ((TElSmartCardCryptoKey) key).getPublic();
		if (publicKey == null)
		{
			publicKey = key;
		}
		try
		{
			newContext = internalCreateCryptoContext(algorithm, parameters, 0, publicKey, TSBSmartCardCryptoContextOperation.sccoVerifyDetached, this, parameters2);
			newContext.FSignature = SBUtils.cloneArray(signature, signatureOffset, signatureLength);
			if (key != publicKey)
			{
				newContext.FReleaseKeyObject = true;
			}
			if (FOptions.getStoreKeys())
			{
				FLock.waitToWrite();
				try
				{
					FContexts.add_2(newContext);
				}
				finally
				{
					FLock.done();
				}
				
			}
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
			{
				throw e;
			}
			if (key != publicKey)
			{
				TElCustomCryptoProvider keyProvider = publicKey.getCryptoProvider();
				TElCustomCryptoKey[] keyRef = new TElCustomCryptoKey[1];
				keyRef[0] = publicKey;
				keyProvider.releaseKey(keyRef);
				publicKey = keyRef[0];
			}
		}
		
		internalVerifyInit(newContext, algorithm, parameters, publicKey, signature, signatureOffset, signatureLength, parameters2, CallbackFuncCopy, progressData);
		return newContext;
		
	  }
	  
	  public void encryptUpdate(TElCustomCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int offset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[][] outputRef = new byte[1][];
		int[] outputLengthRef = new int[1];
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
		switch (myContext.FContextType.fpcOrdinal())
		{
			case 1 :
				{
					outputRef[0] = output[0];
					outputLengthRef[0] = outputLength[0];
					internalEncryptUpdate(myContext, input, inputOffset, inputLength, outputRef, offset, outputLengthRef, parameters, CallbackFuncCopy, progressData);
					output[0] = outputRef[0];
					outputLength[0] = outputLengthRef[0];
					break;
				}
			case 2 :
				{
					if ((output[0] != null ? output[0].length : 0) == 0)
					{
						outputLength[0] = 1;
					}
					else
					{
						myContext.FSpool = (byte[]) system.fpc_setlength_dynarr_generic(myContext.FSpool, new byte[(myContext.FSpool != null ? myContext.FSpool.length : 0) + inputLength], false, true);
						SBUtils.sbMove(input, inputOffset, myContext.FSpool, myContext.FSpool.length - inputLength, inputLength);
						outputLength[0] = 0;
					}
					break;
				}
			
		}
		
	  }
	  
	  public void decryptUpdate(TElCustomCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int offset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[][] outputRef = new byte[1][];
		int[] outputLengthRef = new int[1];
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
		switch (myContext.FContextType.fpcOrdinal())
		{
			case 2 :
				{
					if ((output[0] != null ? output[0].length : 0) == 0)
					{
						outputLength[0] = 1;
					}
					else
					{
						myContext.FSpool = (byte[]) system.fpc_setlength_dynarr_generic(myContext.FSpool, new byte[(myContext.FSpool != null ? myContext.FSpool.length : 0) + inputLength], false, true);
						SBUtils.sbMove(input, inputOffset, myContext.FSpool, myContext.FSpool.length - inputLength, inputLength);
						outputLength[0] = 0;
					}
					break;
				}
			case 1 :
				{
					outputRef[0] = output[0];
					outputLengthRef[0] = outputLength[0];
					internalDecryptUpdate(myContext, input, inputOffset, inputLength, outputRef, offset, outputLengthRef, parameters, CallbackFuncCopy, progressData);
					output[0] = outputRef[0];
					outputLength[0] = outputLengthRef[0];
					break;
				}
			default:
				{
					throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
				}
			
		}
		
	  }
	  
	  public void signUpdate(TElCustomCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int offset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[][] outputRef = new byte[1][];
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		if (((TElSmartCardCryptoContext) context).FContextType.fpcOrdinal() == 2)
		{
			if ((output[0] != null ? output[0].length : 0) == 0)
			{
				outputLength[0] = 1;
			}
			else
			{
				TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
				if (!myContext.FInputIsHash)
				{
					if (myContext.FSpecSignMechanism == -1)
					{
						myContext.FHashContext.getCryptoProvider().hashUpdate(myContext.FHashContext, input, inputOffset, inputLength, parameters, new TSBProgressFunc(), null);
					}
					else
					{
						outputRef[0] = output[0];
						internalSignUpdate(myContext, input, inputOffset, inputLength, outputRef, offset, outputLength, parameters, CallbackFuncCopy, progressData);
						output[0] = outputRef[0];
					}
					outputLength[0] = 0;
				}
				else
				{
					myContext.FSpool = (byte[]) system.fpc_setlength_dynarr_generic(myContext.FSpool, new byte[(myContext.FSpool != null ? myContext.FSpool.length : 0) + inputLength], false, true);
					SBUtils.sbMove(input, inputOffset, myContext.FSpool, myContext.FSpool.length - inputLength, inputLength);
					outputLength[0] = 0;
				}
			}
		}
		
	  }
	  
	  public void verifyUpdate(TElCustomCryptoContext context, byte[] input, int inputOffset, int inputLength, byte[][] output, int offset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		if (((TElSmartCardCryptoContext) context).FContextType.fpcOrdinal() == 2)
		{
			if ((output[0] != null ? output[0].length : 0) == 0)
			{
				outputLength[0] = 1;
			}
			else
			{
				TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
				if (!myContext.FInputIsHash)
				{
					myContext.FHashContext.getCryptoProvider().hashUpdate(myContext.FHashContext, input, inputOffset, inputLength, parameters, new TSBProgressFunc(), null);
					outputLength[0] = 0;
				}
				else
				{
					myContext.FSpool = (byte[]) system.fpc_setlength_dynarr_generic(myContext.FSpool, new byte[(myContext.FSpool != null ? myContext.FSpool.length : 0) + inputLength], false, true);
					SBUtils.sbMove(input, inputOffset, myContext.FSpool, myContext.FSpool.length - inputLength, inputLength);
					outputLength[0] = 0;
				}
			}
		}
		
	  }
	  
	  public void encryptFinal(TElCustomCryptoContext context, byte[][] output, int offset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[][] outputRef = new byte[1][];
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
		switch (myContext.FContextType.fpcOrdinal())
		{
			case 1 :
				{
					outputRef[0] = output[0];
					internalEncryptFinalSym(myContext, outputRef, offset, outputLength, parameters, CallbackFuncCopy, progressData);
					output[0] = outputRef[0];
					break;
				}
			case 2 :
				{
					outputRef[0] = output[0];
					internalEncryptFinalPKI(myContext, outputRef, offset, outputLength, parameters, CallbackFuncCopy, progressData);
					output[0] = outputRef[0];
					break;
				}
			
		}
		
	  }
	  
	  public void decryptFinal(TElCustomCryptoContext context, byte[][] output, int offset, int[] outputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[][] outputRef = new byte[1][];
		int[] decryptedLengthRef = new int[1];
		byte[] decrypted = new byte[0];
		int decryptedLength = 0;
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
		switch (myContext.FContextType.fpcOrdinal())
		{
			case 1 :
				{
					outputRef[0] = output[0];
					internalDecryptFinalSym(myContext, outputRef, offset, outputLength, parameters, CallbackFuncCopy, progressData);
					output[0] = outputRef[0];
					break;
				}
			case 2 :
				{
					outputRef[0] = decrypted;
					decryptedLengthRef[0] = 0;
					decryptPKI(myContext, myContext.FSpool, 0, (myContext.FSpool != null ? myContext.FSpool.length : 0), outputRef, 0, decryptedLengthRef);
					decrypted = outputRef[0];
					decryptedLength = decryptedLengthRef[0];
					if ((output[0] != null ? output[0].length : 0) == 0)
					{
						outputLength[0] = decryptedLength;
						if (outputLength[0] == 0)
						{
							outputLength[0] = 1;
						}
					}
					else
					{
						if (outputLength[0] < decryptedLength)
						{
							throw new EElSmartCardCryptoProviderError(88080, "Buffer too small");
						}
						outputRef[0] = output[0];
						decryptPKI(myContext, myContext.FSpool, 0, (myContext.FSpool != null ? myContext.FSpool.length : 0), outputRef, offset, outputLength);
						output[0] = outputRef[0];
					}
					break;
				}
			default:
				{
					outputLength[0] = 0;
					break;
				}
			
		}
		
	  }
	  
	  public void signFinal(TElCustomCryptoContext context, byte[][] output, int offset, int[] outputLength, TElCPParameters cryptoParams, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[][] outputRef = new byte[1][];
		int[] signatureLengthRef = new int[1];
		byte[] signature = new byte[0];
		int signatureLength = 0;
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		if (((TElSmartCardCryptoContext) context).FContextType.fpcOrdinal() == 2)
		{
			TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
			if ((myContext.FSignSource != null ? myContext.FSignSource.length : 0) == 0)
			{
				if (!myContext.FInputIsHash)
				{
					TSBProgressFunc hashProgressFunc = new TSBProgressFunc();
					byte[] hash;
					if (myContext.FHashContext == null)
					{
						hash = SBUtils.emptyArray();
					}
					else
					{
						hash = myContext.FHashContext.getCryptoProvider().hashFinal(myContext.FHashContext, null, hashProgressFunc, null);
						hash = SBUtils.cloneArray(hash);
						if (myContext.FHashContext.getCryptoProvider() != null)
						{
							TElCustomCryptoProvider hashProvider = myContext.FHashContext.getCryptoProvider();
							TElCustomCryptoContext[] contextRef = new TElCustomCryptoContext[1];
							contextRef[0] = myContext.FHashContext;
							hashProvider.releaseCryptoContext(contextRef);
							myContext.FHashContext = contextRef[0];
						}
					}
					myContext.FSignSource = SBUtils.cloneArray(hash);
				}
				else
				{
					myContext.FSignSource = SBUtils.cloneArray(myContext.FSpool);
				}
				if (myContext.FUseAlgorithmPrefix)
				{
					if (((myContext.getAlgorithm() != 29698) && (myContext.getAlgorithm() != 29701) && (myContext.getAlgorithm() != 29702)))
					{
						myContext.FSignSource = addAlgorithmPrefix(myContext.getUsedHashFunctionOID(), myContext.FSignSource);
					}
				}
			}
			outputRef[0] = signature;
			signatureLengthRef[0] = 0;
			signPKI(myContext, myContext.FSignSource, 0, (myContext.FSignSource != null ? myContext.FSignSource.length : 0), outputRef, 0, signatureLengthRef);
			signature = outputRef[0];
			signatureLength = signatureLengthRef[0];
			if ((output[0] != null ? output[0].length : 0) == 0)
			{
				outputLength[0] = signatureLength;
				if (outputLength[0] == 0)
				{
					outputLength[0] = 1;
				}
			}
			else
			{
				if (outputLength[0] < signatureLength)
				{
					throw new EElSmartCardCryptoProviderError(88080, "Buffer too small");
				}
				outputRef[0] = output[0];
				boolean signed = signPKI(myContext, myContext.FSignSource, 0, (myContext.FSignSource != null ? myContext.FSignSource.length : 0), outputRef, offset, outputLength);
				output[0] = outputRef[0];
				if (!signed)
				{
					throw new EElSmartCardCryptoProviderError(88094, "Signing failed");
				}
			}
		}
		
	  }
	  
	  public int verifyFinal(TElCustomCryptoContext context, byte[][] output, int offset, int[] outputLength, TElCPParameters cryptoParams, TSBProgressFunc progressFunc, TObject progressData)
	  {
		int Result = 0;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		byte[][] outputRef = new byte[1][];
		Result = 0;
			// Check data correctness.
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		TElSmartCardCryptoContext myContext = (TElSmartCardCryptoContext) context;
		outputRef[0] = output[0];
		Result = internalVerifyFinal(myContext, outputRef, offset, outputLength, cryptoParams, CallbackFuncCopy, progressData);
		output[0] = outputRef[0];
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext hashInit(int algorithm, TElCustomCryptoKey key, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
			// Check whether the operation is supported.
		if (!isOperationSupported(7, algorithm, 0, key, parameters))
		{
			throw new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}
			// Create the crypto context.
		TElSmartCardCryptoContext newContext = internalCreateCryptoContext(algorithm, 0, key, TSBSmartCardCryptoContextOperation.sccoHash, this, parameters);
		Result = newContext;
			// Initialize the context.
		FLock.waitToWrite();
		try
		{
			if (FOptions.getStoreKeys())
			{
				FContexts.add_2(newContext);
			}
			internalHashInit(newContext, algorithm, key, parameters, CallbackFuncCopy, progressData);
		}
		finally
		{
			FLock.done();
		}
		
		return Result;
		
	  }
	  
	  public TElCustomCryptoContext hashInit(byte[] algorithm, byte[] parameters, TElCustomCryptoKey key, TElCPParameters parameters2, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TElCustomCryptoContext Result = null;
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		Result = null;
		int hashAlgorithm = 0;
		hashAlgorithm = SBConstants.getHashAlgorithmByOID(algorithm);
		if (hashAlgorithm != 32767)
		{
			Result = hashInit(hashAlgorithm, key, parameters2, CallbackFuncCopy, progressData);
		}
		else
		{
			throw new EElSmartCardCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithm));
		}
		return Result;
		
	  }
	  
	  public void hashUpdate(TElCustomCryptoContext context, byte[] input, int inputOffset, int inputLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		internalHashUpdate((TElSmartCardCryptoContext) context, input, inputOffset, inputLength, parameters, CallbackFuncCopy, progressData);
		
	  }
	  
	  public byte[] hashFinal(TElCustomCryptoContext context, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressData)
	  {
		byte[] Result = new byte[0];
		TSBProgressFunc CallbackFuncCopy = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(CallbackFuncCopy);
		if (!(context instanceof TElSmartCardCryptoContext))
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		Result = internalHashFinal((TElSmartCardCryptoContext) context, parameters, CallbackFuncCopy, progressData);
		return Result;
		
	  }
	  
	  public void releaseCryptoContext(TElCustomCryptoContext[] context)
	  {
		if (!(context[0] instanceof TElSmartCardCryptoContext) || context[0].getCryptoProvider() != this)
		{
			throw new EElSmartCardCryptoProviderError(88074, "Invalid context");
		}
		FLock.waitToWrite();
		try
		{
			int i = FContexts.indexOf(context[0]);
			if (i >= 0)
			{
				FContexts.removeAt(i);
			}
		}
		finally
		{
			FLock.done();
		}
		
		Object[] holder = new Object[1];
		holder[0] = context[0];
		SBUtils.freeAndNil(holder);
		context[0] = (TElCustomCryptoContext) holder[0];
		
	  }
	  
	  public TElCustomCryptoKeyContainer createKeyContainer(boolean localMachine, String containerName, TSBKeyContainerAccessMode accessMode, TElCPParameters parameters)
	  {
		throw new EElSmartCardCryptoProviderError(88066, "Feature not available");
		
	  }
	  
	  public TElCustomCryptoKeyContainer openKeyContainer(String containerName, TSBKeyContainerAccessMode accessMode, boolean localMachine, TElCPParameters parameters)
	  {
		TElCustomCryptoKeyContainer Result = null;
		Result = null;
			// Only the unnamed default container is supported.
		int nameLength;
		if (containerName == null)
		{
			nameLength = 0;
		}
		else
		{
			nameLength = containerName.length();
		}
		if (nameLength == 0)
		{
			TElSmartCardCryptoKeyContainer newContainer;
			switch (accessMode.fpcOrdinal())
			{
				case 0 :
					{
						newContainer = internalCreateKeyContainer(this);
						Result = newContainer;
						try
						{
							newContainer.open(containerName, accessMode, localMachine, parameters);
						}
						catch (Exception e)
						{
							throw e;
						}
						FLock.waitToWrite();
						try
						{
							FContainer = newContainer;
							break;
						}
						finally
						{
							FLock.done();
						}
					}
				case 2 :
					{
						newContainer = internalCreateKeyContainer(this);
						Result = newContainer;
						try
						{
							newContainer.open(containerName, accessMode, localMachine, parameters);
						}
						catch (Exception e)
						{
							throw e;
						}
						FLock.waitToWrite();
						try
						{
							FContainer = newContainer;
							break;
						}
						finally
						{
							FLock.done();
						}
					}
				default:
					{
						throw new EElSmartCardCryptoProviderError(88115, "Unsupported key container access mode");
					}
				
			}
			
		}
		else
		{
			throw new EElSmartCardCryptoProviderError(88114, "Key container not found");
		}
		return Result;
		
	  }
	  
	  public void releaseKeyContainer(TElCustomCryptoKeyContainer[] container)
	  {
		if (FContainer == container[0])
		{
			FLock.waitToWrite();
			try
			{
				((TElSmartCardCryptoKeyContainer) container[0]).close(null);
				Object[] holder = new Object[1];
				holder[0] = container[0];
				SBUtils.freeAndNil(holder);
				container[0] = (TElCustomCryptoKeyContainer) holder[0];
				FContainer = null;
			}
			finally
			{
				FLock.done();
			}
			
		}
		
	  }
	  
	  public void deleteKeyContainer(TElCustomCryptoKeyContainer[] container)
	  {
		throw new EElSmartCardCryptoProviderError(88066, "Feature not available");
		
	  }
	  
	  public int listKeyContainers(TElStringList containerNames, TElCPParameters parameters)
	  {
		int Result = 0;
		Result = 1;
			// Always report a single unnamed container.
		if (containerNames != null)
		{
			containerNames.add("");
		}
		return Result;
		
	  }
	  
	  public int listKeyContainers(TElStringList containerNames, int containerFlags, int offset, TElCPParameters parameters)
	  {
		int Result = 0;
		Result = 0;
		if ((containerFlags != 0) || (offset > 0))
		{
			return Result;
		}
		Result = 1;
			// Always report a single unnamed container.
		if (containerNames != null)
		{
			containerNames.add("");
		}
		return Result;
		
	  }
	  
	  // Returns whether this provider instance is marked as obsolete.
	  public boolean getIsObsolete()
	  {
		boolean Result = false;
		Result = FIsObsolete;
		return Result;
		
	  }
	  
	  public void setIsObsolete(boolean value)
	  {
		FIsObsolete = value;
		
	  }
	  
	  public TSBSmartCardCryptoProviderAttributesPreparedEvent getOnAttributesPrepared()
	  {
		TSBSmartCardCryptoProviderAttributesPreparedEvent Result = new TSBSmartCardCryptoProviderAttributesPreparedEvent();
		FOnAttributesPrepared.fpcDeepCopy(Result);
		return Result;
		
	  }
	  
	  public void setOnAttributesPrepared(TSBSmartCardCryptoProviderAttributesPreparedEvent Value)
	  {
		Value.fpcDeepCopy(FOnAttributesPrepared);
		
	  }
	  
	  public String getReaderName()
	  {
		String Result = "";
		Result = FReaderName;
		return Result;
		
	  }
	  
	  public long getCardHandle()
	  {
		long Result = 0;
		Result = FCardHandle;
		return Result;
		
	  }
	  
	  // virtual class method support
	  public static void setAsDefault__fpcvirtualclassmethod__(Class __fpcvirtualclassmethodctx__)
	  {
		TElCustomCryptoProvider.setAsDefault__fpcvirtualclassmethod__(__fpcvirtualclassmethodctx__ );
		
	  }
	  
	  public static TElSmartCardCryptoProvider create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethodctx__)
	  {
		return null;
		
	  }
	  
	  public static TElSmartCardCryptoProvider create(final Class __fpcvirtualclassmethodctx__)
	  {
		return new CreateNoOptionsCall(__fpcvirtualclassmethodctx__, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).invoke();
		
	  }
	  
	  public static TElSmartCardCryptoProvider create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethodctx__, TElCustomCryptoProviderOptions options)
	  {
		return null;
		
	  }
	  
	  public static TElSmartCardCryptoProvider create(final Class __fpcvirtualclassmethodctx__, final TElCustomCryptoProviderOptions options)
	  {
		return new CreateWithOptionsCall(__fpcvirtualclassmethodctx__, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderOptions.class}).invoke(options);
		
	  }
	  
	  public static void setAsDefault(final Class __fpcvirtualclassmethodctx__)
	  {
		TElCustomCryptoProvider.setAsDefault(__fpcvirtualclassmethodctx__ );
		
	  }
	  
	  private final static class CreateNoOptionsCall extends FpcBaseProcVarType
	  {
	    public CreateNoOptionsCall(Object anObjectType,String aFunctionName, Class[] classTypeSigs)
	    {
	      super(anObjectType,aFunctionName,classTypeSigs);
	    }
	    
	    public CreateNoOptionsCall(TMethod methodPointer)
	    {
	      super(methodPointer);
	    }
	    
	    public CreateNoOptionsCall()
	    {
	    }
	    
	    public final TElSmartCardCryptoProvider invoke()
	    {
	      Object Result = null;
	      Object[] args = new Object[0];
	       Result = invokeObjectFunc(args);
	      return (TElSmartCardCryptoProvider) Result;
	      
	    }
	    
	  }
	  
	  private final static class CreateWithOptionsCall extends FpcBaseProcVarType
	  {
	    public CreateWithOptionsCall(Object anObjectType,String aFunctionName, Class[] classTypeSigs)
	    {
	      super(anObjectType,aFunctionName,classTypeSigs);
	    }
	    
	    public CreateWithOptionsCall(TMethod methodPointer)
	    {
	      super(methodPointer);
	    }
	    
	    public CreateWithOptionsCall()
	    {
	    }
	    
	    public final TElSmartCardCryptoProvider invoke(TElCustomCryptoProviderOptions options)
	    {
	      Object Result = null;
	      Object[] args = new Object[1];
	      args[0] = options;
	       Result = invokeObjectFunc(args);
	      return (TElSmartCardCryptoProvider) Result;
	      
	    }
	    
	  }
	  
	  static
	  {
	    fpc_init_typed_consts_helper();
	  }
	  
	  public static void fpc_init_typed_consts_helper()
	  {
	  }
	  
	}
