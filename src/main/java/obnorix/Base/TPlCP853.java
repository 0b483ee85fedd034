/*
 * Describes the DOS Multilingual Latin IBM-853 code page with constant alias, category and
 * description strings, and inherits the rest from TPlASCII. create(Class) goes through a
 * ClassMethodInvoker bound by name and a one-Class signature to create__fpcvirtualclassmethod__.
 * That method builds a new TPlCP853 for any class argument.
 */
package obnorix.Base;

public class TPlCP853 extends TPlASCII
{
  /**
   * Returns five comma-separated names with no spaces between them, and every call returns the
   * same literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm853,ibm-853,dos-853,cp853,853";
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
    result = "DOS Multilingual Latin (IBM-853)";
    return result;
  }

  /**
   * Returns TPlASCII's answer for the same cls unchanged.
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
     * Gives invokeObjectFunc zero arguments and casts the result, so anything other than a
     * TPlCP853 causes ClassCastException.
     */
    public final obnorix.Base.TPlCP853 invoke()
    {
      obnorix.Base.TPlCP853 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP853)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * cls is ignored, so every call creates exactly this class.
   */
  public static obnorix.Base.TPlCP853 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP853 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP853();
    return result;
  }

  public static obnorix.Base.TPlCP853 create(Class cls)
  {
    obnorix.Base.TPlCP853 result;
    // This empty local receives the bound invoker's contents through fpcDeepCopy, and invoke is
    // then called on it.
    obnorix.Base.TPlCP853.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP853.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP853.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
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
