/*
 * Splits an LDAP URL into host, port, DN, attribute list, search scope, filter and extensions. The
 * constructor URL-decodes the whole string and passes each field to parseLdapUrl through a
 * one-element array that acts as an out-parameter. It then copies the results back into the fields
 * the getters read. Parsing throws error 84 for a non-LDAP scheme, for fewer than one or more than
 * five '?' parts, or for an unknown scope, and fills in defaults for parts the URL leaves out.
 */
package obnorix.LDAP;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBDumper;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBDumperDetailLevel;

public class TElLDAPURL extends TObject {
  String FURL;
  String FHost;
  short FPort;
  String FDN;
  TElStringList FAttributes;
  TSBLDAPScope FScope;
  String FFilter;
  String FExtensions;

  /**
   * Host and port come from SBStrUtils.parseURL. The remaining fields come from splitting path
   * plus query on '?' in the order dn?attributes?scope?filter?extensions, and each output array
   * must hold one element on entry.
   */
  final void parseLdapUrl(String url, String[] aHost, short[] aPort, String[] aDN, TElStringList[] aAttributes, TSBLDAPScope[] aScope, String[] aFilter, String[] aExtensions) {
    String scheme = "";
    String authority = "";
    String path = "";
    String query = "";
    String credentials = "";
    String extension = "";
    String s = "";
    TElStringList t = null;
    // Debug tracing runs only when a dumper exists and its level ordinal is not 0; the same check
    // guards the result dump at the end.
    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "URL: " + (url));
    t = new TElStringList();
    try {
      {
        // parseURL returns its parts through one-element arrays. Host and port are seeded from the
        // caller's values and written back to the caller; the other parts go only to locals.
        String[] pRefScheme = {scheme}, pRefAuthority = {authority}, pRefCredentials = {credentials}, pRefHost = {aHost[0]}, pRefPath = {path}, pRefExtension = {extension}, pRefQuery = {query};
        short[] pRefPort = {aPort[0]};
        SBStrUtils.parseURL(url, true, pRefScheme, pRefAuthority, pRefCredentials, pRefHost, pRefPort, pRefPath, pRefExtension, pRefQuery);
        scheme = pRefScheme[0];
        authority = pRefAuthority[0];
        credentials = pRefCredentials[0];
        aHost[0] = pRefHost[0];
        aPort[0] = pRefPort[0];
        path = pRefPath[0];
        extension = pRefExtension[0];
        query = pRefQuery[0];
      }
      // The short is read unsigned, so a port above 32767 is not treated as negative; only a port
      // of 0 is replaced by 389.
      if ((0xFFFF & aPort[0]) == 0)
        aPort[0] = 389;
      // The upper-cased scheme is compared, so ldap and LDAP both pass, and any other scheme,
      // ldaps included, throws.
      if (!"LDAP".equals(SBStrUtils.upperCase(scheme)))
        throw new EElLDAPSClientError(84, "Invalid LDAP URL %s", url);
      // Only one leading slash is removed; the check on charAt(0) shows stringRemove counts from 1
      // here.
      if ((path != null) && (path.length() > 0) && (path.charAt(0) == '/'))
        path = SBStrUtils.stringRemove(path, 1, 1);
      {
        String[] pRefJoined = {""};
        // Path and query are joined so that the single '?' split below yields every field.
        system.fpc_unicodestr_concat(pRefJoined, path, query);
        path = pRefJoined[0];
      }
      {
        TElStringList[] pRefT = {t};
        SBLDAPSClient.split(path, '?', new char[0], pRefT);
        t = pRefT[0];
      }
      // between one and five '?'-separated parts are allowed
      if ((t.getCount() < 1) || (t.getCount() > 5))
        throw new EElLDAPSClientError(84, "Invalid LDAP URL %s", url);

      aDN[0] = t.getString(0);
      // With no attribute part, certificateRevocationList is added through getAttributes, that is,
      // to FAttributes, which is the same list the constructor passes in as aAttributes[0].
      if (t.getCount() < 2)
        getAttributes().add("certificateRevocationList");
      else
      {
        s = t.getString(1);
        TElStringList[] pRefAttributes = {aAttributes[0]};
        // The attribute part is split on commas into the caller's list, with a space given as the
        // extra character set.
        SBLDAPSClient.split(s, ',', new char[]{' '}, pRefAttributes);
        aAttributes[0] = pRefAttributes[0];
      }
      // Scope names are matched case-sensitively. A missing scope part means base, and any text
      // other than base, one or sub throws.
      if (t.getCount() < 3)
        aScope[0] = TSBLDAPScope.scBase;
      else
      if ("base".equals(t.getString(2)))
        aScope[0] = TSBLDAPScope.scBase;
      else
      if ("one".equals(t.getString(2)))
        aScope[0] = TSBLDAPScope.scOneLevel;
      else
      if ("sub".equals(t.getString(2)))
        aScope[0] = TSBLDAPScope.scSubTree;
      else
        throw new EElLDAPSClientError(84, "Invalid LDAP URL %s", url);
      if (t.getCount() >= 4)
      {
        aFilter[0] = t.getString(3);
        // A non-empty filter is wrapped only when it neither starts with '(' nor ends with ')'.
        // For example, cn=x becomes (cn=x), while (cn=x and cn=x) are left as they are.
        if ((aFilter[0] != null) && (aFilter[0].length() > 0) && (!(aFilter[0].charAt(0) == '(')) && (!(aFilter[0].charAt(aFilter[0].length() - 1) == ')')))
          aFilter[0] = "(" + aFilter[0] + ")";
      }
      // Extensions are read only when all five parts are present. Otherwise aExtensions keeps its
      // incoming value, as aFilter does when there are fewer than four parts.
      if (t.getCount() == 5)
        aExtensions[0] = t.getString(4);
    } finally {
      // This runs whether parsing succeeded or threw: it frees the temporary split list and blanks
      // the locals.
      Object[] pRefList = {t};
      SBUtils.freeAndNil(pRefList);
      t = (TElStringList)pRefList[0];
      s = "";
      scheme = "";
      authority = "";
      path = "";
      query = "";
      credentials = "";
      extension = "";
    }
    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
    {
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "vHost: "  + (aHost[0]));
      // The port is masked to 16 bits so it is logged unsigned.
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "vPort: "  + (SBStrUtils.intToStr(0xFFFF & aPort[0])));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "vDN: "  + (aDN[0]));
      if (aAttributes[0] != null)
      {
        SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "vAttributes: "  + (SBStrUtils.intToStr(aAttributes[0].getCount())));
        int last = aAttributes[0].getCount() - 1;
        for (int i = 0; i <= last; i++)
          SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", aAttributes[0].getString(i));
      }
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "vScope: "  + (SBStrUtils.intToStr(aScope[0].fpcOrdinal())));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "vFilter: "  + (aFilter[0]));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPURL", "ParseLdapUrl", "vExtensions: "  + (aExtensions[0]));
    }
  }

  /**
   * The still-encoded string is kept in FURL. The fields get defaults first, so a part that
   * parseLdapUrl does not set, such as the filter or extensions, reads as empty rather than null.
   */
  public TElLDAPURL(String aURL) {
    super();
    FURL = aURL;
    FAttributes = new TElStringList();
    FHost = "";
    FDN = "";
    FFilter = "";
    FExtensions = "";
    FScope = TSBLDAPScope.scBase;
    
    // Decoding runs on the whole URL before any splitting, so escaped characters are already
    // literal when the '?' and ',' splits happen.
    String decodedURL = SBEncoding.urlDecode(aURL, false);
    String[] hostRef = {FHost};
    // FPort is still 0 here, and parseURL receives that as the starting port value.
    short[] portRef = {FPort};
    String[] dnRef = {FDN};
    TElStringList[] attributesRef = {FAttributes};
    TSBLDAPScope[] scopeRef = {FScope};
    String[] filterRef = {FFilter};
    String[] extensionsRef = {FExtensions};
    parseLdapUrl(decodedURL, hostRef, portRef, dnRef, attributesRef, scopeRef, filterRef, extensionsRef);
    FHost = hostRef[0];
    FPort = portRef[0];
    FDN = dnRef[0];
    FAttributes = attributesRef[0];
    FScope = scopeRef[0];
    FFilter = filterRef[0];
    FExtensions = extensionsRef[0];
  }
  

  /**
   * Frees the attribute list through freeAndNil, which works on a one-element array so the field
   * takes back whatever is left in the slot. It then blanks the strings before the base cleanup.
   */
  public void Destroy() {
    Object[] attributesRef = {FAttributes};
    SBUtils.freeAndNil(attributesRef);
    FAttributes = (TElStringList)attributesRef[0];
    FHost = "";
    FDN = "";
    FFilter = "";
    FExtensions = "";
    super.Destroy();
  }

  
  public String getURL() {
    String Result = "";
    Result = FURL;
    return Result;
  }
  
  public String getHost() {
    String Result = "";
    Result = FHost;
    return Result;
  }
  
  public short getPort() {
    short Result = 0;
    Result = FPort;
    return Result;
  }
  
  public String getDN() {
    String Result = "";
    Result = FDN;
    return Result;
  }
  
  public TElStringList getAttributes() {
    TElStringList Result = null;
    Result = FAttributes;
    return Result;
  }
  
  public TSBLDAPScope getScope() {
    TSBLDAPScope Result = TSBLDAPScope.scBase;
    Result = FScope;
    return Result;
  }
  
  public String getFilter() {
    String Result = "";
    Result = FFilter;
    return Result;
  }
  
  public String getExtensions() {
    String Result = "";
    Result = FExtensions;
    return Result;
  }
  
  /**
   * Leaves every field at its Java default, so the getters return null until something assigns the
   * fields.
   */
  public TElLDAPURL() {
    super();
  }

  public static void fpc_init_typed_consts_helper() {
  }
  static {
    fpc_init_typed_consts_helper();
  }
}
