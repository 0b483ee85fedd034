package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * RSA key of the built-in provider. The secret form is a DER RSAPrivateKey (PKCS#1), the public
 * form a SubjectPublicKeyInfo; the scheme settings (key format, hash, MGF, salt, label) ride
 * along as key properties.
 */
public class TElBuiltInRSACryptoKey extends TElBuiltInCryptoKey
{
	protected byte[] FM = new byte[0];
	protected byte[] FE = new byte[0];
	/** The RSAPrivateKey blob; empty for a public key. */
	protected byte[] FKeyBlob = new byte[0];
	protected boolean FPublicKey;
	protected boolean FSecretKey;
	protected byte[] FKeyFormat = TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1);
	// OAEP and PSS defaults: SHA-1 and MGF1 (RFC 8017)
	protected byte[] FHashAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_SHA1);
	protected byte[] FMGFAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_MGF1);
	// RSASSA-PSS defaults (RFC 4055): 20-byte salt, trailer field 1
	protected int FSaltSize = 20;
	protected int FTrailerField = 1;
	protected byte[] FStrLabel = new byte[0];
	protected boolean FRawPublicKey;
	/** Blinding values for private operations, ready once a key is set. */
	protected TElRSAAntiTimingParams FAntiTimingParams = new TElRSAAntiTimingParams();

	public TElBuiltInRSACryptoKey(TElCustomCryptoProvider Provider)
	{
		super(Provider);
	}

	@Override
	public void Destroy()
	{
		FAntiTimingParams.Free();
		super.Destroy();
	}

	@Override
	public boolean getIsPublic()
	{
		return FPublicKey;
	}

	@Override
	public boolean getIsSecret()
	{
		return FSecretKey;
	}

	@Override
	public boolean getIsExportable()
	{
		return true;
	}

	@Override
	public boolean getIsPersistent()
	{
		return false;
	}

	/** n odd and above 1, 1 < e < n, and for a private key d*e = 1 modulo p-1 and q-1 with n = p*q. */
	@Override
	public boolean getIsValid()
	{
		if (!FPublicKey)
			return false;
		java.math.BigInteger n = SBRSA.num(FM), e = SBRSA.num(FE), one = java.math.BigInteger.ONE;
		if (!n.testBit(0) || n.compareTo(one) <= 0 || e.compareTo(one) <= 0 || e.compareTo(n) >= 0)
			return false;
		if (!FSecretKey)
			return true;
		byte[][] v = SBRSA.privateParts(FKeyBlob);
		if (v == null)
			return false;
		java.math.BigInteger d = SBRSA.num(v[2]), p = SBRSA.num(v[3]), q = SBRSA.num(v[4]);
		if (p.signum() == 0 || q.signum() == 0)
			return true;
		return p.multiply(q).equals(n) && d.multiply(e).mod(p.subtract(one)).equals(one) && d.multiply(e).mod(q.subtract(one)).equals(one);
	}

	@Override
	public int getBits()
	{
		return SBRSA.num(FM).bitLength();
	}

	@Override
	public int getAlgorithm()
	{
		return 29697;
	}

	@Override
	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		return FKeyContainer;
	}

	@Override
	public void reset()
	{
		super.reset();
		FM = new byte[0];
		FE = new byte[0];
		FKeyBlob = new byte[0];
		FPublicKey = false;
		FSecretKey = false;
		FAntiTimingParams.reset();
	}

	private void setKey(byte[] M, byte[] E, byte[] Blob)
	{
		FM = SBRSA.bytes(SBRSA.num(M), 0);
		FE = SBRSA.bytes(SBRSA.num(E), 0);
		FKeyBlob = Blob;
		FPublicKey = true;
		FSecretKey = Blob.length > 0;
		FAntiTimingParams.init(FM, FE);
	}

	@Override
	public void generate(int Bits, TElCPParameters Parameters, TSBProgressFunc Progress, TObject Data)
	{
		if (FCryptoProvider != null && FCryptoProvider.getOptions().getMaxPublicKeySize() > 0 && FCryptoProvider.getOptions().getMaxPublicKeySize() < Bits)
			throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
		// every call makes a new key, so the buffers are sized for it up front
		int n = Bits / 8 + 8;
		byte[][] m = { new byte[n] }, e = { new byte[n] }, d = { new byte[n] }, k = { new byte[6 * n] };
		int[] sm = { n }, se = { n }, sd = { n }, sk = { 6 * n };
		if (!SBRSA.generate(Bits, m, sm, e, se, d, sd, k, sk, null, null))
			throw new EElBuiltInCryptoProviderError(88099, "Key generation failed");
		m[0] = SBUtils.cloneArray(m[0], 0, sm[0]);
		e[0] = SBUtils.cloneArray(e[0], 0, se[0]);
		k[0] = SBUtils.cloneArray(k[0], 0, sk[0]);
		setKey(m[0], e[0], k[0]);
	}

	/** Takes a SubjectPublicKeyInfo or a bare RSAPublicKey; a RSA-PSS or RSA-OAEP key sets the key format. */
	@Override
	public void importPublic(byte[] Buffer, int Offset, int Size, TElCPParameters Parameters)
	{
		byte[] blob = SBUtils.cloneArray(Buffer, Offset, Size);
		byte[][] m = { null }, e = { null }, prm = { null };
		int[] sm = { 0 }, se = { 0 };
		SBRSA.decodePublicKey(blob, m, sm, e, se, prm, true);
		m[0] = new byte[sm[0]];
		e[0] = new byte[se[0]];
		if (sm[0] == 0 || !SBRSA.decodePublicKey(blob, m, sm, e, se, prm, true))
			throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
		reset();
		byte[][] it = SBRSA.derItems(blob, 0, 0x30);
		if ((it[0][0] & 255) == 0x30)
		{
			byte[] oid = SBRSA.derValue(SBRSA.derItems(it[0], 0, 0x30)[0], 6);
			if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS)))
				FKeyFormat = TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS);
			else if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP)))
				FKeyFormat = TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_OAEP);
		}
		setKey(m[0], e[0], new byte[0]);
	}

	/** Takes a DER RSAPrivateKey. */
	@Override
	public void importSecret(byte[] Buffer, int Offset, int Size, TElCPParameters Parameters)
	{
		byte[] blob = SBUtils.cloneArray(Buffer, Offset, Size);
		byte[][] v = SBRSA.privateParts(blob);
		if (v == null)
			throw new EElBuiltInCryptoProviderError(88070, "Invalid secret key");
		reset();
		setKey(v[0], v[1], blob);
	}

	/** SubjectPublicKeyInfo, or the bare RSAPublicKey when SB_KEYPROP_RSA_RAWKEY is set. */
	@Override
	public void exportPublic(byte[][] Buffer, int Offset, int[] Size, TElCPParameters Parameters)
	{
		if (!FPublicKey)
			throw new EElBuiltInCryptoProviderError(88070, "Public key not found");
		byte[][] out = { null };
		int[] sz = { 0 };
		SBRSA.encodePublicKey(FM, FE, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), out, sz, FRawPublicKey);
		out[0] = new byte[sz[0]];
		SBRSA.encodePublicKey(FM, FE, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), out, sz, FRawPublicKey);
		copyOut(out[0], Buffer, Offset, Size);
	}

	@Override
	public void exportSecret(byte[][] Buffer, int Offset, int[] Size, TElCPParameters Parameters)
	{
		if (!FSecretKey)
			throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");
		copyOut(FKeyBlob, Buffer, Offset, Size);
	}

	/** Size 0 asks for the length; a smaller nonzero size is an error. */
	private static void copyOut(byte[] Data, byte[][] Buffer, int Offset, int[] Size)
	{
		if (Size[0] == 0)
		{
			Size[0] = Data.length;
			return;
		}
		if (Size[0] < Data.length)
			throw new EElCryptoKeyError(88080, "Buffer too small");
		System.arraycopy(Data, 0, Buffer[0], Offset, Data.length);
		Size[0] = Data.length;
	}

	@Override
	public TElCustomCryptoKey clone(TElCPParameters Parameters)
	{
		TElBuiltInRSACryptoKey k = new TElBuiltInRSACryptoKey(FCryptoProvider);
		k.FKeyFormat = FKeyFormat;
		k.FHashAlgorithm = FHashAlgorithm;
		k.FMGFAlgorithm = FMGFAlgorithm;
		k.FSaltSize = FSaltSize;
		k.FTrailerField = FTrailerField;
		k.FStrLabel = FStrLabel;
		k.FRawPublicKey = FRawPublicKey;
		if (FPublicKey)
			k.setKey(FM, FE, SBUtils.cloneArray(FKeyBlob));
		return k;
	}

	@Override
	public TElCustomCryptoKey clonePublic(TElCPParameters Parameters)
	{
		TElBuiltInRSACryptoKey k = (TElBuiltInRSACryptoKey)clone(Parameters);
		k.clearSecret();
		return k;
	}

	@Override
	public void clearPublic()
	{
		reset();
	}

	@Override
	public void clearSecret()
	{
		FKeyBlob = new byte[0];
		FSecretKey = false;
	}

	@Override
	public byte[] getKeyProp(byte[] PropID, byte[] Default)
	{
		if (is(PropID, SBCryptoProv.SB_KEYPROP_RSA_M))
			return SBUtils.cloneArray(FM);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_RSA_E))
			return SBUtils.cloneArray(FE);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_RSA_D))
		{
			byte[][] v = SBRSA.privateParts(FKeyBlob);
			return v == null ? Default : v[2];
		}
		if (is(PropID, SBCryptoProv.SB_KEYPROP_KEYFORMAT))
			return SBUtils.cloneArray(FKeyFormat);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))
			return FHashAlgorithm.length == 0 ? Default : SBUtils.cloneArray(FHashAlgorithm);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM))
			return FMGFAlgorithm.length == 0 ? Default : SBUtils.cloneArray(FMGFAlgorithm);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_SALT_SIZE))
			return SBCryptoProvUtils.getBufferFromInteger(FSaltSize);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_TRAILER_FIELD))
			return SBCryptoProvUtils.getBufferFromInteger(FTrailerField);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_STRLABEL))
			return SBUtils.cloneArray(FStrLabel);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_RSA_RAWKEY))
			return SBCryptoProvUtils.getBufferFromBool(FRawPublicKey);
		return super.getKeyProp(PropID, Default);
	}

	@Override
	public void setKeyProp(byte[] PropID, byte[] Value)
	{
		if (is(PropID, SBCryptoProv.SB_KEYPROP_KEYFORMAT))
			FKeyFormat = SBUtils.cloneArray(Value);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))
			FHashAlgorithm = SBUtils.cloneArray(Value);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM))
			FMGFAlgorithm = SBUtils.cloneArray(Value);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_SALT_SIZE))
			FSaltSize = SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_TRAILER_FIELD))
			FTrailerField = SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_STRLABEL))
			FStrLabel = SBUtils.cloneArray(Value);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_RSA_RAWKEY))
			FRawPublicKey = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
		else
			super.setKeyProp(PropID, Value);
	}

	private static boolean is(byte[] PropID, TByteArrayConst Name)
	{
		return SBUtils.compareContent(PropID, TByteArrayConst.assign(Name));
	}

	/** Same public key (and, when CompareSecret is set, same private key blob). */
	@Override
	public boolean equals(TElCustomCryptoKey Key, boolean CompareSecret, TElCPParameters Parameters)
	{
		if (!(Key instanceof TElBuiltInRSACryptoKey))
			return false;
		TElBuiltInRSACryptoKey k = (TElBuiltInRSACryptoKey)Key;
		return SBUtils.compareContent(FM, k.FM) && SBUtils.compareContent(FE, k.FE) && (!CompareSecret || SBUtils.compareContent(FKeyBlob, k.FKeyBlob));
	}

	/** Both keys halves of one key pair: the same modulus and public exponent. */
	@Override
	public boolean matches(TElCustomCryptoKey Key, TElCPParameters Parameters)
	{
		return equals(Key, false, Parameters);
	}
}
