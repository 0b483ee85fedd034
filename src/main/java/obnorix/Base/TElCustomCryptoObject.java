/*
 * Declares the abstract contract for a stored crypto object owned by a provider and possibly by a
 * key container. Subclasses report its handle, size, exportability and persistence, read and write
 * its data as bytes or streams, and get or set its properties and attributes. The object type is
 * read through getObjectProp. A static create method builds an instance of a given class through
 * the same method-pointer call of create__fpcvirtualclassmethod__ that the key container uses.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public abstract class TElCustomCryptoObject extends TSBBaseObject
{
    protected byte[] FOwnerUniqueID;
    protected TElCustomCryptoProvider FCryptoProvider;
    /**
     * Neither constructor here assigns it, so getKeyContainer returns null unless a subclass sets
     * it.
     */
    protected TElCustomCryptoKeyContainer FKeyContainer;
    public abstract boolean getIsExportable();
    public abstract boolean getIsPersistent();
    public abstract String getObjectHandle();
    public abstract long getSize();
    /**
     * Final, so every subclass reports its type through getObjectProp with the
     * SB_OBJPROP_OBJECT_TYPE ID and an empty index; what comes back depends on that subclass's
     * getObjectProp.
     */
    public final byte[] getObjectType() {
        return getObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_OBJECT_TYPE), SBUtils.emptyArray());
    }

    public TElCustomCryptoObject(TElCustomCryptoProvider provider)
    {
        super();
        FCryptoProvider = provider;
        // provider.FUniqueID is read directly, so a null provider throws NullPointerException
        // here, after FCryptoProvider is set.
        FOwnerUniqueID = SBUtils.cloneArray(provider.FUniqueID);
    }

    public abstract TElCustomCryptoObject clone(TElCPParameters parameters);
    public abstract void clear();
    public abstract void reset();
    public abstract void persistentiate(TElCPParameters parameters);
    public abstract void update(TElCPParameters parameters);
    public abstract void commit(TElCPParameters parameters);
    public abstract byte[] getObjectProp(byte[] propID, byte[] index);
    public abstract void setObjectProp(byte[] propID, byte[] value);
    public abstract byte[] getObjectAttribute(byte[] attrID, TSBBoolean owner, byte[] index);
    public abstract void setObjectAttribute(byte[] attrID, byte[] value, boolean owner);
    public abstract void getData(TElStream dest);
    public abstract byte[] getData();
    public abstract void putData(TElStream source);
    public abstract void putData(byte[] data, int offset, int count);
    /**
     * Points to the associated crypto provider.
     *
     */
    public TElCustomCryptoProvider getCryptoProvider()
    {
        TElCustomCryptoProvider result;
        result = FCryptoProvider;
        return result;
    }

    /**
     * Points to the object's associated key container.
     *
     */
    public TElCustomCryptoKeyContainer getKeyContainer()
    {
        TElCustomCryptoKeyContainer result;
        result = FKeyContainer;
        return result;
    }

    // Looked up by name through reflection in create()
    public static TElCustomCryptoObject create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider provider)
    {
        // Returns null in this class, so a call that lands on this version produces no object.
        return null;
    }

    public static TElCustomCryptoObject create(Class cls, TElCustomCryptoProvider provider)
    {
        ObjectCreateProc function = null;
        function =
            new ObjectCreateProc(
                cls,
                "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TElCustomCryptoProvider.class}
            );
        ObjectCreateProc result = new ObjectCreateProc();
        // The call runs on the fresh instance that fpcDeepCopy was given, and only the provider is
        // passed as an argument.
        function.fpcDeepCopy(result);
        return result.invoke(provider);
    }

    private final static class ObjectCreateProc extends FpcBaseProcVarType
    {
        public ObjectCreateProc(Object pobject, String pmethodName, Class[] parameterTypes)
        {
            super(pobject, pmethodName, parameterTypes);
        }

        public ObjectCreateProc(TMethod pmethod)
        {
            super(pmethod);
        }

        public ObjectCreateProc()
        {
            super();
        }

        /**
         * Casts whatever invokeObjectFunc returns; null passes through as null and a value of
         * another type throws ClassCastException.
         */
        public final TElCustomCryptoObject invoke(TElCustomCryptoProvider provider)
        {
            Object result = null;
            Object[] methodParams = null;
            methodParams =
                new Object[]{provider};
            result =
                invokeObjectFunc(
                    methodParams
                );
            return (TElCustomCryptoObject)result;
        }
    }

    static
    {
        // The helper has an empty body, so class loading does nothing more here.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Leaves the provider, the owner ID and the key container all null.
     */
    public TElCustomCryptoObject()
    {
        super();
    }
};
