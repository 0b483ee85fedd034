/*
 * Encodes and decodes a revocation-values CMS attribute as a DER SEQUENCE with up to three
 * optional context-tagged parts: a list of CRLs, a list of OCSP responses, and one other-type
 * entry made of an OID and raw bytes. setValue parses an encoded value into the CRL and OCSP lists
 * and the two other-type byte arrays, dropping entries that fail to load. getValue rebuilds the
 * encoding from those collections. The FRecalculateValue flag links the two: each add, remove,
 * clear and setter method sets it, and while it is clear getValue returns a cloneArray of the
 * cached FValue instead of re-encoding. The object owns its CRL and OCSP objects and frees them
 * when clearing and in Destroy.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElCertificateRevocationList;
import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TSBInteger;

/**
 * Provides access to values of ETSI.RevocationValues CMS attribute.
 */
public class TElCMSRevocationValues extends TElCMSProperty {
    /**
     * Content bytes of the other-type OID, which getValue writes under tag 6; when this array is
     * null or empty, getValue leaves out the [2] part.
     */
    protected byte[] FOtherRevType;

    /**
     * Complete encoding of the other-type value. getValue places it after the OID through a
     * headerless tag, so it appears exactly as stored.
     */
    protected byte[] FOtherRevValues;

    /**
     * CRL objects owned by this instance; clearCRLs, removeCRL and Destroy free them.
     */
    protected ArrayList FCRLs = new ArrayList();

    /**
     * OCSP response objects; clearOCSPResponses frees each one before emptying the list.
     */
    protected ArrayList FOCSPResponses = new ArrayList();

    static {
        // Runs the class's typed-constant setup, whose helper below has an empty body.
        fpc_init_typed_consts_helper();
    }

    /**
     * <p>Returns the OID of the attribute.</p>
     */
    @Override
    protected byte[] getObjectID() {
        // Fixed identifier for this attribute kind, independent of the current lists and
        // other-type fields.
        return TByteArrayConst.assign(SBConstants.SB_OID_REVOCATION_VALUES);
    }

    /**
     * <p>Returns the number of CRLs collected in the object.</p>
     */
    public final int getCRLCount() {
        int result = 0;
        // Counts only the CRLs that remain, because setValue removes any CRL that fails to load.
        result = FCRLs.getCount();
        return result;
    }

    /**
     * <p>Returns the number of OCSP responses collected in the object.</p>
     */
    public final int getOCSPResponseCount() {
        int result = 0;
        // Likewise excludes responses that setValue removed after a load exception.
        result = FOCSPResponses.getCount();
        return result;
    }

    /**
     * <p>Returns the attribute contained value.</p>
     */
    @Override
    protected byte[] getValue() {
        byte[] result = new byte[0];
        TSBInteger lLen = new TSBInteger();
        byte[] lwBuffer = SBUtils.emptyArray();
        TElASN1ConstrainedTag lwOuterTag = null;
        TElASN1ConstrainedTag lwListTag = null;
        TElASN1SimpleTag lwRevTag = null;
        TElASN1ConstrainedTag lwInnerTag = null;
        int i = 0;
        try 
        {
            // No change since the last parse or encode, so the cached FValue is returned through
            // cloneArray without rebuilding.
            if (!FRecalculateValue)
                result = SBUtils.cloneArray(FValue);
            else {
                lwOuterTag = TElASN1ConstrainedTag.createInstance();
                try 
                {
                    // The root is the outer SEQUENCE (48 is 0x30). Present parts are added as
                    // constructed children in the order [0], [1], [2], which is the same order
                    // setValue reads them in.
                    lwOuterTag.setTagId((byte) 48);
                    if (getCRLCount() > 0) {
                        // [0] crlVals
                        lwInnerTag = (TElASN1ConstrainedTag) lwOuterTag.getField(lwOuterTag.addField(true));
                        // -96 is 0xA0 as a signed byte, a constructed context-specific tag 0. It
                        // wraps one inner SEQUENCE that holds one element per CRL.
                        lwInnerTag.setTagId((byte) -96);
                        lwListTag = (TElASN1ConstrainedTag) lwInnerTag.getField(lwInnerTag.addField(true));
                        lwListTag.setTagId((byte) 48);
                        for (i = 0; i <= getCRLCount() - 1; i++) {
                            lwRevTag = (TElASN1SimpleTag) lwListTag.getField(lwListTag.addField(false));
                            // The tag is headerless, so the CRL's own encoding is inserted as-is
                            // rather than wrapped in a further tag and length.
                            lwRevTag.setWriteHeader(false);
                            (TSBInteger.assign(0)).fpcDeepCopy(lLen);
                            // Two-pass save. With lLen reset to zero, the first call reports the
                            // size needed; the buffer is resized to that size, the second call
                            // fills it, and the last resize trims it to the length written.
                            // Example: a CRL needing 512 bytes leaves lLen at 512, so the buffer
                            // becomes 512 bytes before the real write.
                            getCRL(i).saveToBuffer(lwBuffer, lLen);
                            lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[TSBInteger.assign(lLen)], false, true);
                            getCRL(i).saveToBuffer(lwBuffer, lLen);
                            lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[TSBInteger.assign(lLen)], false, true);
                            lwRevTag.setContent(lwBuffer);
                        }
                    }
                    if (getOCSPResponseCount() > 0) {
                        // [1] ocspVals
                        lwInnerTag = (TElASN1ConstrainedTag) lwOuterTag.getField(lwOuterTag.addField(true));
                        // -95 is 0xA1, context tag 1. It is built like the CRL list, with one
                        // headerless element per response.
                        lwInnerTag.setTagId((byte) -95);
                        lwListTag = (TElASN1ConstrainedTag) lwInnerTag.getField(lwInnerTag.addField(true));
                        lwListTag.setTagId((byte) 48);
                        for (i = 0; i <= getOCSPResponseCount() - 1; i++) {
                            lwRevTag = (TElASN1SimpleTag) lwListTag.getField(lwListTag.addField(false));
                            lwRevTag.setWriteHeader(false);
                            (TSBInteger.assign(0)).fpcDeepCopy(lLen);
                            // Uses the same two-pass sizing as the CRL loop, with each response
                            // written through saveBasic at offset 0.
                            getOCSPResponse(i).saveBasic(lwBuffer, 0, lLen);
                            lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[TSBInteger.assign(lLen)], false, true);
                            getOCSPResponse(i).saveBasic(lwBuffer, 0, lLen);
                            lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[TSBInteger.assign(lLen)], false, true);
                            lwRevTag.setContent(lwBuffer);
                        }
                    }
                    // The other-type part is emitted only when a type OID is set; values set
                    // without a type are not written.
                    if ((FOtherRevType != null ? FOtherRevType.length : 0) > 0) {
                        // [2] otherRevVals: type OID followed by the raw values
                        lwInnerTag = (TElASN1ConstrainedTag) lwOuterTag.getField(lwOuterTag.addField(true));
                        lwInnerTag.setTagId((byte) -94);
                        lwListTag = (TElASN1ConstrainedTag) lwInnerTag.getField(lwInnerTag.addField(true));
                        lwListTag.setTagId((byte) 48);
                        lwRevTag = (TElASN1SimpleTag) lwListTag.getField(lwListTag.addField(false));
                        // Tag 6 is the DER OBJECT IDENTIFIER, so FOtherRevType must hold the OID's
                        // content bytes without a tag or length.
                        lwRevTag.setTagId((byte) 6);
                        lwRevTag.setContent(FOtherRevType);
                        lwRevTag = (TElASN1SimpleTag) lwListTag.getField(lwListTag.addField(false));
                        // Headerless, so FOtherRevValues must already be a complete encoding with
                        // its own tag and length.
                        lwRevTag.setWriteHeader(false);
                        lwRevTag.setContent(FOtherRevValues);
                    }
                    (TSBInteger.assign(0)).fpcDeepCopy(lLen);
                    // Applies the same two-pass sizing to the whole tree. With no CRLs, no
                    // responses and no type, the result is just an empty SEQUENCE.
                    lwOuterTag.saveToBuffer(result, 0, lLen);
                    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(lLen)], false, true);
                    lwOuterTag.saveToBuffer(result, 0, lLen);
                    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(lLen)], false, true);
                } 
                finally
                {
                    {Object[] obj = new Object[] { lwOuterTag };
                        // Freed in finally, so the ASN.1 tree is released even when a save throws.
                        SBUtils.freeAndNil(obj); lwOuterTag = (TElASN1ConstrainedTag) obj[0];}
                    
                }
                {byte[][] obj = new byte[][] { FValue }; SBUtils.releaseArray(obj); FValue = obj[0];}
                // Replaces the released cache with the fresh encoding so later callers can be
                // served from FValue.
                FValue = SBUtils.cloneArray(result);
            }
        } 
        finally
        {
            {byte[][] obj = new byte[][] { lwBuffer }; SBUtils.releaseArray(obj); lwBuffer = obj[0];}
            
        }
        return result;
    }

    /**
     * <p>Assigns the attribute new value.</p>
     */
    @Override
    protected void setValue(byte[] value) {
        int i = 0;
        int j = 0;
        int lLen = 0;
        byte[] lwBuffer = new byte[0];
        int lwCrlIdx = 0;
        TElASN1ConstrainedTag lwOuterTag = null;
        TElASN1ConstrainedTag lwInnerTag = null;
        TElASN1ConstrainedTag lwListTag = null;
        TElASN1SimpleTag lwRevTag = null;
        TElASN1CustomTag lwSeqTag = null;
        byte[][] lwBufferRef = null;
        int[] lLenRef = null;
        int lwLoadResult = 0;
        boolean lwError = false;
        // clear() empties both lists and sets FRecalculateValue. A parse that stops early
        // therefore leaves the flag set, and getValue later re-encodes from whatever was loaded.
        clear();
        super.setValue(value);
        lwBuffer = SBUtils.emptyArray();
        lwOuterTag = TElASN1ConstrainedTag.createInstance();
        try 
        {
            // If loading fails, or the root is not a single SEQUENCE, EElCMSError 9219 is raised
            // and the lists stay empty.
            if (!lwOuterTag.loadFromBuffer(value))
                throw new EElCMSError(9219, "Invalid revocation values");
            if (lwOuterTag.getCount() != 1 || !lwOuterTag.getField(0).checkType((byte) 48, true))
                throw new EElCMSError(9219, "Invalid revocation values");
            lwInnerTag = (TElASN1ConstrainedTag) lwOuterTag.getField(0);
            // i indexes the next unread field of the SEQUENCE, and each optional part advances it
            // only when that part is present. So when [0] is absent, [1] is looked for at index 0.
            i = 0;
            // running out of fields before the optional parts stops parsing
            if (lwInnerTag.getCount() <= i)
                lwError = true;
            else {
                // A constructed [0] is accepted here. If its single child is not a SEQUENCE, the
                // CRL list is skipped, but i still moves past the field.
                if (lwInnerTag.getField(i).checkType((byte) -96, true)) {
                    lwListTag = (TElASN1ConstrainedTag) lwInnerTag.getField(i);
                    if (lwListTag.getCount() == 1 && lwListTag.getField(0).checkType((byte) 48, true)) {
                        lwListTag = (TElASN1ConstrainedTag) lwListTag.getField(0);
                        for (j = 0; j <= lwListTag.getCount() - 1; j++) {
                            lwSeqTag = lwListTag.getField(j);
                            lwBufferRef = new byte[][] { lwBuffer };
                            lLenRef = new int[] { 0 };
                            // Re-serializing each element yields its full encoding, header
                            // included, for the CRL parser. The sizing follows the same two-pass
                            // pattern as getValue.
                            lwSeqTag.saveToBuffer(lwBufferRef, lLenRef);
                            lwBuffer = lwBufferRef[0];
                            lLen = lLenRef[0];
                            lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[lLen], false, true);
                            lwBufferRef = new byte[][] { lwBuffer };
                            lLenRef = new int[] { lLen };
                            lwSeqTag.saveToBuffer(lwBufferRef, lLenRef);
                            lwBuffer = lwBufferRef[0];
                            lLen = lLenRef[0];
                            lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[lLen], false, true);
                            // A fresh CRL is appended before loading. On a nonzero load result it
                            // is removed again, so the unreadable entry disappears and later CRLs
                            // take its index.
                            lwCrlIdx = addCRL();
                            try 
                            {
                                lwLoadResult = getCRL(lwCrlIdx).loadFromBuffer(lwBuffer, 0, lLen);
                            } catch (Exception e) {
                                // If the handler returns true, the exception leaves setValue.
                                // Otherwise it counts as load result 1 and the CRL is dropped.
                                if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
                                lwLoadResult = 1;
                            }
                            if (lwLoadResult != 0)
                                removeCRL(lwCrlIdx);
                        }
                    }
                    i++;
                }
                // Example: a value holding only [0] has one field. i becomes 1, this check sets
                // lwError, and parsing ends before [1] and [2].
                if (lwInnerTag.getCount() <= i)
                    lwError = true;
                else {
                    if (lwInnerTag.getField(i).checkType((byte) -95, true)) {
                        lwListTag = (TElASN1ConstrainedTag) lwInnerTag.getField(i);
                        if (lwListTag.getCount() == 1 && lwListTag.getField(0).checkType((byte) 48, true)) {
                            lwListTag = (TElASN1ConstrainedTag) lwListTag.getField(0);
                            for (j = 0; j <= lwListTag.getCount() - 1; j++) {
                                lwSeqTag = lwListTag.getField(j);
                                lwBufferRef = new byte[][] { lwBuffer };
                                lLenRef = new int[] { 0 };
                                lwSeqTag.saveToBuffer(lwBufferRef, lLenRef);
                                lwBuffer = lwBufferRef[0];
                                lLen = lLenRef[0];
                                lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[lLen], false, true);
                                lwBufferRef = new byte[][] { lwBuffer };
                                lLenRef = new int[] { lLen };
                                lwSeqTag.saveToBuffer(lwBufferRef, lLenRef);
                                lwBuffer = lwBufferRef[0];
                                lLen = lLenRef[0];
                                lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[lLen], false, true);
                                // The index variable shared with the CRL loop holds the new
                                // response's index here.
                                lwCrlIdx = addOCSPResponse();
                                try 
                                {
                                    // Response loading gives no result code; only an exception
                                    // that the handler does not rethrow leads to removal.
                                    getOCSPResponse(lwCrlIdx).load(lwBuffer, 0, lLen);
                                } catch (Exception e) {
                                    if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
                                    removeOCSPResponse(lwCrlIdx);
                                }
                            }
                        }
                        i++;
                    }
                    // Sets lwError when no field is left for the [2] slot. Example: with [0] and
                    // [1] present, the count is 2 and i is 2.
                    if (lwInnerTag.getCount() <= i)
                        lwError = true;
                    else {
                        if (lwInnerTag.getField(i).checkType((byte) -94, true)) {
                            lwListTag = (TElASN1ConstrainedTag) lwInnerTag.getField(i);
                            if (lwListTag.getCount() == 1 && lwListTag.getField(0).checkType((byte) 48, true)) {
                                lwListTag = (TElASN1ConstrainedTag) lwListTag.getField(0);
                                // The other-type part is read only if its SEQUENCE has exactly two
                                // fields and the first is a primitive OID. Otherwise FOtherRevType
                                // and FOtherRevValues are left untouched.
                                if (lwListTag.getCount() == 2 && lwListTag.getField(0).checkType((byte) 6, false)) {
                                    lwRevTag = (TElASN1SimpleTag) lwListTag.getField(0);
                                    // Only the OID's content is kept, matching how getValue writes
                                    // it back under tag 6.
                                    FOtherRevType = lwRevTag.getContent();
                                    lwSeqTag = lwListTag.getField(1);
                                    lwBufferRef = new byte[][] { lwBuffer };
                                    lLenRef = new int[] { 0 };
                                    lwSeqTag.saveToBuffer(lwBufferRef, lLenRef);
                                    lwBuffer = lwBufferRef[0];
                                    lLen = lLenRef[0];
                                    lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[lLen], false, true);
                                    lwBufferRef = new byte[][] { lwBuffer };
                                    lLenRef = new int[] { lLen };
                                    lwSeqTag.saveToBuffer(lwBufferRef, lLenRef);
                                    lwBuffer = lwBufferRef[0];
                                    lLen = lLenRef[0];
                                    lwBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lwBuffer, new byte[lLen], false, true);
                                    // Keeps the second field's full encoding, header included,
                                    // matching the headerless write in getValue.
                                    FOtherRevValues = SBUtils.cloneArray(lwBuffer);
                                }
                            }
                        }
                    }
                }
            }
        } 
        finally
        {
            {Object[] obj = new Object[] { lwOuterTag };
                SBUtils.freeAndNil(obj); lwOuterTag = (TElASN1ConstrainedTag) obj[0];}
            {byte[][] obj = new byte[][] { lwBuffer }; SBUtils.releaseArray(obj); lwBuffer = obj[0];}
            
        }
        // The flag is cleared only when parsing reached the [2] slot, which lets getValue return
        // the cached FValue. Otherwise the next getValue rebuilds the encoding from the parsed
        // lists.
        if (!lwError)
            FRecalculateValue = false;
    }

    /**
     * <p>Assigns the type of the other revocation values.</p>
     */
    public final void setOtherRevType(byte[] value) {
        // A non-empty type makes getValue add the [2] part on its next rebuild.
        FOtherRevType = SBUtils.cloneArray(value);
        FRecalculateValue = true;
    }

    /**
     * <p>Assigns the other revocation values.</p>
     */
    public final void setOtherRevValues(byte[] value) {
        // These bytes appear in the output only when a type is also set, and getValue writes them
        // verbatim.
        FOtherRevValues = SBUtils.cloneArray(value);
        FRecalculateValue = true;
    }

    /**
     * <p>Provides access to CRLs.</p>
     * @param index The index of the desired CRL in the list.
     */
    public final TElAbstractCRL getCRL(int index) {
        TElAbstractCRL result = null;
        // Index ranges over 0 to getCRLCount() - 1. Changing the returned CRL does not set
        // FRecalculateValue.
        result = (TElAbstractCRL) FCRLs.getItem(index);
        return result;
    }

    /**
     * <p>Provides access to OCSP responses.</p>
     * @param index The index of the desired OCSP response in the list.
     */
    public final TElOCSPResponse getOCSPResponse(int index) {
        TElOCSPResponse result = null;
        // Index ranges over 0 to getOCSPResponseCount() - 1, in the order the responses were added
        // or parsed.
        result = (TElOCSPResponse) FOCSPResponses.getItem(index);
        return result;
    }

    /**
     * <p>Destroys the object and the aggregated instances.</p>
     */
    @Override
    public void Destroy() {
        // The entries are freed through the clear methods before the lists themselves are freed,
        // because those loops read the lists.
        clearCRLs();
        clearOCSPResponses();
        {Object[] obj = new Object[] { FCRLs }; SBUtils.freeAndNil(obj); FCRLs = (ArrayList) obj[0];}
        {Object[] obj = new Object[] { FOCSPResponses }; SBUtils.freeAndNil(obj); FOCSPResponses = (ArrayList) obj[0];}
        {byte[][] obj = new byte[][] { FOtherRevType }; byte[][] obj2 = new byte[][] { FOtherRevValues }; SBUtils.releaseArrays(obj,obj2); FOtherRevType = obj[0]; FOtherRevValues = obj2[0];}
        // Base destruction runs last, after this class's own lists and arrays are released.
        super.Destroy();
    }

    /**
     * <p>Adds new CRL to the revocation values.</p>
     */
    public final int addCRL() {
        int result = 0;
        // Appends an empty CRL and returns its index. Callers fill it through getCRL, and setValue
        // loads into it directly.
        result = FCRLs.add_2(new TElCertificateRevocationList(null));
        FRecalculateValue = true;
        return result;
    }

    /**
     * <p>Adds new OCSP response to the revocation values.</p>
     */
    public final int addOCSPResponse() {
        int result = 0;
        // Appends an empty response and returns its index, to be filled through getOCSPResponse.
        result = FOCSPResponses.add_2(new TElOCSPResponse());
        FRecalculateValue = true;
        return result;
    }

    /**
     * <p>Removes CRL from revocation values.</p>
     * @param index The index of the CRL to be removed.
     */
    public final void removeCRL(int index) {
        ((TElAbstractCRL) FCRLs.getItem(index)).Free();
        // The CRL is freed before its slot is removed, and each later CRL moves down one index.
        FCRLs.removeAt(index);
        FRecalculateValue = true;
    }

    /**
     * <p>Removes OCSP response from revocation values.</p>
     * @param index The index of the OCSP response to be removed.
     */
    public final void removeOCSPResponse(int index) {
        // Each later response moves down one index, and the set flag makes the next getValue
        // re-encode.
        FOCSPResponses.removeAt(index);
        FRecalculateValue = true;
    }

    /**
     * <p>Removes all CRLs from revocation values.</p>
     */
    public final void clearCRLs() {
        int i = 0;
        for (i = 0; i <= FCRLs.getCount() - 1; i++)
            ((TElAbstractCRL) FCRLs.getItem(i)).Free();
        // Every entry is freed first, then the list is emptied, so counts return to zero.
        FCRLs.clear();
        FRecalculateValue = true;
    }

    /**
     * <p>Removes all OCSP responses from revocation values.</p>
     */
    public final void clearOCSPResponses() {
        int i = 0;
        for (i = 0; i <= FOCSPResponses.getCount() - 1; i++)
            ((TElOCSPResponse) FOCSPResponses.getItem(i)).Free();
        // Frees each response, then empties the list.
        FOCSPResponses.clear();
        FRecalculateValue = true;
    }

    /**
     * <p>Removes all CRLs and OCSP responses.</p>
     */
    public final void clear() {
        // Only the two lists are emptied; FOtherRevType and FOtherRevValues keep their current
        // contents.
        clearCRLs();
        clearOCSPResponses();
        FRecalculateValue = true;
    }

    /**
     * <p>Returns the type of the other revocation values assigned to the object.</p>
     */
    public byte[] getOtherRevType() {
        byte[] result = new byte[0];
        // Returns the stored field, which is null until setOtherRevType or setValue assigns it.
        result = FOtherRevType;
        return result;
    }

    /**
     * <p>Returns the other revocation values assigned to the object.</p>
     */
    public byte[] getOtherRevValues() {
        byte[] result = new byte[0];
        // Returns the stored field, which is null until setOtherRevValues or setValue assigns it.
        result = FOtherRevValues;
        return result;
    }

    /**
     * Empty body; the static block above calls it when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {}

}// TElCMSRevocationValues
