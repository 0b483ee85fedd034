package obnorix.Base;

import java.util.ArrayList;
import java.util.Comparator;

import org.freepascal.rtl.TObject;

/**
 * List of strings, each with an attached object, after the Pascal TStringList: optional sorting
 * (a sorted list ignores duplicate adds), case-insensitive by default, "name=value" entries, and
 * Text as CRLF-terminated lines. Objects are not owned.
 */
public class TElStringList extends TObject
{
	protected ArrayList<String> FStrings = new ArrayList<String>();
	protected ArrayList<Object> FObjects = new ArrayList<Object>();
	protected boolean FSorted;
	protected boolean FCaseSensitive;
	protected int FUpdateCount;
	protected TJNotifyEvent FOnChange;
	private final Comparator<String> FCompare = this::compareStrings;

	public TElStringList()
	{
		super();
	}

	protected void changed()
	{
		if (FUpdateCount == 0 && FOnChange != null && FOnChange.method.code != null)
			FOnChange.invoke(this);
	}

	public void beginUpdate()
	{
		FUpdateCount++;
	}

	public void endUpdate()
	{
		if (FUpdateCount > 0 && --FUpdateCount == 0)
			changed();
	}

	public void setOnChange(TJNotifyEvent Value)
	{
		FOnChange = Value;
	}

	protected int compareStrings(String S1, String S2)
	{
		S1 = S1 == null ? "" : S1;
		S2 = S2 == null ? "" : S2;
		return FCaseSensitive ? S1.compareTo(S2) : S1.compareToIgnoreCase(S2);
	}

	public int getCount()
	{
		return FStrings.size();
	}

	public String getString(int Index)
	{
		return FStrings.get(Index);
	}

	public void setString(int Index, String S)
	{
		if (FSorted)
			throw new EObnoRixError(SBStringList.SSortedListError);
		FStrings.set(Index, S);
		changed();
	}

	public Object getObject(int Index)
	{
		return FObjects.get(Index);
	}

	public void setObject(int Index, Object O)
	{
		FObjects.set(Index, O);
		changed();
	}

	public boolean getSorted()
	{
		return FSorted;
	}

	public void setSorted(boolean Value)
	{
		if (Value && !FSorted)
			sort(FCompare);
		FSorted = Value;
	}

	public void setCaseSensitive(boolean Value)
	{
		FCaseSensitive = Value;
		if (FSorted)
			sort(FCompare);
	}

	/**
	 * Binary search of a sorted list: true if S is present; Index[0] gets its position, or the
	 * position where it would be inserted.
	 */
	protected boolean find(String S, int[] Index)
	{
		int lo = 0, hi = FStrings.size() - 1;
		boolean found = false;
		while (lo <= hi)
		{
			int mid = (lo + hi) >>> 1;
			int c = compareStrings(FStrings.get(mid), S);
			if (c < 0)
				lo = mid + 1;
			else
			{
				hi = mid - 1;
				if (c == 0)
					found = true;
			}
		}
		Index[0] = lo;
		return found;
	}

	public int add(String S)
	{
		return addObject(S, null);
	}

	public int addObject(String S, Object O)
	{
		int i;
		if (FSorted)
		{
			int[] idx = new int[1];
			if (find(S, idx))
				return idx[0];
			i = idx[0];
		}
		else
			i = FStrings.size();
		FStrings.add(i, S);
		FObjects.add(i, O);
		changed();
		return i;
	}

	public void insert(int Index, String S)
	{
		insertObject(Index, S, null);
	}

	public void insertObject(int Index, String S, Object O)
	{
		if (FSorted)
			throw new EObnoRixError(SBStringList.SSortedListError);
		FStrings.add(Index, S);
		FObjects.add(Index, O);
		changed();
	}

	public void removeAt(int Index)
	{
		FStrings.remove(Index);
		FObjects.remove(Index);
		changed();
	}

	public void remove(int Index)
	{
		removeAt(Index);
	}

	public void clear()
	{
		if (FStrings.isEmpty())
			return;
		FStrings.clear();
		FObjects.clear();
		changed();
	}

	public void exchange(int Index1, int Index2)
	{
		FStrings.set(Index1, FStrings.set(Index2, FStrings.get(Index1)));
		FObjects.set(Index1, FObjects.set(Index2, FObjects.get(Index1)));
		changed();
	}

	public int indexOf(String S)
	{
		if (FSorted)
		{
			int[] idx = new int[1];
			return find(S, idx) ? idx[0] : -1;
		}
		for (int i = 0; i < FStrings.size(); i++)
			if (compareStrings(FStrings.get(i), S) == 0)
				return i;
		return -1;
	}

	public int indexOfObject(Object O)
	{
		return FObjects.indexOf(O);
	}

	/** Sorts strings (objects move along); stable, so equal entries keep their order. */
	public void sort(Comparator Compare)
	{
		Integer[] order = new Integer[FStrings.size()];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		java.util.Arrays.sort(order, (a, b) -> Compare.compare(FStrings.get(a), FStrings.get(b)));
		ArrayList<String> s = new ArrayList<String>(order.length);
		ArrayList<Object> o = new ArrayList<Object>(order.length);
		for (Integer i : order)
		{
			s.add(FStrings.get(i));
			o.add(FObjects.get(i));
		}
		FStrings = s;
		FObjects = o;
		changed();
	}

	public void assign(TElStringList Source)
	{
		beginUpdate();
		try
		{
			FStrings.clear();
			FObjects.clear();
			if (Source != null)
			{
				FStrings.addAll(Source.FStrings);
				FObjects.addAll(Source.FObjects);
				if (FSorted)
					sort(FCompare);
			}
		}
		finally
		{
			endUpdate();
		}
	}

	/**
	 * Like assign, but every object that offers clone_2() (the JSON entities do) is copied
	 * instead of shared, so the copy can be freed on its own.
	 */
	public void assignDeep(TElStringList Source)
	{
		assign(Source);
		for (int i = 0; i < FObjects.size(); i++)
		{
			Object o = FObjects.get(i);
			if (o == null)
				continue;
			try
			{
				FObjects.set(i, o.getClass().getMethod("clone_2").invoke(o));
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (ReflectiveOperationException e)
			{
				throw new EObnoRixError("Cannot copy list item: " + e.getMessage(), e);
			}
		}
	}

	/** The part before the first '='; an entry without '=' has no name. */
	public String name(int Index)
	{
		String s = FStrings.get(Index);
		int p = s == null ? -1 : s.indexOf('=');
		return p < 0 ? "" : s.substring(0, p);
	}

	/** The part after the first '='; an entry without '=' has no value. */
	public String value(int Index)
	{
		String s = FStrings.get(Index);
		int p = s == null ? -1 : s.indexOf('=');
		return p < 0 ? "" : s.substring(p + 1);
	}

	public int indexOfName(String Name)
	{
		for (int i = 0; i < FStrings.size(); i++)
		{
			String s = FStrings.get(i);
			int p = s == null ? -1 : s.indexOf('=');
			if (p >= 0 && compareStrings(s.substring(0, p), Name) == 0)
				return i;
		}
		return -1;
	}

	public String value(String Name)
	{
		int i = indexOfName(Name);
		return i < 0 ? "" : value(i);
	}

	/** Replaces the value of Name, adds "Name=Value" if absent; an empty Value removes the entry. */
	public void setValue(String Name, String Value)
	{
		int i = indexOfName(Name);
		if (Value == null || Value.isEmpty())
		{
			if (i >= 0)
				removeAt(i);
		}
		else if (i < 0)
			add(Name + "=" + Value);
		else if (FSorted)
		{
			Object o = FObjects.get(i);
			removeAt(i);
			addObject(Name + "=" + Value, o);
		}
		else
			setString(i, Name + "=" + Value);
	}

	public String getText()
	{
		StringBuilder sb = new StringBuilder();
		for (String s : FStrings)
			sb.append(s == null ? "" : s).append("\r\n");
		return sb.toString();
	}

	/** Splits at CR LF, LF or CR; a final line break does not add an empty line. */
	public void setText(String Value)
	{
		beginUpdate();
		try
		{
			clear();
			if (Value == null)
				return;
			int start = 0, n = Value.length();
			while (start < n)
			{
				int i = start;
				while (i < n && Value.charAt(i) != '\r' && Value.charAt(i) != '\n')
					i++;
				add(Value.substring(start, i));
				if (i < n && Value.charAt(i) == '\r' && i + 1 < n && Value.charAt(i + 1) == '\n')
					i++;
				start = i + 1;
			}
		}
		finally
		{
			endUpdate();
		}
	}
}
