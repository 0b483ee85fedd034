/*
 * Evaluates one operator node of an expression tree: getValue evaluates the left child and, except
 * for the short-circuit operators, the right child, then dispatches on the operation's ordinal to
 * comparison, logical, arithmetic or concatenation code. Values travel as plain Objects (Booleans,
 * numbers, Strings or null), and the static helpers test, convert and box them. An EvalContext
 * built per call carries the owning node and both child results into boolBinaryOperation and
 * mathBinaryOperation. getBoolValue and getNumbericValue call the child node's getValue again
 * rather than reading the cached result, so a child can be evaluated more than once per operation.
 * Failures surface as EElExprCalcError.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

class TElOperationExpNode extends TElCustomExpNode
{
	/**
	 * The ordinal of FOperation selects the branch in getValue; ordinals 0 to 15 are handled and
	 * any other yields null.
	 */
	TElExprOperation FOperation;
	/**
	 * FLeft is dereferenced by getValue unconditionally, so it must be set; FRight may be null,
	 * since ordinals 6 and 9 never read it.
	 */
	TElCustomExpNode FLeft, FRight;

	public static final boolean isNull(EvalContext ctx, java.lang.Object Value)
	{
		boolean Result;
		Result = Value == null;
		return Result;
	}

	public static final boolean isEmpty(EvalContext ctx, java.lang.Object Value)
	{
		boolean Result;
		// Null counts as empty, as does a String that SBStrUtils.stringIsEmpty accepts; numbers
		// and Booleans never do.
		Result = (isNull(ctx, Value)) ||
			((Value instanceof String) && (SBStrUtils.stringIsEmpty((((String) Value))))
			);
		return Result;
	}

	public static final boolean isBoolean(EvalContext ctx, java.lang.Object Value)
	{
		boolean Result;
		Result = (Value != null) &&
			((Value instanceof Boolean));
		return Result;
	}

	public static final boolean getBool(EvalContext ctx, java.lang.Object Value)
	{
		boolean Result;
		// Unchecked cast: a null Value throws NullPointerException and a non-Boolean throws
		// ClassCastException, which the surrounding catch blocks report as EElExprCalcError.
		Result = ((Boolean) (Value)).booleanValue();
		return Result;
	}

	public static final java.lang.Object setBoolValue(EvalContext ctx, boolean Value)
	{
		java.lang.Object Result;
		Result = Value;
		return Result;
	}

	public static final java.lang.Object getBoolValue(final EvalContext ctx, TElCustomExpNode expr)
	{
   		java.lang.Object Result;
   		java.lang.Object v;
   		java.lang.Object res;
   		res = null;
   		v = null;
		try
		{
			v = expr.getValue();
			res = v;
			// With FTreatEmptyAsFalse set, null and empty strings become false; otherwise null
			// passes through as null and any other non-Boolean, such as 1.0, fails the cast in
			// getBool.
			if (ctx.owner.FEvaluator.FTreatEmptyAsFalse && isEmpty(ctx, v))
			{
				res = false;
			}
			if (!isNull(ctx, res))
			{
				res = setBoolValue(ctx, getBool(ctx, res));
			}
		}
		catch (java.lang.Exception E)
		{
			// Wraps every failure, including an EElExprCalcError from deeper evaluation, in a new
			// one naming this expression.
			throw new EElExprCalcError(null, "Error during convertion of the result of evaluating the \"%s\" expression to boolean: %s", expr.getExpression(), (E.getMessage()));
		}
		Result = res;
		return Result;
	}

	public static final boolean isString(EvalContext ctx, java.lang.Object Value)
	{
		boolean Result;
		Result = (Value != null) &&
			((Value instanceof String));
		return Result;
	}

	public static final java.lang.String getStringValue(EvalContext ctx, java.lang.Object Value)
	{
   		java.lang.String Result;
   		// Null maps to an empty string; for whole Doubles the text is replaced below, so 7.0
   		// becomes "7", while 7.5, NaN (fails the rint test) and infinities (fail the 1e15 bound)
   		// keep Double.toString's text.
   		Result = (!isNull(ctx, Value) ?	Value.toString() : ("")
   		);
		// a whole Double prints as Pascal prints it, without ".0", so 2+3 equals 5 and "5"
		if ((Value instanceof Double) && ((Double) Value) == Math.rint((Double) Value) && Math.abs((Double) Value) < 1e15)
			Result = Long.toString(((Double) Value).longValue());
		return Result;
	}

	public static final java.lang.Object setStringValue(EvalContext ctx, final java.lang.String s)
	{
		java.lang.Object Result;
		Result = s;
		return Result;
	}

	public static final double getNumbericValue(EvalContext ctx, TElCustomExpNode expr)
	{
   		double Result;
   		java.lang.Object obj;
   		obj = null;
		try
		{
			obj = expr.getValue();
			// Null becomes 0, true 1 and false 0; any other value must be a Number, so a String
			// such as "5" throws ClassCastException and ends in EElExprCalcError.
			Result = !isNull(ctx, obj) ?	(  (!isBoolean(ctx, obj) ?	  ((java.lang.Number) obj).doubleValue() :	(getBool(ctx, obj) ?	  1
			  : 0)
			)
			)
			: 0;
		}
		catch (java.lang.Exception E)
		{
			throw new EElExprCalcError(null, "During conversion result of expression \"%s\" to numberic value occurred an error: %s", expr.getExpression(), (E.getMessage()));
		}
		return Result;
	}

	public static final java.lang.Object setNumbericValue(EvalContext ctx, double val)
	{
		java.lang.Object Result;
		Result = val;
		return Result;
	}

	/**
	 * Handles comparison ordinals 0 to 5 on the already evaluated ctx.Left and ctx.Right,
	 * returning a Boolean or null.
	 */
	public static final java.lang.Object boolBinaryOperation(EvalContext ctx)
	{
   		java.lang.Object Result;
   		boolean res;
   		res = false;
   		Result = null;
   		try
		{
			// If either side is Boolean, both children are re-evaluated as booleans, so comparing
			// true with 1.0 raises an error inside getBoolValue; nulls are rejected only when
			// neither side is Boolean.
			if (isBoolean(ctx, ctx.Left) || isBoolean(ctx, ctx.Right))
			{
				ctx.Left = getBoolValue(ctx, ctx.owner.FLeft);
				ctx.Right = getBoolValue(ctx, ctx.owner.FRight);
			}
			else if (isNull(ctx, ctx.Left) || isNull(ctx, ctx.Right))
			{
				return null;
			}
			// numeric comparisons are written negated so that NaN operands yield the same results
			switch (ctx.owner.FOperation.fpcOrdinal())
			{
				// Equality compares string forms, so 5.0 equals "5" and true equals "true".
				case 0: // equal
					res = (system.fpc_unicodestr_compare_equal(getStringValue(ctx, ctx.Left), getStringValue(ctx, ctx.Right)) == 0);
					Result = setBoolValue(ctx, res);
					break;
				case 1: // not equal; a failing comparison is reported as true
					res = true;
					Result = setBoolValue(ctx, system.fpc_unicodestr_compare_equal(getStringValue(ctx, ctx.Left), getStringValue(ctx, ctx.Right)) != 0);
					break;
				case 2: // greater or equal
					// Two Strings are ordered by fpc_unicodestr_compare; other pairs take the
					// numeric path, where a null or empty-string side gives false.
					if (isString(ctx, ctx.Left) && isString(ctx, ctx.Right))
					{
						res = (system.fpc_unicodestr_compare(getStringValue(ctx, ctx.Left), getStringValue(ctx, ctx.Right)) >= 0);
						Result = setBoolValue(ctx, res);
					}
					else
					{
						if (isEmpty(ctx, ctx.Left) || isEmpty(ctx, ctx.Right))
						{
							Result = setBoolValue(ctx, false);
						}
						else
						{
							// With L = 3 and R = 2 this is !(2 > 3), true; if a numeric read
							// throws, as for "abc" against 2, the catch below returns res, still
							// false, unless defaultExceptionHandler asks for a rethrow.
							res = !(getNumbericValue(ctx, ctx.owner.FRight) > getNumbericValue(ctx, ctx.owner.FLeft));
							Result = setBoolValue(ctx, res);
						}
					}
					break;
				case 3: // less or equal
					if (isString(ctx, ctx.Left) && isString(ctx, ctx.Right))
					{
						res = (system.fpc_unicodestr_compare(getStringValue(ctx, ctx.Left), getStringValue(ctx, ctx.Right)) <= 0);
						Result = setBoolValue(ctx, res);
					}
					else
					{
						if (isEmpty(ctx, ctx.Left) || isEmpty(ctx, ctx.Right))
						{
							Result = setBoolValue(ctx, false);
						}
						else
						{
							res = !(getNumbericValue(ctx, ctx.owner.FRight) < getNumbericValue(ctx, ctx.owner.FLeft));
							Result = setBoolValue(ctx, res);
						}
					}
					break;
				case 4: // greater
					if (isString(ctx, ctx.Left) && isString(ctx, ctx.Right))
					{
						res = (system.fpc_unicodestr_compare(getStringValue(ctx, ctx.Left), getStringValue(ctx, ctx.Right)) > 0);
						Result = setBoolValue(ctx, res);
					}
					else
					{
						if (isEmpty(ctx, ctx.Left) || isEmpty(ctx, ctx.Right))
						{
							Result = setBoolValue(ctx, false);
						}
						else
						{
							// !(R >= L): L = 3, R = 3 gives false; L = 4, R = 3 gives true.
							res = !(getNumbericValue(ctx, ctx.owner.FRight) >= getNumbericValue(ctx, ctx.owner.FLeft));
							Result = setBoolValue(ctx, res);
						}
					}
					break;
				case 5: // less
					if (isString(ctx, ctx.Left) && isString(ctx, ctx.Right))
					{
						res = (system.fpc_unicodestr_compare(getStringValue(ctx, ctx.Left), getStringValue(ctx, ctx.Right)) < 0);
						Result = setBoolValue(ctx, res);
					}
					else
					{
						if (isEmpty(ctx, ctx.Left) || isEmpty(ctx, ctx.Right))
						{
							Result = setBoolValue(ctx, false);
						}
						else
						{
							res = !(getNumbericValue(ctx, ctx.owner.FRight) <= getNumbericValue(ctx, ctx.owner.FLeft));
							Result = setBoolValue(ctx, res);
						}
					}
					break;
			}
		}
		catch (java.lang.Exception E)
		{
			// defaultExceptionHandler decides whether the error propagates; otherwise the result
			// falls back to res, which is true only when the failure came inside the not-equal
			// case.
			if (SBBaseClasses.defaultExceptionHandler(E))
			{
				throw E;
			}
			Result = setBoolValue(ctx, res);
		}
		return Result;
	}

	public static final long toInt64(EvalContext ctx, double d)
	{
		long Result;
		Result = system.fpc_round_real(d);
		return Result;
	}

	public static final java.lang.Object mathBinaryOperation(EvalContext ctx)
	{
		java.lang.Object Result;
		double rightValue;
		// Either operand null gives null before any child is re-evaluated.
		if ((ctx.Left == null) || (ctx.Right == null))
		{
			Result = null;
		}
		else
		{
			// the right operand is evaluated before the left one
			switch (ctx.owner.FOperation.fpcOrdinal())
			{
				case 11: // subtraction
					rightValue = getNumbericValue(ctx, ctx.owner.FRight);
					Result = setNumbericValue(ctx, (getNumbericValue(ctx, ctx.owner.FLeft) - rightValue));
					break;
				case 12: // multiplication
					Result = setNumbericValue(ctx, (getNumbericValue(ctx, ctx.owner.FRight) * getNumbericValue(ctx, ctx.owner.FLeft)));
					break;
				case 13: // division
					rightValue = getNumbericValue(ctx, ctx.owner.FRight);
					// Division stays in doubles, so 1 / 0 gives Infinity and 0 / 0 gives NaN
					// instead of an error.
					Result = setNumbericValue(ctx, (getNumbericValue(ctx, ctx.owner.FLeft) / rightValue));
					break;
				case 14: // modulo of the rounded operands
					// Operands are rounded by fpc_round_real, so 7.6 % 3.2 becomes 8 % 3 = 2; the
					// sign follows the left operand (-7 % 3 = -1), and a divisor rounding to 0
					// throws ArithmeticException, which getValue reports as EElExprCalcError.
					Result = setNumbericValue(ctx, (toInt64(ctx, getNumbericValue(ctx, ctx.owner.FLeft)) % toInt64(ctx, getNumbericValue(ctx, ctx.owner.FRight))));
					break;
				default:
					// getValue routes only ordinals 11 to 14 here.
					Result = null;
					break;
			}
		}
		return Result;
	}

	public TElExprOperation getOperation()
	{
		return FOperation;
	}

	public void setOperation(TElExprOperation Operation)
	{
		FOperation = Operation;
	}

	public TElCustomExpNode getLeft()
	{
		TElCustomExpNode Result;
		Result = FLeft;
		return Result;
	}

	public void setLeft(TElCustomExpNode Left)
	{
		FLeft = Left;
	}

	public TElCustomExpNode getRight()
	{
		TElCustomExpNode Result;
		Result = FRight;
		return Result;
	}

	public void setRight(TElCustomExpNode Right)
	{
		FRight = Right;
	}

	public java.lang.Object getValue()
	{
   		java.lang.Object Result;
   		final EvalContext ctx = new EvalContext();
   		java.lang.Object temp;
   		temp = null;
   		ctx.hiddenLeft = null;
   		ctx.hiddenRight = null;
   		double opRes;
   		opRes = 0;
   		double v1;
   		v1 = 0;
   		double v2;
   		v2 = 0;
   		Result = null;
   		ctx.owner = this;
		// Evaluated outside the try, so an exception from a child here propagates without this
		// node's wrapping.
		ctx.Left = ctx.owner.FLeft.getValue();
		// the short-circuit operations (ordinals 7 and 8) evaluate their right operand on demand
		ctx.Right = (ctx.owner.FRight == null || (ctx.owner.FOperation.fpcOrdinal() - 7 ^ 0x80000000) < -2147483646) ? null : ctx.owner.FRight.getValue();
		try
		{
			switch (ctx.owner.FOperation.fpcOrdinal())
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					temp = boolBinaryOperation(ctx);
					Result = temp;
					break;
				case 6: // logical not
					// A null operand, unless FTreatEmptyAsFalse turns it into false, makes getBool
					// throw, which the catch below reports as EElExprCalcError.
					Result = setBoolValue(ctx, !getBool(ctx, getBoolValue(ctx, ctx.owner.FLeft)));
					break;
				case 7: // short-circuit and
					// False on the left returns false without evaluating FRight; true returns the
					// right side's boolean, which may be null.
					Result = (getBool(ctx, getBoolValue(ctx, ctx.owner.FLeft)) ?	(ctx.owner.FRight != null ?	(getBoolValue(ctx, ctx.owner.FRight)) :	null
					) :	setBoolValue(ctx, false));
					break;
				case 8: // short-circuit or
					// True on the left returns true without touching FRight; false passes the
					// right side's boolean through.
					Result = (getBool(ctx, getBoolValue(ctx, ctx.owner.FLeft)) ?	setBoolValue(ctx, true) :	(ctx.owner.FRight != null ?	(getBoolValue(ctx, ctx.owner.FRight)) :	null
					));
					break;
				case 9: // unary minus
					// A Boolean operand is negated numerically, so true gives -1.0.
					Result = !isNull(ctx, ctx.Left) ?	setNumbericValue(ctx, -getNumbericValue(ctx, ctx.owner.FLeft)) :	null;
					break;
				case 10: // addition, or concatenation of two strings
					// Two Strings concatenate; otherwise both sides must read as numbers, so "a" +
					// 1 raises an error and true + 2 gives 3.0; a null side leaves the result
					// null.
					if (!isNull(ctx, ctx.Left) && !isNull(ctx, ctx.Right))
					{
						if (isString(ctx, ctx.Left) && isString(ctx, ctx.Right))
						{
							Result = setStringValue(ctx, getStringValue(ctx, ctx.Left) + getStringValue(ctx, ctx.Right));
						}
						else
						{
							Result = setNumbericValue(ctx, getNumbericValue(ctx, ctx.owner.FRight) + getNumbericValue(ctx, ctx.owner.FLeft));
						}
					}
					break;
				case 11:
				case 12:
				case 13:
				case 14:
					temp = mathBinaryOperation(ctx);
					Result = temp;
					break;
				case 15: // string concatenation
					if (!isNull(ctx, ctx.Left) && !isNull(ctx, ctx.Right))
					{
						// Uses the string forms of any values, so 2.0 and "x" give "2x".
						Result = setStringValue(ctx, getStringValue(ctx, ctx.Left) + getStringValue(ctx, ctx.Right));
					}
					break;
			}
		}
		catch (java.lang.Exception E)
		{
			// Calc errors pass through unchanged; any other exception is wrapped once with this
			// node's expression text.
			if (!(E instanceof EElExprCalcError))
			{
				throw new EElExprCalcError(null, "Errror during evaluation of \"%s\" expression: %s", ctx.owner.getExpression(), (E.getMessage()));
			}
			else
			{
				throw E;
			}
		}
		return Result;
	}

	public TElOperationExpNode(TElCustomExpressionEvaluator Owner, int ANodeType, int position, TElExprOperation AOperation, TElCustomExpNode ALeft, TElCustomExpNode ARight)
	{
        // Destroy later frees both children, so each child belongs to this node alone.
        super(Owner, ANodeType, position);
        TElOperationExpNode self = this;
		self.FOperation = AOperation;
		self.FLeft = ALeft;
		self.FRight = ARight;
	}

	public TElOperationExpNode(TElCustomExpressionEvaluator Owner, int ANodeType, int position)
	{
        // Leaves operation and children null; they must be set through the setters before
        // getValue, which dereferences FLeft and FOperation.
        super(Owner, ANodeType, position);
	}

	public TElOperationExpNode()
	{
	}

	public void Destroy()
	{
		// Each child goes through a one-element array so SBUtils.freeAndNil can replace the
		// reference, which is copied back into the field before the inherited Destroy runs.
		Object[] leftRef = new Object[1];
		leftRef[0] = FLeft;
		SBUtils.freeAndNil(leftRef);
		FLeft = ((TElCustomExpNode) leftRef[0]);
		Object[] rightRef = new Object[1];
		rightRef[0] = FRight;
		SBUtils.freeAndNil(rightRef);
		FRight = ((TElCustomExpNode) rightRef[0]);
		super.Destroy();
	}


	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
