/*
 * Holds the single certificate type chosen in reply to a certificate type request, kept as one
 * byte in FCertType. setExtensionData picks up the first byte of incoming data, getExtensionData
 * always emits exactly one byte, and setCertType and getCertType route through those two so the
 * base class data and the field stay in step.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElCertificateTypeResponse extends TElCustomSSLExtension {

  /**
   * Single certificate type code; zero until setExtensionData receives at least one byte.
   */
  byte FCertType;

  /**
   * Goes through setExtensionData so both the base class data and FCertType take the new one-byte
   * value.
   */
  public final void setCertType(TElSSLCertificateType Value) {
    byte[] buf = new byte[0];
    buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1], false, true);
    buf[0] = (byte) (Value.fpcOrdinal() & 0xFF);
    setExtensionData(buf);
    byte[][] holder = new byte[][] { buf };
    SBUtils.releaseArray(holder);
  }

  public final TElSSLCertificateType getCertType() {
    byte[] buf = new byte[0];
    TElSSLCertificateType result = TElSSLCertificateType.ctX509;
    buf = getExtensionData();
    // getExtensionData here always returns exactly one byte, so index 0 is always present.
    result = TElSSLCertificateType.fpcValueOf(buf[0] & 0xFF);
    byte[][] holder = new byte[][] { buf };
    SBUtils.releaseArray(holder);
    return result;

  }

  @Override
  public int getExtensionType() {
    int result = 0;
    result = super.getExtensionType();
    if ((result != 19) && (result != 20) && (result != 9))
      result = 9;
    return result;

  }

  @Override
  public void setExtensionData(byte[] Value) {
    super.setExtensionData(Value);
    // An empty or null Value still reaches the base class but leaves FCertType as it was.
    if ((Value != null ? Value.length : 0) >= 1)
      FCertType = (byte) (Value[0] & 0xFF);
  }

  @Override
  public byte[] getExtensionData() {
    byte[] result = new byte[0];
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
    result[0] = (byte) (FCertType & 0xFF);
    return result;
  }

  @Override
  public boolean getSupportedByTLS10() {
    boolean result = false;
    result = true;
    return result;

  }

  @Override
  public boolean getSupportedByTLS13() {
    boolean result = false;
    result = true;
    return result;

  }

  @Override
  protected boolean getTLS13AllowedInHelloRetryRequest() {
    boolean result = false;
    result = false;
    return result;

  }

  @Override
  public TSBSSLExtensionDisposition getTLS13Disposition() {
    TSBSSLExtensionDisposition result = TSBSSLExtensionDisposition.tedClientHello;
    // Under TLS 1.3 this reply is placed with the Certificate message, while the request sits in
    // ClientHello.
    result = TSBSSLExtensionDisposition.tedCertificate;
    return result;

  }

  @Override
  protected /*set of TSBSSLExtensionDisposition*/EnumSet getTLS13SupportedDispositions() {
    /*set of TSBSSLExtensionDisposition*/
    EnumSet result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
    result = EnumSet.of(TSBSSLExtensionDisposition.tedCertificate);
    return result;

  }

  @Override
  public void Destroy() {
    clear();
    super.Destroy();
  }

  @Override
  public void assign(TElCustomSSLExtension Source) {
    try {
      if (!(Source instanceof TElCertificateTypeResponse))
        throw new EConvertError("Invalid object type");
      super.assign(Source);

      // Copies by value through the getter and setter, so the base class data is rewritten from
      // the source's type byte.
      setCertType(((TElCertificateTypeResponse) Source).getCertType());
    } catch (Throwable e) {
      throw rethrow(e);
    }

  }

  public static void fpc_init_typed_consts_helper() {
  }

  // Rethrows any throwable unchanged, so checked exceptions pass through undeclared
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {


    fpc_init_typed_consts_helper();

  }

}
