package obnorix.Base;

import java.io.UnsupportedEncodingException;

/**
 * Converts between Java strings and byte arrays in UTF-8, UTF-16LE or a named charset, using
 * SBUtils helpers and String.getBytes / new String. The code-page overloads ignore codePage and
 * use UTF-8 in every case.
 */
public class TElPlatformStringConverter extends TElStringConverter 
{
  /**
   * Stores the value into the FDefCharset field inherited from TElStringConverter.
   */
  public void setDefCharset(String value)
  {
    FDefCharset = value;
  }
  
  public byte[] strToUtf8(String s)
  {
    byte[] res;
    res = new byte[0];
    res = SBUtils.getBytesUTF8Str(s);
    return res;
  }
  
  public String utf8ToStr(byte[] bytes)
  {
    String res;
    res = "";
    res = SBUtils.getStringUTF8(bytes, 0, (bytes == null ? 0 : bytes.length));
    return res;
  }
  
  /**
   * Wide strings are encoded as UTF-16LE, two bytes per character in the Basic Multilingual Plane.
   */
  public byte[] strToWideStr(String s)
  {
    byte[] res;
    res = new byte[0];
    res = SBUtils.getBytesUTF16LEStr(s);
    return res;
  }
  
  /**
   * A null array is passed on with length 0.
   */
  public String wideStrToStr(byte[] bytes)
  {
    String res;
    res = "";
    res = SBUtils.getStringUTF16LE(bytes, 0, (bytes == null ? 0 : bytes.length));
    return res;
  }
  
  /**
   * codePage is not used; for example, encodeStr("é", anyCodePage) yields the two UTF-8 bytes of
   * é.
   */
  public final byte[] encodeStr(String str, int codePage) throws UnsupportedEncodingException
  {
    return SBUtils.jByteArrayToByteArray(str.getBytes("utf-8"));
  }
  
  public final String decodeStr(byte[] str, int codePage) throws UnsupportedEncodingException
  {
    return new String(SBUtils.byteArrayToJByteArray(str), "utf-8");
  }
  
  /**
   * charSet must be a name Java recognizes, otherwise UnsupportedEncodingException is thrown.
   */
  public final byte[] encodeStr(String str, String charSet) throws UnsupportedEncodingException
  {
    return SBUtils.jByteArrayToByteArray(str.getBytes(charSet));
  }
  
  public final String decodeStr(byte[] str, String charSet) throws UnsupportedEncodingException
  {
    return new String(SBUtils.byteArrayToJByteArray(str), charSet);
  }
  
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
   public static void fpc_init_typed_consts_helper() 
  {
  }
  
  
}
