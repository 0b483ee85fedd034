/*
 * Worker thread that fills one Argon2 segment. setData records the instance and copies the
 * position, and execute later passes both to SBArgon2.fillSegment, so setData must be called
 * before the thread runs. The static create looks up a class method by name through a
 * procedure-variable wrapper and invokes it to build the thread.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElArgon2Thread extends TElThread
{
protected TSBArgon2Instance FInstance;

/**
 * The thread's own copy of the position, so the caller may reuse its position object after
 * setData.
 */
protected TSBArgon2Position FPosition = new TSBArgon2Position();

static {
    fpc_init_typed_consts_helper();
}

protected void execute()
{
    SBArgon2.fillSegment(FInstance, FPosition);
}

public final void setData(TSBArgon2Instance inst, TSBArgon2Position pos)
{
    // The instance is kept by reference and is not copied.
    FInstance = inst;
    pos.fpcDeepCopy(FPosition);
}

public TElArgon2Thread(boolean CreateSuspended)
{
    super(CreateSuspended);
    {
    }
}

public TElArgon2Thread()
{
    super();
    {
    }
}

/**
 * The cls argument is not used here; the result is always a TElArgon2Thread built with the given
 * suspend flag.
 */
public static TElArgon2Thread create__fpcvirtualclassmethod__(Class cls, boolean CreateSuspended)
{

    TElArgon2Thread tmpObj = null;

    tmpObj = new TElArgon2Thread(CreateSuspended);
    return tmpObj;
}

public static TElArgon2Thread create(Class cls, boolean CreateSuspended)
{
    __fpc_virtualclassmethod_pv_t35 prc = new TElArgon2Thread.__fpc_virtualclassmethod_pv_t35();

    // resolve the class method on the given class and copy it into prc
    new __fpc_virtualclassmethod_pv_t35(cls, "create__fpcvirtualclassmethod__", new java.lang.Class[] {java.lang.Class.class, boolean.class}).fpcDeepCopy(prc);
    return prc.invoke(CreateSuspended);
}

private static final class __fpc_virtualclassmethod_pv_t35 extends FpcBaseProcVarType
{
public __fpc_virtualclassmethod_pv_t35(Object _self, String _procname, Class[] _params)
{
     super(_self, _procname, _params);
}

public final TElArgon2Thread invoke(boolean CreateSuspended)
{
       // Boxes the flag, calls the resolved method and casts the returned object.
       return (TElArgon2Thread)invokeObjectFunc(new Object[] { Boolean.valueOf(CreateSuspended)});
}

public __fpc_virtualclassmethod_pv_t35(TMethod aMethod)
{
       super(aMethod);
}

public __fpc_virtualclassmethod_pv_t35()
{
       super();
}
}

public static void fpc_init_typed_consts_helper() {
};
}
