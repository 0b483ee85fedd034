/*
 * Keeps a client's ordered list of acceptable certificate types for a certificate type extension,
 * one byte per type in FCertTypes, with the first entry the most preferred. The raw extension data
 * is the byte list itself: setExtensionData loads it, getExtensionData returns it, and
 * addCertType, delCertType and the indexed accessors edit it in place. checkCertType drives both
 * add, which skips duplicates, and delete, which acts only on types already present.
 * getBaseCertType gives the first entry, falling back to X.509 when the extension is disabled or
 * the list is empty.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

// The type of the first entry in the array indicates the most desirable and the last the least desirable
public class TElCertificateTypeRequest extends TElCustomSSLExtension {

  /**
   * Raw certificate type codes in order of preference, one byte each; starts as an empty array,
   * though every reader below also treats null as zero entries.
   */
  byte[] FCertTypes = new byte[0];

  /**
   * Reads the byte at Index as an unsigned value from 0 to 255 and maps it to a type; an Index at
   * or past the count raises EElSSLError instead of returning the ctX509 default.
   */
  public final TElSSLCertificateType getCertType(int Index) {
    TElSSLCertificateType result = TElSSLCertificateType.ctX509;
    if ((FCertTypes != null ? FCertTypes.length : 0) > Index)
      result = TElSSLCertificateType.fpcValueOf(FCertTypes[Index] & 0xFF);
    else
      throw new EElSSLError("Certificate type number out of index!");
    return result;
  }

  /**
   * Writes the type's ordinal as one byte at an existing position; it never grows the array, so a
   * caller must size it first, as assign does.
   */
  public final void setCertType(int Index, TElSSLCertificateType Value) {
    if ((FCertTypes != null ? FCertTypes.length : 0) > Index)
      FCertTypes[Index] = (byte) (Value.fpcOrdinal() & 0xFF);
    else
      throw new EElSSLError("Certificate type number out of index!");
  }

  @Override
  public int getExtensionType() {
    int result = 0;
    result = super.getExtensionType();
    // Only 19, 20 and 9 pass through from the base class; any other stored type, including 0, is
    // reported as 9.
    if ((result != 19) && (result != 20) && (result != 9))
      result = 9;
    return result;

  }

  @Override
  public void setExtensionData(byte[] Value) {
    super.setExtensionData(Value);
    // The list is rebuilt from the raw bytes, so getExtensionData later answers from FCertTypes
    // rather than from whatever the base class keeps.
    FCertTypes = SBUtils.cloneArray(Value);
  }

  @Override
  public byte[] getExtensionData() {
    byte[] result = new byte[0];
    result = SBUtils.cloneArray(FCertTypes);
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
    result = TSBSSLExtensionDisposition.tedClientHello;
    return result;

  }

  @Override
  protected /*set of TSBSSLExtensionDisposition*/EnumSet getTLS13SupportedDispositions() {
    /*set of TSBSSLExtensionDisposition*/
    EnumSet result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
    result = system.fpc_enumset_from_string(TSBSSLExtensionDisposition.tedClientHello, "\ua000");
    return result;

  }

  @Override
  public void Destroy() {
    // The one-element holder lets releaseArray hand back a replacement reference, which is then
    // read back into the field.
    byte[][] holder = new byte[][] { FCertTypes };
    SBUtils.releaseArray(holder);
    FCertTypes = holder[0];
    clear();
    super.Destroy();
  }

  @Override
  public void assign(TElCustomSSLExtension Source) {
    try {
      int i = 0;
      if (!(Source instanceof TElCertificateTypeRequest))
        throw new EConvertError("Invalid object type");
      super.assign(Source);

      // Resizing to the source count comes first because setCertType only writes inside the
      // current length; each type is then read from the source and re-encoded here.
      FCertTypes = (byte[]) system.fpc_setlength_dynarr_generic(FCertTypes,
          new byte[((TElCertificateTypeRequest) Source).getCertTypesCount()], false, true);
      for (i = 0; i <= FCertTypes.length - 1; i++) {
        setCertType(i, ((TElCertificateTypeRequest) Source).getCertType(i));
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public final void addCertType(TElSSLCertificateType CertType) {
    // A type already present keeps its old position; a new one goes to the end, the least
    // preferred slot.
    if (!checkCertType(CertType)) {
      FCertTypes = (byte[]) system.fpc_setlength_dynarr_generic(FCertTypes,
          new byte[(FCertTypes != null ? FCertTypes.length : 0) + 1], false, true);
      FCertTypes[FCertTypes.length - 1] = (byte) (CertType.fpcOrdinal() & 0xFF);
    }
  }

  public final void delCertType(TElSSLCertificateType CertType) {
    int i = 0;
    if (checkCertType(CertType)) {
      i = 0;
      // Runs only after checkCertType found the type, so the scan stops at its first occurrence.
      while (TElSSLCertificateType.fpcValueOf(((FCertTypes)[i] & 0xFF)) != CertType) {
        if ((FCertTypes != null ? FCertTypes.length : 0) <= i)
          break;
        i++;
      }

      // Shifts each later byte left by one and then drops the last slot; deleting B from [A,B,C]
      // finds i=1, copies C into index 1 and shrinks to [A,C].
      while (!(FCertTypes.length - 1 <= i)) {
        FCertTypes[i] = (byte) (FCertTypes[i + 1] & 0xFF);
        i++;
      }
      FCertTypes = (byte[]) system.fpc_setlength_dynarr_generic(FCertTypes,
          new byte[FCertTypes.length - 1], false, true);
    }
  }

  public final int getCertTypesCount() {
    int result = 0;
    result = FCertTypes != null ? FCertTypes.length : 0;
    return result;

  }

  public final void clearCertTypes() {
    FCertTypes = new byte[0];
  }

  public final boolean checkCertType(TElSSLCertificateType CertType) {
    boolean result = false;
    int i = 0;
    int c = 0;
    c = FCertTypes != null ? FCertTypes.length : 0;
    // The loop leaves i at the first match, or at c when nothing matched; c=3 with a match at
    // index 1 gives i=1 and true, and an empty list gives i=0, c=0 and false.
    for (i = 0; i <= c - 1; i++) {
      if (CertType == TElSSLCertificateType.fpcValueOf(((FCertTypes)[i] & 0xFF))) {
        break;
      }
    }
    result = !(c <= i);
    return result;

  }

  /**
   * Returns the preferred(first in set) cert type
   */
  public final TElSSLCertificateType getBaseCertType() {
    TElSSLCertificateType result = TElSSLCertificateType.ctX509;
    result = TElSSLCertificateType.ctX509;
    // A disabled extension or an empty list yields ctX509 whatever the stored entries are.
    if (getEnabled() && ((FCertTypes != null ? FCertTypes.length : 0) != 0))
      result = TElSSLCertificateType.fpcValueOf(FCertTypes[0] & 0xFF);
    return result;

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
