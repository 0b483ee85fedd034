/*
 * Describes the Turkish charset as a direct TPlASCII subclass, filed under the South European
 * category, with static serialization checks that forward to TPlASCII. Instances come from create,
 * which binds create__fpcvirtualclassmethod__ of the passed class through a method reference,
 * copies that binding into an empty reference and invokes the copy.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_9 extends TPlASCII {

  static {
    fpc_init_typed_consts_helper();
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class through a method pointer.
  public static TPlISO_8859_9 create(Class vmt) {
    VirtualClassMethodRef o = new VirtualClassMethodRef();
    Class[] paramTypes = new Class[]{Class.class};
    // The temporary reference only carries the binding; o holds the copy that is actually invoked.
    new VirtualClassMethodRef(vmt, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(o);
    return o.invoke();
  }

  protected static boolean allowSerializationData(Class vmt) {
    return TPlASCII.allowSerializationData(vmt);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class vmt) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(vmt);
  }

  public static TPlISO_8859_9 create__fpcvirtualclassmethod__(Class vmt) {
    return new TPlISO_8859_9();
  }

  @Override
  public String getAliases() {
    // Eight comma-separated names without spaces, including latin5, l5 and the numeric entry
    // 28599.
    return "iso-8859-9,csISOLatin5,ISO_8859-9,ISO_8859-9:1989,iso-ir-148,l5,latin5,28599";
  }

  @Override
  public String getCategory() {
    return "South European";
  }

  @Override
  public String getDescription() {
    return "Turkish (ISO-8859-9)";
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

    public final TPlISO_8859_9 invoke() {
      Object[] args = new Object[]{};
      // The cast holds for this class and for subclasses of it.
      return (TPlISO_8859_9) invokeObjectFunc(args);
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
