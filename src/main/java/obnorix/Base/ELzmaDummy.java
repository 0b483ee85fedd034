package obnorix.Base;

/** What a trial decode of the next symbol found: too little input (ERROR), a literal, a match or a rep. */
public enum ELzmaDummy
{
	DUMMY_ERROR,
	DUMMY_LIT,
	DUMMY_MATCH,
	DUMMY_REP;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
