/*
 * Extends a raw ArrayList with list-style names that the callers use, plus an extract operation
 * that removes an item and returns it. Every method reads or changes the inherited ArrayList
 * storage directly.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TSBObjectList extends java.util.ArrayList
{
  static
  {
    fpc_init_typed_consts_helper();
  }
  public TSBObjectList(int initialCapacity)
  {
    super(initialCapacity);
  }
  public TSBObjectList(java.util.Collection c)
  {
    super(c);
  }
  public TSBObjectList()
  {
  }
  /**
   * indexOf uses equals, so only the first matching element is removed. The method returns the
   * argument rather than the stored element, or null when nothing matches; extracting null also
   * returns null, whether or not the list held it.
   */
  public final TObject extract(TObject p_tobject)
  {
    TObject result = (TObject) null;
    TSBObjectList l = this;
    int i = l.indexOf(p_tobject);
    if (i >= 0)
    {
      result = p_tobject;
      this.remove(i);
    }
    return result;
  }
  // the Pascal list names that the callers use
  public final int getCount()
  {
    return size();
  }
  public final Object getItem(int index)
  {
    return get(index);
  }
  public final void setItem(int index, Object value)
  {
    set(index, value);
  }
  /**
   * Returns the new element's index: appending to a list of three items yields 3.
   */
  public final int add_2(Object value)
  {
    add(value);
    return size() - 1;
  }
  public final void removeAt(int index)
  {
    // index is an int, so this calls remove(int) and removes by position, not by matching an
    // object.
    remove(index);
  }
  public static void fpc_init_typed_consts_helper()
  {
  }
}
