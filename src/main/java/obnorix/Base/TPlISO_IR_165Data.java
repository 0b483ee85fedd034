/*
 * Declares a table-based charset over TPlTableCharset that adds no overrides of its own, so
 * everything beyond construction is inherited. create reaches create__fpcvirtualclassmethod__ of
 * the passed class through a copied method reference. Both serialization checks forward to
 * TPlTableCharset unchanged.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_IR_165Data extends TPlTableCharset {

  static {
    fpc_init_typed_consts_helper();
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class through a method pointer.
  public static TPlISO_IR_165Data create(Class vmt) {
    VirtualClassMethodRef o = new VirtualClassMethodRef();
    Class[] paramTypes = new Class[]{Class.class};
    // The binding goes into a temporary reference and is deep-copied into o, which is the
    // reference that gets invoked.
    new VirtualClassMethodRef(vmt, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(o);
    return o.invoke();
  }

  protected static boolean allowSerializationData(Class vmt) {
    return TPlTableCharset.allowSerializationData(vmt);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class vmt) {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(vmt);
  }

  public static TPlISO_IR_165Data create__fpcvirtualclassmethod__(Class vmt) {
    return new TPlISO_IR_165Data();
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

    public final TPlISO_IR_165Data invoke() {
      Object[] args = new Object[]{};
      // The cast matches create__fpcvirtualclassmethod__ here, which returns this exact class.
      return (TPlISO_IR_165Data) invokeObjectFunc(args);
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
