/*
 * Describes the Greek IBM-737 code page with fixed alias, category and description strings, and
 * inherits all other behaviour from TPlASCII. create(Class) binds a ClassMethodInvoker to
 * create__fpcvirtualclassmethod__ by name and signature, copies that binding into a local invoker,
 * and calls it. That target method builds a new TPlCP737 whatever class it is given.
 */
package obnorix.Base;

public class TPlCP737 extends TPlASCII
{
  /**
   * Returns four comma-separated names with no spaces between them, and every call returns the
   * same literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm737,ibm-737,cp737,737";
    return result;
  }

  public String getCategory()
  {
    String result;
    result = "South European";
    return result;
  }

  public String getDescription()
  {
    String result;
    result = "Greek (IBM-737)";
    return result;
  }

  /**
   * Hands cls unchanged to TPlASCII, so this class adds no rule of its own.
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
     * Passes an empty argument array to invokeObjectFunc, so a result that is not a TPlCP737
     * raises ClassCastException on the cast.
     */
    public final obnorix.Base.TPlCP737 invoke()
    {
      obnorix.Base.TPlCP737 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP737)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * Never looks at cls and always returns a fresh TPlCP737.
   */
  public static obnorix.Base.TPlCP737 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP737 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP737();
    return result;
  }

  public static obnorix.Base.TPlCP737 create(Class cls)
  {
    obnorix.Base.TPlCP737 result;
    // Starts empty; fpcDeepCopy on the next statement fills it from the invoker bound to cls
    // before invoke runs.
    obnorix.Base.TPlCP737.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP737.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP737.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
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
