/*
 * Describes the US-ASCII charset on top of TPlTableCharset, giving its aliases, description and
 * category. It also supplies an extra reverse-mapping table, which is filled once and then kept in
 * a shared constant. create dispatches to a class's static factory by name, so subclasses that
 * declare their own factory are built by this same call.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

//
// ASCII charset.
//
public class TPlASCII extends TPlTableCharset {

  static {
    fpc_init_typed_consts_helper();
  }

  public TPlASCII() {
  }

  @Override
  public String getAliases() {
    return "us-ascii,ansi_x3.4-1968,ANSI_X3.4-1986,ISO_646.irv:1991,ASCII,ISO646-US,us,IBM367,cp367,csASCII,iso-ir-6,20127";
  }

  @Override
  public String getDescription() {
    String result = "";

    result = "US-ASCII (7 bit)";

    return result;
  }

  @Override
  public String getCategory() {
    String result = "";

    result = "United States";

    return result;
  }

  @Override
  protected byte[] getAdditionalFromUCS() {
    if (SBUtils.constLength(SBChSConvBase.ASCIIAdditionalFromUCS) == 0) {
      final byte a[] = SBUtils.bytesOfString("");
      TByteArrayConst.assign(a).fpcDeepCopy(SBChSConvBase.ASCIIAdditionalFromUCS);
    }

    return TByteArrayConst.assign(SBChSConvBase.ASCIIAdditionalFromUCS);
  }

  /**
   * Both serialization checks defer to TPlTableCharset.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class c) {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(c);
  }

  protected static boolean allowSerializationData(Class c) {
    return TPlTableCharset.allowSerializationData(c);
  }

  public static TPlASCII create__fpcvirtualclassmethod__(Class c) {
    return new TPlASCII();
  }

  // Dispatches to the virtual class constructor of the given class.
  public static TPlASCII create(Class c) {
    final __fpc_virtualclassmethod_pv_t259 virtualCreate = new __fpc_virtualclassmethod_pv_t259();
    final Class parameterTypes[] = new Class[]{Class.class};
    new __fpc_virtualclassmethod_pv_t259(c, "create__fpcvirtualclassmethod__", parameterTypes)
        .fpcDeepCopy(virtualCreate);
    return virtualCreate.invoke();
  }

  public static void fpc_init_typed_consts_helper() {
  }

  private static final class __fpc_virtualclassmethod_pv_t259 extends FpcBaseProcVarType {

    public __fpc_virtualclassmethod_pv_t259(Object context, String methodId, Class[] parameterTypes) {
      super(context, methodId, parameterTypes);
    }

    public __fpc_virtualclassmethod_pv_t259(TMethod method) {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t259() {
    }

    /**
     * Passes no arguments; the base class makes the bound static call.
     */
    public final TPlASCII invoke() {
      final Object methodInvocationArguments[] = new Object[0];
      return (TPlASCII) invokeObjectFunc(methodInvocationArguments);
    }

  }

}
