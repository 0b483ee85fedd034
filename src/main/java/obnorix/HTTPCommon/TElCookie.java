package obnorix.HTTPCommon;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.TSBBoolean;
import obnorix.XML.TElXMLDOMElement;

/**
 * One HTTP cookie as a server set it (Set-Cookie or Set-Cookie2). FIncluded holds the
 * SBCookieMgr.cp* bits of the attributes the server sent, so defaults can be told apart.
 */
public class TElCookie extends TObject implements Comparable
{
	protected String FName = "";
	protected String FValue = "";
	protected String FDomain = "";
	protected String FPath = "";
	protected String FPort = "";
	protected String FComment = "";
	protected String FCommentURL = "";
	protected Date FExpires = new Date(0);
	protected int FVersion;
	protected int FFormat;
	protected int FIncluded;
	protected boolean FHostOnly;
	protected boolean FPersistent;

	public String getName() { return FName; }
	public String getDomain() { return FDomain; }
	public void setDomain(String value) { FDomain = value; }
	public String getPath() { return FPath; }
	public void setPath(String value) { FPath = value; }
	public String getPort() { return FPort; }
	public void setPort(String value) { FPort = value; }
	public Date getExpires() { return FExpires; }
	public int getIncluded() { return FIncluded; }
	public boolean getHostOnly() { return FHostOnly; }
	public boolean getPersistent() { return FPersistent; }
	public void setPersistent(boolean value) { FPersistent = value; }
	public boolean getSecure() { return (FIncluded & SBCookieMgr.cpSecure) != 0; }
	public boolean getDiscard() { return (FIncluded & SBCookieMgr.cpDiscard) != 0; }
	public int getFormat() { return FFormat; }
	public void setFormat(int value) { FFormat = value; FIncluded |= SBCookieMgr.cpFormat; }

	public final void assign(TElCookie source)
	{
		FName = source.FName;
		FValue = source.FValue;
		FDomain = source.FDomain;
		FPath = source.FPath;
		FPort = source.FPort;
		FComment = source.FComment;
		FCommentURL = source.FCommentURL;
		FExpires = source.FExpires;
		FVersion = source.FVersion;
		FFormat = source.FFormat;
		FIncluded = source.FIncluded;
		FHostOnly = source.FHostOnly;
		FPersistent = source.FPersistent;
	}

	public final TElCookie clone_2()
	{
		TElCookie result = new TElCookie();
		result.assign(this);
		return result;
	}

	/**
	 * Order of the Cookie header (RFC 6265, 5.4): longer paths first, then by name.
	 */
	public int compareTo(Object other)
	{
		TElCookie c = (TElCookie) other;
		int d = c.FPath.length() - FPath.length();
		return d != 0 ? d : FName.compareTo(c.FName);
	}

	/**
	 * Reads one Set-Cookie or Set-Cookie2 value (the header name may be left on). add is set when
	 * a named cookie was found. Max-Age counts from currentDate and wins over Expires; a date
	 * that cannot be read is ignored, as RFC 6265 asks.
	 */
	public final void parseServerCookie(String header, Date currentDate, TSBBoolean add)
	{
		assign(new TElCookie());
		add.value = false;
		String s = SBStrUtils.stringTrim(header);
		FFormat = SBCookieMgr.cfRFC6265;
		int colon = s.indexOf(':');
		int eq = s.indexOf('=');
		if (colon > 0 && (eq < 0 || colon < eq))
		{
			if (s.substring(0, colon).trim().equalsIgnoreCase("Set-Cookie2"))
				FFormat = SBCookieMgr.cfRFC2965;
			s = s.substring(colon + 1);
		}
		String[] parts = s.split(";");
		eq = parts[0].indexOf('=');
		if (eq <= 0 || parts[0].substring(0, eq).trim().length() == 0)
			return;
		FName = parts[0].substring(0, eq).trim();
		FValue = parts[0].substring(eq + 1).trim();
		boolean maxAge = false;
		for (int i = 1; i < parts.length; i++)
		{
			eq = parts[i].indexOf('=');
			String key = (eq < 0 ? parts[i] : parts[i].substring(0, eq)).trim().toLowerCase();
			String val = eq < 0 ? "" : unquote(parts[i].substring(eq + 1).trim());
			switch (key)
			{
				case "expires":
					if (!maxAge)
					{
						try
						{
							FExpires = TElHTTPUtils.httpTimeToDateTime(val);
							FIncluded |= SBCookieMgr.cpExpires;
						}
						catch (EElHTTPSError e)
						{
							// an unreadable date leaves the cookie a session cookie
						}
					}
					break;
				case "max-age":
					try
					{
						FExpires = new Date(currentDate.getTime() + Long.parseLong(val) * 1000L);
						FIncluded |= SBCookieMgr.cpExpires;
						maxAge = true;
					}
					catch (NumberFormatException e)
					{
						// ignored like a bad Expires
					}
					break;
				case "domain":
					if (val.length() > 0)
					{
						FDomain = val;
						FIncluded |= SBCookieMgr.cpDomain;
					}
					break;
				case "path":
					if (val.startsWith("/"))
					{
						FPath = val;
						FIncluded |= SBCookieMgr.cpPath;
					}
					break;
				case "port":
					FPort = val;
					FIncluded |= SBCookieMgr.cpPort;
					break;
				case "comment":
					FComment = val;
					FIncluded |= SBCookieMgr.cpComment;
					break;
				case "commenturl":
					FCommentURL = val;
					FIncluded |= SBCookieMgr.cpCommentURL;
					break;
				case "version":
					FVersion = SBStrUtils.strToIntDef(val, 0);
					FIncluded |= SBCookieMgr.cpVersion;
					if (FVersion > 0 && FFormat == SBCookieMgr.cfRFC6265)
						FFormat = SBCookieMgr.cfRFC2109;
					break;
				case "secure":
					FIncluded |= SBCookieMgr.cpSecure;
					break;
				case "httponly":
					FIncluded |= SBCookieMgr.cpHttpOnly;
					break;
				case "discard":
					FIncluded |= SBCookieMgr.cpDiscard;
					break;
				default:
					break;
			}
		}
		FPersistent = (FIncluded & SBCookieMgr.cpExpires) != 0;
		add.value = true;
	}

	static String unquote(String s)
	{
		return s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"' ? s.substring(1, s.length() - 1) : s;
	}

	/**
	 * The cookie as it goes into a Cookie request header: name=value, and for the RFC 2109 and
	 * 2965 formats also the $Path, $Domain and $Port attributes the server gave.
	 */
	public final String assembleClientCookie(int format)
	{
		StringBuilder sb = new StringBuilder(FName).append('=').append(FValue);
		if (format == SBCookieMgr.cfRFC2109 || format == SBCookieMgr.cfRFC2965)
		{
			if ((FIncluded & SBCookieMgr.cpPath) != 0)
				sb.append("; $Path=\"").append(FPath).append('"');
			if ((FIncluded & SBCookieMgr.cpDomain) != 0 && !FHostOnly)
				sb.append("; $Domain=\"").append(FDomain).append('"');
			if (format == SBCookieMgr.cfRFC2965 && (FIncluded & SBCookieMgr.cpPort) != 0)
				sb.append("; $Port=\"").append(FPort).append('"');
		}
		return sb.toString();
	}

	public final void saveToXMLNode(TElXMLDOMElement node)
	{
		node.setAttribStrings("Name", FName);
		node.setAttribStrings("Value", FValue);
		node.setAttribStrings("Domain", FDomain);
		node.setAttribStrings("Path", FPath);
		node.setAttribStrings("Port", FPort);
		node.setAttribStrings("Comment", FComment);
		node.setAttribStrings("CommentURL", FCommentURL);
		node.setAttribStrings("Expires", Long.toString(FExpires.getTime()));
		node.setAttribStrings("Version", Integer.toString(FVersion));
		node.setAttribStrings("Format", Integer.toString(FFormat));
		node.setAttribStrings("Included", Integer.toString(FIncluded));
		node.setAttribStrings("HostOnly", FHostOnly ? "1" : "0");
	}

	/**
	 * Only persistent cookies are saved, so a loaded cookie is persistent.
	 */
	public final void loadFromXMLNode(TElXMLDOMElement node)
	{
		FName = node.getAttribStrings("Name");
		FValue = node.getAttribStrings("Value");
		FDomain = node.getAttribStrings("Domain");
		FPath = node.getAttribStrings("Path");
		FPort = node.getAttribStrings("Port");
		FComment = node.getAttribStrings("Comment");
		FCommentURL = node.getAttribStrings("CommentURL");
		try
		{
			FExpires = new Date(Long.parseLong(node.getAttribStrings("Expires")));
		}
		catch (NumberFormatException e)
		{
			FExpires = new Date(0);
		}
		FVersion = SBStrUtils.strToIntDef(node.getAttribStrings("Version"), 0);
		FFormat = SBStrUtils.strToIntDef(node.getAttribStrings("Format"), SBCookieMgr.cfRFC6265);
		FIncluded = SBStrUtils.strToIntDef(node.getAttribStrings("Included"), 0);
		FHostOnly = "1".equals(node.getAttribStrings("HostOnly"));
		FPersistent = true;
	}
}
