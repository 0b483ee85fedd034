/*
 * Builds the client's reply to a DIGEST-MD5 challenge, for either HTTP Digest authentication or
 * SASL depending on FHTTPAuth. processChallenge parses the challenge text into name/value records
 * with parseParamsLine, looks values up with getParamsPos, hashes user name, realm, password,
 * nonces and request data into the response digest, and returns the finished parameter line as
 * bytes. The nonce state (FSNonce, FCNonce, FCNonceCount) carries across calls, and the first full
 * reply is cached in FCached and returned unchanged on every later call. User name, password and
 * URI go through the inherited getValue/setValue store.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSASLDigestMD5Client extends TElSASLClient
{
	/**
	 * Splits a challenge on commas into ParamRecord entries, keeping challenge order, so a caller
	 * can find fields by name.
	 */
	final ArrayList
	parseParamsLine(String line)
	{
		ArrayList
		result;
		String[]
		cur;
		String[]
		name, value;
		ParamRecord
		rec;
		TElStringTokenizer
		tok;
	
		result = new ArrayList();
	
		cur  = new String[] {""};
		name = new String[] {""};
		value = new String[] {""};
		tok = null;
	
		try
		{
			tok = new TElStringTokenizer();
		
			// Runs of commas such as "a=1,,b=2" yield no empty tokens, so no blank records are
			// produced.
			tok.setReturnEmptyTokens(false);
			tok.setDelimiters(",");
			tok.setSourceString(line);
			// A token that stringSplitPV cannot split into a name and a value is skipped rather
			// than stored.
			while (tok.getNext(cur))
				if (SBStrUtils.stringSplitPV(cur[0], name, value))
				{
					rec = new ParamRecord();
					rec.Name = SBStrUtils.stringTrim(name[0]);
					// Name and value are trimmed first, so ` realm = "x.org" ` becomes Name realm
					// and Value x.org once the quotes are dropped; an empty quoted value `""` has
					// length 2, fails the length check and keeps its quotes.
					rec.Value = SBStrUtils.stringTrim(value[0]);
		
					// Check to see if there are quotes around the Value
					if ((rec.Value == null ? 0 : rec.Value.length()) >= 3 &&
						(rec.Value.charAt(0) == '"') &&
						(rec.Value.charAt((rec.Value == null ? 0 : rec.Value.length()) -1) == '"'))
						rec.Value = SBStrUtils.stringSubstring(rec.Value, 2, (rec.Value == null ? 0 : rec.Value.length()) - 2);
		
					result.add_2(rec);
				}
		
			// The tokenizer is released in the finally block, even if tokenizing throws.
			return result;
		}
		finally
		{
			{Object[] __temp_in1 = { tok }; SBUtils.freeAndNil(__temp_in1); tok = (TElStringTokenizer)__temp_in1[0];}
		}
	}
	
	/**
	 * Case-insensitive linear search that returns the index of the first record whose name
	 * matches, so with duplicate names the earliest wins; returns -1 when none match or the list
	 * is empty.
	 */
	final int
	getParamsPos(String name, ArrayList[] params)
	{
		int
		i, result;
	
		i = 0;
		result = 0;
	
		i = 0;
		while ((params[0].getCount() > i) && 
			(0 != system.fpc_unicodestr_compare_equal(
				(SBStrUtils.lowerCase(((ParamRecord)params[0].getItem(i))
					.Name)), 					SBStrUtils.lowerCase(name))))
			i++;

		if (params[0].getCount() == i)
			result = -1;
		else
			result = i;

		return result;
	}
	
	public final String
	getPassword()
	{
		java.lang.String
		result;
	
		result = "";
		// Reads the value stored under the "Password" key through the inherited value store; the
		// user name and URI accessors work the same way.
		result = getValue("Password");
		return result;
	}
	
	public final String
	getUserName()
	{
		java.lang.String
		result;
	
		result = "";
		result = getValue("UserName");
		return result;
	}
	
	final String
	getURI()
	{
		String result;
		
		result = "";
		result = getValue("URI");
		return result;
	}
	
	public final void
	setPassword(String value)
	{
		setValue("Password", value);
	}
	
	public final void
	setUserName(String value)
	{
		setValue("UserName", value);
	}
	
	final void
	setURI(String value)
	{
		setValue("URI", value);
	}
	
	/**
	 * Counts completed responses; getComplete needs it to be at least 1.
	 */
	int
	FStep = 0;
	/**
	 * Set to false once a response is built, marking that no further exchange is expected.
	 */
	boolean
	FMore = true;
	
	/**
	 * Request method selector used only in HTTP mode: 0 means FCRequest is used, any other value n
	 * picks HTTPCommandStrings[n - 1].
	 */
	int
	FReqMethod = 1;
	String
	FSNonce;
	/**
	 * Client nonce, regenerated whenever the server nonce changes, and sent as cnonce.
	 */
	String
	FCNonce = "";
	/**
	 * Nonce count sent as nc, reset to 1 for each new server nonce.
	 */
	int
	FCNonceCount;
	
	String
	FCRequest;
	
	/**
	 * Copy of the last full response; while it is non-empty, processChallenge returns it without
	 * recomputing.
	 */
	byte[]
	FCached;
	/**
	 * True selects the HTTP form: "uri=", a quoted response value, the echoed algorithm and the
	 * request method in A2; false selects the SASL form with "digest-uri=" and "AUTHENTICATE:".
	 */
	boolean
	FHTTPAuth;
	
	public boolean
	getComplete()
	{
		boolean
		result;
	
		// True only after processChallenge has built a response, since FMore starts true and is
		// cleared in the same call that increments FStep.
		result = ((FStep >= 1) && (!FMore));
		return result;
	}
	
	public String
	getMechanismName()
	{
		String
		result;
	
		result = "";
		result = "DIGEST-MD5";
		return result;
	}
	
	public TElSASLDigestMD5Client()
	{
		FSNonce = "";
		FCNonceCount = 0;
		FCRequest = "";
		FCached = SBUtils.emptyArray();
		FHTTPAuth = true;
	}
	
	/**
	 * Releases the nonce, custom method and cached response before the base class teardown.
	 */
	public void Destroy()
	{
		String[]
		tmpStr;
		byte[][]
		tmpArr;
	
		tmpStr = new String[] { FSNonce };
		SBUtils.releaseString(tmpStr);
		FSNonce = tmpStr[0];
		tmpStr = new String[] { FCNonce };
		SBUtils.releaseString(tmpStr);
		FCNonce = tmpStr[0];
		tmpStr = new String[] { FCRequest };
		SBUtils.releaseString(tmpStr);
		FCRequest = tmpStr[0];
		tmpArr = new byte[][] { FCached };
		SBUtils.releaseArray(tmpArr);
		FCached = tmpArr[0];
		super.Destroy();
	}
	
	/**
	 * Builds the response string field by field while computing, in a single hash object, HA1 =
	 * MD5(user:realm:password), optionally re-hashed for md5-sess, then HA2 over the request, and
	 * finally MD5(HA1:nonce[:nc:cnonce:qop]:HA2). When realm or nonce is missing, response stays
	 * null and no state changes.
	 */
	public void
	processChallenge(byte[] challenge, byte[][] response)
	{
		byte[]
		hdig;
		byte[]
		a2buf, colon;
		String
		result, t;
		ArrayList
		paramsline;
		ArrayList[]
		newparams;
		int
		pl;
		String
		a1, a2, s;
		TElHashFunction
		dig;
		Object[]
		tmpObj;
	
		t = "";
		hdig = new byte[0];
		a2buf = new byte[0];
		result = "";
		paramsline = null;
		pl = 0;
		a1 = "";
		a2 = "";
		s = "";
		dig = null;
	
		response[0] = null;
	
		// if we've already finished our authentication, return the previous response.
		if ((FCached == null ? 0 : FCached.length) > 0)
		{
			response[0] = SBStrUtils.sbCopy(FCached);
			return;
		}
		// The challenge bytes are turned into text before parsing; the realm and nonce checks
		// below depend on this list.
		paramsline = parseParamsLine(SBUtils.stringOfBytes(challenge));
	
		result += ("username=\"" + getUserName() + "\", ");
	
		newparams = new ArrayList[] {paramsline};
		pl = getParamsPos("realm", newparams);
		paramsline = newparams[0];
	
		// without a realm no response is produced
		if (pl == -1)
			return;
		result += "realm=\"" + ((ParamRecord)paramsline.getItem(pl)).Value + "\", ";
	
		newparams = new ArrayList[] {paramsline};
		pl = getParamsPos("nonce", newparams);
		paramsline = newparams[0];
	
		// without a nonce no response is produced
		if (pl == -1)
			return;
		result += "nonce=\"" + ((ParamRecord)paramsline.getItem(pl)).Value + "\", ";
	
		// A nonce that differs from the remembered one starts a new nonce session: it is
		// remembered, the count goes back to 1 and a fresh client nonce is made.
		if (0 != system.fpc_unicodestr_compare_equal((FSNonce), (((ParamRecord)paramsline.getItem(pl)).Value)))
		{
			FSNonce = ((ParamRecord)paramsline.getItem(pl)).Value;
	
			FCNonceCount = 1;
			hdig = (byte[])system.fpc_setlength_dynarr_generic(hdig, new byte[4], false, true);
			SBRandom.sbRndGenerate(hdig, 0, 4);
	
			// Four random bytes become the client nonce text in lower case, then leading zeros are
			// added until it is at least 8 characters long.
			FCNonce = SBStrUtils.lowerCase(SBUtils.binaryToString(hdig));
			while ((FCNonce == null ? 0 : FCNonce.length()) < 8)
				FCNonce = ("0" + FCNonce);
		}
		else
			FCNonceCount++;
	
		// SASL names the target field digest-uri while HTTP uses uri; both take the value from
		// getRequestURI.
		if (!getHTTPAuth())
			result += "digest-uri=\"" + getRequestURI() + "\", ";
		else
			result += ("uri=\"" + getRequestURI() + "\", ");
	
		newparams = new ArrayList[] {paramsline};
		pl = getParamsPos("opaque", newparams);
		paramsline = newparams[0];
		if (pl >= 0)
		{
			result += "opaque=\"" + ((ParamRecord)paramsline.getItem(pl)).Value + "\", ";
		}
	
		newparams = new ArrayList[] {paramsline};
		pl = getParamsPos("qop", newparams);
		paramsline = newparams[0];
		// Chooses the qop: "auth" if it appears as a full comma-terminated entry, otherwise the
		// first listed entry; e.g. "auth-int,auth-conf" gives "auth-int" and "auth-int,auth" gives
		// "auth"; with no qop field t stays empty and the nc/cnonce part is left out below.
		if (pl != -1)
		{
			t = ((ParamRecord)paramsline.getItem(pl)).Value + ",";
			if (SBStrUtils.stringIndexOf(t, "auth,") < 1)
			{
				if (SBStrUtils.stringIndexOf(((ParamRecord)paramsline.getItem(pl)).Value, ',') < 1)
					t = ((ParamRecord)paramsline.getItem(pl)).Value;
				else
					t = SBStrUtils.stringSubstring(((ParamRecord)paramsline.getItem(pl)).Value, 1, SBStrUtils.stringIndexOf(((ParamRecord)paramsline.getItem(pl)).Value, ',') - 1);
			}
			else
				t = "auth";
		}
		else
			t = "";
	
		// 28930 is the MD5 hash algorithm
		dig = new TElHashFunction(28930, (TElCustomCryptoProvider)null);
	
		newparams = new ArrayList[] {paramsline};
		pl = getParamsPos("realm", newparams);
		paramsline = newparams[0];
		// HA1 input; realm is looked up again here and is known to exist because of the early
		// return above.
		s = (getUserName() + ":" + ((ParamRecord)paramsline.getItem(pl)).Value + ":" + getPassword());
	
		dig.update(SBUtils.bytesOfString(s), 0, (s == null ? 0 : s.length()));
		hdig = dig.finish();
		s = SBStrUtils.lowerCase(SBUtils.binaryToString(hdig));
	
		newparams = new ArrayList[] {paramsline};
		pl = getParamsPos("algorithm", newparams);
		paramsline = newparams[0];
		if ((pl != -1) &&
			(0 == system.fpc_unicodestr_compare_equal((SBStrUtils.lowerCase(((ParamRecord)paramsline.getItem(pl)).Value)), "md5-sess")))
		{
			if (FHTTPAuth)
				result += "algorithm=\"" + ((ParamRecord)paramsline.getItem(pl)).Value + "\", ";
	
			newparams = new ArrayList[] {paramsline};
			pl = getParamsPos("nonce", newparams);
			paramsline = newparams[0];
	
			// In md5-sess mode HA1 is rebuilt from the raw digest bytes of the first hash (not its
			// lower-case text), followed by ":nonce:cnonce".
			a1 = (":" + ((ParamRecord)paramsline.getItem(pl)).Value + ":" + FCNonce);
			dig.reset();
			dig.update(hdig);
			dig.update(SBUtils.bytesOfString(a1), 0, (a1 == null ? 0 : a1.length()));
			s = SBStrUtils.lowerCase(SBUtils.binaryToString(dig.finish()));
		}
	
		dig.reset();
		// A2 for SASL depends on the chosen qop: "auth" gives AUTHENTICATE:uri, auth-int and
		// auth-conf append a colon and 32 zeros, and any other qop leaves A2 empty.
		if (!FHTTPAuth)
		{
			if (0 == system.fpc_unicodestr_compare_equal((SBStrUtils.lowerCase(t)), "auth"))
				a2 = ("AUTHENTICATE:" + getRequestURI());
			else if ((0 == system.fpc_unicodestr_compare_equal((SBStrUtils.lowerCase(t)), "auth-int")) ||
				(0 == system.fpc_unicodestr_compare_equal((SBStrUtils.lowerCase(t)), "auth-conf")))
				a2 = ("AUTHENTICATE:" + getRequestURI() + ":00000000000000000000000000000000");
			else
				a2 = SBStrUtils.EmptyString;
		}
		// method 0 means the custom request method
		else if (getRequestMethod() == 0)
			a2 = (FCRequest + ":" + getRequestURI());
		else
			a2 = (SBHTTPSConstants.HTTPCommandStrings[getRequestMethod() - 1] + ":" + getRequestURI());
	
		a2buf = SBUtils.bytesOfString(a2);
		dig.update(a2buf);
		SBUtils.releaseArray(new byte[][] {a2buf});
		a2 = SBStrUtils.lowerCase(SBUtils.binaryToString(dig.finish()));
		dig.reset();
	
		// The final digest is fed piece by piece: HA1 text, colon, server nonce, colon, then the
		// optional qop fields and HA2 text.
		a1 = ":";
		hdig = SBUtils.bytesOfString(s);
		dig.update(hdig, 0, (hdig == null ? 0 : hdig.length));
		SBUtils.releaseArray(new byte[][] {hdig});
		colon = SBUtils.bytesOfString(a1);
		dig.update(colon, 0, (colon == null ? 0 : colon.length));
	
		newparams = new ArrayList[] {paramsline};
		pl = getParamsPos("nonce", newparams);
		paramsline = newparams[0];
		hdig = SBUtils.bytesOfString(((ParamRecord)paramsline.getItem(pl)).Value);
		dig.update(hdig, 0, (hdig == null ? 0 : hdig.length));
		SBUtils.releaseArray(new byte[][] {hdig});
		dig.update(colon, 0, (colon == null ? 0 : colon.length));
	
		if ((t == null ? 0 : t.length()) != 0)
		{
			// The nonce count is written in decimal and padded with zeros to 8 characters, so
			// count 1 gives "00000001"; the same string goes into the digest and the nc field.
			s = SBStrUtils.intToStr(FCNonceCount);
			while ((s == null ? 0 : s.length()) < 8)
				s = ("0" + s);
	
			hdig = SBUtils.bytesOfString(s);
			dig.update(hdig, 0, (hdig == null ? 0 : hdig.length));
			SBUtils.releaseArray(new byte[][] {hdig});
			dig.update(colon, 0, (colon == null ? 0 : colon.length));
	
			hdig = SBUtils.bytesOfString(FCNonce);
			dig.update(hdig, 0, (hdig == null ? 0 : hdig.length));
			SBUtils.releaseArray(new byte[][] {hdig});
			dig.update(colon, 0, (colon == null ? 0 : colon.length));
	
			hdig = SBUtils.bytesOfString(t);
			dig.update(hdig, 0, (hdig == null ? 0 : hdig.length));
			SBUtils.releaseArray(new byte[][] {hdig});
			dig.update(colon, 0, (colon == null ? 0 : colon.length));
	
			result += ("qop=" + t + ", cnonce=\"" + FCNonce + "\", nc=" + s + ", ");
		}
		SBUtils.releaseArray(new byte[][] {colon});
		a2buf = SBUtils.bytesOfString(a2);
	
		dig.update(a2buf, 0, (a2buf == null ? 0 : a2buf.length));
		SBUtils.releaseArray(new byte[][] {a2buf});
		s = SBStrUtils.lowerCase(SBUtils.binaryToString(dig.finish()));
	
		tmpObj = new Object[] { dig };
		SBUtils.freeAndNil(tmpObj);
		dig = (TElHashFunction)tmpObj[0];
	
		// SASL sends the response digest unquoted, HTTP in quotes.
		if (!FHTTPAuth)
			result += ("response=" + s);
		else
			result += ("response=\"" + s + "\"");
	
		// The result is stored as the cache; together with clearing FMore and incrementing FStep,
		// this makes getComplete true and makes later calls return this same reply.
		response[0] = SBUtils.bytesOfString(result);
		FCached = SBStrUtils.sbCopy(response[0]);
	
		FMore = false;
		FStep++;
	}
	
	public final String
	getRequestURI()
	{
		String result;
	
		result = "";
		result = getURI();
		return result;
	}
	
	public final void
	setRequestURI(String value)
	{
		setURI(value);
	}
	
	/**
	 * Returns the selector that processChallenge uses in HTTP mode to choose between FCRequest and
	 * the HTTPCommandStrings table.
	 */
	public int
	getRequestMethod()
	{
		int
		result;
	
		result = 0;
		result = FReqMethod;
		return result;
	}
	
	public void
	setRequestMethod(int value)
	{
		FReqMethod = value;
	}
	
	public String
	getCustomRequestMethod()
	{
		String
		result;
	
		result = "";
		result = FCRequest;
		return result;
	}
	
	public void
	setCustomRequestMethod(String value)
	{
		FCRequest = value;
	}
	
	public boolean
	getHTTPAuth()
	{
		boolean
		result;
	
		result = false;
		result = FHTTPAuth;
		return result;
	}
	
	public void
	setHTTPAuth(boolean value)
	{
		FHTTPAuth = value;
	}
	
	/**
	 * Target of the virtual constructor dispatch used by create; it ignores the class argument and
	 * always builds a plain instance.
	 */
	public static TElSASLDigestMD5Client
	create__fpcvirtualclassmethod__(Class
	__self)
	{
		TElSASLDigestMD5Client 
		result;
	
	 	 result = new TElSASLDigestMD5Client();
		return result;
	}

	private final static class VirtualClassMethod extends FpcBaseProcVarType
	{
		public VirtualClassMethod(Object creator, String methodName, Class[] args) 
			{ super(creator, methodName, args); }
		public VirtualClassMethod(TMethod code) 
			{ super(code); }
		public VirtualClassMethod() {}
		
		public final TElSASLDigestMD5Client invoke(
			)
		{
			return (TElSASLDigestMD5Client)invokeObjectFunc(
				new Object[0]);
		}
	}

		/**
		 * Binds a VirtualClassMethod to the create__fpcvirtualclassmethod__ method of cls, copies
		 * it into tmpMethod and invokes it to obtain the new instance.
		 */
		public static TElSASLDigestMD5Client create(Class
	cls) {
		Class[] params = {Class.class};
		VirtualClassMethod tmpMethod = new VirtualClassMethod();
		new VirtualClassMethod(cls,"create__fpcvirtualclassmethod__",params).fpcDeepCopy(tmpMethod);
		return tmpMethod.invoke();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
