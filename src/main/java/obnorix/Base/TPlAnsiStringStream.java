/*
 * Keeps a string stream's contents in the inherited byte buffer and converts them to and from
 * AnsiString on demand. setData resets the position and size together with the buffer, and
 * internalSetSize resizes the buffer before letting the parent record the new size.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

// Provides string stream functionality with AnsiString objects.
//
public class TPlAnsiStringStream extends TPlCustomStringStream {

  static {
    fpc_init_typed_consts_helper();
  }

  public TPlAnsiStringStream() {
  }

  public final AnsistringClass getData() {
    return SBUtils.ansiStringOfBytes(fData);
  }

  public final void setData(AnsistringClass value) {
    fData = SBUtils.bytesOfAnsiString(value);

    // Rewinds to the start so the next read begins at the first byte of the new data.
    fPosition = 0;
    if (fData != null) {
      // A null buffer counts as size 0.
      fSize = fData.length;
    } else {
      fSize = 0;
    }
  }

  @Override
  protected void internalSetSize(long newSize) {
    // A negative request is clamped, so asking for -5 gives an empty buffer.
    if (newSize < 0) {
      newSize = 0;
    }

    // The (int) cast keeps only the low 32 bits, so sizes must stay within int range. The buffer
    // is resized first, so the parent's size bookkeeping sees the new length.
    fData = (byte[]) system.fpc_setlength_dynarr_generic(fData, new byte[(int) newSize], false, true);
    super.internalSetSize(newSize);
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
