package obnorix.Base;

/** A plain JSON value: null, a boolean, a number or a string. */
public class TElJsonValue extends TElJsonEntity
{
	// value kinds
	protected static final int jvNull = 0, jvBoolean = 1, jvInteger = 2, jvDouble = 3, jvString = 4;

	protected int FKind = jvNull;
	protected boolean FBoolean;
	protected long FInteger;
	protected double FDouble;
	protected String FString = "";

	public TElJsonValue()
	{
		super();
	}

	public TElJsonValue(boolean Value)
	{
		this();
		setAsBoolean(Value);
	}

	public TElJsonValue(long Value)
	{
		this();
		setAsInteger(Value);
	}

	public TElJsonValue(double Value)
	{
		this();
		setAsNumber(Value);
	}

	public TElJsonValue(String Value)
	{
		this();
		setAsString(Value);
	}

	protected void read(String S, int[] BufPos, int ALength)
	{
		if (!SBJSON.skipWhitespaces(S, BufPos, ALength))
			throw new EElJsonError("Value expected at the end of the text");
		int Start = BufPos[0];
		if (S.charAt(Start - 1) == '"')
		{
			setAsString(SBJSON.extractQuotedString(S, BufPos, ALength));
			return;
		}
		int P = Start;
		while ((P <= ALength) && ("{}[],:\"".indexOf(S.charAt(P - 1)) < 0) && !SBJSON.isWhitespace(S.charAt(P - 1)))
			P++;
		String Token = S.substring(Start - 1, P - 1);
		if (Token.equals("null"))
			FKind = jvNull;
		else if (Token.equals("true") || Token.equals("false"))
			setAsBoolean(Token.equals("true"));
		else if (Token.matches("-?(0|[1-9][0-9]*)"))
		{
			try
			{
				setAsInteger(Long.parseLong(Token));
			}
			catch (NumberFormatException E)
			{
				setAsNumber(Double.parseDouble(Token));
			}
		}
		else if (Token.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?"))
			setAsNumber(Double.parseDouble(Token));
		else
			throw new EElJsonError(SBStrUtils.format("Invalid value \"%s\" at position %d", new Object[]{Token, Start}));
		BufPos[0] = P;
	}

	protected String write(boolean Indented, char IndentChar, byte IndentSize, short Level)
	{
		switch (FKind)
		{
			case jvBoolean:
				return FBoolean ? "true" : "false";
			case jvInteger:
				return Long.toString(FInteger);
			case jvDouble:
				return numberText();
			case jvString:
				return SBJSON.quoteString(FString);
			default:
				return "null";
		}
	}

	// Whole doubles are written without a fraction; JSON has no text for NaN or infinity.
	protected String numberText()
	{
		if (Double.isNaN(FDouble) || Double.isInfinite(FDouble))
			throw new EElJsonError("Number cannot be written as JSON");
		if ((FDouble == Math.rint(FDouble)) && (Math.abs(FDouble) < 1e15))
			return Long.toString((long) FDouble);
		return Double.toString(FDouble);
	}

	public void assign(TElJsonEntity Source)
	{
		if (Source instanceof TElJsonValue)
		{
			TElJsonValue V = (TElJsonValue) Source;
			FKind = V.FKind;
			FBoolean = V.FBoolean;
			FInteger = V.FInteger;
			FDouble = V.FDouble;
			FString = V.FString;
		}
	}

	public TElJsonEntity clone_2()
	{
		TElJsonValue Result = new TElJsonValue();
		Result.assign(this);
		return Result;
	}

	public final boolean getIsNull()
	{
		return FKind == jvNull;
	}

	public final boolean getIsBoolean()
	{
		return FKind == jvBoolean;
	}

	public final boolean getIsNumber()
	{
		return (FKind == jvInteger) || (FKind == jvDouble);
	}

	public final boolean getIsString()
	{
		return FKind == jvString;
	}

	/** Only true is meaningful; clearing the null flag of a null value leaves an empty string. */
	public final void setIsNull(boolean Value)
	{
		if (Value)
			FKind = jvNull;
		else if (FKind == jvNull)
			setAsString("");
	}

	/** Strings "true" and "false" and numbers (non-zero is true) convert. */
	public final boolean getAsBoolean()
	{
		switch (FKind)
		{
			case jvBoolean:
				return FBoolean;
			case jvInteger: case jvDouble:
				return getAsNumber() != 0;
			case jvString:
				if (FString.equalsIgnoreCase("true") || FString.equalsIgnoreCase("false"))
					return FString.equalsIgnoreCase("true");
			default:
				throw new EElJsonError("Value cannot be converted to boolean");
		}
	}

	public final double getAsNumber()
	{
		if (FKind == jvInteger)
			return FInteger;
		if (FKind == jvDouble)
			return FDouble;
		if (FKind == jvString)
		{
			try
			{
				return Double.parseDouble(FString.trim());
			}
			catch (NumberFormatException E)
			{
			}
		}
		throw new EElJsonError("Value cannot be converted to number");
	}

	/** A fractional number is truncated toward zero. */
	public final long getAsInteger()
	{
		if (FKind == jvInteger)
			return FInteger;
		if ((FKind == jvString) && FString.trim().matches("-?[0-9]+"))
			return Long.parseLong(FString.trim());
		return (long) getAsNumber();
	}

	/** Numbers and booleans give their JSON text, null gives an empty string. */
	public final String getAsString()
	{
		if (FKind == jvString)
			return FString;
		return (FKind == jvNull) ? "" : write();
	}

	public final void setAsBoolean(boolean Value)
	{
		FKind = jvBoolean;
		FBoolean = Value;
	}

	public final void setAsInteger(long Value)
	{
		FKind = jvInteger;
		FInteger = Value;
	}

	public final void setAsNumber(double Value)
	{
		FKind = jvDouble;
		FDouble = Value;
	}

	public final void setAsString(String Value)
	{
		FKind = jvString;
		FString = (Value == null) ? "" : Value;
	}
}
