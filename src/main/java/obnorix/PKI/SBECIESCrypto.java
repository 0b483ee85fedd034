package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.EElPublicKeyCryptoError;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElECDHPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElSymmetricCrypto;
import obnorix.Base.TSBSymmetricCryptoMode;

/**
 * ECIES (SEC 1 v2, 5.1): an ephemeral EC key agrees a secret with the recipient's key, the
 * ANSI X9.63 KDF turns it into a cipher key and a MAC key, and the output is the ephemeral
 * public point, the CBC ciphertext (zero IV) and the HMAC of the ciphertext.
 */
public final class SBECIESCrypto {
	final static short SYMMETRIC_BLOCK_SIZE = 0x4000;
	final static String SOutputBufferTooSmall = "Output buffer too small";
	final static String SUnsupportedEncAlgorithm = "Unsupported encryption algorithm %d";
	final static String SUnsupportedHashAlgorithm = "Unsupported hash algorithm %d";
	final static String SUnsupportedMACAlgorithm = "Unsupported MAC algorithm %d";
	final static String SCryptoProviderError = "Crypto provider error %d";
	final static String SCryptoAlreadyInitialized = "Symmetric crypto is already initialized";
	final static String SInternalException = "Internal exception";
	final static String SInvalidKeyFormat = "Invalid key format";
	final static String SKeyMaterialIsNotSet = "Key material is not set";
	final static String SWrongIVLength = "Wrong IV length";
	final static String SWrongMAC = "Wrong MAC value";

	static int[] SB_ENC_ALGORITHMS = new int[4];
	static int[] SB_HASH_ALGORITHMS = new int[5];
	static int[] SB_MAC_ALGORITHMS = new int[6];
	static
	{
		/* 4 elements */
		// 3DES, AES-128, AES-192, AES-256 (CBC)
		system.fpc_tcon_longint_array_from_string("\u0000\u7003\u0000\u7005\u0000\u7006\u0000\u7007", SB_ENC_ALGORITHMS, 0, 4);
		/* 5 elements */
		// SHA-1, SHA-224, SHA-256, SHA-384, SHA-512
		system.fpc_tcon_longint_array_from_string("\u0000\u7101\u0000\u7107\u0000\u7104\u0000\u7105\u0000\u7106", SB_HASH_ALGORITHMS, 0, 5);
		/* 6 elements */
		// HMAC with SHA-1, SHA-224, SHA-256, SHA-384, SHA-512, MD5
		system.fpc_tcon_longint_array_from_string("\u0000\u7301\u0000\u7302\u0000\u7303\u0000\u7304\u0000\u7305\u0000\u7306", SB_MAC_ALGORITHMS, 0, 6);
	}

	static int indexOf(int[] Table, int Value, String Message)
	{
		for (int i = 0; i < Table.length; i++)
			if (Table[i] == Value)
				return i;
		throw new EElPublicKeyCryptoError(SBStrUtils.format(Message, new Object[] { Value }));
	}

	/** ANSI X9.63 KDF: Hash(Z || counter) for counter = 1, 2, ... */
	static byte[] kdf(byte[] Z, int HashAlgorithm, int Length)
	{
		byte[] K = new byte[0];
		for (int c = 1; K.length < Length; c++)
			K = SBUtils.sbConcatArrays(K, TElHashFunction.hash(TElHashFunction.class, HashAlgorithm,
				SBUtils.sbConcatArrays(Z, new byte[] { (byte)(c >>> 24), (byte)(c >>> 16), (byte)(c >>> 8), (byte)c })));
		return SBUtils.cloneArray(K, 0, Length);
	}

	/** The x coordinate of Key's private scalar times the point Q. */
	static byte[] agree(TElECKeyMaterial Key, byte[] Q)
	{
		TElECDHPublicKeyCrypto C = new TElECDHPublicKeyCrypto((TElCustomCryptoProvider)null);
		try
		{
			C.setKeyMaterial(Key);
			byte[] Z = new byte[Q.length];
			int n = C.decrypt(Q, 0, Q.length, Z, 0, Z.length);
			return SBUtils.cloneArray(Z, 0, n);
		}
		finally
		{
			C.Free();
		}
	}

	static byte[] mac(int MacAlgorithm, byte[] Key, byte[] Data)
	{
		TElHMACKeyMaterial K = new TElHMACKeyMaterial((TElCustomCryptoProvider)null);
		try
		{
			K.setKey(Key);
			return TElHashFunction.hash(TElHashFunction.class, MacAlgorithm, K, Data);
		}
		finally
		{
			K.Free();
		}
	}

	static int keyLength(int EncAlgorithm)
	{
		return EncAlgorithm == 28677 ? 16 : EncAlgorithm == 28679 ? 32 : 24;
	}

	static int macKeyLength(int MacAlgorithm)
	{
		return MacAlgorithm == 29446 ? 16 : TElHashFunction.getDigestSizeBits(TElHashFunction.class, SB_HASH_ALGORITHMS[indexOf(SB_MAC_ALGORITHMS, MacAlgorithm, SUnsupportedMACAlgorithm)], (TElCustomCryptoProvider)null) >>> 3;
	}

	static byte[] zeroIV(int EncAlgorithm)
	{
		return new byte[EncAlgorithm == 28675 ? 8 : 16];
	}

	/** Encrypts Data for the holder of the private part of Key (a public EC key is enough). */
	public static byte[] encrypt(TElECKeyMaterial Key, byte[] Data, int EncAlgorithm, int HashAlgorithm, int MacAlgorithm)
	{
		if (Key == null || Key.getQ() == null || Key.getQ().length == 0)
			throw new EElPublicKeyCryptoError(SKeyMaterialIsNotSet);
		indexOf(SB_ENC_ALGORITHMS, EncAlgorithm, SUnsupportedEncAlgorithm);
		indexOf(SB_HASH_ALGORITHMS, HashAlgorithm, SUnsupportedHashAlgorithm);
		int MacKeyLen = macKeyLength(MacAlgorithm);
		TElECKeyMaterial Eph = new TElECKeyMaterial((TElCustomCryptoProvider)null);
		try
		{
			Eph.setCurve(Key.getCurve());
			Eph.generate();
			byte[] K = kdf(agree(Eph, Key.getQ()), HashAlgorithm, keyLength(EncAlgorithm) + MacKeyLen);
			byte[] EM = TElSymmetricCrypto.encrypt(TElSymmetricCrypto.class, EncAlgorithm, SBUtils.cloneArray(K, 0, keyLength(EncAlgorithm)),
				zeroIV(EncAlgorithm), TSBSymmetricCryptoMode.cmCBC, Data);
			byte[] D = mac(MacAlgorithm, SBUtils.cloneArray(K, keyLength(EncAlgorithm), MacKeyLen), EM);
			return SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(Eph.getQ(), EM), D);
		}
		finally
		{
			Eph.Free();
		}
	}

	/** Decrypts with the private EC key; a wrong MAC means the data or the key is wrong. */
	public static byte[] decrypt(TElECKeyMaterial Key, byte[] Data, int EncAlgorithm, int HashAlgorithm, int MacAlgorithm)
	{
		if (Key == null || !Key.getSecretKey())
			throw new EElPublicKeyCryptoError(SKeyMaterialIsNotSet);
		indexOf(SB_ENC_ALGORITHMS, EncAlgorithm, SUnsupportedEncAlgorithm);
		indexOf(SB_HASH_ALGORITHMS, HashAlgorithm, SUnsupportedHashAlgorithm);
		// the HMAC key is as long as its output
		int MacKeyLen = macKeyLength(MacAlgorithm), MacLen = MacKeyLen;
		// the ephemeral point is uncompressed: 04, X, Y
		int RLen = 1 + 2 * ((Key.getFieldBits() + 7) >>> 3);
		if (Data == null || Data.length < RLen + MacLen)
			throw new EElPublicKeyCryptoError(SInvalidKeyFormat);
		byte[] R = SBUtils.cloneArray(Data, 0, RLen);
		byte[] EM = SBUtils.cloneArray(Data, RLen, Data.length - RLen - MacLen);
		byte[] K = kdf(agree(Key, R), HashAlgorithm, keyLength(EncAlgorithm) + MacKeyLen);
		if (!SBUtils.compareContent(mac(MacAlgorithm, SBUtils.cloneArray(K, keyLength(EncAlgorithm), MacKeyLen), EM), SBUtils.cloneArray(Data, Data.length - MacLen, MacLen)))
			throw new EElPublicKeyCryptoError(SWrongMAC);
		return TElSymmetricCrypto.decrypt(TElSymmetricCrypto.class, EncAlgorithm, SBUtils.cloneArray(K, 0, keyLength(EncAlgorithm)),
			zeroIV(EncAlgorithm), TSBSymmetricCryptoMode.cmCBC, EM);
	}
}
