/*
 * Builds an XML Encryption EncryptedData structure from an XML node, a node list or raw bytes.
 * Each public encrypt overload checks the encrypted-data type, turns its input into UTF-8 bytes
 * and hands them to internalEncrypt. internalEncrypt encrypts the bytes with the configured
 * symmetric key (encryptData) and records the algorithm URI. It then either embeds the key data as
 * is or protects it with a key-encryption key: symmetric key wrap through keyWrapEncrypt, or RSA
 * transport through keyTransportEncrypt. save and saveToDocument then turn the stored result into
 * DOM, directly or through a formatter when format events are set.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBRandom;
import obnorix.Base.SBSHA;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TEl3DESSymmetricCrypto;
import obnorix.Base.TElAESSymmetricCrypto;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElSymmetricCrypto;
import obnorix.Base.TElSymmetricKeyMaterial;
import obnorix.Base.TSBPublicKeyCryptoEncoding;
import obnorix.Base.TSBRSAPublicKeyCryptoType;
import obnorix.Base.TSBSymmetricCipherPadding;
import obnorix.Base.TSBSymmetricCryptoMode;
import obnorix.XML.EElXMLEncryptionError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMAttr;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

public class TElXMLEncryptor extends TElXMLEncProcessor 
{
	/**
	 * When true, internalEncrypt also puts the key-encryption key data into the EncryptedKey's
	 * KeyInfo; the constructor sets it to true.
	 */
	protected boolean FIncludeKeyEncryptionKey;
	/**
	 * Format callbacks used by save and saveToDocument; if either one has code assigned, output
	 * goes through a formatter instead of the direct saveToXML path.
	 */
	protected TSBXMLFormatElementEvent FOnFormatElement;
	protected TSBXMLFormatTextEvent FOnFormatText;
	
	/**
	 * Shared core of all encrypt overloads. It needs FKeyData to be symmetric or derived key data,
	 * and FKeyData must be set before the call. When getEncryptKey is true, FKCKeyData must also
	 * be set before the call. The call replaces any earlier FEncryptedData, fills cipher value,
	 * data type, algorithm and key info, and throws EElXMLEncryptionError on any unsupported or
	 * missing setting.
	 */
	protected final void internalEncrypt(byte[] binaryData) 
	{
		
		String encryptionMethodAlgorithm = "";
		byte[] encryptedKey = new byte[0];
		try 
		{
			// The previous FEncryptedData is freed and set to null before anything else, so each
			// call writes into a result reached through getEncryptedData() rather than reusing the
			// old one.
			Object[] refobj0 = new Object[1];
			refobj0[0] = FEncryptedData;
			SBUtils.freeAndNil(refobj0);
			FEncryptedData = (TElXMLEncryptedData) refobj0[0];
			if (FKeyData != null) 
			{
				if (!(FKeyData instanceof TElXMLKeyInfoSymmetricData) && !(FKeyData instanceof TElXMLKeyInfoDerivedKeyData))
					throw new EElXMLEncryptionError(725777, "Invalid key data.");
				else 
				{
					// A derived key and a plain symmetric key both give their key material through
					// getKey(); only the cast differs.
					if (!(FKeyData instanceof TElXMLKeyInfoSymmetricData))
						getEncryptedData().getCipherData().setCipherValue(
							encryptData(
								binaryData, ((TElXMLKeyInfoDerivedKeyData)(FKeyData)).getKey(), 
								FEncryptionMethod));
					else
						getEncryptedData().getCipherData().setCipherValue(
							encryptData(
								binaryData, ((TElXMLKeyInfoSymmetricData)(FKeyData)).getKey(),
								FEncryptionMethod));
					// Type 0 is tagged with the Element URI and type 1 with the Content URI. Any
					// other type gets no DataType; it sets MimeType only when FMIMEType is
					// non-empty.
					if (getEncryptedDataType() != 0) 
					{
						if (getEncryptedDataType() != 1) 
						{
							if ((FMIMEType != null ? FMIMEType.length() : 0) > 0)
								getEncryptedData().setMimeType(FMIMEType);
						} 
						else
							getEncryptedData().setDataType("http://www.w3.org/2001/04/xmlenc#Content");
					} 
					else
						getEncryptedData().setDataType("http://www.w3.org/2001/04/xmlenc#Element");
					// Only the AES, Camellia and GCM branches fill keyLength. It stays 0
					// elsewhere.
					int keyLength = 0;
					switch (FEncryptionMethod)
					{
						case 0:
							encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
							break;
						case 1: // AES CBC
							if (!(FKeyData instanceof TElXMLKeyInfoSymmetricData)) 
							{
								byte[] bytes = ((TElXMLKeyInfoDerivedKeyData) FKeyData).getKey().getKey();
								keyLength = bytes != null ? bytes.length : 0;
							}
							else 
							{
								byte[] bytes = ((TElXMLKeyInfoSymmetricData) FKeyData).getKey().getKey();
								keyLength = bytes != null ? bytes.length : 0;
							}
							
							// Key length in bytes picks the URI: 16 gives aes128, 24 gives aes192,
							// and any other length, including 32 or a null key counted as 0, falls
							// to aes256.
							switch (keyLength)
							{
								case 16 :
									encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
									break;
								case 24 :
									encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#aes192-cbc";
									break;
								default :
									encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
							}
							break;
						case 2: // Camellia CBC
							if (!(FKeyData instanceof TElXMLKeyInfoSymmetricData)) 
							{
								byte[] bytes = ((TElXMLKeyInfoDerivedKeyData) FKeyData).getKey().getKey();
								keyLength = bytes != null ? bytes.length : 0;
							}
							else 
							{
								byte[] bytes = ((TElXMLKeyInfoSymmetricData) FKeyData).getKey().getKey();
								keyLength = bytes != null ? bytes.length : 0;
							}
							
							// Same length rule as AES: 16 and 24 bytes pick 128 and 192. Every
							// other length gives the 256 URI.
							switch (keyLength)
							{
								case 16 :
									encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#camellia128-cbc";
									break;
								case 24 :
									encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#camellia192-cbc";
									break;
								default :
									encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#camellia256-cbc";
							}
							break;
						case 3:
							encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#des-cbc";
							break;
						case 4: // ARCFour
							encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#arcfour";
							// Only this branch also records KeySize, set from the key's byte
							// length, for example 16 for a 16-byte key.
							getEncryptedData().getEncryptionMethod().setKeySize((
								((TElXMLKeyInfoSymmetricData)(FKeyData)).getKey().getKey() != null ? 
								((TElXMLKeyInfoSymmetricData)(FKeyData)).getKey().getKey().length : 0));
							break;
						case 5: // SEED
							encryptionMethodAlgorithm = "http://www.w3.org/2007/05/xmldsig-more#seed128-cbc";
							break;
						case 6: // AES GCM
							if (!(FKeyData instanceof TElXMLKeyInfoSymmetricData)) 
							{
								byte[] bytes = ((TElXMLKeyInfoDerivedKeyData) FKeyData).getKey().getKey();
								keyLength = bytes != null ? bytes.length : 0;
							}
							else 
							{
								byte[] bytes = ((TElXMLKeyInfoSymmetricData) FKeyData).getKey().getKey();
								keyLength = bytes != null ? bytes.length : 0;
							}
							
							// GCM uses the xmlenc11 URIs under the same length rule. A 24-byte key
							// gives aes192-gcm.
							switch (keyLength)
							{
								case 16 :
									encryptionMethodAlgorithm = "http://www.w3.org/2009/xmlenc11#aes128-gcm";
									break;
								case 24 :
									encryptionMethodAlgorithm = "http://www.w3.org/2009/xmlenc11#aes192-gcm";
									break;
								default :
									encryptionMethodAlgorithm = "http://www.w3.org/2009/xmlenc11#aes256-gcm";
							}
							break;
						default:
							throw new EElXMLEncryptionError(726029, "Unsupported algorithm");
					}
					getEncryptedData().getEncryptionMethod().setAlgorithm(encryptionMethodAlgorithm);
					// Without key encryption the key data and key name go straight into KeyInfo
					// and the method returns. No KEK data is needed or checked on this path.
					if (!getEncryptKey()) 
					{
						getEncryptedData().getKeyInfo().setKeyData(FKeyData);
						getEncryptedData().getKeyInfo().setKeyName(FKeyName);
						return;
					}
					if (FKCKeyData != null) 
					{
						String keyTransportMethodAlgorithm = "";
						
						// Key encryption type 0 means RSA key transport and 1 means symmetric key
						// wrap. Any other value is rejected here.
						if (getKeyEncryptionType() != 0) 
						{
							if (getKeyEncryptionType() != 1) 
								throw new EElXMLEncryptionError(726032, "Unsupported Key Encryption Key (KEK) algorithm");
							if (!(FKCKeyData instanceof TElXMLKeyInfoSymmetricData))
								throw new EElXMLEncryptionError(726027, "Invalid Key Encryption Key (KEK) data.");
							// The wrap method picks the URI: 0 is TripleDES and 1 to 3 are AES
							// 128/192/256. 4 to 6 are Camellia and 7 is SEED. keyWrapEncrypt later
							// checks that the KEK length fits this choice.
							switch (getKeyWrapMethod())
							{
								case 0:
									keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#kw-tripledes";
									break;
								case 1:
									keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#kw-aes128";
									break;
								case 2:
									keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#kw-aes192";
									break;
								case 3:
									keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#kw-aes256";
									break;
								case 4:
									keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#kw-camellia128";
									break;
								case 5:
									keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#kw-camellia192";
									break;
								case 6:
									keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#kw-camellia256";
									break;
								case 7:
									keyTransportMethodAlgorithm = "http://www.w3.org/2007/05/xmldsig-more#kw-seed128";
									break;
								default:
									throw new EElXMLEncryptionError(726033, "Unsupported Key Encryption Key (KEK) algorithm");
							}
							// The data-encryption key is wrapped with the KEK key bytes. Both are
							// cast to symmetric key data.
							encryptedKey = keyWrapEncrypt(
								((TElXMLKeyInfoSymmetricData) FKeyData).getKey().getKey(), 
								((TElXMLKeyInfoSymmetricData) FKCKeyData).getKey().getKey(), 
								getKeyWrapMethod());
						} 
						else 
						{
							// The RSA key material must be refreshed from the KEK before it is
							// tested. A null result after the refresh means the KEK cannot be used
							// for transport.
							updateRSAKeyMaterial(false);
							if (FRSAKeyMaterial == null)
								throw new EElXMLEncryptionError(726027, "Invalid Key Encryption Key (KEK) data.");
							// Transport method 0 selects RSA PKCS#1 v1.5 and 1 selects RSA-OAEP.
							// Other values throw before any encryption happens.
							if (getKeyTransportMethod() != 0) 
							{
								if (getKeyTransportMethod() != 1) 
									throw new EElXMLEncryptionError(726034, "Unsupported Key Encryption Key (KEK) algorithm");
								keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p";
							} 
							else 
								keyTransportMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
							encryptedKey = 
								keyTransportEncrypt(
									((TElXMLKeyInfoSymmetricData)(FKeyData)).getKey().getKey(), 
									FRSAKeyMaterial, getKeyTransportMethod());
						}
						getEncryptedData().getEncryptedKey().getEncryptionMethod().setAlgorithm(keyTransportMethodAlgorithm);
						// OAEP alone gets a DigestMethod and OAEPparams. The RSA material's hash
						// algorithm code is mapped to a digest URI, and the label string becomes
						// the OAEP parameters.
						if ((getKeyEncryptionType() == 0) && (getKeyTransportMethod() == 1))
							if (FRSAKeyMaterial != null) 
							{
								String hashAlgorithm = "";
								switch (FRSAKeyMaterial.getHashAlgorithm())
								{
									case 28929:
										hashAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";
										break;
									case 28930:
										hashAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#md5";
										break;
									case 28932:
										hashAlgorithm = "http://www.w3.org/2001/04/xmlenc#sha256";
										break;
									case 28933:
										hashAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#sha384";
										break;
									case 28934:
										hashAlgorithm = "http://www.w3.org/2001/04/xmlenc#sha512";
										break;
									case 28935: //SHA224
										hashAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#sha224";
										break;
									case 28943: //SHA3-224
										hashAlgorithm = "http://www.w3.org/2007/05/xmldsig-more#sha3-224";
										break;
									case 28944: 
										hashAlgorithm = "http://www.w3.org/2007/05/xmldsig-more#sha3-384";
										break;
									case 28945: 
										hashAlgorithm = "http://www.w3.org/2007/05/xmldsig-more#sha3-512";
										break;
									case 28946: 
										hashAlgorithm = "http://www.w3.org/2007/05/xmldsig-more#sha3-256";
										break;
									default: 
										throw new EElXMLEncryptionError(725763, "Unsupported hash algorithm");
								}
								getEncryptedData().getEncryptedKey().getEncryptionMethod().setDigestMethod(hashAlgorithm);
								getEncryptedData().getEncryptedKey().getEncryptionMethod().setOAEPparams(SBUtils.bytesOfString(FRSAKeyMaterial.getStrLabel()));
							}
						// The EncryptedKey's KeyInfo always gets the key name, while the KEK data
						// itself is included only when FIncludeKeyEncryptionKey is set.
						getEncryptedData().getEncryptedKey().getCipherData().setCipherValue(encryptedKey);
						if (FIncludeKeyEncryptionKey)
							getEncryptedData().getEncryptedKey().getKeyInfo().setKeyData(FKCKeyData);
						getEncryptedData().getEncryptedKey().getKeyInfo().setKeyName(FKeyName);
					} 
					else
						throw new EElXMLEncryptionError(726026, "No Key Encryption Key (KEK) data available.");
				}
			} 
			else
				throw new EElXMLEncryptionError(725770, "No key data available.");
		} finally {
			// Runs on success and on exceptions alike: the wrapped key bytes and the algorithm
			// string are released through SBUtils.
			byte[][] refbyte0 = new byte[1][];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = encryptedKey;
			SBUtils.releaseArray(refbyte0);
			encryptedKey = refbyte0[0];
			String[] refstr1 = new String[1];
			system.fpc_initialize_array_unicodestring(refstr1,0);
			refstr1[0] = encryptionMethodAlgorithm;
			SBUtils.releaseString(refstr1);
			encryptionMethodAlgorithm = refstr1[0];
		}
	}
	
	/**
	 * Encrypts binaryData with a symmetric crypto chosen by algorithm code and key length, and
	 * returns a fresh array. Each encrypt call is made twice: the first call, with zero output
	 * capacity, returns the size needed, and the second fills the buffer. The buffer is then
	 * trimmed to the length actually written. The crypto object and nonce are freed in finally.
	 */
	protected final byte[] encryptData(byte[] binaryData, TElSymmetricKeyMaterial keyMaterial, short algorithm)
	{
		byte[] encryptedData;
		byte[] tag = new byte[0];
		byte[] nonce = new byte[0];
		int tagLength = 0, encryptedDataLength = 0;
		byte[] keyMaterialKey = keyMaterial.getKey();
		TElSymmetricCrypto crypto = getSymmetricCrypto(algorithm, keyMaterialKey != null ? keyMaterialKey.length : 0);
		try
		{
			crypto.setKeyMaterial(keyMaterial);
			byte[][] refout = new byte[1][];
			system.fpc_initialize_array_dynarr(refout,0);
			
			// Code 6 is the GCM path. A fresh random 12-byte nonce is generated for every call and
			// set on the crypto before encryption.
			if (algorithm == 6) // AES GCM
			{
				nonce = new byte[12];
				SBRandom.sbRndGenerate(nonce, nonce != null ? nonce.length : 0);
			    crypto.setNonce(nonce);
				// the first call only reports the required output size
				refout[0] = tag;
				tagLength = crypto.encryptAEAD(binaryData, 0, 0, binaryData, 0, binaryData != null ? binaryData.length : 0, refout, 0, 0);
				tag = refout[0];
				// The buffer has room for the nonce plus the reported size. The second call writes
				// at offset 12, so the nonce can then fill bytes 0 to 11.
				tag = (byte[]) system.fpc_setlength_dynarr_generic(tag, 
					new byte[tagLength + (nonce != null ? nonce.length : 0)], false, true);
				refout[0] = tag;
				encryptedDataLength = crypto.encryptAEAD(binaryData, 0, 
					0, binaryData, 0, binaryData != null ? binaryData.length : 0, refout, nonce != null ? nonce.length : 0, tagLength);
				tag = refout[0];
				// the nonce is prepended to the ciphertext
				SBUtils.sbMove(nonce, 0, tag, 0, nonce != null ? nonce.length : 0);
				// The final length is the written length plus 12. For example, if the cipher
				// writes 36 bytes, 48 bytes are returned.
				tag = (byte[]) system.fpc_setlength_dynarr_generic(tag, 
					new byte[encryptedDataLength + (nonce != null ? nonce.length : 0)], false, true);
			} 
			else 
			{
				refout[0] = tag;
				tagLength = crypto.encrypt(binaryData, 0, binaryData != null ? binaryData.length : 0, refout, 0, 0);
				tag = refout[0];
				// Block ciphers reserve getBlockSize() leading bytes for the IV taken from the key
				// material. Stream ciphers get no prefix, and their output is just the trimmed
				// ciphertext.
				if (!crypto.getIsStreamCipher()) 
				{
					tag = (byte[]) system.fpc_setlength_dynarr_generic(tag, new byte[tagLength + crypto.getBlockSize()], false, true);
					refout[0] = tag;
					encryptedDataLength = crypto.encrypt(binaryData, 0, binaryData != null ? binaryData.length : 0, refout, crypto.getBlockSize(), tagLength);
					tag = refout[0];
					// the IV is prepended to the ciphertext
					SBUtils.sbMove(keyMaterial.getIV(), 0, tag, 0, crypto.getBlockSize());
					// Example: with a 16-byte block, if the cipher writes 32 bytes the result is
					// 16 IV bytes followed by 32 ciphertext bytes, 48 in total.
					tag = (byte[]) system.fpc_setlength_dynarr_generic(tag, new byte[encryptedDataLength + crypto.getBlockSize()], false, true);
				} else 
				{
					tag = (byte[]) system.fpc_setlength_dynarr_generic(tag, new byte[tagLength], false, true);
					refout[0] = tag;
					encryptedDataLength = crypto.encrypt(binaryData, 0, binaryData != null ? binaryData.length : 0, refout, 0, tagLength);
					tag = refout[0];
					tag = (byte[]) system.fpc_setlength_dynarr_generic(tag, new byte[encryptedDataLength], false, true);
				}
			}
			encryptedData = tag;
		} 
		finally 
		{
			Object[] refobj0 = new Object[1];
			refobj0[0] = crypto;
			SBUtils.freeAndNil(refobj0);
			crypto = (TElSymmetricCrypto) refobj0[0];
			byte[][] refbyte0 = new byte[1][];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = nonce;
			SBUtils.releaseArray(refbyte0);
			nonce = refbyte0[0];
		}
		return encryptedData;
	}
	
	/**
	 * Wraps keyToPack under keyEncryptionKey with the AES Key Wrap scheme. The crypto runs in ECB
	 * mode with no padding, keyed by keySize and the KEK. The result is always 8 bytes longer than
	 * the input; for example, a 16-byte key gives 24 bytes. Temporary buffers, the crypto and the
	 * KEK material are released in finally.
	 */
	protected final byte[] aesKeyWrapEncrypt(int keySize, byte[] keyToPack, byte[] keyEncryptionKey)
	{
		int moduloSum = 0;
		byte[] wrappedKey = new byte[0];
		byte[] a = new byte[0];
		byte[] b = new byte[0];
		byte[] c = new byte[0];
		byte[] r = new byte[0];
		// n counts the 64-bit blocks in the key. A 24-byte key gives n = 3 and plainTextLen = 24.
		int n = (keyToPack != null ? keyToPack.length : 0) >>> 3; // div 8
		int plainTextLen = n << 3; // mul8
		// Empty input and lengths that are not a multiple of 8 are rejected. For example, 20 bytes
		// gives 20 & 7 = 4 and throws.
		if (((keyToPack != null ? keyToPack.length : 0) & 0x7) != 0 || (n < 1)) 
		{
			throw new EElXMLEncryptionError(726019, "The length of the data in Key Wrap must be 8, 16, 24 and etc. bytes.");
		}
		
		TElSymmetricKeyMaterial kek = null;
		TElAESSymmetricCrypto crypto = new TElAESSymmetricCrypto(keySize, TSBSymmetricCryptoMode.cmECB, FCryptoProviderManager, null);
		crypto.setPadding(TSBSymmetricCipherPadding.cpNone);
		kek = new TElSymmetricKeyMaterial(FCryptoProviderManager, null);
		byte[] temp = new byte[0];
		int blockSize, success;
		try 
		{
			kek.setKey(keyEncryptionKey);
			crypto.setKeyMaterial(kek);
			
			blockSize = crypto.getBlockSize();
			a = (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[blockSize], false, true);
			r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[blockSize], false, true);
			byte[][] refr = new byte[1][];
			system.fpc_initialize_array_dynarr(refr,0);
			
			// With one block there is no round loop. The IV and the single 8-byte key block are
			// encrypted once as one cipher block.
			if (n == 1) 
			// a single 64-bit block: C = AES(K, IV | P)
			{
				SBUtils.sbMove(SBXMLEnc.KeyWrap_AES_IV, 0, a, 0, 8);
				SBUtils.sbMove(keyToPack, 0, a, 8, (keyToPack != null ? keyToPack.length : 0));
				refr[0] = r;
				success = crypto.encrypt(a, 0, blockSize, refr, 0, blockSize);
				r = refr[0];
				temp = r;
			}
			else 
			{
				// b holds the integrity register A, c holds the output C[0..n]
				b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[8], false, true);
				// c has room for C[0] plus n blocks, so block k starts at byte k*8, and C[0] at
				// bytes 0 to 7 is filled last.
				c = (byte[]) system.fpc_setlength_dynarr_generic(c, new byte[plainTextLen + 8], false, true);
				temp = c;
				// A <- IV, C[1..n] <- P[1..n]
				SBUtils.sbMove(SBXMLEnc.KeyWrap_AES_IV, 0, b, 0, 8);
				SBUtils.sbMove(keyToPack, 0, temp, 8, (keyToPack != null ? keyToPack.length : 0));
				// The loop uses encryptUpdate on one block at a time. initializeEncryption must
				// run first.
				crypto.initializeEncryption();
						
				// Six rounds over all n blocks make 6*n block encryptions. For n = 2 that is 12,
				// and t runs from 1 to 12.
				for (int j = 0; j <= 5; j++) 
				{
					for (int k = 1; k <= n; k++) 
					{
						// B = AES(K, A | R[k])
						SBUtils.sbMove(b, 0, a, 0, 8);
						SBUtils.sbMove(c, k << 3, a, 8, 8);
								
						refr[0] = r;
						blockSize = crypto.encryptUpdate(a, 0, blockSize, refr, 0, blockSize);
						r = refr[0];
								
						// The high four bytes of A are copied unchanged. t is an int, so only the
						// low four bytes can differ from B.
						for (int idx = 0; idx <= 3; idx++)
						{
							b[idx] = (byte) (r[idx] & 0xFF);
						}
								
						// t = n * j + k
						moduloSum = n * j + k;
								
						// A = MSB64(B) ^ t
						for (int idx = 4; idx <= 7; idx++) 
						{
							// Takes t in big-endian byte order: idx 7 gets the lowest byte and idx
							// 4 the highest. For example, with n = 2, j = 5, k = 2, t = 12 and
							// only b[7] changes, becoming r[7] ^ 12.
							int temp1 = (moduloSum >>> ((7 - idx) << 3)) & 0x000000FF;
							b[idx] = (byte) (((r[idx] & 0x000000FF) ^ temp1) & 0x000000FF);
						}
								
						// R[k] = LSB64(B)
						SBUtils.sbMove(r, 8, c, k << 3, 8);
					}
				}
				// C[0] = A
				SBUtils.sbMove(b, 0, c, 0, 8);
			}
			wrappedKey = temp;
		} 
		finally 
		{
			Object[] refobj0 = new Object[1];
			refobj0[0] = crypto;
			SBUtils.freeAndNil(refobj0);
			crypto = (TElAESSymmetricCrypto) refobj0[0];
			Object[] refobj1 = new Object[1];
			refobj1[0] = kek;
			SBUtils.freeAndNil(refobj1);
			kek = (TElSymmetricKeyMaterial) refobj1[0];
			byte[][] refbyte0 = new byte[1][];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = b;
			SBUtils.releaseArray(refbyte0);
			b = refbyte0[0];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = c;
			SBUtils.releaseArray(refbyte0);
			c = refbyte0[0];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = a;
			SBUtils.releaseArray(refbyte0);
			a = refbyte0[0];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = r;
			SBUtils.releaseArray(refbyte0);
			r = refbyte0[0];
		}
		return wrappedKey;
	}
	
	/**
	 * Wraps a 16, 24 or 32 byte key under keyEncryptionKey with the TripleDES key wrap steps shown
	 * below; other lengths throw. The key and an 8-byte SHA-1 checksum are CBC-encrypted with a
	 * random IV. The IV is prepended, the whole buffer is byte-reversed, and it is encrypted again
	 * under the fixed KeyWrap_TripleDES_IV. Nested finally blocks free the KEK material, the
	 * crypto and the temporary arrays.
	 */
	protected final byte[] tripleDESKeyWrapEncrypt(byte[] keyToPack, byte[] keyEncryptionKey)
	{
		byte[] result = new byte[0];
		byte[] sha1key = new byte[0];
		byte[] temp = new byte[0];
		byte[] wrapped = new byte[0];
		TEl3DESSymmetricCrypto crypto;
		TElSymmetricKeyMaterial kek;
		if ((keyToPack != null ? keyToPack.length : 0) == 16 || (keyToPack != null ? keyToPack.length : 0) == 24 || (keyToPack != null ? keyToPack.length : 0) == 32) 
		{
			// temp holds the key plus 8 checksum bytes. A 24-byte key gives 32 bytes.
			temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[(keyToPack != null ? keyToPack.length : 0) + 8], false, true);
			try
			{
				// key followed by the first 8 bytes of its SHA-1 digest
				SBUtils.sbMove(keyToPack, 0, temp, 0, (keyToPack != null ? keyToPack.length : 0));
				sha1key = SBUtils.digestToByteArray160(SBSHA.hashSHA1(keyToPack));
				SBUtils.sbMove(sha1key, 0, temp, (keyToPack != null ? keyToPack.length : 0), 8);
				crypto = new TEl3DESSymmetricCrypto(
					28675, 
					TSBSymmetricCryptoMode.cmCBC, 
					FCryptoProviderManager, null);
				try
				{
					crypto.setPadding(TSBSymmetricCipherPadding.cpNone);
					kek = new TElSymmetricKeyMaterial(FCryptoProviderManager, null);
					int success;
					try 
					{
						kek.setKey(keyEncryptionKey);
						// generateIV takes a size in bits, so the block size in bytes is
						// multiplied by 8.
						kek.generateIV(crypto.getBlockSize() << 3); // convert byte into bit (8)
						crypto.setKeyMaterial(kek);
						// wrapped holds the IV followed by the first ciphertext. With an 8-byte
						// block and a 24-byte key that is 32 + 8 = 40 bytes.
						wrapped = (byte[]) system.fpc_setlength_dynarr_generic(wrapped, new byte[(temp != null ? temp.length : 0) + crypto.getBlockSize()], false, true);
						byte[][] refout = new byte[1][];
						system.fpc_initialize_array_dynarr(refout,0);
						refout[0] = wrapped;
						success = crypto.encrypt(
							temp, 0, temp != null ? temp.length : 0, 
							refout, crypto.getBlockSize(), temp != null ? temp.length : 0);
						wrapped = refout[0];
						SBUtils.sbMove(kek.getIV(), 0, wrapped, 0, crypto.getBlockSize());
						// reverse the byte order
						for (int ii = 0; ii < (wrapped != null ? wrapped.length : 0) >>> 1; ii++) {
							int tm = wrapped[ii] & 0xFF;
							wrapped[ii] = (byte) (wrapped[(wrapped != null ? wrapped.length : 0) - ii - 1] & 0xFF);
							wrapped[(wrapped != null ? wrapped.length : 0) - ii - 1] = (byte) tm;
						}
								
						// The key material's IV is replaced by the fixed wrap IV before the second
						// encryption, and its output length matches the reversed buffer.
						kek.setIV(SBStrUtils.sbCopy(SBXMLEnc.KeyWrap_TripleDES_IV));
						result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(wrapped != null ? wrapped.length : 0)], false, true);
						refout[0] = result;
						success = crypto.encrypt(wrapped, 0, wrapped != null ? wrapped.length : 0, refout, 0, wrapped != null ? wrapped.length : 0);
						result = refout[0];
					} 
					finally 
					{
						Object[] refobj0 = new Object[1];
						refobj0[0] = kek;
						SBUtils.freeAndNil(refobj0);
						kek = (TElSymmetricKeyMaterial) refobj0[0];
					}
				}
				finally
				{
					Object[] refobj1 = new Object[1];
					refobj1[0] = crypto;
					SBUtils.freeAndNil(refobj1);
					crypto = (TEl3DESSymmetricCrypto) refobj1[0];
				}
			}
			finally
			{
				byte[][] refbyte0 = new byte[1][];
				system.fpc_initialize_array_dynarr(refbyte0,0);
				refbyte0[0] = temp;
				SBUtils.releaseArray(refbyte0);
				temp = refbyte0[0];
				byte[][] refbyte1 = new byte[1][];
				system.fpc_initialize_array_dynarr(refbyte1,0);
				refbyte1[0] = wrapped;
				SBUtils.releaseArray(refbyte1);
				wrapped = refbyte1[0];
				byte[][] refbyte2 = new byte[1][];
				system.fpc_initialize_array_dynarr(refbyte2,0);
				refbyte2[0] = sha1key;
				SBUtils.releaseArray(refbyte2);
				sha1key = refbyte2[0];
			}
		} 
		else 
		{
			throw new EElXMLEncryptionError(726035, "The length of the data in Wrapped Key is either 16, 24 or 32 bytes.");
		}
		return result;
	}
	
	/**
	 * Chooses the wrap routine for internalEncrypt. Method 0 goes to the TripleDES wrap, and
	 * methods 1 to 7 go to aesKeyWrapEncrypt. Each of methods 1 to 7 requires the KEK to have the
	 * matching length.
	 */
	protected final byte[] keyWrapEncrypt(byte[] binaryData, byte[] keyMaterial, short keyWrapAlgorithm)
	{
		byte[] result = new byte[0];
		if (keyWrapAlgorithm != 0)
		{
			switch (keyWrapAlgorithm)
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					break;
				default:
					throw new EElXMLEncryptionError(726033, "The Key Wrap method is incorrect.");
			}

			int algorithm;
			
			// The KEK length must agree with the chosen method. For example, method 3 needs a
			// 32-byte KEK, so a 24-byte KEK with method 3 throws error 726028.
			if ((keyMaterial != null ? keyMaterial.length : 0) == 16 && keyWrapAlgorithm == 1) // AES-128
				algorithm = 28677;
			else if ((keyMaterial != null ? keyMaterial.length : 0) == 24 && keyWrapAlgorithm == 2) // AES-192
				algorithm = 28678;
			else if ((keyMaterial != null ? keyMaterial.length : 0) == 32 && keyWrapAlgorithm == 3) // AES-256
				algorithm = 28679;
			else if ((keyMaterial != null ? keyMaterial.length : 0) == 16 && keyWrapAlgorithm == 4) // Camellia-128
				algorithm = 28697;
			else if ((keyMaterial != null ? keyMaterial.length : 0) == 24 && keyWrapAlgorithm == 5) // Camellia-192
				algorithm = 28698;
			else if ((keyMaterial != null ? keyMaterial.length : 0) == 32 && keyWrapAlgorithm == 6) // Camellia-256
				algorithm = 28699;
			else if ((keyMaterial != null ? keyMaterial.length : 0) == 16 && keyWrapAlgorithm == 7) // SEED-128
				algorithm = 28704;
			else
				throw new EElXMLEncryptionError(726028, "The Key Wrap method is incorrect for the current Key Encryption Key (KEK).");

			// All seven non-TripleDES methods share aesKeyWrapEncrypt. The chosen algorithm code
			// is passed as its keySize argument.
			result = aesKeyWrapEncrypt(algorithm, binaryData, keyMaterial);
		} 
		else
			result = tripleDESKeyWrapEncrypt(binaryData, keyMaterial);
		return result;
	}
	
	/**
	 * RSA-encrypts binaryData with keyMaterial using binary input and output encoding. Any
	 * non-zero algorithm selects OAEP and 0 selects PKCS#1; internalEncrypt passes only 0 or 1.
	 * The crypto object is freed in finally.
	 */
	protected final byte[] keyTransportEncrypt(byte[] binaryData, TElRSAKeyMaterial keyMaterial, short algorithm)
	{
		byte[] data = new byte[0];
		TElRSAPublicKeyCrypto crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
		try 
		{
			crypto.setKeyMaterial(keyMaterial);
			crypto.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
			crypto.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
			if (algorithm != 0)
				crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
			else
				crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
			// The first call, with an empty output and zero capacity, returns the size needed. The
			// second fills the sized buffer, and the array is trimmed to the length written.
			int needLen = crypto.encrypt(binaryData, 0, binaryData != null ? binaryData.length : 0, data, 0, 0);
			data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[needLen], false, true);
			int fillLen = crypto.encrypt(binaryData, 0, binaryData != null ? binaryData.length : 0, data, 0, data != null ? data.length : 0);
			data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[fillLen], false, true);
		} 
		finally 
		{
			Object[] refobj0 = new Object[1];
			refobj0[0] = crypto;
			SBUtils.freeAndNil(refobj0);
			crypto = (TElRSAPublicKeyCrypto) refobj0[0];
		}
		return data;
	}
	/**
	 * The format events start out as new, unassigned event objects, so save takes the direct path
	 * until handlers are set.
	 */
	public TElXMLEncryptor(TObject owner)
	{
		super(owner);
		FOnFormatElement = new TSBXMLFormatElementEvent();
		FOnFormatText = new TSBXMLFormatTextEvent();
		FIncludeKeyEncryptionKey = true;
	}
	
	public TElXMLEncryptor()
	{
		this((TObject) null);
	}
	
	/**
	 * Encrypts one DOM node. Type 0 needs an element and encrypts its outer XML. Type 1 rejects
	 * attributes, encrypts an element's inner XML and any other node's outer XML. Every other type
	 * is refused. The text is converted to UTF-8, passed to internalEncrypt, and both temporaries
	 * are released in finally.
	 */
	public final void encrypt(TElXMLDOMNode XMLNode) 
	{
		byte[] binaryData = new byte[0];
		String XMLNodeText = "";
		try 
		{
			if (XMLNode != null) 
			{
				if (getEncryptedDataType() != 0) 
				{
					if (getEncryptedDataType() != 1) 
						throw new EElXMLEncryptionError(726020, "xedtExternal mode not allowed for Node encryption");
					if (XMLNode instanceof TElXMLDOMAttr) 
						throw new EElXMLEncryptionError(726040, "Cann't encrypt attribute.");
					if (!(XMLNode instanceof TElXMLDOMElement))
						XMLNodeText = XMLNode.getOuterXML();
					else
						XMLNodeText = ((TElXMLDOMElement)XMLNode).getInnerXML();
				} 
				else if (XMLNode instanceof TElXMLDOMElement)
					XMLNodeText = ((TElXMLDOMElement)(XMLNode)).getOuterXML();
				else 
					throw new EElXMLEncryptionError(725006, "No XML element available.");
				binaryData = SBStrUtils.strToUTF8(XMLNodeText);
				internalEncrypt(binaryData);
			} 
			else
				throw new EElXMLEncryptionError(725004, "No XML node available.");
		} 
		finally 
		{
			byte[][] refbyte0 = new byte[1][];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = binaryData;
			SBUtils.releaseArray(refbyte0);
			binaryData = refbyte0[0];
			String[] refstr1 = new String[1];
			system.fpc_initialize_array_unicodestring(refstr1,0);
			refstr1[0] = XMLNodeText;
			SBUtils.releaseString(refstr1);
			XMLNodeText = refstr1[0];
		}
	}
	
	/**
	 * Encrypts a node list only in type 1 (content) mode; types 0 and others throw. The items'
	 * outer XML strings are joined in list order with no separator, encoded as UTF-8 and encrypted
	 * as one payload. An empty list throws.
	 */
	public final void encrypt(TElXMLDOMNodeList XMLNodeList)
	{
		String XMLNodeListText = "";
		byte[] binaryData = new byte[0];
		try
		{
			if (XMLNodeList != null)
			{
				if (getEncryptedDataType() == 0)
					throw new EElXMLEncryptionError(726022, "xedtElement mode not allowed for Node list encryption");
				if (getEncryptedDataType() != 1)
					throw new EElXMLEncryptionError(726021, "xedtExternal mode not allowed for Node list encryption");
				if (XMLNodeList.getLength() > 0) 
				{
					XMLNodeListText = "";
					for (int ii = 0; ii <= XMLNodeList.getLength() - 1; ii++ ){
						XMLNodeListText = XMLNodeListText + XMLNodeList.getItem(ii).getOuterXML();
					}
					binaryData = SBStrUtils.strToUTF8(XMLNodeListText);
					internalEncrypt(binaryData);
				} 
				else
					throw new EElXMLEncryptionError(725007, "No XML node available.");
			} 
			else
				throw new EElXMLEncryptionError(725005, "No XML node list available.");
		} 
		finally 
		{
			byte[][] refbyte0 = new byte[1][];
			system.fpc_initialize_array_dynarr(refbyte0,0);
			refbyte0[0] = binaryData;
			SBUtils.releaseArray(refbyte0);
			binaryData = refbyte0[0];
			String[] refstr1 = new String[1];
			system.fpc_initialize_array_unicodestring(refstr1,0);
			refstr1[0] = XMLNodeListText;
			SBUtils.releaseString(refstr1);
			XMLNodeListText = refstr1[0];
		}
	}
	
	/**
	 * Raw bytes are accepted only when the encrypted-data type is neither 0 nor 1. Such data gets
	 * the MIME type tag, if one is set, rather than a DataType URI.
	 */
	public final void encrypt(byte[] binaryData)
	{
		if (getEncryptedDataType() != 0) 
		{
			if (getEncryptedDataType() != 1) 
				internalEncrypt(binaryData);
			else
				throw new EElXMLEncryptionError(726024, "xedtContent mode not allowed for Binary encryption");
		} 
		else
			throw new EElXMLEncryptionError(726023, "xedtElement mode not allowed for Binary encryption");
	}
	
	/* Serializing */
	public final TElXMLDOMElement save(TElXMLDOMDocument document)
	{
		// Both locals are Object; they are cast where used.
		Object formatter = null;
		Object element = null;
		try
		{
			// Needs a prior successful encrypt call, because FEncryptedData is cleared and
			// refilled there. Otherwise it throws.
			if (FEncryptedData != null)
			{
		    	//fast export to dom
				if (( ( FOnFormatText).method.code == 
		    			null) && (FOnFormatElement.method.code == null))
					element = FEncryptedData.saveToXML(document);
		    	else
		    	{
					// A formatter is created only when a format event has code. It is freed in
					// finally after the element has been produced.
					formatter = new TElXMLFormatter();
					((TElXMLFormatter) formatter).setOnFormatElement(FOnFormatElement);
					((TElXMLFormatter) formatter).setOnFormatText(FOnFormatText);
					element = TElXMLCustomFormatter.appendElement(
							TElXMLCustomFormatter.class, (TElXMLCustomFormatter) formatter, 
			    			null, FEncryptedData, document);
		    	}
				return (TElXMLDOMElement) element;
		    	
			} else
				throw new EElXMLEncryptionError(726025, "EncryptedData not loaded");
		}
		finally
		{
			element = null;
			Object[] refobj0 = new Object[1];
			refobj0[0] = formatter;
			SBUtils.freeAndNil(refobj0);
			formatter = refobj0[0];
		}
    }
	
	/**
	 * Like save, but creates a new document on each call and appends the EncryptedData element as
	 * its child. The caller gets that document and the method keeps no reference to it.
	 */
	public final TElXMLDOMDocument saveToDocument()
	{
		Object formatter = null;
		Object element = null;
		TElXMLDOMDocument document = null;
		try
		{
			if (FEncryptedData != null)
			{
		    	document = new TElXMLDOMDocument();
		    	//fast export to dom
		    	if (( ( FOnFormatText).method.code == 
		    			null) && (FOnFormatElement.method.code == null))
		    		
		    		document.appendChild(FEncryptedData.saveToXML(document));
		    	else
		    	{
					formatter = new TElXMLFormatter();
					((TElXMLFormatter) formatter).setOnFormatElement(FOnFormatElement);
					((TElXMLFormatter) formatter).setOnFormatText(FOnFormatText);
					element = TElXMLCustomFormatter.appendElement(
							TElXMLCustomFormatter.class, (TElXMLCustomFormatter) formatter, 
							null, FEncryptedData, document);
					document.appendChild((TElXMLDOMElement) element);
		    	}
		    	return document;
		    	
			} else
				throw new EElXMLEncryptionError(726025, "EncryptedData not loaded");
		}
		finally
		{
			// Clearing the local in finally does not affect the returned document, which was
			// already handed back by the return statement.
			document = null;
			element = null;
			Object[] refobj0 = new Object[1];
			refobj0[0] = formatter;
			SBUtils.freeAndNil(refobj0);
			formatter = refobj0[0];
		}
	}

	/*
	 * 
	 * Public
	 */
		/*
		 * KeyData
		 * 
		 */
		public TElXMLKeyInfoData getKeyData()
		{
			TElXMLKeyInfoData result = null;
			result = FKeyData;
			return result;
		}
		
		public void setKeyData(TElXMLKeyInfoData newValue)
		{
			FKeyData = newValue;
		}
		
		/*
		 * EncryptKey
		 */
		public boolean getEncryptKey()
		{
			boolean result = false;
			result = FEncryptKey;
			return result;
		}
		
		public void setEncryptKey(boolean newValue)
		{
			FEncryptKey = newValue;
		}
		/*
		 * KeyName
		 */
		public String getKeyName()
		{
			String result = "";
			result = FKeyName;
			return result;
		}
		
		public void setKeyName(String newValue)
		{
			FKeyName = newValue;
		}
		/*
		 * 
		 * EncryptedDataType
		 */
		public short getEncryptedDataType() 
		{
			short result = 0;
			result = FEncryptedDataType;
			return result;
		}
		
		public void setEncryptedDataType(short newValue) 
		{
			FEncryptedDataType = newValue;
		}
		/*
		 * EncryptionMethod
		 * 
		 */
		public short getEncryptionMethod() 
		{
			short result = 0;
			result = FEncryptionMethod;
			return result;
		}
		
		public void setEncryptionMethod(short newValue) 
		{
			FEncryptionMethod = newValue;
		}
		/*
		 * KeyEncryptionType
		 * 
		 */
		public short getKeyEncryptionType() 
		{
			short result = 0;
			result = FKeyEncryptionType;
			return result;
		}
		
		public void setKeyEncryptionType(short newValue) 
		{
			FKeyEncryptionType = newValue;
		}
		/*
		 * KeyTransportMethod
		 * 
		 */
		public short getKeyTransportMethod() 
		{
			short result = 0;
			result = FKeyTransportMethod;
			return result;
		}
		
		public void setKeyTransportMethod(short newValue) 
		{
			FKeyTransportMethod = newValue;
		}
		
		/*
		 * KeyWrapMethod
		 */
		public short getKeyWrapMethod() 
		{
			short result = 0;
			result = FKeyWrapMethod;
			return result;
		}
		
		public void setKeyWrapMethod(short newValue) 
		{
			FKeyWrapMethod = newValue;
		}
		
		/*
		 * IncludeKeyEncryptionKey
		 */
		public boolean getIncludeKeyEncryptionKey() 
		{
			boolean result = false;
			result = FIncludeKeyEncryptionKey;
			return result;
		}
		
		public void setIncludeKeyEncryptionKey(boolean newValue) 
		{
			FIncludeKeyEncryptionKey = newValue;
		}
		
		/*
		 * MIMEType
		 */
		public String getMimeType()
		{
			String result = "";
			result = FMIMEType;
			return result;
		}
		
		public void setMimeType(String newValue)
		{
			FMIMEType = newValue;
		}
		/*
		 *  Events
		 */
		//-- OnFormatElement
		public TSBXMLFormatElementEvent getOnFormatElement() 
		{
			// Returns a new event object filled through fpcDeepCopy rather than the field itself.
			// The setter likewise copies into the existing field rather than storing the caller's
			// object.
			TSBXMLFormatElementEvent result = new TSBXMLFormatElementEvent();
			FOnFormatElement.fpcDeepCopy(result);
			return result;
		}
		
		public void setOnFormatElement(TSBXMLFormatElementEvent newValue)
		{
			newValue.fpcDeepCopy(FOnFormatElement);
		}
		
		//-- OnFormatText
		public TSBXMLFormatTextEvent getOnFormatText()
		{
			TSBXMLFormatTextEvent result = new TSBXMLFormatTextEvent();
			FOnFormatText.fpcDeepCopy(result);
			return result;
		}
		
		public void setOnFormatText(TSBXMLFormatTextEvent newValue)
		{
			newValue.fpcDeepCopy(FOnFormatText);
		}
		
		/**
		 * Runs the typed-constant initialization helper when the class loads. Its body is empty
		 * here.
		 */
		static
		{
			fpc_init_typed_consts_helper();
		}
		
		public static void fpc_init_typed_consts_helper()
		{
		}
}
