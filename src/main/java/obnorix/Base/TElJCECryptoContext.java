package obnorix.Base;

import java.security.MessageDigest;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * A context of TElJCECryptoProvider: the JDK object (Cipher, Signature, MessageDigest or Mac)
 * that does the work, made from the algorithm id and the context properties. The provider
 * drives it; this class picks and builds the JDK algorithm.
 */
public class TElJCECryptoContext extends TElCustomCryptoContext
{
	protected int FAlgorithm;
	protected int FMode;
	protected int FPadding = 1;
	protected TSBBuiltInCryptoContextType FContextType = TSBBuiltInCryptoContextType.cctUndefined;
	protected TSBJCECryptoContextOperation FOperation = TSBJCECryptoContextOperation.ccoUndefined;
	protected TElJCECryptoKey FKey;
	protected Cipher FCipher;
	protected Signature FSignature;
	protected MessageDigest FHashFunction;
	protected Mac FMac;
	protected byte[] FHashOID = new byte[0];
	protected boolean FInputIsHash;
	protected boolean FUseAlgorithmPrefix = true;
	protected boolean FRSA;
	protected boolean FOAEP;
	protected byte[] FSpool = new byte[0];
	protected byte[] FBuf = new byte[0];

	public TElJCECryptoContext(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCustomCryptoProvider Provider, TElCPParameters Parameters)
	{
		FProvider = Provider;
		FAlgorithm = Algorithm;
		FMode = Mode;
		FKey = (TElJCECryptoKey)Key;
		if (SBConstants.isSymmetricKeyAlgorithm(Algorithm))
		{
			FContextType = TSBBuiltInCryptoContextType.cctSymCrypto;
			// a key made for any cipher (28706) gets this cipher's name, as JDK ciphers want
			java.security.Key k = FKey.getSecretKey();
			if (k != null && !jdkName(Algorithm).equals(k.getAlgorithm()))
				FKey.setSecretKey(new javax.crypto.spec.SecretKeySpec(k.getEncoded(), jdkName(Algorithm)));
		}
		else if (SBConstants.isHashAlgorithm(Algorithm))
			FContextType = TSBBuiltInCryptoContextType.cctHash;
		else if (SBConstants.isMACAlgorithm(Algorithm))
			FContextType = TSBBuiltInCryptoContextType.cctMAC;
		else
		{
			// a key algorithm (29697, 29698) or a signature algorithm id (0..10)
			FContextType = TSBBuiltInCryptoContextType.cctPKICrypto;
			FRSA = Algorithm == 29697 || (Algorithm >= 0 && Algorithm <= 3) || (Algorithm >= 7 && Algorithm <= 10);
			int hash = SBConstants.getHashAlgorithmBySigAlgorithm(Algorithm);
			if (hash != 32767)
				FHashOID = SBConstants.getOIDByHashAlgorithm(hash);
		}
		if (Parameters != null)
			for (int i = 0; i < Parameters.getCount(); i++)
				setContextProp(Parameters.getOID(i), Parameters.getValue(i));
		build();
	}

	public TElJCECryptoContext(byte[] AlgOID, byte[] AlgParams, int Mode, TElCustomCryptoKey Key, TElCustomCryptoProvider Provider, TElCPParameters Parameters)
	{
		this(SBConstants.getAlgorithmByOID(AlgOID, true), Mode, Key, Provider, Parameters);
	}

	/** The JDK name of a symmetric cipher, hash or HMAC id (also the name of its JDK keys). */
	static String jdkName(int Algorithm)
	{
		switch (Algorithm)
		{
			case 28673: return "ARCFOUR";
			case 28674: return "DES";
			case 28675: return "DESede";
			case 28677: case 28678: case 28679: return "AES";
			case 28688: return "Blowfish";
			case 29441: return "HmacSHA1";
			case 29443: return "HmacSHA256";
			case 29444: return "HmacSHA384";
			case 29445: return "HmacSHA512";
			case 29446: return "HmacMD5";
		}
		return hashName(Algorithm);
	}

	private static String hashName(int Hash)
	{
		switch (Hash)
		{
			case 28929: return "SHA-1";
			case 28930: return "MD5";
			case 28931: return "MD2";
			case 28932: return "SHA-256";
			case 28933: return "SHA-384";
			case 28934: return "SHA-512";
			case 28935: return "SHA-224";
		}
		throw new EElJCECryptoProviderError(88081, "Unsupported algorithm (%d)", Hash);
	}

	/** Makes the JDK object; a cipher that was already started is started again the same way. */
	private void build()
	{
		try
		{
			switch (FContextType)
			{
				case cctSymCrypto:
					String n = jdkName(FAlgorithm);
					FCipher = Cipher.getInstance(FAlgorithm == 28673 ? n : n + (FMode == 1 ? "/ECB/" : "/CBC/") + (FPadding == 0 ? "NoPadding" : "PKCS5Padding"));
					if (FOperation == TSBJCECryptoContextOperation.ccoEncrypt || FOperation == TSBJCECryptoContextOperation.ccoDecrypt)
					{
						int m = FOperation == TSBJCECryptoContextOperation.ccoEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
						if (FMode == 1 || FAlgorithm == 28673)
							FCipher.init(m, FKey.getSecretKey());
						else
							FCipher.init(m, FKey.getSecretKey(), new javax.crypto.spec.IvParameterSpec(FKey.getIV()));
					}
					break;
				case cctPKICrypto:
					// the hash goes first in the JDK name: SHA256withRSA
					String h = FInputIsHash || FHashOID.length == 0 ? "NONE" : hashName(SBConstants.getHashAlgorithmByOID(FHashOID)).replace("-", "");
					FSignature = Signature.getInstance(h + "with" + (FRSA ? "RSA" : "DSA"));
					if (FRSA)
						FCipher = Cipher.getInstance(FOAEP ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
					break;
				case cctHash:
					FHashFunction = MessageDigest.getInstance(jdkName(FAlgorithm));
					break;
				case cctMAC:
					FMac = Mac.getInstance(jdkName(FAlgorithm));
					break;
				default:
					break;
			}
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new EElJCECryptoProviderError(88081, e.toString(), e);
		}
	}

	@Override
	public int getAlgorithm()
	{
		return FAlgorithm;
	}

	@Override
	public int getAlgorithmClass()
	{
		return FProvider.getAlgorithmClass(FAlgorithm);
	}

	@Override
	public int getKeySize()
	{
		return FKey == null ? 0 : FKey.getBits();
	}

	@Override
	public void setKeySize(int Value)
	{
		throw new EElJCECryptoProviderError(88091, "Cannot change read-only property");
	}

	@Override
	public int getBlockSize()
	{
		return FCipher == null || FContextType != TSBBuiltInCryptoContextType.cctSymCrypto ? 0 : FCipher.getBlockSize();
	}

	@Override
	public void setBlockSize(int Value)
	{
		throw new EElJCECryptoProviderError(88091, "Cannot change read-only property");
	}

	@Override
	public int getDigestSize()
	{
		return FHashFunction != null ? FHashFunction.getDigestLength() * 8 : FMac != null ? FMac.getMacLength() * 8 : 0;
	}

	@Override
	public void setDigestSize(int Value)
	{
		throw new EElJCECryptoProviderError(88091, "Cannot change read-only property");
	}

	@Override
	public int getMode()
	{
		return FMode;
	}

	@Override
	public void setMode(int Value)
	{
		throw new EElJCECryptoProviderError(88091, "Cannot change read-only property");
	}

	@Override
	public int getPadding()
	{
		return FPadding;
	}

	/** 0 none, 1 PKCS#5; the JDK has no ANSI X9.23 padding. */
	@Override
	public void setPadding(int Value)
	{
		if (Value != 0 && Value != 1)
			throw new EElJCECryptoProviderError(88082, "Unsupported property value (%d)", Value);
		if (FPadding != Value)
		{
			FPadding = Value;
			if (FContextType == TSBBuiltInCryptoContextType.cctSymCrypto)
				build();
		}
	}

	@Override
	public byte[] getContextProp(byte[] PropID, byte[] Default)
	{
		if (is(PropID, SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM))
			return SBUtils.cloneArray(FHashOID);
		if (is(PropID, SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH))
			return SBCryptoProvUtils.getBufferFromBool(FInputIsHash);
		if (is(PropID, SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX))
			return SBCryptoProvUtils.getBufferFromBool(FUseAlgorithmPrefix);
		return Default;
	}

	/** Properties a JDK object has no use for (such as the CTR byte order) are ignored. */
	@Override
	public void setContextProp(byte[] PropID, byte[] Value)
	{
		if (is(PropID, SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM))
			FHashOID = SBUtils.cloneArray(Value);
		else if (is(PropID, SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH))
			FInputIsHash = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
		else if (is(PropID, SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX))
			FUseAlgorithmPrefix = SBCryptoProvUtils.getBoolFromBuffer(Value, true);
		else if (is(PropID, SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME))
			FOAEP = SBUtils.compareContent(Value, TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_ALGSCHEME_OAEP));
		else
			return;
		if (FContextType == TSBBuiltInCryptoContextType.cctPKICrypto && FSignature != null)
			build();
	}

	private static boolean is(byte[] PropID, TByteArrayConst Name)
	{
		return SBUtils.compareContent(PropID, TByteArrayConst.assign(Name));
	}

	@Override
	public TElCustomCryptoContext clone(TElCPParameters Parameters)
	{
		TElJCECryptoContext c = new TElJCECryptoContext(FAlgorithm, FMode, FKey, FProvider, Parameters);
		c.FHashOID = FHashOID;
		c.FInputIsHash = FInputIsHash;
		c.FUseAlgorithmPrefix = FUseAlgorithmPrefix;
		c.FOAEP = FOAEP;
		c.FPadding = FPadding;
		if (Parameters != null)
			for (int i = 0; i < Parameters.getCount(); i++)
				c.setContextProp(Parameters.getOID(i), Parameters.getValue(i));
		c.build();
		return c;
	}

	@Override
	public long estimateOutputSize(long InputSize)
	{
		switch (FContextType)
		{
			case cctSymCrypto:
				return FCipher.getOutputSize((int)InputSize);
			case cctPKICrypto:
				return (getKeySize() + 7) / 8 + 16;
			default:
				return getDigestSize() / 8;
		}
	}
}
