/*
 * Stand-in for an OAuth 2 authorization server (a sign-in service), for the tests only: a small
 * HTTP server on loopback that serves the authorization code grant of RFC 6749 section 4.1.
 */
package oauth2server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * GET /authorize signs the user in at once and redirects to redirect_uri with a one-time code;
 * POST /token exchanges that code, with the client's credentials, for a bearer token.
 */
public class StubOAuth2Server
{
	private final String FClientID, FClientSecret;
	private final HttpServer FServer;
	// code -> redirect_uri it was issued for
	private final Map<String, String> FCodes = new HashMap<>();
	private String FAccessToken = "";

	public StubOAuth2Server(String ClientID, String ClientSecret) throws IOException
	{
		FClientID = ClientID;
		FClientSecret = ClientSecret;
		FServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		FServer.createContext("/authorize", this::authorize);
		FServer.createContext("/token", this::token);
		FServer.start();
	}

	public String getAuthURL()
	{
		return "http://127.0.0.1:" + FServer.getAddress().getPort() + "/authorize";
	}

	public String getTokenURL()
	{
		return "http://127.0.0.1:" + FServer.getAddress().getPort() + "/token";
	}

	/** The access token last handed out. */
	public synchronized String getAccessToken()
	{
		return FAccessToken;
	}

	public void stop()
	{
		FServer.stop(0);
	}

	private static Map<String, String> form(String S)
	{
		Map<String, String> R = new HashMap<>();
		for (String Pair : (S == null) ? new String[0] : S.split("&"))
		{
			int P = Pair.indexOf('=');
			if (P > 0)
				R.put(URLDecoder.decode(Pair.substring(0, P), StandardCharsets.UTF_8), URLDecoder.decode(Pair.substring(P + 1), StandardCharsets.UTF_8));
		}
		return R;
	}

	private static void reply(HttpExchange X, int Status, String ContentType, String Body) throws IOException
	{
		byte[] B = Body.getBytes(StandardCharsets.UTF_8);
		if (ContentType != null)
			X.getResponseHeaders().set("Content-Type", ContentType);
		X.getResponseHeaders().set("Cache-Control", "no-store");
		X.sendResponseHeaders(Status, B.length == 0 ? -1 : B.length);
		X.getResponseBody().write(B);
		X.close();
	}

	private synchronized void authorize(HttpExchange X) throws IOException
	{
		Map<String, String> Q = form(X.getRequestURI().getRawQuery());
		String Redirect = Q.get("redirect_uri");
		if (!FClientID.equals(Q.get("client_id")) || (Redirect == null))
		{
			reply(X, 400, "text/plain", "unknown client or no redirect_uri");
			return;
		}
		String Result;
		if (!"code".equals(Q.get("response_type")))
			Result = "error=unsupported_response_type";
		else
		{
			String Code = UUID.randomUUID().toString();
			FCodes.put(Code, Redirect);
			Result = "code=" + Code;
		}
		if (Q.containsKey("state"))
			Result += "&state=" + URLEncoder.encode(Q.get("state"), StandardCharsets.UTF_8);
		X.getResponseHeaders().set("Location", Redirect + (Redirect.contains("?") ? "&" : "?") + Result);
		reply(X, 302, null, "");
	}

	private synchronized void token(HttpExchange X) throws IOException
	{
		Map<String, String> F = form(new String(X.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String Redirect = FCodes.remove(F.get("code") == null ? "" : F.get("code"));
		String Error = null;
		if (!"POST".equals(X.getRequestMethod()) || !"authorization_code".equals(F.get("grant_type")))
			Error = "unsupported_grant_type";
		else if (!FClientID.equals(F.get("client_id")) || !FClientSecret.equals(F.get("client_secret")))
			Error = "invalid_client";
		else if ((Redirect == null) || !Redirect.equals(F.get("redirect_uri")))
			Error = "invalid_grant";
		if (Error != null)
		{
			reply(X, 400, "application/json", "{\"error\":\"" + Error + "\"}");
			return;
		}
		FAccessToken = UUID.randomUUID().toString();
		reply(X, 200, "application/json;charset=UTF-8", "{\"access_token\":\"" + FAccessToken
			+ "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
	}
}
