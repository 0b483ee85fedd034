package obnorix.LDAP;

import org.freepascal.rtl.FpcBaseRecordType;

/** Locals of TElLDAPCRLRetriever.getCRL shared with its makeURL helper; it uses none. */
final class GetCRLVars extends FpcBaseRecordType
{
}
