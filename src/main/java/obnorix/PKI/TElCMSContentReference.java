/*
 * Encodes and decodes a content-reference property as a DER SEQUENCE of exactly three elements: an
 * OBJECT IDENTIFIER content type, then two OCTET STRINGs for the content identifier and the
 * originator signature value. Each setter replaces one field and sets FRecalculateValue. getValue
 * re-encodes when that flag is set and caches the bytes in FValue, and otherwise returns the
 * cached value. setValue parses an encoding into all three fields and clears the flag. Any
 * deviation from the three-element shape raises EElCMSError.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElCMSContentReference extends TElCMSProperty 
{
    protected byte[] FContentType;

    protected byte[] FContentIdentifier;
    static
    {
        fpc_init_typed_consts_helper();
    }
    protected byte[] FOriginatorSignatureValue;

    @Override
    protected byte[] getObjectID()
    {
        byte[] result = new byte[0];
        result = TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_REFERENCE);
        return result;
    }

    @Override
    protected byte[] getValue()
    {
        byte[] result = new byte[0];
        byte[] [] buffer = new byte[1][];
        int[] size = new int[1];
        TElASN1ConstrainedTag tag = null;
        TElASN1SimpleTag simpleTag = null;
        // Re-encoding happens only after a setter has run; otherwise the bytes cached in FValue
        // are returned.
        if (FRecalculateValue)
        {
            tag = TElASN1ConstrainedTag.createInstance();
            try
            {
                tag.setTagId((byte) 48);
                // All three elements are always written in this fixed order, whatever their
                // content, because setValue rejects any other count or order.
                simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
                simpleTag.setTagId((byte) 6);
                simpleTag.setContent(FContentType);
                simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
                simpleTag.setTagId((byte) 4);
                simpleTag.setContent(FContentIdentifier);
                simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
                simpleTag.setTagId((byte) 4);
                simpleTag.setContent(FOriginatorSignatureValue);
                // first pass only reports the required size, second pass writes the data
                system.fpc_initialize_array_dynarr(buffer, 0);
                buffer[0] = result;
                size[0] = 0;
                tag.saveToBuffer(buffer, size);
                // size now holds the full encoded length of the SEQUENCE and its three children,
                // and the array is grown to that length before the writing pass.
                result = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], (new byte[size[0]]), false, true);
                system.fpc_initialize_array_dynarr(buffer, 0);
                buffer[0] = result;
                tag.saveToBuffer(buffer, size);
                result = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], (new byte[size[0]]), false, true);
            }
            finally
            {
                Object[] tagRef = new Object[] { tag };
                SBUtils.freeAndNil(tagRef);
                tag = (TElASN1ConstrainedTag) tagRef[0];
            }
            // This is kept as the cache that is returned while FRecalculateValue stays false.
            FValue = SBUtils.cloneArray(result);
        }
        else 
            result = SBUtils.cloneArray(FValue);
        return result;
    }

    @Override
    protected void setValue(byte[] v)
    {
        TElASN1ConstrainedTag tag = null;
        // The superclass receives the raw bytes before any validation. If a check below throws,
        // that call has already happened, the three fields keep their earlier values, and
        // FRecalculateValue is left unchanged.
        super.setValue(v);
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // Unlike content hints, an unparseable buffer is an error here. Every failed check
            // raises the same code and message.
            if (!tag.loadFromBuffer(v))
                throw new EElCMSError(9237, "Invalid content reference");
            if ((tag.getCount() != 1) || !tag.getField(0).checkType((byte) 48, true))
                throw new EElCMSError(9237, "Invalid content reference");
            TElASN1ConstrainedTag sequence = (TElASN1ConstrainedTag) tag.getField(0);
            // The sequence must hold exactly three children, in the order OID, OCTET STRING, OCTET
            // STRING. A fourth element or a swapped order is rejected.
            if ((sequence.getCount() != 3) || !sequence.getField(0).checkType((byte) 6, false) || !sequence.getField(1).checkType((byte) 4, false) || !sequence.getField(2).checkType((byte) 4, false))
                throw new EElCMSError(9237, "Invalid content reference");
            // These lines run only after every check has passed, so the three fields are always
            // updated together.
            FContentType = ((TElASN1SimpleTag) sequence.getField(0)).getContent();
            FContentIdentifier = ((TElASN1SimpleTag) sequence.getField(1)).getContent();
            FOriginatorSignatureValue = ((TElASN1SimpleTag) sequence.getField(2)).getContent();
        }
        finally
        {
            Object[] tagRef = new Object[] { tag };
            SBUtils.freeAndNil(tagRef);
            tag = (TElASN1ConstrainedTag) tagRef[0];
        }
        // This runs only when parsing succeeded, so the next getValue takes the cached branch.
        FRecalculateValue = false;
    }

    public final void setContentType(byte[] v)
    {
        FContentType = SBUtils.cloneArray(v);
        FRecalculateValue = true;
    }

    public final void setContentIdentifier(byte[] v)
    {
        FContentIdentifier = SBUtils.cloneArray(v);
        FRecalculateValue = true;
    }

    public final void setOriginatorSignatureValue(byte[] v)
    {
        FOriginatorSignatureValue = SBUtils.cloneArray(v);
        FRecalculateValue = true;
    }

    @Override
    public void Destroy()
    {
        // The three fields are wrapped in one-element holders so a single releaseArrays call can
        // replace each of them. The results are written back before the superclass teardown runs.
        byte[][] contentType = new byte[1][];
        system.fpc_initialize_array_dynarr(contentType, 0);
        contentType[0] = FContentType;
        byte[][] contentIdentifier = new byte[1][];
        system.fpc_initialize_array_dynarr(contentIdentifier, 0);
        contentIdentifier[0] = FContentIdentifier;
        byte[][] signatureValue = new byte[1][];
        system.fpc_initialize_array_dynarr(signatureValue, 0);
        signatureValue[0] = FOriginatorSignatureValue;
        SBUtils.releaseArrays(contentType, contentIdentifier, signatureValue);
        FContentType = contentType[0];
        FContentIdentifier = contentIdentifier[0];
        FOriginatorSignatureValue = signatureValue[0];
        super.Destroy();
    }

    public byte[] getContentType()
    {
        return FContentType;
    }

    public byte[] getContentIdentifier()
    {
        return FContentIdentifier;
    }

    public byte[] getOriginatorSignatureValue()
    {
        return FOriginatorSignatureValue;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
