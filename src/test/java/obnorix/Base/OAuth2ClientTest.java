package obnorix.Base;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;

import oauth2server.StubOAuth2Server;
import obnorix.HTTPClient.TSBSimpleOAuth2LaunchBrowserEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 16: an access token by the authorization code grant, from the stand-in sign-in service. */
public class OAuth2ClientTest
{
	static StubOAuth2Server server;

	@BeforeClass
	public static void start() throws Exception
	{
		server = new StubOAuth2Server("app", "s3cret");
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	/** What the caller's HTTP code does with a request: the reply comes back as status line and headers. */
	static TElStringList send(String method, String url, TElStringList header, byte[] body, byte[][] reply) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		for (int i = 0; (header != null) && (i < header.getCount()); i++)
		{
			String[] h = header.getString(i).split(": ", 2);
			if (!h[0].equals("Content-Length"))
				c.setRequestProperty(h[0], h[1]);
		}
		if (body != null && body.length > 0)
		{
			c.setDoOutput(true);
			c.getOutputStream().write(body);
		}
		TElStringList r = new TElStringList();
		int status = c.getResponseCode();
		r.add(c.getHeaderField(0));
		for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet())
			if (e.getKey() != null)
				r.add(e.getKey() + ": " + e.getValue().get(0));
		reply[0] = (status >= 400 ? c.getErrorStream() : c.getInputStream()).readAllBytes();
		return r;
	}

	static TElOAuth2Client client(String secret)
	{
		TElOAuth2Client c = new TElOAuth2Client();
		c.setGrantType(TSBOAuth2GrantType.oauthAuthorizationCode);
		c.setAuthURL(server.getAuthURL());
		c.setTokenURL(server.getTokenURL());
		c.setClientID("app");
		c.setClientSecret(secret);
		c.setState("x7");
		return c;
	}

	/** Signs in through the browser, takes the code at the redirect receiver and exchanges it for a token. */
	static void signIn(TElOAuth2Client c) throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			c.setRedirectURL("http://127.0.0.1:" + s.getLocalPort() + "/cb");
		}
		TElOAuth2RedirectReceiver receiver = new TElOAuth2RedirectReceiver();
		receiver.activate(c.getRedirectURL());
		try
		{
			// the caller's browser opens the page and follows the sign-in service's redirect
			TSBSimpleOAuth2LaunchBrowserEvent browser = new TSBSimpleOAuth2LaunchBrowserEvent((sender, url) -> new java.lang.Thread(() -> {
				try
				{
					((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
				}
				catch (Exception e)
				{
				}
			}).start());
			TElOAuth2Request r = c.start();
			assertEquals(1, r.getMethod());
			browser.invoke(c, r.getURL());
			long end = System.currentTimeMillis() + 10000;
			while (!receiver.receive())
			{
				assertTrue(System.currentTimeMillis() < end);
				java.lang.Thread.sleep(10);
			}
			assertFalse(receiver.getAuthorizationCode().isEmpty());
			r = c.process(receiver.getReceivedHeaders(), null);
			assertEquals(server.getTokenURL(), r.getURL());
			byte[][] body = new byte[1][];
			TElStringList reply = send("POST", r.getURL(), r.getHeader(), r.getBody(), body);
			assertNull(c.process(reply, body[0]));
		}
		finally
		{
			receiver.Free();
		}
	}

	@Test
	public void tokenThroughRedirect() throws Exception
	{
		TElOAuth2Client c = client("s3cret");
		signIn(c);
		assertTrue(c.getComplete());
		assertEquals(server.getAccessToken(), c.getAccessToken());
		assertEquals("Bearer", c.getTokenType());
		assertEquals(3600, c.getExpiresIn());
	}

	@Test
	public void serverErrorIsRaised() throws Exception
	{
		try
		{
			signIn(client("wrong"));
			fail();
		}
		catch (EElOAuth2ServerError e)
		{
			assertEquals("invalid_client", e.getError());
		}
	}

	/** A token reply carries no state (RFC 6749 5.1), so a client with a state takes it as it is. */
	@Test
	public void tokenReplyWithoutStateIsTaken()
	{
		TElOAuth2Client c = client("s3cret");
		c.setGrantType(TSBOAuth2GrantType.oauthResourceOwnerPassword);
		c.start();
		TElStringList h = new TElStringList();
		h.add("HTTP/1.1 200 OK");
		h.add("Content-Type: application/json");
		assertNull(c.process(h, "{\"access_token\":\"t1\",\"token_type\":\"Bearer\"}".getBytes()));
		assertEquals("t1", c.getAccessToken());
	}

	/** The redirect carries the state URL-encoded, as start() sent it. */
	@Test
	public void redirectWithEncodedStateIsTaken()
	{
		TElOAuth2Client c = client("s3cret");
		c.setState("a/b=");
		c.start();
		TElStringList h = new TElStringList();
		h.add("GET /cb?code=abc&state=a%2Fb%3D HTTP/1.1");
		assertNotNull(c.process(h, null));
	}

	@Test(expected = EElOAuth2Error.class)
	public void redirectWithOtherStateIsRejected()
	{
		TElOAuth2Client c = client("s3cret");
		c.start();
		TElStringList h = new TElStringList();
		h.add("GET /cb?code=abc&state=forged HTTP/1.1");
		c.process(h, null);
	}
}
