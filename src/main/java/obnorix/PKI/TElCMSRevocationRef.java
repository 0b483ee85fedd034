/*
 * Holds a set of revocation references: a list of CRL identifiers, a list of OCSP response
 * identifiers, and an optional reference of another type kept as OID contents plus raw encoded
 * bytes. loadFromTag reads up to three optional context-tagged fields, [0], [1] and [2], in that
 * order. saveToTag writes them back, with a write mode and a saveAll flag deciding which lists
 * appear. import_ and import2 build entries from live CRLs and OCSP responses. Each list owns its
 * entries: the remove and clear methods free entries before dropping them, and Destroy clears both
 * lists before freeing them.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElOCSPResponse;

public class TElCMSRevocationRef extends TObject
{
    protected byte[] FOtherRevType;
    protected byte[] FOtherRevRefs;
    /**
     * Holds TElCMSCRLValidatedID entries created by addCRLID and freed by removeCRLID, clearCRLIDs
     * or Destroy.
     */
    protected ArrayList FCRLIDs;
    /**
     * Holds TElCMSOCSPResponsesID entries under the same ownership rules as FCRLIDs.
     */
    protected ArrayList FOCSPIDs;
    
    protected final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag tmpTag = null;
        TElASN1ConstrainedTag tmpTag1 = null;
        TElASN1ConstrainedTag tmpTag2 = null;
        TElASN1CustomTag tmpAsn1Tag = null;
        int i = 0;
        int j = 0;
        int k = 0;
        int idx = 0;
        
        // Only a SEQUENCE with at most three fields passes; loading appends to the existing lists
        // without clearing them, and an empty SEQUENCE adds nothing.
        if (tag.getTagId() != (byte)(32 | 0x10) || tag.getCount() > 3)
        {
            throw new EElCMSError(9218, "Invalid revocation references");
        }
        
        idx = 0;
        // idx advances only past a field that matched its expected tag, so a missing field lets
        // the next one be tested in its place; for fields [1],[2], the [0] test fails at index 0,
        // [1] matches there, idx becomes 1, and [2] is read at index 1.
        if (tag.getCount() > idx)
        {
            if (tag.getField(idx).checkType((byte)(0 | (byte)0xA0), true))
            {
                tmpTag = (TElASN1ConstrainedTag)(tag.getField(idx));
                // The expected shape is [0] { SEQUENCE { SEQUENCE OF entries } }; a wrapper with
                // the wrong count or type makes the whole group be skipped silently, but idx still
                // advances because the [0] tag matched.
                if (tmpTag.getCount() == 1 && tmpTag.getField(0).checkType((byte)(32 | 0x10), true))
                {
                    tmpTag1 = (TElASN1ConstrainedTag)(tmpTag.getField(0));
                    if (tmpTag1.getCount() == 1 && tmpTag1.getField(0).checkType((byte)(32 | 0x10), true))
                    {
                        tmpTag2 = (TElASN1ConstrainedTag)(tmpTag1.getField(0));
                        for (j = 0; j <= tmpTag2.getCount() - 1; j++)
                        {
                            // Elements that are not a SEQUENCE are skipped without adding an
                            // entry.
                            if (tmpTag2.getField(j).checkType((byte)(32 | 0x10), true))
                            {
                                // The entry is added before loading so its index is known; if
                                // loading throws and defaultExceptionHandler returns false, the
                                // partly loaded entry is removed and parsing goes on; if it
                                // returns true, the exception propagates and the entry stays in
                                // the list.
                                i = this.addCRLID();
                                try
                                {
                                    (this.getCRLID(i)).loadFromTag((TElASN1ConstrainedTag)(tmpTag2.getField(j)));
                                }
                                catch (java.lang.Exception e)
                                {
                                    if (SBBaseClasses.defaultExceptionHandler(e))
                                    	throw e;
                                    this.removeCRLID(i);
                                }
                            }
                        }
                    }
                }
                idx++;
            }
            if (tag.getCount() > idx)
            {
                if (tag.getField(idx).checkType((byte)(1 | (byte)0xA0), true))
                {
                    tmpTag = (TElASN1ConstrainedTag)(tag.getField(idx));
                    if (tmpTag.getCount() == 1 && tmpTag.getField(0).checkType((byte)(32 | 0x10), true))
                    {
                        tmpTag1 = (TElASN1ConstrainedTag)(tmpTag.getField(0));
                        if (tmpTag1.getCount() == 1 && tmpTag1.getField(0).checkType((byte)(32 | 0x10), true))
                        {
                            tmpTag2 = (TElASN1ConstrainedTag)(tmpTag1.getField(0));
                            for (j = 0; j <= tmpTag2.getCount() - 1; j++)
                            {
                                // OCSP entries follow the same rule: non-SEQUENCE elements are
                                // skipped and a failed load is handled like a failed CRL entry.
                                if (tmpTag2.getField(j).checkType((byte)(32 | 0x10), true))
                                {
                                    i = this.addOCSPID();
                                    try
                                    {
                                        (this.getOCSPID(i)).loadFromTag((TElASN1ConstrainedTag)(tmpTag2.getField(j)));
                                    }
                                    catch (java.lang.Exception e)
                                    {
                                        if (SBBaseClasses.defaultExceptionHandler(e))
                                        	throw e;
                                        this.removeOCSPID(i);
                                    }
                                }
                            }
                        }
                    }
                    idx++;
                }
                if (tag.getCount() > idx)
                {
                    if (tag.getField(idx).checkType((byte)(2 | (byte)0xA0), true))
                    {
                        tmpTag = (TElASN1ConstrainedTag)(tag.getField(idx));
                        if (tmpTag.getCount() == 1 && tmpTag.getField(0).checkType((byte)(32 | 0x10), true))
                        {
                            tmpTag1 = (TElASN1ConstrainedTag)(tmpTag.getField(0));
                            // The [2] content must be a SEQUENCE of exactly two elements whose
                            // first is an OBJECT IDENTIFIER; the OID contents go to FOtherRevType,
                            // and any other shape leaves both fields unchanged.
                            if (tmpTag1.getCount() == 2 && tmpTag1.getField(0).checkType((byte)(6 | 0), false))
                            {
                                this.FOtherRevType = ((TElASN1SimpleTag)(tmpTag1.getField(0))).getContent();
                                k = 0;
                                // first call only determines the required buffer size
                                tmpAsn1Tag = tmpTag1.getField(1);
                                // Passing the buffer and size through one-element arrays lets
                                // saveToBuffer replace them; the results are copied back into the
                                // field and k after each call.
                                byte[][] refsRef = new byte[][]{this.FOtherRevRefs};
                                int[] sizeRef = new int[]{k};
                                tmpAsn1Tag.saveToBuffer(refsRef, sizeRef);
                                this.FOtherRevRefs = refsRef[0];
                                k = sizeRef[0];
                                // The buffer is resized to the size that the first call reported
                                // before the second call fills it, so FOtherRevRefs holds the
                                // second element's full encoding, header included.
                                this.FOtherRevRefs = (byte[]) system.fpc_setlength_dynarr_generic(this.FOtherRevRefs, new byte[k], false, true);
                                tmpAsn1Tag = tmpTag1.getField(1);
                                refsRef = new byte[][]{this.FOtherRevRefs};
                                sizeRef = new int[]{k};
                                tmpAsn1Tag.saveToBuffer(refsRef, sizeRef);
                                this.FOtherRevRefs = refsRef[0];
                                k = sizeRef[0];
                                // The final resize trims the buffer to the size that the second
                                // call actually wrote.
                                this.FOtherRevRefs = (byte[]) system.fpc_setlength_dynarr_generic(this.FOtherRevRefs, new byte[k], false, true);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Mode ordinal 0 writes both lists and the other reference; ordinals 1 and 2 prefer CRLs or
     * OCSPs, but a list is also written when the other list is empty. With mode 1, 2 CRL IDs and 3
     * OCSP IDs, addCRLs is true and addOCSPs false, so only [0] is written; with mode 1, 0 CRL IDs
     * and 3 OCSP IDs, both flags are true, and [1] is written while [0] is skipped for having no
     * entries.
     */
    protected final void saveToTag(TElASN1ConstrainedTag tag, boolean saveAll, TSBCMSRevocationRefsWriteMode mode)
    {
        TElASN1ConstrainedTag tmpTag = null;
        TElASN1ConstrainedTag tmpTag1 = null;
        TElASN1ConstrainedTag tmpTag2 = null;
        TElASN1ConstrainedTag tmpTag3 = null;
        TElASN1SimpleTag tmpTag4 = null;
        int j = 0;
        boolean addCRLs = false;
        boolean addOCSPs = false;
        tag.setTagId((byte)(32 | 0x10));
        addCRLs = mode.fpcOrdinal() == 0 || mode.fpcOrdinal() == 1 || this.getOCSPIDCount() == 0;
        addOCSPs = mode.fpcOrdinal() == 0 || mode.fpcOrdinal() == 2 || this.getCRLIDCount() == 0;
        // && binds tighter than ||, so saveAll alone forces the [0] wrapper out even when there
        // are no entries or addCRLs is false.
        if (addCRLs && this.getCRLIDCount() > 0 || saveAll)
        {
            tmpTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
            tmpTag.setTagId((byte)(0 | (byte)0xA0));
            tmpTag1 = (TElASN1ConstrainedTag)(tmpTag.getField(tmpTag.addField(true)));
            tmpTag1.setTagId((byte)(32 | 0x10));
            tmpTag2 = (TElASN1ConstrainedTag)(tmpTag1.getField(tmpTag1.addField(true)));
            tmpTag2.setTagId((byte)(32 | 0x10));
            // With saveAll set but addCRLs false, the wrapper is written with an empty inner
            // SEQUENCE.
            if (addCRLs)
            {
                for (j = 0; j <= this.getCRLIDCount() - 1; j++)
                {
                    tmpTag3 = (TElASN1ConstrainedTag)(tmpTag2.getField(tmpTag2.addField(true)));
                    (this.getCRLID(j)).saveToTag(tmpTag3);
                }
            }
        }
        
        if (addOCSPs && this.getOCSPIDCount() > 0 || saveAll)
        {
            tmpTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
            tmpTag.setTagId((byte)(1 | (byte)0xA0));
            tmpTag1 = (TElASN1ConstrainedTag)(tmpTag.getField(tmpTag.addField(true)));
            tmpTag1.setTagId((byte)(32 | 0x10));
            tmpTag2 = (TElASN1ConstrainedTag)(tmpTag1.getField(tmpTag1.addField(true)));
            tmpTag2.setTagId((byte)(32 | 0x10));
            // This mirrors the CRL case: saveAll can produce an empty [1] wrapper when addOCSPs is
            // false.
            if (addOCSPs)
            {
                for (j = 0; j <= this.getOCSPIDCount() - 1; j++)
                {
                    tmpTag3 = (TElASN1ConstrainedTag)(tmpTag2.getField(tmpTag2.addField(true)));
                    (this.getOCSPID(j)).saveToTag(tmpTag3);
                }
            }
        }
        
        // The other reference is written only in mode ordinal 0 and only when an OID is present; a
        // null or empty FOtherRevType skips it.
        if (mode.fpcOrdinal() == 0)
        {
            if ((this.FOtherRevType != null ? this.FOtherRevType.length : 0) > 0)
            {
                tmpTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
                tmpTag.setTagId((byte)(2 | (byte)0xA0));
                tmpTag1 = (TElASN1ConstrainedTag)(tmpTag.getField(tmpTag.addField(true)));
                tmpTag1.setTagId((byte)(32 | 0x10));
                tmpTag4 = (TElASN1SimpleTag)(tmpTag1.getField(tmpTag1.addField(false)));
                tmpTag4.setTagId((byte)(6 | 0));
                tmpTag4.setContent(this.FOtherRevType);
                tmpTag4 = (TElASN1SimpleTag)(tmpTag1.getField(tmpTag1.addField(false)));
                // The header is turned off because loadFromTag stores FOtherRevRefs with its own
                // header, so the bytes are emitted as they are and not wrapped a second time.
                tmpTag4.setWriteHeader(false);
                tmpTag4.setContent(this.FOtherRevRefs);
            }
        }
    }
    
    public final int getCRLIDCount()
    {
        return FCRLIDs.getCount();
    }
    
    public final int getOCSPIDCount()
    {
        return FOCSPIDs.getCount();
    }
    
    public final void setOtherRevType(byte[] value)
    {
        this.FOtherRevType = SBUtils.cloneArray(value);
    }
    
    public final void setOtherRevRefs(byte[] value)
    {
        this.FOtherRevRefs = SBUtils.cloneArray(value);
    }
    
    /**
     * The item is cast straight from the list, so idx must lie within 0..getCRLIDCount()-1.
     */
    public final TElCMSCRLValidatedID getCRLID(int idx)
    {
        return ((TElCMSCRLValidatedID)(this.FCRLIDs.getItem(idx)));
    }
    
    public final TElCMSOCSPResponsesID getOCSPID(int idx)
    {
        return ((TElCMSOCSPResponsesID)(this.FOCSPIDs.getItem(idx)));
    }
    
    /**
     * Only the two lists are created here; FOtherRevType and FOtherRevRefs start null, which
     * saveToTag's length check treats as absent.
     */
    public TElCMSRevocationRef()
    {
        this.FOCSPIDs = new ArrayList();
        this.FCRLIDs = new ArrayList();
    }
    
    @Override
    public void Destroy()
    {
        // The clear methods are what call Free on each entry, so they run before the list objects
        // themselves are freed.
        this.clearOCSPIDs();
        this.clearCRLIDs();
        Object[] ocspIDsRef = new Object[]{this.FOCSPIDs};
        SBUtils.freeAndNil(ocspIDsRef);
        this.FOCSPIDs = (ArrayList) ocspIDsRef[0];
        Object[] crlIDsRef = new Object[]{this.FCRLIDs};
        SBUtils.freeAndNil(crlIDsRef);
        this.FCRLIDs = (ArrayList) crlIDsRef[0];
        byte[][] revTypeRef = new byte[][]{this.FOtherRevType};
        byte[][] revRefsRef = new byte[][]{this.FOtherRevRefs};
        // Both byte fields are released through reference arrays, and the results are written back
        // before the base Destroy runs.
        SBUtils.releaseArrays(revTypeRef, revRefsRef);
        this.FOtherRevType = revTypeRef[0];
        this.FOtherRevRefs = revRefsRef[0];
        super.Destroy();
    }
    
    public final int addCRLID()
    {
        return FCRLIDs.add_2(new TElCMSCRLValidatedID());
    }
    
    public final int addOCSPID()
    {
        return FOCSPIDs.add_2(new TElCMSOCSPResponsesID());
    }
    
    public final void removeCRLID(int idx)
    {
        ((TElCMSCRLValidatedID)(this.FCRLIDs.getItem(idx))).Free();
        this.FCRLIDs.removeAt(idx);
    }
    
    public final void removeOCSPID(int idx)
    {
        ((TElCMSOCSPResponsesID)(this.FOCSPIDs.getItem(idx))).Free();
        this.FOCSPIDs.removeAt(idx);
    }
    
    public final void clearCRLIDs()
    {
        int i = 0;
        // Every entry is freed first, then the list is emptied in a single call.
        for (i = 0; i <= this.FCRLIDs.getCount() - 1; i++)
        	((TElCMSCRLValidatedID)(this.FCRLIDs.getItem(i))).Free();
        this.FCRLIDs.clear();
    }
    
    public final void clearOCSPIDs()
    {
        int i = 0;
        for (i = 0; i <= this.FOCSPIDs.getCount() - 1; i++)
        	((TElCMSOCSPResponsesID)(this.FOCSPIDs.getItem(i))).Free();
        this.FOCSPIDs.clear();
    }
    
    /**
     * Appends one CRL ID per CRL and one OCSP ID per response, each hashed with algorithm constant
     * 28929; existing entries are kept, so calling this twice yields duplicates.
     */
    public final void import_(ArrayList crls, ArrayList ocsps)
    {
        int i = 0;
        TElAbstractCRL crl = null;
        TElOCSPResponse ocsp = null;
        for (i = 0; i <= crls.getCount() - 1; i++)
        {
            crl = ((TElAbstractCRL)(crls.getItem(i)));
            // addCRLID returns the new entry's index, which getCRLID then resolves so that import_
            // can fill the entry in place.
            this.getCRLID(this.addCRLID()).import_(crl, 28929);
        }
        
        for (i = 0; i <= ocsps.getCount() - 1; i++)
        {
            ocsp = ((TElOCSPResponse)(ocsps.getItem(i)));
            this.getOCSPID(this.addOCSPID()).import_(ocsp, 28929);
        }
    }
    
    /**
     * Works the same way as import_, except that the CRLs are taken from a memory CRL storage
     * through getCRL by index.
     */
    public final void import2(TElMemoryCRLStorage crls, ArrayList ocsps)
    {
        int i = 0;
        TElAbstractCRL crl = null;
        TElOCSPResponse ocsp = null;
        for (i = 0; i <= crls.getCount() - 1; i++)
        {
            crl = crls.getCRL(i);
            this.getCRLID(this.addCRLID()).import_(crl, 28929);
        }
        
        for (i = 0; i <= ocsps.getCount() - 1; i++)
        {
            ocsp = ((TElOCSPResponse)(ocsps.getItem(i)));
            this.getOCSPID(this.addOCSPID()).import_(ocsp, 28929);
        }
    }
    
    /**
     * The stored array is returned directly, unlike setOtherRevType, which stores a clone of its
     * argument.
     */
    public byte[] getOtherRevType()
    {
        return FOtherRevType;
    }
    
    public byte[] getOtherRevRefs()
    {
        return FOtherRevRefs;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
}
