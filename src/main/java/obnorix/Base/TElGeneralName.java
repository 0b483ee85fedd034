/*
 * Holds one name in one of several alternative forms (mail name, DNS name, directory name, EDI
 * party, URI, IP address, registered ID, other name, permanent identifier) and converts it to and
 * from ASN.1 tags. FNameType picks which field counts, and loadFromTag, saveToTag and equals all
 * branch on it. Loading an other name whose OID is the permanent-identifier OID also parses its
 * value into FPermanentIdentifier. Saving runs saveKnownOtherNames first, which turns such a name
 * back into an other name. The nested objects are made in the constructor and freed in Destroy, so
 * every method may dereference them without null checks.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElGeneralName extends TSBBaseObject
{
    protected String FRFC822Name;
    protected String FDNSName;
    protected TElRelativeDistinguishedName FDirectoryName;
    protected TElEDIPartyName FEdiPartyName;
    protected String FUniformResourceIdentifier;
    protected String FIpAddress;
    /**
     * Raw address octets; when non-empty, saveToTag writes these instead of converting FIpAddress,
     * and setIpAddress clears them so the string wins.
     */
    protected byte[] FIpAddressBytes;
    protected byte[] FRegisteredID;
    /**
     * Also used as the carrier when a permanent identifier is saved: saveKnownOtherNames writes
     * its encoded form here before the other-name branch of saveToTag runs.
     */
    protected TElOtherName FOtherName;
    protected TElPermanentIdentifier FPermanentIdentifier;
    /**
     * Selects the single form that loadFromTag fills, saveToTag writes and equals compares; the
     * other fields may still hold stale values from earlier use.
     */
    protected TSBGeneralName FNameType;
    /**
     * Called by loadFromTag after an other name is read: if its OID matches the
     * permanent-identifier OID, the value is parsed and the name type is upgraded, otherwise the
     * name stays a plain other name.
     */
    protected final void tryKnownOtherNames()
    {
        if (SBUtils.compareContent(FOtherName.FOID, TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_PERMANENT_IDENTIFIER)))
        {
            // A null value is passed with length 0, so the parser gets no data and leaves the
            // identifier fields as they were.
            parsePermanentIdentifier(FOtherName.FValue, 0, (FOtherName.FValue != null) ? (FOtherName.FValue.length) : (0));
            FNameType = TSBGeneralName.gnPermanentIdentifier;
        }
    }

    /**
     * Converts a permanent identifier into a generic other name before saving, because saveToTag
     * has no branch of its own for that type (ordinal 9) and would otherwise return false. It
     * changes this object's state: afterward getNameType reports gnOtherName.
     */
    protected final void saveKnownOtherNames()
    {
        byte[] oid;
        byte[] val;
        oid = new byte[0];
        val = new byte[0];
        if (getNameType().fpcOrdinal() == 9)
        {
            // savePermanentIdentifier returns both results through one-element arrays, so the
            // locals are wrapped before the call and unwrapped after it.
            byte[][] oidTemp_1 = new byte[1][];
            system.fpc_initialize_array_dynarr(oidTemp_1,0);
            byte[][] oidByRef_2 = oidTemp_1;
            oidByRef_2[0] = oid;
            byte[][] valTemp_3 = new byte[1][];
            system.fpc_initialize_array_dynarr(valTemp_3,0);
            byte[][] valByRef_4 = valTemp_3;
            valByRef_4[0] = val;
            savePermanentIdentifier(oidByRef_2, valByRef_4);
            oid = oidByRef_2[0];
            val = valByRef_4[0];
            // The encoded identifier replaces whatever OID and value the other-name holder had.
            FOtherName.setOID(oid);
            FOtherName.setValue(val);
            setNameType(TSBGeneralName.gnOtherName);
        }

    }

    /**
     * Reads the value bytes as a single tag-48 sequence holding an optional tag-12 string (the
     * identifier) followed by an optional tag-6 field (the assigner). Any mismatch returns
     * quietly, so fields not found keep their previous contents.
     */
    protected final void parsePermanentIdentifier(byte[] value, int offset, int len)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag seq = null;
        TElASN1SimpleTag simpleTag = null;
        int index = 0;
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!tag.loadFromBuffer(value, offset, len))
                return;

            // Exactly one top-level element is required; extra trailing elements make the whole
            // value be ignored.
            if ((tag.getCount() != 1) || !tag.getField(0).checkType((byte)48,true))
                return;

            seq = (TElASN1ConstrainedTag)(tag.getField(0));
            index = 0;
            if (seq.getCount() > index)
            {
                // The identifier is optional: if the first child is not tag 12, index stays 0 and
                // that same child is tested as the assigner below.
                if (seq.getField(index).checkType((byte)12,false))
                {
                    simpleTag = (TElASN1SimpleTag)(seq.getField(index));
                    FPermanentIdentifier.FPermanentIdentifier = simpleTag.getContent();
                    index++;
                }

                // Example: a sequence holding only a tag-6 child skips the identifier, leaves
                // index at 0 and stores that child as the assigner.
                if ((seq.getCount() > index) && seq.getField(index).checkType((byte)6,false))
                {
                    simpleTag = (TElASN1SimpleTag)(seq.getField(index));
                    FPermanentIdentifier.FAssigner = simpleTag.getContent();
                }

            }

        }
        finally
        {
            // The temporary tag is freed on every path, including the early returns above.
            Object[] tagRef = new Object[1];
            tagRef[0] = tag;
            SBUtils.freeAndNil(tagRef);
            tag = (TElASN1ConstrainedTag)tagRef[0];
        }
    }

    /**
     * Builds the permanent-identifier encoding and hands back the OID in OID[0] and the encoded
     * bytes in Value[0]; both arrays must have at least one slot.
     */
    protected final void savePermanentIdentifier(byte[][] OID, byte[][] Value)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1SimpleTag simpleTag = null;
        int len = 0;
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            tag.setTagId((byte)48);
            // Empty parts are left out rather than written as empty fields, which matches the
            // parser treating both children as optional.
            if (((FPermanentIdentifier.FPermanentIdentifier != null) ? (FPermanentIdentifier.FPermanentIdentifier.length) : (0)) > 0)
            {
                simpleTag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
                simpleTag.setTagId((byte)12);
                simpleTag.setContent(FPermanentIdentifier.FPermanentIdentifier);
            }

            if (((FPermanentIdentifier.FAssigner != null) ? (FPermanentIdentifier.FAssigner.length) : (0)) > 0)
            {
                simpleTag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
                simpleTag.setTagId((byte)6);
                simpleTag.setContent(FPermanentIdentifier.FAssigner);
            }

            // The OID is always set, even when both parts are empty and the sequence has no
            // children.
            OID[0] = TByteArrayConst.assign(SBConstants.SB_CERT_OID_PERMANENT_IDENTIFIER);
            len = 0;
            byte[][] Value_ByRef_5 = new byte[1][];
            system.fpc_initialize_array_dynarr(Value_ByRef_5,0);
            Value_ByRef_5[0] = Value[0];
            int[] len_ByRef_6 = new int[1];
            len_ByRef_6[0] = len;
            // Saved twice: the first call starts with len 0, the array is resized to the len it
            // reports, and the second call writes into that buffer; the last resize trims Value[0]
            // to the final length.
            tag.saveToBuffer(Value_ByRef_5, len_ByRef_6);
            Value[0] = Value_ByRef_5[0];
            len = len_ByRef_6[0];
            Value[0] = (byte[])system.fpc_setlength_dynarr_generic(Value[0],new byte[len],false,true);
            byte[][] Value_ByRef_7 = new byte[1][];
            system.fpc_initialize_array_dynarr(Value_ByRef_7,0);
            Value_ByRef_7[0] = Value[0];
            int[] len_ByRef_8 = new int[1];
            len_ByRef_8[0] = len;
            tag.saveToBuffer(Value_ByRef_7, len_ByRef_8);
            Value[0] = Value_ByRef_7[0];
            len = len_ByRef_8[0];
            Value[0] = (byte[])system.fpc_setlength_dynarr_generic(Value[0],new byte[len],false,true);
        }
        finally
        {
            Object[] tagRef = new Object[1];
            tagRef[0] = tag;
            SBUtils.freeAndNil(tagRef);
            tag = (TElASN1ConstrainedTag)tagRef[0];
        }
    }

    /**
     * Two names match only when they agree on emptiness and on type, then only the field for that
     * type is compared. Types without a case here, such as gnUnknown, never compare equal. The
     * parameter is typed TElGeneralName, so this is an overload and calls through an Object
     * reference use Object.equals instead.
     */
    protected final boolean equals(TElGeneralName other)
    {
        boolean result = false;
        // other must not be null; its getters are called without a check.
        if ((other.getIsEmpty() != getIsEmpty()) || (other.getNameType().fpcOrdinal() != getNameType().fpcOrdinal()))
            return false;

        switch (getNameType().fpcOrdinal())
        {
            case 0:
            {
                result = system.fpc_unicodestr_compare_equal(getRFC822Name(), other.getRFC822Name()) == 0;
                break;
            }
            
            case 1:
            {
                result = system.fpc_unicodestr_compare_equal(getDNSName(), other.getDNSName()) == 0;
                break;
            }
            
            case 2:
            {
                result = SBRDN.compareRDN(getDirectoryName(), other.getDirectoryName());
                break;
            }
            
            case 3:
            {
                // Both EDI parts must match; the assigner alone is not enough.
                result = (system.fpc_unicodestr_compare_equal(getEdiPartyName().getNameAssigner(), other.getEdiPartyName().getNameAssigner()) == 0) && (system.fpc_unicodestr_compare_equal(getEdiPartyName().getPartyName(),other.getEdiPartyName().getPartyName()) == 0);
                break;
            }
            
            case 4:
            {
                result = system.fpc_unicodestr_compare_equal(getUniformResourceIdentifier(), other.getUniformResourceIdentifier()) == 0;
                break;
            }
            
            case 5:
            {
                result = system.fpc_unicodestr_compare_equal(getIpAddress(), other.getIpAddress()) == 0;
                break;
            }
            
            case 6:
            {
                result = SBUtils.compareContent(getRegisteredID(), other.getRegisteredID());
                break;
            }
            
            case 7:
            {
                result = SBUtils.compareContent(getOtherName().getOID(), other.getOtherName().getOID()) && SBUtils.compareContent(getOtherName().getValue(), other.getOtherName().getValue());
                break;
            }
            
            // Ordinal 9 is compared by permanent-identifier fields, the type tryKnownOtherNames
            // assigns when it recognises the OID.
            case 9:
            {
                result = SBUtils.compareContent(other.getPermanentIdentifier().getAssigner(), getPermanentIdentifier().getAssigner()) && SBUtils.compareContent(other.getPermanentIdentifier().getPermanentIdentifier(), getPermanentIdentifier().getPermanentIdentifier());
                break;
            }
            
            default:
            {
                break;
            }
            

        }
        return result;
    }

    /**
     * True when every string and byte field is empty and the directory name has no entries;
     * other-name and permanent-identifier contents are not consulted, so two such names can both
     * report empty.
     */
    public final boolean getIsEmpty()
    {
        return !(((FRFC822Name != null) ? (FRFC822Name.length()) : (0)) > 0) && !(((FDNSName != null) ? (FDNSName.length()) : (0)) > 0) && !(FDirectoryName.getCount() > 0) && !(((FEdiPartyName.FNameAssigner != null) ? (FEdiPartyName.FNameAssigner.length()) : (0)) > 0) && !(((FEdiPartyName.FPartyName != null) ? (FEdiPartyName.FPartyName.length()) : (0)) > 0) && !(((FUniformResourceIdentifier != null) ? (FUniformResourceIdentifier.length()) : (0)) > 0) && !(((FIpAddress != null) ? (FIpAddress.length()) : (0)) > 0) && !(((FIpAddressBytes != null) ? (FIpAddressBytes.length) : (0)) > 0) && !(((FRegisteredID != null) ? (FRegisteredID.length) : (0)) > 0);
    }

    public final void setRegisteredID(byte[] value)
    {
        // Stored as a copy, so later changes to the caller's array do not reach this object.
        FRegisteredID = SBUtils.cloneArray(value);
    }

    /**
     * Creates the owned sub-objects so the other methods can use them without null checks; the
     * string fields start as null and are treated as empty.
     */
    public TElGeneralName()
    {
        super();
        FDirectoryName = new TElRelativeDistinguishedName();
        FEdiPartyName = new TElEDIPartyName();
        FOtherName = new TElOtherName();
        FPermanentIdentifier = new TElPermanentIdentifier();
        FIpAddressBytes = new byte[0];
    }

    /**
     * Frees each owned sub-object and nulls its field before the base class cleanup.
     */
    @Override
    public void Destroy()
    {
        Object[] directoryNameRef = new Object[1];
        directoryNameRef[0] = FDirectoryName;
        SBUtils.freeAndNil(directoryNameRef);
        FDirectoryName = (TElRelativeDistinguishedName)directoryNameRef[0];
        Object[] ediPartyNameRef = new Object[1];
        ediPartyNameRef[0] = FEdiPartyName;
        SBUtils.freeAndNil(ediPartyNameRef);
        FEdiPartyName = (TElEDIPartyName)ediPartyNameRef[0];
        Object[] otherNameRef = new Object[1];
        otherNameRef[0] = FOtherName;
        SBUtils.freeAndNil(otherNameRef);
        FOtherName = (TElOtherName)otherNameRef[0];
        Object[] permanentIdentifierRef = new Object[1];
        permanentIdentifierRef[0] = FPermanentIdentifier;
        SBUtils.freeAndNil(permanentIdentifierRef);
        FPermanentIdentifier = (TElPermanentIdentifier)permanentIdentifierRef[0];
        super.Destroy();
    }

    /**
     * Copies every form, not just the active one, so the target also takes the source's stale
     * fields and type. Strings are shared, byte arrays cloned, and the directory name is copied
     * through its own assign.
     */
    public final void assign(TElGeneralName source)
    {
        TElGeneralName src = null;
        // A null source fails the instanceof test and raises EElCertificateError.
        if (source instanceof TElGeneralName)
            src = source;
        else
            throw new EElCertificateError("Invalid type cast");

        FRFC822Name = src.FRFC822Name;
        FDNSName = src.FDNSName;
        FDirectoryName.assign(src.FDirectoryName);
        FEdiPartyName.FNameAssigner = src.FEdiPartyName.FNameAssigner;
        FEdiPartyName.FPartyName = src.FEdiPartyName.FPartyName;
        FUniformResourceIdentifier = src.FUniformResourceIdentifier;
        FIpAddress = src.FIpAddress;
        FIpAddressBytes = SBUtils.cloneArray(src.FIpAddressBytes);
        FRegisteredID = SBUtils.cloneArray(src.FRegisteredID);
        FOtherName.FOID = SBUtils.cloneArray(src.FOtherName.FOID);
        FOtherName.FValue = SBUtils.cloneArray(src.FOtherName.FValue);
        FPermanentIdentifier.FPermanentIdentifier = SBUtils.cloneArray(src.FPermanentIdentifier.FPermanentIdentifier);
        FPermanentIdentifier.FAssigner = SBUtils.cloneArray(src.FPermanentIdentifier.FAssigner);
        FNameType = src.FNameType;
    }

    public final void assignTo(TElGeneralName dest)
    {
        TElGeneralName target = null;
        if (dest instanceof TElGeneralName)
            target = dest;
        else
            throw new EElCertificateError("Invalid type cast");

        // Copying runs the other way: the target pulls from this object.
        target.assign(this);
    }

    /**
     * Decodes one alternative by its tag and sets FNameType to match; returns false for an
     * unrecognised tag or a malformed other name, leaving the type at gnUnknown. Only the field
     * for the matched form is written; the rest keep earlier values.
     */
    public final boolean loadFromTag(TElASN1CustomTag tag)
    {
        byte[] value = new byte[0];
        boolean oldwriteheader = false;
        boolean result = true;
        // The type is reset first, so any early failure leaves no stale type behind.
        FNameType = TSBGeneralName.gnUnknown;
        if (tag.checkType((byte)160,true))
        {
            // An other name must hold exactly two children: a tag-6 OID and a constructed tag-160
            // wrapper around the value.
            if ((((TElASN1ConstrainedTag)tag).getCount() == 2) && ((TElASN1ConstrainedTag)tag).getField(0).checkType((byte)6,false) && ((TElASN1ConstrainedTag)tag).getField(1).checkType((byte)160,true))
            {
                FOtherName.setOID(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)tag).getField(0))).getContent());
                // Header writing on the wrapper is switched off only for the save below and the
                // previous setting is put back afterward, so the caller's tag is left as it was.
                oldwriteheader = ((TElASN1ConstrainedTag)tag).getField(1).getWriteHeader();
                ((TElASN1ConstrainedTag)tag).getField(1).setWriteHeader(false);
                // Same two-pass save as elsewhere: the first call gets the length, the buffer is
                // resized, the second fills it.
                int len_ByRef_9 = 0;
                byte[][] value_ByRef_10 = new byte[1][];
                system.fpc_initialize_array_dynarr(value_ByRef_10,0);
                value_ByRef_10[0] = value;
                int[] len_ByRef_11 = new int[1];
                len_ByRef_11[0] = len_ByRef_9;
                (((TElASN1ConstrainedTag)tag).getField(1)).saveToBuffer(value_ByRef_10, len_ByRef_11);
                value = value_ByRef_10[0];
                len_ByRef_9 = len_ByRef_11[0];
                value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len_ByRef_9],false,true);
                byte[][] value_ByRef_12 = new byte[1][];
                system.fpc_initialize_array_dynarr(value_ByRef_12,0);
                value_ByRef_12[0] = value;
                int[] len_ByRef_13 = new int[1];
                len_ByRef_13[0] = len_ByRef_9;
                (((TElASN1ConstrainedTag)tag).getField(1)).saveToBuffer(value_ByRef_12, len_ByRef_13);
                value = value_ByRef_12[0];
                len_ByRef_9 = len_ByRef_13[0];
                value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len_ByRef_9],false,true);
                (((TElASN1ConstrainedTag)tag).getField(1)).setWriteHeader(oldwriteheader);
                FOtherName.setValue(value);
                FNameType = TSBGeneralName.gnOtherName;
                byte[][] value_ByRef_14 = new byte[1][];
                system.fpc_initialize_array_dynarr(value_ByRef_14,0);
                value_ByRef_14[0] = value;
                SBUtils.releaseArray(value_ByRef_14);
                value = value_ByRef_14[0];
                // Runs last, once the OID and value are stored, because it reads them to decide
                // whether to upgrade the type.
                tryKnownOtherNames();
            }
            else
                result = false;

        }
        else
            if (tag.checkType((byte)129,false))
            {
                FRFC822Name = SBUtils.stringOfBytes(((TElASN1SimpleTag)tag).getContent());
                FNameType = TSBGeneralName.gnRFC822Name;
            }
            else
                if (tag.checkType((byte)130,false))
                {
                    FDNSName = SBUtils.stringOfBytes(((TElASN1SimpleTag)tag).getContent());
                    FNameType = TSBGeneralName.gnDNSName;
                }
                else
                    if (tag.checkType((byte)163,true))
                    {
                        // accepted, but its content is not parsed
                    }
                    else
                        if (tag.checkType((byte)164,true))
                        {
                            // The directory name is filled only if the single expected child is
                            // present, but the type is set either way, so a malformed body gives a
                            // directory name with no entries.
                            if ((((TElASN1ConstrainedTag)tag).getCount() == 1) && ((TElASN1ConstrainedTag)tag).getField(0).checkType((byte)48,true))
                                FDirectoryName.loadFromTag(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)tag).getField(0))), true);

                            FNameType = TSBGeneralName.gnDirectoryName;
                        }
                        else
                            if (tag.checkType((byte)165,true))
                            {
                                int FN = 0;
                                // FN counts consumed children: the tag-128 assigner is optional,
                                // and the tag-129 party name is looked for at the next position.
                                if ((((TElASN1ConstrainedTag)tag).getCount() > FN) && ((TElASN1ConstrainedTag)tag).getField(FN).checkType((byte)128,false))
                                {
                                    FEdiPartyName.setNameAssigner(SBUtils.stringOfBytes(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)tag).getField(FN))).getContent()));
                                    FN++;
                                }
                                else
                                    FEdiPartyName.setNameAssigner("");

                                // When the party-name child is missing, the previous party name is
                                // kept.
                                if ((((TElASN1ConstrainedTag)tag).getCount() > FN) && ((TElASN1ConstrainedTag)tag).getField(FN).checkType((byte)129,false))
                                    FEdiPartyName.setPartyName(SBUtils.stringOfBytes(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)tag).getField(FN))).getContent()));

                                FNameType = TSBGeneralName.gnEdiPartyName;
                            }
                            else
                                if (tag.checkType((byte)134,false))
                                {
                                    FUniformResourceIdentifier = SBUtils.stringOfBytes(((TElASN1SimpleTag)tag).getContent());
                                    FNameType = TSBGeneralName.gnUniformResourceIdentifier;
                                }
                                else
                                    if (tag.checkType((byte)135,false))
                                    {
                                        // Keeps both a readable string and the exact octets, so a
                                        // later save reproduces the input bytes without converting
                                        // the string.
                                        FIpAddress = SBX509Ext.octetsToIPAddress(((TElASN1SimpleTag)tag).getContent());
                                        FIpAddressBytes = SBUtils.cloneArray(((TElASN1SimpleTag)tag).getContent());
                                        FNameType = TSBGeneralName.gnIPAddress;
                                    }
                                    else
                                        if (tag.checkType((byte)136,false))
                                        {
                                            // Stored without copying, unlike setRegisteredID.
                                            FRegisteredID = ((TElASN1SimpleTag)tag).getContent();
                                            FNameType = TSBGeneralName.gnRegisteredID;
                                        }
                                        else
                                            result = false;

        return result;
    }

    /**
     * Writes the active form into tag, setting its tag id and content, and returns false for a
     * type with no encoding. Constructed forms are built in a temporary tag, encoded to bytes, and
     * placed as the content of tag.
     */
    public final boolean saveToTag(TElASN1SimpleTag tag)
    {
        boolean result = true;
        byte[] value = new byte[0];
        TElASN1ConstrainedTag localTag = null;
        TElASN1SimpleTag simpleTag = null;
        int len = 0;
        // Must run before the switch: it turns a permanent identifier into an other name, the only
        // form below that can carry it.
        saveKnownOtherNames();
        switch (FNameType.fpcOrdinal())
        {
            case 0:
            {
                tag.setContent(SBStrUtils.strToUTF8(FRFC822Name));
                tag.setTagId((byte)129);
                break;
            }
            
            case 1:
            {
                tag.setContent(SBStrUtils.strToUTF8(FDNSName));
                tag.setTagId((byte)130);
                break;
            }
            
            case 2:
            {
                localTag = TElASN1ConstrainedTag.createInstance();
                try
                {
                    // The directory name is encoded with its header included, unlike the EDI and
                    // other-name branches below.
                    FDirectoryName.saveToTag(localTag);
                    len = 0;
                    localTag.setWriteHeader(true);
                    byte[][] value_ByRef_15 = new byte[1][];
                    system.fpc_initialize_array_dynarr(value_ByRef_15,0);
                    value_ByRef_15[0] = value;
                    int[] len_ByRef_16 = new int[1];
                    len_ByRef_16[0] = len;
                    localTag.saveToBuffer(value_ByRef_15, len_ByRef_16);
                    value = value_ByRef_15[0];
                    len = len_ByRef_16[0];
                    value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len],false,true);
                    byte[][] value_ByRef_17 = new byte[1][];
                    system.fpc_initialize_array_dynarr(value_ByRef_17,0);
                    value_ByRef_17[0] = value;
                    int[] len_ByRef_18 = new int[1];
                    len_ByRef_18[0] = len;
                    localTag.saveToBuffer(value_ByRef_17, len_ByRef_18);
                    value = value_ByRef_17[0];
                    len = len_ByRef_18[0];
                    value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len],false,true);
                    tag.setTagId((byte)164);
                    tag.setContent(SBUtils.cloneArray(value));
                }
                finally
                {
                    Object[] localTagRef = new Object[1];
                    localTagRef[0] = localTag;
                    SBUtils.freeAndNil(localTagRef);
                    localTag = (TElASN1ConstrainedTag)localTagRef[0];
                }
                break;
            }
            
            case 3:
            {
                localTag = TElASN1ConstrainedTag.createInstance();
                try
                {
                    // The assigner is written only when non-empty, while the party name is always
                    // written, even if empty.
                    if (((FEdiPartyName.getNameAssigner() != null) ? (FEdiPartyName.getNameAssigner().length()) : (0)) > 0)
                    {
                        simpleTag = (TElASN1SimpleTag)(localTag.getField(localTag.addField(false)));
                        simpleTag.setTagId((byte)128);
                        simpleTag.setContent(SBStrUtils.strToUTF8(FEdiPartyName.getNameAssigner()));
                    }

                    simpleTag = (TElASN1SimpleTag)(localTag.getField(localTag.addField(false)));
                    simpleTag.setTagId((byte)129);
                    simpleTag.setContent(SBStrUtils.strToUTF8(FEdiPartyName.getPartyName()));
                    // Header writing is off, so only the children's bytes become the content of
                    // tag 165.
                    localTag.setWriteHeader(false);
                    len = 0;
                    byte[][] value_ByRef_19 = new byte[1][];
                    system.fpc_initialize_array_dynarr(value_ByRef_19,0);
                    value_ByRef_19[0] = value;
                    int[] len_ByRef_20 = new int[1];
                    len_ByRef_20[0] = len;
                    localTag.saveToBuffer(value_ByRef_19, len_ByRef_20);
                    value = value_ByRef_19[0];
                    len = len_ByRef_20[0];
                    value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len],false,true);
                    byte[][] value_ByRef_21 = new byte[1][];
                    system.fpc_initialize_array_dynarr(value_ByRef_21,0);
                    value_ByRef_21[0] = value;
                    int[] len_ByRef_22 = new int[1];
                    len_ByRef_22[0] = len;
                    localTag.saveToBuffer(value_ByRef_21, len_ByRef_22);
                    value = value_ByRef_21[0];
                    len = len_ByRef_22[0];
                    value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len],false,true);
                    tag.setTagId((byte)165);
                    tag.setContent(SBUtils.cloneArray(value));
                }
                finally
                {
                    Object[] localTagRef = new Object[1];
                    localTagRef[0] = localTag;
                    SBUtils.freeAndNil(localTagRef);
                    localTag = (TElASN1ConstrainedTag)localTagRef[0];
                }
                break;
            }
            
            case 4:
            {
                tag.setContent(SBStrUtils.strToUTF8(FUniformResourceIdentifier));
                tag.setTagId((byte)134);
                break;
            }
            
            case 5:
            {
                // Octets supplied by loading or by setIpAddressBytes take priority; the string is
                // converted only when none are held.
                if (((FIpAddressBytes != null) ? (FIpAddressBytes.length) : (0)) <= 0)
                    tag.setContent(SBX509Ext.ipAddressToOctets(FIpAddress));
                else
                    tag.setContent(SBUtils.cloneArray(FIpAddressBytes));

                tag.setTagId((byte)135);
                break;
            }
            
            case 6:
            {
                // The stored array is handed over without a copy.
                tag.setContent(FRegisteredID);
                tag.setTagId((byte)136);
                break;
            }
            
            case 7:
            {
                localTag = TElASN1ConstrainedTag.createInstance();
                try
                {
                    // Mirrors the layout loadFromTag expects: a tag-6 OID child followed by a
                    // tag-160 child holding the value bytes.
                    simpleTag = (TElASN1SimpleTag)(localTag.getField(localTag.addField(false)));
                    simpleTag.setTagId((byte)6);
                    simpleTag.setContent(FOtherName.FOID);
                    simpleTag = (TElASN1SimpleTag)(localTag.getField(localTag.addField(false)));
                    simpleTag.setTagId((byte)160);
                    simpleTag.setContent(FOtherName.FValue);
                    localTag.setWriteHeader(false);
                    len = 0;
                    byte[][] value_ByRef_23 = new byte[1][];
                    system.fpc_initialize_array_dynarr(value_ByRef_23,0);
                    value_ByRef_23[0] = value;
                    int[] len_ByRef_24 = new int[1];
                    len_ByRef_24[0] = len;
                    localTag.saveToBuffer(value_ByRef_23, len_ByRef_24);
                    value = value_ByRef_23[0];
                    len = len_ByRef_24[0];
                    value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len],false,true);
                    byte[][] value_ByRef_25 = new byte[1][];
                    system.fpc_initialize_array_dynarr(value_ByRef_25,0);
                    value_ByRef_25[0] = value;
                    int[] len_ByRef_26 = new int[1];
                    len_ByRef_26[0] = len;
                    localTag.saveToBuffer(value_ByRef_25, len_ByRef_26);
                    value = value_ByRef_25[0];
                    len = len_ByRef_26[0];
                    value = (byte[])system.fpc_setlength_dynarr_generic(value,new byte[len],false,true);
                    tag.setTagId((byte)160);
                    tag.setContent(SBUtils.cloneArray(value));
                }
                finally
                {
                    Object[] localTagRef = new Object[1];
                    localTagRef[0] = localTag;
                    SBUtils.freeAndNil(localTagRef);
                    localTag = (TElASN1ConstrainedTag)localTagRef[0];
                }
                break;
            }
            
            default:
            {
                // Reached for gnUnknown and any type without a branch; tag is left unchanged.
                result = false;
                break;
            }
            

        }
        // The scratch buffer is released on every path; tag got its own copy via cloneArray.
        byte[][] value_ByRef_27 = new byte[1][];
        system.fpc_initialize_array_dynarr(value_ByRef_27,0);
        value_ByRef_27[0] = value;
        SBUtils.releaseArray(value_ByRef_27);
        value = value_ByRef_27[0];
        return result;
    }

    public String getRFC822Name()
    {
        String result = "";
        result = FRFC822Name;
        return result;
    }

    public void setRFC822Name(String value)
    {
        FRFC822Name = value;
    }

    public String getDNSName()
    {
        String result = "";
        result = FDNSName;
        return result;
    }

    public void setDNSName(String value)
    {
        FDNSName = value;
    }

    public TElRelativeDistinguishedName getDirectoryName()
    {
        TElRelativeDistinguishedName result = null;
        result = FDirectoryName;
        return result;
    }

    public TElEDIPartyName getEdiPartyName()
    {
        TElEDIPartyName result = null;
        result = FEdiPartyName;
        return result;
    }

    public String getUniformResourceIdentifier()
    {
        String result = "";
        result = FUniformResourceIdentifier;
        return result;
    }

    public void setUniformResourceIdentifier(String value)
    {
        FUniformResourceIdentifier = value;
    }

    public String getIpAddress()
    {
        String result = "";
        result = FIpAddress;
        return result;
    }

    public void setIpAddress(String value)
    {
        FIpAddress = value;
        // Clearing the octets makes saveToTag derive them from this string instead of reusing
        // octets left from an earlier load.
        FIpAddressBytes = new byte[0];
    }

    /**
     * Returns the stored array itself, so changes by the caller reach this object.
     */
    public byte[] getIpAddressBytes()
    {
        byte[] result = new byte[0];
        result = FIpAddressBytes;
        return result;
    }

    public void setIpAddressBytes(byte[] value)
    {
        // Held without copying and without updating FIpAddress, so the string and octets can
        // disagree; saving uses the octets.
        FIpAddressBytes = value;
    }

    public byte[] getRegisteredID()
    {
        byte[] result = new byte[0];
        result = FRegisteredID;
        return result;
    }

    public TElOtherName getOtherName()
    {
        TElOtherName result = null;
        result = FOtherName;
        return result;
    }

    public TElPermanentIdentifier getPermanentIdentifier()
    {
        TElPermanentIdentifier result = null;
        result = FPermanentIdentifier;
        return result;
    }

    /**
     * Reflects saveKnownOtherNames: after a save, a permanent identifier reads back as
     * gnOtherName.
     */
    public TSBGeneralName getNameType()
    {
        TSBGeneralName result = TSBGeneralName.gnRFC822Name;
        result = FNameType;
        return result;
    }

    public void setNameType(TSBGeneralName value)
    {
        FNameType = value;
    }

    /**
     * Runs the typed-constant initializer once when the class loads; that helper currently does
     * nothing.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
