package obnorix.Base;

/** What a tokenizer step returns: the next token, every token, or the untokenized rest. */
public enum TSBTokenizerMode
{
	tNext,
	tAll,
	tRest;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
