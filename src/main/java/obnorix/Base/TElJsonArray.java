package obnorix.Base;

import java.util.ArrayList;

/** A JSON array; it owns its items and frees them. */
public class TElJsonArray extends TElJsonEntity
{
	protected ArrayList<TElJsonEntity> FItems = new ArrayList<TElJsonEntity>();

	public TElJsonArray()
	{
		super();
	}

	public TElJsonArray(TElJsonArray Source)
	{
		this();
		assign(Source);
	}

	public TElJsonArray(TElStringList Source)
	{
		this();
		assignStringList(Source);
	}

	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	protected void read(String S, int[] BufPos, int ALength)
	{
		if (!SBJSON.skipWhitespaces(S, BufPos, ALength) || (S.charAt(BufPos[0] - 1) != '['))
			throw new EElJsonError(SBStrUtils.format("\"[\" expected at position %d", new Object[]{BufPos[0]}));
		BufPos[0]++;
		if (!SBJSON.skipWhitespaces(S, BufPos, ALength))
			throw new EElJsonError("Unterminated array");
		if (S.charAt(BufPos[0] - 1) == ']')
		{
			BufPos[0]++;
			return;
		}
		while (true)
		{
			char C = S.charAt(BufPos[0] - 1);
			TElJsonEntity Item = (C == '{') ? new TElJsonObject() : (C == '[') ? new TElJsonArray() : new TElJsonValue();
			try
			{
				Item.read(S, BufPos, ALength);
			}
			catch (RuntimeException E)
			{
				Item.Free();
				throw E;
			}
			FItems.add(Item);
			if (!SBJSON.skipWhitespaces(S, BufPos, ALength))
				throw new EElJsonError("Unterminated array");
			C = S.charAt(BufPos[0] - 1);
			BufPos[0]++;
			if (C == ']')
				return;
			if ((C != ',') || !SBJSON.skipWhitespaces(S, BufPos, ALength))
				throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[]{",]", C, BufPos[0] - 1}));
		}
	}

	/** Same layout rules as TElJsonObject: items one IndentSize deeper than the brackets. */
	protected String write(boolean Indented, char IndentChar, byte IndentSize, short Level)
	{
		int ISize = IndentSize & 0xFF;
		int ILevel = Level & 0xFFFF;
		String IStr = Indented ? SBUtils.stringOfChar(IndentChar, ILevel * ISize) : "";
		String IStr1 = Indented ? IStr + SBUtils.stringOfChar(IndentChar, ISize) : "";
		StringBuilder Result = new StringBuilder(IStr).append(Indented ? "[\r\n" : "[");
		for (int I = 0; I < FItems.size(); I++)
		{
			TElJsonEntity Item = FItems.get(I);
			if (!Indented)
				Result.append(Item.write());
			else if (Item instanceof TElJsonValue)
				Result.append(IStr1).append(Item.write());
			else
				Result.append(Item.write(true, IndentChar, IndentSize, (short) ((ILevel + 1) & 0xFFFF)));
			if (I < FItems.size() - 1)
				Result.append(',');
			if (Indented)
				Result.append("\r\n");
		}
		return Result.append(IStr).append(']').toString();
	}

	/** Replaces the items with deep copies; a source of another kind leaves the array as it is. */
	public void assign(TElJsonEntity Source)
	{
		if ((Source instanceof TElJsonArray) && (Source != this))
		{
			clear();
			for (TElJsonEntity Item : ((TElJsonArray) Source).FItems)
				FItems.add(Item.clone_2());
		}
	}

	/** Each string of the list becomes a string item. */
	public final void assignStringList(TElStringList Source)
	{
		clear();
		for (int I = 0; (Source != null) && (I < Source.getCount()); I++)
			FItems.add(new TElJsonValue(Source.getString(I)));
	}

	public TElJsonEntity clone_2()
	{
		return new TElJsonArray(this);
	}

	/** The array takes ownership of Value. */
	public final int append(TElJsonEntity Value)
	{
		if (Value == null)
			throw new EElJsonError("Nil values not allowed");
		FItems.add(Value);
		return FItems.size() - 1;
	}

	public final void clear()
	{
		for (TElJsonEntity Item : FItems)
			Item.Free();
		FItems.clear();
	}

	public final int getLength()
	{
		return FItems.size();
	}

	public final TElJsonEntity getItem(int Index)
	{
		if ((Index < 0) || (Index >= FItems.size()))
			throw new EElJsonError(SBStrUtils.format("Value index out of bounds: %d", new Object[]{Index}));
		return FItems.get(Index);
	}

	public final TElJsonObject getObject(int Index)
	{
		TElJsonEntity Item = getItem(Index);
		if (!(Item instanceof TElJsonObject))
			throw new EElJsonError("Not expected type of the value");
		return (TElJsonObject) Item;
	}

	/** Null when the index is out of range or the item is not an object. */
	public final TElJsonObject getObjectIfExists(int Index)
	{
		if ((Index < 0) || (Index >= FItems.size()) || !(FItems.get(Index) instanceof TElJsonObject))
			return null;
		return (TElJsonObject) FItems.get(Index);
	}

	/** Default when the index is out of range or the item is not a non-null plain value. */
	public final String getStringValue(int Index, String Default)
	{
		if ((Index < 0) || (Index >= FItems.size()) || !(FItems.get(Index) instanceof TElJsonValue)
			|| ((TElJsonValue) FItems.get(Index)).getIsNull())
			return Default;
		return ((TElJsonValue) FItems.get(Index)).getAsString();
	}
}
