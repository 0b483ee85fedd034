/*
 * Describes the Western European IBM-850 code page with constant alias, category and description
 * strings, and inherits everything else from TPlASCII. create(Class) builds a ClassMethodInvoker
 * naming create__fpcvirtualclassmethod__, deep-copies it into a local invoker, and invokes that
 * copy. The named method constructs a new TPlCP850 regardless of its argument.
 */
package obnorix.Base;

public class TPlCP850 extends TPlASCII
{
  /**
   * Returns five comma-separated names with no spaces between them, and every call returns the
   * same literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm850,ibm-850,cp850,850,csPC850Multilingual";
    return result;
  }

  public String getCategory()
  {
    String result;
    result = "Western European";
    return result;
  }

  public String getDescription()
  {
    String result;
    result = "Western European (IBM-850)";
    return result;
  }

  /**
   * Forwards cls to TPlASCII untouched, so the parent's answer is returned as is.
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
     * Calls invokeObjectFunc with no parameter values and casts the result, so a non-TPlCP850
     * result raises ClassCastException.
     */
    public final obnorix.Base.TPlCP850 invoke()
    {
      obnorix.Base.TPlCP850 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP850)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * Disregards cls and always constructs exactly this class.
   */
  public static obnorix.Base.TPlCP850 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP850 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP850();
    return result;
  }

  public static obnorix.Base.TPlCP850 create(Class cls)
  {
    obnorix.Base.TPlCP850 result;
    // Begins empty; the next statement deep-copies the bound invoker into it, and invoke is then
    // called on this local.
    obnorix.Base.TPlCP850.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP850.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP850.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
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
