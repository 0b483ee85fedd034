/*
 * Specialises the element-info base for keys. It overrides createEncapsulatedElement to build an
 * EncapsulatedKey bound to the same provider and owner, and getEncapsulatedKey exposes the
 * inherited FEncapsulatedElement as that type.
 */
package obnorix.Base;

public class TElBuiltInCryptoKeyContainerFileKeyInfo extends TElBuiltInCryptoKeyContainerFileElementInfo
{
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement iResult = null;
        iResult = new TElBuiltInCryptoKeyContainerFileEncapsulatedKey(FCryptoProvider, FOwner);
        return iResult;
    }
    
    protected final TElBuiltInCryptoKeyContainerFileEncapsulatedKey getEncapsulatedElement_2()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedKey iResult = null;
        // The cast assumes FEncapsulatedElement holds an EncapsulatedKey, as this class's factory
        // makes. A null field comes back as null, and any other element type throws
        // ClassCastException.
        iResult = (TElBuiltInCryptoKeyContainerFileEncapsulatedKey)(FEncapsulatedElement);
        return iResult;
    }
    
    public final TElBuiltInCryptoKeyContainerFileEncapsulatedKey getEncapsulatedKey()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedKey iResult = null;
        iResult = getEncapsulatedElement_2();
        return iResult;
    }
    
    public TElBuiltInCryptoKeyContainerFileKeyInfo(TElCustomCryptoProvider aOwner, TElBuiltInCryptoKeyContainerFile AOwnerContainer)
    {
        super(aOwner, AOwnerContainer);
    }
    
    public TElBuiltInCryptoKeyContainerFileKeyInfo()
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
