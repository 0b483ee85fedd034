/*
 * Factory for the LDAP retriever. Its location test matches the retriever's own supportsLocation,
 * and getClientInstance hands out a newly constructed retriever on each call.
 */
package obnorix.LDAP;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertificateRetriever;
import obnorix.Base.TElCustomCertificateRetrieverFactory;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBGeneralName;

public class TElLDAPCertificateRetrieverFactory extends TElCustomCertificateRetrieverFactory
{
  public boolean supportsLocation(TSBGeneralName nameType, String url)
  {
    boolean result;
    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
    {
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetrieverFactory", "SupportsLocation", "NameType: " + SBStrUtils.intToStr(nameType.fpcOrdinal()));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetrieverFactory", "SupportsLocation", "URI: " + url);
    }
    // Ordinal 2 is accepted for any URL, and ordinal 4 only when the upper-cased URL has "LDAP" at
    // index 1.
    result = (nameType.fpcOrdinal() == 4 && SBStrUtils.stringIndexOf(SBStrUtils.upperCase(url), "LDAP") == 1) || nameType.fpcOrdinal() == 2;
    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetrieverFactory", "SupportsLocation", "Result: " + SBUtils.sbBoolToStr(result));
    return result;
  }

  public TElCustomCertificateRetriever getClientInstance(TObject owner)
  {
    TElLDAPCertificateRetriever result;
    result = null;
    // Uses the no-argument constructor, so the new retriever starts with an empty server list and
    // a fresh client.
    result = new TElLDAPCertificateRetriever();
    return result;
  }


  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper()
  {
  }
}
