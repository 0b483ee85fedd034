/*
 * Holds the state shared by the signature and encryption objects: a payload byte array, protected
 * and unprotected JSON headers, and comma-separated lists of header parameter names that steer
 * where values are stored. The header getters look in the per-recipient header first, then
 * protected, then unprotected. The setters and updateHeadersFromKey place a value in per-recipient
 * if its name is listed there, else in unprotected if it is already there or listed, else in
 * protected, removing it from the headers after the chosen one in that order. Keys and key sets
 * are built with this object as owner, and any that fails to load is freed before the exception
 * propagates.
 */
package obnorix.Base;

public class TElJWCryptoBase extends TSBBaseObject{

	/**
	 * Passed to the HMAC key material and hash function in calcHMACSHA through getCPM; it stays
	 * null until setCryptoProviderManager is called.
	 */
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	/**
	 * Created at declaration rather than in the constructor body because the constructor's first
	 * step, setKeyHeaderParams("kid"), fills this list before any other field is set.
	 */
	protected TElStringList FKeyHeaderParamsList = new TElStringList();
	protected String  FKeyHeaderParams;
	protected byte [] FData;
	protected TElJsonObject FProtectedHeader;
	protected TElJsonObject FUnprotectedHeader;
	protected String  FUnprotectedHeaderParams;
	/**
	 * Parsed form of FUnprotectedHeaderParams; a name listed here sends values to the unprotected
	 * header even if that header does not yet contain it.
	 */
	protected TElStringList FUnprotectedHeaderParamsList;
	protected String  FPerRecipientHeaderParams;
	/**
	 * Names listed here send values to the per-recipient header, which all setters check first.
	 */
	protected TElStringList FPerRecipientHeaderParamsList;

	protected final TElCustomCryptoProviderManager getCPM() {
		return this.FCryptoProviderManager;
	}

	/**
	 * An explicit key takes precedence and the key set is then never consulted: if the key is
	 * incompatible with this object's use, the type or keyUse, the result is null instead of a
	 * fallback from keySet. With no key and no set, the result is also null.
	 */
	protected final TElJWKey getKey(String  keyId, TSBJWKeyType keyType, int keyUse, int keyOps, TElJWKey key, TElJWKeySet keySet) {
		final TElJWKey result;
		if (key == null) {
			if (keySet == null){
				result = null;
			}else {
				result = keySet.getBetterKey(keyId, getKeyUse(false), keyType, keyUse, keyOps);
			}
		}
		else if(!key.isCompatible(getKeyUse(false), keyType, keyUse)){
			result =null;
		}
		else{
			result = key;
		}
		return result;
	}

	/**
	 * With anyUsage false the use follows the runtime class, signature for TElJWSignature and
	 * encryption for TElJWEncryption; any other class, or anyUsage true, gives jwuseUnknown.
	 */
	protected final TSBJWKeyUse getKeyUse(boolean anyUsage) {
		TSBJWKeyUse result = TSBJWKeyUse.jwuseUnknown;
		if (!anyUsage) {
			if (this instanceof TElJWSignature){
				result = TSBJWKeyUse.jwuseSignature;
			}else if (this instanceof TElJWEncryption){
				result = TSBJWKeyUse.jwuseEncryption;
			}
		}
		return result;
	}

	/**
	 * Fills a new array of exactly length bytes from SBRandom; a length of 0 gives an empty array,
	 * and a negative length throws NegativeArraySizeException when the array is allocated.
	 */
	protected final byte [] getRandom(int length) {
		byte []result = new byte[length];

		SBRandom.sbRndGenerate(result, 0, length);
		return result;
	}


	/**
	 * protectedHeader is dereferenced without a null check, so it must not be null, while the
	 * other two headers may be. If the name is found nowhere, required true throws
	 * EElJWCryptoError and required false returns default2.
	 */
	protected final int getIntValueFromHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, boolean required, String  valueName, int default2) {
		final int result;
		if ((perRecipientHeader != null) && (perRecipientHeader.valueExists(valueName))){
			result = (int) perRecipientHeader.getIntegerValue(valueName);
		}else if (protectedHeader.valueExists(valueName)){
			result = (int) protectedHeader.getIntegerValue(valueName);
		}else if((unprotectedHeader != null) && unprotectedHeader.valueExists(valueName)){
			result = (int) unprotectedHeader.getIntegerValue(valueName);
		}else{
			if (required){
				throw new EElJWCryptoError(SBStrUtils.format("Required value \"%s\" not found in headers", ( new Object[] {valueName} ) ) );
			}
			result = default2;
		}

		return result;
	}

	/**
	 * Same lookup order and required rule as getIntValueFromHeaders, but a missing optional value
	 * yields null.
	 */
	protected final TElJsonObject getObjectValueFromHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, boolean required, String  valueName) {
		final TElJsonObject result;
		if ((perRecipientHeader != null) && perRecipientHeader.valueExists(valueName)){
			result = perRecipientHeader.getObject(valueName);
		}else if (protectedHeader.valueExists(valueName)){
			result = protectedHeader.getObject(valueName);
		}else if ((unprotectedHeader != null) && (unprotectedHeader.valueExists(valueName))){
			result = unprotectedHeader.getObject(valueName);
		}else{
			if (required){
				throw new EElJWCryptoError(SBStrUtils.format("Required value \"%s\" not found in headers", ( new Object[] {valueName} ) ) );
			}
			result = null;
		}
		return result;
	}

	/**
	 * Same lookup order and required rule as getIntValueFromHeaders; a missing optional value
	 * yields default2.
	 */
	protected final String  getStringValueFromHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, boolean required, String  valueName, String  default2) {
		final String result;
		if ((perRecipientHeader != null) && perRecipientHeader.valueExists(valueName)){
			result = perRecipientHeader.getStringValue(valueName);
		}else if (protectedHeader.valueExists(valueName)){
			result = protectedHeader.getStringValue(valueName);
		}else if ((unprotectedHeader != null) && unprotectedHeader.valueExists(valueName)) {
			result = unprotectedHeader.getStringValue(valueName);
		}else{
			if (required){
				throw new EElJWCryptoError(SBStrUtils.format("Required value \"%s\" not found in headers", ( new Object[] {valueName} ) ) );
			}
			result = default2;
		}
		return result;
	}

	protected final void setIntValueInHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, String  valueName, int aValue) {
		// The per-recipient branch depends only on the params list: with "kid" listed, a non-null
		// per-recipient header gets kid, and the protected and unprotected copies are deleted.
		if ((perRecipientHeader != null) && (FPerRecipientHeaderParamsList.indexOf(valueName) >= 0)) {
			perRecipientHeader.setIntegerValue(valueName, aValue);
			if (protectedHeader != null){
				protectedHeader.deleteValue(valueName);
			}
			if (unprotectedHeader != null){
				unprotectedHeader.deleteValue(valueName);
			}
		}else if ((unprotectedHeader != null) && (unprotectedHeader.valueExists(valueName) || (FUnprotectedHeaderParamsList.indexOf(valueName) >= 0))){
			unprotectedHeader.setIntegerValue(valueName, aValue);
			if (protectedHeader != null){
				protectedHeader.deleteValue(valueName);
			}
		}else if (protectedHeader != null){
			protectedHeader.setIntegerValue(valueName, aValue);
		}
	}

	/**
	 * Follows the same three-way placement and deletion rules as setIntValueInHeaders.
	 */
	protected final void setObjectValueInHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, String  valueName, TElJsonObject aValue) {
		if ((perRecipientHeader != null) && (FPerRecipientHeaderParamsList.indexOf(valueName) >= 0)) {
			perRecipientHeader.setObject(valueName, aValue);
			if (protectedHeader != null){
				protectedHeader.deleteValue(valueName);
			}
			if (unprotectedHeader != null){
				unprotectedHeader.deleteValue(valueName);
			}
		} else if ((unprotectedHeader != null) && (unprotectedHeader.valueExists(valueName) || (FUnprotectedHeaderParamsList.indexOf(valueName) >= 0))) {
			unprotectedHeader.setObject(valueName, aValue);
			if (protectedHeader != null){
				protectedHeader.deleteValue(valueName);
			}
		}else if (protectedHeader != null) {
			protectedHeader.setObject(valueName, aValue);
		}
	}

	/**
	 * Follows the same three-way placement and deletion rules as setIntValueInHeaders.
	 */
	protected final void setStringValueInHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, String  valueName, String  aValue) {
		if ((perRecipientHeader != null) && (FPerRecipientHeaderParamsList.indexOf(valueName) >= 0)) {
			perRecipientHeader.setStringValue(valueName, aValue);
			if (protectedHeader != null){
				protectedHeader.deleteValue(valueName);
			}
			if (unprotectedHeader != null){
				unprotectedHeader.deleteValue(valueName);
			}
		}else if ((unprotectedHeader != null) && (unprotectedHeader.valueExists(valueName) || (FUnprotectedHeaderParamsList.indexOf(valueName) >= 0))){
			unprotectedHeader.setStringValue(valueName, aValue);
			if (protectedHeader != null){
				protectedHeader.deleteValue(valueName);
			}
		}else if(protectedHeader != null){
			protectedHeader.setStringValue(valueName, aValue);
		}
	}

	protected final byte [] getData() {
		final byte [] result;
		result = FData;
		return result;
	}

	/**
	 * Parses the payload bytes as JSON on each call, so the caller receives a new object; getToken
	 * frees the one it gets from here.
	 */
	protected final TElJsonObject getDataAsJSON() {
		return SBJWCrypto.getJSONObject(TElJsonEntity.read(FData), true);
	}

	protected final String  getDataAsString() {
		final String result;
		result = SBStrUtils.utf8ToStr(FData);
		return result;
	}

	protected final void setData(byte [] aValue) {
		FData = aValue;
	}

	/**
	 * Serialises the JSON and converts the text with SBUtils.bytesOfString, not the strToUTF8 call
	 * that setDataAsString uses.
	 */
	protected final void setDataAsJSON(TElJsonObject aValue) {
		FData = SBUtils.bytesOfString(aValue.write());
	}

	protected final void setDataAsString(String  aValue) {
		FData = SBStrUtils.strToUTF8(aValue);
	}

	/**
	 * Validation runs first, so an invalid string throws before either the field or the parsed
	 * list changes.
	 */
	public final void setKeyHeaderParams(String  aValue) {
		checkHeaderParams(this.getClass(), aValue);
		FKeyHeaderParams = aValue;
		setParamsList(this.getClass(), FKeyHeaderParamsList, aValue);
	}

	public final void setProtectedHeader(TElJsonObject aValue) {
		// The content is copied in through assign on the existing object, so the field keeps
		// pointing at the same TElJsonObject that getProtectedHeader hands out.
		FProtectedHeader.assign(aValue);
	}

	public final void setUnprotectedHeader(TElJsonObject aValue) {
		FUnprotectedHeader.assign(aValue);
	}

	public final void setUnprotectedHeaderParams(String  aValue) {
		checkHeaderParams(this.getClass(), aValue);
		FUnprotectedHeaderParams = aValue;
		setParamsList(this.getClass(), FUnprotectedHeaderParamsList, aValue);
	}

	/**
	 * Splits on commas with empty tokens kept and throws EElJWCryptoError if any character of any
	 * token is in prohibitedChars. For example "kid,x5t" passes, while "kid, x5t" fails on the
	 * space.
	 */
	protected static void checkHeaderParams(Class className, String  params) {
		String s = "";
		int p;
		TElStringTokenizer t =new TElStringTokenizer();
		try {
			t.setSourceString(params);
			t.setDelimiters(",");
			t.setReturnEmptyTokens(true);
			while (true){
				{ String []__o = new String[1];
					__o[0]=s;
					if (!(t.getNext(__o))){
						break;
					}
					s=__o[0];	  }
				// p is 1-based and the character is read at p-1; stringIndexOf counts as a hit
				// when it returns 1 or more.
				p = 1;
				while (p <= (s == null ? 0 : s.length())){
					if (SBStrUtils.stringIndexOf(prohibitedChars, s.charAt(p-1)) >= 1){
						throw new EElJWCryptoError("Invalid header params");
					}
					p++;
				}
			}
		}finally{
			{ Object []__o = new Object[1];
				__o[0]=t;
				SBUtils.freeAndNil(__o);
				t=(TElStringTokenizer )__o[0];	  }
		}
	}

	/**
	 * The list is cleared before tokenizing, so it holds only the names from params. No character
	 * check happens here, so the public setters call checkHeaderParams first.
	 */
	protected static void setParamsList(Class className, TElStringList paramsList, String  params) {
		paramsList.clear();
		TElStringTokenizer t =new TElStringTokenizer();
		try {
			t.setSourceString(params);
			t.setDelimiters(",");
			t.getAll(paramsList);
		}finally{
			{ Object []__o = new Object[1];
				__o[0]=t;
				SBUtils.freeAndNil(__o);
				t=(TElStringTokenizer )__o[0];	  }
		}
	}

	/**
	 * Does nothing without a key or with an empty key-params list. Otherwise the key is serialised
	 * to JSON and each member whose name is in FKeyHeaderParamsList is written to a header. Unlike
	 * the setters, the per-recipient header is also chosen when it already holds the name. With
	 * the default list "kid", only the key's kid member is copied.
	 */
	protected final void updateHeadersFromKey(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, TElJWKey key) {
		String s = "";
		int i, c;
		TElJsonObject k = null;
		TElJsonEntity v = null;

		if ((key != null) && (FKeyHeaderParamsList.getCount() > 0)){
			k =key.saveToJSON(false, false);
			try {
				c = k.getCount();
				i = 0;
				while (i < c){
					s = k.nameAtIndex(i);
					if (FKeyHeaderParamsList.indexOf(s) >= 0){
						// The value is cloned because k and everything in it is freed in the
						// finally block below, after the loop.
						v =k.valueAtIndex(i).clone_2();
						if ((perRecipientHeader != null) && (perRecipientHeader.valueExists(s) || (FPerRecipientHeaderParamsList.indexOf(s) >= 0))){
							perRecipientHeader.setValue(s, v);
							if (unprotectedHeader != null){
								unprotectedHeader.deleteValue(s);
							}
							if (protectedHeader != null){
								protectedHeader.deleteValue(s);
							}
						}else if ((unprotectedHeader != null) && (unprotectedHeader.valueExists(s) || (FUnprotectedHeaderParamsList.indexOf(s) >= 0))){
							unprotectedHeader.setValue(s, v);
							if (protectedHeader != null){
								protectedHeader.deleteValue(s);
							}
						}else if (protectedHeader != null) {
							protectedHeader.setValue(s, v);
						}
					}
					i++;
				}
			}finally{
				{ Object []__o = new Object[1];
					__o[0]=k;
					SBUtils.freeAndNil(__o);
					k=(TElJsonObject )__o[0];	  }
			}
		}
	}

	// characters that may not appear in header parameter names
	static String  prohibitedChars = "\t\n\r ,:[]{}";

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * setKeyHeaderParams can run before the other fields exist because FKeyHeaderParamsList is
	 * initialised at declaration and the helpers it calls are static. By default keys contribute
	 * only "kid" to the headers, and no names are routed to the unprotected or per-recipient
	 * headers.
	 */
	public TElJWCryptoBase() {
		this.setKeyHeaderParams("kid");
		FData = SBUtils.emptyArray();
		this.FProtectedHeader =new TElJsonObject();
		FUnprotectedHeader = new TElJsonObject();
		FUnprotectedHeaderParams = SBStrUtils.EmptyString;
		FUnprotectedHeaderParamsList = new TElStringList();
		FPerRecipientHeaderParams = SBStrUtils.EmptyString;
		FPerRecipientHeaderParamsList = new TElStringList();
	}

	@Override
	public void Destroy() {
		{ Object []__o = new Object[1];
			__o[0]=FUnprotectedHeader;
			SBUtils.freeAndNil(__o);
			FUnprotectedHeader=(TElJsonObject )__o[0];	  }
		{ Object []__o = new Object[1];
			__o[0]=FPerRecipientHeaderParamsList;
			SBUtils.freeAndNil(__o);
			FPerRecipientHeaderParamsList=(TElStringList )__o[0];	  }
		{ Object []__o = new Object[1];
			__o[0]=FUnprotectedHeader;
			SBUtils.freeAndNil(__o);
			FUnprotectedHeader=(TElJsonObject )__o[0];	  }
		{ Object []__o = new Object[1];
			__o[0]=FUnprotectedHeaderParamsList;
			SBUtils.freeAndNil(__o);
			FUnprotectedHeaderParamsList=(TElStringList )__o[0];	  }
		{ Object []__o = new Object[1];
			__o[0]=this.FProtectedHeader;
			SBUtils.freeAndNil(__o);
			FProtectedHeader=(TElJsonObject )__o[0];	  }
		{ Object []__o = new Object[1];
			__o[0]=FKeyHeaderParamsList;
			SBUtils.freeAndNil(__o);
			FKeyHeaderParamsList=(TElStringList )__o[0];	  }
		super.Destroy();
	}

	/**
	 * ahh selects the hash algorithm, and ahk becomes the HMAC key material, so the hash function
	 * computes an HMAC over adata. The hash function is freed before the key material, in both the
	 * normal and the failing path.
	 */
	public final byte [] calcHMACSHA(int ahh, byte [] ahk, byte [] adata) {
		final byte [] result;
		TElHashFunction f = null;
		TElHMACKeyMaterial k =new TElHMACKeyMaterial(getCPM(), null);
		try {
			k.setKey(ahk);
			f =new TElHashFunction(ahh, k, getCPM(), null);
			try {
				f.update(adata);
				result = f.finish();
			}finally{
				{ Object []__o = new Object[1];
					__o[0]=f;
					SBUtils.freeAndNil(__o);
					f=(TElHashFunction )__o[0];	  }
			}
		}finally{
			{ Object []__o = new Object[1];
				__o[0]=k;
				SBUtils.freeAndNil(__o);
				k=(TElHMACKeyMaterial )__o[0];	  }
		}

		return result;
	}

	public final TElJWKey createKey() {
		return new TElJWKey(this);
	}

	public final TElJWKey createKey(String  akey) {
		// An empty algorithm id and anyUsage false restrict the key's use to the one derived from
		// this object's class.
		return createKey(akey, "", false);
	}

	public final TElJWKey createKey(String  akey, boolean anyUsage) {
		return createKey(akey, "", anyUsage);
	}

	/**
	 * If loading throws, the half-built key is freed and the same exception is rethrown, so the
	 * caller gets either a loaded key or nothing to free.
	 */
	public final TElJWKey createKey(String  akey, String  algID, boolean anyUsage) {
		TElJWKey result;
		result = new TElJWKey(this);
		try {
			// TSBJWKeyType.jwkUnknown is passed as the expected key type for loadFromString.
			result.loadFromString(akey, algID, getKeyUse(anyUsage), TSBJWKeyType.jwkUnknown);
		}
		catch(Throwable e){
			{ Object []__o = new Object[1];
				__o[0]=result;
				SBUtils.freeAndNil(__o);
				result=(TElJWKey )__o[0];	  }
			throw e;
		}
		return result;
	}

	public final TElJWKey createKeyFromJSON(TElJsonObject ajson) {
		return createKeyFromJSON(ajson, false);
	}

	/**
	 * Uses the same free-on-failure rule as createKey; anyUsage false ties the key use to this
	 * object's class.
	 */
	public final TElJWKey createKeyFromJSON(TElJsonObject ajson, boolean anyUsage) {
		TElJWKey result;
		result = new TElJWKey(this);
		try {
			result.loadFromJSON(ajson, getKeyUse(anyUsage), TSBJWKeyType.jwkUnknown);
		}
		catch(Throwable e){
			{ Object []__o = new Object[1];
				__o[0]=result;
				SBUtils.freeAndNil(__o);
				result=(TElJWKey )__o[0];	  }
			throw e;
		}
		return result;
	}

	public final TElJWKeySet createKeySet() {
		return new TElJWKeySet(this);
	}

	public final TElJWKeySet createKeySet(String  aset) {
		return createKeySet(aset, "", false);
	}

	public final TElJWKeySet createKeySet(String  aset, boolean anyUsage) {
		return createKeySet(aset, "", anyUsage);
	}

	/**
	 * On a load failure the partly filled set is freed and the exception rethrown.
	 */
	public final TElJWKeySet createKeySet(String  aset, String  algID, boolean anyUsage) {
		TElJWKeySet result;
		result = new TElJWKeySet(this);
		try {
			result.loadFromString(aset, algID, getKeyUse(anyUsage));
		}
		catch(Throwable e){
			{ Object []__o = new Object[1];
				__o[0]=result;
				SBUtils.freeAndNil(__o);
				result=(TElJWKeySet )__o[0];	  }
			throw e;
		}
		return result;
	}

	public final TElJWKeySet createKeySetFromJSON(TElJsonObject ajson) {
		return createKeySetFromJSON(ajson, false);
	}

	/**
	 * Same as the string form, but the set is read from an existing JSON object.
	 */
	public final TElJWKeySet createKeySetFromJSON(TElJsonObject ajson, boolean anyUsage) {
		TElJWKeySet result;
		result = new TElJWKeySet(this);
		try {
			result.loadFromJSON(ajson, getKeyUse(anyUsage));
		}
		catch(Throwable e){
			{ Object []__o = new Object[1];
				__o[0]=result;
				SBUtils.freeAndNil(__o);
				result=(TElJWKeySet )__o[0];	  }
			throw e;
		}

		return result;
	}

	/**
	 * The bytes become an octet-sequence key whose use follows this object's class; unlike
	 * createKey, there is no try/catch freeing the key on failure.
	 */
	public final TElJWKey createPasswordKey(byte [] apwd) {
		final TElJWKey result;
		result = new TElJWKey(this);
		result.setOctetSequence(apwd, getKeyUse(false));

		return result;
	}

	public final TElJWKey createPasswordKey(String  apwd) {
		// The password is UTF-8 encoded first, so "abc" becomes a 3-byte key.
		return createPasswordKey(SBStrUtils.strToUTF8(apwd));
	}

	/**
	 * Loads the token from the payload (its claims) and the header last used, the protected one
	 * unless it is empty.
	 */
	public final void getToken(TElJWToken aToken) {
		TElJsonObject claims = getDataAsJSON();
		try {
			// The protected header is chosen as soon as it has one entry; claims is freed in the
			// finally block even if loadFromJSON throws.
			aToken.loadFromJSON((FProtectedHeader.getCount() > 0) ? FProtectedHeader : FUnprotectedHeader, claims);
		} finally {
			claims.Free();
		}
	}

	/**
	 * The claims replace the payload, and the header goes into one of the two header objects while
	 * the other is cleared. After setToken(t, false), getToken reads the unprotected header, since
	 * the protected one is then empty.
	 */
	public final void setToken(TElJWToken aToken, boolean aProtectedHeader) {
		setDataAsJSON(aToken.getClaims());
		if (!aProtectedHeader){
			this.setUnprotectedHeader(aToken.getHeader());
			this.FProtectedHeader.clear();
		}
		else {
			setProtectedHeader(aToken.getHeader());
			FUnprotectedHeader.clear();
		}

	}

	public TElCustomCryptoProviderManager getCryptoProviderManager() {
		return this.FCryptoProviderManager;
	}
	/**
	 * Affects only later crypto calls such as calcHMACSHA; nothing already built is rebound.
	 */
	public void setCryptoProviderManager(TElCustomCryptoProviderManager cryptoProviderManager) {
		this.FCryptoProviderManager = cryptoProviderManager;
	}

	public String  getKeyHeaderParams() {
		return this.FKeyHeaderParams;
	}

	public TElJsonObject getProtectedHeader() {
		return this.FProtectedHeader;
	}

	public TElJsonObject getUnprotectedHeader() {
		return this.FUnprotectedHeader;
	}

	public String  getUnprotectedHeaderParams() {
		return this.FUnprotectedHeaderParams;
	}

	public static void fpc_init_typed_consts_helper(){
	}
}
