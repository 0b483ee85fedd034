/*
 * Supplies numeric error codes and small helpers: calendar arithmetic on java.util.Date,
 * big-endian packing of integers into 1, 2 or 4 bytes, and conversion of strings into two bytes
 * per character. Each helper is independent apart from stringToUniBe, which builds on stringToWide
 * and then swaps its byte pairs.
 */
package obnorix.Base;

import java.util.Calendar;

import org.freepascal.rtl.system;

public final class SBJKS
{
  public static final /*unsigned*/ byte E_JKS_FORMAT_ERROR = (byte)1;
  public static final /*unsigned*/ byte E_JKS_READ_ERROR = (byte)2;
  public static final /*unsigned*/ byte E_JKS_WRITE_ERROR = (byte)3;
  public static final /*unsigned*/ byte E_JKS_VERSION_ERROR = (byte)4;
  public static final /*unsigned*/ byte E_JKS_KEY_FORMAT_ERROR = (byte)5;
  public static final /*unsigned*/ byte E_JKS_UNKNOWN_CERT = (byte)6;
  public static final /*unsigned*/ byte E_JKS_CHECKSUM = (byte)7;
  public static final /*unsigned*/ byte E_JKS_SIGNATURE = (byte)8;
  public static final /*unsigned*/ byte E_JKS_NO_SPACE = (byte)9;
  
  static final java.util.Date incDay(final java.util.Date AStartTime, int ADays)
  {
    java.util.Calendar aCalendar = null;
    java.util.Date result = null;
    aCalendar = Calendar.getInstance();
    aCalendar.setTime(AStartTime);
    // Adds calendar days in the default time zone, not fixed 24-hour spans.
    aCalendar.add(Calendar.DATE, ADays);
    result = aCalendar.getTime();
    return result;
  }
  
  static final java.util.Date incMilliSecond(final java.util.Date AStartTime, /*unsigned*/ int AMs)
  {
    java.util.Calendar aCalendar = null;
    java.util.Date result = null;
    aCalendar = Calendar.getInstance();
    aCalendar.setTime(AStartTime);
    aCalendar.add(Calendar.MILLISECOND, AMs);
    result = aCalendar.getTime();
    return result;
  }
  
  static final /*unsigned*/ int daysBetween(final java.util.Date AStartTime, final java.util.Date AEndTime)
  {
    /*unsigned*/ int result = 0;
    // The extra hour lets a span that a daylight-saving change shortens still count as a full day,
    // e.g. 23 hours gives (82800000 + 3600000) / 86400000 = 1; negative results clamp to 0.
    result = (int)(((AEndTime.getTime() - AStartTime.getTime()) + 3600000) / 86400000L);
    if (result < 0)
    {
      result = 0;
    }
    return result;
  }
  
  static final /*unsigned*/ int milliSecondOfTheDay(final java.util.Date AStartTime)
  {
    /*unsigned*/ int result = 0;
    java.util.Calendar aCalendar = null;
    aCalendar = Calendar.getInstance();
    aCalendar.setTime(AStartTime);
    // Calendar.MILLISECOND is the millisecond within the current second, so the result ranges from
    // 0 to 999.
    result = aCalendar.get(Calendar.MILLISECOND);
    return result;
  }
  
  static final /*unsigned*/ int beData2Int(/*unsigned*/ byte[] ptr, final /*unsigned*/ int len)
  {
    /*unsigned*/ int result = 0;
    // Only lengths 1, 2 and 4 are decoded, and any other len, 3 included, returns 0; bytes 01 02
    // 03 04 with len 4 give 0x01020304.
    if (len >= 1)
    {
      switch (len)
      {
        case 1: 
        {
          result = ((ptr[0] & 0xff) & 0xffffffff);
          break;
        }
        case 2: 
        {
          result = ((((ptr[0] & 0xff) & 0xffffffff) << 8 & 0xffffffff) + (ptr[1] & 0xff));
          break;
        }
        case 4: 
        {
          result = (((((ptr[1] & 0xff) & 0xffffffff) << 16 & 0xffffffff) + ((ptr[0] & 0xff) << 24)) + ((ptr[2] & 0xff) << 8)) + (ptr[3] & 0xff);
          break;
        }
      }
    }
    return result;
  }
  
  static final void int2BEData(/*unsigned*/ int val, /*unsigned*/ byte[][] ptr, final /*unsigned*/ int len)
  {
    /*unsigned*/ int i = 0;
    i = 0;
    if (len >= 1)
    {
      // Fills ptr[0][0..len-1] from the last index backwards with the low bytes of val, most
      // significant first, and drops any higher bytes, e.g. 0x012345 with len 2 writes 0x23, 0x45;
      // len 0 writes nothing.
      i = len;
      do
      {
        ptr[0][i - 1] = (byte)(val & 0xff);
        val = val >>> 8;
        --i;
      } while (i > 0);
    }
  }
  
  static final /*unsigned*/ byte[] stringToWide(final String inp)
  {
    /*unsigned*/ byte[] result = new byte[0];
    /*unsigned*/ byte[] lAnsi = null;
    /*unsigned*/ int i = 0;
    lAnsi = SBUtils.bytesOfString(inp);
    int length1 = (lAnsi == null)?0:lAnsi.length;
    // The output is always two bytes per input byte.
    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[length1 << 1], false, true);
    int length2 = (lAnsi == null)?0:lAnsi.length;
    i = 0;
    i = 1 - 1;
    if (length2 >= 1)
    {
      do
      {
        i++;
        // Bytes above 0x7f become the two-byte pattern 110xxxxx 10xxxxxx, e.g. 0xE9 gives 0xC3,
        // 0xA9; lower bytes are followed by a zero byte, so 'A' gives 0x41, 0x00.
        if ((lAnsi[i - 1] & 0xff) > 0x7f)
        {
          result[(i - 1) << 1] = (byte)(((lAnsi[i - 1] & 0xff) >>> 6) & 0x1f | 0xc0 & 0xff);
          result[((i - 1) << 1) + 1] = (byte)((lAnsi[i - 1] & 0xff) & 0x3f | 0x80 & 0xff);
        }
        else
        {
          result[(i - 1) << 1] = (byte)(lAnsi[i - 1] & 0xff);
          result[((i - 1) << 1) + 1] = (byte)0;
        }
      } while (length2 > i);
    }
    SBUtils.releaseArray(new byte[][] { lAnsi });
    return result;
  }
  
  static final /*unsigned*/ byte[] stringToUniBe(final String inp)
  {
    /*unsigned*/ byte[] result = new byte[0];
    int i = 0;
    /*unsigned*/ byte bs = 0;
    /*unsigned*/ byte b = 0;
    int length = (inp == null)?0:inp.length();
    // Null or empty input returns SBUtils.emptyArray() and never calls stringToWide.
    if (length <= 0)
    {
      return SBUtils.emptyArray();
    }
    result = stringToWide(inp);
    i = 0;
    i = 1 - 1;
    if (((inp == null)?0:inp.length()) >= 1)
    {
      // Swaps the bytes of each pair in place, one pair per string character, so 'A' ends as 0x00,
      // 0x41.
      do
      {
        i += 1;
        bs = (byte)(((result[(i - 1) << 1] & 0xff) & 0xffffffff));
        b = (byte)((result[((i - 1) << 1) + 1] & 0xff) & 0xffffffff);
        result[(i - 1) << 1] = b;
        result[((i - 1) << 1) + 1] = bs;
      } while (((inp == null)?0:inp.length()) > i);
    }
    return result;
  }
}
