package obnorix.LDAP;

/** Comparison of one TElLDAPSSearchFilter condition. */
public enum TSBLDAPSEquality
{
	eqEqual,
	eqNotEqual,
	eqPresent,
	eqContains,
	eqNotContains,
	eqLessOrEqual,
	eqGreaterOrEqual,
	eqApproximate;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
