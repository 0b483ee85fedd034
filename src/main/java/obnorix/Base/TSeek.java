/*
 * Callable method binding whose invoke hands a sender, a TSBLong offset and a TSBSzSeek origin to
 * the bound method and returns its result as an int.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSeek extends FpcBaseProcVarType
{
  public TSeek(Object aselftype, String amethodname, Class[] aargtypes)
  {
    super(aselftype, amethodname, aargtypes);
  }

  public TSeek(TMethod ptr)
  {
    super(ptr);
  }

  public TSeek()
  {
  }


  public final int invoke(Object Sender, TSBLong Offset, TSBSzSeek Origin)
  {
    // The bound method must return an Integer; a null result makes the unboxing throw.
    return ((Integer)invokeObjectFunc(new Object []{Sender, Offset, Origin})).intValue();
  }

}
