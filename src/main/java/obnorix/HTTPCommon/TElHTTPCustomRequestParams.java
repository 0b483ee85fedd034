package obnorix.HTTPCommon;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * 
 * The class defining the HTTP request parameters and their associated actions.
 * 
 */
public class TElHTTPCustomRequestParams extends TElHTTPParams {
	protected String FAccept = "";
	protected String FAcceptCharset = "";
	protected String FAcceptLanguage = "";
	protected String FAuthorization = "";
	protected String FConnection = "";
	protected String FFrom = "";
	protected String FHost = "";
	protected String FUsername = "";
	protected String FPassword = "";
	protected String FReferer = "";
	/**
	 * User agent defaults to "ObnoRix"; the other string headers default to empty.
	 */
	protected String FUserAgent = "ObnoRix";
	protected TElHTTPRanges FAcceptRanges;
	protected String FIfMatch;
	protected Date FIfModifiedSince;
	protected String FIfNoneMatch;
	protected Date FIfUnmodifiedSince;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * The conditional dates start at the epoch (Date(0)) and the ETag conditions start empty;
	 * FAcceptRanges is owned by this object and freed in Destroy.
	 */
	public TElHTTPCustomRequestParams() {
		super();
		FAcceptRanges = new TElHTTPRanges();
		FIfModifiedSince = new Date(0);
		FIfUnmodifiedSince = new Date(0);
		FIfMatch = SBStrUtils.EmptyString;
		FIfNoneMatch = SBStrUtils.EmptyString;
	}

	/**
	 * Frees the owned ranges object and clears the credential and header strings before the base
	 * class teardown.
	 */
	public void Destroy() {
		Object[] rangesHolder = new Object[] { FAcceptRanges };
		SBUtils.freeAndNil(rangesHolder);
		FAcceptRanges = (TElHTTPRanges) rangesHolder[0];
		FAccept = "";
		FAcceptCharset = "";
		FAcceptLanguage = "";
		FAuthorization = "";
		FConnection = "";
		FFrom = "";
		FHost = "";
		FPassword = "";
		FReferer = "";
		FUserAgent = "";
		FUsername = "";
		// The holder array lets releaseString replace the field's value; the field is then read
		// back from it.
		String[] ifMatchHolder = new String[] { FIfMatch };
		SBUtils.releaseString(ifMatchHolder);
		FIfMatch = ifMatchHolder[0];
		String[] ifNoneMatchHolder = new String[] { FIfNoneMatch };
		SBUtils.releaseString(ifNoneMatchHolder);
		FIfNoneMatch = ifNoneMatchHolder[0];
		super.Destroy();
	}

	/**
	 * Copies every request header field from another instance of this class. The ranges are copied
	 * into this object's own FAcceptRanges; the Date fields are taken by reference, so after the
	 * copy both objects share those same Date instances. Sources of other types only get the base
	 * class assign.
	 */
	public void assign(TObject source) {
		super.assign(source);
		if (source instanceof TElHTTPCustomRequestParams) {
			FAccept = ((TElHTTPCustomRequestParams) source).FAccept;
			FAcceptCharset = ((TElHTTPCustomRequestParams) source).FAcceptCharset;
			FAcceptLanguage = ((TElHTTPCustomRequestParams) source).FAcceptLanguage;
			FAuthorization = ((TElHTTPCustomRequestParams) source).FAuthorization;
			FConnection = ((TElHTTPCustomRequestParams) source).FConnection;
			FAcceptRanges.assign(((TElHTTPCustomRequestParams) source).FAcceptRanges);
			FHost = ((TElHTTPCustomRequestParams) source).FHost;
			FFrom = ((TElHTTPCustomRequestParams) source).FFrom;
			FIfMatch = ((TElHTTPCustomRequestParams) source).FIfMatch;
			FIfModifiedSince = ((TElHTTPCustomRequestParams) source).FIfModifiedSince;
			FIfNoneMatch = ((TElHTTPCustomRequestParams) source).FIfNoneMatch;
			FIfUnmodifiedSince = ((TElHTTPCustomRequestParams) source).FIfUnmodifiedSince;
			FUsername = ((TElHTTPCustomRequestParams) source).FUsername;
			FPassword = ((TElHTTPCustomRequestParams) source).FPassword;
			FReferer = ((TElHTTPCustomRequestParams) source).FReferer;
			FUserAgent = ((TElHTTPCustomRequestParams) source).FUserAgent;
		}
	}

	/**
	 * Builds a new instance and fills it with assign, so it shares the same referenced Date objects
	 * as this one.
	 */
	public TObject clone_2() {
		TElHTTPCustomRequestParams cloned = null;
		cloned = new TElHTTPCustomRequestParams();
		cloned.assign(this);
		return cloned;
	}

	/**
	 * The type of data, the client can consume.
	 */
	public String getAccept() {
		String result = "";
		result = FAccept;
		return result;
	}

	public void setAccept(String value) {
		FAccept = value;
	}

	/**
	 * The character encoding, the client understands.
	 */
	public String getAcceptCharset() {
		String result = "";
		result = FAcceptCharset;
		return result;
	}

	public void setAcceptCharset(String value) {
		FAcceptCharset = value;
	}

	/**
	 * The language, the client understands.
	 */
	public String getAcceptLanguage() {
		String result = "";
		result = FAcceptLanguage;
		return result;
	}

	public void setAcceptLanguage(String value) {
		FAcceptLanguage = value;
	}

	/**
	 * There is no setter; callers change the ranges object in place.
	 */
	public TElHTTPRanges getAcceptRanges() {
		TElHTTPRanges result = null;
		result = FAcceptRanges;
		return result;
	}

	/**
	 * The authorization data.
	 */
	public String getAuthorization() {
		String result = "";
		result = FAuthorization;
		return result;
	}

	public void setAuthorization(String value) {
		FAuthorization = value;
	}

	/**
	 * A connection preference specifier.
	 */
	public String getConnection() {
		String result = "";
		result = FConnection;
		return result;
	}

	public void setConnection(String value) {
		FConnection = value;
	}

	/**
	 * Permits the request method to be applied only if the entity matches the specified one.
	 */
	public String getIfMatch() {
		String result = "";
		result = FIfMatch;
		return result;
	}

	public void setIfMatch(String value) {
		FIfMatch = value;
	}

	/**
	 * Permits the request method to be applied only if the entity has been modified after the specified date.
	 */
	public Date getIfModifiedSince() {
		Date result = null;
		result = FIfModifiedSince;
		return result;
	}

	public void setIfModifiedSince(Date value) {
		FIfModifiedSince = value;
	}

	/**
	 * Permits the request method to be applied only if the entity does not match the specified one.
	 */
	public String getIfNoneMatch() {
		String result = "";
		result = FIfNoneMatch;
		return result;
	}

	public void setIfNoneMatch(String value) {
		FIfNoneMatch = value;
	}

	/**
	 * Permits the request method to be applied unless the entity has been modified after the specified date.
	 */
	public Date getIfUnmodifiedSince() {
		Date result = null;
		result = FIfUnmodifiedSince;
		return result;
	}

	public void setIfUnmodifiedSince(Date value) {
		FIfUnmodifiedSince = value;
	}

	/**
	 * A human from-field, i.e. an Internet e-mail address for the human user who controls the requesting user agent.
	 */
	public String getFrom() {
		String result = "";
		result = FFrom;
		return result;
	}

	public void setFrom(String value) {
		FFrom = value;
	}

	/**
	 * The user name used to authorize the client on the server.
	 */
	public String getUsername() {
		String result = "";
		result = FUsername;
		return result;
	}

	public void setUsername(String value) {
		FUsername = value;
	}

	/**
	 * The password used to authorize the client on the server.
	 */
	public String getPassword() {
		String result = "";
		result = FPassword;
		return result;
	}

	public void setPassword(String value) {
		FPassword = value;
	}

	/**
	 * The URL of the entity, related with the requested entity.
	 */
	public String getReferer() {
		String result = "";
		result = FReferer;
		return result;
	}

	public void setReferer(String value) {
		FReferer = value;
	}

	/**
	 * A string identifying the client product/library.
	 */
	public String getUserAgent() {
		String result = "";
		result = FUserAgent;
		return result;
	}

	public void setUserAgent(String value) {
		FUserAgent = value;
	}

	/**
	 * The name of the host which the client uses.
	 */
	public String getHost() {
		String result = "";
		result = FHost;
		return result;
	}

	public void setHost(String value) {
		FHost = value;
	}

	public static void fpc_init_typed_consts_helper() {}
}
