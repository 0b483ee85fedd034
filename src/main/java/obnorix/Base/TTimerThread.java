/*
 * Polling timer on a TElThread. While enabled, execute sleeps FTimerStep ms per pass, adds the
 * step to FCounter, and calls OnTimer once the count passes FInterval, then restarts the count;
 * while disabled, it sleeps 500 ms per pass. The loop ends only when TerminateNow is set, after
 * which OnFinish runs on this thread. Handlers live in owned TNotifyEvent objects that the getters
 * copy out and the setters copy into.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TTimerThread extends TElThread
{

  public boolean getTerminateNow()
  {
    return this.FTerminate;
  }

  public void setTerminateNow(boolean Value)
  {
    this.FTerminate = Value;
  }

  int FInterval;
  long FCounter;
  int FTimerStep;
  boolean FTerminate;
  boolean FEnabled;

  protected final void doTimer()
  {
    // Runs only when a method is bound, with this thread as sender, and on the timer thread
    // itself.
    if (FOnTimer.method.code != null)
      FOnTimer.invoke(this);
  }

  public final void setInterval(int Value)
  {
    FInterval = Value;
  }

  public final void setEnabled(boolean Value)
  {
    FEnabled = Value;
  }

  public final boolean getEnabled()
  {
    return FEnabled;
  }

  public TTimerThread()
  {
    super(true);
    FOnTimer = new TNotifyEvent();
    FOnFinish = new TNotifyEvent();
    FInterval = 1000;
    FCounter = 0;
    FTimerStep = 100;
    FTerminate = false;
    FEnabled = false;
  }

  @Override
  public void Destroy()
  {
    // Clearing FEnabled first makes a pass that wakes afterwards skip doTimer at the inner check.
    FEnabled = false;
    super.Destroy();
  }

  @Override
  public void execute()
  {
    try
    {
      // The loop tests only FTerminate, so setTerminateNow(true) is what ends it, after the
      // current sleep.
      while (!getTerminateNow())
      {
        if (!FEnabled)
        {
          // FCounter is left as is, so time counted before disabling still counts after
          // re-enabling.
          Thread.sleep(500);
          continue;
        }
        Thread.sleep(FTimerStep);
        FCounter += FTimerStep;
        // The comparison is strict: with interval 1000 and step 100, the count reaches 1000
        // without firing and fires at 1100, so ticks come every 11 steps plus handler time.
        if (FInterval < FCounter)
        {
          // Checked again because FEnabled may have been cleared during the sleep; the counter
          // resets either way.
          if (FEnabled)
            doTimer();
          FCounter = 0;
        }
      }
      if (FOnFinish.method.code != null)
        FOnFinish.invoke(this);
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  TNotifyEvent FOnTimer;
  TNotifyEvent FOnFinish;

  public TNotifyEvent getOnTimer()
  {
    TNotifyEvent result = new TNotifyEvent();
    FOnTimer.fpcDeepCopy(result);
    return result;
  }

  public void setOnTimer(TNotifyEvent Value)
  {
    Value.fpcDeepCopy(FOnTimer);
  }

  public TNotifyEvent getOnFinish()
  {
    TNotifyEvent result = new TNotifyEvent();
    FOnFinish.fpcDeepCopy(result);
    return result;
  }

  public void setOnFinish(TNotifyEvent Value)
  {
    Value.fpcDeepCopy(FOnFinish);
  }


  public int getInterval()
  {
    return FInterval;
  }

  public int getTimerStep()
  {
    return FTimerStep;
  }

  public void setTimerStep(int Value)
  {
    FTimerStep = Value;
  }

  /**
   * Uses the same 1000 ms interval and 100 ms step as the no-argument constructor.
   */
  public TTimerThread(boolean CreateSuspended)
  {
    // FCounter, FTerminate and FEnabled keep their Java defaults here (zero, false and false),
    // matching the no-argument constructor.
    super(CreateSuspended);
    FOnTimer = new TNotifyEvent();
    FOnFinish = new TNotifyEvent();
    FInterval = 1000;
    FTimerStep = 100;
  }

  private static final class VirtualClassMethod extends FpcBaseProcVarType {
    public VirtualClassMethod(Object aselftype, String amethodname, Class[] aargtypes)
    {
      super(aselftype, amethodname, aargtypes);
    }

    public VirtualClassMethod(TMethod ptr)
    {
      super(ptr);
    }

    public VirtualClassMethod()
    {
    }

    public final TTimerThread invoke(boolean CreateSuspended) {
      return (TTimerThread) invokeObjectFunc(new Object [] { CreateSuspended });
    }
  }

  /**
   * The binding is made against self rather than TTimerThread, then invoked with CreateSuspended,
   * and its result is cast to TTimerThread.
   */
  public static TTimerThread create(Class self, boolean CreateSuspended) {
    VirtualClassMethod virtualMethod = new VirtualClassMethod();
    new VirtualClassMethod(
      self,
      "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, boolean.class }).fpcDeepCopy(virtualMethod);
    return virtualMethod.invoke(CreateSuspended);
  }

  public static TTimerThread create__fpcvirtualclassmethod__(Class self, boolean CreateSuspended) {

    return new TTimerThread(CreateSuspended);
  }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
