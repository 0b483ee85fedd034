/*
 * Static helpers convert between Date values and HTTP date strings, edit header lists whose
 * entries are "Name: value" lines, and split or join URL pieces. httpTimeToDateTime recognises
 * three text layouts by the shape of the first space-separated token and turns any "+HHMM"/"-HHMM"
 * zone into a TimeSpan via readTimeZoneModifier. mergeHeaders feeds each source line through
 * setHeaderByName, so both share the rule that a header is found by the prefix "Name:". The date
 * conversions write input and result to the global dumper when one is set with a nonzero level;
 * the other methods keep no state between calls.
 */
package obnorix.HTTPCommon;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBHTTPSConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;
import obnorix.Base.TElStringTokenizer;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TimeSpan;

public class TElHTTPUtils extends TObject {
    static int minsPerDay = 1440;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElHTTPUtils() {
        super();
    }

    // Length of a string, treating null as empty
    private static int length(String s) {
        return s == null ? 0 : s.length();
    }

    // Concatenates the parts the same way the Pascal runtime does
    private static String concat(String... parts) {
        // The one-element array acts as the out parameter that the runtime call fills.
        String[] result = new String[] {""};
        system.fpc_unicodestr_concat_multi(result, parts);
        return result[0];
    }

    public static String dateTimeToHTTPTime(Date t) {
        int year;
        int month;
        int day;
        int hour;
        int min;
        int sec;
        int wd;
        String sday;
        String shour;
        String smin;
        String ssec;
        String result;
        // Logging runs only when a dumper exists and its level ordinal is not zero, so normal
        // calls skip building the message.
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "HTTPCommon", "SBHTTPSCommon", "TElHTTPUtils", "DateTimeToHTTPTime", concat("Input: ", SBUtils.dateTimeToString(t)));
        }
        // Date counts years from 1900 and months from 0, so both are shifted here to calendar
        // values.
        year = t.getYear() + 1900;
        month = t.getMonth() + 1;
        day = t.getDate();
        hour = t.getHours();
        min = t.getMinutes();
        sec = t.getSeconds();
        // Date may report a seconds value of 60 or 61, which would not fit the two-digit field, so
        // it is clamped to 59.
        if (sec > 59) {
            sec = 59;
        }
        // Sunday is the last day of the week
        wd = t.getDay();
        // Mapping Sunday from 0 to 7 makes wd run 1 (Monday) to 7 (Sunday), so WkDays[wd - 1] is
        // indexed 0 for Monday through 6 for Sunday.
        if (wd == 0) {
            wd = 7;
        }
        sday = SBStrUtils.intToStr(day);
        // Each single-digit field is given a leading zero, e.g. day 5 becomes "05" and 7 seconds
        // "07"; the year is not padded.
        if (length(sday) == 1) {
            sday = concat("0", sday);
        }
        shour = SBStrUtils.intToStr(hour);
        if (length(shour) == 1) {
            shour = concat("0", shour);
        }
        smin = SBStrUtils.intToStr(min);
        if (length(smin) == 1) {
            smin = concat("0", smin);
        }
        ssec = SBStrUtils.intToStr(sec);
        if (length(ssec) == 1) {
            ssec = concat("0", ssec);
        }
        result = concat(SBHTTPSConstants.WkDays[wd - 1], ", ", sday, " ", SBHTTPSConstants.Months[month - 1], " ", SBStrUtils.intToStr(year), " ", shour, ":", smin, ":", ssec, " GMT");
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "HTTPCommon", "SBHTTPSCommon", "TElHTTPUtils", "DateTimeToHTTPTime", concat("Result: ", result));
        }
        return result;
    }

    public static Date httpTimeToDateTime(String s) {
        int year;
        int month;
        int day;
        int wk;
        String dts;
        String mons;
        String yrs;
        String szones;
        String tmstr;
        int pos_;
        TimeSpan time;
        Date rt;
        int wkd_computed;
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "HTTPCommon", "SBHTTPSCommon", "TElHTTPUtils", "HTTPTimeToDateTime", concat("Input: ", s));
        }
        s = SBStrUtils.stringTrim(s);
        // The helpers count positions from 1, so pos_ is the 1-based place of the first space and
        // pos_ - 1 is the length of the first token.
        pos_ = SBStrUtils.stringIndexOf(s, ' ');
        dts = SBStrUtils.stringSubstring(s, 1, pos_ - 1);
        if (length(dts) == 3) {
            // asctime form: [weekday] month day time year
            wk = SBHTTPSCommon.getWkDay(dts);
            // When the three-letter token is not a weekday, wk stays 0 and the string is not
            // advanced, so the same token is read as the month below.
            if (wk != 0) {
                s = SBStrUtils.stringSubstring(s, pos_ + 1);
            }
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            month = SBHTTPSCommon.getMon(SBStrUtils.stringSubstring(s, 1, pos_ - 1));
            if (month == 0) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            // Trimming absorbs the padding before a one-digit day, as in "Nov  6".
            s = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(s, pos_ + 1, length(s)));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            day = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(s, 1, pos_ - 1), -1);
            if (day == -1) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            tmstr = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(tmstr, ' ');
            time = SBHTTPSCommon.strToTimeEx(SBStrUtils.stringSubstring(tmstr, 1, pos_ - 1));
            s = SBStrUtils.stringSubstring(tmstr, pos_ + 1, length(tmstr));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            // Only text up to the next space is kept as the year, so trailing text after the year
            // is ignored.
            if (pos_ >= 1) {
                s = SBStrUtils.stringSubstring(s, 1, pos_ - 1);
            }
            year = SBStrUtils.strToIntDef(s, -1);
            if (year == -1) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
        }
        else if (length(dts) == 4) {
            // RFC 1123 form: wkday, day month year time zone
            if (dts.charAt(3) != ',') {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            // The weekday is looked up from the first three characters, before the comma.
            wk = SBHTTPSCommon.getWkDay(SBStrUtils.stringSubstring(dts, 1, 3));
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            day = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(s, 1, pos_ - 1), -1);
            if (day == -1) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            mons = SBStrUtils.stringSubstring(s, 1, pos_ - 1);
            month = SBHTTPSCommon.getMon(mons);
            // A month that is not a known name is retried as a number, so "03" gives 3, while text
            // that is neither gives 0 and an error.
            if (month == 0) {
                month = SBStrUtils.strToIntDef(mons, 0);
            }
            if (month == 0) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            try {
                year = SBStrUtils.strToInt(SBStrUtils.stringSubstring(s, 1, pos_ - 1));
            }
            catch (Exception e) {
                // If the default handler returns false the parse failure is replaced by the date
                // error; otherwise the original exception is rethrown.
                if (!SBBaseClasses.defaultExceptionHandler(e)) {
                    throw new EElHTTPSError(100356, "Invalid date/time parameter");
                }
                throw e;
            }
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            time = SBHTTPSCommon.strToTimeEx(SBStrUtils.stringSubstring(s, 1, pos_ - 1));
            szones = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            if (SBUtils.compareStr(szones, "GMT") != 0) {
                // The zone offset is subtracted to bring the local time back to GMT, e.g. 10:00
                // with "+0130" becomes 08:30.
                time = time.subtract(readTimeZoneModifier(szones));
            }
        }
        else if (length(dts) != 0 && dts.charAt(length(dts) - 1) == ',') {
            // RFC 850 form: weekday, DD-Mon-YY time zone
            wk = SBHTTPSCommon.getWeekDay(SBStrUtils.stringSubstring(dts, 1, length(dts) - 1));
            // This layout separates day, month and year with hyphens, so the next two searches
            // look for '-' instead of a space.
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, '-');
            day = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(s, 1, pos_ - 1), -1);
            if (day == -1) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, '-');
            month = SBHTTPSCommon.getMon(SBStrUtils.stringSubstring(s, 1, pos_ - 1));
            if (month == 0) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            yrs = SBStrUtils.stringSubstring(s, 1, pos_ - 1);
            year = SBStrUtils.strToIntDef(yrs, -1);
            if (year == -1) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            // Only a two-digit year is widened: "94" gives 1994, "51" gives 1951, and "50" gives
            // 2050; a four-digit year is used as is.
            if (length(yrs) == 2) {
                if (year > 50) {
                    year = year + 1900;
                }
                else {
                    year = year + 2000;
                }
            }
            s = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            pos_ = SBStrUtils.stringIndexOf(s, ' ');
            time = SBHTTPSCommon.strToTimeEx(SBStrUtils.stringSubstring(s, 1, pos_ - 1));
            szones = SBStrUtils.stringSubstring(s, pos_ + 1, length(s));
            if (SBUtils.compareStr(szones, "GMT") != 0) {
                time = time.subtract(readTimeZoneModifier(szones));
            }
        }
        else {
            // Reached when the first token is empty or, not being three or four characters long,
            // does not end in a comma.
            throw new EElHTTPSError(100356, "Invalid date/time parameter");
        }
        // The time of day, already shifted by any zone offset, is added to midnight of the parsed
        // date to give the result.
        rt = time.addTo(new Date((year - 1900), (month - 1), day));
        wkd_computed = rt.getDay();
        if (wkd_computed == 0) {
            wkd_computed = 7;
        }
        // A weekday named in the text must match the one the calendar gives for the parsed date (1
        // Monday through 7 Sunday), while a weekday of 0, meaning absent or unknown, skips the
        // check.
        if (wk != wkd_computed && wk != 0) {
            throw new EElHTTPSError(100356, "Invalid date/time parameter");
        }
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "HTTPCommon", "SBHTTPSCommon", "TElHTTPUtils", "HTTPTimeToDateTime", concat("Result: ", SBUtils.dateTimeToString(rt)));
        }
        return rt;
    }

    // Parses a "+HHMM" or "-HHMM" zone offset
    public static final TimeSpan readTimeZoneModifier(String str) {
        TimeSpan result;
        int hour;
        int mins;
        // Exactly a sign followed by four characters is accepted, e.g. "+0130" or "-0500";
        // anything else fails at once.
        if (length(str) != 5 || (str.charAt(0) != '+' && str.charAt(0) != '-')) {
            throw new EElHTTPSError(100356, "Invalid date/time parameter");
        }
        try {
            if (str.charAt(0) == '+') {
                hour = SBStrUtils.strToInt(SBStrUtils.stringSubstring(str, 2));
                // The four digits are read as one number and split by 100: "+0130" gives 130, then
                // 1 hour and 30 minutes.
                mins = hour % 100;
                hour = hour / 100;
                result = new TimeSpan(hour, mins, 0);
            }
            else {
                hour = SBStrUtils.strToInt(SBStrUtils.stringSubstring(str, 2));
                mins = hour % 100;
                hour = hour / 100;
                // A negative sign gives the same span negated, so "-0500" yields minus five hours.
                result = new TimeSpan(hour, mins, 0).negate();
            }
            return result;
        }
        catch (Exception e) {
            if (!SBBaseClasses.defaultExceptionHandler(e)) {
                throw new EElHTTPSError(100356, "Invalid date/time parameter");
            }
            throw e;
        }
    }

    public static void setHeaderByName(TElStringList headers, String name, String value) {
        int i = 0;
        // The colon in the key keeps a search for "Host" from matching a header such as
        // "Hostname".
        String key = concat(name, ":");
        for (int i1 = 0, stop1 = headers.getCount() - 1; i1 <= stop1; i1++) {
            i = i1;
            // Only the first matching line is replaced and the method returns at once, so any
            // later duplicates stay unchanged; a name that is not found is appended as a new line.
            if (SBStrUtils.stringStartsWith(headers.getString(i), key, true)) {
                headers.setString(i, concat(name, ": ", value));
                return ;
            }
        }
        headers.add(concat(name, ": ", value));
    }

    public static String getHeaderByName(TElStringList headers, String name) {
        String result;
        String tmpstr;
        int i = 0;
        // An absent header and a header with an empty value both return the empty string.
        result = SBStrUtils.EmptyString;
        name = concat(name, ":");
        for (int i1 = 0, stop1 = headers.getCount() - 1; i1 <= stop1; i1++) {
            i = i1;
            tmpstr = headers.getString(i);
            if (SBStrUtils.stringStartsWith(tmpstr, name, true)) {
                // The value starts just after the colon and is trimmed, so "Content-Length:  42"
                // gives "42".
                result = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(tmpstr, length(name) + 1));
                break;
            }
        }
        return result;
    }

    public static void getHeadersByName(Class c, TElStringList headers, String name, TElStringList matches) {
        String tmpstr;
        int i = 0;
        name = concat(name, ":");
        // Every matching line's trimmed value is appended to matches in list order, after whatever
        // matches already holds.
        for (int i1 = 0, stop1 = headers.getCount() - 1; i1 <= stop1; i1++) {
            i = i1;
            tmpstr = headers.getString(i);
            if (SBStrUtils.stringStartsWith(tmpstr, name, true)) {
                matches.add(SBStrUtils.stringTrim(SBStrUtils.stringSubstring(tmpstr, length(name) + 1)));
            }
        }
    }

    public static void mergeHeaders(TElStringList src, TElStringList dest) {
        int i = 0;
        int len = 0;
        String name;
        String value;
        for (int i1 = 0, stop1 = src.getCount() - 1; i1 <= stop1; i1++) {
            i = i1;
            // The split is at the first colon only, so a value that itself contains colons stays
            // whole.
            len = SBStrUtils.stringIndexOf(src.getString(i), ':');
            // Lines with no colon give a position below 1 and are skipped.
            if (len >= 1) {
                name = SBStrUtils.stringSubstring(src.getString(i), 1, len - 1);
                // Trimming the name's end and the value's start turns "X-A : 1" into name "X-A"
                // and value "1", the form setHeaderByName expects.
                name = SBStrUtils.stringTrimEnd(name);
                value = SBStrUtils.stringSubstring(src.getString(i), len + 1);
                value = SBStrUtils.stringTrimStart(value);
                // Because setHeaderByName replaces the first same-named line, a repeated name in
                // src leaves only its last value in dest.
                setHeaderByName(dest, name, value);
            }
        }
    }

    public static void parseHTTPParameters(Class c, String urlParams, TElStringList paramList) {
        TElStringTokenizer tr = null;
        // Only one leading '?' is removed, so "?a=1&b=2" yields the entries "a=1" and "b=2".
        if (length(urlParams) > 0 && urlParams.charAt(0) == '?') {
            urlParams = SBStrUtils.stringRemove(urlParams, 1, 1);
        }
        tr = new TElStringTokenizer();
        try {
            tr.setDelimiters("&");
            tr.setSourceString(urlParams);
            tr.getAll(paramList);
        }
        finally {
            // The tokenizer is freed in the finally block, so it is released even when tokenizing
            // throws.
            SBUtils.freeAndNil(new Object[] {tr});
        }
    }

    public static String removeURLParams(Class c, String url) {
        String result;
        String[] scheme = new String[] {SBStrUtils.EmptyString};
        String[] user = new String[] {SBStrUtils.EmptyString};
        String[] password = new String[] {SBStrUtils.EmptyString};
        String[] host = new String[] {SBStrUtils.EmptyString};
        short[] port = new short[] {0};
        String[] path = new String[] {SBStrUtils.EmptyString};
        String[] params = new String[] {SBStrUtils.EmptyString};
        String[] query = new String[] {SBStrUtils.EmptyString};

        SBStrUtils.parseURL(url, false, scheme, user, password, host, port, path, params, query);
        // When the query is empty the input string is returned unchanged; otherwise the URL is
        // rebuilt with both params and query dropped.
        if (!SBStrUtils.stringIsEmpty(query[0])) {
            result = SBStrUtils.composeURL(scheme[0], user[0], password[0], host[0], port[0], path[0], SBStrUtils.EmptyString, SBStrUtils.EmptyString);
        }
        else {
            result = url;
        }
        return result;
    }

    public static String extractURLParams(Class c, String url) {
        String result;
        String[] scheme = new String[] {SBStrUtils.EmptyString};
        String[] user = new String[] {SBStrUtils.EmptyString};
        String[] password = new String[] {SBStrUtils.EmptyString};
        String[] host = new String[] {SBStrUtils.EmptyString};
        short[] port = new short[] {0};
        String[] path = new String[] {SBStrUtils.EmptyString};
        String[] params = new String[] {SBStrUtils.EmptyString};
        String[] query = new String[] {SBStrUtils.EmptyString};

        SBStrUtils.parseURL(url, false, scheme, user, password, host, port, path, params, query);
        result = query[0];
        // The leading '?' is removed so the result can go straight to parseHTTPParameters.
        if (SBStrUtils.stringStartsWith(result, "?")) {
            result = SBStrUtils.stringRemove(result, 1, 1);
        }
        return result;
    }

    public static String urlConcat(Class c, String base, String absolute) {
        String result;
        // Exactly one slash ends up at the join: "a/b" with "/c" and "a/b/" with "c" both give
        // "a/b/c", though "//c" keeps one extra slash because only one leading slash is removed.
        if (!SBStrUtils.stringEndsWith(base, "/")) {
            base = concat(base, "/");
        }
        if (SBStrUtils.stringStartsWith(absolute, "/")) {
            absolute = SBStrUtils.stringRemove(absolute, 1, 1);
        }
        result = concat(base, absolute);
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
