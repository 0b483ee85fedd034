/*
 * Pairs a set of unprotected attributes with an encapsulated element and maps them to and from an
 * ASN.1 SEQUENCE that has exactly two fields: the attribute SEQUENCE first and the element second.
 * The constructor stores provider and owner, creates the attribute set, calls the overridable
 * factory for the element and then resets both. When loading, the inherited protection is handed
 * to the element first. getInnermostElement follows the element's FInnerElement chain, which the
 * key classes use to reach key data.
 */
package obnorix.Base;

/**
 * Container file element info class for building Container Files.
 */
public class TElBuiltInCryptoKeyContainerFileElementInfo extends TSBBaseObject
{
    protected TElCustomCryptoProvider FCryptoProvider;
    protected TElBuiltInCryptoKeyContainerFile FOwner;
    protected TElRelativeDistinguishedName FUnprotAttributes;
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FEncapsulatedElement;
    protected TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection;
    protected int FTag;

    /**
     * Subclasses must override this because the two-argument constructor calls it; building this
     * base class with that constructor throws.
     */
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement()
    {
        throw new EElBuiltInCryptoKeyContainerFileError(88068, "Method not implemented");
    }

    public TElBuiltInCryptoKeyContainerFileElementInfo(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super();
        FCryptoProvider = provider;
        FOwner = owner;
        FUnprotAttributes = new TElRelativeDistinguishedName();
        // This must come after FCryptoProvider and FOwner are set, because the subclass factories
        // pass those fields to the new element.
        FEncapsulatedElement = createEncapsulatedElement();
        reset();
    }

    @Override
    public void Destroy()
    {
        // Both parts are reset before they are freed through one-element holders, so the fields
        // receive whatever freeAndNil leaves in the holder.
        reset();

        Object[] attributes_ByRef = new Object[1];
        attributes_ByRef[0] = FUnprotAttributes;
        SBUtils.freeAndNil(attributes_ByRef);
        FUnprotAttributes = (TElRelativeDistinguishedName) attributes_ByRef[0];

        Object[] element_ByRef = new Object[1];
        element_ByRef[0] = FEncapsulatedElement;
        SBUtils.freeAndNil(element_ByRef);
        FEncapsulatedElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) element_ByRef[0];

        super.Destroy();
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        // Only the low 8 bits of the tag id are compared, so higher bits are ignored. Any other
        // shape throws the same format error.
        if ((tag.getTagId() & 255) == 48)
        {
            // It needs exactly two fields: a SEQUENCE of attributes followed by a constrained
            // element.
            if ((tag.getCount() == 2)
                && tag.getField(0)
                    .checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
                        && tag.getField(1)
                            .getIsConstrained())
            {
                FUnprotAttributes.loadFromTag((TElASN1ConstrainedTag)(tag.getField(0)), false);
                // The protection is passed on before the element parses its data, so the element
                // has it during loading.
                FEncapsulatedElement.setInheritedProtection(FInheritedProtection);
                FEncapsulatedElement.loadFromTag((TElASN1ConstrainedTag)(tag.getField(1)));
            }
            else
            {
                throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
            }
        }
        else
        {
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
        }
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag constrainedTag = null;
        int i = 0;
        // The tag is cleared and rebuilt in the same order loadFromTag reads, so the output of a
        // save can be read back.
        tag.clear();
        tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        i = tag.addField(true);
        constrainedTag = (TElASN1ConstrainedTag)(tag.getField(i));
        constrainedTag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        FUnprotAttributes.saveToTag(constrainedTag);
        i = tag.addField(true);
        constrainedTag = (TElASN1ConstrainedTag)(tag.getField(i));
        constrainedTag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        FEncapsulatedElement.saveToTag(constrainedTag);
    }

    public final void reset()
    {
        // FInheritedProtection is not touched here, so it survives a reset.
        FUnprotAttributes.clear();
        FEncapsulatedElement.reset();
        FTag = 0;
    }

    public final TElBuiltInCryptoKeyContainerFileEncapsulatedElement getInnermostElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement Result = null;
        Result = FEncapsulatedElement;
        // This assumes FEncapsulatedElement is non-null. When there is no inner element, the outer
        // element itself is returned.
        while (Result
            .FInnerElement != null)
            Result = Result
                .FInnerElement;
        return Result;
    }

    public TElBuiltInCryptoKeyContainerFileProtectionInfo getInheritedProtection()
    {
        TElBuiltInCryptoKeyContainerFileProtectionInfo Result = null;
        Result = FInheritedProtection;
        return Result;
    }

    public void setInheritedProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo inheritedProtection)
    {
        FInheritedProtection = inheritedProtection;
    }

    public TElRelativeDistinguishedName getUnprotAttributes()
    {
        TElRelativeDistinguishedName Result = null;
        Result = FUnprotAttributes;
        return Result;
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getEncapsulatedElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement Result = null;
        Result = FEncapsulatedElement;
        return Result;
    }

    @Override
    public Object getTag()
    {
        return super.getTag();
    }

    @Override
    public void setTag(Object value)
    {
        super.setTag(value);
    }

    public TElBuiltInCryptoKeyContainerFileElementInfo()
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
