package obnorix.Base;

/**
 * JSON text helpers (RFC 8259). Positions are 1-based: BufPos names the current character, which
 * is read at BufPos - 1.
 */
public final class SBJSON
{
	private SBJSON()
	{
	}

	static boolean isWhitespace(char C)
	{
		return (C == ' ') || (C == '\t') || (C == '\r') || (C == '\n');
	}

	/** Advances past blanks; false when the text ends before a non-blank character. */
	public static boolean skipWhitespaces(String S, int[] BufPos, int ALength)
	{
		while ((BufPos[0] <= ALength) && isWhitespace(S.charAt(BufPos[0] - 1)))
			BufPos[0]++;
		return BufPos[0] <= ALength;
	}

	/** Reads a quoted string at BufPos, undoing its escapes, and leaves BufPos past the closing quote. */
	public static String extractQuotedString(String S, int[] BufPos, int ALength)
	{
		int P = BufPos[0];
		if ((P > ALength) || (S.charAt(P - 1) != '"'))
			throw new EElJsonError(SBStrUtils.format("\"%s\" expected at position %d", new Object[]{"\"", P}));
		StringBuilder Result = new StringBuilder();
		P++;
		while (true)
		{
			if (P > ALength)
				throw new EElJsonError(SBStrUtils.format("Unterminated string at position %d", new Object[]{BufPos[0]}));
			char C = S.charAt(P - 1);
			P++;
			if (C == '"')
				break;
			if (C < ' ')
				throw new EElJsonError(SBStrUtils.format("Control character in string at position %d", new Object[]{P - 1}));
			if (C != '\\')
			{
				Result.append(C);
				continue;
			}
			if (P > ALength)
				throw new EElJsonError(SBStrUtils.format("Unterminated string at position %d", new Object[]{BufPos[0]}));
			C = S.charAt(P - 1);
			P++;
			switch (C)
			{
				case '"': case '\\': case '/':
					Result.append(C);
					break;
				case 'b':
					Result.append('\b');
					break;
				case 'f':
					Result.append('\f');
					break;
				case 'n':
					Result.append('\n');
					break;
				case 'r':
					Result.append('\r');
					break;
				case 't':
					Result.append('\t');
					break;
				case 'u':
					int Code = 0;
					for (int I = 0; I < 4; I++, P++)
					{
						int D = (P <= ALength) ? Character.digit(S.charAt(P - 1), 16) : -1;
						if (D < 0)
							throw new EElJsonError(SBStrUtils.format("Invalid escape sequence at position %d", new Object[]{P}));
						Code = (Code << 4) | D;
					}
					Result.append((char) Code);
					break;
				default:
					throw new EElJsonError(SBStrUtils.format("Invalid escape sequence at position %d", new Object[]{P - 1}));
			}
		}
		BufPos[0] = P;
		return Result.toString();
	}

	/**
	 * Quotes and escapes S. Characters outside printable ASCII are written as \\uXXXX, so the
	 * text stays ASCII whatever byte conversion is applied to it later.
	 */
	public static String quoteString(String S)
	{
		StringBuilder Result = new StringBuilder("\"");
		int Len = (S == null) ? 0 : S.length();
		for (int I = 0; I < Len; I++)
		{
			char C = S.charAt(I);
			switch (C)
			{
				case '"':
					Result.append("\\\"");
					break;
				case '\\':
					Result.append("\\\\");
					break;
				case '\n':
					Result.append("\\n");
					break;
				case '\r':
					Result.append("\\r");
					break;
				case '\t':
					Result.append("\\t");
					break;
				default:
					if ((C < ' ') || (C > '~'))
						Result.append(String.format("\\u%04x", (int) C));
					else
						Result.append(C);
			}
		}
		return Result.append('"').toString();
	}
}
