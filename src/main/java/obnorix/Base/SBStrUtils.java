/*
 * Provides static helpers for strings, byte arrays, file and zip paths, URLs, integer parsing and
 * object identifiers. Many of them take and return 1-based positions and treat a null string as
 * empty. Much of the splitting, path, file-name and URL code is built on stringIndexOf and
 * stringSubstring, so the 1-based, clamping behavior of those two shapes what the other helpers
 * return. The only shared mutable state is G_StringConverter. getGlobalStringConverter creates it
 * lazily under the SBUtils global lock, setGlobalStringConverter replaces it, and the UTF-8,
 * wide-string and default-charset helpers all go through it.
 */
package obnorix.Base;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/** String manipulation routines
*/
public final class SBStrUtils
{

    static public int UNI_REPLACEMENT_CHAR;
    static public int UNI_MAX_BMP;
    static public int UNI_MAX_UTF16;

    static public int halfShift;
    static public int halfBase;
    static public int halfMask;
    static public int UNI_SUR_HIGH_START;
    static public int UNI_SUR_HIGH_END;
    static public int UNI_SUR_LOW_START;
    static public int UNI_SUR_LOW_END;
    public static final short CP_UTF8 = -535;
    public static byte [] trailingBytesForUTF8;

    /**
     * Set to "" in the static initializer; many helpers return it for null or out-of-range input.
     */
    public static String EmptyString;

    /**
     * ASCII code of '/', compared against path characters throughout; the backslash is written
     * inline as char 92.
     */
    static final byte SLASH = 47;

    /**
     * Process-wide converter behind the UTF-8 and wide-string helpers. It is read through
     * getGlobalStringConverter, which creates it on first use, and it is only replaced while the
     * SBUtils global lock is held.
     */
    static TElStringConverter G_StringConverter;

    public static final void stringClear(StringBuilder sb)
    {
        sb.setLength(0);
    }

    /**
     * Orders null before any non-null string and treats two nulls as equal (0); otherwise returns
     * whatever String.compareToIgnoreCase gives, sign and magnitude included.
     */
    public static final int stringCompareIgnoreCase(String s1, String s2)
    {
        final int result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                result = s1.compareToIgnoreCase(s2);
            }
            else 
            {
                result = 1;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = -1;
            }
            else 
            {
                result = 0;
            }
        }
        return result;
    }

    public static final boolean stringEndsWith(String s, String subStr)
    {
        final boolean result;
        result = stringEndsWith(s, subStr, false);
        return result;
    }

    /**
     * Returns false whenever either string is null or empty, so an empty suffix never matches,
     * unlike String.endsWith. The length check keeps the start offset used for the
     * case-insensitive compare non-negative.
     */
    public static final boolean stringEndsWith(String s, String subStr, boolean ignoreCase)
    {
        final boolean result;
        if (!stringIsEmpty(s) && !stringIsEmpty(subStr) && subStr.length() <= s.length()) 
        {
            if (!ignoreCase) 
            {
                result = s.endsWith(subStr);
            }
            else 
            {
                int NCount = subStr.length();
                // Compares the last NCount characters of s with the whole of subStr, ignoring
                // case: "File.TXT" against ".txt" starts at offset 8 - 4 = 4 and matches.
                result = s.regionMatches(true, s.length() - NCount, subStr, 0, subStr.length());
            }
        }
        else 
        {
            result = false;
        }
        return result;
    }

    /**
     * Two nulls compare equal; one null and one non-null compare unequal, so no call on a null
     * reference is ever made.
     */
    public static final boolean stringEquals(String s1, String s2)
    {
        final boolean result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                result = s1.equals(s2);
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    public static final boolean stringEquals(String s1, String s2, boolean ignoreCase)
    {
        final boolean result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                if (!ignoreCase) 
                {
                    result = s1.equals(s2);
                }
                else 
                {
                    result = s1.equalsIgnoreCase(s2);
                }
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Compares only the first count characters. regionMatches returns false if either string is
     * shorter than count, while two nulls still count as equal whatever count is.
     */
    public static final boolean stringEquals(String s1, String s2, int count)
    {
        final boolean result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                result = s1.regionMatches(0, s2, 0, count);
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    public static final boolean stringEquals(String s1, String s2, int count, boolean ignoreCase)
    {
        final boolean result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                result = s1.regionMatches(ignoreCase, 0, s2, 0, count);
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * pos1 and pos2 are 1-based and are shifted to 0-based for regionMatches: ("xabc", 2, "abd",
     * 1, 2) compares "ab" with "ab" and returns true.
     */
    public static final boolean stringEquals(String s1, int pos1, String s2, int pos2, int count)
    {
        final boolean result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                result = s1.regionMatches(pos1 - 1, s2, pos2 - 1, count);
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same 1-based region comparison as the five-argument overload, with ignoreCase passed
     * straight to regionMatches.
     */
    public static final boolean stringEquals(String s1, int pos1, String s2, int pos2, int count, boolean ignoreCase)
    {
        final boolean result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                result = s1.regionMatches(ignoreCase, pos1 - 1, s2, pos2 - 1, count);
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Null-tolerant equalsIgnoreCase: two nulls are equal, and one null is never equal to a
     * string.
     */
    public static final boolean stringEqualsIgnoreCase(String s1, String s2)
    {
        final boolean result;
        if (s1 != null) 
        {
            if (s2 != null) 
            {
                result = s1.equalsIgnoreCase(s2);
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            if (s2 != null) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the 1-based position of the first chr, or 0 when it is absent or sin is null: 'c' in
     * "abc" gives 3.
     */
    public static final int stringIndexOf(String sin, char chr)
    {
        final int result;
        if (sin != null) 
        {
            result = sin.indexOf(system.fpc_uchar_to_unicodestr(chr)) + 1;
        }
        else 
        {
            result = 0;
        }
        return result;
    }

    /**
     * startIndex is 1-based: searching 'a' in "abca" from 4 starts at index 3 and returns 4.
     */
    public static final int stringIndexOf(String sin, char chr, int startIndex)
    {
        final int result;
        if (sin != null) 
        {
            result = sin.indexOf(system.fpc_uchar_to_unicodestr(chr), startIndex - 1) + 1;
        }
        else 
        {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the 1-based position of val in sin, so the not-found -1 of indexOf becomes 0.
     */
    public static final int stringIndexOf(String sin, String val)
    {
        final int result;
        if (sin != null) 
        {
            result = sin.indexOf(val) + 1;
        }
        else 
        {
            result = 0;
        }
        return result;
    }

    /**
     * startIndex is 1-based, as in the char overload; the result is 1-based, and 0 means not
     * found.
     */
    public static final int stringIndexOf(String sin, String val, int startIndex)
    {
        final int result;
        if (sin != null) 
        {
            result = sin.indexOf(val, startIndex - 1) + 1;
        }
        else 
        {
            result = 0;
        }
        return result;
    }

    /**
     * Same search as stringIndexOf(String, char): a 1-based result, or 0 when absent or sin is
     * null.
     */
    public static final int stringIndexOfU(String sin, char chr)
    {
        final int result;
        if (sin != null) 
        {
            result = sin.indexOf(system.fpc_uchar_to_unicodestr(chr)) + 1;
        }
        else 
        {
            result = 0;
        }
        return result;
    }

    /**
     * sourceIndex is 1-based and is clamped: values below 1 insert at the front and values past
     * the end append. ("abc", 2, 'X') gives "aXbc", and ("abc", 9, 'X') gives "abcX". A null
     * destString acts as an empty string.
     */
    public static final String stringInsert(String destString, int sourceIndex, char c)
    {
        StringBuilder sb = null;
        String result;
        if (destString != null) 
        {
            sb = new StringBuilder(destString);
        }
        else 
        {
            sb = new StringBuilder();
        }
        int position = sourceIndex - 1;
        if (position >= 0) 
        {
            if (sb.length() < position) 
            {
                position = sb.length();
            }
        }
        else 
        {
            position = 0;
        }
        sb.insert(position, c);
        result = sb.toString();
        return result;
    }

    /**
     * Uses the same clamping as the char overload. An empty or null value returns destString
     * unchanged, except that a null destString comes back as "".
     */
    public static final String stringInsert(String destString, int sourceIndex, String value)
    {
        StringBuilder sb = null;
        String result;
        if (destString != null) 
        {
            sb = new StringBuilder(destString);
        }
        else 
        {
            sb = new StringBuilder();
        }
        if (!stringIsEmpty(value)) 
        {
            int position = sourceIndex - 1;
            if (position >= 0) 
            {
                if (sb.length() < position) 
                {
                    position = sb.length();
                }
            }
            else 
            {
                position = 0;
            }
            sb.insert(position, value);
        }
        result = sb.toString();
        return result;
    }

    /**
     * Null and "" both count as empty; most null-tolerant checks in this class rest on this.
     */
    public static final boolean stringIsEmpty(String s)
    {
        final boolean result;
        if (s != null) 
        {
            result = s.isEmpty();
        }
        else 
        {
            result = true;
        }
        return result;
    }

    /**
     * Returns the 1-based position of the last chr, or 0 when it is absent or sin is null.
     */
    public static final int stringLastIndexOf(String sin, char chr)
    {
        final int result;
        if (sin != null) 
        {
            result = sin.lastIndexOf(system.fpc_uchar_to_unicodestr(chr)) + 1;
        }
        else 
        {
            result = 0;
        }
        return result;
    }

    /**
     * Unlike stringIndexOf, startIndex goes to lastIndexOf unchanged, as a 0-based backward start,
     * while the result is still shifted to 1-based: 'a' in "abca" from 3 returns 4.
     */
    public static final int stringLastIndexOf(String sin, char chr, int startIndex)
    {
        final int result;
        if (sin != null) 
        {
            result = sin.lastIndexOf(system.fpc_uchar_to_unicodestr(chr), startIndex) + 1;
        }
        else 
        {
            result = 0;
        }
        return result;
    }

    public static final String stringRemove(String sin, int location)
    {
        final String result;
        result = wideStringRemove(sin, location);
        return result;
    }

    public static final String stringRemove(String sin, int location, int length)
    {
        final String result;
        result = wideStringRemove(sin, location, length);
        return result;
    }

    /**
     * Truncates, keeping the first location - 1 characters: ("abcdef", 3) gives "ab". A location
     * past the end returns sin unchanged, and a null sin or a location below 1 gives EmptyString.
     */
    public static final String wideStringRemove(String sin, int location)
    {
        final String result;
        if (sin != null && location >= 1) 
        {
            if (sin.length() < location) 
            {
                result = sin;
            }
            else 
            {
                StringBuilder sb = new StringBuilder(sin);
                sb.delete(location - 1, sin.length());
                result = sb.toString();
            }
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    /**
     * Deletes length characters from 1-based location, raising location to at least 1 and cutting
     * length to what remains. ("abcdef", 2, 3) deletes "bcd" and gives "aef", and ("abcdef", 5, 9)
     * cuts length to 2 and gives "abcd".
     */
    public static final String wideStringRemove(String sin, int location, int length)
    {
        final String result;
        if (sin != null) 
        {
            if (location < 1) 
            {
                location = 1;
            }
            if (location + length > sin.length()) 
            {
                length = sin.length() - location + 1;
            }
            StringBuilder sb = new StringBuilder(sin);
            sb.delete(location - 1, location + length - 1);
            result = sb.toString();
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    /**
     * Lower-cases with the JVM's default locale; a null s gives EmptyString.
     */
    public static final String stringToLower(String s)
    {
        final String result;
        if (s != null) 
        {
            result = s.toLowerCase();
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    /**
     * Locale("") is the root locale, so the result does not depend on the JVM's default locale
     * rules.
     */
    public static final String stringToLowerInvariant(String s)
    {
        final String result;
        if (s != null) 
        {
            result = s.toLowerCase(new Locale(""));
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    public static final boolean stringStartsWith(String s, String subStr)
    {
        final boolean result;
        result = stringStartsWith(s, subStr, false);
        return result;
    }

    /**
     * An empty or null s or subStr gives false, and so does a subStr longer than s, before any
     * comparison is made.
     */
    public static final boolean stringStartsWith(String s, String subStr, boolean ignoreCase)
    {
        final boolean result;
        if (!stringIsEmpty(s) && !stringIsEmpty(subStr)) 
        {
            if (subStr.length() <= s.length()) 
            {
                if (!ignoreCase) 
                {
                    result = s.startsWith(subStr);
                }
                else 
                {
                    result = s.regionMatches(true, 0, subStr, 0, subStr.length());
                }
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            result = false;
        }
        return result;
    }

    /**
     * startIndex is 1-based. A value below 1 is treated as 1, and a start past the end yields
     * EmptyString, so ("abc", 0) gives "abc" and ("abc", 4) gives "".
     */
    public static final String stringSubstring(String sin, int startIndex)
    {
        final String result;
        int Start = startIndex;
        if (Start < 1) 
        {
            Start = 1;
        }
        if (sin != null) 
        {
            if (Start - 1 < sin.length()) 
            {
                result = sin.substring(Start - 1);
            }
            else 
            {
                result = SBStrUtils.EmptyString;
            }
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    /**
     * Takes length characters from 1-based startIndex and returns only what exists: ("abcdef", 2,
     * 3) gives "bcd" and ("abcdef", 5, 10) gives "ef". A start past the end or a null sin gives
     * EmptyString.
     */
    public static final String stringSubstring(String sin, int startIndex, int length)
    {
        final String result;
        int Start = startIndex;
        if (Start < 1) 
        {
            Start = 1;
        }
        if (sin != null) 
        {
            int firstPos = Start - 1;
            int lastPos = sin.length() - 1;
            if (lastPos >= firstPos) 
            {
                int N = length;
                // Integer.MAX_VALUE is tested first because adding it to Start - 1 would overflow.
                // Any request ending at or past the string end takes the else branch and gets the
                // whole tail, which is the same text.
                if (N != Integer.MAX_VALUE && Start - 1 + N <= sin.length() - 1) 
                {
                    result = sin.substring(Start - 1, Start - 1 + length);
                }
                else 
                {
                    result = sin.substring(Start - 1);
                }
            }
            else 
            {
                result = SBStrUtils.EmptyString;
            }
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    /**
     * Delegates to the runtime's 1-based copy over the full length; a null s is passed with length
     * 0.
     */
    public static final String stringCopy(String s)
    {
        final String result;
        int length;
        if (s == null) 
        {
            length = 0;
        }
        else 
        {
            length = s.length();
        }
        result = system.fpc_unicodestr_copy(s, 1, length);
        return result;
    }

    /**
     * String.trim removes every leading and trailing char up to U+0020, tabs and line breaks
     * included. stringTrimStart and stringTrimEnd, by contrast, strip only spaces.
     */
    public static final String stringTrim(String s)
    {
        final String result;
        if (s != null) 
        {
            result = s.trim();
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    /**
     * Delegates to trimRight, which removes only ' ' characters.
     */
    public static final String stringTrimEnd(String s)
    {
        final String result;
        result = trimRight(s);
        return result;
    }

    /**
     * Delegates to trimLeft, which removes only ' ' characters.
     */
    public static final String stringTrimStart(String s)
    {
        final String result;
        result = trimLeft(s);
        return result;
    }

    /**
     * Upper-cases with the JVM's default locale; a null s gives EmptyString.
     */
    public static final String stringToUpper(String s)
    {
        final String result;
        if (s != null) 
        {
            result = s.toUpperCase();
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    /**
     * Uses the root locale, as stringToLowerInvariant does.
     */
    public static final String stringToUpperInvariant(String s)
    {
        final String result;
        if (s != null) 
        {
            result = s.toUpperCase(new Locale(""));
        }
        else 
        {
            result = SBStrUtils.EmptyString;
        }
        return result;
    }

    public static final String[] stringSplit(String s, char delimiter)
    {
        String[] result;
        String[] tempResult;
        tempResult = new String [0];
        system.fpc_initialize_array_unicodestring(tempResult, 0);
        result = tempResult;
        result = stringSplit(s, delimiter, false);
        return result;
    }

    /**
     * Runs the same scan twice: the first pass counts the parts, the array is then sized to that
     * count, and the second pass fills it. Position Len + 1 acts as a virtual delimiter, so the
     * text after the last delimiter always closes a part. "a,,b" gives ["a", "", "b"] and "a,"
     * gives ["a", ""]; with excludeBlank they give ["a", "b"] and ["a"].
     */
    public static final String[] stringSplit(String s, char delimiter, boolean excludeBlank)
    {
        String[] result;
        String[] tempResult;
        tempResult = new String [0];
        system.fpc_initialize_array_unicodestring(tempResult, 0);
        result = tempResult;
        int Len = 0;
        int NValue = 0;
        int Start = 0;
        int End = 0;
        int DestOffset = 0;
        if (s == null) 
        {
            Len = 0;
        }
        else 
        {
            Len = s.length();
        }
        if (Len != 0) 
        {
            NValue = 0;
            Start = 1;
            End = Len;
            int firstIndex = 1;
            int lastIndex = Len + 1;
            if (lastIndex >= firstIndex) 
            {
                int CharIndex = firstIndex - 1;
                do {
                    CharIndex++;
                    // Ordinary characters are skipped; only a delimiter or the virtual end
                    // position closes the part that runs from Start to CharIndex - 1.
                    if (!(End < CharIndex || s.charAt(CharIndex - 1) == delimiter)) 
                    {
                        continue;
                    }
                    // A part is empty when Start equals CharIndex. excludeBlank drops such parts
                    // from the count, so the second pass has to apply the identical test,
                    // otherwise DestOffset would not line up with the counted size.
                    if (!excludeBlank || Start < CharIndex) 
                    {
                        NValue = NValue + 1;
                    }
                    Start = CharIndex + 1;
                } while (lastIndex > CharIndex);
            }
            String[] parts = new String [NValue];
            system.fpc_initialize_array_unicodestring(parts, 0);
            result = (String[]) system.fpc_setlength_dynarr_generic( tempResult, parts, false, true);
            Start = 1;
            if (lastIndex >= firstIndex) 
            {
                int CharIndex = firstIndex - 1;
                do {
                    CharIndex++;
                    if (!(End < CharIndex || s.charAt(CharIndex - 1) == delimiter)) 
                    {
                        continue;
                    }
                    if (!excludeBlank || Start < CharIndex) 
                    {
                        if (Start != CharIndex) 
                        {
                            result[DestOffset] = stringSubstring(s, Start, CharIndex - Start);
                        }
                        else 
                        {
                            result[DestOffset] = SBStrUtils.EmptyString;
                        }
                        DestOffset = DestOffset + 1;
                    }
                    Start = CharIndex + 1;
                } while (lastIndex > CharIndex);
            }
        }
        else 
        {
            // A null or empty s yields one empty part, or no parts at all with excludeBlank.
            if (!excludeBlank) 
            {
                String[] parts = new String [1];
                system.fpc_initialize_array_unicodestring(parts, 0);
                result = (String[]) system.fpc_setlength_dynarr_generic( tempResult, parts, false, true);
                result[0] = SBStrUtils.EmptyString;
            }
            else 
            {
                String[] parts = new String [0];
                system.fpc_initialize_array_unicodestring(parts, 0);
                result = parts;
            }
        }
        return result;
    }

    /**
     * Uses '=' as the delimiter and passes the results out through one-slot holders.
     */
    public static final boolean stringSplitPV(String source, String[] parameter, String[] value)
    {
        final boolean result;
        parameter[0] = null;
        value[0] = null;
        String [] p = new String [1];
        system.fpc_initialize_array_unicodestring(p, 0);
        String[] v = new String [1];
        system.fpc_initialize_array_unicodestring(v, 0);
        result = stringSplitPV(source, p, v, '=');
        parameter[0] = p[0];
        value[0] = v[0];
        return result;
    }

    /**
     * Splits at the first delimiter only: "a=b=c" gives parameter "a" and value "b=c". It returns
     * false, with both outputs set to "", when there is no delimiter or either side is empty, as
     * in "=x" or "k=".
     */
    public static final boolean stringSplitPV(String source, String[] parameter, String[] value, char delimiter)
    {
        final boolean result;
        parameter[0] = null;
        value[0] = null;
        int delimPos = 0;
        delimPos = stringIndexOf(source, delimiter);
        if (delimPos < 1) 
        {
            parameter[0] = "";
            value[0] = "";
            result = false;
        }
        else 
        {
            parameter[0] = stringSubstring(source, 1, delimPos - 1);
            int length;
            if (source == null) 
            {
                length = 0;
            }
            else 
            {
                length = source.length();
            }
            value[0] = stringSubstring(source, delimPos + 1, length - delimPos);
            int length1;
            if (parameter[0] == null) 
            {
                length1 = 0;
            }
            else 
            {
                length1 = parameter[0].length();
            }
            if (length1 != 0 && value[0] != null && value[0].length() != 0) 
            {
                result = true;
            }
            else 
            {
                parameter[0] = "";
                value[0] = "";
                result = false;
            }
        }
        return result;
    }

    public static final String[] wideStringSplit(String s, char delimiter)
    {
        String[] result;
        String[] tempResult;
        tempResult = new String [0];
        system.fpc_initialize_array_unicodestring(tempResult, 0);
        result = tempResult;
        result = wideStringSplit(s, delimiter, false);
        return result;
    }

    /**
     * Same two-pass split as stringSplit, except that empty parts are stored as a literal ""
     * rather than EmptyString.
     */
    public static final String[] wideStringSplit(String s, char delimiter, boolean excludeBlank)
    {
        String[] result;
        String[] tempResult;
        tempResult = new String [0];
        system.fpc_initialize_array_unicodestring(tempResult, 0);
        result = tempResult;
        int Len = 0;
        int NValue = 0;
        int Start = 0;
        int DestOffset = 0;
        if (s == null) 
        {
            Len = 0;
        }
        else 
        {
            Len = s.length();
        }
        if (Len != 0) 
        {
            NValue = 0;
            Start = 1;
            int firstIndex = 1;
            int lastIndex = Len + 1;
            if (lastIndex >= firstIndex) 
            {
                int CharIndex = firstIndex - 1;
                do {
                    CharIndex++;
                    if (!(Len < CharIndex || s.charAt(CharIndex - 1) == delimiter)) 
                    {
                        continue;
                    }
                    if (!excludeBlank || Start < CharIndex) 
                    {
                        NValue = NValue + 1;
                    }
                    Start = CharIndex + 1;
                } while (lastIndex > CharIndex);
            }
            String[] parts = new String [NValue];
            system.fpc_initialize_array_unicodestring(parts, 0);
            result = (String[]) system.fpc_setlength_dynarr_generic( tempResult, parts, false, true);
            Start = 1;
            if (lastIndex >= firstIndex) 
            {
                int CharIndex = firstIndex - 1;
                do {
                    CharIndex++;
                    if (!(Len < CharIndex || s.charAt(CharIndex - 1) == delimiter)) 
                    {
                        continue;
                    }
                    if (!excludeBlank || Start < CharIndex) 
                    {
                        if (Start != CharIndex) 
                        {
                            result[DestOffset] = stringSubstring(s, Start, CharIndex - Start);
                        }
                        else 
                        {
                            result[DestOffset] = "";
                        }
                        DestOffset = DestOffset + 1;
                    }
                    Start = CharIndex + 1;
                } while (lastIndex > CharIndex);
            }
        }
        else 
        {
            if (!excludeBlank) 
            {
                String[] parts = new String [1];
                system.fpc_initialize_array_unicodestring(parts, 0);
                result = (String[]) system.fpc_setlength_dynarr_generic( tempResult, parts, false, true);
                result[0] = "";
            }
            else 
            {
                String[] parts = new String [0];
                system.fpc_initialize_array_unicodestring(parts, 0);
                result = parts;
            }
        }
        return result;
    }

    /**
     * Prepends c one character at a time until the length reaches totalWidth: ("7", '0', 3) gives
     * "007". Input already at or past totalWidth comes back unchanged, and that includes a null s
     * when totalWidth is 0 or less.
     */
    public static final String stringPadLeft(String s, char c, int totalWidth)
    {
        final String result;
        String dest = s;
        for (;;) 
        {
            int length;
            if (dest == null) 
            {
                length = 0;
            }
            else 
            {
                length = dest.length();
            }
            if (length >= totalWidth) 
            {
                break;
            }
            String current = dest;
            String[] concatResult = new String [1];
            system.fpc_initialize_array_unicodestring(concatResult, 0);
            concatResult[0] = current;
            system.fpc_unicodestr_concat(concatResult, system.fpc_uchar_to_unicodestr(c), current);
            dest = concatResult[0];
        }
        result = dest;
        return result;
    }

    /**
     * Appends c until the length reaches totalWidth: ("7", ' ', 3) gives "7  ". Longer input is
     * never shortened.
     */
    public static final String stringPadRight(String s, char c, int totalWidth)
    {
        final String result;
        String dest = s;
        for (;;) 
        {
            int length;
            if (dest == null) 
            {
                length = 0;
            }
            else 
            {
                length = dest.length();
            }
            if (length >= totalWidth) 
            {
                break;
            }
            String current = dest;
            String[] concatResult = new String [1];
            system.fpc_initialize_array_unicodestring(concatResult, 0);
            concatResult[0] = current;
            system.fpc_unicodestr_concat(concatResult, current, system.fpc_uchar_to_unicodestr(c));
            dest = concatResult[0];
        }
        result = dest;
        return result;
    }

    /**
     * Empty or null input yields SBUtils.emptyArray(); otherwise String.getBytes() encodes with
     * the JVM's default charset.
     */
    public static final byte [] strToDefEncoding(String s)
    {
        final byte [] result;
        int length;
        if (s == null) 
        {
            length = 0;
        }
        else 
        {
            length = s.length();
        }
        if (length == 0) 
        {
            result = SBUtils.emptyArray();
        }
        else 
        {
            result = s.getBytes();
        }
        return result;
    }

    /**
     * Null or empty input gives ""; otherwise the whole array is decoded through
     * SBUtils.getStringUTF8.
     */
    public static final String defEncodingToStr(byte [] r)
    {
        final String result;
        int length;
        if (r != null) 
        {
            length = r.length;
        }
        else 
        {
            length = 0;
        }
        if (length <= 0) 
        {
            result = "";
        }
        else 
        {
            int length1;
            if (r != null) 
            {
                length1 = r.length;
            }
            else 
            {
                length1 = 0;
            }
            result = SBUtils.getStringUTF8(r, 0, length1);
        }
        return result;
    }

    public static final String format(String formatString, Object[] vals)
    {
        final String result;
        // vals is replaced by a freshly allocated array, so when the other overload later nulls
        // the arguments it consumes, those writes never reach the caller's array.
        Object[] valsCopy = new Object [vals != null ? vals.length : 0];
        system.fpc_copy_shallow_array(vals, valsCopy, -1, -1);
        vals = valsCopy;
        result = format(null, formatString, vals);
        return result;
    }

    /**
     * Rewrites formatString into a java.util.Formatter pattern. Every other '%' followed by a
     * letter or digit is copied through for Formatter, and NParser counts each such conversion to
     * pick its argument. compactArr then moves the arguments that are left to the front, so they
     * line up with the conversions that remain. For example, "%s=%g" with {"x", 2.0} becomes
     * "%s=2" with "x" as the only leading argument, and the output is "x=2".
     */
    public static final String format(Locale locale, String formatString, Object[] vals)
    {
        final FormatState state = new FormatState();
        Object[] valsCopy = new Object [vals != null ? vals.length : 0];
        system.fpc_copy_shallow_array(vals, valsCopy, -1, -1);
        vals = valsCopy;
        String javaFormat = "";
        int i = 1;
        int NParser = 0;
        for (;;) 
        {
            int length;
            if (formatString == null) 
            {
                length = 0;
            }
            else 
            {
                length = formatString.length();
            }
            if (length < i) 
            {
                break;
            }
            if (formatString.charAt(i - 1) == (char) 37) 
            {
                // '%' followed by an ASCII letter or digit starts a conversion (unsigned range checks)
                if (i + 1 <= length && (((system.fpc_uchar_to_char(formatString.charAt(i + 1 - 1)) & 0xff) - 97 ^ 0x80000000) < -2147483622
                        || ((system.fpc_uchar_to_char(formatString.charAt(i + 1 - 1)) & 0xff) - 65 ^ 0x80000000) < -2147483622
                        || ((system.fpc_uchar_to_char(formatString.charAt(i + 1 - 1)) & 0xff) - 48 ^ 0x80000000) < -2147483638)) 
                {
                    // Only a 'g' or 'f' right after '%' is handled here. Forms such as %5.2f start
                    // with a digit, so the '%' is appended now and the rest is copied by later
                    // iterations, leaving the conversion to Formatter.
                    if (formatString.charAt(i + 1 - 1) != (char) 103 && formatString.charAt(i + 1 - 1) != (char) 102) 
                    {
                        String[] concatResult = new String [1];
                        system.fpc_initialize_array_unicodestring(concatResult, 0);
                        concatResult[0] = javaFormat;
                        system.fpc_unicodestr_concat(concatResult, javaFormat, system.fpc_uchar_to_unicodestr(formatString.charAt(i - 1)));
                        javaFormat = concatResult[0];
                        i = i + 1;
                    }
                    else 
                    {
                        // %g and %f are formatted here and their parameter is dropped from the list
                        if (!(vals[NParser] instanceof Double)) 
                        {
                            // A non-Double argument at a %g or %f position, such as an Integer
                            // passed for %f, aborts formatting.
                            throw new UnknownFormatConversionException("Corresponding parameter is not Double");
                        }
                        String[] concatResult = new String [1];
                        system.fpc_initialize_array_unicodestring(concatResult, 0);
                        concatResult[0] = javaFormat;
                        system.fpc_unicodestr_concat(concatResult, javaFormat, formatG(state, (Double) vals[NParser]));
                        javaFormat = concatResult[0];
                        vals[NParser] = null;
                        // Skips both the '%' and the conversion letter, because neither may remain
                        // in the Formatter pattern.
                        i = i + 2;
                    }
                    NParser = NParser + 1;
                    continue;
                }
            }
            String[] concatResult = new String [1];
            system.fpc_initialize_array_unicodestring(concatResult, 0);
            concatResult[0] = javaFormat;
            system.fpc_unicodestr_concat(concatResult, javaFormat, system.fpc_uchar_to_unicodestr(formatString.charAt(i - 1)));
            javaFormat = concatResult[0];
            i = i + 1;
        }
        // A null locale means Formatter applies no localization.
        return new Formatter(locale).format(javaFormat, compactArr(state, vals)).toString();
    }

    /**
     * Formats with Double.toString and strips a ".0" at the very end: 2.0 gives "2" and 10.0 gives
     * "10", while 2.5 stays "2.5" and 1.0E10 stays as it is because its ".0" is not at the end.
     */
    public static final String formatG(FormatState state, double val)
    {
        int i = 0;
        String r = new Double(val).toString();
        i = stringIndexOf(r, ".0");
        int length;
        if (r == null) 
        {
            length = 0;
        }
        else 
        {
            length = r.length();
        }
        // The first ".0" must begin at the second-last character, that is, be the final two
        // characters. system.Delete then removes those two characters from 1-based position i.
        if (length - 1 == i) 
        {
            String[] _r_ = new String [1];
            system.fpc_initialize_array_unicodestring(_r_, 0);
            _r_[0] = r;
            system.Delete(_r_, i, 2);
            r = _r_[0];
        }
        return r;
    }

    /**
     * Copies the non-null entries of srcArr, in order, to the front of a new array and returns it
     * resized to j + 1 slots, where j counts those entries; {"x", null, 3} gives j = 2.
     */
    public static final Object[] compactArr(FormatState state, Object[] srcArr)
    {
        Object[] result;
        result = new Object [0];
        int i = 0;
        int j = 0;
        int srcLen = srcArr != null ? srcArr.length : 0;
        result = (Object[]) system.fpc_setlength_dynarr_generic( result, new Object [srcLen], false, true);
        j = 0;
        int lastIndex = srcLen - 1;
        if (lastIndex >= 0) 
        {
            i = -1;
            do {
                i = i + 1;
                if (srcArr[i] != null) 
                {
                    result[j] = srcArr[i];
                    j = j + 1;
                }
            } while (lastIndex > i);
        }
        return (Object[]) system.fpc_setlength_dynarr_generic( result, new Object [j + 1], false, true);
    }

    /**
     * s1 must not be null because compareToIgnoreCase is called on it; stringEqualsIgnoreCase is
     * the null-tolerant form.
     */
    public static final boolean sameText(String s1, String s2)
    {
        final boolean result;
        if (s1.compareToIgnoreCase(s2) != 0) 
        {
            result = false;
        }
        else 
        {
            result = true;
        }
        return result;
    }

    public static final String intToStr(int value)
    {
        final String result;
        result = Integer.toString(value);
        return result;
    }

    public static final String intToStr(long value)
    {
        final String result;
        result = Long.toString(value);
        return result;
    }

    /**
     * Resolves a relative name against the JVM's current working directory through
     * File.getAbsolutePath; "." and ".." segments are left in place.
     */
    public static final String expandFileName(String filename)
    {
        final String result;
        result = (new File(filename)).getAbsolutePath();
        return result;
    }

    /**
     * Returns the text before the last '/' or '\': "dir/sub/f.txt" gives "dir/sub". If the only
     * separator is the first character, that separator itself is returned, so "/f.txt" gives "/".
     * A name without separators gives "".
     */
    public static final String sbExtractFilePath(String filename)
    {
        final String result;
        int p = 0;
        p = lastSeparatorPos(filename);
        if (p != 1) 
        {
            if (p > 1) 
            {
                result = stringSubstring(filename, 1, p - 1);
            }
            else 
            {
                result = "";
            }
        }
        else 
        {
            result = system.fpc_uchar_to_unicodestr(filename.charAt(p - 1));
        }
        return result;
    }

    /**
     * Returns everything after the last separator, or filename itself when there is none:
     * "dir\f.txt" gives "f.txt", and a name ending in a separator gives "".
     */
    public static final String sbExtractFileName(String filename)
    {
        final String result;
        int p = 0;
        p = lastSeparatorPos(filename);
        if (p < 1) 
        {
            result = filename;
        }
        else 
        {
            int length;
            if (filename == null) 
            {
                length = 0;
            }
            else 
            {
                length = filename.length();
            }
            result = stringSubstring(filename, p + 1, length - p);
        }
        return result;
    }

    /**
     * Scans backwards and stops at the first '.', ':', '/' or '\'. Only a dot yields a result,
     * which includes the dot: "x.tar.gz" gives ".gz", while "a.b/c" gives "" because '/' is
     * reached first.
     */
    public static final String sbExtractFileExt(String filename)
    {
        int Len = 0;
        String destString;
        destString = "";
        if (filename == null) 
        {
            Len = 0;
        }
        else 
        {
            Len = filename.length();
        }
        if (Len >= 1) 
        {
            int i = Len + 1;
            do {
                i = i - 1;
                if (filename.charAt(i - 1) == (char) 46 || filename.charAt(i - 1) == (char) 58 || filename.charAt(i - 1) == SBStrUtils.SLASH || filename.charAt(i - 1) == (char) 92) 
                {
                    if (filename.charAt(i - 1) != (char) 46) 
                    {
                        return destString;
                    }
                    return stringSubstring(filename, i, Len - i + 1);
                }
            } while (i > 1);
        }
        return destString;
    }

    /**
     * Same backward scan as the one-argument overload; includeDot chooses between ".gz" and "gz".
     * A leading dot counts too, so ".profile" gives "profile" or ".profile".
     */
    public static final String sbExtractFileExt(String filename, boolean includeDot)
    {
        int Len = 0;
        char SaveChar = 0;
        if (filename == null) 
        {
            Len = 0;
        }
        else 
        {
            Len = filename.length();
        }
        if (Len >= 1) 
        {
            int i = Len + 1;
            while (true) 
            {
                i = i - 1;
                SaveChar = filename.charAt(i - 1);
                if (SaveChar != (char) 46) 
                {
                    if (SaveChar != (char) 58 && SaveChar != (char) 92 && SaveChar != SBStrUtils.SLASH && i > 1) 
                    {
                        continue;
                    }
                    break;
                }
                if (!includeDot) 
                {
                    return stringSubstring(filename, i + 1);
                }
                return stringSubstring(filename, i);
            }
        }
        return EmptyString;
    }

    /**
     * Replaces what follows the last dot of the final name part with newExt and keeps the dot, so
     * newExt is given without one: ("a.txt", "bak") gives "a.bak". filename comes back unchanged
     * when newExt is empty, when there is no dot, when the first dot is the last character, or
     * when a separator or ':' is met before any dot while scanning back.
     */
    public static final String replaceExt(String filename, String newExt)
    {
        int i = 0;
        String s;
        s = filename;
        int newExtLen;
        if (newExt == null) 
        {
            newExtLen = 0;
        }
        else 
        {
            newExtLen = newExt.length();
        }
        if (newExtLen != 0 && stringIndexOf(filename, (char) 46) != 0 && (filename == null ? 0 : filename.length()) != stringIndexOf(filename, (char) 46)) 
        {
            int Len = filename == null ? 0 : filename.length();
            if (Len >= 1) 
            {
                i = Len + 1;
                do {
                    i = i - 1;
                    if (filename.charAt(i - 1) == (char) 46 || filename.charAt(i - 1) == (char) 58 || filename.charAt(i - 1) == SBStrUtils.SLASH || filename.charAt(i - 1) == (char) 92) 
                    {
                        if (filename.charAt(i - 1) != (char) 46) 
                        {
                            return s;
                        }
                        String[] concatResult = new String [1];
                        system.fpc_initialize_array_unicodestring(concatResult, 0);
                        concatResult[0] = s;
                        system.fpc_unicodestr_concat(concatResult, stringSubstring(filename, 1, i), newExt);
                        return concatResult[0];
                    }
                } while (i > 1);
            }
        }
        return s;
    }

    /**
     * Walks filename with l and mask with m, both 1-based. A '?' consumes one character, and a
     * literal must match. A '*' records its place in starPos and then moves l forward to the next
     * filename character that matches the mask character after it. When a later literal fails,
     * matching restarts from starPos, so the star absorbs more characters. "a.txt" matches "*.txt"
     * but not "*.doc".
     */
    public static final boolean filenameMatchesMask(String filename, String mask, boolean caseSensitive)
    {
        boolean result;
        int l = 1;
        int m = 1;
        int ml = 0;
        int starPos = 0;
        boolean dotFound = false;
        int fileLen = filename == null ? 0 : filename.length();
        int maskLen = mask == null ? 0 : mask.length();
        result = true;
        outer:
        while (result) 
        {
            if (fileLen + 1 <= l) 
            {
                break;
            }
            if (filename.charAt(l - 1) == (char) 46) 
            {
                dotFound = true;
            }
            if (maskLen + 1 <= m || mask.charAt(m - 1) != (char) 63) 
            {
                if (maskLen + 1 <= m || mask.charAt(m - 1) != (char) 42) 
                {
                    // A literal matches when the characters are equal (caseSensitive) or equal
                    // after system.upCase (otherwise). Running past the end of the mask while
                    // filename characters remain also counts as a mismatch.
                    if (maskLen + 1 <= m || (!caseSensitive || filename.charAt(l - 1) != mask.charAt(m - 1)) 
                            && (caseSensitive || system.upCase(filename.charAt(l - 1)) != system.upCase(mask.charAt(m - 1)))) 
                    {
                        result = false;
                    }
                    else 
                    {
                        result = true;
                    }
                    if (!result) 
                    {
                        // on mismatch, fall back to the last '*' if there was one
                        result = starPos >= 1;
                        if (!result) 
                        {
                            continue;
                        }
                        m = starPos;
                        // Rewinding l by ml offsets the ml '?' characters that the restarted star
                        // will consume again, so the new search resumes at the current filename
                        // position.
                        l = l - ml;
                        continue;
                    }
                    m = m + 1;
                    l = l + 1;
                    continue;
                }
                // On entering a star: remember its position and reset ml, then consume any '*' or
                // '?' that follow it. Each '?' uses up one filename character before the search
                // for the next literal starts.
                starPos = m;
                ml = 0;
                m = m + 1;
                while (true) 
                {
                    if (maskLen >= m) 
                    {
                        if (mask.charAt(m - 1) != (char) 63) 
                        {
                            if (mask.charAt(m - 1) == (char) 42) 
                            {
                                m = m + 1;
                                continue;
                            }
                        }
                        else 
                        {
                            m = m + 1;
                            l = l + 1;
                            ml = ml + 1;
                            // If a run of '?' after the star uses up the filename, the search loop
                            // below exits at once.
                            if (fileLen + 1 != l) 
                            {
                                continue;
                            }
                        }
                    }
                    // skip filename characters until the next mask character matches
                    while (true) 
                    {
                        if (fileLen + 1 <= l) 
                        {
                            continue outer;
                        }
                        if (maskLen >= m && (!caseSensitive || filename.charAt(l - 1) == mask.charAt(m - 1)) 
                                && (caseSensitive || system.upCase(filename.charAt(l - 1)) == system.upCase(mask.charAt(m - 1)))) 
                        {
                            continue outer;
                        }
                        l = l + 1;
                    }
                }
            }
            m = m + 1;
            l = l + 1;
        }
        if (result) 
        {
            // Once the name is used up, the rest of the mask must reduce to nothing. Trailing
            // stars are skipped, a final ".*" is skipped, and a final '.' is skipped only when the
            // name held no dot. So "readme" matches "*.*" and "readme.", while "a.b" does not
            // match "a.b.".
            if (maskLen + 1 > m) 
            {
                while (true) 
                {
                    if (maskLen + 1 <= m || mask.charAt(m - 1) != (char) 42) 
                    {
                        // A final ".*" lets names both with and without an extension match.
                        if (maskLen - 1 == m && mask.charAt(m - 1) == (char) 46 && mask.charAt(m + 1 - 1) == (char) 42) 
                        {
                            m = m + 2;
                        }
                        if (maskLen != m || dotFound || mask.charAt(m - 1) != (char) 46) 
                        {
                            break;
                        }
                        m = m + 1;
                        break;
                    }
                    m = m + 1;
                }
            }
            if (maskLen >= m) 
            {
                result = false;
            }
            else 
            {
                result = true;
            }
        }
        return result;
    }

    /** Checks if a host (or domain) name matches a name specified in a certificate,
    which may contain wildcards.
    */
    public static final boolean domainNameMatchesCertSN(String domainName, String certSN)
    {
        int hi = 0;
        int hl = 0;
        String cname;
        String sname;
        // Both names are trimmed and lower-cased, so matching ignores case. A '*' in domainName
        // always fails and an exact match succeeds; otherwise certSN must contain a '*' for the
        // character-by-character check below.
        cname = stringToLower(stringTrim(domainName));
        sname = stringToLower(stringTrim(certSN));
        if (cname == null) 
        {
            hi = 0;
        }
        else 
        {
            hi = cname.length();
        }
        if (sname == null) 
        {
            hl = 0;
        }
        else 
        {
            hl = sname.length();
        }
        if (hi == 0 || hl == 0) 
        {
            return false;
        }
        if (stringIndexOf(cname, (char) 42) >= 1) 
        {
            return false;
        }
        if (system.fpc_unicodestr_compare_equal(cname, sname) == 0) 
        {
            return true;
        }
        if (stringIndexOf(sname, (char) 42) < 1) 
        {
            return false;
        }
        do {
            if (sname.charAt(hl - 1) == (char) 42) 
            {
                // A '*' consumes cname characters back to the nearest '.', but not the dot itself.
                while (hi >= 1 && cname.charAt(hi - 1) != (char) 46) 
                {
                    hi = hi - 1;
                }
                hl = hl - 1;
            }
            if (hi >= 1 && hl >= 1) 
            {
                if (sname.charAt(hl - 1) != cname.charAt(hi - 1)) 
                {
                    return false;
                }
                hi = hi - 1;
                hl = hl - 1;
            }
            // The certificate name is exhausted while domain characters remain, so there is no
            // match.
            if (hl < 1 && hl < hi) 
            {
                return false;
            }
            // The domain name is exhausted while certificate characters remain, so there is no
            // match.
            if (hi < 1 && hl > hi) 
            {
                return false;
            }
        } while (hl >= 1 || hl != hi);
        return true;
    }

    /**
     * Counts '/' characters except one in the first position: "/a/b/c" gives 2 and so does "a/b/".
     * Backslashes are not counted.
     */
    public static final int countFoldersInPath(String path)
    {
        final int result;
        int i = 0;
        int count = 0;
        count = 0;
        i = 1;
        while ((path == null ? 0 : path.length()) >= i) 
        {
            if (path.charAt(i - 1) == SBStrUtils.SLASH) 
            {
                if (i > 1) 
                {
                    count = count + 1;
                }
            }
            i = i + 1;
        }
        result = count;
        return result;
    }

    /**
     * Forwards to the eleven-argument parseURL with "http" as the default protocol, using fresh
     * holder arrays, and copies each result back into the caller's slot 0.
     */
    public static final void parseURL(String URL, boolean DefaultNone, String[] Protocol, String[] Username, String[] Password, String[] Host, short[] Port, String[] Path, String[] Anchor, String[] Parameters)
    {
        String[] _Protocol = new String [1];
        system.fpc_initialize_array_unicodestring(_Protocol, 0);
        _Protocol[0] = Protocol[0];
        String[] _Username = new String [1];
        system.fpc_initialize_array_unicodestring(_Username, 0);
        _Username[0] = Username[0];
        String[] _Password = new String [1];
        system.fpc_initialize_array_unicodestring(_Password, 0);
        _Password[0] = Password[0];
        String[] _Host = new String [1];
        system.fpc_initialize_array_unicodestring(_Host, 0);
        _Host[0] = Host[0];
        short[] _Port = new short [1];
        _Port[0] = (short) (Port[0] & 0xFFFF);
        String[] _Path = new String [1];
        system.fpc_initialize_array_unicodestring(_Path, 0);
        _Path[0] = Path[0];
        String[] _Anchor = new String [1];
        system.fpc_initialize_array_unicodestring(_Anchor, 0);
        _Anchor[0] = Anchor[0];
        String[] _Parameters = new String [1];
        system.fpc_initialize_array_unicodestring(_Parameters, 0);
        _Parameters[0] = Parameters[0];
        parseURL(URL, DefaultNone, _Protocol, _Username, _Password, _Host, _Port, _Path, _Anchor, _Parameters, "http");
        Protocol[0] = _Protocol[0];
        Username[0] = _Username[0];
        Password[0] = _Password[0];
        Host[0] = _Host[0];
        Port[0] = (short) (_Port[0] & 0xFFFF);
        Path[0] = _Path[0];
        Anchor[0] = _Anchor[0];
        Parameters[0] = _Parameters[0];
    }

    public static final void parseURL(String URL, boolean DefaultNone, String[] Protocol, String[] Username, String[] Password, String[] Host, short[] Port, String[] Path, String[] Anchor, String[] Parameters, String DefaultProtocol)
    {
        Protocol[0] = DefaultProtocol;
        Username[0] = EmptyString;
        Password[0] = EmptyString;
        Host[0] = EmptyString;
        Port[0] = (short) 0;
        Path[0] = "/";
        Parameters[0] = EmptyString;
        Anchor[0] = EmptyString;
        // A URL equal to EmptyString leaves the defaults set above.
        if (system.fpc_unicodestr_compare_equal(URL, EmptyString) != 0) 
        {
            String WorkString = stringTrim(URL);
            // A leading "./" loses its '.', so the text then starts with '/'.
            if (WorkString.charAt(0) == (char) 46 && WorkString.charAt(1) == (char) 47) 
            {
                WorkString = stringSubstring(WorkString, 2);
            }
            int ProtocolPos = stringIndexOf(WorkString, "://");
            boolean HasProtocol = ProtocolPos >= 1;
            if (!HasProtocol) 
            {
                Protocol[0] = DefaultProtocol;
            }
            else 
            {
                Protocol[0] = stringSubstring(WorkString, 1, ProtocolPos - 1);
            }
            // A scheme-relative "//host/..." has its two slashes removed and takes
            // DefaultProtocol.
            if (WorkString.length() >= 2 && WorkString.charAt(0) == (char) 47 && WorkString.charAt(1) == (char) 47) 
            {
                WorkString = stringSubstring(WorkString, 3);
                Protocol[0] = DefaultProtocol;
            }
            if (ProtocolPos >= 1) 
            {
                WorkString = stringSubstring(WorkString, ProtocolPos + 3);
            }
            int DelimPos = stringIndexOf(WorkString, (char) 47);
            int atPos = stringIndexOf(WorkString, (char) 64);
            String UserPart;
            // An '@' ends the user info only if it comes before the first '/', so "host/a@b" keeps
            // "a@b" in the path.
            if (atPos >= 1 && (DelimPos < 1 || atPos < DelimPos)) 
            {
                UserPart = stringSubstring(WorkString, 1, atPos - 1);
            }
            else 
            {
                // Setting atPos to -1 makes the stringSubstring below start at 0. That start is
                // clamped to 1, so the whole string is kept.
                atPos = -1;
                UserPart = "";
            }
            boolean Bracket = false;
            WorkString = stringSubstring(WorkString, atPos + 1);
            int workLen = WorkString == null ? 0 : WorkString.length();
            // IPv6 literal host in square brackets
            if (workLen != 0 && WorkString.charAt(0) == (char) 91) 
            {
                // For "[::1]:8080/x" the host becomes "::1" and WorkString continues with
                // ":8080/x". Bracket then keeps the later branches from overwriting Host.
                int closePos = stringIndexOf(WorkString, (char) 93);
                if (closePos >= 1) 
                {
                    Host[0] = stringSubstring(WorkString, 2, closePos - 1 - 1);
                    Bracket = true;
                    if (workLen != closePos) 
                    {
                        WorkString = stringSubstring(WorkString, closePos + 1);
                    }
                    else 
                    {
                        WorkString = "";
                    }
                }
            }
            DelimPos = stringIndexOf(WorkString, (char) 47);
            int PColonPos = stringIndexOf(WorkString, (char) 58);
            int questPos = stringIndexOf(WorkString, (char) 63);
            int sharpPos = stringIndexOf(WorkString, (char) 35);
            // A '#' before the '?' means the '?' belongs to the anchor, so no query is taken:
            // "h/p#a?b" gives the anchor "a?b".
            if (questPos >= 1 && sharpPos >= 1 && sharpPos < questPos) 
            {
                questPos = 0;
            }
            if (questPos >= 1) 
            {
                if (sharpPos >= 1) 
                {
                    // The query runs from the '?' up to the '#', as in "?q=1". Removing it moves
                    // the '#' to where the '?' stood, which is why sharpPos becomes questPos.
                    Parameters[0] = stringSubstring(WorkString, questPos, sharpPos - 1 - questPos + 1);
                    WorkString = stringRemove(WorkString, questPos, sharpPos - questPos);
                    sharpPos = questPos;
                }
                else 
                {
                    Parameters[0] = stringSubstring(WorkString, questPos);
                    WorkString = stringSubstring(WorkString, 1, questPos - 1);
                }
            }
            // Delimiter positions found before the cut are stale if they lay after the query, so
            // '/' and ':' are searched again in the shortened text.
            if (questPos >= 1 && (DelimPos < 1 || questPos < DelimPos)) 
            {
                DelimPos = stringIndexOf(WorkString, (char) 47);
                PColonPos = stringIndexOf(WorkString, (char) 58);
            }
            if (sharpPos >= 1) 
            {
                Anchor[0] = stringSubstring(WorkString, sharpPos + 1);
                WorkString = stringSubstring(WorkString, 1, sharpPos - 1);
            }
            if (sharpPos >= 1 && (DelimPos < 1 || sharpPos < DelimPos)) 
            {
                DelimPos = stringIndexOf(WorkString, (char) 47);
                PColonPos = stringIndexOf(WorkString, (char) 58);
            }
            // Host, port and path are chosen from the first '/' and the first ':'. A ':' before
            // the '/' gives host, port and path, and a '/' alone gives host and path. A ':' alone
            // gives host and port. With a scheme but neither character, the whole text becomes the
            // host.
            if (DelimPos >= 1 || PColonPos >= 1 || HasProtocol) 
            {
                if (DelimPos >= 1 || PColonPos < 1) 
                {
                    if (PColonPos >= DelimPos || PColonPos < 1) 
                    {
                        if (DelimPos >= 1 || DelimPos != PColonPos) 
                        {
                            if (!Bracket) 
                            {
                                Host[0] = stringSubstring(WorkString, 1, DelimPos - 1);
                            }
                            Path[0] = stringSubstring(WorkString, DelimPos);
                        }
                        else 
                        {
                            Path[0] = "";
                            if (!Bracket) 
                            {
                                Host[0] = WorkString;
                            }
                            Port[0] = (short) 0;
                        }
                    }
                    else 
                    {
                        if (!Bracket) 
                        {
                            Host[0] = stringSubstring(WorkString, 1, PColonPos - 1);
                        }
                        // The port is the text between ':' and '/', parsed by strToInt and kept in
                        // a short as an unsigned 16-bit value. An empty port, as in "host:/x",
                        // makes strToInt throw EConvertError.
                        Port[0] = (short) (strToInt(stringSubstring(WorkString, PColonPos + 1, DelimPos - PColonPos - 1)) & 0xFFFF);
                        Path[0] = stringSubstring(WorkString, DelimPos);
                    }
                }
                else 
                {
                    if (!Bracket) 
                    {
                        Host[0] = stringSubstring(WorkString, 1, PColonPos - 1);
                    }
                    int length = WorkString == null ? 0 : WorkString.length();
                    Port[0] = (short) (strToInt(stringSubstring(WorkString, PColonPos + 1, length - PColonPos)) & 0xFFFF);
                }
            }
            else 
            {
                // Without a scheme, '/' or ':', DefaultNone decides whether the bare text is a
                // host with path "/" or a path with an empty host: "example" becomes either host
                // "example" or path "example".
                if (!DefaultNone) 
                {
                    if (!Bracket) 
                    {
                        Host[0] = WorkString;
                    }
                    Port[0] = (short) 0;
                    Path[0] = "/";
                }
                else 
                {
                    if (!Bracket) 
                    {
                        Host[0] = "";
                    }
                    Port[0] = (short) 0;
                    Path[0] = WorkString;
                }
            }
            if ((Path[0] == null ? 0 : Path[0].length()) == 0) 
            {
                Path[0] = "/";
            }
            // User info splits at its first ':', so a password may itself contain ':'. Without a
            // ':' only Username is set.
            if ((UserPart == null ? 0 : UserPart.length()) > 0) 
            {
                int colonPos = stringIndexOf(UserPart, (char) 58);
                if (colonPos < 1) 
                {
                    Username[0] = UserPart;
                }
                else 
                {
                    Username[0] = stringSubstring(UserPart, 1, colonPos - 1);
                    Password[0] = stringSubstring(UserPart, colonPos + 1);
                }
            }
        }
    }

    /**
     * Rebuilds a URL, adding "://", '@' and a ':' before a non-zero port, and adding a leading
     * '/', '?' or '#' only when the part lacks one. Port is read as unsigned, so a short holding
     * -1 prints as 65535. If either the username or the password is non-empty, both are written
     * with ':' between them, so user "u" with an empty password gives "u:@".
     */
    public static final String composeURL(String Protocol, String Username, String Password, String Host, short Port, String Path, String Anchor, String Parameters)
    {
        final String result;
        int PortValue = Port & 0xFFFF;
        StringBuilder URL = new StringBuilder();
        if ((Protocol == null ? 0 : Protocol.length()) > 0) 
        {
            URL.append(Protocol);
            URL.append("://");
        }
        if ((Username == null ? 0 : Username.length()) > 0 || (Password == null ? 0 : Password.length()) > 0) 
        {
            URL.append(Username);
            URL.append((char) 58);
            URL.append(Password);
            URL.append((char) 64);
        }
        URL.append(Host);
        if (PortValue != 0) 
        {
            URL.append((char) 58);
            URL.append(intToStr(PortValue));
        }
        if ((Path == null ? 0 : Path.length()) > 0) 
        {
            if (Path.charAt(0) != (char) 47) 
            {
                URL.append((char) 47);
            }
            URL.append(Path);
        }
        if ((Parameters == null ? 0 : Parameters.length()) > 0) 
        {
            if (Parameters.charAt(0) != (char) 63) 
            {
                URL.append((char) 63);
            }
            URL.append(Parameters);
        }
        if ((Anchor == null ? 0 : Anchor.length()) > 0) 
        {
            if (Anchor.charAt(0) != (char) 35) 
            {
                URL.append((char) 35);
            }
            URL.append(Anchor);
        }
        result = URL.toString();
        return result;
    }

    /**
     * Returns the 1-based start of the last occurrence of substr in value, or 0 when it is not
     * found or either string is empty: ("ab", "abxab") gives 4.
     */
    public static final int sbRightPos(String substr, String value)
    {
        int result;
        result = 0;
        if ((value == null ? 0 : value.length()) != 0 && (substr == null ? 0 : substr.length()) != 0) 
        {
            result = value.lastIndexOf(substr) + 1;
        }
        return result;
    }

    /**
     * value is converted by SBUtils.getBytesASCIIStr and searched from index 0; the result is a
     * 0-based byte offset, or -1.
     */
    public static final int sbPos(byte [] subStr, String value) throws UnsupportedEncodingException
    {
        final int result;
        result = sbPos(subStr, SBUtils.getBytesASCIIStr(value), 0);
        return result;
    }

    /**
     * Brute-force byte search from 0-based startIndex. Returns the 0-based offset of the first
     * match, or -1, which also covers empty inputs, a negative startIndex and a pattern longer
     * than value.
     */
    public static final int sbPos(byte [] subStr, byte [] value, int startIndex)
    {
        int subLen = subStr != null ? subStr.length : 0;
        int valueLen = value != null ? value.length : 0;
        if (valueLen != 0 && subLen != 0 && startIndex >= 0 && subLen <= valueLen) 
        {
            for (int i = startIndex; i <= valueLen - subLen; i++) 
            {
                boolean match = true;
                for (int j = 0; j <= subLen - 1; j++) 
                {
                    if ((subStr[j] & 0xFF) != (value[i + j] & 0xFF)) 
                    {
                        match = false;
                        break;
                    }
                }
                if (match) 
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Each byte, read as 0..255, is compared with the char code at the same position, so only
     * characters up to U+00FF can match. Returns a 0-based offset or -1.
     */
    public static final int sbPos(String subStr, byte [] value, int startIndex)
    {
        int subLen = subStr == null ? 0 : subStr.length();
        int valueLen = value != null ? value.length : 0;
        if (valueLen != 0 && subLen != 0 && startIndex >= 0 && valueLen - subLen >= startIndex) 
        {
            for (int i = startIndex; i <= valueLen - subLen; i++) 
            {
                boolean match = true;
                for (int j = 1; j <= subLen; j++) 
                {
                    if ((value[i + j - 1] & 0xFF) != subStr.charAt(j - 1)) 
                    {
                        match = false;
                        break;
                    }
                }
                if (match) 
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the 0-based index of the first byte equal to ch, or -1, including for a null or
     * empty sin.
     */
    public static final int sbPos(byte ch, byte [] sin)
    {
        int i = 0;
        for (i = 0; i <= (sin != null ? sin.length : 0) - 1; i++) 
        {
            if ((sin[i] & 0xFF) == (ch & 0xFF)) 
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares the low 8 bits of each substr character with the bytes, checking the first
     * character before the rest; returns a 0-based offset or -1.
     */
    public static final int sbPos(AnsistringClass substr, byte [] value)
    {
        int lSubStr = substr == null ? 0 : substr.length();
        int lValue = value != null ? value.length : 0;
        if (lValue != 0 && lSubStr != 0) 
        {
            int firstChar = substr.charAt(0) & 0xFF;
            for (int i = 0; i <= lValue - lSubStr; i++) 
            {
                if ((value[i] & 0xFF) == firstChar) 
                {
                    if (lSubStr == 1) 
                    {
                        return i;
                    }
                    for (int j = 2; j <= lSubStr; j++) 
                    {
                        if ((substr.charAt(j - 1) & 0xFF) != (value[i + j - 1] & 0xFF)) 
                        {
                            break;
                        }
                        if (lSubStr == j) 
                        {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Unlike the byte-array overloads, this one returns a 1-based position and 0 for no match:
     * "cd" in "abcd" gives 3.
     */
    public static final int sbPos(AnsistringClass substr, AnsistringClass value)
    {
        int lSubStr = substr == null ? 0 : substr.length();
        int lValue = value == null ? 0 : value.length();
        if (lValue != 0 && lSubStr != 0) 
        {
            int firstChar = substr.charAt(0) & 0xFF;
            for (int i = 1; i <= lValue - lSubStr + 1; i++) 
            {
                if ((value.charAt(i - 1) & 0xFF) == firstChar) 
                {
                    if (lSubStr == 1) 
                    {
                        return i;
                    }
                    for (int j = 2; j <= lSubStr; j++) 
                    {
                        if ((substr.charAt(j - 1) & 0xFF) != (value.charAt(i + j - 1 - 1) & 0xFF)) 
                        {
                            break;
                        }
                        if (lSubStr == j) 
                        {
                            return i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns true when dest[0] already held exactly size bytes and was reused, and false when it
     * was reallocated. Either way, size bytes are then copied into it from source at offset.
     */
    public static final boolean copyOrCloneArray(byte [] source, int offset, int size, byte [][] dest)
    {
        final boolean result;
        byte [] current = dest[0];
        if ((current != null ? current.length : 0) == size) 
        {
            result = true;
        }
        else 
        {
            dest[0] = (byte[]) system.fpc_setlength_dynarr_generic( dest[0], new byte [size], false, true);
            result = false;
        }
        SBUtils.sbMove(source, offset, dest[0], 0, size);
        return result;
    }

    /**
     * startIndex is 1-based. A start below 1 or a non-positive count returns null, and count is
     * clipped to the characters available: (a 6-character value, 5, 9) copies characters 5 and 6.
     */
    public static final AnsistringClass sbCopy(AnsistringClass value, int startIndex, int count)
    {
        if (startIndex < 1 || count <= 0) 
        {
            return null;
        }
        if (startIndex + count > (value == null ? 0 : value.length())) 
        {
            count = (value == null ? 0 : value.length()) - startIndex + 1;
            if (count <= 0) 
            {
                return null;
            }
        }
        AnsistringClass[] buffer = new AnsistringClass [1];
        system.fpc_initialize_array_ansistring(buffer, 0);
        buffer[0] = null;
        system.fpc_ansistr_setlength(buffer, count, (short) 0);
        AnsistringClass[] dest = new AnsistringClass [1];
        system.fpc_initialize_array_ansistring(dest, 0);
        dest[0] = buffer[0];
        SBUtils.sbMove(value, startIndex, dest, 1, count);
        return dest[0];
    }

    /**
     * startIndex is 0-based here. count is clipped to what remains, and a range with nothing to
     * copy gives SBUtils.emptyArray(): (a 6-byte value, 4, 10) copies bytes 4 and 5.
     */
    public static final byte [] sbCopy(byte [] value, int startIndex, int count)
    {
        byte [] result;
        byte [] empty = new byte [0];
        if (startIndex < 0 || count <= 0) 
        {
            return SBUtils.emptyArray();
        }
        if ((value != null ? value.length : 0) < startIndex + count) 
        {
            count = (value != null ? value.length : 0) - startIndex;
            if (count <= 0) 
            {
                return SBUtils.emptyArray();
            }
        }
        result = (byte[]) system.fpc_setlength_dynarr_generic( empty, new byte [count], false, true);
        SBUtils.sbMove(value, startIndex, result, 0, count);
        return result;
    }

    public static final byte [] sbCopy(byte [] value)
    {
        final byte [] result;
        result = sbCopy(value, 0, value != null ? value.length : 0);
        return result;
    }

    public static final AnsistringClass sbConcatAnsiStrings(AnsistringClass s1, AnsistringClass s2)
    {
        AnsistringClass[] concatResult = new AnsistringClass [1];
        system.fpc_initialize_array_ansistring(concatResult, 0);
        concatResult[0] = null;
        system.fpc_ansistr_concat(concatResult, s1, s2, (short) 0);
        return concatResult[0];
    }

    /**
     * Concatenates values from left to right, starting from null; an empty or null array returns
     * null.
     */
    public static final AnsistringClass sbConcatAnsiStrings(AnsistringClass[] values)
    {
        AnsistringClass result;
        int i = 0;
        result = null;
        int lastIndex = (values != null ? values.length : 0) - 1;
        if (lastIndex >= 0) 
        {
            i = -1;
            do {
                i = i + 1;
                AnsistringClass[] concatResult = new AnsistringClass [1];
                system.fpc_initialize_array_ansistring(concatResult, 0);
                concatResult[0] = result;
                system.fpc_ansistr_concat(concatResult, result, values[i], (short) 0);
                result = concatResult[0];
            } while (lastIndex > i);
        }
        return result;
    }

    public static final byte [] copy(byte [] data)
    {
        final byte [] result;
        result = copy(data, 0, data != null ? data.length : 0);
        return result;
    }

    /**
     * start is 0-based, as in sbCopy(byte[], int, int).
     */
    public static final byte [] copy(byte [] data, int start, int length)
    {
        final byte [] result;
        result = sbCopy(data, start, length);
        return result;
    }

    /**
     * A null data gives EmptyString through stringSubstring.
     */
    public static final String copy(String data)
    {
        final String result;
        result = stringSubstring(data, 1, data == null ? 0 : data.length());
        return result;
    }

    /**
     * start is 0-based. length is clipped to the chars available, and an invalid range gives an
     * empty array: (5 chars, 3, 9) copies indexes 3 and 4.
     */
    public static final char [] copy(char [] data, int start, int length)
    {
        char [] result;
        int i = 0;
        result = new char [0];
        if (start >= 0 && length > 0) 
        {
            if ((data != null ? data.length : 0) < start + length) 
            {
                length = (data != null ? data.length : 0) - start;
                if (length <= 0) 
                {
                    return result;
                }
            }
            result = (char[]) system.fpc_setlength_dynarr_generic( result, new char [length], false, true);
            int lastIndex = length - 1;
            if (lastIndex >= 0) 
            {
                i = -1;
                do {
                    i = i + 1;
                    result[i] = data[i + start];
                } while (lastIndex > i);
            }
        }
        return result;
    }

    /**
     * Decodes a DER-style identifier body. The first base-128 group packs the first two arcs as
     * first * 40 + second. Each later group, whose bytes carry 0x80 until the last one, becomes
     * one more arc. For {0x2A, 0x86, 0x48}, 0x2A = 42 gives "1.2", and 0x86 0x48 give 6 * 128 + 72
     * = 840, so the result is "1.2.840".
     */
    public static final String oidToStr(byte [] oidBytes)
    {
        final String result;
        int i = 0;
        int len = oidBytes != null ? oidBytes.length : 0;
        StringBuilder value = null;
        i = 0;
        // Finds the end of the first group, which is the first byte without the 0x80 flag.
        while (len > i && ((oidBytes[i] & 0xFF) & 128) == 128) 
        {
            i = i + 1;
        }
        // If every byte has the flag, the group is taken to end at the last byte.
        if (len <= i) 
        {
            i = len - 1;
        }
        int combined = 0;
        // Reassembles the group from its 7-bit chunks: k counts back from the group's last byte,
        // and each chunk is shifted left by 7 * k.
        for (int k = 0; k <= i; k++) 
        {
            combined |= ((oidBytes[i - k] & 0xFF) & 127) << (k * 7);
        }
        // unsigned comparisons: below 40 -> 0, below 80 -> 1, otherwise 2
        int firstID;
        if ((combined ^ 0x80000000) >= -2147483608) 
        {
            if ((combined ^ 0x80000000) < -2147483608 || (combined ^ 0x80000000) >= -2147483568) 
            {
                firstID = 2;
            }
            else 
            {
                firstID = 1;
            }
        }
        else 
        {
            firstID = 0;
        }
        // Takes away the first arc's share; combined 100 is at least 80, so it gives first arc 2
        // and second arc 20.
        int secondID = combined - firstID * 40;
        value = new StringBuilder();
        value.append(intToStr(firstID & 0xFFFFFFFFL));
        value.append((char) 46);
        value.append(intToStr(secondID & 0xFFFFFFFFL));
        i = i + 1;
        if (len >= i) 
        {
            int first = i;
            for (; len > i; i++) 
            {
                // A group ends at a byte without 0x80 or at the array's last byte, whichever comes
                // first; first then marks where the next group begins.
                if (((oidBytes[i] & 0xFF) & 128) != 128 || len - 1 == i) 
                {
                    int arc = 0;
                    for (int k = 0; k <= i - first; k++) 
                    {
                        arc |= ((oidBytes[i - k] & 0xFF) & 127) << (k * 7);
                    }
                    value.append((char) 46);
                    value.append(intToStr(arc & 0xFFFFFFFFL));
                    first = i + 1;
                }
            }
        }
        else 
        {
            value.append(".0");
        }
        result = value.toString();
        return result;
    }

    /**
     * Encodes a dotted identifier such as "1.2.840" back to {0x2A, 0x86, 0x48}: the first two arcs
     * share one byte, first * 40 + second, and each further arc becomes base-128 bytes. The first
     * arc must be 0 to 2 and the second 0 to 39, or EElOIDError is thrown. An arc strToInt cannot
     * parse also ends in EElOIDError, unless SBBaseClasses.defaultExceptionHandler returns true,
     * in which case the original exception propagates.
     */
    public static final byte [] strToOID(String oidString)
    {
        OidState state = new OidState();
        byte [] arcBytes = new byte [0];
        String[] rest = new String [1];
        system.fpc_initialize_array_unicodestring(rest, 0);
        rest[0] = oidString;
        String firstArc = readNextArc(state, rest);
        String secondArc = readNextArc(state, rest);
        int PrefixInt;
        int IntValue;
        try 
        {
            PrefixInt = strToInt(firstArc);
            IntValue = strToInt(secondArc);
        }
        catch (Exception e)
        {
            if (!SBBaseClasses.defaultExceptionHandler(e))
            {
                throw new EElOIDError("Invalid object identifier");
            }
            throw e;
        }
        if (PrefixInt >= 0 && PrefixInt <= 2 && IntValue >= 0 && IntValue <= 39) 
        {
            byte [] result = SBUtils.bytesOfString(system.fpc_char_to_ansistr((byte) (IntValue + PrefixInt * 40 & 0xFF), (short) 0));
            while ((rest[0] == null ? 0 : rest[0].length()) > 0) 
            {
                String Value = readNextArc(state, rest);
                int OidSum;
                try 
                {
                    OidSum = strToInt(Value);
                }
                catch (Exception e)
                {
                    if (!SBBaseClasses.defaultExceptionHandler(e))
                    {
                        throw new EElOIDError("Invalid object identifier");
                    }
                    throw e;
                }
                boolean OIDByteHandle = true;
                if (OidSum != 0) 
                {
                    // base-128 encoding, most significant group first, continuation bit on all but the last byte
                    for (; OidSum > 0; OidSum >>>= 7) 
                    {
                        // Takes the low 7 bits of what remains. The first chunk produced becomes
                        // the arc's last byte and keeps 0x80 clear, and each later chunk is put in
                        // front with 0x80 set. For 840 that is 72 (0x48) first, then 6 in front as
                        // 0x86.
                        int Byte = OidSum & 0x7F & 0xFF;
                        if (!OIDByteHandle) 
                        {
                            byte [] prefix = SBUtils.getByteArrayFromByte((byte) (Byte | 0x80));
                            byte [] previous = arcBytes;
                            arcBytes = SBUtils.sbConcatArrays(prefix, previous);
                            byte [][] prefixArr = new byte [1][];
                            system.fpc_initialize_array_dynarr(prefixArr, 0);
                            prefixArr[0] = prefix;
                            SBUtils.releaseArray(prefixArr);
                            byte [][] previousArr = new byte [1][];
                            system.fpc_initialize_array_dynarr(previousArr, 0);
                            previousArr[0] = previous;
                            SBUtils.releaseArray(previousArr);
                        }
                        else 
                        {
                            arcBytes = SBUtils.getByteArrayFromByte((byte) Byte);
                            OIDByteHandle = false;
                        }
                    }
                }
                else 
                {
                    // A zero arc never enters the loop above, so it is encoded as the single byte
                    // 0.
                    arcBytes = SBUtils.getByteArrayFromByte((byte) 0);
                }
                // The arc's bytes are appended to the result, and both replaced arrays are handed
                // to SBUtils.releaseArray through one-slot holders.
                byte [] previous = result;
                byte [] added = arcBytes;
                result = SBUtils.sbConcatArrays(previous, added);
                byte [][] previousArr = new byte [1][];
                system.fpc_initialize_array_dynarr(previousArr, 0);
                previousArr[0] = previous;
                SBUtils.releaseArray(previousArr);
                byte [][] addedArr = new byte [1][];
                system.fpc_initialize_array_dynarr(addedArr, 0);
                addedArr[0] = added;
                SBUtils.releaseArray(addedArr);
            }
            return result;
        }
        throw new EElOIDError("Invalid object identifier");
    }

    /**
     * Returns the text before the first '.' and leaves the text after it in rest[0]: "840.1"
     * returns "840" and leaves "1". With no dot it returns all of rest[0] and leaves "", which
     * ends the caller's loop.
     */
    public static final String readNextArc(OidState state, String[] rest)
    {
        final String result;
        int dotPos = stringIndexOf(rest[0], (char) 46);
        if (dotPos < 1) 
        {
            result = rest[0];
            rest[0] = "";
        }
        else 
        {
            result = stringSubstring(rest[0], 1, dotPos - 1);
            rest[0] = stringSubstring(rest[0], dotPos + 1);
        }
        return result;
    }

    /**
     * Uses "http" as the default protocol; the parsed fields reach result through fpcDeepCopy.
     */
    public static final TElParseURLResult parseURL(String URL, boolean DefaultNone)
    {
        final TElParseURLResult result = new TElParseURLResult();
        parseURL(URL, DefaultNone, "http").fpcDeepCopy(result);
        return result;
    }

    /**
     * Runs the array-based parseURL with one-slot holders and copies the parts into a
     * TElParseURLResult. The empty values set first are overwritten by that call's own defaults,
     * such as path "/".
     */
    public static final TElParseURLResult parseURL(String URL, boolean DefaultNone, String DefaultProtocol)
    {
        final TElParseURLResult result = new TElParseURLResult();
        result.Protocol = "";
        result.Username = "";
        result.Password = "";
        result.Host = "";
        result.Path = "";
        result.Anchor = "";
        result.Parameters = "";
        result.Port = 0;
        String [] argres = new String [1];
        system.fpc_initialize_array_unicodestring(argres, 0);
        String [] argres1 = new String [1];
        system.fpc_initialize_array_unicodestring(argres1, 0);
        String [] argres2 = new String [1];
        system.fpc_initialize_array_unicodestring(argres2, 0);
        String [] argres3 = new String [1];
        system.fpc_initialize_array_unicodestring(argres3, 0);
        short [] argres4 = new short [1];
        String [] argres5 = new String [1];
        system.fpc_initialize_array_unicodestring(argres5, 0);
        String [] argres6 = new String [1];
        system.fpc_initialize_array_unicodestring(argres6, 0);
        String [] argres7 = new String [1];
        system.fpc_initialize_array_unicodestring(argres7, 0);
        argres[0] = result.Protocol;
        argres1[0] = result.Username;
        argres2[0] = result.Password;
        argres3[0] = result.Host;
        argres4[0] = (short) (result.Port & 0xFFFF);
        argres5[0] = result.Path;
        argres6[0] = result.Anchor;
        argres7[0] = result.Parameters;
        parseURL(URL, DefaultNone, argres, argres1, argres2, argres3, argres4, argres5, argres6, argres7, DefaultProtocol);
        result.Protocol = argres[0];
        result.Username = argres1[0];
        result.Password = argres2[0];
        result.Host = argres3[0];
        result.Port = (short) (argres4[0] & 0xFFFF);
        result.Path = argres5[0];
        result.Anchor = argres6[0];
        result.Parameters = argres7[0];
        return result;
    }

    /**
     * Delegates to the shared converter. EElUnicodeError is thrown only if
     * getGlobalStringConverter still yields null after trying to create a converter.
     */
    public static final byte [] strToUTF8(String Str)
    {
        final byte [] result;
        TElStringConverter Converter = null;
        Converter = getGlobalStringConverter();
        if (Converter == null) 
        {
            throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the " + "very start of your project.");
        }
        else 
        {
            result = Converter.strToUtf8(Str);
        }
        return result;
    }

    /**
     * Uses the same converter lookup and error as strToUTF8, decoding Bytes through utf8ToStr.
     */
    public static final String utf8ToStr(byte [] Bytes)
    {
        final String result;
        TElStringConverter Converter = null;
        Converter = getGlobalStringConverter();
        if (Converter == null) 
        {
            throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the " + "very start of your project.");
        }
        else 
        {
            result = Converter.utf8ToStr(Bytes);
        }
        return result;
    }

    /**
     * Uses the same converter lookup and error as strToUTF8, delegating to strToWideStr.
     */
    public static final byte [] strToWideStr(String Str)
    {
        final byte [] result;
        TElStringConverter Converter = null;
        Converter = getGlobalStringConverter();
        if (Converter == null) 
        {
            throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the " + "very start of your project.");
        }
        else 
        {
            result = Converter.strToWideStr(Str);
        }
        return result;
    }

    /**
     * Uses the same converter lookup and error as strToUTF8, delegating to wideStrToStr.
     */
    public static final String wideStrToStr(byte [] Bytes)
    {
        final String result;
        TElStringConverter Converter = null;
        Converter = getGlobalStringConverter();
        if (Converter == null) 
        {
            throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the " + "very start of your project.");
        }
        else 
        {
            result = Converter.wideStrToStr(Bytes);
        }
        return result;
    }

    /**
     * Encodes Str as UTF-16LE bytes, wraps them as an AnsistringClass, and has a TPlConverter
     * translate them from its "unicode" charset into Charset. The converter is released in
     * finally, even when the conversion throws.
     */
    public static final byte [] encodeString(String Str, String Charset)
    {
        final byte [] result;
        TPlConverter Converter = new TPlConverter();
        AnsistringClass s = null;
        try 
        {
            Converter.setSrcCharsetName("unicode");
            Converter.setDstCharsetName(Charset);
            s = SBUtils.ansiStringOfBytes(SBUtils.getBytesUTF16LEStr(Str));
            AnsistringClass[] convertResult = new AnsistringClass [1];
            system.fpc_initialize_array_ansistring(convertResult, 0);
            Converter.convert(s, convertResult, (short) 0);
            result = SBUtils.bytesOfAnsiString(convertResult[0]);
        }
        finally 
        {
            Object[] converterRef = new Object [1];
            converterRef[0] = Converter;
            SBUtils.freeAndNil(converterRef);
            Converter = (TPlConverter) converterRef[0];
        }
        return result;
    }

    /**
     * Inverse of encodeString: the bytes are converted from Charset into "unicode", and that
     * output is decoded as UTF-16LE over its full length.
     */
    public static final String decodeString(byte [] Bytes, String Charset)
    {
        final String result;
        TPlConverter Converter = new TPlConverter();
        AnsistringClass s = null;
        try 
        {
            Converter.setSrcCharsetName(Charset);
            Converter.setDstCharsetName("unicode");
            s = SBUtils.ansiStringOfBytes(Bytes);
            AnsistringClass[] convertResult = new AnsistringClass [1];
            system.fpc_initialize_array_ansistring(convertResult, 0);
            Converter.convert(s, convertResult, (short) 0);
            s = convertResult[0];
            result = SBUtils.getStringUTF16LE(SBUtils.bytesOfAnsiString(s), 0, s == null ? 0 : s.length());
        }
        finally 
        {
            Object[] converterRef = new Object [1];
            converterRef[0] = Converter;
            SBUtils.freeAndNil(converterRef);
            Converter = (TPlConverter) converterRef[0];
        }
        return result;
    }

    /**
     * Swaps each pair of bytes, turning UTF-16LE into UTF-16BE and back: {0x41, 0x00} becomes
     * {0x00, 0x41}. The input length must be even, since each step reads UnicodeText[i + 1].
     */
    public static final byte [] unicodeChangeEndianness(byte [] UnicodeText)
    {
        byte [] result;
        result = new byte [0];
        result = (byte[]) system.fpc_setlength_dynarr_generic( result, new byte [UnicodeText != null ? UnicodeText.length : 0], false, true);
        for (int i = 0; (UnicodeText != null ? UnicodeText.length : 0) - 1 >= i; i += 2) 
        {
            result[i] = (byte) (UnicodeText[i + 1] & 0xFF);
            result[i + 1] = (byte) (UnicodeText[i] & 0xFF);
        }
        return result;
    }

    /**
     * While holding the global lock, unregisters and frees any current converter, then installs
     * and registers Converter. The previous converter must therefore no longer be used by anyone.
     */
    public static final void setGlobalStringConverter(TElStringConverter Converter)
    {
        SBUtils.acquireGlobalLock();
        try 
        {
            if (G_StringConverter != null) 
            {
                SBUtils.unregisterGlobalObject(G_StringConverter);
                Object[] converterRef = new Object [1];
                converterRef[0] = G_StringConverter;
                SBUtils.freeAndNil(converterRef);
                G_StringConverter = (TElStringConverter) converterRef[0];
            }
            G_StringConverter = Converter;
            SBUtils.registerGlobalObject(G_StringConverter);
        }
        finally 
        {
            SBUtils.releaseGlobalLock();
        }
    }

    /**
     * Forwards Value to the shared converter's setDefCharset, raising EElUnicodeError if no
     * converter can be obtained.
     */
    public static final void setDefaultCharset(String Value)
    {
        TElStringConverter Conv = null;
        Conv = getGlobalStringConverter();
        if (Conv == null) 
        {
            throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the " + "very start of your project.");
        }
        else 
        {
            Conv.setDefCharset(Value);
        }
    }

    /**
     * Keeps only the decimal digits of s and reads them as one number, ignoring everything else:
     * "a1-2b3" gives 123, and a string with no digits gives 0.
     */
    public static final long strMixToInt64(String s)
    {
        long result;
        int i = 0;
        char c = 0;
        result = 0;
        int length;
        if (s == null) 
        {
            length = 0;
        }
        else 
        {
            length = s.length();
        }
        if (length - 1 >= 0) 
        {
            i = -1;
            do {
                i = i + 1;
                c = s.charAt(i + 1 - 1);
                if (c >= '0' && c <= '9') 
                {
                    result = c - 48 + result * 10L;
                }
            } while (length - 1 > i);
        }
        return result;
    }

    /**
     * Accepts decimal, '$' hexadecimal and "0x"/"0X" hexadecimal, so "255", "$FF" and "0xff" all
     * give 255. Empty or null input throws EConvertError. A parse failure such as "12a" passes
     * Long.parseLong's NumberFormatException out through rethrow.
     */
    public static final long strToInt64(String sin)
    {
        long result;
        try 
        {
            int length;
            if (sin == null) 
            {
                length = 0;
            }
            else 
            {
                length = sin.length();
            }
            if (length <= 0) 
            {
                throw new EConvertError();
            }
            else 
            {
                if (sin.charAt(0) == '$') 
                {
                    result = Long.parseLong(sin.substring(1), 16);
                }
                else 
                {
                    if (length > 2 && sin.charAt(0) == (char) 48 && (sin.charAt(1) == (char) 120 || sin.charAt(1) == (char) 88)) 
                    {
                        result = Long.parseLong(sin.substring(2), 16);
                    }
                    else 
                    {
                        result = Long.parseLong(sin);
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
        return result;
    }

    /**
     * Casts the 64-bit result to int, keeping its low 32 bits: "$100000001" gives 1.
     */
    public static final int strToInt(String sin)
    {
        final int result;
        result = (int) strToInt64(sin);
        return result;
    }

    /**
     * Casts the 64-bit result, as strToInt does; defaultValue is widened to long for the parse and
     * comes back the same.
     */
    public static final int strToIntDef(String sin, int defaultValue)
    {
        final int result;
        result = (int) strToInt64Def(sin, defaultValue);
        return result;
    }

    /**
     * Accepts decimal and '$' hexadecimal only, without the "0x" prefix. Empty or null input
     * returns defaultValue. A parse failure returns it as well, unless
     * SBBaseClasses.defaultExceptionHandler returns true, in which case the exception is rethrown.
     */
    public static final long strToInt64Def(String sin, long defaultValue)
    {
        long result;
        try 
        {
            int length;
            if (sin == null) 
            {
                length = 0;
            }
            else 
            {
                length = sin.length();
            }
            if (length <= 0) 
            {
                result = defaultValue;
            }
            else 
            {
                if (sin.charAt(0) == '$') 
                {
                    result = Long.parseLong(sin.substring(1), 16);
                }
                else 
                {
                    result = Long.parseLong(sin);
                }
            }
        }
        catch (Exception e)
        {
            if (SBBaseClasses.defaultExceptionHandler(e))
            {
                throw e;
            }
            result = defaultValue;
        }
        return result;
    }

    /**
     * value[0] is cleared first and set only on success. Decimal or '$' hexadecimal must fit an
     * int, so "$FF" gives 255 and "2147483648" returns false.
     */
    public static final boolean tryStrToInt(String sin, int[] value)
    {
        boolean result = false;
        value[0] = 0;
        int length;
        if (sin == null) 
        {
            length = 0;
        }
        else 
        {
            length = sin.length();
        }
        if (length != 0) 
        {
            try 
            {
                if (sin.charAt(0) == '$') 
                {
                    value[0] = Integer.parseInt(sin.substring(1), 16);
                }
                else 
                {
                    value[0] = Integer.parseInt(sin);
                }
                result = true;
            }
            catch (Exception e)
            {
                if (SBBaseClasses.defaultExceptionHandler(e))
                {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Works like tryStrToInt with long range, so "2147483648" succeeds here.
     */
    public static final boolean tryStrToInt64(String sin, long[] value)
    {
        boolean result = false;
        value[0] = 0;
        int length;
        if (sin == null) 
        {
            length = 0;
        }
        else 
        {
            length = sin.length();
        }
        if (length != 0) 
        {
            try 
            {
                if (sin.charAt(0) == '$') 
                {
                    value[0] = Long.parseLong(sin.substring(1), 16);
                }
                else 
                {
                    value[0] = Long.parseLong(sin);
                }
                result = true;
            }
            catch (Exception e)
            {
                if (SBBaseClasses.defaultExceptionHandler(e))
                {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Strips tab, space, CR and LF bytes from both ends: {0x20, 0x41, 0x0A} gives {0x41}. An
     * all-whitespace, empty or null array leaves a count of 0, which sbCopy turns into an empty
     * array.
     */
    public static final byte [] sbTrim(byte [] value)
    {
        final byte [] result;
        int i = 0, ValueLen = 0;
        i = 0;
        ValueLen = (value != null ? value.length : 0) - 1;
        while (i <= ValueLen) 
        {
            if (!((value[i] & 0xFF) == 9) && !((value[i] & 0xFF) == 32) && !((value[i] & 0xFF) == 13) && !((value[i] & 0xFF) == 10)) 
            {
                break;
            }
            i = i + 1;
        }
        while (ValueLen >= i) 
        {
            if (!((value[ValueLen] & 0xFF) == 9) && !((value[ValueLen] & 0xFF) == 32) && !((value[ValueLen] & 0xFF) == 13) && !((value[ValueLen] & 0xFF) == 10)) 
            {
                break;
            }
            ValueLen = ValueLen - 1;
        }
        result = sbCopy(value, i, ValueLen - i + 1);
        return result;
    }

    /**
     * Decodes data as UTF-8, upper-cases it with the default locale and re-encodes it through
     * SBUtils.getBytesUTF8Str; the checked UnsupportedEncodingException leaves unchecked through
     * rethrow.
     */
    public static final byte [] sbUppercase(byte [] data)
    {
        try
        {
            return SBUtils.getBytesUTF8Str(new String(data, "utf-8").toUpperCase());
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * s must not be null; stringToLower is the null-tolerant form.
     */
    public static final String lowerCase(String s)
    {
        final String result;
        result = s.toLowerCase();
        return result;
    }

    /**
     * s must not be null; stringToUpper is the null-tolerant form.
     */
    public static final String upperCase(String s)
    {
        final String result;
        result = s.toUpperCase();
        return result;
    }

    /**
     * Replaces every literal occurrence, with no regular expressions involved; a null s is
     * returned as null.
     */
    public static final String stringReplace(String s, String oldPattern, String newPattern)
    {
        final String result;
        String newstr;
        if (s != null) 
        {
            newstr = s.replace(oldPattern, newPattern);
        }
        else 
        {
            newstr = s;
        }
        result = newstr;
        return result;
    }

    /**
     * Removes only leading ' ' characters, not tabs or other whitespace; null, empty or all-space
     * input gives "".
     */
    public static final String trimLeft(String a)
    {
        int i = 0, l = 0;
        l = a == null ? 0 : a.length();
        if (l <= 0) 
        {
            return "";
        }
        i = 1;
        while (l + 1 > i) 
        {
            if (!(a.charAt(i - 1) == (char) 32)) 
            {
                if (l < i) 
                {
                    return "";
                }
                return stringSubstring(a, i);
            }
            i = i + 1;
        }
        return "";
    }

    /**
     * Removes only trailing ' ' characters. An all-space string leaves i at 0, and stringSubstring
     * then yields "".
     */
    public static final String trimRight(String a)
    {
        final String result;
        int i = 0, l = 0;
        l = a == null ? 0 : a.length();
        if (l > 0) 
        {
            for (i = l; i >= 1 && a.charAt(i - 1) == (char) 32; i--) 
            {}
            result = stringSubstring(a, 1, i);
        }
        else 
        {
            result = "";
        }
        return result;
    }

    /**
     * Prepends length copies of padChar whatever the length of a, so ("7", 2, '0') gives "007".
     * This does not pad to a width; stringPadLeft does that.
     */
    public static final String prefixString(String a, int length, char padChar)
    {
        final String result;
        int i = 0;
        StringBuilder sb = null;
        sb = new StringBuilder(length + (a == null ? 0 : a.length()));
        if (length > 0) 
        {
            int lastIndex = length;
            if (lastIndex >= 1) 
            {
                i = 0;
                do {
                    i = i + 1;
                    sb.append(padChar);
                } while (lastIndex > i);
            }
        }
        sb.append(a);
        result = sb.toString();
        return result;
    }

    /**
     * Appends length copies of padChar. A zero padChar or a zero length returns a itself, and a
     * negative length appends nothing.
     */
    public static final String suffixString(String a, int length, char padChar)
    {
        StringBuilder sb = null;
        if (padChar == (char) 0 || length == 0) 
        {
            return a;
        }
        sb = new StringBuilder(a);
        if (length > 0) 
        {
            int lastIndex = length - 1;
            int i = -1;
            while (lastIndex > i) 
            {
                i = i + 1;
                sb.append(padChar);
            }
        }
        return sb.toString();
    }

    /**
     * Needs at least one '/' or '\', or returns "". When the path starts with a separator, the
     * result keeps it and runs up to the second separator: "/a/b" gives "/a", and "a/b" gives "a".
     */
    public static final String pathFirstComponent(String path)
    {
        int i = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) != 0 && (stringIndexOf(path, (char) 92) >= 1 || stringIndexOf(path, (char) 47) >= 1)) 
        {
            i = 1;
            if (path.charAt(i - 1) == SBStrUtils.SLASH || path.charAt(i - 1) == (char) 92) 
            {
                i = i + 1;
            }
            while (true) 
            {
                if ((path == null ? 0 : path.length()) > i && !(path.charAt(i - 1) == SBStrUtils.SLASH) && !(path.charAt(i - 1) == (char) 92)) 
                {
                    i = i + 1;
                    continue;
                }
                break;
            }
            if ((path == null ? 0 : path.length()) < i) 
            {
                return destString;
            }
            // If the scan stopped on the last character rather than on a separator, that character
            // is included, so "/abc" gives "/abc".
            if (path.charAt(i - 1) != (char) 92 && path.charAt(i - 1) != SBStrUtils.SLASH) 
            {
                return stringSubstring(path, 1, i - 1 + 1);
            }
            return stringSubstring(path, 1, i - 1);
        }
        return destString;
    }

    /**
     * Ignores one trailing separator and returns the name after the separator before it: "a/b/c/"
     * gives "c", and "c" gives "c".
     */
    public static final String pathLastComponent(String path)
    {
        final String result;
        int Len = 0;
        int i = 0;
        int NameEnd = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) == 0) 
        {
            return destString;
        }
        NameEnd = (path == null ? 0 : path.length());
        if (path.charAt(NameEnd - 1) == SBStrUtils.SLASH || path.charAt(NameEnd - 1) == (char) 92) 
        {
            NameEnd = NameEnd - 1;
        }
        Len = NameEnd;
        while (NameEnd >= 1 && (!(path.charAt(NameEnd - 1) == SBStrUtils.SLASH) && !(path.charAt(NameEnd - 1) == (char) 92))) 
        {
            NameEnd = NameEnd - 1;
        }
        i = NameEnd + 1;
        result = stringSubstring(path, i, Len - i + 1);
        return result;
    }

    /**
     * Drops the first component and the separator after it, skipping one leading separator first:
     * "/a/b/c" gives "b/c". A path with a single component gives "".
     */
    public static final String pathCutFirstComponent(String path)
    {
        int i = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) == 0) 
        {
            return destString;
        }
        i = 1;
        if (path.charAt(i - 1) == SBStrUtils.SLASH || path.charAt(i - 1) == (char) 92) 
        {
            i = i + 1;
        }
        while (true) 
        {
            if ((path == null ? 0 : path.length()) > i && !(path.charAt(i - 1) == SBStrUtils.SLASH) && !(path.charAt(i - 1) == (char) 92)) 
            {
                i = i + 1;
                continue;
            }
            break;
        }
        if ((path == null ? 0 : path.length()) <= i) 
        {
            return destString;
        }
        return stringSubstring(path, i + 1, (path == null ? 0 : path.length()) - i);
    }

    /**
     * Drops the last component, ignoring one trailing separator: "a/b/c/" gives "a/b". Without any
     * separator the result is "", and "/a" gives "" as well.
     */
    public static final String pathCutLastComponent(String path)
    {
        final String result;
        int NameEnd = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) == 0) 
        {
            return destString;
        }
        NameEnd = (path == null ? 0 : path.length());
        if ((path.charAt(NameEnd - 1) == SBStrUtils.SLASH || path.charAt(NameEnd - 1) == (char) 92)) 
        {
            NameEnd = NameEnd - 1;
        }
        while (NameEnd >= 1 && ((!(path.charAt(NameEnd - 1) == SBStrUtils.SLASH) && !(path.charAt(NameEnd - 1) == (char) 92)))) 
        {
            NameEnd = NameEnd - 1;
        }
        if (NameEnd < 1) 
        {
            result = destString;
        }
        else 
        {
            result = stringSubstring(path, 1, NameEnd - 1);
        }
        return result;
    }

    /**
     * True only when the last character is '/' or '\'.
     */
    public static final boolean pathIsDirectory(String path)
    {
        final boolean result;
        int Len = 0;
        Len = path == null ? 0 : path.length();
        if (Len > 0) 
        {
            if (path.charAt(Len - 1) == SBStrUtils.SLASH || path.charAt(Len - 1) == (char) 92) 
            {
                result = true;
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            result = false;
        }
        return result;
    }

    /**
     * Removes one trailing separator, if there is one; null and "" are returned as given.
     */
    public static final String pathTrim(String path)
    {
        final String result;
        int Len = 0;
        Len = path == null ? 0 : path.length();
        if (Len > 0) 
        {
            if (path.charAt(Len - 1) == SBStrUtils.SLASH || path.charAt(Len - 1) == (char) 92) 
            {
                result = stringSubstring(path, 1, Len - 1);
            }
            else 
            {
                result = path;
            }
        }
        else 
        {
            result = path;
        }
        return result;
    }

    /**
     * Removes one trailing separator from each path, then joins them, inserting '/' only if
     * neither side already has a separator where they meet. Every '\' then becomes '/', so
     * ("a\b\", "c") gives "a/b/c". An empty path1 returns path2, trimmed and converted the same
     * way.
     */
    public static final String pathConcatenate(String path1, String path2)
    {
        String result;
        int Len1 = 0, Len2 = 0;
        String SlashMark = null;
        String p1 = null, p2 = null;
        SlashMark = "";
        p1 = pathTrim(path1);
        p2 = pathTrim(path2);
        Len1 = p1 == null ? 0 : p1.length();
        Len2 = p2 == null ? 0 : p2.length();
        if (Len1 > 0 && Len2 > 0 && p1.charAt(Len1 - 1) != (char) 92 && p2.charAt(0) != (char) 92 
                && p1.charAt(Len1 - 1) != SBStrUtils.SLASH && p2.charAt(0) != SBStrUtils.SLASH) 
        {
            SlashMark = "/";
        }
        if ((p1 == null ? 0 : p1.length()) > 0) 
        {
            String[] concatResult = new String [1];
            system.fpc_initialize_array_unicodestring(concatResult, 0);
            concatResult[0] = "";
            String[] parts = new String [3];
            system.fpc_initialize_array_unicodestring(parts, 0);
            parts[0] = p1;
            parts[1] = SlashMark;
            parts[2] = p2;
            system.fpc_unicodestr_concat_multi(concatResult, parts);
            result = concatResult[0];
        }
        else 
        {
            result = p2;
        }
        result = pathNormalizeSlashes(result);
        return result;
    }

    /**
     * Returns a copy with every '\' turned into '/'; a null path becomes "" through
     * stringSubstring.
     */
    public static final String pathNormalizeSlashes(String path)
    {
        String result;
        int i = 0;
        result = stringSubstring(path, 1, path == null ? 0 : path.length());
        int length;
        if (result == null) 
        {
            length = 0;
        }
        else 
        {
            length = result.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (result.charAt(i - 1) == (char) 92) 
                {
                    result = system.fpc_unicodestr_setchar(result, i, (char) 47);
                }
            } while (length > i);
        }
        return result;
    }

    /**
     * Swaps the two separators in one pass, '\' to '/' and '/' to '\': "a/b\c" gives "a\b/c".
     */
    public static final String pathReverseSlashes(String path)
    {
        String result;
        int i = 0;
        result = stringSubstring(path, 1, path == null ? 0 : path.length());
        int length;
        if (result == null) 
        {
            length = 0;
        }
        else 
        {
            length = result.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (result.charAt(i - 1) == (char) 92) 
                {
                    result = system.fpc_unicodestr_setchar(result, i, (char) 47);
                }
                else 
                {
                    if (result.charAt(i - 1) == SBStrUtils.SLASH) 
                    {
                        result = system.fpc_unicodestr_setchar(result, i, (char) 92);
                    }
                }
            } while (length > i);
        }
        return result;
    }

    /**
     * Turns every '\' into '/', just as pathNormalizeSlashes does.
     */
    public static final String pathEnforceForwardSlashes(String path)
    {
        String result;
        int i = 0;
        result = stringSubstring(path, 1, path == null ? 0 : path.length());
        int length;
        if (result == null) 
        {
            length = 0;
        }
        else 
        {
            length = result.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (result.charAt(i - 1) == (char) 92) 
                {
                    result = system.fpc_unicodestr_setchar(result, i, (char) 47);
                }
            } while (length > i);
        }
        return result;
    }

    /**
     * Matches case-insensitively by default.
     */
    public static final boolean pathMatchesMask(String path, String mask)
    {
        final boolean result;
        result = pathMatchesMask(path, mask, false);
        return result;
    }

    public static final boolean pathMatchesMask(String path, String mask, boolean caseSensitive)
    {
        final boolean result;
        String p = null, m = null;
        p = pathNormalizeSlashes(path);
        m = pathNormalizeSlashes(mask);
        result = filenameMatchesMask(p, m, caseSensitive);
        return result;
    }

    /**
     * True when path contains '*' or '?' anywhere.
     */
    public static final boolean isFileMask(String path)
    {
        boolean result;
        int i = 0;
        result = false;
        int length;
        if (path == null) 
        {
            length = 0;
        }
        else 
        {
            length = path.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (path.charAt(i - 1) == (char) 42 || path.charAt(i - 1) == (char) 63) 
                {
                    result = true;
                    break;
                }
            } while (length > i);
        }
        return result;
    }

    public static final String extractPathFromMask(String mask)
    {
        final String result;
        int i = 0;
        String destString;
        destString = "";
        int length;
        if (mask == null) 
        {
            length = 0;
        }
        else 
        {
            length = mask.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (mask.charAt(i - 1) == SBStrUtils.SLASH || mask.charAt(i - 1) == (char) 92) 
                {
                    destString = stringSubstring(mask, 1, i - 1);
                }
                else 
                {
                    if (mask.charAt(i - 1) == (char) 63 || mask.charAt(i - 1) == (char) 42) 
                    {
                        break;
                    }
                }
            } while (length > i);
        }
        result = destString;
        return result;
    }

    /**
     * Resolves "." and ".." segments and always returns a path rooted at '/': "/a/b/../c/." gives
     * "/a/c/" and "a//b" gives "/a/b", while ".." at the root stays at "/". The trailing slash is
     * kept when the input ends with '/', '.' or "..", and empty input gives "/".
     */
    public static final String sftpNormalizePath(String path)
    {
        String curPart;
        boolean needsTrailingSlash;
        String[] dirs;
        TElStringList newPathParts;
        if (!stringEndsWith(path, "/") && !stringEndsWith(path, ".") && !stringEndsWith(path, "..")) 
        {
            needsTrailingSlash = false;
        }
        else 
        {
            needsTrailingSlash = true;
        }
        // excludeBlank drops the empty parts that leading, doubled or trailing slashes would
        // produce.
        dirs = stringSplit(path, (char) 47, true);
        newPathParts = new TElStringList();
        try 
        {
            int lastDir = (dirs != null ? dirs.length : 0) - 1;
            for (int i = 0; i <= lastDir; i++) 
            {
                if (system.fpc_unicodestr_compare_equal(dirs[i], "..") != 0) 
                {
                    if (system.fpc_unicodestr_compare_equal(dirs[i], ".") != 0) 
                    {
                        newPathParts.add(dirs[i]);
                    }
                }
                else 
                {
                    if (newPathParts.getCount() > 0) 
                    {
                        newPathParts.removeAt(newPathParts.getCount() - 1);
                    }
                }
            }
            curPart = "/";
            int lastPart = newPathParts.getCount() - 1;
            for (int i = 0; i <= lastPart; i++) 
            {
                String[] concatResult = new String [1];
                system.fpc_initialize_array_unicodestring(concatResult, 0);
                concatResult[0] = curPart;
                system.fpc_unicodestr_concat(concatResult, curPart, newPathParts.getString(i));
                curPart = concatResult[0];
                if (newPathParts.getCount() - 1 != i) 
                {
                    String[] slashResult = new String [1];
                    system.fpc_initialize_array_unicodestring(slashResult, 0);
                    slashResult[0] = curPart;
                    system.fpc_unicodestr_concat(slashResult, curPart, "/");
                    curPart = slashResult[0];
                }
            }
            if (needsTrailingSlash && !stringEndsWith(curPart, "/")) 
            {
                String[] concatResult = new String [1];
                system.fpc_initialize_array_unicodestring(concatResult, 0);
                concatResult[0] = curPart;
                system.fpc_unicodestr_concat(concatResult, curPart, "/");
                curPart = concatResult[0];
            }
        }
        finally 
        {
            // The part list is released in finally, so it is freed even if building the path
            // throws.
            Object[] listRef = new Object [1];
            listRef[0] = newPathParts;
            SBUtils.freeAndNil(listRef);
            newPathParts = (TElStringList) listRef[0];
        }
        return curPart;
    }

    /**
     * Returns the platform's name separator from java.io.File.
     */
    public static final char getPathSeparator()
    {
        return File.separatorChar;
    }

    /**
     * Unlike pathFirstComponent, this drops a leading separator from the result and returns ""
     * when no separator follows the first component: "/a/b" gives "a", "a/b" gives "a", and "abc"
     * gives "".
     */
    public static final String zipPathFirstComponent(String path)
    {
        final String result;
        int i = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) == 0) 
        {
            return destString;
        }
        i = 1;
        if ((path.charAt(i - 1) == SBStrUtils.SLASH || path.charAt(i - 1) == (char) 92)) 
        {
            i = i + 1;
        }
        while (true) 
        {
            if ((path == null ? 0 : path.length()) > i && !(path.charAt(i - 1) == SBStrUtils.SLASH) && !(path.charAt(i - 1) == (char) 92)) 
            {
                i = i + 1;
                continue;
            }
            break;
        }
        if ((path == null ? 0 : path.length()) <= i) 
        {
            result = destString;
        }
        else 
        {
            destString = stringSubstring(path, 1, i - 1);
            if ((destString == null ? 0 : destString.length()) > 1) 
            {
                if ((destString.charAt(0) == SBStrUtils.SLASH || destString.charAt(0) == (char) 92)) 
                {
                    destString = stringSubstring(destString, 2, i - 1 - 1);
                }
            }
            result = destString;
        }
        return result;
    }

    /**
     * Ignores one trailing separator and returns the name before it: "a/b/" gives "b".
     */
    public static final String zipPathLastComponent(String path)
    {
        final String result;
        int Len = 0;
        int i = 0;
        int NameEnd = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) == 0) 
        {
            return destString;
        }
        NameEnd = (path == null ? 0 : path.length());
        if ((path.charAt(NameEnd - 1) == SBStrUtils.SLASH || path.charAt(NameEnd - 1) == (char) 92)) 
        {
            NameEnd = NameEnd - 1;
        }
        Len = NameEnd;
        while (NameEnd >= 1 && (!(path.charAt(NameEnd - 1) == SBStrUtils.SLASH) && !(path.charAt(NameEnd - 1) == (char) 92))) 
        {
            NameEnd = NameEnd - 1;
        }
        i = NameEnd + 1;
        result = stringSubstring(path, i, Len - i + 1);
        return result;
    }

    /**
     * Drops the first component and its separator, skipping one leading separator: "/a/b/c" gives
     * "b/c", and a single component gives "".
     */
    public static final String zipPathCutFirstComponent(String path)
    {
        final String result;
        int i = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) == 0) 
        {
            return destString;
        }
        i = 1;
        if ((path.charAt(i - 1) == SBStrUtils.SLASH || path.charAt(i - 1) == (char) 92)) 
        {
            i = i + 1;
        }
        while (true) 
        {
            if ((path == null ? 0 : path.length()) > i && !(path.charAt(i - 1) == SBStrUtils.SLASH) && !(path.charAt(i - 1) == (char) 92)) 
            {
                i = i + 1;
                continue;
            }
            break;
        }
        if ((path == null ? 0 : path.length()) <= i) 
        {
            result = destString;
        }
        else 
        {
            result = stringSubstring(path, i + 1, (path == null ? 0 : path.length()) - i);
        }
        return result;
    }

    /**
     * Drops the last component, ignoring one trailing separator: "a/b/c/" gives "a/b". Without any
     * separator the result is "".
     */
    public static final String zipPathCutLastComponent(String path)
    {
        final String result;
        int NameEnd = 0;
        String destString;
        destString = "";
        if ((path == null ? 0 : path.length()) == 0) 
        {
            return destString;
        }
        NameEnd = (path == null ? 0 : path.length());
        if (path.charAt(NameEnd - 1) == SBStrUtils.SLASH || path.charAt(NameEnd - 1) == (char) 92) 
        {
            NameEnd = NameEnd - 1;
        }
        while (NameEnd >= 1 && ((!(path.charAt(NameEnd - 1) == SBStrUtils.SLASH) && !(path.charAt(NameEnd - 1) == (char) 92)))) 
        {
            NameEnd = NameEnd - 1;
        }
        if (NameEnd < 1) 
        {
            result = destString;
        }
        else 
        {
            result = stringSubstring(path, 1, NameEnd - 1);
        }
        return result;
    }

    /**
     * True only when the last character is '/' or '\'.
     */
    public static final boolean zipPathIsDirectory(String path)
    {
        final boolean result;
        if ((path == null ? 0 : path.length()) > 0) 
        {
            if (path.charAt((path == null ? 0 : path.length()) - 1) == SBStrUtils.SLASH || path.charAt((path == null ? 0 : path.length()) - 1) == (char) 92) 
            {
                result = true;
            }
            else 
            {
                result = false;
            }
        }
        else 
        {
            result = false;
        }
        return result;
    }

    /**
     * Removes one trailing '/' or '\'; null and "" are returned as given.
     */
    public static final String zipPathTrim(String path)
    {
        final String result;
        int Len = 0;
        Len = path == null ? 0 : path.length();
        if (Len > 0) 
        {
            if (path.charAt(Len - 1) == SBStrUtils.SLASH || path.charAt(Len - 1) == (char) 92) 
            {
                result = stringSubstring(path, 1, Len - 1);
            }
            else 
            {
                result = path;
            }
        }
        else 
        {
            result = path;
        }
        return result;
    }

    /**
     * Removes one leading '/' or '\': "/a/b" gives "a/b".
     */
    public static final String zipTrimLeadingSlash(String path)
    {
        final String result;
        if ((path == null ? 0 : path.length()) > 0) 
        {
            if (path.charAt(0) == SBStrUtils.SLASH || path.charAt(0) == (char) 92) 
            {
                result = stringSubstring(path, 2, (path == null ? 0 : path.length()) - 1);
            }
            else 
            {
                result = path;
            }
        }
        else 
        {
            result = path;
        }
        return result;
    }

    /**
     * Uses the same joining rule as pathConcatenate: one trailing separator is trimmed from each
     * side, '/' is inserted only when the seam has none, and '\' becomes '/'.
     */
    public static final String zipPathConcatenate(String path1, String path2)
    {
        String result;
        String SlashMark = null;
        String p1 = null, p2 = null;
        SlashMark = "";
        p1 = zipPathTrim(path1);
        p2 = zipPathTrim(path2);
        if ((p1 == null ? 0 : p1.length()) > 0) 
        {
            if ((p2 == null ? 0 : p2.length()) > 0) 
            {
                if ((p1.charAt((p1 == null ? 0 : p1.length()) - 1) != (char) 92 && p2.charAt(0) != (char) 92)) 
                {
                    if ((p1.charAt((p1 == null ? 0 : p1.length()) - 1) != SBStrUtils.SLASH && p2.charAt(0) != SBStrUtils.SLASH)) 
                    {
                        SlashMark = "/";
                    }
                }
            }
        }
        if ((p1 == null ? 0 : p1.length()) > 0) 
        {
            String[] concatResult = new String [1];
            system.fpc_initialize_array_unicodestring(concatResult, 0);
            concatResult[0] = "";
            String[] parts = new String [3];
            system.fpc_initialize_array_unicodestring(parts, 0);
            parts[0] = p1;
            parts[1] = SlashMark;
            parts[2] = p2;
            system.fpc_unicodestr_concat_multi(concatResult, parts);
            result = concatResult[0];
        }
        else 
        {
            result = p2;
        }
        result = zipPathNormalizeSlashes(result);
        return result;
    }

    /**
     * Returns a copy with every '\' turned into '/'; a null path becomes "".
     */
    public static final String zipPathNormalizeSlashes(String path)
    {
        String result;
        int i = 0;
        result = stringSubstring(path, 1, path == null ? 0 : path.length());
        int length;
        if (result == null) 
        {
            length = 0;
        }
        else 
        {
            length = result.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (result.charAt(i - 1) == (char) 92) 
                {
                    result = system.fpc_unicodestr_setchar(result, i, (char) 47);
                }
            } while (length > i);
        }
        return result;
    }

    /**
     * Converts every '\' to '/' and leaves existing '/' characters alone, so its result equals
     * zipPathNormalizeSlashes.
     */
    public static final String zipPathReverseSlashes(String path)
    {
        String result;
        int i = 0;
        result = stringSubstring(path, 1, path == null ? 0 : path.length());
        int length;
        if (result == null) 
        {
            length = 0;
        }
        else 
        {
            length = result.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (result.charAt(i - 1) == (char) 92) 
                {
                    result = system.fpc_unicodestr_setchar(result, i, (char) 47);
                }
            } while (length > i);
        }
        return result;
    }

    /**
     * Matches case-insensitively by default.
     */
    public static final boolean zipPathMatchesMask(String path, String mask)
    {
        final boolean result;
        result = zipPathMatchesMask(path, mask, false);
        return result;
    }

    /**
     * Normalizes both sides to forward slashes, then applies filenameMatchesMask, in which '*' can
     * span directories.
     */
    public static final boolean zipPathMatchesMask(String path, String mask, boolean caseSensitive)
    {
        final boolean result;
        String p = null, m = null;
        p = zipPathNormalizeSlashes(path);
        m = zipPathNormalizeSlashes(mask);
        result = filenameMatchesMask(p, m, caseSensitive);
        return result;
    }

    /**
     * True when path contains '*' or '?' anywhere.
     */
    public static final boolean zipIsFileMask(String path)
    {
        boolean result;
        int i = 0;
        result = false;
        int length;
        if (path == null) 
        {
            length = 0;
        }
        else 
        {
            length = path.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (path.charAt(i - 1) == (char) 42 || path.charAt(i - 1) == (char) 63) 
                {
                    result = true;
                    break;
                }
            } while (length > i);
        }
        return result;
    }

    public static final String zipExtractPathFromMask(String mask)
    {
        final String result;
        int i = 0;
        String destString;
        destString = "";
        int length;
        if (mask == null) 
        {
            length = 0;
        }
        else 
        {
            length = mask.length();
        }
        if (length >= 1) 
        {
            i = 0;
            do {
                i = i + 1;
                if (mask.charAt(i - 1) == SBStrUtils.SLASH || mask.charAt(i - 1) == (char) 92) 
                {
                    destString = stringSubstring(mask, 1, i - 1);
                }
                else 
                {
                    if (mask.charAt(i - 1) == (char) 63 || mask.charAt(i - 1) == (char) 42) 
                    {
                        break;
                    }
                }
            } while (length > i);
        }
        result = destString;
        return result;
    }

    /**
     * Looks for substr in value starting at 1-based offset, within count characters; a negative or
     * oversized count means up to the end of value. Returns the 1-based match position or -1. An
     * offset outside 1..length, an empty input, a count of 0 or a window shorter than substr all
     * return -1.
     */
    public static final int posExSafe(AnsistringClass substr, AnsistringClass value, int offset, int count)
    {
        int result;
        int lSubStr = 0, lCount = 0, lValue = 0;
        lValue = value == null ? 0 : value.length();
        lSubStr = substr == null ? 0 : substr.length();
        if (offset < 1 || offset > lValue || lValue == 0 || lSubStr == 0 || count == 0) 
        {
            return -1;
        }
        lCount = count;
        if (lCount < 0 || lCount > lValue - offset + 1) 
        {
            count = lValue - offset + 1;
        }
        if (lSubStr > count) 
        {
            return -1;
        }
        // _PosEx returns -1 when there is no match, and the check below keeps any non-positive
        // result at -1.
        result = _PosEx(substr, value, offset, count);
        if (result < 1) 
        {
            result = -1;
        }
        return result;
    }

    /**
     * Scans from the end, anchoring on the last character of substr, and returns the 1-based start
     * of the last occurrence or -1: "ab" in "xabab" gives 4.
     */
    public static final int posLast(AnsistringClass substr, AnsistringClass value)
    {
        int lSubStr = 0, lValue = 0, i = 0, j = 0;
        boolean match = false;
        lValue = (value == null ? 0 : value.length());
        lSubStr = (substr == null ? 0 : substr.length());
        if (lValue == 0 || lSubStr == 0 || lSubStr > lValue) 
        {
            return -1;
        }
        for (i = lValue; i >= lSubStr; i--) 
        {
            if ((substr.charAt(lSubStr - 1) & 0xFF) == (value.charAt(i - 1) & 0xFF)) 
            {
                match = true;
                for (j = 1; j <= lSubStr - 1; j++) 
                {
                    if ((substr.charAt(lSubStr - j - 1) & 0xFF) != (value.charAt(i - j - 1) & 0xFF)) 
                    {
                        match = false;
                        break;
                    }
                }
                if (match) 
                {
                    return i - lSubStr + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same window rules as posExSafe, applied to Java strings. widePosEx("lo", "hello",
     * 1, -1) widens count to 5, tries starts 1 to 4, and returns 4.
     */
    public static final int widePosEx(String substr, String value, int offset, int count)
    {
        int lSubStr = 0, lCount = 0, lValue = 0, i = 0, j = 0;
        boolean match = false;
        lValue = (value == null ? 0 : value.length());
        lSubStr = (substr == null ? 0 : substr.length());
        if (offset < 1 || offset > lValue || count == 0 || lValue == 0 || lSubStr == 0) 
        {
            return -1;
        }
        lCount = count;
        if (lCount < 0 || lCount > lValue - offset + 1) 
        {
            count = lValue - offset + 1;
        }
        if (lSubStr > count) 
        {
            return -1;
        }
        int firstPos = offset;
        int lastPos = offset + count - lSubStr;
        for (i = firstPos; i <= lastPos; i++) 
        {
            if (substr.charAt(0) != value.charAt(i - 1)) 
            {
                continue;
            }
            match = true;
            for (j = 2; j <= lSubStr; j++) 
            {
                if (substr.charAt(j - 1) != value.charAt(i + j - 1 - 1)) 
                {
                    match = false;
                    break;
                }
            }
            if (match) 
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same backward search as posLast on Java strings: "ab" in "xabab" gives 4; no match gives -1.
     */
    public static final int widePosLast(String substr, String value)
    {
        int lSubStr = 0, lValue = 0, i = 0, j = 0;
        boolean match = false;
        lValue = (value == null ? 0 : value.length());
        lSubStr = (substr == null ? 0 : substr.length());
        if (lValue == 0 || lSubStr == 0 || lSubStr > lValue) 
        {
            return -1;
        }
        for (i = lValue; i >= lSubStr; i--) 
        {
            if (substr.charAt(lSubStr - 1) != value.charAt(i - 1)) 
            {
                continue;
            }
            match = true;
            for (j = 1; j <= lSubStr - 1; j++) 
            {
                if (substr.charAt(lSubStr - j - 1) != value.charAt(i - j - 1)) 
                {
                    match = false;
                    break;
                }
            }
            if (match) 
            {
                return i - lSubStr + 1;
            }
        }
        return -1;
    }

    /**
     * An empty or null str gives SBUtils.emptyAnsiString(); otherwise the bytes from
     * SBUtils.wideBytesOf are wrapped as an AnsistringClass.
     */
    public static final AnsistringClass wideStringToByteString(String str)
    {
        AnsistringClass result;
        result = SBUtils.emptyAnsiString();
        if ((str == null ? 0 : str.length()) != 0) 
        {
            result = SBUtils.ansiStringOfBytes(SBUtils.wideBytesOf(str));
        }
        return result;
    }

    /**
     * An empty or null str gives ""; otherwise its bytes are turned back into a string by
     * SBUtils.wideStringOf.
     */
    public static final String ansiStringToByteWideString(AnsistringClass str)
    {
        String result;
        result = "";
        if ((str == null ? 0 : str.length()) != 0) 
        {
            result = SBUtils.wideStringOf(SBUtils.bytesOfString(str));
        }
        return result;
    }

    /**
     * Left-pads the decimal form of value to Length characters: (42, 5, '0') gives "00042". A
     * Length at or below the number of characters, or a negative one, returns the digits
     * unchanged.
     */
    public static final String intToStrPadLeft(int value, int Length, char PadChar)
    {
        int i = 0, l = 0;
        String ValStr = null;
        if (Length < 0) 
        {
            Length = 0;
        }
        ValStr = intToStr(value);
        l = ValStr == null ? 0 : ValStr.length();
        if (Length > l) 
        {
            String[] lengthResult = new String [1];
            system.fpc_initialize_array_unicodestring(lengthResult, 0);
            lengthResult[0] = ValStr;
            system.fpc_unicodestr_setlength(lengthResult, Length);
            ValStr = lengthResult[0];
            int padCount = Length - l;
            // move the digits to the end, then fill the front with the pad character
            if (l >= 1) 
            {
                i = l + 1;
                do {
                    i = i - 1;
                    // Copies from the right end downwards, so no digit is overwritten before it
                    // has moved: with l = 2 and padCount = 3, position 2 goes to 5, then position
                    // 1 goes to 4.
                    ValStr = system.fpc_unicodestr_setchar(ValStr, i + padCount, ValStr.charAt(i - 1));
                } while (i > 1);
            }
            if (padCount >= 1) 
            {
                i = 0;
                do {
                    i = i + 1;
                    ValStr = system.fpc_unicodestr_setchar(ValStr, i, PadChar);
                } while (padCount > i);
            }
        }
        return ValStr;
    }

    /**
     * Copies the bytes into a new AnsistringClass of the same length, starting at its 1-based
     * position 1; empty or null input gives null.
     */
    public static final AnsistringClass stringOf(byte [] bytes)
    {
        final AnsistringClass result;
        int l = 0;
        l = bytes != null ? bytes.length : 0;
        if (l <= 0) 
        {
            result = (AnsistringClass) null;
        }
        else 
        {
            AnsistringClass[] buffer = new AnsistringClass [1];
            system.fpc_initialize_array_ansistring(buffer, 0);
            buffer[0] = null;
            system.fpc_ansistr_setlength(buffer, l, (short) 0);
            AnsistringClass[] dest = new AnsistringClass [1];
            system.fpc_initialize_array_ansistring(dest, 0);
            dest[0] = buffer[0];
            SBUtils.sbMove(bytes, 0, dest, 1, l);
            result = dest[0];
        }
        return result;
    }

    /**
     * Copies the inclusive byte range from start to finish. A start below 0 becomes 0, and a
     * finish before start or past the end becomes the last index. For 10 bytes, (2, 4) copies 3
     * bytes and (2, 1) copies bytes 2 to 9.
     */
    public static final AnsistringClass stringOfEx(byte [] bytes, long start, long finish)
    {
        final AnsistringClass result;
        int ResLen = 0;
        long _s = 0L, _f = 0L;
        if ((bytes != null ? bytes.length : 0) <= 0) 
        {
            result = (AnsistringClass) null;
        }
        else 
        {
            _s = start;
            _f = finish;
            if (_s < 0L) 
            {
                _s = 0L;
            }
            if (_s > _f || (bytes != null ? bytes.length : 0) - 1 < _f) 
            {
                _f = (bytes != null ? bytes.length : 0) - 1;
            }
            ResLen = (int) (_f - _s + 1L);
            AnsistringClass[] buffer = new AnsistringClass [1];
            system.fpc_initialize_array_ansistring(buffer, 0);
            buffer[0] = null;
            system.fpc_ansistr_setlength(buffer, ResLen, (short) 0);
            AnsistringClass[] dest = new AnsistringClass [1];
            system.fpc_initialize_array_ansistring(dest, 0);
            dest[0] = buffer[0];
            SBUtils.sbMove(bytes, (int) _s, dest, 1, ResLen);
            result = dest[0];
        }
        return result;
    }

    /**
     * Applies the same range rules as stringOfEx and decodes the selected bytes as UTF-16LE; empty
     * or null input gives "".
     */
    public static final String wideStringOfEx(byte [] bytes, long start, long finish)
    {
        final String result;
        if ((bytes != null ? bytes.length : 0) != 0) 
        {
            if ((bytes != null ? bytes.length : 0) > 0) 
            {
                if (start < 0L) 
                {
                    start = 0L;
                }
                if (finish < start || (bytes != null ? bytes.length : 0) - 1 < finish) 
                {
                    finish = (bytes != null ? bytes.length : 0) - 1;
                }
                result = SBUtils.getStringUTF16LE(bytes, (int) start, (int) (finish - start + 1L));
            }
            else 
            {
                result = "";
            }
        }
        else 
        {
            result = "";
        }
        return result;
    }

    /**
     * start is 1-based. A negative count, or one that would run past the end, is cut to the
     * characters from start to the end, so for a 5-character str both (2, 10) and (2, -1) return
     * characters 2 to 5 as 4 bytes. An empty str, a count of 0 or a negative start gives an empty
     * array.
     */
    public static final byte [] bytesOfEx(AnsistringClass str, long start, long count)
    {
        byte [] result;
        long lstr = 0L;
        result = new byte [0];
        lstr = str == null ? 0 : str.length();
        if (!(lstr <= 0L) && !(count == 0L) && !(start < 0L)) 
        {
            if (count >= 0L) 
            {
                if (start + count - 1L > lstr) 
                {
                    count = lstr - start + 1L;
                }
            }
            else 
            {
                count = lstr - start + 1L;
            }
            result = (byte[]) system.fpc_setlength_dynarr_generic( result, new byte [(int) count], false, true);
            SBUtils.sbMove(SBUtils.bytesOfString(str), (int) (start - 1L), result, 0, (int) count);
        }
        else 
        {
            result = new byte [0];
        }
        return result;
    }

    /**
     * Compares without regard to case after converting both values to Java strings.
     */
    public static final int compareText(AnsistringClass A, AnsistringClass B)
    {
        final int result;
        result = system.fpc_ansistr_to_unicodestr(A).compareToIgnoreCase(system.fpc_ansistr_to_unicodestr(B));
        return result;
    }

    /**
     * Trims spaces and tabs from the chosen ends of s[0] in place. If nothing is left, s[0]
     * becomes null; otherwise the remaining 1-based range is taken with sbCopy.
     */
    public static final void trimEx(AnsistringClass[] s, boolean trimLeading, boolean trimTrailing)
    {
        int p1 = 0, p2 = 0, l = 0;
        l = ((s[0] == null ? 0 : s[0].length()));
        if (l == 0) 
        {
            return;
        }
        if (!trimLeading && !trimTrailing) 
        {
            return;
        }
        p1 = 1;
        p2 = l;
        if (trimLeading) 
        {
            while (p2 >= p1 && (((s[0].charAt(p1 - 1)) & 0xFF) == 32 || ((s[0].charAt(p1 - 1)) & 0xFF) == 9)) 
            {
                p1 = p1 + 1;
            }
            if (p2 < p1) 
            {
                s[0] = null;
                return;
            }
        }
        if (trimTrailing) 
        {
            while (p1 <= p2 && (((s[0].charAt(p2 - 1)) & 0xFF) == 32 || ((s[0].charAt(p2 - 1)) & 0xFF) == 9)) 
            {
                p2 = p2 - 1;
            }
            if (p1 > p2) 
            {
                s[0] = null;
                return;
            }
        }
        s[0] = sbCopy(s[0], p1, p2 - p1 + 1);
    }

    /**
     * Removes trailing ';' characters but never the first character: "a;;" gives "a", and ";;;"
     * gives ";".
     */
    public static final void trimSemicolon(String[] str)
    {
        int i = 0;
        i = (str[0] == null ? 0 : str[0].length());
        while (i > 1 && (str[0].charAt(i - 1) == (char) 59)) 
        {
            i = i - 1;
        }
        str[0] = stringSubstring(str[0], 1, i);
    }

    /**
     * Returns the text after the last '/' or '\', or Path itself when there is none.
     */
    public static final String extractWideFileName(String Path)
    {
        int Len = 0;
        int i = 0;
        Len = Path == null ? 0 : Path.length();
        if (Len >= 1) 
        {
            i = Len + 1;
            do {
                i = i - 1;
                if ((Path.charAt(i - 1) == (char) 92 || Path.charAt(i - 1) == SBStrUtils.SLASH)) 
                {
                    return stringSubstring(Path, i + 1, Len - i);
                }
            } while (i > 1);
        }
        return Path;
    }

    /**
     * Converts the result of extractWideFileExtension with SBUtils.ansiStringOfString.
     */
    public static final AnsistringClass extractFileExtension(String Path)
    {
        final AnsistringClass result;
        result = SBUtils.ansiStringOfString(extractWideFileExtension(Path));
        return result;
    }

    /**
     * Returns the text after the last '.' anywhere in Path, without the dot: "a.tar.gz" gives
     * "gz", and no dot gives "".
     */
    public static final String extractWideFileExtension(String Path)
    {
        final String result;
        int p = 0;
        p = widePosLast(".", Path);
        if (p < 1) 
        {
            result = "";
        }
        else 
        {
            result = stringSubstring(Path, p + 1, (Path == null ? 0 : Path.length()) - p);
        }
        return result;
    }

    /**
     * Trims trailing characters at or below U+0020, which takes in spaces, tabs, line breaks and
     * other controls, by cutting the string to length i.
     */
    public static final String wideTrimRight(String s)
    {
        final String result;
        int i = 0;
        i = s == null ? 0 : s.length();
        while (i > 0 && (s.charAt(i - 1) <= (char) 32)) 
        {
            i = i - 1;
        }
        String[] lengthResult = new String [1];
        system.fpc_initialize_array_unicodestring(lengthResult, 0);
        lengthResult[0] = s;
        system.fpc_unicodestr_setlength(lengthResult, i);
        result = lengthResult[0];
        return result;
    }

    /**
     * Reads the fields through java.util.Date's getters, which use the JVM's default time zone.
     * The 0-based month and the years-since-1900 value are converted to calendar numbers, and
     * milliseconds come from getTime() % 1000.
     */
    public static final void decodeDateTime(Date timestamp, short[] year, short[] month, short[] day, short[] hour, short[] minute, short[] second, short[] millisecond)
    {
        year[0] = 0;
        month[0] = 0;
        day[0] = 0;
        hour[0] = 0;
        minute[0] = 0;
        second[0] = 0;
        millisecond[0] = 0;
        year[0] = (short) ((timestamp.getYear() + 1900) & 0xFFFF);
        month[0] = (short) ((timestamp.getMonth() + 1) & 0xFFFF);
        day[0] = (short) ((timestamp.getDate()) & 0xFFFF);
        hour[0] = (short) ((timestamp.getHours()) & 0xFFFF);
        minute[0] = (short) ((timestamp.getMinutes()) & 0xFFFF);
        second[0] = (short) ((timestamp.getSeconds()) & 0xFFFF);
        millisecond[0] = (short) (((int) (timestamp.getTime() % 1000)) & 0xFFFF);
    }

    /**
     * Reads two ASCII digits at 1-based pos as a number: "x42y" at pos 2 gives 42. Returns deflt
     * when pos is below 1, when either character is not a digit, or, only if allowEndOfLine is
     * false, when the digits would run past the end. With allowEndOfLine true, the caller must
     * make sure both characters exist, because charAt is reached without a bounds check.
     */
    public static final int sbDecStr2ToIntDef(String s, int pos, int deflt, boolean allowEndOfLine)
    {
        if (pos < 1 || (!allowEndOfLine && (pos + 1 >= (s == null ? 0 : s.length()) + 1)) || !(s.charAt(pos - 1) >= (char) 48 && s.charAt(pos - 1) <= (char) 57 && s.charAt(pos + 1 - 1) >= (char) 48 && s.charAt(pos + 1 - 1) <= (char) 57)) 
        {
            return deflt;
        }
        return (s.charAt(pos - 1 + 1) - 48) + (s.charAt(pos - 1) - 48) * 10;
    }

    /**
     * Three-digit form of sbDecStr2ToIntDef, with the same checks: "0123" at pos 2 gives 123.
     */
    public static final int sbDecStr3ToIntDef(String s, int pos, int deflt, boolean allowEndOfLine)
    {
        if (pos < 1 || (!allowEndOfLine && (pos + 2 >= (s == null ? 0 : s.length()) + 1)) || !(s.charAt(pos - 1) >= (char) 48 && s.charAt(pos - 1) <= (char) 57 && s.charAt(pos + 1 - 1) >= (char) 48 && s.charAt(pos + 1 - 1) <= (char) 57 && s.charAt(pos + 2 - 1) >= (char) 48 && s.charAt(pos + 2 - 1) <= (char) 57)) 
        {
            return deflt;
        }
        return s.charAt(pos + 2 - 1) - 48 + ((s.charAt(pos + 1 - 1) - 48) * 10) + ((s.charAt(pos - 1) - 48) * 100);
    }

    /**
     * Four-digit form of sbDecStr2ToIntDef, with the same checks: "12345" at pos 2 gives 2345.
     */
    public static final int sbDecStr4ToIntDef(String s, int pos, int deflt, boolean allowEndOfLine)
    {
        if (pos < 1 || (!allowEndOfLine && (pos + 3 >= (s == null ? 0 : s.length()) + 1)) || !(s.charAt(pos - 1) >= (char) 48 && s.charAt(pos - 1) <= (char) 57 && s.charAt(pos + 1 - 1) >= (char) 48 && s.charAt(pos + 1 - 1) <= (char) 57 && s.charAt(pos + 2 - 1) >= (char) 48 && s.charAt(pos + 2 - 1) <= (char) 57 && s.charAt(pos + 3 - 1) >= (char) 48 && s.charAt(pos + 3 - 1) <= (char) 57)) 
        {
            return deflt;
        }
        return s.charAt(pos + 3 - 1) - 48 + ((s.charAt(pos + 2 - 1) - 48) * 10) + ((s.charAt(pos + 1 - 1) - 48) * 100) + ((s.charAt(pos - 1) - 48) * 1000);
    }

    /**
     * Same checks as sbDecStr2ToIntDef, but a failed check throws EObnoRixError instead of
     * returning a default.
     */
    public static final int sbDecStr2ToInt(String s, int pos, boolean allowEndOfLine)
    {
        final int result;
        if (pos < 1 || (!allowEndOfLine && (pos + 1 >= (s == null ? 0 : s.length()) + 1)) || !(s.charAt(pos - 1) >= (char) 48 && s.charAt(pos - 1) <= (char) 57 && s.charAt(pos + 1 - 1) >= (char) 48 && s.charAt(pos + 1 - 1) <= (char) 57)) 
        {
            throw new EObnoRixError("Corresponding parameter is not Integer");
        }
        result = s.charAt(pos - 1 + 1) - 48 + ((s.charAt(pos - 1) - 48) * 10);
        return result;
    }

    /**
     * Same three-digit parse as sbDecStr3ToIntDef, throwing EObnoRixError on a failed check.
     */
    public static final int sbDecStr3ToInt(String s, int pos, boolean allowEndOfLine)
    {
        final int result;
        if (pos < 1 || (!allowEndOfLine && (pos + 2 >= (s == null ? 0 : s.length()) + 1)) || !(s.charAt(pos - 1) >= (char) 48 && s.charAt(pos - 1) <= (char) 57 && s.charAt(pos + 1 - 1) >= (char) 48 && s.charAt(pos + 1 - 1) <= (char) 57 && s.charAt(pos + 2 - 1) >= (char) 48 && s.charAt(pos + 2 - 1) <= (char) 57)) 
        {
            throw new EObnoRixError("Corresponding parameter is not Integer");
        }
        result = s.charAt(pos + 2 - 1) - 48 + ((s.charAt(pos + 1 - 1) - 48) * 10) + ((s.charAt(pos - 1) - 48) * 100);
        return result;
    }

    /**
     * Same four-digit parse as sbDecStr4ToIntDef, throwing EObnoRixError on a failed check.
     */
    public static final int sbDecStr4ToInt(String s, int pos, boolean allowEndOfLine)
    {
        final int result;
        if (pos < 1 || (!allowEndOfLine && (pos + 3 >= (s == null ? 0 : s.length()) + 1)) || !(s.charAt(pos - 1) >= (char) 48 && s.charAt(pos - 1) <= (char) 57 && s.charAt(pos + 1 - 1) >= (char) 48 && s.charAt(pos + 1 - 1) <= (char) 57 && s.charAt(pos + 2 - 1) >= (char) 48 && s.charAt(pos + 2 - 1) <= (char) 57 && s.charAt(pos + 3 - 1) >= (char) 48 && s.charAt(pos + 3 - 1) <= (char) 57)) 
        {
            throw new EObnoRixError("Corresponding parameter is not Integer");
        }
        result = s.charAt(pos + 3 - 1) - 48 + ((s.charAt(pos + 2 - 1) - 48) * 10) + ((s.charAt(pos + 1 - 1) - 48) * 100) + ((s.charAt(pos - 1) - 48) * 1000);
        return result;
    }

    /**
     * str must not be null; a null str.value counts as length 0.
     */
    public static final int sbLength(TSBString str)
    {
        final int result;
        result = str.value == null ? 0 : str.value.length();
        return result;
    }

    /**
     * Replaces any existing converter with a new one from SBUnicode.createUnicodeStringConverter,
     * unregistering and freeing the old one first. getGlobalStringConverter calls this while it
     * already holds the global lock, so the nested acquire relies on that lock being re-entrant.
     */
    static final void createGlobalStringConverter()
    {
        SBUtils.acquireGlobalLock();
        try 
        {
            if (G_StringConverter != null) 
            {
                SBUtils.unregisterGlobalObject(G_StringConverter);
                Object[] converterRef = new Object [1];
                converterRef[0] = G_StringConverter;
                SBUtils.freeAndNil(converterRef);
                G_StringConverter = (TElStringConverter) converterRef[0];
            }
            G_StringConverter = SBUnicode.createUnicodeStringConverter();
            SBUtils.registerGlobalObject(G_StringConverter);
        }
        finally 
        {
            SBUtils.releaseGlobalLock();
        }
    }

    /**
     * Checks G_StringConverter once without the lock and again while holding it, so threads racing
     * on first use create only one converter; once it exists, calls return it without taking the
     * lock.
     */
    static final TElStringConverter getGlobalStringConverter()
    {
        if (G_StringConverter == null) 
        {
            SBUtils.acquireGlobalLock();
            try 
            {
                if (G_StringConverter == null) 
                {
                    createGlobalStringConverter();
                }
            }
            finally 
            {
                SBUtils.releaseGlobalLock();
            }
        }
        return G_StringConverter;
    }

    /**
     * Returns the 1-based position of the last '/' or '\', or 0 when there is none or path is
     * null.
     */
    static final int lastSeparatorPos(String path)
    {
        int i = 0;
        i = path == null ? 0 : path.length();
        if (i >= 1) 
        {
            i = i + 1;
            do {
                i = i - 1;
                if ((path.charAt(i - 1) == (char) 92 || path.charAt(i - 1) == SBStrUtils.SLASH)) 
                {
                    return i;
                }
            } while (i > 1);
        }
        return 0;
    }

    /**
     * Tries start positions from offset to offset + count - lSubStr, comparing low bytes, and
     * returns the 1-based start of the first match or -1. Callers must pass non-empty strings and
     * a window inside value, as posExSafe makes sure before calling.
     */
    static final int _PosEx(AnsistringClass substr, AnsistringClass value, int offset, int count)
    {
        int i = 0, lSubStr = 0, lLast = 0, k = 0;
        i = offset;
        lSubStr = substr == null ? 0 : substr.length();
        lLast = offset + count - lSubStr;
        while (lLast >= i) 
        {
            if ((substr.charAt(0) & 0xFF) == (value.charAt(i - 1) & 0xFF)) 
            {
                k = 1;
                // k counts the characters matched so far; the match is complete once k reaches
                // lSubStr.
                while (lSubStr > k && (substr.charAt(k + 1 - 1) & 0xFF) == (value.charAt(i + k - 1) & 0xFF)) 
                {
                    k = k + 1;
                }
                if (lSubStr == k) 
                {
                    return i;
                }
            }
            i = i + 1;
        }
        return -1;
    }

    /** State shared by the helper routines of format. */
    static public class FormatState
    {
        public FormatState()
        {
        }
    }

    /** State shared by the helper routines of strToOID. */
    static public class OidState
    {
        public OidState()
        {
        }
    }

    private static final void SBSTRUTILS_$$_finalize_implicit()
    {
    }

    static {
        UNI_REPLACEMENT_CHAR = 65533;
        UNI_MAX_BMP = 65535;
        UNI_MAX_UTF16 = 2162687;
        halfShift = 10;
        halfBase = 65536;
        halfMask = 1023;
        UNI_SUR_HIGH_START = 55296;
        UNI_SUR_HIGH_END = 56319;
        UNI_SUR_LOW_START = 56320;
        UNI_SUR_LOW_END = 57343;
        // Allocates the 256-entry table and has fpc_tcon_byte_array_from_string fill it from
        // offset 0 for 256 entries.
        trailingBytesForUTF8 = new byte[256];
        system.fpc_tcon_byte_array_from_string("", SBStrUtils.trailingBytesForUTF8, 0, 256);
        EmptyString = "";
    }

    /**
     * Throws ex unchanged while the compiler treats it as unchecked: T is inferred as an unchecked
     * type at each call site, so checked exceptions need no throws clause. Callers write "throw
     * rethrow(ex)" so the compiler sees that path end, even though the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T
    {
        throw (T) ex;
    }

}
