/*
 * Holds a salt and an encrypted payload, and maps them to an ASN.1 SEQUENCE of two OCTET STRINGs,
 * salt first, through loadFromTag and saveToTag. In this class FDecrypted is only cleared by reset
 * and copied by assign. It is never written to or read from the tag.
 */
package obnorix.Base;

public class TElBuiltInCryptoKeyContainerFileProtectedData extends TSBBaseObject
{
    protected byte[] FSalt;
    protected byte[] FEncryptedData;
    protected boolean FDecrypted;
    

    
    public TElBuiltInCryptoKeyContainerFileProtectedData()
    {
        reset();
    }
    
    public void Destroy()
    {
        reset();
        super.Destroy();
    }
    
    public final void loadFromTag(TElASN1ConstrainedTag _Tag)
    {
        // Resetting before validation means a rejected tag leaves the object empty instead of
        // holding the previous salt and data.
        reset();
        // The mask reads the signed tag byte as a value from 0 to 255 before comparing. Exactly
        // two primitive OCTET STRINGs are accepted, and any other count or type throws error
        // 88125.
        if (!((_Tag.getTagId() & 0xFF) == 0x30 && _Tag.getCount() == 2 && _Tag.getField(0).checkType((byte)(0x04), false) && _Tag.getField(1).checkType((byte)(0x04), false)))
        {
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
        }
        FSalt = ((TElASN1SimpleTag)(_Tag.getField(0))).getContent();
        FEncryptedData = ((TElASN1SimpleTag)(_Tag.getField(1))).getContent();
    }
    
    public final void saveToTag(TElASN1ConstrainedTag _Tag)
    {
        TElASN1SimpleTag itf = null;

        // Clearing first stops repeated saves from appending extra fields to a reused tag.
        _Tag.clear();
        _Tag.setTagId((byte)(0x30));
        itf = ((TElASN1SimpleTag)(_Tag.getField(_Tag.addField(false))));

        itf.setTagId((byte)(0x04));
        itf.setContent(FSalt);
        itf = ((TElASN1SimpleTag)(_Tag.getField(_Tag.addField(false))));

        itf.setTagId((byte)(0x04));
        itf.setContent(FEncryptedData);
    }
    
    public final void assign(TElBuiltInCryptoKeyContainerFileProtectedData source)
    {
        reset();
        FSalt = SBUtils.cloneArray(source.FSalt);
        FEncryptedData = SBUtils.cloneArray(source.FEncryptedData);
        FDecrypted = source.FDecrypted;
    }
    
    public final void reset()
    {
        FSalt = new byte[0];
        FEncryptedData = new byte[0];
        FDecrypted = false;
    }
    
    public boolean getDecrypted()
    {
        boolean result = false;

        result = FDecrypted;
        return result;
    }
    
    public static void  fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
}
