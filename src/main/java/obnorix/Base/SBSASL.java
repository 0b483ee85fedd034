package obnorix.Base;

/** The SASL client unit: picks the client class of a mechanism by its registered name. */
public final class SBSASL
{
	/**
	 * A new client for the mechanism name (case-insensitive), or null when none is known. The
	 * DIGEST-MD5 client is switched to SASL mode (digest-uri, AUTHENTICATE in A2, RFC 2831).
	 */
	public static TElSASLClient createSASLClient(String mechanism)
	{
		switch (SBStrUtils.upperCase(mechanism == null ? "" : mechanism))
		{
			case "PLAIN":
				return new TElSASLPlainClient();
			case "LOGIN":
				return new TElSASLLoginClient();
			case "CRAM-MD5":
				return new TElSASLCRAMMD5Client();
			case "DIGEST-MD5":
				TElSASLDigestMD5Client digest = new TElSASLDigestMD5Client();
				digest.setHTTPAuth(false);
				return digest;
			case "ANONYMOUS":
				return new TElSASLAnonymousClient();
			case "EXTERNAL":
				return new TElSASLExternalClient();
			case "XOAUTH2":
				return new TElSASLXOAuth2Client();
			default:
				return null;
		}
	}
}
