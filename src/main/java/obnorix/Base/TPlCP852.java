/*
 * Describes the DOS Latin-2 IBM-852 code page with fixed alias, category and description strings,
 * and relies on TPlASCII for all other behaviour. create(Class) binds a ClassMethodInvoker to
 * create__fpcvirtualclassmethod__, copies it into a local invoker, and runs it. That method
 * constructs a new TPlCP852 whatever class is supplied.
 */
package obnorix.Base;

public class TPlCP852 extends TPlASCII
{
  /**
   * Returns six comma-separated names with no spaces between them, and every call returns the same
   * literal.
   */
  public String getAliases()
  {
    String result;
    result = "ibm852,ibm-852,dos-852,cp852,852,csPCp852";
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
    result = "DOS Latin-2 (IBM-852)";
    return result;
  }

  /**
   * Passes cls straight to TPlASCII, so this override keeps the parent's decision.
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
     * Uses an empty argument array for invokeObjectFunc, and the cast throws ClassCastException if
     * the result is not a TPlCP852.
     */
    public final obnorix.Base.TPlCP852 invoke()
    {
      obnorix.Base.TPlCP852 result;
      java.lang.Object[] _vParamValues = new java.lang.Object[0];

      result = (obnorix.Base.TPlCP852)invokeObjectFunc(_vParamValues);
      return result;
    }
  }

  /**
   * Does not use cls and always returns a new instance of exactly this class.
   */
  public static obnorix.Base.TPlCP852 create__fpcvirtualclassmethod__(Class cls)
  {
    obnorix.Base.TPlCP852 result;
    java.lang.Object TMethodVal = null;

    result = new obnorix.Base.TPlCP852();
    return result;
  }

  public static obnorix.Base.TPlCP852 create(Class cls)
  {
    obnorix.Base.TPlCP852 result;
    // This empty invoker is filled by fpcDeepCopy on the next statement from the invoker bound to
    // cls, and invoke then runs on it.
    obnorix.Base.TPlCP852.ClassMethodInvoker _localMethodInvoker_create = new ClassMethodInvoker();
    java.lang.Object TMethodVal = null;
    ((obnorix.Base.TPlCP852.ClassMethodInvoker)
      (TMethodVal = new obnorix.Base.TPlCP852.ClassMethodInvoker(cls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class}))).fpcDeepCopy(_localMethodInvoker_create);
    result = _localMethodInvoker_create.invoke();
    return result;
  }

  /**
   * Executes once, when the JVM initializes the class.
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
