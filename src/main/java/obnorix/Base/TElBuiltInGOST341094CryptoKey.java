package obnorix.Base;

import java.math.BigInteger;

import org.freepascal.rtl.TObject;

/**
 * GOST R 34.10-94 key: domain parameters p, q, a, secret x and public y = a^x mod p, with the
 * parameter set OIDs of RFC 4357. The properties hold big-endian numbers; the exported public key
 * is y and the exported secret key is x, both least significant byte first as RFC 4491 stores them.
 */
public class TElBuiltInGOST341094CryptoKey extends TElBuiltInCryptoKey
{
	protected BigInteger FP, FQ, FA, FX, FY;
	protected byte[] FParamSet;
	protected byte[] FDigestParamSet;
	protected byte[] FEncryptionParamSet;

	public TElBuiltInGOST341094CryptoKey(TElCustomCryptoProvider provider)
	{
		super(provider);
		reset();
	}

	@Override
	public void reset()
	{
		super.reset();
		FP = FQ = FA = FX = FY = BigInteger.ZERO;
		FParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_A);
		FDigestParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP);
		FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
	}

	public boolean getIsPublic()
	{
		return FY.signum() > 0;
	}

	public boolean getIsSecret()
	{
		return FX.signum() > 0;
	}

	public boolean getIsExportable()
	{
		return true;
	}

	public boolean getIsPersistent()
	{
		return false;
	}

	/** a has order q modulo p, and y (and x, when present) belong to it. */
	public boolean getIsValid()
	{
		if (FP.signum() == 0 || FQ.signum() == 0 || FA.compareTo(BigInteger.ONE) <= 0 || FA.compareTo(FP) >= 0 || !FA.modPow(FQ, FP).equals(BigInteger.ONE))
			return false;
		if (FY.signum() > 0 && !FY.modPow(FQ, FP).equals(BigInteger.ONE))
			return false;
		return FX.signum() == 0 || FA.modPow(FX, FP).equals(FY);
	}

	public int getBits()
	{
		return FP.bitLength();
	}

	public int getAlgorithm()
	{
		return 29700;
	}

	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		return null;
	}

	/**
	 * Makes domain parameters of the given size (q of 256 bits, q | p - 1, a = h^((p-1)/q)) and a
	 * key pair on them.
	 */
	public void generate(int bits, TElCPParameters params, TSBProgressFunc progress, TObject data)
	{
		if (FCryptoProvider != null && FCryptoProvider.getOptions().getMaxPublicKeySize() > 0 && FCryptoProvider.getOptions().getMaxPublicKeySize() < bits)
			throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
		if (bits < 512)
			bits = 1024;
		java.security.SecureRandom rnd = new java.security.SecureRandom();
		if (FP.signum() == 0)
		{
			FQ = BigInteger.probablePrime(256, rnd);
			do
			{
				BigInteger m = new BigInteger(bits, rnd).setBit(bits - 1);
				FP = m.subtract(m.mod(FQ.shiftLeft(1))).add(BigInteger.ONE);
			}
			while (FP.bitLength() != bits || !FP.isProbablePrime(64));
			BigInteger e = FP.subtract(BigInteger.ONE).divide(FQ);
			for (BigInteger h = BigInteger.TWO; (FA = h.modPow(e, FP)).equals(BigInteger.ONE); h = h.add(BigInteger.ONE))
				;
		}
		do
			FX = new BigInteger(FQ.bitLength(), rnd).mod(FQ);
		while (FX.signum() == 0);
		FY = FA.modPow(FX, FP);
	}

	static final byte[] le(BigInteger v, int len)
	{
		byte[] b = v.toByteArray(), r = new byte[len];
		for (int i = 0; i < len && i < b.length; i++)
			r[i] = b[b.length - 1 - i];
		return r;
	}

	static final BigInteger fromLE(byte[] buf, int offset, int size)
	{
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = buf[offset + size - 1 - i];
		return new BigInteger(1, b);
	}

	public void importPublic(byte[] buffer, int offset, int size, TElCPParameters params)
	{
		FY = fromLE(buffer, offset, size);
		FX = BigInteger.ZERO;
	}

	public void importSecret(byte[] buffer, int offset, int size, TElCPParameters params)
	{
		FX = fromLE(buffer, offset, size);
		if (FP.signum() > 0)
			FY = FA.modPow(FX, FP);
	}

	/** Size 0 asks for the length; a shorter buffer is an error. */
	static final void export(byte[] blob, byte[][] buffer, int offset, int[] size)
	{
		if (size[0] != 0)
		{
			if (blob.length > size[0])
				throw new EElCryptoKeyError(88080, "Buffer too small");
			SBUtils.sbMove(blob, 0, buffer[0], offset, blob.length);
		}
		size[0] = blob.length;
	}

	public void exportPublic(byte[][] buffer, int offset, int[] size, TElCPParameters params)
	{
		export(le(FY, (FP.bitLength() + 7) / 8), buffer, offset, size);
	}

	public void exportSecret(byte[][] buffer, int offset, int[] size, TElCPParameters params)
	{
		export(le(FX, (FQ.bitLength() + 7) / 8), buffer, offset, size);
	}

	public TElCustomCryptoKey clone(TElCPParameters params)
	{
		TElBuiltInGOST341094CryptoKey k = new TElBuiltInGOST341094CryptoKey(FCryptoProvider);
		k.FP = FP;
		k.FQ = FQ;
		k.FA = FA;
		k.FX = FX;
		k.FY = FY;
		k.FParamSet = SBUtils.cloneArray(FParamSet);
		k.FDigestParamSet = SBUtils.cloneArray(FDigestParamSet);
		k.FEncryptionParamSet = SBUtils.cloneArray(FEncryptionParamSet);
		return k;
	}

	public TElCustomCryptoKey clonePublic(TElCPParameters params)
	{
		TElBuiltInGOST341094CryptoKey k = (TElBuiltInGOST341094CryptoKey) clone(params);
		k.FX = BigInteger.ZERO;
		return k;
	}

	public void clearPublic()
	{
		reset();
	}

	public void clearSecret()
	{
		FX = BigInteger.ZERO;
	}

	static final byte[] be(BigInteger v)
	{
		byte[] b = v.toByteArray();
		return b.length > 1 && b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
	}

	static final boolean is(byte[] propId, TByteArrayConst id)
	{
		return SBUtils.compareContent(propId, TByteArrayConst.assign(id));
	}

	@Override
	public byte[] getKeyProp(byte[] propId, byte[] defaultValue)
	{
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P))
			return be(FP);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q))
			return be(FQ);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A))
			return be(FA);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X))
			return FX.signum() == 0 ? SBUtils.emptyArray() : be(FX);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y))
			return FY.signum() == 0 ? SBUtils.emptyArray() : be(FY);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET))
			return SBUtils.cloneArray(FParamSet);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET))
			return SBUtils.cloneArray(FDigestParamSet);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET))
			return SBUtils.cloneArray(FEncryptionParamSet);
		return super.getKeyProp(propId, defaultValue);
	}

	@Override
	public void setKeyProp(byte[] propId, byte[] value)
	{
		BigInteger v = new BigInteger(1, value != null ? value : new byte[0]);
		if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P))
			FP = v;
		else if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q))
			FQ = v;
		else if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A))
			FA = v;
		else if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X))
			FX = v;
		else if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y))
			FY = v;
		else if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET))
			FParamSet = SBUtils.cloneArray(value);
		else if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET))
			FDigestParamSet = SBUtils.cloneArray(value);
		else if (is(propId, SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET))
			FEncryptionParamSet = SBUtils.cloneArray(value);
		else
			super.setKeyProp(propId, value);
	}
}
