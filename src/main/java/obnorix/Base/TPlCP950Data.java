/*
 * Table charset that TPlCP950 uses as its first component, at index 0. It overrides no name,
 * alias, category or description method, so it adds only a create entry point that returns a new
 * instance and serialization checks that defer to TPlTableCharset.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP950Data extends TPlTableCharset
{
  private static final class CreateProc extends FpcBaseProcVarType
  {
    public CreateProc(Object aSelf, String aPropPath, Class[] aPropPathTypes)
    {
      super(aSelf, aPropPath, aPropPathTypes);
    }

    public CreateProc(TMethod aMethod)
    {
      super(aMethod);
    }

    public CreateProc()
    {
    }

    public final TPlCP950Data invoke()
    {
      TPlCP950Data result = null;
      return (TPlCP950Data) invokeObjectFunc(new Object []{});
    }
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelfClass)
  {
    boolean Result = false;
    // Defers to TPlTableCharset, so this class adds no serialization rule of its own.
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(aSelfClass);
  }

  protected static boolean allowSerializationData(Class aSelfClass)
  {
    boolean allowSerializationData = false;
    return TPlTableCharset.allowSerializationData(aSelfClass);
  }

  public static TPlCP950Data create__fpcvirtualclassmethod__(Class aSelfClass)
  {
    TPlCP950Data Result = null;
    // The class argument is ignored and a fresh TPlCP950Data is returned; create names this method
    // as a string, so the name must not change.
    return new TPlCP950Data();
  }

  // dispatches to the virtual class constructor of the given class
  public static TPlCP950Data create(Class aSelfClass)
  {
    CreateProc createProc = new CreateProc();
    TPlCP950Data Result = null;
    (new CreateProc(aSelfClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(createProc);
    return createProc.invoke();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

}
