/*
 * Describes ISO-8859-5 to the TPlASCII hierarchy with constant alias, category and description
 * strings, and leaves serialization checks to TPlASCII. create(c) resolves the factory method by
 * name and invokes it through a ProcVarHolder to get its instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_5 extends TPlASCII
{
  /**
   * Aliases are joined by commas into one string, with no surrounding spaces.
   */
  public String getAliases()
  {
    String Result = "";
    Result = "iso-8859-5,csISOLatinCyrillic,cyrillic,ISO_8859-5,ISO_8859-5:1988,iso-ir-144,28595";
    return Result;
  }

  public String getCategory()
  {
    String Result = "";
    Result = "Cyrillic";
    return Result;
  }

  public String getDescription()
  {
    String Result = "";
    Result = "Cyrillic (ISO-8859-5)";
    return Result;
  }

  /**
   * Since 0 != 0 is false, this check and the one after it each come down to TPlASCII's answer for
   * c.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class c)
  {
    return 0 != 0 || TPlASCII.allowSerializationData__fpcvirtualclassmethod__(c);
  }

  protected static boolean allowSerializationData(Class c)
  {
    return false || TPlASCII.allowSerializationData(c);
  }

  /**
   * c is ignored. create(c) binds to this method by its exact name and a Class parameter type, so
   * renaming it or changing the parameter breaks create.
   */
  public static TPlISO_8859_5 create__fpcvirtualclassmethod__(Class c)
  {
    Object Self = null;
    TPlISO_8859_5 Result = new TPlISO_8859_5();
    return Result;
  }

  public static TPlISO_8859_5 create(final Class c)
  {
    ProcVarHolder fpcvirtualprocvar = new ProcVarHolder();
    TPlISO_8859_5 Result;
    Object Self = null;
    new ProcVarHolder(c, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(fpcvirtualprocvar);
    // The invoked result is cast to TPlISO_8859_5, so any other returned type raises
    // ClassCastException.
    Result = fpcvirtualprocvar.invoke();
    return Result;
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  private static final class ProcVarHolder extends FpcBaseProcVarType
  {
    public ProcVarHolder(Object aObj, String aName, Class[] argTypes)
    {
      super(aObj, aName, argTypes);
    }

    public ProcVarHolder(TMethod aMeth)
    {
      super(aMeth);
    }

    public ProcVarHolder()
    {
      super();
    }

    public final TPlISO_8859_5 invoke()
    {
      Object[] args = new Object[] {  };
      return (TPlISO_8859_5)invokeObjectFunc(args);
    }
  }
}
