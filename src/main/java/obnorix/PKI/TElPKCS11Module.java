/*
 * Wraps one PKCS#11 library handle and keeps its slot and session objects. initModule calls
 * c_Initialize, relaxing the init arguments on each retry, then reads library info and rejects
 * failures and Cryptoki majors below 2. It then lists slot IDs into FSlotList, creating slot
 * objects on the first run and reusing them on later runs. finalModule undoes initialization only
 * when it succeeded. openSessionEx and closeSession add entries to and remove them from
 * FSessionList, and the platform pointer, long and alignment settings size the native info
 * structures both methods read.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.EObnoRixError;
import obnorix.Base.JNI;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPKCS11Module extends TObject
{
    /**
     * Native library handle; every SBPKCS11Base call receives it through getHLib.
     */
    long FHLib;
    int UseCount;
    String Name;
    /**
     * True once c_Initialize returned 0 or 401; finalModule calls c_Finalize only while this is
     * set.
     */
    boolean FInit;
    ArrayList FSlotList;
    ArrayList FSessionList;
    byte[] FUniqueID;
    boolean FAutoRefreshSlotInfo;
    boolean FNoImplicitSlotInfoUpdates;
    /**
     * When true, openSessionEx opens no native session and allows just one read-only session.
     */
    boolean FOnDemandMode;
    boolean FUseGetFunctionList;
    TSBPKCS11ProcAccess FProcAccess;
    JNI.CK_C_INITIALIZE_ARGS FInitArgs;
    JNI.CK_C_INITIALIZE_ARGS_NSS FInitArgsNSS;
    /**
     * Arguments actually passed to c_Initialize; the constructor leaves it null, and initModule
     * sets it to null when every attempt with arguments fails.
     */
    JNI.CK_C_INITIALIZE_ARGS FActualInitArgs;
    byte[] FNSSLibraryParams;
    boolean FAutoDetectStructAlignment;
    int FPlatformPointerSize;
    int FPlatformLongIntSize;
    int FPlatformAlignment;
    protected String FProviderDescription;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Frees and removes the head entry until the list is empty; each slot is freed while index 0
     * still refers to it.
     */
    protected final void releaseSlots()
    {
        while (FSlotList.getCount() > 0)
        {
            ((TElPKCS11SlotInfo)FSlotList.getItem(0)).Free();
            FSlotList.removeAt(0);
        }
    }

    protected final void initModule()
    {
        int iStatus = 0;
        long SlotCount = 0;
        long[] Slots = null;
        TElPKCS11SlotInfo Slot = null;
        try
        {
            // With null arguments nothing is adjusted, so all retries below pass null and up to
            // four identical calls are made.
            if (FActualInitArgs != null)
            {
                FActualInitArgs.useMutexes = true;
                FActualInitArgs.pReserved = 0;
                FActualInitArgs.flags = 0x00000002;
            }

            // Only the low 16 bits are compared. A status of 10 or 7 moves to the next attempt:
            // mutexes with flags 0x2, then no mutexes with 0x2, then all cleared, then no
            // arguments. For example, three results of 7 lead to the fourth call with null.
            iStatus = (int)SBPKCS11Base.c_Initialize(getHLib(), FActualInitArgs) & 0xFFFF;
            if ((iStatus == 10) || (iStatus == 7))
            {
                /* Binary doesn't support multithreading */
                if (FActualInitArgs != null)
                {
                    FActualInitArgs.useMutexes = false;
                    FActualInitArgs.flags = 0x00000002;
                }

                iStatus = (int)SBPKCS11Base.c_Initialize(getHLib(), FActualInitArgs) & 0xFFFF;
                if ((iStatus == 10) || (iStatus == 7))
                {
                    /* Retry with all flags cleared */
                    if (FActualInitArgs != null)
                    {
                        FActualInitArgs.useMutexes = false;
                        FActualInitArgs.pReserved = 0;
                        FActualInitArgs.flags = 0x00000000;
                    }

                    iStatus = (int)SBPKCS11Base.c_Initialize(getHLib(), FActualInitArgs) & 0xFFFF;
                    if ((iStatus == 10) || (iStatus == 7))
                    {
                        /* Retry without initialization arguments */
                        FActualInitArgs = null;
                        iStatus = (int)SBPKCS11Base.c_Initialize(getHLib(), null) & 0xFFFF;
                    }
                }

            }

            // Built with the platform alignment, pointer and long sizes so its buffer matches the
            // library's layout for c_GetInfo.
            TPKCS11Info pInfo = new TPKCS11Info(getPlatformAlignment(), getPlatformPointerSize(), getPlatformLongIntSize());
            try
            {
                // A non-zero status is replaced by the c_GetInfo result only on this branch; any
                // other status flows on to the error check unchanged.
                if ((iStatus == 0) || (iStatus == 401)) // CKR_CRYPTOKI_ALREADY_INITIALIZED
                {
                    FInit = true;
                    JNI.Pointer pDataBuf = pInfo.getPointer();
                    iStatus = (int)SBPKCS11Base.c_GetInfo(getHLib(), pDataBuf);
                    pInfo.deserialize();
                }

                // Cryptoki versions below 2 are rejected
                if ((iStatus == 0) && ((pInfo.cryptokiVersion.Major & 0xFF) < 2))
                {
                    iStatus = 0x54;
                }

                // finalModule only finalizes if FInit was set, so an init that itself failed is
                // not finalized before the exception carries the status.
                if (iStatus != 0)
                {
                    finalModule();
                    throw new EElPKCS11ModuleError(iStatus,"PKCS#11 provider DLL function returned fatal error");
                }

                // The description is taken from a fixed 32-character info field.
                FProviderDescription = SBPKCS11Base.getPKCS11String(pInfo.libraryDescription,32);
            }
            finally
            {
                // pInfo is freed whether the info read succeeded or threw.
                Object[] infoRef = {pInfo};
                SBUtils.freeAndNil(infoRef);
            }
            SlotCount = 0;
            Slots = new long[0];
            long[] SlotCountRef = {SlotCount};
            // First call passes a null pointer so the library only reports the slot count in
            // SlotCountRef.
            SBPKCS11Base.pkcs11CheckError(getHLib(), 4, SBPKCS11Base.c_GetSlotList(getHLib(), false, JNI.Pointer.getNull(), SlotCountRef));
            SlotCount = SlotCountRef[0];
            if (SlotCount > 0)
            {
                // The native array is sized from the first count, and the second call may lower
                // SlotCountRef; the loop below uses that updated count.
                JNI.Pointer aPointer = JNI.Pointer.allocateNativeArray((int)SlotCount);
                try
                {
                    SlotCountRef[0] = SlotCount;
                    SBPKCS11Base.pkcs11CheckError(getHLib(), 4, SBPKCS11Base.c_GetSlotList(getHLib(), false, aPointer, SlotCountRef));
                    SlotCount = SlotCountRef[0];
                    Slots = aPointer.getNativeArrayAsLongs();
                }
                finally
                {
                    // Freed after the IDs have been copied into Slots, including when the second
                    // call throws.
                    aPointer.free();
                }
                // On a repeat run the slot count must match the existing objects; for example 3
                // stored slots and 4 reported ones raise this error. A report of zero slots skips
                // this block and leaves existing objects untouched.
                if ((FSlotList.getCount() != 0) && ((int)SlotCount != FSlotList.getCount()))
                {
                    throw new EElPKCS11Error("Number of available slots changed");
                }

                // iStatus is reused as a mode flag: 1 creates and appends new slot objects, 0
                // reuses stored ones in list order.
                if (FSlotList.getCount() == 0)
                {
                    iStatus = 1;
                } 
                else
                {
                    iStatus = 0;
                }

                for (int P = 0, brDone = (int)(SlotCount - 1); P <= brDone; P++)
                {
                    if (iStatus == 0)
                    {
                        Slot = (TElPKCS11SlotInfo)(FSlotList.getItem(P));
                    }
                    else
                    {
                        Slot = new TElPKCS11SlotInfo();
                        FSlotList.add_2(Slot);
                        Slot.FModule = this;
                    }

                    // Slot IDs are rewritten on every run, so reused objects follow the library's
                    // current order.
                    Slot.FSlotID = Slots[P];
                    Slot.FAutoRefreshSupportedAlgorithms = true;
                    if (!FNoImplicitSlotInfoUpdates)
                    {
                        // Slot details are refreshed unless FNoImplicitSlotInfoUpdates is set.
                        Slot.refresh();
                    }

                }
            }
        }
        finally
        {
        }
    }


    protected final void finalModule()
    {
        if (FInit)
        {
            // FInit is cleared afterwards, so further calls do nothing until initModule succeeds
            // again.
            SBPKCS11Base.c_Finalize(getHLib(), 0);
            FInit = false;
        }
    }

    public final TElPKCS11SessionInfo getSession(int index)
    {
        TElPKCS11SessionInfo tmp = null;
        tmp = (TElPKCS11SessionInfo)(FSessionList.getItem(index));
        return tmp;
    }

    public final int getSessionCount()
    {
        int iResult = 0;
        iResult = FSessionList.getCount();
        return iResult;
    }

    public final TElPKCS11SlotInfo getSlot(int index)
    {
        TElPKCS11SlotInfo tmp = null;
        tmp = (TElPKCS11SlotInfo)(FSlotList.getItem(index));
        return tmp;
    }

    public final int getSlotCount()
    {
        int iResult = 0;
        iResult = FSlotList.getCount();
        return iResult;
    }

    /**
     * Alignment defaults to 1 while pointer and long sizes come from the running platform;
     * FUniqueID gets 16 random bytes.
     */
    public TElPKCS11Module()
    {
        FSlotList = new ArrayList();
        FSessionList = new ArrayList();
        FAutoDetectStructAlignment = false;
        FPlatformAlignment = 1;
        FPlatformPointerSize = JNI.Pointer.getPlatformSize();
        FPlatformLongIntSize = JNI.Pointer.getPlatformLongIntSize();
        FUniqueID = (byte[])system.fpc_setlength_dynarr_generic(FUniqueID, new byte[16], false, true);
        SBRandom.sbRndGenerate(FUniqueID, (FUniqueID != null ? FUniqueID.length : 0));
        FAutoRefreshSlotInfo = true;
        FNoImplicitSlotInfoUpdates = false;
        FUseGetFunctionList = true;
        FProcAccess = TSBPKCS11ProcAccess.ppaAuto;
        FInitArgs = new JNI.CK_C_INITIALIZE_ARGS();
        FInitArgsNSS = new JNI.CK_C_INITIALIZE_ARGS_NSS();
        FActualInitArgs = null;
    }

    /**
     * releaseSlots runs first because it needs FSlotList before the list itself is freed; each
     * field then takes what freeAndNil leaves in its holder array.
     */
    public void Destroy()
    {
        releaseSlots();
        Object[] slotList = {FSlotList};
        SBUtils.freeAndNil(slotList);
        FSlotList = (ArrayList)slotList[0];
        Object[] sessionList = {FSessionList};
        SBUtils.freeAndNil(sessionList);
        FSessionList = (ArrayList)sessionList[0];
        Object[] initArgs = {FInitArgs};
        SBUtils.freeAndNil(initArgs);
        FInitArgs = (JNI.CK_C_INITIALIZE_ARGS)initArgs[0];
        Object[] initArgsNSS = {FInitArgsNSS};
        SBUtils.freeAndNil(initArgsNSS);
        FInitArgsNSS = (JNI.CK_C_INITIALIZE_ARGS_NSS)initArgsNSS[0];
        byte[][] uniqueID = {FUniqueID};
        SBUtils.releaseArray(uniqueID);
        FUniqueID = uniqueID[0];
        super.Destroy();
    }

    /**
     * The session is removed and freed whatever close returns; only an exception from close leaves
     * it in the list.
     */
    public final boolean closeSession(TElPKCS11SessionInfo session)
    {
        boolean iResult = false;
        iResult = session.close();
        FSessionList.remove(session);
        Object[] sessionRef = {session};
        SBUtils.freeAndNil(sessionRef);
        return iResult;
    }

    public final TElPKCS11SessionInfo openSession(int slotIndex, boolean readOnly, TElPKCS11Consumer consumer)
    {
        TElPKCS11SessionInfo tmp = null;
        tmp = openSessionEx(slotIndex, readOnly, consumer, true);
        return tmp;
    }

    public final TElPKCS11SessionInfo openSessionEx(int slotIndex, boolean readOnly, TElPKCS11Consumer consumer, boolean requestNotifications)
    {
        TElPKCS11SessionInfo tmp = null;
        TElPKCS11SlotInfo pSlot = null;
        long Flags = 0;
        TElPKCS11SessionInfo pSession = null;
        TPKCS11SessionInfo pSInfo = null;
        // slotIndex must lie in 0..slot count - 1; for example with 2 slots, 2 is rejected.
        if ((slotIndex < 0) || (FSlotList.getCount() - 1 < slotIndex))
        {
            throw new EElPKCS11Error(88104, "Index out of bounds");
        }

        if (FOnDemandMode && (FSessionList.getCount() > 0))
        {
            throw new EElPKCS11Error(88104, "Only one session is allowed in on-demand mode");
        }

        // In on-demand mode only read-only requests pass this check.
        if (FOnDemandMode && (!readOnly))
        {
            throw new EElPKCS11Error(88104, "Read-only sessions are only allowed in on-demand mode");
        }

        pSlot = (TElPKCS11SlotInfo)(FSlotList.getItem(slotIndex));
        // Base flag 0x4 is always set, and 0x2 is added for read-write requests.
        Flags = 0x00000004;
        if (!readOnly)
        {
            Flags = Flags | 0x00000002;
        }

        // / Opening session
        pSession = new TElPKCS11SessionInfo();
        try
        {
            // The session is listed before any native call so the catch below can remove it on
            // every failure path.
            FSessionList.add_2(pSession);
            pSession.FSlot = pSlot;
            pSession.updateTokenInfo();
            pSlot.FReadOnly = readOnly;
            pSession.FOnDemandMode = FOnDemandMode;
            if (!FOnDemandMode)
            {
                try
                {
                    // The handle is copied into the session before the error check, on both
                    // branches.
                    long[] handleRef = {pSession.FHandle};
                    if (!requestNotifications)
                    {
                        long openResult = SBPKCS11Base.c_OpenSession(getHLib(), pSlot.FSlotID, Flags, JNI.Pointer.getNull(), null, handleRef);
                        pSession.FHandle = handleRef[0];
                        SBPKCS11Base.pkcs11CheckError(getHLib(), 12, openResult);
                    } 
                    else
                    {
                        // With notifications, the module itself and the shared callback are handed
                        // to c_OpenSession.
                        long openResult = SBPKCS11Base.c_OpenSession(getHLib(), pSlot.FSlotID, Flags, this, SBPKCS11Base.PKCS11NotifyCallbackEvent, handleRef);
                        pSession.FHandle = handleRef[0];
                        SBPKCS11Base.pkcs11CheckError(getHLib(), 12, openResult);
                    }

                }
                catch (EObnoRixError e)
                {
                    // Error code 226 marks the slot read-only before the error is rethrown.
                    if (e.getErrorCode() == 226)
                    {
                        pSlot.FReadOnly = true;
                    }

                    throw e;
                }

                // Querying session info checks that the new handle works; a failure raises through
                // pkcs11CheckError and the outer catch drops the session.
                pSInfo = new TPKCS11SessionInfo(getPlatformAlignment(), getPlatformPointerSize(), getPlatformLongIntSize());
                try
                {
                    JNI.Pointer pDataBuf = pSInfo.getPointer();
                    SBPKCS11Base.pkcs11CheckError(getHLib(), 15, SBPKCS11Base.c_GetSessionInfo(getHLib(), pSession.getHandle(), pDataBuf));
                    pSInfo.deserialize();
                }
                finally
                {
                    Object[] sInfoRef = {pSInfo};
                    SBUtils.freeAndNil(sInfoRef);
                }
            } 
            else
            {
                // No native session exists here; the flags and notification choice are kept on the
                // session, with 1 used as its handle.
                pSession.FOpenFlags = Flags;
                pSession.FHandle = 1;
                pSession.FRequestNotifications = requestNotifications;
            }

            pSession.FConsumer = consumer;
        }
        catch (java.lang.Throwable e)
        {
            // / Releasing failed session
            FSessionList.remove(pSession);
            Object[] sessionRef = {pSession};
            SBUtils.freeAndNil(sessionRef);
            // The failed session is unlisted and freed before the original error is rethrown.
            throw e;
        }
        // / Linking the session to the module
        pSession.FModule = this;
        tmp = pSession;
        return tmp;
    }

    /**
     * Linear scan returning the first match, or null when no session has that handle; with
     * duplicate handles the earliest listed wins.
     */
    public final TElPKCS11SessionInfo getSessionByHandle(long Handle)
    {
        TElPKCS11SessionInfo tmp = null;
        TElPKCS11SessionInfo retResult = null;
        retResult = null;
        for (int iI = 0, brDone = getSessionCount() - 1; iI <= brDone; iI++)
        {
            if (getSession(iI).getHandle() == Handle)
            {
                return getSession(iI);
            }

        }
        tmp = retResult;
        return tmp;
    }

    public final void initToken(int slotIndex, String Name, String Password)
    {
        byte[] BufferName = new byte[0];
        byte[] BufferPassword = new byte[0];
        TElPKCS11SlotInfo Slot = null;
        if ((slotIndex < 0) || (FSlotList.getCount() - 1 < slotIndex))
        {
            throw new EElPKCS11Error(88104, "Index out of bounds");
        }

        Slot = (TElPKCS11SlotInfo)(FSlotList.getItem(slotIndex));
        BufferName = SBStrUtils.strToUTF8(Name);
        BufferPassword = SBStrUtils.strToUTF8(Password);
        // The name is padded with spaces (byte 32) or cut to exactly 32 bytes; for example a
        // 5-byte name gets 27 spaces. The password keeps its own length.
        if ((BufferName != null ? BufferName.length : 0) < 32)
        {
            // The name is padded with byte 32 up to 32 bytes.
            BufferName = SBUtils.suffixByteArray(BufferName, 32 - (BufferName != null ? BufferName.length : 0), (byte)32);
        }

        if ((BufferName != null ? BufferName.length : 0) > 32)
        {
            BufferName = (byte[])system.fpc_setlength_dynarr_generic(BufferName, new byte[32], false, true);
        }

        // Nested finally blocks free the password pointer even when creating or using the name
        // pointer fails.
        JNI.Pointer aPointer1 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(BufferPassword));
        try
        {
            JNI.Pointer aPointer2 = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(BufferName));
            try
            {
                // Only the password length is passed; the name is always exactly 32 bytes.
                SBPKCS11Base.pkcs11CheckError(getHLib(), 9, SBPKCS11Base.c_InitToken(getHLib(), Slot.FSlotID, aPointer1, (BufferPassword != null ? BufferPassword.length : 0), aPointer2));
            }
            finally
            {
                aPointer2.free();
            }
        }
        finally
        {
            aPointer1.free();
        }
    }

    /**
     * initModule fills this from the library info; the setter overwrites it.
     */
    public String getProviderDescription()
    {
        return FProviderDescription;
    }

    public void setProviderDescription(String value)
    {
        FProviderDescription = value;
    }

    /**
     * Returns the module's own array, so changes made by a caller change the module's ID.
     */
    public byte[] getUniqueID()
    {
        return FUniqueID;
    }

    public long getHLib()
    {
        return  FHLib;
    }

    public boolean getUseGetFunctionList()
    {
        return  FUseGetFunctionList;
    }

    public void setUseGetFunctionList(boolean value)
    {
        FUseGetFunctionList = value;
    }

    public TSBPKCS11ProcAccess getProcAccess()
    {
        return  FProcAccess;
    }

    public void setProcAccess(TSBPKCS11ProcAccess value)
    {
        FProcAccess = value;
    }

    public boolean getAutoDetectStructAlignment()
    {
        return  FAutoDetectStructAlignment;
    }

    public void setAutoDetectStructAlignment(boolean value)
    {
        FAutoDetectStructAlignment = value;
    }

    public int getPlatformPointerSize()
    {
        return  FPlatformPointerSize;
    }

    /**
     * Takes effect the next time initModule or openSessionEx builds a native info structure.
     */
    public void setPlatformPointerSize(int value)
    {
        FPlatformPointerSize = value;
    }

    public int getPlatformLongIntSize()
    {
        return  FPlatformLongIntSize;
    }

    public void setPlatformLongIntSize(int value)
    {
        FPlatformLongIntSize = value;
    }

    public int getPlatformAlignment()
    {
        return  FPlatformAlignment;
    }

    public void setPlatformAlignment(int value)
    {
        FPlatformAlignment = value;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
