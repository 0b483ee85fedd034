package obnorix.Base;

/**
 * JOSE names and tables (RFC 7515-7518) and the JSON helpers shared by the JWS, JWE and JWK
 * classes. Every table is indexed by the ordinal of its enumeration.
 */
public final class SBJWCrypto
{
	private SBJWCrypto()
	{
	}

	public static final String SKeys = "keys";

	public static final String[] SKeyUseValues = {"", "sig", "enc"};

	public static final String[] SKeyTypeValues = {"", "EC", "oct", "RSA"};

	public static final String[] SECCurveValues = {"", "P-256", "P-384", "P-521"};

	public static final int[] ECCurveBits = {0, 256, 384, 521};

	public static final String[] SKeyAlgorithmValues = {"", "dir", "RSA1_5", "RSA-OAEP", "RSA-OAEP-256",
		"A128KW", "A192KW", "A256KW", "ECDH-ES", "ECDH-ES+A128KW", "ECDH-ES+A192KW", "ECDH-ES+A256KW",
		"A128GCMKW", "A192GCMKW", "A256GCMKW", "PBES2-HS256+A128KW", "PBES2-HS384+A192KW", "PBES2-HS512+A256KW"};

	private static final TSBJWKeyType OCT = TSBJWKeyType.jwkOctetSequence, EC = TSBJWKeyType.jwkEllipticCurve,
		RSA = TSBJWKeyType.jwkRSA;

	/** Kind of key each key management algorithm takes. */
	public static final TSBJWKeyType[] KeyAlgKeys = {TSBJWKeyType.jwkUnknown, OCT, RSA, RSA, RSA, OCT, OCT, OCT,
		EC, EC, EC, EC, OCT, OCT, OCT, OCT, OCT, OCT};

	/**
	 * Key size each algorithm requires (RSA: the RFC 7518 minimum); 0 means any size, or, for
	 * "dir" and ECDH-ES, a size that depends on the message.
	 */
	public static final int[] KeyAlgBits = {0, 0, 2048, 2048, 2048, 128, 192, 256, 0, 0, 0, 0, 128, 192, 256, 0, 0, 0};

	public static final String[] SSignAlgorithmValues = {"", "HS256", "HS384", "HS512", "RS256", "RS384", "RS512",
		"ES256", "ES384", "ES512", "PS256", "PS384", "PS512"};

	public static final String[] SEncAlgorithmValues = {"A128CBC-HS256", "A192CBC-HS384", "A256CBC-HS512",
		"A128GCM", "A192GCM", "A256GCM"};

	/** Content encryption key sizes, in bits; the CBC-HMAC keys hold the MAC key and the AES key. */
	public static final int[] EncAlgBits = {256, 384, 512, 128, 192, 256};

	/** AES cipher ids (128, 192, 256 bits). */
	public static final int[] EncAlgID = {28677, 28678, 28679, 28677, 28678, 28679};

	/** HMAC ids of the CBC-HMAC algorithms (SHA-256, SHA-384, SHA-512). */
	public static final int[] EncHashAlgID = {29443, 29444, 29445, 0, 0, 0};

	public static final int[] EncIVSize = {16, 16, 16, 12, 12, 12};

	public static final String[] SCompressionValues = {"", "DEF"};

	private static int indexOf(String[] Values, String Value)
	{
		for (int I = 1; I < Values.length; I++)
			if (Values[I].equals(Value))
				return I;
		return 0;
	}

	public static TSBJWKeyType parseKeyType(String Value)
	{
		return TSBJWKeyType.values()[indexOf(SKeyTypeValues, Value)];
	}

	public static TSBJWKeyAlgorithm parseKeyAlgorithm(String Value)
	{
		return TSBJWKeyAlgorithm.values()[indexOf(SKeyAlgorithmValues, Value)];
	}

	public static TSBJWSignAlgorithm parseSignAlgorithm(String Value)
	{
		return TSBJWSignAlgorithm.values()[indexOf(SSignAlgorithmValues, Value)];
	}

	/** There is no "unknown" content encryption, so an unknown name is an error. */
	public static TSBJWEncAlgorithm parseEncAlgorithm(String Value)
	{
		for (int I = 0; I < SEncAlgorithmValues.length; I++)
			if (SEncAlgorithmValues[I].equals(Value))
				return TSBJWEncAlgorithm.values()[I];
		throw new EElJWCryptoError(SBStrUtils.format("Unknown encryption algorithm \"%s\"", new Object[]{Value}));
	}

	/** An empty value is no compression; any other value but "DEF" is an error. */
	public static TSBJWCompression parseCompression(String Value)
	{
		if (SBStrUtils.stringIsEmpty(Value))
			return TSBJWCompression.jwcNone;
		if (Value.equals(SCompressionValues[1]))
			return TSBJWCompression.jwcDeflate;
		throw new EElJWCryptoError(SBStrUtils.format("Unknown compression algorithm \"%s\"", new Object[]{Value}));
	}

	/** Base64url without padding (RFC 7515 section 2) of the UTF-8 text. */
	public static String base64UrlEncode(String Value)
	{
		return base64UrlEncode(SBStrUtils.strToUTF8(Value));
	}

	public static String base64UrlEncode(byte[] Value)
	{
		return SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(Value, false));
	}

	public static byte[] base64UrlDecode(String Value)
	{
		if (SBStrUtils.stringIsEmpty(Value))
			return SBUtils.emptyArray();
		// padding and the standard alphabet are not base64url
		if (!Value.matches("[A-Za-z0-9_-]*"))
			throw new EElJWCryptoError("Invalid base64url encoding");
		return SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(Value));
	}

	public static int doubleToInteger(double Value)
	{
		return (int) Math.round(Value);
	}

	/** Number of dot-separated parts when S is made of base64url parts only, otherwise 0. */
	public static int isCompactSerialized(String S)
	{
		if ((S == null) || !S.trim().matches("[A-Za-z0-9_.-]*"))
			return 0;
		return S.trim().split("\\.", -1).length;
	}

	/** Returns Entity as an object; otherwise raises, freeing Entity first when FreeOnError is set. */
	public static TElJsonObject getJSONObject(TElJsonEntity Entity, boolean FreeOnError)
	{
		if (Entity instanceof TElJsonObject)
			return (TElJsonObject) Entity;
		if (FreeOnError && (Entity != null))
			Entity.Free();
		throw new EElJWCryptoError("JSON object expected");
	}

	public static String getJSONValue(TElJsonObject JSON, String Name)
	{
		if (!JSON.valueExists(Name))
			throw new EElJWCryptoError(SBStrUtils.format("Required value \"%s\" not found in JSON", new Object[]{Name}));
		return JSON.getStringValue(Name);
	}

	public static String getJSONValueIfExists(TElJsonObject JSON, String Name, String Default)
	{
		return JSON.valueExists(Name) ? JSON.getStringValue(Name) : Default;
	}

	public static byte[] getJSONByteArrayUrl(TElJsonObject JSON, String Name, boolean Required)
	{
		return base64UrlDecode(Required ? getJSONValue(JSON, Name) : getJSONValueIfExists(JSON, Name, ""));
	}

	/** A Base64urlUInt value (RFC 7518 section 2), read without leading zero octets. */
	public static byte[] getJSONByteArrayUrlInt(TElJsonObject JSON, String Name, boolean Required)
	{
		return trimZeros(getJSONByteArrayUrl(JSON, Name, Required));
	}

	private static byte[] trimZeros(byte[] Value)
	{
		int I = 0;
		while ((I < Value.length - 1) && (Value[I] == 0))
			I++;
		return java.util.Arrays.copyOfRange(Value, I, Value.length);
	}

	/** The save helpers leave empty values out. */
	public static void saveStringToJSON(TElJsonObject JSON, String Name, String Value)
	{
		if (!SBStrUtils.stringIsEmpty(Value))
			JSON.setStringValue(Name, Value);
	}

	public static void saveByteArrayUrlToJSON(TElJsonObject JSON, String Name, byte[] Value)
	{
		if ((Value != null) && (Value.length > 0))
			JSON.setStringValue(Name, base64UrlEncode(Value));
	}

	public static void saveByteArrayUrlIntToJSON(TElJsonObject JSON, String Name, byte[] Value)
	{
		if ((Value != null) && (Value.length > 0))
			JSON.setStringValue(Name, base64UrlEncode(trimZeros(Value)));
	}

	/** Password-protects a JWK text the way RFC 7517 section 7 shows: PBES2 key wrap, compact JWE. */
	public static String jwEncrypt(String Data, String Password, TElCustomCryptoProviderManager Manager)
	{
		TElJWEncryption Enc = new TElJWEncryption();
		try
		{
			Enc.setCryptoProviderManager(Manager);
			Enc.setKeyAlgorithm(TSBJWKeyAlgorithm.jwkalPBES2_HS256_A128KW);
			Enc.getProtectedHeader().setStringValue("cty", "jwk+json");
			Enc.setPlaintextAsString(Data);
			return Enc.encryptToCompact(Password);
		}
		finally
		{
			Enc.Free();
		}
	}

	/** The decrypted JSON object, or null when the password does not open the text. */
	public static TElJsonObject jwDecrypt(String Data, String Password, TElCustomCryptoProviderManager Manager)
	{
		TElJWEncryption Enc = new TElJWEncryption();
		try
		{
			Enc.setCryptoProviderManager(Manager);
			if (!Enc.tryDecrypt(Data, Enc.createPasswordKey(Password)))
				return null;
			return getJSONObject(TElJsonEntity.read(Enc.getPlaintext()), true);
		}
		finally
		{
			Enc.Free();
		}
	}
}
