/*
 * Splits a source string into tokens at any of a set of single-character delimiters, with optional
 * quoting, an escape for the closing quote, and trimming of spaces and quotes. Every read goes
 * through doGetNext, which moves a shared 1-based cursor FPosition forward. getNext returns one
 * token per call, getRest returns everything from the cursor on unsplit, and getAll collects every
 * remaining token. Every setter calls reset, so changing the source or any option makes the next
 * read start again from the first character.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/*
 * 
 *   String Tokenizer
**/
public class TElStringTokenizer extends TObject
{
	/**
	 * 1-based index of the next character to read; any value above the source length means the
	 * source is used up, and reads then return false.
	 */
	protected int FPosition;
	/**
	 * True while between an opening and a closing quote, where delimiters are not recognised;
	 * doGetNext clears it at the start of every call.
	 */
	protected boolean FInQuote;
	protected boolean FReturnEmptyTokens;
	protected String FDelimiters;
	/**
	 * Acts only inside quotes and only when the next character is the closing quote; otherwise it
	 * is kept as an ordinary character.
	 */
	protected char FEscapeChar;
	/**
	 * Quote handling is off while either quote field holds the default char 0, because an opening
	 * quote is recognised only when both are non-zero.
	 */
	protected char FOpeningQuote;
	protected char FClosingQuote;
	protected String FSourceString;
	protected boolean FTrimQuotes;
	protected boolean FTrimSpaces;

	/**
	 * Appends tokens to output and returns true if at least one was added. tNext stops after the
	 * first added token, tAll reads to the end, and tRest takes the remainder unsplit. Empty
	 * tokens are added only when ReturnEmptyTokens is set, so a call can consume characters and
	 * still return false: for "a,," after "a" has been read, the cursor is on 3, the empty token
	 * is skipped, and the cursor passes the end.
	 */
	protected final boolean doGetNext(TSBTokenizerMode mode, TElStringList output)
	{
		boolean result = false;
		char[] cBuffer = new char[0];
		String tmp = "";
		int BufCount = 0;
		boolean finish = false;
		FInQuote = false;
		BufCount = 0;
		cBuffer = (char[])system.fpc_setlength_dynarr_generic(cBuffer, new char[BufCount], false, true);
		// Nothing is read once the cursor is past the end, so an empty source yields no token at
		// all, not even an empty one.
		if ((FSourceString == null ? 0 : FSourceString.length()) >= FPosition)
		{
			// tRest ignores delimiters, quotes and trimming, and moves the cursor past the end so
			// later calls return false.
			if (mode == TSBTokenizerMode.tRest)
			{
				for (int i = FPosition; i <= (FSourceString == null ? 0 : FSourceString.length()); i++)
				{
					BufCount++;
					cBuffer = (char[])system.fpc_setlength_dynarr_generic(cBuffer, new char[BufCount], false, true);
					cBuffer[BufCount - 1] = FSourceString.charAt(i - 1);
				}
				StringBuilder builder = new StringBuilder(BufCount);
				for (int i = 0; i <= (BufCount - 1); i++)
					builder.append(cBuffer[i]);
				tmp = builder.toString();
				output.add(tmp);
				FPosition = (FSourceString == null ? 0 : FSourceString.length()) + 1;
				return true;
			}
			while (!finish)
			{
				// Running off the end is treated like meeting a delimiter, so the last token is
				// flushed through the same path.
				if ((FSourceString == null ? 0 : FSourceString.length()) < FPosition)
				{
					finish = true;
				}
				else
				{
					finish = false;
					if (!FInQuote)
					{
						// With the default empty delimiter string nothing matches here, and the
						// whole rest of the source becomes one token.
						for (int i = 1; i <= (FDelimiters == null ? 0 : FDelimiters.length()); i++)
						{
							if (FDelimiters.charAt(i - 1) == FSourceString.charAt(FPosition - 1))
							{
								finish = true;
								break;
							}
						}
					}
				}
				if (!finish)
				{
					if (!FInQuote)
					{
						// A quote opens only outside quotes; the opening quote character itself
						// stays in the token.
						if ((FSourceString.charAt(FPosition - 1) == FOpeningQuote) && (FClosingQuote != ((char)0)) && (FOpeningQuote != ((char)0)))
						{
							FInQuote = true;
						}
					}
					else if (FSourceString.charAt(FPosition - 1) == FEscapeChar)
					{
						// an escaped closing quote is taken as is and does not end the quoted part
						if (((FPosition + 1) <= (FSourceString == null ? 0 : FSourceString.length())) && (FSourceString.charAt(FPosition + 1 - 1) == FClosingQuote))
							FPosition++;
					}
					else if (FSourceString.charAt(FPosition - 1) == FClosingQuote)
					{
						// The closing quote stays in the token, and delimiters count again from
						// the next character.
						FInQuote = false;
					}

					// Every non-delimiter character is appended, quotes included; an escape
					// character right before a closing quote is not, because FPosition was already
					// moved onto the quote.
					BufCount++;
					cBuffer = (char[])system.fpc_setlength_dynarr_generic(cBuffer, new char[BufCount], false, true);
					cBuffer[BufCount - 1] = FSourceString.charAt(FPosition - 1);
					FPosition++;
				}
				else
				{
					StringBuilder builder = new StringBuilder(BufCount);
					for (int i = 0; i <= (BufCount - 1); i++)
						builder.append(cBuffer[i]);
					tmp = builder.toString();
					// Trimming runs before the empty check below, so a token that trimming leaves
					// empty is treated as empty and dropped unless ReturnEmptyTokens is set.
					if ((tmp == null ? 0 : tmp.length()) != 0)
					{
						if (getTrimSpaces())
							tmp = SBStrUtils.stringTrim(tmp);
						if (getTrimQuotes())
						{
							if ((tmp == null ? 0 : tmp.length()) >= 1)
							{
								// Each end is checked on its own: the last character against
								// FClosingQuote (only for tokens of two or more characters), then
								// the first against FOpeningQuote, so a quote on one end alone
								// still triggers its substring call.
								if (((tmp == null ? 0 : tmp.length()) >= 2) && tmp.charAt((tmp == null ? 0 : tmp.length()) - 1) == FClosingQuote)
									tmp = SBStrUtils.stringSubstring(tmp, 1, (tmp == null ? 0 : tmp.length()) - 1);
								if (tmp.charAt(0) == FOpeningQuote)
									tmp = SBStrUtils.stringSubstring(tmp, 2, (tmp == null ? 0 : tmp.length()) - 1);
							}
						}
					}
					BufCount = 0;
					cBuffer = (char[])system.fpc_setlength_dynarr_generic(cBuffer, new char[BufCount], false, true);
					// Steps over the delimiter that ended the token, or past the end. A trailing
					// delimiter therefore gives no final empty token: for "a," the cursor moves to
					// 3, beyond length 2, after "a".
					FPosition++;
					if (getReturnEmptyTokens() || ((tmp == null ? 0 : tmp.length()) != 0))
					{
						output.add(tmp);
						result = true;
						if (mode == TSBTokenizerMode.tNext)
							return result;
					}

					if ((FSourceString == null ? 0 : FSourceString.length()) < FPosition)
						return result;

					finish = false;
				}

			}
		}

	return result;

	}

	public final void setClosingQuote(char value)
	{
		FClosingQuote = value;
		reset();
	}

	public final void setReturnEmptyTokens(boolean value)
	{
		FReturnEmptyTokens = value;
		reset();
	}

	public final void setDelimiters(String value)
	{
		FDelimiters = value;
		reset();
	}

	public final void setEscapeChar(char value)
	{
		FEscapeChar = value;
		reset();
	}

	public final void setOpeningQuote(char value)
	{
		FOpeningQuote = value;
		reset();
	}

	public final void setSourceString(String value)
	{
		FSourceString = value;
		reset();
	}

	public final void setTrimQuotes(boolean value)
	{
		FTrimQuotes = value;
		reset();
	}

	public final void setTrimSpaces(boolean value)
	{
		FTrimSpaces = value;
		reset();
	}

	/**
	 * With these defaults the delimiter set is empty and both quotes are char 0, so a non-empty
	 * source comes back as one token.
	 */
	public TElStringTokenizer()
	{
		super();
		 FDelimiters = "";
		FSourceString = "";
		FPosition = 1;
	}

	public TElStringTokenizer(String SourceString)
	{
		super();
		 FDelimiters = "";
		FSourceString = SourceString;
		FPosition = 1;
	}

	/**
	 * The list is created here and not kept by the tokenizer.
	 */
	public final TElStringList getAll()
	{
		TElStringList result;
		result = null;
		result = new TElStringList();
		doGetNext(TSBTokenizerMode.tAll, result);
	return result;
	}
	
	public final void getAll(TElStringList Output)
	{
		doGetNext(TSBTokenizerMode.tAll, Output);
	}
	
	/**
	 * token must have at least one slot; it is written only when true is returned. The temporary
	 * list is freed in finally either way.
	 */
	public final boolean getNext(String[] token)
	{
		boolean result = false;
		TElStringList temp;
		temp = null;
		temp = new TElStringList();
		try
		{
			if (doGetNext(TSBTokenizerMode.tNext, temp))
			{
				result = true;
				token[0] = temp.getString(0);
			}
			else
			{
				result = false;
			}
		}
		finally
		{
			Object[] tempRef = new Object[] { temp };
			SBUtils.freeAndNil(tempRef);
			temp = (TElStringList)tempRef[0];
		}

	return result;
	}
	
	/**
	 * Returns false only when the cursor is already past the end.
	 */
	public final boolean getRest(String[] token)
	{
		boolean result = false;
		TElStringList temp;
		temp = null;
		temp = new TElStringList();
		try
		{
			if (doGetNext(TSBTokenizerMode.tRest, temp))
			{
				result = true;
				token[0] = temp.getString(0);
			}
			else
			{
				result = false;
			}
		}
		finally
		{
			Object[] tempRef = new Object[] { temp };
			SBUtils.freeAndNil(tempRef);
			temp = (TElStringList)tempRef[0];
		}

	return result;
	}
	
	/**
	 * The source and all options are kept; only the cursor and quote state go back to the start.
	 */
	public final void reset()
	{
		FPosition = 1;
		FInQuote = false;
	}

	public char getClosingQuote()
	{
		return FClosingQuote;
	}
	
	public boolean getReturnEmptyTokens()
	{
		return FReturnEmptyTokens;
	}
	
	public String getDelimiters()
	{
		return FDelimiters;
	}
	
	public char getEscapeChar()
	{
		return FEscapeChar;
	}
	
	public char getOpeningQuote()
	{
		return FOpeningQuote;
	}
	
	public String getSourceString()
	{
		return FSourceString;
	}
	
	public boolean getTrimQuotes()
	{
		return FTrimQuotes;
	}
	
	public boolean getTrimSpaces()
	{
		return FTrimSpaces;
	}
	
}
