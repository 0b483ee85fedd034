/*
 * Method binding whose invoke passes a sender, a byte array and a count to the bound method and
 * returns the int it yields, which must not be null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TWrite extends FpcBaseProcVarType
{
  public TWrite(Object aselftype, String amethodname, Class[] aargtypes)
  {
    super(aselftype, amethodname, aargtypes);
  }

  public TWrite(TMethod ptr)
  {
    super(ptr);
  }

  public TWrite()
  {
  }


  public final int invoke(Object sender, byte[] buffer, int count)
  {
    return ((Integer)invokeObjectFunc(new Object []{sender, buffer, count})).intValue();
  }

}
