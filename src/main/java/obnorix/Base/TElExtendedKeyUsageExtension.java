/*
 * Models the extended key usage extension of an X.509 certificate as nine flags for well-known
 * purposes, plus a list of other purpose OIDs kept as raw content bytes. setValue decodes DER
 * input into the flags and the list. The flag setters and the custom-usage add, set and remove
 * methods edit them directly. getTotalUsageCount combines both sides, and clear resets them. The
 * extension OID is fixed: getOID always returns the same constant and setOID ignores its argument.
 */
package obnorix.Base;

public class TElExtendedKeyUsageExtension extends TElCustomExtension
{
    /**
     * Each flag is set by setValue when its matching OID appears in the decoded sequence.
     */
    protected boolean FServerAuthentication;
    protected boolean FClientAuthentication;
    protected boolean FCodeSigning;
    protected boolean FEmailProtection;
    protected boolean FTimeStamping;
    protected boolean FOCSPSigning;
    protected boolean FSmartCardLogon;
    protected boolean FKeyPurposeClientAuth;
    protected boolean FKeyPurposeKDC;
    /**
     * Holds the content bytes of each purpose OID that setValue could not map to a flag, plus
     * entries added through addCustomUsage. Indices into it are 0-based.
     */
    protected TElByteArrayList FCustomUsages = new TElByteArrayList();

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Resets to no usages: all nine flags become false and the custom list is emptied.
     */
    protected void clear()
    {
        FServerAuthentication = false;
        FClientAuthentication = false;
        FCodeSigning = false;
        FEmailProtection = false;
        FTimeStamping = false;
        FOCSPSigning = false;
        FSmartCardLogon = false;
        FKeyPurposeClientAuth = false;
        FKeyPurposeKDC = false;
        clearCustomUsages();
    }

    public byte[] getOID()
    {
        byte[] result = new byte[0];
        // Always returns the extended key usage OID, whatever setOID was given.
        result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_EXTENDED_KEY_USAGE);
        return result;
    }

    public void setOID(byte[] value)
    {
        // Ignores value, so the OID reported by getOID never changes.
        ;
    }

    public void setValue(byte[] value)
    {
        byte[] buf = new byte[0];
        TElASN1ConstrainedTag tag = null;
        int i = 0;

        // The base class receives the raw bytes before any decoding is attempted, so this call
        // happens even when the input turns out to be invalid.
        super.setValue(value);
        buf = SBUtils.emptyArray();
        // The parsed tree is created here and released in the finally block on every path out of
        // the try.
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!tag.loadFromBuffer(value))
            {
                // Bytes that cannot be decoded as ASN.1 are rejected as an invalid extension.
                raiseInvalidExtensionError();
                return;
            }
            // 48 = ASN.1 SEQUENCE
            if ((tag.getCount() != 1) || (!tag.getField(0).checkType((byte)48, true)))
            {
                // The input must hold exactly one top-level element, and that element must be a
                // SEQUENCE; two concatenated sequences or a bare OID are both rejected.
                raiseInvalidExtensionError();
                return;
            }
            // Walks each element of the sequence from index 0 to count-1. An empty sequence runs
            // no iterations and leaves the flags and list as they were.
            for (int stop = ((TElASN1ConstrainedTag)tag.getField(0)).getCount() - 1, i$ = 0; i$ <= stop; i$++)
            {
                i = i$;
                // 6 = ASN.1 OBJECT IDENTIFIER
                if (!((TElASN1ConstrainedTag)tag.getField(0)).getField(i).checkType((byte)6, false))
                {
                    // Any element that is not an OID stops the parse, but flags set by earlier
                    // elements of the same sequence stay set.
                    raiseInvalidExtensionError();
                    return;
                }
                // The OID's content bytes are compared with each known purpose in turn. The first
                // match sets its flag and continue skips the remaining checks, so one element sets
                // at most one flag. A known OID that appears twice just sets its flag again.
                buf = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(i)).getContent();
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_SERVER_AUTH)))
                {
                    FServerAuthentication = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_CLIENT_AUTH)))
                {
                    FClientAuthentication = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_CODE_SIGNING)))
                {
                    FCodeSigning = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_EMAIL_PROT)))
                {
                    FEmailProtection = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_TIME_STAMPING)))
                {
                    FTimeStamping = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_OCSP_SIGNING)))
                {
                    FOCSPSigning = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_SMART_CARD_LOGON)))
                {
                    FSmartCardLogon = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_KEY_PURPOSE_CLIENT_AUTH)))
                {
                    FKeyPurposeClientAuth = true;
                    continue;
                }
                if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_KEY_PURPOSE_KDC)))
                {
                    FKeyPurposeKDC = true;
                    continue;
                }
                // Reached only when none of the nine known OIDs matched; the bytes are kept so
                // they can be read back through getCustomUsage.
                FCustomUsages.add(buf);
            }
        }
        finally
        {
            // freeAndNil receives the reference inside a one-element array, and tag is read back
            // from that array afterwards, so the local reflects whatever the call left there.
            Object[] __tempObj1 = new Object[] { tag };
            SBUtils.freeAndNil(__tempObj1);
            tag = (TElASN1ConstrainedTag) __tempObj1[0];
        }
    }

    public final int getTotalUsageCount()
    {
        GetTotalUsageCountVars nestedVars = new GetTotalUsageCountVars();

        // Each flag adds 1 when set and 0 when clear, and then the custom count is added. For
        // example, server and client authentication set with three custom OIDs gives 1+1+3 = 5.
        // Flags are read through their getters, so an override of a getter changes the total.
        return ($getTotalUsageCount$1410$kuValues(nestedVars, getServerAuthentication()) + $getTotalUsageCount$1410$kuValues(nestedVars, getClientAuthentication()) + $getTotalUsageCount$1410$kuValues(nestedVars, getCodeSigning()) + $getTotalUsageCount$1410$kuValues(nestedVars, getEmailProtection()) + $getTotalUsageCount$1410$kuValues(nestedVars, getTimeStamping()) + $getTotalUsageCount$1410$kuValues(nestedVars, getOCSPSigning()) + $getTotalUsageCount$1410$kuValues(nestedVars, getSmartCardLogon()) + $getTotalUsageCount$1410$kuValues(nestedVars, getKeyPurposeClientAuth()) + $getTotalUsageCount$1410$kuValues(nestedVars, getKeyPurposeKDC()) + getCustomUsageCount());
    }

    // Counts a set usage flag as 1, a cleared one as 0
    public static final int $getTotalUsageCount$1410$kuValues(GetTotalUsageCountVars nestedVars, boolean value)
    {
        int result = 0;

        if (!value)
            result = 0;
        else
            result = 1;

        return result;
    }

    public final int getCustomUsageCount()
    {
        int result = 0;

        result = FCustomUsages.getCount();
        return result;
    }

    public final byte[] getCustomUsage(int index)
    {
        byte[] result = new byte[0];

        // Valid indices run from 0 to count-1. With two custom usages, index 2 or -1 throws
        // EElCertificateError.
        if ((index < 0) || (FCustomUsages.getCount() <= index))
            throw new EElCertificateError("List index out of bounds");
        else
            result = SBUtils.cloneArray(FCustomUsages.getItem(index));

        return result;
    }

    public final void setCustomUsage(int index, byte[] value)
    {
        // Uses the same bounds rule as getCustomUsage. It only replaces an existing entry, so it
        // cannot append a new one.
        if ((index < 0) || (FCustomUsages.getCount() <= index))
            throw new EElCertificateError("List index out of bounds");
        else
            FCustomUsages.setItem(index, SBUtils.cloneArray(value));
    }

    public void Destroy()
    {
        // Releases the custom list before the inherited teardown runs. The field is then read back
        // from the holder array that freeAndNil received.
        Object[] __tempObj1 = new Object[] { FCustomUsages };
        SBUtils.freeAndNil(__tempObj1);
        FCustomUsages = (TElByteArrayList) __tempObj1[0];
        super.Destroy();
    }

    public final int addCustomUsage(byte[] value)
    {
        int result = 0;

        // No bounds or content check is made; the return value is whatever the list's add reports
        // for the new entry.
        result = FCustomUsages.add(value);
        return result;
    }

    public final void removeCustomUsage(int index)
    {
        // Out-of-range indices throw before the list is touched.
        if ((index < 0) || (FCustomUsages.getCount() <= index))
            throw new EElCertificateError("List index out of bounds");
        else
            FCustomUsages.delete(index);
    }

    public final void clearCustomUsages()
    {
        // Empties only the custom list; the nine flags keep their values.
        FCustomUsages.clear();
    }

    public boolean getServerAuthentication()
    {
        boolean result = false;

        result = FServerAuthentication;
        return result;
    }

    public void setServerAuthentication(boolean value)
    {
        FServerAuthentication = value;
    }

    public boolean getClientAuthentication()
    {
        boolean result = false;

        result = FClientAuthentication;
        return result;
    }

    public void setClientAuthentication(boolean value)
    {
        FClientAuthentication = value;
    }

    public boolean getCodeSigning()
    {
        boolean result = false;

        result = FCodeSigning;
        return result;
    }

    public void setCodeSigning(boolean value)
    {
        FCodeSigning = value;
    }

    public boolean getEmailProtection()
    {
        boolean result = false;

        result = FEmailProtection;
        return result;
    }

    public void setEmailProtection(boolean value)
    {
        FEmailProtection = value;
    }

    public boolean getTimeStamping()
    {
        boolean result = false;

        result = FTimeStamping;
        return result;
    }

    public void setTimeStamping(boolean value)
    {
        FTimeStamping = value;
    }

    public boolean getOCSPSigning()
    {
        boolean result = false;

        result = FOCSPSigning;
        return result;
    }

    public void setOCSPSigning(boolean value)
    {
        FOCSPSigning = value;
    }

    public boolean getSmartCardLogon()
    {
        boolean result = false;

        result = FSmartCardLogon;
        return result;
    }

    public void setSmartCardLogon(boolean value)
    {
        FSmartCardLogon = value;
    }

    public boolean getKeyPurposeClientAuth()
    {
        boolean result = false;

        result = FKeyPurposeClientAuth;
        return result;
    }

    public void setKeyPurposeClientAuth(boolean value)
    {
        FKeyPurposeClientAuth = value;
    }

    public boolean getKeyPurposeKDC()
    {
        boolean result = false;

        result = FKeyPurposeKDC;
        return result;
    }

    public void setKeyPurposeKDC(boolean value)
    {
        FKeyPurposeKDC = value;
    }

    /**
     * Empty; called once from the static block when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

}
