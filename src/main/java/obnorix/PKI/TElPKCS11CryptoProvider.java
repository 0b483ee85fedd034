/*
 * Connects the provider interface to a PKCS#11 module loaded from FDLLPath and does all token work
 * through the session whose handle is in FSessionHandle. The Init methods check support with
 * isOperationSupported, build a TElPKCS11CryptoContext and, when StoreKeys is on, record it in
 * FContexts. The matching Update and Final methods either stream data to the token at once or
 * spool it inside the context until the final call. Keys, objects, contexts and containers sit in
 * lists guarded by FLock, and token calls are wrapped in enterCS/leaveCS, which lock FTokenLock
 * only when the ThreadSafe option is set. Public-key results come from decryptPKI, signPKI and
 * verifyFinal, while OAEP and PSS requests go to a second provider picked by the manager.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.JNI;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvManager;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBDSA;
import obnorix.Base.SBDynStruct;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoContext;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoKeyContainer;
import obnorix.Base.TElCustomCryptoObject;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElCustomCryptoProviderOptions;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBKeyContainerAccessMode;
import obnorix.Base.TSBProgressFunc;

/**
 * Several methods follow a two-call size pattern: a call with an empty destination or too small a
 * length writes the needed length into destLength[0], and the caller then repeats the call with a
 * buffer of that size.
 */
public class TElPKCS11CryptoProvider extends TElCustomCryptoProvider
{
	/**
	 * FKeys, FContainers, FContexts and FObjects hold items this provider handed out. Every add
	 * and remove on them runs under FLock, and the clear methods free their members when deinit
	 * runs.
	 */
	ArrayList FKeys;
	ArrayList FContainers;
	ArrayList FContexts;
	ArrayList FObjects;
	/**
	 * FLock guards only the four lists above. Token calls are serialized by the separate
	 * FTokenLock, so list bookkeeping never waits on a slow token call unless both locks are taken
	 * together, as encryptInit and hashInit do.
	 */
	TElSharedResource FLock;
	TElSharedResource FTokenLock;
	/**
	 * Path of the PKCS#11 library. setProviderProp reloads the module through resetDriver only
	 * when a new value differs from this one, ignoring case.
	 */
	String FDLLPath;
	/**
	 * Null means no driver is loaded; checkDriverAvailability turns that state into error 88106
	 * before public-key operations touch the module.
	 */
	protected TElPKCS11Module FModule;
	/**
	 * Session every new key, object and context is bound to. Lookups go through
	 * FModule.getSessionByHandle, and several methods throw 88104 when that lookup finds nothing.
	 */
	protected long FSessionHandle;
	/**
	 * Handler held as a deep copy; the getter and setter below copy it in and out, so callers
	 * never share this instance.
	 */
	protected TSBPKCS11CryptoProviderAttributesPreparedEvent FOnAttributesPrepared = new TSBPKCS11CryptoProviderAttributesPreparedEvent();

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Carries the OAEP parameter list and the token context from decryptPKIOAEP into
	 * setupDecryptOaepParams.
	 */
	static final class DecryptOaepFrame
	{
		TElCPParameters Pars;
		TElPKCS11CryptoContext TokenCtx;
	}

	/**
	 * Same role as DecryptOaepFrame, for the PSS path of signPKIPSS and setupSignPssParams.
	 */
	static final class SignPssFrame
	{
		TElCPParameters Pars;
		TElPKCS11CryptoContext TokenCtx;
	}
	
	/**
	 * Frees every stored key and empties FKeys under FLock. Afterwards the list is empty but still
	 * allocated, which is why deinit frees the list objects only once all four clear methods have
	 * run.
	 */
	final void clearKeys()
	{
		int i;
		FLock.waitToWrite();
		try
		{
			for (i = 0; i <= FKeys.getCount() - 1; i++)
				((TElCustomCryptoKey)(FKeys.getItem(i))).Free();
			FKeys.clear();
		}
		finally
		{
			FLock.done();
		}
	}
	
	/**
	 * Each container is closed before it is freed, so its close logic still sees a live provider
	 * and module. The list is emptied only after the loop, so indexes stay valid during it.
	 */
	final void clearContainers()
	{
		int i;
		FLock.waitToWrite();
		try
		{
			for (i = 0; i <= FContainers.getCount() - 1; i++)
			{
				((TElPKCS11CryptoKeyContainer)(FContainers.getItem(i))).close(null);
				((TElCustomCryptoKeyContainer)(FContainers.getItem(i))).Free();
			}
			FContainers.clear();
		}
		finally
		{
			FLock.done();
		}
	}
	
	/**
	 * Frees every stored context under FLock and leaves FContexts empty.
	 */
	final void clearContexts()
	{
		int i;
		FLock.waitToWrite();
		try
		{
			for (i = 0; i <= FContexts.getCount() - 1; i++)
				((TElCustomCryptoContext)(FContexts.getItem(i))).Free();
			FContexts.clear();
		}
		finally
		{
			FLock.done();
		}
	}
	
	/**
	 * Frees every stored object under FLock and leaves FObjects empty.
	 */
	final void clearObjects()
	{
		int i;
		FLock.waitToWrite();
		try
		{
			for (i = 0; i <= FObjects.getCount() - 1; i++)
				((TElCustomCryptoObject)(FObjects.getItem(i))).Free();
			FObjects.clear();
		}
		finally
		{
			FLock.done();
		}
	}
	
	/**
	 * Decrypts one public-key block on the token with CKM_RSA_PKCS. It returns false and writes
	 * the needed size into destLength[0] when the buffer is too small, and true once the token has
	 * written the plaintext. Contexts that ask for OAEP leave at once for decryptPKIOAEP.
	 */
	final boolean decryptPKI(TElCustomCryptoContext context, byte[] source, int sourceOffset, int sourceLength,
            					byte[][] destination, int destOffset, int[] destLength)
	{
		SB_CK_MECHANISM mech;
		byte[] srcBuffer;
		int i;
		int bufLen;
		long rv;
		boolean result = false;
		
		checkDriverAvailability();
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");			
		if (((TElPKCS11CryptoContext)(context)).FUseOAEP)
		{
			return decryptPKIOAEP(context, source, sourceOffset, sourceLength, 
								destination, destOffset, destLength);
		}

		// Output limit is the modulus length in bytes, rounded up: 2048 bits gives ((2047 >>> 3) +
		// 1) = 256 and 1025 bits gives 129.
		bufLen = ((((TElPKCS11CryptoContext)(context)).FKey.getBits() - 1) >>> 3) + 1;
		// First size answer: a caller passing destLength[0] = 0 always lands here when the key has
		// a bit length, and gets bufLen back with result false.
		if (bufLen > destLength[0])
		{
			destLength[0] = bufLen;
			return result;
		}
		mech = new SB_CK_MECHANISM(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
		try
		{
			// Only algorithm 29697 is accepted, since the mechanism set just below is
			// CKM_RSA_PKCS; any other algorithm throws 88073 with its number.
			if (((TElPKCS11CryptoContext)(context)).getAlgorithm() != 29697)
				throw new EElPKCS11CryptoProviderError(88073, "Certificate algorithm (%d) does not support encryption", 
					((TElPKCS11CryptoContext)(context)).getAlgorithm());
			mech.mechanism = 1L; // CKM_RSA_PKCS
			
			mech.pParameter = SBDynStruct.nullPtr();
			mech.ulParameterLen = 0L;
			// Second size gate. The destination must be non-empty and hold at least sourceLength
			// bytes; otherwise sourceLength is reported as the needed size and the method returns
			// false without calling the token.
			if (destLength[0] >= sourceLength && destination[0] != null && destination[0].length != 0)
			{
				// C_DecryptInit and C_Decrypt run inside one enterCS/leaveCS span, so no other
				// token call on the same session can slip in between starting and finishing the
				// operation.
				enterCS();
				try
				{
					JNI.Pointer pmech = mech.getPointer();
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 33, 
						SBPKCS11Base.c_DecryptInit(FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle, pmech, 
							((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FHandle));
				
					// Must follow C_DecryptInit: a context-specific login applies to the operation
					// that has just been started on the session.
					optionallyAuthenticateOperation(((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FHandle);
					// With NormalizeSourceLength off, the input goes to the token byte for byte.
					// With it on, the input is brought to exactly bufLen bytes where possible.
					if (!((TElPKCS11CryptoProviderOptions)(getOptions())).getNormalizeSourceLength())
						srcBuffer = SBUtils.cloneArray(source, sourceOffset, sourceLength);
					else
					{
						// Short input is left-padded with zeros. For bufLen 256 and sourceLength
						// 255, one zero byte is placed first and the 255 input bytes are copied
						// from offset 1.
						if (bufLen > sourceLength)
						{
							// pad with zero bytes
							srcBuffer = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[bufLen], false, true);
							SBUtils.fillChar(srcBuffer, 0, (byte)(bufLen - sourceLength & 0xff), 0);
							SBUtils.sbMove(source, sourceOffset, srcBuffer, bufLen - sourceLength, sourceLength);
						}
						else if (bufLen < sourceLength) 
						{
							// skip leading zero bytes
							for (i = 0; source[sourceOffset + i] == 0 && (sourceLength - i) > bufLen && i < sourceLength; i++);
							srcBuffer = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[sourceLength - i], false, true);
							SBUtils.sbMove(source, sourceOffset + i, srcBuffer, 0, sourceLength - i);
						}
						else
							srcBuffer = SBUtils.cloneArray(source, sourceOffset, sourceLength);
					}
					// The token reads the capacity from longHolder[0] and writes back the number
					// of bytes it produced; the caller's destLength[0] is the starting capacity.
					long[] longHolder = new long[1];
					longHolder[0] = destLength[0];
					// Native pointers are freed in the finally block before the return value is
					// checked, so a failing rv cannot leak them.
					JNI.Pointer jvalSrc = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(srcBuffer), 0);
					JNI.Pointer jvalDst = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(destination[0]), destOffset);
					try
					{
						rv = SBPKCS11Base.c_Decrypt(FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle,
								jvalSrc, srcBuffer != null ? srcBuffer.length : 0, jvalDst, longHolder);
					}
					finally
					{
						jvalSrc.free();
						jvalDst.free();
					}
					// Error code 34 is passed so that a failure of C_Decrypt is reported apart
					// from the C_DecryptInit failure checked with 33.
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 34, rv);
					destLength[0] = (int)longHolder[0];
					result = true;
				}
				finally
				{
					leaveCS();
				}
			}
			else
			{
				// Size answer for the second gate: the caller is told to supply at least
				// sourceLength bytes.
				destLength[0] = sourceLength;
			}
		}
		finally
		{
			// The mechanism struct is freed on every path, including the early exceptions thrown
			// inside the try block.
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = mech;
			SBUtils.freeAndNil(tempVarLoc);
		}
		return result;
	}
	
	/**
	 * Decrypts with OAEP by copying the token key into a key of a provider chosen by the manager
	 * and letting that provider decrypt. Returns false with the needed size when destLength[0] is
	 * below bufLen.
	 */
	final boolean decryptPKIOAEP(TElCustomCryptoContext context, byte[] source, int sourceOffset, int sourceLength,
			byte[][] destination, int destOffset, int[] destLength)
	{
		final DecryptOaepFrame frame = new DecryptOaepFrame();
		int bufLen;
		boolean result = false;
		byte[][] keyHolder = new byte[1][];
		int[] keyLength = new int[1];

		// One byte more than decryptPKI's limit: 2048 bits gives (2048 >>> 3) + 1 = 257, so a
		// caller sized by decryptPKI's answer of 256 would be asked for 257 here.
		bufLen = (((TElPKCS11CryptoContext)(context)).FKey.getBits() >>> 3) + 1;
		if (destLength[0] >= bufLen)
		{
			frame.TokenCtx = (TElPKCS11CryptoContext)(context);
			// Non-exportable keys are rejected before any parameters or foreign keys are
			// allocated, so nothing needs cleaning up on this error.
			if (!frame.TokenCtx.FKey.getIsExportable())
				throw new EElPKCS11CryptoProviderError(88107, "Failed to export secret key");
			frame.Pars = new TElCPParameters();
			try
			{
				setupDecryptOaepParams(frame);
				// Operation 2 is the value decryptInit passes to isOperationSupported, so the
				// manager looks for a provider able to decrypt with algorithm 29697 under the OAEP
				// parameters built above.
				final TElCustomCryptoProvider prov2 = returnCryptoProviderManager().
						getSuitableProvider(2, 29697, 0, frame.TokenCtx.FKey, frame.Pars);
				final TElCustomCryptoKey key = prov2.createKey(29697, 0, null);
				try
				{
					// copy the key material into a key of the suitable provider
					keyHolder[0] = new byte[0];
					keyLength[0] = 0;
					// Two-pass export: the first call with an empty holder and length 0 reports
					// the secret size, the holder is resized to it, and the second call fills it.
					frame.TokenCtx.FKey.exportSecret(keyHolder, 0, keyLength, null);
					keyHolder[0] = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[keyLength[0]], false, true);
					frame.TokenCtx.FKey.exportSecret(keyHolder, 0, keyLength, null);
					key.importSecret(keyHolder[0], 0, keyLength[0], null);
					// prov2 writes straight into the caller's destination and updates
					// destLength[0], so the caller sees that provider's size rules from here on.
					prov2.decrypt(29697, 0, key, source, sourceOffset, sourceLength, destination, destOffset, destLength, frame.Pars, new TSBProgressFunc(), null);
					result = true;
				}
				finally
				{
					// The foreign key is released through the provider that created it, even when
					// export, import or decrypt throws.
					TElCustomCryptoKey[] tempVarLoc = new TElCustomCryptoKey[1];
					tempVarLoc[0] = key;
					prov2.releaseKey(tempVarLoc);
				}
			}
			finally
			{
				// Pars is freed in the outer finally, after prov2 and its key are done with it.
				Object[] tempVarLoc = new Object[1];
				tempVarLoc[0] = frame.Pars;
				SBUtils.freeAndNil(tempVarLoc);
				frame.Pars = (TElCPParameters)tempVarLoc[0];
			}
		}
		else
		{
			// Too small a buffer reports bufLen and leaves result false.
			destLength[0] = bufLen;
		}
		return result;
	}
	
	/**
	 * Fills frame.Pars with the hash algorithm OID taken from TokenCtx.FHashAlgorithm, the hash
	 * function OID, the OAEP scheme name and two prefix flags, for the provider chosen in
	 * decryptPKIOAEP. Pars and TokenCtx must both be set before the call.
	 */
	public static final void setupDecryptOaepParams(DecryptOaepFrame frame)
	{
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX), 
			SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), 
			SBConstants.getOIDByAlgorithm(frame.TokenCtx.FHashAlgorithm), (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX), 
			SBCryptoProvUtils.getBufferFromBool(frame.TokenCtx.FInputIsHash), (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), 
			frame.TokenCtx.FHashFuncOID, (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), 
			TByteArrayConst.assign(SBCryptoProvPKCS11.SB_ALGSCHEME_OAEP), (byte)0);	
	}
			
	/**
	 * Signs the bytes in source on the token and returns the signature in the caller's form. The
	 * raw r||s output of CKM_DSA and CKM_ECDSA is converted to an ASN.1 structure with
	 * SBDSA.encodeSignature, while RSA output is copied as is. Returns false with the needed size
	 * when destLength[0] is too small; PSS contexts go to signPKIPSS.
	 */
	final boolean signPKI(TElCustomCryptoContext context, byte[] source, int sourceOffset, int sourceLength,
            						byte[][] destination, int destOffset, int[] destLength)
	{
		SB_CK_MECHANISM mech;
		byte[] srcBuffer = new byte[0];
		byte[] srcBuffer1 = new byte[0];
		byte[] srcBuffer2;
		int reqRLength, bufLen;
		long actualBufferLength;
		long rv;
		boolean encoded;
		boolean result = false;
		byte[][] sizeHolder = new byte[1][];
		int[] tmpLen1 = new int[1];
	  
		checkDriverAvailability();
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
		if (((TElPKCS11CryptoContext)(context)).FUsePSS)
		{
			return signPKIPSS(context, source, sourceOffset, sourceLength, 
					destination, destOffset, destLength);
		}
		
		mech = new SB_CK_MECHANISM(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
		try
		{
			switch (((TElPKCS11CryptoContext)(context)).getAlgorithm())
			{
			case 29697:
				mech.mechanism = 1L; // CKM_RSA_PKCS
				// RSA limit taken from the context key size, one byte over the modulus: keySize
				// 2048 gives (2048 >>> 3) + 1 = 257.
				bufLen = (((TElPKCS11CryptoContext)(context)).getKeySize() >>> 3) + 1;
				break;
			case 29698:
				mech.mechanism = 17L; // CKM_DSA
				// The limit is the size of an encoded signature built from two zero-filled 20-byte
				// values. Calling encodeSignature with capacity 0 only writes that size into
				// tmpLen1, and it becomes bufLen.
				srcBuffer = (byte[])system.fpc_setlength_dynarr_generic(srcBuffer, new byte[20], false, true);
				tmpLen1[0] = 0;
				sizeHolder[0] = srcBuffer1;
				// query the size of the encoded signature
				SBDSA.encodeSignature(srcBuffer, srcBuffer, sizeHolder, tmpLen1);
				srcBuffer1 = sizeHolder[0];
				bufLen = tmpLen1[0];
				break;
			case 29701:
			case 29702:
				mech.mechanism = 4161L; // CKM_ECDSA
				// Limit for ECDSA: for a 256-bit key reqRLength = (255 >>> 3) + 9 = 40 and bufLen
				// = 32 + 80 = 112. A key reporting no bit length gets a flat 4096 bytes.
				if (((TElPKCS11CryptoContext)(context)).FKey.getBits() <= 0)
					bufLen = 0x1000;
				else
				{
					reqRLength = ((((TElPKCS11CryptoContext)(context)).FKey.getBits() - 1) >>> 3) + 9;
					bufLen = 0x20 + (reqRLength << 1);
				}
				break;
			default: 
				throw new EElPKCS11CryptoProviderError(88073, "Certificate algorithm (%d) does not support signing", 
					((TElPKCS11CryptoContext)(context)).getAlgorithm());	
			}
		
			// Only a buffer holding at least bufLen bytes reaches the token; otherwise bufLen is
			// reported at the else branch below.
			if (destLength[0] >= bufLen)
			{
				mech.pParameter = SBDynStruct.nullPtr();
				mech.ulParameterLen = 0L;
				JNI.Pointer pmech = mech.getPointer(); 
				enterCS();
				try
				{
					// A special sign mechanism means signInit already called C_SignInit and
					// signUpdate streamed the data through C_SignUpdate, so only C_SignFinal
					// remains and source is not read in this branch.
					if (((TElPKCS11CryptoContext)(context)).FSpecSignMechanism != -1)
					{
						actualBufferLength = bufLen;
						srcBuffer = (byte[])system.fpc_setlength_dynarr_generic(srcBuffer, new byte[bufLen], false, true);
						JNI.Pointer jvalBuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(srcBuffer));
						try
						{
							long[] longHolder = new long[1];
							longHolder[0] = actualBufferLength;
							rv = SBPKCS11Base.c_SignFinal(FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle, 
									jvalBuf, longHolder);
							actualBufferLength = longHolder[0];
							SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 45, rv);
						}
						finally
						{
							jvalBuf.free();
						}
					}
					else
					{
						// One-shot route: C_SignInit with the mechanism chosen above, an optional
						// context-specific login, then C_Sign over the whole source.
						SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 42, 
							SBPKCS11Base.c_SignInit(FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle, pmech, 
								((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FHandle));
				
						optionallyAuthenticateOperation(((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FHandle);
						// The token gets bufLen as capacity and writes back the real signature
						// length, which the conversion below depends on.
						actualBufferLength = bufLen;
						srcBuffer = (byte[])system.fpc_setlength_dynarr_generic(srcBuffer, new byte[bufLen], false, true);
						long[] longHolder = new long[1];
						longHolder[0] = actualBufferLength;
						JNI.Pointer jvalSrc = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(source), sourceOffset);
						JNI.Pointer jvalDst = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(srcBuffer));
						try
						{
							rv = SBPKCS11Base.c_Sign(FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle,
									jvalSrc, sourceLength, jvalDst, longHolder);
							actualBufferLength = longHolder[0];
							SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 43, rv);
						}
						finally
						{
							jvalSrc.free();
							jvalDst.free();
						}
					}
				}
				finally
				{
					leaveCS();
				}
			}
			else
			{
				// Size answer; the mechanism is still freed by the finally block below before the
				// return completes.
				destLength[0] = bufLen;
				result = false;
				return result;
			}
		}
		finally
		{
			// The mechanism is freed before conversion, since everything after this block works
			// only on srcBuffer and actualBufferLength.
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = mech;
			SBUtils.freeAndNil(tempVarLoc);
		}
	
		switch (((TElPKCS11CryptoContext)(context)).getAlgorithm())
		{
		// RSA output is copied as is; the caller's buffer already passed the bufLen check, so it
		// holds actualBufferLength bytes.
		case 29697:
			SBUtils.sbMove(srcBuffer, 0, destination[0], destOffset, (int)actualBufferLength);
			destLength[0] = (int)actualBufferLength;
			break;
		case 29698:
			// A DSA result of 40 bytes is taken as r (first 20 bytes) followed by s (last 20
			// bytes); any other length is passed through unchanged.
			if (actualBufferLength != 40L)
			{
				// unexpected length, the value is copied as is
				destLength[0] = (int)actualBufferLength;
				SBUtils.sbMove(srcBuffer, 0, destination[0], destOffset, destLength[0]);
			}
			else
			{
				// s is copied out from offset 20, then srcBuffer is cut to its first 20 bytes so
				// it holds r alone. The ASN.1 result and its length go to destination and
				// destLength[0], with destLength[0] as the capacity.
				srcBuffer2 = (byte[])system.fpc_setlength_dynarr_generic(srcBuffer1, new byte[20], false, true);
				SBUtils.sbMove(srcBuffer, 20, srcBuffer2, 0, 20);
				srcBuffer = (byte[])system.fpc_setlength_dynarr_generic(srcBuffer, new byte[20], false, true);
				tmpLen1[0] = destLength[0];
				// Convert the output to ASN.1
				encoded = SBDSA.encodeSignature(srcBuffer, srcBuffer2, destination, tmpLen1);
				destLength[0] = tmpLen1[0];
				if (!encoded)
					throw new EElPKCS11CryptoProviderError(88094, "Primitive operation failed");
			}
			break;
		case 29701:
		case 29702:
			// Expected ECDSA length is twice the field size: a 256-bit key expects ((255 >>> 3) +
			// 1) * 2 = 64 bytes. A mismatch is copied raw, while a key with no bit length skips
			// this check and is split in halves as it is.
			if (((TElPKCS11CryptoContext)(context)).FKey.getBits() != 0 
					&& ((((((TElPKCS11CryptoContext)(context)).FKey.getBits() - 1) >>> 3) + 1) << 1 & 0xffffffffL) != actualBufferLength)
			{
				// unexpected length, the value is copied as is
				destLength[0] = (int)actualBufferLength;
				SBUtils.sbMove(srcBuffer, 0, destination[0], destOffset, destLength[0]);
			}
			else
			{
				// Halves the raw value: 64 bytes gives a 32-byte r (srcBuffer, cut at 478) and a
				// 32-byte s (srcBuffer2) before encoding.
				reqRLength = (int)(actualBufferLength >>> 1);
				srcBuffer2 = (byte[])system.fpc_setlength_dynarr_generic(srcBuffer1, new byte[reqRLength], false, true);
				SBUtils.sbMove(srcBuffer, reqRLength, srcBuffer2, 0, reqRLength);
				srcBuffer = (byte[])system.fpc_setlength_dynarr_generic(srcBuffer, new byte[reqRLength], false, true);
				tmpLen1[0] = destLength[0];
				// Convert the output to ASN.1
				encoded = SBDSA.encodeSignature(srcBuffer, srcBuffer2, destination, tmpLen1);
				destLength[0] = tmpLen1[0];
				if (!encoded)
					throw new EElPKCS11CryptoProviderError(88094, "Primitive operation failed");
			}
			break;
		default:
			throw new EElPKCS11CryptoProviderError(88073, "Invalid algorithm");
		}
		result = true;
		return result;	
	}
	
	/**
	 * Signs with PSS by copying the token key into a key of a provider chosen by the manager, as
	 * decryptPKIOAEP does for decryption. Returns false with the needed size when destLength[0] is
	 * too small.
	 */
	final boolean signPKIPSS(TElCustomCryptoContext context, byte[] source, int sourceOffset, int sourceLength,
					byte[][] destination, int destOffset, int[] destLength)
	{
		final SignPssFrame frame = new SignPssFrame();
		int bufLen;
		boolean result = false;
		byte[][] keyHolder = new byte[1][];
		int[] keyLength = new int[1];
	    
		// Same limit rule as decryptPKIOAEP: a 2048-bit key needs 257 bytes.
		bufLen = (((TElPKCS11CryptoContext)(context)).FKey.getBits() >>> 3) + 1;
		if (destLength[0] >= bufLen)
		{
			frame.TokenCtx = (TElPKCS11CryptoContext)(context);
			if (!frame.TokenCtx.FKey.getIsExportable())
				throw new EElPKCS11CryptoProviderError(88107, "Failed to export secret key");
			frame.Pars = new TElCPParameters();
			try
			{
				setupSignPssParams(frame);
				final TElCustomCryptoProvider prov2 = returnCryptoProviderManager().
						getSuitableProvider(4, 29697, 0, frame.TokenCtx.FKey, frame.Pars);
				final TElCustomCryptoKey key = prov2.createKey(29697, 0, null);
				try
				{
					// copy the key material into a key of the suitable provider
					keyHolder[0] = new byte[0];
					keyLength[0] = 0;
					// Two-pass export as in decryptPKIOAEP: the size comes first, the holder is
					// resized, then the bytes are filled.
					frame.TokenCtx.FKey.exportSecret(keyHolder, 0, keyLength, null);
					keyHolder[0] = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[keyLength[0]], false, true);
					frame.TokenCtx.FKey.exportSecret(keyHolder, 0, keyLength, null);
					key.importSecret(keyHolder[0], 0, keyLength[0], null);
					// Detached signing on the foreign key; that provider fills destination and
					// sets destLength[0].
					prov2.sign(29697, key, true, source, sourceOffset, sourceLength, destination, destOffset, destLength, frame.Pars, new TSBProgressFunc(), null);
					result = true;
				}
				finally
				{
					// The foreign key is released even when signing throws; Pars is freed
					// afterwards in the outer finally.
					TElCustomCryptoKey[] tempVarLoc = new TElCustomCryptoKey[1];
					tempVarLoc[0] = key;
					prov2.releaseKey(tempVarLoc);
				}
			}
			finally
			{
				Object[] tempVarLoc = new Object[1];
				tempVarLoc[0] = frame.Pars;
				SBUtils.freeAndNil(tempVarLoc);
				frame.Pars = (TElCPParameters)tempVarLoc[0];
			}
		}
		else
		{
			destLength[0] = bufLen;
		}
		return result;
	}
	
	/**
	 * Fills frame.Pars for the PSS provider: a prefix flag, the hash algorithm OID, input-is-hash
	 * set to true, the hash function OID and the PSS scheme name. The bytes signed here come from
	 * signFinal as a finished hash or spool, not raw data.
	 */
	public static final void setupSignPssParams(SignPssFrame frame)
	{
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX), 
			SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), 
			SBConstants.getOIDByAlgorithm(frame.TokenCtx.FHashAlgorithm), (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH), 
			SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), 
			frame.TokenCtx.FHashFuncOID, (byte)0);
		frame.Pars.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), 
			TByteArrayConst.assign(SBCryptoProvPKCS11.SB_ALGSCHEME_PSS), (byte)0);
	}
	
	/**
	 * Starts a token signing operation with the context's special mechanism as soon as signInit
	 * creates the context. signUpdate then streams data with C_SignUpdate and signPKI ends it with
	 * C_SignFinal, so the session stays in a signing state across those calls.
	 */
	final void initSigningForImplicitHashing(TElCustomCryptoContext context)
	{
		SB_CK_MECHANISM mech = new SB_CK_MECHANISM(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
		try
		{
			mech.mechanism = ((TElPKCS11CryptoContext)(context)).FSpecSignMechanism;
			mech.pParameter = SBDynStruct.nullPtr();
			mech.ulParameterLen = 0L;
			// The pointer is taken before enterCS, so only the token calls and the optional login
			// are held under FTokenLock.
			JNI.Pointer jval1 = mech.getPointer();
			enterCS();
			try
			{
				SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 42, 
					SBPKCS11Base.c_SignInit(FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle, jval1, 
						((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FHandle));
	  				
				optionallyAuthenticateOperation(((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FHandle);
			}
			finally
			{
				leaveCS();
			}
		}
		finally
		{
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = mech;
			SBUtils.freeAndNil(tempVarLoc);
		}	
	}
	
	
	/**
	 * Wraps a hash in a DER structure: SEQUENCE { SEQUENCE { OID, NULL }, OCTET STRING hash }. A
	 * 9-byte OID gives an inner part of 2+9+2 = 13 bytes; with a 32-byte hash the middle totals
	 * 15+34 = 49 and the result is 51 bytes. Each length is written as one byte, so every part has
	 * to stay under 128 bytes for this short form.
	 */
	final byte[] addAlgorithmPrefix(byte[] hashFuncOID, byte[] signature)
	{
		byte[] temp;
		byte[] temp2;

		temp = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays((byte)(0x06), (byte)(hashFuncOID != null ? hashFuncOID.length : 0), hashFuncOID),
			SBUtils.bytesOfString("\005\000"));
		temp2 = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays((byte)(0x30), (byte)(temp != null ? temp.length : 0), temp),
			SBUtils.sbConcatArrays((byte)(0x04), (byte)(signature != null ? signature.length : 0), signature));
		return SBUtils.sbConcatArrays((byte)(0x30), (byte)(temp2 != null ? temp2.length : 0), temp2);
	}
	
	/**
	 * Reloads the driver from FDLLPath with automatic entry-point access and the
	 * AutoDetectStructAlignment option. FModule is cleared before loading, so if loadModule
	 * throws, the provider is left with no module and later public-key calls report driver not
	 * found.
	 */
	final void resetDriver()
	{
		if (FModule != null)
			SBPKCS11Base.ModuleList.unloadModule(FModule);
		FModule = null;
		FModule = SBPKCS11Base.ModuleList.loadModule(FDLLPath, TSBPKCS11ProcAccess.ppaAuto, false, 
			false, ((TElPKCS11CryptoProviderOptions)(FOptions)).getAutoDetectStructAlignment());
	}
	
	/**
	 * Only decryptPKI and signPKI call this check; other methods dereference FModule directly.
	 */
	final void checkDriverAvailability()
	{
		if (FModule != null)
			return;
		else
			throw new EElPKCS11CryptoProviderError(88106, "Driver not found");
	}
	
	/**
	 * Supplies the PKCS#11 options object whose flags (ThreadSafe, OperationPIN, UseFor*,
	 * StoreKeys and others) the rest of the class reads through casts.
	 */
	@Override
	protected TElCustomCryptoProviderOptions createOptions()
	{
		return new TElPKCS11CryptoProviderOptions();
	}
	
	/**
	 * enterCS and leaveCS must be paired, usually through try/finally. With ThreadSafe off both do
	 * nothing. If the option changed between the two calls, a lock would be taken and never
	 * released, or released without having been taken.
	 */
	protected final void enterCS()
	{
		if (((TElPKCS11CryptoProviderOptions)(getOptions())).FThreadSafe)
			FTokenLock.waitToWrite();
	}

	protected final void leaveCS()
	{
		if (((TElPKCS11CryptoProviderOptions)(getOptions())).FThreadSafe)
			FTokenLock.done();
	}

	/**
	 * Falls back to the default manager when none is assigned; OAEP, PSS, decryptKey and
	 * unsupported-algorithm queries all go through the manager returned here.
	 */
	protected final TElCustomCryptoProviderManager returnCryptoProviderManager()
	{
		TElCustomCryptoProviderManager result;
		if (FCryptoProviderManager == null)
			result = SBCryptoProvManager.defaultCryptoProviderManager();
		else
			result = FCryptoProviderManager;
		return result;
	}
	
	/**
	 * Builds an identifier from 8 random bytes turned into text by binaryToString and then into
	 * UTF-8. The random buffer is released in finally, so only the encoded copy leaves the method.
	 */
	protected final byte[] generateKeyID()
	{
		byte[] result;
		String s;	  
		byte[] tmpBuf;
		tmpBuf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[8], false, true);
		try
		{
			SBRandom.sbRndGenerate(tmpBuf, 0, tmpBuf != null ? tmpBuf.length : 0);
			s = SBUtils.binaryToString(tmpBuf);
			result = SBStrUtils.strToUTF8(s); 
		}
		finally
		{
			byte[][] tempVarLoc = new byte[1][];
			tempVarLoc[0] = tmpBuf;
			SBUtils.releaseArray(tempVarLoc);
			tmpBuf = tempVarLoc[0];		
		}
		return result;
	}
	
	/**
	 * Forwards to the session bound to FSessionHandle; releaseSession must balance every call.
	 */
	protected final void acquireSession()
	{
		TElPKCS11SessionInfo sessionInfo = FModule.getSessionByHandle(FSessionHandle);
		sessionInfo.acquireSession();
	}

	/**
	 * Counterpart of acquireSession, looking up the session again by the same handle.
	 */
	protected final void releaseSession()
	{
		TElPKCS11SessionInfo sessionInfo = FModule.getSessionByHandle(FSessionHandle);
		sessionInfo.releaseSession();
	}
    
	/**
	 * Runs a context-specific login right after an operation has been started, but only when an
	 * operation PIN is set and the object has the CKA_ALWAYS_AUTHENTICATE attribute (514) set to
	 * true. The attribute lookup defaults to false, so objects without the attribute never trigger
	 * a login.
	 */
	protected final void optionallyAuthenticateOperation(long objHandle)
	{
		byte[] pinBuffer;
		int loginRV;
		JNI.Pointer jvalBuf;
		int pinBufferLength;
		String pin;

		pin = ((TElPKCS11CryptoProviderOptions)(FOptions)).FOperationPIN;
		// No PIN configured means no attribute lookup and no login at all.
		if (pin == null || pin.length() == 0)
			return;
	    
		// CKA_ALWAYS_AUTHENTICATE
		if (TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSessionHandle, objHandle, 514L, false))
		{
			// The login uses the provider's own session; if the handle no longer maps to a
			// session, the method returns silently.
			final TElPKCS11SessionInfo session = FModule.getSessionByHandle(FSessionHandle);
			if (session != null)
			{
				pin = ((TElPKCS11CryptoProviderOptions)(FOptions)).FOperationPIN;
				pinBufferLength = pin == null ? 0 : pin.length();
				// The PIN is read again; an empty value sends a null pointer with length 0 instead
				// of a buffer.
				if (pinBufferLength <= 0)
				{
					jvalBuf = JNI.Pointer.getNull();
					pinBufferLength = 0;
				}
				else
				{
					// The length sent is the UTF-8 byte count, not the character count: a
					// four-character PIN with one two-byte character sends 5 bytes.
					pinBuffer = SBStrUtils.strToUTF8(pin);
					jvalBuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(pinBuffer));
					pinBufferLength = pinBuffer != null ? pinBuffer.length : 0;
				}
				// CKU_CONTEXT_SPECIFIC
				loginRV = (int) SBPKCS11Base.c_Login(FModule.getHLib(), session.getHandle(), 
						2L, jvalBuf, pinBufferLength);
				// Return codes 0 and 145 both count as a successful login; any other value goes to
				// pkcs11CheckError under code 18 and is raised there.
				if ((loginRV != 0) && (loginRV != 145))
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 18, loginRV);
			}
		}
	}
	    
	/**
	 * Prepares the locks, the empty lists and a zero session handle. No module is loaded here; a
	 * driver appears only after setProviderProp sets the DLL path, which calls resetDriver, or in
	 * a clone.
	 */
	@Override
	public void init()
	{
		FModule = null;
		FLock = new TElSharedResource();
		FTokenLock = new TElSharedResource();
		FKeys = new ArrayList();
		FContainers = new ArrayList();
		FContexts = new ArrayList();
		FObjects = new ArrayList();
		FSessionHandle = 0L;
		FDLLPath = "";
	}
	
	/**
	 * Tear-down order matters: the clear methods free stored items under FLock first, then the
	 * lists are freed, then the module is unloaded, and the locks go last because the clear
	 * methods still use FLock.
	 */
	@Override
	public void deinit()
	{
		clearKeys();
		clearContainers();
		clearContexts();
		clearObjects();
		Object[] tempVarLoc = new Object[1];
		tempVarLoc[0] = FKeys;
		SBUtils.freeAndNil(tempVarLoc);
		FKeys = (ArrayList)tempVarLoc[0];
		tempVarLoc = new Object[1];
		tempVarLoc[0] = FContainers;
		SBUtils.freeAndNil(tempVarLoc);
		FContainers = (ArrayList)tempVarLoc[0];
		tempVarLoc = new Object[1];
		tempVarLoc[0] = FContexts;
		SBUtils.freeAndNil(tempVarLoc);
		FContexts = (ArrayList)tempVarLoc[0];
		tempVarLoc = new Object[1];
		tempVarLoc[0] = FObjects;
		SBUtils.freeAndNil(tempVarLoc);
		FObjects = (ArrayList)tempVarLoc[0];
		// The module list can already be gone during global shutdown, so unloading is skipped
		// then, but FModule is cleared either way.
		if (FModule != null && SBPKCS11Base.ModuleList != null)
			SBPKCS11Base.ModuleList.unloadModule(FModule);
		FModule = null;
		tempVarLoc = new Object[1];
		tempVarLoc[0] = FLock;
		SBUtils.freeAndNil(tempVarLoc);
		FLock = (TElSharedResource)tempVarLoc[0];
		tempVarLoc = new Object[1];
		tempVarLoc[0] = FTokenLock;
		SBUtils.freeAndNil(tempVarLoc);
		FTokenLock = (TElSharedResource)tempVarLoc[0];
	}

	/**
	 * Class-method form of setAsDefault that registers this provider class through doSetAsDefault.
	 */
	public static void setAsDefault__fpcvirtualclassmethod__(Class type)
	{
		TElCustomCryptoProvider.doSetAsDefault(type, TElPKCS11CryptoProvider.class);
	}
	
	/**
	 * The clone gets the same options, DLL path and session handle, plus its own module reference
	 * loaded from that path with alignment auto-detection off. Keys, objects and contexts are not
	 * shared with the clone.
	 */
	@Override
	public TElCustomCryptoProvider clone_2()
	{
		final TElCustomCryptoProvider result = new TElPKCS11CryptoProvider();
		result.getOptions().assign(getOptions());
		((TElPKCS11CryptoProvider)(result)).FDLLPath = FDLLPath;
		((TElPKCS11CryptoProvider)(result)).FModule = SBPKCS11Base.ModuleList.loadModule(FDLLPath, TSBPKCS11ProcAccess.ppaAuto, false, 
			false, false);
		((TElPKCS11CryptoProvider)(result)).FSessionHandle = FSessionHandle;
		return result;
	}
    
	/**
	 * Answers in two stages. The options must allow the algorithm's category (symmetric, hash or
	 * MAC, public-key); then, unless IgnoreReportedSupportedAlgorithms is set, one of the
	 * mechanisms the converter maps to the algorithm and key size must be in the session slot's
	 * supported list.
	 */
	@Override
	public boolean isAlgorithmSupported(int algorithm, int keySize)
	{
		final int algorithm_ = SBConstants.normalizeAlgorithmConstant(algorithm);
		boolean result;
		boolean found;
		int i, j;
		ArrayList algList;

		final TElPKCS11CryptoProviderOptions options = (TElPKCS11CryptoProviderOptions)FOptions;

		// Option gate: a symmetric algorithm with UseForSymmetricKeyOperations off yields false
		// even if the token lists a matching mechanism.
		result = (!SBConstants.isSymmetricKeyAlgorithm(algorithm_) || options.FUseForSymmetricKeyOperations) && (!(SBConstants.isHashAlgorithm(algorithm_) || SBConstants.isMACAlgorithm(algorithm_)) || options.FUseForHashingOperations) && (!SBConstants.isPublicKeyAlgorithm(algorithm_) || options.FUseForPublicKeyOperations);
		if (result)
		{
			if (!options.FIgnoreReportedSupportedAlgorithms)
			{
				// A missing session is an error here, not a plain false.
				final TElPKCS11SessionInfo session = FModule.getSessionByHandle(FSessionHandle);
				if (session == null)
					throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
				found = false;
				algList = new ArrayList();
				try
				{
					// One algorithm and key size can map to several mechanisms; the nested loops
					// stop at the first mechanism the slot reports, so a single match is enough.
					SBPKCS11Base.pkcs11AlgorithmConverter().find(algorithm_, keySize, algList);
					for (i = 0; i <= algList.getCount() - 1; i++)
					{
						for (j = 0; j <= session.getSlot().getSupportedPKCS11MechanismCount() - 1; j++)
						{
							if (session.getSlot().getSupportedPKCS11Mechanism(j)
								== ((TElPKCS11AlgorithmInfo)(algList.getItem(i))).getMechanism())
							{
								found = true;
								break;
							}
						}
						if (found)
							break;
					}
				}
				finally
				{
					Object[] tempVarLoc = new Object[1];
					tempVarLoc[0] = algList;
					SBUtils.freeAndNil(tempVarLoc);
				}
				result = found;
			}
		}
		return result;
	}
	
	/**
	 * Converts the OID and ignores params; unknown OIDs go on as whatever value getAlgorithmByOID
	 * returns for them.
	 */
	@Override
	public boolean isAlgorithmSupported(byte[] oid, byte[] params, int keySize)
	{
		return isAlgorithmSupported(SBConstants.getAlgorithmByOID(oid, true), keySize);
	}
	
	/**
	 * Checks the option gates, the non-private-operation rule, then the slot's mechanism list, and
	 * finally that key is null or a PKCS#11 key. Signing falls back to a combined hash-and-sign
	 * mechanism when no plain one matches.
	 */
	@Override
	public boolean isOperationSupported(int operation, int algorithm, int keySize, TElCustomCryptoKey key, TElCPParameters parameters)
	{
		int j;
		int ai;
		boolean found;
		TElPKCS11SessionInfo sessionInfo;
		ArrayList list;
		boolean useSigImplicitHashAlg;
		int hashAlgorithm;
		int op;
	    
		final TElPKCS11CryptoProviderOptions options = (TElPKCS11CryptoProviderOptions)FOptions;
	    
		boolean result = (!SBConstants.isSymmetricKeyAlgorithm(algorithm) || options.FUseForSymmetricKeyOperations) &&
				(!(SBConstants.isHashAlgorithm(algorithm) || SBConstants.isMACAlgorithm(algorithm)) || options.FUseForHashingOperations) &&
				(!SBConstants.isPublicKeyAlgorithm(algorithm) || options.FUseForPublicKeyOperations);
		if (!result)
			return result;

		if (SBConstants.isPublicKeyAlgorithm(algorithm))
		{
			op = operation;
			// Operations 1, 5 and 6 (1 is what encryptInit passes, 6 what verifyInit passes) on
			// public-key algorithms need UseForNonPrivateOperations.
			if ((op == 1 || op == 5 || op == 6) && !options.FUseForNonPrivateOperations)
				return false;
		}    	
		// With reported algorithms ignored, the answer is true before the session lookup and
		// before the key-type check at the end.
		if (options.FIgnoreReportedSupportedAlgorithms)
			return true;

		sessionInfo = FModule.getSessionByHandle(FSessionHandle);
		if (sessionInfo == null)
			throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
				    
		// Operation 11 only asks whether the converter knows any mapping for the algorithm and key
		// size; the slot's list is not consulted.
		if (operation == 11)
		{
			list = new ArrayList();
			try
			{
				SBPKCS11Base.pkcs11AlgorithmConverter().find(algorithm, keySize, list);
				result = list.getCount() > 0;
			}
			finally
			{
				Object[] tempVarLoc = new Object[1];
				tempVarLoc[0] = list;
				SBUtils.freeAndNil(tempVarLoc);
			}
			return result;
		}

		found = false;
		// Looks up one mechanism for the algorithm, key size and operation, then scans the slot's
		// mechanisms for it.
		ai = SBPKCS11Base.pkcs11AlgorithmConverter().find(algorithm, keySize, operation, true);
		if (ai >= 0)
		{
			for (j = 0; j <= sessionInfo.getSlot().getSupportedPKCS11MechanismCount() - 1; j++)
			{
				if (sessionInfo.getSlot().getSupportedPKCS11Mechanism(j)
					== SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(ai).getMechanism())
				{
					found = true;
					break;
				}
			}
		}
		
		// Fallback for signing only, and only when parameters are given: the hash algorithm and
		// the input-is-hash flag are read from them, the last matching entry of each winning.
		if (!found && (operation == 4) && (parameters != null))
		{
			useSigImplicitHashAlg = false;
			hashAlgorithm = 0x7fff;
			for (j = 0; j <= parameters.getCount() - 1; j++)
			{
				if (SBUtils.compareContent(parameters.getOID(j), TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
					useSigImplicitHashAlg = SBCryptoProvUtils.getBoolFromBuffer(parameters.getValue(j), false);
				else if (SBUtils.compareContent(parameters.getOID(j), TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
					hashAlgorithm = SBConstants.getAlgorithmByOID(parameters.getValue(j), false);
			}
			// With input-is-hash false and a hash algorithm set, a mechanism that hashes and signs
			// in one step is looked up; 0x7fff is the value that means no hash algorithm was
			// found.
			if (!useSigImplicitHashAlg && (hashAlgorithm != 0x7fff))
			{
				// try to get native algorithm info
				ai = SBPKCS11Base.pkcs11AlgorithmConverter().
					findSignatureAlgorithmInfo(algorithm, hashAlgorithm);
				if (ai >= 0)
				{
					for (j = 0; j <= sessionInfo.getSlot().getSupportedPKCS11MechanismCount() - 1; j++)
					{
						if (sessionInfo.getSlot().getSupportedPKCS11Mechanism(j)
							== SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(ai).getMechanism())
						{
							found = true;
							break;
						}
					}
				}
			}
		}
		// Even when the token has the mechanism, a key from another provider makes the answer
		// false.
		return found && ((key == null) || (key instanceof TElPKCS11CryptoKey));
	}
	
	/**
	 * Converts the OID and passes key size 0, so any keySize the caller gives is not used in the
	 * check.
	 */
	@Override
	public boolean isOperationSupported(int operation, byte[] oid, byte[] params, int keySize, TElCustomCryptoKey key, TElCPParameters parameters)
	{
		return isOperationSupported(operation, SBConstants.getAlgorithmByOID(oid, true), 0, key, parameters);
	}
	
	/**
	 * Properties of algorithms this provider handles come back empty; all others are answered by
	 * the manager.
	 */
	@Override
	public byte[] getAlgorithmProperty(int algorithm, int keySize, byte[] property)
	{
		byte[] result;
		if (!isAlgorithmSupported(algorithm, keySize))
			result = returnCryptoProviderManager().getAlgorithmProperty(algorithm, keySize, property);
		else
			result = SBUtils.emptyArray();
		return result;
	}
	
	/**
	 * OID form of the same rule: supported algorithms yield an empty array, others are asked of
	 * the manager.
	 */
	@Override
	public byte[] getAlgorithmProperty(byte[] oid, byte[] params,
			int keySize, byte[] property)
	{
		byte[] result;
		if (!isAlgorithmSupported(oid, params, keySize))
			result = returnCryptoProviderManager().getAlgorithmProperty(oid, params, keySize, property);
		else
			result = SBUtils.emptyArray();
		return result;
	}
	
	/**
	 * Supported algorithms report class 3 without further lookup; others are asked of the manager.
	 */
	@Override
	public int getAlgorithmClass(int algorithm)
	{
		int result;
		if (!isAlgorithmSupported(algorithm, 0))
			result = returnCryptoProviderManager().getAlgorithmClass(algorithm);
		else
			result = 3;
		return result;
	}
	
	/**
	 * OID form of getAlgorithmClass with the same split between class 3 and the manager.
	 */
	@Override
	public int getAlgorithmClass(byte[] oid, byte[] params)
	{
		int result;
		if (!isAlgorithmSupported(oid, params, 0))
			result = returnCryptoProviderManager().getAlgorithmClass(oid, params);
		else
			result = 3;
		return result;
	}
	
	/**
	 * Two properties are readable: the DLL path as UTF-8 and the session handle as a 64-bit
	 * buffer. Any other property throws 88082 with the property's text form.
	 */
	@Override
	public byte[] getProviderProp(byte[] property, byte[] index)
	{
		byte[] result;
		if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_DLL_PATH)))
			result = SBStrUtils.strToUTF8(FDLLPath);
		else if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SESSION_HANDLE)))
			result = SBCryptoProvUtils.getBufferFromInt64(FSessionHandle);
		else
			throw new EElPKCS11CryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(property));
		return result;
	}
	
	/**
	 * Sets the DLL path or the session handle, with the new value carried in index. A path change
	 * reloads the driver; a handle change stores the handle and, when the session exists, makes
	 * sure its slot has a mechanism list for the support checks.
	 */
	@Override
	public void setProviderProp(byte[] prop, byte[] index)
	{
		boolean sessionFound;
		int realIndex;
		long sessionHandle;
		TElPKCS11SlotInfo slot;
		String pth;
	
		if (SBUtils.compareContent(prop, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_DLL_PATH)))
		{
			pth = SBStrUtils.utf8ToStr(index);
			// Case-insensitive comparison: setting the same path with different letter case does
			// not reload the driver.
			if (FDLLPath.compareToIgnoreCase(pth) != 0)
			{
				FDLLPath = pth;
				resetDriver();
			}
		}
		else if (SBUtils.compareContent(prop, TByteArrayConst.assign_2(SBCryptoProv.SB_PROVPROP_SESSION_HANDLE)))
		{
			sessionHandle = SBCryptoProvUtils.getInt64PropFromBuffer(index, 0);
	
			// skip further processing if handle matches
			if (FSessionHandle == sessionHandle)
				return;
	
			// The new handle is stored before any checks, so it stays in effect even with no
			// module or no matching session.
			FSessionHandle = sessionHandle;
			if (FModule == null)
				return;

			sessionFound = false;
			// After the break, realIndex still points at the matching session and is used to reach
			// its slot.
			for (realIndex = 0; realIndex <= FModule.getSessionCount() - 1; realIndex++)
			{
				if (FModule.getSession(realIndex).getHandle() == FSessionHandle)
				{
					sessionFound = true;
					break;
				}
			}

			if (!sessionFound)
				return;
			slot = FModule.getSession(realIndex).getSlot();
			if (slot == null)
				return;
			// An empty mechanism list is refreshed once here, so later isAlgorithmSupported and
			// isOperationSupported calls have something to match against.
			if (slot.getSupportedPKCS11MechanismCount() == 0)
				slot.refreshSupportedAlgorithms();
	
			for (realIndex = 0; realIndex <= slot.getSupportedPKCS11MechanismCount() - 1; realIndex++)
			{
			}
		}
		else
		{
			throw new EElPKCS11CryptoProviderError(88082, "Unsupported property (%s)", 
				SBUtils.binaryToString(prop));
		}
	}
	
	/**
	 * Returns the shared instance, creating it and registering it as a global object on first use.
	 */
	@Override
	public TElCustomCryptoProvider getDefaultInstance()
	{
		// thread safety is an issue here
		if (SBCryptoProvPKCS11.PKCS11CryptoProv == null)
		{
			SBCryptoProvPKCS11.PKCS11CryptoProv = new TElPKCS11CryptoProvider();
			SBUtils.registerGlobalObject(SBCryptoProvPKCS11.PKCS11CryptoProv);
		}
		return SBCryptoProvPKCS11.PKCS11CryptoProv;
	}
	
	/**
	 * Creates an empty PKCS#11 key bound to the current session. The algorithm constant is
	 * normalized first, and the same normalized value is both checked and stored; unsupported
	 * algorithms throw 88081.
	 */
	@Override
	public TElCustomCryptoKey createKey(int algorithm, int keySize, TElCPParameters parameters)
	{
		TElPKCS11CryptoKey result;
		int alg_;
		alg_ = SBConstants.normalizeAlgorithmConstant(algorithm);
		if (!isAlgorithmSupported(alg_, keySize))
			throw new EElPKCS11CryptoProviderError(88081, alg_, "Unsupported algorithm (%d)", alg_);
	
		result = new TElPKCS11CryptoKey(this);
		result.FAlgorithm = alg_;
		result.FSessionHandle = FSessionHandle;
		// Only with StoreKeys on does the provider keep the key, so deinit can free it; otherwise
		// the caller owns it and must hand it back to releaseKey.
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FKeys.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
		return result;	
	}
	
	/**
	 * OID form: support is checked with getAlgorithmByOID(oid, true) through isAlgorithmSupported,
	 * while the stored algorithm uses getAlgorithmByOID(oid, false).
	 */
	@Override
	public TElCustomCryptoKey createKey(byte[] oid, byte[] params, TElCPParameters parameters)
	{
		TElPKCS11CryptoKey result;
		if (!isAlgorithmSupported(oid, params, 0))
			throw new EElPKCS11CryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
		result = new TElPKCS11CryptoKey(this);
		result.FAlgorithm = SBConstants.getAlgorithmByOID(oid, false);
		result.FSessionHandle = FSessionHandle;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FKeys.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
		return result;	
	}
	
	/**
	 * Only keys owned by this provider can be cloned; others throw 88070. The indexOf check keeps
	 * a key from being listed twice in FKeys.
	 */
	@Override
	public TElCustomCryptoKey cloneKey(TElCustomCryptoKey key)
	{
		TElCustomCryptoKey result;
		if (!ownsObject(key))
			throw new EElPKCS11CryptoProviderError(88070, "Invalid key material");
		result = key.clone(null);
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				if (FKeys.indexOf(result) < 0)
					FKeys.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
		return result;	
	}
	
	/**
	 * Keys owned by another provider are ignored without error. For owned keys the list entry is
	 * removed, the key's object reference is dropped, the key is freed and the caller's slot is
	 * set to null.
	 */
	@Override
	public void releaseKey(TElCustomCryptoKey[] key)
	{
		int i;
		if (ownsObject(key[0]))
		{
			FLock.waitToWrite();
			try
			{
				i = FKeys.indexOf(key[0]);
				if (i >= 0)
					FKeys.removeAt(i);
			}
			finally
			{
				FLock.done();
			}
			((TElPKCS11CryptoKey)(key[0])).dropObject();
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = key[0];
			SBUtils.freeAndNil(tempVarLoc);
			key[0] = (TElCustomCryptoKey)tempVarLoc[0];
		}
	}
	
	/**
	 * Unlike releaseKey, this removes the key's object from the token session under the token lock
	 * before freeing the Java object; dropObject is not called on this path.
	 */
	@Override
	public void deleteKey(TElCustomCryptoKey[] key)
	{
		int i;
		TElPKCS11Object obj;
		TElPKCS11SessionInfo session;
		if (ownsObject(key[0]))
		{
			FLock.waitToWrite();
			try
			{
				i = FKeys.indexOf(key[0]);
				if (i >= 0)
					FKeys.removeAt(i);
			}
			finally
			{
				FLock.done();
			}
			session = ((TElPKCS11CryptoKey)(key[0])).getSession();
			enterCS();
			try
			{
				obj = session.acquireObject(((TElPKCS11CryptoKey)(key[0])).FHandle);
				session.removeObject(obj);
			}
			finally
			{
				leaveCS();
			}
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = key[0];
			SBUtils.freeAndNil(tempVarLoc);
			key[0] = (TElCustomCryptoKey)tempVarLoc[0];
		}
	}
	
	/**
	 * Decrypts a wrapped key with a PKCS#11 key and creates the unwrapped key in whichever
	 * provider the manager picks for algKeyOID, so the returned key may not belong to this
	 * provider.
	 */
	@Override
	public TElCustomCryptoKey decryptKey(byte[] data, int dataOffset, 
			int dataLength, byte[] algKeyOID, byte[] algKeyParameters, TElCustomCryptoKey key, 
			byte[] encAlgOID, byte[] encAlgParams, TElCPParameters additionalParameters, TSBProgressFunc progressFunc, TObject progressArg)
	{
		TElCustomCryptoKey result;
		byte[] destVal;
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		byte[][] destination = new byte[1][];
		int[] tempLen1 = new int[1];
	
		if (!(key instanceof TElPKCS11CryptoKey))
			throw new EElPKCS11CryptoProviderError(88085, "Unsupported key material");
	
		// query the output size first
		tempLen1[0] = 0;
		destination[0] = new byte[0];
		// Size query: an empty buffer and length 0 make decrypt report the needed size in
		// tempLen1.
		decrypt(encAlgOID, encAlgParams, 0, key, data, dataOffset, dataLength, destination, 
			0, tempLen1, null, new TSBProgressFunc(), null);
		destination[0] = (byte[])system.fpc_setlength_dynarr_generic(destination[0], new byte[tempLen1[0]], false, true);
		decrypt(encAlgOID, encAlgParams, 0, key, data, dataOffset, dataLength, destination, 
			0, tempLen1, additionalParameters, tempProgressFunc, progressArg);
		// The plaintext buffer is cut to the length the second decrypt actually produced before it
		// becomes the key value.
		destVal = (byte[])system.fpc_setlength_dynarr_generic(destination[0], new byte[tempLen1[0]], false, true);
	
		result = returnCryptoProviderManager().getSuitableProvider4(algKeyOID, algKeyParameters, 0).createKey(algKeyOID, algKeyParameters, additionalParameters);
		result.setValue(destVal);
		return result;
	}
	
	/**
	 * Creates an empty PKCS#11 object bound to the current session, tracked in FObjects only with
	 * StoreKeys on.
	 */
	@Override
	public TElCustomCryptoObject createObject(TElCPParameters parameters)
	{
		TElPKCS11CryptoObject result;
		result = new TElPKCS11CryptoObject(this);
		result.FSessionHandle = FSessionHandle;
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FObjects.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
		return result;
	}
	
	/**
	 * Same ownership check and duplicate guard as cloneKey, applied to FObjects.
	 */
	@Override
	public TElCustomCryptoObject cloneObject(TElCustomCryptoObject obj)
	{
		TElCustomCryptoObject result;
		if (!ownsObject(obj))
			throw new EElPKCS11CryptoProviderError(88070, "Invalid key material");
		result = obj.clone(null);
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				if (FObjects.indexOf(result) < 0)
					FObjects.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
		return result;	
	}
	
	/**
	 * Mirrors releaseKey for objects: remove from the list, drop the object, free it and clear the
	 * caller's slot.
	 */
	@Override
	public void releaseObject(TElCustomCryptoObject[] obj)
	{
		int i;
		if (ownsObject(obj[0]))
		{
			FLock.waitToWrite();
			try
			{
				i = FObjects.indexOf(obj[0]);
				if (i >= 0)
					FObjects.removeAt(i);
			}
			finally
			{
				FLock.done();
			}
			((TElPKCS11CryptoObject)(obj[0])).dropObject();
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = obj[0];
			SBUtils.freeAndNil(tempVarLoc);
			obj[0] = (TElCustomCryptoObject)tempVarLoc[0];
		}
	}
	
	/**
	 * Mirrors deleteKey for objects, removing the underlying token object from its session under
	 * the token lock.
	 */
	@Override
	public void deleteObject(TElCustomCryptoObject[] obj)
	{
		int i;
		TElPKCS11Object obj1;
		TElPKCS11SessionInfo session;
		if (ownsObject(obj[0]))
		{
			FLock.waitToWrite();
			try
			{
				i = FObjects.indexOf(obj[0]);
				if (i >= 0)
					FObjects.removeAt(i);
			}
			finally
			{
				FLock.done();
			}
		
			session = ((TElPKCS11CryptoObject)(obj[0])).getSession();
			enterCS();
			try
			{
				obj1 = session.acquireObject(((TElPKCS11CryptoObject)obj[0]).FHandle);
				session.removeObject(obj1);
			}
			finally
			{
				leaveCS();
			}
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = obj[0];
			SBUtils.freeAndNil(tempVarLoc);
			obj[0] = (TElCustomCryptoObject)tempVarLoc[0];
		}
	}
	
	/**
	 * Starts a token encryption with C_EncryptInit on the context's mechanism and actual key
	 * handle. FLock is held across both the list add and the token call, so another thread cannot
	 * clear FContexts in between.
	 */
	@Override
	public TElCustomCryptoContext encryptInit(int algorithm, int keySize,
			TElCustomCryptoKey key, TElCPParameters parameters,
			TSBProgressFunc progressFunc, TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		
		TElCustomCryptoContext result;
		
		if (!isOperationSupported(1, algorithm, keySize, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		result = new TElPKCS11CryptoContext(algorithm, keySize, key, 
			TSBPKCS11CryptoContextOperation.ccoEncrypt, this, parameters);
		FLock.waitToWrite();
		try
		{
			if (FOptions.getStoreKeys())
				FContexts.add_2(result);
	
			try
			{
				enterCS();
				try
				{
					JNI.Pointer pmech = ((TElPKCS11CryptoContext)(result)).FMechanism.getPointer();
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 29, 
						SBPKCS11Base.c_EncryptInit(FModule.getHLib(), ((TElPKCS11CryptoContext)(result)).FSessionHandle,
							pmech, ((TElPKCS11CryptoContext)(result)).FActualKeyHandle));
				}
				finally
				{
					leaveCS();
				}
			}
			catch (Throwable E)
			{
				TElCustomCryptoContext[] temp = new TElCustomCryptoContext[1];
				temp[0] = result;
				releaseCryptoContext(temp);
				throw E;
			}
		}
		finally
		{
			FLock.done();
		}
		return result;	
	}
	
	/**
	 * Converts the OID with getAlgorithmByOID(oid, false) and continues in the numeric overload.
	 */
	@Override
	public TElCustomCryptoContext encryptInit(byte[] oid, byte[] params,
			int keySize, TElCustomCryptoKey key,
			TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		return encryptInit(SBConstants.getAlgorithmByOID(oid, false), keySize, key, parameters, tempProgressFunc, progressArg);	
	}
	
	/**
	 * Only symmetric algorithms start C_DecryptInit here; public-key contexts are only registered,
	 * and their decryption starts inside decryptPKI when decryptFinal runs.
	 */
	@Override
	public TElCustomCryptoContext decryptInit(int algorithm, int keySize,
			TElCustomCryptoKey key, TElCPParameters parameters,
			TSBProgressFunc progressFunc, TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		TElCustomCryptoContext result;

		if (!isOperationSupported(2, algorithm, keySize, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		result = new TElPKCS11CryptoContext(algorithm, keySize, key, 
			TSBPKCS11CryptoContextOperation.ccoDecrypt, this, parameters);
		FLock.waitToWrite();
		try
		{
			if (FOptions.getStoreKeys())
				FContexts.add_2(result);
			if (SBConstants.isSymmetricKeyAlgorithm(algorithm))
			{
				enterCS();
				try
				{
					JNI.Pointer pmech = ((TElPKCS11CryptoContext)(result)).FMechanism.getPointer();
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 33, 
						SBPKCS11Base.c_DecryptInit(FModule.getHLib(), ((TElPKCS11CryptoContext)(result)).FSessionHandle, 
							pmech, ((TElPKCS11CryptoContext)(result)).FActualKeyHandle));
				}
				finally
				{
					leaveCS();
				}
			}
		}
		finally
		{
			FLock.done();
		}
		return result;	
	}
	
	/**
	 * OID form: builds and registers the context only and makes no token call.
	 */
	@Override
	public TElCustomCryptoContext decryptInit(byte[] oid, byte[] params,
			int keySize, TElCustomCryptoKey key,
			TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		TElCustomCryptoContext result;

		if (!isOperationSupported(2, oid, params, keySize, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		result = new TElPKCS11CryptoContext(oid, params, keySize, key, 
			TSBPKCS11CryptoContextOperation.ccoDecrypt, this, parameters);
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FContexts.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
		return result;	
	}
	
	/**
	 * Accepts only detached signing; other requests throw 88066 after the support check. A context
	 * with a special sign mechanism starts C_SignInit at once through
	 * initSigningForImplicitHashing.
	 */
	@Override
	public TElCustomCryptoContext signInit(int algorithm, TElCustomCryptoKey key, boolean detached,
			TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		TElCustomCryptoContext result;

		if (!isOperationSupported(4, algorithm, 0, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		if (!detached)
			throw new EElPKCS11CryptoProviderError(88066, "Feature not available");
		result = new TElPKCS11CryptoContext(algorithm, 0, key, 
			TSBPKCS11CryptoContextOperation.ccoSignDetached, this, parameters);
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FContexts.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
			
		// Runs after registration, so if the token refuses the init, a context stored under
		// StoreKeys stays in FContexts until released.
		if (((TElPKCS11CryptoContext)(result)).FSpecSignMechanism != -1)
		{
			initSigningForImplicitHashing(result);	
		}
			
		return result;	
	}
	
	/**
	 * OID form of signInit with the same detached-only rule and the same early token init.
	 */
	@Override
	public TElCustomCryptoContext signInit(byte[] oid, byte[] params,
			TElCustomCryptoKey key, boolean detached, TElCPParameters parameters,
			TSBProgressFunc progressFunc, TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		TElCustomCryptoContext result;

		if (!isOperationSupported(4, oid, params, 0, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		if (!detached)
			throw new EElPKCS11CryptoProviderError(88066, "Feature not available");
		result = new TElPKCS11CryptoContext(oid, params, 0, key, 
			TSBPKCS11CryptoContextOperation.ccoSignDetached, this, parameters);
		if (FOptions.getStoreKeys())
		{
			FLock.waitToWrite();
			try
			{
				FContexts.add_2(result);
			}
			finally
			{
				FLock.done();
			}
		}
			
		if (((TElPKCS11CryptoContext)(result)).FSpecSignMechanism != -1)
		{
			initSigningForImplicitHashing(result);	
		}
			
		return result;	
	}
	
	/**
	 * Builds a verification context around the key's public part when there is one, with a private
	 * copy of the signature. No token call happens here; verification runs in verifyFinal.
	 */
	@Override
	public TElCustomCryptoContext verifyInit(int algorithm, TElCustomCryptoKey key,
			byte[] signature, int signatureOffset, int signatureLength,
			TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		TElCustomCryptoKey pubKey;
		TElPKCS11CryptoContext result = null;
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);

		if (!isOperationSupported(6, algorithm, 0, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		// use the public part of the key when it is available
		pubKey = ((TElPKCS11CryptoKey)(key)).getPublic();
		// Keys without a separate public part are used directly.
		if (pubKey == null)
			pubKey = key;
		try
		{
			result = new TElPKCS11CryptoContext(algorithm, 0, pubKey, 
				TSBPKCS11CryptoContextOperation.ccoVerifyDetached, this, parameters);
			// The signature is copied, so the caller may reuse its buffer before verifyFinal runs.
			result.FSignature = SBUtils.cloneArray(signature, signatureOffset, signatureLength);
			// The flag is set only when getPublic returned a separate key, which tells the context
			// that this key is its own to release.
			if (key != pubKey)
				result.FReleaseKeyObject = true;
			if (FOptions.getStoreKeys())
			{
				FLock.waitToWrite();
				try
				{
					FContexts.add_2(result);
				}
				finally
				{
					FLock.done();
				}
			}
		}
		catch (Exception E)
		{
			if (SBBaseClasses.defaultExceptionHandler(E))
				throw E;
			// release the temporary public key
			if (key != pubKey)
			{
				TElCustomCryptoKey[] tempVarLoc = new TElCustomCryptoKey[1];
				tempVarLoc[0] = pubKey;
				pubKey.getCryptoProvider().releaseKey(tempVarLoc);
			}
		}

		return result;	
	}
	
	/**
	 * OID form of verifyInit with the same public-key choice, signature copy and error handling.
	 */
	@Override
	public TElCustomCryptoContext verifyInit(byte[] oid, byte[] params, TElCustomCryptoKey key,
			byte[] signature, int signatureOffset, int signatureLength,
			TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		TElCustomCryptoKey pubKey;
		TElPKCS11CryptoContext result = null;
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);

		if (!isOperationSupported(6, oid, params, 0, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		// use the public part of the key when it is available
		pubKey = ((TElPKCS11CryptoKey)(key)).getPublic();
		if (pubKey == null)
			pubKey = key;
		try
		{
			result = new TElPKCS11CryptoContext(oid, params, 0, pubKey, 
				TSBPKCS11CryptoContextOperation.ccoVerifyDetached, this, parameters);
			result.FSignature = SBUtils.cloneArray(signature, signatureOffset, signatureLength);
			if (key != pubKey)
				result.FReleaseKeyObject = true;
			if (FOptions.getStoreKeys())
			{
				FLock.waitToWrite();
				try
				{
					FContexts.add_2(result);
				}
				finally
				{
					FLock.done();
				}
			}
		}
		catch (Exception E)
		{
			if (SBBaseClasses.defaultExceptionHandler(E))
				throw E;
			// release the temporary public key
			if (key != pubKey)
			{
				TElCustomCryptoKey[] tempVarLoc = new TElCustomCryptoKey[1];
				tempVarLoc[0] = pubKey;
				pubKey.getCryptoProvider().releaseKey(tempVarLoc);
			}
		}

		return result;	
	}
	
	/**
	 * Context type 1 streams the input to the token with C_EncryptUpdate; type 2 appends it to the
	 * context's spool for encryptFinal. Other types do nothing and leave destLength[0] unchanged.
	 */
	@Override
	public void encryptUpdate(TElCustomCryptoContext context, byte[] source, int sourceOffset,
			int sourceLength, byte[][] dest, int destOffset, int[] destLength, 
			TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressArg)
	{
		long bufLen;
		long rv;
	 
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);

		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
	
		switch (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal())
		{
		case 1:
			// data is processed by the token immediately
			enterCS();
			try
			{
				// destLength[0] is the capacity sent to the token, read as unsigned; the token
				// writes back how many bytes it produced.
				bufLen = destLength[0] & 0xffffffffL;
				JNI.Pointer jvalBuf2 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(source), sourceOffset);
				JNI.Pointer jvalBuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(dest[0]), destOffset);
				try
				{
					long[] longHolder = new long[1];
					longHolder[0] = bufLen;
					rv = SBPKCS11Base.c_EncryptUpdate(FModule.getHLib(), ((TElPKCS11CryptoContext)(context)).FSessionHandle, 
							jvalBuf2, sourceLength, jvalBuf, longHolder);
					bufLen = longHolder[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 31, rv);
					destLength[0] = (int)bufLen;
				}
				finally
				{
					jvalBuf.free();
					jvalBuf2.free();
				}
			}
			finally
			{
				leaveCS();
			}
			break;
		case 2:
			// data is spooled until the final call
			if (dest[0] == null || dest[0].length == 0)
				// this case is used to get output size before performing operation
				destLength[0] = 1;
			else
			{
				// The spool grows by sourceLength and the new bytes go after the old ones: a
				// 10-byte spool plus 5 input bytes becomes 15 bytes with the input at offsets 10
				// to 14. No output comes yet, so destLength[0] is 0.
				bufLen = ((TElPKCS11CryptoContext)(context)).FSpool != null ? ((TElPKCS11CryptoContext)(context)).FSpool.length : 0;
				((TElPKCS11CryptoContext)(context)).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElPKCS11CryptoContext)(context)).FSpool, 
						new byte[(int)(bufLen + sourceLength)], false, true);
				SBUtils.sbMove(source, sourceOffset, ((TElPKCS11CryptoContext) context).FSpool, 
					(int)bufLen, sourceLength);
				destLength[0] = 0;
			}
			break;
		}	
	}
	
	/**
	 * Works like encryptUpdate, using C_DecryptUpdate for type 1 and spooling for type 2, but any
	 * other context type throws 88067 here instead of being ignored.
	 */
	@Override
	public void decryptUpdate(TElCustomCryptoContext context, byte[] source, int sourceOffset,
			int sourceLength, byte[][] dest, int destOffset, int[] destLength, 
			TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressArg)
	{
		long bufLen;
		long rv;
	    
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
	    
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
	
		switch (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal())
		{
		case 1:
			// here we should process data immediately
			enterCS();
			try
			{
				TElPKCS11CryptoContext context2 = (TElPKCS11CryptoContext)(context);
				// Capacity read as unsigned and replaced by the byte count the token wrote.
				bufLen = destLength[0] & 0xffffffffL;
				    
				JNI.Pointer jvalBuf2 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(source), sourceOffset);
				JNI.Pointer jvalBuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(dest[0]), destOffset);
				try
				{
					long[] longHolder = new long[1];
					longHolder[0] = bufLen;
					rv = SBPKCS11Base.c_DecryptUpdate(FModule.getHLib(), context2.FSessionHandle, 
							jvalBuf2, sourceLength, jvalBuf, longHolder);
					bufLen = longHolder[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 35, rv);
					destLength[0] = (int)bufLen;
				}
				finally
				{
					jvalBuf.free();
					jvalBuf2.free();
				}
			}
			finally
			{
				leaveCS();
			}    	  
			break;
		case 2:
			// data is spooled until the final call
			if (dest[0] == null || dest[0].length == 0)
				destLength[0] = 1;
			else
			{
				// Spool grows as in encryptUpdate, and nothing is decrypted until decryptFinal
				// hands the whole spool to decryptPKI.
				bufLen = ((TElPKCS11CryptoContext) (context)).FSpool != null ? ((TElPKCS11CryptoContext) (context)).FSpool.length : 0;
				((TElPKCS11CryptoContext) (context)).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElPKCS11CryptoContext) (context)).FSpool, 
						new byte[(int)(bufLen + sourceLength)], false, true);
				SBUtils.sbMove(source, sourceOffset, ((TElPKCS11CryptoContext)(context)).FSpool, 
					(int)bufLen, sourceLength);
				destLength[0] = 0;
			}
			break;
		default:
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");	
		}	
	}
	
	/**
	 * Only type 2 contexts are handled. Input that is already a hash is spooled. Otherwise it is
	 * hashed by the context's own hash context, or streamed to the token with C_SignUpdate when
	 * signInit started a special mechanism.
	 */
	@Override
	public void signUpdate(TElCustomCryptoContext context, byte[] source, int sourceOffset,
			int sourceLength, byte[][] dest, int destOffset, int[] destLength, 
			TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressArg)
	{
		int bufLen;
	    
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
		if (((TElPKCS11CryptoContext) context).FContextType.fpcOrdinal() != 2)
			return;

		// An empty destination is a size query and is answered with 1; the input is neither
		// spooled nor hashed on that call.
		if (dest[0] == null || dest[0].length == 0)
			destLength[0] = 1;
		else if (((TElPKCS11CryptoContext)(context)).FInputIsHash)
		{
			bufLen = ((TElPKCS11CryptoContext) context).FSpool != null ? ((TElPKCS11CryptoContext) context).FSpool.length : 0;
			((TElPKCS11CryptoContext) context).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElPKCS11CryptoContext) context).FSpool,
					new byte[bufLen + sourceLength], false, true);
			SBUtils.sbMove(source, sourceOffset, ((TElPKCS11CryptoContext) context).FSpool, 
				bufLen, sourceLength);
			destLength[0] = 0;
		}
		else
		{
			// Without a special mechanism the data goes to the separate hash context, whose result
			// signFinal later signs; with one, the token hashes it inside the signing operation
			// that signInit started.
			if (((TElPKCS11CryptoContext) context).FSpecSignMechanism == -1)
			{
				((TElPKCS11CryptoContext) context).FHashContext.getCryptoProvider().hashUpdate(((TElPKCS11CryptoContext) context).FHashContext, source, sourceOffset, 
					sourceLength, parameters, new TSBProgressFunc(), null);
			}
			else
			{
				enterCS();
				try
				{
					JNI.Pointer jvalBuf2 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(source), sourceOffset);
					try
					{
						SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 44, 
							SBPKCS11Base.c_SignUpdate(FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle, 
								jvalBuf2, sourceLength));
					}
					finally
					{
						jvalBuf2.free();
					}
				}
				finally
				{
					leaveCS();
				}
			}
			destLength[0] = 0;
		}
	}
	
	/**
	 * Same routing as signUpdate but without a token path: input is spooled when it is a hash and
	 * fed to the hash context otherwise. Types other than 2 are ignored.
	 */
	@Override
	public void verifyUpdate(TElCustomCryptoContext context, byte[] source, int sourceOffset,
			int sourceLength, byte[][] dest, int destOffset, int[] destLength, 
			TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
   
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");

		if (((TElPKCS11CryptoContext) context).FContextType.fpcOrdinal() != 2)
			return;

		if (dest[0] == null || dest[0].length == 0)
			destLength[0] = 1;
		else if (((TElPKCS11CryptoContext) context).FInputIsHash)
		{
			// Spool grows by sourceLength, with the new bytes appended after the old ones.
			int bufLen = ((TElPKCS11CryptoContext) context).FSpool != null ? ((TElPKCS11CryptoContext) context).FSpool.length : 0;
			((TElPKCS11CryptoContext) context).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElPKCS11CryptoContext) context).FSpool,
					new byte[bufLen + sourceLength], false, true);
			SBUtils.sbMove(source, sourceOffset, ((TElPKCS11CryptoContext) context).FSpool, 
				bufLen, sourceLength);
			destLength[0] = 0;
		}
		else
		{
			((TElPKCS11CryptoContext) context).FHashContext.getCryptoProvider().hashUpdate(((TElPKCS11CryptoContext) context).FHashContext, source, sourceOffset, 
				sourceLength, parameters, new TSBProgressFunc(), null);
			destLength[0] = 0;
		}
	}
	
	/**
	 * Type 1 finishes the streamed token encryption with C_EncryptFinal. Type 2 encrypts the whole
	 * spool in one C_Encrypt call, after first asking the token for the output size. Other types
	 * leave destLength[0] unchanged.
	 */
	@Override
	public void encryptFinal(TElCustomCryptoContext context, byte[][] dest, int destOffset,
			int[] destLength, TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		long bufLen;
		long rv;
		int count;
	    
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
	
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
	
		switch (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal())
		{
		case 1:
			enterCS();
			try
			{
				// Capacity read as unsigned and replaced by what C_EncryptFinal produced.
				bufLen = destLength[0] & 0xffffffffL;
				JNI.Pointer jvalBuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(dest[0]), destOffset);
				try
				{
					long[] longHolder = new long[1];
					longHolder[0] = bufLen;
					rv = SBPKCS11Base.c_EncryptFinal(FModule.getHLib(), ((TElPKCS11CryptoContext)(context)).FSessionHandle,
							jvalBuf, longHolder);
					bufLen = longHolder[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 32, rv);
					destLength[0] = (int)bufLen;
				}
				finally
				{
					jvalBuf.free();
				}
			}
			finally
			{
				leaveCS();
			}
			break;
		case 2:
			enterCS();
			try
			{
				byte[] spool = ((TElPKCS11CryptoContext)(context)).FSpool;
				count = spool != null ? spool.length : 0; 
				JNI.Pointer jvalBuf2 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(spool));
				try
				{
					long[] longHolder1 = new long[1];
					// First C_Encrypt runs with a null output pointer and length 0 to learn the
					// output size into bufLen.
					longHolder1[0] = 0L;
					rv = SBPKCS11Base.c_Encrypt(FModule.getHLib(), ((TElPKCS11CryptoContext)(context)).FSessionHandle, 
							jvalBuf2, count, JNI.Pointer.getNull(), longHolder1);
					bufLen = longHolder1[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 30, rv);
				}
				finally
				{
					jvalBuf2.free();
				}
				if (dest[0] != null && dest[0].length != 0)
				{
					// A non-empty destination shorter than that size throws 88080 instead of
					// returning a size.
					if ((destLength[0] & 0xffffffffL) < bufLen)
						throw new EElPKCS11CryptoProviderError(88080, "Buffer is too small");
		      
					JNI.Pointer jvalBuf3 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(dest[0]), destOffset);
					try
					{
						JNI.Pointer jvalBuf4 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(spool));
						try
						{
							long[] longHolder2 = new long[1];
							longHolder2[0] = bufLen;
							// Second C_Encrypt over the same spool writes into the caller's buffer
							// from destOffset, with capacity bufLen; destLength[0] then gets the
							// real length.
							rv = SBPKCS11Base.c_Encrypt(FModule.getHLib(), ((TElPKCS11CryptoContext)(context)).FSessionHandle, 
									jvalBuf4, count, jvalBuf3, longHolder2);
							bufLen = longHolder2[0]; 
							SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 30, rv);
						}
						finally
						{
							jvalBuf4.free();
						}
					}
					finally
					{
						jvalBuf3.free();
					}
					destLength[0] = (int)bufLen;
				}
				else
				{
					// this case is used to get output size before performing operation
					destLength[0] = (int)bufLen;
					if (destLength[0] == 0)
						destLength[0] = 1;
				}
			}
			finally
			{
				leaveCS();
			}
			break;
		}	
	}
	
	/**
	 * Type 1 finishes a streamed token decryption with C_DecryptFinal. Type 2 decrypts the spool
	 * as one public-key block through decryptPKI. Other types report 0 bytes.
	 */
	@Override
	public void decryptFinal(TElCustomCryptoContext context, byte[][] dest, int destOffset,
			int[] destLength, TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		long bufLen;
		long rv;
		int requiredLength;
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		byte[][] destBuf = new byte[1][];
		int[] tempLen1 = new int[1];
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
	
		switch (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal())
		{
		case 1:
			enterCS();
			try
			{
				bufLen = destLength[0] & 0xffffffffL;
				JNI.Pointer jvalBuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(dest[0]), destOffset);
				try
				{
					long[] longHolder = new long[1];
					longHolder[0] = bufLen;
					rv = SBPKCS11Base.c_DecryptFinal(FModule.getHLib(), ((TElPKCS11CryptoContext)(context)).FSessionHandle,
							jvalBuf, longHolder);
					bufLen = longHolder[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 36, rv);
					destLength[0] = (int)bufLen;
				}
				finally
				{
					jvalBuf.free();
				}
			}
			finally
			{
				leaveCS();
			}
			break;
		case 2:
			// query the output size first
			destBuf[0] = new byte[0];
			tempLen1[0] = 0;
			// With an empty buffer and length 0, decryptPKI returns false and puts the key size in
			// bytes into tempLen1, for example 256 for a 2048-bit key.
			decryptPKI(context, ((TElPKCS11CryptoContext)(context)).FSpool, 0, ((TElPKCS11CryptoContext)(context)).FSpool != null ? 
				((TElPKCS11CryptoContext)(context)).FSpool.length : 0, destBuf, 0, tempLen1);
			requiredLength = tempLen1[0];
			if (dest[0] != null && dest[0].length != 0)
			{
				// A too-short non-empty buffer throws 88080 instead of returning a size.
				if (destLength[0] < requiredLength)
					throw new EElPKCS11CryptoProviderError(88080, "Buffer is too small");
				// The second call writes the plaintext at destOffset and replaces destLength[0]
				// with the length the token produced.
				decryptPKI(context, ((TElPKCS11CryptoContext)(context)).FSpool, 0, ((TElPKCS11CryptoContext)(context)).FSpool != null ? 
					((TElPKCS11CryptoContext)(context)).FSpool.length : 0, dest, destOffset, destLength);
			}
			else
			{
				destLength[0] = requiredLength;
				if (destLength[0] == 0)
					destLength[0] = 1;
			}
			break;
		default:
			// Contexts that are neither streamed nor spooled produce no output.
			destLength[0] = 0;
		}
	}
	
	/**
	 * Builds the bytes to sign once, from the finished hash or from the spool, adds a DER
	 * algorithm prefix where needed, and signs them with signPKI. An empty destination only
	 * reports the needed size; a short one throws 88080.
	 */
	@Override
	public void signFinal(TElCustomCryptoContext context, byte[][] dest, int destOffset,
			int[] destLength, TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		byte[][] destBuf = new byte[1][];
		int[] tempLen1 = new int[1];
		byte[] hashValue;
		int requiredLength;
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);

		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
		if (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal() != 2)
			return;

		// FSignSource is built on the first call and kept in the context, so the size query and
		// the later real call sign the same bytes and the hash context is finished only once.
		if (((TElPKCS11CryptoContext)(context)).FSignSource == null
			|| ((TElPKCS11CryptoContext)(context)).FSignSource.length == 0) 
		{
			if (!((TElPKCS11CryptoContext)(context)).FInputIsHash)
			{
				// Without a hash context the value to sign is empty.
				if (((TElPKCS11CryptoContext)(context)).FHashContext == null)
					hashValue = SBUtils.emptyArray();	
				else
				{
					hashValue = SBUtils.cloneArray(((TElPKCS11CryptoContext)(context)).FHashContext.getCryptoProvider().
						hashFinal(((TElPKCS11CryptoContext)(context)).FHashContext, null, new TSBProgressFunc(), null));
					// The hash context is released through its own provider, and the cleared
					// reference is stored back so it is not reused.
					if (((TElPKCS11CryptoContext)(context)).FHashContext.getCryptoProvider() != null)
					{
						TElCustomCryptoContext[] tempVarLoc = new TElCustomCryptoContext[1];
						tempVarLoc[0] = ((TElPKCS11CryptoContext)(context)).FHashContext;
						((TElPKCS11CryptoContext)(context)).FHashContext.getCryptoProvider().releaseCryptoContext(tempVarLoc);
						((TElPKCS11CryptoContext)(context)).FHashContext = tempVarLoc[0];
					}
				}
				((TElPKCS11CryptoContext)(context)).FSignSource = SBUtils.cloneArray(hashValue);
			}
			else
			{
				((TElPKCS11CryptoContext)(context)).FSignSource = 
					SBUtils.cloneArray(((TElPKCS11CryptoContext)(context)).FSpool);
			}
	
			// The prefix is added only for algorithms other than 29698, 29701 and 29702, which
			// signPKI maps to CKM_DSA and CKM_ECDSA; those mechanisms sign the bare hash.
			if (((TElPKCS11CryptoContext)(context)).FUseAlgorithmPrefix &&
				((TElPKCS11CryptoContext)(context)).getAlgorithm() != 29698 &&
				((TElPKCS11CryptoContext)(context)).getAlgorithm() != 29701 &&
				((TElPKCS11CryptoContext)(context)).getAlgorithm() != 29702)
			{
				((TElPKCS11CryptoContext)(context)).FSignSource = 
					addAlgorithmPrefix(((TElPKCS11CryptoContext)(context)).getUsedHashFunctionOID(),
						((TElPKCS11CryptoContext)(context)).FSignSource);
			}
		}
		// query the output size first
		destBuf[0] = new byte[0];
		tempLen1[0] = 0;
		// With an empty buffer and length 0, signPKI returns false and writes the needed size into
		// tempLen1.
		signPKI(context, ((TElPKCS11CryptoContext)(context)).FSignSource, 0, ((TElPKCS11CryptoContext)(context)).FSignSource != null ? 
				((TElPKCS11CryptoContext)(context)).FSignSource.length : 0,
			destBuf, 0, tempLen1);
		requiredLength = tempLen1[0];
		// Size query: the needed length goes back, with 0 reported as 1.
		if (dest[0] == null || dest[0].length == 0)
		{
			destLength[0] = requiredLength;
			if (destLength[0] == 0)
				destLength[0] = 1;
		}
		else if (destLength[0] < requiredLength) 
			throw new EElPKCS11CryptoProviderError(88080, "Buffer is too small");
		else if (!signPKI(context, ((TElPKCS11CryptoContext)(context)).FSignSource, 0, ((TElPKCS11CryptoContext)(context)).FSignSource != null ? 
				((TElPKCS11CryptoContext)(context)).FSignSource.length : 0,
			dest, destOffset, destLength)) 
			throw new EElPKCS11CryptoProviderError(88094, "Signing failed");
	}
	
	/**
	 * Verifies the stored signature against the hash or spool on the token and returns 0 for a
	 * valid signature, 1 for an invalid one, and 3 for other token results. The result is cached
	 * in the context, so later calls return it without touching the token.
	 */
	@Override
	public int verifyFinal(TElCustomCryptoContext context, byte[][] dest, int destOffset,
			int[] destLength, TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		byte[] signBuf;
		byte[] signature2;
		byte[] hashValue;
		byte[] rBuf;
		byte[] sBuf;
		int rLength, sLength;
		int fieldLength;
		int rsRetVal;
		int result;
		SB_CK_MECHANISM mechanism;
		byte[][] rHolder = new byte[1][];
		byte[][] sHolder = new byte[1][];
		int[] rLen = new int[1];
		int[] sLen = new int[1];
    
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
	    
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
		// The mechanism struct is created before the cache check and freed in the finally block on
		// every path, including the cached one.
		mechanism = new SB_CK_MECHANISM(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
		try
		{
			// FOperationDone is set only after a token answer other than the length error, so a
			// call that throws can be retried.
			if (!((TElPKCS11CryptoContext)(context)).FOperationDone)
			{
				if (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal() != 2)
					throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
	      
				// Builds the signed bytes exactly as signFinal does: finished hash or spool, plus
				// the DER prefix for algorithms other than 29698, 29701 and 29702.
				if (((TElPKCS11CryptoContext)(context)).FSignSource == null || ((TElPKCS11CryptoContext)(context)).FSignSource.length == 0)
				{
					if (!((TElPKCS11CryptoContext)(context)).FInputIsHash)
					{
						if (((TElPKCS11CryptoContext)(context)).FHashContext == null)
							hashValue = SBUtils.emptyArray();
						else
						{
							hashValue = SBUtils.cloneArray(((TElPKCS11CryptoContext)(context)).FHashContext.getCryptoProvider().
								hashFinal(((TElPKCS11CryptoContext)(context)).FHashContext, null, new TSBProgressFunc(), null));
							if (((TElPKCS11CryptoContext)(context)).FHashContext.getCryptoProvider() != null)
							{
								TElCustomCryptoContext[] tempVarLoc = new TElCustomCryptoContext[1];
								tempVarLoc[0] = ((TElPKCS11CryptoContext)(context)).FHashContext;
								((TElPKCS11CryptoContext)(context)).FHashContext.getCryptoProvider().releaseCryptoContext(tempVarLoc);
								((TElPKCS11CryptoContext)(context)).FHashContext = tempVarLoc[0];
							}
						}
						((TElPKCS11CryptoContext)(context)).FSignSource = SBUtils.cloneArray(hashValue);
					}
					else
					{
						((TElPKCS11CryptoContext)(context)).FSignSource = 
							SBUtils.cloneArray(((TElPKCS11CryptoContext)(context)).FSpool);
					}
	
					if (((TElPKCS11CryptoContext)(context)).FUseAlgorithmPrefix &&
						((TElPKCS11CryptoContext)(context)).getAlgorithm() != 29698 &&
						((TElPKCS11CryptoContext)(context)).getAlgorithm() != 29701 &&
						((TElPKCS11CryptoContext)(context)).getAlgorithm() != 29702)
						((TElPKCS11CryptoContext)(context)).FSignSource = 
							addAlgorithmPrefix(((TElPKCS11CryptoContext)(context)).getUsedHashFunctionOID(),
								((TElPKCS11CryptoContext)(context)).FSignSource);
				}
				// RSA sends the signature as given. DSA and ECDSA signatures arrive as ASN.1 and
				// are turned into raw r||s of fixed width.
				switch (((TElPKCS11CryptoContext)(context)).getAlgorithm())
				{
				case 29697:
					mechanism.mechanism = 1L; // CKM_RSA_PKCS
					break;
				case 29698:
				case 29701:
				case 29702:
					if (((TElPKCS11CryptoContext)(context)).getAlgorithm() == 29698)
						mechanism.mechanism = 17L; // CKM_DSA
					else
						mechanism.mechanism = 4161L; // CKM_ECDSA
					// the token expects the raw r || s value, so decode the ASN.1 signature
					rHolder[0] = new byte[0];
					rLen[0] = 0;
					sHolder[0] = new byte[0];
					sLen[0] = 0;
					// Two-pass decode: the first call only reports the lengths of r and s, the
					// holders are resized to them, and the second call fills them and its result
					// decides whether 88110 is thrown.
					SBDSA.decodeSignature(((TElPKCS11CryptoContext)(context)).FSignature, rHolder, rLen, sHolder, sLen);
					rHolder[0] = (byte[])system.fpc_setlength_dynarr_generic(rHolder[0], new byte[rLen[0]], false, true);
					sHolder[0] = (byte[])system.fpc_setlength_dynarr_generic(sHolder[0], new byte[sLen[0]], false, true);
					if (!SBDSA.decodeSignature(((TElPKCS11CryptoContext)(context)).FSignature, rHolder, rLen, sHolder, sLen))
						throw new EElPKCS11CryptoProviderError(88110, "Bad signature formatting");
					rBuf = rHolder[0];
					sBuf = sHolder[0];
					// Field width: DSA uses 20 bytes; an elliptic-curve key uses its byte length,
					// so 256 bits gives 32 and 521 bits gives 66; a key with no bit length gives
					// 0.
					if (((TElPKCS11CryptoContext)(context)).getAlgorithm() == 29698)
						fieldLength = 20;
					else if (((TElPKCS11CryptoContext)(context)).FKey.getBits() <= 0)
						fieldLength = 0;
					else
						fieldLength = ((((TElPKCS11CryptoContext)(context)).FKey.getBits() - 1) >>> 3) + 1;
					// With no known width, leading zero bytes are removed from r and s and the two
					// are joined: a 33-byte r starting with 00 becomes 32 bytes.
					if (fieldLength <= 0)
					{
						// strip leading zero bytes
						while ((rBuf != null ? rBuf.length : 0) > 0 && (rBuf[0] & 0xff) == 0)
							rBuf = SBUtils.cloneArray(rBuf, 1, rBuf.length - 1);
						while ((sBuf != null ? sBuf.length : 0) > 0 && (sBuf[0] & 0xff) == 0)
							sBuf = SBUtils.cloneArray(sBuf, 1, sBuf.length - 1);
						rLength = rBuf != null ? rBuf.length : 0;
						sLength = sBuf != null ? sBuf.length : 0;
						((TElPKCS11CryptoContext)(context)).FSignature = (byte[])system.fpc_setlength_dynarr_generic(((TElPKCS11CryptoContext)(context)).FSignature,
								new byte[rLength + sLength], false, true);
						SBUtils.sbMove(rBuf, 0, ((TElPKCS11CryptoContext)(context)).FSignature, 0, rLength);
						SBUtils.sbMove(sBuf, 0, ((TElPKCS11CryptoContext)(context)).FSignature, rLength, sLength);
					}
					else
					{
						// bring r and s to the field length
						if ((rBuf != null ? rBuf.length : 0) > fieldLength)
							rBuf = SBUtils.cloneArray(rBuf, (rBuf != null ? rBuf.length : 0) - fieldLength, fieldLength);
						// With width 32, a 33-byte r keeps its last 32 bytes and a 31-byte r gets
						// one zero byte in front, so the signature becomes exactly 64 bytes, r
						// then s.
						if ((rBuf != null ? rBuf.length : 0) < fieldLength)
							rBuf = SBUtils.prefixByteArray(rBuf, fieldLength - (rBuf != null ? rBuf.length : 0), (byte)0);
						if ((sBuf != null ? sBuf.length : 0) > fieldLength)
							sBuf = SBUtils.cloneArray(sBuf, (sBuf != null ? sBuf.length : 0) - fieldLength, fieldLength);
						if ((sBuf != null ? sBuf.length : 0) < fieldLength)
							sBuf = SBUtils.prefixByteArray(sBuf, fieldLength - (sBuf != null ? sBuf.length : 0), (byte)0);
						((TElPKCS11CryptoContext)(context)).FSignature = (byte[])system.fpc_setlength_dynarr_generic(((TElPKCS11CryptoContext)(context)).FSignature,
								new byte[fieldLength << 1], false, true);
						SBUtils.sbMove(rBuf, 0, ((TElPKCS11CryptoContext)(context)).FSignature, 0, fieldLength);
						SBUtils.sbMove(sBuf, 0, ((TElPKCS11CryptoContext)(context)).FSignature, fieldLength, fieldLength);
					}
					break;
				default:
					throw new EElPKCS11CryptoProviderError(88073, "Certificate algorithm (%d) does not support signing",
						((TElPKCS11CryptoContext)(context)).getAlgorithm());
				}
				mechanism.pParameter = SBDynStruct.nullPtr();
				mechanism.ulParameterLen = 0L;
				JNI.Pointer pmech = mechanism.getPointer();
				enterCS();
				try
				{
					// C_VerifyInit and C_Verify run under one enterCS/leaveCS span so no other
					// token call on the session comes between them.
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 48,
						SBPKCS11Base.c_VerifyInit(FModule.getHLib(),
							((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle, 
							pmech, ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FHandle));
					// Copies are handed to the native pointers, so the context's own arrays are
					// not passed to the token.
					signBuf = SBUtils.cloneArray(((TElPKCS11CryptoContext)(context)).FSignSource);
					signature2 = SBUtils.cloneArray(((TElPKCS11CryptoContext)(context)).FSignature);
					JNI.Pointer jvalBuf3 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(signature2));
					try 
					{
						JNI.Pointer jvalBuf4 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(signBuf));
						try
						{
							rsRetVal = (int) SBPKCS11Base.c_Verify(
								FModule.getHLib(), ((TElPKCS11CryptoKey)((TElPKCS11CryptoContext)(context)).FKey).FSessionHandle,
								jvalBuf4, signBuf != null ? signBuf.length : 0, jvalBuf3, 
								signature2 != null ? signature2.length : 0);
						}
						finally
						{
							jvalBuf4.free();
						}
					}
					finally
					{
						jvalBuf3.free();
					}
				}
				finally
				{
					leaveCS();
				}
				// Token result mapping: 0 gives 0, code 192 gives 1, code 193 throws 88111, and a
				// negative or any other code gives 3.
				if (rsRetVal < 0)
					result = 3;
				else if (rsRetVal == 0)
					result = 0;
				else if (rsRetVal == 192) // CKR_SIGNATURE_INVALID
					result = 1;
				else if (rsRetVal == 193) // CKR_SIGNATURE_LEN_RANGE
					throw new EElPKCS11CryptoProviderError(88111, "Signature value is too long");
				else
					result = 3;
				((TElPKCS11CryptoContext)(context)).FOperationDone = true;
				((TElPKCS11CryptoContext)(context)).FOperationResult = result;
			}
			else
				result = ((TElPKCS11CryptoContext)(context)).FOperationResult;
		}	
		finally
		{
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = mechanism;
			SBUtils.freeAndNil(tempVarLoc);
		}
		return result;
	}
	
	/**
	 * Starts a token hash: plain hash algorithms use C_DigestInit, while MAC algorithms use
	 * C_SignInit with the context's key handle, followed by the optional context-specific login.
	 * Both the list add and the token calls run while FLock is held.
	 */
	@Override
	public TElCustomCryptoContext hashInit(int algorithm, TElCustomCryptoKey key,
			TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		TElPKCS11CryptoContext result;
		if (!isOperationSupported(7, algorithm, 0, key, parameters))
			throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
		result = new TElPKCS11CryptoContext(algorithm, 0, key, 
			TSBPKCS11CryptoContextOperation.ccoHash, this, parameters);
		FLock.waitToWrite();
		try
		{
			if (FOptions.getStoreKeys())
				FContexts.add_2(result);
			enterCS();
			try
			{
				JNI.Pointer pmech = result.FMechanism.getPointer();
				if (!SBConstants.isMACAlgorithm(algorithm))
				{
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 37, 
						SBPKCS11Base.c_DigestInit(FModule.getHLib(), result.FSessionHandle, pmech));
				}
				else
				{
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 42, 
						SBPKCS11Base.c_SignInit(FModule.getHLib(), result.FSessionHandle, pmech, 
							result.FActualKeyHandle));
				}
				optionallyAuthenticateOperation(result.FActualKeyHandle);
			}
			finally
			{
				leaveCS();
			}
		}
		finally
		{
			FLock.done();
		}
		return result;	
	}
	
	/**
	 * Only OIDs that getHashAlgorithmByOID maps to an algorithm are accepted; 0x7fff is its value
	 * for no match, and that case throws 88081 with the OID in text form.
	 */
	@Override
	public TElCustomCryptoContext hashInit(byte[] oid, byte[] params,
			TElCustomCryptoKey key, TElCPParameters parameters, TSBProgressFunc progressFunc,
			TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		int algorithm = SBConstants.getHashAlgorithmByOID(oid);
		if (algorithm != 0x7fff)
			return hashInit(algorithm, key, parameters, tempProgressFunc, progressArg);
		else
			throw new EElPKCS11CryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
	}
	
	/**
	 * Feeds data to a running token hash: type 3 contexts go through C_DigestUpdate and type 4
	 * through C_SignUpdate, and any other type throws 88074. The whole call runs inside
	 * enterCS/leaveCS.
	 */
	@Override
	public void hashUpdate(TElCustomCryptoContext context, byte[] source, int sourceOffset,
			int sourceLength, TElCPParameters parameters,
			TSBProgressFunc progressFunc, TObject progressArg)
	{
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
	    
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
		enterCS();
		try
		{
			switch (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal())
			{
			case 3:
				// plain digest
				JNI.Pointer jvalbuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(source), sourceOffset);
				try
				{
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 39,
						SBPKCS11Base.c_DigestUpdate(FModule.getHLib(),
							((TElPKCS11CryptoContext)(context)).FSessionHandle, jvalbuf, sourceLength));
				}
				finally
				{
					jvalbuf.free();
				}
				break;
			case 4:
				// MAC
				JNI.Pointer jvalbuf2 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(source), sourceOffset);
				try
				{
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 44, 
						SBPKCS11Base.c_SignUpdate(FModule.getHLib(), 
							((TElPKCS11CryptoContext)(context)).FSessionHandle, jvalbuf2, sourceLength));
				}
				finally
				{
					jvalbuf2.free();
				}
				break;
			default:
				throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
			}
		}
		finally
		{
			leaveCS();
		}
	}
	
	/**
	 * Finishes a token hash or MAC and returns the value. The output buffer is sized from the
	 * algorithm's digest bits, so 256 bits gives 32 bytes, and it is then cut to the length the
	 * token reports.
	 */
	@Override
	public byte[] hashFinal(TElCustomCryptoContext context, TElCPParameters parameters,
			TSBProgressFunc progressFunc, TObject progressArg)
	{
		byte[] result;
		byte[] bufVal;
		long res;
		long rv;
		TSBProgressFunc tempProgressFunc = new TSBProgressFunc();
		progressFunc.fpcDeepCopy(tempProgressFunc);
		if (!(context instanceof TElPKCS11CryptoContext))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
		enterCS();
		try
		{
			switch (((TElPKCS11CryptoContext)(context)).FContextType.fpcOrdinal())
			{
			case 3:
				res = SBUtils.getDigestSizeBits(((TElPKCS11CryptoContext)(context)).FAlgorithm) >>> 3;
				bufVal = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(int)res], false, true);
				JNI.Pointer jvalbuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(bufVal));
				try
				{
					long[] longHolder = new long[1];
					longHolder[0] = res;
					rv = SBPKCS11Base.c_DigestFinal(FModule.getHLib(), ((TElPKCS11CryptoContext)(context)).FSessionHandle,
							jvalbuf, longHolder);
					res = longHolder[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 41, rv);
				}
				finally
				{
					jvalbuf.free();
				}
				result = SBUtils.cloneArray((byte[])system.fpc_setlength_dynarr_generic(bufVal, new byte[(int)res], false, true));
				break;
			case 4:
				res = SBUtils.getDigestSizeBits(((TElPKCS11CryptoContext)(context)).FAlgorithm) >>> 3;
				bufVal = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(int)res], false, true);
				JNI.Pointer jvalbuf2 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(bufVal));
				try
				{
					long[] longHolder = new long[1];
					longHolder[0] = res;
					rv = SBPKCS11Base.c_SignFinal(FModule.getHLib(), ((TElPKCS11CryptoContext)(context)).FSessionHandle, 
							jvalbuf2, longHolder);
					res = longHolder[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 45, rv);
				}
				finally
				{
					jvalbuf2.free();
				}
				// MAC result is read with C_SignFinal into a buffer sized the same way as the
				// digest case.
				result = SBUtils.cloneArray((byte[])system.fpc_setlength_dynarr_generic(bufVal, new byte[(int)res], false, true));
				break;
			default:
				throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
			}
		}
		finally
		{
			leaveCS();
		}
		return result;
	}
	
	/**
	 * Only PKCS#11 contexts created by this provider are accepted; others throw 88074. The context
	 * leaves FContexts if listed, is freed, and the caller's slot is cleared.
	 */
	@Override
	public void releaseCryptoContext(TElCustomCryptoContext[] context)
	{
		int i;
		if ((!(context[0] instanceof TElPKCS11CryptoContext))
			|| (context[0].getCryptoProvider() != this))
			throw new EElPKCS11CryptoProviderError(88074, "Invalid context");
		FLock.waitToWrite();
		try
		{
			i = FContexts.indexOf(context[0]);
			if (i >= 0)
				FContexts.removeAt(i);
		}
		finally
		{
			FLock.done();
		}	
		Object[] tempVarLoc = new Object[1];
		tempVarLoc[0] = context[0];
		SBUtils.freeAndNil(tempVarLoc);
		context[0] = (TElCustomCryptoContext)tempVarLoc[0];
	}
	
	/**
	 * Always throws 88066; creating key containers is not offered.
	 */
	@Override
	public TElCustomCryptoKeyContainer createKeyContainer(boolean machine, 
			String containerName, 
			TSBKeyContainerAccessMode accessMode, 
			TElCPParameters createParams)
	{
		throw new EElPKCS11CryptoProviderError(88066, "Feature not available");
	}
	
	/**
	 * Opens the provider's single container, which has an empty or null name; any other name
	 * throws 88114. Access modes with ordinals 0 and 2 are accepted, others throw 88115.
	 */
	@Override
	public TElCustomCryptoKeyContainer openKeyContainer(String containerName, 
			TSBKeyContainerAccessMode accessMode, 
			boolean machine, 
			TElCPParameters openParams)
	{
		TElPKCS11CryptoKeyContainer cont;
		int mode;
		// only the default (unnamed) container can be opened
		if (containerName == null || containerName.length() == 0)
		{
			mode = accessMode.fpcOrdinal();
			if (mode != 0 && mode != 2)
				throw new EElPKCS11CryptoProviderError(88115, "Unsupported key container access mode");	
			cont = new TElPKCS11CryptoKeyContainer(this);
			try
			{
				// If open fails, the new container is freed before the error goes on, so nothing
				// is added to FContainers.
				cont.open(containerName, accessMode, machine, openParams);
			}
			catch (Exception E)
			{
				Object[] tempVarLoc = new Object[1];
				tempVarLoc[0] = cont;
				SBUtils.freeAndNil(tempVarLoc);
				throw E;
			}
			FLock.waitToWrite();
			try
			{
				// Containers are listed whatever StoreKeys says, so deinit and clearContainers
				// close any container not released by the caller.
				FContainers.add_2(cont);
			}
			finally
			{
				FLock.done();
			}        	  
			return cont;
		}
		else
			throw new EElPKCS11CryptoProviderError(88114, "Key container not found");	
	}
	
	/**
	 * Containers owned by another provider are ignored. Owned ones leave the list, are closed,
	 * freed, and the caller's slot is cleared.
	 */
	@Override
	public void releaseKeyContainer(TElCustomCryptoKeyContainer[] keyContainer)
	{
		int i;
		if (ownsObject(keyContainer[0]))
		{
			FLock.waitToWrite();
			try
			{
				i = FContainers.indexOf(keyContainer[0]);
				if (i >= 0)
					FContainers.removeAt(i);
			}
			finally
			{
				FLock.done();
			}
	        
			((TElPKCS11CryptoKeyContainer)(keyContainer[0])).close(null);
			Object[] tempVarLoc = new Object[1];
			tempVarLoc[0] = keyContainer[0];
			SBUtils.freeAndNil(tempVarLoc);
			keyContainer[0] = (TElCustomCryptoKeyContainer)tempVarLoc[0];
		}
	}
	    
	/**
	 * Always throws 88066; containers cannot be deleted.
	 */
	@Override
	public void deleteKeyContainer(TElCustomCryptoKeyContainer[] keyContainer)
	{
		throw new EElPKCS11CryptoProviderError(88066, "Feature not available");
	}
	
	/**
	 * Reports exactly one container with an empty name, matching the only name openKeyContainer
	 * accepts; a null list still gets the count 1.
	 */
	@Override
	public int listKeyContainers(TElStringList list, TElCPParameters parameters)
	{
		int result = 1;
		if (list != null)
			list.add("");
		return result;
	}
	
	/**
	 * Only flags 0 with an index above 0 reports the single unnamed container; any other
	 * combination reports 0 and adds nothing.
	 */
	@Override
	public int listKeyContainers(TElStringList list, int flags, int index, 
			TElCPParameters parameters)
	{
		int result;
		if (flags != 0 || index <= 0)
			result = 0;
		else
		{
			result = 1;
			if (list != null)
				list.add("");
		}
		return result;
	}
	
	/**
	 * Forwards the seed to randomSeed; parameters are not used.
	 */
	@Override
	public void randomInit(byte[] seed, int seedOffset, int seedLength, 
			TElCPParameters parameters)
	{
		randomSeed(seed, seedOffset, seedLength);
	}
	
	/**
	 * Mixes seed bytes, starting at seedOffset, into the token's generator through the current
	 * session; a missing session throws 88104.
	 */
	@Override
	public void randomSeed(byte[] seed, int seedOffset, int seedLength)
	{
		TElPKCS11SessionInfo session = FModule.getSessionByHandle(FSessionHandle);
		if (session != null)
		{
			JNI.Pointer jvalbuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(seed), seedOffset);
			try
			{
				SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 63,
					SBPKCS11Base.c_SeedRandom(FModule.getHLib(), session.getHandle(), jvalbuf, seedLength));
			}
			finally
			{
				jvalbuf.free();
			}
		}
		else
			throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
	}

	/**
	 * Fills byteCount bytes of buf[0] from bufOffset with token random data; a missing session
	 * throws 88104.
	 */
	@Override
	public void randomGenerate(byte[][] buf, int bufOffset, int byteCount)
	{
		TElPKCS11SessionInfo session = FModule.getSessionByHandle(FSessionHandle);
		if (session != null)
		{
			JNI.Pointer jvalbuf = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(buf[0]), bufOffset);
			try
			{
				SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 64,
					SBPKCS11Base.c_GenerateRandom(FModule.getHLib(), session.getHandle(), jvalbuf, byteCount));
			}
			finally
			{
				jvalbuf.free();
			}
		}
		else
			throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
	}
	
	/**
	 * Always throws 88067; random output is only produced into a caller buffer.
	 */
	@Override
	public int randomGenerate(int byteCount)
	{
		throw new EElPKCS11CryptoProviderError(88067, "Unsupported operation");
	}
	
	/**
	 * Returns a copy of the stored handler, so changes the caller makes to it do not reach the
	 * provider.
	 */
	public TSBPKCS11CryptoProviderAttributesPreparedEvent getOnAttributesPrepared()
	{
		TSBPKCS11CryptoProviderAttributesPreparedEvent tempProcVar = new TSBPKCS11CryptoProviderAttributesPreparedEvent();
		FOnAttributesPrepared.fpcDeepCopy(tempProcVar);
		return tempProcVar;
	}
	
	/**
	 * Copies the given handler into the stored field instead of keeping the caller's object.
	 */
	public void setOnAttributesPrepared(TSBPKCS11CryptoProviderAttributesPreparedEvent avalue)
	{
		avalue.fpcDeepCopy(FOnAttributesPrepared);
	}
	
	public TElPKCS11CryptoProvider()
	{
		super();
	}
	
	public TElPKCS11CryptoProvider(TElCustomCryptoProviderOptions options)
	{
		super(options);
	}
	
	/**
	 * Forwards to the base class registration for the given class.
	 */
	public static void setAsDefault(Class type)
	{
		TElCustomCryptoProvider.setAsDefault(type);
	}
	
	/**
	 * Target that create(Class) finds by name; it builds a provider with default options.
	 */
	public static TElPKCS11CryptoProvider create__fpcvirtualclassmethod__(Class type)
	{
		return new TElPKCS11CryptoProvider();
	}
	
	/**
	 * Looks up the method named create__fpcvirtualclassmethod__ with one Class parameter on type
	 * through CreateProcVar175 and returns what that method builds.
	 */
	public static TElPKCS11CryptoProvider create(Class type)
	{
		CreateProcVar175 proc = new CreateProcVar175();
		Class[] params = new Class[1];
		params[0] = Class.class;
		new CreateProcVar175(type, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(proc);
		return proc.invoke();
	}
	
	/**
	 * Target that create(Class, options) finds by name; it builds a provider with the given
	 * options.
	 */
	public static TElPKCS11CryptoProvider create__fpcvirtualclassmethod__(Class type,
			TElCustomCryptoProviderOptions options)
	{
		return new TElPKCS11CryptoProvider(options);
	}
	
	/**
	 * Looks up the two-parameter create__fpcvirtualclassmethod__ on type through
	 * CreateWithOptionsProcVar185 and invokes it with options.
	 */
	public static TElPKCS11CryptoProvider create(Class type,
			TElCustomCryptoProviderOptions options)
	{
		CreateWithOptionsProcVar185 proc = new CreateWithOptionsProcVar185();
		Class[] params = new Class[2];
		params[0] = Class.class;
		params[1] = TElCustomCryptoProviderOptions.class;
		new CreateWithOptionsProcVar185(type, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(proc);
		return proc.invoke(options);
	}

	/**
	 * Run once by the static block; it has no body.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Wraps a method reference; invoke calls it with no arguments and casts the object it returns
	 * to a provider.
	 */
	private static final class CreateProcVar175 extends FpcBaseProcVarType
	{
		public CreateProcVar175(Object object, String methodName, Class[] params)
		{
			super(object, methodName, params);
		}
		public CreateProcVar175(TMethod m)
		{
			super(m);
		}
		public CreateProcVar175()
		{
			super();
		}
		public final TElPKCS11CryptoProvider invoke()
		{
			Object[] arg = new Object[0];
			return (TElPKCS11CryptoProvider) invokeObjectFunc(arg);
		}
	}

	/**
	 * Wraps a method reference; invoke passes options as the single argument and casts the object
	 * it returns to a provider.
	 */
	private static final class CreateWithOptionsProcVar185 extends FpcBaseProcVarType
	{
		public CreateWithOptionsProcVar185(Object object, String methodName, Class[] params)
		{
			super(object, methodName, params);
		}
		public CreateWithOptionsProcVar185(TMethod m)
		{
			super(m);
		}
		public CreateWithOptionsProcVar185()
		{
			super();
		}
		public final TElPKCS11CryptoProvider invoke(TElCustomCryptoProviderOptions options)
		{
			Object[] arg = new Object[1];
			arg[0] = options;	
			return (TElPKCS11CryptoProvider) invokeObjectFunc(arg);
		}
	}
}
