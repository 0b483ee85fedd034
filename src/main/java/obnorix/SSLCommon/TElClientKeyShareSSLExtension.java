/*
 * Carries the client's TLS 1.3 key shares, extension type 51, as an owned list of TElSSLKeyShare
 * objects. setExtensionData parses the wire form into that list and getExtensionData rebuilds the
 * bytes from it, so later reads see the list rather than the raw input. The wire form is a
 * two-byte big-endian total length followed by entries of named group, key length and key bytes.
 * Every share added through addShare is freed by removeShare, clearShares or Destroy.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElClientKeyShareSSLExtension extends TElCustomSSLExtension {
  /**
   * Owned TElSSLKeyShare objects in wire order; indexes match those returned by addShare.
   */
  protected ArrayList FShares;

  protected final TElSSLKeyShare getShare(int Number) {
    TElSSLKeyShare result = null;
    result = (TElSSLKeyShare) FShares.getItem(Number);
    return result;

  }

  public final int getCount() {
    int result = 0;
    result = FShares.getCount();
    return result;

  }

  public final int addShare() {
    int result = 0;
    result = FShares.add_2(new TElSSLKeyShare());
    return result;

  }

  /**
   * Returns the new index; the key bytes pass through SBUtils.cloneArray before being stored in
   * the share.
   */
  public final int addShare(int NamedGroup, byte[] Share) {
    int result = 0;
    result = FShares.add_2(new TElSSLKeyShare());
    ((TElSSLKeyShare) FShares.getItem(result)).setNamedGroup(NamedGroup);
    ((TElSSLKeyShare) FShares.getItem(result)).setShare(SBUtils.cloneArray(Share));
    return result;

  }

  public final void removeShare(int Number) {
    // The finally block removes the slot even if freeing the share throws.
    try {
      ((TElSSLKeyShare) FShares.getItem(Number)).Free();
    } finally {
      FShares.removeAt(Number);
    }
  }

  public final void clearShares() {
    int i = 0;
    try {

      for (i = 0; i <= (FShares.getCount() - 1); i++) {
        ((TElSSLKeyShare) FShares.getItem(i)).Free();
      }

    } finally {
      // The list is emptied even when a Free call throws, so it keeps no references to freed
      // shares.
      FShares.clear();
    }
  }

  @Override
  public void setExtensionType(int Value) {
  }

  @Override
  public int getExtensionType() {
    int result = 0;
    result = 51;
    return result;

  }

  @Override
  public void setExtensionData(byte[] Value) {
    byte[] ar = new byte[0];
    int l = 0;
    int ptr = 0;
    int named_group = 0;
    int shares_sz = 0;
    int keydata_sz = 0;
    super.setExtensionData(Value);
    // Old shares are dropped before parsing, so a malformed Value leaves the list empty or holding
    // only the entries parsed before the problem.
    clearShares();

    l = Value != null ? Value.length : 0;
    if (l < 2)
      return;

    // Big-endian two-byte total length; it must equal the remaining byte count exactly, or nothing
    // is parsed.
    shares_sz = (Value[0] & 0xFF) * 256 + (Value[1] & 0xFF);

    if (l - 2 != shares_sz)
      return;

    ptr = 2;
    // Each entry is a two-byte group, a two-byte key length and the key bytes; 00 06 00 1D 00 02
    // AA BB gives shares_sz=6, group 29, key length 2, key AA BB and a remainder of 0. A remainder
    // of one or two bytes ends the loop unread.
    while (shares_sz > 2) {
      if (shares_sz >= 2) {
        named_group = (Value[ptr + 1] & 0xFF) + (Value[ptr] & 0xFF) * 256;
      } else {
        return;
      }
      shares_sz = shares_sz - 2;
      ptr += 2;

      if (shares_sz >= 2) {
        keydata_sz = (Value[ptr + 1] & 0xFF) + (Value[ptr] & 0xFF) * 256;
      } else {
        return;
      }
      shares_sz = shares_sz - 2;
      ptr += 2;

      // A key length running past the declared total stops parsing, and shares added so far stay.
      if (keydata_sz > shares_sz)
        return;

      ar = SBUtils.cloneArray(Value, ptr, keydata_sz);
      addShare(named_group, ar);
      ptr += keydata_sz;
      shares_sz = shares_sz - keydata_sz;
    }

  }

  @Override
  public byte[] getExtensionData() {
    byte[] result = new byte[0];
    byte[] res = new byte[0];
    int i = 0;
    byte[] entry_data = new byte[0];
    int entry_data_sz = 0;
    res = SBUtils.emptyArray();

    // Each share encodes itself, and the encodings are joined in list order.
    for (i = 0; i <= (FShares.getCount() - 1); i++) {
      entry_data = ((TElSSLKeyShare) FShares.getItem(i)).encodeForExtension();
      res = SBUtils.sbConcatArrays(res, entry_data);
    }

    {
      entry_data_sz = res != null ? res.length : 0;
      // Prefixes the big-endian byte count; only its low 16 bits are written, so a body over 65535
      // bytes gets a wrapped length.
      result = SBUtils.sbConcatArrays((byte) ((entry_data_sz >>> 8) & 0xFF & 0xFF), (byte) (entry_data_sz & 0xFF & 0xFF), res);
    }
    return result;

  }

  @Override
  public boolean getSupportedByTLS10() {
    boolean result = false;
    // Reported unsupported for TLS 1.0; only the TLS 1.3 flag is set.
    result = false;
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
    result = system.fpc_enumset_from_string(TSBSSLExtensionDisposition.tedClientHello, "\u8400");
    return result;

  }

  public TElClientKeyShareSSLExtension() {
    FShares = new ArrayList();
  }

  @Override
  public void Destroy() {
    // Shares are freed before the list holding them is released.
    clearShares();
    Object[] holder = new Object[] { FShares };
    SBUtils.freeAndNil(holder);
    FShares = (ArrayList) holder[0];
    super.Destroy();
  }

  @Override
  public void assign(TElCustomSSLExtension Source) {
    try {
      int i = 0;
      if (!(Source instanceof TElClientKeyShareSSLExtension))
        throw new EConvertError("Invalid object type");
      super.assign(Source);

      // Existing shares are dropped first so the result matches the source; each source share goes
      // through addShare, which passes its key bytes through cloneArray into a new share.
      clearShares();
      for (i = 0; i <= ((TElClientKeyShareSSLExtension) Source).FShares.getCount() - 1; i++) {
        addShare(((TElClientKeyShareSSLExtension) Source).getShares(i).getNamedGroup(), ((TElClientKeyShareSSLExtension) Source).getShares(i).getShare());
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }

  }

  public final TElSSLKeyShare getShares(int Number) {
    return getShare(Number);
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
