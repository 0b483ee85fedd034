/*
 * Wraps an elliptic-curve key held by a crypto provider and exposes its domain parameters, point
 * coordinates and private scalar as typed properties. Each property is read from or written to
 * FCryptoKey through a property-identifier constant; the two curve-form flags live only in this
 * object. loadParameters copies curve data from an algorithm identifier into the key, and
 * saveParameters writes it back out, using those flags to decide whether the curve is implicit,
 * named by OID or fully specified. Import, export and private-key encoding routines move bytes
 * between caller buffers and scratch copies. The static create overloads reach a constructor
 * through a method looked up by name on a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElECKeyMaterial extends TElPublicKeyMaterial
{
	/**
	 * Runs the typed-constant helper once when the class loads; that helper's body is empty, so
	 * nothing is set up here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	/**
	 * True when the curve is given as explicit parameters rather than by OID. Only this object
	 * holds the flag; the crypto key never stores it, and assign copies it separately.
	 */
	protected boolean FSpecifiedCurve;
	/**
	 * True when the curve is implicit. saveParameters checks this flag before FSpecifiedCurve, so
	 * it wins when both are set.
	 */
	protected boolean FImplicitCurve;
	
	/**
	 * The bits argument is ignored; FCryptoKey.generate is given 0 and a fresh progress callback,
	 * so the result depends on whatever curve properties the key already holds.
	 */
	@Override
	protected void internalGenerate(int bits)
	{
		FCryptoKey.generate(0, null, new TSBProgressFunc(), null);
	}
	
	@Override
	public boolean getValid()
	{
		return(FCryptoKey.getIsValid());
	}
	
	@Override
	public int getBits()
	{
		return(FCryptoKey.getBits());
	}
	
	/**
	 * Reads the field-size property as an integer; 0 is passed as the fallback value for the
	 * decode.
	 */
	public final int getFieldBits()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_BITS), null), 0));
	}
	
	public final int getHashAlgorithm()
	{
		return(SBConstants.getAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), null), false));
	}
	
	/**
	 * Picks a hash code from the size of the curve order N. For example, a 256-bit N gives
	 * bitCount 256, which fails the <224 and <256 tests and stops at <384, returning 0x7104. A
	 * 521-bit N falls through to 0x7106.
	 */
	public final int getRecommendedHashAlgorithm()
	{
		byte[] n;
		int Result;
		n = getN();
		if (((n != null) ? n.length : 0) > 0)
		{
			// digest size follows the bit length of the curve order
			int bitCount = SBUtils.bufferBitCount(n, 0, ((n != null) ? n.length : 0));
			if (bitCount < 224)
			{
				Result = 0x7101;
			}
			else if (bitCount < 256)
			{
				Result = 0x7107;
			}
			else if (bitCount < 384)
			{
				Result = 0x7104;
			}
			else if (bitCount < 512)
			{
				Result = 0x7105;
			}
			else
			{
				Result = 0x7106;
			}
		}
		else
		{
			// Used when N is missing or empty, so no size can be measured.
			Result = 0x7FFF;
		}
		return Result;
	}
	
	/**
	 * Stores the hash as an OID, so getHashAlgorithm must map the OID back. Like every guarded
	 * setter here, it does nothing and raises no error while FBusy is set.
	 */
	public final void setHashAlgorithm(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(value));
		}
	}
	
	public final byte[] getA()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null));
	}
	
	public final void setA(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), value);
		}
	}
	
	public final byte[] getB()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null));
	}
	
	public final void setB(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), value);
		}
	}
	
	public final byte[] getP()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null));
	}
	
	public final void setP(byte[] value)
	{
		if (!FBusy)
		{
			// setting P switches the key to a prime field
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), SBCryptoProvUtils.getBufferFromInteger(0x6001));
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), value);
		}
	}
	
	public final byte[] getN()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null));
	}
	
	public final void setN(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), value);
		}
	}
	
	/**
	 * The cofactor is stored as a byte buffer, so getH decodes it with 0 as the fallback and setH
	 * encodes it the same way.
	 */
	public final int getH()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_H), null), 0));
	}
	
	public final void setH(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_H), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	public final byte[] getX()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null));
	}
	
	public final void setX(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), value);
		}
	}
	
	public final byte[] getY()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null));
	}
	
	public final void setY(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), value);
		}
	}
	
	public final byte[] getQX()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null));
	}
	
	public final void setQX(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), value);
		}
	}
	
	public final byte[] getQY()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null));
	}
	
	public final void setQY(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), value);
		}
	}
	
	public final byte[] getQ()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null));
	}
	
	public final void setQ(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), value);
		}
	}
	
	public final byte[] getD()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null));
	}
	
	public final void setD(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), value);
		}
	}
	
	public final byte[] getBase()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_BP), null));
	}
	
	public final void setBase(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_BP), value);
		}
	}
	
	/**
	 * The numeric curve property is separate from the curve OID, and nothing in this class keeps
	 * the two in sync.
	 */
	public final int getCurve()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), null), 0));
	}
	
	public final void setCurve(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	public final byte[] getCurveOID()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), null));
	}
	
	public final void setCurveOID(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), value);
		}
	}
	
	public final byte[] getSeed()
	{
		return(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_SEED), null));
	}
	
	public final void setSeed(byte[] value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_SEED), value);
		}
	}
	
	/**
	 * Read-only here: no setter exists for this field property, unlike getFieldType, which has
	 * setFieldType.
	 */
	public final int getField()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0));
	}
	
	public final int getFieldType()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0));
	}
	
	public final void setFieldType(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	public final int getM()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_M), null), 0));
	}
	
	public final void setM(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_M), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	public final int getK1()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K1), null), 0));
	}
	
	public final void setK1(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K1), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	public final int getK2()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K2), null), 0));
	}
	
	public final void setK2(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K2), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	public final int getK3()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K3), null), 0));
	}
	
	public final void setK3(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K3), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	public final int getK4()
	{
		return(SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K4), null), 0));
	}
	
	public final void setK4(int value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_K4), SBCryptoProvUtils.getBufferFromInteger(value));
		}
	}
	
	/**
	 * Point-format flags are stored as boolean buffers that decode to false when absent.
	 * saveParameters copies them onto the algorithm identifier.
	 */
	public final boolean getCompressPoints()
	{
		return(SBCryptoProvUtils.getBoolFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS), null), false));
	}
	
	public final void setCompressPoints(boolean value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS), SBCryptoProvUtils.getBufferFromBool(value));
		}
	}
	
	public final boolean getHybridPoints()
	{
		return(SBCryptoProvUtils.getBoolFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS), null), false));
	}
	
	public final void setHybridPoints(boolean value)
	{
		if (!FBusy)
		{
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS), SBCryptoProvUtils.getBufferFromBool(value));
		}
	}
	
	/**
	 * Asks the provider for a new key using the numeric type code 29701. Both curve-form flags
	 * start false, so a fresh key counts as named-curve until loadParameters or the setters change
	 * that.
	 */
	public TElECKeyMaterial(TElCustomCryptoProvider AProvider)
	{
		super(AProvider);
		FCryptoKey = FProvider.createKey(29701, 0, null);
		FSpecifiedCurve = false;
		FImplicitCurve = false;
	}
	
	public TElECKeyMaterial(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(AManager, AProvider);
		FCryptoKey = FProvider.createKey(29701, 0, null);
		FSpecifiedCurve = false;
		FImplicitCurve = false;
	}
	
	/**
	 * Adopts an existing key object rather than creating one, so later property writes through
	 * this material change that same key.
	 */
	public TElECKeyMaterial(TElCustomCryptoKey ACryptoKey, TElCustomCryptoProvider AProvider)
	{
		// Falls back to the key's own provider when none is given, so FProvider is set for later
		// calls such as assign's release and clone.
		if (AProvider == null)
		{
			AProvider = ACryptoKey.getCryptoProvider();
		}
		FCryptoKey = ACryptoKey;
		FProvider = AProvider;
		FSpecifiedCurve = false;
		FImplicitCurve = false;
	}
	
	/**
	 * Passes a null provider to the parent constructor and then calls FProvider.createKey, so it
	 * relies on that constructor having filled FProvider.
	 */
	public TElECKeyMaterial()
	{
		super((TElCustomCryptoProvider)null);
		FCryptoKey = FProvider.createKey(29701, 0, null);
		FSpecifiedCurve = false;
		FImplicitCurve = false;
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	/**
	 * Replaces this key with a clone of src's key and takes over src's flags, provider and
	 * manager. Any other material type throws EElPublicKeyCryptoError before anything changes.
	 */
	@Override
	public void assign(TElKeyMaterial src)
	{
		if (!(src instanceof TElECKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Invalid key material type");
		}
		// The old key is released through this object's current provider before FProvider is
		// overwritten below. The one-element array lets releaseKey hand back a replacement
		// reference.
		TElCustomCryptoProvider __tempProvider = FProvider;
		TElCustomCryptoKey[] __newkey = new TElCustomCryptoKey[1];
        __newkey[0] = FCryptoKey;
        __tempProvider.releaseKey(__newkey);
		FCryptoKey = __newkey[0];
		// The clone is made by src's key's own provider, which may differ from the provider that
		// released the old key.
		FCryptoKey = ((TElECKeyMaterial)(src)).FCryptoKey.getCryptoProvider().cloneKey(((TElECKeyMaterial)(src)).FCryptoKey);
		FSpecifiedCurve = ((TElECKeyMaterial)(src)).getSpecifiedCurve();
		FImplicitCurve = ((TElECKeyMaterial)(src)).getImplicitCurve();
		FProvider = ((TElECKeyMaterial)(src)).FProvider;
		FProviderManager = ((TElECKeyMaterial)(src)).FProviderManager;
	}
	
	/**
	 * Runs generation only when FBusy is clear; otherwise the call is silently skipped.
	 */
	public void generate()
	{
		if (!FBusy)
		{
			internalGenerate(0);
		}
	}
	
	/**
	 * Fills the key from an algorithm identifier. The ECDSA identifier is tested first, so that
	 * type takes only the first branch, and unknown types throw.
	 */
	@Override
	public void loadParameters(TElAlgorithmIdentifier algInfo)
	{
		TElECAlgorithmIdentifier ecAlgInfo;
		TElECDSAAlgorithmIdentifier DSAlgInfo;
		TElGOST3410AlgorithmIdentifier GOSTAlgInfo;
		
		// For ECDSA identifiers only the hash algorithm is taken; curve data and the two flags are
		// left as they were.
		if (algInfo instanceof TElECDSAAlgorithmIdentifier)
		{
			DSAlgInfo = (TElECDSAAlgorithmIdentifier)(algInfo);
			setHashAlgorithm(DSAlgInfo.getHashAlgorithm());
		}
		else if (algInfo instanceof TElECAlgorithmIdentifier)
		{
			// Both flags are cleared first, so exactly one of three cases is chosen: implicit
			// curve, named curve by OID, or explicit parameters.
			ecAlgInfo = (TElECAlgorithmIdentifier)(algInfo);
			setImplicitCurve(false);
			setSpecifiedCurve(false);
			setHashAlgorithm(ecAlgInfo.getHashAlgorithm());
			
			if (ecAlgInfo.getImplicitCurve())
			{
				setImplicitCurve(true);
			}
			else if (!ecAlgInfo.getSpecifiedCurve())
			{
				setCurveOID(ecAlgInfo.getCurve());
			}
			else
			{
				setSpecifiedCurve(true);
				setCompressPoints(ecAlgInfo.getCompressPoints());
				setHybridPoints(ecAlgInfo.getHybridPoints());
				setFieldType(ecAlgInfo.getFieldType());
				// The field type has already been written by setFieldType, and setP writes the
				// same code again. For the other accepted code the polynomial values M and K1 to
				// K4 are stored instead.
				if (ecAlgInfo.getFieldType() == 0x6001)
				{
					setP(ecAlgInfo.getP());
				}
				else if (ecAlgInfo.getFieldType() == 0x6002)
				{
					setM(ecAlgInfo.getM());
					setK1(ecAlgInfo.getK1());
					setK2(ecAlgInfo.getK2());
					setK3(ecAlgInfo.getK3());
					setK4(ecAlgInfo.getK4());
				}
				else
				{
					// Any other field type stops the load partway, after the flag, point-format
					// and field-type values have already been written to the key.
					throw new EElPublicKeyCryptoError("Invalid key parameters");
				}
				setN(ecAlgInfo.getN());
				setH(ecAlgInfo.getH());
				setA(ecAlgInfo.getA());
				setB(ecAlgInfo.getB());
				setBase(ecAlgInfo.getBase());
				setSeed(ecAlgInfo.getSeed());
			}
		}
		else
		{
			// Algorithm code 24 is the only other accepted case, and the cast assumes the
			// identifier is a TElGOST3410AlgorithmIdentifier. Only its public-key parameter set is
			// used, stored as the curve OID.
			if (algInfo.getAlgorithm() == 24)
			{
				GOSTAlgInfo = (TElGOST3410AlgorithmIdentifier)(algInfo);
				setCurveOID(GOSTAlgInfo.getPublicKeyParamSet());
			}
			else
			{
				throw new EElPublicKeyCryptoError("Invalid key parameters");
			}
		}
	}
	
	/**
	 * Writes this key's curve data into an algorithm identifier, the reverse of loadParameters.
	 * The identifier types are tested in the same order.
	 */
	@Override
	public void saveParameters(TElAlgorithmIdentifier algInfo)
	{
		TElECAlgorithmIdentifier ecAlgInfo;
		
		if (algInfo instanceof TElECDSAAlgorithmIdentifier)
		{
			// Only an ECDSA identifier with algorithm code 16 gets a hash, and that hash comes
			// from the size of N, not from the stored hash property. Other ECDSA identifiers are
			// left unchanged.
			if (algInfo.getAlgorithm() == 16)
			{
				((TElECDSAAlgorithmIdentifier)(algInfo)).setHashAlgorithm(getRecommendedHashAlgorithm());
			}
		}
		else if (algInfo instanceof TElECAlgorithmIdentifier)
		{
			ecAlgInfo = (TElECAlgorithmIdentifier)(algInfo);
			ecAlgInfo.setCompressPoints(getCompressPoints());
			ecAlgInfo.setHybridPoints(getHybridPoints());
			
			// getFieldType is read twice here, so both reads see the same key property. An unknown
			// type throws after compress, hybrid and field type have already been written to
			// ecAlgInfo.
			ecAlgInfo.setFieldType(getFieldType());
			if (getFieldType() == 0x6001)
			{
				ecAlgInfo.setP(getP());
			}
			else if (getFieldType() == 0x6002)
			{
				ecAlgInfo.setM(getM());
				ecAlgInfo.setK1(getK1());
				ecAlgInfo.setK2(getK2());
				ecAlgInfo.setK3(getK3());
				ecAlgInfo.setK4(getK4());
			}
			else
			{
				throw new EElPublicKeyCryptoError("Invalid key parameters");
			}
			
			// All curve values are copied whatever the flags are; the flags below only tell the
			// identifier which form to use.
			ecAlgInfo.setCurve(getCurveOID());
			ecAlgInfo.setBase(getBase());
			ecAlgInfo.setX(getX());
			ecAlgInfo.setY(getY());
			ecAlgInfo.setA(getA());
			ecAlgInfo.setB(getB());
			ecAlgInfo.setN(getN());
			ecAlgInfo.setH(getH());
			ecAlgInfo.setSeed(getSeed());
			
			// Implicit is checked first, so a key with both flags true is saved as implicit, with
			// the specified flag cleared.
			if (getImplicitCurve())
			{
				ecAlgInfo.setImplicitCurve(true);
				ecAlgInfo.setSpecifiedCurve(false);
			}
			else if (!getSpecifiedCurve())
			{
				ecAlgInfo.setImplicitCurve(false);
				ecAlgInfo.setSpecifiedCurve(false);
			}
			else
			{
				ecAlgInfo.setSpecifiedCurve(true);
				ecAlgInfo.setImplicitCurve(false);
			}
			ecAlgInfo.setHashAlgorithm(getHashAlgorithm());
		}
		else
		{
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		}
	}
	
	/**
	 * Both load routines pass the buffer slice straight to the provider key's import, with no
	 * copying or size check here.
	 */
	@Override
	public void loadSecret(byte[] buffer, int offset, int size)
	{
		FCryptoKey.importSecret(buffer, offset, size, null);
	}
	
	@Override
	public void loadPublic(byte[] buffer, int offset, int size)
	{
		FCryptoKey.importPublic(buffer, offset, size, null);
	}
	
	/**
	 * Copies each coordinate slice into a new array of exactly the given size before storing it as
	 * QX and QY. Unlike setQX and setQY, these writes do not check FBusy.
	 */
	public final void importPublicKey(byte[] qx, int qxOffset, int qxSize, byte[] qy, int qyOffset, int qySize)
	{
		byte[] lQX;
		byte[] lQY;
		
		lQX = new byte[qxSize];
		lQY = new byte[qySize];
		
		SBUtils.sbMove(qx, qxOffset, lQX, 0, qxSize);
		SBUtils.sbMove(qy, qyOffset, lQY, 0, qySize);
		
		// The copies are handed to setKeyProp and then passed to releaseArrays.
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), lQX);
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), lQY);
		SBUtils.releaseArrays(new byte[][] { lQX }, new byte[][] { lQY });
	}
	
	/**
	 * The sizes act as in/out values. For example, if qxSize[0] is 16 but the stored QX has 32
	 * bytes, both sizes are set to the stored lengths and nothing is copied. A caller can retry
	 * with buffers of those sizes.
	 */
	public final void exportPublicKey(byte[][] qx, int qxOffset, int[] qxSize, byte[][] qy, int qyOffset, int[] qySize)
	{
		byte[] lQX;
		byte[] lQY;

		lQX = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
		lQY = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
		
		// report the required sizes when the caller's buffers are too small
		if (((lQX != null) ? lQX.length : 0) > qxSize[0] || ((lQY != null) ? lQY.length : 0) > qySize[0])
		{
			qxSize[0] = ((lQX != null) ? lQX.length : 0);
			qySize[0] = ((lQY != null) ? lQY.length : 0);
			return;
		}

		// A missing coordinate counts as length 0, so zero bytes are moved for it.
		qxSize[0] = (lQX != null) ?lQX.length : 0;
		qySize[0] = (lQY != null) ?lQY.length : 0;
		
		SBUtils.sbMove(lQX, 0, qx[0], qxOffset, qxSize[0]);
		SBUtils.sbMove(lQY, 0, qy[0], qyOffset, qySize[0]);
		SBUtils.releaseArrays(new byte[][] { lQX }, new byte[][] { lQY });
	}
	
	/**
	 * The one-element arrays emulate by-reference arguments for exportPublic. Only the size is
	 * copied back into the caller's TSBInteger; bufferRef[0] is not read afterward.
	 */
	@Override
	public void savePublic(byte[] buffer, int offset, TSBInteger size)
	{
		byte[][] bufferRef = new byte[][] { buffer };
		int[] sizeRef = new int[] { size.value };
		FCryptoKey.exportPublic(bufferRef, offset, sizeRef, null);
		size.value = sizeRef[0];
	}
	
	/**
	 * Same pattern as savePublic, using the provider's secret export.
	 */
	@Override
	public void saveSecret(byte[] buffer, int offset, TSBInteger size)
	{
		byte[][] bufferRef = new byte[][] { buffer };
		int[] sizeRef = new int[] { size.value };
		FCryptoKey.exportSecret(bufferRef, offset, sizeRef, null);
		size.value = sizeRef[0];
	}
	
	/**
	 * Creates a new material with this provider, whose freshly created key assign then releases
	 * and replaces with a clone of this key.
	 */
	@Override
	public Object clone()
	{
		TElKeyMaterial NewKeyMaterial;
		NewKeyMaterial = new TElECKeyMaterial(FProvider);
		NewKeyMaterial.assign(this);
		return(NewKeyMaterial);
	}
	
	/**
	 * Compares two EC materials. The result is false if the other object is a different type or if
	 * the two keys differ in being public.
	 */
	@Override
	public boolean equals(TElKeyMaterial keyMaterial, boolean comparePrivate)
	{
		byte[] lQX;
		byte[] lQY;
		byte[] lA;
		byte[] lB;
		byte[] lP;
		byte[] curveOID;
		boolean Result;

		if (!(keyMaterial instanceof TElECKeyMaterial) || keyMaterial.getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic())
		{
			return(false);
		}
		
		// When both keys hold secrets and private comparison is not requested, the decision goes
		// wholly to the crypto key's own equals, passing true, and the parameter checks below are
		// skipped.
		if (getCryptoKey().getIsSecret() && ((TElECKeyMaterial)(keyMaterial)).getCryptoKey().getIsSecret() && !comparePrivate)
		{
			return(getCryptoKey().equals(((TElECKeyMaterial)(keyMaterial)).getCryptoKey(), true, null));
		}
		
		// With no curve OID the domain is compared field by field; with an OID, only the OIDs are
		// compared.
		curveOID = getCurveOID();
		if (((curveOID != null) ? curveOID.length : 0) <= 0)
		{
			Result = ((TElECKeyMaterial)(keyMaterial)).getFieldType() == getFieldType();
			
			// The field type equality is already folded into Result, so this branch only picks
			// which values to compare. Every code other than 0x6001 takes the M and K path.
			if (getFieldType() == 0x6001)
			{
				lP = ((TElECKeyMaterial)(keyMaterial)).getP();
				lA = getP();
				Result = Result && (((lA != null) ? lA.length : 0) == ((lP != null) ? lP.length : 0)) && SBUtils.compareMem(lA, 0, lP, 0, ((lA != null) ? lA.length : 0));
			}
			else
			{
				Result = Result && ((TElECKeyMaterial)(keyMaterial)).getM() == getM();
				Result = Result && ((TElECKeyMaterial)(keyMaterial)).getK1() == getK1();
				// K2 to K4 are compared only when this key's K2 is positive, so when this K2 is 0
				// the other key's K2, K3 and K4 can differ without affecting the result.
				if (getK2() > 0)
				{
					Result = Result && (((TElECKeyMaterial)(keyMaterial)).getK2() == getK2());
					Result = Result && (((TElECKeyMaterial)(keyMaterial)).getK3() == getK3());
					Result = Result && (((TElECKeyMaterial)(keyMaterial)).getK4() == getK4());
				}
			}
			
			lA = ((TElECKeyMaterial)(keyMaterial)).getA();
			lB = getA();
			// Each byte-array test checks the lengths first, with null counted as 0, so compareMem
			// only runs on equal lengths. Two missing values compare as equal.
			Result = Result && (((lB != null) ? lB.length : 0) == ((lA != null) ? lA.length : 0)) && SBUtils.compareMem(lB, 0, lA, 0, ((lB != null) ? lB.length : 0));
			lA = ((TElECKeyMaterial)(keyMaterial)).getB();
			lB = getB();
			Result = Result && (((lB != null) ? lB.length : 0) == ((lA != null) ? lA.length : 0)) && SBUtils.compareMem(lB, 0, lA, 0, ((lB != null) ? lB.length : 0));
			lA = ((TElECKeyMaterial)(keyMaterial)).getN();
			lB = getN();
			Result = Result && (((lB != null) ? lB.length : 0) == ((lA != null) ? lA.length : 0)) && SBUtils.compareMem(lB, 0, lA, 0, ((lB != null) ? lB.length : 0));
			lA = ((TElECKeyMaterial)(keyMaterial)).getX();
			lB = getX();
			Result = Result && (((lB != null) ? lB.length : 0) == ((lA != null) ? lA.length : 0)) && SBUtils.compareMem(lB, 0, lA, 0, ((lB != null) ? lB.length : 0));
			lA = ((TElECKeyMaterial)(keyMaterial)).getY();
			lB = getY();
			Result = Result && (((lB != null) ? lB.length : 0) == ((lA != null) ? lA.length : 0)) && SBUtils.compareMem(lB, 0, lA, 0, ((lB != null) ? lB.length : 0));
			Result = Result && ((TElECKeyMaterial)(keyMaterial)).getH() == getH();
		}
		else
		{
			// When only this key has an OID, the result depends on how compareContent treats the
			// other key's empty or null OID.
			Result = SBUtils.compareContent(getCurveOID(), ((TElECKeyMaterial)(keyMaterial)).getCurveOID());
		}
		
		// The public point is checked in every branch after the domain test. Because of &&,
		// compareMem is skipped once Result is false.
		lQX = ((TElECKeyMaterial)(keyMaterial)).getQX();
		lQY = getQX();
		Result = Result && (((lQX != null) ? lQX.length : 0) == ((lQY != null) ? lQY.length : 0)) && SBUtils.compareMem(lQY, 0, lQX, 0, ((lQY != null) ? lQY.length : 0));
		lQX = ((TElECKeyMaterial)(keyMaterial)).getQY();
		lQY = getQY();
		Result = Result && (((lQX != null) ? lQX.length : 0) == ((lQY != null) ? lQY.length : 0)) && SBUtils.compareMem(lQY, 0, lQX, 0, ((lQY != null) ? lQY.length : 0));
		// Only the last QY pair fetched is passed to releaseArrays; the QX arrays were replaced by
		// these.
		SBUtils.releaseArrays(new byte[][] { lQX }, new byte[][] { lQY });
		return(Result);
	}
	
	/**
	 * Returns false for a different material type; otherwise the provider key's matches decides.
	 */
	@Override
	public boolean matches(TElKeyMaterial keyMaterial)
	{
		boolean result;
		result = false;
		
		if (!(keyMaterial instanceof TElECKeyMaterial))
			return(false);
		
		result = getCryptoKey().matches(keyMaterial.getCryptoKey(), null);
		return(result);
	}
	
	
	@Override
	public void clearSecret()
	{
		FCryptoKey.clearSecret();
	}
	
	@Override
	public void clearPublic()
	{
	  FCryptoKey.clearPublic();
	}
	
	/**
	 * Builds a private-key blob from slices of QX, QY and D in the given format. outputSize[0] is
	 * both the scratch size allocated and, afterward, the size reported by SBECDSA.
	 */
	public final boolean encodePrivateKey(byte[] qx, int qxOffset, int qxSize, byte[] qy, int qyOffset, int qySize, byte[] d, int dOffset, int dSize, int fmt, byte[][] output, int outputOffset, int[] outputSize)
	{
		byte[] lQX;
		byte[] lQY;
		byte[] lD;
		byte[] lKeyBlob;
		boolean Result;

		lQX = (SBStrUtils.copy(qx, qxOffset, qxSize));
		lQY = (SBStrUtils.copy(qy, qyOffset, qySize));
		lD = (SBStrUtils.copy(d, dOffset, dSize));
		
		// The scratch blob is the size the caller asked for; SBECDSA may replace it through
		// keyBlobRef, so lKeyBlob is read back before copying.
		lKeyBlob = new byte[outputSize[0]];
		byte[][] keyBlobRef = new byte[][] { lKeyBlob };
		int[] keyBlobSize = new int[] { outputSize[0] };
		Result = SBECDSA.encodePrivateKey(lQX, lQY, lD, fmt, keyBlobRef, keyBlobSize);
		lKeyBlob = keyBlobRef[0];
		outputSize[0] = keyBlobSize[0];
		// Output bytes are copied only on success. The size is updated either way, so on failure
		// outputSize[0] still holds what the encoder reported.
		if (Result)
		{
			SBUtils.sbMove(lKeyBlob, 0, output[0], outputOffset, outputSize[0]);
		}
		SBUtils.releaseArrays(new byte[][] { lQX }, new byte[][] { lQY }, new byte[][] { lD }, true);
		return(Result);
	}
	
	/**
	 * The reverse of encodePrivateKey. Each incoming size sets how big the scratch array is, and
	 * all sizes plus fmt are written back whether decoding succeeds or not.
	 */
	public final boolean decodePrivateKey(byte[] input, int inputOffset, int inputSize, byte[][] qx, int qxOffset, int[] qxSize, byte[][] qy, int qyOffset, int[] qySize, byte[][] d, int dOffset, int[] dSize, int[] fmt)
	{
		byte[] lQX;
		byte[] lQY;
		byte[] lD;
		byte[] lKeyBlob;
		boolean Result;

		lKeyBlob = (SBStrUtils.copy(input, inputOffset, inputSize));
		
		// The scratch arrays take the caller's sizes. The decoder may swap them through the Ref
		// arrays, so they are read back before copying.
		lQX = new byte[qxSize[0]];
		lQY = new byte[qySize[0]];
		lD = new byte[dSize[0]];
		byte[][] qxRef = new byte[][] { lQX };
		int[] qxSizeRef = new int[] { qxSize[0] };
		byte[][] qyRef = new byte[][] { lQY };
		int[] qySizeRef = new int[] { qySize[0] };
		byte[][] dRef = new byte[][] { lD };
		int[] dSizeRef = new int[] { dSize[0] };
		int[] fmtRef = new int[] { fmt[0] };
		Result = SBECDSA.decodePrivateKey(lKeyBlob, qxRef, qxSizeRef, qyRef, qySizeRef, dRef, dSizeRef, fmtRef);
		lQX = qxRef[0];
		qxSize[0] = qxSizeRef[0];
		lQY = qyRef[0];
		qySize[0] = qySizeRef[0];
		lD = dRef[0];
		dSize[0] = dSizeRef[0];
		fmt[0] = fmtRef[0];
		// Caller buffers receive bytes only on success, each at its own offset and with its
		// reported length.
		if (Result)
		{
			SBUtils.sbMove(lQX, 0, qx[0], qxOffset, qxSize[0]);
			SBUtils.sbMove(lQY, 0, qy[0], qyOffset, qySize[0]);
			SBUtils.sbMove(lD, 0, d[0], dOffset, dSize[0]);
		}
		SBUtils.releaseArrays(new byte[][] { lQX }, new byte[][] { lD }, new byte[][] { lQY }, true);
		return(Result);
	}
	
	/**
	 * These accessors touch only the Java fields, not the crypto key, and they skip the FBusy
	 * check.
	 */
	public boolean getSpecifiedCurve()
	{
		return(FSpecifiedCurve);
	}
	
	public void setSpecifiedCurve(boolean value)
	{
		FSpecifiedCurve = value;
	}
	
	public boolean getImplicitCurve()
	{
		return(FImplicitCurve);
	}
	
	public void setImplicitCurve(boolean value)
	{
		FImplicitCurve = value;
	}
	
	/**
	 * The target method that create looks up by name on the given class; it builds a plain
	 * TElECKeyMaterial with the provider.
	 */
	public static TElECKeyMaterial create__fpcvirtualclassmethod__(Class type, TElCustomCryptoProvider AProvider)
	{
		return new TElECKeyMaterial(AProvider);
	}
	
	/**
	 * A typed wrapper over FpcBaseProcVarType whose invoke passes the provider and casts the
	 * returned object.
	 */
	static private final class CreateWithProviderProc extends FpcBaseProcVarType{ public CreateWithProviderProc(Object _ADesc, String _procName,  Class[] paramtypes ) { super(_ADesc, _procName, paramtypes); } public CreateWithProviderProc(TMethod _method){super(_method);} public CreateWithProviderProc(){} public final TElECKeyMaterial invoke(TElCustomCryptoProvider AProvider) { return (TElECKeyMaterial)invokeObjectFunc(new Object[] { AProvider }); }};
	/**
	 * Binds a proc variable to the static method named create__fpcvirtualclassmethod__ taking
	 * Class and provider on type, deep-copies it into proc, then invokes it. The instance
	 * therefore comes from the method found on that class.
	 */
	public static TElECKeyMaterial create( Class<? extends TElECKeyMaterial> type, TElCustomCryptoProvider AProvider )
	{
		// dispatch to the class-specific virtual constructor
		CreateWithProviderProc proc = new CreateWithProviderProc();
		new CreateWithProviderProc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class }).fpcDeepCopy(proc);
		return proc.invoke(AProvider);
	}

	public static TElECKeyMaterial create__fpcvirtualclassmethod__(Class type, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElECKeyMaterial(AManager, AProvider);
	}
	/**
	 * Same wrapper pattern as CreateWithProviderProc, for the manager-plus-provider signature.
	 */
	private static final class CreateWithManagerProc extends FpcBaseProcVarType{ public CreateWithManagerProc(Object _ADesc, String _procName,  Class[] paramtypes ) { super(_ADesc, _procName, paramtypes); } public CreateWithManagerProc(TMethod _method){super(_method);} public CreateWithManagerProc(){} public final TElECKeyMaterial invoke(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) { return (TElECKeyMaterial)invokeObjectFunc(new Object[] { AManager, AProvider }); }};
	/**
	 * Looks up the three-parameter create__fpcvirtualclassmethod__ on type and invokes it with the
	 * manager and provider.
	 */
	public static TElECKeyMaterial create( Class<? extends TElECKeyMaterial> type, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider )
	{
		CreateWithManagerProc proc = new CreateWithManagerProc();
		new CreateWithManagerProc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(proc);
		return proc.invoke(AManager, AProvider);
	}

	/**
	 * The no-argument target method, which reaches the constructor that relies on the parent to
	 * supply FProvider.
	 */
	public static TElECKeyMaterial create__fpcvirtualclassmethod__(Class type)
	{
		return new TElECKeyMaterial();
	}
	/**
	 * Wrapper for the parameterless target; invoke passes an empty argument array.
	 */
	private static final class CreateDefaultProc extends FpcBaseProcVarType{ public CreateDefaultProc(Object _ADesc, String _procName,  Class[] paramtypes ) { super(_ADesc, _procName, paramtypes); } public CreateDefaultProc(TMethod _method){super(_method);} public CreateDefaultProc(){} public final TElECKeyMaterial invoke() { return (TElECKeyMaterial)invokeObjectFunc(new Object[0]); }};
	/**
	 * Same dispatch as the other create overloads, matching the method by its single Class
	 * parameter.
	 */
	public static TElECKeyMaterial create( Class<? extends TElECKeyMaterial> type )
	{
		CreateDefaultProc proc = new CreateDefaultProc();
		new CreateDefaultProc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(proc);
		return proc.invoke();
	}

	/**
	 * Called by the static initializer; its body is empty.
	 */
	public static void fpc_init_typed_consts_helper()
	{ {
	} }

}
