/*
 * Wraps one 64-bit long in a record type so it can be passed and copied as a record. Static
 * methods stand in for assignment, comparison and arithmetic operators, working on two wrappers or
 * on a wrapper and a raw long. Each arithmetic method returns a fresh instance and leaves its
 * operands unchanged. fpcDeepCopy copies the field into another instance, which gives value
 * semantics.
 */
package obnorix.Base;

@SuppressWarnings("serial")
public final class TSBLong  extends org.freepascal.rtl.FpcBaseRecordType
{

  static
  {
    fpc_init_typed_consts_helper();
  }
  /**
   * Converts a raw long to a wrapper. The reverse overload below unwraps, and it throws
   * NullPointerException on a null wrapper, as does every method here that reads value.
   */
  public static TSBLong assign(long p_long)
  {
    TSBLong result = new TSBLong();
    result.value = p_long;
    return result;
  }
  public static long assign(TSBLong p_tsblong)
  {
    return p_tsblong.value;
  }
  public static boolean equal(TSBLong l, TSBLong r)
  {
    return r.value == l.value;
  }
  public static boolean not_equal(TSBLong l, TSBLong r)
  {
    return r.value != l.value;
  }
  public static boolean equal(TSBLong l, long r)
  {
    return l.value == r;
  }
  public static boolean not_equal(TSBLong l, long r)
  {
    return l.value != r;
  }
  /**
   * The operands are written reversed (r < l), but the result equals l > r; greater_or_equal,
   * lower and lower_or_equal follow the same pattern.
   */
  public static boolean greater(TSBLong l, TSBLong r)
  {
    return r.value < l.value;
  }
  public static boolean greater(TSBLong l, long r)
  {
    return l.value > r;
  }
  public static boolean greater_or_equal(TSBLong l, TSBLong r)
  {
    return r.value <= l.value;
  }
  public static boolean greater_or_equal(TSBLong l, long r)
  {
    return l.value >= r;
  }
  public static boolean lower(TSBLong l, TSBLong r)
  {
    return r.value > l.value;
  }
  public static boolean lower(TSBLong l, long r)
  {
    return l.value < r;
  }
  public static boolean lower_or_equal(TSBLong l, TSBLong r)
  {
    return r.value >= l.value;
  }
  public static boolean lower_or_equal(TSBLong l, long r)
  {
    return l.value <= r;
  }
  /**
   * Arithmetic uses plain Java long math, so it wraps silently on overflow: Long.MAX_VALUE plus 1
   * yields Long.MIN_VALUE.
   */
  public static TSBLong plus(TSBLong l, TSBLong r)
  {
    TSBLong result = new TSBLong();
    result.value = l.value + r.value;
    return result;
  }
  public static TSBLong plus(TSBLong l, long r)
  {
    TSBLong result = new TSBLong();
    result.value = l.value + r;
    return result;
  }
  public static TSBLong plus(long l, TSBLong r)
  {
    TSBLong result = new TSBLong();
    result.value = l + r.value;
    return result;
  }
  public static TSBLong minus(TSBLong l, TSBLong r)
  {
    TSBLong result = new TSBLong();
    result.value = l.value - r.value;
    return result;
  }
  public static TSBLong minus(TSBLong l, long r)
  {
    TSBLong result = new TSBLong();
    result.value = l.value - r;
    return result;
  }
  public static TSBLong minus(long l, TSBLong r)
  {
    TSBLong result = new TSBLong();
    result.value = l - r.value;
    return result;
  }
  public static TSBLong star(TSBLong l, TSBLong r)
  {
    TSBLong result = new TSBLong();
    result.value = l.value * r.value;
    return result;
  }
  public static TSBLong star(TSBLong l, long r)
  {
    TSBLong result = new TSBLong();
    result.value = l.value * r;
    return result;
  }
  public static TSBLong star(long l, TSBLong r)
  {
    TSBLong result = new TSBLong();
    result.value = l * r.value;
    return result;
  }
  public long value;
  public TSBLong()
  {
  }
  /**
   * Copies value into the target; the cast throws ClassCastException if the target is another
   * record type.
   */
  @Override
  public final void fpcDeepCopy(org.freepascal.rtl.FpcBaseRecordType p_copy_)
  {
    TSBLong copy_ = (TSBLong) p_copy_;
    copy_.value = this.value;
  }
  public static void fpc_init_typed_consts_helper()
  {
  }
}
