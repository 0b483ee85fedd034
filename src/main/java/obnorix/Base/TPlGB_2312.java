/*
 * Defines the GB 2312 charset as a TPlTableCharset subclass whose members only forward the
 * serialization check to the parent and make instances. create routes through a private
 * FpcBaseProcVarType subclass that calls create__fpcvirtualclassmethod__ by name and casts the
 * outcome back to TPlGB_2312.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGB_2312 extends TPlTableCharset
{

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aselftype)
  {
    boolean Result = false;;
    Result = TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(aselftype);
    return Result;
  }

  /**
   * Returns exactly what the parent's plain variant returns, and the __fpcvirtualclassmethod__
   * variant above mirrors the parent's matching variant, so neither changes the answer.
   */
  protected static boolean allowSerializationData(Class aselftype)
  {
    return (TPlTableCharset.allowSerializationData(aselftype));
  }

  public static TPlGB_2312 create__fpcvirtualclassmethod__(Class aselftype)
  {
    Object apolymorphicself = null;

    TPlGB_2312 Result = null;
    Result = new TPlGB_2312();
    return Result;
  }

  public static TPlGB_2312 create(Class aselftype)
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
     * Calls with an empty argument array and casts the result, so a result of any other type makes
     * the cast throw ClassCastException.
     */
    public TPlGB_2312 invoke()
    {
      Object apolymorphicself = null;
      Object[] vmtmethodcallparams = new Object[]{ };
      Object vmtmethodcallres = invokeObjectFunc(vmtmethodcallparams);
      return ((TPlGB_2312) vmtmethodcallres);
    }
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    TPlGB_2312.fpc_init_typed_consts_helper();
  }


}
