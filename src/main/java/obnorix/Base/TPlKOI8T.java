/*
 * Declares a Cyrillic charset for Tajik text whose only overrides are its alias, category and
 * description strings; all conversion comes from TPlASCII. Its static block calls an empty helper,
 * and create looks up the class-side constructor by name for the class it receives.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKOI8T extends TPlASCII
{
  public TPlKOI8T()
  {
    super();
  }

  public String getAliases()
  {
    // A single alias, so the string holds no comma.
    return "koi8-t";
  }

  public String getCategory()
  {
    return "Cyrillic";
  }

  public String getDescription()
  {
    return "Cyrillic/Tajik (KOI8-T)";
  }

  static
  {
    TPlKOI8T.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    // Passes the class straight to TPlASCII and returns its answer unchanged.
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  protected static boolean allowSerializationData(Class cls)
  {
    return TPlASCII.allowSerializationData(cls);
  }

  public static TPlKOI8T create__fpcvirtualclassmethod__(Class cls)
  {
    // Ignores cls and always builds a TPlKOI8T.
    return new TPlKOI8T();
  }

  /**
   * Returns what create__fpcvirtualclassmethod__, bound for cls through a callable, builds.
   */
  public static TPlKOI8T create(Class cls)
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

        public final TPlKOI8T invoke()
        {
          Object[] _tmp_params_= new Object[] {};
          return ((TPlKOI8T) invokeObjectFunc(_tmp_params_));
        }
    }
    VirtualCreator _tmp_virt_meth_ = new VirtualCreator();
    // dispatch to the virtual class constructor of the given class
    new VirtualCreator(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(_tmp_virt_meth_);
    return _tmp_virt_meth_.invoke();
  }

}
