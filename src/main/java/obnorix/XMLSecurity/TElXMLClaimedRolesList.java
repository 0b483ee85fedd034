package obnorix.XMLSecurity;

/**
 * The ClaimedRoles of a SignerRole.
 */
public class TElXMLClaimedRolesList extends TElXMLAnyTypeList
{
}
