/*
 * Holds byte constants naming RSA schemes and a key format, plus a shared PKCS#11 provider and
 * EC-parameter directory that are created on first use. Two helpers strip leading zero bytes from
 * byte strings; they differ in how much input they scan and in what they return when nothing is
 * left.
 */
package obnorix.PKI;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCryptoProvider;

public final class SBCryptoProvPKCS11 {
	public static TByteArrayConst SB_ALGSCHEME_PKCS1 = new TByteArrayConst();
	public static TByteArrayConst SB_ALGSCHEME_OAEP = new TByteArrayConst();
	public static TByteArrayConst SB_ALGSCHEME_PSS = new TByteArrayConst();
	public static TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_PKCS1 = new TByteArrayConst();
	/**
	 * Stays null until the first pkcs11CryptoProvider call, then holds the instance every later
	 * call returns.
	 */
	static TElCustomCryptoProvider PKCS11CryptoProv;
	final static String SModuleNotFound = "PKCS#11 module not found";
	final static String SSessionNotFound = "PKCS#11 session not found";
	final static String SProviderRequiresElevatedPermissions = 
		"TElPKCS11CryptoProvider requires elevated permissions";
	static TElPKCS11ECParamsDirectory G_PKCS11ECParamsDirectory;
	
	static
	{
		// Each constant receives the bytes of its scheme or format name before any method of the
		// class runs.
		TByteArrayConst.assign(SBUtils.bytesOfString("pkcs#1")).fpcDeepCopy(SB_ALGSCHEME_PKCS1);
		TByteArrayConst.assign(SBUtils.bytesOfString("oaep")).fpcDeepCopy(SB_ALGSCHEME_OAEP);
		TByteArrayConst.assign(SBUtils.bytesOfString("pss")).fpcDeepCopy(SB_ALGSCHEME_PSS);
		TByteArrayConst.assign(SBUtils.bytesOfString("rsa-pkcs#1")).fpcDeepCopy(SB_KEYPROP_RSA_KEYFORMAT_PKCS1);
	}
	
	public static final TElCustomCryptoProvider pkcs11CryptoProvider(){
		Object _pkcs11CryptoProvider_result = null;
		// Only the first call builds the provider and registers it through registerGlobalObject.
		if (PKCS11CryptoProv == null) 
		{
			PKCS11CryptoProv = new TElPKCS11CryptoProvider();
			SBUtils.registerGlobalObject(PKCS11CryptoProv);
		}
		return PKCS11CryptoProv;
	}
	
	static final TElPKCS11ECParamsDirectory pkcs11ECParamsDirectory(){
		Object _pkcs11ECParamsDirectory_result = null;
		if (G_PKCS11ECParamsDirectory == null) 
			G_PKCS11ECParamsDirectory = new TElPKCS11ECParamsDirectory();
		return G_PKCS11ECParamsDirectory;
	}
	
	/**
	 * Only the first len bytes are scanned and kept, so len must not exceed bytes.length; e.g.
	 * {0,0,5,7,9} with len 4 gives {5,7}, and all-zero input gives an empty array.
	 */
	static final byte[] truncateZeros(byte[] bytes, int len){
		int i;
		i = 0;
		// skip leading zero bytes within the first len bytes
		while (i <= len - 1 && bytes[i] == 0) 
		{
			i++;
		}
		return SBUtils.cloneArray(bytes, i, len - i);
	}
	
	/**
	 * Unlike truncateZeros this scans the whole array and never returns empty: {0,0,1,2} gives
	 * {1,2}, while {0,0} gives {0}.
	 */
	static final byte[] trimParam(byte[] X){
		byte[] result = new byte[0];
		int i;
		i = 0;
		while ((X != null?X.length:0) > i && (X[i] == 0)) 
		{
			i++;
		}
		result = SBStrUtils.copy(X, i, (X != null?X.length:0) - i);
		if (((result != null?result.length:0) == 0)) 
		{
			result = new byte[1];
			result[0] = 0;
		}
		return result;
	}
	
	private static final void finalizeImplicit() {
	}
}
