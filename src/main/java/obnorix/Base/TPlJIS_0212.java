/*
 * Declares another table-driven charset over TPlTableCharset that inherits all of its charset
 * behaviour without overriding anything. Instances come from create, which looks up
 * create__fpcvirtualclassmethod__ by name on the passed class, deep-copies that binding and
 * invokes it. Serialization checks pass straight through to TPlTableCharset.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJIS_0212 extends TPlTableCharset {

  static {
    fpc_init_typed_consts_helper();
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class through a method pointer.
  public static TPlJIS_0212 create(Class vmt) {
    VirtualClassMethodRef o = new VirtualClassMethodRef();
    Class[] paramTypes = new Class[]{Class.class};
    // The target is resolved by its name string, so renaming create__fpcvirtualclassmethod__ would
    // break this call at run time rather than at compile time.
    new VirtualClassMethodRef(vmt, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(o);
    return o.invoke();
  }

  protected static boolean allowSerializationData(Class vmt) {
    return TPlTableCharset.allowSerializationData(vmt);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class vmt) {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(vmt);
  }

  public static TPlJIS_0212 create__fpcvirtualclassmethod__(Class vmt) {
    // Returns a new instance on every call, with nothing cached.
    return new TPlJIS_0212();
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

    public final TPlJIS_0212 invoke() {
      Object[] args = new Object[]{};
      return (TPlJIS_0212) invokeObjectFunc(args);
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
