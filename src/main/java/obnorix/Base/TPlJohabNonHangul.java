/*
 * Converts between a pair of values in 0x21..0x7e and a lead/trail pair whose lead value lies in
 * 0xd8..0xde or 0xe0..0xf9. Each lead value covers two rows: the first uses trail values
 * 0x31..0x7e and 0x91..0xa0, the second 0xa1..0xfe. Both values travel in one-element arrays named
 * ucs and legacy that are rewritten in place, and -1 in ucs[0] marks a pair outside the mapped
 * rows. mapFrom and mapTo handle the trail half of each direction. getBaseCharsetClass names
 * TPlKS_X_1001 as the base charset class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJohabNonHangul extends TPlConvertingCharset
{
  public TPlJohabNonHangul()
  {
    super();
  }

  static
  {
    TPlJohabNonHangul.fpc_init_typed_consts_helper();
  }

  protected void convertFrom(int[] ucs, int[] legacy)
  {
    {
      // A trail value outside 0x21..0x7e is rejected before any row test.
      if ((legacy[0] < 0x21) || (legacy[0] > 0x7e))
      {
        ucs[0] = -1;
      }
      else if (ucs[0] == 0x49)
      {
        {
          // Row 0x49 shares lead 0xd8 with row 0x7e and takes the first trail half.
          int[] tKS_X_1001_1 = new int[1];
          tKS_X_1001_1[0] = legacy[0];
          mapFrom(tKS_X_1001_1, false);
          legacy[0] = tKS_X_1001_1[0];
        }
        ucs[0] = 0xd8;
      }
      else if (ucs[0] == 0x7e)
      {
        {
          // Row 0x7e takes the second trail half under the same lead 0xd8.
          int[] tKS_X_1001_1 = new int[1];
          tKS_X_1001_1[0] = legacy[0];
          mapFrom(tKS_X_1001_1, true);
          legacy[0] = tKS_X_1001_1[0];
        }
        ucs[0] = 0xd8;
      }
      else if ((ucs[0] >= 0x21) && (ucs[0] <= 0x2c))
      {
        {
          // Rows pair up from 0x21: the odd row takes the first half and the even row the second,
          // so 0x21 and 0x22 map to lead 0xd9 and 0x2b and 0x2c to 0xde.
          int[] tKS_X_1001_1 = new int[1];
          tKS_X_1001_1[0] = legacy[0];
          mapFrom(tKS_X_1001_1, ucs[0] % 2 == 0);
          legacy[0] = tKS_X_1001_1[0];
        }
        ucs[0] = 0xd9 + (ucs[0] - 0x21 >>> 1);
      }
      else if ((ucs[0] >= 0x4a) && (ucs[0] <= 0x7d))
      {
        {
          // Here pairing starts at the even row 0x4a, so the odd row takes the second half; 0x4a
          // and 0x4b map to 0xe0, 0x7c and 0x7d to 0xf9.
          int[] tKS_X_1001_1 = new int[1];
          tKS_X_1001_1[0] = legacy[0];
          mapFrom(tKS_X_1001_1, ucs[0] % 2 > 0);
          legacy[0] = tKS_X_1001_1[0];
        }
        ucs[0] = 0xe0 + (ucs[0] - 0x4a >>> 1);
      }
      else
      {
        ucs[0] = -1;
      }
    }
  }

  protected void convertTo(int[] ucs, int[] legacy)
  {
    {
      // Accepts trail values 0x31..0x7e and 0x91..0xfe, the union of both halves written by
      // mapFrom.
      if (((legacy[0] < 0x31) || (legacy[0] > 0x7e)) && ((legacy[0] < 0x91) || (legacy[0] > 0xfe)))
      {
        ucs[0] = -1;
      }
      else if (ucs[0] == 0xd8)
      {

        // 0x29 and the base 0x5e become rows 0x49 and 0x7e once mapTo adds 0x20.
        ucs[0] = 0x29;
        {
          int[] tKS_X_1001_1 = new int[1];
          tKS_X_1001_1[0] = ucs[0];
          int[] tKS_X_1001_2 = new int[1];
          tKS_X_1001_2[0] = legacy[0];
          mapTo(tKS_X_1001_1, tKS_X_1001_2, 0x5e);
          ucs[0] = tKS_X_1001_1[0];
          legacy[0] = tKS_X_1001_2[0];
        }
      }
      else if ((ucs[0] >= 0xd9) && (ucs[0] <= 0xde))
      {

        // The base passed below is read after this assignment, so for lead 0xd9 the rows are 1 and
        // 2, which become 0x21 and 0x22.
        ucs[0] = 1 + (ucs[0] - 0xd9 << 1);
        {
          int[] tKS_X_1001_1 = new int[1];
          tKS_X_1001_1[0] = ucs[0];
          int[] tKS_X_1001_2 = new int[1];
          tKS_X_1001_2[0] = legacy[0];
          mapTo(tKS_X_1001_1, tKS_X_1001_2, ucs[0] + 1);
          ucs[0] = tKS_X_1001_1[0];
          legacy[0] = tKS_X_1001_2[0];
        }
      }
      else if ((ucs[0] >= 0xe0) && (ucs[0] <= 0xf9))
      {

        // Lead 0xe0 starts at 0x2a, giving rows 0x4a and 0x4b after the offset.
        ucs[0] = 0x2a + (ucs[0] - 0xe0 << 1);
        {
          int[] tKS_X_1001_1 = new int[1];
          tKS_X_1001_1[0] = ucs[0];
          int[] tKS_X_1001_2 = new int[1];
          tKS_X_1001_2[0] = legacy[0];
          mapTo(tKS_X_1001_1, tKS_X_1001_2, ucs[0] + 1);
          ucs[0] = tKS_X_1001_1[0];
          legacy[0] = tKS_X_1001_2[0];
        }
      }
      else
      {
        ucs[0] = -1;
      }
    }
  }

  protected Class getBaseCharsetClass()
  {
    Class Result = null;
    Result = TPlKS_X_1001.class;
    return Result;
  }

  /**
   * With m2 false, values 0x21..0x6e move to 0x31..0x7e and 0x6f..0x7e to 0x91..0xa0; with m2 true
   * all move to 0xa1..0xfe, so 0x21 becomes 0xa1.
   */
  protected final void mapFrom(int[] ucs, boolean m2)
  {
    {
      if (!m2)
      {
        if (ucs[0] <= 0x6e)
        {
          ucs[0] = ucs[0] - 0x20 + 0x30;
        }
        else
        {
          ucs[0] = ucs[0] - 0x6e + 0x90;
        }
      }
      else
      {
        ucs[0] = ucs[0] - 0x20 + 0xa0;
      }
    }
  }

  /**
   * Undoes mapFrom on a1; a value above 0xa0 picks the second row by setting a0 to a0Base, and a0
   * then always gains 0x20, so a1 0x91 becomes 0x6f and a0 keeps the first row.
   */
  protected final void mapTo(int[] a0, int[] a1, int a0Base)
  {
    if (a1[0] > 0xa0)
    {
      a0[0] = a0Base;
      a1[0] = a1[0] - 0xa0 + 0x20;
    }
    else if (a1[0] > 0x90)
    {
      a1[0] = a1[0] - 0x90 + 0x6e;
    }
    else
    {
      a1[0] = a1[0] - 0x30 + 0x20;
    }
    a0[0] = a0[0] + 0x20;
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    return TPlConvertingCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  protected static boolean allowSerializationData(Class cls)
  {
    return TPlConvertingCharset.allowSerializationData(cls);
  }

  /**
   * Ignores cls and always builds this class.
   */
  public static TPlJohabNonHangul create__fpcvirtualclassmethod__(Class cls)
  {
    return new TPlJohabNonHangul();
  }

  public static TPlJohabNonHangul create(Class cls)
  {
    class VirtualCreator extends FpcBaseProcVarType
    {
        public VirtualCreator(Object aobj, String as, Class[] aac)
        {
          super(aobj, as, aac);
        }

        public VirtualCreator(TMethod ameth)
        {
          super(ameth);
        }

        public VirtualCreator()
        {
        }

        public final TPlJohabNonHangul invoke()
        {
          Object[] _tmp_params_= new Object[] {};
          return ((TPlJohabNonHangul) invokeObjectFunc(_tmp_params_));
        }
    }
    VirtualCreator _tmp_virt_meth_ = new VirtualCreator();
    // dispatch to the virtual class constructor of the given class
    new VirtualCreator(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(_tmp_virt_meth_);
    return _tmp_virt_meth_.invoke();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
