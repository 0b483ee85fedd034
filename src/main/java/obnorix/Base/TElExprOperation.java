package obnorix.Base;

/**
 * Expression operators; the evaluator's switches rely on this order, and opNone (16) marks
 * "no operator found".
 */
public enum TElExprOperation
{
	opEQ,
	opNE,
	opGE,
	opLE,
	opGT,
	opLT,
	opNot,
	opAnd,
	opOr,
	opNeg,
	opAdd,
	opSub,
	opMul,
	opDiv,
	opMod,
	opConcat,
	opNone;

	public int fpcOrdinal()
	{
		return ordinal();
	}

	public static TElExprOperation fpcValueOf(int ordinal)
	{
		return values()[ordinal];
	}
}
