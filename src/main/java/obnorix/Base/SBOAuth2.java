package obnorix.Base;

/**
 * HTTP and URL helpers of the OAuth 2 client. Header lists hold the start line first and then
 * "Name: value" lines.
 */
public final class SBOAuth2
{
	private SBOAuth2()
	{
	}

	// index of the header line called Name (case-insensitive), or -1
	private static int indexOfHeader(TElStringList Headers, String Name)
	{
		for (int I = 0; (Headers != null) && (I < Headers.getCount()); I++)
		{
			String S = Headers.getString(I);
			int P = (S == null) ? -1 : S.indexOf(':');
			if ((P > 0) && S.substring(0, P).trim().equalsIgnoreCase(Name))
				return I;
		}
		return -1;
	}

	/** The value of the named header, trimmed; empty when there is none. */
	public static String getHeaderByName(TElStringList Headers, String Name)
	{
		int I = indexOfHeader(Headers, Name);
		if (I < 0)
			return "";
		String S = Headers.getString(I);
		return S.substring(S.indexOf(':') + 1).trim();
	}

	/** Replaces the named header, or adds it at the end. */
	public static void setHeaderByName(TElStringList Headers, String Name, String Value)
	{
		int I = indexOfHeader(Headers, Name);
		if (I < 0)
			Headers.add(Name + ": " + Value);
		else
			Headers.setString(I, Name + ": " + Value);
	}

	/**
	 * From a header value such as "text/html; charset=utf-8": an empty Param gives the main value
	 * ("text/html"), otherwise the named parameter's value, unquoted.
	 */
	public static String getHeaderParam(String Value, String Param)
	{
		String[] Parts = Value.split(";");
		if (SBStrUtils.stringIsEmpty(Param))
			return Parts[0].trim();
		for (int I = 1; I < Parts.length; I++)
		{
			int P = Parts[I].indexOf('=');
			if ((P > 0) && Parts[I].substring(0, P).trim().equalsIgnoreCase(Param))
				return Parts[I].substring(P + 1).trim().replaceAll("^\"|\"$", "");
		}
		return "";
	}

	/** The query of URL with its leading '?' and without the fragment; empty when there is none. */
	public static String getQueryFromURL(String URL)
	{
		int Hash = URL.indexOf('#');
		String S = (Hash < 0) ? URL : URL.substring(0, Hash);
		int P = S.indexOf('?');
		return (P < 0) ? "" : S.substring(P);
	}

	/** The fragment of URL with its leading '#'; empty when there is none. */
	public static String getFragmentFromURL(String URL)
	{
		int P = URL.indexOf('#');
		return (P < 0) ? "" : URL.substring(P);
	}

	/** The still URL-encoded value of Name in "a=1&b=2" form data; empty when absent. */
	public static String getQueryParam(String Data, String Name)
	{
		for (String Pair : Data.split("&"))
		{
			int P = Pair.indexOf('=');
			if ((P < 0 ? Pair : Pair.substring(0, P)).equals(Name))
				return (P < 0) ? "" : Pair.substring(P + 1);
		}
		return "";
	}

	/**
	 * The text that SBEncoding.urlEncode turns into percent-encoded UTF-8: Java strings are
	 * Unicode already and urlEncode encodes their UTF-8 bytes, so the text goes through unchanged
	 * (converting to UTF-8 here as well would encode every non-ASCII character twice).
	 */
	public static String utf8Encode(String S)
	{
		return S;
	}
}
