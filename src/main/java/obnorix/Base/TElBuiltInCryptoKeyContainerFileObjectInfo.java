/*
 * Specialises the element-info base for stored objects. createEncapsulatedElement supplies an
 * EncapsulatedObject tied to the same provider and owner, and getEncapsulatedObject returns the
 * inherited FEncapsulatedElement cast to that type.
 */
package obnorix.Base;

public class TElBuiltInCryptoKeyContainerFileObjectInfo extends TElBuiltInCryptoKeyContainerFileElementInfo
{
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement iResult = null;
        iResult = new TElBuiltInCryptoKeyContainerFileEncapsulatedObject(FCryptoProvider, FOwner);
        return iResult;
    }
    
    protected final TElBuiltInCryptoKeyContainerFileEncapsulatedObject getEncapsulatedElement_2()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedObject iResult = null;
        // The cast succeeds only when FEncapsulatedElement is null or an EncapsulatedObject. A key
        // element or any other subtype throws ClassCastException.
        iResult = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)(FEncapsulatedElement);
        return iResult;
    }
    
    public final TElBuiltInCryptoKeyContainerFileEncapsulatedObject getEncapsulatedObject()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedObject iResult = null;
        iResult = getEncapsulatedElement_2();
        return iResult;
    }
    
    public TElBuiltInCryptoKeyContainerFileObjectInfo(TElCustomCryptoProvider aOwner, TElBuiltInCryptoKeyContainerFile AOwnerContainer)
    {
        super(aOwner, AOwnerContainer);
    }
    
    /**
     * Runs only the base no-argument constructor, so provider and owner stay as the base class
     * leaves them.
     */
    public TElBuiltInCryptoKeyContainerFileObjectInfo()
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
