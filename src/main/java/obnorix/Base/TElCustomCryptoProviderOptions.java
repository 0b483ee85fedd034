/*
 * Holds three provider settings, namely a maximum public key size that starts at 8192, key storage
 * off and automatic key ID generation on, which init sets during construction and assign copies
 * from another instance.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomCryptoProviderOptions extends TObject {
	protected int FMaxPublicKeySize;
	protected boolean FStoreKeys;
	protected boolean FAutoGenerateKeyIDs;
	
	/**
	 * Called from the constructor, so a subclass override replaces these defaults.
	 */
	protected void init() {
		FMaxPublicKeySize = 8192;
		FStoreKeys = false;
		FAutoGenerateKeyIDs = true;
	}
	
	public TElCustomCryptoProviderOptions() {
		super();
		init();
	}
	
	/**
	 * Copies all three settings field by field; a null AValue fails on the first read.
	 */
	public void assign(TElCustomCryptoProviderOptions AValue) {
		FMaxPublicKeySize = AValue.FMaxPublicKeySize;
		FStoreKeys = AValue.FStoreKeys;
		FAutoGenerateKeyIDs = AValue.FAutoGenerateKeyIDs;
	}
	
	public int getMaxPublicKeySize() {
		int result = 0;
		result = FMaxPublicKeySize  ;
		return result;
	}
	
	public void setMaxPublicKeySize(int Value) {
		FMaxPublicKeySize = Value;
	}
	
	public boolean getStoreKeys() {
		boolean result = false;
		result = FStoreKeys  ;
		return result;
	}
	
	public void setStoreKeys(boolean Value) {
		FStoreKeys = Value;
	}
	
	public boolean getAutoGenerateKeyIDs() {
		boolean result = false;
		result = FAutoGenerateKeyIDs  ;
		return result;
	}
	
	public void setAutoGenerateKeyIDs(boolean Value) {
		FAutoGenerateKeyIDs = Value;
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {
		
	}
}
