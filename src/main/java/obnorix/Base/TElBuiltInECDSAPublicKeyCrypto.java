/*
 * Implements ECDSA signing and verification using elliptic-curve properties read from
 * FKeyMaterial. The hash is chosen either by an OID given to the constructor or by an explicit
 * hash id, and setKeyMaterial must supply a key before signInit or verifyInit. signUpdate and
 * verifyUpdate then either feed an internal hash function or, when FInputIsHash is set, collect a
 * ready digest in FSpool. signFinal and verifyFinal take that digest, fetch the curve parameters
 * and call SBECDSA. Signatures use one of two layouts: encoded through SBDSA by encodeSignature
 * and decodeSignature, or, with PlainECDSA set, r and s concatenated at the length of the curve
 * order.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElBuiltInECDSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	/**
	 * OID given at construction. While FHashAlgorithm holds 32767 it selects the hash; reset()
	 * empties it.
	 */
	protected byte[] FOID;
	/**
	 * Explicit hash id. After reset() it holds 32767, which tells getUsedHashFunction to derive
	 * the hash from FOID instead.
	 */
	protected int FHashAlgorithm;
	/**
	 * Collects the precomputed digest when FInputIsHash is set; signInit and verifyInit empty it.
	 */
	protected byte[] FSpool;
	/**
	 * Hash function that lives between an init and its final call. It is created only when
	 * FInputIsHash is false, and it is freed in signFinal, verifyFinal, reset and Destroy.
	 */
	protected TElBuiltInHashFunction FHashFunction;
	/**
	 * Private copy of the signature given to verifyInit; verifyFinal reads it.
	 */
	protected byte[] FSignature;
	/**
	 * Selects the raw r-then-s signature layout instead of the encoded one, for both signing and
	 * verifying.
	 */
	protected boolean FPlainECDSA;
	
	/**
	 * Picks the hash id for signInit and verifyInit, and an explicit FHashAlgorithm wins. While
	 * FHashAlgorithm holds 32767, the id comes from FOID: each SHA OID, plain or not, maps to its
	 * own id, and the plain RIPEMD160 OID maps to 28937. The recommended OID picks an id by key
	 * size. An OID that matches nothing leaves the result at 32767.
	 */
	protected final int getUsedHashFunction()
	{
		int result;
		result = 32767;
		if (FHashAlgorithm == 32767)
		{
			if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1)))
				result = 28929;
			else
				if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224)))
					result = 28935;
				else
					if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256)))
						result = 28932;
					else
						if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384)))
							result = 28933;
						else
							if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512)))
								result = 28934;
							else
								if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)))
								{
									if (FKeyMaterial != null)
									{
										// For the recommended OID the first bound the key's bit
										// length fits under decides. A 256-bit key fails the 160
										// and 224 bounds and gets 28932. A 384-bit key gets 28933,
										// and a 521-bit key exceeds 512 and gets 32767. Without
										// key material the result stays 32767.
										if (((TElBuiltInECCryptoKey)(FKeyMaterial)).getBits() <= 160)
											result = 28929;
										else
											if (((TElBuiltInECCryptoKey)(FKeyMaterial)).getBits() <= 224)
												result = 28935;
											else
												if (((TElBuiltInECCryptoKey)(FKeyMaterial)).getBits() <= 256)
													result = 28932;
												else
													if (((TElBuiltInECCryptoKey)(FKeyMaterial)).getBits() <= 384)
														result = 28933;
													else
														if (((TElBuiltInECCryptoKey)(FKeyMaterial)).getBits() <= 512)
															result = 28934;
														else
															result = 32767;
									}
								}
								else
									if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1)))
										result = 28929;
									else
										if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224)))
											result = 28935;
										else
											if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256)))
												result = 28932;
											else
												if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384)))
													result = 28933;
												else
													if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512)))
														result = 28934;
													else
														if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160)))
															result = 28937;
		}
		else
			result = FHashAlgorithm;
		return result;
	}
	
	/**
	 * Reports that this class cannot encrypt; its operations are signing and verification.
	 */
	public boolean getSupportsEncryption()
	{
		return false;
	}
	
	public boolean getSupportsSigning()
	{
		return true;
	}
	
	/**
	 * Accepts only key material whose algorithm is 29701, 29702 or 29705. Any other value throws
	 * 88070 and leaves the previous key in place.
	 */
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		if ((value.getAlgorithm() == 29701) || ((value.getAlgorithm() == 29702) || (value.getAlgorithm() == 29705)))
			FKeyMaterial = value;
		else
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
	}
	
	/**
	 * Class-level check by algorithm id: only 29702 is accepted.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
	{
		boolean result;
		result = false;
		if (algorithm == 29702)
			result = true;
		return result;
	}
	
	/**
	 * Class-level check by OID, comparing by content. It returns true for any of the twelve ECDSA
	 * OIDs: five hash-specific ones, the recommended one and six plain ones.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
	{
		boolean result;
		result = false;
		if ((SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384)) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512)) || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160))))))))))))))
			result = true;
		return result;
	}
	
	protected static String getName__fpcvirtualclassmethod__(Class cls)
	{
		String result;
		result = "";
		result = "ECDSA";
		return result;
	}
	
	protected static String getDescription__fpcvirtualclassmethod__(Class cls)
	{
		String result;
		result = "";
		result = "Implements ECDSA signing functionality";
		return result;
	}
	
	/**
	 * signFinal routes the finished signature through here. Unless FOutputIsStream is set,
	 * signFinal later reads it back from FOutput.
	 */
	protected void writeToOutput(byte[] buffer, int offset, int count)
	{
		super.writeToOutput(buffer, offset, count);
	}
	
	/**
	 * Returns the object to an unconfigured state. The hash id goes back to 32767, so the hash is
	 * derived from FOID; the OID is emptied; hash-input mode is switched off; and any live hash
	 * function is freed. Constructors call this first, so the fields they set afterwards survive.
	 */
	protected void reset()
	{
		super.reset();
		FHashAlgorithm = 32767;
		FOID = SBUtils.emptyArray();
		FInputIsHash = false;
		if (FHashFunction != null)
		{
			Object[] hashFunctionRef = new Object[] {FHashFunction};
			SBUtils.freeAndNil(hashFunctionRef);
			FHashFunction = (TElBuiltInHashFunction)hashFunctionRef[0];
		}
	}
	
	/**
	 * OID constructor. FOID is copied after reset(), which would otherwise empty it.
	 * FHashAlgorithm stays 32767, so the hash comes from the OID. An unsupported OID throws 88081
	 * with the OID shown as text.
	 */
	public TElBuiltInECDSAPublicKeyCrypto(byte[] oid)
	{
		super();
		reset();
		FOID = SBUtils.cloneArray(oid);
		FPlainECDSA = false;
		if (!isAlgorithmSupported((Class) getClass(), oid))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
	}
	
	/**
	 * Algorithm-id constructor. It sets the hash id to 28929 explicitly, leaves FOID empty, and
	 * throws 88081 when the class check rejects the id.
	 */
	public TElBuiltInECDSAPublicKeyCrypto(int algorithm)
	{
		super();
		reset();
		FHashAlgorithm = 28929;
		FPlainECDSA = false;
		if (!isAlgorithmSupported((Class) getClass(), algorithm))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
	}
	
	/**
	 * Default constructor: hash id 28929, no OID and no support check.
	 */
	public TElBuiltInECDSAPublicKeyCrypto()
	{
		super();
		reset();
		FHashAlgorithm = 28929;
	}
	
	/**
	 * Frees any hash function left by an unfinished sign or verify before the base class cleans
	 * up.
	 */
	public void Destroy()
	{
		if (FHashFunction != null)
		{
			Object[] hashFunctionRef = new Object[] {FHashFunction};
			SBUtils.freeAndNil(hashFunctionRef);
			FHashFunction = (TElBuiltInHashFunction)hashFunctionRef[0];
		}
		super.Destroy();
	}
	
	/**
	 * Encodes r and s through SBDSA.encodeSignature into a temporary buffer sized from sigLen[0],
	 * then reports the real length in sigLen[0]. A call with sigLen[0] = 0 works as a size query,
	 * which signFinal makes before allocating.
	 */
	public final void encodeSignature(byte[] rData, int rOffset, int rLen, byte[] sData, int sOffset, int sLen, byte[][] sig, int sigOffset, int[] sigLen)
	{
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] result = new byte[0];
		try
		{
			r = SBStrUtils.copy(rData,rOffset,rLen);
			s = SBStrUtils.copy(sData,sOffset,sLen);
			result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[sigLen[0]], false, true));
			int tmpSigLen = sigLen[0];
			byte[][] resultRef = new byte[][] {result};
			int[] tmpSigLenRef = new int[] {tmpSigLen};
			SBDSA.encodeSignature(r, s, resultRef, tmpSigLenRef);
			result = resultRef[0];
			tmpSigLen = tmpSigLenRef[0];
			// the caller's buffer is only filled when it is large enough
			if (sigLen[0] >= tmpSigLen)
				SBUtils.sbMove(result,0,sig[0],sigOffset,tmpSigLen);
			sigLen[0] = tmpSigLen;
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {r});
			SBUtils.releaseArray(new byte[][] {s});
			SBUtils.releaseArray(new byte[][] {result});
		}
	}
	
	/**
	 * Splits an encoded signature into r and s through SBDSA.decodeSignature. It follows the same
	 * size contract as encodeSignature: rLen[0] and sLen[0] give capacities on entry and the
	 * needed lengths on exit. The input range is copied first so that SBDSA works on its own
	 * array.
	 */
	public final void decodeSignature(byte[] data, int dataOffset, int dataLen, byte[][] rData, int rOffset, int[] rLen, byte[][] sData, int sOffset, int[] sLen)
	{
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] dataCopy = new byte[0];
		try
		{
			dataCopy = SBStrUtils.copy(data,dataOffset,dataLen);
			r = (byte[])(system.fpc_setlength_dynarr_generic(r, new byte[rLen[0]], false, true));
			s = (byte[])(system.fpc_setlength_dynarr_generic(s, new byte[sLen[0]], false, true));
			int tmpRLen = rLen[0];
			int tmpSLen = sLen[0];
			byte[][] rRef = new byte[][] {r};
			int[] tmpRLenRef = new int[] {tmpRLen};
			byte[][] sRef = new byte[][] {s};
			int[] tmpSLenRef = new int[] {tmpSLen};
			SBDSA.decodeSignature(dataCopy, rRef, tmpRLenRef, sRef, tmpSLenRef);
			r = rRef[0];
			tmpRLen = tmpRLenRef[0];
			s = sRef[0];
			tmpSLen = tmpSLenRef[0];
			// the caller's buffers are only filled when both are large enough
			if ((rLen[0] >= tmpRLen) && (sLen[0] >= tmpSLen))
			{
				SBUtils.sbMove(r,0,rData[0],rOffset,tmpRLen);
				SBUtils.sbMove(s,0,sData[0],sOffset,tmpSLen);
			}
			rLen[0] = tmpRLen;
			sLen[0] = tmpSLen;
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {r});
			SBUtils.releaseArray(new byte[][] {s});
			SBUtils.releaseArray(new byte[][] {dataCopy});
		}
	}
	
	/**
	 * Starts signing, and requires secret key material or throws 88070. It empties FSpool and,
	 * unless the input is already a hash, creates the hash function chosen by getUsedHashFunction.
	 */
	public void signInit(boolean forHash)
	{
		if ((FKeyMaterial != null) && FKeyMaterial.getIsSecret())
		{
			FSpool = new byte[0];
			if (!FInputIsHash)
				FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), FHardwareCryptoUsePolicy, null, null);
		}
		else
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
	}
	
	/**
	 * In hash mode the digest bytes are collected, not hashed. FSpool grows to oldLen + dataLen
	 * and the new bytes go after the first oldLen, so chunks of 20 and 12 bytes give a 32-byte
	 * spool. Otherwise the data goes to the hash function made by signInit, which must have run
	 * first.
	 */
	public void signUpdate(byte[] data, int dataOffset, int dataLen)
	{
		if (!FInputIsHash)
			FHashFunction.update(data,dataOffset,dataLen);
		else
		{
			int oldLen = FSpool != null ? FSpool.length : 0;
			FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + dataLen], false, true));
			SBUtils.sbMove(data,dataOffset,FSpool,oldLen,dataLen);
		}
	}
	
	/**
	 * Finishes signing in five steps. It takes the digest, reads the curve and key properties, and
	 * calls SBECDSA.signEx twice, first for sizes and then for real. It encodes or concatenates r
	 * and s, then writes the result to output once. Later calls skip to copying FOutput, so a
	 * caller can query signLen with an empty sign[0] and then call again to fill it.
	 */
	public void signFinal(byte[][] sign, int signOffset, int[] signLen)
	{
		byte[] h = new byte[0];
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] resultSignature = new byte[0];
		byte[] n = new byte[0];
		byte[] d = new byte[0];
		byte[] a = new byte[0];
		byte[] b = new byte[0];
		byte[] p = new byte[0];
		byte[] px = new byte[0];
		byte[] py = new byte[0];
		try
		{
			if (!FFinished)
			{
				if (!FInputIsHash)
				{
					// The hash function is freed right after finish(), so the next signInit
					// creates a fresh one.
					h = FHashFunction.finish();
					Object[] hashFunctionRef = new Object[] {FHashFunction};
					SBUtils.freeAndNil(hashFunctionRef);
					FHashFunction = (TElBuiltInHashFunction)hashFunctionRef[0];
				}
				else
				{
					// In hash mode the spooled bytes are signed unchanged as the digest.
					h = (byte[])(system.fpc_setlength_dynarr_generic(h, new byte[FSpool != null ? FSpool.length : 0], false, true));
					SBUtils.sbMove(FSpool,0,h,0,h != null ? h.length : 0);
				}
				// Get parameters
				n = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
				p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
				d = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
				a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
				b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
				px = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
				py = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
				int tmpInt;
				// Field size and field type come from integer properties of the key and go to
				// signEx together with the plain flag.
				tmpInt = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
				int binary;
				binary = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0);
				int plain;
				plain = FPlainECDSA ? 1 : 0;
				// Every curve parameter and the private value d must be non-empty; a key missing
				// any of them throws 88070 before signing.
				if (((n != null ? n.length : 0) == 0) || (((d != null ? d.length : 0) == 0) || (((a != null ? a.length : 0) == 0) || (((b != null ? b.length : 0) == 0) || (((px != null ? px.length : 0) == 0) || (((py != null ? py.length : 0) == 0) || ((p != null ? p.length : 0) == 0)))))))
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
				// The first call obtains the lengths of r and s
				byte[][] rRef = new byte[][] {r};
				int[] rLenRef = new int[] {0};
				byte[][] sRef = new byte[][] {s};
				int[] sLenRef = new int[] {0};
				SBECDSA.signEx(h, d, a, b, px, py, n, p, binary, tmpInt, plain, rRef, rLenRef, sRef, sLenRef);
				r = rRef[0];
				int newRLen;
				newRLen = rLenRef[0];
				s = sRef[0];
				int newSLen;
				newSLen = sLenRef[0];
				// Zero lengths from the size query mean signEx could not produce r and s.
				if ((newRLen == 0) || (newSLen == 0))
					throw new EElBuiltInCryptoProviderError("Signing failed");
				// r and s get exactly the reported lengths before the second signEx call fills
				// them.
				r = (byte[])(system.fpc_setlength_dynarr_generic(r, new byte[newRLen], false, true));
				s = (byte[])(system.fpc_setlength_dynarr_generic(s, new byte[newSLen], false, true));
				rRef = new byte[][] {r};
				rLenRef = new int[] {newRLen};
				sRef = new byte[][] {s};
				sLenRef = new int[] {newSLen};
				boolean signed = SBECDSA.signEx(h, d, a, b, px, py, n, p, binary, tmpInt, plain, rRef, rLenRef, sRef, sLenRef);
				r = rRef[0];
				newRLen = rLenRef[0];
				s = sRef[0];
				newSLen = sLenRef[0];
				if (!signed)
					throw new EElBuiltInCryptoProviderError("Signing failed");
				int sigLen;
				if (!FPlainECDSA)
				{
					// The first call obtains the length of the encoded signature
					byte[][] sigRef = new byte[][] {resultSignature};
					int[] sigLenRef = new int[] {0};
					encodeSignature(r, 0, newRLen, s, 0, newSLen, sigRef, 0, sigLenRef);
					resultSignature = sigRef[0];
					sigLen = sigLenRef[0];
					resultSignature = (byte[])(system.fpc_setlength_dynarr_generic(resultSignature, new byte[sigLen], false, true));
					sigRef = new byte[][] {resultSignature};
					sigLenRef = new int[] {sigLen};
					encodeSignature(r, 0, newRLen, s, 0, newSLen, sigRef, 0, sigLenRef);
					resultSignature = sigRef[0];
					sigLen = sigLenRef[0];
				}
				else
				{
					// The plain layout is r followed by s. verifyFinal splits it at the midpoint,
					// so both halves must have the same length.
					int nLen = n != null ? n.length : 0;
					// Trims r and s to the lengths the second signEx call returned, before any
					// padding.
					r = (byte[])(system.fpc_setlength_dynarr_generic(r, new byte[newRLen], false, true));
					s = (byte[])(system.fpc_setlength_dynarr_generic(s, new byte[newSLen], false, true));
					// plain signatures pad r and s to the length of n
					if (nLen > newRLen)
					{
						// Leading zero bytes keep the value unchanged. For example, with a 32-byte
						// n a 31-byte r gets one zero byte, so r and s together make a fixed
						// 64-byte signature.
						r = SBUtils.prefixByteArray(r,nLen - newRLen,(byte)0);
						newRLen = r != null ? r.length : 0;
					}
					if (nLen > newSLen)
					{
						s = SBUtils.prefixByteArray(s,nLen - newSLen,(byte)0);
						newSLen = s != null ? s.length : 0;
					}
					sigLen = newRLen + newSLen;
					resultSignature = (byte[])(system.fpc_setlength_dynarr_generic(resultSignature, new byte[sigLen], false, true));
					SBUtils.sbMove(r,0,resultSignature,0,newRLen);
					SBUtils.sbMove(s,0,resultSignature,newRLen,newSLen);
				}
				if (sigLen == 0)
					throw new EElBuiltInCryptoProviderError("Signing failed");
				// FFinished marks the signature as produced; any failure before this point leaves
				// it false.
				writeToOutput(resultSignature,0,sigLen);
				FFinished = true;
			}
			if (!FOutputIsStream)
			{
				// An empty sign[0] acts as a size query and sets only signLen[0]. Otherwise
				// signLen[0] must hold the capacity on entry. A longer FOutput throws 88080; else
				// the whole output is copied at signOffset and its length returned.
				if ((sign[0] != null ? sign[0].length : 0) != 0)
				{
					if ((FOutput != null ? FOutput.length : 0) > signLen[0])
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					signLen[0] = FOutput != null ? FOutput.length : 0;
					SBUtils.sbMove(FOutput,0,sign[0],signOffset,signLen[0]);
				}
				else
					signLen[0] = FOutput != null ? FOutput.length : 0;
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {r});
			SBUtils.releaseArray(new byte[][] {s});
			SBUtils.releaseArray(new byte[][] {resultSignature});
			SBUtils.releaseArray(new byte[][] {n});
			SBUtils.releaseArray(new byte[][] {d});
			SBUtils.releaseArray(new byte[][] {a});
			SBUtils.releaseArray(new byte[][] {b});
			SBUtils.releaseArray(new byte[][] {p});
			SBUtils.releaseArray(new byte[][] {px});
			SBUtils.releaseArray(new byte[][] {py});
		}
	}
	
	/**
	 * Starts verification, and requires public key material or throws 88070. It empties FSpool,
	 * keeps its own copy of the signature range in FSignature, and creates the hash function
	 * unless the input is a hash.
	 */
	public void verifyInit(boolean forHash, byte[] signature, int signatureOffset, int signatureLen)
	{
		byte[] signatureCopy = new byte[0];
		if ((FKeyMaterial != null) && FKeyMaterial.getIsPublic())
		{
			try
			{
				FSpool = new byte[0];
				signatureCopy = (byte[])(system.fpc_setlength_dynarr_generic(signatureCopy, new byte[signatureLen], false, true));
				SBUtils.sbMove(signature,signatureOffset,signatureCopy,0,signatureLen);
				FSignature = (byte[])(system.fpc_setlength_dynarr_generic(FSignature, new byte[signatureLen], false, true));
				SBUtils.sbMove(signatureCopy,0,FSignature,0,signatureLen);
				if (!FInputIsHash)
					FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), FHardwareCryptoUsePolicy, null, null);
			}
			finally
			{
				SBUtils.releaseArray(new byte[][] {signatureCopy});
			}
		}
		else
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
	}
	
	/**
	 * Collects data the same way signUpdate does; verifyInit must have run so that the hash
	 * function or spool is ready.
	 */
	public void verifyUpdate(byte[] data, int dataOffset, int dataLen)
	{
		if (!FInputIsHash)
			FHashFunction.update(data,dataOffset,dataLen);
		else
		{
			int oldLen = FSpool != null ? FSpool.length : 0;
			FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + dataLen], false, true));
			SBUtils.sbMove(data,dataOffset,FSpool,oldLen,dataLen);
		}
	}
	
	/**
	 * Returns 0 when the signature verifies and 1 when it does not, including an empty or
	 * undecodable stored signature. Bad key material throws 88070 instead.
	 */
	public int verifyFinal()
	{
		int result;
		result = 0;
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] h = new byte[0];
		byte[] a = new byte[0];
		byte[] b = new byte[0];
		byte[] rx = new byte[0];
		byte[] ry = new byte[0];
		byte[] x = new byte[0];
		byte[] y = new byte[0];
		byte[] n = new byte[0];
		byte[] p = new byte[0];
		// The public-key check comes before the try, so a failure here leaves the hash function
		// and spool untouched.
		if (!FKeyMaterial.getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		try
		{
			if (!FInputIsHash)
			{
				h = FHashFunction.finish();
				Object[] hashFunctionRef = new Object[] {FHashFunction};
				SBUtils.freeAndNil(hashFunctionRef);
				FHashFunction = (TElBuiltInHashFunction)hashFunctionRef[0];
			}
			else
			{
				h = (byte[])(system.fpc_setlength_dynarr_generic(h, new byte[FSpool != null ? FSpool.length : 0], false, true));
				SBUtils.sbMove(FSpool,0,h,0,FSpool != null ? FSpool.length : 0);
				// The spool is emptied once copied, so its digest is not reused.
				FSpool = new byte[0];
			}
			if ((FSignature != null ? FSignature.length : 0) > 0)
			{
				int plain;
				// Decode signature
				if (!FPlainECDSA)
				{
					plain = 0;
					// The first call obtains the lengths of r and s
					byte[][] rRef = new byte[][] {r};
					int[] rLenRef = new int[] {0};
					byte[][] sRef = new byte[][] {s};
					int[] sLenRef = new int[] {0};
					// Decoding runs twice, as in signFinal: first with zero capacities to learn
					// the lengths, then with buffers of those sizes.
					decodeSignature(FSignature, 0, FSignature.length, rRef, 0, rLenRef, sRef, 0, sLenRef);
					r = rRef[0];
					int rLen = rLenRef[0];
					s = sRef[0];
					int sLen = sLenRef[0];
					// A non-positive length means the signature could not be decoded. That counts
					// as a failed verification, not an error.
					if ((rLen <= 0) || (sLen <= 0))
					{
						result = 1;
						return result;
					}
					r = (byte[])(system.fpc_setlength_dynarr_generic(r, new byte[rLen], false, true));
					s = (byte[])(system.fpc_setlength_dynarr_generic(s, new byte[sLen], false, true));
					rRef = new byte[][] {r};
					rLenRef = new int[] {rLen};
					sRef = new byte[][] {s};
					sLenRef = new int[] {sLen};
					decodeSignature(FSignature, 0, FSignature.length, rRef, 0, rLenRef, sRef, 0, sLenRef);
					r = rRef[0];
					rLen = rLenRef[0];
					s = sRef[0];
					sLen = sLenRef[0];
					if ((rLen <= 0) || (sLen <= 0))
					{
						result = 1;
						return result;
					}
					// Trims r and s to the lengths the second decode reported.
					r = (byte[])(system.fpc_setlength_dynarr_generic(r, new byte[rLen], false, true));
					s = (byte[])(system.fpc_setlength_dynarr_generic(s, new byte[sLen], false, true));
				}
				else
				{
					int tmpInt;
					// A plain signature is split at the midpoint, and for an odd length the extra
					// byte goes to s. For example, 65 bytes give a 32-byte r and a 33-byte s.
					tmpInt = FSignature.length >>> 1;
					r = (byte[])(system.fpc_setlength_dynarr_generic(r, new byte[tmpInt], false, true));
					s = (byte[])(system.fpc_setlength_dynarr_generic(s, new byte[FSignature.length - tmpInt], false, true));
					SBUtils.sbMove(FSignature,0,r,0,tmpInt);
					SBUtils.sbMove(FSignature,tmpInt,s,0,FSignature.length - tmpInt);
					plain = 1;
				}
				// Get parameters
				n = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
				p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
				a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
				b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
				x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
				y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
				// QX and QY are read into rx and ry. All eight properties fetched here must be
				// non-empty, or 88070 is thrown.
				rx = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
				ry = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
				int tmpInt;
				tmpInt = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
				int binary;
				binary = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0);
				// Check parameters
				if (((rx != null ? rx.length : 0) == 0) || (((ry != null ? ry.length : 0) == 0) || (((n != null ? n.length : 0) == 0) || (((a != null ? a.length : 0) == 0) || (((b != null ? b.length : 0) == 0) || (((x != null ? x.length : 0) == 0) || (((y != null ? y.length : 0) == 0) || ((p != null ? p.length : 0) == 0))))))))
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
				// verifyEx checks r and s against the digest, and the result stays 0 only when it
				// returns true.
				if (!SBECDSA.verifyEx(h, rx, ry, r, s, a, b, x, y, n, p, binary, tmpInt, plain))
					result = 1;
			}
			else
				result = 1;
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {r});
			SBUtils.releaseArray(new byte[][] {s});
			SBUtils.releaseArray(new byte[][] {h});
			SBUtils.releaseArray(new byte[][] {n});
			SBUtils.releaseArray(new byte[][] {rx});
			SBUtils.releaseArray(new byte[][] {ry});
			SBUtils.releaseArray(new byte[][] {a});
			SBUtils.releaseArray(new byte[][] {b});
			SBUtils.releaseArray(new byte[][] {p});
			SBUtils.releaseArray(new byte[][] {x});
			SBUtils.releaseArray(new byte[][] {y});
		}
		return result;
	}
	
	/**
	 * Sign size estimate: for a curve order N of k bytes the result is 2k + 16, leaving room for r,
	 * s and their DER headers; for example k = 32 gives 80. Without N the result is 0, and
	 * operation ordinal 4 needs no output.
	 */
	public long estimateOutputSize(byte[] input, long inputOffset, long inputLen, TSBBuiltInPublicKeyOperation lastOp)
	{
		long result;
		result = 0;
		// operations with an ordinal below 2 are not supported
		if (Integer.compareUnsigned(lastOp.fpcOrdinal(), 2) < 0)
			throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
		if (lastOp.fpcOrdinal() == 4)
			result = 0;
		else
		{
			// Ordinal 2 requires secret key material; other ordinals skip this check.
			if ((lastOp.fpcOrdinal() == 2) && !FKeyMaterial.getIsSecret())
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			// The estimate depends only on the byte length of N; the input and its range are not
			// read.
			byte[] n = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
			result = (n != null ? n.length : 0);
			// room for r, s and their ASN.1 encoding
			if (result > 0)
				result = (result << 1) + 16;
		}
		return result;
	}
	
	/**
	 * Returns the explicit hash id; 32767 means getUsedHashFunction takes the hash from the OID.
	 */
	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}
	
	/**
	 * Takes effect at the next signInit or verifyInit, when the hash function is created.
	 */
	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}
	
	public boolean getPlainECDSA()
	{
		return FPlainECDSA;
	}
	
	/**
	 * Switches both signFinal and verifyFinal between the encoded layout and the raw r-then-s
	 * layout, so it must be set before finishing.
	 */
	public void setPlainECDSA(boolean value)
	{
		FPlainECDSA = value;
	}
	
	/**
	 * These overloads without the suffix delegate to the base-class versions; the constructors
	 * call them with the runtime class.
	 */
	protected static boolean isAlgorithmSupported(Class cls, int algorithm)
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
	}
	
	protected static boolean isAlgorithmSupported(Class cls, byte[] oid)
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, oid);
	}
	
	protected static String getName(Class cls)
	{
		return TElBuiltInPublicKeyCrypto.getName(cls);
	}
	
	protected static String getDescription(Class cls)
	{
		return TElBuiltInPublicKeyCrypto.getDescription(cls);
	}
	
	public static TElBuiltInECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid)
	{
		return new TElBuiltInECDSAPublicKeyCrypto(oid);
	}
	
	/**
	 * Looks up the static create__fpcvirtualclassmethod__ with parameters (Class, byte[]) on cls
	 * by name and types, then calls it through a proc-var, so the factory used depends on cls.
	 * Class.forName("[B") resolves byte[], which is why ClassNotFoundException is declared.
	 */
	public static TElBuiltInECDSAPublicKeyCrypto create(Class cls, byte[] oid) throws ClassNotFoundException
	{
		CreateByteArrayProcVar ptr = new CreateByteArrayProcVar();
		TElBuiltInECDSAPublicKeyCrypto result = null;
		new CreateByteArrayProcVar(cls, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class, Class.forName("[B")}).fpcDeepCopy(ptr);
		result = ptr.invoke(oid);
		return result;
	}
	
	public static TElBuiltInECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm)
	{
		return new TElBuiltInECDSAPublicKeyCrypto(algorithm);
	}
	
	/**
	 * Same lookup for the (Class, int) factory, which builds through the algorithm-id constructor.
	 */
	public static TElBuiltInECDSAPublicKeyCrypto create(Class cls, int algorithm)
	{
		CreateIntProcVar ptr = new CreateIntProcVar();
		TElBuiltInECDSAPublicKeyCrypto result = null;
		new CreateIntProcVar(cls, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class, int.class}).fpcDeepCopy(ptr);
		result = ptr.invoke(algorithm);
		return result;
	}
	
	public static TElBuiltInECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElBuiltInECDSAPublicKeyCrypto();
	}
	
	/**
	 * Same lookup for the (Class) factory, which builds through the default constructor.
	 */
	public static TElBuiltInECDSAPublicKeyCrypto create(Class cls)
	{
		CreateNoArgProcVar ptr = new CreateNoArgProcVar();
		TElBuiltInECDSAPublicKeyCrypto result = null;
		new CreateNoArgProcVar(cls, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class}).fpcDeepCopy(ptr);
		result = ptr.invoke();
		return result;
	}
	
	/**
	 * Proc-var wrapper for the byte[] factory; invoke casts the result of the generic call to this
	 * class.
	 */
	private static final class CreateByteArrayProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateByteArrayProcVar(Object data, String method, Class<?>[] ParTypes)
		{
			super(data, method, ParTypes);
		}
		
		public CreateByteArrayProcVar(org.freepascal.rtl.TMethod Method)
		{
			super(Method);
		}
		
		public CreateByteArrayProcVar()
		{
			super();
		}
		
		public final TElBuiltInECDSAPublicKeyCrypto invoke(byte[] oid)
		{
			TElBuiltInECDSAPublicKeyCrypto result = null;
			result = (TElBuiltInECDSAPublicKeyCrypto)invokeObjectFunc(new Object []{oid});
			return result;
		}
	}
	
	/**
	 * Proc-var wrapper for the int factory; the algorithm is boxed into the argument array.
	 */
	private static final class CreateIntProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateIntProcVar(Object data, String method, Class<?>[] ParTypes)
		{
			super(data, method, ParTypes);
		}
		
		public CreateIntProcVar(org.freepascal.rtl.TMethod Method)
		{
			super(Method);
		}
		
		public CreateIntProcVar()
		{
			super();
		}
		
		public final TElBuiltInECDSAPublicKeyCrypto invoke(int algorithm)
		{
			TElBuiltInECDSAPublicKeyCrypto result = null;
			result = (TElBuiltInECDSAPublicKeyCrypto)invokeObjectFunc(new Object []{algorithm});
			return result;
		}
	}
	
	/**
	 * Proc-var wrapper for the no-argument factory; it passes an empty argument array.
	 */
	private static final class CreateNoArgProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateNoArgProcVar(Object data, String method, Class<?>[] ParTypes)
		{
			super(data, method, ParTypes);
		}
		
		public CreateNoArgProcVar(org.freepascal.rtl.TMethod Method)
		{
			super(Method);
		}
		
		public CreateNoArgProcVar()
		{
			super();
		}
		
		public final TElBuiltInECDSAPublicKeyCrypto invoke()
		{
			TElBuiltInECDSAPublicKeyCrypto result = null;
			result = (TElBuiltInECDSAPublicKeyCrypto)invokeObjectFunc(new Object []{});
			return result;
		}
	}
	
	/**
	 * Runs at class load through the static block below; its body is empty.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
}
