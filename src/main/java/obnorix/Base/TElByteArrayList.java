package obnorix.Base;

import java.util.ArrayList;
import java.util.Arrays;

import org.freepascal.rtl.TObject;

/** List of byte arrays; indexOf compares contents, so equal OIDs or values are found. */
public class TElByteArrayList extends TObject
{
	protected ArrayList<byte[]> FList = new ArrayList<byte[]>();

	public TElByteArrayList()
	{
		super();
	}

	public int getCount()
	{
		return FList.size();
	}

	public byte[] getItem(int Index)
	{
		return FList.get(Index);
	}

	public void setItem(int Index, byte[] Value)
	{
		FList.set(Index, Value);
	}

	public int add(byte[] Value)
	{
		FList.add(Value);
		return FList.size() - 1;
	}

	public void insert(int Index, byte[] Value)
	{
		FList.add(Index, Value);
	}

	public void delete(int Index)
	{
		FList.remove(Index);
	}

	public void clear()
	{
		FList.clear();
	}

	/** An empty array and null are the same (an empty Pascal dynamic array). */
	public int indexOf(byte[] Value)
	{
		byte[] v = Value == null ? new byte[0] : Value;
		for (int i = 0; i < FList.size(); i++)
			if (Arrays.equals(FList.get(i) == null ? new byte[0] : FList.get(i), v))
				return i;
		return -1;
	}

	public void assign(TElByteArrayList Source)
	{
		FList.clear();
		if (Source != null)
			FList.addAll(Source.FList);
	}
}
