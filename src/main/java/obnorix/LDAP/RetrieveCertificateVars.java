package obnorix.LDAP;

import org.freepascal.rtl.FpcBaseRecordType;

/** Locals of TElLDAPCertificateRetriever.retrieveCertificate shared with its makeURL helper; it uses none. */
final class RetrieveCertificateVars extends FpcBaseRecordType
{
}
