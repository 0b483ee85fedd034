/*
 * Span kept as a signed long tick count with no setter. The component getters divide by per-unit
 * tick counts (10,000,000 per second, so one tick is 100 ns) and take remainders. Arithmetic
 * methods return new instances, and addTo and substractFrom move a Date by the span's whole
 * milliseconds.
 */
package obnorix.Base;

import java.util.Calendar;
import java.util.Date;

import org.freepascal.rtl.TObject;

public class TimeSpan extends TObject
{

  public static TimeSpan zero(Class self) {
    // self is not used; each call returns a new zero-tick span.
    return new TimeSpan(0);
  }


  long FTicks;

  public final int getDays()
  {
    // For example, 900,000,000,000 ticks gives 1 day here and (900e9 / 36e9 = 25) % 24 = 1 hour in
    // getHours.
    return (int) (FTicks / 864000000000L);
  }

  public final int getHours()
  {
    // Java division truncates toward zero and % keeps the sign, so a negative span yields negative
    // components; for example, -36,000,000,000 ticks gives -1 hour.
    return (int) ((FTicks / 36000000000L) % 24);
  }

  public final int getMinutes()
  {
    return (int) ((FTicks / 600000000L) % 60);
  }

  public final int getSeconds()
  {
    return (int) ((FTicks / 10000000L) % 60);
  }

  public final int getMilliseconds()
  {
    return (int) ((FTicks / 10000L) % 1000);
  }

  public final double getTotalMilliseconds()
  {
    double temp = FTicks / SBConstants.TicksPerMS;
    // Clamps to the long range so the longValue conversion in addTo and substractFrom stays in
    // range.
    if (!(Long.MAX_VALUE >= temp))
      temp = Long.MAX_VALUE;
    if (!(Long.MIN_VALUE <= temp))
      temp = Long.MIN_VALUE;
    return temp;
  }

  public TimeSpan()
  {
    FTicks = 0;
  }

  public TimeSpan(long ticks)
  {
    this.FTicks = ticks;
  }

  public TimeSpan(int Hours, int Minutes, int Seconds)
  {
    FTicks = SBConstants.TicksPerHour * Hours + SBConstants.TicksPerMinute * Minutes + SBConstants.TicksPerSec * Seconds;
  }

  public TimeSpan(int Days, int Hours, int Minutes, int Seconds)
  {
    FTicks = (SBConstants.TicksPerDay * Days) +
      (SBConstants.TicksPerHour * Hours) +
      (SBConstants.TicksPerMinute * Minutes) +
      (SBConstants.TicksPerSec * Seconds);
  }

  public TimeSpan(int Days, int Hours, int Minutes, int Seconds, int Milliseconds)
  {
    FTicks = (SBConstants.TicksPerDay * Days) +
      (SBConstants.TicksPerHour * Hours) +
      (SBConstants.TicksPerMinute * Minutes) +
      (SBConstants.TicksPerSec * Seconds) +
      (SBConstants.TicksPerMS * Milliseconds);
  }

  public final TimeSpan add(TimeSpan aTS)
  {
    // Long addition wraps silently on overflow; the receiver is unchanged.
    long total = FTicks + aTS.getTicks();
    return new TimeSpan(total);
  }


  public final TimeSpan subtract(TimeSpan aTS)
  {
    long total = FTicks - aTS.getTicks();
    return new TimeSpan(total);
  }

  public final Date addTo(Date aDate)
  {
    // aDate itself is not modified; a new Date is returned.
    Calendar s = Calendar.getInstance();
    s.setTime(aDate);
    // The span is applied as a long millisecond count.
    s.setTimeInMillis(s.getTimeInMillis() + Double.valueOf(getTotalMilliseconds()).longValue());
    return s.getTime();
  }

  public final Date substractFrom(Date aDate)
  {
    Calendar s = Calendar.getInstance();
    s.setTime(aDate);
    // Same long millisecond handling as addTo.
    s.setTimeInMillis(s.getTimeInMillis() - Double.valueOf(getTotalMilliseconds()).longValue());
    return s.getTime();
  }

  public final TimeSpan negate()
  {
    return new TimeSpan(-FTicks);
  }


  public long getTicks()
  {
    return FTicks;
  }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
