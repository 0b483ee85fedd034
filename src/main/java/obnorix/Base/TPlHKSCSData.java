/*
 * Provides the HKSCS data class on TPlTableCharset without overriding any instance behaviour. It
 * only re-exposes the parent's serialization check and offers create, which has a private
 * procedure-variable helper call create__fpcvirtualclassmethod__ by name and returns the cast
 * result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlHKSCSData extends TPlTableCharset
{

  /**
   * Gives the parent's answer unchanged.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aselftype)
  {
    boolean Result = false;;
    Result = TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(aselftype);
    return Result;
  }

  protected static boolean allowSerializationData(Class aselftype)
  {
    return (TPlTableCharset.allowSerializationData(aselftype));
  }

  /**
   * Every call yields a newly constructed TPlHKSCSData without consulting aselftype.
   */
  public static TPlHKSCSData create__fpcvirtualclassmethod__(Class aselftype)
  {
    Object apolymorphicself = null;

    TPlHKSCSData Result = null;
    Result = new TPlHKSCSData();
    return Result;
  }

  public static TPlHKSCSData create(Class aselftype)
  {
    Object apolymorphicself = null;

    return (new VirtualClassMethodProcVar(aselftype, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).invoke());
  }

  /**
   * Wraps the by-name call, and this class uses only the three-argument constructor, while the
   * others just forward to FpcBaseProcVarType.
   */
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

    public TPlHKSCSData invoke()
    {
      Object apolymorphicself = null;
      Object[] vmtmethodcallparams = new Object[]{ };
      Object vmtmethodcallres = invokeObjectFunc(vmtmethodcallparams);
      return ((TPlHKSCSData) vmtmethodcallres);
    }
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * Class initialization calls the empty helper, so loading the class has no further effect.
   */
  static
  {
    TPlHKSCSData.fpc_init_typed_consts_helper();
  }


}
