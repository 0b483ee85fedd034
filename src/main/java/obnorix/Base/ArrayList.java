/*
 * Extends the raw java.util.ArrayList with adds that return the new index, count-based range
 * removal, byte-array search and getters that trap errors. Byte arrays given to add or insert are
 * first passed through SBStrUtils.sbCopy over their whole length, and both the string and
 * byte-array add paths end in add_2. Every indexed getter routes through getElementByIndex, which
 * turns any failure, such as a bad index, into null.
 */
package obnorix.Base;

import java.util.Collection;

public class ArrayList extends java.util.ArrayList
{
  static
  {
    fpc_init_typed_consts_helper();
  }

  public final int add(byte[] item)
  {
    int result = 0;
    final byte[] itm = SBStrUtils.sbCopy(item, 0, item != null ? item.length : 0);
    result = add_2(itm);
    return result;

  }

  public final int add(String item)
  {
    int result = 0;
    result = add_2(item);
    return result;

  }

  public final int add_2(Object item)
  {
    int result = 0;
    // Appends at the end by inserting at the current size and returns that index: with three items
    // already stored, the new one lands at index 3.
    result = size();
    super.add(result, item);
    return result;

  }

  public final void insert(int index, Object item)
  {
    super.add(index, item);

  }

  public final void insert(int index, byte[] item)
  {
    final byte[] itm = SBStrUtils.sbCopy(item, 0, item != null ? item.length : 0);
    super.add(index, itm);

  }

  public final void removeAt(int idx)
  {
    super.remove(idx);
    return;

  }

  // cnt is the number of items to remove, starting at idx
  @Override
  public void removeRange(int idx, int cnt)
  {
    // Converts the count to the exclusive end index the superclass expects: idx 2 with cnt 3
    // removes indices 2, 3 and 4.
    super.removeRange(idx, idx + cnt);

  }

  public final int indexOf(byte[] item)
  {
    int result = 0;
    int i = 0;
    int j = 0;
    try
    {
      // Starts at -1, so -1 comes back when the list is empty, when nothing matches, or when a
      // non-array element makes the cast throw before any match.
      result = -1;
      j = getCount() - 1;
      if (!(j < 0))
      {
        for (i = 0; i <= j; i++)
        {
          final byte[] t = (byte[])getElementByIndex(i);
          // Null and zero-length elements are skipped, so they are never reported as matches.
          if ((t != null ? t.length : 0) == 0)
            continue;
          if (SBUtils.compareMem(item, t))
          {
            result = i;
            return result;
          }
        }
      }
    }
    catch (Throwable e)
    {
    }
    return result;

  }

  public final int getCount()
  {
    int result = 0;
    result = super.size();
    return result;

  }

  public final Object getElementByIndex(int index)
  {
    Object result = null;
    result = null;
    try
    {
      result = super.get(index);
    }
    catch (Throwable e)
    {
    }
    return result;

  }

  public final void setElementByIndex(int index, Object item)
  {
    super.set(index, item);

  }

  public final byte[] getArrayByIndex(int index)
  {
    byte[] result = null;
    result = new byte[0];
    try
    {
      // A bad index yields null here, replacing the empty default; the empty array is kept only
      // when the element is not a byte array.
      result = (byte[])getElementByIndex(index);
    }
    catch (Throwable e)
    {
    }
    return result;

  }

  public final void setArrayByIndex(int index, byte[] item)
  {
    super.set(index, item);

  }

  public final String getStringByIndex(int index)
  {
    String result = null;
    result = "";
    try
    {
      result = (String)getElementByIndex(index);
    }
    catch (Throwable e)
    {
    }
    return result;

  }

  public final void setStringByIndex(int index, String item)
  {
    super.set(index, item);

  }

  public final Object getItem(int index)
  {
    Object result = null;
    result = getElementByIndex(index);
    return result;

  }

  public final void setItem(int index, Object item)
  {
    setElementByIndex(index, item);

  }

  public final byte[] getArrays(int index)
  {
    byte[] result = null;
    result = new byte[0];
    result = getArrayByIndex(index);
    return result;

  }

  public final void setArrays(int index, byte[] item)
  {
    setArrayByIndex(index, item);

  }

  public ArrayList(int initialCapacity)
  {
    super(initialCapacity);
  }
  public ArrayList()
  {
  }
  public ArrayList(Collection c)
  {
    super(c);
  }

  public static void fpc_init_typed_consts_helper(){}
}
