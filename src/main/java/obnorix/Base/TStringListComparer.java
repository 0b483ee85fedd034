/*
 * Package-private method binding whose invoke passes a TElStringList and two int positions to the
 * bound method and returns the int it yields.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final class TStringListComparer extends FpcBaseProcVarType
{
  public TStringListComparer(Object aselftype, String amethodname, Class[] aargtypes)
  {
    super(aselftype, amethodname, aargtypes);
  }

  public TStringListComparer(TMethod ptr)
  {
    super(ptr);
  }

  public TStringListComparer()
  {
  }


  public final int invoke(TElStringList List, int Item1, int Item2)
  {
    // The two ints are boxed into the argument array, and the bound method must return a non-null
    // Integer or the unboxing throws.
    return ((Integer)invokeObjectFunc(new Object []{List, Item1, Item2})).intValue();
  }

}
