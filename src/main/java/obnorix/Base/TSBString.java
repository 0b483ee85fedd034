/*
 * Wraps a Java String in a record so it can be converted to and from plain strings, turned into an
 * AnsistringClass, compared, and concatenated through static operator-style methods. Every method
 * reads the value field directly, so a null TSBString argument throws NullPointerException.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBString extends FpcBaseRecordType {

    public String value;

    static {
        fpc_init_typed_consts_helper();
    }

    public TSBString() {
        super();
    }

    public static TSBString assign(String src) {
        TSBString result = new TSBString();
        result.value = src;
        return result;
    }

    public static String assign(TSBString src) {
        String result = "";
        result = src.value;
        return result;
    }

    public static AnsistringClass explicit(TSBString src) {
        AnsistringClass result = null;
        result = system.fpc_unicodestr_to_ansistr(src.value, (short) 0);
        return result;
    }

    public static boolean equal(TSBString left, TSBString right) {
        boolean result = false;
        // fpc_unicodestr_compare_equal returns 0 for equal strings, so 0 maps to true here.
        // not_equal uses the opposite test.
        result = (system.fpc_unicodestr_compare_equal(left.value, right.value) != 0) ? false : true;
        return result;
    }

    public static boolean not_equal(TSBString left, TSBString right) {
        boolean result = false;
        result = (system.fpc_unicodestr_compare_equal(left.value, right.value) == 0) ? false : true;
        return result;
    }

    public static boolean equal(TSBString left, String right) {
        boolean result = false;
        result = (system.fpc_unicodestr_compare_equal(left.value, right) != 0) ? false : true;
        return result;
    }

    public static boolean not_equal(TSBString left, String right) {
        boolean result = false;
        result = (system.fpc_unicodestr_compare_equal(left.value, right) == 0) ? false : true;
        return result;
    }

    public static TSBString plus(TSBString left, TSBString right) {
        TSBString result = new TSBString();
        // The concatenation goes through a one-slot holder. The slot is initialized, seeded with
        // result.value, filled by fpc_unicodestr_concat, then copied back. Each plus therefore
        // returns a new instance, and neither operand's field is assigned.
        String[] result_ref_ = new String[1];
        system.fpc_initialize_array_unicodestring(result_ref_, 0);
        result_ref_[0] = result.value;
        system.fpc_unicodestr_concat(result_ref_, left.value, right.value);
        result.value = result_ref_[0];
        return result;
    }

    public static TSBString plus(TSBString left, String right) {
        TSBString result = new TSBString();
        String[] result_ref_ = new String[1];
        system.fpc_initialize_array_unicodestring(result_ref_, 0);
        result_ref_[0] = result.value;
        system.fpc_unicodestr_concat(result_ref_, left.value, right);
        result.value = result_ref_[0];
        return result;
    }

    public static TSBString plus(String left, TSBString right) {
        TSBString result = new TSBString();
        String[] result_ref_ = new String[1];
        system.fpc_initialize_array_unicodestring(result_ref_, 0);
        result_ref_[0] = result.value;
        system.fpc_unicodestr_concat(result_ref_, left, right.value);
        result.value = result_ref_[0];
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType __dest) {
        TSBString dest = (TSBString) __dest;
        // Java strings are immutable, so sharing the reference copies this record completely.
        dest.value = value;
    }

    public final void fpcInitializeRec() {
        // fpcInitializeRec sets value to the empty string. In contrast, assign(String) stores
        // whatever it is given, including null.
        value = "";
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
