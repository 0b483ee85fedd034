/*
 * Describes a Hebrew charset over TPlASCII by reporting its aliases, category and description, and
 * creates instances through a reflective class-method call. create binds a method reference to
 * create__fpcvirtualclassmethod__ of the passed class, copies it into a fresh reference and
 * invokes that copy, so passing a subclass yields an instance of that subclass.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_8 extends TPlASCII {

  static {
    fpc_init_typed_consts_helper();
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class through a method pointer.
  public static TPlISO_8859_8 create(Class vmt) {
    // Starts empty and receives the bound target by deep copy before invoke runs.
    VirtualClassMethodRef o = new VirtualClassMethodRef();
    Class[] paramTypes = new Class[]{Class.class};
    new VirtualClassMethodRef(vmt, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(o);
    return o.invoke();
  }

  protected static boolean allowSerializationData(Class vmt) {
    return TPlASCII.allowSerializationData(vmt);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class vmt) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(vmt);
  }

  public static TPlISO_8859_8 create__fpcvirtualclassmethod__(Class vmt) {
    return new TPlISO_8859_8();
  }

  @Override
  public String getAliases() {
    // Eight comma-separated names with no spaces between them, ending in the numeric entry 28598.
    return "iso-8859-8,csISOLatinHebrew,hebrew,ISO_8859-8,ISO_8859-8:1988,iso-ir-138,visual,28598";
  }

  @Override
  public String getCategory() {
    return "Hebrew";
  }

  @Override
  public String getDescription() {
    return "Hebrew-Visual (ISO-8859-8)";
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

    public final TPlISO_8859_8 invoke() {
      Object[] args = new Object[]{};
      // The cast holds for this class or a subclass; any other result throws ClassCastException.
      return (TPlISO_8859_8) invokeObjectFunc(args);
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
