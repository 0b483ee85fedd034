/*
 * Element info for attributes: it overrides the factory so that the base constructor builds an
 * encapsulated attribute, and it offers typed access to that element through a cast.
 */
package obnorix.Base;

/**
 * Container file attribute info class for building Container Files.
 */
public class TElBuiltInCryptoKeyContainerFileAttributeInfo extends TElBuiltInCryptoKeyContainerFileElementInfo
{
    /**
     * Runs from the base constructor after FCryptoProvider and FOwner are assigned, so the new
     * attribute receives both values.
     */
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement Result = null;
        Result = new TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute(FCryptoProvider, FOwner);
        return Result;
    }

    protected final TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute getEncapsulatedElement_2()
    {
        // The cast holds for objects built with the two-argument constructor, since
        // createEncapsulatedElement placed an encapsulated attribute in the field.
        return (TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute)
            (FEncapsulatedElement);
    }

    public final TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute getEncapsulatedAttribute()
    {
        return getEncapsulatedElement_2();
    }

    public TElBuiltInCryptoKeyContainerFileAttributeInfo(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super(provider, owner);
    }

    public TElBuiltInCryptoKeyContainerFileAttributeInfo()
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
