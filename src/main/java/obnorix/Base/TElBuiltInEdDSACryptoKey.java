/*
 * Holds an EdDSA key pair as two raw byte blobs, one public and one secret, and the length of each
 * blob decides its curve. A blob counts as present only when its length is one of the two raw
 * EdDSA key lengths. Blobs come in through generate, the import methods, setKeyProp or clone, and
 * go out through the export methods and getKeyProp. getIsValid, getBits, equals and matches read
 * them. A strict-validation flag, set as a key property, makes getIsValid re-derive the public key
 * from the secret. The constructor calls reset, which empties both blobs.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInEdDSACryptoKey extends TElBuiltInCryptoKey
{
	byte[] FPublicKeyBlob;
	byte[] FSecretKeyBlob;
	/**
	 * When true, getIsValid also checks that the public blob matches the one derived from the
	 * secret blob. The constructor sets it to false; only setKeyProp and clone change it.
	 */
	boolean FStrictKeyValidation;

	/**
	 * A key is public only when the public blob has one of the two raw EdDSA lengths. An empty
	 * blob or a wrongly sized one, such as one imported with a bad length, gives false.
	 */
	@Override
	public boolean getIsPublic()
	{
		int len = 0;
		
    len = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
    return (len == SBEdDSA.SB_ED25519_RAW_KEY_LENGTH) || (len == SBEdDSA.SB_ED448_RAW_KEY_LENGTH);
	}

	/**
	 * Same length test as getIsPublic, applied to the secret blob.
	 */
	@Override
	public boolean getIsSecret()
	{
		int len = 0;
		
    len = FSecretKeyBlob != null ? FSecretKeyBlob.length : 0;
    return (len == SBEdDSA.SB_ED25519_RAW_KEY_LENGTH) || (len == SBEdDSA.SB_ED448_RAW_KEY_LENGTH);
	}

	@Override
	public boolean getIsExportable()
	{
		int len = 0;
		
		
		return true;
	}

	@Override
	public boolean getIsPersistent()
	{
		int len = 0;
		
		
		return false;
	}

	/**
	 * Empty blobs are allowed, so a key with neither blob counts as valid. A non-empty blob must
	 * have a raw EdDSA length, and when both blobs are present their lengths must be equal. For
	 * example, a public and a secret blob of two different valid lengths fail here before any
	 * derivation runs.
	 */
	@Override
	public boolean getIsValid()
	{
		byte[] privKey = new byte[0];
		int len = 0;
		boolean result = true;
		
		len = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
		if (len > 0)
			result = result && ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) == SBEdDSA.SB_ED25519_RAW_KEY_LENGTH || (FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) == SBEdDSA.SB_ED448_RAW_KEY_LENGTH);
		if ((FSecretKeyBlob != null ? FSecretKeyBlob.length : 0) > 0)
		{
			result = result && ((FSecretKeyBlob != null ? FSecretKeyBlob.length : 0) == SBEdDSA.SB_ED25519_RAW_KEY_LENGTH || (FSecretKeyBlob != null ? FSecretKeyBlob.length : 0) == SBEdDSA.SB_ED448_RAW_KEY_LENGTH);
			if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) > 0)
				result = result && ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) == (FSecretKeyBlob != null ? FSecretKeyBlob.length : 0));
		}
		// Strict mode derives a public key from the secret into a buffer of the curve's size (32
		// bytes for Ed25519, 57 for Ed448) and requires it to equal the stored public blob. This
		// runs only when both blobs are present, so a lone blob still passes.
		if (result && FStrictKeyValidation)
		{
			if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) > 0 && (FSecretKeyBlob != null ? FSecretKeyBlob.length : 0) > 0)
			{
				if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) == SBEdDSA.SB_ED25519_RAW_KEY_LENGTH)
				{
					privKey = (byte[]) system.fpc_setlength_dynarr_generic(privKey, new byte[32], false, true);
					SBEdDSA.ed25519_DerivePublicFromPrivateKey(FSecretKeyBlob, privKey);
					result = SBUtils.compareMem(FPublicKeyBlob, privKey);
				}
				else if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) == SBEdDSA.SB_ED448_RAW_KEY_LENGTH)
				{
					privKey = (byte[]) system.fpc_setlength_dynarr_generic(privKey, new byte[57], false, true);
					SBEdDSA.ed448_DerivePublicFromPrivateKey(FSecretKeyBlob, privKey);
					result = SBUtils.compareMem(FPublicKeyBlob, privKey);
				}
				else
					result = false;
			}
		}
		return result;
	}

	@Override
	public int getAlgorithm()
	{
		int len = 0;
		
		
		// Fixed algorithm identifier shared by both curves. equals and matches compare it before
		// reading any blob.
		return 29707;
	}

	@Override
	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		TElCustomCryptoKeyContainer container = null;
		
		
		container = null;
		return container;
	}

	/**
	 * The size in bits comes from the public blob length: 32 bytes give 256 and 57 bytes give 456,
	 * the two values generate accepts. A secret-only key reports 0.
	 */
	@Override
	public int getBits()
	{
		int len = 0;
		
		len = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
		return len << 3;
	}

	public TElBuiltInEdDSACryptoKey(TElCustomCryptoProvider provider)
	{
		super(provider);
		FStrictKeyValidation = false;
		reset();
	}

	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Clears both blobs but keeps FStrictKeyValidation, so a strict key stays strict after reset.
	 */
	public void reset()
	{
		super.reset();
		FPublicKeyBlob = new byte[0];
		FSecretKeyBlob = new byte[0];
	}

	/**
	 * Parameters are applied as key properties first, so a strict flag passed in them takes effect
	 * before both blobs are cleared and regenerated. bits selects the curve: 256 fills 32-byte
	 * blobs with an Ed25519 pair, and 456 fills 57-byte blobs with an Ed448 pair. Any other value
	 * throws, and by then the old blobs have already been emptied.
	 */
	public void generate(int bits, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressObj)
	{
		int i = 0;
		boolean hardwareProvider = false;
		
		if (parameters != null)
		{
			for (i = 0; i <= parameters.getCount() - 1; i++)
				setKeyProp(parameters.getOID(i), parameters.getValue(i));
		}
		
		FPublicKeyBlob = new byte[0];
		FSecretKeyBlob = new byte[0];
		
		hardwareProvider = (FCryptoProvider instanceof TElBuiltInCryptoProvider) && 
				((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FCryptoProvider).getOptions()).getUsePlatformKeyGeneration() && 
				(SBECDSA.externalGenerationSupported() || 
				!((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FCryptoProvider).getOptions()).getRollbackToBuiltInKeyGeneration());
		
		switch (bits)
		{
			case 256:
				FPublicKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FPublicKeyBlob, new byte[32], false, true);
				FSecretKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FSecretKeyBlob, new byte[32], false, true);
				SBEdDSA.ed25519_GenerateKeys(FPublicKeyBlob, FSecretKeyBlob);
				break;
			case 456:
				FPublicKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FPublicKeyBlob, new byte[57], false, true);
				FSecretKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FSecretKeyBlob, new byte[57], false, true);
				SBEdDSA.ed448_GenerateKeys(FPublicKeyBlob, FSecretKeyBlob);
				break;
			default:
				throw new EElBuiltInCryptoProviderError(88095, "Key generation failed");
		}
	}

	/**
	 * Copies keyBlobLen bytes from keyBlobOffset with no length check. A bad size shows up only
	 * later, through getIsPublic or getIsValid.
	 */
	public void importPublic(byte[] keyBlob, int keyBlobOffset, int keyBlobLen, TElCPParameters parameters)
	{
		FPublicKeyBlob = SBUtils.cloneArray(keyBlob, keyBlobOffset, keyBlobLen);
	}

	/**
	 * Same copy as importPublic, for the secret blob. The public blob is left as it was, so the
	 * pair is checked for consistency only when strict validation runs.
	 */
	public void importSecret(byte[] keyBlob, int keyBlobOffset, int keyBlobLen, TElCPParameters parameters)
	{
		FSecretKeyBlob = SBUtils.cloneArray(keyBlob, keyBlobOffset, keyBlobLen);
	}

	/**
	 * Two-pass export. When keyBlobLen[0] is 0, only the needed size is written back. Otherwise
	 * the caller's capacity must be at least the blob length or EElCryptoKeyError is thrown; on
	 * success keyBlobLen[0] is set to the number of bytes copied. For example, a 64-byte capacity
	 * with a 32-byte blob copies 32 bytes and reports 32.
	 */
	public void exportPublic(byte[][] keyBlob, int keyBlobOffset, int[] keyBlobLen, TElCPParameters parameters)
	{
		if (keyBlobLen[0] != 0)
		{
			if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) > keyBlobLen[0])
				throw new EElCryptoKeyError(88080, "Buffer too small");
			else
			{
				keyBlobLen[0] = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
				SBUtils.sbMove(FPublicKeyBlob, 0, keyBlob[0], keyBlobOffset, keyBlobLen[0]);
			}
		}
		else
			keyBlobLen[0] = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
	}

	/**
	 * Same size-query and copy protocol as exportPublic, applied to the secret blob.
	 */
	public void exportSecret(byte[][] keyBlob, int keyBlobOffset, int[] keyBlobLen, TElCPParameters parameters)
	{
		if (keyBlobLen[0] != 0)
		{
			if ((FSecretKeyBlob != null ? FSecretKeyBlob.length : 0) > keyBlobLen[0])
				throw new EElCryptoKeyError(88080, "Buffer too small");
			else
			{
				keyBlobLen[0] = FSecretKeyBlob != null ? FSecretKeyBlob.length : 0;
				SBUtils.sbMove(FSecretKeyBlob, 0, keyBlob[0], keyBlobOffset, keyBlobLen[0]);
			}
		}
		else
			keyBlobLen[0] = FSecretKeyBlob != null ? FSecretKeyBlob.length : 0;
	}

	/**
	 * Copies both blobs and the strict flag into a new key on the same provider. The parameters
	 * are not used.
	 */
	public TElCustomCryptoKey clone(TElCPParameters parameters)
	{
		TElCustomCryptoKey result = null;
		TElBuiltInEdDSACryptoKey key = null;
		
		result = null;
		try {
			key = new TElBuiltInEdDSACryptoKey(FCryptoProvider);
			key.FStrictKeyValidation = FStrictKeyValidation;
			key.FPublicKeyBlob = SBUtils.cloneArray(FPublicKeyBlob);
			key.FSecretKeyBlob = SBUtils.cloneArray(FSecretKeyBlob);
			result = key;
			key = null;
		} finally {
		}
		return result;
	}

	/**
	 * Made from a full clone whose secret blob is then replaced with an empty array, so the result
	 * carries no secret bytes.
	 */
	public TElCustomCryptoKey clonePublic(TElCPParameters parameters)
	{
		TElCustomCryptoKey result = null;
		
		result = clone(parameters);
		((TElBuiltInEdDSACryptoKey)result).FSecretKeyBlob = SBUtils.emptyArray();
		
		return result;
	}

	public void clearPublic()
	{
		FPublicKeyBlob = new byte[0];
	}

	public void clearSecret()
	{
		FSecretKeyBlob = new byte[0];
	}

	/**
	 * Public and secret blobs are returned as copies, so callers cannot change this key through
	 * them. The strict flag comes back encoded as a buffer, and unknown property keys go to the
	 * base class.
	 */
	public byte[] getKeyProp(byte[] key, byte[] subKey)
	{
		byte[] result = new byte[0];
		byte[] tmpSubKey = new byte[0];
		
		tmpSubKey = SBUtils.emptyArray();
		if ((subKey != null ? subKey.length : 0) > 0)
			tmpSubKey = SBUtils.cloneArray(subKey);
		
		// the sub key is returned when the requested blob is empty
		result = tmpSubKey;
		
		if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EDDSA_STRICT_VALIDATION)))
			result = SBCryptoProvUtils.getBufferFromBool(FStrictKeyValidation);
		else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY)))
		{
			if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) > 0)
			{
				result = SBUtils.cloneArray(FPublicKeyBlob);
				return result;
			}
		}
		else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY)))
		{
			if ((FSecretKeyBlob != null ? FSecretKeyBlob.length : 0) > 0)
			{
				result = SBUtils.cloneArray(FSecretKeyBlob);
				return result;
			}
		}
		else
			result = super.getKeyProp(key, subKey);
		
		return result;
	}

	/**
	 * Blob values are stored as copies with no length check. The strict flag is parsed with false
	 * as its default, and unknown keys go to the base class.
	 */
	public void setKeyProp(byte[] key, byte[] value)
	{
		if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EDDSA_STRICT_VALIDATION)))
			FStrictKeyValidation = SBCryptoProvUtils.getBoolFromBuffer(value, false);
		else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY)))
		{
			FPublicKeyBlob = SBUtils.cloneArray(value);
		}
		else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY)))
		{
			FSecretKeyBlob = SBUtils.cloneArray(value);
		}
		else
			super.setKeyProp(key, value);
	}

	public boolean asyncOperationFinished()
	{
		return false;
	}

	/**
	 * Keys are equal only if both the public and the secret blobs match byte for byte. Two
	 * public-only keys compare equal because both secrets are empty. When publicOnly is true,
	 * only the public blobs are compared.
	 */
	public boolean equals(TElCustomCryptoKey key, boolean publicOnly, TElCPParameters parameters)
	{
		boolean pubEquals = false;
		boolean result = false;
		int keyLen = 0;
		int thisLen = 0;
		byte[] buf = new byte[0];
		result = false;
		try {
			// The other key's blobs are read through getKeyProp, so any key class that answers the
			// EdDSA property keys can be compared.
			if (key.getAlgorithm() != getAlgorithm())
				result = false;
			else
			{
				buf = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);
				keyLen = buf != null ? buf.length : 0;
				thisLen = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
				
				if (keyLen == thisLen)
					pubEquals = SBUtils.compareMem(FPublicKeyBlob, 0, buf, 0, FPublicKeyBlob != null ? FPublicKeyBlob.length : 0);
				else
					pubEquals = false;
				
				buf = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), null);
				if (pubEquals && publicOnly)
					result = true;
				else if (pubEquals)
				{
					keyLen = buf != null ? buf.length : 0;
					thisLen = FSecretKeyBlob != null ? FSecretKeyBlob.length : 0;
					if (keyLen == thisLen)
						result = SBUtils.compareMem(FSecretKeyBlob, 0, buf, 0, FSecretKeyBlob != null ? FSecretKeyBlob.length : 0);
					else
						result = false;
				}
				else
					result = false;
			}
		} finally {
			// buf is wrapped in a one-element array because releaseArray takes it by reference;
			// buf is then reassigned from that slot.
			byte[][] bufRef = new byte[1][];
			bufRef[0] = buf;
			SBUtils.releaseArray(bufRef);
			buf = bufRef[0];
		}
		return result;
	}

	/**
	 * Compares the algorithm and the public blob only, as equals does with publicOnly, so a
	 * public-only copy matches its full key.
	 */
	public boolean matches(TElCustomCryptoKey key, TElCPParameters parameters)
	{
		boolean result = false;
		int keyLen = 0;
		int thisLen = 0;
		byte[] buf = new byte[0];
		result = false;
		try {
			if (key.getAlgorithm() != getAlgorithm())
				result = false;
			else
			{
				buf = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);
				keyLen = buf != null ? buf.length : 0;
				thisLen = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
				
				if (keyLen == thisLen)
					result = SBUtils.compareMem(FPublicKeyBlob, 0, buf, 0, FPublicKeyBlob != null ? FPublicKeyBlob.length : 0);
				else
					result = false;
			}
		} finally {
			byte[][] bufRef = new byte[1][];
			bufRef[0] = buf;
			SBUtils.releaseArray(bufRef);
			buf = bufRef[0];
		}
		return result;
	}

public TElBuiltInEdDSACryptoKey()
{
}

/**
 * Builds a key bound to AOwner. create finds this method by name with parameter types Class and
 * TElCustomCryptoProvider, so the name and the parameter list must stay in step with that lookup.
 */
public static TElBuiltInEdDSACryptoKey create__fpcvirtualclassmethod__(Class Self , TElCustomCryptoProvider AOwner)
{
    TElBuiltInEdDSACryptoKey result;
    result = new TElBuiltInEdDSACryptoKey (AOwner);
    return result;
}

public static TElBuiltInEdDSACryptoKey create(Class Self, TElCustomCryptoProvider AOwner)
{
    // dispatch to the create__fpcvirtualclassmethod__ of the actual class
    VirtualClassMethodPv257 createMethod = new VirtualClassMethodPv257();
    Class<?>[] paramTypes = new Class<?>[2];
    paramTypes[0] = Class.class;
    paramTypes[1] = TElCustomCryptoProvider.class;
    new VirtualClassMethodPv257(Self, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createMethod);
    return createMethod.invoke(AOwner);
}

/**
 * Typed wrapper: invoke passes the provider as the single argument and casts the returned object
 * to this key class.
 */
private static final class VirtualClassMethodPv257 extends FpcBaseProcVarType
{
    public VirtualClassMethodPv257(Object aAddress, String aName, Class<?>[] aParams)
    {
        super(aAddress, aName, aParams);
    }
    public VirtualClassMethodPv257(TMethod m) { super(m); }
    public VirtualClassMethodPv257() { super(); }
    public final TElBuiltInEdDSACryptoKey invoke(TElCustomCryptoProvider AOwner)
    {
        Object resultValue;
        Object[] args = new Object[1];
        args[0] =  AOwner;
        resultValue = invokeObjectFunc(args);
        return (TElBuiltInEdDSACryptoKey) resultValue;
    }
}
static
{
	fpc_init_typed_consts_helper();
}
public static void fpc_init_typed_consts_helper()
{
}
}
