/*
 * Wraps one int in a mutable record and supplies static operator-style methods for conversion,
 * comparison, arithmetic, shifting and masking. Arithmetic and bit methods always return a new
 * instance and leave their operands untouched, while comparisons return plain booleans. Every
 * method reads .value directly, so a null argument throws NullPointerException.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBInteger extends FpcBaseRecordType {
    public int value;

    /**
     * Creates a new record rather than updating an existing one.
     */
    public static TSBInteger assign(int intValue)
    {
        TSBInteger result = new TSBInteger();
        result.value = intValue;
        return result;
    }

    public static int assign(TSBInteger instance)
    {
        return instance.value;
    }

    /**
     * Widens with sign extension, so a value of -1 gives -1L rather than 4294967295.
     */
    public static long assign_2(TSBInteger instance)
    {
        return (long)instance.value;
    }

    public static boolean equal(TSBInteger a, TSBInteger b)
    {
        boolean result = b.value == a.value;
        return result;
    }

    public static boolean not_equal(TSBInteger a, TSBInteger b)
    {
        boolean result = b.value != a.value;
        return result;
    }

    public static boolean equal(TSBInteger a, int b)
    {
        boolean result = a.value == b;
        return result;
    }

    public static boolean not_equal(TSBInteger a, int b)
    {
        boolean result = a.value != b;
        return result;
    }

    public static boolean greater(TSBInteger a, TSBInteger b)
    {
        // The operands appear swapped, but b.value < a.value is the same test as a > b. The other
        // TSBInteger-pair comparisons below follow the same pattern.
        boolean result = b.value < a.value;
        return result;
    }

    public static boolean greater(TSBInteger a, int b)
    {
        boolean result = a.value > b;
        return result;
    }

    public static boolean greater_or_equal(TSBInteger a, TSBInteger b)
    {
        boolean result = b.value <= a.value;
        return result;
    }

    public static boolean greater_or_equal(TSBInteger a, int b)
    {
        boolean result = a.value >= b;
        return result;
    }

    public static boolean lower(TSBInteger a, TSBInteger b)
    {
        boolean result = b.value > a.value;
        return result;
    }

    public static boolean lower(TSBInteger a, int b)
    {
        boolean result = a.value < b;
        return result;
    }

    public static boolean lower_or_equal(TSBInteger a, TSBInteger b)
    {
        boolean result = b.value >= a.value;
        return result;
    }

    public static boolean lower_or_equal(TSBInteger a, int b)
    {
        boolean result = a.value <= b;
        return result;
    }

    public static TSBInteger plus(TSBInteger a, TSBInteger b)
    {
        TSBInteger result = new TSBInteger();
        // Sums wrap in 32-bit arithmetic: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE, and no
        // overflow error is raised.
        result.value = a.value + b.value;
        return result;
    }

    public static TSBInteger plus(TSBInteger a, int b)
    {
        TSBInteger result = new TSBInteger();
        result.value = a.value + b;
        return result;
    }

    public static TSBInteger plus(int a, TSBInteger b)
    {
        TSBInteger result = new TSBInteger();
        result.value = a + b.value;
        return result;
    }

    public static TSBInteger minus(TSBInteger a, TSBInteger b)
    {
        TSBInteger result = new TSBInteger();
        result.value = a.value - b.value;
        return result;
    }

    public static TSBInteger minus(TSBInteger a, int b)
    {
        TSBInteger result = new TSBInteger();
        result.value = a.value - b;
        return result;
    }

    public static TSBInteger minus(int a, TSBInteger b)
    {
        TSBInteger result = new TSBInteger();
        result.value = a - b.value;
        return result;
    }

    public static TSBInteger star(TSBInteger a, TSBInteger b)
    {
        TSBInteger result = new TSBInteger();
        // Products also wrap, so 65536 times 65536 yields 0.
        result.value = a.value * b.value;
        return result;
    }

    public static TSBInteger star(TSBInteger a, int b)
    {
        TSBInteger result = new TSBInteger();
        result.value = a.value * b;
        return result;
    }

    public static TSBInteger star(int a, TSBInteger b)
    {
        TSBInteger result = new TSBInteger();
        result.value = a * b.value;
        return result;
    }

    public static TSBInteger shl(TSBInteger a, int b)
    {
        TSBInteger result = new TSBInteger();
        // Java uses only the low five bits of b. A shift by 32 therefore returns the value
        // unchanged, and a shift by 33 acts like a shift by 1.
        result.value = a.value << b;
        return result;
    }

    public static TSBInteger shr(TSBInteger a, int b)
    {
        TSBInteger result = new TSBInteger();
        // This is an unsigned shift that fills with zeros from the left, so -8 shifted by 1 gives
        // 2147483644.
        result.value = a.value >>> b;
        return result;
    }

    public static TSBInteger and(TSBInteger a, int b)
    {
        TSBInteger result = new TSBInteger();
        // Keeps only the bits set in both b and value; for example, value 0x1234 with mask 0xFF
        // gives 0x34.
        result.value = b & a.value;
        return result;
    }

    /**
     * Copies only value into dst. A dst of any other record type fails at the cast.
     */
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        ((TSBInteger)dst).value = value;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
