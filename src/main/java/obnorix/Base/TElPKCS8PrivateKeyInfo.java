/*
 * Holds the three parts of a PKCS#8 private key structure (algorithm identifier, its parameters
 * and the key octets) and converts them to and from DER through the ASN.1 tag classes.
 * loadFromBuffer clears the fields, parses a buffer and fills them, and returns 0 or an error
 * code. saveToBuffer builds a tag tree from the fields and copies the encoding out, reporting the
 * needed length through its size array. The stream methods wrap these two: loadFromStream reads
 * the bytes first, and saveToStream calls saveToBuffer once to learn the length and again to fill
 * a buffer of that size.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS8PrivateKeyInfo extends TObject 
{
  /**
   * Algorithm identifier content as read from or written to the AlgorithmIdentifier element; an
   * empty array after clear().
   */
  protected byte[] FPrivateKeyAlgorithm; //byte array
  protected byte[] FPrivateKeyAlgorithmParams; //byte array
  /**
   * Content of the OCTET STRING that holds the key itself.
   */
  protected byte[] FPrivateKey; //byte array

   public final void setPrivateKeyAlgorithm(byte[] value)
   {
      FPrivateKeyAlgorithm = SBUtils.cloneArray(value);
   }

   public final void setPrivateKeyAlgorithmParams(byte[] value)
   {
      FPrivateKeyAlgorithmParams = SBUtils.cloneArray(value);
   }

   public final void setPrivateKey(byte[] value)
   {
      FPrivateKey = SBUtils.cloneArray(value);
   }

   /**
    * Resets all three fields to empty arrays, so a load starts with no data left from an earlier
    * one.
    */
   protected final void clear() 
{
  FPrivateKeyAlgorithm = new byte[0];
  FPrivateKeyAlgorithmParams = new byte[0];
  FPrivateKey = new byte[0];
}

public void Destroy() 
{

  super.Destroy();
}

public final int loadFromBuffer(byte[] buffer, int offset, int size) 
{
  int result;
  TElASN1ConstrainedTag PrivateKeyInfo;
  TElASN1ConstrainedTag tbs;
  byte[] ver;
  byte[][] algHolder;
  byte[][] paramsHolder;
  result = 0;
  ver = new byte[0];
  clear();
  PrivateKeyInfo = TElASN1ConstrainedTag.createInstance();
  try 
  {
    // 8961 is returned only when the bytes cannot be parsed as ASN.1 at all; the structural checks
    // that follow return 8962.
    if (!PrivateKeyInfo.loadFromBuffer(buffer, offset, size)) 
    {
      result = 8961;
      return result;
    }

    // The top level must hold exactly one constructed element with tag 0x30 (SEQUENCE); a second
    // top-level element or a primitive tag gives 8962.
    if (!(PrivateKeyInfo.getCount() == 1 && PrivateKeyInfo.getField(0).getIsConstrained() && (PrivateKeyInfo.getField(0).getTagId() & 255) == 48)) 
    {
      result = 8962;
      return result;
    }

    tbs = (TElASN1ConstrainedTag)(PrivateKeyInfo.getField(0));
    // Three fields are version, algorithm and key; a fourth is accepted but never read.
    if (!(tbs.getCount() >= 3 && tbs.getCount() <= 4)) 
    {
      result = 8962;
      return result;
    }

    // The version must be a primitive INTEGER (tag 2).
    if (tbs.getField(0).getIsConstrained() || !((tbs.getField(0).getTagId() & 255) == 2)) 
    {
      result = 8962;
      return result;
    }
    ver = ((TElASN1SimpleTag)(tbs.getField(0))).getContent();

 
    // Only a one-byte version of 0 is accepted. For example, content {0x00} passes, while {0x01}
    // or an empty content returns 8965; the length test runs first, so ver[0] is never read on an
    // empty array.
    if (!((ver == null ? 0 : ver.length) == 1 && (ver[0] & 255) == 0)) 
    {
      result = 8965;
      return result;
    }

    // out parameters are passed through one-element arrays
    algHolder = new byte[][]{FPrivateKeyAlgorithm};
    paramsHolder = new byte[][]{FPrivateKeyAlgorithmParams};
    // The holders are copied back into the fields before the result is checked, so a non-zero code
    // from processAlgorithmIdentifier is returned unchanged after the fields are updated.
    result = SBPKCS7Utils.processAlgorithmIdentifier(tbs.getField(1), algHolder, paramsHolder, false);
    FPrivateKeyAlgorithm = algHolder[0];
    FPrivateKeyAlgorithmParams = paramsHolder[0];
    if (result != 0) 
    {
      return result;
    }

   // The key must be a primitive OCTET STRING (tag 4); any other tag returns 8962.
   if (!(tbs.getField(2).getIsConstrained()) && ((tbs.getField(2).getTagId() & 255) == 4)) 
    {
      FPrivateKey = ((TElASN1SimpleTag)(tbs.getField(2))).getContent();
    }
    else 
    {
      result = 8962;
      return result;
    }
    result = 0;
    return result;
  }
  finally 
  {
    // Runs on every return path, so the parsed tag tree is released even when an error code is
    // returned.
    Object[] tagHolder = new Object[]{PrivateKeyInfo};
    SBUtils.freeAndNil(tagHolder);
    PrivateKeyInfo = (TElASN1ConstrainedTag)tagHolder[0];
  }
}

/**
 * On entry, size[0] is the room available at buffer[offset]. On exit, it holds the encoded length
 * whether or not the copy happened, and false means the room was too small.
 */
public final boolean saveToBuffer(byte[] buffer, int offset, int[] size) 
{
  boolean result;
   TElASN1ConstrainedTag PrivateKeyInfo;
   TElASN1SimpleTag i;
   byte[] buf;
   int bufSize;
   byte[][] bufHolder;
   int[] sizeHolder;
   result = false;
  buf = new byte[0];
  bufSize = 0;
  PrivateKeyInfo = TElASN1ConstrainedTag.createInstance();
  try 
  {
  // Builds SEQUENCE { INTEGER 0, AlgorithmIdentifier, OCTET STRING key }, the same shape that
  // loadFromBuffer accepts.
  PrivateKeyInfo.setTagId((byte)48);

  i = (TElASN1SimpleTag)(PrivateKeyInfo.getField(PrivateKeyInfo.addField(false)));
  i.setTagId((byte)2);
  i.setContent(SBUtils.getByteArrayFromByte((byte)(0)));

  SBPKCS7Utils.saveAlgorithmIdentifier((TElASN1ConstrainedTag)(PrivateKeyInfo.getField(PrivateKeyInfo.addField(true))), FPrivateKeyAlgorithm, FPrivateKeyAlgorithmParams, (byte)(0), true);
  i = (TElASN1SimpleTag)(PrivateKeyInfo.getField(PrivateKeyInfo.addField(false)));
  i.setTagId((byte)4);
  i.setContent(FPrivateKey);
  bufSize = 0;
  buf = new byte[0];
  bufHolder = new byte[][]{buf};
  sizeHolder = new int[]{bufSize};
  // This first pass uses an empty buffer only to learn the encoded length in sizeHolder.
  PrivateKeyInfo.saveToBuffer(bufHolder, sizeHolder);
  buf = bufHolder[0];
  bufSize = sizeHolder[0];
  // Example: with size[0] = 100 and a 120-byte encoding, nothing is copied, false is returned and
  // size[0] becomes 120.
  if (size[0] >= bufSize) 
  {
    // The second pass encodes into a buffer of exactly bufSize bytes, then copies it to the
    // caller's buffer.
    buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[bufSize], false, true);
    bufHolder = new byte[][]{buf};
    sizeHolder = new int[]{bufSize};
    PrivateKeyInfo.saveToBuffer(bufHolder, sizeHolder);
    buf = bufHolder[0];
    bufSize = sizeHolder[0];
    SBUtils.sbMove(buf, 0, buffer, offset, bufSize);
    result = true;
  }
  else 
  {
    result = false;
  }
  bufHolder = new byte[][]{buf};
  SBUtils.releaseArray(bufHolder);
  buf = bufHolder[0];
  size[0] = bufSize;
  }
  finally 
  {
    Object[] tagHolder = new Object[]{PrivateKeyInfo};
    SBUtils.freeAndNil(tagHolder);
    PrivateKeyInfo = (TElASN1ConstrainedTag)tagHolder[0];
  }
  return result;
}

/**
 * size is passed to streamToBuffer as the amount to read, and the code from loadFromBuffer is
 * returned as is.
 */
public final int loadFromStream(InputStream stream, int size) 
{
  int result;
  byte[] buf;
  buf = new byte[0];
  result = 0;
  buf = SBUtils.streamToBuffer(stream, size);
  result = loadFromBuffer(buf, 0, (buf == null ? 0 : buf.length));
  return result;
}

public final boolean saveToStream(OutputStream stream) throws IOException 
{
  int len;
  boolean result;
  byte[] buf;
  int[] lenHolder;
  byte[][] bufHolder;
  buf = new byte[0];
  len = 0;
  result = false;
  lenHolder = new int[]{len};
  // Probe call with a length of 0 to obtain the needed length; its boolean result is ignored.
  saveToBuffer(buf, 0, lenHolder);
  len = lenHolder[0];
  buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true);
  lenHolder = new int[]{len};
  // The real call uses a buffer of exactly that length, and the stream is written only when it
  // succeeds.
  result = saveToBuffer(buf, 0, lenHolder);
  len = lenHolder[0];
  if (result) 
  {
    stream.write(SBUtils.byteArrayToJByteArray(buf), 0, len);
    bufHolder = new byte[][]{buf};
    SBUtils.releaseArray(bufHolder);
    buf = bufHolder[0];
  }
  return result;
}


  /**
   * Returns the stored array itself rather than a copy made here, so changes by the caller reach
   * this object.
   */
  public byte[] getPrivateKeyAlgorithm()
  {
    //byte array
    byte[] res;
    res = new byte[0];
    res = FPrivateKeyAlgorithm;
    return res;
  }

  public byte[] getPrivateKeyAlgorithmParams()
  {
    //byte array
    byte[] res;
    res = new byte[0];
    res = FPrivateKeyAlgorithmParams;
    return res;
  }

  public byte[] getPrivateKey()
  {
    //byte array
    byte[] res;
    res = new byte[0];
    res = FPrivateKey;
    return res;
  }


  static
  {
    // The helper called here has an empty body.
    fpc_init_typed_consts_helper();
  }

   public static void fpc_init_typed_consts_helper()
  {
  }




}
