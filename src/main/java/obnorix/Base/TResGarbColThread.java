/*
 * Background thread for the resource collector. It is created suspended with priority 2, and
 * execute hands control to the collector's threadProc, which runs until the collector sets its
 * termination flag. A class-level create binds a wrapper to a given class and invokes its
 * create__fpcvirtualclassmethod__ with the suspended flag.
 */
package obnorix.Base;

class TResGarbColThread extends TElThread
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

    /**
     * Passing true creates the thread suspended, so nothing runs until resume is called, as the
     * collector's activate does.
     */
    public TResGarbColThread(TResourceGarbageCollector ResourceGarbageCollector)
    {
        super(true);
        this.setPriority(2);
        this.fResourceGarbageCollector = ResourceGarbageCollector;
    }

    @Override
    public void execute()
    {
        // Returns only when threadProc returns, or when a rethrown exception escapes threadProc.
        this.fResourceGarbageCollector.threadProc();
    }

    /**
 Reference to the garbage collector - contains callbacks and the rest of the logic
 */
    protected TResourceGarbageCollector fResourceGarbageCollector;
    /**
     * Wrapper whose invoke passes the CreateSuspended flag and casts the result to
     * TResGarbColThread.
     */
    private static final class __fpc_virtualclassmethod_pv_t1023 extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1023(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
        {
          super(aDataObject, aMethodCode, aParameterTypes);
        }
        public __fpc_virtualclassmethod_pv_t1023(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
        public __fpc_virtualclassmethod_pv_t1023() { super(); }
        final public TResGarbColThread invoke(boolean CreateSuspended)
        {
          Object[] args = new Object[1];
          args[0] = CreateSuspended;
          return (TResGarbColThread)invokeObjectFunc(args);
        }

    }

/**
 * Neither of these two constructors sets fResourceGarbageCollector, and execute dereferences it.
 */
public TResGarbColThread() { super(); }
public TResGarbColThread(boolean CreateSuspended) { super(CreateSuspended); }

/**
 * cls_ is ignored; this always builds a TResGarbColThread.
 */
public static TResGarbColThread create__fpcvirtualclassmethod__(java.lang.Class<? extends TResGarbColThread> cls_, boolean CreateSuspended) 
{
return new TResGarbColThread(CreateSuspended);
 
}

public static TResGarbColThread create(java.lang.Class<? extends TResGarbColThread> cls_, boolean CreateSuspended) 
{
__fpc_virtualclassmethod_pv_t1023 __fpc_virtualclassmethod_pv1023 = new TResGarbColThread.__fpc_virtualclassmethod_pv_t1023();
// Binds to cls_ with parameter types Class and boolean, copies the binding into the empty wrapper,
// and then invokes it with CreateSuspended.
new TResGarbColThread.__fpc_virtualclassmethod_pv_t1023((java.lang.Class<? extends TResGarbColThread>)cls_, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class, boolean.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv1023);
return __fpc_virtualclassmethod_pv1023.invoke(CreateSuspended);
 
}

}
