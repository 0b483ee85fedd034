/*
 * Declares the abstract contract for a key container tied to a crypto provider. Subclasses
 * implement opening, creating and deleting the container, managing the keys and stored objects in
 * it, locking, committing, and reading or writing its properties and attributes. The base class
 * keeps the owning provider and the provider's unique ID, both taken at construction. A static
 * create method builds a container of a given class by invoking, through a method pointer, the
 * static method named create__fpcvirtualclassmethod__ on that class with the provider.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public abstract class TElCustomCryptoKeyContainer extends TSBBaseObject
{
    /**
     * Set only by the provider constructor; after the no-argument constructor it stays null and
     * getCryptoProvider returns null.
     */
    protected TElCustomCryptoProvider FCryptoProvider;
    /**
     * Filled from the provider's FUniqueID through SBUtils.cloneArray when built with a provider;
     * null after the no-argument constructor.
     */
    protected byte[] FOwnerUniqueID;
    public abstract boolean getIsPersistent();
    public abstract boolean getIsReadOnly();
    public abstract TSBKeyContainerAccessMode getAccessMode();
    public abstract String getID();
    /**
     * createNew, open, close and delete are protected, so only subclasses and classes in
     * obnorix.Base can call them.
     */
    protected abstract void createNew(boolean persistent, String id, TSBKeyContainerAccessMode accessMode, TElCPParameters parameters);
    protected abstract void open(String id, TSBKeyContainerAccessMode accessMode, boolean create, TElCPParameters parameters);
    protected abstract void close(TElCPParameters parameters);
    protected abstract void delete(TElCPParameters parameters);
    public abstract boolean supportsAccessMode(TSBKeyContainerAccessMode accessMode);
    public TElCustomCryptoKeyContainer(TElCustomCryptoProvider provider)
    {
        super();
        FCryptoProvider = provider;
        // Reads provider.FUniqueID directly, so a null provider throws NullPointerException here,
        // after FCryptoProvider has already been assigned.
        FOwnerUniqueID = SBUtils.cloneArray(provider.FUniqueID);
    }

    public abstract TElCustomCryptoKey acquireKey(String id, TElCPParameters parameters);
    public abstract void releaseKey(TElCustomCryptoKey[] key);
    public abstract String addKey(TElCustomCryptoKey key, TElCPParameters parameters);
    public abstract void addKeyPair(TElCustomCryptoKey publicKey, TElCustomCryptoKey privateKey, TSBString publicKeyID, TSBString privateKeyID, TElCPParameters parameters);
    public abstract void removeKey(String id, TElCPParameters parameters);
    public abstract void removeKey(TElCustomCryptoKey key, TElCPParameters parameters);
    public abstract String generateKey(int size, int pkID, TElCPParameters parameters);
    public abstract void generateKeyPair(int pkID, int keySize, TSBString publicKeyID, TSBString privateKeyID, TElCPParameters parameters);
    public abstract int listKeys(TElStringList target, String mask, TElCPParameters parameters);
    public abstract int listKeys(TElStringList target, String mask, int flags, int algorithm, TElCPParameters parameters);
    public abstract void clearKeys();
    public abstract TElCustomCryptoObject acquireObject(String id, TElCPParameters parameters);
    public abstract void releaseObject(TElCustomCryptoObject[] obj);
    public abstract String addObject(TElCustomCryptoObject obj, TElCPParameters parameters);
    public abstract String addObject(byte[] data, TElCPParameters parameters);
    public abstract String addObject(byte[] objectType, byte[] data, int offset, int count, TElCPParameters parameters);
    public abstract String addObject(byte[] objectType, TElStream buffer, long count, TElCPParameters parameters);
    public abstract void removeObject(String id, TElCPParameters parameters);
    public abstract void removeObject(TElCustomCryptoObject obj, TElCPParameters parameters);
    public abstract int listObjects(TElStringList target, byte[] objectType, String mask, TElCPParameters parameters) throws ClassNotFoundException;
    public abstract int listObjects(TElStringList target, byte[] objectType, String mask, int flags, int algorithm, TElCPParameters parameters) throws ClassNotFoundException;
    public abstract void clearObjects() throws ClassNotFoundException;
    public abstract TElCustomCryptoKeyContainer clone(TElCPParameters parameters);
    public abstract void lock();
    public abstract void unlock();
    public abstract void update(TElCPParameters parameters);
    public abstract void commit(TElCPParameters parameters);
    public abstract void persistentiate(TElCPParameters parameters);
    public abstract byte[] getContainerProp(byte[] propID, byte[] index);
    public abstract void setContainerProp(byte[] propID, byte[] value);
    public abstract byte[] getContainerAttribute(byte[] attrID, TSBBoolean owner, byte[] index);
    public abstract void setContainerAttribute(byte[] attrID, byte[] value, boolean owner);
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

    // Looked up by name through reflection in create()
    public static TElCustomCryptoKeyContainer create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider provider)
    {
        // Returns null in this class, so a call that resolves to this version yields no container.
        return null;
    }

    public static TElCustomCryptoKeyContainer create(Class cls, TElCustomCryptoProvider provider)
    {
        // The name string and the Class array must stay in step with the signature (Class,
        // TElCustomCryptoProvider) of create__fpcvirtualclassmethod__; renaming that method
        // without changing this string breaks the lookup.
        ContainerCreateProc function = null;
        function =
            new ContainerCreateProc(
                cls,
                "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TElCustomCryptoProvider.class}
            );
        // fpcDeepCopy is given this fresh instance as its target, and the call below is made on it
        // rather than on function.
        ContainerCreateProc result = new ContainerCreateProc();
        function.fpcDeepCopy(result);
        // invoke passes an argument array holding just the provider, although the looked-up
        // signature lists two parameter types.
        return result.invoke(provider);
    }

    private final static class ContainerCreateProc extends FpcBaseProcVarType
    {
        public ContainerCreateProc(Object pobject, String pmethodName, Class[] parameterTypes)
        {
            super(pobject, pmethodName, parameterTypes);
        }

        public ContainerCreateProc(TMethod pmethod)
        {
            super(pmethod);
        }

        public ContainerCreateProc()
        {
            super();
        }

        /**
         * Wraps the provider in an argument array, calls invokeObjectFunc and casts the returned
         * Object; null comes back as null, and an object of another type throws
         * ClassCastException.
         */
        public final TElCustomCryptoKeyContainer invoke(TElCustomCryptoProvider provider)
        {
            Object result = null;
            Object[] methodParams = null;
            methodParams =
                new Object[]{provider};
            result =
                invokeObjectFunc(
                    methodParams
                );
            return (TElCustomCryptoKeyContainer)result;
        }
    }

    static
    {
        // fpc_init_typed_consts_helper has an empty body, so loading the class runs nothing
        // further here.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Leaves FCryptoProvider and FOwnerUniqueID null; only the provider constructor sets them.
     */
    public TElCustomCryptoKeyContainer()
    {
        super();
    }
};
