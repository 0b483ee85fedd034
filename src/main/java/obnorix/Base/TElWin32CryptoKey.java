package obnorix.Base;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import org.freepascal.rtl.TObject;

/**
 * A key of the Win32 provider: a CryptoAPI key handle, RSA or a cipher key, held in a CSP context
 * of its own. A private RSA key is that context's key exchange key, which is where CryptSignHash
 * and CryptDecrypt find it.
 */
public class TElWin32CryptoKey extends TElCustomCryptoKey
{
	protected long FHandle;
	protected TElWin32ProviderInfo FContext;
	protected int FAlgorithm;
	protected boolean FSecret;
	protected int FMode;
	protected byte[] FIV = new byte[0];
	protected Map<String, byte[]> FProps = new HashMap<String, byte[]>();

	public TElWin32CryptoKey(TElCustomCryptoProvider CryptoProvider, int Algorithm)
	{
		super(CryptoProvider);
		FAlgorithm = Algorithm;
	}

	@Override
	public void Destroy()
	{
		reset();
		super.Destroy();
	}

	protected final boolean isRSA()
	{
		return FAlgorithm == 29697;
	}

	protected final long contextHandle()
	{
		return FContext.getHandle();
	}

	/** Imports a CryptoAPI blob into a fresh context as this key. */
	protected final void load(byte[] Blob, boolean Secret)
	{
		reset();
		FContext = new TElWin32ProviderInfo();
		long[] h = new long[1];
		JNI.Pointer p = JNI.Pointer.getInstance(Blob);
		try
		{
			if (!SBWinCrypt.cryptImportKey(FContext.getHandle(), p, Blob.length, 0L, SBWinCrypt.CRYPT_EXPORTABLE, h))
				throw TElWin32CryptoProvider.win32Error();
		}
		finally
		{
			p.free();
		}
		FHandle = h[0];
		FSecret = Secret;
	}

	/** The key as a CryptoAPI blob of the given type (PUBLICKEYBLOB, PRIVATEKEYBLOB, PLAINTEXTKEYBLOB). */
	protected final byte[] export(int BlobType)
	{
		if (FHandle == 0)
			throw new EElWin32CryptoProviderError(88070, "Invalid key material");
		int[] size = { 0 };
		SBWinCrypt.cryptExportKey(FHandle, 0L, BlobType, 0, JNI.Pointer.getNull(), size);
		byte[] b = new byte[size[0]];
		JNI.Pointer p = JNI.Pointer.getInstance(b);
		try
		{
			if (!SBWinCrypt.cryptExportKey(FHandle, 0L, BlobType, 0, p, size))
				throw TElWin32CryptoProvider.win32Error();
		}
		finally
		{
			p.free();
		}
		return SBUtils.cloneArray(b, 0, size[0]);
	}

	static byte[] reversed(byte[] b, int Offset, int Len)
	{
		byte[] r = new byte[Len];
		for (int i = 0; i < Len; i++)
			r[i] = b[Offset + Len - 1 - i];
		return r;
	}

	/** Big-endian v as Len little-endian bytes. */
	static byte[] littleEndian(byte[] v, int Len)
	{
		byte[] t = SBUtils.trimLeadingZeros(v), r = new byte[Len];
		for (int i = 0; i < Math.min(t.length, Len); i++)
			r[i] = t[t.length - 1 - i];
		return r;
	}

	static byte[] dword(int v)
	{
		return new byte[] { (byte)v, (byte)(v >>> 8), (byte)(v >>> 16), (byte)(v >>> 24) };
	}

	static String key(byte[] PropID)
	{
		return new String(PropID, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	static byte[] concat(byte[] a, byte[] b)
	{
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/**
	 * A PUBLICKEYBLOB or PRIVATEKEYBLOB from the big-endian values n, e, d, p, q, dp, dq, qinv
	 * (the order of a RSAPrivateKey): header, "RSA1"/"RSA2", bit length, exponent, then modulus,
	 * p, q, dp, dq, qinv and d little-endian.
	 */
	static byte[] rsaBlob(byte[][] v, boolean Private)
	{
		int bits = new BigInteger(1, v[0]).bitLength(), n = (bits + 7) / 8, half = (bits + 15) / 16;
		byte[] b = new byte[20];
		b[0] = Private ? SBWinCrypt.PRIVATEKEYBLOB : SBWinCrypt.PUBLICKEYBLOB;
		b[1] = 2;
		SBUtils.sbMove(dword(SBWinCrypt.CALG_RSA_KEYX & 0xFFFF), 0, b, 4, 4);
		SBUtils.sbMove(dword(Private ? 0x32415352 : 0x31415352), 0, b, 8, 4);
		SBUtils.sbMove(dword(bits), 0, b, 12, 4);
		SBUtils.sbMove(littleEndian(v[1], 4), 0, b, 16, 4);
		b = concat(b, littleEndian(v[0], n));
		if (Private)
		{
			for (int i = 3; i < 8; i++)
				b = concat(b, littleEndian(v[i], half));
			b = concat(b, littleEndian(v[2], n));
		}
		return b;
	}

	/** n, e, d, p, q, dp, dq, qinv (big-endian) of a blob rsaBlob makes; a public blob gives n and e only. */
	static byte[][] rsaValues(byte[] b)
	{
		int bits = SBUtils.getDWordLEFromByteArray(b, 12), n = (bits + 7) / 8, half = (bits + 15) / 16;
		byte[][] v = new byte[b[0] == SBWinCrypt.PRIVATEKEYBLOB ? 8 : 2][];
		v[0] = reversed(b, 20, n);
		v[1] = SBUtils.trimLeadingZeros(reversed(b, 16, 4));
		if (v.length == 8)
		{
			for (int i = 0; i < 5; i++)
				v[3 + i] = reversed(b, 20 + n + i * half, half);
			v[2] = reversed(b, 20 + n + 5 * half, n);
		}
		return v;
	}

	protected final int keyParam(int Param)
	{
		byte[] b = new byte[4];
		JNI.Pointer p = JNI.Pointer.getInstance(b);
		try
		{
			if (!SBWinCrypt.cryptGetKeyParam(FHandle, Param, p, new int[] { 4 }, 0))
				throw TElWin32CryptoProvider.win32Error();
		}
		finally
		{
			p.free();
		}
		return SBUtils.getDWordLEFromByteArray(b, 0);
	}

	@Override
	public boolean getIsPublic()
	{
		return FHandle != 0 && isRSA();
	}

	@Override
	public boolean getIsSecret()
	{
		return FHandle != 0 && FSecret;
	}

	@Override
	public boolean getIsExportable()
	{
		return FHandle != 0 && (keyParam(SBWinCrypt.KP_PERMISSIONS) & 4) != 0;
	}

	/** Keys live in ephemeral contexts, never in a named container. */
	@Override
	public boolean getIsPersistent()
	{
		return false;
	}

	@Override
	public boolean getIsValid()
	{
		return FHandle != 0;
	}

	@Override
	public int getBits()
	{
		return FHandle == 0 ? 0 : keyParam(SBWinCrypt.KP_KEYLEN);
	}

	@Override
	public int getAlgorithm()
	{
		return FAlgorithm;
	}

	@Override
	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		return null;
	}

	@Override
	public int getMode()
	{
		return FMode;
	}

	@Override
	public void setMode(int Value)
	{
		FMode = Value;
	}

	@Override
	public byte[] getIV()
	{
		return SBUtils.cloneArray(FIV);
	}

	@Override
	public void setIV(byte[] Value)
	{
		FIV = SBUtils.cloneArray(Value);
	}

	/** A cipher key's bytes (a PLAINTEXTKEYBLOB's tail); empty for RSA. */
	@Override
	public byte[] getValue()
	{
		if (isRSA() || FHandle == 0)
			return SBUtils.emptyArray();
		byte[] b = export(SBWinCrypt.PLAINTEXTKEYBLOB);
		return SBUtils.cloneArray(b, 12, b.length - 12);
	}

	@Override
	public void setValue(byte[] Value)
	{
		if (isRSA())
			throw new EElWin32CryptoProviderError(88066, "Feature not available");
		byte[] h = new byte[12];
		h[0] = SBWinCrypt.PLAINTEXTKEYBLOB;
		h[1] = 2;
		SBUtils.sbMove(dword(TElWin32CryptoProvider.cipherCalg(FAlgorithm)), 0, h, 4, 4);
		SBUtils.sbMove(dword(Value.length), 0, h, 8, 4);
		load(concat(h, Value), true);
	}

	@Override
	public String getKeyHandle()
	{
		return SBCryptoProvUtils.getStringFromInt64(FHandle);
	}

	@Override
	public void reset()
	{
		if (FHandle != 0)
			SBWinCrypt.cryptDestroyKey(FHandle);
		FHandle = 0;
		FSecret = false;
		Object[] c = { FContext };
		SBUtils.freeAndNil(c);
		FContext = null;
	}

	/** A RSA key pair (the key exchange key of a fresh context), or a random cipher key. */
	@Override
	public void generate(int Bits, TElCPParameters CPParameters, TSBProgressFunc CB, TObject Data)
	{
		reset();
		FContext = new TElWin32ProviderInfo();
		long[] h = new long[1];
		int alg = isRSA() ? SBWinCrypt.AT_KEYEXCHANGE : TElWin32CryptoProvider.cipherCalg(FAlgorithm);
		if (!SBWinCrypt.cryptGenKey(FContext.getHandle(), alg, (isRSA() ? Bits << 16 : 0) | SBWinCrypt.CRYPT_EXPORTABLE, h))
			throw TElWin32CryptoProvider.win32Error();
		FHandle = h[0];
		FSecret = true;
	}

	/** A SubjectPublicKeyInfo or bare RSAPublicKey. */
	@Override
	public void importPublic(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters)
	{
		if (!isRSA())
			throw new EElWin32CryptoProviderError(88066, "Feature not available");
		byte[] blob = SBUtils.cloneArray(Buffer, Offset, Size);
		byte[][] m = { null }, e = { null }, prm = { null };
		int[] sm = { 0 }, se = { 0 };
		SBRSA.decodePublicKey(blob, m, sm, e, se, prm, true);
		m[0] = new byte[sm[0]];
		e[0] = new byte[se[0]];
		if (sm[0] == 0 || !SBRSA.decodePublicKey(blob, m, sm, e, se, prm, true))
			throw new EElWin32CryptoProviderError(88070, "Invalid key material");
		load(rsaBlob(new byte[][] { m[0], e[0] }, false), false);
	}

	/** A DER RSAPrivateKey, or a cipher key's bytes. */
	@Override
	public void importSecret(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters)
	{
		byte[] b = SBUtils.cloneArray(Buffer, Offset, Size);
		if (!isRSA())
		{
			setValue(b);
			return;
		}
		byte[][] v = SBRSA.privateParts(b);
		if (v == null)
			throw new EElWin32CryptoProviderError(88070, "Invalid key material");
		load(rsaBlob(v, true), true);
	}

	static void copyOut(byte[] Data, byte[][] Buffer, int Offset, int[] Size)
	{
		if (Size[0] == 0)
		{
			Size[0] = Data.length;
			return;
		}
		if (Size[0] < Data.length)
			throw new EElWin32CryptoProviderError(88080, "Buffer too small");
		System.arraycopy(Data, 0, Buffer[0], Offset, Data.length);
		Size[0] = Data.length;
	}

	/** SubjectPublicKeyInfo, or the bare RSAPublicKey when SB_KEYPROP_RSA_RAWKEY is set. */
	@Override
	public void exportPublic(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters)
	{
		if (!getIsPublic())
			throw new EElWin32CryptoProviderError(88070, "Public key not found");
		byte[][] v = rsaValues(export(SBWinCrypt.PUBLICKEYBLOB)), out = { null };
		boolean raw = SBCryptoProvUtils.getBoolFromBuffer(FProps.get(key(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY))), false);
		int[] sz = { 0 };
		SBRSA.encodePublicKey(v[0], v[1], TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), out, sz, raw);
		out[0] = new byte[sz[0]];
		SBRSA.encodePublicKey(v[0], v[1], TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), out, sz, raw);
		copyOut(SBUtils.cloneArray(out[0], 0, sz[0]), Buffer, Offset, Size);
	}

	/** A DER RSAPrivateKey (the key must be exportable), or a cipher key's bytes. */
	@Override
	public void exportSecret(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters)
	{
		if (!getIsSecret())
			throw new EElWin32CryptoProviderError(88098, "Secret key not found");
		if (!isRSA())
		{
			copyOut(getValue(), Buffer, Offset, Size);
			return;
		}
		byte[][] v = rsaValues(export(SBWinCrypt.PRIVATEKEYBLOB)), out = { null };
		int[] sz = { 0 };
		SBRSA.encodePrivateKey(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], out, sz);
		out[0] = new byte[sz[0]];
		SBRSA.encodePrivateKey(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], out, sz);
		copyOut(SBUtils.cloneArray(out[0], 0, sz[0]), Buffer, Offset, Size);
	}

	/** A second handle onto the same key, in the same context. */
	@Override
	public TElCustomCryptoKey clone(TElCPParameters CPParameters)
	{
		TElWin32CryptoKey k = new TElWin32CryptoKey(FCryptoProvider, FAlgorithm);
		k.FMode = FMode;
		k.FIV = SBUtils.cloneArray(FIV);
		k.FProps.putAll(FProps);
		if (FHandle != 0)
		{
			long[] h = new long[1];
			if (!SBWinCrypt.cryptDuplicateKey(FHandle, 0L, 0, h) || !SBWinCrypt.cryptContextAddRef(contextHandle(), 0L, 0))
				throw TElWin32CryptoProvider.win32Error();
			k.FContext = new TElWin32ProviderInfo(contextHandle());
			k.FHandle = h[0];
			k.FSecret = FSecret;
		}
		return k;
	}

	@Override
	public TElCustomCryptoKey clonePublic(TElCPParameters CPParameters)
	{
		TElWin32CryptoKey k = new TElWin32CryptoKey(FCryptoProvider, FAlgorithm);
		k.FProps.putAll(FProps);
		if (getIsPublic())
			k.load(export(SBWinCrypt.PUBLICKEYBLOB), false);
		return k;
	}

	@Override
	public void clearPublic()
	{
		reset();
	}

	/** A RSA key keeps its public half; a cipher key is gone. */
	@Override
	public void clearSecret()
	{
		if (getIsPublic() && FSecret)
			load(export(SBWinCrypt.PUBLICKEYBLOB), false);
		else if (!isRSA())
			reset();
	}

	static boolean is(byte[] PropID, TByteArrayConst Prop)
	{
		return SBUtils.compareContent(PropID, TByteArrayConst.assign_2(Prop));
	}

	/** The RSA values come from the key itself (d only from an exportable private key); other properties are kept as set. */
	@Override
	public byte[] getKeyProp(byte[] PropID, byte[] Config)
	{
		if (getIsPublic() && (is(PropID, SBCryptoProv.SB_KEYPROP_RSA_M) || is(PropID, SBCryptoProv.SB_KEYPROP_RSA_E)))
			return rsaValues(export(SBWinCrypt.PUBLICKEYBLOB))[is(PropID, SBCryptoProv.SB_KEYPROP_RSA_M) ? 0 : 1];
		if (is(PropID, SBCryptoProv.SB_KEYPROP_RSA_D))
			return getIsPublic() && FSecret && getIsExportable() ? rsaValues(export(SBWinCrypt.PRIVATEKEYBLOB))[2] : Config;
		if (is(PropID, SBCryptoProv.SB_KEYPROP_KEYFORMAT) && isRSA())
			return TByteArrayConst.assign(SBCryptoProvWin32.SB_KEYPROP_RSA_KEYFORMAT_PKCS1);
		byte[] v = FProps.get(key(PropID));
		return v != null ? SBUtils.cloneArray(v) : Config;
	}

	@Override
	public void setKeyProp(byte[] PropID, byte[] Value)
	{
		FProps.put(key(PropID), SBUtils.cloneArray(Value));
	}

	@Override
	public byte[] getKeyAttribute(byte[] PropID, TSBBoolean AHasAttr, byte[] PropSpecific)
	{
		AHasAttr.value = false;
		return PropSpecific;
	}

	@Override
	public void setKeyAttribute(byte[] PropID, byte[] AData, boolean ADataValid)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void changeAlgorithm(int Algorithm)
	{
		throw new EElWin32CryptoProviderError(88089, "The algorithm cannot be changed");
	}

	@Override
	public void prepareForEncryption(boolean Encrypt)
	{
	}

	@Override
	public void prepareForSigning(boolean Sign)
	{
	}

	@Override
	public void cancelPreparation()
	{
	}

	@Override
	public boolean asyncOperationFinished()
	{
		return true;
	}

	@Override
	public void persistentiate(TElCPParameters CPParameters)
	{
		throw new EElWin32CryptoProviderError(88066, "Feature not available");
	}

	@Override
	public void update(TElCPParameters CPParameters)
	{
	}

	@Override
	public void commit(TElCPParameters CPParameters)
	{
	}
}
