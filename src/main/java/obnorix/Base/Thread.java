package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public class Thread extends java.lang.Thread
{

  protected TThreadMethod FMethod = new TThreadMethod();

  @Override
  public void run()
  {
    // Throws if no method is bound, so use the TThreadMethod constructor rather than the Runnable
    // ones for this path.
    FMethod.invoke();
  }

  public Thread(TThreadMethod CallProc)
  {
    // Copies into a temporary before FMethod, so later changes to CallProc do not affect this
    // thread.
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
  }

  public Thread(ThreadGroup group, Runnable target)
  {
    super(group, target);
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
  }

  public Thread(ThreadGroup group, Runnable target, String name)
  {
    super(group, target, name);
  }

  public Thread(ThreadGroup group, Runnable target, String name, long stackSize)
  {
    super(group, target, name, stackSize);
  }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }
}
