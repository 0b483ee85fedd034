package obnorix.LDAP;

/** Operator joining the conditions of a TElLDAPSSearchFilter. */
public enum TSBLDAPSLogicalOperator
{
	loAnd,
	loOr;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
