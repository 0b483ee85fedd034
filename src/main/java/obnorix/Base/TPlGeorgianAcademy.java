/*
 * Supplies the Georgian Academy variant of a TPlASCII-based charset, which differs from its parent
 * only in the fixed alias, category and description strings it reports. Its serialization check
 * forwards to TPlASCII. create gets an instance by handing the name
 * create__fpcvirtualclassmethod__ to a private procedure-variable helper whose invoke casts the
 * returned object.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGeorgianAcademy extends TPlASCII
{

  /**
   * Holds a single alias, so the string has no comma separator.
   */
  @Override
  public String getAliases()
  {
    String Result = "";;
    Result = ("georgian-academy");
    return Result;
  }

  @Override
  public String getCategory()
  {
    String Result = "";;
    Result = ("South European");
    return Result;
  }

  @Override
  public String getDescription()
  {
    String Result = "";;
    Result = ("Georgian (Academy)");
    return Result;
  }

  /**
   * Forwards to the parent's matching method, so for the same aselftype the result is always the
   * same as TPlASCII's.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aselftype)
  {
    boolean Result = false;;
    Result = TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aselftype);
    return Result;
  }

  protected static boolean allowSerializationData(Class aselftype)
  {
    return (TPlASCII.allowSerializationData(aselftype));
  }

  /**
   * Returns a new TPlGeorgianAcademy on every call, regardless of aselftype.
   */
  public static TPlGeorgianAcademy create__fpcvirtualclassmethod__(Class aselftype)
  {
    Object apolymorphicself = null;

    TPlGeorgianAcademy Result = null;
    Result = new TPlGeorgianAcademy();
    return Result;
  }

  public static TPlGeorgianAcademy create(Class aselftype)
  {
    Object apolymorphicself = null;

    return (new VirtualClassMethodProcVar(aselftype, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).invoke());
  }

  private final static class VirtualClassMethodProcVar extends FpcBaseProcVarType
  {

    public VirtualClassMethodProcVar(java.lang.Object aobject, java.lang.String amethodname, java.lang.Class[] aparamtypes)
    {
      super(aobject, amethodname, aparamtypes);
    }

    public VirtualClassMethodProcVar(TMethod amethod)
    {
      super(amethod);
    }

    public VirtualClassMethodProcVar()
    {
      super();
    }

    public TPlGeorgianAcademy invoke()
    {
      Object apolymorphicself = null;
      Object[] vmtmethodcallparams = new Object[]{ };
      Object vmtmethodcallres = invokeObjectFunc(vmtmethodcallparams);
      return ((TPlGeorgianAcademy) vmtmethodcallres);
    }
  }

  /**
   * The body is empty, and the static block below still calls it once at class initialization.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    TPlGeorgianAcademy.fpc_init_typed_consts_helper();
  }


}
