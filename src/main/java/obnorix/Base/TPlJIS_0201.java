/*
 * Declares a charset over TPlASCII that overrides none of the alias, category or description
 * methods, so it inherits them. Construction goes through create, which invokes
 * create__fpcvirtualclassmethod__ of the passed class through a copied method reference. The
 * serialization checks forward to TPlASCII.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJIS_0201 extends TPlASCII {

  static {
    fpc_init_typed_consts_helper();
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class through a method pointer.
  public static TPlJIS_0201 create(Class vmt) {
    VirtualClassMethodRef o = new VirtualClassMethodRef();
    Class[] paramTypes = new Class[]{Class.class};
    // The binding is made on a temporary reference and then deep-copied into o for the call.
    new VirtualClassMethodRef(vmt, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(o);
    return o.invoke();
  }

  protected static boolean allowSerializationData(Class vmt) {
    return TPlASCII.allowSerializationData(vmt);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class vmt) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(vmt);
  }

  public static TPlJIS_0201 create__fpcvirtualclassmethod__(Class vmt) {
    return new TPlJIS_0201();
  }

  private static final class VirtualClassMethodRef extends FpcBaseProcVarType {

    public VirtualClassMethodRef(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
    }

    public VirtualClassMethodRef() {
    }

    public VirtualClassMethodRef(TMethod method) {
      super(method);
    }

    public final TPlJIS_0201 invoke() {
      Object[] args = new Object[]{};
      // Succeeds when the invoked method returns this class or a subclass.
      return (TPlJIS_0201) invokeObjectFunc(args);
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
