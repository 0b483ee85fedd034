package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Growable array of integers. */
public class TElIntegerArray extends TObject
{
	protected int[] FItems = new int[4];
	protected int FCount;

	public TElIntegerArray()
	{
		super();
	}

	/** Count getter under the name the generated licence units call it by. */
	public int tElIntegerArray$Count$public$getter$779()
	{
		return FCount;
	}

	public int getItems(int Index)
	{
		if (Index < 0 || Index >= FCount)
			throw new ERangeError("Index out of bounds: " + Index);
		return FItems[Index];
	}

	public int add(int Value)
	{
		if (FCount == FItems.length)
			FItems = java.util.Arrays.copyOf(FItems, FCount * 2);
		FItems[FCount] = Value;
		return FCount++;
	}

	public int firstIndexOf(int Value)
	{
		for (int i = 0; i < FCount; i++)
			if (FItems[i] == Value)
				return i;
		return -1;
	}
}
