/*
 * Describes the IBM-500 code page with fixed alias, category and description strings, and inherits
 * everything else from TPlTableCharset. Instances come from create(Class), which binds a
 * ClassMethodInvoker to create__fpcvirtualclassmethod__ and calls it through that invoker. That
 * target method builds a new TPlCP500 no matter which class it receives.
 */
package obnorix.Base;

public class TPlCP500 extends TPlTableCharset
{
  /**
   * Returns seven comma-separated names with no spaces between them, and every call returns the
   * same literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm500,ebcdic-cp-be,ebcdic-cp-ch,ibm-500,cp500,csIBM500,500";
    return result;
  }

  public String getCategory()
  {
    String result;
    result = "Central European";
    return result;
  }

  public String getDescription()
  {
    String result;
    result = "Baltic (IBM-500)";
    return result;
  }

  /**
   * Passes cls unchanged to the TPlTableCharset version, so the answer is whatever the parent
   * decides.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    boolean result;
    result = TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
    return result;
  }

  protected static boolean allowSerializationData(Class cls)
  {
    boolean result;
    result = TPlTableCharset.allowSerializationData(cls);
    return result;
  }
  private static final class ClassMethodInvoker extends org.freepascal.rtl.FpcBaseProcVarType
  {
    public ClassMethodInvoker(java.lang.Object aObjBase, java.lang.String aMethod, java.lang.Class[] aDefinition)
    {
      super(aObjBase, aMethod, aDefinition);
    }
    public ClassMethodInvoker(org.freepascal.rtl.TMethod aMeth)
    {
      super(aMeth);
    }
    public ClassMethodInvoker()
    {
    }
    /**
     * Calls invokeObjectFunc with an empty argument array and casts what it returns, so a result
     * that is not a TPlCP500 raises ClassCastException.
     */
    public final obnorix.Base.TPlCP500 invoke()
    {
      obnorix.Base.TPlCP500 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP500)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * Ignores cls and always constructs exactly this class.
   */
  public static obnorix.Base.TPlCP500 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP500 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP500();
    return result;
  }

  public static obnorix.Base.TPlCP500 create(Class cls)
  {
    obnorix.Base.TPlCP500 result;
    // This empty invoker receives the binding built on the next statement through fpcDeepCopy, and
    // invoke is then called on this copy.
    obnorix.Base.TPlCP500.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP500.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP500.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
    result = _localMethodInvoker_create.invoke();
    return result;
  }

  /**
   * Runs once, when the JVM initializes the class.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
    { }
  }
}
