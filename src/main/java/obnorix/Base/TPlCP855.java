/*
 * Describes the DOS Cyrillic IBM-855 code page with fixed alias, category and description strings,
 * and inherits all other behaviour from TPlASCII. create(Class) binds a ClassMethodInvoker to
 * create__fpcvirtualclassmethod__, deep-copies it into a local invoker, and invokes that copy. The
 * bound method returns a new TPlCP855 whatever class it gets.
 */
package obnorix.Base;

public class TPlCP855 extends TPlASCII
{
  /**
   * Returns six comma-separated names with no spaces between them, and every call returns the same
   * literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm855,ibm-855,dos-855,cp855,855,csIBM855";
    return result;
  }

  public String getCategory()
  {
    String result;
    result = "Cyrillic";
    return result;
  }

  public String getDescription()
  {
    String result;
    result = "DOS Cyrillic (IBM-855)";
    return result;
  }

  /**
   * Forwards cls unchanged to TPlASCII and returns its result as is.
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
     * Passes an empty parameter array to invokeObjectFunc, and the cast fails with
     * ClassCastException unless a TPlCP855 is returned.
     */
    public final obnorix.Base.TPlCP855 invoke()
    {
      obnorix.Base.TPlCP855 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP855)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * Leaves cls unused and always constructs exactly this class.
   */
  public static obnorix.Base.TPlCP855 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP855 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP855();
    return result;
  }

  public static obnorix.Base.TPlCP855 create(Class cls)
  {
    obnorix.Base.TPlCP855 result;
    // Starts empty; fpcDeepCopy on the next statement copies the bound invoker into it before
    // invoke is called.
    obnorix.Base.TPlCP855.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP855.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP855.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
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
