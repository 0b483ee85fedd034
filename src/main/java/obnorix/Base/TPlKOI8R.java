/*
 * Names a Cyrillic charset by supplying only its alias list, category and description, and takes
 * all conversion behaviour from TPlASCII. The static block runs an empty helper, and create
 * dispatches to a class-side constructor looked up by name for the class it is given.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKOI8R extends TPlASCII
{
  public TPlKOI8R()
  {
    super();
  }

  public String getAliases()
  {
    // The aliases come back as one comma-separated string with no spaces, including a bare number.
    return "koi8-r,csKOI8R,koi,koi8,koi8r,20866";
  }

  public String getCategory()
  {
    return "Cyrillic";
  }

  public String getDescription()
  {
    return "Cyrillic (KOI8-R)";
  }

  static
  {
    TPlKOI8R.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    // Defers to TPlASCII with the same class argument, adding no rule here.
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  protected static boolean allowSerializationData(Class cls)
  {
    return TPlASCII.allowSerializationData(cls);
  }

  /**
   * Ignores cls and always returns a new TPlKOI8R.
   */
  public static TPlKOI8R create__fpcvirtualclassmethod__(Class cls)
  {
    return new TPlKOI8R();
  }

  /**
   * Returns what the method named create__fpcvirtualclassmethod__, bound for cls, builds.
   */
  public static TPlKOI8R create(Class cls)
  {
    class VirtualCreator extends FpcBaseProcVarType
    {
        public VirtualCreator(Object aobj, String as, Class[] aac)
        {
          super(aobj, as, aac);
        }

        public VirtualCreator(TMethod ameth)
        {
          super(ameth);
        }

        public VirtualCreator()
        {
        }

        public final TPlKOI8R invoke()
        {
          Object[] _tmp_params_= new Object[] {};
          return ((TPlKOI8R) invokeObjectFunc(_tmp_params_));
        }
    }
    VirtualCreator _tmp_virt_meth_ = new VirtualCreator();
    // dispatch to the virtual class constructor of the given class
    new VirtualCreator(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(_tmp_virt_meth_);
    return _tmp_virt_meth_.invoke();
  }

}
