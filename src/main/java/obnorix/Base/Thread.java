/*
 * Thread subclass that runs either a Runnable given to a constructor or, when none was given, a
 * TThreadMethod binding held in FMethod. The TThreadMethod constructor copies the caller's binding
 * into FMethod through a temporary TThreadMethod.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public class Thread extends java.lang.Thread
{

  /**
   * Only the TThreadMethod constructor fills this; every other constructor leaves it unbound.
   */
  protected TThreadMethod FMethod = new TThreadMethod();

  private boolean FHasTarget;

  @Override
  public void run()
  {
    // Runs the Runnable target when one was given; otherwise invokes the bound method, which
    // throws if no method is bound.
    if (FHasTarget)
      super.run();
    else
      FMethod.invoke();
  }

  public Thread(TThreadMethod CallProc)
  {
    FpcBaseProcVarType dProcVar = new TThreadMethod();
    CallProc.fpcDeepCopy(dProcVar);
    dProcVar.fpcDeepCopy(FMethod);
  }

  public Thread()
  {
  }

  public Thread(Runnable target)
  {
    super(target);
    // A null target counts as none, so run falls back to FMethod.
    FHasTarget = target != null;
  }

  public Thread(ThreadGroup group, Runnable target)
  {
    super(group, target);
    FHasTarget = target != null;
  }

  public Thread(String name)
  {
    super(name);
  }

  public Thread(ThreadGroup group, String name)
  {
    super(group, name);
  }

  public Thread(Runnable target, String name)
  {
    super(target, name);
    FHasTarget = target != null;
  }

  public Thread(ThreadGroup group, Runnable target, String name)
  {
    super(group, target, name);
    FHasTarget = target != null;
  }

  public Thread(ThreadGroup group, Runnable target, String name, long stackSize)
  {
    super(group, target, name, stackSize);
    FHasTarget = target != null;
  }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }
}
