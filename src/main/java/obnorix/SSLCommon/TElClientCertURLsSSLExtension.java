/*
 * Keeps a list of TElSSLCertURL entries plus a certificate chain type for the client certificate
 * URLs extension, which always reports type 2. Entries are created by add, which returns their
 * index, and freed by remove, clear and Destroy, so the extension owns every entry in FURLs. The
 * entries are never encoded into or parsed from extension data; the data produced here is always
 * empty.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.ArrayList;
import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElClientCertURLsSSLExtension extends TElCustomSSLExtension {

  /**
   * Chain type reported by getChainType; starts as cctIndividualCerts and is copied across by
   * assign.
   */
  TSBCertChainType FChainType;

  /**
   * Owned list of TElSSLCertURL objects, addressed by the index that add returns.
   */
  ArrayList FURLs;

  public final int getCount() {
    int result = 0;
    result = FURLs.getCount();
    return result;

  }

  public final TElSSLCertURL getURL(int Number) {
    TElSSLCertURL result = null;
    result = (TElSSLCertURL) FURLs.getItem(Number);
    return result;

  }

  /**
   * The type number is fixed at 2, so any attempt to change it is ignored.
   */
  @Override
  public void setExtensionType(int Value) {
  }

  @Override
  public int getExtensionType() {
    int result = 0;
    result = 2;
    return result;

  }

  @Override
  public void setExtensionData(byte[] Value) {
    super.setExtensionData(Value);
  }

  @Override
  public byte[] getExtensionData() {
    byte[] result = new byte[0];
    // The output is empty whatever FURLs holds, and setExtensionData only hands bytes to the base
    // class without filling FURLs.
    result = SBUtils.emptyArray();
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
    // Marked tedUnknown with an empty supported set, so no TLS 1.3 message is listed for it.
    result = TSBSSLExtensionDisposition.tedUnknown;
    return result;

  }

  @Override
  protected /*set of TSBSSLExtensionDisposition*/EnumSet getTLS13SupportedDispositions() {
    /*set of TSBSSLExtensionDisposition*/
    EnumSet result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
    result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
    return result;

  }

  public TElClientCertURLsSSLExtension() {
    FURLs = new ArrayList();
    FChainType = TSBCertChainType.cctIndividualCerts;
  }

  @Override
  public void Destroy() {
    // clear frees each entry and empties FURLs, so the list is released only once it holds
    // nothing.
    clear();
    Object[] holder = new Object[] { FURLs };
    SBUtils.freeAndNil(holder);
    FURLs = (ArrayList) holder[0];
    super.Destroy();
  }

  @Override
  public void assign(TElCustomSSLExtension Source) {
    try {
      int i = 0;
      int ind = 0;
      if (!(Source instanceof TElClientCertURLsSSLExtension))
        throw new EConvertError("Invalid object type");
      super.assign(Source);

      FChainType = ((TElClientCertURLsSSLExtension) Source).FChainType;
      // Each source entry gets a fresh entry from add, then its FURL, hash and FPrivateKey are
      // carried over field by field.
      for (i = 0; i <= (((TElClientCertURLsSSLExtension) Source).getCount() - 1); i++) {
        ind = add();
        ((TElSSLCertURL) FURLs.getItem(ind)).FURL = (((TElClientCertURLsSSLExtension) Source).getURL(i)).FURL;
        ((TElSSLCertURL) FURLs.getItem(ind)).setHash((((TElClientCertURLsSSLExtension) Source).getURL(i)).getHash());
        ((TElSSLCertURL) FURLs.getItem(ind)).FPrivateKey = (((TElClientCertURLsSSLExtension) Source).getURL(i)).FPrivateKey;
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public final int add() {
    int result = 0;
    result = FURLs.add_2(new TElSSLCertURL());
    return result;

  }

  /**
   * Frees and removes the URL entry at the given position.
   */
  public final void remove(int Number) {
    ((TElSSLCertURL) FURLs.getItem(Number)).Free();
    // The entry is freed first, while it can still be fetched by index; removeAt then closes the
    // gap, moving later indexes down by one.
    FURLs.removeAt(Number);
  }

  @Override
  public void clear() {
    int i = 0;
    // Base class state is cleared first, then each TElSSLCertURL is freed before the list drops
    // its references.
    super.clear();
    for (i = 0; i <= (FURLs.getCount() - 1); i++) {
      ((TElSSLCertURL) FURLs.getItem(i)).Free();
    }
    FURLs.clear();
  }

  public TSBCertChainType getChainType() {
    return FChainType;
  }

  public void setChainType(TSBCertChainType Value) {
    FChainType = Value;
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
