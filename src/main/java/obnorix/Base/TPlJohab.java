/*
 * Describes the Korean Johab charset as a TPlMixedCharset built from three component charset
 * classes: Johab non-Hangul, Johab Hangul and ISO-8859-1. The static initializer fills
 * charsetClasses in that order before any instance exists. getCharsetClass, getCharsetsCount and
 * getCharsetShift expose the array, its size and a zero shift to the parent class. create
 * dispatches reflectively to create__fpcvirtualclassmethod__ of the passed class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJohab extends TPlMixedCharset {

  /**
   * Shared by all instances; each entry's position is the index that getCharsetClass answers for.
   */
  static Class<? extends TPlCharset>[] charsetClasses = new Class[3];

  static {
    charsetClasses[0] = TPlJohabNonHangul.class;
    charsetClasses[1] = TPlJohabHangul.class;
    charsetClasses[2] = TPlISO_8859_1.class;
    fpc_init_typed_consts_helper();
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class through a method pointer.
  public static TPlJohab create(Class vmt) {
    VirtualClassMethodRef o = new VirtualClassMethodRef();
    Class[] paramTypes = new Class[]{Class.class};
    new VirtualClassMethodRef(vmt, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(o);
    return o.invoke();
  }

  protected static boolean allowSerializationData(Class vmt) {
    return TPlMixedCharset.allowSerializationData(vmt);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class vmt) {
    return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(vmt);
  }

  public static TPlJohab create__fpcvirtualclassmethod__(Class vmt) {
    return new TPlJohab();
  }

  @Override
  protected Class getCharsetClass(int index) {
    // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    return charsetClasses[index];
  }

  @Override
  protected int getCharsetsCount() {
    // Matches the three entries stored in charsetClasses.
    return 3;
  }

  @Override
  protected int getCharsetShift(int index) {
    // Returns zero for every index, including indexes beyond the array.
    return 0;
  }

  @Override
  public String getAliases() {
    return "Johab,cp1361,1361";
  }

  @Override
  public String getCategory() {
    return "Korean";
  }

  @Override
  public String getDescription() {
    return "Korean (Johab)";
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

    public final TPlJohab invoke() {
      Object[] args = new Object[]{};
      return (TPlJohab) invokeObjectFunc(args);
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
