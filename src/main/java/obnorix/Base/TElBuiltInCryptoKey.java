/*
 * Abstract base for built-in provider keys that holds a mode, IV, raw value, handle and an
 * optional container context. Property and attribute calls resolve FContext as a
 * TElBuiltInCryptoKeyContainerObjectContext, follow its FObject to the innermost encapsulated
 * element, and act only when that element is unprotected. Preparation, comparison and algorithm
 * change throw errors here, and persistence hooks do nothing. The static create looks up a class
 * method by name on the class passed as caller and returns what it produces.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Base class for cryptographic keys, supported by the TElBuiltInCryptoProvider.
 */
public abstract class TElBuiltInCryptoKey extends TElCustomCryptoKey
{
    protected int FMode;
    protected byte[] FIV;
    protected byte[] FValue;
    protected TElCustomCryptoKeyContainer FKeyContainer;
    /**
     * When non-null this must be a TElBuiltInCryptoKeyContainerObjectContext, because every
     * property and attribute method casts it to that type without a check.
     */
    protected TObject FContext;
    /**
     * Exposed only as a string through getKeyHandle, and set back to zero by reset.
     */
    protected long FHandle;

    /**
     * Wraps a method bound by name or by TMethod; invoke passes the provider as the single
     * argument and casts whatever comes back to TElBuiltInCryptoKey.
     */
    private static final class ClassMethodProcVar extends FpcBaseProcVarType
    {
        public final TElBuiltInCryptoKey invoke(TElCustomCryptoProvider provider)
        {
            return (TElBuiltInCryptoKey)invokeObjectFunc(new Object[] { provider });
        }

        public ClassMethodProcVar(Object aSelf, String aMethodName, Class<?>[] aArgTypes)
        {
            super(aSelf, aMethodName, aArgTypes);
        }

        public ClassMethodProcVar(TMethod m)
        {
            super(m);
        }

        public ClassMethodProcVar()
        {
        }
    }

    public int getMode()
    {
        return FMode;
    }

    public void setMode(int mode)
    {
        FMode = mode;
    }

    public byte[] getIV()
    {
        // Returns the field itself, while setIV stores the result of SBUtils.cloneArray instead of
        // the caller's reference.
        return FIV;
    }

    public void setIV(byte[] iV)
    {
        FIV = SBUtils.cloneArray(iV);
    }

    public byte[] getValue()
    {
        return FValue;
    }

    public void setValue(byte[] value)
    {
        FValue = SBUtils.cloneArray(value);
    }

    public String getKeyHandle()
    {
        return SBCryptoProvUtils.getStringFromInt64(FHandle);
    }

    public void Destroy()
    {
        // Each array goes through a one-element holder so SBUtils.releaseArray can replace the
        // reference, and the field then takes back whatever the holder contains before the base
        // Destroy runs.
        byte[][] iV_ByRef = new byte[1][];
        system.fpc_initialize_array_dynarr(iV_ByRef, 0);
        iV_ByRef[0] = FIV;
        SBUtils.releaseArray(iV_ByRef);
        FIV = iV_ByRef[0];

        byte[][] value_ByRef = new byte[1][];
        system.fpc_initialize_array_dynarr(value_ByRef, 0);
        value_ByRef[0] = FValue;
        SBUtils.releaseArray(value_ByRef);
        FValue = value_ByRef[0];

        super.Destroy();
    }

    public void reset()
    {
        // Only the handle is cleared; mode, IV, value and context stay as they were.
        FHandle = 0;
    }

    public void changeAlgorithm(int newAlgorithm)
    {
        // This class supports no algorithm change, so every call throws.
        throw new EElCryptoProviderError(88089, "The algorithm cannot be changed");
    }

    public void prepareForEncryption(boolean async)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void prepareForSigning(boolean async)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    /**
     * There is nothing to cancel at this level because both prepare methods throw before starting
     * anything.
     */
    public void cancelPreparation()
    {
    }

    public boolean asyncOperationFinished()
    {
        // Always false, since this class starts no asynchronous work.
        boolean Result = false;
        return Result;
    }

    public byte[] getKeyProp(byte[] propId, byte[] defaultValue)
    {
        byte[] Result = new byte[0];

        TElBuiltInCryptoKeyContainerFileEncapsulatedElement encapsulatedElement = null;
        // Starts from defaultValue, which is returned unchanged when there is no context, when the
        // innermost element is null or protected, or when propId matches none of the four known
        // ids.
        Result = defaultValue;
        if (FContext != null)
        {
            encapsulatedElement = ((TElBuiltInCryptoKeyContainerObjectContext)
                (FContext)
            ).FObject
                .getInnermostElement();
            if (encapsulatedElement != null && encapsulatedElement.getIsUnprotected())
            {
                // propId is compared by content against each constant in turn, and the first match
                // picks the getter on the innermost element cast to the encapsulated key type.
                if (SBUtils.compareContent(propId,
                    TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ID)))
                    Result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                        (encapsulatedElement)
                    ).getID();
                else if (SBUtils.compareContent(propId,
                    TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_LABEL)))
                    Result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                        (encapsulatedElement)
                    ).getObjLabel();
                else if (SBUtils.compareContent(propId,
                    TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_SUBJECT)))
                    Result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                        (encapsulatedElement)
                    ).getSubject();
                else if (SBUtils.compareContent(propId,
                    TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ISSUER)))
                    Result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                        (encapsulatedElement)
                    ).getIssuer();
            }
        }

        return Result;
    }

    public void setKeyProp(byte[] propId, byte[] value)
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement encapsulatedElement = null;
        if (FContext != null)
        {
            encapsulatedElement = ((TElBuiltInCryptoKeyContainerObjectContext)
                (FContext)
            ).FObject
                .getInnermostElement();
            // Unlike the reader, a missing or protected element throws here. A null context or an
            // unrecognised propId returns without any change.
            if (encapsulatedElement == null || !encapsulatedElement.getIsUnprotected())
                throw new EElBuiltInCryptoProviderError(88124, "Cannot change object");

            if (SBUtils.compareContent(propId,
                TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ID)))
                ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                    (encapsulatedElement)
                ).setID(SBUtils.cloneArray(value));
            else if (SBUtils.compareContent(propId,
                TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_LABEL)))
                ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                    (encapsulatedElement)
                ).setObjLabel(SBUtils.cloneArray(value));
            else if (SBUtils.compareContent(propId,
                TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_SUBJECT)))
                ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                    (encapsulatedElement)
                ).setSubject(SBUtils.cloneArray(value));
            else if (SBUtils.compareContent(propId,
                TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ISSUER)))
                ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
                    (encapsulatedElement)
                ).setIssuer(SBUtils.cloneArray(value));
        }
    }

    public byte[] getKeyAttribute(byte[] attrName, TSBBoolean found, byte[] defaultValue)
    {
        byte[] Result = new byte[0];

        TElBuiltInCryptoKeyContainerFileEncapsulatedElement encapsulatedElement = null;
        int index = 0;
        Result = defaultValue;
        // found is cleared by deep-copying false into the caller's object, since the parameter
        // cannot be reassigned; each early return therefore leaves it false.
        TSBBoolean.assign(false)
        .fpcDeepCopy(found);
        // As in getKeyProp, a key without a context returns defaultValue.
        if (FContext == null)
            return Result;
        encapsulatedElement = ((TElBuiltInCryptoKeyContainerObjectContext)
            (FContext)
        ).FObject
            .getInnermostElement();
        if (encapsulatedElement != null && encapsulatedElement.getIsUnprotected())
        {
            // A negative index means the name is absent, so found stays false and defaultValue is
            // returned.
            index = encapsulatedElement.getAttributes()
                .indexOf(attrName);
            if (index >= 0)
            {
                Result = encapsulatedElement.getAttributes()
                    .getValue(index);
                TSBBoolean.assign(true)
                .fpcDeepCopy(found);
            }
        }

        return Result;
    }

    public void setKeyAttribute(byte[] attrName, byte[] value, boolean isPublic)
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement encapsulatedElement = null;
        int index = 0;
        // Without a context, or when the element is missing or protected, the call does nothing
        // and raises no error.
        if (FContext == null)
            return;
        encapsulatedElement = ((TElBuiltInCryptoKeyContainerObjectContext)
            (FContext)
        ).FObject
            .getInnermostElement();
        if (encapsulatedElement != null && encapsulatedElement.getIsUnprotected())
        {
            index = encapsulatedElement.getAttributes()
                .indexOf(attrName);
            // A new name is appended with a zero tag byte, while an existing name keeps its
            // position and only its value changes.
            if (index < 0)
                encapsulatedElement.getAttributes()
                    .add(attrName, value, (byte)(0));
            else
                encapsulatedElement.getAttributes()
                    .setValue(index, value);
        }
    }

    public boolean equals(TElCustomCryptoKey key, boolean strictCheck, TElCPParameters parameters)
    {
        // Both equals and matches throw at this level for every input.
        throw new EElBuiltInCryptoProviderError(88068, "Method not implemented");
    }

    public boolean matches(TElCustomCryptoKey key, TElCPParameters parameters)
    {
        throw new EElBuiltInCryptoProviderError(88068, "Method not implemented");
    }

    /**
     * persistentiate, update and commit are empty here, so calling them on this class has no
     * effect.
     */
    public void persistentiate(TElCPParameters parameters)
    {
    }

    public void update(TElCPParameters parameters)
    {
    }

    public void commit(TElCPParameters parameters)
    {
    }

    public TElBuiltInCryptoKey(TElCustomCryptoProvider provider)
    {
        super(provider);
    }

    public TElBuiltInCryptoKey()
    {
    }

    /**
     * The base class method returns null, so create yields null unless the caller class declares
     * its own static method with this name and parameter list.
     */
    public static TElBuiltInCryptoKey create__fpcvirtualclassmethod__(Class caller, TElCustomCryptoProvider provider)
    {
        return null;
    }

    public static TElBuiltInCryptoKey create(Class caller, TElCustomCryptoProvider provider)
    {
        // A procedure variable bound to the caller class and the method name is deep-copied into
        // methodVar, and invoke then runs that class's lookup result with the provider.
        ClassMethodProcVar methodVar = new ClassMethodProcVar();
        TElBuiltInCryptoKey Result = null;
        // the class method is looked up by name on the given class
        new ClassMethodProcVar(caller,
            "create__fpcvirtualclassmethod__",
            new Class<?>[] { Class.class, TElCustomCryptoProvider.class }).fpcDeepCopy(methodVar);
        Result = (methodVar.invoke(provider));
        return Result;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
