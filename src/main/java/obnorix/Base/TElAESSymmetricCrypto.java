/*
 * Implements AES as a TElSymmetricCrypto subclass and adds static RFC 3394 key wrap and unwrap
 * built on it. The constructors forward their arguments to the superclass, and each create
 * overload binds a proc wrapper to the create__fpcvirtualclassmethod__ variant of the given class
 * and invokes it reflectively. keyWrapEncrypt and keyWrapDecrypt each build a private ECB-mode AES
 * instance with no padding, load the key encryption key through a TElSymmetricKeyMaterial, and run
 * the wrap rounds over an 8-byte register and an array of 8-byte blocks. Both release the cipher,
 * the key material and their scratch arrays in a finally block, so this cleanup also runs when
 * they throw.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElAESSymmetricCrypto extends TElSymmetricCrypto 
{
	static {
		// Runs when the class is initialised, before any static method or constructor here is
		// used; the helper it calls is declared at the end of the class.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Binds one create__fpcvirtualclassmethod__ overload (key length, mode, provider) so that
	 * create can reach the variant declared by whatever class it is given, not only this one.
	 */
	private static final class CreateIntProc extends FpcBaseProcVarType {
		public CreateIntProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateIntProc(TMethod method) {super(method);}
		public CreateIntProc() {super();}

		/**
		 * Boxes the arguments into an Object array in the order of the bound method's trailing
		 * parameters; keyLength is autoboxed to Integer.
		 */
		public final TElAESSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[3];
			args[0] = keyLength;
			args[1] = mode;
			args[2] = cryptoProvider;
			// The cast throws ClassCastException if the bound method returns an object that is not
			// a TElAESSymmetricCrypto.
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	/**
	 * Same pattern for the overload that takes raw key bytes, mode and provider.
	 */
	private static final class CreateBytesProc extends FpcBaseProcVarType {
		public CreateBytesProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateBytesProc(TMethod method) {super(method);}
		public CreateBytesProc() {super();}

		public final TElAESSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[3];
			args[0] = key;
			args[1] = mode;
			args[2] = cryptoProvider;
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	/**
	 * Same pattern for the overload that takes only a mode and a provider.
	 */
	private static final class CreateModeProc extends FpcBaseProcVarType {
		public CreateModeProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateModeProc(TMethod method) {super(method);}
		public CreateModeProc() {super();}

		public final TElAESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[2];
			args[0] = mode;
			args[1] = cryptoProvider;
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	/**
	 * Same pattern for the key-length overload that also takes a provider manager, which goes
	 * ahead of the provider in the argument array.
	 */
	private static final class CreateIntManagerProc extends FpcBaseProcVarType {
		public CreateIntManagerProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateIntManagerProc(TMethod method) {super(method);}
		public CreateIntManagerProc() {super();}

		public final TElAESSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[4];
			args[0] = keyLength;
			args[1] = mode;
			args[2] = cryptoProviderManager;
			args[3] = cryptoProvider;
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	/**
	 * Same pattern for the key-bytes overload with a provider manager.
	 */
	private static final class CreateBytesManagerProc extends FpcBaseProcVarType {
		public CreateBytesManagerProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateBytesManagerProc(TMethod method) {super(method);}
		public CreateBytesManagerProc() {super();}

		public final TElAESSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[4];
			args[0] = key;
			args[1] = mode;
			args[2] = cryptoProviderManager;
			args[3] = cryptoProvider;
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	/**
	 * Same pattern for the mode-only overload with a provider manager.
	 */
	private static final class CreateModeManagerProc extends FpcBaseProcVarType {
		public CreateModeManagerProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateModeManagerProc(TMethod method) {super(method);}
		public CreateModeManagerProc() {super();}

		public final TElAESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[3];
			args[0] = mode;
			args[1] = cryptoProviderManager;
			args[2] = cryptoProvider;
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	/**
	 * Same pattern for the overload that takes both a key length and an input block size.
	 */
	private static final class CreateIntIntProc extends FpcBaseProcVarType {
		public CreateIntIntProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateIntIntProc(TMethod method) {super(method);}
		public CreateIntIntProc() {super();}

		public final TElAESSymmetricCrypto invoke(int keyLength, int inputBlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[4];
			args[0] = keyLength;
			args[1] = inputBlockSize;
			args[2] = mode;
			args[3] = cryptoProvider;
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	/**
	 * Same pattern for the key-length plus block-size overload with a provider manager; five
	 * arguments are boxed in declaration order.
	 */
	private static final class CreateIntIntManagerProc extends FpcBaseProcVarType {
		public CreateIntIntManagerProc(Object target, String methodName, Class[] params) {super(target, methodName, params);}
		public CreateIntIntManagerProc(TMethod method) {super(method);}
		public CreateIntIntManagerProc() {super();}

		public final TElAESSymmetricCrypto invoke(int keyLength, int inputBlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			TElAESSymmetricCrypto result = null;
			Object[] args = new Object[5];
			args[0] = keyLength;
			args[1] = inputBlockSize;
			args[2] = mode;
			args[3] = cryptoProviderManager;
			args[4] = cryptoProvider;
			result = (TElAESSymmetricCrypto)invokeObjectFunc(args);
			return result;
		}
	}

	
	/*
	*   Implements key wrap algorithm defined according RFC3394.
	*
	*/
	
	public static byte[] getDefaultKeyWrapIV(Class AClass){
		// Builds a new 8-byte array each call, so a caller can modify the returned IV without
		// affecting later calls. Every byte is set to 0xA6, the default initial value of RFC 3394.
		// AClass is not read.
		byte[] result;
		result = new byte[0];
		result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[8], false, true);
		SBUtils.fillByteArray(result, (byte) 0xA6);
		return result;
	}
	
	
	/**
     * Encrypts a symmetric key or a symmetric key block with the Key wrap algorithm, RFC 3394.
     * The length of the data to be encrypted must be a multiple of 8 bytes.
     *
     * @param AClass The class the method is called for
     * @param KeyBits The size of the encrypting key, in bits
     * @param PlainData The data to be encrypted
     * @param KeyEncryptionKey The buffer that contains a Key Encryption Key (KEK) used to perform encryption.
     * @param IV Initialization Vector, 8 bytes
     * @param ACryptoProviderManager The crypto provider manager
     * @return The encrypted data
     *
     */
	public static byte[] keyWrapEncrypt(Class AClass, int KeyBits, byte[] PlainData, byte[] KeyEncryptionKey, byte[] IV, TElCustomCryptoProviderManager ACryptoProviderManager){
		byte[] result;
		TElSymmetricKeyMaterial KeyMaterial = null;
		byte[] a = new byte[0];
		byte[] r = new byte[0];
		byte[] b = new byte[0];
		byte[] c = new byte[0];
		result = new byte[0];
		TElSymmetricCrypto SymmetricCrypto = null;
		String[] ErrorMessages = new String[0];
		int i = 0;
		int j = 0;
		int k = 0;
		int n = 0;
		int t = 0;
		int BlockLen = 0;
		// The messages are indexed by position: 0 is for a bad IV and 1 is for a bad data length.
		ErrorMessages = new String[] {"Provided initialization vector has wrong size", "The length of the data in Key Wrap must be 8, 16, 24 and etc. bytes."};
		// The IV is checked first, so a null or wrongly sized IV is reported even when the data is
		// also invalid; null counts as length 0.
		if (((IV != null) ? IV.length : 0) != 8) {
			throw new EElSymmetricCryptoError(ErrorMessages[0]);
		}
		else {
			// n is the number of 64-bit plaintext blocks; for example, 24 bytes gives n = 3.
			n = ((PlainData != null) ? PlainData.length : 0) >>> 3;
			// Rejects lengths that are not a multiple of 8 (the low three bits are set) and empty
			// or null input (n = 0), so at least one 8-byte block is always processed.
			if ((((PlainData != null) ? PlainData.length : 0) & (8 - 1)) != 0 || n <= 0) {
				throw new EElSymmetricCryptoError(ErrorMessages[1]);
			}
			else {
				// ECB mode with no padding makes each encryptUpdate call a raw single-block AES
				// transform, which is what the wrap rounds need. The provider is left null, so the
				// manager selects one.
				SymmetricCrypto = new TElAESSymmetricCrypto(KeyBits, TSBSymmetricCryptoMode.cmECB, ACryptoProviderManager, null);
				SymmetricCrypto.setPadding(TSBSymmetricCipherPadding.cpNone);
				KeyMaterial = new TElSymmetricKeyMaterial(ACryptoProviderManager, null);
				try {
					// The cipher receives the KEK only through this key material object; if setKey
					// throws, the finally block still frees both objects.
					KeyMaterial.setKey(KeyEncryptionKey);
					SymmetricCrypto.setKeyMaterial(KeyMaterial);
					// b and c hold one cipher block, and the code below fills b as two 8-byte
					// halves, so a 16-byte block size is assumed.
					BlockLen = SymmetricCrypto.getBlockSize();
					b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[BlockLen], false, true);
					c = (byte[]) system.fpc_setlength_dynarr_generic(c, new byte[BlockLen], false, true);
					// A single 8-byte block is handled by the else branch with one encryption. Two
					// or more blocks take the six-round loop below.
					if (n != 1) {
						// the integrity register starts as a copy of the IV, so the caller's IV stays intact
						a = (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[8], false, true);
						SBUtils.sbMove(IV, 0, a, 0, 8);
						// r gets 8 extra leading bytes, so block j (1-based) sits at offset j*8,
						// and slot 0 receives the final register value. For 16 bytes of input, r
						// is 24 bytes long.
						r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[((PlainData != null) ? PlainData.length : 0) + 8], false, true);
						SBUtils.sbMove(PlainData, 0, r, 8, (PlainData != null) ? PlainData.length : 0);
						// Initialised once before the loops, so every encryptUpdate call below
						// reuses the same cipher state.
						SymmetricCrypto.initializeEncryption();
						// i runs from 0 to 5, giving the six rounds over all n blocks.
						i = 0 - 1;
						do {
							i++;
							// j runs from 1 to n. Starting j just below 1 and incrementing at the
							// top of the loop matches the 1-based offsets into r.
							j = 1 - 1;
							if (n >= 1) {
								do {
									j++;
									// The block to encrypt is the 8-byte register followed by
									// block j.
									SBUtils.sbMove(a, 0, b, 0, 8);
									SBUtils.sbMove(r, j << 3, b, 8, 8);
									{
										// c is passed through a one-element holder so the callee
										// can replace the array; it is read back afterwards.
										final byte[][] __tempVar__c = new byte[1][];
										system.fpc_initialize_array_dynarr(__tempVar__c, 0);
										__tempVar__c[0] = c;
										final int __tempVar__BlockLen = BlockLen;
										// The returned byte count overwrites BlockLen, which the
										// next call then uses as both input and output length, so
										// it must come back equal to the block size.
										BlockLen = SymmetricCrypto.encryptUpdate(b, 0, __tempVar__BlockLen, __tempVar__c, 0, __tempVar__BlockLen);
										c = __tempVar__c[0];
									}
									// Bytes 0 to 3 of the new register are copied unchanged
									// because t is a 32-bit int and only affects the low four
									// bytes.
									k = 0 - 1;
									do {
										k++;
										a[k] = (byte) (c[k] & 0xff);
									} while (k < 3);
									// step counter t is XORed big-endian into the low half of the register
									t = j + i * n;
									k = 4 - 1;
									do {
										k++;
										// Byte k is XORed with the byte of t shifted right by (7 -
										// k) * 8 bits. For n = 2, i = 5 and j = 2, t = 12, so only
										// byte 7 changes (XOR 0x0C) and bytes 4 to 6 are XORed
										// with zero.
										a[k] = (byte) ((c[k] & 0xff ^ ((t >>> ((7 - k) << 3)) & 0xff)) & 0xff);
									} while (k < 7);
									// The low half of the ciphertext replaces block j in place, so
									// the next round works on the updated blocks.
									SBUtils.sbMove(c, 8, r, j << 3, 8);
								} while (n > j);
							}
						} while (i < 5);
						// After the last round, the register goes in front of the blocks. The
						// output is therefore 8 bytes longer than the input, for example 24 bytes
						// for a 16-byte key.
						SBUtils.sbMove(a, 0, r, 0, 8);
						result = r;
					}
					else {
						// Single-block case: the IV and the 8 plaintext bytes fill the 16-byte
						// block exactly, because the IV length is already checked to be 8.
						SBUtils.sbMove(IV, 0, b, 0, (IV != null) ? IV.length : 0);
						SBUtils.sbMove(PlainData, 0, b, (IV != null) ? IV.length : 0, (PlainData != null) ? PlainData.length : 0);
						{
							final byte[][] __tempVar__c = new byte[1][];
							system.fpc_initialize_array_dynarr(__tempVar__c, 0);
							__tempVar__c[0] = c;
							final int __tempVar__BlockLen1 = BlockLen;
							// One-shot encrypt of one ECB block; the 16 ciphertext bytes become
							// the result directly and no rounds or step counter are used.
							BlockLen = SymmetricCrypto.encrypt(b, 0, __tempVar__BlockLen1, __tempVar__c, 0, __tempVar__BlockLen1);
							c = __tempVar__c[0];
						}
						result = c;
					}
				}
				finally {
					{
						// Cleanup runs on both branches and on exceptions. The cipher and the key
						// material are freed through holder arrays so freeAndNil can clear the
						// reference.
						final Object[] __tempVar__SymmetricCrypto = new Object[1];
						__tempVar__SymmetricCrypto[0] = SymmetricCrypto;
						SBUtils.freeAndNil(__tempVar__SymmetricCrypto);
						SymmetricCrypto = (TElAESSymmetricCrypto) __tempVar__SymmetricCrypto[0];
					}

					{
						final Object[] __tempVar__KeyMaterial = new Object[1];
						__tempVar__KeyMaterial[0] = KeyMaterial;
						SBUtils.freeAndNil(__tempVar__KeyMaterial);
						KeyMaterial = (TElSymmetricKeyMaterial) __tempVar__KeyMaterial[0];
					}

					{
						// The scratch arrays r, b and c are released in the same way. The register
						// a is not in this list.
						final byte[][] __tempVar__r = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempVar__r, 0);
						__tempVar__r[0] = r;
						SBUtils.releaseArray(__tempVar__r);
						r = __tempVar__r[0];
					}

					{
						final byte[][] __tempVar__b = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempVar__b, 0);
						__tempVar__b[0] = b;
						SBUtils.releaseArray(__tempVar__b);
						b = __tempVar__b[0];
					}

					{
						final byte[][] __tempVar__c1 = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempVar__c1, 0);
						__tempVar__c1[0] = c;
						SBUtils.releaseArray(__tempVar__c1);
						c = __tempVar__c1[0];
					}

				}

				// Returns the array from whichever branch ran: the round output or the
				// single-block ciphertext.
				return result;
			}

		}

	}
	
	
	/**
     * Decrypts a symmetric key or a symmetric key block with the Key wrap algorithm, RFC 3394.
     * The length of the encrypted data must be a multiple of 8 bytes and at least 16 bytes.
     *
     * @param AClass The class the method is called for
     * @param KeyBits The size of the decrypting key, in bits
     * @param EncryptedData The encrypted data to decrypt
     * @param KeyEncryptionKey The buffer that contains a Key Encryption Key (KEK) used to perform decryption.
     * @param IV The packed start vector, must be 8 bytes long
     * @param ACryptoProviderManager The crypto provider manager
     * @return The decrypted data
     *
     */
	public static byte[] keyWrapDecrypt(Class AClass, int KeyBits, byte[] EncryptedData, byte[] KeyEncryptionKey, byte[] IV, TElCustomCryptoProviderManager ACryptoProviderManager){
		byte[] result;
		TElSymmetricKeyMaterial KeyMaterial = null;
		byte[] a = new byte[0];
		byte[] r = new byte[0];
		byte[] b = new byte[0];
		byte[] c = new byte[0];
		TElSymmetricCrypto SymmetricCrypto = null;
		String[] ErrorMessages = new String[0];
		int i = 0;
		int j = 0;
		int k = 0;
		int n = 0;
		int t = 0;
		int BlockLen = 0;
		// Message 2 covers both a corrupted input and a wrong KEK, because a failed integrity
		// check cannot tell the two apart.
		ErrorMessages = new String[] {"Provided initialization vector has wrong size", "The length of the encrypted data in Key Wrap must be 16, 24, 32 and etc. bytes.", "The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect."};
		if (((IV != null) ? IV.length : 0) != 8) {
			throw new EElSymmetricCryptoError(ErrorMessages[0]);
		}
		else {
			// n starts as the total number of 8-byte units, and the decrement leaves the number of
			// wrapped key blocks, excluding the register. For example, 24 bytes gives 3, then 2.
			n = ((EncryptedData != null) ? EncryptedData.length : 0) >>> 3;
			--n;
			// Together with the decrement, this rejects inputs shorter than 16 bytes as well as
			// lengths that are not a multiple of 8.
			if ((((EncryptedData != null) ? EncryptedData.length : 0) & (8 - 1)) != 0 || n <= 0) {
				throw new EElSymmetricCryptoError(ErrorMessages[1]);
			}
			else {
				// The cipher is built the same way as in keyWrapEncrypt (ECB, no padding), so each
				// decryptUpdate call inverts one raw AES block.
				SymmetricCrypto = new TElAESSymmetricCrypto(KeyBits, TSBSymmetricCryptoMode.cmECB, ACryptoProviderManager, null);
				SymmetricCrypto.setPadding(TSBSymmetricCipherPadding.cpNone);
				KeyMaterial = new TElSymmetricKeyMaterial(ACryptoProviderManager, null);
				try {
					KeyMaterial.setKey(KeyEncryptionKey);
					SymmetricCrypto.setKeyMaterial(KeyMaterial);
					BlockLen = SymmetricCrypto.getBlockSize();
					c = (byte[]) system.fpc_setlength_dynarr_generic(c, new byte[BlockLen], false, true);
					// A 16-byte input (n = 1) is handled by the else branch with one decryption
					// and an IV check.
					if (n != 1) {
						b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[BlockLen], false, true);
						a = (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[8], false, true);
						// r holds the n wrapped blocks without the leading register, so block j
						// (1-based) sits at offset (j - 1) * 8, unlike the encrypt side.
						r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[((EncryptedData != null) ? EncryptedData.length : 0) - 8], false, true);
						// The first 8 ciphertext bytes seed the register, and the rest are copied
						// into r.
						SBUtils.sbMove(EncryptedData, 0, a, 0, (a != null) ? a.length : 0);
						SBUtils.sbMove(EncryptedData, 8, r, 0, (r != null) ? r.length : 0);
						// Initialised once, so all decryptUpdate calls in the rounds share one
						// cipher state.
						SymmetricCrypto.initializeDecryption();
						// i counts down from 5 to 0, undoing the encrypt rounds in reverse order.
						i = 5 + 1;
						do {
							--i;
							// j counts down from n to 1, so the blocks are processed in the
							// reverse of the encrypt order.
							j = n + 1;
							if (n >= 1) {
								do {
									--j;
									// The register is XORed with the same step counter t = j + i *
									// n that encryption used at this position, before it is
									// decrypted. Bytes 0 to 3 are copied unchanged because t fits
									// in 32 bits.
									k = 0 - 1;
									do {
										k++;
										b[k] = (byte) (a[k] & 0xff);
									} while (k < 3);
									// step counter t is XORed big-endian into the low half of the register
									t = j + i * n;
									k = 4 - 1;
									do {
										k++;
										b[k] = (byte) ((a[k] & 0xff ^ ((t >>> ((7 - k) << 3)) & 0xff)) & 0xff);
									} while (k < 7);
									// The block to decrypt is the adjusted register in b[0..7]
									// followed by block j.
									SBUtils.sbMove(r, (j - 1) << 3, b, 8, 8);
									{
										final byte[][] __tempVar__c = new byte[1][];
										system.fpc_initialize_array_dynarr(__tempVar__c, 0);
										__tempVar__c[0] = c;
										final int __tempVar__BlockLen = BlockLen;
										// As on the encrypt side, the returned count overwrites
										// BlockLen and feeds the next call.
										BlockLen = SymmetricCrypto.decryptUpdate(b, 0, __tempVar__BlockLen, __tempVar__c, 0, __tempVar__BlockLen);
										c = __tempVar__c[0];
									}
									// The high half of the plaintext block becomes the new
									// register, and the low half replaces block j in place.
									SBUtils.sbMove(c, 0, a, 0, 8);
									SBUtils.sbMove(c, 8, r, (j - 1) << 3, 8);
								} while (j > 1);
							}
						} while (i > 0);
						// n is reused as a byte index here; the block count is no longer needed
						// after the rounds.
						n = 0 - 1;
						do {
							n++;
							// After all rounds, the register must match the expected IV byte for
							// byte. Any difference raises message 2, and no data is returned.
							if ((a[n] & 0xff) != (IV[n] & 0xff)) {
								throw new EElSymmetricCryptoError(ErrorMessages[2]);
							}
						} while (n < 7);
						// The output is 8n bytes, 8 fewer than the input; for example, 24 bytes
						// unwrap to 16.
						result = r;
					}
					else {
						{
							final byte[][] __tempVar__c1 = new byte[1][];
							system.fpc_initialize_array_dynarr(__tempVar__c1, 0);
							__tempVar__c1[0] = c;
							final int __tempVar__BlockLen1 = BlockLen;
							// Single-block case: the whole 16-byte input is decrypted once,
							// starting at offset 0 with length BlockLen.
							BlockLen = SymmetricCrypto.decrypt(EncryptedData, 0, __tempVar__BlockLen1, __tempVar__c1, 0, __tempVar__BlockLen1);
							c = __tempVar__c1[0];
						}
						// The first 8 decrypted bytes must equal the IV, or the unwrap fails with
						// message 2.
						n = 0 - 1;
						do {
							n++;
							if ((IV[n] & 0xff) != (c[n] & 0xff)) {
								throw new EElSymmetricCryptoError(ErrorMessages[2]);
							}
						} while (n < 7);
						// Only the 8 bytes after the IV are returned, copied into a new array.
						result = new byte[0];
						result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[8], false, true);
						SBUtils.sbMove(c, 8, result, 0, 8);
					}
				}
				finally {
					{
						// Frees the cipher and key material and releases the four scratch arrays,
						// including a and c, on success and on error alike.
						final Object[] __tempVar__SymmetricCrypto = new Object[1];
						__tempVar__SymmetricCrypto[0] = SymmetricCrypto;
						SBUtils.freeAndNil(__tempVar__SymmetricCrypto);
						SymmetricCrypto = (TElAESSymmetricCrypto) __tempVar__SymmetricCrypto[0];
					}

					{
						final Object[] __tempVar__KeyMaterial = new Object[1];
						__tempVar__KeyMaterial[0] = KeyMaterial;
						SBUtils.freeAndNil(__tempVar__KeyMaterial);
						KeyMaterial = (TElSymmetricKeyMaterial) __tempVar__KeyMaterial[0];
					}

					{
						final byte[][] __tempVar__a = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempVar__a, 0);
						__tempVar__a[0] = a;
						SBUtils.releaseArray(__tempVar__a);
						a = __tempVar__a[0];
					}

					{
						final byte[][] __tempVar__r = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempVar__r, 0);
						__tempVar__r[0] = r;
						SBUtils.releaseArray(__tempVar__r);
						r = __tempVar__r[0];
					}

					{
						final byte[][] __tempVar__b = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempVar__b, 0);
						__tempVar__b[0] = b;
						SBUtils.releaseArray(__tempVar__b);
						b = __tempVar__b[0];
					}

					{
						final byte[][] __tempVar__c2 = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempVar__c2, 0);
						__tempVar__c2[0] = c;
						SBUtils.releaseArray(__tempVar__c2);
						c = __tempVar__c2[0];
					}

				}

				return result;
			}

		}

	}
	
	
	
	/**
	 * The class-method hooks below pass AClass, keys and providers unchanged to the superclass
	 * versions; AES adds no checks of its own.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, int keyLen, TElCustomCryptoProvider cryptoProvider){
		boolean result;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, keyLen, cryptoProvider);
		return result;
	}
	
	
	/**
	 * The byte-array variant forwards the key bytes themselves rather than a length.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, byte[] keyBytes, TElCustomCryptoProvider cryptoProvider){
		boolean result;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, keyBytes, cryptoProvider);
		return result;
	}
	
	
	/**
	 * Fills the supplied keyAndBlockLengths object by delegating to the superclass with the same
	 * arguments.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, int keyLen, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider cryptoProvider){
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, keyLen, keyAndBlockLengths, cryptoProvider);
	}
	
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, byte[] keyBytes, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider cryptoProvider){
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, keyBytes, keyAndBlockLengths, cryptoProvider);
	}
	
	
	/**
	 * Same forwarding for the variant that also takes a provider manager.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, int keyLen, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider){
		boolean result;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, keyLen, cryptoProviderManager, cryptoProvider);
		return result;
	}
	
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, byte[] keyBytes, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider){
		boolean result;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, keyBytes, cryptoProviderManager, cryptoProvider);
		return result;
	}
	
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, int keyLen, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider){
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, keyLen, keyAndBlockLengths, cryptoProviderManager, cryptoProvider);
	}
	
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, byte[] keyBytes, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider){
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, keyBytes, keyAndBlockLengths, cryptoProviderManager, cryptoProvider);
	}
	
	
	/**
	 * The key-size, key-bytes and block-size constructors only forward to the matching superclass
	 * constructors.
	 */
	public TElAESSymmetricCrypto(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		super(KeySize, Mode, ACryptoProvider);
	}
	
	
	public TElAESSymmetricCrypto(byte[] KeyBytes, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		super(KeyBytes, Mode, ACryptoProvider);
	}
	
	
	/**
	 * This is the only constructor in this class that sets FAlgID itself. It is assigned after
	 * super returns, so it replaces whatever value the superclass left.
	 */
	public TElAESSymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		super(Mode, ACryptoProvider);
		FAlgID = 0x7005;
	}
	
	
	public TElAESSymmetricCrypto(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		super(KeySize, Mode, ACryptoProviderManager, ACryptoProvider);
	}
	
	
	public TElAESSymmetricCrypto(byte[] KeyBytes, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		super(KeyBytes, Mode, ACryptoProviderManager, ACryptoProvider);
	}
	
	
	public TElAESSymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		super(Mode, ACryptoProviderManager, ACryptoProvider);
	}
	
	
	public TElAESSymmetricCrypto(int KeySize, int BlockIn, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		super(KeySize, BlockIn, Mode, ACryptoProvider);
	}
	
	
	public TElAESSymmetricCrypto(int KeySize, int BlockIn, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		super(KeySize, BlockIn, Mode, ACryptoProviderManager, ACryptoProvider);
	}
	
	
	/**
	 * Performs no setup beyond the implicit superclass constructor.
	 */
	public TElAESSymmetricCrypto(){
	}
	
	
	/**
	 * The reflective create overloads bind to methods like this one. Each returns a new instance
	 * built by the matching constructor and ignores AClass.
	 */
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(KeySize, Mode, ACryptoProvider);
		return result;
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider)
	{
			// p starts unbound; the configured wrapper is copied into it before it is invoked.
			CreateIntProc p = new CreateIntProc();  
      Class[] params = new Class[4];
      // The first parameter type is Class because every create__fpcvirtualclassmethod__ variant
      // takes the class as its leading argument. Integer.TYPE matches the primitive int parameter.
      params[0] = Class.class;
      params[1] = Integer.TYPE;
      params[2] = TSBSymmetricCryptoMode.class;
      params[3] = TElCustomCryptoProvider.class;  
     
 
   		// Binds to AClass, so a subclass that declares its own create__fpcvirtualclassmethod__
   		// with the same signature would be called instead of this class's version.
   		new CreateIntProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      // Any failure to find or invoke the bound method surfaces from invoke here.
      return p.invoke(KeySize, Mode, ACryptoProvider);
	} 
	
	
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, byte[] KeyBytes, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(KeyBytes, Mode, ACryptoProvider);
		return result;
	}
	
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, byte[] KeyBytes, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider) throws ClassNotFoundException
	{
			CreateBytesProc p = new CreateBytesProc();  
      Class[] params = new Class[4];
      params[0] = Class.class;
      // "[B" is the JVM name of byte[], so this lookup matches the byte[] overload.
      params[1] = Class.forName("[B");
      params[2] = TSBSymmetricCryptoMode.class;
      params[3] = TElCustomCryptoProvider.class;  
     
 
   		new CreateBytesProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      return p.invoke(KeyBytes, Mode, ACryptoProvider);
	} 
	
	
	/**
	 * Builds an instance through the mode-only constructor, which also sets FAlgID.
	 */
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(Mode, ACryptoProvider);
		return result;
	}
	
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider)
	{
			CreateModeProc p = new CreateModeProc();  
      Class[] params = new Class[3];
      params[0] = Class.class;
      params[1] = TSBSymmetricCryptoMode.class;
      params[2] = TElCustomCryptoProvider.class;  
     
 
   		new CreateModeProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      return p.invoke(Mode, ACryptoProvider);
	} 
	
	
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(KeySize, Mode, ACryptoProviderManager, ACryptoProvider);
		return result;
	}
	
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
			CreateIntManagerProc p = new CreateIntManagerProc();  
      Class[] params = new Class[5];
      params[0] = Class.class;
      params[1] = Integer.TYPE;
      params[2] = TSBSymmetricCryptoMode.class;
      params[3] = TElCustomCryptoProviderManager.class;
      params[4] = TElCustomCryptoProvider.class;  
     
 
   		new CreateIntManagerProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      return p.invoke(KeySize, Mode, ACryptoProviderManager, ACryptoProvider);
	} 
	
	
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, byte[] KeyBytes, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(KeyBytes, Mode, ACryptoProviderManager, ACryptoProvider);
		return result;
	}
	
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, byte[] KeyBytes, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider) throws ClassNotFoundException
	{
			CreateBytesManagerProc p = new CreateBytesManagerProc();  
      Class[] params = new Class[5];
      params[0] = Class.class;
      params[1] = Class.forName("[B");
      params[2] = TSBSymmetricCryptoMode.class;
      params[3] = TElCustomCryptoProviderManager.class;
      params[4] = TElCustomCryptoProvider.class;  
     
 
   		new CreateBytesManagerProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      return p.invoke(KeyBytes, Mode, ACryptoProviderManager, ACryptoProvider);
	} 
	
	
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(Mode, ACryptoProviderManager, ACryptoProvider);
		return result;
	}
	
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
			CreateModeManagerProc p = new CreateModeManagerProc();  
      Class[] params = new Class[4];
      params[0] = Class.class;
      params[1] = TSBSymmetricCryptoMode.class;
      params[2] = TElCustomCryptoProviderManager.class;
      params[3] = TElCustomCryptoProvider.class;  
     
 
   		new CreateModeManagerProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      return p.invoke(Mode, ACryptoProviderManager, ACryptoProvider);
	} 
	
	
	/**
	 * The public-facing query and default-length wrappers call the superclass methods directly
	 * instead of going through a proc binding.
	 */
	protected static boolean isAlgorithmSupported(Class  AClass, int keyLen, TElCustomCryptoProvider cryptoProvider)
	{
	    boolean result = TElSymmetricCrypto.isAlgorithmSupported(AClass, keyLen,cryptoProvider);
      return result;
	} 
	
	
	/**
	 * Declares ClassNotFoundException because the superclass byte-array variant declares it.
	 */
	protected static boolean isAlgorithmSupported(Class  AClass, byte[] keyBytes, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
	{
	    boolean result = TElSymmetricCrypto.isAlgorithmSupported(AClass, keyBytes,cryptoProvider);
      return result;
	} 
	
	
	protected static void getDefaultKeyAndBlockLengths(Class  AClass, int keyLen, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider cryptoProvider)
	{
	    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, keyLen,keyAndBlockLengths, cryptoProvider);
	} 
	
	
	protected static void getDefaultKeyAndBlockLengths(Class  AClass, byte[] keyBytes, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
	{
	    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, keyBytes,keyAndBlockLengths, cryptoProvider);
	} 
	
	
	protected static boolean isAlgorithmSupported(Class  AClass, int keyLen, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
	    boolean result = TElSymmetricCrypto.isAlgorithmSupported(AClass, keyLen,cryptoProviderManager, cryptoProvider);
      return result;
	} 
	
	
	protected static boolean isAlgorithmSupported(Class  AClass, byte[] keyBytes, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
	{
	    boolean result = TElSymmetricCrypto.isAlgorithmSupported(AClass, keyBytes,cryptoProviderManager, cryptoProvider);
      return result;
	} 
	
	
	protected static void getDefaultKeyAndBlockLengths(Class  AClass, int keyLen, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
	    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, keyLen,keyAndBlockLengths, cryptoProviderManager, cryptoProvider);
	} 
	
	
	protected static void getDefaultKeyAndBlockLengths(Class  AClass, byte[] keyBytes, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
	{
	    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, keyBytes,keyAndBlockLengths, cryptoProviderManager, cryptoProvider);
	} 
	
	/**
	 * The block-size factory variants follow the same pattern, with BlockIn passed as the second
	 * int.
	 */
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int KeySize, int BlockIn, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(KeySize, BlockIn, Mode, ACryptoProvider);
		return result;
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, int KeySize, int BlockIn, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider ACryptoProvider)
	{
			// Two Integer.TYPE entries in a row, so the lookup finds the (int, int, mode,
			// provider) overload.
			CreateIntIntProc p = new CreateIntIntProc();  
      Class[] params = new Class[5];
      params[0] = Class.class;
      params[1] = Integer.TYPE;
      params[2] = Integer.TYPE;
      params[3] = TSBSymmetricCryptoMode.class;
      params[4] = TElCustomCryptoProvider.class;  
     
 
   		new CreateIntIntProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      return p.invoke(KeySize, BlockIn, Mode, ACryptoProvider);
	} 
	
	
	public static TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int KeySize, int BlockIn, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider){
		TElAESSymmetricCrypto result;
		result = new TElAESSymmetricCrypto(KeySize, BlockIn, Mode, ACryptoProviderManager, ACryptoProvider);
		return result;
	}
	
	
	// Dispatches to create__fpcvirtualclassmethod__ of AClass via reflection
	public static TElAESSymmetricCrypto create(Class  AClass, int KeySize, int BlockIn, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
			CreateIntIntManagerProc p = new CreateIntIntManagerProc();  
      // Six parameter types, matching the six-argument create__fpcvirtualclassmethod__ above.
      Class[] params = new Class[6];
      params[0] = Class.class;
      params[1] = Integer.TYPE;
      params[2] = Integer.TYPE;
      params[3] = TSBSymmetricCryptoMode.class;
      params[4] = TElCustomCryptoProviderManager.class;
      params[5] = TElCustomCryptoProvider.class;  
     
 
   		new CreateIntIntManagerProc(AClass,
			 											   "create__fpcvirtualclassmethod__",
			 											   params).fpcDeepCopy(p);
      return p.invoke(KeySize, BlockIn, Mode, ACryptoProviderManager, ACryptoProvider);
	} 
	
	
	
	/**
	 * Called from the static initialiser; its body is empty.
	 */
	public static void fpc_init_typed_consts_helper(){
	}
	

}
