/*
 * Defines the abstract base for cryptographic providers. Each instance holds a random 16-byte
 * identity, an options object, an enabled flag, a manager reference and create/destroy event
 * handlers. Subclasses supply the abstract key, key-container, context and random-number
 * operations. The base composes them into one-shot encrypt, decrypt, sign, verify and hash calls:
 * each opens a context with the matching Init method, feeds it through Update, finishes with
 * Final, and releases the context in a finally block once Init has returned. The static create and
 * setAsDefault calls find a method by name through reflection on the class they are given.
 * One-element arrays act as in/out parameters throughout.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElCustomCryptoProvider extends TSBBaseObject
{
    /**
     * Holds whatever manager setCryptoProviderManager last stored; this class only hands it back
     * through the getter.
     */
    protected TElCustomCryptoProviderManager FCryptoProviderManager;
    /**
     * Sixteen random bytes set in each constructor. ownsObject compares this value with the
     * FOwnerUniqueID of keys, key containers and crypto objects to decide whether they belong to
     * this provider.
     */
    protected byte[] FUniqueID;
    protected TSBMathProgressFunc FOnProgress;
    /**
     * Fired by doCreateObject. The getter and setter copy through fpcDeepCopy instead of handing
     * out or storing the caller's instance.
     */
    protected TSBCryptoProviderObjectEvent FOnCreateObject;
    protected TSBCryptoProviderObjectEvent FOnDestroyObject;
    /**
     * Always the instance returned by createOptions during construction; Destroy frees it after
     * deinit has run.
     */
    protected TElCustomCryptoProviderOptions FOptions;
    /**
     * Both constructors set this to true; only getEnabled and setEnabled touch it afterwards.
     */
    protected boolean FEnabled;

    /**
     * Runs the empty helper at the bottom of the class once, when the class is loaded.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Raises OnCreateObject with this provider as the sender, but only when a handler method is
     * assigned (non-null code); otherwise nothing happens. It is final, so subclasses can raise
     * the event but cannot change that check.
     */
    protected final void doCreateObject(TObject AObject)
    {
        if (FOnCreateObject.method.code != null)
            FOnCreateObject.invoke(this, AObject);
    }

    /**
     * Same guard as doCreateObject, applied to the OnDestroyObject handler.
     */
    protected final void doDestroyObject(TObject AObject)
    {
        if (FOnDestroyObject.method.code != null)
            FOnDestroyObject.invoke(this, AObject);
    }

    /**
     * The first parameter is never read; only AProvider is registered as the default provider type
     * with SBCryptoProvDefault.
     */
    protected static void doSetAsDefault(Class type,
        Class<? extends TElCustomCryptoProvider> AProvider)
    {
        SBCryptoProvDefault.setDefaultCryptoProviderType(AProvider);
    }

    /**
     * Overridable factory for the options object. It is called from inside the constructors,
     * before any subclass field initializers or subclass constructor body have run. An override
     * must therefore not depend on subclass fields.
     */
    protected TElCustomCryptoProviderOptions createOptions()
    {
        return new TElCustomCryptoProviderOptions();
    }

    /**
     * Construction order matters. Event holders come first, then options, the enabled flag, the
     * 16-byte identity and its random fill. The init hook runs last, so it sees a fully set-up
     * base.
     */
    public TElCustomCryptoProvider()
    {
        FOnProgress = new TSBMathProgressFunc();
        FOnCreateObject = new TSBCryptoProviderObjectEvent();
        FOnDestroyObject = new TSBCryptoProviderObjectEvent();
        // Options are created before init() so the hook can read them.
        FOptions = createOptions();
        FEnabled = true;
        // Sizes the identity buffer to 16 bytes from its initial null, returning the resized
        // array.
        FUniqueID = (byte[])system.fpc_setlength_dynarr_generic(FUniqueID, new byte[16], false, true);
        // Fills the whole identity with random bytes, so separately created providers are very
        // unlikely to share an ID. The length guard would request zero bytes if the array were
        // null.
        SBRandom.sbRndGenerate(FUniqueID, 0, FUniqueID != null ? FUniqueID.length : 0);
        // Subclass hook; like createOptions, it runs before subclass field initializers.
        init();
    }

    /**
     * Same sequence as the no-argument constructor, except for the options. FOptions is still the
     * object from createOptions, and AOptions's settings are transferred into it with assign. The
     * caller's AOptions object itself is never stored.
     */
    public TElCustomCryptoProvider(TElCustomCryptoProviderOptions AOptions)
    {
        FOnProgress = new TSBMathProgressFunc();
        FOnCreateObject = new TSBCryptoProviderObjectEvent();
        FOnDestroyObject = new TSBCryptoProviderObjectEvent();
        FOptions = createOptions();
        FOptions.assign(AOptions);
        FEnabled = true;
        FUniqueID = (byte[])system.fpc_setlength_dynarr_generic(FUniqueID, new byte[16], false, true);
        SBRandom.sbRndGenerate(FUniqueID, 0, FUniqueID != null ? FUniqueID.length : 0);
        init();
    }

    /**
     * Teardown runs in reverse order. deinit runs first, while FOptions is still alive. The
     * options are freed next, and the base Destroy runs last.
     */
    @Override
    public void Destroy()
    {
        deinit();
        Object dummy15 = FOptions;
        // freeAndNil works on an array slot so it can clear the reference. Whatever it leaves in
        // the slot is written back to FOptions.
        Object[] tempArray15 = new Object[]
        {
            dummy15
        };
        SBUtils.freeAndNil(tempArray15);
        FOptions = (TElCustomCryptoProviderOptions)tempArray15[0];
        super.Destroy();
    }

    /**
     * Empty hook called at the end of each constructor, after the options and unique ID exist.
     */
    public void init()
    {
    }

    /**
     * Empty hook called at the start of Destroy, before the options are freed.
     */
    public void deinit()
    {
    }

    /**
     * setAsDefault reaches this method by its name through reflection. This version registers
     * TElCustomCryptoProvider itself and passes AProvider only as the ignored first argument of
     * doSetAsDefault.
     */
    public static void setAsDefault__fpcvirtualclassmethod__(
        Class AProvider)
    {
        doSetAsDefault(AProvider, TElCustomCryptoProvider.class);
    }

    /**
     * The base class has no instance to return, so it always throws EElCryptoProviderError with
     * code 88086.
     */
    public TElCustomCryptoProvider getDefaultInstance()
    {
        throw new EElCryptoProviderError(88086, "Failed to instantiate the type");
    }

    /**
     * Always throws the same 88086 error as getDefaultInstance; the base class makes no copy.
     */
    public TElCustomCryptoProvider clone_2()
    {
        throw new EElCryptoProviderError(88086, "Failed to instantiate the type");
    }

    /**
     * Base answer for every algorithm and capability is false, so a provider that overrides
     * nothing claims support for nothing.
     */
    public boolean isAlgorithmSupported(int Algorithm, int Capabilities)
    {
        int isAlgorithmSupported = 0;
        return false;
    }

    /**
     * The OID form behaves the same way: false for any input.
     */
    public boolean isAlgorithmSupported(byte[] OID, byte[] Params, int Capabilities)
    {
        int isAlgorithmSupported = 0;
        return false;
    }

    /**
     * Base answer is false for every algorithm, mode, key and parameter combination.
     */
    public boolean isOperationSupported(int Algorithm, int Operation, int Feedback,
        TElCustomCryptoKey Key, TElCPParameters Parameters)
    {
        int isOperationSupported = 0;
        return false;
    }

    /**
     * OID form of the operation check; it also always returns false.
     */
    public boolean isOperationSupported(int Algorithm, byte[] OID, byte[] Params, int Operation,
        TElCustomCryptoKey Key, TElCPParameters Parameters)
    {
        int isOperationSupported = 0;
        return false;
    }

    /**
     * Base version knows no algorithms; it throws error 88081 with the algorithm number formatted
     * into the message.
     */
    public byte[] getAlgorithmProperty(int Algorithm, int Prop, byte[] AdditionalData)
    {
        throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
    }

    /**
     * Same 88081 error as the numeric form, with the OID rendered as text by oidToStr.
     */
    public byte[] getAlgorithmProperty(byte[] OID, byte[] Params, int Prop,
        byte[] AdditionalData)
    {
        throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)",
            SBStrUtils.oidToStr(OID));
    }

    public abstract int getAlgorithmClass(int Algorithm);

    public abstract int getAlgorithmClass(byte[] OID, byte[] Params);

    /**
     * Base version supports no provider properties; it throws 88082 with the property bytes
     * rendered by binaryToString.
     */
    public byte[] getProviderProp(byte[] Prop, byte[] AdditionalData)
    {
        throw new EElCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(Prop));
    }

    /**
     * Setting any property fails in the base class with the same 88082 error as the getter.
     */
    public void setProviderProp(byte[] Prop, byte[] AdditionalData)
    {
        throw new EElCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(Prop));
    }

    public abstract TElCustomCryptoKey createKey(int Algorithm, int Type,
        TElCPParameters Parameters);

    public abstract TElCustomCryptoKey createKey(byte[] OID, byte[] Params, TElCPParameters Parameters);

    public abstract TElCustomCryptoKey cloneKey(TElCustomCryptoKey Key);

    /**
     * The key arrives in a one-element array, so an implementation can replace or clear the
     * caller's reference.
     */
    public abstract void releaseKey(TElCustomCryptoKey[] Key);

    public abstract void deleteKey(TElCustomCryptoKey[] Key);

    public abstract TElCustomCryptoKey decryptKey(byte[] EncryptedKey, int Algorithm, int BlobType,
		byte[] OID, byte[] Params, TElCustomCryptoKey Key, byte[] Password,
        byte[] AdditionalData, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    /**
     * Any implementation that raises the create event goes through doCreateObject, which checks
     * for an assigned handler.
     */
    public abstract TElCustomCryptoObject createObject(TElCPParameters Parameters);

    public abstract TElCustomCryptoObject cloneObject(TElCustomCryptoObject Obj);

    /**
     * One-element array, as with releaseKey, so the caller's reference can be changed.
     */
    public abstract void releaseObject(TElCustomCryptoObject[] Obj);

    public abstract void deleteObject(TElCustomCryptoObject[] Obj);

    /**
     * Note the parameter order. Machine comes first here but third in openKeyContainer, so
     * swapping the two calls needs the arguments reordered.
     */
    public abstract TElCustomCryptoKeyContainer createKeyContainer(boolean Machine,
        String Container, TSBKeyContainerAccessMode AccessMode, TElCPParameters Parameters);

    public abstract TElCustomCryptoKeyContainer openKeyContainer(String Container,
        TSBKeyContainerAccessMode AccessMode, boolean Machine, TElCPParameters Parameters);

    public abstract void releaseKeyContainer(TElCustomCryptoKeyContainer[] KeyContainer);

    public abstract void deleteKeyContainer(TElCustomCryptoKeyContainer[] KeyContainer);

    public abstract int listKeyContainers(TElStringList Containers, TElCPParameters Parameters);

    /**
     * Second overload adds a cache identifier and flags; both forms return an int.
     */
    public abstract int listKeyContainers(TElStringList Containers, int CacheID,
		int Flags, TElCPParameters Parameters);

    /**
     * Returns the context that encryptUpdate and encryptFinal continue. The one-shot encrypt
     * methods hand it back through releaseCryptoContext.
     */
    public abstract TElCustomCryptoContext encryptInit(int Algorithm, int Feedback,
		TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    public abstract TElCustomCryptoContext encryptInit(byte[] OID, byte[] Params, int Feedback,
		TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    public abstract TElCustomCryptoContext decryptInit(int Algorithm, int Feedback,
		TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    public abstract TElCustomCryptoContext decryptInit(byte[] OID, byte[] Params, int Feedback,
		TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    public abstract TElCustomCryptoContext signInit(int Algorithm, TElCustomCryptoKey Key,
        boolean PrehashInput, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    public abstract TElCustomCryptoContext signInit(byte[] OID, byte[] Params,
		TElCustomCryptoKey Key, boolean PrehashInput, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    /**
     * The signature can be given up front here. verifyDetached does this, while verify passes
     * null, 0 and 0 and sends the signature buffer through verifyUpdate and verifyFinal instead.
     */
    public abstract TElCustomCryptoContext verifyInit(int Algorithm, TElCustomCryptoKey Key,
		byte[] Signature, int SigOffset, int SigLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData);

    public abstract TElCustomCryptoContext verifyInit(byte[] OID, byte[] Params,
		TElCustomCryptoKey Key, byte[] Signature, int SigOffset, int SigLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData);

    /**
     * The one-shot callers treat OutLen[0] as the free space at OutOffset on entry and as the
     * bytes written on return. Output[0] may be replaced with a different array.
     */
    public abstract void encryptUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen,
		byte[][] Output, int OutOffset, int[] OutLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData);

    public abstract void decryptUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen,
		byte[][] Output, int OutOffset, int[] OutLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData);

    public abstract void signUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen,
		byte[][] Output, int OutOffset, int[] OutLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData);

    public abstract void verifyUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen,
		byte[][] Output, int OutOffset, int[] OutLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData);

    /**
     * Writes trailing output at Offset into lastOutput[0] and reports the count in OutLen[0],
     * using the same convention as the update calls.
     */
    public abstract void encryptFinal(TElCustomCryptoContext Context, byte[][] lastOutput, int Offset,
		int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    public abstract void decryptFinal(TElCustomCryptoContext Context, byte[][] lastOutput, int Offset,
		int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    public abstract void signFinal(TElCustomCryptoContext Context, byte[][] Signature, int Offset,
		int[] SigLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    /**
     * Its int result is the status that verify and verifyDetached return.
     */
    public abstract int verifyFinal(TElCustomCryptoContext Context, byte[][] lastOutput,
		int Offset, int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    /**
     * Runs in one of two modes. If Output[0] is null or empty, nothing is encrypted; OutLen[0]
     * receives the context's size estimate for InLen. Otherwise the input goes through
     * encryptUpdate and then encryptFinal into the same buffer. Example: OutOffset 4 and OutLen
     * 64; update writes 48 bytes, so final starts at 52 with 16 bytes of room. If final writes 16,
     * OutLen[0] ends as 64.
     */
    public void encrypt(int Algorithm, int Feedback, TElCustomCryptoKey Key,
		byte[] Input, int InOffset, int InLen, byte[][] Output, int OutOffset, int[] OutLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
    {
        // OnProgress is dereferenced here, so it must not be null. Each context call below
        // receives a fresh empty handler and null data instead.
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        // Init sits outside the try block, so if it throws there is no context to release.
        Context = encryptInit(Algorithm, Feedback, Key, Parameters,
            new TSBProgressFunc(), null);
        try
        {
            // A null or zero-length Output[0] selects the size-query branch. There the long
            // estimate is cast to int, which keeps only the low 32 bits of a value beyond the int
            // range.
            if ((Output[0] != null ? Output[0].length : 0) != 0)
            {
                Size1 = OutOffset;
                Size2 = OutLen[0];
                {
					// One-element holders let encryptUpdate swap the buffer and report its byte
					// count. Both values are copied back right after the call.
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    encryptUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                // Moves the write position past the update output and shrinks the remaining room
                // handed to encryptFinal.
                Size1 = Size1 + Size2;
                OutLen[0] = OutLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = OutLen[0];
                    encryptFinal(Context, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    OutLen[0] = tempvar3[0];
                }

                // Total bytes produced by update plus final. OutOffset itself is not counted.
                OutLen[0] = Size2 + OutLen[0];
            }
            else
                OutLen[0] = (int)Context.estimateOutputSize(InLen);
        }
        finally
        {
            // Runs whether update or final succeed or throw. The slot lets releaseCryptoContext
            // clear the reference.
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

    }

    /**
     * Same two-mode flow as the numeric encrypt; only the context is opened by OID and parameters.
     */
    public void encrypt(byte[] OID, byte[] Params, int Feedback,
		TElCustomCryptoKey Key, byte[] Input, int InOffset, int InLen, byte[][] Output,
		int OutOffset, int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        Context = encryptInit(OID, Params, Feedback, Key, Parameters, new TSBProgressFunc(), null);
        try
        {
            if ((Output[0] != null ? Output[0].length : 0) != 0)
            {
                Size1 = OutOffset;
                Size2 = OutLen[0];
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    encryptUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                Size1 = Size1 + Size2;
                OutLen[0] = OutLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = OutLen[0];
                    encryptFinal(Context, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    OutLen[0] = tempvar3[0];
                }

                OutLen[0] = Size2 + OutLen[0];
            }
            else
                OutLen[0] = (int)Context.estimateOutputSize(InLen);
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

    }

    /**
     * Mirror of encrypt with the decrypt primitives. An empty or null Output[0] returns the size
     * estimate without decrypting. Otherwise OutLen[0] ends as the update count plus the final
     * count.
     */
    public void decrypt(int Algorithm, int Feedback, TElCustomCryptoKey Key,
		byte[] Input, int InOffset, int InLen, byte[][] Output, int OutOffset, int[] OutLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        Context = decryptInit(Algorithm, Feedback, Key, Parameters, new TSBProgressFunc(), null);
        try
        {
            // Size-query test as in encrypt; the estimate again comes from
            // estimateOutputSize(InLen) cast to int.
            if ((Output[0] != null ? Output[0].length : 0) != 0)
            {
                Size1 = OutOffset;
                Size2 = OutLen[0];
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    decryptUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                Size1 = Size1 + Size2;
                // Room left for decryptFinal is the original OutLen minus what decryptUpdate
                // reported writing.
                OutLen[0] = OutLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = OutLen[0];
                    decryptFinal(Context, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    OutLen[0] = tempvar3[0];
                }

                OutLen[0] = Size2 + OutLen[0];
            }
            else
                OutLen[0] = (int)Context.estimateOutputSize(InLen);
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

    }

    /**
     * OID-addressed form of decrypt with the identical buffer and length handling.
     */
    public void decrypt(byte[] OID, byte[] Params, int Feedback,
		TElCustomCryptoKey Key, byte[] Input, int InOffset, int InLen, byte[][] Output,
		int OutOffset, int[] OutLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        Context = decryptInit(OID, Params, Feedback, Key, Parameters, new TSBProgressFunc(), null);
        try
        {
            if ((Output[0] != null ? Output[0].length : 0) != 0)
            {
                Size1 = OutOffset;
                Size2 = OutLen[0];
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    decryptUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                Size1 = Size1 + Size2;
                OutLen[0] = OutLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Output[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = OutLen[0];
                    decryptFinal(Context, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Output[0] = tempvar2[0];
                    OutLen[0] = tempvar3[0];
                }

                OutLen[0] = Size2 + OutLen[0];
            }
            else
                OutLen[0] = (int)Context.estimateOutputSize(InLen);
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

    }

    /**
     * Signature plays the output-buffer role. If Signature[0] is null or empty, SigLen[0] is set
     * to the context's estimate for InLen and nothing is signed. Otherwise signUpdate and then
     * signFinal write from SigOffset, and SigLen[0] becomes the sum of their counts.
     */
    public void sign(int Algorithm, TElCustomCryptoKey Key, boolean PrehashInput, byte[] Input,
		int InOffset, int InLen, byte[][] Signature, int SigOffset, int[] SigLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        Context = signInit(Algorithm, Key, PrehashInput, Parameters,
            new TSBProgressFunc(), null);
        try
        {
            if ((Signature[0] != null ? Signature[0].length : 0) != 0)
            {
                Size1 = SigOffset;
                Size2 = SigLen[0];
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    signUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                Size1 = Size1 + Size2;
                // signFinal gets the room that remains after signUpdate's output, starting right
                // after it.
                SigLen[0] = SigLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = SigLen[0];
                    signFinal(Context, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    SigLen[0] = tempvar3[0];
                }

                // Example: SigLen 256 and signUpdate reports 0; signFinal then has 256 bytes of
                // room, and if it writes 256, the total is 256.
                SigLen[0] = Size2 + SigLen[0];
            }
            else
                SigLen[0] = (int)Context.estimateOutputSize(InLen);
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

    }

    /**
     * OID-addressed sign with the same size-query and update-then-final behaviour.
     */
    public void sign(byte[] OID, byte[] Params, TElCustomCryptoKey Key,
		boolean PrehashInput, byte[] Input, int InOffset, int InLen, byte[][] Signature,
		int SigOffset, int[] SigLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        Context = signInit(OID, Params, Key, PrehashInput, Parameters,
            new TSBProgressFunc(), null);
        try
        {
            if ((Signature[0] != null ? Signature[0].length : 0) != 0)
            {
                Size1 = SigOffset;
                Size2 = SigLen[0];
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    signUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                Size1 = Size1 + Size2;
                SigLen[0] = SigLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = SigLen[0];
                    signFinal(Context, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    SigLen[0] = tempvar3[0];
                }

                SigLen[0] = Size2 + SigLen[0];
            }
            else
                SigLen[0] = (int)Context.estimateOutputSize(InLen);
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

    }

    /**
     * The signature is not given to verifyInit. Instead Signature[0], SigOffset and SigLen travel
     * through verifyUpdate and verifyFinal with the same in/out length convention as sign. The
     * returned status is verifyFinal's result.
     */
    public int verify(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InOffset, int InLen,
		byte[][] Signature, int SigOffset, int[] SigLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        int result = 0;
        Context = verifyInit(Algorithm, Key, null, 0, 0, Parameters, new TSBProgressFunc(), null);
        try
        {
            // An empty or null Signature[0] takes the size-query branch, which skips verifyFinal.
            if ((Signature[0] != null ? Signature[0].length : 0) != 0)
            {
                Size1 = SigOffset;
                Size2 = SigLen[0];
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    verifyUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                Size1 = Size1 + Size2;
                SigLen[0] = SigLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = SigLen[0];
                    // Only this call's return value becomes the result; the lengths around it are
                    // bookkept exactly as in sign.
                    result = verifyFinal(Context, tempvar2, Size1, tempvar3, Parameters,
                        new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    SigLen[0] = tempvar3[0];
                }

                SigLen[0] = Size2 + SigLen[0];
            }
            else
            {
                SigLen[0] = (int)Context.estimateOutputSize(InLen);
                // Fixed status returned by the size-query branch, where no verifyFinal call takes
                // place.
                result = 3;
            }

        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

        return result;
    }

    /**
     * OID-addressed verify; its size-query branch also returns 3 without calling verifyFinal.
     */
    public int verify(byte[] OID, byte[] Params, TElCustomCryptoKey Key, byte[] Input,
		int InOffset, int InLen, byte[][] Signature, int SigOffset, int[] SigLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        int Size1 = 0, Size2 = 0;
        int result = 0;
        Context = verifyInit(OID, Params, Key, null, 0, 0, Parameters, new TSBProgressFunc(), null);
        try
        {
            if ((Signature[0] != null ? Signature[0].length : 0) != 0)
            {
                Size1 = SigOffset;
                Size2 = SigLen[0];
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = Size2;
                    verifyUpdate(Context, Input, InOffset, InLen, tempvar2, Size1, tempvar3, Parameters, new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    Size2 = tempvar3[0];
                }

                Size1 = Size1 + Size2;
                SigLen[0] = SigLen[0] - Size2;
                {
					byte[][] TempArray2 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempArray2, 0);
                    byte[][] tempvar2 = TempArray2;
                    tempvar2[0] = Signature[0];
					int[] tempvar3 = new int[1];
					tempvar3[0] = SigLen[0];
                    result = verifyFinal(Context, tempvar2, Size1, tempvar3, Parameters,
                        new TSBProgressFunc(), null);
                    Signature[0] = tempvar2[0];
                    SigLen[0] = tempvar3[0];
                }

                SigLen[0] = Size2 + SigLen[0];
            }
            else
            {
                SigLen[0] = (int)Context.estimateOutputSize(InLen);
                result = 3;
            }

        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

        return result;
    }

    /**
     * The signature is handed to verifyInit, so Input is the only data streamed. verifyUpdate is
     * called with zero capacity, Result is resized to the length it reports, and verifyUpdate is
     * called again on the same input. verifyFinal is then called the same way: once with zero
     * capacity, then again after resizing. Only the second verifyFinal status is returned.
     */
    public int verifyDetached(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InOffset,
		int InLen, byte[] Signature, int SigOffset, int SigLen, TElCPParameters Parameters,
        TSBProgressFunc OnProgress, TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        // Result, a byte buffer, and result, the int status, differ only by case; the method
        // returns the int.
        byte[] Result = new byte[0];
        int Size1 = 0, Size2 = 0;
        int result = 0;
        Context = verifyInit(Algorithm, Key, Signature, SigOffset, SigLen,
            Parameters, new TSBProgressFunc(), null);
        try
        {
            Size1 = 0;
            {
				byte[][] TempArray2 = new byte[1][];
				system.fpc_initialize_array_dynarr(TempArray2, 0);
                byte[][] tempvar2 = TempArray2;
                tempvar2[0] = Result;
				int[] tempvar3 = new int[1];
				tempvar3[0] = Size1;
                verifyUpdate(Context, Input, InOffset, InLen, tempvar2, 0, tempvar3, Parameters, new TSBProgressFunc(), null);
                Result = tempvar2[0];
                Size1 = tempvar3[0];
            }

            // Grows or shrinks Result to the count reported by the first verifyUpdate call.
            Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[Size1], false, true);
            {
				byte[][] TempArray2 = new byte[1][];
				system.fpc_initialize_array_dynarr(TempArray2, 0);
                byte[][] tempvar2 = TempArray2;
                tempvar2[0] = Result;
				int[] tempvar3 = new int[1];
				tempvar3[0] = Size1;
                verifyUpdate(Context, Input, InOffset, InLen, tempvar2, 0, tempvar3, Parameters, new TSBProgressFunc(), null);
                Result = tempvar2[0];
                Size1 = tempvar3[0];
            }

            // Resets the capacity to zero before the first verifyFinal call.
            Size1 = 0;
            {
				byte[][] TempArray2 = new byte[1][];
				system.fpc_initialize_array_dynarr(TempArray2, 0);
                byte[][] tempvar2 = TempArray2;
                // This verifyFinal call gets a fresh empty array rather than Result, and its
                // status is not kept.
                tempvar2[0] = new byte[0];
				int[] tempvar3 = new int[1];
				tempvar3[0] = Size1;
                verifyFinal(Context, tempvar2, 0, tempvar3, Parameters, new TSBProgressFunc(), null);
                Result = tempvar2[0];
                Size1 = tempvar3[0];
            }

            // Resizes Result to the length reported by the first verifyFinal call before the
            // second call.
            Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[Size1], false, true);
            {
				byte[][] TempArray2 = new byte[1][];
				system.fpc_initialize_array_dynarr(TempArray2, 0);
                byte[][] tempvar2 = TempArray2;
                tempvar2[0] = Result;
				int[] tempvar3 = new int[1];
				tempvar3[0] = Size1;
                // This status is the one returned to the caller.
                result = verifyFinal(Context, tempvar2, 0, tempvar3, Parameters, new TSBProgressFunc(), null);
                Result = tempvar2[0];
                Size1 = tempvar3[0];
            }

            Size1 = 0;
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

        return result;
    }

    /**
     * Unlike the numeric overload, this form calls verifyUpdate once and verifyFinal once. Both
     * calls get zero capacity, and Result is never resized in between. The status returned is that
     * single verifyFinal result.
     */
    public int verifyDetached(byte[] OID, byte[] Params, TElCustomCryptoKey Key,
		byte[] Input, int InOffset, int InLen, byte[] Signature, int SigOffset, int SigLen,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
        TElCustomCryptoContext Context = null;
        byte[] Result = new byte[0];
        int Size1 = 0, Size2 = 0;
        int result = 0;
        Context = verifyInit(OID, Params, Key, Signature, SigOffset, SigLen, Parameters,
            new TSBProgressFunc(), null);
        try
        {
            Size1 = 0;
            {
				byte[][] TempArray2 = new byte[1][];
				system.fpc_initialize_array_dynarr(TempArray2, 0);
                byte[][] tempvar2 = TempArray2;
                tempvar2[0] = Result;
				int[] tempvar3 = new int[1];
				tempvar3[0] = Size1;
                verifyUpdate(Context, Input, InOffset, InLen, tempvar2, 0, tempvar3, Parameters, new TSBProgressFunc(), null);
                Result = tempvar2[0];
                Size1 = tempvar3[0];
            }

            Size1 = 0;
            {
				byte[][] TempArray2 = new byte[1][];
				system.fpc_initialize_array_dynarr(TempArray2, 0);
                byte[][] tempvar2 = TempArray2;
                tempvar2[0] = Result;
				int[] tempvar3 = new int[1];
				tempvar3[0] = Size1;
                // Result keeps whatever array verifyUpdate handed back and is passed as is.
                result = verifyFinal(Context, tempvar2, 0, tempvar3, Parameters, new TSBProgressFunc(), null);
                Result = tempvar2[0];
                Size1 = tempvar3[0];
            }

            Size1 = 0;
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Context;
            releaseCryptoContext(TempArray3);
            Context = TempArray3[0];
        }

        return result;
    }

    public abstract TElCustomCryptoContext hashInit(int Algorithm, TElCustomCryptoKey Key,
		TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData);

    public abstract TElCustomCryptoContext hashInit(byte[] OID, byte[] Params,
		TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData);

    /**
     * Returns the digest as a new byte array instead of writing into a caller buffer, so hashing
     * has no size-query mode.
     */
    public abstract byte[] hashFinal(TElCustomCryptoContext Context, TElCPParameters Parameters,
		TSBProgressFunc OnProgress, TObject ProgressData);

    public abstract void hashUpdate(TElCustomCryptoContext Context, byte[] Input, int InOffset, int InLen,
        TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData);

    /**
     * Opens a hash context, feeds the whole range in one hashUpdate call and takes the digest from
     * hashFinal. The context is released even if either call throws. OnProgress must be non-null,
     * because it is dereferenced first.
     */
    public byte[] hash(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InOffset,
		int InLen, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
		byte[] result = new byte[0];
        TElCustomCryptoContext Ctx = null;
        Ctx = hashInit(Algorithm, Key, Parameters, new TSBProgressFunc(), null);
        try
        {
            hashUpdate(Ctx, Input, InOffset, InLen, Parameters, new TSBProgressFunc(), null);
            // The value returned is the result of SBUtils.cloneArray applied to hashFinal's array.
            result = SBUtils.cloneArray(hashFinal(Ctx, Parameters, new TSBProgressFunc(), null));
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Ctx;
            releaseCryptoContext(TempArray3);
            Ctx = TempArray3[0];
        }

		return result;
    }

    /**
     * OID-addressed hash with the same init, update, final and release sequence.
     */
    public byte[] hash(byte[] OID, byte[] Params, TElCustomCryptoKey Key, byte[] Input,
		int InOffset, int InLen, TElCPParameters Parameters, TSBProgressFunc OnProgress,
        TObject ProgressData)
    {
        OnProgress.fpcDeepCopy(new TSBProgressFunc());
		byte[] result = new byte[0];
        TElCustomCryptoContext Ctx = null;
        Ctx = hashInit(OID, Params, Key, Parameters, new TSBProgressFunc(), null);
        try
        {
            hashUpdate(Ctx, Input, InOffset, InLen, Parameters, new TSBProgressFunc(), null);
            result = SBUtils.cloneArray(hashFinal(Ctx, Parameters, new TSBProgressFunc(), null));
        }
        finally
        {
            TElCustomCryptoContext TempArray3 [] = new TElCustomCryptoContext[1];
            TempArray3[0] = Ctx;
            releaseCryptoContext(TempArray3);
            Ctx = TempArray3[0];
        }

		return result;
    }

    /**
     * Each one-shot method above ends by passing its context here in a one-element array.
     */
    public abstract void releaseCryptoContext(TElCustomCryptoContext[] Context);

    public abstract void randomInit(byte[] Password, int PwdOffset, int PwdLen,
        TElCPParameters Parameters);

    public abstract void randomSeed(byte[] Seed, int Offset, int Len);

    /**
     * The buffer is in a one-element array, so an implementation may supply or replace the array
     * itself.
     */
    public abstract void randomGenerate(byte[][] Buffer, int Offset, int Len);

    public abstract int randomGenerate(int maxValue);

    /**
     * Returns true only for a key, key container or crypto object whose FOwnerUniqueID compares
     * equal (compareArrays returns 0) to this provider's ID. Any other type gives false, and so
     * does null, because instanceof is false for null.
     */
    public boolean ownsObject(TObject AObject)
    {
        boolean result = false;
        int dummy3 = 0;
        if ((((AObject instanceof TElCustomCryptoKey) &&
            (SBUtils.compareArrays(((TElCustomCryptoKey)AObject).FOwnerUniqueID, FUniqueID) == 0)) ||
            ((AObject instanceof TElCustomCryptoKeyContainer) &&
            (SBUtils.compareArrays(((TElCustomCryptoKeyContainer)AObject).FOwnerUniqueID, FUniqueID) == 0)) ||
            ((AObject instanceof TElCustomCryptoObject) &&
            (SBUtils.compareArrays(((TElCustomCryptoObject)AObject).FOwnerUniqueID, FUniqueID) == 0))))
            result = true;
        else
            result = false;
        return result;
    }

    /**
     * Returns the live options object, not a copy. Changes made through it affect this provider,
     * and the object is freed when Destroy runs.
     */
    public TElCustomCryptoProviderOptions getOptions()
    {
		TElCustomCryptoProviderOptions result = null;
        return FOptions;
    }

    public boolean getEnabled()
    {
        boolean result = false;
        int getEnabled = 0;
        return FEnabled;
    }

    /**
     * Only stores the flag; nothing else in this class reacts to the change.
     */
    public void setEnabled(boolean Value)
    {
        
        FEnabled = Value;
    }

    public TElCustomCryptoProviderManager getCryptoProviderManager()
    {
		TElCustomCryptoProviderManager result = null;
        return FCryptoProviderManager;
    }

    /**
     * Stores the reference without notifying either the old or the new manager.
     */
    public void setCryptoProviderManager(TElCustomCryptoProviderManager Value)
    {
        
        FCryptoProviderManager = Value;
    }

    /**
     * Returns a deep copy, so editing the returned event does not change the stored handler; use
     * setOnCreateObject for that.
     */
    public TSBCryptoProviderObjectEvent getOnCreateObject()
    {
		TSBCryptoProviderObjectEvent result = new TSBCryptoProviderObjectEvent();
		FOnCreateObject.fpcDeepCopy(result);
        return result;
    }

    /**
     * Copies Value's contents into the existing handler object and does not keep Value. Value must
     * be non-null.
     */
    public void setOnCreateObject(TSBCryptoProviderObjectEvent Value)
    {
        
		Value.fpcDeepCopy(this.FOnCreateObject);
    }

    /**
     * Deep copy as with getOnCreateObject; the stored destroy handler is unaffected by edits to
     * the returned value.
     */
    public TSBCryptoProviderObjectEvent getOnDestroyObject()
    {
        TSBCryptoProviderObjectEvent result = new TSBCryptoProviderObjectEvent();
		FOnDestroyObject.fpcDeepCopy(result);
        return result;
    }

    /**
     * Copies into the stored destroy handler; Value must not be null.
     */
    public void setOnDestroyObject(TSBCryptoProviderObjectEvent Value)
    {
        
        Value.fpcDeepCopy(this.FOnDestroyObject);
    }

    /**
     * Base target of the reflective create call; it always yields null, because the abstract class
     * cannot be instantiated.
     */
    public static TElCustomCryptoProvider create__fpcvirtualclassmethod__(
        Class AProvider)
    {
        TElCustomCryptoProvider result = null;
        return result;
    }

    /**
     * Binds a procedure variable by reflection to a method named create__fpcvirtualclassmethod__
     * taking a Class, looked up on AProvider. It copies the binding into TempVar and invokes it.
     * If the lookup resolves to the base version, the result is null.
     */
    public static TElCustomCryptoProvider create(Class AProvider)
    {
        CreateProcVar TempVar = new CreateProcVar();
        new CreateProcVar(AProvider, "create__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(TempVar);
        return TempVar.invoke();
    }

    /**
     * Options-taking base target; like the other overload, it returns null.
     */
    public static TElCustomCryptoProvider create__fpcvirtualclassmethod__(
        Class AProvider, TElCustomCryptoProviderOptions AOptions)
    {
        TElCustomCryptoProvider result = null;
        return result;
    }

    /**
     * Same reflective dispatch as create(Class), but bound to the two-parameter signature;
     * AOptions is the argument passed to invoke.
     */
    public static TElCustomCryptoProvider create(
        Class AProvider, TElCustomCryptoProviderOptions AOptions)
    {
        CreateWithOptionsProcVar TempVar = new CreateWithOptionsProcVar();
		new CreateWithOptionsProcVar(AProvider, "create__fpcvirtualclassmethod__", Class.class,
            TElCustomCryptoProviderOptions.class).fpcDeepCopy(TempVar);
        return TempVar.invoke(AOptions);
    }

    /**
     * Looks up setAsDefault__fpcvirtualclassmethod__ on AProvider by name and runs it. The base
     * version registers TElCustomCryptoProvider as the default type.
     */
    public static void setAsDefault(Class AProvider)
    {
        SetAsDefaultProcVar TempVar = new SetAsDefaultProcVar();
        new SetAsDefaultProcVar(AProvider, "setAsDefault__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(TempVar);
        TempVar.invoke();
    }

    /**
     * Typed wrapper over the generic procedure variable; create(Class) uses it to call the
     * no-options factory.
     */
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object data, String methodName, Class... signature) {
            super(data, methodName, signature);
        }

        public CreateProcVar(TMethod aMethod) {
            super(aMethod);
        }

        public CreateProcVar() {
        }

        /**
         * Casts whatever invokeObjectFunc returns; a result that is not a provider raises
         * ClassCastException.
         */
        public final TElCustomCryptoProvider invoke()
        {
            TElCustomCryptoProvider result = null;
            Object[] TempArray = new Object[0];
            result = (TElCustomCryptoProvider)invokeObjectFunc(TempArray);
            return result;
        }
    }

    /**
     * Wrapper for the options-taking factory; its invoke forwards one argument.
     */
    private static final class CreateWithOptionsProcVar extends FpcBaseProcVarType
    {
        public CreateWithOptionsProcVar(Object data, String methodName, Class... signature) {
            super(data, methodName, signature);
        }

        public CreateWithOptionsProcVar(TMethod aMethod) {
            super(aMethod);
        }

        public CreateWithOptionsProcVar() {
        }

        /**
         * The options object travels as the single element of the argument array.
         */
        public final TElCustomCryptoProvider invoke(TElCustomCryptoProviderOptions param1)
        {
			TElCustomCryptoProvider result = null;
			Object[] TempArray = new Object[1];
            TempArray[0] = param1;
            result = (TElCustomCryptoProvider)invokeObjectFunc(TempArray);
            return result;
        }
    }

    /**
     * Wrapper used by setAsDefault; its invoke supplies no arguments.
     */
    private static final class SetAsDefaultProcVar extends FpcBaseProcVarType
    {
        public SetAsDefaultProcVar(Object data, String methodName, Class... signature) {
            super(data, methodName, signature);
        }

        public SetAsDefaultProcVar(TMethod aMethod) {
            super(aMethod);
        }

        public SetAsDefaultProcVar() {
        }

        /**
         * The value returned by invokeObjectFunc is discarded, since the target has no result.
         */
        public final void invoke()
        {
            Object[] TempArray = new Object[0];
            invokeObjectFunc(TempArray);
        }
    }

    /**
     * Empty; called once from the static initializer.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
