package obnorix.Base;

import java.util.Date;

/**
 * Evaluator with its own variable table and a set of built-in functions; names it does not know
 * go to the OnGetVariable / OnFunctionCall handlers when they are set, and are errors otherwise.
 */
public class TElBuiltinExpressionEvaluator extends TElExpressionEvaluator
{
	/** Variable table; names match without regard to case. */
	public static final class TElExprVariables extends java.util.TreeMap<String, Object>
	{
		public TElExprVariables()
		{
			super(String.CASE_INSENSITIVE_ORDER);
		}

		public void add(String name, Object value)
		{
			put(name, value);
		}
	}

	protected final TElExprVariables FVariables = new TElExprVariables();

	public TElExprVariables getVariables()
	{
		return FVariables;
	}

	@Override
	protected Object getVariableValue(String context, String name, Object[] args)
	{
		if (context.isEmpty() && FVariables.containsKey(name))
			return FVariables.get(name);
		if (FOnGetVariable.method.code != null)
			return super.getVariableValue(context, name, args);
		throw new EElExprCalcError(null, "Unknown variable: %s", name);
	}

	@Override
	protected Object getFunctionResult(String context, String name, Object[] args)
	{
		String fn = name.toLowerCase();
		int n = args.length;
		if (context.isEmpty())
		{
			switch (fn + "/" + n)
			{
				case "now/0":
					return SBUtils.utcNow();
				case "daysbetween/2":
					return (((Date) args[0]).getTime() - ((Date) args[1]).getTime()) / 86400000.0;
				case "length/1":
					return (double) str(args[0]).length();
				case "upper/1":
					return str(args[0]).toUpperCase();
				case "lower/1":
					return str(args[0]).toLowerCase();
				case "trim/1":
					return str(args[0]).trim();
				case "substr/2":
				case "substr/3":
				{
					// 1-based start; the range is clipped to the string
					String s = str(args[0]);
					int from = Math.max(0, Math.min(s.length(), (int) num(args[1]) - 1));
					int len = n == 3 ? (int) num(args[2]) : s.length();
					return s.substring(from, Math.max(from, Math.min(s.length(), from + Math.max(0, len))));
				}
				case "pos/2":
					return (double) (str(args[1]).indexOf(str(args[0])) + 1);
				case "match/2":
					return SBStrUtils.filenameMatchesMask(str(args[0]), str(args[1]), false);
				case "abs/1":
					return Math.abs(num(args[0]));
				case "min/2":
					return Math.min(num(args[0]), num(args[1]));
				case "max/2":
					return Math.max(num(args[0]), num(args[1]));
				case "round/1":
					return (double) Math.round(num(args[0]));
				case "str/1":
					return str(args[0]);
				case "num/1":
					return SBExprEval.strToNumber(str(args[0]).trim());
			}
		}
		if (FOnFunctionCall.method.code != null)
			return super.getFunctionResult(context, name, args);
		throw new EElExprCalcError(null, "Unknown function or wrong number of parameters: %s", name + "/" + n);
	}

	private static String str(Object v)
	{
		if (v == null)
			return "";
		if (v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15)
			return Long.toString(((Double) v).longValue());
		return v.toString();
	}

	private static double num(Object v)
	{
		if (v instanceof Boolean)
			return ((Boolean) v) ? 1 : 0;
		if (v instanceof String)
			return ((Double) SBExprEval.strToNumber(((String) v).trim())).doubleValue();
		return v == null ? 0 : ((Number) v).doubleValue();
	}
}
