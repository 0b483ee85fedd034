/*
 * Keeps a pool of ready-made TLS key shares (private/public value pairs), each tagged with its
 * named group, so a handshake can take one instead of generating it. actualize tops the pool up
 * for every enabled group, and releaseKeyShare puts a share back. getNextKeyShare sends groups
 * 256..260 to the FFDHE path and all other groups to the ECDHE path. Each path removes the first
 * pooled share of that group, or generates a fresh one when none is pooled. FCS guards FShares in
 * every pool method, while FEnabledGroups decides which groups may be handed out or pooled at all.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBEdMath;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDHKeyMaterial;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBInteger;

public class TElSSLKeyShareProvider extends TSBBaseObject
{
    /**
     * Starts with every supported group enabled and a Depth of 2, but the pool stays empty until
     * actualize or releaseKeyShare adds shares.
     */
    public TElSSLKeyShareProvider()
    {
        super();
        FShares = new ArrayList();
        FCS = new TElSharedResource();
        FMode = TSBSSLKeyShareProviderMode.kspmOnDemand;
        FDepth = 2;

        enableAllGroups();
    }

    @Override
    public void Destroy() 
    {
        // clear takes FCS itself, so it must run before FCS is freed below.
        clear();
        // freeAndNil works through a one-slot array so it can set the slot to null, and the slot
        // is then copied back into the field.
        Object[] csRef = new Object[] { FCS };
        SBUtils.freeAndNil(csRef);
        FCS = (TElSharedResource) csRef[0];
        Object[] sharesRef = new Object[] { FShares };
        SBUtils.freeAndNil(sharesRef);
        FShares = (ArrayList) sharesRef[0];
        FEnabledGroups = new int[0];
        super.Destroy(); 
    }

    /**
     * X25519 (29) and X448 (30) pairs are built directly by scalar multiplication with the curve's
     * base point. Every other group id is mapped to a curve through
     * SBSSLCommon.getCurveByTlsCurve, and TElECKeyMaterial generates the pair.
     */
    protected final TElSSLKeyShareInfo generateECDHEKeyShare(int group)
    {
            byte[] dummybuf;
            TSBInteger bufLen = new TSBInteger();
            TElECKeyMaterial kmI = null;
            TElSSLKeyShareInfo result  = null;
			byte[] PKey = new byte[0];
            int i = 0;


            dummybuf = new byte[0];

            // 29 = X25519, 30 = X448
            if (((group == 29) || (group == 30)))
            {
                if ((group == 29))
                {
                    result = new TElSSLKeyShareInfo();
                    result.setKexAlgorithm(29);

                    // Get a private-public pair
                    result.FPrivateValue = (byte[])system.fpc_setlength_dynarr_generic(result.FPrivateValue, new byte[32], false, true);

                    for (i = 0; i <= 32 - 1; i++)
                    {
                        result.FPrivateValue[i] = (byte)(SBRandom.sbRndGenerate(256) & 0xFF);
                    }
                    // X25519 clamping on the little-endian scalar: the low three bits of the first
                    // byte are cleared, making the scalar a multiple of 8. In the last byte, bit 7
                    // is cleared and bit 6 is set, so the scalar's top bit is 254.
                    result.FPrivateValue[0] = (byte)(((result.FPrivateValue[0] & 0xFF) & 0xF8) & 0xFF);
                    result.FPrivateValue[32 - 1] = (byte)(((result.FPrivateValue[32 - 1] & 0xFF) & 0x7F & 0xFF) & 0xFF);
                    result.FPrivateValue[32 - 1] = (byte)(((result.FPrivateValue[32 - 1] & 0xFF) | 0x40) & 0xFF);
                    try
                    {
                        PKey = (byte[])system.fpc_setlength_dynarr_generic(PKey, new byte[32], false, true);
                        // Little-endian 32-byte encoding of u = 9, the X25519 base point, so the
                        // product written to FPublicValue is the public key for FPrivateValue.
                        PKey[0] = 9;
                        for (i = 1; i <= 32 - 1; i++)
                            PKey[i] = 0;
                        result.FPublicValue = (byte[])system.fpc_setlength_dynarr_generic(result.FPublicValue, new byte[32], false, true);
                        SBEdMath.cryptoScalarMult25519(result.FPrivateValue, PKey, result.FPublicValue);
                    }
                    finally
                    {
                        // Runs in finally, so the base-point buffer is released even when the
                        // scalar multiplication throws.
                        byte[][] pkeyRef = new byte[][] { PKey };
                        SBUtils.releaseArray(pkeyRef);
                        PKey = pkeyRef[0];
                    }
                }
                else
			    {
                    result = new TElSSLKeyShareInfo();
                    result.setKexAlgorithm(30);

                    // Get a private-public pair
					result.FPrivateValue = (byte[])system.fpc_setlength_dynarr_generic(result.FPrivateValue, new byte[56], false, true);

                    // The 56-byte X448 scalar is filled with random bytes and passed to
                    // cryptoScalarMult448 as it is.
                    for (i = 0; i <= 56 - 1; i++)
                    {
                        result.FPrivateValue[i] = (byte)(SBRandom.sbRndGenerate(256) & 0xFF);
                    }
                    
                    try
                    {
						PKey = (byte[])system.fpc_setlength_dynarr_generic(PKey, new byte[56], false, true);
                        // Little-endian 56-byte encoding of u = 5, the X448 base point.
                        PKey[0] = 5;
                        for (i = 1; i <= 56 - 1; i++)
                            PKey[i] = 0;

                        result.FPublicValue = (byte[])system.fpc_setlength_dynarr_generic(result.FPublicValue, new byte[56], false, true);
                        SBEdMath.cryptoScalarMult448(result.FPrivateValue, PKey, result.FPublicValue);
                    }
                    finally
                    {
                        byte[][] pkeyRef = new byte[][] { PKey };
                        SBUtils.releaseArray(pkeyRef);
                        PKey = pkeyRef[0];
                    }
                }
            }
            else
            {
                kmI = new TElECKeyMaterial();
                try
                {
                    kmI.setCurve(SBSSLCommon.getCurveByTlsCurve(group));
                    kmI.generate();

                    result = new TElSSLKeyShareInfo();
                    result.setKexAlgorithm(group);
                    // private value
                    TSBInteger.assign(0).fpcDeepCopy(bufLen);
                    // This is a two-call size query: the first call, with an empty buffer and
                    // bufLen 0, reports the needed length in bufLen, and the second call fills the
                    // buffer after it has been resized to that length.
                    kmI.saveSecret(dummybuf, 0, bufLen);
                    dummybuf = (byte[])system.fpc_setlength_dynarr_generic(dummybuf, new byte[TSBInteger.assign(bufLen)], false, true);
                    kmI.saveSecret(dummybuf, 0, bufLen);

                    // Resizes again to the length the second call reported, so a shorter actual
                    // output leaves no trailing bytes.
                    dummybuf = (byte[])system.fpc_setlength_dynarr_generic(dummybuf, new byte[TSBInteger.assign(bufLen)], false, true);
                    // A clone is stored because dummybuf is reused for the public value next and
                    // would otherwise alter the stored private value.
                    result.setPrivateValue(SBUtils.cloneArray(dummybuf));

                    // public value
                    TSBInteger.assign(0).fpcDeepCopy(bufLen);
                    kmI.savePublic(dummybuf, 0, bufLen);
                    dummybuf = (byte[])system.fpc_setlength_dynarr_generic(dummybuf, new byte[TSBInteger.assign(bufLen)], false, true);
                    kmI.savePublic(dummybuf, 0, bufLen);

                    dummybuf = (byte[])system.fpc_setlength_dynarr_generic(dummybuf, new byte[TSBInteger.assign(bufLen)], false, true);
                    result.setPublicValue(SBUtils.cloneArray(dummybuf));
                }
                finally
                {
                    // The key material is freed in finally, whether setCurve, generate or a save
                    // call throws.
                    Object[] kmRef = new Object[] { kmI };
                    SBUtils.freeAndNil(kmRef);
                    kmI = (TElECKeyMaterial) kmRef[0];
                }
            }


            return result;
    }

    /**
     * Scans the five entries of SB_TLS13_FFDHE_GROUP_CONSTS for the group and uses the hex-encoded
     * prime and the generator at the same index. The key size in bits is the prime's byte length
     * times 8, so a 256-byte prime gives 2048 bits.
     */
    protected final TElSSLKeyShareInfo generateFFDHEKeyShare(int group)
    {
            TElSSLKeyShareInfo result = null;
            TElDHKeyMaterial kmI = null;
            int i = 0;
            int requiredLength = 0;
        do
        {
            if (SBSSLCommon.SB_TLS13_FFDHE_GROUP_CONSTS[i] == group)
            {
                kmI = new TElDHKeyMaterial();
                try
                {
                    {
                        kmI.setP(SBEncoding.base16DecodeString(SBSSLCommon.SB_TLS13_FFDHE_PRIMES[i]));
                        kmI.setG(SBUtils.getByteArrayFromByte((byte)(SBSSLCommon.SB_TLS13_FFDHE_GENERATORS[i] & 0XFF)));
                        kmI.setPreserveGroupParameters(true);
                        byte[] tmpBuf = kmI.getP();
                        kmI.generate((tmpBuf != null ? tmpBuf.length : 0) * 8);

                        result = new TElSSLKeyShareInfo();
                        result.setKexAlgorithm(group);
                        result.setPrivateValue(SBUtils.cloneArray(kmI.getX()));
                        result.setPublicValue(SBUtils.cloneArray(kmI.getY()));

                        // Left-pad the public value with zeros to the modulus size
                        while (true)
                        {
                            // The modulus length is re-read on each pass and one zero byte is
                            // prepended per pass. For example, a 255-byte Y under a 256-byte P
                            // gets one pass and then breaks.
                            byte[] modulusBuf = kmI.getP();
                            requiredLength = (modulusBuf != null ? modulusBuf.length : 0);
                            byte[] publicBuf = result.getPublicValue();
                            if (((publicBuf != null ? publicBuf.length : 0) < requiredLength))
                                result.setPublicValue(SBUtils.sbConcatArrays((byte)0, result.getPublicValue()));
                              else
                                break;
                        }
                    }
                }
                finally
                {
                    Object[] kmRef = new Object[] { kmI };
                    SBUtils.freeAndNil(kmRef);
                    kmI = (TElDHKeyMaterial) kmRef[0];
                }
                // Returning from inside the try still runs the finally first, so kmI is freed
                // before the share reaches the caller.
                return result;
            }
            i = i + 1;
        } while(!(i == 5));


        // Reached only when none of the five table entries matches, so the result is null.
        return result;
    }

    /**
     * Tops up the pool so each enabled group holds at least Depth shares; surplus shares are kept.
     * It takes FCS only while counting and adding shares, not while generating them.
     */
    public final void actualize()
    {
            int i = 0;
            int j = 0;
            TElSSLKeyShareInfo keyShare = null;
            // The counters are indexed like the ten entries of SB_KSP_SUPPORTED_GROUPS, not by
            // group id.
            int[] alreadyHaveActive = new int[10];


            for (i = 0; i <= 9; i++)
            {
                alreadyHaveActive[i] = 0;
            }


            FCS.waitToWrite();
            try
            {
            for (i = 0; i <= (FShares.getCount() - 1); i++)
            {
                keyShare = (TElSSLKeyShareInfo) FShares.getItem(i); 
                // A pooled share whose algorithm is not in the table is not counted and never
                // causes generation.
                for (j = 0; j <= 9; j++)
                    if (keyShare.FKexAlgorithm == SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[j])
                    {
                        alreadyHaveActive[j] = alreadyHaveActive[j] + 1;
                        break;
                    }
            }
            }
            finally
            {
                FCS.done();
            }


            for (i = 0; i <= 9; i++)
            {
                // Disabled groups get no new shares, but shares already pooled for them stay.
                if (isGroupEnabled(SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[i]))
                {
                    // With Depth 2 and one pooled X25519 share, this loop generates exactly one
                    // more; a Depth of 0 or below generates nothing.
                    while (getDepth() > alreadyHaveActive[i])
                    {
                        // 256..260 are the FFDHE groups
                        if (((SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[i] >= 256) && (SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[i] <= 260)))
                            keyShare = generateFFDHEKeyShare(SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[i]);
                          else
                            keyShare = generateECDHEKeyShare(SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[i]);

                        alreadyHaveActive[i] = alreadyHaveActive[i] + 1;
                        // Each new share is added under its own short FCS lock, so readers are not
                        // blocked during generation.
                        releaseKeyShare(keyShare);
                    }
                }
            }
    }

    /**
     * Frees every pooled share and then empties the list. The inner finally empties the list even
     * if a Free call throws, and the outer finally releases FCS.
     */
    public final void clear()
    {
        FCS.waitToWrite();
        try
        {
            try
            {
                for (int i = 0; i <= (FShares.getCount() - 1); i++)
                {
                    TElSSLKeyShareInfo keyShare = (TElSSLKeyShareInfo)FShares.getItem(i);
                    keyShare.Free();
                }
            }
            finally
            {
                FShares.clear();
            }
        }
        finally
        {
            FCS.done();
        }
    }

    /**
     * Linear scan of the ten-entry SB_KSP_SUPPORTED_GROUPS table; only groups listed there can be
     * enabled or disabled.
     */
    public final boolean isGroupSupported(int group)
    {
        int i;

        boolean result = false;
        for (i = 0; i <= 9; i++)
        {
            if (SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[i] == group)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Throws error 73744 for a disabled group. Otherwise it takes the first pooled share of that
     * group out of the list, and the share then belongs to the caller rather than the pool.
     */
    public final TElSSLKeyShareInfo getNextECDHEKeyShare(int group)
    {
		TElSSLKeyShareInfo result = null;
        int i = 0;

        if (!(isGroupEnabled(group)))
        {
            throw new EElSSLError(73744, "The specified group is disabled");
        }

        result = null;

        FCS.waitToWrite();
        try
        {
            for (i = 0; i <= (FShares.getCount() - 1); i++)
            {
                if (((TElSSLKeyShareInfo) FShares.getItem(i)).getKexAlgorithm() == group)
                {
                    result = (TElSSLKeyShareInfo) FShares.getItem(i);
                    FShares.removeAt(i);
                    break;
                }
            }

        }
        finally
        {
            FCS.done();
        }

        // Generation runs after FCS is released, so an empty pool costs the caller time but does
        // not hold the lock.
        if (result == null)
            result = generateECDHEKeyShare(group);


        return result;
    }

    /**
     * Works the same way as getNextECDHEKeyShare, but falls back to FFDHE generation when no share
     * of the group is pooled.
     */
    public final TElSSLKeyShareInfo getNextFFDHEKeyShare(int group)
    {
		TElSSLKeyShareInfo result = null;
        int i = 0;

        if (!(isGroupEnabled(group)))
        {
            throw new EElSSLError(73744, "The specified group is disabled");
        }

        result = null;
        FCS.waitToWrite();
        try
        {
            for (i = 0; i <= (FShares.getCount() - 1); i++)
            {
                if (((TElSSLKeyShareInfo) FShares.getItem(i)).getKexAlgorithm() == group)
                {
                    result = (TElSSLKeyShareInfo) FShares.getItem(i);
                    FShares.removeAt(i);
                    break;
                }
            }

        }
        finally
        {
            FCS.done();
        }

        if (result == null)
            result = generateFFDHEKeyShare(group);

        return result;
    }

    /**
     * Both paths throw error 73744 when the group is disabled.
     */
    public final TElSSLKeyShareInfo getNextKeyShare(int group)
    {
		TElSSLKeyShareInfo result = null;

        // 256..260 are the FFDHE groups
        if (((group >= 256) && (group <= 260)))
            result = getNextFFDHEKeyShare(group);
          else
            result = getNextECDHEKeyShare(group);

        return result;
    }

    /**
     * Appends the share with no check of its group or of duplicates. From then on the pool owns
     * it, and clear or Destroy frees it.
     */
    public final void releaseKeyShare(TElSSLKeyShareInfo keyShare)
    {
        FCS.waitToWrite();
        try
        {
            FShares.add_2(keyShare);
        }
        finally
        {
            FCS.done();
        }
    }

    /**
     * Treats a null FEnabledGroups as empty and returns on the first match.
     */
    public final boolean isGroupEnabled(int group)
    {
        int i = 0;

        boolean result = false;
        for (i = 0; i <= ((FEnabledGroups != null ? FEnabledGroups.length : 0) - 1); i++)
        {
            if (FEnabledGroups[i] == group)
            {
                result = true;
                return result;
            }
        }

        return result;
    }

    /**
     * Throws error 73743 for an unsupported group, and enabling an already enabled group changes
     * nothing. New groups are appended, so the array keeps enabling order.
     */
    public final void enableGroup(int group)
    {
        int len = 0;

        if (!(isGroupSupported(group)))
        {
            throw new EElSSLError(73743, "Group is not supported");
        }

        if (!(isGroupEnabled(group)))
        {
            len = (FEnabledGroups != null ? FEnabledGroups.length : 0);
            FEnabledGroups = (int[])system.fpc_setlength_dynarr_generic(FEnabledGroups, new int[len + 1], false, true);
            FEnabledGroups[len] = group;
        }

    }

    /**
     * Shifts later entries left by one and shrinks the array by one; for example, disabling 23 in
     * [29, 23, 24] gives [29, 24]. A supported group that is not enabled leaves the array
     * unchanged.
     */
    public final void disableGroup(int group)
    {
        int i = 0;
        int j = 0;
        int k = 0;

        if (!(isGroupSupported(group)))
        {
            throw new EElSSLError(73743, "Group is not supported");
        }

        i = (FEnabledGroups != null ? FEnabledGroups.length : 0);
        for (j = 0; j <= i - 1; j++)
        {
            if (FEnabledGroups[j] == group)
            {
                for (k = j; k <= i - 2; k++)
                {
                    FEnabledGroups[k] = FEnabledGroups[k + 1];
                }

                FEnabledGroups = (int[])system.fpc_setlength_dynarr_generic(FEnabledGroups, new int[i - 1], false, true);
                break;
            }
        }
    }

    /**
     * Replaces any custom list and order with all ten supported groups in table order.
     */
    public final void enableAllGroups()
    {
        int i;

        FEnabledGroups = (int[])system.fpc_setlength_dynarr_generic(FEnabledGroups, new int[10], false, true);
        for (i = 0; i <= 9; i++)
        {
            FEnabledGroups[i] = SBSSLCommon.SB_KSP_SUPPORTED_GROUPS[i];
        }

    }

    /**
     * After this, every getNext call throws and actualize generates nothing.
     */
    public final void disableAllGroups()
    {
        FEnabledGroups = new int[0];
    }

    public final void setMode(TSBSSLKeyShareProviderMode value)
    {
    }

    /**
     * Set to kspmOnDemand by the constructor; getMode returns it.
     */
    protected TSBSSLKeyShareProviderMode FMode;
    public TSBSSLKeyShareProviderMode getMode ()
    {
            return FMode;
    }

    /**
     * The per-group target used by actualize; the getNext methods ignore it.
     */
    protected int FDepth;
    public int getDepth ()
    {
            return FDepth;
    }

    public void setDepth (int value)
    {
            FDepth = value;
    }

    protected int[] FEnabledGroups;
    /**
     * The pool of TElSSLKeyShareInfo objects, read and changed by the pool methods only while FCS
     * is held.
     */
    protected ArrayList FShares;
    protected TElSharedResource FCS;
}
