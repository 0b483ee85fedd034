/*
 * Defines Korean code page 949 as a mixed charset built from three component charsets,
 * TPlKS_X_1001, TPlUHC and TPlISO_8859_1, held in static arrays at indexes 0 to 2. TPlMixedCharset
 * reads them through getCharsetsCount, getCharsetClass and getCharsetShift, so the count returned
 * and the sizes of both arrays must stay equal. The shift for each component is loaded once, when
 * the class initializes.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlCP949 extends TPlMixedCharset
{
  @Override
  protected Class getCharsetClass(int aIndex)
  {
    Class Result = null;
    // There is no bounds check: an index outside 0..2 throws ArrayIndexOutOfBoundsException.
    return charsetClasses[aIndex];
  }

  @Override
  protected int getCharsetsCount()
  {
    int Result = 0;
    // Must equal the length of charsetClasses and charsetShifts, both of which are sized 3.
    return 3;
  }

  @Override
  protected int getCharsetShift(int aIndex)
  {
    int Result = 0;
    // Indexes line up with charsetClasses, so shift n belongs to component class n.
    return charsetShifts[aIndex];
  }

  @Override
  public String getAliases()
  {
    String Result = "";
    // The first alias, "ks_c_5601-1987", is what getName returns.
    Result = "ks_c_5601-1987,csKSC56011987,iso-ir-149,korean,ks_c_5601,ks_c_5601_1987,ks_c_5601-1989,KSC_5601,KSC5601,cp949,949";
    return Result;
  }

  @Override
  public String getCategory()
  {
    String Result = "";
    Result = "Korean";
    return Result;
  }

  @Override
  public String getDescription()
  {
    String Result = "";
    Result = "Korean (CP949)";
    return Result;
  }

  private static final class CreateProc extends FpcBaseProcVarType
  {
    public CreateProc(Object aSelf, String aPropPath, Class[] aPropPathTypes)
    {
      super(aSelf, aPropPath, aPropPathTypes);
    }

    public CreateProc(TMethod aMethod)
    {
      super(aMethod);
    }

    public CreateProc()
    {
    }

    public final TPlCP949 invoke()
    {
      TPlCP949 result = null;
      return (TPlCP949) invokeObjectFunc(new Object []{});
    }
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelfClass)
  {
    boolean Result = false;
    return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(aSelfClass);
  }

  protected static boolean allowSerializationData(Class aSelfClass)
  {
    boolean allowSerializationData = false;
    return TPlMixedCharset.allowSerializationData(aSelfClass);
  }

  public static TPlCP949 create__fpcvirtualclassmethod__(Class aSelfClass)
  {
    TPlCP949 Result = null;
    return new TPlCP949();
  }

  // dispatches to the virtual class constructor of the given class
  public static TPlCP949 create(Class aSelfClass)
  {
    CreateProc createProc = new CreateProc();
    TPlCP949 Result = null;
    (new CreateProc(aSelfClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(createProc);
    return createProc.invoke();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * Filled in the static block below; entry n is paired with charsetShifts entry n.
   */
  static Class<? extends TPlCharset>[] charsetClasses = new Class[3];
  static int[] charsetShifts = new int[3];

  static
  {
    charsetClasses[0] = TPlKS_X_1001.class;
    charsetClasses[1] = TPlUHC.class;
    charsetClasses[2] = TPlISO_8859_1.class;
    // Unpacks the three shift values from a packed string constant into charsetShifts, starting at
    // index 0.
    system.fpc_tcon_longint_array_from_string("\000\200\000\000\000\000", charsetShifts, 0, 3);
    fpc_init_typed_consts_helper();
  }

}
