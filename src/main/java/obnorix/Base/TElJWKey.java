/*
 * Holds one JSON Web Key (octet sequence, elliptic curve or RSA) as raw byte arrays plus its ID,
 * use and algorithm, and converts it to and from JSON, PEM keys, certificates, password-protected
 * compact strings and the library's key material objects. Loaders call clear() first and then fill
 * the fields for a single key type; setKeyType empties the arrays that belong to the other types.
 * They then call validate(), which checks the required members against the expected use and type
 * and derives FBits, FPublic and FSecret. Savers read the same fields back out, and the RSA
 * converters size each buffer by calling the encoder once for the length and again to fill it. The
 * algorithm getters supply defaults from key type and bit size when none was stored.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElJWKey extends TObject 
{
	/**
	 * Throws with the member name quoted in the message when empty is true, and does nothing
	 * otherwise. validate() calls it for each required member of the current key type.
	 */
	protected final void checkNotEmpty(String name, boolean empty)
	{
		if (!empty) return;
	    throw new EElJWCryptoError(SBStrUtils.format("Value \"%s\" must not be empty", new Object[]{name}));
	}

	/**
	 * Mirror of checkNotEmpty. It throws when present is true, and loadFromJSON uses it to reject
	 * an RSA "oth" member.
	 */
	protected final void checkNotSuppoted(String name, boolean present) 
	{
		if (!present) return;
	throw new EElJWCryptoError(SBStrUtils.format("Key contains value \"%s\" which is not supported", new Object[]{name}));
	}

	/**
	 * Supplies the provider manager through getCPM(). It is null for keys built with the
	 * no-argument constructor.
	 */
	protected TElJWCryptoBase FCrypto;
	protected String FKeyID;
	protected TSBJWKeyUse FKeyUse;
	protected TSBJWKeyType FKeyType;
	protected TSBJWKeyAlgorithm FKeyAlgorithm;
	protected TSBJWSignAlgorithm FSignAlgorithm;
	protected TSBJWECCurve FECCurve;
	protected byte[] FECX;
	protected byte[] FECY;
	protected byte[] FECD; // for secret EC keys
	protected byte[] FKey; // for symmetric keys
	protected byte[] FModulus; // for RSA keys
	protected byte[] FExponent; // for RSA keys
	protected byte[] FPrivateExponent; // for RSA keys
	protected byte[] FFirstPrimeFactor; // for RSA keys
	protected byte[] FSecondPrimeFactor; // for RSA keys
	protected byte[] FFirstFactorCRTExponent; // for RSA keys
	protected byte[] FSecondFactorCRTExponent; // for RSA keys
	protected byte[] FFirstCRTCoefficient; // for RSA keys
	/**
	 * Key size in bits, set by validate(), generate() and the material loaders. It drives the
	 * algorithm defaults and isCompatible().
	 */
	protected int FBits;
	/**
	 * FPublic and FSecret are set only by validate() and reset by clear(). Every path that loads
	 * material fills them only after validate() runs.
	 */
	protected boolean FPublic; 
	protected boolean FSecret; // PK or symmetric key is present

	// SetLength semantics: keeps the leading bytes, pads with zeros
	private static byte[] resizeByteArray(byte[] value, int length)
	{
		return (byte[]) system.fpc_setlength_dynarr_generic(value, new byte[length], false, true);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	protected final TElCustomCryptoProviderManager getCPM() 
	{
		// Returns null when no crypto object was supplied. The key-material and JWE calls below
		// then receive a null manager.
		return (FCrypto == null) ? null : FCrypto.getCPM();
	}

	protected final void loadFromECKey(TElECKeyMaterial Value) 
	{
		// setKeyType clears the RSA and symmetric arrays before the EC fields are filled. FKeyType
		// is assigned again below without clearing anything.
		setKeyType(TSBJWKeyType.jwkEllipticCurve);
		// Only these three curve identifiers map to a JWK curve. Any other curve throws before any
		// coordinate is copied.
		switch (Value.getCurve()) {
		case 25101:
			FECCurve = TSBJWECCurve.jwecP256;
			break;
		case 25102:
			FECCurve = TSBJWECCurve.jwecP384;
			break;
		case 25103:
			FECCurve = TSBJWECCurve.jwecP521;
			break;
		default:
			throw new EElJWCryptoError("Unsupported key format");
		}
	
		// X and Y are copied only when the material reports a public part, and D only when it
		// reports a secret part, so a public-only key leaves FECD empty.
		if (Value.getPublicKey()) {
			FECX = Value.getQX();
			FECY = Value.getQY();
		}

		if (Value.getSecretKey()) {
			FECD = Value.getD();
		}

		FKeyType = TSBJWKeyType.jwkEllipticCurve;
		// The bit size comes from a table indexed by curve ordinal, not from the coordinate
		// lengths.
		this.FBits = SBJWCrypto.ECCurveBits[this.FECCurve.fpcOrdinal()];
	}

	protected final void loadFromRSAKey(TElRSAKeyMaterial Value) 
	{
		TSBInteger resultSize = new TSBInteger();
		byte[] key = new byte[0];
		int mLen = 0, eLen = 0, dLen = 0, pLen = 0, qLen = 0, dPLen = 0, dQLen = 0, qInvLen = 0;

		// For private material the whole secret is exported and decoded into the eight RSA
		// components. A public-only key takes the else branch and keeps just the modulus and
		// exponent.
		if (Value.getSecretKey()) {
			// Sizing pass: with an empty buffer, saveSecret reports the needed length in
			// resultSize. The buffer is grown to that length, filled by the second call, and
			// trimmed to the length the second call reports.
			TSBInteger.assign(0).fpcDeepCopy(resultSize);
			Value.saveSecret(key, 0, resultSize);
			key = resizeByteArray(key, TSBInteger.assign(resultSize));
			Value.saveSecret(key, 0, resultSize);
			key = resizeByteArray(key, TSBInteger.assign(resultSize));

			// A non-positive size means nothing was exported, which is treated as an unsupported
			// key.
			if (TSBInteger.lower_or_equal(resultSize, 0)) throw new EElJWCryptoError("Unsupported key format");

			// The one-element arrays act as in/out parameters, so decodePrivateKey can both
			// replace each component buffer and report its length.
			byte[][] mRef = new byte[][]{ FModulus };
			byte[][] eRef = new byte[][]{ FExponent };
			byte[][] dRef = new byte[][]{ FPrivateExponent };
			byte[][] pRef = new byte[][]{ FFirstPrimeFactor };
			byte[][] qRef = new byte[][]{ FSecondPrimeFactor };
			byte[][] dPRef = new byte[][]{ FFirstFactorCRTExponent };
			byte[][] dQRef = new byte[][]{ FSecondFactorCRTExponent };
			byte[][] qInvRef = new byte[][]{ FFirstCRTCoefficient };
			int[] mLenRef = new int[]{ mLen };
			int[] eLenRef = new int[]{ eLen };
			int[] dLenRef = new int[]{ dLen };
			int[] pLenRef = new int[]{ pLen };
			int[] qLenRef = new int[]{ qLen };
			int[] dPLenRef = new int[]{ dPLen };
			int[] dQLenRef = new int[]{ dQLen };
			int[] qInvLenRef = new int[]{ qInvLen };

			// first pass reports the component sizes
			Value.decodePrivateKey(key, 0, TSBInteger.assign(resultSize),
				mRef, 0, mLenRef, eRef, 0, eLenRef,
				dRef, 0, dLenRef, pRef, 0, pLenRef, 
			    qRef, 0, qLenRef, dPRef, 0, dPLenRef, 
			    dQRef, 0, dQLenRef, qInvRef, 0, qInvLenRef);
			FModulus = mRef[0]; mLen = mLenRef[0];
			FExponent = eRef[0]; eLen = eLenRef[0];
			FPrivateExponent = dRef[0]; dLen = dLenRef[0];
			FFirstPrimeFactor = pRef[0]; pLen = pLenRef[0];
			FSecondPrimeFactor = qRef[0]; qLen = qLenRef[0];
			FFirstFactorCRTExponent = dPRef[0]; dPLen = dPLenRef[0];
			FSecondFactorCRTExponent = dQRef[0]; dQLen = dQLenRef[0];
			FFirstCRTCoefficient = qInvRef[0]; qInvLen = qInvLenRef[0];

			// The first decode pass only reported lengths. Each component buffer is sized to its
			// length here and handed back through the ref arrays for the filling pass.
			FModulus = resizeByteArray(FModulus, mLen);
			FExponent = resizeByteArray(FExponent, eLen);
			FPrivateExponent = resizeByteArray(FPrivateExponent, dLen);
			FFirstPrimeFactor = resizeByteArray(FFirstPrimeFactor, pLen);
			FSecondPrimeFactor = resizeByteArray(FSecondPrimeFactor, qLen);
			FFirstFactorCRTExponent = resizeByteArray(FFirstFactorCRTExponent, dPLen);
			FSecondFactorCRTExponent = resizeByteArray(FSecondFactorCRTExponent, dQLen);
			FFirstCRTCoefficient = resizeByteArray(FFirstCRTCoefficient, qInvLen);

			mRef[0] = FModulus;
			eRef[0] = FExponent;
			dRef[0] = FPrivateExponent;
			pRef[0] = FFirstPrimeFactor;
			qRef[0] = FSecondPrimeFactor;
			dPRef[0] = FFirstFactorCRTExponent;
			dQRef[0] = FSecondFactorCRTExponent;
			qInvRef[0] = FFirstCRTCoefficient;

			boolean decoded = Value.decodePrivateKey(key, 0, TSBInteger.assign(resultSize), mRef, 0, mLenRef, 
				eRef, 0, eLenRef, dRef, 0, dLenRef, pRef, 
				0, pLenRef, qRef, 0, qLenRef, dPRef, 0, dPLenRef, 
				dQRef, 0, dQLenRef, qInvRef,  0,  qInvLenRef);
			FModulus = mRef[0]; mLen = mLenRef[0];
			FExponent = eRef[0]; eLen = eLenRef[0];
			FPrivateExponent = dRef[0]; dLen = dLenRef[0];
			FFirstPrimeFactor = pRef[0]; pLen = pLenRef[0];
			FSecondPrimeFactor = qRef[0]; qLen = qLenRef[0];
			FFirstFactorCRTExponent = dPRef[0]; dPLen = dPLenRef[0];
			FSecondFactorCRTExponent = dQRef[0]; dQLen = dQLenRef[0];
			FFirstCRTCoefficient = qInvRef[0]; qInvLen = qInvLenRef[0];

			// If the full decode fails, the key falls back to the modulus and both exponents taken
			// directly from the material, and the prime factors and CRT values are left empty.
			if (!decoded) {
				FModulus = Value.getPublicModulus();
				FExponent = Value.getPublicExponent();
				FPrivateExponent = Value.getPrivateExponent();
				FFirstPrimeFactor = new byte[0];
				FSecondPrimeFactor = new byte[0];
				FFirstFactorCRTExponent = new byte[0];
				FSecondFactorCRTExponent = new byte[0];
				FFirstCRTCoefficient = new byte[0];
			}
			else {
				// Trims each component to the length the filling pass actually wrote, since the
				// second pass may report a shorter length than the first.
				FModulus = resizeByteArray(FModulus, mLen);
				FExponent = resizeByteArray(FExponent, eLen);
				FPrivateExponent = resizeByteArray(FPrivateExponent, dLen);
				FFirstPrimeFactor = resizeByteArray(FFirstPrimeFactor, pLen);
				FSecondPrimeFactor = resizeByteArray(FSecondPrimeFactor, qLen);
				FFirstFactorCRTExponent = resizeByteArray(FFirstFactorCRTExponent, dPLen);
				FSecondFactorCRTExponent = resizeByteArray(FSecondFactorCRTExponent, dQLen);
				FFirstCRTCoefficient = resizeByteArray(FFirstCRTCoefficient, qInvLen);
			}

			// The exported secret buffer is released once the components have been extracted.
			SBUtils.releaseArray(new byte[][]{ key }); 

		}
		else {
			FModulus = Value.getPublicModulus();
			FExponent = Value.getPublicExponent();
		}

		FKeyType = TSBJWKeyType.jwkRSA;
		// RSA bit size is taken from the material itself. validate() would instead compute it as
		// modulus bytes times 8.
		FBits = Value.getBits();
	}

	protected final void saveToECKey(TElECKeyMaterial Value, boolean Public) 
	{
		// Only elliptic-curve keys can be written to EC material. Any other type throws "Invalid
		// key type" before Value is touched.
		if (FKeyType.fpcOrdinal() == TSBJWKeyType.jwkEllipticCurve.fpcOrdinal()) 
		{
			// Value is cleared before the curve is set. A throw on an unknown curve or missing
			// coordinates therefore leaves Value empty rather than holding the previous key.
			Value.clear();
			switch (FECCurve) {
			case jwecP256:
				Value.setCurve(25101);
				break;
			case jwecP384:
				Value.setCurve(25102);
				break;
			case jwecP521:
				Value.setCurve(25103);
				break;
			default:
				throw new EElJWCryptoError("Unsupported key format");
			}

			// Both coordinates are required even when a private key is saved, because the public
			// point is always imported first.
			if ((FECX == null ? 0 : FECX.length) == 0 || (FECY == null ? 0 : FECY.length) == 0)
				throw new EElJWCryptoError("Incomplete key information");

			Value.importPublicKey(FECX, 0, FECX == null ? 0 : FECX.length, FECY, 0, FECY == null ? 0 : FECY.length);

			// D is only set on private saves and must be non-empty then. A key holding only X and
			// Y can be saved with Public true.
			if (!Public) 
			{
				if ((FECD == null ? 0 : FECD.length) == 0) throw new EElJWCryptoError("Incomplete key information");
				Value.setD(FECD);
			}
		}
		else {
			throw new EElJWCryptoError("Invalid key type");
		}
	}

	/**
	 * Chooses an encoding by which private components are present. The branches are tried in
	 * order: any CRT value, then either prime factor, then the private exponent alone, otherwise
	 * the public key. When Public is true the public branch is always taken, whatever private data
	 * the key holds.
	 */
	protected final void saveToRSAKey(TElRSAKeyMaterial Value, boolean Public) 
	{
		TSBInteger resultSize = new TSBInteger();
		byte[] outBuffer = new byte[0];
		byte[] outBuffer2 = new byte[0];
		byte[][] outRef;
		int[] outSize;
		boolean internalKey;

		if (FKeyType.fpcOrdinal() == TSBJWKeyType.jwkRSA.fpcOrdinal()) 
		{
			// Value is cleared first, so a throw on missing n or e leaves it empty.
			Value.clear();
			if ((FModulus == null ? 0 : FModulus.length) == 0 || (FExponent == null ? 0 : FExponent.length) == 0)
				throw new EElJWCryptoError("Incomplete key information");

			if (!Public && ((FFirstFactorCRTExponent == null ? 0 : FFirstFactorCRTExponent.length) > 0 || 
				(FSecondFactorCRTExponent == null ? 0 : FSecondFactorCRTExponent.length) > 0 || 
				(FFirstCRTCoefficient == null ? 0 : FFirstCRTCoefficient.length) > 0)) 
			{
				// Full private encoding with all eight components, using two passes: the first
				// call reports the size through outSize, and the second fills a buffer of that
				// size. A false result on the filling pass throws.
				outRef = new byte[][]{ outBuffer };
				outSize = new int[]{ 0 };
				SBRSA.encodePrivateKey(FModulus, FExponent, FPrivateExponent, FFirstPrimeFactor, FSecondPrimeFactor,
					FFirstFactorCRTExponent, FSecondFactorCRTExponent, FFirstCRTCoefficient, outRef, 
					outSize);

				outBuffer2 = resizeByteArray(outRef[0], outSize[0]);
				outRef[0] = outBuffer2;
					internalKey = SBRSA.encodePrivateKey(FModulus, FExponent, FPrivateExponent, FFirstPrimeFactor, 
						FSecondPrimeFactor, FFirstFactorCRTExponent, FSecondFactorCRTExponent, 
						FFirstCRTCoefficient, outRef, outSize);
					if (internalKey) {
						Value.loadSecret(outRef[0], 0, outSize[0]);
				}
				else {
						throw new EElJWCryptoError("Invalid key information");
				}
			}
			else if (!Public && ((FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length) > 0 || 
				(FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length) > 0)) 
			{
				// Here the material's own encoder is used, with the prime factors but no CRT
				// values. resultSize starts at 0, so the first call only reports the required
				// length.
				TSBInteger.assign(0).fpcDeepCopy(resultSize);
				outBuffer = new byte[0];
				Value.encodePrivateKey(FModulus, 0, FModulus == null ? 0 : FModulus.length, FExponent, 0, FExponent == null ? 0 : FExponent.length,
					FPrivateExponent, 0, FPrivateExponent == null ? 0 : FPrivateExponent.length, FFirstPrimeFactor, 0, 
					FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length, FSecondPrimeFactor, 0, 
					FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length, outBuffer, 0, resultSize);

				outBuffer2 = resizeByteArray(outBuffer, TSBInteger.assign(resultSize));

				internalKey = Value.encodePrivateKey(FModulus, 0, FModulus == null ? 0 : FModulus.length, FExponent,
					0, FExponent == null ? 0 : FExponent.length, FPrivateExponent, 0, 
					FPrivateExponent == null ? 0 : FPrivateExponent.length, FFirstPrimeFactor, 0, 
					FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length, FSecondPrimeFactor, 0, 
					FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length, outBuffer2, 0, resultSize);

				if (internalKey) 
				{
					// Trims to the final size reported by the filling call before the secret is
					// loaded into the material.
					outBuffer2 = resizeByteArray(outBuffer2, TSBInteger.assign(resultSize));
					Value.loadSecret(outBuffer2, 0, TSBInteger.assign(resultSize));
				}
				else {
					throw new EElJWCryptoError("Invalid key information");
				}
			}
			else if (!Public && ((FPrivateExponent == null ? 0 : FPrivateExponent.length) > 0)) 
			{
				// Private key from the modulus and both exponents only, encoded with the same
				// two-pass sizing.
				outRef = new byte[][]{ outBuffer };
				outSize = new int[]{ 0 };
				SBRSA.encodePrivateKey(FModulus, FExponent, FPrivateExponent, outRef, outSize);

				outBuffer2 = resizeByteArray(outRef[0], outSize[0]);
				outRef[0] = outBuffer2;
				internalKey = SBRSA.encodePrivateKey(FModulus, FExponent, FPrivateExponent,  outRef, outSize);
				if (internalKey) {
					Value.loadSecret(resizeByteArray(outRef[0], outSize[0]), 0, outSize[0]);
				} 
				else {
					throw new EElJWCryptoError("Invalid key information");
				}
			}
			else {
				// Public-key encoding tagged with the RSA encryption OID. The trailing false is
				// passed unchanged on both passes.
				outRef = new byte[][]{ outBuffer };
				outSize = new int[]{ 0 };
				SBRSA.encodePublicKey(FModulus, FExponent, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), 
					outRef, outSize, false);

				outBuffer2 = resizeByteArray(outRef[0], outSize[0]);
				outRef[0] = outBuffer2;
				internalKey = SBRSA.encodePublicKey(FModulus, FExponent, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION),
					outRef, outSize, false);
				
				if (internalKey) {
					Value.loadPublic(resizeByteArray(outRef[0], outSize[0]), 0, outSize[0]);
				}
				else {
					throw new EElJWCryptoError("Invalid key information");
				}
			}
		}
		else {
			throw new EElJWCryptoError("Invalid key type");
		}
	}

	/**
	 * Matches the JWK "crv" string against the table entries from P256 through P521. No match
	 * leaves the curve unknown, which validate() later rejects as an empty "crv".
	 */
	protected final void setECCurveValue(String value) 
	{
	    FECCurve = TSBJWECCurve.jwecUnknown;
		for (int i = TSBJWECCurve.jwecP256.fpcOrdinal(); i <= TSBJWECCurve.jwecP521.fpcOrdinal(); i++) 
		{
			if (SBStrUtils.stringEquals(value, SBJWCrypto.SECCurveValues[i], true)) {
				FECCurve = TSBJWECCurve.fpcValueOf(i);
				break; // for
			}
		}
	}

	/**
	 * Clearing runs only when the type actually changes. Setting the same type again keeps all
	 * material, whereas switching from RSA to EC empties the RSA and symmetric arrays and keeps
	 * the EC ones.
	 */
	protected final void setKeyType(TSBJWKeyType value){
	if (value.fpcOrdinal() != FKeyType.fpcOrdinal()) {
		// clear everything EC
		if (value.fpcOrdinal() != TSBJWKeyType.jwkEllipticCurve.fpcOrdinal()) {
			FECCurve = TSBJWECCurve.jwecUnknown;
			FECX = new byte[0];
			FECY = new byte[0];
			FECD = new byte[0];
		}

		// clear everything symmetric
		if (value.fpcOrdinal() != TSBJWKeyType.jwkOctetSequence.fpcOrdinal()) {
			FKey = new byte[0];
		}

		// clear everything RSA
		if (value.fpcOrdinal() != TSBJWKeyType.jwkRSA.fpcOrdinal()) {
			FModulus = new byte[0];
			FExponent = new byte[0];
			FPrivateExponent = new byte[0];
			FFirstPrimeFactor = new byte[0];
			FSecondPrimeFactor = new byte[0];
			FFirstFactorCRTExponent = new byte[0];
			FSecondFactorCRTExponent = new byte[0];
			FFirstCRTCoefficient = new byte[0];
		}
	}
	FKeyType = value;
	}

	protected final void setKeyTypeValue(String value) {
		setKeyType(SBJWCrypto.parseKeyType(value));
	}

	/**
	 * No match, including an empty string, leaves the use unknown rather than throwing.
	 */
	protected final void setKeyUseValue(String value) 
	{
		FKeyUse = TSBJWKeyUse.jwuseUnknown;
		for (int i = TSBJWKeyUse.jwuseSignature.fpcOrdinal(); i <= TSBJWKeyUse.jwuseEncryption.fpcOrdinal(); i++) 
		{
			if (SBStrUtils.stringEquals(value, SBJWCrypto.SKeyUseValues[i], true)) {
				FKeyUse = TSBJWKeyUse.fpcValueOf(i);
				break; // for
			}
		}
	}

	/**
	 * Besides checking, this method mutates the key. An unknown stored use adopts ExpectedKeyUse,
	 * and FPublic, FSecret and FBits are recomputed for the current type.
	 */
	protected final void validate(TSBJWKeyUse ExpectedKeyUse, TSBJWKeyType ExpectedKeyType) 
	{
		//internal
		if (FKeyType.fpcOrdinal() == TSBJWKeyType.jwkUnknown.fpcOrdinal()) {
			throw new EElJWCryptoError("Invalid key type");
		}

		// external
		if (ExpectedKeyType.fpcOrdinal() != TSBJWKeyType.jwkUnknown.fpcOrdinal() && ExpectedKeyType.fpcOrdinal() != FKeyType.fpcOrdinal()) {
			throw new EElJWCryptoError(SBStrUtils.format("Expected key with value \"%s\" set to \"%s\"", new Object[]{("kty"), SBJWCrypto.SKeyTypeValues[ExpectedKeyType.fpcOrdinal()]}));
		}

		// An unknown expected use or type means "accept any". A known stored use that differs from
		// a known expected use throws, naming the "use" value that was expected.
		if (FKeyUse.fpcOrdinal() == TSBJWKeyUse.jwuseUnknown.fpcOrdinal()) 
		{
			// external
			if (ExpectedKeyUse.fpcOrdinal() != TSBJWKeyUse.jwuseUnknown.fpcOrdinal()) {
				FKeyUse = ExpectedKeyUse;
			}
		}
		else {
			// external
			if (ExpectedKeyUse.fpcOrdinal() != TSBJWKeyUse.jwuseUnknown.fpcOrdinal() && ExpectedKeyUse.fpcOrdinal() != FKeyUse.fpcOrdinal()) {
				throw new EElJWCryptoError(SBStrUtils.format("Expected key with value \"%s\" set to \"%s\"", new Object[]{("use"), SBJWCrypto.SKeyUseValues[ExpectedKeyUse.fpcOrdinal()]}));
			}
		}

		switch (FKeyType) {
		case jwkOctetSequence:
			checkNotEmpty("k", (FKey == null ? 0 : FKey.length) == 0);
			FPublic = true;
			FSecret = true;
			// calculate bits
			this.FBits = FKey == null ? 0 : FKey.length << 3;
			break;

		case jwkEllipticCurve:
			checkNotEmpty("crv", getECCurve() == TSBJWECCurve.jwecUnknown);

			// An EC key counts as public when X is present and secret when D is present. Having
			// neither is incomplete.
			FPublic = (FECX == null ? 0 : FECX.length) > 0;
			FSecret = (FECD == null ? 0 : FECD.length) > 0;
			if (!FSecret 
				&& !FPublic) 
			{
				throw new EElJWCryptoError("Incomplete key information");
			}

			// calculate bits
			this.FBits = SBJWCrypto.ECCurveBits[this.FECCurve.fpcOrdinal()];
			break;

		case jwkRSA:
			checkNotEmpty("n", (FModulus == null ? 0 : FModulus.length) == 0);
			checkNotEmpty("e", (FExponent == null ? 0 : FExponent.length) == 0);
			FPublic = true;
			// RSA keys are always public once n and e exist, and they are secret only when d is
			// non-empty.
			FSecret = FPrivateExponent != null ? FPrivateExponent.length > 0 : false;
			if (FSecret) 
			{
				// Once any prime factor or CRT value is present, all five become mandatory. A
				// private key may carry d alone or the full set, with nothing in between.
				if ((FFirstFactorCRTExponent == null ? 0 : FFirstFactorCRTExponent.length) > 0 
 				|| (FSecondFactorCRTExponent == null ? 0 : FSecondFactorCRTExponent.length) > 0 
				|| (FFirstCRTCoefficient == null ? 0 : FFirstCRTCoefficient.length) > 0 
				|| (FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length) > 0 
				|| (FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length) > 0) 
				{
					checkNotEmpty("p", (FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length) == 0);
					checkNotEmpty("q", (FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length) == 0);
					checkNotEmpty("dp", (FFirstFactorCRTExponent == null ? 0 : FFirstFactorCRTExponent.length) == 0);
					checkNotEmpty("dq", (FSecondFactorCRTExponent == null ? 0 : FSecondFactorCRTExponent.length) == 0);
					checkNotEmpty("qi", (FFirstCRTCoefficient == null ? 0 : FFirstCRTCoefficient.length) == 0);
				}
			}

			// calculate bits
			this.FBits = FModulus == null ? 0 : FModulus.length << 3;
			break;
		}
	}

	@Override
	public void Destroy(){
		// Releasing the key only resets the fields to empty values.
		clear();
	}

	/**
	 * clear() puts every enum field into its unknown state. The no-argument constructor below
	 * skips it, so those fields stay null until clear() or a loader runs, and the methods that
	 * read them would fail before that.
	 */
	public TElJWKey(TElJWCryptoBase Crypto){
	super();
	FCrypto = Crypto;
	clear();
	}

	public TElJWKey(){
	}

	/**
	 * Copies every key field but leaves FCrypto unchanged. The byte arrays are shared with the
	 * source key rather than duplicated, so later in-place changes to one are visible in both.
	 */
	public final void assign(TElJWKey Key){
		FKeyID = Key.FKeyID;
		FKeyUse = Key.FKeyUse;
		FKeyAlgorithm = Key.FKeyAlgorithm;
		FSignAlgorithm = Key.FSignAlgorithm;
		FKeyType = Key.FKeyType;
		FBits = Key.FBits;
		FPublic = Key.FPublic;
		FSecret = Key.FSecret;
		FECCurve = Key.FECCurve;
		FECX = Key.FECX;
		FECY = Key.FECY;
		FECD = Key.FECD;
		FKey = Key.FKey;
		FModulus = Key.FModulus;
		FExponent = Key.FExponent;
		FPrivateExponent = Key.FPrivateExponent;
		FFirstPrimeFactor = Key.FFirstPrimeFactor;
		FSecondPrimeFactor = Key.FSecondPrimeFactor;
		FFirstFactorCRTExponent = Key.FFirstFactorCRTExponent;
		FSecondFactorCRTExponent = Key.FSecondFactorCRTExponent;
		FFirstCRTCoefficient = Key.FFirstCRTCoefficient;
	}
	/**
	 * Empty arrays are used instead of null. Many length checks still guard against null, because
	 * setters and loaders can store null.
	 */
	public final void clear(){
		FKeyID = SBStrUtils.EmptyString;
		FKeyUse = TSBJWKeyUse.jwuseUnknown;
		FKeyAlgorithm = TSBJWKeyAlgorithm.jwkalUnknown;
		FSignAlgorithm = TSBJWSignAlgorithm.jwsalUnknown;
		FKeyType = TSBJWKeyType.jwkUnknown;
		FBits = 0;
		FPublic = false;
		FSecret = false;
		FECCurve = TSBJWECCurve.jwecUnknown;
		FECX = new byte[0];
		FECY = new byte[0];
		FECD = new byte[0];
		FKey = new byte[0];
		FModulus = new byte[0];
		FExponent = new byte[0];
		FPrivateExponent = new byte[0];
		FFirstPrimeFactor = new byte[0];
		FSecondPrimeFactor = new byte[0];
		FFirstFactorCRTExponent = new byte[0];
		FSecondFactorCRTExponent = new byte[0];
		FFirstCRTCoefficient = new byte[0];
	}
	/**
	 * The key type is set before generation, which clears material of other types. The ID and use
	 * are left as they were.
	 */
	public final void generate(TSBJWKeyType KeyType, int Bits){
	    int ref = 0;
	    if (KeyType.fpcOrdinal() == TSBJWKeyType.jwkUnknown.fpcOrdinal()) throw new EElJWCryptoError("Invalid key type");
		setKeyType(KeyType);
		switch (KeyType.fpcOrdinal()) 
		{
		case 2: // octet sequence
			// Rounds bits up to whole bytes. Bits 100 gives 13 random bytes and FBits 104.
			ref = (Bits + 7) / 8;
			FKey = new byte[ref];
			SBRandom.sbRndGenerate(FKey, 0, ref);
			FBits = ref << 3;
			break;

		case 1: // elliptic curve
			TElECKeyMaterial elm = new TElECKeyMaterial(getCPM(), null);
			try {
				// EC generation accepts only 256, 384 or 521 as Bits. Any other value throws, and
				// the finally block still frees the material.
				switch (Bits) {
				case 256:
					elm.setCurve(25101);
					break;
				case 384:
					elm.setCurve(25102);
					break;
				case 521:
					elm.setCurve(25103);
					break;
				default:
					throw new EElJWCryptoError("Unsupported key format");
				}

				elm.generate();
				loadFromECKey(elm);
			} 
			finally {
				SBUtils.freeAndNil(new Object[]{elm});
			}
			break;

		case 3: // rsa
			TElRSAKeyMaterial rsakm = new TElRSAKeyMaterial(getCPM(), null);
			try {
				// RSA material is generated at the requested size and then loaded through
				// loadFromRSAKey, so FBits is taken from the generated material.
				rsakm.generate(Bits);
				loadFromRSAKey(rsakm);
			}
			finally {
				SBUtils.freeAndNil(new Object[]{rsakm});
			}
			break;
		}
	}

	public final TSBJWKeyAlgorithm getKeyAlgorithm(){
		TSBJWKeyAlgorithm result = TSBJWKeyAlgorithm.jwkalUnknown; 
		// A stored key algorithm is only reported for encryption keys. Other uses get unknown and,
		// unlike getSignAlgorithm, no default.
		result = FKeyUse.fpcOrdinal() != TSBJWKeyUse.jwuseEncryption.fpcOrdinal() 
			? TSBJWKeyAlgorithm.jwkalUnknown
			: FKeyAlgorithm;

		// defaults are only derived for encryption keys
		if (FKeyUse.fpcOrdinal() == TSBJWKeyUse.jwuseEncryption.fpcOrdinal()
			&& result.fpcOrdinal() == TSBJWKeyAlgorithm.jwkalUnknown.fpcOrdinal()) 
		{
			switch (FKeyType.fpcOrdinal()) 
			{
			case 3: result = TSBJWKeyAlgorithm.jwkalRSA_OAEP; break;
			case 2:
				// Default by bit size: below 192 gives A128KW, exactly 192 gives A192KW, and above
				// 192 gives A256KW. A 128-bit octet key gives A128KW, and an EC key of 256 bits
				// gives ECDH_ES_A256KW.
				result = FBits >= 192 
					? FBits <= 192 ? TSBJWKeyAlgorithm.jwkalA192KW : TSBJWKeyAlgorithm.jwkalA256KW
					: TSBJWKeyAlgorithm.jwkalA128KW;
				break;
			case 1:
				result = FBits >= 192 
					? FBits <= 192 ? TSBJWKeyAlgorithm.jwkalECDH_ES_A192KW : TSBJWKeyAlgorithm.jwkalECDH_ES_A256KW
					: TSBJWKeyAlgorithm.jwkalECDH_ES_A128KW;
				break;
			}
		}
		return result;
	}

	public final TSBJWSignAlgorithm getSignAlgorithm(){
		TSBJWSignAlgorithm result = TSBJWSignAlgorithm.jwsalUnknown;
		// Defaults are filled in whenever the result is unknown, including for keys whose use is
		// not signature. An RSA encryption key therefore still reports RS256 here.
		result = FKeyUse.fpcOrdinal() != TSBJWKeyUse.jwuseSignature.fpcOrdinal() 
			? TSBJWSignAlgorithm.jwsalUnknown
			: FSignAlgorithm;
		if (result.fpcOrdinal() == TSBJWSignAlgorithm.jwsalUnknown.fpcOrdinal()) 
		{
			switch (FKeyType.fpcOrdinal()) 
			{
			case 3: result = TSBJWSignAlgorithm.jwsalRS256; break;
			case 2:
				// Only exact bit sizes 256, 384 and 512 map to a default. Any other size, such as
				// 128, leaves the result unknown.
				switch (FBits) {
				case 256: result = TSBJWSignAlgorithm.jwsalHS256; break;
				case 384: result = TSBJWSignAlgorithm.jwsalHS384; break;
				case 512: result = TSBJWSignAlgorithm.jwsalHS512; break;
				}
				break;
			case 1:
				switch (FBits) {
				case 256: result = TSBJWSignAlgorithm.jwsalES256; break;
				case 384: result = TSBJWSignAlgorithm.jwsalES384; break;
				case 512: result = TSBJWSignAlgorithm.jwsalES512; break;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Example: with Bits 1024 a 2048-bit RSA key matches because larger is enough. An EC key of
	 * 256 bits matches only Bits 256. Bits 0 checks use and type alone, and a negative Bits always
	 * fails.
	 */
	public final boolean isCompatible(TSBJWKeyUse KeyUse, TSBJWKeyType KeyType, int Bits){
		boolean result = false;
		result = (KeyUse.fpcOrdinal() == TSBJWKeyUse.jwuseUnknown.fpcOrdinal()) || (FKeyUse.fpcOrdinal() == TSBJWKeyUse.jwuseUnknown.fpcOrdinal())
				|| (FKeyUse.fpcOrdinal() == KeyUse.fpcOrdinal());
		result = result && ((KeyType.fpcOrdinal() == TSBJWKeyType.jwkUnknown.fpcOrdinal()) || (FKeyType.fpcOrdinal() == KeyType.fpcOrdinal()));
		if (result) {
			if (Bits > 0) {
				if (FKeyType.fpcOrdinal() == TSBJWKeyType.jwkRSA.fpcOrdinal()) {
					if (FBits < Bits) {
						result = false;
					}
					else 
					{
						result = true;
					}
				}
				else {
					result = FBits == Bits;
				}
			} else if (Bits < 0) {
				result = false;
			}
		}
		return result;
	}

	public final void loadFromJSON(TElJsonObject JSON, TSBJWKeyUse ExpectedKeyUse, TSBJWKeyType ExpectedKeyType){
		TElJWKey tempKey;
		TElJWKeySet keySet;

		String veryTemp = SBStrUtils.EmptyString;

		// The key is cleared first, so a failed load leaves an empty key rather than the previous
		// one.
		clear();

		// a single key unless the object holds a JWK Set
		if (!JSON.valueExists("keys")) 
		{
			FKeyID = SBJWCrypto.getJSONValueIfExists(JSON, "kid", SBStrUtils.EmptyString);
			setKeyUseValue(SBJWCrypto.getJSONValueIfExists(JSON, "use", SBStrUtils.EmptyString));
			if (JSON.valueExists("alg")) 
			{
				// The same "alg" string is parsed both as a key algorithm and as a sign algorithm.
				// A recognised sign algorithm marks the key for signature, otherwise a recognised
				// key algorithm marks it for encryption, and this happens only when "use" was
				// missing or unrecognised.
				veryTemp = JSON.getStringValue("alg");
				FKeyAlgorithm = SBJWCrypto.parseKeyAlgorithm(veryTemp);
				FSignAlgorithm = SBJWCrypto.parseSignAlgorithm(veryTemp);
				if (FKeyUse.fpcOrdinal() == TSBJWKeyUse.jwuseUnknown.fpcOrdinal()) 
				{
					if (FSignAlgorithm.fpcOrdinal() == TSBJWSignAlgorithm.jwsalUnknown.fpcOrdinal()) {
						if (FKeyAlgorithm.fpcOrdinal() != TSBJWKeyAlgorithm.jwkalUnknown.fpcOrdinal()) {
							FKeyUse = TSBJWKeyUse.jwuseEncryption;
						}
					}
					else {
						FKeyUse = TSBJWKeyUse.jwuseSignature;
					}
				}
			}

			// setKeyTypeValue runs after clear(), so the type changes from unknown and the other
			// types' arrays are reset before the members are read.
			setKeyTypeValue(SBJWCrypto.getJSONValue(JSON, "kty"));

			switch (FKeyType.fpcOrdinal()) 
			{
			case 2: // octet sequence
				FKey = SBJWCrypto.getJSONByteArrayUrl(JSON, "k", true);
				break;

			case 1: // elliptic curve
				setECCurveValue(SBJWCrypto.getJSONValue(JSON, "crv"));
				FECX = SBJWCrypto.getJSONByteArrayUrl(JSON, "x", true);
				FECY = SBJWCrypto.getJSONByteArrayUrl(JSON, "y", true);
				FECD = SBJWCrypto.getJSONByteArrayUrl(JSON, "d", false);
				break;

			case 3: // rsa
				checkNotSuppoted("oth", JSON.valueExists("oth"));

				FModulus = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "n", true);
				FExponent = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "e", true);
				FPrivateExponent = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "d", false);
				FFirstPrimeFactor = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "p", false);
				FSecondPrimeFactor = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "q", false);
				FFirstFactorCRTExponent = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "dp", false);
				FSecondFactorCRTExponent = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "dq", false);
				FFirstCRTCoefficient = SBJWCrypto.getJSONByteArrayUrlInt(JSON, "qi", false);
				break;

			default:
				throw new EElJWCryptoError("Unsupported key format");
			}

			validate(ExpectedKeyUse, ExpectedKeyType);
		}
		else {
			// instantiate JWK set class
			keySet = new TElJWKeySet(FCrypto);
			try {
				keySet.loadFromJSON(JSON, ExpectedKeyUse);

				// retrieve the most appropriate key
				tempKey = keySet.getBetterKey(SBStrUtils.EmptyString, ExpectedKeyUse, ExpectedKeyType, 0, 0);

				// map key
				if (tempKey != null) 
				{
					assign(tempKey);
				}
			}
			finally {
				SBUtils.freeAndNil(new Object[]{keySet});
			}

			validate(ExpectedKeyUse, ExpectedKeyType);
		}
	}

	/**
	 * Returns a new JSON object that the caller must free, as saveToString does. WithoutHeader
	 * drops "kid", "use" and "alg", and Public drops every private member.
	 */
	public final TElJsonObject saveToJSON(boolean Public, boolean WithoutHeader){
	    Object result = null;
		result = new TElJsonObject();
		if (!WithoutHeader) 
		{
			SBJWCrypto.saveStringToJSON((TElJsonObject)result, "kid", FKeyID);
			SBJWCrypto.saveStringToJSON((TElJsonObject)result, "use", SBJWCrypto.SKeyUseValues[FKeyUse.fpcOrdinal()]);

			// Use ordinal 2 writes the key algorithm and ordinal 1 the sign algorithm, both
			// through the getters, so defaults are written when nothing was stored. Other uses
			// write no "alg".
			switch (FKeyUse.fpcOrdinal()) 
			{
			case 2: SBJWCrypto.saveStringToJSON((TElJsonObject)result, "alg", SBJWCrypto.SKeyAlgorithmValues[getKeyAlgorithm().fpcOrdinal()]); break;
			case 1: SBJWCrypto.saveStringToJSON((TElJsonObject)result, "alg", SBJWCrypto.SSignAlgorithmValues[getSignAlgorithm().fpcOrdinal()]); break;
			}

		}

		SBJWCrypto.saveStringToJSON((TElJsonObject)result, "kty", SBJWCrypto.SKeyTypeValues[FKeyType.fpcOrdinal()]);

		switch (FKeyType.fpcOrdinal()) 
		{
		case 1: // elliptic curve
			SBJWCrypto.saveStringToJSON((TElJsonObject)result, "crv", SBJWCrypto.SECCurveValues[FECCurve.fpcOrdinal()]);
			SBJWCrypto.saveByteArrayUrlToJSON((TElJsonObject)result, "x", FECX);
			SBJWCrypto.saveByteArrayUrlToJSON((TElJsonObject)result, "y", FECY);
			if (!Public) 
			{
				SBJWCrypto.saveByteArrayUrlToJSON((TElJsonObject)result, "d", FECD);
			}

			break;

		case 2: // octet sequence
			SBJWCrypto.saveByteArrayUrlToJSON((TElJsonObject)result, "k", FKey);
			break;

		case 3: // rsa
			SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "n", FModulus);
			SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "e", FExponent);
			if (!Public) {
				SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "d", FPrivateExponent);
				SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "p", FFirstPrimeFactor);
				SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "q", FSecondPrimeFactor);
				SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "dp", FFirstFactorCRTExponent);
				SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "dq", FSecondFactorCRTExponent);
				SBJWCrypto.saveByteArrayUrlIntToJSON((TElJsonObject)result, "qi", FFirstCRTCoefficient);
			}
			break;
		}

		return (TElJsonObject)result;
	}
	/**
	 * Only the symmetric branch calls validate(). After RSA or EC material, FPublic and FSecret
	 * keep the false set by clear() unless the caller validates afterwards, as loadFromString
	 * does.
	 */
	public final void loadFromKeyMaterial(TElKeyMaterial Material){
		clear();
		if (Material instanceof TElRSAKeyMaterial) 
		{
			loadFromRSAKey((TElRSAKeyMaterial)Material);
		}
		else if (Material instanceof TElECKeyMaterial) 
		{
			loadFromECKey((TElECKeyMaterial)Material);
		}
		else if (Material instanceof TElSymmetricKeyMaterial) 
		{
			setKeyType(TSBJWKeyType.jwkOctetSequence);
			FKey = ((TElSymmetricKeyMaterial)Material).getKey();
			validate(TSBJWKeyUse.jwuseUnknown, TSBJWKeyType.jwkOctetSequence);
		}
		else {
			throw new EElJWCryptoError("Unsupported key format");
		}
	}

	public final void saveToKeyMaterial(TElKeyMaterial Material, boolean Public) 
	{
		// The RSA and EC helpers check that the stored type matches the material. The symmetric
		// branch checks the type inline.
		if (Material instanceof TElRSAKeyMaterial) 
		{
			saveToRSAKey((TElRSAKeyMaterial)Material, Public);
		}
		else if (Material instanceof TElECKeyMaterial) 
		{
			saveToECKey((TElECKeyMaterial)Material, Public);
		}
		else if (Material instanceof TElSymmetricKeyMaterial) 
		{
			if (FKeyType.fpcOrdinal() != TSBJWKeyType.jwkOctetSequence.fpcOrdinal()) {
				throw new EElJWCryptoError("Invalid key type");
			}
			((TElSymmetricKeyMaterial)Material).setKey(FKey);
		}
		else {
		    throw new EElJWCryptoError("Unsupported key format");
		}
	}

	public final void loadFromString(String Data, String Password, TSBJWKeyUse ExpectedKeyUse, TSBJWKeyType ExpectedKeyType){
	    TElJsonEntity json; 
		TElJsonObject jsonObject;
		byte[] keyData = new byte[0];
		final String CertBegin = "-----BEGIN CERTIFICATE";
		final String PKBegin = "-----BEGIN";
		final char JWKBegin = '{';
		TElPublicKeyCryptoFactory pkcf;
		TElPublicKeyMaterial pkm;
		TElX509Certificate cert;

		clear();
		// we will distinguish between cert and PK and other
		if (SBStrUtils.stringIndexOf(Data, CertBegin) < 1) 
		{
			if (SBStrUtils.stringIndexOf(Data, PKBegin) < 1) 
			{
				if (SBStrUtils.stringIndexOf(Data, JWKBegin) < 1) 
				{
					// Text with no PEM marker and no '{' is passed with the password to jwDecrypt
					// when isCompactSerialized reports 5 and a password is given. Any other such
					// text is used as raw UTF-8 bytes of a symmetric key.
					if ((SBJWCrypto.isCompactSerialized(Data) == 5) && !SBStrUtils.stringIsEmpty(Password)) 
					{
						jsonObject = SBJWCrypto.jwDecrypt(Data, Password, getCPM());
						if (jsonObject != null) 
						{
							try {
								loadFromJSON(jsonObject, ExpectedKeyUse, ExpectedKeyType);
							} 
							finally {
								SBUtils.freeAndNil(new Object[]{jsonObject});
							}
						}
						else {
							throw new EElJWCryptoError("Invalid key information");
						}
					}
					else {
						// guess it is symmetric key
						setOctetSequence(SBStrUtils.strToUTF8(Data), TSBJWKeyUse.jwuseUnknown);
					}
				}
				else {
					// The parsed JSON object is freed after loading. loadFromJSON copies what it
					// needs into the fields, and its own validate() applies the expected use and
					// type.
					json = TElJsonEntity.read(Data);
					jsonObject = SBJWCrypto.getJSONObject(json, true);
					try {
						loadFromJSON(jsonObject, ExpectedKeyUse, ExpectedKeyType);
					} 
					finally {
						SBUtils.freeAndNil(new Object[]{jsonObject});
					}
				}
			}
			else {
				keyData = SBStrUtils.strToUTF8(Data);

				// The factory builds key material from the PEM bytes, using the password if
				// needed. The material is freed after loading, and validate() then checks it
				// against the expected use and type.
				pkcf = new TElPublicKeyCryptoFactory(getCPM(), null);
				try {
					pkm = pkcf.createKeyInstance(keyData, 0, keyData == null ? 0 : keyData.length, Password);
					try {
						loadFromKeyMaterial(pkm);
					} 
					finally {
						SBUtils.freeAndNil(new Object[]{pkm});
					}
				} 
				finally {
					SBUtils.freeAndNil(new Object[]{pkcf});
				}

				validate(ExpectedKeyUse, ExpectedKeyType);
			}
		}
		else {
			// it is cert
			keyData = SBStrUtils.strToUTF8(Data);
			cert = new TElX509Certificate(null);
			try {
				// raiseX509Error turns a failing load result into an exception before the
				// certificate's key material is read.
				SBX509.raiseX509Error(cert.loadFromBufferPEM(keyData, 0, keyData == null ? 0 : keyData.length, Password));
				loadFromKeyMaterial(cert.getKeyMaterial());
			} 
			finally {
				SBUtils.freeAndNil(new Object[]{cert});
			}

			validate(ExpectedKeyUse, ExpectedKeyType);
		}
	}

	/**
	 * NoProtectedHeader is passed to saveToJSON as WithoutHeader. A non-empty password encrypts
	 * the JSON text with jwEncrypt, and an empty one returns the plain JSON text.
	 */
	public final String saveToString(String Password, boolean Public, boolean NoProtectedHeader){
		String result = SBStrUtils.EmptyString;
		TElJsonObject json;
		json = saveToJSON(Public, NoProtectedHeader);
		try {
			if (!SBStrUtils.stringIsEmpty(Password)) {
				result = SBJWCrypto.jwEncrypt(json.getText(), Password, getCPM());
			}
			else {
				result = json.getText();
			}
		} 
		finally {
			SBUtils.freeAndNil(new Object[]{json});
		}
		return result;
	}

	public final void setOctetSequence(byte[] Value, TSBJWKeyUse KeyUse){
		// The use is stored before validate() runs, so the expected-use check always matches. An
		// empty or null Value throws because "k" is empty, and a 16-byte value gives FBits 128.
		FKeyUse = KeyUse;
		setKeyType(TSBJWKeyType.jwkOctetSequence);
		FKey = Value;
		validate(KeyUse, TSBJWKeyType.jwkOctetSequence);
	}

	public String getKeyID() {
		return FKeyID;
	}

	public void setKeyID(String Value) {
		FKeyID = Value;
	}

	public TSBJWKeyUse getKeyUse() {
		return FKeyUse;
	}

	public void setKeyUse(TSBJWKeyUse Value) {
		FKeyUse = Value;
	}

	public TSBJWKeyType getKeyType() {
		return FKeyType;
	}

	public int getBits() {
		return FBits;
	}

	public boolean getIsPublic() {
		return FPublic;
	}

	public boolean getIsSecret() {
		return FSecret;
	}

	public TSBJWECCurve getECCurve() {
		return FECCurve;
	}

	public byte[] getECX() {
		return FECX;
	}

	public byte[] getECY() {
		return FECY;
	}

	public byte[] getECD() {
		return FECD;
	}

	public byte[] getKeyValue() {
		return FKey;
	}

	public byte[] getModulus(){
	    return FModulus;
	}

	public byte[] getExponent(){
	    return FExponent;
	}

	public byte[] getPrivateExponent(){
	    return FPrivateExponent;
	}

	public byte[] getFirstPrimeFactor(){
	    return FFirstPrimeFactor;
	}

	public byte[] getSecondPrimeFactor(){
	    return FSecondPrimeFactor;
	}

	public byte[] getFirstFactorCRTExponent(){
	    return FFirstFactorCRTExponent;
	}

	public byte[] getSecondFactorCRTExponent(){
	    return FSecondFactorCRTExponent;
	}

	public byte[] getFirstCRTCoefficient(){
	    return FFirstCRTCoefficient;
	}
}
