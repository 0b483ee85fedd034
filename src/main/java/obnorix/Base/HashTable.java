package obnorix.Base;

import java.util.ArrayList;

import org.freepascal.rtl.TObject;

/**
 * Keyed list of objects: a key finds its index, the index finds the object. Keys are compared
 * with equals.
 */
public class HashTable extends TObject
{
	final ArrayList<Object> FKeys = new ArrayList<Object>();
	final ArrayList<Object> FObjects = new ArrayList<Object>();

	/**
	 * Returns -1 for a key that is not present.
	 */
	public final int indexOf(Object key)
	{
		return FKeys.indexOf(key);
	}

	public final Object getObject(int index)
	{
		return FObjects.get(index);
	}

	public final void addObject(Object key, Object value)
	{
		FKeys.add(key);
		FObjects.add(value);
	}

	public final void remove(Object key)
	{
		int i = FKeys.indexOf(key);
		if (i >= 0)
		{
			FKeys.remove(i);
			FObjects.remove(i);
		}
	}
}
