/*
 * Four helpers return whenTrue if the condition holds and whenFalse otherwise; unlike the ?:
 * operator, both values are evaluated before the call.
 */
package obnorix.Base;

public final class SBBzip2Utils
{
    public static final int ifThenInt(boolean condition, int whenTrue, int whenFalse)
    {
        int value = 0;
        value = (!condition) ? whenFalse : whenTrue;
        return value;
    }

    public static final long ifThenInt64(boolean condition, long whenTrue, long whenFalse)
    {
        long value = 0;
        value = (!condition) ? whenFalse : whenTrue;
        return value;
    }

    public static final double ifThenDouble(boolean condition, double whenTrue, double whenFalse)
    {
        double value = 0;
        value = (!condition) ? whenFalse : whenTrue;
        return value;
    }

    /**
     * Same body as ifThenInt: Java has no unsigned int, so the bits pass through unchanged.
     */
    public static final int ifThenUInt32(boolean condition, int whenTrue, int whenFalse)
    {
        int value = 0;
        value = (!condition) ? whenFalse : whenTrue;
        return value;
    }

}
