/*
 * Sets up an XML codec for single-byte character sets, using either the system default charset or
 * a named one, and optionally bound to a destination stream. create looks up the method named
 * create__fpcvirtualclassmethod__ on the supplied class through a holder and invokes it with the
 * stream. A subclass that declares its own method of that name therefore decides which instance is
 * built.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBChSConv;
import obnorix.Base.TElStream;

public class TElXML8BitCodec extends TElXMLCodec  {
  public TElXML8BitCodec () {
    super((TElStream)null);
    setCharsetName(SBChSConv.getSystemDefaultCharsetName());
  }

  public TElXML8BitCodec (String charset) {
    super((TElStream)null);
    setCharsetName(charset);
  }

  public TElXML8BitCodec (TElStream dstStream) {
    super(dstStream);
    setCharsetName(SBChSConv.getSystemDefaultCharsetName());
  }

  public String getCharset()  {
    String value = "";
    value = getCharsetName();
    return value;
  }

  public final void setCharset(String value)  {
    setCharsetName(value);
  }

  /**
   * A fresh holder receives a copy of the lookup result, and invoke casts whatever comes back, so
   * the resolved method must return an instance of this type.
   */
  public static TElXML8BitCodec create(final Class handle, TElStream s)  {
    VirtualClassMethodHolder  vcm = new VirtualClassMethodHolder(); 
    new VirtualClassMethodHolder(handle, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElStream.class}).fpcDeepCopy(vcm);
    return vcm.invoke(s);
  }

  public static TElXML8BitCodec create__fpcvirtualclassmethod__(Class cls, TElStream s)  {
    return new TElXML8BitCodec(s);
  }

  private static final class VirtualClassMethodHolder extends FpcBaseProcVarType  {
    public VirtualClassMethodHolder(Object _pascalClass, String _vcmName, Class[] _params)  {
      super(_pascalClass, _vcmName, _params);
    }

    public VirtualClassMethodHolder(TMethod aNestedProcDoNotUse)  {
      super(aNestedProcDoNotUse);
    }

    public VirtualClassMethodHolder()  {
    }

    public final TElXML8BitCodec invoke(TElStream s)  {
      return (TElXML8BitCodec)invokeObjectFunc(new Object[] {s});
    }

  }
  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()  {

  }
}
