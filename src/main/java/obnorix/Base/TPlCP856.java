/*
 * Describes the Hebrew IBM-856 code page with constant alias, category and description strings,
 * and inherits everything else from TPlASCII. create(Class) resolves creation through a
 * ClassMethodInvoker that names create__fpcvirtualclassmethod__ with one Class parameter, copies
 * it into a local invoker, and calls it. That method builds a new TPlCP856 for any class argument.
 */
package obnorix.Base;

public class TPlCP856 extends TPlASCII
{
  /**
   * Returns four comma-separated names with no spaces between them, and every call returns the
   * same literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm856,ibm-856,cp856,856";
    return result;
  }

  public String getCategory()
  {
    String result;
    result = "Hebrew";
    return result;
  }

  public String getDescription()
  {
    String result;
    result = "Hebrew (IBM-856)";
    return result;
  }

  /**
   * Delegates to TPlASCII with the same cls, keeping the parent's rule.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    boolean result;
    result = TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
    return result;
  }

  protected static boolean allowSerializationData(Class cls)
  {
    boolean result;
    result = TPlASCII.allowSerializationData(cls);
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
     * Calls invokeObjectFunc with no arguments, so the cast throws ClassCastException if the
     * result is not a TPlCP856.
     */
    public final obnorix.Base.TPlCP856 invoke()
    {
      obnorix.Base.TPlCP856 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP856)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * Ignores cls and always returns a fresh instance of exactly this class.
   */
  public static obnorix.Base.TPlCP856 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP856 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP856();
    return result;
  }

  public static obnorix.Base.TPlCP856 create(Class cls)
  {
    obnorix.Base.TPlCP856 result;
    // This empty invoker gets the bound invoker's state copied in by fpcDeepCopy on the next
    // statement, and invoke is then called on it.
    obnorix.Base.TPlCP856.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP856.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP856.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
    result = _localMethodInvoker_create.invoke();
    return result;
  }

  /**
   * Executes once, during class initialization by the JVM.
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
