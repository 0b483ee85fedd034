/*
 * Describes the IBM-775 code page with fixed alias, category and description strings, and inherits
 * the rest of its behaviour from TPlASCII. create(Class) resolves creation through a
 * ClassMethodInvoker bound to create__fpcvirtualclassmethod__ with a single Class parameter. That
 * target method returns a new TPlCP775 for any class passed in.
 */
package obnorix.Base;

public class TPlCP775 extends TPlASCII
{
  /**
   * Returns five comma-separated names with no spaces between them, and every call returns the
   * same literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm775,ibm-775,cp775,csPC775Baltic,775";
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
    result = "Baltic (IBM-775)";
    return result;
  }

  /**
   * Delegates directly to TPlASCII with the same cls, so the result matches the parent's.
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
     * Sends zero arguments to invokeObjectFunc and casts the result, which throws
     * ClassCastException if anything other than a TPlCP775 comes back.
     */
    public final obnorix.Base.TPlCP775 invoke()
    {
      obnorix.Base.TPlCP775 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP775)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * cls is not used, so this always yields a new instance of exactly this class.
   */
  public static obnorix.Base.TPlCP775 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP775 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP775();
    return result;
  }

  public static obnorix.Base.TPlCP775 create(Class cls)
  {
    obnorix.Base.TPlCP775 result;
    // This empty invoker is the copy target: fpcDeepCopy fills it from the invoker bound to cls,
    // and invoke is then called on it.
    obnorix.Base.TPlCP775.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP775.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP775.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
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
