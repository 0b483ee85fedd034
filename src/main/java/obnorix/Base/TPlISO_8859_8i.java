/*
 * Describes the logical-order Hebrew variant as a subclass of TPlISO_8859_8, overriding the alias
 * list and description and keeping the same Hebrew category. Its serialization checks forward to
 * TPlISO_8859_8. Creation takes the same reflective path: create binds
 * create__fpcvirtualclassmethod__ of the passed class, deep-copies that binding into an empty
 * reference and invokes it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_8i extends TPlISO_8859_8 {

  static {
    fpc_init_typed_consts_helper();
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class through a method pointer.
  public static TPlISO_8859_8i create(Class vmt) {
    VirtualClassMethodRef o = new VirtualClassMethodRef();
    Class[] paramTypes = new Class[]{Class.class};
    new VirtualClassMethodRef(vmt, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(o);
    return o.invoke();
  }

  protected static boolean allowSerializationData(Class vmt) {
    return TPlISO_8859_8.allowSerializationData(vmt);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class vmt) {
    return TPlISO_8859_8.allowSerializationData__fpcvirtualclassmethod__(vmt);
  }

  public static TPlISO_8859_8i create__fpcvirtualclassmethod__(Class vmt) {
    return new TPlISO_8859_8i();
  }

  @Override
  public String getAliases() {
    // Replaces the parent's list outright rather than extending it, so none of the parent's eight
    // aliases are reported by this class.
    return "iso-8859-8-i,logical,38598";
  }

  @Override
  public String getCategory() {
    return "Hebrew";
  }

  @Override
  public String getDescription() {
    return "Hebrew-Logical (ISO-8859-8-i)";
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

    public final TPlISO_8859_8i invoke() {
      Object[] args = new Object[]{};
      // Throws ClassCastException if the target's create returns anything other than this class or
      // a subclass.
      return (TPlISO_8859_8i) invokeObjectFunc(args);
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
