/*
 * Holds shared constants for HTTP handling: numeric request-method codes, the protocol version and
 * method names as text, English weekday and month names, two error messages and byte forms of the
 * two version strings. The arrays are public and mutable, and the static initializer fills them
 * once when the class loads.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBHTTPSConstants
{
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_CUSTOM = (byte)0;
  /**
   * FIRST and LAST bound the standard method codes, 1 to 8; CUSTOM (0) lies outside that range and
   * has no entry in HTTPCommandStrings.
   */
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_FIRST = (byte)1;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_GET = (byte)1;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_POST = (byte)2;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_HEAD = (byte)3;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_OPTIONS = (byte)4;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_DELETE = (byte)5;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_TRACE = (byte)6;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_PUT = (byte)7;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_CONNECT = (byte)8;
  public static final /*unsigned*/ byte SB_HTTP_REQUEST_LAST = (byte)8;
  public static String[] HTTPVersionStrings;
  /**
   * Method names in code order from GET (1) to CONNECT (8), so the index for a code is the code
   * minus one, e.g. PUT (7) sits at index 6.
   */
  public static String[] HTTPCommandStrings;
  /**
   * Both weekday arrays start with Monday at index 0 and end with Sunday at index 6; Months starts
   * with January at 0.
   */
  public static String[] WkDays;
  public static String[] WeekDays;
  public static String[] Months;
  public static TByteArrayConst HTTP10ByteArray;
  public static TByteArrayConst HTTP11ByteArray;
  public static final String SInvalidDateTime = "Invalid date/time parameter";
  /**
   * Format pattern that takes one integer, the offending index.
   */
  public static final String sfIndexOutOfBounds = "Index out of bounds (%d).";
  
  static
  {
    system.fpc_initialize_array_unicodestring(HTTPVersionStrings = new String[0 + 2], 0);
    system.fpc_initialize_array_unicodestring(HTTPCommandStrings = new String[0 + 8], 0);
    system.fpc_initialize_array_unicodestring(WkDays = new String[0 + 7], 0);
    system.fpc_initialize_array_unicodestring(WeekDays = new String[0 + 7], 0);
    system.fpc_initialize_array_unicodestring(Months = new String[0 + 12], 0);
    HTTP10ByteArray = new TByteArrayConst();
    HTTP11ByteArray = new TByteArrayConst();
    HTTPVersionStrings[0] = "HTTP/1.0";
    HTTPVersionStrings[1] = "HTTP/1.1";
    HTTPCommandStrings[0] = "GET";
    HTTPCommandStrings[1] = "POST";
    HTTPCommandStrings[2] = "HEAD";
    HTTPCommandStrings[3] = "OPTIONS";
    HTTPCommandStrings[4] = "DELETE";
    HTTPCommandStrings[5] = "TRACE";
    HTTPCommandStrings[6] = "PUT";
    HTTPCommandStrings[7] = "CONNECT";
    WkDays[0] = "Mon";
    WkDays[1] = "Tue";
    WkDays[2] = "Wed";
    WkDays[3] = "Thu";
    WkDays[4] = "Fri";
    WkDays[5] = "Sat";
    WkDays[6] = "Sun";
    WeekDays[0] = "Monday";
    WeekDays[1] = "Tuesday";
    WeekDays[2] = "Wednesday";
    WeekDays[3] = "Thursday";
    WeekDays[4] = "Friday";
    WeekDays[5] = "Saturday";
    WeekDays[6] = "Sunday";
    Months[0] = "Jan";
    Months[1] = "Feb";
    Months[2] = "Mar";
    Months[3] = "Apr";
    Months[4] = "May";
    Months[5] = "Jun";
    Months[6] = "Jul";
    Months[7] = "Aug";
    Months[8] = "Sep";
    Months[9] = "Oct";
    Months[10] = "Nov";
    Months[11] = "Dec";
    // Each byte array gets its own deep copy of the bytes of the matching version string, so it
    // holds the same text as HTTPVersionStrings entry 0 or 1.
    TByteArrayConst.assign(SBUtils.bytesOfString("HTTP/1.0")).fpcDeepCopy(HTTP10ByteArray);
    TByteArrayConst.assign(SBUtils.bytesOfString("HTTP/1.1")).fpcDeepCopy(HTTP11ByteArray);
  }
  private static final void SBHTTPSCONSTANTS_$$_finalize_implicit() {
  }
}
