/*
 * Stores an object-type tag and the object's data bytes alongside the inherited attributes, and
 * maps them to and from an ASN.1 SEQUENCE of {OCTET STRING type, OCTET STRING data, SEQUENCE
 * attributes}. loadElementData and saveElementData are the two directions of that mapping. reset
 * and the main constructor leave both byte fields as empty arrays. isCertificateObject and
 * isDataObject classify the object by comparing the stored type bytes with fixed constants.
 */
package obnorix.Base;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedObject extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
    protected byte[] FObjectType;
    protected byte[] FObjectData;
    
    protected void loadElementData(TElASN1ConstrainedTag _Tag)
    {
        // Rejects the tag unless it is constrained and has exactly three children in this order:
        // two primitive OCTET STRINGs, then a constrained SEQUENCE. Only the shape is checked; the
        // outer tag id is not.
        if (!((_Tag.getIsConstrained()) && (_Tag.getCount() == 3) && (_Tag.getField(0).checkType((byte)(0x04), false)) && (_Tag.getField(1).checkType((byte)(0x04), false)) && (_Tag.getField(2).checkType((byte)(0x30), true))))
        {
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
        }
        
        FObjectType = ((TElASN1SimpleTag)(_Tag.getField(0))).getContent();
        FObjectData = ((TElASN1SimpleTag)(_Tag.getField(1))).getContent();
        FAttributes.loadFromTag((TElASN1ConstrainedTag)(_Tag.getField(2)), false);
    }
    
    protected void saveElementData(TElASN1ConstrainedTag _Tag)
    {
        TElASN1SimpleTag itf = null;
        TElASN1ConstrainedTag itc = null;

        // Clearing first means that saving twice into the same tag still gives three fields, not
        // six. The field order written here is the one loadElementData requires.
        _Tag.clear();
        _Tag.setTagId((byte)(0x30));
        itf = ((TElASN1SimpleTag)(_Tag.getField(_Tag.addField(false))));

        itf.setTagId((byte)(0x04));
        itf.setContent(FObjectType);
        itf = ((TElASN1SimpleTag)(_Tag.getField(_Tag.addField(false))));

        itf.setTagId((byte)(0x04));
        itf.setContent(FObjectData);
        itc = ((TElASN1ConstrainedTag)(_Tag.getField(_Tag.addField(true))));
        itc.setTagId((byte)(0x30));
        FAttributes.saveToTag(itc);
    }
    
    public final void setObjectType(byte[] value)
    {
        FObjectType = SBUtils.cloneArray(value);
    }
    
    public final void setObjectData(byte[] value)
    {
        FObjectData = SBUtils.cloneArray(value);
    }
    
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement iResult = null;

        // Yields a fresh instance with this element's provider and owner. No type or data bytes
        // are carried over, because the constructor calls reset.
        iResult = new TElBuiltInCryptoKeyContainerFileEncapsulatedObject(FCryptoProvider, FOwner);
        return iResult;
    }
    
    public TElBuiltInCryptoKeyContainerFileEncapsulatedObject(TElCustomCryptoProvider aOwner, TElBuiltInCryptoKeyContainerFile AOwnerContainer)
    {
        super(aOwner, AOwnerContainer);
        reset();
    }

    public void Destroy()
    {
        reset();
        super.Destroy();
    }
    
    public void reset()
    {
        super.reset();
        FObjectType = new byte[0];
        FObjectData = new byte[0];
    }
    
    public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement value)
    {
        // The cast assumes value is of this class. Any other element type throws
        // ClassCastException after the base fields have already been assigned.
        super.assign(value);
        FObjectType = SBUtils.cloneArray(((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)(value)).FObjectType);
        FObjectData = SBUtils.cloneArray(((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)(value)).FObjectData);
    }
    
    public final boolean isCertificateObject()
    {
        boolean result = false;

        // Compares byte content rather than references, so type bytes read from a file can match
        // the constant.
        result = SBUtils.compareContent(FObjectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE));
        return result;
    }
    
    public final boolean isDataObject()
    {
        boolean result = false;

        result = SBUtils.compareContent(FObjectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA));
        return result;
    }
    
    public byte[] getObjectType()
    {
        byte[] result = new byte[0];

        // Returns the stored array itself, so a caller who changes it also changes this object's
        // type bytes.
        result = FObjectType;
        return result;
    }
    
    public byte[] getObjectData()
    {
        byte[] result = new byte[0];

        result = FObjectData;
        return result;
    }
    
    public TElBuiltInCryptoKeyContainerFileEncapsulatedObject()
    {
    }
    
    public static void  fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
}
