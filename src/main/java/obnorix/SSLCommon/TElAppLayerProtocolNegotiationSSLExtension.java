/*
 * Keeps a list of byte strings and converts it to and from extension bytes: a two-byte big-endian
 * total length, followed by items that each carry a one-byte length prefix. setExtensionData
 * parses incoming bytes into FProtocolList, and getExtensionData rebuilds bytes from that list, so
 * changes made through getProtocolList show up in the next serialization. The extension reports
 * type 0x10 and is allowed in TLS 1.0 and TLS 1.3, where its disposition is the client hello.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;
import obnorix.Base.TElByteArrayList;

public class TElAppLayerProtocolNegotiationSSLExtension extends TElCustomSSLExtension
{
  /**
   * Created with the object and cleared but not replaced by setExtensionData, clear and assign;
   * Destroy hands it to freeAndNil.
   */
  protected TElByteArrayList FProtocolList = new TElByteArrayList();

  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * The type is fixed, so the new value is ignored.
   */
  public void setExtensionType(int newType)
  {
  }

  public int getExtensionType()
  {
    int res = 0;
    res = 0x10;
    return res;
  }

  public void setExtensionData(byte[] newData)
  {
    byte[] b = {};
    byte[] data = {};
    int itemLen = 0;
    int bsz = 0;
    int currentInd = 0;
    b = newData;
    // The parent receives the raw bytes before any checks, so it holds them even when parsing
    // below yields no items.
    super.setExtensionData(b);
    FProtocolList.clear();
    bsz = (b == null) ? 0 : b.length;
    if (bsz >= 2)
    {
      // Parses only when the declared length plus its two bytes equals the buffer size; for 00 03
      // 02 68 32, 3 + 2 = 5 matches. On a mismatch the list stays empty.
      if (((((b[0] & 0xff) << 8) | (b[1] & 0xff)) + 2) == ((b == null) ? 0 : b.length))
      {
        bsz = (b == null) ? 0 : b.length;
        currentInd = 2;
        while (bsz > currentInd)
        {
          itemLen = b[currentInd] & 0xff;
          currentInd++;
          // A truncated item ends parsing and keeps the items already read; with 00 03 05 61 62, 3
          // + 5 = 8 exceeds 5, so the list stays empty.
          if (currentInd + itemLen <= bsz)
          {
            data = SBUtils.cloneArray(b, currentInd, itemLen);
            FProtocolList.add(data);
            currentInd += itemLen;
          }
          else
          {
            return;
          }
        }
      }
    }
  }

  public byte[] getExtensionData()
  {
    byte[] result = {};
    byte[] b = {};
    byte[] item = null;
    int bsz = 0;
    int i = 0;
    for (i = 0; i <= FProtocolList.getCount() - 1; i++)
    {
      item = FProtocolList.getItem(i);
      // Each item becomes its length as one byte followed by its content, appended in list order.
      b = SBUtils.sbConcatArrays(b,
          SBUtils.sbConcatArrays((byte)(((item == null) ? 0 : item.length) & 0xFF), FProtocolList.getItem(i)));
    }
    bsz = (b == null) ? 0 : b.length;
    // Prefixes the two-byte total; for one item 68 32, b is 02 68 32 and the result is 00 03 02 68
    // 32. An empty list yields 00 00.
    result = SBUtils.sbConcatArrays((byte)(bsz >>> 8 & 0xFF), (byte)(bsz & 0xFF), b);
    return result;
  }

  public boolean getSupportedByTLS10()
  {
    boolean res = false;
    res = true;
    return res;
  }

  public boolean getSupportedByTLS13()
  {
    boolean res = false;
    res = true;
    return res;
  }

  protected boolean getTLS13AllowedInHelloRetryRequest()
  {
    boolean res = false;
    res = false;
    return res;
  }

  public TSBSSLExtensionDisposition getTLS13Disposition()
  {
    TSBSSLExtensionDisposition res;
    res = TSBSSLExtensionDisposition.tedClientHello;
    return res;
  }

  protected EnumSet getTLS13SupportedDispositions()
  {
    EnumSet res = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
    res = system.fpc_enumset_from_string(TSBSSLExtensionDisposition.tedClientHello, "\ua000");
    return res;
  }

  public void Destroy()
  {
    // freeAndNil receives the field through a one-element array, and the field is reloaded from
    // that slot afterwards; then the parent's Destroy runs.
    Object[] ref = new Object[] {FProtocolList};
    SBUtils.freeAndNil(ref);
    FProtocolList = (TElByteArrayList)ref[0];
    super.Destroy();
  }

  public void clear()
  {
    super.clear();
    FProtocolList.clear();
  }

  public void assign(TElCustomSSLExtension src)
  {
    try
    {
      // Only the same class is accepted; any other source raises EConvertError, which rethrow
      // passes on unchanged.
      if (src instanceof TElAppLayerProtocolNegotiationSSLExtension)
      {
        super.assign(src);
        // Clearing first keeps entries from before the call from remaining alongside those copied
        // from the source.
        FProtocolList.clear();
        FProtocolList.assign(((TElAppLayerProtocolNegotiationSSLExtension)src).getProtocolList());
      }
      else
      {
        throw new EConvertError("Invalid object type");
      }
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }

  /**
   * Returns the live list rather than a copy, so edits to it change what getExtensionData
   * produces.
   */
  public TElByteArrayList getProtocolList()
  {
    TElByteArrayList result = null;
    result = FProtocolList;
    return result;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  // passes any exception on unchanged, also checked ones not declared here
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
