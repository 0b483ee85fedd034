package obnorix.Base;

public final class SBExprEval
{
	// Operator tables indexed by TElExprOperation ordinal. Operands: 1 = unary, 2 = binary.
	// The parser tries the operators in ordinal order, so a longer symbol comes before its prefix.
	public static final byte[] Operands = {2, 2, 2, 2, 2, 2, 1, 2, 2, 1, 2, 2, 2, 2, 2, 2, 0};
	public static final String[] Operators1 = {"==", "<>", ">=", "<=", ">", "<", "!", "&&", "||", "-", "+", "-", "*", "/", "%", "&", ""};
	public static final String[] Operators2 = {"=", "!=", "", "", "", "", "", "and", "or", "", "", "", "", "", "mod", "", ""};
	// Lower binds tighter; a binary operator is taken only while its precedence fits the limit.
	public static final byte[] Precedences = {6, 6, 6, 6, 6, 6, 1, 8, 9, 1, 4, 4, 3, 3, 3, 4, 100};

	// Numeric literals become Double, as the operations compute in double precision.
	public static Object strToNumber(String s)
	{
		try
		{
			return Double.valueOf(s);
		}
		catch (NumberFormatException e)
		{
			throw new EElExprParsingError(135169, "Invalid number: %s", s);
		}
	}
}
