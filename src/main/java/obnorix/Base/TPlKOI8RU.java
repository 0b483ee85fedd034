/*
 * Declares a Cyrillic charset for Russian, Belarusian and Ukrainian text that overrides only its
 * naming strings, so decoding and encoding come from TPlASCII. Loading the class calls an empty
 * helper, and create resolves the class-side constructor by name for the class passed in.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKOI8RU extends TPlASCII
{
  public TPlKOI8RU()
  {
    super();
  }

  public String getAliases()
  {
    // Three aliases in one comma-separated string without spaces.
    return "koi8-ru,csKOI8RU,koi8ru";
  }

  public String getCategory()
  {
    return "Cyrillic";
  }

  public String getDescription()
  {
    return "Cyrillic/Russian-Belarusian-Ukrainian (KOI8-RU)";
  }

  static
  {
    TPlKOI8RU.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    // Same answer as TPlASCII gives for this class argument.
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  protected static boolean allowSerializationData(Class cls)
  {
    return TPlASCII.allowSerializationData(cls);
  }

  public static TPlKOI8RU create__fpcvirtualclassmethod__(Class cls)
  {
    // Ignores cls and always builds a TPlKOI8RU.
    return new TPlKOI8RU();
  }

  /**
   * Binds a callable to create__fpcvirtualclassmethod__ for cls and returns the instance it
   * builds.
   */
  public static TPlKOI8RU create(Class cls)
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

        public final TPlKOI8RU invoke()
        {
          Object[] _tmp_params_= new Object[] {};
          return ((TPlKOI8RU) invokeObjectFunc(_tmp_params_));
        }
    }
    VirtualCreator _tmp_virt_meth_ = new VirtualCreator();
    // dispatch to the virtual class constructor of the given class
    new VirtualCreator(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(_tmp_virt_meth_);
    return _tmp_virt_meth_.invoke();
  }

}
