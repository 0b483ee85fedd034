/*
 * Runs a background loop that repeatedly takes pending log entries from the owning logger, writes
 * those that pass the level filter to standard error, standard output or an appended file, and
 * then frees them. Settings are copied from the owner once, in the constructor, so later changes
 * on the owner are not seen by a running thread. To stop, stopAndTerminate first moves the owner's
 * last entries into FTrailingList, then detaches the owner and requests termination. The loop then
 * exits and flushes that trailing list once before freeing it.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
    <remarks>
    Background thread that periodically collects the owner's pending log entries and writes them out.
    </remarks>
*/
class TElStandardGlobalLoggerThread extends TElThread
{
    /**
     * Source of entries; set to null by stopAndTerminate, which is why the loop checks it before
     * each pick.
     */
    protected TElStandardGlobalLogger FOwner;
    /**
     * Passed to SBThreading.sleep between two passes of the loop.
     */
    protected int FUpdateTime;
    protected TSBTraceDestination FDestination;
    protected String FFilename;
    protected TSBGlobalLoggerLevel FLogLevel;
    /**
     * Collects the entries picked during stopAndTerminate; it is written once after the loop ends
     * and then freed.
     */
    protected ArrayList FTrailingList;

    /**
     * Five ranks indexed by level ordinal, filled from the packed string below and compared by
     * entryLogLevelFallsIn.
     */
    static int[] entryLogLevelRel = new int[5];
    static
    {
        system.fpc_tcon_longint_array_from_string("\000\000\000\001\000\002\000\003\000\004",entryLogLevelRel,0,5);
        fpc_init_typed_consts_helper();
    }

    @Override
    protected void execute()
    {
        try
        {
            ArrayList localEntries = new ArrayList();
            try
            {
                // Each pass reuses one local list: fill it from the owner, write and free its
                // entries, clear it, then sleep.
                while (!getTerminated())
                {
                    if (FOwner != null)
                        FOwner.safelyPickLastEntries(localEntries);
                    traceEntriesAndResetList(localEntries);
                    SBThreading.sleep(FUpdateTime);
                };
            }
            finally
            {
                // Runs even if a pass throws, so the local list is released before the trailing
                // entries are handled.
                Object[] holder = new Object[]{localEntries};
                SBUtils.freeAndNil(holder);
            };
            // The trailing flush happens only after the loop ends normally, because an exception
            // from the loop skips straight to the catch.
            traceEntriesAndResetList(FTrailingList);
            Object[] holder = new Object[]{FTrailingList};
            SBUtils.freeAndNil(holder);
            FTrailingList = (ArrayList)holder[0];
        }
        catch (Throwable e)
        {
        };
    }

    protected final void stopAndTerminate()
    {
        // Entries must be taken while the owner is still set; after the next line, execute can no
        // longer reach it.
        if (FOwner != null)
            FOwner.safelyPickLastEntries(FTrailingList);
        FOwner = null;
        terminate();
    }

    protected final void traceEntries(ArrayList ALocalEntries) throws IOException
    {
        String text = "";
        RandomAccessFile fs = null;
        // destination ordinal 6 disables output, ordinal 5 writes to FFilename
        if ((ALocalEntries.getCount() != 0) && (FDestination.fpcOrdinal() != 6))
        {
            if (FDestination.fpcOrdinal() == 5)
            {
                // A null or empty filename leaves fs null, so file-destination entries are
                // formatted but nothing is written.
                int LStrLen = ((FFilename == null) ? 0 : FFilename.length());
                if (LStrLen > 0)
                {
                    // open for appending
                    fs = new RandomAccessFile(FFilename, "rw");
                    // Moving to the current end makes each write append instead of overwriting
                    // earlier log output.
                    fs.seek(fs.length());
                }
            }
            try
            {
                for (int i = 0, last = ALocalEntries.getCount() - 1; i <= last; i++)
                {
                    TElStandardGlobalLoggerEntry entry = ((TElStandardGlobalLoggerEntry)ALocalEntries.getItem(i));
                    if (entryLogLevelFallsIn(entry.FLevel,FLogLevel))
                    {
                        // Only the file destination gets a trailing CR LF, because println already
                        // ends the console lines.
                        text = formatLogEntryString(FDestination,entry,FDestination.fpcOrdinal() == 5);
                        switch (FDestination.fpcOrdinal())
                        {
                            // Ordinals 0 to 3 all go to standard error; ordinal 4 goes to standard
                            // output.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                System.err.println(text);
                                break;
                            case 4:
                                System.out.println(text);
                                break;
                            case 5:
                                if (fs != null)
                                    fs.write(SBUtils.byteArrayToJByteArray(SBStrUtils.strToUTF8(text)));
                                break;
                        }
                    };
                };
            }
            finally
            {
                // Releases the file in a finally block, so it is freed even when a write fails
                // partway through.
                Object[] holder = new Object[]{fs};
                SBUtils.freeAndNil(holder);
            };
        };
    }

    /**
     * Accepts an entry when its rank is not above the logger's rank; an entry with level ordinal 0
     * is always rejected, whatever the logger level.
     */
    public static final boolean entryLogLevelFallsIn(TSBGlobalLoggerLevel AEntryLevel, TSBGlobalLoggerLevel ALoggerLevel)
    {
        return !(entryLogLevelRel[ALoggerLevel.fpcOrdinal()] < entryLogLevelRel[AEntryLevel.fpcOrdinal()]) && (AEntryLevel.fpcOrdinal() != 0);
    }


    /**
     * Builds "[YYYY/MM/DD hh:mm:ss.mmm] [tick] [thread] [source] (level) text", where every
     * numeric field is zero-padded and the thread ID is written as 8 hex digits.
     */
    protected final String formatLogEntryString(TSBTraceDestination ADestination, TElStandardGlobalLoggerEntry AEntry, boolean AAppendCRLF)
    {
        short Year = 0;
        short Month = 0;
        short Day = 0;
        short Hour = 0;
        short Min = 0;
        short Sec = 0;
        short MSec = 0;
        Date entryTime = AEntry.FTime;
        short[] yearOut = new short[1];
        short[] monthOut = new short[1];
        short[] dayOut = new short[1];
        short[] hourOut = new short[1];
        short[] minOut = new short[1];
        short[] secOut = new short[1];
        short[] msecOut = new short[1];
        SBStrUtils.decodeDateTime(entryTime, yearOut, monthOut, dayOut, hourOut, minOut, secOut, msecOut);
        Year = yearOut[0];
        Month = monthOut[0];
        Day = dayOut[0];
        Hour = hourOut[0];
        Min = minOut[0];
        Sec = secOut[0];
        MSec = msecOut[0];
        String result = "";
        result = "" + "[" + intToStrN(Year,4) + "/" + intToStrN(Month,2) + "/" + intToStrN(Day,2) + " " + intToStrN(Hour,2) + ":" + intToStrN(Min,2) + ":" + intToStrN(Sec,2) + "." + intToStrN(MSec,3) + "] ";
        // The tick is cast to short, so intToStrN shows only its low 16 bits, padded to 10 digits.
        result += ("[" + intToStrN((short)AEntry.FTick,10) + "] ");
        result += ("[" + SBUtils.intToHex((int)AEntry.FThreadID,8) + "] ");
        result += ("[" + AEntry.FSource + "] ");
        result += ("(" + levelToStr(AEntry.FLevel) + ") ");
        result += AEntry.FLine;
        if (AAppendCRLF)
            result += ("" + '\r' + '\n');
        return result;
    }

    /**
     * Reads the short as unsigned and left-pads it with zeros, so 7 with 3 digits gives "007" and
     * -1 gives "65535". A value longer than ADigits is kept whole, not cut.
     */
    public static final String intToStrN(short AInt, int ADigits)
    {
        String result = "";
        result = SBStrUtils.intToStr(AInt & 0xffff);
        while (result.length() < ADigits)
        {
            result = "0" + result;
        };
        return result;
    }

    /**
     * Level ordinal 0, and any ordinal outside 1 to 4, gives an empty string.
     */
    public static final String levelToStr(TSBGlobalLoggerLevel ALevel)
    {
        String result = "";
        result = "";
        switch (ALevel.fpcOrdinal())
        {
            case 1:
                result = "error";
                break;
            case 2:
                result = "warning";
                break;
            case 3:
                result = "info";
                break;
            case 4:
                result = "debug";
                break;
        };
        return result;
    }


    /**
     * Writes the entries, frees each one, and clears the list in a finally block, so the same list
     * object can be refilled on the next pass.
     */
    protected final void traceEntriesAndResetList(ArrayList ALocalEntries) throws IOException
    {
        traceEntries(ALocalEntries);
        try
        {
            for (int i = 0, last = ALocalEntries.getCount() - 1; i <= last; i++)
                ((TElStandardGlobalLoggerEntry)ALocalEntries.getItem(i)).Free();
        }
        finally
        {
            ALocalEntries.clear();
        }
    }

    /**
     * ALogger must not be null, because its settings are read right away.
     */
    public TElStandardGlobalLoggerThread(TElStandardGlobalLogger ALogger)
    {
        // Passes true, the same flag the other constructors receive as CreateSuspended.
        super(true);
        FOwner = ALogger;
        FUpdateTime = FOwner.FUpdateTime;
        FDestination = FOwner.FDestination;
        FFilename = FOwner.FFilename;
        FLogLevel = FOwner.FLogLevel;
        FTrailingList = new ArrayList();
    }

    /**
     * Leaves the owner, settings and trailing list unset.
     */
    public TElStandardGlobalLoggerThread()
    {
        super();
    }

    public TElStandardGlobalLoggerThread(boolean CreateSuspended)
    {
        super(CreateSuspended);
    }

    public static TElStandardGlobalLoggerThread create__fpcvirtualclassmethod__(Class cls, boolean CreateSuspended)
    {
        return new TElStandardGlobalLoggerThread(CreateSuspended);
    }

    public static TElStandardGlobalLoggerThread create(Class cls, boolean CreateSuspended)
    {
        // dispatch to the create__fpcvirtualclassmethod__ of the requested class
        __fpc_virtualclassmethod_pv_t tmp = new __fpc_virtualclassmethod_pv_t();
        // Resolves create__fpcvirtualclassmethod__ on cls by reflection and copies the binding
        // into tmp, which is then invoked.
        new __fpc_virtualclassmethod_pv_t(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(tmp);
        return tmp.invoke(CreateSuspended);
    }

    private static final class __fpc_virtualclassmethod_pv_t extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t(Object target, String methodName, Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public __fpc_virtualclassmethod_pv_t(TMethod meth) {
            super(meth);
        }

        public __fpc_virtualclassmethod_pv_t() {
        }

        public final TElStandardGlobalLoggerThread invoke(boolean CreateSuspended) {
            return (TElStandardGlobalLoggerThread)invokeObjectFunc(new Object[]{Boolean.valueOf(CreateSuspended)});
        }

    }


    public static void fpc_init_typed_consts_helper()
    {
    }

}
