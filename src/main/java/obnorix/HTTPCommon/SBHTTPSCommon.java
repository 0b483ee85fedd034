package obnorix.HTTPCommon;

import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBHTTPSConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TimeSpan;

/**
 * Various support functions for HTTPS / HTTP
 */
public final class SBHTTPSCommon {
    public static final String SCannotParseGZHeader = "Invalid GZIP header.";
    public static final String SCannotInflateCompressedData = "Cannot inflate compressed data.";
    public static final String SUnsupportedMultipartFormat = "This format is not supported. Please use MultipartOutput property instead.";
    // Own Error facility
    public static final int ERROR_FACILITY_HTTP = 98304;
    public static final short ERROR_HTTP_PROTOCOL_ERROR_FLAG = 2048;

    // HTTPS errors
    public static final int SB_HTTP_ERROR_CONNECT_FAILED = 100353;
    public static final int SB_HTTP_ERROR_REQUEST_NOT_COMPLETED = 100354;
    public static final int SB_HTTP_ERROR_INVALID_PROTOCOL_IN_URI = 100355;
    public static final int SB_HTTP_ERROR_DATETIME_PARSING_ERROR = 100356;
    public static final int SB_HTTP_ERROR_COMPRESSION_ERROR = 100357;
    public static final int SB_HTTP_ERROR_AUTH_FAILURE = 100358;
    public static final int SB_HTTP_ERROR_CANT_PARSE_RESPONSE = 100359;
    public static final int SB_HTTP_ERROR_CANT_PARSE_REQUEST = 100360;
    public static final int SB_HTTP_ERROR_UNKNOWN_TRANSFER_ENCODING = 100361;
    public static final int SB_HTTP_ERROR_TRANSFER_DECODING = 100362;
    public static final int SB_HTTP_ERROR_CONNECT_LOST_UNEXPECTEDLY = 100363;

    public static final boolean httpHeaderGetDelimiter(byte[] buffer, int offset, int size, byte[][] delim, int[] delimPos) {
        boolean result = false;
        // The match must start early enough that the whole four-byte delimiter lies inside offset
        // + size; a match beyond the declared size is ignored.
        delimPos[0] = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), buffer, offset);
        if ((delimPos[0] >= 0) && (delimPos[0] <= ((offset + size) - 4))) {
            // The single-line terminator is returned, not the double one, so callers can split
            // header lines with it.
            delim[0] = TByteArrayConst.assign(SBConstants.CRLFByteArray);
            result = true;
        } else {
            // delimiter may be LFLF
            delimPos[0] = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFLFByteArray), buffer, offset);
            if ((delimPos[0] >= 0) && (delimPos[0] <= ((offset + size) - 2))) {
                delim[0] = TByteArrayConst.assign(SBConstants.LFByteArray);
                result = true;
            }
        }
        return result;
    }

    /**
     * Flag bits of the GZIP header flag byte; RESERVED covers the top three bits.
     */
    public static final byte HEAD_CRC = (byte)2;
    public static final byte EXTRA_FIELD = (byte)4;
    public static final byte ORIG_NAME = (byte)8;
    public static final byte COMMENT = (byte)16;
    public static final byte RESERVED = (byte)224;

    /**
     * Searches for a NULL character in the buffer
     * @param buffer the buffer to search in
     * @param offset start offset
     * @return offset of NULL character or the buffer length if none is found
     */
    static final int findZero(byte[] buffer, int offset) {
        int i = 0;
        i = offset;
        // A null buffer counts as length zero, so the result is then the offset itself.
        while ((buffer != null ? buffer.length : 0) > i) {
            if ((((int)buffer[i] & 255) == 0)) {
                return i;
            }
            i++;
        }
        return i;
    }

    /**
     * Converts a string containing weekday to a weekday number
     * @param str the string
     * @return 1..7 number or 0 if conversion failed
     */
    static final int getWkDay(String str) {
        int Result = 0;
        int i = 0;

        // Weekday names are matched by exact comparison against the table; the result is 1-based
        // so 0 can mean "not found".
        for (i = 1; i <= 7; i++) {
            if (SBUtils.compareStr(str, SBHTTPSConstants.WkDays[i - 1]) == 0) {
                Result = i;
                return Result;
            }
        }
        return Result;
    }

    /**
     * Converts a string containing weekday to a weekday number
     * @param str the string
     * @return 1..7 number or 0 if conversion failed
     */
    static final int getWeekDay(String str) {
        int Result = 0;
        int i = 0;

        for (i = 1; i <= 7; i++) {
            if (SBUtils.compareStr(str, SBHTTPSConstants.WeekDays[i - 1]) == 0) {
                Result = i;
                return Result;
            }
        }
        return Result;
    }

    /**
     * Converts a string containing a month to a month number
     * @param str the string
     * @return 1..12 number or 0 if conversion failed
     */
    static final int getMon(String str) {
        int Result = 0;
        int i = 0;

        for (i = 1; i <= 12; i++) {
            if (SBUtils.compareStr(str, SBHTTPSConstants.Months[i - 1]) == 0) {
                Result = i;
                return Result;
            }
        }
        return Result;
    }

    /**
     * Converts a string in H:M:S format into a TimeSpan. Throws an exception on invalid format
     * @param s String to convert to a timespan
     * @return TimeSpan value corresponding to input
     */
    static final TimeSpan strToTimeEx(String s) {
        TimeSpan result = null;
        String str = "";
        short[] digits = new short[0];
        int i = 0;
        int p = 0;

        str = SBStrUtils.stringTrim(s);
        digits = new short[3];
        // "H:M:S" needs at least 5 characters ("1:2:3") and at most 8 ("12:34:56"); anything else
        // fails before parsing.
        if ((str == null ? 0 : str.length()) < 5 || (str == null ? 0 : str.length()) > 8) {
            throw new EElHTTPSError(SB_HTTP_ERROR_DATETIME_PARSING_ERROR, "Invalid date/time parameter");
        }
        try {
            {
                // Exactly two colon-separated fields are taken in the loop; the third is whatever
                // remains after the second colon.
                int stop = 2 - 1;
                i = 0;
                do {
                    p = SBStrUtils.stringIndexOf(str, (char)58); // ':'
                    // The colon must be at position 1 or later, so a string starting with ':' or
                    // having no colon is rejected.
                    if (p < 1) {
                        throw new EElHTTPSError(SB_HTTP_ERROR_DATETIME_PARSING_ERROR, "Invalid date/time parameter");
                    }
                    // Values are stored as 16-bit unsigned, so a negative or oversized field wraps
                    // instead of failing here.
                    digits[i] = (short)((SBStrUtils.strToInt(SBStrUtils.stringSubstring(str, 1, p - 1))) & 65535);
                    str = SBStrUtils.stringSubstring(str, p + 1);
                } while (stop != i++);
            }
            // After the loop i is 2, so the remainder fills the seconds slot.
            digits[i] = (short)((SBStrUtils.strToInt(str)) & 65535);
        } catch(Exception e_HTTPS) {
            // Parsing errors are turned into a date/time parsing error unless the default handler
            // asks to rethrow the original.
            if (!SBBaseClasses.defaultExceptionHandler(e_HTTPS)) {
                throw new EElHTTPSError( SB_HTTP_ERROR_DATETIME_PARSING_ERROR, "Invalid date/time parameter");
            } else {
                throw e_HTTPS;
            }
        }
        result = new TimeSpan(((int)digits[0] & 65535), ((int)digits[1] & 65535), ((int)digits[2] & 65535));
        {
            short[][] digitsRef = new short[1][];
            system.fpc_initialize_array_dynarr( digitsRef, 0);
            digitsRef[0] = digits;
            SBUtils.releaseArray( digitsRef);
            digits = digitsRef[0];
        }
        str = "";
        return result;
    }

    /**
     * Checks if a character is valid in the multipart boundary
     * @param c the character to test
     * @return true if a valid boundary character is found
     */
    static final boolean isBoundaryChar(char c) {
        boolean Result = false;
        // Accepts letters, digits, space and ' ( ) + _ , - . / : = ?, the same set multipart
        // boundaries allow.
        Result = (((c >= (char)97) && (c <= (char)122))
                || ((c >= (char)65) && (c <= (char)90))
                || ((c >= (char)48) && (c <= (char)57))
                || (c == (char)32) || (c == (char)39) || (c == (char)40) || (c == (char)41)
                || (c == (char)43) || (c == (char)95) || (c == (char)44) || (c == (char)45) // '-'
                || (c == (char)46) || (c == (char)47) || (c == (char)58) || (c == (char)61)
                || (c == (char)63));
        return Result;
    }

    static final String SInvalidMultipartFormContent = "Error parsing multipart content.";
}
