package obnorix.HTTPCommon;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;

public final class SBCookieMgr {

    /**
     * Returns true when the host equals the domain (case-insensitive) or ends with it after a
     * leading dot. A null or empty domain never matches.
     */
    static final boolean domainsMatch(String host, String domain, boolean hostOnly) {
        boolean result = false;
        String dom = "";
        String h = "";

        int domainLen = domain == null ? 0 : domain.length();
        if (domainLen == 0) {
            // if domain is blank we can't establish match
            return result;
        }

        if ((domain.charAt(0) == (char)46) || hostOnly) { // '.'
            dom = domain;
        } else {
            dom = "." + domain;
        }

        int hostLen = host == null ? 0 : host.length();
        // Only hosts longer than two characters are checked for a dot; the search starts at the
        // second character, so a leading dot does not count.
        if (hostLen > 2) {
            // a host name without dots gets the .local suffix
            if (SBStrUtils.stringIndexOf(SBStrUtils.stringSubstring(host, 2, hostLen -  2), (char)46) < 1) { // '.'
                h = host + ".local";
            } else {
                h = host;
            }
        } else {
            h = host;
        }
        // The exact comparison uses the original domain, not the dotted form, so "example.com"
        // still equals the host "example.com".
        result = system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLower(h), SBStrUtils.stringToLower(domain)) == 0;
        if (!result) {
            // A host-only cookie without a leading dot only ever matches exactly.
            if ((domain.charAt(0) == (char)46) || !hostOnly) { // '.'
                // the host has to end with the domain
                int pos = SBStrUtils.stringIndexOf(SBStrUtils.stringToUpper(h), SBStrUtils.stringToUpper(dom));
                int domLen = dom == null ? 0 : dom.length();
                int hLen = h == null ? 0 : h.length();
                // A suffix match needs the 1-based position to be the last possible one, e.g. host
                // "a.example.com" (13) and ".example.com" (12) gives 13 - 12 + 1 = 2. The host may
                // also be the domain itself without its leading dot.
                result = ((pos > 0) && (((hLen - domLen) + 1) == pos)) || (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLower(h), SBStrUtils.stringToLower(SBStrUtils.stringSubstring(dom, 2))) == 0);
                dom = "";
                h = "";
                return result;
            }
            dom = "";
            h = "";
            return result;
        }
        return result;
    }

    // Cookie properties
    public static final short cpComment = 1;
    public static final short cpCommentURL = 2;
    public static final short cpExpires = 4;
    public static final short cpDiscard = 8;
    public static final short cpDomain = 16;
    public static final short cpPath = 32;
    public static final short cpPort = 64;
    public static final short cpSecure = 128;
    public static final short cpVersion = 256;
    public static final short cpHostOnly = 512;
    public static final short cpHttpOnly = 1024;
    public static final short cpFormat = 2048;
    // Cookie format
    public static final byte cfUndefined = 0;
    public static final byte cfNetscape = 1; // original Netscape cookies 
    public static final byte cfRFC2109 = 2; // RFC2109 cookies 
    public static final byte cfRFC2965 = 3; // RFC2965 cookies 
    public static final byte cfRFC6265 = 4; // RFC6265 cookies 
}
