/*
 * Holds a JSON object as a list of names, each paired with an entity, and both parses it from text
 * and writes it back. read walks a string with a shared one-based cursor. It picks an array,
 * object or plain-value reader for each member by the member's first character, and appends the
 * results in order. write emits the members in list order, either compact or indented. Typed
 * getters and setters find members by name in the same list, and throw EElJsonError on missing
 * names or wrong types. The copy constructor, clone_2, append and setText all copy through assign.
 */
package obnorix.Base;

public class TElJsonObject extends TElJsonEntity
{
	protected TElStringList FValues = new TElStringList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * BufPos is a one-element array so the caller sees how far the cursor moved. The cursor is
	 * one-based, which is why every check reads S.charAt(BufPos[0] - 1). On success, BufPos ends
	 * just past the closing brace.
	 */
	protected void read(String S, int[] BufPos, int ALength)
	{
		String Value = "";
		TElJsonEntity JsonValue = null;
		int[] _Obj0 = new int[1];
		_Obj0[0] = BufPos[0];
		// If this first skip reports no content, nothing is parsed and no error is raised; the
		// cursor is only moved to where the skip stopped.
		if (SBJSON.skipWhitespaces(S, _Obj0, ALength))
		{
			BufPos[0] = _Obj0[0];
			// Character 123 is '{'. Any other first non-blank character is rejected with its
			// position.
			if (S.charAt(BufPos[0] - 1) != (char)(123))
				throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[]{new Character((char)(123)), new Character(S.charAt(BufPos[0] - 1)), BufPos[0]}));
			BufPos[0] = BufPos[0] + 1;
			int[] _Obj1 = new int[1];
			_Obj1[0] = BufPos[0];
			if (SBJSON.skipWhitespaces(S, _Obj1, ALength))
			{
				BufPos[0] = _Obj1[0];
			}
			else
			{
				BufPos[0] = _Obj1[0];
				throw new EElJsonError("Invalid JSON object format at position %d");
			}

			// Character 125 is '}'. Meeting it right after the opening brace means the object is
			// empty, and the else branch below just steps past it.
			if (S.charAt(BufPos[0] - 1) != (char)(125))
			{
				do
				{
					String Name = "";
					int[] _Obj2 = new int[1];
					_Obj2[0] = BufPos[0];
					// The cursor passes through a temporary array so that extractQuotedString can
					// advance it. The name it returns must be non-empty; an empty or null name
					// throws.
					Name = SBJSON.extractQuotedString(S, _Obj2, ALength);
					BufPos[0] = _Obj2[0];
					int NameLen = 0;
					if (Name == null)
						NameLen = 0;
					else
						NameLen = Name.length();
					if (NameLen == 0)
					{
						throw new EElJsonError("Empty value name not allowed");
					}
					int[] _Obj3 = new int[1];
					_Obj3[0] = BufPos[0];
					boolean _Obj4 = SBJSON.skipWhitespaces(S, _Obj3, ALength);
					BufPos[0] = _Obj3[0];
					if (!_Obj4)
					{
						throw new EElJsonError("Invalid JSON object format at position %d");
					}
					// Character 58 is ':'. Any other character after the name goes to the final
					// else, which throws.
					if (S.charAt(BufPos[0] - 1) == (char)(58))
					{
						BufPos[0] = BufPos[0] + 1;
						int[] _Obj5 = new int[1];
						_Obj5[0] = BufPos[0];
						boolean _Obj6 = SBJSON.skipWhitespaces(S, _Obj5, ALength);
						BufPos[0] = _Obj5[0];
						if (!_Obj6)
						{
							throw new EElJsonError("Invalid JSON object format at position %d");
						}
						char _Sym7 = S.charAt(BufPos[0] - 1);
						// '[' starts an array, '{' an object, anything else a plain value
labelObj8: {
							// The code tests the character as an offset from 91 ('['): an offset
							// of 0 is '[' and an offset of 32 is '{'.
							if ((_Sym7 >= (char)(91)) && (_Sym7 - (char)(91) == (char)(0)))
							{
								JsonValue = new TElJsonArray();
								break labelObj8;
							}
							if ((_Sym7 >= (char)(91)) && (_Sym7 - (char)(91) == (char)(32)))
							{
								JsonValue = new TElJsonObject();
								break labelObj8;
							}
							JsonValue = new TElJsonValue();
						}

						// The nested reader advances the shared cursor itself. The member is added
						// only after a successful read.
						try
						{
							int[] _Obj9 = new int[1];
							_Obj9[0] = BufPos[0];
							JsonValue.read(S, _Obj9, ALength);
							BufPos[0] = _Obj9[0];
							FValues.addObject(Name, JsonValue);
						}
						catch (Throwable E)
						{
							// If the nested read or the add throws, the half-built entity is
							// freed, because it was never stored in FValues. The original error is
							// then rethrown unchanged.
							Object[] _Obj15 = new Object[]{JsonValue};
							SBUtils.freeAndNil(_Obj15);
							JsonValue = (TElJsonEntity) _Obj15[0];
							throw E;
						}
						int[] _Obj10 = new int[1];
						_Obj10[0] = BufPos[0];
						boolean _Obj11 = SBJSON.skipWhitespaces(S, _Obj10, ALength);
						BufPos[0] = _Obj10[0];
						if (!_Obj11)
						{
							throw new EElJsonError("Invalid JSON object format at position %d");
						}
						// The offsets are taken from 44 (','). An offset of 0 is ',' and means
						// another member follows. An offset of 81 is 125 ('}') and ends the
						// object.
						char _Sym12 = S.charAt(BufPos[0] - 1);
						if ((_Sym12 >= (char)(44)) && (_Sym12 - (char)(44) == (char)(0)))
						{
							// After a comma the loop returns to read the next quoted name. A
							// trailing comma before '}' therefore fails there, at the name check,
							// and not here.
							BufPos[0] = BufPos[0] + 1;
							int[] _Obj13 = new int[1];
							_Obj13[0] = BufPos[0];
							boolean _Obj14 = SBJSON.skipWhitespaces(S, _Obj13, ALength);
							BufPos[0] = _Obj13[0];
							if (!_Obj14)
							{
								throw new EElJsonError("Invalid JSON object format at position %d");
							}
						}
						else if ((_Sym12 >= (char)(44)) && (_Sym12 - (char)(44) == (char)(81)))
						{
							BufPos[0] = BufPos[0] + 1;
							return;
						}
						else
							throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[]{new String(",}"), new Character(S.charAt(BufPos[0] - 1)), BufPos[0]}));
					}
					else
						throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[]{new Character((char)(58)), new Character(S.charAt(BufPos[0] - 1)), BufPos[0]}));

				}
				while(!false);
			}
			else
				BufPos[0] = BufPos[0] + 1;

		}
		else
		{
			BufPos[0] = _Obj0[0];
		}

	}

	/**
	 * Builds the text by string concatenation. In compact mode no whitespace is added. In indented
	 * mode each line is prefixed by Level times IndentSize copies of IndentChar, and lines end
	 * with CRLF.
	 */
	protected String write(boolean Indented, char IndentChar, byte IndentSize, short Level)
	{
		String Result = "";
		int ISize = 0;
		int ILevel = 0;
		String IStr = "";
		String IStr1 = "";
		int I = 0;
		int __Rangevar15 = 0;
		TElJsonEntity JsonValue = null;
		if (!Indented)
		{
			Result = "{";
		}
		else
		{
			// The masks read the signed byte and short as unsigned, so a byte of -1 gives an
			// indent size of 255 and not -1.
			ISize = IndentSize & 0xFF;
			ILevel = Level & 0xFFFF;
			IStr = SBUtils.stringOfChar(IndentChar, ILevel * ISize);
			Result = IStr + "{\r\n";
			// IStr1 indents members one step deeper than the braces. For example, with IndentSize
			// 2 at Level 0, the braces get no prefix and each member line gets 2 characters.
			IStr1 = IStr + SBUtils.stringOfChar(IndentChar, ISize);
		}

		__Rangevar15 = FValues.getCount() - 1;
		I = 0;
		if (__Rangevar15 >= I)
		{
			do
			{
				JsonValue = (TElJsonEntity) FValues.getObject(I);
				if (!Indented)
				{
					// Nested entities are written compact too. A comma follows every member except
					// the last.
					Result += SBJSON.quoteString(FValues.getString(I)) + ":" + JsonValue.write(false, (char)0, (byte)0, (short)0);
					if (__Rangevar15 > I)
						Result += ",";
				}
				else
				{
					Result += IStr1 + SBJSON.quoteString(FValues.getString(I)) + ":";
					// Arrays and objects start on a new line after the colon, while a plain value
					// stays on the same line after one space.
					if (!(JsonValue instanceof TElJsonValue))
						Result += "\r\n";
					else
						Result += " ";
					// Children are written at Level + 2. Their own indented output then supplies
					// their prefix: at IndentSize 2, a nested object's brace gets 4 characters.
					// The level wraps at 65536 because of the mask.
					Result += JsonValue.write(true, IndentChar, (byte)(ISize), (short)((ILevel + 2) & 0xFFFF));
					if (__Rangevar15 > I)
						Result += ",\r\n";
					else
						Result += "\r\n";
				}

				I++;
			}
			while(!(I > __Rangevar15));
		}

		if (!Indented)
			Result += "}";
		else
			Result += SBUtils.stringOfChar(IndentChar, ILevel * ISize) + "}";
		return Result;
	}

	/**
	 * An unsorted list keeps members in the order they were added or read, and that is the order
	 * write emits them in.
	 */
	public TElJsonObject()
	{
		super();
		FValues.setSorted(false);
		// JSON member names are case-sensitive (RFC 8259)
		FValues.setCaseSensitive(true);
	}

	public TElJsonObject(TElJsonObject Source)
	{
		this();
		// Runs after this() so that the value list exists and its flags are set before the copy
		// fills it.
		assign(Source);
	}

	/**
	 * The list is emptied before it is freed, and the parent cleanup runs last.
	 */
	public void Destroy()
	{
		clear();
		Object[] _ValuesRef = new Object[]{FValues};
		SBUtils.freeAndNil(_ValuesRef);
		FValues = (TElStringList) _ValuesRef[0];
		super.Destroy();
	}

	/**
	 * Replaces the whole contents only when Source is an object. Any other entity type leaves this
	 * object unchanged, with no error.
	 */
	public void assign(TElJsonEntity Source)
	{
		if (Source instanceof TElJsonObject)
		{
			clear();
			FValues.assignDeep(((TElJsonObject) Source).FValues);
		}

	}

	public TElJsonEntity clone_2()
	{
		TElJsonObject Result = null;
		Result = null;
		// The clone goes through the copy constructor, which goes through assign.
		Result = new TElJsonObject(this);
		return Result;
	}

	public final void append(TElJsonObject Source)
	{
		appendWithFilter(Source, null);
	}

	/**
	 * Merges the members of Source whose names are in Filter, or all of its members when Filter is
	 * null. A member with the same name is replaced at its old position. For example, merging
	 * {b:9} into {a,b,c} deletes index 1 and then inserts the clone at index 1, giving {a,b:9,c}.
	 * Names not already present are appended at the end.
	 */
	public final void appendWithFilter(TElJsonObject Source, TElStringList Filter)
	{
		int I = 0;
		int Index = 0;
		int __Rangevar16 = Source.FValues.getCount() - 1;
		I = 0;
		if (__Rangevar16 >= I)
		{
			do
			{
				if ((Filter == null) || (Filter.indexOf(Source.FValues.getString(I)) >= 0))
				{
					Index = FValues.indexOf(Source.FValues.getString(I));
					if (Index >= 0)
						delete(Index);
					// Index still holds the deleted slot, so insertObject puts the clone back at
					// the same spot.
					if (Index < 0)
						FValues.addObject(Source.FValues.getString(I), ((TElJsonEntity) Source.FValues.getObject(I)).clone_2());
					else
						FValues.insertObject(Index, Source.FValues.getString(I), ((TElJsonEntity) Source.FValues.getObject(I)).clone_2());

				}

				I++;
			}
			while(!(I > __Rangevar16));
		}

	}

	public final void clear()
	{
		FValues.clear();
	}

	/**
	 * Any index outside 0 to Count-1 throws, including on an empty object.
	 */
	public final void delete(int Index)
	{
		if ((Index >= 0) && (FValues.getCount() > Index))
			FValues.removeAt(Index);
		else
			throw new EElJsonError(SBStrUtils.format("Value index out of bounds: %d", new Object[]{Index}));

	}

	/**
	 * Unlike remove, a missing name is ignored here.
	 */
	public final void deleteValue(String Name)
	{
		int Index = 0;
		Index = indexOf(Name);
		if (Index >= 0)
			delete(Index);
	}

	/**
	 * getValue throws for a missing name. A member that is present but not an array throws a
	 * separate type error.
	 */
	public final TElJsonArray getArray(String Name)
	{
		TElJsonArray Result = null;
		TElJsonEntity JsonValue = null;
		Result = null;
		JsonValue = getValue(Name);
		if (!(JsonValue instanceof TElJsonArray))
			throw new EElJsonError("Not expected type of the value");
		Result = (TElJsonArray) JsonValue;
		return Result;
	}

	/**
	 * Returns null for a missing name or a non-array value, and does not check for an empty name.
	 */
	public final TElJsonArray getArrayIfExists(String Name)
	{
		TElJsonArray Result = null;
		int Index = 0;
		Object TmpVal = null;
		Result = null;
		Index = FValues.indexOf(Name);
		if (Index >= 0)
		{
			TmpVal = FValues.getObject(Index);
			if (TmpVal instanceof TElJsonArray)
				Result = (TElJsonArray) (TmpVal);
		}

		return Result;
	}

	public final boolean getBooleanValue(String Name)
	{
		boolean Result = false;
		TElJsonEntity JsonValue = null;
		Result = false;
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		JsonValue = getValue(Name);
		if (!(JsonValue instanceof TElJsonValue))
			throw new EElJsonError("Not expected type of the value");
		Result = ((TElJsonValue) JsonValue).getAsBoolean();
		return Result;
	}

	/**
	 * Default is returned when the name is missing or the member is an array or object. When the
	 * value is not a boolean, a conversion is tried. If that conversion fails,
	 * defaultExceptionHandler decides whether to rethrow; if it does not rethrow, Default is kept.
	 */
	public final boolean getBooleanValue(String Name, boolean Default)
	{
		boolean Result = false;
		TElJsonEntity JsonValue = null;
		Result = false;
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		Result = Default;
		JsonValue = getValueIfExists(Name);
		if ((JsonValue == null) || (!(JsonValue instanceof TElJsonValue)))
			return Result;
		if (!((TElJsonValue) JsonValue).getIsBoolean())
		{
			try
			{
				Result = ((TElJsonValue) JsonValue).getAsBoolean();
			}
			catch (Exception __Ball0)
			{
				if (SBBaseClasses.defaultExceptionHandler(__Ball0))
					throw __Ball0;
			}
		}
		else
			Result = ((TElJsonValue) JsonValue).FBoolean;
		return Result;
	}

	public final double getDoubleValue(String Name)
	{
		double Result = 0;
		TElJsonEntity JsonValue = null;
		Result = 0;
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		JsonValue = getValue(Name);
		if (!(JsonValue instanceof TElJsonValue))
			throw new EElJsonError("Not expected type of the value");
		Result = ((TElJsonValue) JsonValue).getAsNumber();
		return Result;
	}

	/**
	 * Follows the same default rules as the boolean overload. Only the non-number branch is
	 * guarded, because only a conversion can fail.
	 */
	public final double getDoubleValue(String Name, double Default)
	{
		double Result = 0;
		TElJsonEntity JsonValue = null;
		Result = 0;
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		Result = Default;
		JsonValue = getValueIfExists(Name);
		if ((JsonValue == null) || (!(JsonValue instanceof TElJsonValue)))
			return Result;
		if (!((TElJsonValue) JsonValue).getIsNumber())
		{
			try
			{
				Result = ((TElJsonValue) JsonValue).getAsNumber();
			}
			catch (Exception __Ball1)
			{
				if (SBBaseClasses.defaultExceptionHandler(__Ball1))
					throw __Ball1;
			}
		}
		else
			Result = ((TElJsonValue) JsonValue).getAsNumber();
		return Result;
	}

	public final long getIntegerValue(String Name)
	{
		long Result = 0;
		TElJsonEntity JsonValue = null;
		Result = 0;
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		JsonValue = getValue(Name);
		if (!(JsonValue instanceof TElJsonValue))
			throw new EElJsonError("Not expected type of the value");
		Result = ((TElJsonValue) JsonValue).getAsInteger();
		return Result;
	}

	/**
	 * The guarded conversion covers non-number values such as strings. A number is read directly
	 * with getAsInteger.
	 */
	public final long getIntegerValue(String Name, long Default)
	{
		long Result = 0;
		TElJsonEntity JsonValue = null;
		Result = 0;
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		Result = Default;
		JsonValue = getValueIfExists(Name);
		if ((JsonValue == null) || (!(JsonValue instanceof TElJsonValue)))
			return Result;
		if (!((TElJsonValue) JsonValue).getIsNumber())
		{
			try
			{
				Result = ((TElJsonValue) JsonValue).getAsInteger();
			}
			catch (Exception __Ball2)
			{
				if (SBBaseClasses.defaultExceptionHandler(__Ball2))
					throw __Ball2;
			}
		}
		else
			Result = ((TElJsonValue) JsonValue).getAsInteger();
		return Result;
	}

	public final TElJsonObject getObject(String Name)
	{
		TElJsonObject Result = null;
		TElJsonEntity JsonValue = null;
		Result = null;
		JsonValue = getValue(Name);
		if (!(JsonValue instanceof TElJsonObject))
			throw new EElJsonError("Not expected type of the value");
		Result = (TElJsonObject) JsonValue;
		return Result;
	}

	public final TElJsonObject getObjectIfExists(String Name)
	{
		TElJsonObject Result = null;
		int Index = 0;
		Object TmpVal = null;
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		Result = null;
		Index = FValues.indexOf(Name);
		if (Index >= 0)
		{
			TmpVal = FValues.getObject(Index);
			if (TmpVal instanceof TElJsonObject)
				Result = (TElJsonObject) TmpVal;
		}

		return Result;
	}

	public final java.util.Date getNumericDateValue(String Name)
	{
		java.util.Date Result = null;
		// The integer member is taken as Unix time, in the units SBUtils converts.
		Result = SBUtils.unixTimeToDateTime(getIntegerValue(Name));
		return Result;
	}

	public final java.util.Date getNumericDateValue(String Name, java.util.Date Default)
	{
		java.util.Date Result = null;
		// Default is turned into Unix time and then back to a date. Whatever that round trip does
		// to Default is what a missing member returns.
		Result = SBUtils.unixTimeToDateTime(getIntegerValue(Name, SBUtils.dateTimeToUnixTime(Default)));
		return Result;
	}

	public final String getStringValue(String Name)
	{
		String Result = "";
		TElJsonEntity JsonValue = null;
		Result = "";
		if (SBStrUtils.stringIsEmpty(Name))
			throw new EElJsonError("Empty value name not allowed");
		JsonValue = getValue(Name);
		if (!(JsonValue instanceof TElJsonValue))
			throw new EElJsonError("Not expected type of the value");
		Result = ((TElJsonValue) JsonValue).getAsString();
		return Result;
	}

	/**
	 * Has no empty-name check. A JSON null, a missing member and a non-plain member all yield
	 * Default.
	 */
	public final String getStringValue(String Name, String Default)
	{
		String Result = "";
		TElJsonEntity JsonValue = null;
		Result = Default;
		JsonValue = getValueIfExists(Name);
		if ((JsonValue == null) || (!(JsonValue instanceof TElJsonValue)))
			return Result;
		if (!((TElJsonValue) JsonValue).getIsNull())
			Result = ((TElJsonValue) JsonValue).getAsString();
		return Result;
	}

	public final TElJsonEntity getValueIfExists(String Name)
	{
		TElJsonEntity Result = null;
		int Index = 0;
		Index = FValues.indexOf(Name);
		if (Index < 0)
		{
			Result = null;
		}
		else
			Result = (TElJsonEntity) FValues.getObject(Index);
		return Result;
	}

	public final int indexOf(String Name)
	{
		int Result = 0;
		Result = FValues.indexOf(Name);
		return Result;
	}

	/**
	 * False both for a missing name and for an array or object member.
	 */
	public final boolean isNullValue(String Name)
	{
		boolean Result = false;
		TElJsonEntity JsonValue = null;
		JsonValue = getValueIfExists(Name);
		Result = (JsonValue instanceof TElJsonValue) 
			&&  (((TElJsonValue) JsonValue).getIsNull());
		return Result;
	}

	/**
	 * Returns the index the member held before it was removed, and throws when the name is absent.
	 */
	public final int remove(String Name)
	{
		int Result = 0;
		Result = FValues.indexOf(Name);
		if (Result >= 0)
			FValues.removeAt(Result);
		else
			throw new EElJsonError(SBStrUtils.format("Name \"%s\" was not found", new Object[]{Name}));

		return Result;
	}

	public final String nameAtIndex(int Index)
	{
		String Result = "";
		if ((Index >= 0) && (FValues.getCount() > Index))
			Result = FValues.getString(Index);
		else
			throw new EElJsonError(SBStrUtils.format("Value index out of bounds: %d", new Object[]{Index}));

		return Result;
	}

	public final TElJsonEntity valueAtIndex(int Index)
	{
		TElJsonEntity Result = null;
		if ((Index >= 0) && (FValues.getCount() > Index))
			Result = (TElJsonEntity) FValues.getObject(Index);
		else
			throw new EElJsonError(SBStrUtils.format("Value index out of bounds: %d", new Object[]{Index}));

		return Result;
	}

	public final boolean valueExists(String Name)
	{
		boolean Result = false;
		Result = FValues.indexOf(Name) >= 0;
		return Result;
	}

	/**
	 * An existing array is overwritten in place through assign. A new member holds a fresh
	 * TElJsonArray built from Value, not Value itself, and is appended at the end. An existing
	 * member of another type throws.
	 */
	public final void setArray(String Name, TElJsonArray Value)
	{
		TElJsonEntity JsonValue = null;
		TElJsonArray FObj = null;
		JsonValue = getValueIfExists(Name);
		if (JsonValue != null)
		{
			if (!(JsonValue instanceof TElJsonArray))
				throw new EElJsonError("Not expected type of the value");
			((TElJsonArray) JsonValue).assign(Value);
		}
		else
		{
			FObj = new TElJsonArray(Value);
			FValues.addObject(Name, FObj);
		}

	}

	/**
	 * Works like the TElJsonArray overload, but fills the array from a string list.
	 */
	public final void setArray(String Name, TElStringList Value)
	{
		TElJsonEntity JsonValue = null;
		TElJsonArray FObj = null;
		JsonValue = getValueIfExists(Name);
		if (JsonValue != null)
		{
			if (!(JsonValue instanceof TElJsonArray))
				throw new EElJsonError("Not expected type of the value");
			((TElJsonArray) JsonValue).assignStringList(Value);
		}
		else
		{
			FObj = new TElJsonArray(Value);
			FValues.addObject(Name, FObj);
		}

	}

	/**
	 * An existing plain value is converted in place, while an array or object under the name
	 * throws. This pattern is shared by the double, integer and string setters.
	 */
	public final void setBooleanValue(String Name, boolean Value)
	{
		TElJsonEntity JsonValue = null;
		TElJsonValue FObj = null;
		JsonValue = getValueIfExists(Name);
		if (JsonValue != null)
		{
			if (!(JsonValue instanceof TElJsonValue))
				throw new EElJsonError("Not expected type of the value");
			((TElJsonValue) JsonValue).setAsBoolean(Value);
		}
		else
		{
			FObj = new TElJsonValue(Value);
			FValues.addObject(Name, FObj);
		}

	}

	public final void setDoubleValue(String Name, double Value)
	{
		TElJsonEntity JsonValue = null;
		TElJsonValue FObj = null;
		JsonValue = getValueIfExists(Name);
		if (JsonValue != null)
		{
			if (!(JsonValue instanceof TElJsonValue))
				throw new EElJsonError("Not expected type of the value");
			((TElJsonValue) JsonValue).setAsNumber(Value);
		}
		else
		{
			FObj = new TElJsonValue(Value);
			FValues.addObject(Name, FObj);
		}

	}

	/**
	 * Unlike the other setters, this one replaces an array or object with a new plain value
	 * instead of throwing. The entry keeps its index.
	 */
	public final void setNullValue(String Name)
	{
		TElJsonEntity JsonValue = null;
		int Index = 0;
		Index = FValues.indexOf(Name);
		if (Index < 0)
		{
			JsonValue = new TElJsonValue();
			FValues.addObject(Name, JsonValue);
		}
		else
		{
			JsonValue = (TElJsonEntity) FValues.getObject(Index);
			if (!(JsonValue instanceof TElJsonValue))
			{
				JsonValue = new TElJsonValue();
				FValues.setObject(Index, JsonValue);
			}

		}

		((TElJsonValue) JsonValue).setIsNull(true);
	}

	public final void setIntegerValue(String Name, long Value)
	{
		TElJsonEntity JsonValue = null;
		TElJsonValue FObj = null;
		JsonValue = getValueIfExists(Name);
		if (JsonValue != null)
		{
			if (!(JsonValue instanceof TElJsonValue))
				throw new EElJsonError("Not expected type of the value");
			((TElJsonValue) JsonValue).setAsInteger(Value);
		}
		else
		{
			FObj = new TElJsonValue(Value);
			FValues.addObject(Name, FObj);
		}

	}

	public final void setNumericDateValue(String Name, java.util.Date Value)
	{
		// Stores the date as a Unix-time integer, which is the form getNumericDateValue reads
		// back.
		setIntegerValue(Name, SBUtils.dateTimeToUnixTime(Value));
	}

	/**
	 * An existing object is refilled through assign. A new member holds a copy made by the copy
	 * constructor.
	 */
	public final void setObject(String Name, TElJsonObject Value)
	{
		TElJsonEntity JsonValue = null;
		TElJsonObject FObj = null;
		JsonValue = getValueIfExists(Name);
		if (JsonValue != null)
		{
			if (!(JsonValue instanceof TElJsonObject))
				throw new EElJsonError("Not expected type of the value");
			((TElJsonObject) JsonValue).assign(Value);
		}
		else
		{
			FObj = new TElJsonObject(Value);
			FValues.addObject(Name, FObj);
		}

	}

	public final void setStringValue(String Name, String Value)
	{
		TElJsonEntity JsonValue = null;
		TElJsonValue FObj = null;
		JsonValue = getValueIfExists(Name);
		if (JsonValue != null)
		{
			if (!(JsonValue instanceof TElJsonValue))
				throw new EElJsonError("Not expected type of the value");
			((TElJsonValue) JsonValue).setAsString(Value);
		}
		else
		{
			FObj = new TElJsonValue(Value);
			FValues.addObject(Name, FObj);
		}

	}

	public String toString()
	{
		String Result = "";
		Result = "";
		Result = write();
		return Result;
	}

	public final TElJsonEntity getValue(String Name)
	{
		TElJsonEntity Result = null;
		int Index = 0;
		Index = FValues.indexOf(Name);
		if (Index >= 0)
		{
			Result = (TElJsonEntity) FValues.getObject(Index);
		}
		else
			throw new EElJsonError(SBStrUtils.format("Name \"%s\" was not found", new Object[]{Name}));

		return Result;
	}

	/**
	 * Unlike the other setters, stores the given entity itself and replaces any entity under the
	 * name, whatever its type, at the same index.
	 */
	public final void setValue(String Name, TElJsonEntity Value)
	{
		int Index = 0;
		int SLen = 0;
		if (Name == null)
			SLen = 0;
		else
			SLen = Name.length();
		if (SLen == 0)
			throw new EElJsonError("Empty value name not allowed");
		if (Value == null)
			throw new EElJsonError("Nil values not allowed");
		Index = FValues.indexOf(Name);
		if (Index >= 0)
			FValues.setObject(Index, Value);
		else
			FValues.addObject(Name, Value);
	}

	public final int getCount()
	{
		int Result = 0;
		Result = FValues.getCount();
		return Result;
	}

	/**
	 * When the list is sorted, member order follows the list's sorting instead of insertion order,
	 * and write uses that order.
	 */
	public final boolean getSortValues()
	{
		boolean Result = false;
		Result = FValues.getSorted();
		return Result;
	}

	public final void setSortValues(boolean Value)
	{
		FValues.setSorted(Value);
	}

	public final String getText()
	{
		String Result = "";
		Result = "";
		Result = write();
		return Result;
	}

	public final void setText(String Value)
	{
		TElJsonEntity TemplateObj = null;
		// Parses the whole text as one entity. Only an object root is accepted.
		TemplateObj = TElJsonEntity.read(Value);
		try
		{
			if (!(TemplateObj instanceof TElJsonObject))
				throw new EElJsonError("Not expected type of the value");
			assign((TElJsonObject) TemplateObj);
		}
		finally
		{
			// The parsed temporary is freed in every case, including when the wrong-type throw
			// happens. Its contents reach this object only through assign.
			Object[] _TemplateRef = new Object[]{TemplateObj};
			SBUtils.freeAndNil(_TemplateRef);
			TemplateObj = (TElJsonEntity) _TemplateRef[0];
		}

	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
