/*
 * Holds module-level state and helpers for the Windows crypto provider: a shared provider instance
 * and a CNG handle manager, each created on first use and kept in static fields, plus byte-array
 * constants, message formats and capability flags. The CNG helpers read a handle's properties with
 * nCryptGetProperty in two calls, first for the size and then for the data. They then reopen a
 * provider or key by name, so the caller gets a handle of its own. trimParam and intPtrFromBuffer
 * turn raw byte data into a normalized form. prepareOAEPPadInfo builds the native OAEP padding
 * structure from a context, and releaseOAEPPadInfo frees its pointer afterwards.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBCryptoProvWin32 
{
	
	/**
	 * Holds the shared provider instance; it stays null until one of the win32CryptoProvider
	 * overloads first runs, and is then reused.
	 */
	static TElCustomCryptoProvider Win32CryptoProv;
	static final short ERROR_CANCELLED = 1223;

	/**
	 * Creates and registers the provider on the first call only, so every later call returns the
	 * same registered instance.
	 */
	public static final TElCustomCryptoProvider win32CryptoProvider() 
	{
		;
		if (Win32CryptoProv == null)
		  {
		    Win32CryptoProv = new TElWin32CryptoProvider();
			 SBUtils.registerGlobalObject(Win32CryptoProv);
		  }
		return Win32CryptoProv;
	}

	/**
	 * Options take effect only if this call creates the provider; once an instance exists, it is
	 * returned unchanged and the given options are ignored.
	 */
	public static final TElCustomCryptoProvider win32CryptoProvider(TElWin32CryptoProviderOptions options) 
	{
		;
		if (Win32CryptoProv == null)
		  {
		  	Win32CryptoProv = new TElWin32CryptoProvider(options);
			 SBUtils.registerGlobalObject(Win32CryptoProv);
		  }
		return Win32CryptoProv;
	}

	static TByteArrayConst CALG_RSA_KEYX_ID = new TByteArrayConst();

	static TByteArrayConst CALG_DES_ID = new TByteArrayConst();

	static TByteArrayConst CALG_3DES_ID = new TByteArrayConst();

	static TByteArrayConst CALG_RC2_ID = new TByteArrayConst();

	static TByteArrayConst CALG_RC4_ID = new TByteArrayConst();

	static TByteArrayConst CALG_AES_128_ID = new TByteArrayConst();

	static TByteArrayConst CALG_AES_192_ID = new TByteArrayConst();

	static TByteArrayConst CALG_AES_256_ID = new TByteArrayConst();

	static TByteArrayConst CALG_AES_ID = new TByteArrayConst();

	static TByteArrayConst BLOB_ID_AND_RESERVED = new TByteArrayConst();

	static TByteArrayConst SB_ALGSCHEME_PKCS1 = new TByteArrayConst();

	static TByteArrayConst SB_ALGSCHEME_PKCS5 = new TByteArrayConst();

	static TByteArrayConst SB_ALGSCHEME_OAEP = new TByteArrayConst();

	static TByteArrayConst SB_ALGSCHEME_PSS = new TByteArrayConst();

	static TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_PKCS1 = new TByteArrayConst();

	static int KP_IV = 1;

	static int KP_MODE = 4;

	static int KP_MODE_BITS = 5;

	static int SB_MAX_OPRESULT_SIZE = 16384;

	
	/**
	 * Format patterns with %d and %s placeholders, meant to be filled with an error code, a
	 * provider type or a name before use.
	 */
	static final String SWin32Error = "Win32 error: %d";

	
	static final String SFailedToAcquireProviderContext = "Failed to acquire provider context. Provider type: %d, name: %s.";

	
	static final String SSigningFailedInfo = "Signing failed: %s";

	
	static final String SFailedToImportSymmetricKey = "Failed to import symmetric key material";

	
	static final String SFailedToAcquireKeyContext = "Failed to acquire key context";

	
	static final String SBadKeyProvInfo = "Bad key provider info";

	
	static final String SFailedToCloneCNGKey = "Failed to clone CNG key handle";

	
	static final String SProviderRequiresElevatedPermissions = "TElWin32CryptoProvider requires elevated permissions";

	/**
	 * Builds each byte-array constant from its literal text and copies the result into the object
	 * already held by the field, so the field keeps the same instance.
	 */
	static 
	{
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_RSA_KEYX_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_DES_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_3DES_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_RC2_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_RC4_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_AES_128_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_AES_192_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_AES_256_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(CALG_AES_ID);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)(0)))).fpcDeepCopy(BLOB_ID_AND_RESERVED);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pkcs#1", (short)(0)))).fpcDeepCopy(SB_ALGSCHEME_PKCS1);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pkcs#5", (short)(0)))).fpcDeepCopy(SB_ALGSCHEME_PKCS5);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("oaep", (short)(0)))).fpcDeepCopy(SB_ALGSCHEME_OAEP);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pss", (short)(0)))).fpcDeepCopy(SB_ALGSCHEME_PSS);
		
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("rsa-pkcs#1", (short)(0)))).fpcDeepCopy(SB_KEYPROP_RSA_KEYFORMAT_PKCS1);
	}

	
	/**
	 * Stays null until cngCryptoProviderHandleManager first needs it.
	 */
	static TElCNGCryptoProviderHandleManager G_CNGCryptoProviderHandleManager = null;

	static final TElCNGCryptoProviderHandleManager cngCryptoProviderHandleManager() 
	{
		;
		if (G_CNGCryptoProviderHandleManager == null)
		  G_CNGCryptoProviderHandleManager = new TElCNGCryptoProviderHandleManager();
		return G_CNGCryptoProviderHandleManager;
	}

	/**
	 * Returns true for exactly the three listed algorithm ids; any other value, including zero,
	 * gives false.
	 */
	static final boolean isECAlgorithm(int algorithmId) 
	{
		;
		boolean result = false;
		switch (algorithmId)
		{
		case 29701 : 
		case 29702 : 
		case 29705 : 
			result = true;
			break;
		default: 
			result = false;
			break;
		}
		return result;
	}

	static final byte PP_CLIENT_HWND = (byte)(1);

	static final String SB_DEF_KEY_CONTAINER = "";

	/**
	 * Property names passed to nCryptGetProperty by the handle-duplication helpers below.
	 */
	static String NCRYPT_PROVIDER_HANDLE_PROPERTY = "Provider Handle";
    static String NCRYPT_NAME_PROPERTY = "Name";
    static String NCRYPT_LENGTH_PROPERTY = "Length";

	/**
	 * Reads the provider's name and opens a new storage provider of that name through the shared
	 * handle manager, then returns the new handle. If the name cannot be read, the result is 0 and
	 * nothing is opened.
	 */
	static final long duplicateCNGProviderContext(long providerHandle) 
	{
		long result = 0;
		ULONG_PTR_Ref prov = new ULONG_PTR_Ref();
		String provName = "";
		int[] size = new int[] {0};
		// the first call only queries the required buffer size
		SBWinCrypt.nCryptGetProperty(providerHandle, NCRYPT_NAME_PROPERTY, JNI.Pointer.getNull(), 0, size, 0);
		int bufSize = size[0];
		JNI.Pointer namePtr = JNI.Pointer.getInstance(bufSize);
		boolean success = false;
		try
		{
			int[] outSize = new int[] {bufSize};
			// A nonzero status from the second call leaves success false, so no provider is
			// opened.
			if (SBWinCrypt.nCryptGetProperty(providerHandle, NCRYPT_NAME_PROPERTY, namePtr, bufSize, outSize, 0) == 0)
			{
				provName = namePtr.getContentAsString(true);
				success = true;
			}
		}
		finally
		{
			// Frees the native name buffer even if reading it throws.
			namePtr.free();
		}
		if (success)
		{
			cngCryptoProviderHandleManager().openCNGStorageProvider(prov, provName, 0);
			result = prov.Value;
		}
		return result;
	}

	// reads a little-endian pointer-sized value of 4 or 8 bytes
	static final long intPtrFromBuffer(byte[] buffer, int offset, int size) 
	{
		long result = 0;
		switch (size)
		{
		case 4: 
			// The final mask keeps 4-byte values unsigned: bytes {0xFF,0xFF,0xFF,0xFF} give
			// 4294967295 rather than -1, and {0x78,0x56,0x34,0x12} give 0x12345678.
			result =  ((((buffer[offset + 1] & 255) << 8) | (buffer[offset] & 255) | ((buffer[offset + 2] & 255) << 16) | ((buffer[offset + 3] & 255) << 24))) & 0xffffffffL;
			break;
		case 8: 
			result = ((buffer[offset + 1] & 255L) << 8) | (buffer[offset] & 255L) | ((buffer[offset + 2] & 255L) << 16) | ((buffer[offset + 3] & 255L) << 24) | ((buffer[offset + 4] & 255L) << 32) | ((buffer[offset + 5] & 255L) << 40) | ((buffer[offset + 6] & 255L) << 48) | ((buffer[offset + 7] & 255L) << 56);
			// Any size other than 4 or 8 falls through and returns 0.
			break;
		}
		return result;
	}

	/**
	 * Copies a key handle in three steps: it reads the key's provider handle as raw bytes, reads
	 * the key's name, and then opens that name again in the same provider. If either property read
	 * fails, the result is 0.
	 */
	static final long duplicateCNGKeyHandle(long keyHandle) 
	{
		long result = 0;
		byte[] providerBuf = new byte[]{};
		String name = "";
		int[] size = new int[] {0};
		// the first call only queries the required buffer size
		SBWinCrypt.nCryptGetProperty(keyHandle, NCRYPT_PROVIDER_HANDLE_PROPERTY, JNI.Pointer.getNull(), 0, size, 0);
		int bufSize = size[0];
		providerBuf = (byte[]) system.fpc_setlength_dynarr_generic(providerBuf, new byte[bufSize], false, true);
		JNI.Pointer providerBufPtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(providerBuf));
		int handleSize;
		boolean success;
		try
		{
			int[] outSize = new int[] {bufSize};
			success = SBWinCrypt.nCryptGetProperty(keyHandle, NCRYPT_PROVIDER_HANDLE_PROPERTY, providerBufPtr, bufSize, outSize, 0) == 0;
			handleSize = outSize[0];
		}
		finally
		{
			providerBufPtr.free();
		}
		if (success)
		{
			// Uses the byte count that the call actually returned, so a 4-byte or an 8-byte
			// provider handle decodes correctly.
			long provider = intPtrFromBuffer(providerBuf, 0, handleSize);

			size = new int[] {0};
			SBWinCrypt.nCryptGetProperty(keyHandle, NCRYPT_NAME_PROPERTY, JNI.Pointer.getNull(), 0, size, 0);
			bufSize = size[0];
			providerBuf = (byte[]) system.fpc_setlength_dynarr_generic(providerBuf, new byte[bufSize], false, true);
			JNI.Pointer namePtr = JNI.Pointer.getInstance(bufSize);
			success = false;
			try
			{
				int[] outSize = new int[] {bufSize};
				if (SBWinCrypt.nCryptGetProperty(keyHandle, NCRYPT_NAME_PROPERTY, namePtr, bufSize, outSize, 0) == 0)
				{
					name = namePtr.getContentAsString(true);
					success = true;
				}
			}
			finally 
			{
				namePtr.free();
			}
			if (success)
			{
				// Starts at 0, so the result stays 0 unless nCryptOpenKey writes a handle.
				long[] newHandle = new long[] {0};
				SBWinCrypt.nCryptOpenKey(provider, newHandle, name, 0, 0);
				result = newHandle[0];
			}
		}
		return result;
	}

	/**
	 * Strips leading zero bytes, so {0,0,5,7} becomes {5,7}. Input that is empty or all zeros,
	 * such as {0,0}, becomes the single byte {0}, never an empty array.
	 */
	static final byte[] trimParam(byte[] param) 
	{
		byte[] result = new byte[]{};
		int startPos = 0;
		while ((param != null ? param.length : 0) > startPos && (param[startPos] & 255) == 0)
		  startPos++;
		result = SBStrUtils.copy(param, startPos, (param != null ? param.length : 0) - startPos);
		if ((result != null ? result.length : 0) == 0)
		{
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
			result[0] = (byte) 0;
		}
		return result;
	}

	/**
	 * Distinct single bits, so capabilities can be OR-combined and tested with a mask:
	 * GENERATE|SIGN is 5.
	 */
	static final byte SB_ALGCAP_GENERATE = (byte)(1);

	static final byte SB_ALGCAP_ENCRYPT = (byte)(2);

	static final byte SB_ALGCAP_SIGN = (byte)(4);

	static final byte SB_ALGCAP_DIGEST = (byte)(8);

	static final byte SB_ALGCAP_KEX = (byte)(16);

	/**
	 * Results go back through one-element arrays: padInfo[0], label[0], padInfoPtr[0] and
	 * labelPtr[0] are filled for the caller.
	 */
	static final void prepareOAEPPadInfo(TElWin32CryptoContext context, JNI.BCRYPT_OAEP_PADDING_INFO[] padInfo, byte[][] label, JNI.Pointer[] padInfoPtr, JNI.Pointer[] labelPtr) throws Exception
	{
		padInfo[0] = new JNI.BCRYPT_OAEP_PADDING_INFO();
		label[0] = context.FKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL), SBUtils.emptyArray());
		// With no label, labelPtr is set to null and cbLabel and pbLabel keep their defaults.
		if ((label[0] != null ? label[0].length : 0) <= 0)
		  labelPtr[0] = JNI.Pointer.getNull();
		else
		{
			padInfo[0].cbLabel = label[0] != null ? label[0].length : 0;
			// Grows the label by one zero byte while cbLabel keeps the original length: a 4-byte
			// label gets cbLabel 4 and a 5-byte buffer.
			label[0] = (byte[]) system.fpc_setlength_dynarr_generic(label[0], new byte[padInfo[0].cbLabel + 1], false, true);
			label[0][padInfo[0].cbLabel] = 0;
			labelPtr[0] = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(label[0]));
			padInfo[0].pbLabel = labelPtr[0].getValue();
		}
		// Maps the context's hash algorithm to a CNG algorithm name; a value not listed leaves
		// pszAlgId as the new structure set it.
		switch (context.FHashAlgorithm)
		{
		case 28929 : 
			padInfo[0].pszAlgId = "SHA1";
			break;
		case 28930 : 
		case 28931 : 
			padInfo[0].pszAlgId = "";
			break;
		case 28932 : 
			padInfo[0].pszAlgId = "SHA256";
			break;
		case 28933 : 
			padInfo[0].pszAlgId = "SHA384";
			break;
		case 28934 : 
			padInfo[0].pszAlgId = "SHA512";
			break;
		case 28940 : 
			padInfo[0].pszAlgId = "GOST R 34.11-94";
			break;
		}
		padInfoPtr[0] = padInfo[0].getPointer();
	}

	/**
	 * Frees the padding-info pointer only when it is not null.
	 */
	static final void releaseOAEPPadInfo(JNI.Pointer[] padInfoPtr) 
	{
		if (!padInfoPtr[0].isNull())
		  padInfoPtr[0].free();
	}

	private static final void finalizeImplicit() 
	{
	}
}
