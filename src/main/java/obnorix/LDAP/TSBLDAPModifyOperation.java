package obnorix.LDAP;

/** Modify operation of an attribute; moNone (plain attribute, as in an add request) is not written, the others are sent as ordinal - 1. */
public enum TSBLDAPModifyOperation
{
	moNone,
	moAdd,
	moDelete,
	moReplace;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
