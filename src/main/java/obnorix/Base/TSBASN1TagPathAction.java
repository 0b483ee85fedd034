package obnorix.Base;

/** What a tag-path handler asks the smart stream processor to do: go on, skip the tag, or stop. */
public enum TSBASN1TagPathAction
{
	tpaContinue,
	tpaSkip,
	tpaTerminate;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
