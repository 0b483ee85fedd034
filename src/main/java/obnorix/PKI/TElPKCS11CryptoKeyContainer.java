/*
 * Exposes the objects of one PKCS#11 token session as a key container, with keys, certificates and
 * data objects addressed by their PKCS#11 object handles written as strings by
 * SBCryptoProvUtils.getStringFromInt64 and read back with getInt64PropFromString. The module and
 * session always come from the owning TElPKCS11CryptoProvider's FModule and FSessionHandle, and
 * open must succeed first because most public operations call checkOpened. Listing walks the
 * session's object list through conditionallyListObjects with one of two filter predicates: one
 * for keys and one for certificates and data. Adding either builds a PKCS#11 attribute list and
 * creates the object directly (secret keys, certificates, data) or imports exported key material
 * into a new provider key driven by option parameters (public keys and key pairs). Acquired keys
 * and objects carry a back-reference to this container, and the release methods check it before
 * handing them to the provider.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoKeyContainer;
import obnorix.Base.TElCustomCryptoObject;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStream;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBKeyContainerAccessMode;
import obnorix.Base.TSBObject;
import obnorix.Base.TSBProgressFunc;
import obnorix.Base.TSBString;

public class TElPKCS11CryptoKeyContainer extends TElCustomCryptoKeyContainer {
	/**
	 * Set only by a successful open and cleared by close; checkOpened throws unless it is true, so
	 * listing, adding, acquiring, releasing, lock and unlock all need an open container.
	 */
	protected boolean FOpened;
	/**
	 * Stored from open's readOnly argument; getIsReadOnly is the only reader in this class.
	 */
	protected boolean FReadOnly;
	/**
	 * Guards lock/unlock; created by the provider-taking constructor and freed in Destroy, while
	 * the no-argument constructor leaves it unset.
	 */
	protected TElSharedResource FLock;

	public boolean getIsPersistent() {
		boolean result = true;
		return result;
	}

	/**
	 * Reports the readOnly flag given to the last successful open, and false before any open.
	 */
	public boolean getIsReadOnly() {
		int result = 0;
		result = FReadOnly ? 1 : 0;
		return result == 1;
	}

	public TSBKeyContainerAccessMode getAccessMode() {
		TSBKeyContainerAccessMode result = TSBKeyContainerAccessMode.kcamInstant;
		return result;
	}

	public String getID() {
		String result = "";
		result = "";
		return result;
	}

	/**
	 * Creating a container is not offered here; only the provider's existing session can be
	 * opened.
	 */
	protected void createNew(boolean overwrite, String accessInfo, TSBKeyContainerAccessMode mode,
			TElCPParameters providerSpecificOptions) {
		throw new EElPKCS11CryptoProviderError(88066, "Feature not available");
	}

	/**
	 * Only a null or empty accessInfo is accepted; any other string fails with "Key container not
	 * found" before the mode is even checked.
	 */
	protected void open(String accessInfo, TSBKeyContainerAccessMode mode, boolean readOnly,
			TElCPParameters providerSpecificOptions) {
		int length;
		if (accessInfo == null) {
			length = 0;
		} else {
			length = accessInfo.length();
		}
		if (length != 0) {
			throw new EElPKCS11CryptoProviderError(88114, "Key container not found");
		} else {
			// Mode ordinals 0 and 2 open the container, the same ones supportsAccessMode accepts;
			// ordinal 1 and any other value fail, and opening again while already open just
			// overwrites both flags.
			switch (mode.fpcOrdinal()) {
				case 0:
				case 2:
					FOpened = true;
					FReadOnly = readOnly;
					return;
				default:
					throw new EElPKCS11CryptoProviderError(88115, "Unsupported key container access mode");
			}
		}
	}

	/**
	 * Requires an open container, so a second close in a row throws "Container not opened".
	 */
	protected void close(TElCPParameters providerSpecificOptions) {
		checkOpened();
		FOpened = false;
	}

	/**
	 * Deleting the container is not offered; individual keys and objects are removed with
	 * removeKey and removeObject.
	 */
	protected void delete(TElCPParameters providerSpecificOptions) {
		throw new EElPKCS11CryptoProviderError(88066, "Feature not available");
	}

	/**
	 * Walks every object on the provider's session, passes each to the predicate func, and for
	 * matches in the window [idx, idx + limit) adds the object's handle string to result; key,
	 * when non-empty, is a handle whose object is handed to the predicate as filterKey. Returns
	 * the number of matches inside the window, not the total number of matches.
	 */
	protected final int conditionallyListObjects(TElStringList result, byte[] filterBy, String key, int idx, int limit,
			TSBPKCS11ConditionalListFunc func, TElCPParameters options) {
		TSBPKCS11ConditionalListFunc funcCopy = new TSBPKCS11ConditionalListFunc();

		// Create a copy of the filter function
		func.fpcDeepCopy(funcCopy);
		int resultCount = 0;
		TElPKCS11Object keyObj;
		TElPKCS11SessionInfo session;
		int skipCount = 0;
		TElPKCS11Object filterKey = null;
		ArrayList objects;
		checkOpened();
		// The session is looked up before the null check, so a vanished session is reported only
		// after checkOpened has passed.
		session = ((TElPKCS11CryptoProvider) FCryptoProvider).FModule
				.getSessionByHandle(((TElPKCS11CryptoProvider) FCryptoProvider).FSessionHandle);

		if (session != null) {
			objects = new ArrayList();
			try {
				// refreshObjectList fills objects with TElPKCS11Object wrappers that this method
				// owns; the outer finally frees every one of them.
				session.refreshObjectList(objects);
				// A non-empty key is parsed as a 64-bit handle and acquired from the session so
				// the predicate can compare against it; an empty or null key leaves filterKey null
				// and disables handle filtering.
				filterKey = (key == null ? 0 : key.length()) > 0
						? session.acquireObject(SBCryptoProvUtils.getInt64PropFromString(key, 0))
						: null;
				try {
					for (int i = 0, stop = objects.getCount() - 1; i <= stop; i++) {
						// A predicate without code matches nothing, so the result is then 0; each
						// call gets a fresh TSBObject for keyInfo, which the predicates reset
						// anyway.
						if ((funcCopy.method.code != null) &&
								funcCopy.invoke(this, (TElPKCS11Object) (objects.getItem(i)),
										filterBy, filterKey, TSBObject.assign(null),
										options)) {
							// only matches from the start index on are counted, up to the limit
							if ((idx <= skipCount) && ((limit > resultCount) || (limit < 0))) {
								// With a null result list the method only counts, which lets
								// callers ask for the match count without collecting handles.
								if (result != null) {
									keyObj = ((TElPKCS11Object) (objects.getItem(i)));
									result.add(SBCryptoProvUtils.getStringFromInt64(keyObj.getHandle()));
								}
								resultCount++;
							}
							skipCount++;
						}
					}
				} finally {
					// releaseObject takes a one-element array so the reference it writes back
					// (possibly null) is stored in filterKey; this runs even when the predicate
					// throws.
					TElPKCS11Object[] localVarCopy1 = new TElPKCS11Object[1];
					localVarCopy1[0] = filterKey;
					session.releaseObject(localVarCopy1);
					filterKey = localVarCopy1[0];
				}
			} finally {
				for (int i = 0, stop = objects.getCount() - 1; i <= stop; i++) {
					((TElPKCS11Object) (objects.getItem(i))).Free();
				}
				// Clearing after freeing leaves no freed wrapper reachable through objects.
				objects.clear();
			}
			return resultCount;
		} else {
			throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
		}
	}

	/**
	 * Key predicate for conditionallyListObjects: an object passes only when it is a key object,
	 * its ID and (for public and private keys) subject equal any ID and subject given in options,
	 * and, when filterKey is set, it is that same object or shares its key ID.
	 */
	protected final boolean keyObjectConditionFunc(TObject sender, TElPKCS11Object obj, byte[] filterBy,
			TElPKCS11Object filterKey, TSBObject keyInfo, TElCPParameters options) {
		boolean result = false;
		result = false;

		// keyInfo is reset on entry, so the caller sees an empty value whatever the outcome.
		keyInfo.fpcDeepCopy(new TSBObject());

		// only key objects match, and only when no object type filter is given
		result = ((filterBy != null ? filterBy.length : 0) <= 0) && (obj instanceof TElPKCS11KeyObject);

		if (result &&
				((obj instanceof TElPKCS11KeyObject) &&
						(options != null))) {
			// An ID option that is missing or empty applies no ID filter; a non-empty one must
			// equal the object's key ID byte for byte.
			byte[] tmp = SBUtils.emptyArray();
			tmp = SBCryptoProvUtils.getBufferTypeParameter(options, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID),
					SBUtils.emptyArray());
			if ((tmp != null ? tmp.length : 0) > 0)
				result = SBUtils.compareContent(((TElPKCS11KeyObject) obj).getKeyID(), tmp);

			// The subject filter applies only to public and private key objects, so secret keys
			// pass no matter what subject is given.
			if (result &&
					((obj instanceof TElPKCS11PublicKeyObject) || (obj instanceof TElPKCS11PrivateKeyObject))) {
				tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
						TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), SBUtils.emptyArray());

				if ((tmp != null ? tmp.length : 0) > 0)
					if (obj instanceof TElPKCS11PublicKeyObject) {
						result = SBUtils.compareContent(((TElPKCS11PublicKeyObject) obj).getSubject(), tmp);
					} else if (obj instanceof TElPKCS11PrivateKeyObject) {
						result = SBUtils.compareContent(((TElPKCS11PrivateKeyObject) obj).getSubject(), tmp);
					}
			}
		}

		// A filterKey whose handle equals the object's handle matches outright; otherwise the
		// object must be related to it through equal key IDs.
		if (result && (filterKey != null)) {
			result = (filterKey.getHandle() == obj.getHandle());

			if (!result) {
				// only a public object or a private object can have this filter set
				if ((obj instanceof TElPKCS11PublicKeyObject) || (obj instanceof TElPKCS11PrivateKeyObject)) {

					// primary key can be either public, private or a certificate.
					if ((filterKey instanceof TElPKCS11PublicKeyObject) || (filterKey instanceof TElPKCS11PrivateKeyObject)) {
						// A public or private object matches a public or private filter key with
						// the same key ID, so a listing keyed on one half of a pair also returns
						// the other half.
						result = SBUtils.compareContent(((TElPKCS11KeyObject) obj).getKeyID(),
								((TElPKCS11KeyObject) filterKey).getKeyID());
					}
					else if (filterKey instanceof TElPKCS11X509CertificateObject) {
						// A certificate used as filterKey matches the keys whose key ID equals the
						// certificate's key ID; any other kind of filter key leaves result false
						// from the handle comparison.
						result = SBUtils.compareContent(((TElPKCS11KeyObject) obj).getKeyID(),
								((TElPKCS11X509CertificateObject) filterKey).getKeyID());
					}
				} else {
					// Secret key objects match a filterKey only through an equal handle.
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Non-key predicate for conditionallyListObjects: an object passes when it is not a key
	 * object, is of the type named by filterBy (if any), satisfies the ID, subject and issuer
	 * options when it is a certificate, and is related to filterKey when one is given.
	 */
	protected final boolean nonKeyObjectConditionFunc(TObject sender, TElPKCS11Object obj, byte[] filterBy,
			TElPKCS11Object filterKey, TSBObject keyInfo, TElCPParameters options) {
		boolean result = false;
		byte[] tmp;
		keyInfo.fpcDeepCopy(new TSBObject());

		// Key objects are rejected here, so listObjects never returns keys and listKeys never
		// returns these objects.
		result = !(obj instanceof TElPKCS11KeyObject);

		// An empty filterBy accepts every non-key object; the certificate and data type markers
		// narrow the match, and any other type marker matches nothing.
		if (result && ((filterBy != null ? filterBy.length : 0) > 0)) {
			if (SBUtils.compareContent(filterBy, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE))) {
				result = obj instanceof TElPKCS11X509CertificateObject;
			} else if (SBUtils.compareContent(filterBy, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA))) {
				result = obj instanceof TElPKCS11DataObject;
			} else {
				result = false;
			}
		}

		// The ID, subject and issuer options are combined with AND and each is skipped when
		// missing or empty; data objects are not checked against options at all.
		if (result && (obj instanceof TElPKCS11X509CertificateObject) &&
				(options != null)) {
			tmp = SBCryptoProvUtils.getBufferTypeParameter(options, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID),
					SBUtils.emptyArray());

			if ((tmp != null ? tmp.length : 0) > 0) {
				result = SBUtils.compareContent(((TElPKCS11X509CertificateObject) obj).getKeyID(), tmp);
			}

			if (result) {
				tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
						TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT),
						SBUtils.emptyArray());

				if ((tmp != null ? tmp.length : 0) > 0) {
					result = SBUtils.compareContent(((TElPKCS11X509CertificateObject) obj).getSubject(), tmp);
				}

				if (result) {
					tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ISSUER), SBUtils.emptyArray());

					if ((tmp != null ? tmp.length : 0) > 0) {
						result = SBUtils.compareContent(((TElPKCS11X509CertificateObject) obj).getIssuer(), tmp);
					}
				}
			}
		}

		if (result && (filterKey != null)) {
			// The same handle matches outright; a certificate can still match a different
			// filterKey through its key ID.
			result = filterKey.getHandle() == obj.getHandle();

			if (!result) {
				if (obj instanceof TElPKCS11X509CertificateObject) {
					// filter key may be a public key, a private key or another certificate
					if ((filterKey instanceof TElPKCS11PublicKeyObject) || (filterKey instanceof TElPKCS11PrivateKeyObject))
						result = SBUtils.compareContent(((TElPKCS11X509CertificateObject) obj).getKeyID(),
								((TElPKCS11KeyObject) filterKey).getKeyID());
					else if (filterKey instanceof TElPKCS11X509CertificateObject) {
						result = SBUtils.compareContent(((TElPKCS11X509CertificateObject) obj).getKeyID(),
								((TElPKCS11X509CertificateObject) filterKey).getKeyID());
					} else {
						// A filter key of any other kind, such as a data object, leaves the
						// certificate matched once the type and option checks have passed.
						result = true;
					}
				} else {
					// Data objects match a filterKey only through an equal handle.
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Guard called at the start of most operations; it throws "Container not opened" until open
	 * succeeds or after close.
	 */
	protected final void checkOpened() {
		if (!FOpened) {
			throw new EElPKCS11CryptoProviderError(88116, "Container not opened");
		}
	}

	/**
	 * Stores a symmetric key's raw value on the token as a generic secret key object and returns
	 * the new object's handle as a string, or an empty string when the session creates no object;
	 * fails when the module or session is missing.
	 */
	protected final String addSymmetricKey(TElCustomCryptoKey key, TElCPParameters options) {
		String result = "";
		byte[] keyVal;

		TElPKCS11SessionInfo session;

		TElPKCS11Object keyObj = null;

		TElPKCS11AttributeList attributes;

		byte[] label = new byte[0];
		byte[] subject = new byte[0];
		checkOpened();
		TElPKCS11CryptoProvider cprovider = ((TElPKCS11CryptoProvider) FCryptoProvider);
		if (cprovider.FModule != null) {
			session = cprovider.FModule.getSessionByHandle(cprovider.FSessionHandle);

			if (session != null) {
				keyVal = SBUtils.cloneArray(key.getValue());

				attributes = new TElPKCS11AttributeList(cprovider.FModule.getPlatformAlignment(),
						cprovider.FModule.getPlatformPointerSize(),
						cprovider.FModule.getPlatformLongIntSize());
				try {
					// CKA_KEY_TYPE = CKK_GENERIC_SECRET
					attributes.add(256L, 16L);
					// CKA_VALUE
					attributes.add(17L, keyVal);

					// For label and subject, the PKCS#11-specific option wins and the generic
					// option is used only when it is missing or empty; when both are empty, no
					// attribute is added.
					if (options != null) {
						label = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_LABEL));
						if ((label != null ? label.length : 0) == 0)
							label = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));

						// CKA_LABEL
						if ((label != null ? label.length : 0) > 0)
							attributes.add(3L, label);

						subject = options.getFirstValueByOID(
								TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SUBJECT));
						if ((subject != null ? subject.length : 0) == 0) {
							subject = options.getFirstValueByOID(
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
						}

						// CKA_SUBJECT
						if ((subject != null ? subject.length : 0) > 0)
							attributes.add(257L, subject);
					}

					// The provider's attribute callback sees the complete list together with the
					// source key and pcooCreateSecretKey, and can adjust it before the object is
					// created.
					if (cprovider.FOnAttributesPrepared.method.code != null) {
						cprovider.FOnAttributesPrepared.invoke(this,
								key,
								TSBPKCS11CryptoObjectOperation.pcooCreateSecretKey,
								attributes,
								null);
					}

					// Object creation runs inside the provider's critical section, and leaveCS in
					// finally releases it even when addObject throws.
					cprovider.enterCS();
					try {
						// addObject returns the created object through a one-element array, which
						// is then written back to keyObj.
						TElPKCS11Object[] localVarCopy0 = new TElPKCS11Object[1];
						localVarCopy0[0] = keyObj;
						session.addObject(TSBPKCS11ObjectType.otSecretKey,
								true,
								true,
								true,
								attributes,
								localVarCopy0);
						keyObj = localVarCopy0[0];
						// The wrapper is released right after its handle is read; only the handle
						// string leaves this method.
						if (keyObj != null) {
							try {
								result = SBCryptoProvUtils.getStringFromInt64(keyObj.getHandle());
							} finally {
								TElPKCS11Object[] localVarCopy1 = new TElPKCS11Object[1];
								localVarCopy1[0] = keyObj;
								session.releaseObject(localVarCopy1);
								keyObj = localVarCopy1[0];
							}
						}
					} finally {
						cprovider.leaveCS();
					}
				} finally {

					// The attribute list is freed on every path, including a failed addObject or
					// callback.
					Object[] localVarCopy0 = new Object[1];
					localVarCopy0[0] = attributes;
					SBUtils.freeAndNil(localVarCopy0);
					attributes = (TElPKCS11AttributeList) localVarCopy0[0];
				}
			} else
				throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
		} else
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");

		return result;
	}

	/**
	 * Imports a key pair into the token by exporting key2's secret material and importing it into
	 * a new provider key whose options mark it persistent and private, then returns the resulting
	 * handles through the two out-strings; key1 only supplies domain parameters, and key2 must not
	 * be null.
	 */
	protected final void addPublicKeyPair(TElCustomCryptoKey key1, TElCustomCryptoKey key2, TSBString privateHandle,
			TSBString publicHandle, TElCPParameters options) {
		AddPublicKeyPairVars localVarCopy0 = new AddPublicKeyPairVars();
		byte[] keyP = new byte[0];
		byte[] keyG = new byte[0];

		byte[] keyVal = new byte[0], value = new byte[0];
		TElCPParameters keyOptions;
		TElCustomCryptoKey newKey;

		byte[] tmp = new byte[0];
		long handle;

		checkOpened();

		// Both out-strings are cleared before any check, so every failure path leaves them empty.
		TSBString.assign("").fpcDeepCopy(privateHandle);
		TSBString.assign("").fpcDeepCopy(publicHandle);
		TElPKCS11CryptoProvider cprovider = ((TElPKCS11CryptoProvider) FCryptoProvider);
		if (cprovider.FModule != null) {
			if (cprovider.FModule.getSessionByHandle(cprovider.FSessionHandle) != null) {
				if (key2 != null) {
					keyOptions = new TElCPParameters();
					try {
						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PERSISTENT),
								SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PRIVATE),
								SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
						// Whether a public key object is also created follows the provider's
						// CreatePublicKeyObjects option.
						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_CREATE_PUBLIC),
								SBCryptoProvUtils.getBufferFromBool(((TElPKCS11CryptoProviderOptions) cprovider
										.getOptions()).getCreatePublicKeyObjects()),
								(byte) 0);

						if (options != null) {
							// ID precedence: the PKCS#11 ID option, then the generic ID option,
							// then a generated ID when AutoGenerateKeyIDs is on; with none of
							// these, no ID is passed on.
							value = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID));
							if ((value != null ? value.length : 0) == 0)
								value = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));

							if (((value != null ? value.length : 0) == 0) &&
									((TElPKCS11CryptoProviderOptions) cprovider.getOptions()).getAutoGenerateKeyIDs())
								value = cprovider.generateKeyID();

							if ((value != null ? value.length : 0) > 0)
								keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), value, (byte) 0);

							// Unlike addSymmetricKey, only the generic label and subject options
							// are consulted here; the sensitivity option is passed through
							// unchanged when present.
							value = options.getFirstValueByOID(
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
							if ((value != null ? value.length : 0) > 0)
								keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL), value, (byte) 0);

							value = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
							if ((value != null ? value.length : 0) > 0)
								keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), value, (byte) 0);

							value = options.getFirstValueByOID(
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SENSITIVE));
							if ((value != null ? value.length : 0) > 0) {
								keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SENSITIVE), value,
										(byte) 0);
							}
						}

						// DH
						if (key2.getAlgorithm() == 29703) {
							// Domain parameters are looked up on key1 first and on key2 when key1
							// has none, so either key of the pair may carry them.
							keyP = SBUtils.cloneArray($addPublicKeyPair$973$getKeypairProp(localVarCopy0, key1, key2,
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P)));

							keyG = SBUtils.cloneArray($addPublicKeyPair$973$getKeypairProp(localVarCopy0, key1, key2,
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G)));

							keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), keyP, (byte) 0);
							keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), keyG, (byte) 0);
						} else if ((key2.getAlgorithm() == 29701) ||
								(key2.getAlgorithm() == 29702) ||
								(key2.getAlgorithm() == 29705)) {
							// EC algorithms
							keyP = SBUtils.cloneArray($addPublicKeyPair$973$getKeypairProp(localVarCopy0, key1, key2,
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE)));

							keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), keyP, (byte) 0);
						}

						// exportSecret runs twice: first with an empty buffer and a length of 0,
						// after which keyVal is resized to the length it reported, then into the
						// sized buffer, after which keyVal is trimmed to the length actually
						// written.
						int length2 = 0;
						byte[][] localVarCopy1 = new byte[1][];
						system.fpc_initialize_array_dynarr(localVarCopy1, 0);
						localVarCopy1[0] = keyVal;
						int[] localVarCopy2 = new int[1];
						localVarCopy2[0] = length2;
						key2.exportSecret(localVarCopy1, 0, localVarCopy2, null);
						keyVal = localVarCopy1[0];
						length2 = localVarCopy2[0];
						keyVal = (byte[]) system.fpc_setlength_dynarr_generic(keyVal, new byte[length2],
								false, true);
						byte[][] localVarCopy3 = new byte[1][];
						system.fpc_initialize_array_dynarr(localVarCopy3, 0);
						localVarCopy3[0] = keyVal;
						int[] localVarCopy4 = new int[1];
						localVarCopy4[0] = length2;
						key2.exportSecret(localVarCopy3, 0, localVarCopy4, null);
						keyVal = localVarCopy3[0];
						length2 = localVarCopy4[0];
						keyVal = (byte[]) system.fpc_setlength_dynarr_generic(keyVal, new byte[length2],
								false, true);

						// The new key is created for key2's algorithm, and its importSecret with
						// keyOptions is what places the material on the token.
						newKey = cprovider.createKey(key2.getAlgorithm(), 0, null);
						try {
							newKey.importSecret(keyVal, 0, length2, keyOptions);
							tmp = newKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE),
									SBUtils.emptyArray());

							// The handles come back as key properties, and a zero handle leaves
							// the matching out-string at the empty value set at the start.
							handle = SBCryptoProvUtils.getInt64PropFromBuffer(tmp, 0);

							if (handle != 0)
								TSBString.assign(SBCryptoProvUtils.getStringFromInt64(handle))
										.fpcDeepCopy(publicHandle);

							tmp = newKey.getKeyProp(
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE),
									SBUtils.emptyArray());

							handle = SBCryptoProvUtils.getInt64PropFromBuffer(tmp, 0);

							if (handle != 0)
								TSBString.assign(SBCryptoProvUtils.getStringFromInt64(handle))
										.fpcDeepCopy(privateHandle);
						} finally {
							// The provider key is released whether or not the import succeeded;
							// the handles have already been copied out as strings.
							TElCustomCryptoKey[] localVarCopy5 = new TElCustomCryptoKey[1];
							localVarCopy5[0] = newKey;
							cprovider.releaseKey(localVarCopy5);
							newKey = localVarCopy5[0];
						}
					} finally {
						// keyOptions is freed and the four buffers are handed to releaseArrays
						// together, on both success and failure.
						Object[] localVarCopy6 = new Object[1];
						localVarCopy6[0] = keyOptions;
						SBUtils.freeAndNil(localVarCopy6);
						keyOptions = (TElCPParameters) localVarCopy6[0];

						byte[][] localVarCopy7 = new byte[1][];
						system.fpc_initialize_array_dynarr(localVarCopy7, 0);
						localVarCopy7[0] = tmp;
						byte[][] localVarCopy8 = new byte[1][];
						system.fpc_initialize_array_dynarr(localVarCopy8, 0);
						localVarCopy8[0] = keyVal;
						byte[][] localVarCopy9 = new byte[1][];
						system.fpc_initialize_array_dynarr(localVarCopy9, 0);
						localVarCopy9[0] = keyP;
						byte[][] localVarCopy10 = new byte[1][];
						system.fpc_initialize_array_dynarr(localVarCopy10, 0);
						localVarCopy10[0] = keyG;
						SBUtils.releaseArrays(localVarCopy7, localVarCopy8, localVarCopy9, localVarCopy10);
						tmp = localVarCopy7[0];
						keyVal = localVarCopy8[0];
						keyP = localVarCopy9[0];
						keyG = localVarCopy10[0];
					}
				} else {
					// A missing key2 fails as "Invalid key material"; key1 may be null.
					throw new EElPKCS11CryptoProviderError(88070, "Invalid key material");
				}
			} else {
				throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
			}
		} else {
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");
		}
	}

	/**
	 * Returns the property from key1 when key1 is set and has a non-empty value, otherwise from
	 * key2; returns an empty array when neither has it, for example a pair whose private key lacks
	 * the DH P value but whose public key carries it.
	 */
	public static final byte[] $addPublicKeyPair$973$getKeypairProp(
			AddPublicKeyPairVars nestedVars,
			TElCustomCryptoKey key1, TElCustomCryptoKey key2, byte[] propertyID) {
		byte[] result = new byte[0];

		result = SBUtils.emptyArray();

		// check first key for key property
		if (key1 != null)
			result = key1.getKeyProp(propertyID, null);

		// check second key for key property
		if (((result != null ? result.length : 0) == 0) &&
				(key2 != null))
			result = key2.getKeyProp(propertyID, null);

		return result;
	}

	/**
	 * Imports a public key by exporting its public part and importing it into a new provider key
	 * with persistent, ID, label, subject and domain-parameter options; returns the key handle,
	 * falling back to the public-key handle, or an empty string when both are zero.
	 */
	protected final String addPublicKey(TElCustomCryptoKey key, TElCPParameters options) {
		String result = "";

		TElCPParameters keyOptions;
		TElCustomCryptoKey newKey;

		byte[] keyG = new byte[0];
		byte[] keyP = new byte[0];
		byte[] keyQ = new byte[0];

		byte[] keyVal = new byte[0];
		byte[] tmp = new byte[0];
		byte[] value = new byte[0];
		long handle;

		checkOpened();
		TElPKCS11CryptoProvider cprovider = ((TElPKCS11CryptoProvider) FCryptoProvider);
		if (cprovider.FModule != null) {
			if (cprovider.FModule.getSessionByHandle(cprovider.FSessionHandle) != null) {
				keyOptions = new TElCPParameters();
				try {
					// Only the persistent flag is set unconditionally; the private and
					// create-public flags used for pairs are not added for a lone public key.
					keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PERSISTENT),
							SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);

					if (options != null) {
						value = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID));
						if ((value != null ? value.length : 0) == 0)
							value = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));

						if (((value != null ? value.length : 0) == 0) &&
								((TElPKCS11CryptoProviderOptions) cprovider.getOptions()).getAutoGenerateKeyIDs())
							value = cprovider.generateKeyID();

						if ((value != null ? value.length : 0) > 0)
							keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), value, (byte) 0);

						value = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
						if ((value != null ? value.length : 0) > 0)
							keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL), value, (byte) 0);

						value = options.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
						if ((value != null ? value.length : 0) > 0)
							keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), value, (byte) 0);
					}

					// DSA
					if (key.getAlgorithm() == 29698) {
						// DSA needs P, Q and G, DH needs P and G, and the EC algorithms need the
						// curve; other public-key algorithms get no domain options.
						keyP = SBUtils.cloneArray(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P),
								null));

						keyQ = SBUtils.cloneArray(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q),
								null));

						keyG = SBUtils.cloneArray(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G),
								null));

						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), keyP, (byte) 0);
						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), keyQ, (byte) 0);
						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), keyG, (byte) 0);
					} else if (key.getAlgorithm() == 29703) {
						// DH
						keyP = SBUtils.cloneArray(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P),
								null));

						keyG = SBUtils.cloneArray(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G),
								null));

						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), keyP, (byte) 0);
						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), keyG, (byte) 0);
					} else if ((key.getAlgorithm() == 29701) ||
							(key.getAlgorithm() == 29702) ||
							(key.getAlgorithm() == 29705)) {
						// EC algorithms
						keyP = SBUtils.cloneArray(key.getKeyProp(
								TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE),
								null));

						keyOptions.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), keyP, (byte) 0);
					}

					// exportPublic runs in the same two passes as the secret export for key pairs:
					// once to learn the length, once to fill the resized buffer.
					int length2 = 0;
					byte[][] localVarCopy0 = new byte[1][];
					system.fpc_initialize_array_dynarr(localVarCopy0, 0);
					localVarCopy0[0] = keyVal;
					int[] localVarCopy1 = new int[1];
					localVarCopy1[0] = length2;
					key.exportPublic(localVarCopy0, 0, localVarCopy1, null);
					keyVal = localVarCopy0[0];
					length2 = localVarCopy1[0];
					keyVal = (byte[]) system.fpc_setlength_dynarr_generic(keyVal, new byte[length2],
							false, true);
					byte[][] localVarCopy2 = new byte[1][];
					system.fpc_initialize_array_dynarr(localVarCopy2, 0);
					localVarCopy2[0] = keyVal;
					int[] localVarCopy3 = new int[1];
					localVarCopy3[0] = length2;
					key.exportPublic(localVarCopy2, 0, localVarCopy3, null);
					keyVal = localVarCopy2[0];
					length2 = localVarCopy3[0];
					keyVal = (byte[]) system.fpc_setlength_dynarr_generic(keyVal, new byte[length2],
							false, true);

					newKey = cprovider.createKey(key.getAlgorithm(), 0, null);
					try {
						newKey.importPublic(keyVal, 0, length2, keyOptions);
						tmp = newKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE),
								SBUtils.emptyArray());

						// The key handle is preferred; the public-key handle is read only when the
						// key handle property is zero or missing.
						handle = SBCryptoProvUtils.getInt64PropFromBuffer(tmp, 0);

						if (handle != 0)
							result = SBCryptoProvUtils.getStringFromInt64(handle);
						else {
							tmp = newKey.getKeyProp(
									TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE),
									SBUtils.emptyArray());
							handle = SBCryptoProvUtils.getInt64PropFromBuffer(tmp, 0);
							if (handle != 0)
								result = SBCryptoProvUtils.getStringFromInt64(handle);
						}
					} finally {
						// The provider key is released on every path once the handle string is
						// taken.
						TElCustomCryptoKey[] localVarCopy4 = new TElCustomCryptoKey[1];
						localVarCopy4[0] = newKey;
						cprovider.releaseKey(localVarCopy4);
						newKey = localVarCopy4[0];
					}
				} finally {
					// keyOptions is freed and the working buffers released even when import or
					// export throws.
					Object[] localVarCopy5 = new Object[1];
					localVarCopy5[0] = keyOptions;
					SBUtils.freeAndNil(localVarCopy5);
					keyOptions = (TElCPParameters) localVarCopy5[0];

					byte[][] localVarCopy6 = new byte[1][];
					system.fpc_initialize_array_dynarr(localVarCopy6, 0);
					localVarCopy6[0] = tmp;
					byte[][] localVarCopy7 = new byte[1][];
					system.fpc_initialize_array_dynarr(localVarCopy7, 0);
					localVarCopy7[0] = keyVal;
					byte[][] localVarCopy8 = new byte[1][];
					system.fpc_initialize_array_dynarr(localVarCopy8, 0);
					localVarCopy8[0] = keyP;
					byte[][] localVarCopy9 = new byte[1][];
					system.fpc_initialize_array_dynarr(localVarCopy9, 0);
					localVarCopy9[0] = keyQ;
					SBUtils.releaseArrays(localVarCopy6, localVarCopy7, localVarCopy8, localVarCopy9);
					tmp = localVarCopy6[0];
					keyVal = localVarCopy7[0];
					keyP = localVarCopy8[0];
					keyQ = localVarCopy9[0];
				}
			} else {
				throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
			}
		} else {
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");
		}

		return result;
	}

	/**
	 * Generates a symmetric key on the token through a provider key and returns that key's handle
	 * as a string; the ID option precedence matches the import paths.
	 */
	protected final String generateSymmetricKey(int algorithm, int bitsize, TElCPParameters options) {
		String result = "";
		byte[] keyID = new byte[0];
		TElCustomCryptoKey key;

		checkOpened();
		TElPKCS11CryptoProvider cprovider = ((TElPKCS11CryptoProvider) FCryptoProvider);
		if (cprovider.FModule != null) {

			if (cprovider.FModule.getSessionByHandle(cprovider.FSessionHandle) != null) {
				key = cprovider.createKey(algorithm, 0, null);
				try {
					keyID = SBCryptoProvUtils.getBufferTypeParameter(
							options, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID), SBUtils.emptyArray());

					if ((keyID != null ? keyID.length : 0) == 0) {
						keyID = SBCryptoProvUtils.getBufferTypeParameter(
								options, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID),
								SBUtils.emptyArray());
					}

					if (((keyID != null ? keyID.length : 0) == 0) &&
							((TElPKCS11CryptoProviderOptions) cprovider.getOptions()).getAutoGenerateKeyIDs())
						keyID = ((TElPKCS11CryptoProvider) FCryptoProvider).generateKeyID();

					// The ID is set on the key before generate, so it can be applied when the key
					// is generated.
					if ((keyID != null ? keyID.length : 0) > 0)
						key.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), keyID);

					// The caller's options are copied into a new list and the free-object flag is
					// appended to the copy only, so the caller's list is left unchanged; a null
					// options just gives a list holding only that flag.
					TElCPParameters localVarCopy0 = new TElCPParameters();
					try {
						if (options != null) {
							options.copyTo(localVarCopy0);
						}
						localVarCopy0.add(
								TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_CREATE_FREE_OBJECT),
								SBCryptoProvUtils.getBufferFromBool(true),
								(byte) 0);

						// An empty progress function is passed, so generation reports no progress.
						key.generate(bitsize, localVarCopy0, new TSBProgressFunc(), null);

						result = SBCryptoProvUtils.getStringFromInt64(((TElPKCS11CryptoKey) key).FHandle);
					} finally {
						Object[] localVarCopy2 = new Object[1];
						localVarCopy2[0] = localVarCopy0;
						SBUtils.freeAndNil(localVarCopy2);
						localVarCopy0 = (TElCPParameters) localVarCopy2[0];
					}
				} finally {
					// The provider key wrapper is released after its handle has been turned into
					// the result string.
					TElCustomCryptoKey[] localVarCopy3 = new TElCustomCryptoKey[1];
					localVarCopy3[0] = key;
					cprovider.releaseKey(localVarCopy3);
					key = localVarCopy3[0];
				}
			} else {
				throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
			}
		} else {
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");
		}

		return result;
	}

	/**
	 * Generates a key pair on the token through a provider key and returns handle strings through
	 * the out-parameters: privateHandle gets the key's FHandle and publicHandle gets FPubHandle
	 * when there is a distinct one.
	 */
	protected final void generatePublicKeyPair(int algorithm, int bitsize, TSBString publicHandle,
			TSBString privateHandle, TElCPParameters options) {
		byte[] keyID = new byte[0];
		TElCustomCryptoKey key;

		checkOpened();

		// Both out-strings are cleared first, so a failed generation leaves them empty.
		TSBString.assign("").fpcDeepCopy(publicHandle);
		TSBString.assign("").fpcDeepCopy(privateHandle);

		TElPKCS11CryptoProvider cprovider = ((TElPKCS11CryptoProvider) FCryptoProvider);
		if (cprovider.FModule != null) {
			if (cprovider.FModule.getSessionByHandle(cprovider.FSessionHandle) != null) {
				key = cprovider.createKey(algorithm, 0, null);
				try {
					keyID = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID), SBUtils.emptyArray());

					if ((keyID != null ? keyID.length : 0) == 0) {
						keyID = SBCryptoProvUtils.getBufferTypeParameter(options,
								TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
					}

					if (((keyID != null ? keyID.length : 0) == 0) &&
							((TElPKCS11CryptoProviderOptions) cprovider.getOptions()).getAutoGenerateKeyIDs())
						keyID = ((TElPKCS11CryptoProvider) FCryptoProvider).generateKeyID();

					if ((keyID != null ? keyID.length : 0) > 0)
						key.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), keyID);

					// As for symmetric keys, the free-object flag goes into a copy of the caller's
					// options.
					TElCPParameters localVarCopy0 = new TElCPParameters();
					try {
						if (options != null) {
							options.copyTo(localVarCopy0);
						}
						localVarCopy0.add(
								TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_CREATE_FREE_OBJECT),
								SBCryptoProvUtils.getBufferFromBool(true),
								(byte) 0);

						key.generate(bitsize, localVarCopy0, new TSBProgressFunc(), null);

						TSBString.assign(SBCryptoProvUtils
								.getStringFromInt64(((TElPKCS11CryptoKey) key).FHandle)).fpcDeepCopy(privateHandle);

						// set pub/priv keys
						if (((TElPKCS11CryptoKey) key).FPubHandle != 0) {
							if (((TElPKCS11CryptoKey) key).FHandle != ((TElPKCS11CryptoKey) key).FPubHandle) {
								TSBString.assign(
										SBCryptoProvUtils.getStringFromInt64(
												((TElPKCS11CryptoKey) key).FPubHandle)).fpcDeepCopy(publicHandle);
							}
						}
					} finally {
						Object[] localVarCopy2 = new Object[1];
						localVarCopy2[0] = localVarCopy0;
						SBUtils.freeAndNil(localVarCopy2);
						localVarCopy0 = (TElCPParameters) localVarCopy2[0];
					}
				} finally {
					TElCustomCryptoKey[] localVarCopy3 = new TElCustomCryptoKey[1];
					localVarCopy3[0] = key;
					cprovider.releaseKey(localVarCopy3);
					key = localVarCopy3[0];
				}
			} else {
				throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
			}
		} else {
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");
		}
	}

	/**
	 * Creates an X.509 certificate object from objData[index, index + count) with optional label,
	 * subject, issuer, serial number and ID attributes, and returns its handle string; it does not
	 * call checkOpened itself, but the public addObject overloads do before reaching it.
	 */
	protected final String createCertificateObject(byte[] objData, int index, int count, TElCPParameters options) {
		String result = "";
		byte[] tmp = new byte[0];

		TElPKCS11Object tmpObj = null;
		TElPKCS11SessionInfo session;

		TElPKCS11AttributeList attributes;

		TElPKCS11CryptoProvider cprovider = ((TElPKCS11CryptoProvider) FCryptoProvider);
		if (cprovider.FModule != null) {
			session = cprovider.FModule.getSessionByHandle(cprovider.FSessionHandle);

			if (session != null) {
				attributes = new TElPKCS11AttributeList(cprovider.FModule.getPlatformAlignment(),
						cprovider.FModule.getPlatformPointerSize(),
						cprovider.FModule.getPlatformLongIntSize());
				try {
					// Each optional attribute is added only when its option is non-empty, so an
					// absent option leaves the attribute off the template.
					tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL), SBUtils.emptyArray());

					// CKA_LABEL
					if ((tmp != null ? tmp.length : 0) > 0)
						attributes.add(3L, tmp);

					tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), SBUtils.emptyArray());
					// CKA_SUBJECT
					if ((tmp != null ? tmp.length : 0) > 0)
						attributes.add(257L, tmp);

					tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ISSUER), SBUtils.emptyArray());
					// CKA_ISSUER
					if ((tmp != null ? tmp.length : 0) > 0)
						attributes.add(129L, tmp);

					tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SERIAL_NUMBER),
							SBUtils.emptyArray());
					// CKA_SERIAL_NUMBER
					if ((tmp != null ? tmp.length : 0) > 0)
						attributes.add(130L, tmp);

					tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
					// The ID falls back to a generated one only when no ID option is given and
					// AutoGenerateKeyIDs is on.
					if (((tmp != null ? tmp.length : 0) == 0) &&
							((TElPKCS11CryptoProviderOptions) cprovider.getOptions()).getAutoGenerateKeyIDs())
						tmp = cprovider.generateKeyID();

					// CKA_ID
					if ((tmp != null ? tmp.length : 0) > 0)
						attributes.add(258L, tmp);

					// CKA_VALUE
					attributes.add(17L, SBUtils.cloneArray(objData, index, count));

					// The callback receives null for the key and pcooCreateCertificate as the
					// operation.
					if (cprovider.FOnAttributesPrepared.method.code != null) {
						cprovider.FOnAttributesPrepared.invoke(this,
								null, TSBPKCS11CryptoObjectOperation.pcooCreateCertificate, attributes, null);
					}

					// The created object is released right after its handle is read, inside a
					// finally.
					TElPKCS11Object[] localVarCopy0 = new TElPKCS11Object[1];
					localVarCopy0[0] = tmpObj;
					session.addObject(TSBPKCS11ObjectType.otX509Certificate, true, false, true, attributes,
							localVarCopy0);
					tmpObj = localVarCopy0[0];
					try {
						result = SBCryptoProvUtils.getStringFromInt64(tmpObj.getHandle());
					} finally {
						TElPKCS11Object[] localVarCopy1 = new TElPKCS11Object[1];
						localVarCopy1[0] = tmpObj;
						session.releaseObject(localVarCopy1);
						tmpObj = localVarCopy1[0];
					}
				} finally {
					Object[] localVarCopy2 = new Object[1];
					localVarCopy2[0] = attributes;
					SBUtils.freeAndNil(localVarCopy2);
					attributes = (TElPKCS11AttributeList) localVarCopy2[0];
				}
			} else {
				throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
			}
		} else {
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");
		}

		return result;
	}

	/**
	 * Creates a data object from objData[index, index + count) and returns its handle string; its
	 * identifier comes from the object ID option and, when that is empty, from a generated key ID
	 * when AutoGenerateKeyIDs is on.
	 */
	protected final String createDataObject(byte[] objData, int index, int count, TElCPParameters options) {
		String result = "";
		byte[] tmp = new byte[0];

		TElPKCS11Object tmpObj = null;
		TElPKCS11SessionInfo session;

		TElPKCS11AttributeList attributes;

		TElPKCS11CryptoProvider cprovider = ((TElPKCS11CryptoProvider) FCryptoProvider);
		if (cprovider.FModule != null) {
			session = cprovider.FModule.getSessionByHandle(cprovider.FSessionHandle);

			if (session != null) {
				attributes = new TElPKCS11AttributeList(cprovider.FModule.getPlatformAlignment(),
						cprovider.FModule.getPlatformPointerSize(),
						cprovider.FModule.getPlatformLongIntSize());
				try {
					tmp = SBCryptoProvUtils.getBufferTypeParameter(options,
							TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID),
							SBUtils.emptyArray());

					if (((tmp != null ? tmp.length : 0) == 0) &&
							((TElPKCS11CryptoProviderOptions) cprovider.getOptions()).getAutoGenerateKeyIDs())
						tmp = cprovider.generateKeyID();

					// CKA_OBJECT_ID
					if ((tmp != null ? tmp.length : 0) > 0)
						attributes.add(18L, tmp);

					// CKA_VALUE
					attributes.add(17L, SBUtils.cloneArray(objData, index, count));

					// The callback receives null for the key and pcooCreateData, and may change
					// the template before creation.
					if (cprovider.FOnAttributesPrepared.method.code != null) {
						cprovider.FOnAttributesPrepared.invoke(this,
								null, TSBPKCS11CryptoObjectOperation.pcooCreateData, attributes, null);
					}

					TElPKCS11Object[] localVarCopy0 = new TElPKCS11Object[1];
					localVarCopy0[0] = tmpObj;
					session.addObject(TSBPKCS11ObjectType.otData, true, false, true, attributes,
							localVarCopy0);
					tmpObj = localVarCopy0[0];
					try {
						result = SBCryptoProvUtils.getStringFromInt64(tmpObj.getHandle());
					} finally {
						TElPKCS11Object[] localVarCopy1 = new TElPKCS11Object[1];
						localVarCopy1[0] = tmpObj;
						session.releaseObject(localVarCopy1);
						tmpObj = localVarCopy1[0];
					}
				} finally {
					Object[] localVarCopy2 = new Object[1];
					localVarCopy2[0] = attributes;
					SBUtils.freeAndNil(localVarCopy2);
					attributes = (TElPKCS11AttributeList) localVarCopy2[0];
				}
			} else {
				throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
			}
		} else {
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");
		}

		return result;
	}

	/**
	 * Ordinals 0 and 2 are supported; ordinal 1 and any ordinal not listed leave result at 0 and
	 * report false.
	 */
	public boolean supportsAccessMode(TSBKeyContainerAccessMode accessMode) {
		int result = 0;
		switch (accessMode.fpcOrdinal()) {
			case 0:
			case 2:
				result = 1;
				break;
			case 1:
				result = 0;
				break;
		}
		return result == 1;
	}

	/**
	 * Starts closed and writable, with a fresh lock; open must be called before use.
	 */
	public TElPKCS11CryptoKeyContainer(TElCustomCryptoProvider cryptoProvider) {
		super(cryptoProvider);
		FOpened = false;
		FReadOnly = false;

		FLock = new TElSharedResource();
	}

	/**
	 * FLock is freed through freeAndNil, which writes null back to the field, before the base
	 * class is destroyed.
	 */
	public void Destroy() {
		Object[] localVarCopy0 = new Object[1];
		localVarCopy0[0] = FLock;
		SBUtils.freeAndNil(localVarCopy0);
		FLock = (TElSharedResource) localVarCopy0[0];
		super.Destroy();
	}

	/**
	 * Turns a handle string into a provider key bound to that token object and to this container;
	 * only key classes are accepted, and both a missing handle and a non-key class fail with error
	 * 88117.
	 */
	public TElCustomCryptoKey acquireKey(String container, TElCPParameters options) {
		TElCustomCryptoKey result;
		byte[] tmp = new byte[0];
		long objFlags = 0;
		long keyHandle = 0;

		checkOpened();

		// get the handle of the key
		keyHandle = SBCryptoProvUtils.getInt64PropFromString(container, 0);

		// read the CKA_CLASS attribute of the object
		tmp = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class,
				((TElPKCS11CryptoProvider) FCryptoProvider).FModule,
				((TElPKCS11CryptoProvider) FCryptoProvider).FSessionHandle, keyHandle,
				0L, SBUtils.emptyArray());

		// An empty class attribute means the handle names no object on this session.
		if ((tmp != null ? tmp.length : 0) == 0) {
			throw new EElPKCS11CryptoProviderError(88117, "No key with the provided handle found");
		}

		// get the object class from the attribute bytes
		int classBits;
		// The class value is assembled little-endian; with four bytes 03 00 00 00 it gives 3, and
		// any other attribute length takes the eight-byte branch.
		if ((tmp != null ? tmp.length : 0) != 4) {
			classBits = tmp[0] & 0xff | (tmp[1] & 0xff) << 8;
			classBits = (tmp[2] & 0xff) << 16 | classBits;
			classBits = (tmp[3] & 0xff) << 24 | classBits;
			classBits = tmp[4] & 0xff | classBits;
			classBits = (tmp[5] & 0xff) << 40 | classBits;
			classBits = (tmp[6] & 0xff) << 48 | classBits;
			classBits = (tmp[7] & 0xff) << 56 | classBits;
		} else {
			classBits = tmp[0] & 0xff | (tmp[1] & 0xff) << 8;
			classBits = (tmp[2] & 0xff) << 16 | classBits;
			classBits = (tmp[3] & 0xff) << 24 | classBits;
		}
		// Masking with 0xffffffffL widens the int without sign extension, so the class is compared
		// as an unsigned value.
		objFlags = classBits & 0xffffffffL;

		int localVarCopy0 = (int) objFlags;
		switch (localVarCopy0) {
			// key object classes
			case 2:
			case 3:
			case 4:
			case 6:

				// create a key object bound to the PKCS#11 handle; the key type is read from CKA_KEY_TYPE
				int algorithmId = TElPKCS11Utils.convertPKCS11KeyTypeToSBBKeyType(TElPKCS11Utils.class,
						(int) TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class,
								((TElPKCS11CryptoProvider) FCryptoProvider).FModule,
								((TElPKCS11CryptoProvider) FCryptoProvider).FSessionHandle, keyHandle,
								256L, 0L));

				// The algorithm comes from the object's key type, so the provider key type follows
				// the token object and not any caller input.
				TElCustomCryptoKey localVarCopy4 = FCryptoProvider.createKey(algorithmId, 0, null);
				try {
					localVarCopy4.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE),
							SBCryptoProvUtils.getBufferFromInt64(keyHandle));

					// if public key, set the PKCS#11 public handle
					if (objFlags == 2)
						localVarCopy4.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE),
								SBCryptoProvUtils.getBufferFromInt64(keyHandle));

					((TElPKCS11CryptoKey) localVarCopy4).FKeyContainer = this;

					result = localVarCopy4;
				} catch (Throwable e) {
					TElCustomCryptoKey[] localVarCopy5 = new TElCustomCryptoKey[1];
					localVarCopy5[0] = localVarCopy4;
					FCryptoProvider.releaseKey(localVarCopy5);
					localVarCopy4 = localVarCopy5[0];
					throw e;
				}
				break;

			// Certificates, data objects and any other non-key classes are rejected here;
			// acquireObject handles them.
			default:
				throw new EElPKCS11CryptoProviderError(88117, "No key with the provided handle found");
		}

		return result;
	}

	/**
	 * Accepts only a PKCS#11 key acquired from this container, clears its back-reference, and lets
	 * the provider release it; key[0] receives whatever reference the provider writes back.
	 */
	public void releaseKey(TElCustomCryptoKey[] key) {
		checkOpened();

		if (!(key[0] instanceof TElPKCS11CryptoKey) || (((TElPKCS11CryptoKey) key[0]).FKeyContainer != this)) {
			throw new EElPKCS11CryptoProviderError(88118, "Key does not originate from this key container object");
		}
		((TElPKCS11CryptoKey) key[0]).FKeyContainer = null;

		TElCustomCryptoProvider localVarCopy0 = FCryptoProvider;
		TElCustomCryptoKey[] localVarCopy1 = new TElCustomCryptoKey[1];
		localVarCopy1[0] = key[0];
		localVarCopy0.releaseKey(localVarCopy1);
		key[0] = localVarCopy1[0];
	}

	/**
	 * Symmetric keys are stored as raw secret objects and public-key algorithms are imported
	 * through a provider key; any other algorithm fails with "Wrong key type".
	 */
	public String addKey(TElCustomCryptoKey key, TElCPParameters options) {
		String result = "";

		checkOpened();

		if (SBConstants.isSymmetricKeyAlgorithm(key.getAlgorithm())) {
			result = addSymmetricKey(key, options);
		} else if (SBConstants.isPublicKeyAlgorithm(key.getAlgorithm())) {
			result = addPublicKey(key, options);
		} else {
			throw new EElPKCS11CryptoProviderError(88103, "Wrong key type");
		}
		return result;
	}

	/**
	 * privateKey is passed as key1 (domain parameters only) and publicKey as key2, whose secret is
	 * exported, so publicKey must not be null.
	 */
	public void addKeyPair(TElCustomCryptoKey privateKey, TElCustomCryptoKey publicKey,
			TSBString privateKeyHandle,
			TSBString publicKeyHandle,
			TElCPParameters options) {

		checkOpened();

		addPublicKeyPair(privateKey, publicKey, privateKeyHandle, publicKeyHandle, options);
	}

	/**
	 * Only symmetric algorithms are generated here; public-key algorithms go through
	 * generateKeyPair.
	 */
	public String generateKey(int algorithm, int bitsize, TElCPParameters options) {
		String result = "";
		checkOpened();

		if (SBConstants.isSymmetricKeyAlgorithm(algorithm)) {
			result = generateSymmetricKey(algorithm, bitsize, options);
		} else {
			throw new EElPKCS11CryptoProviderError(88103, "Wrong key type");
		}
		return result;
	}

	/**
	 * Only public-key algorithms are accepted; symmetric algorithms fail with "Wrong key type".
	 */
	public void generateKeyPair(int algorithm, int bitsize, TSBString privateKeyHandle, TSBString publicKeyHandle,
			TElCPParameters options) {

		checkOpened();

		if (SBConstants.isPublicKeyAlgorithm(algorithm)) {
			generatePublicKeyPair(algorithm, bitsize, privateKeyHandle, publicKeyHandle, options);
		} else {
			throw new EElPKCS11CryptoProviderError(88103, "Wrong key type");
		}
	}

	/**
	 * Deletion is delegated to the provider's deleteKey; the reference it writes back reaches only
	 * the local parameter, not the caller.
	 */
	public void removeKey(TElCustomCryptoKey key, TElCPParameters options) {
		checkOpened();
		TElCustomCryptoProvider localVarCopy0 = FCryptoProvider;
		TElCustomCryptoKey[] localVarCopy1 = new TElCustomCryptoKey[1];
		localVarCopy1[0] = key;
		localVarCopy0.deleteKey(localVarCopy1);
		key = localVarCopy1[0];
	}

	/**
	 * The handle is turned into a key with acquireKey, so a handle of a non-key object fails there
	 * before anything is deleted.
	 */
	public void removeKey(String container, TElCPParameters options) {
		TElCustomCryptoKey key = null;

		checkOpened();
		key = acquireKey(container, null);
		// delete the key
		TElCustomCryptoProvider localVarCopy0 = FCryptoProvider;
		TElCustomCryptoKey[] localVarCopy1 = new TElCustomCryptoKey[1];
		localVarCopy1[0] = key;
		localVarCopy0.deleteKey(localVarCopy1);
		key = localVarCopy1[0];
	}

	/**
	 * Lists every matching key from the first one on, with no limit.
	 */
	public int listKeys(TElStringList keys, String keyAddInfo, TElCPParameters options) {
		int result = 0;
		result = listKeys(keys, keyAddInfo, 0, -1, options);
		return result;
	}

	/**
	 * An empty type filter is passed because keyObjectConditionFunc rejects any non-empty
	 * filterBy; keyAddInfo, when non-empty, is the handle of the related key or certificate to
	 * filter by.
	 */
	public int listKeys(TElStringList keys, String keyAddInfo, int index, int count, TElCPParameters options) {
		int result = 0;
		byte[] objectCls = SBUtils.emptyArray();
		try {
			// The predicate is bound by its method name and parameter types, so renaming
			// keyObjectConditionFunc or changing its signature must be mirrored here.
			result = conditionallyListObjects(keys, objectCls, keyAddInfo, index, count,
					new TSBPKCS11ConditionalListFunc(this, "keyObjectConditionFunc",
							new Class[] { TObject.class, TElPKCS11Object.class, Class.forName("[B"),
									TElPKCS11Object.class, TSBObject.class, TElCPParameters.class }),
					options);
		} catch (ClassNotFoundException e) {
			// sneakyThrow rethrows the checked exception without declaring it, relying on the
			// generic cast being erased at runtime.
			throw sneakyThrow(e);
		}
		return result;
	}

	/**
	 * Lists all keys and removes them one by one; a failure on one handle is swallowed so the
	 * remaining keys are still processed, and the list is freed on every path.
	 */
	public void clearKeys() {
		TElStringList keys = null;
		TElCustomCryptoKey key;

		checkOpened();

		keys = new TElStringList();
		try {
			listKeys(keys, "", null);
			for (int i = 0, stop = keys.getCount() - 1; i <= stop; i++) {
				// get a key handle from the container
				try {
					key = acquireKey(keys.getString(i), null);
					if (key != null)
						removeKey(key, null);
				} catch (Throwable be) {
					// skip faulty keys
				}
			}
		} finally {
			Object[] localVarCopy0 = new Object[1];
			localVarCopy0[0] = keys;
			SBUtils.freeAndNil(localVarCopy0);
			keys = (TElStringList) localVarCopy0[0];
		}
	}

	/**
	 * Turns a handle string into a provider crypto object bound to that token object and to this
	 * container, and records its class in FObjectClass; key classes are refused with the same
	 * error as a missing handle.
	 */
	public TElCustomCryptoObject acquireObject(String container, TElCPParameters options) {
		TElCustomCryptoObject result;
		byte[] bObjClass = new byte[0];
		long objHandle = 0;
		long objFlags = 0;

		checkOpened();

		// get the handle of the object
		objHandle = SBCryptoProvUtils.getInt64PropFromString(container, 0);

		// read the CKA_CLASS attribute of the object
		bObjClass = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class,
				((TElPKCS11CryptoProvider) FCryptoProvider).FModule,
				((TElPKCS11CryptoProvider) FCryptoProvider).FSessionHandle, objHandle,
				0L, SBUtils.emptyArray());

		if ((bObjClass != null ? bObjClass.length : 0) == 0) {
			throw new EElPKCS11CryptoProviderError(88119, "Object with the provided handle was not found");
		}

		// get the object class from the attribute bytes
		int classBits;
		// Same class decoding as in acquireKey: four bytes are read little-endian, and any other
		// length takes the eight-byte branch.
		if ((bObjClass != null ? bObjClass.length : 0) != 4) {
			classBits = bObjClass[0] & 0xff | (bObjClass[1] & 0xff) << 8;
			classBits = (bObjClass[2] & 0xff) << 16 | classBits;
			classBits = (bObjClass[3] & 0xff) << 24 | classBits;
			classBits = bObjClass[4] & 0xff | classBits;
			classBits = (bObjClass[5] & 0xff) << 40 | classBits;
			classBits = (bObjClass[6] & 0xff) << 48 | classBits;
			classBits = (bObjClass[7] & 0xff) << 56 | classBits;
		} else {
			classBits = bObjClass[0] & 0xff | (bObjClass[1] & 0xff) << 8;
			classBits = (bObjClass[2] & 0xff) << 16 | classBits;
			classBits = (bObjClass[3] & 0xff) << 24 | classBits;
		}
		objFlags = classBits & 0xffffffffL;

		// key objects are not acquired as plain objects
		if (!(objFlags == 2 || objFlags == 3 || objFlags == 4 || objFlags == 6)) {
			// The object is released through the provider if setting its properties fails, and the
			// exception is rethrown.
			TElCustomCryptoObject localVarCopy4 = FCryptoProvider.createObject(null);
			try {
				localVarCopy4.setObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_PKCS11_OBJ_HANDLE),
						SBCryptoProvUtils.getBufferFromInt64(objHandle));
				((TElPKCS11CryptoObject) localVarCopy4).setKeyContainer(this);
				((TElPKCS11CryptoObject) localVarCopy4).FObjectClass = objFlags;

				result = localVarCopy4;
			} catch (Throwable e) {
				TElCustomCryptoProvider localVarCopy5 = FCryptoProvider;
				TElCustomCryptoObject[] localVarCopy6 = new TElCustomCryptoObject[1];
				localVarCopy6[0] = localVarCopy4;
				localVarCopy5.releaseObject(localVarCopy6);
				localVarCopy4 = localVarCopy6[0];
				throw e;
			}
		} else {
			throw new EElPKCS11CryptoProviderError(88119, "Object with the provided handle was not found");
		}

		return result;
	}

	/**
	 * Accepts only a PKCS#11 object acquired from this container, detaches it, and lets the
	 * provider release it; object[0] receives the reference the provider writes back.
	 */
	public void releaseObject(TElCustomCryptoObject[] object) {
		checkOpened();

		if (!(object[0] instanceof TElPKCS11CryptoObject) ||
				(((TElPKCS11CryptoObject) object[0]).getKeyContainer() != this)) {
			throw new EElPKCS11CryptoProviderError(88121, "Object was not acquired from this container");
		}
		((TElPKCS11CryptoObject) object[0]).setKeyContainer(null);

		TElCustomCryptoProvider localVarCopy0 = FCryptoProvider;
		TElCustomCryptoObject[] localVarCopy1 = new TElCustomCryptoObject[1];
		localVarCopy1[0] = object[0];
		localVarCopy0.releaseObject(localVarCopy1);
		object[0] = localVarCopy1[0];
	}

	/**
	 * Serialises the object into a memory stream, rewinds it so the read starts at the first byte,
	 * and stores the whole stream under the object's type; the stream is freed on every path.
	 */
	public String addObject(TElCustomCryptoObject object, TElCPParameters options) {
		String result = "";
		TElStream ms = null;

		checkOpened();

		ms = new TElMemoryStream();
		try {
			object.getData(ms);

			ms.setPosition(0);

			result = addObject(object.getObjectType(), ms, ms.getSize(), options);
		} finally {

			Object[] localVarCopy0 = new Object[1];
			localVarCopy0[0] = ms;
			SBUtils.freeAndNil(localVarCopy0);
			ms = (TElMemoryStream) localVarCopy0[0];
		}
		return result;
	}

	/**
	 * Adds an object of the given type with empty content.
	 */
	public String addObject(byte[] objectType, TElCPParameters options) {
		String result = "";
		checkOpened();

		return addObject(objectType, SBUtils.emptyArray(), 0, 0, options);
	}

	/**
	 * Certificates and data objects are the only supported types; anything else fails with
	 * "Unsupported object type".
	 */
	public String addObject(byte[] objectType, byte[] objectData, int index, int count, TElCPParameters options) {
		String result = "";

		checkOpened();

		if (SBUtils.compareContent(objectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE))) {
			result = createCertificateObject(objectData, index, count, options);
		} else if (SBUtils.compareContent(objectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA))) {
			result = createDataObject(objectData, index, count, options);
		} else {
			throw new EElPKCS11CryptoProviderError(88123, "Unsupported object type");
		}
		return result;
	}

	public String addObject(byte[] objectType, TElStream source, long count, TElCPParameters options) {
		String result = "";
		byte[] objectData = new byte[0];

		// A non-negative count is clamped to the bytes left; for example, length 100, position 40
		// and count 80 read 60 bytes, and a negative count reads all 60.
		if (count >= 0) {
			count = SBUtils.min(source.getLength() - (source.getPosition()), count);
		} else {
			count = source.getLength() - (source.getPosition());
		}
		objectData = (byte[]) system.fpc_setlength_dynarr_generic(objectData, new byte[(int) count], false,
				true);
		try {
			// A single read call fills the buffer, and the delegated addObject performs the open
			// check.
			source.read(objectData, 0, objectData != null ? objectData.length : 0);

			result = addObject(objectType, objectData, 0, objectData != null ? objectData.length : 0,
					options);
		} finally {
			byte[][] localVarCopy0 = new byte[1][];
			system.fpc_initialize_array_dynarr(localVarCopy0, 0);
			localVarCopy0[0] = objectData;
			SBUtils.releaseArray(localVarCopy0);
			objectData = localVarCopy0[0];
		}

		return result;
	}

	/**
	 * The handle is turned into an object with acquireObject, so key handles fail there before any
	 * delete.
	 */
	public void removeObject(String objHandle, TElCPParameters options) {
		TElCustomCryptoObject object = null;

		checkOpened();
		object = acquireObject(objHandle, null);
		// delete the object
		TElCustomCryptoProvider localVarCopy0 = FCryptoProvider;
		TElCustomCryptoObject[] localVarCopy1 = new TElCustomCryptoObject[1];
		localVarCopy1[0] = object;
		localVarCopy0.deleteObject(localVarCopy1);
		object = localVarCopy1[0];
	}

	/**
	 * Deletion is delegated to the provider's deleteObject; the written-back reference stays
	 * local.
	 */
	public void removeObject(TElCustomCryptoObject object, TElCPParameters options) {
		checkOpened();

		TElCustomCryptoProvider localVarCopy0 = FCryptoProvider;
		TElCustomCryptoObject[] localVarCopy1 = new TElCustomCryptoObject[1];
		localVarCopy1[0] = object;
		localVarCopy0.deleteObject(localVarCopy1);
		object = localVarCopy1[0];
	}

	/**
	 * Lists every matching object of the given type from the first one on, with no limit.
	 */
	public int listObjects(TElStringList objectHandles, byte[] objectType, String objAddInfo, TElCPParameters options) {
		int result = 0;
		result = listObjects(objectHandles, objectType, objAddInfo, 0, -1, options);

		return result;
	}

	/**
	 * objectType becomes the predicate's filterBy and objAddInfo the related-object handle; as
	 * with listKeys, the predicate is bound by name and parameter types.
	 */
	public int listObjects(TElStringList objectHandles, byte[] objectType, String objAddInfo, int startIndex,
			int count, TElCPParameters options) {
		int result = 0;

		try {
			result = conditionallyListObjects(objectHandles, objectType, objAddInfo, startIndex, count,
					new TSBPKCS11ConditionalListFunc(this, "nonKeyObjectConditionFunc",
							new Class[] { TObject.class, TElPKCS11Object.class, Class.forName("[B"),
									TElPKCS11Object.class, TSBObject.class, TElCPParameters.class }),
					options);
		} catch (ClassNotFoundException e) {
			throw sneakyThrow(e);
		}
		return result;
	}

	/**
	 * Lists every non-key object and removes each one; failures on single handles are swallowed
	 * and the handle list is freed on every path.
	 */
	public void clearObjects() {
		TElStringList objects = null;
		TElCustomCryptoObject object;

		checkOpened();

		objects = new TElStringList();
		try {
			listObjects(objects, SBUtils.emptyArray(), "", null);

			for (int i = 0, stop = objects.getCount() - 1; i <= stop; i++) {
				// get an object handle from the container
				try {
					object = acquireObject(objects.getString(i), null);
					// remove object with given handle
					if (object != null) {
						removeObject(object, null);
					}
				} catch (Throwable be) {
					// skip faulty handles
				}
			}
		} finally {

			Object[] localVarCopy0 = new Object[1];
			localVarCopy0[0] = objects;
			SBUtils.freeAndNil(localVarCopy0);
			objects = (TElStringList) localVarCopy0[0];
		}
	}

	/**
	 * Cloning is not offered for this container and always throws.
	 */
	public TElCustomCryptoKeyContainer clone(TElCPParameters options) {
		throw new EElPKCS11CryptoProviderError(88122, "Cannot clone this container");
	}

	/**
	 * Takes FLock for writing; every lock must be paired with unlock, which also requires the
	 * container to still be open.
	 */
	public void lock() {
		checkOpened();

		FLock.waitToWrite();
	}

	public void unlock() {
		checkOpened();

		FLock.done();
	}

	public void update(TElCPParameters options) {
		// NOP
	}

	public void commit(TElCPParameters options) {
		// NOP
	}

	public void persistentiate(TElCPParameters options) {
		// NOP
	}

	/**
	 * No container properties are kept, so the default passed in propData is returned for any
	 * propID.
	 */
	public byte[] getContainerProp(byte[] propID, byte[] propData) {
		byte[] result = new byte[0];

		result = propData;
		return result;
	}

	public void setContainerProp(byte[] propID, byte[] propData) {
		// NOP
	}

	/**
	 * Always reports isSetting as false and returns the default propData.
	 */
	public byte[] getContainerAttribute(byte[] propID, TSBBoolean isSetting, byte[] propData) {
		byte[] result = new byte[0];

		TSBBoolean.assign(false).fpcDeepCopy(isSetting);
		result = propData;
		return result;
	}

	public void setContainerAttribute(byte[] propID, byte[] propData, boolean isSetting) {
		// NOP
	}

	/**
	 * Leaves FLock null and both flags false; the provider-taking constructor is the one that
	 * creates the lock.
	 */
	public TElPKCS11CryptoKeyContainer() {
	}

	/**
	 * Target of create's name-based lookup; it builds a container owned by the given provider.
	 */
	public static TElPKCS11CryptoKeyContainer create__fpcvirtualclassmethod__(Class cls,
			TElCustomCryptoProvider owner) {
		Object result = null;
		result = new TElPKCS11CryptoKeyContainer(owner);
		return (TElPKCS11CryptoKeyContainer) result;
	}

	/**
	 * Resolves create__fpcvirtualclassmethod__ by name and parameter types against cls, invokes it
	 * with owner, and casts the result back to this class.
	 */
	public static TElPKCS11CryptoKeyContainer create(Class cls,
			TElCustomCryptoProvider owner) {
		VirtualClassMethodProc procVar = new VirtualClassMethodProc();
		Object result = null;

		new VirtualClassMethodProc(cls, "create__fpcvirtualclassmethod__",
				new Class[] { Class.class, TElCustomCryptoProvider.class })
		.fpcDeepCopy(procVar);
		result = procVar.invoke(owner);
		return (TElPKCS11CryptoKeyContainer) result;
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Typed wrapper around a procedure variable whose invoke passes owner as the only argument and
	 * casts the returned object.
	 */
	private static final class VirtualClassMethodProc extends FpcBaseProcVarType {
		public VirtualClassMethodProc(Object _self, String _methodName, Class[] _paramTypes) {
			super(_self, _methodName, _paramTypes);
		}

		public VirtualClassMethodProc(TMethod method) {
			super(method);
		}

		public VirtualClassMethodProc() {
		}

		public final TElPKCS11CryptoKeyContainer invoke(TElCustomCryptoProvider owner) {
			Object result = null;

			result = invokeObjectFunc(new Object[] { owner });
			return (TElPKCS11CryptoKeyContainer) result;
		}
	}

	/**
	 * Lets a checked exception escape methods that do not declare it; the declared return type
	 * only allows the call to be written after throw.
	 */
	private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(java.lang.Throwable e) throws T {
		throw (T)e;
	}
}
