/*
 * Describes a charset that keeps all of TPlASCII's table behaviour and changes only the text it
 * reports. create dispatches to the given class's own static factory, so callers get an instance
 * of the class they name.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

//
// ARMSCII-8 charset.
//
public class TPlARMSCII_8 extends TPlASCII {

  static {
    fpc_init_typed_consts_helper();
  }

  public TPlARMSCII_8() {
  }

  @Override
  public String getAliases() {
    return "";
  }

  @Override
  public String getDescription() {
    String result = "";

    result = "";

    return result;
  }

  @Override
  public String getCategory() {
    String result = "";

    result = "South European";

    return result;
  }

  /**
   * Both serialization checks defer to TPlASCII, so this charset follows whatever rule the parent
   * chain sets.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class c) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(c);
  }

  protected static boolean allowSerializationData(Class c) {
    return TPlASCII.allowSerializationData(c);
  }

  public static TPlARMSCII_8 create__fpcvirtualclassmethod__(Class c) {
    return new TPlARMSCII_8();
  }

  // Dispatches to the virtual class constructor of the given class.
  public static TPlARMSCII_8 create(Class c) {
    final __fpc_virtualclassmethod_pv_t12 virtualCreate = new __fpc_virtualclassmethod_pv_t12();
    final Class parameterTypes[] = new Class[]{Class.class};
    new __fpc_virtualclassmethod_pv_t12(c, "create__fpcvirtualclassmethod__", parameterTypes)
        .fpcDeepCopy(virtualCreate);
    return virtualCreate.invoke();
  }

  public static void fpc_init_typed_consts_helper() {
  }

  private static final class __fpc_virtualclassmethod_pv_t12 extends FpcBaseProcVarType {

    public __fpc_virtualclassmethod_pv_t12(Object context, String methodId, Class[] parameterTypes) {
      super(context, methodId, parameterTypes);
    }

    public __fpc_virtualclassmethod_pv_t12(TMethod method) {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t12() {
    }

    /**
     * Passes an empty argument array and leaves the call itself to the base class.
     */
    public final TPlARMSCII_8 invoke() {
      final Object methodInvocationArguments[] = new Object[0];
      return (TPlARMSCII_8) invokeObjectFunc(methodInvocationArguments);
    }

  }

}
