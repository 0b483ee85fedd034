/*
 * Keeps a list of callbacks and a background thread that keeps calling them. activate starts or
 * resumes that thread, and dispose stops and frees it, using the shared volatile fTerminated flag
 * for the hand-off. set_TimeOut stops the thread on zero and restarts it when the value drops. Add
 * and delete match entries only by method code, so one method can appear only once whatever object
 * it is bound to.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 Generic resource collector
 */
public class TResourceGarbageCollector extends TObject
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

    /**
     * Records the creation time; nothing in this class reads it afterward.
     */
    public TResourceGarbageCollector()
    {
        this.fZeroSystemTime = new Date();
    }

    @Override
    public void Destroy()
    {
        // The thread is stopped and freed before base destruction runs.
        this.dispose();
        super.Destroy();
    }

    /**
     * Each pass copies every list entry into one reusable method object and calls it with this
     * collector as Sender. It returns as soon as fTerminated is seen after a call. With an empty
     * list the outer loop repeats without any calls until the flag is set.
     */
    protected final void threadProc()
    {
        int i;
        TOnResourceGarbageCollector method;

        i = 0;
        method = new TOnResourceGarbageCollector();
        while (!this.fTerminated)
        {
            // The block runs once per pass, so a caught exception ends that pass and the next pass
            // starts again from the first callback.
            _Throw_block:
            do
            {
                try
                {
                    for (i = 0; i <= Utils.high((Object[])this.fOnResourceGarbageCollectors); i++)
                    {
                        this.fOnResourceGarbageCollectors[i].fpcDeepCopy(method);
                        method.invoke(/*Sender=*/this);
                        if (this.fTerminated)
                        {
                            return;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception from a callback goes to defaultExceptionHandler; if that
                    // returns true the exception is rethrown and ends the thread's run.
                    if (SBBaseClasses.defaultExceptionHandler(e))
                        throw e;
                }
            }
            while (false);
        }
    }

    /**
     * With no thread, the value is only stored. Zero disposes the thread, and activate then
     * refuses to start one. A smaller value restarts the thread: for example, old 1020000 and new
     * 60000 make compareUnsigned negative, so dispose and then activate run. Compared unsigned, -1
     * counts as larger than any value, so it never restarts the thread.
     */
    public final void set_TimeOut(int value)
    {
        int oldTimeOut;

        oldTimeOut = this.fTimeout;
        this.fTimeout = value;
        if (this.fGarbageThread != null)
        {
            // a timeout of zero stops the collector
            if (value == 0)
            {
                this.dispose();
                return;
            }
            // timeouts are compared as unsigned values
            if (Integer.compareUnsigned(value, oldTimeOut) < 0)
            {
                this.dispose();
                this.activate();
            }
        }
    }

    public final void dispose()
    {
        Object[] args = new Object[1];

        if (this.fGarbageThread != null)
        {
            // The flag must be set before the thread wakes so that threadProc exits instead of
            // starting another pass.
            this.fTerminated = true;
            // The thread may still be suspended from creation; without resume, waitFor would wait
            // on a thread that never runs.
            this.fGarbageThread.resume();
            this.fGarbageThread.waitFor();
            args[0] = this.fGarbageThread;
            // freeAndNil works on an array slot, and the slot is written back to the field
            // afterward.
            SBUtils.freeAndNil(args);
            this.fGarbageThread = (TElThread) args[0];
            // Clearing the flag lets a thread started later by activate run instead of exiting at
            // once.
            this.fTerminated = false;
        }
    }

    /**
     * A zero timeout prevents any start. An existing thread is resumed; otherwise a new one is
     * created suspended and then resumed.
     */
    public final void activate()
    {
        if (this.fTimeout == 0)
        {
            return;
        }
        if (this.fGarbageThread != null)
        {
            this.fGarbageThread.resume();
        }
        else
        {
            this.fGarbageThread = new TResGarbColThread(/*GarbageCollector=*/this);
            this.fGarbageThread.resume();
        }
    }

    /**
     * Copies value first, so later changes to the caller's object leave the list alone. Entries
     * are compared only by method.code reference, so the same method bound to another object
     * counts as a duplicate and is skipped.
     */
    public final void addOnResourceGarbageCollector(TOnResourceGarbageCollector value)
    {
        TOnResourceGarbageCollector tmpMethod;
        int found;
        int i;

        found = 0;
        i = 0;
        tmpMethod = new TOnResourceGarbageCollector();
        value.fpcDeepCopy(tmpMethod);
        for (i = 0; i <= Utils.high((Object[])this.fOnResourceGarbageCollectors); i++)
        {
            if ((Object) tmpMethod.method.code == (Object) this.fOnResourceGarbageCollectors[i].method.code)
            {
                found = 1;
                break;
            }
        }
        if (found == 0)
        {
            {
                // Adds one slot; for example, 3 entries give a high of 2 and a new length of 4,
                // and the copy then fills index 3.
                TOnResourceGarbageCollector[] collectors = new TOnResourceGarbageCollector[Utils.high((Object[])this.fOnResourceGarbageCollectors) + 2];
                system.fpc_initialize_array_procvar(collectors, 0, new TOnResourceGarbageCollector());
                this.fOnResourceGarbageCollectors = (TOnResourceGarbageCollector[]) system.fpc_setlength_dynarr_generic(this.fOnResourceGarbageCollectors, collectors, false, true);
                tmpMethod.fpcDeepCopy(this.fOnResourceGarbageCollectors[Utils.high((Object[])this.fOnResourceGarbageCollectors)]);
            }
        }
    }

    /**
     * Finds the first entry with the same method.code and does nothing if there is none. Otherwise
     * it shifts the entries after it down one place and shrinks the array by one.
     */
    public final void delOnResourceGarbageCollector(TOnResourceGarbageCollector Value)
    {
        TOnResourceGarbageCollector tmpMethod;
        int found;
        int i;

        found = 0;
        i = 0;
        tmpMethod = new TOnResourceGarbageCollector();
        Value.fpcDeepCopy(tmpMethod);
        for (i = 0; i <= Utils.high((Object[])this.fOnResourceGarbageCollectors); i++)
        {
            if ((Object) tmpMethod.method.code == (Object) this.fOnResourceGarbageCollectors[i].method.code)
            {
                found = 1;
                break;
            }
        }
        if (found == 0)
            return;
        // i still holds the matching index because the loop broke there.
        int last = Utils.high((Object[])this.fOnResourceGarbageCollectors);
        // shift the following entries down over the removed one
        if (last > i)
        {
            // Example: 4 entries (last 3) and removal at i 1 move the entries at 2..3 into 1..2,
            // last - i being 2; the array is then cut to length 3.
            SBUtils.sbMove(this.fOnResourceGarbageCollectors, i + 1, this.fOnResourceGarbageCollectors, i, last - i);
        }
        TOnResourceGarbageCollector[] collectors = new TOnResourceGarbageCollector[last];
        system.fpc_initialize_array_procvar(collectors, 0, new TOnResourceGarbageCollector());
        this.fOnResourceGarbageCollectors = (TOnResourceGarbageCollector[]) system.fpc_setlength_dynarr_generic(this.fOnResourceGarbageCollectors, collectors, false, true);
    }

    /**
 Timeout for checking, in milliseconds. Timeout is setup by set_TimeOut call.
 */
    public int getTimeOut()
    {
        
        return this.fTimeout;
    }

    /**
 Timeout for checking, in milliseconds. Timeout is setup by set_TimeOut call.
 */
    public final void setTimeOut(int value)
    {
        // Routing through set_TimeOut applies the stop and restart rules to the running thread.
        this.set_TimeOut(value);
    }

    /**
 Handle to the thread which will handle calling all the defined events
 */
    protected TElThread fGarbageThread;
    /**
 Time at which the collector was created
 */
    protected Date fZeroSystemTime;
    /**
 Times by which system will check resources, in milliseconds. Zero disables the collector.
 */
    protected int fTimeout = 1020000;
    /**
     * volatile makes the flag set by dispose visible to the collector thread without other
     * locking.
     */
    protected volatile boolean fTerminated;
    /**
     * Each entry is unique by method.code, as enforced in addOnResourceGarbageCollector.
     */
    protected TOnResourceGarbageCollector[] fOnResourceGarbageCollectors;
}
