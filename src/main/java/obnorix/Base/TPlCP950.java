/*
 * Defines Windows code page 950 for Traditional Chinese as a mixed charset of two components,
 * TPlCP950Data at index 0 and TPlBigFive at index 1, which TPlMixedCharset reads through
 * getCharsetsCount and getCharsetClass. Unlike TPlCP949 it keeps no shift table; every component
 * gets a shift of 0. Alias, category and description text complete the description, and create
 * returns a new instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP950 extends TPlMixedCharset
{
  @Override
  protected Class getCharsetClass(int aIndex)
  {
    Class Result = null;
    // Valid indexes are 0 and 1; any other value throws ArrayIndexOutOfBoundsException.
    return charsetClasses[aIndex];
  }

  @Override
  protected int getCharsetsCount()
  {
    int Result = 0;
    // Must match the size of charsetClasses, which is 2.
    return 2;
  }

  @Override
  protected int getCharsetShift(int aIndex)
  {
    int Result = 0;
    // The index is ignored, so both components are used with a shift of 0.
    return 0;
  }

  @Override
  public String getAliases()
  {
    String Result = "";
    // getName takes the first alias, so this charset is named "cp950".
    Result = "cp950,windows-950,950";
    return Result;
  }

  @Override
  public String getCategory()
  {
    String Result = "";
    Result = "Chinese";
    return Result;
  }

  @Override
  public String getDescription()
  {
    String Result = "";
    Result = "Chinese Traditional (Windows-950)";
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

    public final TPlCP950 invoke()
    {
      TPlCP950 result = null;
      return (TPlCP950) invokeObjectFunc(new Object []{});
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

  public static TPlCP950 create__fpcvirtualclassmethod__(Class aSelfClass)
  {
    TPlCP950 Result = null;
    // The class argument is ignored; create reaches this method by its name given as a string.
    return new TPlCP950();
  }

  // dispatches to the virtual class constructor of the given class
  public static TPlCP950 create(Class aSelfClass)
  {
    CreateProc createProc = new CreateProc();
    TPlCP950 Result = null;
    (new CreateProc(aSelfClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(createProc);
    return createProc.invoke();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * Sized 2 to match getCharsetsCount and filled by the static block below.
   */
  static Class<? extends TPlCharset>[] charsetClasses = new Class[2];

  static
  {
    charsetClasses[0] = TPlCP950Data.class;
    charsetClasses[1] = TPlBigFive.class;
    fpc_init_typed_consts_helper();
  }

}
