/*
 * Wraps standard Java key objects behind the library's generic crypto-key interface, keeping a
 * public and a secret `java.security.Key` alongside a numeric algorithm id, an IV and a few flags.
 * `generate` creates keys through `KeyGenerator` or `KeyPairGenerator`, using the owning
 * provider's JCE provider when one is set. The getters and `exportPublic` turn RSA and DSA key
 * components into unsigned byte arrays through `toSBB`. `persistentiate` writes the key into a
 * `KeyStore` of the configured type, wrapping asymmetric keys in a generated self-signed
 * certificate. Many other interface operations throw `EElJCECryptoProviderError`.
 */
package obnorix.Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.PKI.TElX509CertificateEx;

/**
 * Keeps the two halves of a key as separate references, so one instance can hold only a public
 * key, only a secret key, or both.
 */
public class TElJCECryptoKey extends TElCustomCryptoKey 
{
    /**
     * Typed as `Key`. `getBits`, `exportPublic` and `getKeyProp` cast it to an RSA or DSA public
     * type, choosing the cast from `FAlgorithm`, so it must match that id.
     */
    protected Key FPublicKey;
    /**
     * Holds the private half of a generated pair, or the `SecretKey` of a symmetric or MAC
     * algorithm.
     */
    protected Key FSecretKey;
    /**
     * KeyStore type name passed to `KeyStore.getInstance` in `persistentiate`; `reset` leaves it
     * untouched.
     */
    protected String FStoreType;
    /**
     * Numeric algorithm id; every branch in this class is chosen from it.
     */
    protected int FAlgorithm;
    /**
     * Empty after `reset`; `getIV` returns this array itself, and `equals` compares it by content.
     */
    protected byte[] FIV;
    /**
     * Passed as the last argument of the second `SBRSA.encodePublicKey` call in `exportPublic`; it
     * is read and written through the RSA raw-key property.
     */
    protected boolean FRawPublicKey;
    /**
     * True after `reset`, false after `generate`, and true again once `persistentiate` has stored
     * the key.
     */
    protected boolean FPersistent;
    /**
     * Set from the passphrase key property and used as the entry password in `persistentiate`.
     */
    protected String FPassphrase;
    /**
     * Hash OID returned and replaced through the hash-algorithm key property.
     */
    protected byte[] FHashOID;
    
	@Override
	public boolean getIsPublic()
	{
		int IsPublic_delphiTry = 0;
		boolean result;
		// A symmetric key leaves `FPublicKey` null, so it reports false here.
		if (FPublicKey == null)
			result = false;
		else
			result = FPublicKey instanceof PublicKey;
		return result;
	}
    
	@Override
    public boolean getIsSecret()
	{
		int IsSecret_delphiTry = 0;
		boolean result;
		// True both for the private half of a pair and for a symmetric `SecretKey`.
		if (FSecretKey == null)
			result = false;
		else result = FSecretKey instanceof PrivateKey ||
			FSecretKey instanceof SecretKey;
		return result;
	}
    
	@Override
    public boolean getIsExportable()
	{
		int IsExportable_delphiTry = 0;
		boolean result;
		// Any key holding a secret half, whether generated symmetric or asymmetric, reports false
		// here.
		result = !getIsSecret();
		return result;
	}
    
	@Override
    public boolean getIsPersistent()
	{
		int IsPersistent_delphiTry = 0;
		boolean result;
		result = FPersistent;
		return result;
	}

	@Override
    public boolean getIsValid()
	{
		int IsValid_delphiTry = 0;
		boolean result;
		// Always true; the held keys are not inspected.
		result = true;
		return result;
	}

	/**
	 * The RSA and DSA branches read the public half, so they need `FPublicKey` set with a matching
	 * type. The symmetric and MAC branch reads the encoded secret key instead.
	 */
	@Override
    public int getBits()
	{
		int GetBits_delphiTry = 0;
		int result;

		// RSA algorithm identifiers
		if (FAlgorithm == 29697 || FAlgorithm >= 0 && FAlgorithm <= 3 || FAlgorithm >= 8 && FAlgorithm <= 10)
		{
			// Reports the modulus bit length, so a 2048-bit modulus reports 2048.
			result = ((RSAPublicKey)FPublicKey).getModulus().bitLength();
		}
		// DSA algorithm identifiers
		else if (FAlgorithm == 29698 || FAlgorithm >= 4 && FAlgorithm <= 5)
		{
			// Reports the bit length of P, so a 1024-bit P reports 1024.
			result = ((DSAPublicKey)FPublicKey).getParams().getP().bitLength();
		}
		else if (SBConstants.isSymmetricKeyAlgorithm(FAlgorithm) ||
             SBConstants.isMACAlgorithm(FAlgorithm))
		{
			// The bit count is the encoded length times 8, so a 16-byte AES key gives 128. A null
			// encoding gives 0.
			byte[] encoded = FSecretKey.getEncoded();
			result = (encoded != null ? encoded.length : 0) << 3;
		}
		else
		{
			// Any other id, including the 32767 that `reset` sets, reports 0 bits.
			result = 0;
		}
		return result;
	}

	@Override
    public int getAlgorithm()
	{
		int GetAlgorithm_delphiTry = 0;
		int result;
		result = FAlgorithm;
		return result;
	}

	@Override
    public TElCustomCryptoKeyContainer getKeyContainer()
	{
		TElCustomCryptoKeyContainer result = null;
		result = null;
		return result;
	}

	@Override
    public int getMode()
	{
		int GetMode_delphiTry = 0;
		int result;
		throw new EElJCECryptoProviderError("Feature not available");
	}

	@Override
    public void setMode(int value /*integer*/)
	{
		throw new EElJCECryptoProviderError("Feature not available");
	}

	@Override
    public byte[] getIV()
	{
		byte[] result = new byte[0];

		// Returns the stored array itself, so changing the returned array changes this key's IV.
		result = FIV;
		return result;
	}

	@Override
    public void setIV(byte[] value /*array*/)
	{
		// The caller's array is stored through `SBUtils.cloneArray`.
		FIV = SBUtils.cloneArray(value);
	}

	@Override
    public byte[] getValue()
	{
		byte[] result = new byte[0];
		throw new EElJCECryptoProviderError("Unsupported feature");
	}

	@Override
    public void setValue(byte[] value /*array*/)
	{
		// Only the secret half is replaced; `FAlgorithm` and `FPublicKey` stay as they are.
		if (SBConstants.isSymmetricKeyAlgorithm(FAlgorithm) || SBConstants.isMACAlgorithm(FAlgorithm))
			FSecretKey = new SecretKeySpec(SBUtils.byteArrayToJByteArray(value), "");
		else
			throw new EElJCECryptoProviderError("Unsupported feature");
	}

    /**
     * Turns a `BigInteger` into unsigned big-endian bytes by dropping the leading sign byte that
     * `toByteArray` adds when the top bit is set. For example, 255 gives {0x00,0xFF} from
     * `toByteArray` and ends as {0xFF}, while 127 stays {0x7F}.
     */
    protected final byte[] toSBB(BigInteger value)
	{
		byte[] result = new byte[0];

		byte[] B = new byte[0];
		result = SBUtils.emptyArray();
		B = value.toByteArray();
		if ((B != null ? B.length : 0) != 0)
		{
			// The length check keeps zero as a single 0x00 byte rather than an empty array.
			// `toByteArray` always returns at least one byte, so the outer branch is always taken.
			if (B[0] == 0 && (B != null ? B.length : 0) != 1)
			{
				
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[(B != null ? B.length : 0) - 1], false, true);
				SBUtils.sbMove(B, 1, result, 0, result != null ? result.length : 0, false);
			}
			else
			{
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[B != null ? B.length : 0], false, true);
				SBUtils.sbMove(B, 0, result, 0, result != null ? result.length : 0, false);
			}
		}
		return result;
	}

    /**
     * Inverse of `toSBB`: when the first byte is non-zero, a 0x00 is prepended so `BigInteger`
     * reads the value as positive. For example, {0xFF} becomes {0x00,0xFF}, giving 255. It reads
     * `SBB[0]`, so the input must be non-empty.
     */
    protected final BigInteger toJava(byte[] SBB)
	{
		BigInteger result = null;

		byte[] B = new byte[0];
		if ((SBB[0] & 255) != 0)
		{
			B = (byte[])system.fpc_setlength_dynarr_generic(B, new byte[(SBB != null ? SBB.length : 0) + 1], false, true);
			B[0] = (byte)0;
			SBUtils.sbMove(SBB, 0, B, 1, (SBB != null ? SBB.length : 0));
			result = new BigInteger(SBUtils.byteArrayToJByteArray(B));
		}
		else
		{
			result = new BigInteger(SBUtils.byteArrayToJByteArray(SBB));
		}
		return result;
	}

	@Override
    public String getKeyHandle()
	{
		String result = "";
		throw new EElJCECryptoProviderError("Feature not available");
	}	
    
    /**
     * `reset` runs first, then the store type is set to "PKCS11"; the algorithm stays at the id
     * `reset` sets.
     */
    public TElJCECryptoKey(TElCustomCryptoProvider AOwner)
    {
        super(AOwner);
        
        reset();
        FStoreType = "PKCS11";
    }
    
    /**
     * `reset` runs before the assignments so that the given algorithm and store type overwrite its
     * defaults.
     */
    public TElJCECryptoKey(TElCustomCryptoProvider AOwner, int Algorithm, String StoreType /*unicodestring*/)
    {
        super(AOwner);
        
        reset();
        FAlgorithm = Algorithm;
        FStoreType = StoreType;
    }
    
    @Override
    public void Destroy()
    {
        // Drops both key references before the base class is destroyed.
        reset();
        super.Destroy();
    }
    
	@Override
    public void reset()
	{
		// `FStoreType` is not touched here, so the store type survives `generate`, `clearPublic`
		// and `Destroy`.
		FPublicKey = null;
		FSecretKey = null;
		// unknown algorithm
		FAlgorithm = 32767;
		FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_SHA1);
		FRawPublicKey = false;
		FPersistent = true;
		FPassphrase = "";
		FIV = new byte[0];
	}

	@Override
    public void generate(int Bits, TElCPParameters Params, TSBProgressFunc Progress, TObject Caller)
	{
		int Generate_delphiTry = 0;
		int Algorithm = 0;
		try
		{
			// The id is saved before `reset` because `reset` overwrites `FAlgorithm`; it is
			// written back only after a key is generated. If generation throws, the key is left
			// with both halves null and the 32767 id.
			Algorithm = FAlgorithm;
			reset();

			if (SBConstants.isSymmetricKeyAlgorithm(Algorithm) || SBConstants.isMACAlgorithm(Algorithm))
			{
				KeyGenerator keygen = null;
				
				// Maps each supported id to a JCA algorithm name. Each branch asks the owning
				// provider's JCE provider when there is one, and the default provider lookup
				// otherwise.
				switch (Algorithm)
				{
					case 29446 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("HmacMD5", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("HmacMD5");
						break;
					}
					case 29441 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("HmacSHA1", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("HmacSHA1");
						break;
					}
					case 29443 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("HmacSHA256", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("HmacSHA256");
						break;
					}
					case 29444 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("HmacSHA384", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("HmacSHA384");
						break;
					}
					case 29445 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("HmacSHA512", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("HmacSHA512");
						break;
					}
					case 28674 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("DES", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("DES");
						break;
					}
					case 28675 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("DESede", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("DESede");
						break;
					}
					case 28688 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("Blowfish", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("Blowfish");
						// Only the Blowfish, AES and ARCFOUR branches call `init(Bits)`; the HMAC,
						// DES and DESede generators keep their default key size and ignore `Bits`.
						keygen.init(Bits);
						break;
					}
					// These three ids share one AES generator, so the key size comes only from
					// `Bits`; for example, 256 gives a 32-byte key.
					case 28677 :
					case 28678 :
					case 28679 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("AES", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("AES");
						keygen.init(Bits);
						break;
					}
					case 28673 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyGenerator.getInstance("ARCFOUR", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyGenerator.getInstance("ARCFOUR");
						keygen.init(Bits);
						break;
					}
					default :
					{
						Object[] args = new Object[1];
						args[0] = Algorithm;
						// Reached for ids that pass the symmetric or MAC check but have no
						// generator mapped here.
						throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", args));
					}
				}

				// The new key exists only in memory, which is why `FPersistent` becomes false
				// until `persistentiate` runs.
				FSecretKey = keygen.generateKey();
				FPersistent = false;
				FAlgorithm = Algorithm;
			}
			else
			{
				KeyPairGenerator keygen = null;
				
				// These are the same RSA and DSA id sets that `getBits`, `exportPublic` and
				// `persistentiate` test.
				switch (Algorithm)
				{
					case 29697 :
					case 0 :
					case 1 :
					case 2 :
					case 3 :
					case 8 :
					case 9 :
					case 10 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyPairGenerator.getInstance("RSA", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyPairGenerator.getInstance("RSA");
						break;
					}
					case 29698 :
					case 4 :
					case 5 :
					{
						if (getCryptoProvider() instanceof TElJCECryptoProvider &&
							((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
							keygen = KeyPairGenerator.getInstance("DSA", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
						else
							keygen = KeyPairGenerator.getInstance("DSA");
						break;
					}
					default :
					{
						Object[] args = new Object[1];
						args[0] = Algorithm;
						throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", args));
					}
				}
				// `Bits` sets the modulus size for RSA or the prime size for DSA, for example
				// 2048.
				keygen.initialize(Bits);
				KeyPair pair = keygen.generateKeyPair();
				
				FPublicKey = pair.getPublic();
				FSecretKey = pair.getPrivate();
				FPersistent = false;
				FAlgorithm = Algorithm;
			}
		}
		catch (Throwable e)
		{
			// Lets checked exceptions such as `NoSuchAlgorithmException` propagate unwrapped, even
			// though the method declares none.
			throw rethrow(e);
		}
	}

	@Override
    public void changeAlgorithm(int NewAlgorithmID)
	{
		// Only the id changes; the held keys stay the same, and later casts are chosen from the
		// new id.
		FAlgorithm = NewAlgorithmID;
	}

	@Override
    public void importPublic(byte[] Bytes /*array*/, int Offset, int Size, TElCPParameters Params)
	{
		throw new EElJCECryptoProviderError("Unsupported feature");
	}

	@Override
    public void importSecret(byte[] Bytes /*array*/, int Offset, int Size, TElCPParameters Params)
	{
		throw new EElJCECryptoProviderError("Unsupported feature");
	}

	@Override
    public void exportPublic(byte[][] Bytes /*array*/, int Offset, int[] BufSize /*array*/, TElCPParameters Params)
	{
		int ExportPublic_delphiTry = 0;
		byte[] Mod = new byte[0];
		byte[] Exp = new byte[0];
		byte[] sbb = new byte[0];
		int Size = 0;

		byte[] TMP = new byte[0];

		// Only the RSA ids can be exported; every other id throws.
		switch (FAlgorithm)
		{
			case 29697 :
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 8 :
			case 9 :
			case 10 :
			{
				// Both components become unsigned byte arrays before encoding.
				Mod = toSBB(((RSAPublicKey)FPublicKey).getModulus());
				Exp = toSBB(((RSAPublicKey)FPublicKey).getPublicExponent());
				
				sbb = SBUtils.emptyArray();
				// first pass only determines the required size
				byte[][] sbbRef = new byte[1][];
				// The one-element arrays act as in/out parameters, so `encodePublicKey` can return
				// both a buffer and a size.
				sbbRef[0] = sbb;
				int[] sizeRef = new int[1];
				sizeRef[0] = Size;
				// Called with size 0 and the raw flag false; the size written back is then used to
				// allocate `TMP`.
				SBRSA.encodePublicKey(Mod, Exp, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), sbbRef, sizeRef, false);
				Size = sizeRef[0];
				TMP = (byte[])system.fpc_setlength_dynarr_generic(sbbRef[0], new byte[Size], false, true);
				
				byte[][] tmpRef = new byte[1][];
				tmpRef[0] = TMP;
				sizeRef[0] = Size;
				// The second pass fills `TMP` using `FRawPublicKey`, and `sizeRef[0]` then holds
				// the actual length, to which `TMP` is trimmed below.
				boolean encoded = SBRSA.encodePublicKey(Mod, Exp, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), tmpRef, sizeRef, FRawPublicKey);
				if (!encoded)
					throw new EElCryptoKeyError("Internal error");
				TMP = (byte[])system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
				break;
			}
			default :
			{
				throw new EElJCECryptoProviderError("Unsupported feature");
			}
		}
		// A `BufSize` of 0 is a size query: only the length is returned, and `Bytes` is not
		// touched. Otherwise `BufSize` is the capacity: with 300 and a 294-byte encoding, 294
		// bytes are copied at `Offset` and `BufSize` becomes 294; with 200, "Buffer too small" is
		// thrown.
		if (BufSize[0] != 0)
		{
			if ((TMP != null ? TMP.length : 0) > BufSize[0])
				throw new EElCryptoKeyError("Buffer too small");
			BufSize[0] = (TMP != null ? TMP.length : 0);
			SBUtils.sbMove(TMP, 0, Bytes[0], Offset, BufSize[0]);
		}
		else
			BufSize[0] = (TMP != null ? TMP.length : 0);
	}

	@Override
    public void exportSecret(byte[][] Bytes /*array*/, int Offset, int[] BufSize /*array*/, TElCPParameters Params)
	{
		throw new EElJCECryptoProviderError("Unsupported feature");
	}

	@Override
    public TElCustomCryptoKey clone(TElCPParameters Params)
	{
		TElCustomCryptoKey result = null;

		TElCustomCryptoKey res = null;

		// The provider creates a fresh key with the same id; the cast assumes it returns this
		// class. The IV goes through `cloneArray`, while both `Key` references are shared. The raw
		// flag, passphrase, hash OID and store type come from the new key, not from this one.
		res = getCryptoProvider().createKey(FAlgorithm, 0, Params);
		((TElJCECryptoKey)res).FIV = SBUtils.cloneArray(FIV);
		((TElJCECryptoKey)res).FPublicKey = FPublicKey;
		((TElJCECryptoKey)res).FSecretKey = FSecretKey;
		result = res;
		return result;
	}

	@Override
    public TElCustomCryptoKey clonePublic(TElCPParameters Params)
	{
		TElCustomCryptoKey result = null;

		TElCustomCryptoKey res = null;

		// Returns a clone with the private key removed; a symmetric key is kept whole.
		res = clone(Params);
		// Only a `PrivateKey` is removed; a symmetric `SecretKey` stays in the clone.
		if (FSecretKey instanceof PrivateKey)
			((TElJCECryptoKey)res).FSecretKey = null;
		result = res;
		return result;
	}

	@Override
    public void clearPublic()
	{
		// Unlike `clearSecret`, this clears both halves and also resets the algorithm id and the
		// other defaults.
		reset();
	}

	@Override
    public void clearSecret()
	{
		FSecretKey = null;
	}

	@Override
    public byte[] getKeyProp(byte[] Prop /*array*/, byte[] DefVal /*array*/)
	{
		byte[] result = new byte[0];

		TByteArrayConst keyFormat = new TByteArrayConst();
		TByteArrayConst.assign("X.509").fpcDeepCopy(keyFormat);
		
		// Properties are matched by byte content. The RSA and DSA entries cast `FPublicKey`, so
		// they need a public key of the matching type. Unknown properties return `DefVal`.
		if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_KEYFORMAT)))
			result = TByteArrayConst.assign(keyFormat);
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_M)))
			result = toSBB(((RSAPublicKey)FPublicKey).getModulus());
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_E)))
			result = toSBB(((RSAPublicKey)FPublicKey).getPublicExponent());
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_P)))
			result = toSBB(((DSAKey)FPublicKey).getParams().getP());
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Q)))
			result = toSBB(((DSAKey)FPublicKey).getParams().getQ());
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_G)))
			result = toSBB(((DSAKey)FPublicKey).getParams().getG());
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Y)))
			result = toSBB(((DSAPublicKey)FPublicKey).getY());
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS)))
		{
			// The Q size is its unsigned byte length times 8, so a 20-byte Q gives 160.
			byte[] Q = toSBB(((DSAKey)FPublicKey).getParams().getQ());
			result = SBCryptoProvUtils.getBufferFromInteger((Q != null ? Q.length : 0) << 3);
		}
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM)))
			result = FHashOID;
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY)))
			result = SBCryptoProvUtils.getBufferFromBool(FRawPublicKey);
		else
			result = DefVal;
		return result;
	}

	@Override
    public void setKeyProp(byte[] Prop /*array*/, byte[] Value /*array*/)
	{
		// Properties other than these three are ignored.
		if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY)))
			FRawPublicKey = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_KEYPASSPHRASE)))
			FPassphrase = SBUtils.stringOfBytes(Value);
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM)))
			FHashOID = SBStrUtils.sbCopy(Value);
	}

	@Override
    public void prepareForEncryption(boolean CalculateParams)
	{
		throw new EElJCECryptoProviderError("Unsupported feature");
	}

	@Override
    public void prepareForSigning(boolean CalculateParams)
	{
		throw new EElJCECryptoProviderError("Unsupported feature");
	}

	/**
	 * Nothing is ever prepared, so there is nothing to cancel.
	 */
	@Override
    public void cancelPreparation()
	{
	}

	@Override
    public boolean asyncOperationFinished()
	{
		int AsyncOperationFinished_delphiTry = 0;
		boolean result;
		result = false;
		return result;
	}

	@Override
    public boolean equals(TElCustomCryptoKey value, boolean PublicOnly, TElCPParameters Params)
	{
		int Equals_delphiTry = 0;
		boolean result;
		TElCustomCryptoKey AKey = null;

		// A key of any other class never compares equal.
		if (!(value instanceof TElJCECryptoKey))
			result = false;
		else
		{
			AKey = value;
			// The public keys are compared by reference with `==`, not by content. A clone, which
			// shares the references, compares equal, while two separate `Key` objects with the
			// same values do not.
			result = (AKey.getAlgorithm() == getAlgorithm() && ((TElJCECryptoKey)AKey).getPublicKey() == FPublicKey 
			&& SBUtils.compareMem(FIV, ((TElJCECryptoKey)AKey).FIV));
			// The secret half, also compared by reference, counts only when `PublicOnly` is false.
			if (!PublicOnly)
				result = result && (((TElJCECryptoKey)AKey).getSecretKey() == FSecretKey)
					;
		}
		return result;
	}

	@Override
    public void persistentiate(TElCPParameters Params)
	{
		int Persistentiate_delphiTry = 0;
		Certificate[] chain = new Certificate[1];
		String alias = "";
		KeyStore ks = null;
		char[] psw = new char[0];
		KeyStore.PasswordProtection param = null;
		KeyStore.SecretKeyEntry skEntry = null;

		ByteArrayInputStream stream = null;

		CertificateFactory cf = null;

		TElX509CertificateEx cert = null;
		int HashAlg = 0;

		TElPublicKeyMaterial PublicKeyMaterial = null;
		HashAlg = 0;
		try
		{
			// Both the store PIN and the JCE provider come from this provider class, so any other
			// provider is rejected first.
			if (!(getCryptoProvider() instanceof TElJCECryptoProvider))
				throw new EElJCECryptoProviderError("Invalid cryptographic provider");
			// Any id that is not a public-key algorithm takes the symmetric path, which casts
			// `FSecretKey` to `SecretKey`.
			if (!SBConstants.isPublicKeyAlgorithm(FAlgorithm))
			{
				skEntry = new KeyStore.SecretKeyEntry((SecretKey)FSecretKey);
				psw = FPassphrase.toCharArray();
				// An empty passphrase stores the entry with a null protection parameter.
				if ((psw != null ? psw.length : 0) > 0)
					param = new KeyStore.PasswordProtection(psw);
				else
					param = null;
				
				// The alias is the prefix followed by the current time value.
				alias = "SBBSymKey" + SBStrUtils.intToStr(SBUtils.now().getTime());
				
				if (((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
					ks = KeyStore.getInstance(FStoreType, ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
				else
					ks = KeyStore.getInstance(FStoreType);
				// A null stream makes the `KeyStore` initialise without reading a file, with the
				// provider's store PIN as the load password.
				ks.load(null, ((TElJCECryptoProvider)getCryptoProvider()).getStorePIN().toCharArray());
				FPassphrase.toCharArray();
				ks.setEntry(alias, skEntry, param);
				FPersistent = true;
			}
			else
			{
				// `setKeyEntry` for a private key requires a certificate chain, so a self-signed
				// certificate around this key is built first.
				cert = new TElX509CertificateEx();
				try
				{
					cert.setCryptoProvider(getCryptoProvider());
					
					// RSA algorithm identifiers
					if (FAlgorithm == 29697 || FAlgorithm >= 0 && FAlgorithm <= 3 || FAlgorithm >= 8 && FAlgorithm <= 10)
					{
						PublicKeyMaterial = new TElRSAKeyMaterial();
						HashAlg = 0;
					}
					// DSA algorithm identifiers
					else if (FAlgorithm == 29698 || FAlgorithm >= 4 && FAlgorithm <= 5)
					{
						PublicKeyMaterial = new TElDSAKeyMaterial();
						HashAlg = 4;
					}
					
					// The key material is filled from this key object and then attached to the
					// certificate.
					PublicKeyMaterial.assignCryptoKey(this);
					
					alias = "SBBPubKey" + SBStrUtils.intToStr(SBUtils.now().getTime());
					
					cert.setKeyMaterial(PublicKeyMaterial);
					cert.setPreserveKeyMaterial(true);
					
					// The serial number is the bytes of the decimal string of `System.nanoTime()`.
					cert.setSerialNumber(SBUtils.bytesOfString(SBStrUtils.intToStr(System.nanoTime())));
					cert.setValidFrom(SBUtils.now());
					// The certificate is valid from now for 3660 days.
					cert.setValidTo(SBUtils.addDays(SBUtils.now(), 3660L));
					
					// Issuer and subject are both "CN=" plus the alias, which makes the
					// certificate self-issued.
					cert.getIssuerRDN().loadFromDNString("CN=" + alias, true);
					
					TName iName = new TName();
					cert.getIssuerName().fpcDeepCopy(iName);
					
					iName.CommonName = alias;
					
					cert.getSubjectRDN().loadFromDNString("CN=" + alias, true);
					
					TName sName = new TName();
					cert.getSubjectName().fpcDeepCopy(sName);
					
					sName.CommonName = alias;
					
					// The second argument is the key size divided by 32, e.g. 2048 / 32 = 64.
					cert.caGenerate(HashAlg, getBits() / 32);
					
					// The library certificate is saved and re-parsed by the standard X.509
					// `CertificateFactory` to obtain the `java.security.cert.Certificate` the
					// chain needs.
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					cert.saveToStream(bs);
					stream = new ByteArrayInputStream(bs.toByteArray());
					
					cf = CertificateFactory.getInstance("X.509");
					
					chain[0] = cf.generateCertificate(stream);
					
					
					if (((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null)
						ks = KeyStore.getInstance(FStoreType, ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
					else
						ks = KeyStore.getInstance(FStoreType);
					ks.load(null, ((TElJCECryptoProvider)getCryptoProvider()).getStorePIN().toCharArray());
					psw = FPassphrase.toCharArray();
					// The private key is stored under the alias with the passphrase as its
					// password and a one-certificate chain.
					ks.setKeyEntry(alias, FSecretKey, psw, chain);
					FPersistent = true;
				}
				finally
				{
					// The key material and the certificate are freed whether or not storing
					// succeeded.
					if (PublicKeyMaterial != null)
					{
						Object[] materialRef = new Object[1];
						materialRef[0] = PublicKeyMaterial;
						SBUtils.freeAndNil(materialRef);
						PublicKeyMaterial = (TElPublicKeyMaterial)materialRef[0];
					}
					Object[] certRef = new Object[1];
					certRef[0] = cert;
					SBUtils.freeAndNil(certRef);
					cert = (TElX509CertificateEx)certRef[0];
				}
			}
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	@Override
    public byte[] getKeyAttribute(byte[] OID /*array*/, TSBBoolean Critical, byte[] DefVal /*array*/)
	{
		byte[] result = new byte[0];
		throw new EElJCECryptoProviderError("Feature not available");
	}

	@Override
    public void setKeyAttribute(byte[] OID /*array*/, byte[] Value /*array*/, boolean Critical)
	{
		throw new EElJCECryptoProviderError("Feature not available");
	}

	@Override
    public void update(TElCPParameters Params)
	{
		throw new EElJCECryptoProviderError("Feature not available");
	}

	@Override
    public void commit(TElCPParameters Params)
	{
		throw new EElJCECryptoProviderError("Feature not available");
	}

    /**
     * Plain accessors. The setters check neither the key type nor `FAlgorithm`, so callers must
     * keep the key and the id consistent.
     */
    public Key getPublicKey()
    {
        return FPublicKey;
    }
    
    public void setPublicKey(Key Value)
    {
        FPublicKey = Value;
    }
    
    public Key getSecretKey()
    {
        return FSecretKey;
    }
    
    public void setSecretKey(Key Value)
    {
        FSecretKey = Value;
    }

    public String getStoreType()
    {
        return FStoreType;
    }
    
    public void setStoreType(String Value)
    {
        FStoreType = Value;
    }


/**
 * Looks up a method named `create__fpcvirtualclassmethod__` taking (Class,
 * `TElCustomCryptoProvider`) on `cls`, calls it with `AOwner`, and casts the result.
 */
public static TElJCECryptoKey create(Class cls, TElCustomCryptoProvider AOwner)
{
	Class[] args = new Class[2];
	args[0] = java.lang.Class.class;
	args[1] = TElCustomCryptoProvider.class;
	return (new VirtualClassMethodProcVar(cls, "create__fpcvirtualclassmethod__", args)).invoke(AOwner);
}

/**
 * Builds the key through the one-argument constructor, so it gets the "PKCS11" store type and the
 * default id.
 */
public static TElJCECryptoKey create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider AOwner)
{
	Object SELF = null;

    	return new TElJCECryptoKey(AOwner);}

    /**
     * Skips `reset`, so fields keep Java defaults: null keys and IV, and algorithm 0, which falls
     * in the RSA id set.
     */
    public TElJCECryptoKey() {}

    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {}

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast to `T` lets a checked throwable leave without a `throws` clause.
        // Callers write `throw rethrow(e)` so the compiler sees a throw; the method never actually
        // returns.
        throw (T) thrown;
    }

    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType 
    {
        public VirtualClassMethodProcVar(Object SELF, String name, Class[] args)
        {
            super(SELF, name, args);
        }
        public VirtualClassMethodProcVar(TMethod ptr)
        {
            super(ptr);
        }
        public VirtualClassMethodProcVar()
        {
            super();
        }
        
        /**
         * Packs the owner into the argument array for `invokeObjectFunc` and casts the returned
         * object to this key class.
         */
        public TElJCECryptoKey invoke(TElCustomCryptoProvider AOwner)
        {
            Object SELF = null;
            Object[] args = new Object[1];
            args[0] = AOwner;
            return (TElJCECryptoKey)invokeObjectFunc(args);
        }
    }
}/*TElJCECryptoKey*/

;
