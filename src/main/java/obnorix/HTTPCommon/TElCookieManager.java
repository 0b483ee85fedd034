/*
 * Keeps an in-memory cookie jar grouped by domain, filled from server cookie header lines and read
 * back as a client cookie string for a request URL. setCookiesForURL parses each header into one
 * reusable cookie, fills in host, path and port defaults, checks it with validateCookie, and then
 * adds, replaces or deletes the stored copy under its domain key. getCookiesForURL removes expired
 * cookies, selects matching ones with cookieMatches, sorts them and joins them. The domain list
 * and the cookies under it are shared state, guarded by FDomainLock in the methods that change or
 * serialize them. loadFromStream and saveToStream move the jar to and from an XML document, and
 * saving keeps only persistent, undiscarded, unexpired cookies.
 */
package obnorix.HTTPCommon;

import java.util.Collections;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStream;
import obnorix.Base.TElStringList;
import obnorix.Base.TElStringTokenizer;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBBoolean;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElCookieManager extends TSBBaseObject 
{
	/**
	 * Holds TElCookieDomain objects, one per domain key such as ".example.com" or a bare host-only
	 * name; clear frees them.
	 */
	ArrayList FCookieDomains = new ArrayList();
	/**
	 * Reader/writer lock around FCookieDomains and the cookies under it; each waitToRead or
	 * waitToWrite is paired with done in a finally block.
	 */
	TElSharedResource FDomainLock = new TElSharedResource();
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Returns true only when every check passes: a non-empty host, the domain flag (16) set, and a
	 * match in SBCookieMgr.domainsMatch under the cookie's host-only setting; non-empty cookie and
	 * request paths, the path flag (32) set, and a path prefix match; and, when the port flag (64)
	 * is set, a port match. Each early return leaves result false.
	 */
	final boolean cookieMatches( TElCookie cookie, String host, String requestPath, int port )
	{
		boolean result = false;
		if ( SBStrUtils.stringIsEmpty(host) || (cookie.getIncluded() & 16) == 0 || (!SBCookieMgr.domainsMatch(host, cookie.getDomain(), cookie.getHostOnly())) )
			return result;
		String path = cookie.getPath();
		if ( SBStrUtils.stringIsEmpty(path) || SBStrUtils.stringIsEmpty(requestPath) || (cookie.getIncluded() & 32) == 0 )
			return result;
		// Adding a trailing slash makes the prefix test stop at a path segment: cookie path
		// "/docs" becomes "/docs/", so "/docs/a" matches and "/docsx" does not, while "/docs"
		// itself passes through the equality test below.
		if ( path.charAt((path == null) ? 0 : path.length()-1) != '/' )
		{
			path = path + "/";
		}
		if ( (!SBStrUtils.stringStartsWith(requestPath, path)) && !requestPath.equals(cookie.getPath()) )
			return result;
		
		result = true;
		// a cookie with a port attribute only matches the listed port(s)
		if ( (cookie.getIncluded() & 64) == 64 )
		{
			// A port flag with an empty port value matches no port.
			if ( SBStrUtils.stringIsEmpty(cookie.getPort()) )
			{
				result = false;
			}
			else
			{
				// Without a separating comma, the whole port string is parsed as one number,
				// falling back to 0 if it does not parse, and compared with the request port.
				if ( SBStrUtils.stringIndexOf(cookie.getPort(), ',') <= 1 )
				{
					if ( SBStrUtils.strToIntDef(cookie.getPort(), 0) != port )
					{
						result = false;
					}
				}
				else
				{
					boolean fnd = false;
					
					// A list such as "80, 8080" is split on commas and semicolons, with quotes and
					// spaces trimmed and empty tokens dropped; any token equal to the port is a
					// match.
					TElStringTokenizer tokenizer =  new TElStringTokenizer();
					try
					{
						tokenizer.setDelimiters(";,");
						tokenizer.setOpeningQuote('"');
						tokenizer.setClosingQuote('"');
						tokenizer.setTrimQuotes(true);
						tokenizer.setTrimSpaces(true);
						tokenizer.setReturnEmptyTokens(false);
						tokenizer.setSourceString(cookie.getPort());
						TElStringList all = tokenizer.getAll();
						try
						{
							for (int i2 = 0; i2 <= all.getCount() - 1; i2++)
							{
								if ( SBStrUtils.strToIntDef(all.getString(i2), 0) == port )
								{
									fnd = true;
									break;
								}
							}
						}
						finally
						{
                            // The one-element holder hands the list to freeAndNil and lets the
                            // helper replace the local reference; every owned object in this class
                            // is released the same way.
                            Object[] temp = new Object[] { all };
							SBUtils.freeAndNil(temp);
                            all = (TElStringList)temp[0];
						}
					}
					finally
					{
                        Object[] temp = new Object[] { tokenizer };
						SBUtils.freeAndNil(temp);
                        tokenizer = (TElStringTokenizer)temp[0];
					}
							 
					if ( !fnd )
					{
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Applies the stricter checks used before storing a server cookie. The cookie must first match
	 * the request, its domain must have at least two characters and an inner dot (or be ".local"),
	 * and the part of the host in front of the domain must contain no dot.
	 */
	final boolean validateCookie( TElCookie cookie, String host, String requestPath, int port )
	{
		boolean result = false;
		result = cookieMatches(cookie, host, requestPath, port);
		if ( !result )
			return result;
		  
		result = false;
		  
		if ( ((cookie.getDomain() == null) ? 0 : cookie.getDomain().length()) < 2 )
			return result;
		// dom always starts with a dot, so "example.com" and ".example.com" are tested the same
		// way below.
		String dom = "";
		if ( cookie.getDomain().charAt(0) == '.' )
		{
			dom = cookie.getDomain();
		}
		else
		{
			dom = "." + cookie.getDomain(); 
		}
		// A domain with no dot after its leading one, such as "com", is refused unless it equals
		// ".local" ignoring case.
		if ( system.Pos((byte) '.', SBStrUtils.stringSubstring(dom, 2, ((cookie.getDomain() == null) ? 0 : cookie.getDomain().length())-2)) == 0 && 
		 	(system.fpc_unicodestr_compare_equal(SBStrUtils.lowerCase(cookie.getDomain()), ".local") != 0) )
		{
			return result;
		}
		// the part of the host before the cookie domain must not contain further dots
		int p = system.Pos(SBStrUtils.upperCase(dom), SBStrUtils.upperCase(host)) - 1;
		String pfx = "";
		if ( p > 0 )
		{
			  pfx = SBStrUtils.stringSubstring(host, 1, p);
		}
		else
		{
			  pfx = "";
		}
		if ( SBStrUtils.stringIndexOf(pfx, '.') >= 1 )
		{
			result = false;
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Fills in whatever the parsed cookie lacks: a host-only domain from the request host, the
	 * path from the request path, non-persistent when no expiry (flag 4) was given, and, when the
	 * port flag was given with an empty value, the request port in double quotes, e.g. "\"443\"".
	 */
	final void setCookieDefaults( String host, String path, int port, TElCookie cookie )
	{
		if ( (cookie.getIncluded() & 16) == 0 )
		{
			cookie.setDomain(host);
	  		cookie.FIncluded = cookie.getIncluded() | 16;
	  		cookie.FHostOnly = true;
		}
		if ( (cookie.getIncluded() & 32) == 0 )
		{
			cookie.setPath(path);
	  		cookie.FIncluded = cookie.getIncluded() | 32;
		}
		if ( (cookie.getIncluded() & 4) == 0 )
		{
			cookie.setPersistent(false);
		}
		if ( ((cookie.getIncluded() & 64) == 64) && SBStrUtils.stringIsEmpty(cookie.getPort()) )
		{
			// concat_multi writes the joined string into the first element of quotedPort.
			String[] quotedPort = new String[] { "" };
			String[] parts = new String[3];
            system.fpc_initialize_array_unicodestring(parts, 0);
			parts[0]= "\"";
			parts[1]= SBStrUtils.intToStr(port);
			parts[2]= "\"";
			system.fpc_unicodestr_concat_multi(quotedPort, parts);
            cookie.setPort(quotedPort[0]);
			cookie.FIncluded = cookie.getIncluded() | 64;
		}
	}
	
	/**
	 * Reads the list without taking FDomainLock; saveToStream calls it while already holding the
	 * read lock.
	 */
	public final int getDomainCount()
	{
		int result = 0;
        result = FCookieDomains.getCount();
		return result;
	}
	
	/**
	 * The index goes straight to the list with no range check or lock here.
	 */
	public final TElCookieDomain getDomains( int index )
	{
		TElCookieDomain result = null;
        result = (TElCookieDomain)FCookieDomains.getItem(index);
		return result;
	}
	
	/**
	 * Frees every domain before emptying the list, so domain objects obtained earlier from
	 * getDomains must not be used afterwards.
	 */
	public final void clear()
	{
        FDomainLock.waitToWrite();
        try
        {
            for (int i = 0; i <= FCookieDomains.getCount() - 1; i++)
            {
                ((TElCookieDomain)FCookieDomains.getItem(i)).Free();
            }
            FCookieDomains.clear();
        }
        finally
        {
            FDomainLock.done();
        }
	}
	
	@Override
    public void Destroy()
	{
        // clear has to run before the lock is released below, because clear itself takes
        // FDomainLock.
        clear();
		Object[] temp = new Object[] { FDomainLock };
		SBUtils.freeAndNil(temp);
        FDomainLock = (TElSharedResource)temp[0];
		Object[] temp1 = new Object[] { FCookieDomains };
		SBUtils.freeAndNil(temp1);
        FCookieDomains = (ArrayList)temp1[0];
		super.Destroy();
	}
	
	/**
	 * The added domain is freed later by clear or Destroy together with the rest.
	 */
	public final void addDomain( TElCookieDomain domain )
	{
        FDomainLock.waitToWrite();
        try
        {
            FCookieDomains.add_2(domain);
        }
        finally
        {
            FDomainLock.done();
        }
	}
	
	/**
	 * An index out of range is ignored.
	 */
	public final void deleteDomain( int index )
	{
		FDomainLock.waitToWrite();
        try
        {
            if ( (index >= 0) && (getDomainCount() > index) )
            {
                FCookieDomains.removeAt(index);
            }
        }
        finally
        {
            FDomainLock.done();
        }
	}
	
	public final void removeDomain( TElCookieDomain domain )
	{
		FDomainLock.waitToWrite();
        try
        {
            FCookieDomains.remove(domain);
        }
        finally
        {
            FDomainLock.done();
        }
	}
	
	/**
	 * Adds the domains found under Cookies/Domains to those already held, without clearing first.
	 * Each element child of Domains becomes a domain keyed by its Host attribute, and each element
	 * child of that becomes a cookie read by loadFromXMLNode. Children that are not elements are
	 * skipped.
	 */
	public final void loadFromStream( TElStream stream )
	{
		FDomainLock.waitToWrite();
        try
        {
            TElXMLDOMDocument document = new TElXMLDOMDocument();
            try
            {
                document.loadFromStream(stream);
                TElXMLDOMNode cookiesNode = document.findNode("Cookies");
                // Returning here still runs both finally blocks, so the document is released and
                // the lock is freed.
                if ( cookiesNode == null )
                    return;
                TElXMLDOMNode domainsNode = cookiesNode.findNode("Domains");
                if ( (domainsNode != null) && (domainsNode.getChildNodes() != null) )
                {
                    for (int i = 0; i <= domainsNode.getChildNodes().getLength() - 1; i++)
                    {
                        TElXMLDOMNode domNode = domainsNode.getChildNodes().getItem(i);
                        if ( domNode instanceof TElXMLDOMElement )
                        {
                            TElCookieDomain domain = new TElCookieDomain();
                            domain.setDomain(((TElXMLDOMElement)domNode).getAttribStrings("Host"));
                            for (int j = 0; j <= domNode.getChildNodes().getLength() - 1; j++)
                            {
                                if ( domNode.getChildNodes().getItem(j) instanceof TElXMLDOMElement )
                                {
                                    TElXMLDOMElement cookieNode = (TElXMLDOMElement)domNode.getChildNodes().getItem(j);
                                    TElCookie cookie = new TElCookie();
                                    cookie.loadFromXMLNode(cookieNode);
                                    domain.addCookie(cookie);
                                }
                            }
                            addDomain(domain);
                        }
                    }
                }
            }
            finally
            {
                Object[] temp = new Object[] { document };
				SBUtils.freeAndNil(temp);
                document = (TElXMLDOMDocument)temp[0];
            }
        }
        finally
        {
			FDomainLock.done();
        }
	}
	
	public final void saveToStream( TElStream stream )
	{
		// Only a read lock is needed because the jar is walked but not changed.
		FDomainLock.waitToRead();
        try
        {
            TElXMLDOMDocument document = new TElXMLDOMDocument();
            try
            {
                TElXMLDOMNode cookiesNode = document.createElementNS("https://ns.example/", "Cookies");
                document.appendChild(cookiesNode);
                TElXMLDOMNode domainsNode = document.createElementNS("https://ns.example/", "Domains");
                cookiesNode.appendChild(domainsNode);
                for (int i = 0; i <= getDomainCount() - 1; i++)
                {
                    TElCookieDomain domain = getDomains(i);
                    TElXMLDOMElement domainNode = document.createElementNS("https://ns.example/", "Domain");
                    domainsNode.appendChild(domainNode);
                    domainNode.setAttribStrings("Host", domain.getDomain());
                    for (int j = 0; j <= domain.getCookieCount() - 1; j++)
                    {
                        TElCookie cookie = domain.getCookies(j);
                        // A cookie is left out if it is not persistent, if it has the discard flag
                        // (8) with discard set, or if it has an expiry (flag 4) earlier than the
                        // current UTC time. The Domain element is still written even when all of
                        // its cookies are skipped.
                        if ( (!cookie.getPersistent()) || ((((cookie.getIncluded() & 8) == 8) && (cookie.getDiscard()))) || (((cookie.getIncluded() & 4) == 4) && (cookie.getExpires().before(SBUtils.utcNow()))) )
                            continue;
                        TElXMLDOMElement cookieNode = document.createElementNS("https://ns.example/", "Cookie");
                        cookie.saveToXMLNode(cookieNode);
                        domainNode.appendChild(cookieNode);
                    }
                }
                document.saveToStream(stream);
            }
            finally
            {
                Object[] temp = new Object[] { document };
				SBUtils.freeAndNil(temp);
                document = (TElXMLDOMDocument)temp[0];
            }
        }
        finally
        {
			FDomainLock.done();
        }
	}
	
	/**
	 * Builds the client cookie string for url and returns the format used through format[0], which
	 * stays 0 when nothing matches. The secure argument can only be widened: an https scheme turns
	 * it on, and secure cookies are included only when it is on.
	 */
	public final String getCookiesForURL( String url, boolean secure, int[] format )
	{
		String result = "";

        new GetCookiesForURLVars();
        String host = "";
        String path = "";
        String scheme = "";
        format[0] = 0;
        int port_number = 0;
        ArrayList cookies = null;
		format[0] = 0;
		String[] scheme_v = new String[] { "" };
		String[] user_v = new String[] { "" };
		String[] password_v = new String[] { "" };
		String[] host_v = new String[] { "" };
		short[] port_number_v = new short[] { 0 };
		String[] path_v = new String[] { "" };
		String[] query_v = new String[] { "" };
		String[] fragment_v = new String[] { "" };
		SBStrUtils.parseURL(url, false, scheme_v, user_v, password_v, host_v, port_number_v, path_v, query_v, fragment_v);
		scheme = scheme_v[0];
		host = host_v[0];
		// The parsed port arrives as a short, so the mask brings it into the unsigned 0–65535
		// range; 0 means the URL carried no port.
		port_number = port_number_v[0] & 0xffff;
		path = path_v[0];
        if ( port_number == 0 )
        {
			// Any scheme other than HTTPS, compared case-insensitively, defaults to port 80.
			if ( system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(scheme), "HTTPS") != 0 )
			{
				port_number = 80;
			}
			else
			{
				port_number = 443;
			}
        }
        if ( system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(scheme), "HTTPS") == 0 )
        {
            secure = true;
        }
        result = "";
        // A write lock is taken instead of a read lock because expired cookies are deleted from
        // their domains during the scan.
        FDomainLock.waitToWrite();
        try
        {
            cookies = new ArrayList();
            try
            {
                for (int i = 0; i <= FCookieDomains.getCount() - 1; i++)
                {
                    TElCookieDomain domain = (TElCookieDomain)FCookieDomains.getItem(i);
                    // Passing hostOnly false here only preselects domains; cookieMatches then
                    // applies each cookie's own host-only setting.
                    if ( SBCookieMgr.domainsMatch(host, domain.getDomain(), false) )
                    {
                        for (int j = 0; j <= domain.getCookieCount() - 1; j++)
                        {
                            TElCookie cookie = domain.getCookies(j);
                            if ( ((cookie.getIncluded() & 4) == 4) && (cookie.getExpires().before(SBUtils.utcNow())) )
                            {
                                domain.deleteCookie(j);
                                // the next cookie has moved into the freed slot
                                j--;
                            }
                            else
                            {
                                if ( (cookieMatches(cookie, host, path, port_number)) && ((!cookie.getSecure()) || (secure)) )
                                {
                                    cookies.add_2(cookie);
                                }
                            }
                        }
                    }
                }
                if ( cookies.getCount() > 0 )
                {
                    // The order comes from TElCookie's compareTo, the same comparison that
                    // cookieOrder uses.
                    Collections.sort(cookies);
                    String tmp = "";
                    // The string uses the lowest format among the chosen cookies, starting from 4:
                    // with cookies of formats 2 and 1, every cookie is written in format 1.
                    format[0] = 4;
                    for (int i = 0; i <= cookies.getCount() - 1; i++)
                    {
                        if ( ((TElCookie)cookies.getItem(i)).getFormat() < format[0] )
                        {
                            format[0] = ((TElCookie)cookies.getItem(i)).getFormat();
                        }
                    }
                    for (int i = 0; i <= cookies.getCount() - 1; i++)
                    {
                        String sc = ((TElCookie)cookies.getItem(i)).assembleClientCookie(format[0]);
                        // Cookie strings are joined in sorted order with "; " between them, so
                        // strings X and Y become "X; Y".
                        if ( i <= 0 )
                        {
                            tmp = sc;
                        }
                        else
                        {
                            String[] joined = new String[] { tmp };
                            String[] parts = new String[3];
                            system.fpc_initialize_array_unicodestring(parts, 0);
                            parts[0]= tmp;
                            parts[1]= "; ";
                            parts[2]= sc;
                            system.fpc_unicodestr_concat_multi(joined, parts);
                            tmp = joined[0];
                        }
                    }
                    result = tmp;
                }
            }
            finally
            {
                Object[] temp8 = new Object[] { cookies };
                SBUtils.freeAndNil(temp8);
                cookies = (ArrayList)temp8[0];
            }
        }
        finally
        {
            FDomainLock.done();
        }
        return result;
	}
	
	/**
	 * Comparator helper that orders two cookies by TElCookie.compareTo; the context argument is
	 * not read.
	 */
	public static final int $getCookiesForURL$350$cookieOrder( GetCookiesForURLVars ctx, Object a, Object b )
	{
		int result = 0;
		result = ((TElCookie)a).compareTo((TObject)b);
		return result;
	}
	
	/**
	 * Stores the cookies from server header lines received for url. A single TElCookie serves as
	 * the parse target for every line, so each accepted cookie is stored as a clone or copied into
	 * an existing entry, and the buffer is freed at the end. A format above 0 overrides the parsed
	 * format.
	 */
	public final void setCookiesForURL( String url, TElStringList headers, Date currentDate, int format )
	{
		TSBBoolean add = new TSBBoolean();
		  String path = "";
		  String scheme = "";
		  int port = 0;
		  String hostname = "";
		  String cookieDomain = "";
		  TElCookieDomain domain = null;
		  TElCookie cookie = null;
		  TElCookie existingCookie = null;
		  // add starts false and is passed to parseServerCookie; its value afterwards, together
		  // with the discard flag, decides whether a matching stored cookie is deleted.
		  TSBBoolean.assign(false).fpcDeepCopy(add);
          String[] scheme_v = new String[] { "" };
    		String[] user_v = new String[] { "" };
    		String[] password_v = new String[] { "" };
    		String[] host_v = new String[] { "" };
    		short[] port_number_v = new short[] { 0 };
    		String[] path_v = new String[] { "" };
    		String[] query_v = new String[] { "" };
    		String[] fragment_v = new String[] { "" };
    		SBStrUtils.parseURL(url, false, scheme_v, user_v, password_v, host_v, port_number_v, path_v, query_v, fragment_v);
    		scheme = scheme_v[0];
    		hostname = host_v[0];
    		path = path_v[0];
    		port = port_number_v[0] & 0xffff;
		  if ( port == 0 )
		  {
			if ( system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(scheme), "HTTPS") != 0 )
			{
				port = 80;
			}
			else
			{
				port = 443;
			}
		  }
		  FDomainLock.waitToWrite();
		  try
		  {
		      cookie = new TElCookie();
			  try
			  {
			      for (int i = 0; i <= headers.getCount() - 1; i++)
			      {
			          cookie.parseServerCookie(headers.getString(i), currentDate, add);
			          // Domain and path are defaulted before validation because validateCookie,
			          // through cookieMatches, rejects a cookie that lacks these flags.
			          if ( (cookie.getIncluded() & 16) == 0 )
			          {
			              cookie.setDomain(hostname);
			              cookie.FIncluded |= 16;
			              cookie.FHostOnly = true;
			          }
			          if ( (cookie.getIncluded() & 32) == 0 )
			          {
			              cookie.setPath(path);
			              cookie.FIncluded |= 32;
			          }
			          if ( format > 0 )
			          {
			              cookie.setFormat(format);
			          }
			          // A cookie that fails validation is dropped without notice, and processing
			          // moves to the next header.
			          if ( !validateCookie(cookie, hostname, path, port) )
			          {
			              continue;
			          }
			          setCookieDefaults(hostname, path, port, cookie);
			          // Host-only cookies are keyed by the bare host, and others get a leading
			          // dot, so "example.com" and ".example.com" from the server land in the same
			          // entry ".example.com".
			          if ( (cookie.getDomain().charAt(0) == '.') || (cookie.getHostOnly()) )
			          {
			              cookieDomain = cookie.getDomain();
			          }
			          else
			          {
			              cookieDomain = "." + cookie.getDomain();
			          }
			          domain = null;
			          // Domain keys are compared case-insensitively, and a missing entry is
			          // created and appended.
			          for (int j = 0; j <= FCookieDomains.getCount() - 1; j++)
			          {
			              if ( system.fpc_unicodestr_compare_equal(SBStrUtils.lowerCase(cookieDomain), SBStrUtils.lowerCase(((TElCookieDomain)FCookieDomains.getItem(j)).getDomain())) == 0 )
			              {
			                  domain = (TElCookieDomain)FCookieDomains.getItem(j);
			                  break;
			              }
			          }
			          if ( domain == null )
			          {
			              domain = new TElCookieDomain();
			              domain.setDomain(cookieDomain);
			              FCookieDomains.add_2(domain);
			          }
			          // A stored counterpart returned by findSameCookie is either deleted or
			          // overwritten.
			          existingCookie = domain.findSameCookie(cookie);
			          if ( existingCookie != null )
			          {
			              // The stored cookie is removed and freed when the new one has the
			              // discard flag while add is true, or carries an expiry earlier than now;
			              // otherwise assign copies the new values over it.
			              if ( (TSBBoolean.and((cookie.getIncluded() & 8) == 8, add)) || ((((cookie.getIncluded() & 4) == 4) && ((cookie.getExpires().before(SBUtils.utcNow()))))) )
			              {
				              domain.removeCookie(existingCookie);
				              Object[] temp13 = new Object[] { existingCookie };
							  SBUtils.freeAndNil(temp13);
                              existingCookie = (TElCookie)temp13[0];
			              }
			              else
			              {
			                  existingCookie.assign(cookie);
			              }
			          }
			          else
			          {
			              // A new cookie whose expiry is not after the current UTC time is not
			              // stored at all.
			              if ( ((cookie.getIncluded() & 4) != 0) && (!cookie.getExpires().after(SBUtils.utcNow())) )
			              {
			                  continue;
			              }
			              // A clone is stored because the parse buffer is reused for the next
			              // header and freed after the loop.
			              domain.addCookie(cookie.clone_2());
			          }
			      }
			  }
			  finally
			  {
				  Object[] temp12 = new Object[] { cookie };
				  SBUtils.freeAndNil(temp12);
				  cookie = (TElCookie)temp12[0];
			  }
		  }
		  finally
		  {
			  FDomainLock.done();
		  }
	}

    /**
     * Empty initializer, called from the static block.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
