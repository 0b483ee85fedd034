/*
 * Encapsulated element whose payload is only its attribute set. Loading requires a constrained tag
 * and reads the attributes from it, and saving writes them as a SEQUENCE. Reset, assign and
 * Destroy extend the base behaviour to the attribute set, and createElement builds another element
 * of the same type with the same provider and owner.
 */
package obnorix.Base;

/**
 * Container file encapsulated attribute class.
 */
public class TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
    @Override
    protected void loadElementData(TElASN1ConstrainedTag tag)
    {
        // A primitive tag is rejected before any attribute is read, so a bad input leaves
        // FAttributes unchanged.
        if (!tag.getIsConstrained())
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
        FAttributes.loadFromTag(tag, false);
    }

    @Override
    protected void saveElementData(TElASN1ConstrainedTag tag)
    {
        tag.clear();
        tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        FAttributes.saveToTag(tag);
    }

    @Override
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement Result = null;
        Result = new TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute(FCryptoProvider, FOwner);
        return Result;
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super(provider, owner);
        // The attribute set must exist before reset, because the override clears it.
        FAttributes = new TElRelativeDistinguishedName();
        reset();
    }

    @Override
    public void Destroy()
    {
        reset();

        Object[] attributes_ByRef = new Object[1];
        attributes_ByRef[0] = FAttributes;
        SBUtils.freeAndNil(attributes_ByRef);
        FAttributes = (TElRelativeDistinguishedName) attributes_ByRef[0];

        super.Destroy();
    }

    @Override
    public void reset()
    {
        super.reset();
        FAttributes.clear();
    }

    @Override
    public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element)
    {
        super.assign(element);
        // assign reads element.FAttributes, so the source must have a non-null attribute set.
        FAttributes.assign(element.FAttributes);
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
