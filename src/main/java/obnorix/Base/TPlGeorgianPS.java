/*
 * Represents the Georgian PS charset as a TPlASCII subclass that reports a single alias, the South
 * European category and a descriptive name as constant strings. Serialization permission comes
 * straight from TPlASCII. New instances come from create, which reaches
 * create__fpcvirtualclassmethod__ through a private FpcBaseProcVarType wrapper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGeorgianPS extends TPlASCII
{

  @Override
  public String getAliases()
  {
    String Result = "";;
    Result = ("georgian-ps");
    return Result;
  }

  @Override
  public String getCategory()
  {
    String Result = "";;
    Result = ("South European");
    return Result;
  }

  /**
   * A human-readable name, distinct from the lowercase hyphenated alias that getAliases returns.
   */
  @Override
  public String getDescription()
  {
    String Result = "";;
    Result = ("Georgian (PS)");
    return Result;
  }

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

  public static TPlGeorgianPS create__fpcvirtualclassmethod__(Class aselftype)
  {
    Object apolymorphicself = null;

    TPlGeorgianPS Result = null;
    Result = new TPlGeorgianPS();
    return Result;
  }

  /**
   * The Class array declares one parameter of type Class to match the signature of
   * create__fpcvirtualclassmethod__, and aselftype is given as the object the call is bound to.
   */
  public static TPlGeorgianPS create(Class aselftype)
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

    /**
     * Converts the untyped result of invokeObjectFunc to this class, and an object of any other
     * type fails the cast at runtime.
     */
    public TPlGeorgianPS invoke()
    {
      Object apolymorphicself = null;
      Object[] vmtmethodcallparams = new Object[]{ };
      Object vmtmethodcallres = invokeObjectFunc(vmtmethodcallparams);
      return ((TPlGeorgianPS) vmtmethodcallres);
    }
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    TPlGeorgianPS.fpc_init_typed_consts_helper();
  }


}
