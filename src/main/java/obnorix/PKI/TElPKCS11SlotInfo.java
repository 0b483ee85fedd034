/*
 * Caches what a PKCS#11 module reports about one slot: the slot's description and versions, the
 * token's identity and flags, and the slot's mechanism list with information for each mechanism.
 * refresh and refreshSlot call C_GetSlotInfo through the owning module's library handle and, only
 * when that succeeds, C_GetTokenInfo, then set the token-present flag from the final return code.
 * Consumers register with addConsumer and leave with removeConsumer. Destroy asks the first
 * consumer to close its sessions on this slot until the list is empty. FModule must be set before
 * any refresh, because every native buffer is sized from its platform alignment, pointer size and
 * long size.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.JNI;
import obnorix.Base.SBUtils;

public class TElPKCS11SlotInfo extends TObject {

	/**
	 * Slot identifier passed to every native call made for this slot.
	 */
	protected long FSlotID;
    protected ArrayList FConsumers = new ArrayList();
    protected TElPKCS11Module FModule;
    protected String FManufacturerID;
    protected String FSlotDescription;
	protected TPKCS11Version FHWVersion;
	protected TPKCS11Version FFWVersion;

	protected boolean FTokenPresent;
    /**
     * A counter rather than a flag: getLoggedIn reports true only when it is positive, so zero and
     * negative values both mean logged out.
     */
    protected int FLoggedIn;
    protected String FTokenLabel;
    protected String FTokenManID;
    protected String FTokenModel;
    protected String FTokenSerial;
    /**
     * Raw token flags bitmask copied from the token info; pinNeeded tests a single bit of it.
     */
    protected int FTokenFlags;
    protected int FMaxSessionCount;
    protected int FSessionCount;
    protected int FMaxRwSessionCount;
    protected int FRwSessionCount;
    protected int FMaxPinLen;
    protected int FMinPinLen;
    protected int FTotalPublicMemory;
    protected int FFreePublicMemory;
    protected int FTotalPrivateMemory;
    protected int FFreePrivateMemory;
	/**
	 * Parallel to FSupportedPKCS11MechanismInfos: after refreshSupportedAlgorithms, index i of
	 * each array describes the same mechanism.
	 */
	protected long[] FSupportedPKCS11Mechanisms;
	protected TPKCS11MechanismInfo[] FSupportedPKCS11MechanismInfos;
    /**
     * When true, each refresh discards the cached mechanism arrays and reads them again from the
     * module.
     */
    protected boolean FAutoRefreshSupportedAlgorithms = false;

    protected long FHandle;
    protected boolean FReadOnly;
	protected TPKCS11Version FTokenHWVersion;
	protected TPKCS11Version FTokenFWVersion;
    protected Date FUTCTime;

    /**
     * Each version getter keeps the low eight bits and casts them to a signed byte, so a major
     * version of 200 comes back as -56; callers that need the unsigned value must mask it with
     * 0xff again.
     */
    public final byte getSlotHardwareVersionHi() {
        byte Result;
        Result = (byte)(FHWVersion.Major & 0xff);
        return Result;
    }

    public final byte getSlotFirmwareVersionHi() {
        byte Result;
        Result = (byte)(FFWVersion.Major & 0xff);
        return Result;
    }

    public final byte getSlotHardwareVersionLo() {
        byte Result;
        Result = (byte)(FHWVersion.Minor & 0xff);
        return Result;
    }

    public final byte getSlotFirmwareVersionLo() {
        byte Result;
        Result = (byte)(FFWVersion.Minor & 0xff);
        return Result;
    }

    public final byte getTokenHardwareVersionHi() {
        byte Result;
        Result = (byte)(FTokenHWVersion.Major & 0xff);
        return Result;
    }

    public final byte getTokenFirmwareVersionHi() {
        byte Result;
        Result = (byte)(FTokenFWVersion.Major & 0xff);
        return Result;
    }

    public final byte getTokenHardwareVersionLo() {
        byte Result;
        Result = (byte)(FTokenHWVersion.Minor & 0xff);
        return Result;
    }

    public final byte getTokenFirmwareVersionLo() {
        byte Result;
        Result = (byte)(FTokenFWVersion.Minor & 0xff);
        return Result;
    }

    public final int getConsumerCount() {
        int Result;
        Result = FConsumers.getCount();
        return Result;
    }

    public final boolean getLoggedIn() {
        boolean Result;
        Result = !(FLoggedIn <= 0);
        return Result;
    }

    /**
     * The widths 32 and 64 match the fixed-size, space-padded character fields of the PKCS#11 slot
     * info structure. The version objects are kept by reference.
     */
    protected final void setSlotData(long ASlotID, TPKCS11SlotInfo Info) {
        FSlotID = ASlotID;
        FManufacturerID = SBPKCS11Base.getPKCS11String(Info.manufacturerID, 32);
        FSlotDescription = SBPKCS11Base.getPKCS11String(Info.slotDescription, 64);
        FHWVersion = Info.hardwareVersion;
        FFWVersion = Info.firmwareVersion;
    }

    /**
     * Widths follow the token info layout: 32 bytes each for manufacturer and label, 16 bytes each
     * for model and serial number.
     */
    protected final void setTokenData(TPKCS11TokenInfo Info) {
        FTokenManID = SBPKCS11Base.getPKCS11String(Info.manufacturerID, 32);
        FTokenLabel = SBPKCS11Base.getPKCS11String(Info._label, 32);
        FTokenModel = SBPKCS11Base.getPKCS11String(Info.model, 16);
        FTokenSerial = SBPKCS11Base.getPKCS11String(Info.serialNumber, 16);
        FTokenHWVersion = Info.hardwareVersion;
        FTokenFWVersion = Info.firmwareVersion;
        FTokenFlags = Info.flags;
    }

    public final int getSupportedPKCS11MechanismCount() {
        int Result;
        // The mechanism array stays null until a list is loaded, so an unqueried slot reports 0.
        Result = FSupportedPKCS11Mechanisms == null ? 0 : FSupportedPKCS11Mechanisms.length;
        return Result;
    }

    public final TElPKCS11Consumer getConsumer(int Index) {
        TElPKCS11Consumer Result;
        Result = (TElPKCS11Consumer)FConsumers.getItem(Index);
        return Result;
    }

	/**
	 * Index must be below getSupportedPKCS11MechanismCount.
	 */
	public final long getSupportedPKCS11Mechanism(int Index) {
		long Result;
		Result = FSupportedPKCS11Mechanisms[Index];
		return Result;
	}


    public TElPKCS11SlotInfo() {
		// Starting with an empty array lets the freeing loops in Destroy and refresh run zero
		// times before any list is loaded.
		FSupportedPKCS11MechanismInfos = new TPKCS11MechanismInfo[0];
    }

    /**
     * The while loop ends only once closeAllSessions has taken the consumer out of FConsumers,
     * because index 0 is read again on every pass.
     */
    public void Destroy() {
        while (FConsumers.getCount() > 0) {
            ((TElPKCS11Consumer)(FConsumers.getItem(0))).closeAllSessions(this);
        }
        int i = 0;
        // Frees every mechanism info. With an empty array, stop is -1 and i_ starts at -1, so the
        // body never runs.
        for (int stop = (FSupportedPKCS11MechanismInfos == null ? 0 : FSupportedPKCS11MechanismInfos.length) - 1, i_ = i - 1; i_ < stop; ) {
            i_++;
            i = i_;
            SBUtils.freeAndNil(new Object[]{FSupportedPKCS11MechanismInfos[i]});
        }
        // freeAndNil works through a one-element holder, so the cleared reference is read back
        // into FConsumers.
        Object[] consumersRef = new Object[]{FConsumers};
        SBUtils.freeAndNil(consumersRef);
        FConsumers = (ArrayList)consumersRef[0];
        super.Destroy();
    }

    public final void addConsumer(TElPKCS11Consumer Consumer) {
        FConsumers.add_2(Consumer);
    }

    public final boolean pinNeeded() {
        boolean Result;
        // 0x100 = CKF_PROTECTED_AUTHENTICATION_PATH
        Result = (FTokenFlags & 0x100) == 0;
        return Result;
    }

    public final void refresh() {
        long rv;
		int i = 0;
        TPKCS11SlotInfo SlotInfo = new TPKCS11SlotInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
        TPKCS11TokenInfo TokenInfo = new TPKCS11TokenInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
        try {
            if (FAutoRefreshSupportedAlgorithms) {
                // The lists are cleared before the slot query, so a failing slot leaves empty
                // lists rather than stale ones.
                for (int stop = (FSupportedPKCS11MechanismInfos == null ? 0 : FSupportedPKCS11MechanismInfos.length) - 1, i_ = i - 1; i_ < stop; ) {
                    i_++;
                    i = i_;
                    SBUtils.freeAndNil(new Object[]{FSupportedPKCS11MechanismInfos[i]});
                }
                FSupportedPKCS11Mechanisms = new long[0];
                FSupportedPKCS11MechanismInfos = new TPKCS11MechanismInfo[0];
            }
            JNI.Pointer p = SlotInfo.getPointer();
            rv = SBPKCS11Base.c_GetSlotInfo(FModule.getHLib(), FSlotID, p);
            // Copies the native bytes into the Java fields. This runs even on failure, but the
            // result is used only when rv is 0.
            SlotInfo.deserialize();
            if (rv == 0L) {
                setSlotData(FSlotID, SlotInfo);
                if (FAutoRefreshSupportedAlgorithms) {
                    // Any failure inside the mechanism reload does not change rv, so it cannot
                    // affect the token-present outcome.
                    refreshSupportedAlgorithms();
                }
                p = TokenInfo.getPointer();
                rv = SBPKCS11Base.c_GetTokenInfo(FModule.getHLib(), FSlotID, p);
                TokenInfo.deserialize();
            }
            // rv comes from whichever call ran last. A failed slot query skips the token query,
            // and its code reaches this switch instead.
            if (rv != 0L) {
                // Only the listed codes simply clear FTokenPresent. Any other nonzero code is
                // passed to pkcs11CheckError with the library handle.
                switch ((int)(rv)) {
                    case 0x03 : // CKR_SLOT_ID_INVALID
                    case 0x30 : // CKR_DEVICE_ERROR
                    case 0xE1 : // CKR_TOKEN_NOT_RECOGNIZED
                        FTokenPresent = false;
                        break;
                    case 0xE0 : // CKR_TOKEN_NOT_PRESENT
                    case 0x32 : // CKR_DEVICE_REMOVED
                    case 0x06 : // CKR_FUNCTION_FAILED
                    case 0x05 : // CKR_GENERAL_ERROR
                        FTokenPresent = false;
                        break;
                    default:
                        SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 5, rv);
                        break;
                }
            }
            else {
                FTokenPresent = true;
                // Token fields are overwritten only on full success. On failure they keep whatever
                // a previous refresh stored.
                setTokenData(TokenInfo);
            }
        } finally {
            // The finally block frees both native structures even if a native call or
            // pkcs11CheckError throws.
            SBUtils.freeAndNil(new Object[]{SlotInfo});
            SBUtils.freeAndNil(new Object[]{TokenInfo});
        }
    }

    /**
     * Same slot-then-token sequence as refresh, but it never reloads mechanisms or calls
     * setTokenData. Only the slot fields and the presence flag are updated.
     */
    public final void refreshSlot() {
        long rv;
		TPKCS11SlotInfo SlotInfo = new TPKCS11SlotInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
        TPKCS11TokenInfo TokenInfo = new TPKCS11TokenInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
        JNI.Pointer p = SlotInfo.getPointer();
        rv = SBPKCS11Base.c_GetSlotInfo(FModule.getHLib(), FSlotID, p);
        SlotInfo.deserialize();
        if (rv == 0L) {
            setSlotData(FSlotID, SlotInfo);
            p = TokenInfo.getPointer();
            rv = SBPKCS11Base.c_GetTokenInfo(FModule.getHLib(), FSlotID, p);
            TokenInfo.deserialize();
        }
        if (rv != 0L) {
        switch ((int)(rv)) {
            case 0x03 : // CKR_SLOT_ID_INVALID
            case 0x30 : // CKR_DEVICE_ERROR
            case 0xE1 : // CKR_TOKEN_NOT_RECOGNIZED
                FTokenPresent = false;
                break;
            case 0xE0 : // CKR_TOKEN_NOT_PRESENT
            case 0x32 : // CKR_DEVICE_REMOVED
            case 0x06 : // CKR_FUNCTION_FAILED
            case 0x05 : // CKR_GENERAL_ERROR
                FTokenPresent = false;
                break;
            default:
                SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 5, rv);
                break;
            }
        }
        else {
            FTokenPresent = true;
        }
        SBUtils.freeAndNil(new Object[]{SlotInfo});
        SBUtils.freeAndNil(new Object[]{TokenInfo});
    }

	/**
	 * Two-call pattern: the first C_GetMechanismList call passes no buffer and learns the count,
	 * and the second fills a native array of that size.
	 */
	public final void refreshSupportedAlgorithms() {
		long[] pMechanismList = new long[0];
		long ulCount = 0;
		long rv;
		long i = 0;
		JNI.Pointer p = null;

		try {
			try {
				ulCount = 0;

				long[] countRef = new long[]{ulCount};
				rv = SBPKCS11Base.c_GetMechanismList(FModule.getHLib(), FSlotID, null, countRef);
				ulCount = countRef[0];

			} catch(Throwable __ee) {
				// fall back to a fixed buffer size when the count query fails
				ulCount = 1024; rv = 0L;
			}

			// A count of zero leaves both cached arrays as they were. Under refresh with
			// auto-refresh on, they were already emptied.
			if (rv == 0L && ulCount > 0) {
				p = JNI.Pointer.allocateNativeArray((int)ulCount);
				try {
					long[] countRef = new long[]{ulCount};
					rv = SBPKCS11Base.c_GetMechanismList(FModule.getHLib(), FSlotID, p, countRef);
					// The second call may report fewer entries than were allocated, and the arrays
					// below are sized from this updated count.
					ulCount = countRef[0];
					pMechanismList = p.getNativeArrayAsLongs();
				} finally {
					p.free();
				}
				if (rv == 0L) {
					// Both arrays are resized to exactly ulCount entries before the loop fills
					// them.
					FSupportedPKCS11Mechanisms = (long[])system.fpc_setlength_dynarr_generic(FSupportedPKCS11Mechanisms, new long[(int)ulCount], false, true);
					FSupportedPKCS11MechanismInfos = (TPKCS11MechanismInfo[])system.fpc_setlength_dynarr_generic(FSupportedPKCS11MechanismInfos, new TPKCS11MechanismInfo[(int)ulCount], false, true);
					for (long stop = ulCount - 1, i_1 = 0; i_1 <= stop; ) {
						i = i_1;
						TPKCS11MechanismInfo pInfo = new TPKCS11MechanismInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());

						p = pInfo.getPointer();
						FSupportedPKCS11Mechanisms[(int)i] = pMechanismList[(int)i];

						rv = SBPKCS11Base.c_GetMechanismInfo(FModule.getHLib(), FSlotID, pMechanismList[(int)i], p);

						// If one mechanism's info cannot be read, a zeroed info takes its slot, so
						// indexes stay aligned. With three mechanisms where the second fails,
						// entry 1 still holds the mechanism ID and reports min, max and flags as
						// 0.
						if (rv != 0L) {
							SBUtils.freeAndNil(new Object[]{pInfo});
							FSupportedPKCS11MechanismInfos[(int)i] = new TPKCS11MechanismInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
							FSupportedPKCS11MechanismInfos[(int)i].ulMinKeySize = 0;
							FSupportedPKCS11MechanismInfos[(int)i].ulMaxKeySize = 0;
							FSupportedPKCS11MechanismInfos[(int)i].flags = 0;
						}
						else {
							pInfo.deserialize();
							FSupportedPKCS11MechanismInfos[(int)i] = pInfo;
						}
						i_1++;
					}
				}
			}
		}
		finally {
			pMechanismList = new long[0];
		}
	}

    public final void removeConsumer(TElPKCS11Consumer Consumer) {
        // Drops the consumer from the list without closing its sessions, unlike Destroy.
        FConsumers.remove(Consumer);
    }

    public boolean getReadOnly() {
		boolean Result;
		Result = FReadOnly;
		return Result;
	}

    public String getSlotManufacturerID() {
		String Result;
		Result = FManufacturerID;
		return Result;
	}

    public String getSlotDescription() {
		String Result;
		Result = FSlotDescription;
		return Result;
	}

    public boolean getTokenPresent() {
		boolean Result;
		Result = FTokenPresent;
		return Result;
	}

    public String getTokenManufacturerID() {
		String Result;
		Result = FTokenManID;
		return Result;
	}

    public String getTokenLabel() {
		String Result;
		Result = FTokenLabel;
		return Result;
	}

    public String getTokenModel() {
		String Result;
		Result = FTokenModel;
		return Result;
	}

    public String getTokenSerial() {
		String Result;
		Result = FTokenSerial;
		return Result;
	}

    public int getTokenFlags() {
		int Result;
		Result = FTokenFlags;
		return Result;
	}

    public TElPKCS11Module getModule() {
		TElPKCS11Module Result;
		Result = FModule;
		return Result;

	}

    public long getSlotID() {
		long Result;
		Result = FSlotID;
		return Result;
	}


	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
