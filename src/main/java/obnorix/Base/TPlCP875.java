/*
 * Describes the Greek IBM-875 code page as a TPlTableCharset subclass: it supplies its alias list,
 * category and description text, and a create entry point that returns a new instance for the
 * class it is given.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP875 extends TPlTableCharset
{
  @Override
  public String getAliases()
  {
    String Result = "";
    // getName keeps the text before the first comma, so this charset is named "ibm875" and its
    // getResID is "ibm875.TPlCP875".
    Result = "ibm875,ibm-875,cp875,875";
    return Result;
  }

  @Override
  public String getCategory()
  {
    String Result = "";
    Result = "South European";
    return Result;
  }

  @Override
  public String getDescription()
  {
    String Result = "";
    Result = "Greek (IBM-875)";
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

    public final TPlCP875 invoke()
    {
      TPlCP875 result = null;
      return (TPlCP875) invokeObjectFunc(new Object []{});
    }
  }

  /**
   * Both serialization checks defer to TPlTableCharset, so this class adds no rule of its own.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelfClass)
  {
    boolean Result = false;
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(aSelfClass);
  }

  protected static boolean allowSerializationData(Class aSelfClass)
  {
    boolean allowSerializationData = false;
    return TPlTableCharset.allowSerializationData(aSelfClass);
  }

  public static TPlCP875 create__fpcvirtualclassmethod__(Class aSelfClass)
  {
    TPlCP875 Result = null;
    // The class argument is ignored and each call builds a fresh TPlCP875; create passes this
    // method's name as a string, so renaming it would break that lookup.
    return new TPlCP875();
  }

  // dispatches to the virtual class constructor of the given class
  public static TPlCP875 create(Class aSelfClass)
  {
    // createProc starts empty and receives a copy of a procedure bound to aSelfClass and the
    // method name, so the object returned depends on the class passed in.
    CreateProc createProc = new CreateProc();
    TPlCP875 Result = null;
    (new CreateProc(aSelfClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(createProc);
    return createProc.invoke();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

}
