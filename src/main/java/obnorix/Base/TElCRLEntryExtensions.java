/*
 * Holds the extensions of one CRL entry. The reason code, hold instruction code, invalidity date
 * and certificate issuer are kept in dedicated fields and flagged in the FIncluded bit mask; any
 * other extensions go into an owned list. loadFromTag walks a DER SEQUENCE of Extension SEQUENCEs
 * and passes each OID, critical flag and OCTET STRING value to addExtension, which routes it by
 * OID. saveToTag writes only the flagged known extensions, followed by all the others. assign
 * copies another instance by saving it into a temporary tag and loading that tag here.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElCRLEntryExtensions extends TObject
{
    
    /**
     * Replaced by a new object whenever addExtension meets the reason code OID.
     */
    TElReasonCodeCRLExtension FReasonCode;	            
    
    TElHoldInstructionCodeCRLExtension FHoldInstructionCode;
    
    TElInvalidityDateCRLExtension FInvalidityDate;
    
    TElCertificateIssuerCRLExtension FCertificateIssuer;
    
    ArrayList FOtherExtensions = new ArrayList();
    
    /**
     * Bit mask of included known extensions: 1 reason code, 2 hold instruction code, 4 invalidity
     * date, 8 certificate issuer; for example, 5 makes saveToTag write only the reason code and
     * the invalidity date.
     */
    int FIncluded;
    /**
     * Passed on to every extension just before it is saved.
     */
    boolean FSaveDefaultASN1Tags;
    
    /**
     * Set only after loadFromTag accepts a whole extension list.
     */
    boolean FLoaded;
    
    /**
     * Frees every other extension and empties the list; the four known extension objects are left
     * untouched.
     */
    final void clearList()
    {
        int i = 0;
        
        for (i = 0; i <= FOtherExtensions.getCount() - 1; i++)
        {
            ((TElCustomExtension) FOtherExtensions.getItem(i)).Free();
        }
        FOtherExtensions.clear();
    }
    
    final int loadFromTag(TElASN1ConstrainedTag tag)
    {
        int result = 0;
        byte[] oid = new byte[0];
        boolean critical = false;
        TElASN1ConstrainedTag extension = null;
        
        // Any malformed element returns this code at once; extensions added before it stay in
        // place and FLoaded is not set.
        result = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
        if ((tag.getTagId() & 0xFF) == 48)
        {            
            for (int i = 0, tempVar = tag.getCount() - 1; i <= tempVar; i++)
            {
                // Each element must be a constructed SEQUENCE (tag 0x30).
                if (tag.getField(i).getIsConstrained() && (tag.getField(i).getTagId() & 0xFF) == 48)
                {
                    extension = (TElASN1ConstrainedTag) tag.getField(i);
                    // An extension needs at least an OID and a value, and its first field must be
                    // a primitive OBJECT IDENTIFIER (tag 6).
                    if (extension.getCount() < 2 || extension.getField(0).getIsConstrained() || (extension.getField(0).getTagId() & 0xFF) != 6)
                    {
                        return result;
                    }
                    oid = ((TElASN1SimpleTag) extension.getField(0)).getContent();
                    int dataindex = 0;
                    
                    // Only a three-field extension is read as carrying the critical BOOLEAN; with
                    // two fields, or more than three, the value is taken from position 1 and the
                    // extension is non-critical.
                    if (extension.getCount() != 3)
                    {
                        critical = false;
                        dataindex = 1;
                    }
                    else
                    {
                        if (extension.getField(1).getIsConstrained() || (extension.getField(1).getTagId() & 0xFF) != 1)
                        {
                            return result;
                        }
                        // Critical when the BOOLEAN's first content byte is non-zero; empty or
                        // null content reads as false.
                        critical = ((TElASN1SimpleTag) extension.getField(1)).getContent() != null && ((TElASN1SimpleTag) extension.getField(1)).getContent().length != 0 && (((TElASN1SimpleTag) extension.getField(1)).getContent()[0] & 0xFF) != 0;
                        dataindex = 2;
                    }
                    
                    // The value field must be a primitive OCTET STRING (tag 4).
                    if (extension.getField(dataindex).getIsConstrained() || (extension.getField(dataindex).getTagId() & 0xFF) != 4)
                    {
                        return result;
                    }
                    
                    addExtension(oid, critical, ((TElASN1SimpleTag) extension.getField(dataindex)).getContent());
                }
                else
                {
                    return result;
                }
            }
            FLoaded = true;
            result = 0;
        }
        return result;
    }
    
    final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag subtag = null;
        
        // The output is a SEQUENCE, and each extension gets its own constructed subtag appended in
        // the order below.
        tag.setTagId((byte) 48);        
        if ((FIncluded & 0x00000001) == 0x00000001)
        {
            subtag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            FReasonCode.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FReasonCode.saveToTag(subtag);
        }
        
        if ((FIncluded & 0x00000002) == 0x00000002)
        {
            subtag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            FHoldInstructionCode.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FHoldInstructionCode.saveToTag(subtag);
        }
        
        if ((FIncluded & 0x00000004) == 0x00000004)
        {
            subtag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            FInvalidityDate.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FInvalidityDate.saveToTag(subtag);
        }
        
        if ((FIncluded & 0x00000008) == 0x00000008)
        {
            subtag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            FCertificateIssuer.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FCertificateIssuer.saveToTag(subtag);
        }
        
        // Other extensions follow the known ones, in list order.
        for (int i = 0, tempVar = getOtherCount() - 1; i <= tempVar; i++)
        {
            subtag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            getOtherExtension(i).setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            getOtherExtension(i).saveToTag(subtag);
        }
    }
    
    final int addExtension(byte[] oid, boolean critical, byte[] value)
    {
        int result = 0;
        
        // A null oid or value counts as length 0.
        result = addExtension(oid, 0, (oid != null ? oid.length : 0), critical, value, 0, (value != null ? value.length : 0));
        return result;
    }
    
    /**
     * Compares the OID slice with the four known OIDs in turn; a match sets that bit in FIncluded
     * and fills its field, and anything else is appended to the other list. A repeated known OID
     * keeps only the last value, while each repeated other OID adds another entry.
     */
    final int addExtension(byte[] oid, int oidOffs, int oidLen, boolean critical, byte[] value, int valOffs, int valLen)
    {
        int result = 0;
        TElCustomExtension extension = null;
        
        if (SBUtils.compareContent(oid, oidOffs, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_REASONCODE)))
        {
            FIncluded |= 1;
            Object[] reasonRef = new Object[1];
            reasonRef[0] = FReasonCode;
            // The previous reason code object is freed and replaced by a fresh one, so a reference
            // obtained earlier from getReasonCode no longer points at the current field.
            SBUtils.freeAndNil(reasonRef);
            FReasonCode = (TElReasonCodeCRLExtension) reasonRef[0];
            FReasonCode = new TElReasonCodeCRLExtension();
            extension = FReasonCode;
        }
        else
        if (SBUtils.compareContent(oid, oidOffs, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_HOLDINSTRUCTIONCODE)))
        {
            FIncluded |= 2;
            Object[] holdRef = new Object[1];
            holdRef[0] = FHoldInstructionCode;
            SBUtils.freeAndNil(holdRef);
            FHoldInstructionCode = (TElHoldInstructionCodeCRLExtension) holdRef[0];
            FHoldInstructionCode = new TElHoldInstructionCodeCRLExtension();
            extension = FHoldInstructionCode;
        }
        else
        if (SBUtils.compareContent(oid, oidOffs, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_INVALIDITYDATE)))
        {
            FIncluded |= 4;
            // Unlike the other known extensions, the existing invalidity date object is reused
            // rather than recreated.
            extension = FInvalidityDate;
        }
        else
        if (SBUtils.compareContent(oid, oidOffs, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_CERTIFICATEISSUER)))
        {
            FIncluded |= 8;
            Object[] issuerRef = new Object[1];
            issuerRef[0] = FCertificateIssuer;
            SBUtils.freeAndNil(issuerRef);
            FCertificateIssuer = (TElCertificateIssuerCRLExtension) issuerRef[0];
            FCertificateIssuer = new TElCertificateIssuerCRLExtension();
            extension = FCertificateIssuer;
        }
        else
        {
            extension = new TElCustomExtension();
            FOtherExtensions.add_2(extension);
        }
        
        // Every branch ends here with the value, OID and critical flag set the same way, and the
        // result is always 0.
        extension.setValue(SBUtils.cloneArray(value, valOffs, valLen));
        extension.setOID2(oid, oidOffs, oidLen);
        extension.setCritical(critical);
        
        result = 0;
        return result;
    }
    
    public final int getOtherCount() 
    {
        return FOtherExtensions.getCount();
    }
    
    /**
     * Grows by appending empty extensions, or shrinks by freeing the tail and removing it as one
     * range; for example, 5 entries set to 2 frees indexes 2 to 4 and removes 3 entries starting
     * at index 2.
     */
    public final void setOtherCount(int Value) 
    {
        int i = 0;
        
        while (FOtherExtensions.getCount() < Value)
        {
            FOtherExtensions.add_2(new TElCustomExtension());
        }
        if (FOtherExtensions.getCount() > Value)
        {
            for (i = Value; i <= FOtherExtensions.getCount() - 1; i++)
            {
                ((TElCustomExtension) FOtherExtensions.getItem(i)).Free();
            }
            FOtherExtensions.removeRange(Value, FOtherExtensions.getCount() - Value);
        }
    }
    
    public final TElCustomExtension getOtherExtension(int index) 
    {
        return (TElCustomExtension) FOtherExtensions.getItem(index);
    }
    
    public TElCRLEntryExtensions()
    {
        super();
        
        // All four known extension objects exist from construction, so the getters return objects
        // even before loading; FIncluded starts at 0, so saveToTag writes none of them until a bit
        // is set.
        FReasonCode = new TElReasonCodeCRLExtension();
        FHoldInstructionCode = new TElHoldInstructionCodeCRLExtension();
        FInvalidityDate = new TElInvalidityDateCRLExtension();
        FCertificateIssuer = new TElCertificateIssuerCRLExtension();
        FSaveDefaultASN1Tags = false;
        
        FLoaded = false;
    }
    
    @Override
    public void Destroy()  
    {
        // Only the other extensions are freed here.
        clearList();
        super.Destroy();
    }
    
    public final void assign(TElCRLEntryExtensions source)
    {
        TElASN1ConstrainedTag tmp = null;
        
        // A null source leaves this object unchanged.
        if (source == null)
        {
            return;
        }
        
        // The source is serialized into a temporary tag and parsed back into this object.
        // loadFromTag only ORs bits into FIncluded and appends to the other list, so content
        // already here is added to rather than replaced.
        tmp = new TElASN1ConstrainedTag();
        try
        {
            source.saveToTag(tmp);
            loadFromTag(tmp);
        }
        finally
        {
            Object[] tmpRef = new Object[1];
            tmpRef[0] = tmp;
            SBUtils.freeAndNil(tmpRef);
            tmp = (TElASN1ConstrainedTag) tmpRef[0];
        }
    }
    
    /// CRL Entry Reason Code extension
    /// <remarks>Use included property of this extension to determine
    ///  whether it is actually
    ///  included to the parent CRL Entry.</remarks>
    public TElReasonCodeCRLExtension getReasonCode() 
    {
        return FReasonCode;
    }
    
    /// CRL Entry Hold Instruction Code extension
    /// <remarks>Use included property of this extension to determine
    ///  whether it is actually
    ///  included to the parent CRL Entry.</remarks>
    public TElHoldInstructionCodeCRLExtension getHoldInstructionCode() 
    {
        return FHoldInstructionCode;
    }
    
    /// CRL Entry Invalidity Date extension
    /// <remarks>Use included property of this extension to determine
    ///  whether it is actually
    ///  included to the parent CRL Entry.</remarks>
    public TElInvalidityDateCRLExtension getInvalidityDate() 
    {
        return FInvalidityDate;
    }
    
    /// CRL Entry Certificate Issuer extension
    /// <remarks>Use included property of this extension to determine
    ///  whether it is actually
    ///  included to the parent CRL Entry.</remarks>
    public TElCertificateIssuerCRLExtension getCertificateIssuer() 
    {
        return FCertificateIssuer;
    }
    
    /// Indicates which extensions are included to CRL Entry
    public int getIncluded() 
    {
        return FIncluded;
    }
    
    /// Indicates which extensions are included to CRL Entry
    public void setIncluded(int Value) 
    {
        FIncluded = Value;
    }
    
    public boolean getSaveDefaultASN1Tags()
    {
        return FSaveDefaultASN1Tags;
    }
    
    public void setSaveDefaultASN1Tags(boolean Value)
    {
        FSaveDefaultASN1Tags = Value;
    }
    
    static 
    {
        fpc_init_typed_consts_helper();
    }
    
    public static  void fpc_init_typed_consts_helper()
    {
        
    }
    
    
}
