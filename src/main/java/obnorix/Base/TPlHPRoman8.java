/*
 * Defines HP Roman-8 as a TPlASCII charset that reports five aliases, the Western European
 * category and a description through fixed-string overrides. Its other members only forward the
 * serialization check to TPlASCII or create an instance by passing the name
 * create__fpcvirtualclassmethod__ to a private helper that invokes it and casts the result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlHPRoman8 extends TPlASCII
{

  /**
   * Holds five names in one comma-separated string with no spaces and mixed case, so splitting on
   * commas gives hp-roman8, roman8, r8, csHPRoman8 and X-roman8.
   */
  @Override
  public String getAliases()
  {
    String Result = "";;
    Result = ("hp-roman8,roman8,r8,csHPRoman8,X-roman8");
    return Result;
  }

  /**
   * Differs from the Georgian classes in this package, which report South European.
   */
  @Override
  public String getCategory()
  {
    String Result = "";;
    Result = ("Western European");
    return Result;
  }

  @Override
  public String getDescription()
  {
    String Result = "";;
    Result = ("HP Roman-8");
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

  public static TPlHPRoman8 create__fpcvirtualclassmethod__(Class aselftype)
  {
    Object apolymorphicself = null;

    TPlHPRoman8 Result = null;
    Result = new TPlHPRoman8();
    return Result;
  }

  /**
   * The helper is built with both the target class and the method name fixed, so invoke needs no
   * further setup.
   */
  public static TPlHPRoman8 create(Class aselftype)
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

    public TPlHPRoman8 invoke()
    {
      Object apolymorphicself = null;
      Object[] vmtmethodcallparams = new Object[]{ };
      Object vmtmethodcallres = invokeObjectFunc(vmtmethodcallparams);
      return ((TPlHPRoman8) vmtmethodcallres);
    }
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    TPlHPRoman8.fpc_init_typed_consts_helper();
  }


}
