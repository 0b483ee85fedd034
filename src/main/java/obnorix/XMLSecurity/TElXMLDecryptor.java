/*
 * Decrypts an XML Encryption EncryptedData structure in two phases. load() reads the element and
 * internalLoad() turns its algorithm URIs into numeric method fields. decrypt() then gets the
 * content key in one of two ways: it uses the caller's key data directly, or it unwraps an
 * EncryptedKey with RSA key transport or a symmetric key wrap using FKCKeyData. It decrypts the
 * cipher value and, for Element or Content types, parses the plaintext into DOM nodes. The load()
 * step must come first, because decrypt() relies on the fields it sets. Results stay in
 * FDecryptedData, FDecryptedNode and FDecryptedNodeList until the next decrypt or Destroy.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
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
import obnorix.XML.EElXMLDecryptionError;
import obnorix.XML.EElXMLEncryptedDataStructureError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

/**
 * Shares the EncryptedData, key material and method fields with TElXMLEncProcessor; this class
 * fills them on load and reads them on decrypt.
 */
public class TElXMLDecryptor extends TElXMLEncProcessor 
{

	/**
	 * Raw plaintext of the last cipher step, kept even when it is also parsed into nodes.
	 */
	protected byte[] FDecryptedData;

	/**
	 * True when FKeyData was created here (an unwrapped content key) and must be freed by this
	 * object; false when it belongs to the caller or to the loaded KeyInfo.
	 */
	protected boolean FOwnKeyData;

	/**
	 * Called at the start of every internalDecrypt and in Destroy, so results of a previous
	 * decrypt are released before new ones are produced.
	 */
	protected final void clearData()
	{
		Object[] _4Arglocal = new Object[1];
		_4Arglocal[0] = FDecryptedNode;
		SBUtils.freeAndNil(_4Arglocal);
		FDecryptedNode = (TElXMLDOMNode) (_4Arglocal[0]);
		Object[] _3Arglocal = new Object[1];
		_3Arglocal[0] = FDecryptedNodeList;
		SBUtils.freeAndNil(_3Arglocal);
		FDecryptedNodeList = (TElXMLDOMNodeList) (_3Arglocal[0]);
		FDecryptedData = new byte[0];
	}

	/**
	 * Returns 0 on success or a numeric error code; most failures are reported by code rather than
	 * thrown. Exceptions from key unwrap or data decryption are rethrown only when
	 * defaultExceptionHandler returns true. The single-pass do/while(false) loops let each check
	 * break out with its code, and the finally block still runs.
	 */
	protected final int internalDecrypt(TElXMLDOMDocument doc)
	{
		int result = 0;
		byte[] b = new byte[0];
		int Idx = 0;
		TElXMLDOMElement docEl = null;
		byte[] aKey = new byte[0];
		clearData();
		String oldDigestMethod = "";
		// Stays -1 when the OAEP digest is empty, so the RSA key material keeps its own hash
		// setting.
		int HashAlgorithm = -1;
		do 
		{
			// No EncryptedData means load() was never called or failed, giving 34049.
			if (FEncryptedData == null)
			{
				result = 34049;
				break;
			}
			// A document is needed only to build the temporary parsing element; type 2 results are
			// returned as bytes, so doc may be null for them.
			if ((FEncryptedDataType == 2) || (doc != null))
			{
			}
			else
			{
				result = 34056;
				break;
			}
			// Method 4 (the arcfour URI) must state an explicit key size, otherwise 34054.
			if ((FEncryptionMethod == 4) && (getEncryptedData().getEncryptionMethod().getKeySize() <= 0))
			{
				result = 34054;
				break;
			}
			result = 0;
			try 
			{
				do 
				{
					// The caller's key is the content key when there is no EncryptedKey, or when
					// no key-encryption key was set but key data was. Otherwise the EncryptedKey
					// is decrypted with FKCKeyData.
					if ((!FEncryptKey) || ((FKCKeyData == null) && (FKeyData != null)))
					{
						if (FKeyData == null)
						{
							result = 34098;
							break;
						}
						// Only symmetric or derived key data can decrypt content directly; other
						// KeyInfo kinds give 34099.
						if (!(FKeyData instanceof TElXMLKeyInfoSymmetricData) && !(FKeyData instanceof TElXMLKeyInfoDerivedKeyData))
						{
							result = 34099;
							break;
						}
					}
					else
					{
						// Decrypt KCKey - EncryptedKey
						if (getKeyEncryptionType() == 0)
						{
							// Transport method 1 is OAEP, whose digest URI is mapped to a hash
							// constant for the RSA key material.
							if (getKeyTransportMethod() == 1)
							{
								// RSA - OAEP digest method
								oldDigestMethod = getEncryptedData().getEncryptedKey().getEncryptionMethod().getDigestMethod();
								// Each known digest URI selects a fixed constant; for example the
								// sha256 URI sets 28932.
								if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2000/09/xmldsig#sha1") == 0)
								{
									HashAlgorithm = 28929;
								}
								else
								{
									if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2001/04/xmldsig-more#md5") == 0)
									{
										HashAlgorithm = 28930;
									}
									else
									{
										if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2001/04/xmldsig-more#sha224") == 0)
										{
											HashAlgorithm = 28935;
										}
										else
										{
											if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2001/04/xmlenc#sha256") == 0)
											{
												HashAlgorithm = 28932;
											}
											else
											{
												if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2001/04/xmldsig-more#sha384") == 0)
												{
													HashAlgorithm = 28933;
												}
												else
												{
													if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2001/04/xmlenc#sha512") == 0)
													{
														HashAlgorithm = 28934;
													}
													else
													{
														if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2007/05/xmldsig-more#sha3-224") == 0)
														{
															HashAlgorithm = 28943;
														}
														else
														{
															if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2007/05/xmldsig-more#sha3-256") == 0)
															{
																HashAlgorithm = 28946;
															}
															else
															{
																if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2007/05/xmldsig-more#sha3-384") == 0)
																{
																	HashAlgorithm = 28944;
																}
																else
																{
																	if (system.fpc_unicodestr_compare_equal(oldDigestMethod, "http://www.w3.org/2007/05/xmldsig-more#sha3-512") == 0)
																	{
																		HashAlgorithm = 28945;
																	}
																	else
																	{
																		// A non-empty unknown digest URI stops with 34053
																		// before any key is decrypted; an empty one falls
																		// through with HashAlgorithm at -1.
																		if ((oldDigestMethod == null ? 0 : oldDigestMethod.length()) > 0)
																		{
																			result = 34053;
																			break;
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// Unwrapping needs key-encryption key data; 34130 when it is absent.
						if (FKCKeyData == null)
						{
							result = 34130;
							break;
						}
						// Key encryption type 1 (set by internalLoad for every kw-* URI) needs
						// symmetric KEK data; any other kind gives 34131.
						if (FKeyEncryptionType != 0)
						{
							// Symmetric - KEK supplied separately
							if (FKCKeyData instanceof TElXMLKeyInfoSymmetricData)
							{
								// Decrypt EncryptionKey
								try 
								{
									// The wrapped key bytes come from the EncryptedKey's
									// CipherValue and the KEK from the symmetric key data.
									aKey = keyWrapDecrypt(getEncryptedData().getEncryptedKey().getCipherData().getCipherValue(), ((TElXMLKeyInfoSymmetricData) (FKCKeyData)).getKey().getKey(), FKeyWrapMethod);
								}
								catch (Exception _ex)
								{
									// An unwrap failure becomes code 34128 unless the handler asks
									// for the exception to propagate.
									if (!SBBaseClasses.defaultExceptionHandler(_ex))
									{
										result = 34128;
										break;
									}
									else
									{
										throw _ex;
									}
								}
							}
							else
							{
								result = 34131;
								break;
							}
						}
						else
						{
							// Decrypt EncryptonKey
							updateRSAKeyMaterial(true);
							// Null after updateRSAKeyMaterial(true) means no RSA key material
							// could be set up, so 34131.
							if (FRSAKeyMaterial == null)
							{
								result = 34131;
								break;
							}
							if (getKeyTransportMethod() == 1)
							{
								// OAEP parameters
								if (HashAlgorithm > 0)
								{
									FRSAKeyMaterial.setHashAlgorithm(HashAlgorithm);
								}
								// OAEPparams length, with null treated as 0; only a non-empty
								// value becomes the OAEP label.
								Idx = (getEncryptedData().getEncryptedKey().getEncryptionMethod().getOAEPparams() == null ? 0 : (getEncryptedData().getEncryptedKey().getEncryptionMethod().getOAEPparams()).length);
								// The label is set from the parameter bytes as a string, so empty
								// params leave the key material's label untouched.
								if (Idx > 0)
								{
									// 'OAEP param'
									FRSAKeyMaterial.setStrLabel(SBUtils.stringOfBytes(getEncryptedData().getEncryptedKey().getEncryptionMethod().getOAEPparams()));
								}
							}
							try 
							{
								// Key transport uses the method read from EncryptedKey: 0 selects
								// PKCS#1 v1.5 and any other value OAEP.
								aKey = keyTransportDecrypt(getEncryptedData().getEncryptedKey().getCipherData().getCipherValue(), FRSAKeyMaterial, FKeyTransportMethod);
							}
							catch (Exception _ex50)
							{
								if (!SBBaseClasses.defaultExceptionHandler(_ex50))
								{
									result = 34128;
									break;
								}
								else
								{
									throw _ex50;
								}
							}
						}
						// The previous key data is freed only if this object owns it; a
						// caller-supplied object is just dropped so the caller still holds it.
						if (!FOwnKeyData)
						{
							FKeyData = null;
						}
						else
						{
							Object[] _2Arglocal = new Object[1];
							_2Arglocal[0] = FKeyData;
							SBUtils.freeAndNil(_2Arglocal);
							FKeyData = (TElXMLKeyInfoData) (_2Arglocal[0]);
						}
						// The unwrapped key replaces FKeyData as an owned symmetric key, so a
						// later setKeyData or Destroy frees it.
						FOwnKeyData = true;
						FKeyData = new TElXMLKeyInfoSymmetricData(true, FCryptoProviderManager, null);
						((TElXMLKeyInfoSymmetricData) (FKeyData)).getKey().setKey(aKey);
					}
					// Check Key Data Length for some algorithm
					if (getEncryptedData().getEncryptionMethod().getKeySize() > 0)
					{
						// A declared key size is compared with the key's byte length. For example,
						// KeySize 16 with a 24-byte key gives 34055. Key data of any other class
						// is not checked.
						if (FKeyData instanceof TElXMLKeyInfoSymmetricData)
						{
							if ((((TElXMLKeyInfoSymmetricData) (FKeyData)).getKey().getKey() == null ? 0 : (((TElXMLKeyInfoSymmetricData) (FKeyData)).getKey().getKey()).length) != getEncryptedData().getEncryptionMethod().getKeySize())
							{
								result = 34055;
								break;
							}
						}
						if (FKeyData instanceof TElXMLKeyInfoDerivedKeyData)
						{
							if ((((TElXMLKeyInfoDerivedKeyData) (FKeyData)).getKey().getKey() == null ? 0 : (((TElXMLKeyInfoDerivedKeyData) (FKeyData)).getKey().getKey()).length) != getEncryptedData().getEncryptionMethod().getKeySize())
							{
								result = 34055;
								break;
							}
						}
					}
					// Decrypt Data
					try 
					{
						if ((FKeyData instanceof TElXMLKeyInfoSymmetricData))
						{
							// An empty CipherValue together with a CipherReference makes the
							// referenced value the ciphertext; otherwise the inline CipherValue is
							// used, even if empty.
							if (((getEncryptedData().getCipherData().getCipherValue() == null ? 0 : (getEncryptedData().getCipherData().getCipherValue()).length) == 0) && (getEncryptedData().getCipherData().FCipherReference != null))
							{
								b = decryptData(getEncryptedData().getCipherData().getCipherReference().getCipherValue(), ((TElXMLKeyInfoSymmetricData) (FKeyData)).getKey(), FEncryptionMethod);
							}
							else
							{
								b = decryptData(getEncryptedData().getCipherData().getCipherValue(), ((TElXMLKeyInfoSymmetricData) (FKeyData)).getKey(), FEncryptionMethod);
							}
						}
						else
						{
							if (((getEncryptedData().getCipherData().getCipherValue() == null ? 0 : (getEncryptedData().getCipherData().getCipherValue()).length) == 0) && (getEncryptedData().getCipherData().FCipherReference != null))
							{
								b = decryptData(getEncryptedData().getCipherData().getCipherReference().getCipherValue(), ((TElXMLKeyInfoDerivedKeyData) (FKeyData)).getKey(), FEncryptionMethod);
							}
							else
							{
								b = decryptData(getEncryptedData().getCipherData().getCipherValue(), ((TElXMLKeyInfoDerivedKeyData) (FKeyData)).getKey(), FEncryptionMethod);
							}
						}
					}
					catch (Exception _ex99)
					{
						// A decryption failure becomes 34096 unless the handler asks for the
						// exception to propagate.
						if (!SBBaseClasses.defaultExceptionHandler(_ex99))
						{
							result = 34096;
							break;
						}
						else
						{
							throw _ex99;
						}
					}
					// Stored before the type check, so the raw plaintext is available on every
					// path that got past decryptData.
					FDecryptedData = b;
					// Type 2 data, and empty plaintext of type 1, are returned only as bytes with
					// result 0, so no XML parsing is tried.
					if ((FEncryptedDataType == 2) || (((b == null ? 0 : b.length) == 0) && (FEncryptedDataType == 1)))
					{
						// Not xml encrypted data
						result = 0;
						break;
					}
					// Check EncryptedData...
					String xml = SBStrUtils.utf8ToStr(b);
					// The UTF-8 plaintext is parsed as the inner XML of a throwaway "none"
					// element, which gives a content fragment a single parent.
					docEl = doc.createElement("none");
					docEl.setInnerXML(xml);
					// No child nodes means the plaintext held no XML, so 34050.
					if (!docEl.hasChildNodes())
					{
						Object[] _1Arglocal = new Object[1];
						_1Arglocal[0] = docEl;
						SBUtils.freeAndNil(_1Arglocal);
						docEl = (TElXMLDOMElement) (_1Arglocal[0]);
						result = 34050;
						break;
					}
					// A single child is deep-cloned into FDecryptedNode, so the temporary element
					// can be freed.
					if (docEl.getFirstChild().getNextSibling() == null)
					{
						// only one element
						FDecryptedNode = docEl.getFirstChild().cloneNode(true);
						Object[] _0Arglocal = new Object[1];
						_0Arglocal[0] = docEl;
						SBUtils.freeAndNil(_0Arglocal);
						docEl = (TElXMLDOMElement) (_0Arglocal[0]);
					}
					else
					{
						// Element type (0) must decrypt to exactly one node; several siblings give
						// 34050.
						if (FEncryptedDataType == 0)
						{
							Object[] _5Arglocal = new Object[1];
							_5Arglocal[0] = docEl;
							SBUtils.freeAndNil(_5Arglocal);
							docEl = (TElXMLDOMElement) (_5Arglocal[0]);
							result = 34050;
							break;
						}
						// Content type keeps all children as a node list built over the temporary
						// element, which is therefore not freed on this path.
						FDecryptedNodeList = new TElXMLDOMNodeList(docEl, true);
					}
				}
				while (false);
			}
			finally
			{
				// Runs on every exit from the inner loop, including breaks and rethrown
				// exceptions.
				SBUtils.releaseArray(new byte[][] {b});
				SBUtils.releaseString(new String[] {oldDigestMethod});
			}
		}
		while (false);
		return result;
	}

	/**
	 * Resets the key name, MIME type and FEncryptKey, then derives the numeric fields decrypt()
	 * uses from the loaded EncryptedData. Unsupported algorithms and missing EncryptionMethod
	 * elements throw instead of returning codes.
	 */
	protected final void internalLoad()
	{
		String digestMethod = null;
		TElXMLDOMElement docEl = null;
		int Idx = 0;
		FMIMEType = SBXMLDefs.EmptyXMLString;
		FKeyName = SBXMLDefs.EmptyXMLString;
		FEncryptKey = false;
		if (FEncryptedData == null)
		{
			throw new EElXMLDecryptionError(726025, "EncryptedData not loaded");
		}
		// The EncryptionMethod element is mandatory; without it no cipher can be chosen.
		if (getEncryptedData().getEncryptionMethod().isEmpty())
		{
			throw new EElXMLEncryptedDataStructureError(725010, "XML element '%s' not found.", "EncryptionMethod");
		}
		// Supports XML Element(OGC also) or Contents type
		if (system.fpc_unicodestr_compare_equal(getEncryptedData().getDataType(), "http://www.w3.org/2001/04/xmlenc#Element") == 0)
		{
			FEncryptedDataType = 0;
		}
		else
		{
			if (system.fpc_unicodestr_compare_equal(getEncryptedData().getDataType(), "http://www.w3.org/2001/04/xmlenc#Content") == 0)
			{
				FEncryptedDataType = 1;
			}
			else
			{
				// Any data type other than the Element and Content URIs, including an empty one,
				// is type 2, and only then is the MIME type recorded.
				FMIMEType = getEncryptedData().getMimeType();
				FEncryptedDataType = 2;
			}
		}
		try 
		{
			// digestMethod holds the content encryption algorithm URI here and is reused below for
			// other strings.
			digestMethod = getEncryptedData().getEncryptionMethod().getAlgorithm();
			// Set Encrypt Method
			if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#tripledes-cbc") == 0)
			{
				FEncryptionMethod = 0;
			}
			else
			{
				if ((system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#aes128-cbc") == 0) || (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#aes192-cbc") == 0) || (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#aes256-cbc") == 0))
				{
					FEncryptionMethod = 1;
				}
				else
				{
					if ((system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2009/xmlenc11#aes128-gcm") == 0) || (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2009/xmlenc11#aes192-gcm") == 0) || (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2009/xmlenc11#aes256-gcm") == 0))
					{
						FEncryptionMethod = 6;
					}
					else
					{
						if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#des-cbc") == 0)
						{
							FEncryptionMethod = 3;
						}
						else
						{
							if ((system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmldsig-more#camellia128-cbc") == 0) || (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmldsig-more#camellia192-cbc") == 0) || (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmldsig-more#camellia256-cbc") == 0))
							{
								FEncryptionMethod = 2;
							}
							else
							{
								// After camellia, only the arcfour URI (method 4) and the seed128
								// URI (method 5) are accepted; any other URI throws 726029.
								if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmldsig-more#arcfour") != 0)
								{
									if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2007/05/xmldsig-more#seed128-cbc") != 0)
									{
										throw new EElXMLDecryptionError(726029, "Unsupported algorithm");
									}
									FEncryptionMethod = 5;
								}
								else
								{
									FEncryptionMethod = 4;
								}
							}
						}
					}
				}
			}
			// With no inline EncryptedKey, one may still be reached through a KeyInfo
			// RetrievalMethod pointing to an element id in the same document.
			if ((getEncryptedData().FEncryptedKey == null) || getEncryptedData().getEncryptedKey().isEmpty())
			{
				// EncryptedKey referenced through a RetrievalMethod
				digestMethod = "";
				// Only the first RetrievalMethod item is used.
				for (Idx = 0; Idx <= getEncryptedData().getKeyInfo().getCount() - 1; Idx++)
				{
					if (getEncryptedData().getKeyInfo().getItem(Idx) instanceof TElXMLKeyInfoRetrievalMethod)
					{
						digestMethod = ((TElXMLKeyInfoRetrievalMethod) getEncryptedData().getKeyInfo().getItem(Idx)).getURI();
						break;
					}
				}
				// The local id extracted from the URI replaces digestMethod; an empty or unparsed
				// result skips the lookup.
				String[] _0Arglocal = new String[1];
				boolean idFound = SBXMLUtils.extractIdFromLocalURI(digestMethod, _0Arglocal);
				digestMethod = (_0Arglocal[0]);
				if (idFound && ((digestMethod == null ? 0 : digestMethod.length()) > 0))
				{
					// The search starts at the document element of the document that owns
					// EncryptedData, so the referenced EncryptedKey may sit anywhere in it.
					docEl = SBXMLUtils.findElementById(getEncryptedData().getXMLElement().getOwnerDocument().getDocumentElement(), digestMethod);
					if (docEl != null)
					{
						getEncryptedData().getEncryptedKey().loadFromXML(docEl);
					}
				}
			}
			// Take a derived key from KeyInfo, if any
			for (Idx = 0; Idx <= getEncryptedData().getKeyInfo().getCount() - 1; Idx++)
			{
				// The first derived-key item in KeyInfo becomes FKeyData, overriding whatever key
				// data was set before load.
				if (getEncryptedData().getKeyInfo().getItem(Idx) instanceof TElXMLKeyInfoDerivedKeyData)
				{
					FKeyData = (TElXMLKeyInfoDerivedKeyData) getEncryptedData().getKeyInfo().getItem(Idx);
					break;
				}
			}
			// Without an EncryptedKey the key name comes from the EncryptedData's own KeyInfo.
			if (getEncryptedData().FEncryptedKey == null)
			{
				FKeyName = getEncryptedData().getKeyInfo().getKeyName();
			}
			else
			{
				// An EncryptedKey may have an empty data type or the EncryptedKey type URI; any
				// other value throws 725009.
				if (system.fpc_unicodestr_compare_equal(getEncryptedData().getEncryptedKey().getDataType(), "http://www.w3.org/2001/04/xmlenc#EncryptedKey") != 0)
				{
					if ((getEncryptedData().getEncryptedKey().getDataType() == null ? 0 : (getEncryptedData().getEncryptedKey().getDataType()).length()) > 0)
					{
						throw new EElXMLDecryptionError(725009, "Invalid XML element.");
					}
				}
				// Marks that the content key must first be decrypted from EncryptedKey during
				// decrypt().
				FEncryptKey = true;
				if (getEncryptedData().getEncryptedKey().getEncryptionMethod().isEmpty())
				{
					throw new EElXMLEncryptedDataStructureError(725010, "XML element '%s' not found.", "EncryptedKey\\EncryptionMethod");
				}
				digestMethod = getEncryptedData().getEncryptedKey().getEncryptionMethod().getAlgorithm();
				// Defaults to key wrap (1); only the two RSA URIs switch to transport (0). Each
				// path sets only its own method field, so the other keeps its earlier value.
				FKeyEncryptionType = 1;
				if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#rsa-1_5") == 0)
				{
					FKeyEncryptionType = 0;
					FKeyTransportMethod = 0;
				}
				else
				{
					if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p") == 0)
					{
						FKeyEncryptionType = 0;
						FKeyTransportMethod = 1;
					}
					else
					{
						if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#kw-tripledes") == 0)
						{
							FKeyWrapMethod = 0;
						}
						else
						{
							if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#kw-aes128") == 0)
							{
								FKeyWrapMethod = 1;
							}
							else
							{
								if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#kw-aes192") == 0)
								{
									FKeyWrapMethod = 2;
								}
								else
								{
									if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmlenc#kw-aes256") == 0)
									{
										FKeyWrapMethod = 3;
									}
									else
									{
										if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmldsig-more#kw-camellia128") == 0)
										{
											FKeyWrapMethod = 4;
										}
										else
										{
											if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmldsig-more#kw-camellia192") == 0)
											{
												FKeyWrapMethod = 5;
											}
											else
											{
												if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2001/04/xmldsig-more#kw-camellia256") == 0)
												{
													FKeyWrapMethod = 6;
												}
												else
												{
													if (system.fpc_unicodestr_compare_equal(digestMethod, "http://www.w3.org/2007/05/xmldsig-more#kw-seed128") != 0)
													{
														throw new EElXMLDecryptionError(726031, "Unsupported Key Encryption Key (KEK) algorithm");
													}
													FKeyWrapMethod = 7;
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// The key name for the key-encryption key is read from the EncryptedKey's KeyInfo.
				FKeyName = getEncryptedData().getEncryptedKey().getKeyInfo().getKeyName();
			}
		}
		finally
		{
			SBUtils.releaseString(new String[] {digestMethod});
		}
	}

	/**
	 * Decrypts one cipher value with the content key, using the IV or nonce carried at the start
	 * of the input, and returns the plaintext trimmed to the output size. The cipher object is
	 * always freed in finally.
	 */
	protected final byte[] decryptData(byte[] aInp, TElSymmetricKeyMaterial aKeyMaterial, short aEncryptMethod)
	{
		byte[] result = new byte[0];
		byte[] iv = new byte[0];
		TElSymmetricCrypto dec = null;
		int inpSize = 0;
		int outSize = 0;
		byte[] outp = new byte[0];
		byte[] aKey = aKeyMaterial.getKey();
		// The crypto object is chosen from the method number and the key length in bytes.
		dec = getSymmetricCrypto(aEncryptMethod, aKey == null ? 0 : aKey.length);
		try 
		{
			// GCM input is a 12-byte nonce followed by ciphertext and tag, so anything of 12 bytes
			// or fewer is rejected. For example, 60 bytes gives a 12-byte nonce and 48 bytes
			// passed to decryptAEAD.
			if (aEncryptMethod == 6)
			{
				// sanity check
				if ((aInp == null ? 0 : aInp.length) <= 12)
				{
					throw new EElXMLDecryptionError(726038, "The encrypted data is corrupted or Key is incorrect.");
				}
				// get nonce
				dec.setKeyMaterial(aKeyMaterial);
				// The nonce is copied out of the input, not taken from the key material.
				iv = (byte[]) system.fpc_setlength_dynarr_generic(iv, new byte[12], false, true);
				SBUtils.sbMove(aInp, 0, iv, 0, iv == null ? 0 : iv.length);
				dec.setNonce(iv);
				inpSize = (aInp == null ? 0 : aInp.length) - (iv == null ? 0 : iv.length);
				outp = (byte[]) system.fpc_setlength_dynarr_generic(outp, new byte[inpSize], false, true);
				byte[][] _0Arglocal = new byte[1][];
				system.fpc_initialize_array_dynarr(_0Arglocal, 0);
				_0Arglocal[0] = outp;
				// The output buffer is sized to the input after the nonce; the real plaintext
				// length is the returned outSize, applied at the end.
				outSize = dec.decryptAEAD(aInp, 0, 0, aInp, (iv == null ? 0 : iv.length), (aInp == null ? 0 : aInp.length) - (iv == null ? 0 : iv.length), _0Arglocal, 0, inpSize);
				outp = _0Arglocal[0];
			}
			else
			{
				// Block ciphers need a whole number of blocks and more than one block, since the
				// first block is the IV. With 16-byte blocks, 32 bytes passes and 16 or 40 bytes
				// fail.
				if ((dec.getIsStreamCipher()) || (((aInp == null ? 0 : aInp.length) % dec.getBlockSize() == 0) && ((aInp == null ? 0 : aInp.length) > dec.getBlockSize())))
				{
					// The IV is written into the caller's key material before it is set on the
					// cipher, so the key material object keeps this IV afterwards.
					if (!dec.getIsStreamCipher())
					{
						// get IV and adjust sizes accordingly
						iv = (byte[]) system.fpc_setlength_dynarr_generic(iv, new byte[dec.getBlockSize()], false, true);
						SBUtils.sbMove(aInp, 0, iv, 0, dec.getBlockSize());
						aKeyMaterial.setIV(iv);
						dec.setKeyMaterial(aKeyMaterial);
						// XML Encryption padding: only the last octet (the pad length) is defined
						dec.setPadding(obnorix.Base.TSBSymmetricCipherPadding.cpNone);
						inpSize = (aInp == null ? 0 : aInp.length) - (iv == null ? 0 : iv.length);
						outp = (byte[]) system.fpc_setlength_dynarr_generic(outp, new byte[inpSize], false, true);
						byte[][] _1Arglocal = new byte[1][];
						system.fpc_initialize_array_dynarr(_1Arglocal, 0);
						_1Arglocal[0] = outp;
						outSize = dec.decrypt(aInp, (iv == null ? 0 : iv.length), (aInp == null ? 0 : aInp.length) - (iv == null ? 0 : iv.length), _1Arglocal, 0, inpSize);
						outp = _1Arglocal[0];
						// Padding is removed by hand using only the last byte. For example, 32
						// decrypted bytes ending in 0x05 leave 27 bytes. A pad of 0, above the
						// block size, or above the output length is treated as corruption.
						int pad = outSize > 0 ? outp[outSize - 1] & 0xff : 0;
						if (pad < 1 || pad > dec.getBlockSize() || pad > outSize)
							throw new EElXMLDecryptionError(726038, "The encrypted data is corrupted or Key is incorrect.");
						outSize -= pad;
					}
					else
					{
						// first call returns the required output size
						dec.setKeyMaterial(aKeyMaterial);
						byte[][] _2Arglocal = new byte[1][];
						system.fpc_initialize_array_dynarr(_2Arglocal, 0);
						_2Arglocal[0] = outp;
						// Passing an output length of 0 makes this call report the needed size;
						// the second call below fills a buffer of that size.
						outSize = dec.decrypt(aInp, 0, aInp == null ? 0 : aInp.length, _2Arglocal, 0, 0);
						outp = _2Arglocal[0];
						outp = (byte[]) system.fpc_setlength_dynarr_generic(outp, new byte[outSize], false, true);
						byte[][] _3Arglocal = new byte[1][];
						system.fpc_initialize_array_dynarr(_3Arglocal, 0);
						_3Arglocal[0] = outp;
						outSize = dec.decrypt(aInp, 0, aInp == null ? 0 : aInp.length, _3Arglocal, 0, outSize);
						outp = _3Arglocal[0];
					}
				}
				else
				{
					throw new EElXMLDecryptionError(726038, "The encrypted data is corrupted or Key is incorrect.");
				}
			}
			// A negative size signals failure from the cipher; otherwise the buffer is trimmed to
			// the bytes actually produced.
			if (outSize >= 0)
			{
				outp = (byte[]) system.fpc_setlength_dynarr_generic(outp, new byte[outSize], false, true);
				result = outp;
			}
			else
			{
				throw new EElXMLDecryptionError(726038, "The encrypted data is corrupted or Key is incorrect.");
			}
		}
		finally
		{
			// Frees the cipher even when decryption throws; the key material belongs to the caller
			// and is not freed.
			Object[] _3Arglocal = new Object[1];
			_3Arglocal[0] = dec;
			SBUtils.freeAndNil(_3Arglocal);
			dec = (TElSymmetricCrypto) (_3Arglocal[0]);
			SBUtils.releaseArray(new byte[][] {iv});
		}
		return result;
	}

	/**
	 * Performs the standard AES key unwrap with an ECB cipher built from encryptionMethod. The
	 * 8-byte integrity block A starts as the first input block and is run backwards through six
	 * rounds over the n key blocks, then must equal KeyWrap_AES_IV.
	 */
	protected final byte[] aesKeyWrapDecrypt(int encryptionMethod, byte[] aInp, byte[] aKey)
	{
		byte[] result = new byte[0];
		byte[] IFrame = new byte[0];
		byte[] CFrame = new byte[0];
		int j = 0;
		int t = 0;
		int n = 0;
		int ps = 0;
		int i = 0;
		int k = 0;
		TElSymmetricCrypto dec = null;
		TElSymmetricKeyMaterial km = null;
		byte[] tmp = new byte[0];
		// n is the number of 8-byte key blocks after the integrity block; for example, a 40-byte
		// input gives n = 4 and a 32-byte key.
		n = ((aInp == null ? 0 : aInp.length) >>> 3) - 1;
		if (((((aInp == null ? 0 : aInp.length) & 7) != 0) || (n <= 0)))
		{
			throw new EElXMLDecryptionError(726036, "The length of the encrypted data in Key Wrap must be 16, 24, 32 and etc. bytes.");
		}
		// ECB with no padding, because each step decrypts exactly one 16-byte block.
		dec = new TElAESSymmetricCrypto(encryptionMethod, TSBSymmetricCryptoMode.cmECB, FCryptoProviderManager, null);
		dec.setPadding(TSBSymmetricCipherPadding.cpNone);
		km = new TElSymmetricKeyMaterial(FCryptoProviderManager, null);
		try 
		{
			km.setKey(aKey);
			dec.setKeyMaterial(km);
			ps = dec.getBlockSize();
			tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[ps], false, true);
			// A 16-byte input is a single block decrypted directly: the first half must match the
			// IV and the second half is the 8-byte key.
			if (n == 1)
			{
				// single block
				byte[][] _4Arglocal = new byte[1][];
				system.fpc_initialize_array_dynarr(_4Arglocal, 0);
				_4Arglocal[0] = tmp;
				ps = dec.decrypt(aInp, 0, ps, _4Arglocal, 0, ps);
				tmp = _4Arglocal[0];
				// Every one of the 8 integrity bytes must match, or the KEK or data is treated as
				// wrong.
				for (j = 0; j <= 7; j++)
				{
					if ((SBXMLEnc.KeyWrap_AES_IV[j] & 0xff) != (tmp[j] & 0xff))
					{
						throw new EElXMLDecryptionError(726037, "The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect.");
					}
				}
				result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[8], false, true);
				SBUtils.sbMove(tmp, 8, result, 0, 8);
			}
			else
			{
				// CFrame holds A concatenated with one key block; result starts as all key blocks
				// R[1..n] and is unwrapped in place.
				CFrame = (byte[]) system.fpc_setlength_dynarr_generic(CFrame, new byte[ps], false, true);
				IFrame = (byte[]) system.fpc_setlength_dynarr_generic(IFrame, new byte[8], false, true);
				result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(aInp == null ? 0 : aInp.length) - 8], false, true);
				SBUtils.sbMove(aInp, 0, IFrame, 0, 8);
				SBUtils.sbMove(aInp, 8, result, 0, result == null ? 0 : result.length);
				dec.initializeDecryption();
				// Rounds run in reverse order, j from 5 down to 0 and i from n down to 1, undoing
				// the wrap order.
				for (j = 5; j >= 0; j--)
				{
					for (i = n; i >= 1; i--)
					{
						// calc B
						for (k = 0; k <= 3; k++)
						{
							// The top four bytes of A are copied unchanged; the counter only
							// reaches the low four bytes.
							CFrame[k] = (byte)(IFrame[k] & 0xff);
						}
						// Stepping k back to 3 lets the do/while below start at k = 4 and cover
						// bytes 4 to 7.
						k--;
						// The round counter t = n*j + i is XORed big-endian into A; for n = 2, j =
						// 5, i = 2, t = 12, so byte 7 is XORed with 0x0C.
						t = i + j * n;
						do 
						{
							k++;
							CFrame[k] = (byte)(((byte)(IFrame[k] & 0xff) ^ (byte)((t >>> (8 * (7 - k))) & 0xff)) & 0xff);
						}
						while (k < 7);
						// The current key block R[i] fills the second half of CFrame.
						SBUtils.sbMove(result, (i - 1) << 3, CFrame, 8, 8);
						byte[][] _5Arglocal = new byte[1][];
						system.fpc_initialize_array_dynarr(_5Arglocal, 0);
						_5Arglocal[0] = tmp;
						// decryptUpdate keeps one decryption session open from
						// initializeDecryption across all 6n blocks.
						ps = dec.decryptUpdate(CFrame, 0, ps, _5Arglocal, 0, ps);
						tmp = _5Arglocal[0];
						// The top half of the decrypted block becomes the next A and the bottom
						// half replaces R[i].
						SBUtils.sbMove(tmp, 0, IFrame, 0, 8);
						SBUtils.sbMove(tmp, 8, result, (i - 1) << 3, 8);
					}
				}
				// After all rounds A must equal the fixed IV; any difference throws 726037.
				for (k = 0; k <= 7; k++)
				{
					if ((SBXMLEnc.KeyWrap_AES_IV[k] & 0xff) != (IFrame[k] & 0xff))
					{
						throw new EElXMLDecryptionError(726037, "The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect.");
					}
				}
			}
		}
		finally
		{
			Object[] _2Arglocal = new Object[1];
			_2Arglocal[0] = dec;
			SBUtils.freeAndNil(_2Arglocal);
			dec = (TElAESSymmetricCrypto) (_2Arglocal[0]);
			Object[] _1Arglocal = new Object[1];
			_1Arglocal[0] = km;
			SBUtils.freeAndNil(_1Arglocal);
			km = (TElSymmetricKeyMaterial) (_1Arglocal[0]);
			SBUtils.releaseArray(new byte[][] {IFrame});
			SBUtils.releaseArray(new byte[][] {result});
			SBUtils.releaseArray(new byte[][] {CFrame});
			SBUtils.releaseArray(new byte[][] {tmp});
		}
		return result;
	}

	/**
	 * Unwraps a TripleDES-wrapped key in two CBC passes. The first pass uses the fixed
	 * KeyWrap_TripleDES_IV and its output is reversed byte by byte. The second pass uses the first
	 * reversed block as IV. The result is the plaintext minus its last 8 bytes, which must equal
	 * the first 8 bytes of the SHA-1 of the key.
	 */
	protected final byte[] tripleDESKeyWrapDecrypt(byte[] aInp, byte[] aKey)
	{
		byte[] result = new byte[0];
		byte[] oldIV = new byte[0];
		byte[] tmpBlock = new byte[0];
		byte[] plain = new byte[0];
		int r = 0;
		int j = 0;
		int t = 0;
		int n = 0;
		int ps = 0;
		int i = 0;
		TEl3DESSymmetricCrypto dec = null;
		TElSymmetricKeyMaterial km = null;
		// Only 32, 40 or 48 input bytes are accepted; each gives a key 16 bytes shorter (16, 24 or
		// 32).
		if (((aInp == null ? 0 : aInp.length) != 32) && ((aInp == null ? 0 : aInp.length) != 40) && ((aInp == null ? 0 : aInp.length) != 48))
		{
			throw new EElXMLDecryptionError(726039, "The length of the data in Encrypted Wrapped Key is either 32, 40 or 48 bytes.");
		}
		try 
		{
			// Cipher and key material are freed in the inner finally, before the checksum check,
			// since the check needs neither.
			dec = new TEl3DESSymmetricCrypto(28675, TSBSymmetricCryptoMode.cmCBC, FCryptoProviderManager, null);
			dec.setPadding(TSBSymmetricCipherPadding.cpNone);
			km = new TElSymmetricKeyMaterial(FCryptoProviderManager, null);
			try 
			{
				km.setKey(aKey);
				// The IV buffer is one cipher block long and the 8 fixed IV bytes are copied into
				// it.
				oldIV = (byte[]) system.fpc_setlength_dynarr_generic(oldIV, new byte[dec.getBlockSize()], false, true);
				SBUtils.sbMove(SBXMLEnc.KeyWrap_TripleDES_IV, 0, oldIV, 0, 8);
				km.setIV(oldIV);
				dec.setKeyMaterial(km);
				tmpBlock = (byte[]) system.fpc_setlength_dynarr_generic(tmpBlock, new byte[(aInp == null ? 0 : aInp.length)], false, true);
				byte[][] _6Arglocal = new byte[1][];
				system.fpc_initialize_array_dynarr(_6Arglocal, 0);
				_6Arglocal[0] = tmpBlock;
				// The first pass decrypts the whole input in place of length; no padding is
				// expected.
				ps = dec.decrypt(aInp, 0, (aInp == null ? 0 : aInp.length), _6Arglocal, 0, (aInp == null ? 0 : aInp.length));
				tmpBlock = _6Arglocal[0];
				// reverse the decrypted block
				r = (tmpBlock == null ? 0 : tmpBlock.length);
				// Swaps byte j with byte length-1-j for the first half; for 40 bytes, j runs 0 to
				// 19.
				n = (r >>> 1) - 1;
				for (j = 0; j <= n; j++)
				{
					r--;
					t = tmpBlock[j] & 0xff;
					tmpBlock[j] = (byte)(tmpBlock[r] & 0xff);
					tmpBlock[r] = (byte) t;
				}
				// process block
				r = dec.getBlockSize();
				// Everything after the first block is ciphertext for the second pass; for 40 bytes
				// that is 32 bytes.
				ps = (tmpBlock == null ? 0 : tmpBlock.length) - r;
				plain = (byte[]) system.fpc_setlength_dynarr_generic(plain, new byte[ps], false, true);
				// The new IV is the first block of the reversed buffer.
				km.setIV(SBStrUtils.sbCopy(tmpBlock, 0, dec.getBlockSize()));
				j = dec.getBlockSize();
				byte[][] _7Arglocal = new byte[1][];
				system.fpc_initialize_array_dynarr(_7Arglocal, 0);
				_7Arglocal[0] = plain;
				// The second pass starts at offset j, one block past the IV.
				dec.decrypt(tmpBlock, j, ps, _7Arglocal, 0, ps);
				plain = _7Arglocal[0];
			}
			finally
			{
				Object[] _1Arglocal = new Object[1];
				_1Arglocal[0] = dec;
				SBUtils.freeAndNil(_1Arglocal);
				dec = (TEl3DESSymmetricCrypto) (_1Arglocal[0]);
				Object[] _0Arglocal = new Object[1];
				_0Arglocal[0] = km;
				SBUtils.freeAndNil(_0Arglocal);
				km = (TElSymmetricKeyMaterial) (_0Arglocal[0]);
			}
			// The last 8 bytes of plain are the checksum, so the key is plain minus 8; for 32
			// plain bytes, a 24-byte key.
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(plain == null ? 0 : plain.length) - 8], false, true);
			SBUtils.sbMove(plain, 0, result, 0, result == null ? 0 : result.length);
			// verify the SHA-1 checksum
			oldIV = SBUtils.digestToByteArray160(SBSHA.hashSHA1(result));
			// plain[result.length + i] walks the trailing checksum bytes against the SHA-1 digest
			// prefix.
			for (i = 0; i <= 7; i++)
			{
				if ((plain[i + (result == null ? 0 : result.length)] & 0xff) != (oldIV[i] & 0xff))
				{
					throw new EElXMLDecryptionError(726037, "The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect.");
				}
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] {plain});
			SBUtils.releaseArray(new byte[][] {oldIV});
			SBUtils.releaseArray(new byte[][] {tmpBlock});
		}
		return result;
	}

	/**
	 * Dispatches on the key wrap method: 0 goes to the TripleDES unwrap, 1 to 7 to
	 * aesKeyWrapDecrypt with a cipher constant that must agree with the KEK length.
	 */
	protected final byte[] keyWrapDecrypt(byte[] aInp, byte[] aKEK, short aKeyWrapMethod)
	{
		byte[] result = new byte[0];
		if ((aKeyWrapMethod == 0))
		{
			// TripleDES
			result = tripleDESKeyWrapDecrypt(aInp, aKEK);
		}
		else
		{
			// Any method outside 0 to 7 throws 726033 before the KEK length is looked at.
			if ((aKeyWrapMethod == 1) || (aKeyWrapMethod == 2) || (aKeyWrapMethod == 3) || (aKeyWrapMethod == 4) || (aKeyWrapMethod == 5) || (aKeyWrapMethod == 6) || (aKeyWrapMethod == 7))
			{
			}
			else
			{
				throw new EElXMLDecryptionError(726033, "The Key Wrap method is incorrect.");
			}
			// determine the cipher matching the KEK
			int CipherSize;
			// Methods 1, 2 and 3 need KEKs of 16, 24 and 32 bytes, methods 4, 5 and 6 the same
			// lengths, and method 7 needs 16. A 24-byte KEK with method 1 throws 726028.
			if (((aKEK == null ? 0 : aKEK.length) == 16) && (aKeyWrapMethod == 1))
			{
				CipherSize = 28677;
			}
			else
			{
				if (((aKEK == null ? 0 : aKEK.length) == 24) && (aKeyWrapMethod == 2))
				{
					CipherSize = 28678;
				}
				else
				{
					if (((aKEK == null ? 0 : aKEK.length) == 32) && (aKeyWrapMethod == 3))
					{
						CipherSize = 28679;
					}
					else
					{
						if (((aKEK == null ? 0 : aKEK.length) == 16) && (aKeyWrapMethod == 4))
						{
							CipherSize = 28697;
						}
						else
						{
							if (((aKEK == null ? 0 : aKEK.length) == 24) && (aKeyWrapMethod == 5))
							{
								CipherSize = 28698;
							}
							else
							{
								if (((aKEK == null ? 0 : aKEK.length) == 32) && (aKeyWrapMethod == 6))
								{
									CipherSize = 28699;
								}
								else
								{
									if (((aKEK == null ? 0 : aKEK.length) == 16) && (aKeyWrapMethod == 7))
									{
										CipherSize = 28704;
									}
									else
									{
										throw new EElXMLDecryptionError(726028, "The Key Wrap method is incorrect for the current Key Encryption Key (KEK).");
									}
								}
							}
						}
					}
				}
			}
			// The chosen constant is passed as the algorithm of the block cipher used for the
			// unwrap.
			result = aesKeyWrapDecrypt(CipherSize, aInp, aKEK);
		}
		return result;
	}

	/**
	 * RSA-decrypts the wrapped content key with the given key material and returns exactly the
	 * bytes the decryptor reports. The crypto object is freed in finally; the key material stays
	 * with the caller.
	 */
	protected final byte[] keyTransportDecrypt(byte[] aInp, TElRSAKeyMaterial aKeyMaterial, short aTransportMethod)
	{
		byte[] result = new byte[0];
		TElRSAPublicKeyCrypto dec = null;
		int bufSize = 0;
		byte[] outp = new byte[0];
		dec = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
		try 
		{
			dec.setKeyMaterial(aKeyMaterial);
			dec.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
			dec.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
			// Any non-zero method is treated as OAEP, so only 0 selects PKCS#1 v1.5.
			if (aTransportMethod != 0)
			{
				// OAEP
				dec.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
			}
			else
			{
				// PKCS#1
				dec.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
			}
			// The first call has a zero-length output and returns the needed buffer size; the
			// second fills a buffer of that size.
			bufSize = dec.decrypt(aInp, 0, (aInp == null ? 0 : aInp.length), outp, 0, 0);
			outp = (byte[]) system.fpc_setlength_dynarr_generic(outp, new byte[bufSize], false, true);
			bufSize = dec.decrypt(aInp, 0, (aInp == null ? 0 : aInp.length), outp, 0, bufSize);
			// The buffer is trimmed to the length the second call reports, which can be less than
			// the size estimate.
			outp = (byte[]) system.fpc_setlength_dynarr_generic(outp, new byte[bufSize], false, true);
			result = outp;
		}
		finally
		{
			Object[] _0Arglocal = new Object[1];
			_0Arglocal[0] = dec;
			SBUtils.freeAndNil(_0Arglocal);
			dec = (TElRSAPublicKeyCrypto) (_0Arglocal[0]);
		}
		return result;
	}

	/**
	 * Frees the current key data only if this object created it; the new value stays owned by the
	 * caller.
	 */
	public final void setKeyData(TElXMLKeyInfoData value)
	{
		if (FOwnKeyData)
		{
			Object[] _2Arglocal = new Object[1];
			_2Arglocal[0] = FKeyData;
			SBUtils.freeAndNil(_2Arglocal);
			FKeyData = (TElXMLKeyInfoData) (_2Arglocal[0]);
		}
		// Clearing ownership keeps a later unwrap or Destroy from freeing the caller's object.
		FOwnKeyData = false;
		FKeyData = value;
	}

	/**
	 * Starts with empty decrypted data and no owned key data; the other state comes from the base
	 * constructor.
	 */
	public TElXMLDecryptor(TObject owner)
	{
		super(owner);
		FDecryptedData = new byte[0];
		FOwnKeyData = false;
	}

	public TElXMLDecryptor()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		// Results are released first; owned key data is then freed, while borrowed key data is
		// only dropped.
		clearData();
		if (!FOwnKeyData)
		{
			FKeyData = null;
		}
		else
		{
			Object[] _0Arglocal = new Object[1];
			_0Arglocal[0] = FKeyData;
			SBUtils.freeAndNil(_0Arglocal);
			FKeyData = (TElXMLKeyInfoData) (_0Arglocal[0]);
		}
		byte[][] _1Arglocal = new byte[][] {FDecryptedData};
		SBUtils.releaseArray(_1Arglocal);
		FDecryptedData = _1Arglocal[0];
		super.Destroy();
	}

	/**
	 * Returns internalDecrypt's code unchanged; 0 means the results are ready in the getters
	 * below.
	 */
	public final int decrypt(TElXMLDOMDocument doc)
	{
		int result = 0;
		result = internalDecrypt(doc);
		return result;
	}

	/**
	 * Searches el and below for an EncryptedData element in the xmlenc namespace, loads it, then
	 * derives the method fields.
	 */
	public final void load(TElXMLDOMElement el)
	{
		TElXMLDOMElement tmpEl = null;
		// The previous EncryptedData is freed before the argument is checked, so a failed load
		// leaves no data loaded and decrypt then returns 34049.
		Object[] _0Arglocal = new Object[1];
		_0Arglocal[0] = FEncryptedData;
		SBUtils.freeAndNil(_0Arglocal);
		FEncryptedData = (TElXMLEncryptedData) (_0Arglocal[0]);
		if (el == null)
		{
			throw new EElXMLDecryptionError(725003, "No XML element available.");
		}
		// An absent EncryptedData element throws 725009 instead of returning a code.
		tmpEl = SBXMLUtils.findElementByName(el, "EncryptedData", "http://www.w3.org/2001/04/xmlenc#");
		if (tmpEl != null)
		{
			getEncryptedData().loadFromXML(tmpEl);
			internalLoad();
		}
		else
		{
			throw new EElXMLDecryptionError(725009, "Invalid XML element.");
		}
	}

	/**
	 * Treats the document element itself as the EncryptedData, without checking its name.
	 */
	public final void load(TElXMLDOMDocument doc)
	{
		TElXMLDOMElement docEl = null;
		Object[] _1Arglocal = new Object[1];
		_1Arglocal[0] = FEncryptedData;
		SBUtils.freeAndNil(_1Arglocal);
		FEncryptedData = (TElXMLEncryptedData) (_1Arglocal[0]);
		if (doc == null)
		{
			throw new EElXMLDecryptionError(725002, "No XML document available.");
		}
		// A document with no root element throws 725009.
		docEl = doc.getDocumentElement();
		if (docEl != null)
		{
			getEncryptedData().loadFromXML(docEl);
			internalLoad();
		}
		else
		{
			throw new EElXMLDecryptionError(725009, "Invalid XML element.");
		}
	}
	
	// Decryption Result
	protected TElXMLDOMNode FDecryptedNode = null;

	/**
	 * Cloned single-node result; clearData frees it at the next decrypt or on Destroy, so callers
	 * needing it longer should clone it.
	 */
	public TElXMLDOMNode getDecryptedNode() 
	{
		return FDecryptedNode;
	}

	/**
	 * A node set here is freed by clearData like one produced by decrypt.
	 */
	public void setDecryptedNode(TElXMLDOMNode value) 
	{
		FDecryptedNode = value;
	}
	
	protected TElXMLDOMNodeList FDecryptedNodeList = null;

	/**
	 * Set only for Content data that decrypts to several sibling nodes; null otherwise.
	 */
	public TElXMLDOMNodeList getDecryptedNodeList() 
	{
		return FDecryptedNodeList;
	}

	/**
	 * A list set here is freed by clearData at the next decrypt or on Destroy.
	 */
	public void setDecryptedNodeList(TElXMLDOMNodeList value) 
	{
		FDecryptedNodeList = value;
	}
	
	/**
	 * Raw plaintext bytes; the only result for type 2 data.
	 */
	public byte[] getDecryptedData() 
	{
		return FDecryptedData;
	}

	/**
	 * Replaced by an empty array at the start of every decrypt.
	 */
	public void setDecryptedData(byte[] value) 
	{
		FDecryptedData = value;
	}
	
	/**
	 * 0 for Element, 1 for Content, 2 for any other data type, as set by internalLoad.
	 */
	public short getEncryptedDataType() 
	{
		return FEncryptedDataType;
	}

	/**
	 * Numeric cipher chosen by internalLoad from the EncryptionMethod URI: 0 TripleDES, 1 AES-CBC,
	 * 2 Camellia, 3 DES, 4 arcfour, 5 SEED, 6 AES-GCM.
	 */
	public short getEncryptionMethod() 
	{
		return FEncryptionMethod;
	}

	/**
	 * True only when load found an EncryptedKey, meaning decrypt must unwrap the content key
	 * first.
	 */
	public boolean getEncryptKey() 
	{
		return FEncryptKey;
	}

	public String getKeyName() 
	{
		return FKeyName;
	}
	
	/**
	 * 0 for RSA key transport, 1 for symmetric key wrap; set only when an EncryptedKey was loaded.
	 */
	public short getKeyEncryptionType() 
	{
		return FKeyEncryptionType;
	}

	public short getKeyTransportMethod() 
	{
		return FKeyTransportMethod;
	}

	public short getKeyWrapMethod() 
	{
		return FKeyWrapMethod;
	}

	public String getMimeType() 
	{
		return FMIMEType;
	}

	/**
	 * May be the caller's object, a derived key from the loaded KeyInfo, or an owned unwrapped key
	 * after decrypt.
	 */
	public TElXMLKeyInfoData getKeyData() 
	{
		return FKeyData;
	}
	
	/**
	 * Runs the helper once when the class is loaded; the helper body is empty.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{}
}
