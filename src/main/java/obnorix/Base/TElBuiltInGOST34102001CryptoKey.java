package obnorix.Base;

/**
 * GOST R 34.10-2001 key: an EC key on one of the CryptoPro curves of RFC 4357, chosen by the
 * public key parameter set OID, plus the digest and encryption parameter sets.
 */
public class TElBuiltInGOST34102001CryptoKey extends TElBuiltInECCryptoKey
{
	// OID, then p, b, q, x, y in hex (a = p - 3 for all of them)
	static final String[][] CURVES = {
		{"1.2.643.2.2.35.1", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFD97", "A6", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF6C611070995AD10045841B09B761B893", "01", "8D91E471E0989CDA27DF505A453F2B7635294F2DDF23E3B122ACC99C9E9F1E14"},
		{"1.2.643.2.2.35.2", "8000000000000000000000000000000000000000000000000000000000000C99", "3E1AF419A269A5F866A7D3C25C3DF80AE979259373FF2B182F49D4CE7E1BBC8B", "800000000000000000000000000000015F700CFFF1A624E5E497161BCC8A198F", "01", "3FA8124359F96680B83D1C3EB2C070E5C545C9858D03ECFB744BF8D717717EFC"},
		{"1.2.643.2.2.35.3", "9B9F605F5A858107AB1EC85E6B41C8AACF846E86789051D37998F7B9022D759B", "805A", "9B9F605F5A858107AB1EC85E6B41C8AA582CA3511EDDFB74F02F3A6598980BB9", "00", "41ECE55743711A8C3CBF3783CD08C0EE4D4DC440D4641A8F366E550DFDB3BB67"},
		// the exchange sets XchA and XchB share the curves of A and C
		{"1.2.643.2.2.36.0", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFD97", "A6", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF6C611070995AD10045841B09B761B893", "01", "8D91E471E0989CDA27DF505A453F2B7635294F2DDF23E3B122ACC99C9E9F1E14"},
		{"1.2.643.2.2.36.1", "9B9F605F5A858107AB1EC85E6B41C8AACF846E86789051D37998F7B9022D759B", "805A", "9B9F605F5A858107AB1EC85E6B41C8AA582CA3511EDDFB74F02F3A6598980BB9", "00", "41ECE55743711A8C3CBF3783CD08C0EE4D4DC440D4641A8F366E550DFDB3BB67"}};

	protected byte[] FParamSet;
	protected byte[] FDigestParamSet;
	protected byte[] FEncryptionParamSet;

	public TElBuiltInGOST34102001CryptoKey(TElCustomCryptoProvider provider)
	{
		super(provider);
	}

	/** Big-endian bytes of a hex number, without a sign byte. */
	static final byte[] num(String hex)
	{
		byte[] b = new java.math.BigInteger(hex, 16).toByteArray();
		return b.length > 1 && b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
	}

	/** Puts the curve of the parameter set into the domain parameters. */
	final void loadCurve(byte[] paramSet)
	{
		for (String[] c : CURVES)
			if (SBUtils.compareContent(paramSet, SBStrUtils.strToOID(c[0])))
			{
				java.math.BigInteger p = new java.math.BigInteger(c[1], 16);
				FDomainParameters.setFieldType(24577);
				FDomainParameters.setP(num(c[1]));
				FDomainParameters.setA(num(p.subtract(java.math.BigInteger.valueOf(3)).toString(16)));
				FDomainParameters.setB(num(c[2]));
				FDomainParameters.setN(num(c[3]));
				FDomainParameters.setX(num(c[4]));
				FDomainParameters.setY(num(c[5]));
				FDomainParameters.setH(1);
				FParamSet = SBUtils.cloneArray(paramSet);
				return;
			}
		throw new EElBuiltInCryptoProviderError(88077, "Invalid elliptic curve domain parameters");
	}

	@Override
	public void reset()
	{
		super.reset();
		FDigestParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP);
		FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
		loadCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_GOST_CP_A));
	}

	@Override
	public int getAlgorithm()
	{
		return 29706;
	}

	@Override
	public byte[] getKeyProp(byte[] propId, byte[] defaultValue)
	{
		if (SBUtils.compareContent(propId, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET)))
			return SBUtils.cloneArray(FParamSet);
		if (SBUtils.compareContent(propId, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET)))
			return SBUtils.cloneArray(FDigestParamSet);
		if (SBUtils.compareContent(propId, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET)))
			return SBUtils.cloneArray(FEncryptionParamSet);
		return super.getKeyProp(propId, defaultValue);
	}

	@Override
	public void setKeyProp(byte[] propId, byte[] value)
	{
		if (SBUtils.compareContent(propId, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET)))
			loadCurve(value);
		else if (SBUtils.compareContent(propId, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET)))
			FDigestParamSet = SBUtils.cloneArray(value);
		else if (SBUtils.compareContent(propId, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET)))
			FEncryptionParamSet = SBUtils.cloneArray(value);
		else
			super.setKeyProp(propId, value);
	}

	@Override
	public TElCustomCryptoKey clone(TElCPParameters cpParams)
	{
		TElBuiltInGOST34102001CryptoKey key = new TElBuiltInGOST34102001CryptoKey(FCryptoProvider);
		key.loadCurve(FParamSet);
		key.FDigestParamSet = SBUtils.cloneArray(FDigestParamSet);
		key.FEncryptionParamSet = SBUtils.cloneArray(FEncryptionParamSet);
		key.FPublicKey = FPublicKey;
		key.FSecretKey = FSecretKey;
		key.FQX = SBUtils.cloneArray(FQX);
		key.FQY = SBUtils.cloneArray(FQY);
		key.FQ = SBUtils.cloneArray(FQ);
		key.FD = SBUtils.cloneArray(FD);
		key.FHashAlgorithm = FHashAlgorithm;
		return key;
	}
}
