package obnorix.Base;

/**
 * JSON Web Signature (RFC 7515): signs the payload into the compact or the flattened JSON
 * serialization, and checks compact, flattened and general JSON serializations.
 */
public class TElJWSignature extends TElJWCryptoBase
{
	protected TSBJWSignAlgorithm FSignAlgorithm;

	// SHA-256, SHA-384, SHA-512 and their HMACs, by the algorithm's hash index
	private static final int[] HashIDs = {28932, 28933, 28934};
	private static final int[] HMACIDs = {29443, 29444, 29445};

	public TElJWSignature()
	{
		super();
		FSignAlgorithm = TSBJWSignAlgorithm.jwsalUnknown;
	}

	// HS, RS, ES and PS come in SHA-256, -384, -512 triples
	private static int hashIndex(TSBJWSignAlgorithm Alg)
	{
		return (Alg.fpcOrdinal() - 1) % 3;
	}

	private static TSBJWKeyType keyTypeOf(TSBJWSignAlgorithm Alg)
	{
		int Group = (Alg.fpcOrdinal() - 1) / 3;
		return (Group == 0) ? TSBJWKeyType.jwkOctetSequence : (Group == 2) ? TSBJWKeyType.jwkEllipticCurve : TSBJWKeyType.jwkRSA;
	}

	/** RSA keys need 2048 bits at least (RFC 7518 section 3.3), an EC key must be on the algorithm's curve. */
	private static int keyBitsOf(TSBJWSignAlgorithm Alg)
	{
		switch (keyTypeOf(Alg))
		{
			case jwkRSA:
				return 2048;
			case jwkEllipticCurve:
				return SBJWCrypto.ECCurveBits[hashIndex(Alg) + 1];
			default:
				return 0;
		}
	}

	/** A signature crypto holding Key; for an EC key the raw r|s form is converted by the callers. */
	protected final TElPublicKeyCrypto createCrypto(TSBJWSignAlgorithm Alg, TElJWKey Key, boolean Public)
	{
		TElPublicKeyMaterial KM;
		TElPublicKeyCrypto Crypto;
		if (keyTypeOf(Alg) == TSBJWKeyType.jwkRSA)
		{
			KM = new TElRSAKeyMaterial(getCPM(), null);
			TElRSAPublicKeyCrypto RSA = new TElRSAPublicKeyCrypto(getCPM(), null);
			if (Alg.fpcOrdinal() >= TSBJWSignAlgorithm.jwsalPS256.fpcOrdinal())
			{
				RSA.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);
				RSA.setSaltSize(32 + 16 * hashIndex(Alg));
			}
			Crypto = RSA;
		}
		else
		{
			KM = new TElECKeyMaterial(getCPM(), null);
			Crypto = new TElECDSAPublicKeyCrypto(getCPM(), null);
		}
		Key.saveToKeyMaterial(KM, Public);
		Crypto.setKeyMaterial(KM);
		Crypto.setHashAlgorithm(HashIDs[hashIndex(Alg)]);
		return Crypto;
	}

	protected final byte[] signData(TSBJWSignAlgorithm Alg, TElJWKey Key, byte[] Input)
	{
		if (keyTypeOf(Alg) == TSBJWKeyType.jwkOctetSequence)
			return calcHMACSHA(HMACIDs[hashIndex(Alg)], Key.getKeyValue(), Input);
		TElPublicKeyCrypto Crypto = createCrypto(Alg, Key, false);
		try
		{
			int Size = Crypto.signDetached(Input, 0, Input.length, null, 0, 0);
			byte[] Sig = new byte[Size];
			Sig = java.util.Arrays.copyOf(Sig, Crypto.signDetached(Input, 0, Input.length, Sig, 0, Size));
			if (!(Crypto instanceof TElECDSAPublicKeyCrypto))
				return Sig;
			// JWS carries r and s as two fixed-size big-endian numbers, not as DER (RFC 7518 section 3.4)
			int N = (keyBitsOf(Alg) + 7) / 8;
			byte[][] R = {new byte[Sig.length]}, S = {new byte[Sig.length]};
			int[] RLen = {Sig.length}, SLen = {Sig.length};
			((TElECDSAPublicKeyCrypto) Crypto).decodeSignature(Sig, 0, Sig.length, R, 0, RLen, S, 0, SLen);
			byte[] Result = new byte[2 * N];
			int RCount = Math.min(RLen[0], N), SCount = Math.min(SLen[0], N);
			System.arraycopy(R[0], RLen[0] - RCount, Result, N - RCount, RCount);
			System.arraycopy(S[0], SLen[0] - SCount, Result, 2 * N - SCount, SCount);
			return Result;
		}
		finally
		{
			Crypto.getKeyMaterial().Free();
			Crypto.Free();
		}
	}

	protected final boolean verifyData(TSBJWSignAlgorithm Alg, TElJWKey Key, byte[] Input, byte[] Sig)
	{
		if (keyTypeOf(Alg) == TSBJWKeyType.jwkOctetSequence)
			return java.security.MessageDigest.isEqual(calcHMACSHA(HMACIDs[hashIndex(Alg)], Key.getKeyValue(), Input), Sig);
		TElPublicKeyCrypto Crypto = createCrypto(Alg, Key, true);
		try
		{
			if (Crypto instanceof TElECDSAPublicKeyCrypto)
			{
				int N = (keyBitsOf(Alg) + 7) / 8;
				if (Sig.length != 2 * N)
					return false;
				byte[][] Der = {new byte[2 * N + 16]};
				int[] DerLen = {2 * N + 16};
				((TElECDSAPublicKeyCrypto) Crypto).encodeSignature(Sig, 0, N, Sig, N, N, Der, 0, DerLen);
				Sig = java.util.Arrays.copyOf(Der[0], DerLen[0]);
			}
			return Crypto.verifyDetached(Input, 0, Input.length, Sig, 0, Sig.length) == TSBPublicKeyVerificationResult.pkvrSuccess;
		}
		finally
		{
			Crypto.getKeyMaterial().Free();
			Crypto.Free();
		}
	}

	/** Puts "alg" and the key's header parameters in place; returns the signing input. */
	protected final String signPrepare(TElJWKey Key, TElJsonObject Header, TElJsonObject Unprotected)
	{
		if (Key == null)
			throw new EElJWCryptoError("Key must be provided");
		TSBJWSignAlgorithm Alg = (FSignAlgorithm != TSBJWSignAlgorithm.jwsalUnknown) ? FSignAlgorithm : Key.getSignAlgorithm();
		if (Alg == TSBJWSignAlgorithm.jwsalUnknown)
			throw new EElJWCryptoError("Unknown signature algorithm");
		if (!Key.isCompatible(getKeyUse(false), keyTypeOf(Alg), keyBitsOf(Alg)))
			throw new EElJWCryptoError("Invalid key type");
		setStringValueInHeaders(Header, Unprotected, null, "alg", SBJWCrypto.SSignAlgorithmValues[Alg.fpcOrdinal()]);
		updateHeadersFromKey(Header, Unprotected, null, Key);
		String Input = ((Header.getCount() > 0) ? SBJWCrypto.base64UrlEncode(Header.write()) : "") + "." + SBJWCrypto.base64UrlEncode(FData);
		return Input + "." + SBJWCrypto.base64UrlEncode(signData(Alg, Key, SBUtils.bytesOfString(Input)));
	}

	/** The header goes all into the protected part. */
	public final String signToCompact(TElJWKey Key)
	{
		TElJsonObject Header = new TElJsonObject(FProtectedHeader);
		try
		{
			return signPrepare(Key, Header, null);
		}
		finally
		{
			Header.Free();
		}
	}

	/**
	 * Checks one signature with Key, or with the keys of KeySet that fit its "alg" and "kid". On
	 * success the payload and the headers of that signature become this object's.
	 */
	protected final boolean verifySignature(String EncHeader, TElJsonObject Unprotected, String EncPayload, String EncSignature,
		TElJWKey Key, TElJWKeySet KeySet)
	{
		TElJsonObject Header = SBStrUtils.stringIsEmpty(EncHeader) ? new TElJsonObject()
			: SBJWCrypto.getJSONObject(TElJsonEntity.read(SBJWCrypto.base64UrlDecode(EncHeader)), true);
		try
		{
			TSBJWSignAlgorithm Alg = SBJWCrypto.parseSignAlgorithm(getStringValueFromHeaders(Header, Unprotected, null, true, "alg", ""));
			if (Alg == TSBJWSignAlgorithm.jwsalUnknown)
				throw new EElJWCryptoError("Unknown signature algorithm");
			// no extension is understood, so a critical one cannot be honoured (RFC 7515 section 4.1.11)
			if (Header.valueExists("crit"))
				throw new EElJWCryptoError("Unsupported critical header parameter");
			String KeyID = getStringValueFromHeaders(Header, Unprotected, null, false, "kid", "");
			byte[] Input = SBUtils.bytesOfString(EncHeader + "." + EncPayload);
			byte[] Sig = SBJWCrypto.base64UrlDecode(EncSignature);
			for (int Index = 0; ; Index++)
			{
				TElJWKey K = getKey(KeyID, keyTypeOf(Alg), keyBitsOf(Alg), Index, Key, KeySet);
				if (K == null)
					return false;
				if (verifyData(Alg, K, Input, Sig))
				{
					FData = SBJWCrypto.base64UrlDecode(EncPayload);
					FProtectedHeader.assign(Header);
					FUnprotectedHeader.clear();
					if (Unprotected != null)
						FUnprotectedHeader.assign(Unprotected);
					return true;
				}
				if (Key != null)
					return false;
			}
		}
		finally
		{
			Header.Free();
		}
	}

	/** True when a signature of Value checks out; malformed input raises EElJWCryptoError or EElJsonError. */
	protected final boolean verifyString(String Value, TElJWKey Key, TElJWKeySet KeySet)
	{
		if (SBStrUtils.stringIndexOf(Value, '{') < 1)
		{
			String[] Parts = Value.trim().split("\\.", -1);
			if (Parts.length != 3)
				throw new EElJWCryptoError("Invalid compact encoded signed JSON");
			return verifySignature(Parts[0], null, Parts[1], Parts[2], Key, KeySet);
		}
		TElJsonObject JSON = SBJWCrypto.getJSONObject(TElJsonEntity.read(Value), true);
		try
		{
			String Payload = SBJWCrypto.getJSONValue(JSON, "payload");
			TElJsonArray Signatures = JSON.getArrayIfExists("signatures");
			for (int I = 0; I < ((Signatures == null) ? 1 : Signatures.getLength()); I++)
			{
				TElJsonObject S = (Signatures == null) ? JSON : Signatures.getObject(I);
				if (verifySignature(SBJWCrypto.getJSONValueIfExists(S, "protected", ""), S.getObjectIfExists("header"), Payload,
					SBJWCrypto.getJSONValue(S, "signature"), Key, KeySet))
					return true;
			}
			return false;
		}
		finally
		{
			JSON.Free();
		}
	}

	public final boolean verify(String Value, TElJWKey Key)
	{
		return verifyString(Value, Key, null);
	}

	public final boolean verify(String Value, TElJWKeySet KeySet)
	{
		return verifyString(Value, null, KeySet);
	}

	public final void setPayload(byte[] Value)
	{
		setData(Value);
	}

	public final String getPayloadAsString()
	{
		return getDataAsString();
	}

	public final void setPayloadAsString(String Value)
	{
		setDataAsString(Value);
	}

	/** Unknown takes the algorithm from the key. */
	public TSBJWSignAlgorithm getSignAlgorithm()
	{
		return FSignAlgorithm;
	}

}
