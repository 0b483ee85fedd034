/*
 * Describes the Turkish IBM-857 code page with fixed alias, category and description strings, and
 * inherits the rest of its behaviour from TPlASCII. create(Class) binds a ClassMethodInvoker to
 * create__fpcvirtualclassmethod__, deep-copies it into a local invoker, and invokes that copy. The
 * bound method constructs a new TPlCP857 regardless of the class it is passed.
 */
package obnorix.Base;

public class TPlCP857 extends TPlASCII
{
  /**
   * Returns five comma-separated names with no spaces between them, and every call returns the
   * same literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm857,ibm-857,cp857,857,csIBM857";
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
    result = "Turkish (IBM-857)";
    return result;
  }

  /**
   * Passes cls straight through to TPlASCII and returns its answer unchanged.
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
     * Supplies an empty argument array to invokeObjectFunc, so a result other than a TPlCP857
     * makes the cast throw ClassCastException.
     */
    public final obnorix.Base.TPlCP857 invoke()
    {
      obnorix.Base.TPlCP857 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP857)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * Does not read cls and always creates exactly this class.
   */
  public static obnorix.Base.TPlCP857 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP857 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP857();
    return result;
  }

  public static obnorix.Base.TPlCP857 create(Class cls)
  {
    obnorix.Base.TPlCP857 result;
    // This empty invoker is filled from the invoker bound to cls through fpcDeepCopy, and invoke
    // then runs on it.
    obnorix.Base.TPlCP857.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP857.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP857.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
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
