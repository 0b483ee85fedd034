package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

/*  <p>TElOAuth2Client component represents an OAuth 2.0 client. This class uses basic low-level HTTP operations (HTTP request generation and processing)
 to implement the OAuth authorization protocol. In order to implement OAuth authorization safely, the following
 procedure is recommended:
<p/>
 Begin the authentication process by calling {@link #start()}. Depending on the value of the GrantType property, proceed as follows:</p>
<pre><code>
  (a) for the authorization code and implicit grant types the method returns a request whose URL is the
    web page address which you may want to open in a web browser (if your application runs
    with user interaction) or in a hidden web browser, as part of your application window (if the
    application runs without user interaction)
<br/>
  (b) for other grant types the method returns an HTTP request which you may submit to the server
    immediately (if your application runs with user interaction) or in a background thread (if
    the application runs without user interaction)
</code></pre>
 <p>
<p/>
 Once you have the server response at hand (this can be an authorization code received by the
 web browser or an HTTP response), you may continue authorization process by calling {@link #process(TElStringList, byte[])}.
 The method returns another HTTP request which again needs to be submitted to the server. Repeat this step (and submit
 the server the generated requests, as described above) until the method returns null.
<p/>
 The Complete property helps you to identify when the authorization process completes. In case the authorization process fails,
 the method being called will raise an {@link EElOAuth2Error}, or an {@link EElOAuth2ServerError} carrying the error information
 returned by the authorization server.
<p/>
<p/>
  */
public class TElOAuth2Client extends TSBBaseObject {

    protected String FAccessToken;
    protected String FAuthURL;
    protected String FClientID;
    protected String FClientSecret;
    protected String FCode;
    protected boolean FComplete;
    protected TElStringList FCustomParams;
    protected Date FExpiresAt;
    protected int FExpiresIn;
    protected TSBOAuth2GrantType FGrantType;
    protected String FPassword;
    protected String FRedirectURL;
    protected String FRefreshToken;
    protected String FScope;
    protected String FState;
    protected String FTokenType;
    protected String FTokenURL;
    protected boolean FUseURLParams;
    protected String FUserName;

    static {
        fpc_init_typed_consts_helper();
    }

    protected final void appendCustomParams(StringBuilder sb)
    {
        String name = "";
        String value = "";
        int i = 0;
        if (FCustomParams != null)
        {
            // Custom parameters are always appended last, after the standard ones, in list order.
            for (i = 0; i <= FCustomParams.getCount() - 1; i++)
            {
                name = FCustomParams.name(i);
                value = FCustomParams.value(i);
                appendParam(sb, name, value);
            }
        }
    }

    protected final void appendParam(StringBuilder sb, String name, String value)
    {
        int i = 0;
        i = sb.length();
        // A '&' separator is added only when the buffer is not empty and does not end with '?'. So
        // the first parameter after "AUTHURL?" and the first one in a form body get no leading
        // '&'. For example, "a?" plus x=1 gives "a?x=1", and then y=2 gives "a?x=1&y=2".
        if (i != 0)
            if (sb.charAt(i - 1) != '?')
                sb.append('&');
        sb.append(name);
        sb.append('=');
        // Only the value is URL-encoded. Names are appended as given, so parameter names,
        // including custom ones, must already be URL-safe.
        sb.append(SBEncoding.urlEncode(value));
    }

    protected final TElJsonObject parseJsonResponse(TElStringList headers, byte[] body)
    {
        // The Content-Type header is required. Only its MIME part, without parameters such as
        // charset, is compared, case-insensitively, against the accepted JSON and JavaScript
        // types.
        String contentType = SBOAuth2.getHeaderByName(headers, "Content-Type");
        if (!SBStrUtils.stringIsEmpty(contentType))
        {
            String mimeType = SBOAuth2.getHeaderParam(contentType, SBStrUtils.EmptyString);
            boolean validContentType = false;
            if (!validContentType)
                validContentType = SBStrUtils.stringEquals(mimeType, "application/js", true);
            if (!validContentType)
                validContentType = SBStrUtils.stringEquals(mimeType, "application/json", true);
            if (!validContentType)
                validContentType = SBStrUtils.stringEquals(mimeType, "application/javascript", true);
            if (!validContentType)
                validContentType = SBStrUtils.stringEquals(mimeType, "application/x-javascript", true);
            if (!validContentType)
                validContentType = SBStrUtils.stringEquals(mimeType, "text/javascript", true);

            if (validContentType)
            {
                try
                {
                    TElJsonEntity entity = TElJsonEntity.read(body);
                    // The top level of the reply must be a JSON object. Any other entity is freed
                    // before the error is thrown, because the caller only takes ownership of
                    // objects.
                    if (entity instanceof TElJsonObject)
                    {
                            return (TElJsonObject) entity;
                    }
                    else
                    {
                        SBUtils.freeAndNil(new Object[]{entity});
                        throw new EElOAuth2Error(174082, "JSON root entity must be an object");
                    }
                }
                catch (Exception e)
                {
                    // Parsing failures are wrapped as an OAuth format error unless the default
                    // exception handler claims the exception, in which case it is rethrown
                    // unchanged.
                    if (!SBBaseClasses.defaultExceptionHandler(e))
                    {
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", e.getMessage());
                    }
                    else
                        throw e;
                }
            }
            else
                throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", mimeType);
        }
        else
            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No content type specified in the response header");
    }

    protected final void processJsonResponse(TElStringList headers, byte[] body)
    {
        int i = 0;
        TElJsonObject root = null;

        root = parseJsonResponse(headers, body);
        try
        {
            // The JSON state is verified only when a state was configured and the reply carries
            // one, as a token reply (RFC 6749 5.1) has none. A state present must be a string and
            // must match exactly, or the reply is rejected.
            if (!SBStrUtils.stringIsEmpty(FState))
            {
                i = root.indexOf("state");
                if (i >= 0)
                {
                    TElJsonEntity entity = root.valueAtIndex(i);
                    if (entity instanceof TElJsonValue)
                    {
                            if (!((TElJsonValue)entity).getIsString() || !SBStrUtils.stringEquals(((TElJsonValue)entity).getAsString(), FState))
                                throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid state parameter value");
                    }
                    else
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid state parameter value");
                }
            }
            // A server error is raised before access_token is looked up, so an error reply without
            // a token reports the server's error rather than "No access token".
            i = root.indexOf("error");
            if (i >= 0)
                raiseJsonError(root);
            // access_token and token_type are required. expires_in, refresh_token and scope are
            // optional, but if one of them is present it must have the expected type.
            i = root.indexOf("access_token");
            if (i >= 0)
            {
                TElJsonEntity entity = root.valueAtIndex(i);
                if (entity instanceof TElJsonValue)
                {
                    if (((TElJsonValue)entity).getIsString())
                        FAccessToken = ((TElJsonValue)entity).getAsString();
                    else
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid access token value type");
                }
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid access token value type");
            }
            else
                throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No access token returned by authorization server");
            i = root.indexOf("token_type");
            if (i >= 0)
            {
                TElJsonEntity entity = root.valueAtIndex(i);
                if (entity instanceof TElJsonValue)
                {
                    if (((TElJsonValue)entity).getIsString())
                        FTokenType = ((TElJsonValue)entity).getAsString();
                    else
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid token type value type");
                }
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid token type value type");
            }
            else
                throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No token type returned by authorization server");
            i = root.indexOf("expires_in");
            if (i >= 0)
            {
                TElJsonEntity entity = root.valueAtIndex(i);
                if (entity instanceof TElJsonValue)
                {
                    try
                    {
                        // expires_in is rounded to whole seconds, so a value of 3599.6 becomes
                        // 3600. A non-numeric value is reported as a format error, unless the
                        // default handler chooses to rethrow the original exception.
                        FExpiresIn = (int)system.fpc_round_real(((TElJsonValue)entity).getAsNumber());
                    }
                    catch (Exception e)
                    {
                        if (!SBBaseClasses.defaultExceptionHandler(e))
                        {
                            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid expires value type");
                        }
                        else
                            throw e;
                    }
                    // The expiry time is computed from the current UTC time when the reply is
                    // parsed. For example, with expires_in=3600, FExpiresAt is one hour after
                    // processing, not one hour after the server sent the reply.
                    FExpiresAt = SBUtils.dateTimeAddSeconds(SBUtils.dateTimeUtcNow(), FExpiresIn);
                }
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid expires value type");
            }
            i = root.indexOf("refresh_token");
            if (i >= 0)
            {
                TElJsonEntity entity = root.valueAtIndex(i);
                if (entity instanceof TElJsonValue)
                {
                    if (((TElJsonValue)entity).getIsString())
                        FRefreshToken = ((TElJsonValue)entity).getAsString();
                    else
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid refresh token value type");
                }
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid refresh token value type");
            }
            i = root.indexOf("scope");
            if (i >= 0)
            {
                TElJsonEntity entity = root.valueAtIndex(i);
                if (entity instanceof TElJsonValue)
                {
                    if (((TElJsonValue)entity).getIsString())
                        FScope = ((TElJsonValue)entity).getAsString();
                    else
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid scope value type");
                }
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid scope value type");
            }
        }
        finally
        {
            // The parsed JSON tree is released on every path, including after a validation
            // exception, so callers never keep a reference to root.
            SBUtils.freeAndNil(new Object[]{root});
        }
    }

    protected final void processUrlResponse(TElStringList headers)
    {
        String value = "";
        String url = "";
        String data = "";
        String v = "";
        int p1 = 0;
        int p2 = 0;

        if (headers != null && headers.getCount() != 0)
        {
            url = headers.getString(0);
            // The first header line is either a status line ("HTTP/1.x 302 ...") from an
            // intercepted server reply, or a request line ("GET /cb?code=... HTTP/1.1") captured
            // at the redirect target. Only the status-line form is checked for a 302 code and read
            // from Location.
            if (!SBStrUtils.stringStartsWith(url, "HTTP/1.", true))
            {
                // request line: extract the target between "GET " and the protocol version
                if (SBStrUtils.stringStartsWith(url, "GET ", true))
                    url = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(url, 5, (SBStrUtils.stringLastIndexOf(url, (char)32) - 4) - 1));
            }
            else
            {
                p1 = SBStrUtils.stringIndexOf(url, (char)32);
                // A status line with fewer than two spaces skips the status check and goes
                // straight to reading Location.
                if (p1 >= 1)
                {
                    p2 = SBStrUtils.stringIndexOf(url, (char)32, p1 + 1);
                    if (p2 >= 1)
                    {
                        // Parses the status code between the first and second spaces, for example
                        // 302 in "HTTP/1.1 302 Found". A non-numeric code becomes 0, which is then
                        // rejected.
                        p1 = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(url, p1 + 1, (p2 - p1) - 1), 0);
                        if (p1 != 302)
                            throw new EElOAuth2Error(174081, p1, "Invalid HTTP response code received (%d) while %d expected", p1, 302);
                    }
                }
                url = SBOAuth2.getHeaderByName(headers, "Location");
                if (SBStrUtils.stringIsEmpty(url))
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No Location field in the response");
            }
            // Ordinal 0 is the authorization code grant, whose result comes back in the query
            // string. Every other grant type reads the URL fragment, which is where the implicit
            // grant (ordinal 1) returns its token.
            if (FGrantType.fpcOrdinal() != 0)
                data = SBOAuth2.getFragmentFromURL(url);
            else
                data = SBOAuth2.getQueryFromURL(url);
            if (!SBStrUtils.stringIsEmpty(data))
            {
                // Drops the first character of the extracted part, which is assumed to be the
                // leading '?' or '#' separator. For example, "?code=abc&state=x" becomes
                // "code=abc&state=x".
                data = SBStrUtils.stringRemove(data, 1, 1);
                // The state check runs only when a state was set before start(). A reply whose
                // state is missing or different is rejected, since it was not answering this
                // client's request.
                if (!SBStrUtils.stringIsEmpty(FState))
                {
                    v = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "state"), false);
                    if (SBStrUtils.stringIsEmpty(v) || !SBStrUtils.stringEquals(v, FState))
                        throw new EElOAuth2Error(174083, "Invalid state parameter value");
                }
                // Any server error is raised before any result field is assigned, so a failed
                // redirect leaves the token fields as start() reset them.
                v = SBOAuth2.getQueryParam(data, "error");
                if (!SBStrUtils.stringIsEmpty(v))
                    raiseUrlError(data);
                FCode = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "code"), false);
                FAccessToken = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "access_token"), false);
                FTokenType = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "token_type"), false);
                // A missing or non-numeric expires_in yields 0. In that case FExpiresAt keeps the
                // default of one year ahead that start() set.
                FExpiresIn = SBStrUtils.strToIntDef(SBOAuth2.getQueryParam(data, "expires_in"), 0);
                if (FExpiresIn > 0)
                    FExpiresAt = SBUtils.dateTimeAddSeconds(SBUtils.dateTimeUtcNow(), FExpiresIn);
                value = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "refresh_token"), false);
                // An empty value does not overwrite a refresh token or scope that is already set,
                // so the values from earlier configuration survive a redirect that omits them.
                if (!SBStrUtils.stringIsEmpty(value))
                    FRefreshToken = value;
                value = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "scope"), false);
                if (!SBStrUtils.stringIsEmpty(value))
                    FScope = value;
            }
            else
                throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No authorization result data");
        }
        else
            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No Location field in the response");
    }

    protected final void raiseJsonError(TElJsonObject root)
    {
        String error = "";
        String errorDescription = "";
        String errorURL = "";
        int i = 0;

        error = SBStrUtils.EmptyString;
        errorDescription = SBStrUtils.EmptyString;
        errorURL = SBStrUtils.EmptyString;

        // raiseJsonError always throws. It throws a server error carrying error, error_description
        // and error_uri when error is a string, and a format error otherwise. Description and URI
        // are optional and default to empty.
        i = root.indexOf("error");
        if (i >= 0)
        {
            TElJsonEntity errorEntity = root.valueAtIndex(i);
            if (errorEntity instanceof TElJsonValue)
            {
                if (((TElJsonValue)errorEntity).getIsString())
                    error = ((TElJsonValue)errorEntity).getAsString();
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error specified value type");
            }
            else
                throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error specified value type");
            i = root.indexOf("error_description");
            if (i >= 0)
            {
                TElJsonEntity entity = root.valueAtIndex(i);
                if (entity instanceof TElJsonValue)
                {
                    if (((TElJsonValue)entity).getIsString())
                        errorDescription = ((TElJsonValue)entity).getAsString();
                    else
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error description value type");
                }
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error description value type");
            }
            i = root.indexOf("error_uri");
            if (i >= 0)
            {
                TElJsonEntity entity = root.valueAtIndex(i);
                if (entity instanceof TElJsonValue)
                {
                    if (((TElJsonValue)entity).getIsString())
                        errorURL = ((TElJsonValue)entity).getAsString();
                    else
                        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error URI value type");
                }
                else
                    throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error URI value type");
            }
            // FState is the state this client configured, which for JSON replies carrying a state
            // has already been matched against the reply above.
            throw new EElOAuth2ServerError(error, errorDescription, errorURL, FState);
        }
        else
            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No error specifier received");
    }

    protected final void raiseUrlError(String data)
    {
        String error = "";
        String errorDescription = "";
        String errorURL = "";

        error = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "error"), false);
        errorDescription = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "error_description"), false);
        errorURL = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "error_uri"), false);
        // The server-reported state replaces FState before the exception is built, so the
        // exception carries the state from the error reply. This also overwrites the value
        // configured for later runs.
        FState = SBEncoding.urlDecode(SBOAuth2.getQueryParam(data, "state"), false);
        throw new EElOAuth2ServerError(error, errorDescription, errorURL, getState());
    }

    protected final boolean process(TElStringList inputHeaders, byte[] inputBody, int[] method, String[] url, TElStringList headers, byte[][] body)
    {
        StringBuilder sb = new StringBuilder();
        String data = "";

        // The out values are first reset, and then given non-null defaults: method 0, an empty URL
        // and an empty body. These defaults are what the completing branches return.
        url[0] = null;
        body[0] = null;
        method[0] = 0;
        boolean result = false;

        method[0] = 0;
        url[0] = SBStrUtils.EmptyString;
        body[0] = new byte[0];

        // A non-empty refresh token marks a refresh in progress, whatever the grant type. It is
        // cleared before parsing so that the token endpoint's JSON reply can set a new one. If the
        // reply carries no refresh_token, the field stays empty and a later refresh() throws.
        if (!SBStrUtils.stringIsEmpty(FRefreshToken))
        {
            FRefreshToken = SBStrUtils.EmptyString;
            processJsonResponse(inputHeaders, inputBody);
            FComplete = true;
            result = true;
        }
        else {
            // Ordinals: 0 is authorization code, 1 is implicit, and 2 and 3 are the grant types
            // whose start() posts directly to the token URL. Grants 1 to 3 finish in one process()
            // call.
            switch (FGrantType.fpcOrdinal())
            {
                case 1:
                    processUrlResponse(inputHeaders);
                    FComplete = true;
                    result = true;
                    break;
                case 2:
                case 3:
                    processJsonResponse(inputHeaders, inputBody);
                    FComplete = true;
                    result = true;
                    break;
                case 0:
                    // In the authorization code flow, process() runs twice. The first call reads
                    // the redirect carrying the code and returns a token request. The second call
                    // sees FCode still set, so it treats the input as the token endpoint's JSON
                    // reply. FCode is cleared before parsing, so a failed second call leaves the
                    // next process() call treating its input as a redirect again.
                    if (!SBStrUtils.stringIsEmpty(FCode))
                    {
                        FCode = SBStrUtils.EmptyString;
                        processJsonResponse(inputHeaders, inputBody);
                        FComplete = true;
                        result = true;
                    }
                    else
                    {
                        // authorization code received: exchange it for a token at the token URL
                        processUrlResponse(inputHeaders);
                        // Method 2 is the POST-style value used for token endpoint requests.
                        // start() uses method 1 for the browser URL.
                        method[0] = 2;
                        url[0] = FTokenURL;
                        SBOAuth2.setHeaderByName(headers, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                        appendParam(sb, "grant_type", "authorization_code");
                        appendParam(sb, "code", FCode);
                        // redirect_uri is sent here even when it is empty, unlike in start(),
                        // where it is omitted when empty.
                        appendParam(sb, "redirect_uri", FRedirectURL);
                        // A client secret is sent only together with a client ID. This branch
                        // always puts credentials in the body, regardless of FUseURLParams.
                        if (!SBStrUtils.stringIsEmpty(FClientID))
                        {
                            appendParam(sb, "client_id", FClientID);
                            if (!SBStrUtils.stringIsEmpty(FClientSecret))
                                appendParam(sb, "client_secret", FClientSecret);
                        }
                        if (!SBStrUtils.stringIsEmpty(FState))
                            appendParam(sb, "state", FState);
                        appendCustomParams(sb);
                        data = sb.toString();
                        SBUtils.freeAndNil(new Object[]{sb});
                        sb = null;
                        body[0] = SBUtils.bytesOfString(data);
                        SBUtils.releaseString(new String[]{data});
                        // Content-Length is the byte count of the encoded form body, not its
                        // character count. For example, "a=b" gives 3.
                        SBOAuth2.setHeaderByName(headers, "Content-Length", SBStrUtils.intToStr(body[0] != null ? body[0].length : 0));
                        // Returning false tells the public process() to hand back this token
                        // request. Returning true makes it free the request and return null.
                        result = false;
                    }
                    break;
            }
        }
        return result;
    }

    protected final void refresh(int[] method, String[] url, TElStringList headers, byte[][] body)
    {
        String data = "";

        url[0] = null;
        body[0] = null;
        method[0] = 0;

        // A refresh requires a refresh token, normally kept from an earlier token reply or set
        // through setRefreshToken.
        if (!SBStrUtils.stringIsEmpty(FRefreshToken))
        {
            // The previous token state is cleared so that, until the refresh reply is processed,
            // the client is not complete and has no access token.
            FAccessToken = SBStrUtils.EmptyString;
            FComplete = false;
            FExpiresIn = 0;
            // Until a reply supplies expires_in, the expiry defaults to one year ahead, the same
            // value the constructor and start() use.
            FExpiresAt = SBUtils.dateTimeAddYears(SBUtils.dateTimeUtcNow(), 1);
            FTokenType = SBStrUtils.EmptyString;
            method[0] = 2;
            url[0] = FTokenURL;
            StringBuilder sb = new StringBuilder();
            SBOAuth2.setHeaderByName(headers, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            appendParam(sb, "grant_type", "refresh_token");
            appendParam(sb, "refresh_token", FRefreshToken);
            if (!SBStrUtils.stringIsEmpty(FClientID))
            {
                appendParam(sb, "client_id", FClientID);
                if (!SBStrUtils.stringIsEmpty(FClientSecret))
                    appendParam(sb, "client_secret", FClientSecret);
            }
            appendCustomParams(sb);
            data = sb.toString();
            SBUtils.freeAndNil(new Object[]{sb});
            sb = null;
            body[0] = SBUtils.bytesOfString(data);
            SBUtils.releaseString(new String[]{data});
            SBOAuth2.setHeaderByName(headers, "Content-Length", SBStrUtils.intToStr(body[0] != null ? body[0].length : 0));
        }
        else
            throw new EElOAuth2Error(174085, "No refresh token returned by authorization server");
    }

    protected final void start(int[] method, String[] url, TElStringList headers, byte[][] body)
    {
        StringBuilder sb = new StringBuilder();
        String data = "";
        String authHeader = "";

        url[0] = null;
        body[0] = null;
        method[0] = 0;

        // Every run starts from a clean result state, including the refresh token, so a leftover
        // token does not send process() down the refresh branch. State, scope and the
        // configuration fields are kept.
        FAccessToken = SBStrUtils.EmptyString;
        FCode = SBStrUtils.EmptyString;
        FComplete = false;
        FExpiresAt = SBUtils.dateTimeAddYears(SBUtils.dateTimeUtcNow(), 1);
        FExpiresIn = 0;
        FRefreshToken = SBStrUtils.EmptyString;
        FTokenType = SBStrUtils.EmptyString;
        method[0] = 0;
        url[0] = SBStrUtils.EmptyString;
        body[0] = new byte[0];

        switch (FGrantType.fpcOrdinal())
        {
            // The implicit grant builds a browser URL and sends no body. client_id is always sent,
            // even when it is empty.
            case 1:
                method[0] = 1;
                sb.append(FAuthURL);
                // The '?' is appended directly after the auth URL, so FAuthURL must not already
                // contain a query string, or the resulting URL will have two '?'.
                sb.append('?');
                appendParam(sb, "response_type", "token");
                appendParam(sb, "client_id", FClientID);
                if (!SBStrUtils.stringIsEmpty(FRedirectURL))
                    appendParam(sb, "redirect_uri", FRedirectURL);
                if (!SBStrUtils.stringIsEmpty(FScope))
                    appendParam(sb, "scope", FScope);
                if (!SBStrUtils.stringIsEmpty(FState))
                    appendParam(sb, "state", FState);
                appendCustomParams(sb);
                url[0] = sb.toString();
                break;
            case 3:
                method[0] = 2;
                url[0] = FTokenURL;
                SBOAuth2.setHeaderByName(headers, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                // client credentials go into a Basic authorization header unless sent as body parameters
                if (!FUseURLParams && !SBStrUtils.stringIsEmpty(FClientID))
                {
                    data = "";
                    data = FClientID + ":" + FClientSecret;
                    data = SBEncoding.base64EncodeString(data, false);
                    authHeader = "";
                    authHeader = "Basic " + data;
                    SBOAuth2.setHeaderByName(headers, "Authorization", authHeader);
                    SBUtils.releaseString(new String[]{data});
                    data = null;
                }
                appendParam(sb, "grant_type", "client_credentials");
                // The body-parameter variant is the alternative to the Basic header, so the
                // credentials are sent in exactly one of the two places.
                if (FUseURLParams && !SBStrUtils.stringIsEmpty(FClientID))
                {
                    appendParam(sb, "client_id", FClientID);
                    if (!SBStrUtils.stringIsEmpty(FClientSecret))
                        appendParam(sb, "client_secret", FClientSecret);
                }
                if (!SBStrUtils.stringIsEmpty(FScope))
                    appendParam(sb, "scope", FScope);
                appendCustomParams(sb);
                data = sb.toString();
                SBUtils.freeAndNil(new Object[]{sb});
                sb = null;
                body[0] = SBUtils.bytesOfString(data);
                SBUtils.releaseString(new String[]{data});
                SBOAuth2.setHeaderByName(headers, "Content-Length", SBStrUtils.intToStr(body[0] != null ? body[0].length : 0));
                break;
            case 2:
                method[0] = 2;
                url[0] = FTokenURL;
                SBOAuth2.setHeaderByName(headers, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                if (!FUseURLParams && !SBStrUtils.stringIsEmpty(FClientID))
                {
                    data = "";
                    data = FClientID + ":" + FClientSecret;
                    data = SBEncoding.base64EncodeString(data, false);
                    authHeader = "";
                    authHeader = "Basic " + data;
                    SBOAuth2.setHeaderByName(headers, "Authorization", authHeader);
                    SBUtils.releaseString(new String[]{data});
                    data = null;
                }
                appendParam(sb, "grant_type", "password");
                // The user name and password are UTF-8 encoded before URL encoding, so characters
                // outside ASCII are percent-encoded as their UTF-8 bytes.
                appendParam(sb, "username", SBOAuth2.utf8Encode(FUserName));
                appendParam(sb, "password", SBOAuth2.utf8Encode(FPassword));
                if (FUseURLParams && !SBStrUtils.stringIsEmpty(FClientID))
                {
                    appendParam(sb, "client_id", FClientID);
                    if (!SBStrUtils.stringIsEmpty(FClientSecret))
                        appendParam(sb, "client_secret", FClientSecret);
                }
                if (!SBStrUtils.stringIsEmpty(FScope))
                    appendParam(sb, "scope", FScope);
                appendCustomParams(sb);
                data = sb.toString();
                SBUtils.freeAndNil(new Object[]{sb});
                sb = null;
                body[0] = SBUtils.bytesOfString(data);
                SBUtils.releaseString(new String[]{data});
                SBOAuth2.setHeaderByName(headers, "Content-Length", SBStrUtils.intToStr(body[0] != null ? body[0].length : 0));
                break;
            // The authorization code grant starts with the browser URL. Its reply is read back
            // through process() as a redirect.
            case 0:
                method[0] = 1;
                sb.append(FAuthURL);
                sb.append('?');
                appendParam(sb, "response_type", "code");
                appendParam(sb, "client_id", FClientID);
                if (!SBStrUtils.stringIsEmpty(FRedirectURL))
                    appendParam(sb, "redirect_uri", FRedirectURL);
                if (!SBStrUtils.stringIsEmpty(FScope))
                    appendParam(sb, "scope", FScope);
                if (!SBStrUtils.stringIsEmpty(FState))
                    appendParam(sb, "state", FState);
                appendCustomParams(sb);
                url[0] = sb.toString();
                break;
        }
    }

    /**  Use this method to retrieve the value of a custom parameter assigned to the client.
    
  @param name Name of the property to retrieve the value for.
  @return Value of a custom parameter assigned to the client, or an empty string if no such parameter was assigned.
    */public final String getCustomParam(String name)
    {
        String result = "";

        if (FCustomParams != null)
            result = FCustomParams.value(name);
        else
            result = SBStrUtils.EmptyString;
        return result;
    }
    /**  Use this method to assign custom parameter(s) to the OAuth client.
    
  @param name Name of the custom parameter to assign value for.
  @param value Value to assign to the custom parameter. Set empty string to delete parameter.
    */public final void setCustomParam(String name, String value)
    {
        if (!SBStrUtils.stringIsEmpty(name))
        {
            if (FCustomParams == null)
            {
                // Setting an empty value on a client with no list is a no-op, so no list is
                // created just to delete a missing entry.
                if (!SBStrUtils.stringIsEmpty(value))
                    FCustomParams = new TElStringList();
                else
                    return;
            }
            FCustomParams.setValue(name, value);
            // When the last parameter has been removed, the list is freed and the field becomes
            // null. Later calls then treat the client as having no custom parameters.
            if (FCustomParams.getCount() == 0)
            {
                Object[] holder = new Object[]{FCustomParams};
                SBUtils.freeAndNil(holder);
                FCustomParams = (TElStringList) holder[0];
            }
        }
        else
            throw new EElOAuth2Error(174086, "Name of custom parameter must not be empty");
    }

    public TElOAuth2Client() {
        super();

        FAccessToken = SBStrUtils.EmptyString;
        FAuthURL = SBStrUtils.EmptyString;
        FClientID = SBStrUtils.EmptyString;
        FClientSecret = SBStrUtils.EmptyString;
        FCode = SBStrUtils.EmptyString;
        FComplete = false;
        FCustomParams = null;
        FExpiresAt = SBUtils.dateTimeAddYears(SBUtils.dateTimeUtcNow(), 1);
        FExpiresIn = 0;
        // The default grant type is resource owner password, even though getGrantType's
        // placeholder initial value names the authorization code grant.
        FGrantType = TSBOAuth2GrantType.oauthResourceOwnerPassword;
        FPassword = SBStrUtils.EmptyString;
        FRedirectURL = SBStrUtils.EmptyString;
        FRefreshToken = SBStrUtils.EmptyString;
        FScope = SBStrUtils.EmptyString;
        FState = SBStrUtils.EmptyString;
        FTokenType = SBStrUtils.EmptyString;
        FTokenURL = SBStrUtils.EmptyString;
        FUseURLParams = false;
        FUserName = SBStrUtils.EmptyString;
    }

    @Override
    public void Destroy() {
        Object[] holder = new Object[]{FCustomParams};
        SBUtils.freeAndNil(holder);
        FCustomParams = (TElStringList) holder[0];
        super.Destroy();
    }

    /**  Use this method to assign a whole set of custom parameters to the OAuth client.
    
  @param value Custom parameter list to assign to the OAuth client
    */public final void applyCustomParams(TElStringList value)
    {
        // A null argument clears all custom parameters. Otherwise the given list is copied,
        // replacing the current entries, and the caller keeps ownership of its own list.
        if (value != null)
        {
            if (FCustomParams == null)
                FCustomParams = new TElStringList();
            FCustomParams.assign(value);
        }
        else
            clearCustomParams();
    }
    /**  Use this method to unassign all custom parameters assigned to the OAuth client by using {@link #setCustomParam(String, String)}.
    
    */public final void clearCustomParams()
    {
        Object[] holder = new Object[]{FCustomParams};
        SBUtils.freeAndNil(holder);
        FCustomParams = (TElStringList) holder[0];
    }
    /**  Use this method to process HTTP response(s) returned by the authorization server and generate an HTTP request to continue authorization process, or to notify OAuth client of the authorization completion.
    
  @param inputHeaders HTTP headers returned by the authorization server during authorization process.
  @param inputBody HTTP body data returned by the authorization server during authorization process. May be empty if the server response does not have a body part.
  @return The next HTTP request to send to the authorization server, or null once the authorization process is complete.
    */public final TElOAuth2Request process(TElStringList inputHeaders, byte[] inputBody)
    {
        int[] method = new int[1];
        String[] url = new String[]{null};
        byte[][] body = new byte[][]{null};
        TElOAuth2Request result = null;

        boolean complete = false;

        // The request object owns the headers that the worker fills. On any exception it is freed
        // before rethrowing, so the caller never gets a half-built request.
        result = new TElOAuth2Request();
        try
        {
            complete = process(inputHeaders, inputBody, method, url, result.FHeader, body);
            result.FMethod = method[0];
            result.FURL = url[0];
            result.FBody = body[0];
            // Once authorization completes, the request is freed and null is returned. That null
            // is the signal to stop sending requests.
            if (complete)
            {
                Object[] holder = new Object[]{result};
                SBUtils.freeAndNil(holder);
                result = (TElOAuth2Request) holder[0];
            }
            return result;
        }
        catch (Throwable e)
        {
            SBUtils.freeAndNil(new Object[]{result});
            throw e;
        }
    }
    /**  Use this method to start OAuth access token refresh.
    
  @return An HTTP request which OAuth client needs to use to proceed.
    */public final TElOAuth2Request refresh()
    {
        int[] method = new int[1];
        String[] url = new String[]{null};
        byte[][] body = new byte[][]{null};
        TElOAuth2Request result = null;

        result = new TElOAuth2Request();
        try
        {
            refresh(method, url, result.FHeader, body);
            result.FMethod = method[0];
            result.FURL = url[0];
            result.FBody = body[0];
            return result;
        }
        catch (Throwable e)
        {
            SBUtils.freeAndNil(new Object[]{result});
            throw e;
        }
    }
    /**  Use this method to start the authorization process.
    
  @return Authorization request instance which needs to be used to start interaction with authorization server.
    */public final TElOAuth2Request start()
    {
        int[] method = new int[1];
        String[] url = new String[]{null};
        byte[][] body = new byte[][]{null};
        TElOAuth2Request result = null;

        result = new TElOAuth2Request();
        try
        {
            start(method, url, result.FHeader, body);
            result.FMethod = method[0];
            result.FURL = url[0];
            result.FBody = body[0];
            return result;
        }
        catch (Throwable e)
        {
            SBUtils.freeAndNil(new Object[]{result});
            throw e;
        }
    }
    /**  The access token returned by the authorization server. You will include this token in all future requests to the server until it expires.
    
    */
    public String getAccessToken() {
        String result = "";
        result = FAccessToken;
        return result;
    }

    /**  The URL (address) of an authorization page (or web application) which OAuth users will have to open in order to grant your application access to the application data.
    
    */
    public String getAuthURL() {
        String result = "";
        result = FAuthURL;
        return result;
    }

    /**  The URL (address) of an authorization page (or web application) which OAuth users will have to open in order to grant your application access to the application data.
    
    */
    public void setAuthURL(String value) {
        FAuthURL = value;
    }

    /**  This value represents the client ID value your authorization server has issued for your client. Refer to your authorization server documentation for more details.
    
    */
    public String getClientID() {
        String result = "";
        result = FClientID;
        return result;
    }

    /**  This value represents the client ID value your authorization server has issued for your client. Refer to your authorization server documentation for more details.
    
    */
    public void setClientID(String value) {
        FClientID = value;
    }

    /**  This value represents the client secret your authorization server has issued for your client.
    
    */
    public String getClientSecret() {
        String result = "";
        result = FClientSecret;
        return result;
    }

    /**  This value represents the client secret your authorization server has issued for your client.
    
    */
    public void setClientSecret(String value) {
        FClientSecret = value;
    }

    /**  Becomes true when the authorization process completes successfully.
    
    */
    public boolean getComplete() {
        boolean result = false;
        result = FComplete;
        return result;
    }

    /**  Exact date and time value when the access token being returned by the client expires. After that moment the access token becomes inappropriate to use.
    
    */
    public Date getExpiresAt() {
        Date result = null;
        result = FExpiresAt;
        return result;
    }

    /**  Amount of time, in seconds, within which the access token being returned by the client expires.
    
    */
    public int getExpiresIn() {
        int result = 0;
        result = FExpiresIn;
        return result;
    }

    /**  A setting indicating how the OAuth client should interact with the authorization server.
    
    */
    public TSBOAuth2GrantType getGrantType() {
        TSBOAuth2GrantType result;
        result = TSBOAuth2GrantType.oauthAuthorizationCode;
        result = FGrantType;
        return result;
    }

    /**  A setting indicating how the OAuth client should interact with the authorization server.
    
    */
    public void setGrantType(TSBOAuth2GrantType value) {
        FGrantType = value;
    }

    /**  The password for resource owner grant type.
    
    */
    public String getPassword() {
        String result = "";
        result = FPassword;
        return result;
    }

    /**  The password for resource owner grant type.
    
    */
    public void setPassword(String value) {
        FPassword = value;
    }

    /**  The URL to go back to after you open the authorization page and users enter their authorization credentials.
    
    */
    public String getRedirectURL() {
        String result = "";
        result = FRedirectURL;
        return result;
    }

    /**  The URL to go back to after you open the authorization page and users enter their authorization credentials.
    
    */
    public void setRedirectURL(String value) {
        FRedirectURL = value;
    }

    /**  Refresh token value to use for refreshing session. May be specified as input and updated as output.
    
    */
    public String getRefreshToken() {
        String result = "";
        result = FRefreshToken;
        return result;
    }

    /**  Refresh token value to use for refreshing session. May be specified as input and updated as output.
    
    */
    public void setRefreshToken(String value) {
        FRefreshToken = value;
    }

    /**  This string value contains authorization scope for the access token requested.
    
    */
    public String getScope() {
        String result = "";
        result = FScope;
        return result;
    }

    /**  This string value contains authorization scope for the access token requested.
    
    */
    public void setScope(String value) {
        FScope = value;
    }

    /**  This value is normally chosen by the client and is used to protect against cross-site request forgery attacks.
    
    */
    public String getState() {
        String result = "";
        result = FState;
        return result;
    }

    /**  This value is normally chosen by the client and is used to protect against cross-site request forgery attacks.
    
    */
    public void setState(String value) {
        FState = value;
    }

    /**  Type of token being sent by the authorization server.
    
    */
    public String getTokenType() {
        String result = "";
        result = FTokenType;
        return result;
    }

    /**  The URL (address) to use to get an access token from the authorization server.
    
    */
    public String getTokenURL() {
        String result = "";
        result = FTokenURL;
        return result;
    }

    /**  The URL (address) to use to get an access token from the authorization server.
    
    */
    public void setTokenURL(String value) {
        FTokenURL = value;
    }

    /**  Use this property to control whether client credentials should be sent in HTTP body as request parameters, or as part of the authorization header.
    
    */
    public boolean getUseURLParams() {
        boolean result = false;
        result = FUseURLParams;
        return result;
    }

    /**  Use this property to control whether client credentials should be sent in HTTP body as request parameters, or as part of the authorization header.
    
    */
    public void setUseURLParams(boolean value) {
        FUseURLParams = value;
    }

    /**  User name for resource owner grant type.
    
    */
    public String getUserName() {
        String result = "";
        result = FUserName;
        return result;
    }

    /**  User name for resource owner grant type.
    
    */
    public void setUserName(String value) {
        FUserName = value;
    }

    public static void fpc_init_typed_consts_helper() {
    }


}
