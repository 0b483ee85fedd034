package obnorix.LDAP;

import org.freepascal.rtl.FpcBaseRecordType;

/** Locals of TElLDAPCRLRetriever.getCRL shared with its makeURL helper; it uses none. */
final class $SBLDAPCRL$$_fpc_nestedvars$6 extends FpcBaseRecordType
{
}
