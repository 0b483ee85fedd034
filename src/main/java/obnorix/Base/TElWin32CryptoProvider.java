package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Crypto provider over the Windows CryptoAPI (and CNG for RSA-OAEP): RSA keys made or imported in
 * CSP contexts of their own, signing and verification of hashes (PKCS #1 v1.5), RSA encryption,
 * SHA-1/SHA-2/MD5/MD2 hashing and DES, 3DES, AES and RC4 ciphers. Hashes to be signed come from
 * whichever provider the manager finds for the hash algorithm.
 */
public class TElWin32CryptoProvider extends TElCustomCryptoProvider
{
	/** The context hashes and public-key-only keys are made in, opened on first use. */
	protected TElWin32ProviderInfo FHashContextInfo;

	public TElWin32CryptoProvider()
	{
		super();
	}

	public TElWin32CryptoProvider(TElCustomCryptoProviderOptions Options)
	{
		super(Options);
	}

	@Override
	protected TElCustomCryptoProviderOptions createOptions()
	{
		return new TElWin32CryptoProviderOptions();
	}

	@Override
	public void deinit()
	{
		Object[] h = { FHashContextInfo };
		SBUtils.freeAndNil(h);
		FHashContextInfo = null;
	}

	/** The error for the Windows call that just failed, with its error code. */
	static EElWin32CryptoProviderError win32Error()
	{
		int code = SBWinCrypt.getLastError();
		return new EElWin32CryptoProviderError(88265, code, SBCryptoProvWin32.SWin32Error, code);
	}

	/** The manager this provider was registered with, or the default one. */
	public TElCustomCryptoProviderManager returnCryptoProviderManager()
	{
		return FCryptoProviderManager != null ? FCryptoProviderManager : SBCryptoProvManager.defaultCryptoProviderManager();
	}

	protected final TElWin32CryptoProviderOptions options()
	{
		return (TElWin32CryptoProviderOptions)FOptions;
	}

	protected final long hashContext()
	{
		if (FHashContextInfo == null)
			FHashContextInfo = new TElWin32ProviderInfo();
		return FHashContextInfo.getHandle();
	}

	/** The CALG of a hash algorithm, or 0. */
	static int hashCalg(int Algorithm)
	{
		switch (Algorithm)
		{
			case 28929: return SBWinCrypt.CALG_SHA1 & 0xFFFF;
			case 28930: return SBWinCrypt.CALG_MD5 & 0xFFFF;
			case 28931: return SBWinCrypt.CALG_MD2 & 0xFFFF;
			case 28932: return SBWinCrypt.CALG_SHA_256 & 0xFFFF;
			case 28933: return SBWinCrypt.CALG_SHA_384 & 0xFFFF;
			case 28934: return SBWinCrypt.CALG_SHA_512 & 0xFFFF;
			default: return 0;
		}
	}

	/** The CALG of a cipher (RC4, DES, 3DES, AES-128/192/256), or 0. */
	static int cipherCalg(int Algorithm)
	{
		switch (Algorithm)
		{
			case 28673: return 0x6801;
			case 28674: return 0x6601;
			case 28675: return SBWinCrypt.CALG_3DES;
			case 28677: return SBWinCrypt.CALG_AES_128;
			case 28678: return SBWinCrypt.CALG_AES_192;
			case 28679: return SBWinCrypt.CALG_AES_256;
			default: return 0;
		}
	}

	/** What the CSP can do at all: RSA, the hashes and ciphers above in ECB/CBC/CFB8; FIPS mode leaves out MD2, MD5, RC4 and DES. */
	protected final boolean canDo(int Algorithm, int Mode)
	{
		boolean fips = options().getFIPSMode();
		if (Algorithm == 29697)
			return true;
		if (hashCalg(Algorithm) != 0)
			return !fips || Algorithm != 28930 && Algorithm != 28931;
		return cipherCalg(Algorithm) != 0 && Mode >= 0 && Mode <= 3 && (!fips || Algorithm != 28673 && Algorithm != 28674);
	}

	@Override
	public boolean isAlgorithmSupported(int Algorithm, int Mode)
	{
		TElWin32CryptoProviderOptions o = options();
		return canDo(Algorithm, Mode) && (Algorithm == 29697 ? o.getUseForPublicKeyOperations()
			: hashCalg(Algorithm) != 0 ? o.getUseForHashingOperations() : o.getUseForSymmetricKeyOperations());
	}

	@Override
	public boolean isAlgorithmSupported(byte[] OID, byte[] Params, int Mode)
	{
		return isAlgorithmSupported(SBConstants.getAlgorithmByOID(OID, true), Mode);
	}

	/**
	 * Operation first (as the manager passes it). Signing and verifying with message recovery are
	 * not offered; unless UseForNonPrivateOperations is set, RSA work is taken only where the
	 * private key is used, and keys must be this provider's.
	 */
	@Override
	public boolean isOperationSupported(int Operation, int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters)
	{
		if (SBCryptoProvUtils.isAlgorithmIndependentOperation(Operation) || Operation == 3 || Operation == 5 || !isAlgorithmSupported(Algorithm, Mode))
			return false;
		if (Algorithm == 29697 && !options().getUseForNonPrivateOperations() && !SBCryptoProvUtils.isSecretKeyOperation(Operation))
			return false;
		if (SBCryptoProvUtils.isKeyDrivenOperation(Operation))
			return Key instanceof TElWin32CryptoKey && (!SBCryptoProvUtils.isSecretKeyOperation(Operation) || Key.getIsSecret());
		return true;
	}

	@Override
	public boolean isOperationSupported(int Operation, byte[] OID, byte[] Params, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters)
	{
		return isOperationSupported(Operation, SBConstants.getAlgorithmByOID(OID, true), Mode, Key, Parameters);
	}

	/** 1 block cipher, 2 stream cipher, 3 public key, 4 hash, 0 unknown. */
	@Override
	public int getAlgorithmClass(int Algorithm)
	{
		if (SBConstants.isSymmetricKeyAlgorithm(Algorithm))
			return Algorithm == 28673 ? 2 : 1;
		if (SBConstants.isPublicKeyAlgorithm(Algorithm))
			return 3;
		return SBConstants.isHashAlgorithm(Algorithm) || SBConstants.isMACAlgorithm(Algorithm) ? 4 : 0;
	}

	@Override
	public int getAlgorithmClass(byte[] OID, byte[] Params)
	{
		int a = SBConstants.getAlgorithmByOID(OID, true);
		return a == 32767 ? 0 : getAlgorithmClass(a);
	}

	@Override
	public TElCustomCryptoKey createKey(int Algorithm, int Mode, TElCPParameters Parameters)
	{
		if (!canDo(Algorithm, Mode) || hashCalg(Algorithm) != 0)
			throw new EElWin32CryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
		TElWin32CryptoKey k = new TElWin32CryptoKey(this, Algorithm);
		k.FMode = Mode;
		for (int i = 0; Parameters != null && i < Parameters.getCount(); i++)
			k.setKeyProp(Parameters.getOID(i), Parameters.getValue(i));
		doCreateObject(k);
		return k;
	}

	@Override
	public TElCustomCryptoKey createKey(byte[] OID, byte[] Params, TElCPParameters Parameters)
	{
		return createKey(SBConstants.getAlgorithmByOID(OID, true), 0, Parameters);
	}

	@Override
	public TElCustomCryptoKey cloneKey(TElCustomCryptoKey Key)
	{
		return Key.clone(null);
	}

	@Override
	public void releaseKey(TElCustomCryptoKey[] Key)
	{
		if (Key[0] != null)
		{
			doDestroyObject(Key[0]);
			Key[0].Free();
		}
		Key[0] = null;
	}

	/** Keys live only in memory, so deleting is releasing. */
	@Override
	public void deleteKey(TElCustomCryptoKey[] Key)
	{
		releaseKey(Key);
	}

	@Override
	public TElCustomCryptoKey decryptKey(byte[] EncryptedKey, int Algorithm, int BlobType, byte[] OID, byte[] Params, TElCustomCryptoKey Key,
		byte[] Password, byte[] AdditionalData, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public TElCustomCryptoObject createObject(TElCPParameters Parameters)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public TElCustomCryptoObject cloneObject(TElCustomCryptoObject Obj)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void releaseObject(TElCustomCryptoObject[] Obj)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void deleteObject(TElCustomCryptoObject[] Obj)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public TElCustomCryptoKeyContainer createKeyContainer(boolean Machine, String Container, TSBKeyContainerAccessMode AccessMode, TElCPParameters Parameters)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public TElCustomCryptoKeyContainer openKeyContainer(String Container, TSBKeyContainerAccessMode AccessMode, boolean Machine, TElCPParameters Parameters)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void releaseKeyContainer(TElCustomCryptoKeyContainer[] KeyContainer)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void deleteKeyContainer(TElCustomCryptoKeyContainer[] KeyContainer)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	/** The user's key containers of the RSA and AES CSP; returns how many were added. */
	@Override
	public int listKeyContainers(TElStringList Containers, TElCPParameters Parameters)
	{
		int count = 0;
		for (int flag = SBWinCrypt.CRYPT_FIRST;; flag = SBWinCrypt.CRYPT_NEXT, count++)
		{
			int[] size = { 0 };
			if (!SBWinCrypt.cryptGetProvParam(hashContext(), SBWinCrypt.PP_ENUMCONTAINERS, JNI.Pointer.getNull(), size, flag))
				return count;
			JNI.Pointer p = JNI.Pointer.getInstance(size[0]);
			try
			{
				if (!SBWinCrypt.cryptGetProvParam(hashContext(), SBWinCrypt.PP_ENUMCONTAINERS, p, size, flag))
					return count;
				Containers.add(p.getContentAsString(false));
			}
			finally
			{
				p.free();
			}
		}
	}

	@Override
	public int listKeyContainers(TElStringList Containers, int CacheID, int Flags, TElCPParameters Parameters)
	{
		return listKeyContainers(Containers, Parameters);
	}

	protected static TElWin32CryptoKey win32Key(TElCustomCryptoKey Key)
	{
		if (!(Key instanceof TElWin32CryptoKey) || !Key.getIsValid())
			throw new EElWin32CryptoProviderError(88070, "Invalid key material");
		return (TElWin32CryptoKey)Key;
	}

	protected static TElWin32CryptoContext win32Context(TElCustomCryptoContext Context, int Type)
	{
		if (!(Context instanceof TElWin32CryptoContext) || ((TElWin32CryptoContext)Context).FContextType.fpcOrdinal() != Type)
			throw new EElWin32CryptoProviderError(88074, "Invalid context");
		return (TElWin32CryptoContext)Context;
	}

	/** A cipher or RSA context; a cipher gets the key's mode (0 and 2 CBC, 1 ECB, 3 CFB8) and IV. */
	protected final TElCustomCryptoContext cryptInit(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, boolean Encrypt)
	{
		TElWin32CryptoKey k = win32Key(Key);
		if (!canDo(Algorithm, Mode) || hashCalg(Algorithm) != 0 || Algorithm != k.FAlgorithm)
			throw new EElWin32CryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
		if (!Encrypt && !k.getIsSecret())
			throw new EElWin32CryptoProviderError(88098, "Secret key not found");
		TElWin32CryptoContext c = new TElWin32CryptoContext(Algorithm, 0, k,
			Encrypt ? TSBWin32CryptoContextOperation.ccoEncrypt : TSBWin32CryptoContextOperation.ccoDecrypt, this, Parameters);
		if (c.FContextType == TSBWin32CryptoContextType.cctSymCrypto && Algorithm != 28673)
		{
			setKeyParam(c.FKeyHandle, 4, TElWin32CryptoKey.dword(Mode == 1 ? SBWinCrypt.CRYPT_MODE_ECB : Mode == 3 ? SBWinCrypt.CRYPT_MODE_CFB : SBWinCrypt.CRYPT_MODE_CBC));
			if (Mode != 1)
				setKeyParam(c.FKeyHandle, 1, k.FIV.length == c.getBlockSize() ? k.FIV : new byte[c.getBlockSize()]);
		}
		return c;
	}

	static void setKeyParam(long Key, int Param, byte[] Value)
	{
		JNI.Pointer p = JNI.Pointer.getInstance(Value);
		try
		{
			if (!SBWinCrypt.cryptSetKeyParam(Key, Param, p, 0))
				throw win32Error();
		}
		finally
		{
			p.free();
		}
	}

	@Override
	public TElCustomCryptoContext encryptInit(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		return cryptInit(Algorithm, Mode, Key, Parameters, true);
	}

	@Override
	public TElCustomCryptoContext encryptInit(byte[] OID, byte[] Params, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		return cryptInit(SBConstants.getAlgorithmByOID(OID, true), Mode, Key, Parameters, true);
	}

	@Override
	public TElCustomCryptoContext decryptInit(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		return cryptInit(Algorithm, Mode, Key, Parameters, false);
	}

	@Override
	public TElCustomCryptoContext decryptInit(byte[] OID, byte[] Params, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		return cryptInit(SBConstants.getAlgorithmByOID(OID, true), Mode, Key, Parameters, false);
	}

	/** An empty output buffer only asks for the size, reported as at least 1 so the next call brings a buffer. */
	static boolean sizeQuery(byte[][] Output, int[] Size, int Needed)
	{
		if ((Output[0] == null ? 0 : Output[0].length) != 0)
			return false;
		Size[0] = Math.max(Needed, 1);
		return true;
	}

	/** Copies Data to Output[0] at Offset. */
	static void copyOut(byte[] Data, byte[][] Output, int Offset, int[] Size)
	{
		if (Size[0] < Data.length)
			throw new EElWin32CryptoProviderError(88080, "Buffer too small");
		SBUtils.sbMove(Data, 0, Output[0], Offset, Data.length);
		Size[0] = Data.length;
	}

	static byte[] append(byte[] Spool, byte[] Input, int Offset, int Len)
	{
		byte[] r = new byte[(Spool == null ? 0 : Spool.length) + Len];
		SBUtils.sbMove(Spool == null ? new byte[0] : Spool, 0, r, 0, r.length - Len);
		SBUtils.sbMove(Input, Offset, r, r.length - Len, Len);
		return r;
	}

	/** Runs a CryptEncrypt or CryptDecrypt over Data in place (in a buffer of Room bytes). */
	static byte[] capiCrypt(long Key, boolean Encrypt, boolean Last, int Flags, byte[] Data, int Room)
	{
		byte[] b = new byte[Math.max(Room, Data.length)];
		SBUtils.sbMove(Data, 0, b, 0, Data.length);
		int[] len = { Data.length };
		JNI.Pointer p = JNI.Pointer.getInstance(b);
		try
		{
			if (Encrypt ? !SBWinCrypt.cryptEncrypt(Key, 0L, Last, Flags, p, len, b.length) : !SBWinCrypt.cryptDecrypt(Key, 0L, Last, Flags, p, len))
				throw win32Error();
		}
		finally
		{
			p.free();
		}
		return SBUtils.cloneArray(b, 0, len[0]);
	}

	/**
	 * Cipher data goes through in whole blocks; when decrypting with padding the last block waits
	 * for the final call, which strips the padding.
	 */
	protected final void cipherUpdate(TElWin32CryptoContext c, boolean Encrypt, byte[] Input, int Offset, int Len, byte[][] Output, int OutOffset, int[] OutLen)
	{
		byte[] spool = append(c.FSpool, Input, Offset, Len);
		int b = c.getBlockSize();
		int n = b == 0 ? spool.length : Math.max(0, (Encrypt || c.FPadding == 0 ? spool.length : spool.length - 1) / b * b);
		if (sizeQuery(Output, OutLen, n))
			return;
		if (OutLen[0] < n)
			throw new EElWin32CryptoProviderError(88080, "Buffer too small");
		copyOut(capiCrypt(c.FKeyHandle, Encrypt, false, 0, SBUtils.cloneArray(spool, 0, n), n), Output, OutOffset, OutLen);
		c.FSpool = SBUtils.cloneArray(spool, n, spool.length - n);
	}

	protected final void cipherFinal(TElWin32CryptoContext c, boolean Encrypt, byte[][] Output, int Offset, int[] OutLen)
	{
		int b = c.getBlockSize();
		byte[] rest = c.FSpool == null ? new byte[0] : c.FSpool;
		boolean padded = b > 0 && c.FPadding != 0;
		if (b > 0 && !padded && rest.length % b != 0 || !Encrypt && padded && (rest.length == 0 || rest.length % b != 0))
			throw new EElWin32CryptoProviderError(88086, "Invalid data size");
		if (sizeQuery(Output, OutLen, rest.length + (Encrypt && padded ? b : 0)))
			return;
		copyOut(capiCrypt(c.FKeyHandle, Encrypt, padded, 0, rest, rest.length + b), Output, Offset, OutLen);
		c.FSpool = new byte[0];
	}

	/** RSA-OAEP through CNG: the key's CNG handle, with the context's hash and the key's label. */
	protected final byte[] oaep(TElWin32CryptoContext c, boolean Encrypt, byte[] Data)
	{
		TElWin32CryptoKey k = (TElWin32CryptoKey)c.FKey;
		long[] ksp = { 0 }, key = { 0 };
		int r = SBWinCrypt.nCryptTranslateHandle(ksp, key, k.contextHandle(), k.FHandle, 0, 0);
		if (r != 0)
			throw new EElWin32CryptoProviderError(88265, r, SBCryptoProvWin32.SWin32Error, r);
		JNI.BCRYPT_OAEP_PADDING_INFO[] info = { null };
		byte[][] label = { null };
		JNI.Pointer[] infoPtr = { null }, labelPtr = { null };
		JNI.Pointer in = JNI.Pointer.getInstance(Data), out = JNI.Pointer.getInstance((k.getBits() + 7) / 8);
		try
		{
			SBCryptoProvWin32.prepareOAEPPadInfo(c, info, label, infoPtr, labelPtr);
			int[] size = { 0 };
			r = Encrypt ? SBWinCrypt.nCryptEncrypt(key[0], in, Data.length, infoPtr[0], out, (k.getBits() + 7) / 8, size, SBWinCrypt.NCRYPT_PAD_OAEP_FLAG)
				: SBWinCrypt.nCryptDecrypt(key[0], in, Data.length, infoPtr[0], out, (k.getBits() + 7) / 8, size, SBWinCrypt.NCRYPT_PAD_OAEP_FLAG);
			if (r != 0)
				throw new EElWin32CryptoProviderError(88265, r, SBCryptoProvWin32.SWin32Error, r);
			return SBUtils.cloneArray(out.getContent(), 0, size[0]);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new EElWin32CryptoProviderError(88070, e.getMessage());
		}
		finally
		{
			if (infoPtr[0] != null)
				SBCryptoProvWin32.releaseOAEPPadInfo(infoPtr);
			if (labelPtr[0] != null && !labelPtr[0].isNull())
				labelPtr[0].free();
			in.free();
			out.free();
			SBWinCrypt.nCryptFreeObject(key[0]);
			SBWinCrypt.nCryptFreeObject(ksp[0]);
		}
	}

	/** RSA input is collected; it is encrypted (PKCS #1 v1.5 or OAEP) as a whole by the final call. */
	@Override
	public void encryptUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen, byte[][] Output, int OutOffset, int[] OutLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		update(Context, true, Input, InOffset, InLen, Output, OutOffset, OutLen);
	}

	@Override
	public void decryptUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen, byte[][] Output, int OutOffset, int[] OutLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		update(Context, false, Input, InOffset, InLen, Output, OutOffset, OutLen);
	}

	protected final void update(TElCustomCryptoContext Context, boolean Encrypt, byte[] Input, int InOffset, int InLen, byte[][] Output, int OutOffset, int[] OutLen)
	{
		TElWin32CryptoContext c = (TElWin32CryptoContext)Context;
		if (c != null && c.FContextType == TSBWin32CryptoContextType.cctSymCrypto)
			cipherUpdate(c, Encrypt, Input, InOffset, InLen, Output, OutOffset, OutLen);
		else if (!sizeQuery(Output, OutLen, 0))
		{
			c = win32Context(Context, 2);
			c.FSpool = append(c.FSpool, Input, InOffset, InLen);
			OutLen[0] = 0;
		}
	}

	@Override
	public void encryptFinal(TElCustomCryptoContext Context, byte[][] Output, int Offset, int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		last(Context, true, Output, Offset, OutLen);
	}

	@Override
	public void decryptFinal(TElCustomCryptoContext Context, byte[][] Output, int Offset, int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		last(Context, false, Output, Offset, OutLen);
	}

	/** CryptoAPI gives and takes RSA blocks little-endian; the library's are big-endian. */
	protected final void last(TElCustomCryptoContext Context, boolean Encrypt, byte[][] Output, int Offset, int[] OutLen)
	{
		TElWin32CryptoContext c = (TElWin32CryptoContext)Context;
		if (c != null && c.FContextType == TSBWin32CryptoContextType.cctSymCrypto)
		{
			cipherFinal(c, Encrypt, Output, Offset, OutLen);
			return;
		}
		c = win32Context(Context, 2);
		TElWin32CryptoKey k = (TElWin32CryptoKey)c.FKey;
		int n = (k.getBits() + 7) / 8;
		if (sizeQuery(Output, OutLen, n))
			return;
		byte[] data = c.FSpool == null ? new byte[0] : c.FSpool, r;
		if (c.FUseOAEP)
			r = oaep(c, Encrypt, data);
		else if (Encrypt)
			r = TElWin32CryptoKey.reversed(capiCrypt(k.FHandle, true, true, 0, data, n), 0, n);
		else
			r = capiCrypt(k.FHandle, false, true, 0, TElWin32CryptoKey.reversed(data, 0, data.length), n);
		copyOut(r, Output, Offset, OutLen);
	}

	/** Detached RSA signatures only; the input is hashed unless SB_CTXPROP_INPUT_IS_HASH says it is a hash. */
	@Override
	public TElCustomCryptoContext signInit(int Algorithm, TElCustomCryptoKey Key, boolean Detached, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		TElWin32CryptoKey k = win32Key(Key);
		if (Algorithm != 29697 || !Detached)
			throw new EElWin32CryptoProviderError(88067, "Unsupported operation");
		if (!k.getIsSecret())
			throw new EElWin32CryptoProviderError(88098, "Secret key not found");
		TElWin32CryptoContext c = new TElWin32CryptoContext(Algorithm, 0, k, TSBWin32CryptoContextOperation.ccoSignDetached, this, Parameters);
		checkScheme(c);
		return c;
	}

	@Override
	public TElCustomCryptoContext signInit(byte[] OID, byte[] Params, TElCustomCryptoKey Key, boolean Detached, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		return signInit(SBConstants.getAlgorithmByOID(OID, true), Key, Detached, Parameters, OnProgress, ProgressData);
	}

	/** CryptoAPI signs PKCS #1 v1.5 only. */
	static void checkScheme(TElWin32CryptoContext c)
	{
		if (c.FUsePSS || c.FUseOAEP)
		{
			Object[] o = { c };
			SBUtils.freeAndNil(o);
			throw new EElWin32CryptoProviderError(88083, "Unsupported property value (%s)", "pss");
		}
	}

	@Override
	public TElCustomCryptoContext verifyInit(int Algorithm, TElCustomCryptoKey Key, byte[] Signature, int SigOffset, int SigLen, TElCPParameters Parameters,
		TSBProgressFunc OnProgress, TObject ProgressData)
	{
		TElWin32CryptoKey k = win32Key(Key);
		if (Algorithm != 29697 || SigLen <= 0)
			throw new EElWin32CryptoProviderError(88067, "Unsupported operation");
		TElWin32CryptoContext c = new TElWin32CryptoContext(Algorithm, 0, k, TSBWin32CryptoContextOperation.ccoVerifyDetached, this, Parameters);
		checkScheme(c);
		c.FSignature = SBUtils.cloneArray(Signature, SigOffset, SigLen);
		return c;
	}

	@Override
	public TElCustomCryptoContext verifyInit(byte[] OID, byte[] Params, TElCustomCryptoKey Key, byte[] Signature, int SigOffset, int SigLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		return verifyInit(SBConstants.getAlgorithmByOID(OID, true), Key, Signature, SigOffset, SigLen, Parameters, OnProgress, ProgressData);
	}

	/** Data to sign or verify goes to the hash context, or is kept as the hash itself; an empty output buffer only asks for the size. */
	protected static void feed(TElCustomCryptoContext Context, byte[] Input, int Offset, int Len, byte[][] Output, int[] OutLen)
	{
		TElWin32CryptoContext c = win32Context(Context, 2);
		if (sizeQuery(Output, OutLen, 0))
			return;
		if (c.FInputIsHash)
			c.FSpool = append(c.FSpool, Input, Offset, Len);
		else
			c.FHashContext.getCryptoProvider().hashUpdate(c.FHashContext, Input, Offset, Len, null, new TSBProgressFunc(), null);
		OutLen[0] = 0;
	}

	@Override
	public void signUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen, byte[][] Output, int OutOffset, int[] OutLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		feed(Context, Input, InOffset, InLen, Output, OutLen);
	}

	@Override
	public void verifyUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen, byte[][] Output, int OutOffset, int[] OutLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		feed(Context, Input, InOffset, InLen, Output, OutLen);
	}

	/** A CryptoAPI hash object in Prov holding the context's hash value. */
	protected static long valueHash(TElWin32CryptoContext c, long Prov)
	{
		int calg = hashCalg(c.FHashAlgorithm);
		if (calg == 0)
			throw new EElWin32CryptoProviderError(88081, "Unsupported hash algorithm (%d)", c.FHashAlgorithm);
		byte[] value = c.FInputIsHash ? c.FSpool : c.FHashContext.getCryptoProvider().hashFinal(c.FHashContext, null, new TSBProgressFunc(), null);
		long[] h = { 0 };
		if (!SBWinCrypt.cryptCreateHash(Prov, calg, 0L, 0, h))
			throw win32Error();
		c.FHashHandle = h[0];
		JNI.Pointer p = JNI.Pointer.getInstance(value == null ? new byte[0] : value);
		try
		{
			if (value == null || !SBWinCrypt.cryptSetHashParam(h[0], SBWinCrypt.HP_HASHVAL, p, 0))
				throw new EElWin32CryptoProviderError(88086, "Invalid data size");
		}
		finally
		{
			p.free();
		}
		return h[0];
	}

	/** CryptSignHash with the key's context; without the algorithm prefix the bare hash is signed. */
	@Override
	public void signFinal(TElCustomCryptoContext Context, byte[][] Signature, int Offset, int[] SigLen, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		TElWin32CryptoContext c = win32Context(Context, 2);
		TElWin32CryptoKey k = (TElWin32CryptoKey)c.FKey;
		int n = (k.getBits() + 7) / 8;
		if (sizeQuery(Signature, SigLen, n))
			return;
		long h = valueHash(c, k.contextHandle());
		byte[] sig = new byte[n];
		int[] size = { n };
		JNI.Pointer p = JNI.Pointer.getInstance(sig);
		try
		{
			if (!SBWinCrypt.cryptSignHash(h, SBWinCrypt.AT_KEYEXCHANGE, null, c.FUseAlgorithmPrefix ? 0 : 1, p, size))
				throw win32Error();
		}
		finally
		{
			p.free();
		}
		copyOut(TElWin32CryptoKey.reversed(sig, 0, size[0]), Signature, Offset, SigLen);
	}

	/**
	 * 0 when the signature holds, 1 when it does not, 3 when the check could not run. The result
	 * is kept, so a caller asking for the size again after the check still gets it.
	 */
	@Override
	public int verifyFinal(TElCustomCryptoContext Context, byte[][] Output, int Offset, int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		TElWin32CryptoContext c = win32Context(Context, 2);
		if (!c.FOperationDone)
		{
			if (sizeQuery(Output, OutLen, 0))
				return 3;
			long h = valueHash(c, ((TElWin32CryptoKey)c.FKey).contextHandle());
			byte[] sig = TElWin32CryptoKey.reversed(c.FSignature, 0, c.FSignature.length);
			JNI.Pointer p = JNI.Pointer.getInstance(sig);
			try
			{
				c.FOperationResult = SBWinCrypt.cryptVerifySignature(h, p, sig.length, ((TElWin32CryptoKey)c.FKey).FHandle, null, c.FUseAlgorithmPrefix ? 0 : 1) ? 0
					: SBWinCrypt.getLastError() == SBWinCrypt.NTE_BAD_SIGNATURE ? 1 : 3;
			}
			finally
			{
				p.free();
			}
			c.FOperationDone = true;
		}
		OutLen[0] = 0;
		return c.FOperationResult;
	}

	@Override
	public TElCustomCryptoContext hashInit(int Algorithm, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		if (!canDo(Algorithm, 0) || hashCalg(Algorithm) == 0)
			throw new EElWin32CryptoProviderError(88081, "Unsupported hash algorithm (%d)", Algorithm);
		TElWin32CryptoContext c = new TElWin32CryptoContext(Algorithm, 0, null, TSBWin32CryptoContextOperation.ccoHash, this, Parameters);
		long[] h = { 0 };
		if (!SBWinCrypt.cryptCreateHash(hashContext(), hashCalg(Algorithm), 0L, 0, h))
		{
			EElWin32CryptoProviderError e = win32Error();
			c.Free();
			throw e;
		}
		c.FHashHandle = h[0];
		return c;
	}

	@Override
	public TElCustomCryptoContext hashInit(byte[] OID, byte[] Params, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		return hashInit(SBConstants.getAlgorithmByOID(OID, true), Key, Parameters, OnProgress, ProgressData);
	}

	@Override
	public void hashUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		TElWin32CryptoContext c = win32Context(Context, 3);
		JNI.Pointer p = JNI.Pointer.getInstance(Input, InOffset);
		try
		{
			if (!SBWinCrypt.cryptHashData(c.FHashHandle, p, InLen, 0))
				throw win32Error();
		}
		finally
		{
			p.free();
		}
	}

	@Override
	public byte[] hashFinal(TElCustomCryptoContext Context, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
	{
		TElWin32CryptoContext c = win32Context(Context, 3);
		int[] size = { 0 };
		SBWinCrypt.cryptGetHashParam(c.FHashHandle, SBWinCrypt.HP_HASHVAL, JNI.Pointer.getNull(), size, 0);
		byte[] v = new byte[size[0]];
		JNI.Pointer p = JNI.Pointer.getInstance(v);
		try
		{
			if (!SBWinCrypt.cryptGetHashParam(c.FHashHandle, SBWinCrypt.HP_HASHVAL, p, size, 0))
				throw win32Error();
		}
		finally
		{
			p.free();
		}
		return v;
	}

	@Override
	public void releaseCryptoContext(TElCustomCryptoContext[] Context)
	{
		Object[] o = { Context[0] };
		SBUtils.freeAndNil(o);
		Context[0] = null;
	}

	@Override
	public void randomInit(byte[] Password, int PwdOffset, int PwdLen, TElCPParameters Parameters)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void randomSeed(byte[] Seed, int Offset, int Len)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void randomGenerate(byte[][] Buffer, int Offset, int Len)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public int randomGenerate(int maxValue)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}
}
