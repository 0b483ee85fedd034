/*
 * Encodes and decodes a content-hints property as a DER SEQUENCE holding an optional UTF8String
 * description followed by an OBJECT IDENTIFIER content type. The setters change a field and set
 * FRecalculateValue. getValue rebuilds the encoding when that flag is set and caches it in FValue.
 * setValue parses an incoming encoding back into the fields and clears the flag. Destroy hands
 * both fields to the release helpers before the superclass teardown runs.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElCMSContentHints extends TElCMSProperty 
{
    protected String FContentDescription;
    static
    {
        fpc_init_typed_consts_helper();
    }
    protected byte[] FContentType;

    @Override
    protected byte[] getObjectID()
    {
        byte[] result = new byte[0];
        result = TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_HINTS);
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
        // When nothing has changed since the last setValue or rebuild, the bytes cached in FValue
        // are returned and nothing is re-encoded.
        if (FRecalculateValue)
        {
            tag = TElASN1ConstrainedTag.createInstance();
            try
            {
                tag.setTagId((byte) 48);
                int descriptionLength = 0;
                if (FContentDescription == null)
                	{ descriptionLength = 0; }
                else
                	{ descriptionLength = FContentDescription.length(); }
                // The description element is optional and is left out when the field is null or
                // empty. For a description such as "Report", the SEQUENCE gets a UTF8String with
                // its UTF-8 bytes first, followed by the OID element.
                if (descriptionLength > 0)
                {
                    simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
                    simpleTag.setTagId((byte) 12);
                    simpleTag.setContent(SBStrUtils.strToUTF8(FContentDescription));
                }
                // The content type element is always written, even when no type has been set.
                simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
                simpleTag.setTagId((byte) 6);
                simpleTag.setContent(FContentType);
                // first pass only reports the required size, second pass writes the data
                system.fpc_initialize_array_dynarr(buffer, 0);
                buffer[0] = result;
                size[0] = 0;
                tag.saveToBuffer(buffer, size);
                // After the sizing pass, size holds the needed length, so the buffer is resized to
                // it. The resize after the writing pass trims the result to the length that pass
                // reports.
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
            // The built encoding is kept as the cache that later calls return while the flag stays
            // cleared.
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
        // Both fields are reset first, so anything the parse does not find stays empty instead of
        // keeping older values.
        FContentDescription = "";
        FContentType = SBUtils.emptyArray();
        super.setValue(v);
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // A buffer that does not parse raises no error, and the fields then stay empty.
            if (tag.loadFromBuffer(v))
            {
                if ((tag.getCount() != 1) || !tag.getField(0).checkType((byte) 48, true))
                    throw new EElCMSError(9236, "Invalid content hints");
                int i = 0;
                TElASN1ConstrainedTag sequence = (TElASN1ConstrainedTag) tag.getField(0);
                // Index i tracks the position. It moves past the description only if one is
                // present, so the content type is read from element 0 or element 1. Any further
                // elements are ignored.
                if ((sequence.getCount() > i) && sequence.getField(i).checkType((byte) 12, false))
                {
                    FContentDescription = SBStrUtils.utf8ToStr(((TElASN1SimpleTag) sequence.getField(i)).getContent());
                    i++;
                }
                if ((sequence.getCount() > i) && sequence.getField(i).checkType((byte) 6, false))
                    FContentType = ((TElASN1SimpleTag) sequence.getField(i)).getContent();
            }
        }
        finally
        {
            Object[] tagRef = new Object[] { tag };
            SBUtils.freeAndNil(tagRef);
            tag = (TElASN1ConstrainedTag) tagRef[0];
        }
        // The flag is cleared after parsing, so the next getValue takes the cached branch instead
        // of rebuilding from the fields.
        FRecalculateValue = false;
    }

    public final void setContentDescription(String v)
    {
        FContentDescription = v;
        FRecalculateValue = true;
    }

    public final void setContentType(byte[] v)
    {
        FContentType = SBUtils.cloneArray(v);
        FRecalculateValue = true;
    }

    @Override
    public void Destroy()
    {
        // Each field goes through a one-element holder so the release helper can replace it. The
        // result is written back before the superclass teardown runs.
        String[] description = new String[1];
        system.fpc_initialize_array_unicodestring(description, 0);
        description[0] = FContentDescription;
        SBUtils.releaseString(description);
        FContentDescription = description[0];
        byte[][] contentType = new byte[1][];
        system.fpc_initialize_array_dynarr(contentType, 0);
        contentType[0] = FContentType;
        SBUtils.releaseArray(contentType);
        FContentType = contentType[0];
        super.Destroy();
    }

    public String getContentDescription()
    {
        return FContentDescription;
    }

    public byte[] getContentType()
    {
        return FContentType;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
