/*
 * Implements a crypto provider that builds keys, key objects, key containers and operation
 * contexts from built-in classes, and keeps track of them so they can be released together.
 * Algorithm support queries, by numeric code or by OID, decide what may be created. Each *Init
 * method builds a TElBuiltInCryptoContext and runs the matching internal init, which branches on
 * the context's type. The caller then drives that context through the *Update and *Final calls.
 * Keys, objects and contexts are recorded in their lists only while the options' StoreKeys flag is
 * on, containers always, all under FLock. Random numbers come from one TElRandom guarded by
 * FRandomAccess, and deinit must run last because it clears and frees every list and lock.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Callers get every key, object, context and container from this provider and hand it back to the
 * matching release or delete method. The key, object and container release methods act only on
 * items ownsObject accepts and silently ignore others. releaseCryptoContext instead throws for a
 * context that is not a built-in context of this provider.
 */
public class TElBuiltInCryptoProvider extends TElCustomCryptoProvider
{
    /**
     * Keys created or cloned while StoreKeys is on. clearKeys frees whatever is still listed, so
     * releaseKey removes an entry before freeing it; otherwise the later clear would Free the same
     * key again.
     */
    protected ArrayList FKeys;
    /**
     * Objects from createObject and cloneObject while StoreKeys is on, with the same
     * remove-before-free rule as FKeys.
     */
    protected ArrayList FObjects;
    /**
     * Containers from createKeyContainer and openKeyContainer, added whatever StoreKeys says.
     * clearContainers closes each one before freeing it.
     */
    protected ArrayList FContainers;
    /**
     * Contexts from the *Init and hashInit methods while StoreKeys is on. releaseCryptoContext
     * removes an entry before freeing it.
     */
    protected ArrayList FContexts;
    /**
     * Generator behind randomSeed and both randomGenerate overloads. randomInit frees it and
     * replaces it with a new instance.
     */
    protected TElRandom FRandom;
    /**
     * Write lock taken around each seed and generate call and around randomInit's replacement of
     * FRandom. It is kept apart from FLock, so random generation does not wait on list
     * bookkeeping.
     */
    protected TElSharedResource FRandomAccess;
    /**
     * Write lock for the four tracking lists. Every add, lookup, removal and clear on them happens
     * between waitToWrite and done.
     */
    protected TElSharedResource FLock;
    /**
     * Fallback adapter that currentFSAdapter returns when no adapter has been set.
     */
    protected TElCustomFileSystemAdapter FDefaultFSAdapter;
    /**
     * Adapter set through setFileSystemAdapter. It is null until set, in which case the fallback
     * applies.
     */
    protected TElCustomFileSystemAdapter FFileSystemAdapter;
    /**
     * Handler slot for the protection-password event. The accessors near the end move handlers in
     * and out with fpcDeepCopy, so this holder object itself is never replaced or handed out.
     */
    protected TSBBuiltInCryptoProvProtectionPasswordNeededEvent FOnProtectionPasswordNeeded = new TSBBuiltInCryptoProvProtectionPasswordNeededEvent();
    /**
     * Handler slot for the unprotection-password event, accessed the same way as the one above.
     */
    protected TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent FOnUnprotectionPasswordNeeded = new TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent();
    /**
     * Handler slot for the invalid-unprotection-password event, accessed the same way as the two
     * above.
     */
    protected TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent FOnUnprotectionPasswordInvalid = new TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent();
    
    static
    {
        // Runs once at class load. The helper it calls is empty in this class.
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Picks the adapter that key containers get: the explicitly set one, or FDefaultFSAdapter when
     * none is set. createKeyContainer and openKeyContainer read this when each container is built,
     * so changing the adapter affects only containers made afterwards.
     */
    protected final TElCustomFileSystemAdapter currentFSAdapter()
    {
        TElCustomFileSystemAdapter result = null;
        result = (FFileSystemAdapter != null) ? FFileSystemAdapter : FDefaultFSAdapter;
        return result;
    }
    
    protected final void setFileSystemAdapter(TElCustomFileSystemAdapter value)
    {
        // The value is stored as given. Passing null brings back the fallback to FDefaultFSAdapter
        // in currentFSAdapter.
        FFileSystemAdapter = value;
    }
    
    protected final TElCustomFileSystemAdapter getFileSystemAdapter()
    {
        TElCustomFileSystemAdapter result = null;
        // Returns the effective adapter, fallback included. The public getter near the end of the
        // class returns the raw field instead.
        result = currentFSAdapter();
        return result;
    }
    
    /**
     * Frees every tracked key under the write lock. Each key is announced through doDestroyObject
     * before Free, and the list is emptied only after the loop. Because the loop never removes
     * entries, the indices stay stable while it runs. Called from deinit.
     */
    protected final void clearKeys()
    {
        int i = 0;
        FLock.waitToWrite();
        try
        {
            for (i = 0; i <= (FKeys.getCount() - 1); i++)
            {
                // Listeners hear of the destruction while the key is still alive; Free follows on
                // the next line.
                doDestroyObject((TObject)(FKeys.getItem(i)));
                ((TElCustomCryptoKey)(FKeys.getItem(i))).Free();
            }
            // One clear after all frees, so no freed key stays reachable through FKeys.
            FKeys.clear();
        }
        
        finally
        {
            FLock.done();
        }
    }
    
    /**
     * Same pattern as clearKeys for tracked crypto objects: announce, Free, then empty the list,
     * all under FLock.
     */
    protected final void clearObjects()
    {
        int i = 0;
        FLock.waitToWrite();
        try
        {
            for (i = 0; i <= (FObjects.getCount() - 1); i++)
            {
                doDestroyObject((TObject)(FObjects.getItem(i)));
                ((TElCustomCryptoObject)(FObjects.getItem(i))).Free();
            }
            FObjects.clear();
        }
        
        finally
        {
            FLock.done();
        }
    }
    
    /**
     * Announces, closes and frees every tracked container under the write lock. The cast to
     * TElBuiltInCryptoKeyContainer relies on FContainers holding only what createKeyContainer and
     * openKeyContainer add, which are built-in containers.
     */
    protected final void clearContainers()
    {
        int i = 0;
        FLock.waitToWrite();
        try
        {
            for (i = 0; i <= (FContainers.getCount() - 1); i++)
            {
                // Each container is closed with a null parameter set before Free, so whatever the
                // container holds open is ended before the object goes away.
                doDestroyObject((TObject)(FContainers.getItem(i)));
                ((TElBuiltInCryptoKeyContainer)(FContainers.getItem(i))).close(null);
                ((TElCustomCryptoKeyContainer)(FContainers.getItem(i))).Free();
            }
            // The list is emptied after the loop, in one step.
            FContainers.clear();
        }
        
        finally
        {
            FLock.done();
        }
    }
    
    /**
     * Same pattern as clearKeys for tracked contexts. Contexts get no close step, only destroy
     * notification and Free.
     */
    protected final void clearContexts()
    {
        int i = 0;
        FLock.waitToWrite();
        try
        {
            for (i = 0; i <= (FContexts.getCount() - 1); i++)
            {
                doDestroyObject((TObject)(FContexts.getItem(i)));
                ((TElCustomCryptoContext)(FContexts.getItem(i))).Free();
            }
            FContexts.clear();
        }
        
        finally
        {
            FLock.done();
        }
    }
    
    /**
     * Both createKey overloads end here. The numeric one passes an empty OID and Value; the OID
     * one passes code 32767 and mode 0. The method builds the key object for the resolved
     * algorithm, sets Mode and any Params, records the key in FKeys when StoreKeys is on, and
     * announces it with doCreateObject.
     */
    protected final TElCustomCryptoKey internalCreateKey(int Algorithm, int Mode, byte[] OID, byte[] Value, TElCPParameters Params)
    {
        TElCustomCryptoKey result = null;
        byte[] newOID = new byte[0];
        TElCustomCryptoKey key = null;
        // 32767: the algorithm is taken from the OID
        if (Algorithm == 32767)
            Algorithm = SBConstants.getAlgorithmByOID(OID, false);
        // Each listed asymmetric code maps to one dedicated key class constructed with this
        // provider as its owner. Any other code must be a symmetric or MAC algorithm; otherwise
        // the call throws 88081 with the code in the message.
        switch(Algorithm){
            case 29697:
                            key = new TElBuiltInRSACryptoKey(this);
                            break;
            case 29698:
                            key = new TElBuiltInDSACryptoKey(this);
                            break;
            case 29699:
                            key = new TElBuiltInElgamalCryptoKey(this);
                            break;
            case 29703:
                            key = new TElBuiltInDHCryptoKey(this);
                            break;
            case 29701:
                            key = new TElBuiltInECCryptoKey(this);
                            break;
            case 29707:
                            key = new TElBuiltInEdDSACryptoKey(this);
                            break;
            case 29700:
                            key = new TElBuiltInGOST341094CryptoKey(this);
                            break;
            case 29706:
                            key = new TElBuiltInGOST34102001CryptoKey(this);
                            break;
            default:
                            if (SBConstants.isSymmetricKeyAlgorithm(Algorithm))
                        {
                            // An empty or null OID makes the symmetric key take the OID registered
                            // for the algorithm. For example, createKey(Algorithm, Mode, Params)
                            // always arrives here with an empty OID. A non-empty OID goes through
                            // cloneArray before reaching the key; Value is passed as given.
                            if ((OID != null ? OID.length : 0) <= 0)
                                newOID = SBConstants.getOIDByAlgorithm(Algorithm);
                            else
                                newOID = SBUtils.cloneArray(OID);
                            key = new TElBuiltInSymmetricCryptoKey(this, newOID, Value);
                        }
                    else
                    if (SBConstants.isMACAlgorithm(Algorithm))
                            key = new TElBuiltInMACKey(this);
                        else
                            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
                            break;
        }
        
        ((TElBuiltInCryptoKey)(key)).setMode(Mode);
        // Each Params entry becomes a key property under its OID, in list order. With null Params
        // the key keeps the state its constructor gave it.
        if (Params != null)
        {
            for (int i = 0; i <= (Params.getCount() - 1); i++)
                key.setKeyProp(Params.getOID(i), Params.getValue(i));
        }
        
        // Tracking is optional. Without StoreKeys the key is absent from FKeys, so deinit will not
        // free it and the caller alone must release it. releaseKey still works, since a missing
        // list entry is tolerated there.
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FKeys.add_2(key);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        // Announced only after mode, properties and registration are done, so a listener sees the
        // finished key.
        doCreateObject(key);
        result = key;
        return result;
    }
    
    /**
     * Sets up an already built context for encryption. A symmetric context has its engine
     * initialised right away. A public-key context only gets an empty spool, because encryptUpdate
     * buffers its data and encryptFinal encrypts it in one go. Any other context type, including a
     * hash context, throws 88073.
     */
    protected final void internalEncryptInit(TElCustomCryptoContext Context)
    {
        // context type 1: symmetric, 2: public key
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 1)
            ((TElBuiltInCryptoContext)(Context)).FSymCrypto.initializeEncryption();
             else
            if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
                ((TElBuiltInCryptoContext)(Context)).FSpool = new byte[0];
             else
            throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
        
        ((TElBuiltInCryptoContext)(Context)).FOperation = TSBBuiltInCryptoContextOperation.ccoEncrypt;
    }
    
    /**
     * Mirror of internalEncryptInit: symmetric contexts initialise decryption, public-key contexts
     * start an empty spool, and other types throw 88073. FOperation is set only after the branch
     * succeeds.
     */
    protected final void internalDecryptInit(TElCustomCryptoContext Context)
    {
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 1)
            ((TElBuiltInCryptoContext)(Context)).FSymCrypto.initializeDecryption();
             else
            if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
                ((TElBuiltInCryptoContext)(Context)).FSpool = new byte[0];
             else
            throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
        
        ((TElBuiltInCryptoContext)(Context)).FOperation = TSBBuiltInCryptoContextOperation.ccoDecrypt;
    }
    
    /**
     * Signing is possible only on public-key contexts; any other type throws 88073 before
     * FOperation is touched. Detached is passed to the engine's signInit and also selects the
     * recorded operation.
     */
    protected final void internalSignInit(TElCustomCryptoContext Context, boolean Detached)
    {
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
            ((TElBuiltInCryptoContext)(Context)).FPKICrypto.signInit(Detached);
        else
            throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
             
             // Detached false records ccoSign, true records ccoSignDetached.
             if (!Detached)
            ((TElBuiltInCryptoContext)(Context)).FOperation = TSBBuiltInCryptoContextOperation.ccoSign;
        else
            ((TElBuiltInCryptoContext)(Context)).FOperation = TSBBuiltInCryptoContextOperation.ccoSignDetached;
    }
    
    /**
     * Only public-key contexts can verify. Size picks the mode. A zero Size passes true as
     * verifyInit's first argument and records ccoVerify. A non-zero Size hands over Signature from
     * Offset for Size bytes and records ccoVerifyDetached. Example: Size 64 gives
     * verifyInit(false, Signature, Offset, 64) and ccoVerifyDetached.
     */
    protected final void internalVerifyInit(TElCustomCryptoContext Context, byte[] Signature, int Offset, int Size)
    {
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
            ((TElBuiltInCryptoContext)(Context)).FPKICrypto.verifyInit(Size == 0, Signature, Offset, Size);
        else
            throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
             
             if (Size != 0)
            ((TElBuiltInCryptoContext)(Context)).FOperation = TSBBuiltInCryptoContextOperation.ccoVerifyDetached;
        else
            ((TElBuiltInCryptoContext)(Context)).FOperation = TSBBuiltInCryptoContextOperation.ccoVerify;
    }
    
    /**
     * Feeds the tick count and the current UTC Unix time into the generator through randomSeed, so
     * this call also takes FRandomAccess. The 48-byte buffer holds four identical 12-byte groups,
     * each a 4-byte tick value followed by an 8-byte time value.
     */
    protected final void randomSeedTime()
    {
        byte[] buf = new byte[0];
        byte[] sysRandBuf = new byte[0];
        try
        {
            // Twelve 4-byte slots: the tick occupies slots 0, 3, 6 and 9, and the 8-byte time
            // covers the two slots after each of them.
            buf = new byte[4 * 12];
            
            // The cast keeps only the low 32 bits of the tick count.
            int val = (int)SBUtils.getTickCount();
            long time = SBUtils.dateTimeToUnixTime(SBUtils.utcNow());
            
            sysRandBuf = SBUtils.getBytes32(val);
            
            // The tick bytes land at offsets 0, 12, 24 and 36.
            SBUtils.sbMove(sysRandBuf, 0, buf, 0 * 4, 4);
            SBUtils.sbMove(sysRandBuf, 0, buf, 3 * 4, 4);
            SBUtils.sbMove(sysRandBuf, 0, buf, 6 * 4, 4);
            SBUtils.sbMove(sysRandBuf, 0, buf, 9 * 4, 4);
            
            sysRandBuf = SBUtils.getBytes64(time);
            
            // The time bytes land at offsets 4, 16, 28 and 40, each run of 8 ending right before
            // the next tick copy. For example, the first group spans bytes 0 to 11.
            SBUtils.sbMove(sysRandBuf, 0, buf, 1 * 4, 8);
            SBUtils.sbMove(sysRandBuf, 0, buf, 4 * 4, 8);
            SBUtils.sbMove(sysRandBuf, 0, buf, 7 * 4, 8);
            SBUtils.sbMove(sysRandBuf, 0, buf, 10 * 4, 8);
            
            // The buffer length is always 48 here, so the null guard never changes the size.
            randomSeed(buf, 0, (buf != null ? buf.length : 0));
        }
        
        finally
        {
            // Both scratch arrays go to releaseArrays in the finally block, so they are handled
            // even when seeding throws.
            byte[][] bufRef = new byte[1][];
            bufRef[0] = buf;
            byte[][] sysRandBufRef = new byte[1][];
            sysRandBufRef[0] = sysRandBuf;
            SBUtils.releaseArrays(bufRef, sysRandBufRef);
        }
    }
    
    /**
     * Builds a new factory on every call, configured with the hardware-use policy from the current
     * options. Each caller frees it in a finally block. The cast requires options of the built-in
     * type, which is what createOptions supplies.
     */
    protected TObject createSymmetricCryptoFactory()
    {
        TObject result = null;
        result = new TElBuiltInSymmetricCryptoFactory(((TElBuiltInCryptoProviderOptions)(FOptions)).getHardwareCryptoUsePolicy());
        return result;
    }
    
    /**
     * Makes an identifier from 8 bytes of SBRandom output, turned into a string with
     * binaryToString and then into UTF-8 bytes. It uses SBRandom rather than FRandom, so seeding
     * through randomInit or randomSeed does not affect it. The random bytes go to releaseArray in
     * the finally block.
     */
    protected final byte[] generateKeyID()
    {
        byte[] result = new byte[0];
        byte[] buf = new byte[0];
        try
        {
            buf = new byte[8];
            SBRandom.sbRndGenerate(buf, 0, (buf != null ? buf.length : 0));
            result = SBStrUtils.strToUTF8(SBUtils.binaryToString(buf));
        }
        
        finally
        {
            byte[][] bufRef = new byte[1][];
            bufRef[0] = buf;
            SBUtils.releaseArray(bufRef);
        }
        
        return result;
    }
    
    /**
     * Supplies built-in options, whose getHardwareCryptoUsePolicy the symmetric factory creation
     * reads.
     */
    @Override
    protected TElCustomCryptoProviderOptions createOptions()
    {
        TElCustomCryptoProviderOptions result = null;
        TElBuiltInCryptoProviderOptions tempCryptoProviderOptions;
        tempCryptoProviderOptions = new TElBuiltInCryptoProviderOptions();
        result = tempCryptoProviderOptions;
        return result;
    }
    
    
    
    /* TElBuiltInCryptoProvider.Create */
    public TElBuiltInCryptoProvider()
    {
        // The base constructor runs first; init then allocates the lists and locks that every
        // other member expects to be non-null.
        super();
        
        init();
    }
    
    @Override
    public void init()
    {
        // Each list and lock is a fresh instance per provider, so two providers never share
        // tracking state or locks.
        FKeys = new ArrayList();
        FObjects = new ArrayList();
        FContainers = new ArrayList();
        FContexts = new ArrayList();
        FRandom = new TElRandom();
        FRandomAccess = new TElSharedResource();
        FLock = new TElSharedResource();
    }
    
    /**
     * Tear-down order matters. The four clear methods run first, while FLock still exists, because
     * each of them takes it. Containers are closed and freed before keys, objects and contexts.
     * Only then are the lists, the generator and the two locks freed, with FLock last. Afterwards
     * every one of these fields is null.
     */
    @Override
    public void deinit()
    {
        clearContainers();
        clearKeys();
        clearObjects();
        clearContexts();
        // freeAndNil takes an Object array so it can write null back. Copying the slot back into
        // the field is what leaves the field null. The same pattern repeats for each field below.
        Object tempObject;
        Object[] tempArray = new Object[1];
        tempObject = FKeys;
        tempArray[0] = tempObject;
        SBUtils.freeAndNil(tempArray);
        tempObject = (ArrayList)(tempArray[0]);
        FKeys = (ArrayList)(tempObject);
        Object tempObject1;
        Object[] tempArray1 = new Object[1];
        tempObject1 = FObjects;
        tempArray1[0] = tempObject1;
        SBUtils.freeAndNil(tempArray1);
        tempObject1 = (ArrayList)(tempArray1[0]);
        FObjects = (ArrayList)(tempObject1);
        Object tempObject2;
        Object[] tempArray2 = new Object[1];
        tempObject2 = FContainers;
        tempArray2[0] = tempObject2;
        SBUtils.freeAndNil(tempArray2);
        tempObject2 = (ArrayList)(tempArray2[0]);
        FContainers = (ArrayList)(tempObject2);
        Object tempObject3;
        Object[] tempArray3 = new Object[1];
        tempObject3 = FContexts;
        tempArray3[0] = tempObject3;
        SBUtils.freeAndNil(tempArray3);
        tempObject3 = (ArrayList)(tempArray3[0]);
        FContexts = (ArrayList)(tempObject3);
        Object tempObject4;
        Object[] tempArray4 = new Object[1];
        tempObject4 = FRandom;
        tempArray4[0] = tempObject4;
        SBUtils.freeAndNil(tempArray4);
        tempObject4 = (TElRandom)(tempArray4[0]);
        FRandom = (TElRandom)(tempObject4);
        Object tempObject5;
        Object[] tempArray5 = new Object[1];
        tempObject5 = FRandomAccess;
        tempArray5[0] = tempObject5;
        SBUtils.freeAndNil(tempArray5);
        tempObject5 = (TElSharedResource)(tempArray5[0]);
        FRandomAccess = (TElSharedResource)(tempObject5);
        Object tempObject6;
        Object[] tempArray6 = new Object[1];
        tempObject6 = FLock;
        tempArray6[0] = tempObject6;
        SBUtils.freeAndNil(tempArray6);
        tempObject6 = (TElSharedResource)(tempArray6[0]);
        FLock = (TElSharedResource)(tempObject6);
    }
    
    /**
     * Registers ClassType as the default provider class through the base class's doSetAsDefault,
     * passing this class as the second argument.
     */
    public static void setAsDefault__fpcvirtualclassmethod__(Class ClassType)
    {
        TElCustomCryptoProvider.doSetAsDefault(ClassType, TElBuiltInCryptoProvider.class);
    }
    
    /**
     * Mode is not consulted. The categories are checked in order: symmetric, then hash or MAC,
     * then public key; a code in none of them returns false. For example, symmetric code 28706 is
     * accepted without building a factory, while any other symmetric code is answered by a freshly
     * built factory.
     */
    @Override
    public boolean isAlgorithmSupported(int Algorithm, int Mode)
    {
        boolean result = false;
        result = false;
        if (SBConstants.isSymmetricKeyAlgorithm(Algorithm))
        {
            if (Algorithm == 28706)
            {
                result = true;
            }
                 else
            {
                TElBuiltInSymmetricCryptoFactory symmetricFactory;
                // A new factory per query means the current hardware policy applies. It is freed
                // in the finally block even if the query throws.
                symmetricFactory = (TElBuiltInSymmetricCryptoFactory)(createSymmetricCryptoFactory());
                try
                {
                    result = symmetricFactory.isAlgorithmSupported(Algorithm);
                }
                
                finally
                {
                    Object tempObject;
                    Object[] tempArray = new Object[1];
                    tempObject = symmetricFactory;
                    tempArray[0] = tempObject;
                    SBUtils.freeAndNil(tempArray);
                    tempObject = (TElBuiltInSymmetricCryptoFactory)(tempArray[0]);
                    symmetricFactory = (TElBuiltInSymmetricCryptoFactory)(tempObject);
                }
                
            }
            
        }
        else
        if (SBConstants.isHashAlgorithm(Algorithm) || SBConstants.isMACAlgorithm(Algorithm))
        {
            // Code 29448 is accepted outright. Every other hash or MAC code is answered by
            // TElBuiltInHashFunction.
            if (Algorithm == 29448)
                result = true;
            else
                result = TElBuiltInHashFunction.isAlgorithmSupported(TElBuiltInHashFunction.class, Algorithm);
        }
             else
        if (SBConstants.isPublicKeyAlgorithm(Algorithm))
        {
            // A fixed list of ten public-key codes is accepted. Any other public-key code leaves
            // the result false.
            if ((Algorithm == 29697) || (Algorithm == 29698) || (Algorithm == 29699) || (Algorithm == 29703) || (Algorithm == 29702) || (Algorithm == 29705) || (Algorithm == 29701) || (Algorithm == 29707) || (Algorithm == 29700) || (Algorithm == 29706))
            {
                result = true;
            }
                
        }
        
        return result;
    }
    
    /**
     * The OID is resolved with getAlgorithmByOID(OID, true). An unrecognised OID comes back as
     * 32767 and yields false rather than an exception. Params is not consulted.
     */
    @Override
    public boolean isAlgorithmSupported(byte[] OID, byte[] Params, int Mode)
    {
        boolean result = false;
        int algorithm = 0;
        algorithm = SBConstants.getAlgorithmByOID(OID, true);
        if (algorithm == 32767)
            result = false;
        else
            result = isAlgorithmSupported(algorithm, Mode);
        
        return result;
    }
    
    /**
     * Answers in stages. Algorithm-independent operations need no algorithm, and operations 3 and
     * 5 are always refused. Anything else needs a supported algorithm. Key-driven operations need
     * a key, and secret-key operations need one that is both secret and exportable. Finally,
     * operations 1 and 2 are refused for algorithms 29698 and 29702. Example: Operation 1 with
     * Algorithm 29698 and a key that passes the secret check ends false at the last stage.
     */
    @Override
    public boolean isOperationSupported(int Operation, int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Params)
    {
        boolean result = false;
        result = false;
        if (SBCryptoProvUtils.isAlgorithmIndependentOperation(Operation))
        {
            // Every algorithm-independent operation is supported except operation 12.
            if (Operation == 12)
                result = false;
            else
                result = true;
        }
             else
        if (Operation == 3 || Operation == 5)
        {
            result = false;
        }
             else
        {
            // From here on the algorithm must pass isAlgorithmSupported; Mode is forwarded to it.
            result = isAlgorithmSupported(Algorithm, Mode);
            if (result)
            {
                if (!SBCryptoProvUtils.isKeyDrivenOperation(Operation))
                {
                    result = true;
                }
                     else
                {
                    // A key-driven operation with no key is always unsupported.
                    if (Key == null)
                        result = false;
                    else
                    {
                        // Operations that are not secret-key operations pass this check with any
                        // key. Secret-key operations also need getIsSecret and getIsExportable to
                        // be true.
                        if (!SBCryptoProvUtils.isSecretKeyOperation(Operation) || (Key.getIsSecret() && Key.getIsExportable()))
                            result = true;
                        else
                            result = false;
                             
                             if (result)
                        {
                            // Last filter, reached only after the key checks succeed.
                            if ((Operation == 1) || (Operation == 2))
                            {
                                if ((Algorithm == 29698) || (Algorithm == 29702))
                                    result = false;
                                else
                                    result = true;
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        return result;
    }
    
    /**
     * Unlike the OID overloads of isAlgorithmSupported and getAlgorithmClass, there is no 32767
     * check here. The resolved code goes straight to the numeric overload, which decides. Params
     * is not consulted.
     */
    @Override
    public boolean isOperationSupported(int Operation, byte[] OID, byte[] Params, int Mode, TElCustomCryptoKey Key, TElCPParameters CPParams)
    {
        boolean result = false;
        int algorithm = 0;
        algorithm = SBConstants.getAlgorithmByOID(OID, true);
        result = isOperationSupported(Operation, algorithm, Mode, Key, CPParams);
        return result;
    }
    
    /**
     * Hash and MAC algorithms answer only SB_ALGPROP_DIGEST_SIZE, using the digest size in bits
     * from getDigestSizeBits; any other property throws 88090 naming the property. Symmetric
     * algorithms answer the default key size or the block size from a temporary factory, and an
     * unknown property there returns an empty array without error. All other algorithms throw
     * 88081.
     */
    @Override
    public byte[] getAlgorithmProperty(int Algorithm, int Mode, byte[] Property)
    {
        byte[] result = new byte[0];
        TElBuiltInSymmetricCryptoFactory symmetricFactory = null;
        Object tempObject;
        result = new byte[0];
        if ((SBConstants.isHashAlgorithm(Algorithm)) || SBConstants.isMACAlgorithm(Algorithm))
        {
            if (SBUtils.compareContent(Property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE)))
                result = SBCryptoProvUtils.getBufferFromInteger(SBUtils.getDigestSizeBits(Algorithm));
            else
                throw new EElCryptoProviderError(88090, "Unknown algorithm property (%s)", SBUtils.binaryToString(Property));
                
        }
             else
        if (SBConstants.isSymmetricKeyAlgorithm(Algorithm))
        {
            symmetricFactory = (TElBuiltInSymmetricCryptoFactory)(createSymmetricCryptoFactory());
            try
            {
                // One-element arrays act as out parameters. A single getDefaultKeyAndBlockLengths
                // call fills both values, and only the requested one is returned.
                int[] defaultKeySize = new int[1];
                int[] blockSize = new int[1];
                if (SBUtils.compareContent(Property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)))
                {
                    symmetricFactory.getDefaultKeyAndBlockLengths(Algorithm, defaultKeySize, blockSize);
                    result = SBCryptoProvUtils.getBufferFromInteger(defaultKeySize[0]);
                }
                     else
                if (SBUtils.compareContent(Property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)))
                {
                    symmetricFactory.getDefaultKeyAndBlockLengths(Algorithm, defaultKeySize, blockSize);
                    result = SBCryptoProvUtils.getBufferFromInteger(blockSize[0]);
                }
            }
            
            finally
            {
                // The factory is freed in the finally block, so it is released even when the
                // length lookup throws.
                Object[] tempArray = new Object[1];
                tempObject = symmetricFactory;
                tempArray[0] = tempObject;
                SBUtils.freeAndNil(tempArray);
                tempObject = (TElBuiltInSymmetricCryptoFactory)(tempArray[0]);
                symmetricFactory = (TElBuiltInSymmetricCryptoFactory)(tempObject);
            }
            
        }
             else
        throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
        
        return result;
    }
    
    /**
     * An OID that does not resolve throws 88081 with the OID string in the message.
     * isAlgorithmSupported with an OID returns false in the same case.
     */
    @Override
    public byte[] getAlgorithmProperty(byte[] OID, byte[] Params, int Mode, byte[] Property)
    {
        byte[] result = new byte[0];
        int algorithm = 0;
        result = new byte[0];
        algorithm = SBConstants.getAlgorithmByOID(OID, true);
        if (algorithm == 32767)
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
        else
            result = getAlgorithmProperty(algorithm, Mode, Property);
             
             return result;
    }
    
    /**
     * Symmetric codes 28673 and 28682 give 2 and other symmetric codes give 1. Public-key codes
     * give 3, hash and MAC codes give 4, and anything else gives 0. The checks run in that order,
     * so a code that matches several categories gets the first match. Example: 28682 returns 2.
     */
    @Override
    public int getAlgorithmClass(int Algorithm)
    {
        int result = 0;
        result = 0;
        if (SBConstants.isSymmetricKeyAlgorithm(Algorithm))
        {
            if ((Algorithm == 28673) || (Algorithm == 28682))
                result = 2;
            else
                result = 1;
                 
                 
        }
        else
        if (SBConstants.isPublicKeyAlgorithm(Algorithm))
        {
            result = 3;
        }
        else
        if (SBConstants.isHashAlgorithm(Algorithm) || SBConstants.isMACAlgorithm(Algorithm))
        {
            result = 4;
        }
        
        return result;
    }
    
    /**
     * An unresolvable OID gives 0, the same value the numeric overload gives for an unclassified
     * code.
     */
    @Override
    public int getAlgorithmClass(byte[] OID, byte[] Params)
    {
        int result = 0;
        int algorithm = 0;
        algorithm = SBConstants.getAlgorithmByOID(OID, true);
        if (algorithm == 32767)
            result = 0;
        else
            result = getAlgorithmClass(algorithm);
        
        return result;
    }
    
    /**
     * Lazily creates one shared provider in SBCryptoProvBuiltIn.BuiltInCryptoProv on the first
     * call and registers it with registerGlobalObject. Later calls return that same object,
     * whichever instance they are made on.
     */
    @Override
    public TElCustomCryptoProvider getDefaultInstance()
    {
        TElCustomCryptoProvider result = null;
        if (SBCryptoProvBuiltIn.BuiltInCryptoProv == null)
        {
            SBCryptoProvBuiltIn.BuiltInCryptoProv = new TElBuiltInCryptoProvider();
            SBUtils.registerGlobalObject(SBCryptoProvBuiltIn.BuiltInCryptoProv);
        }
        
        result = SBCryptoProvBuiltIn.BuiltInCryptoProv;
        return result;
    }
    
    /**
     * The empty OID makes internalCreateKey take a symmetric key's OID from the algorithm code,
     * and the empty Value means no initial key material.
     */
    @Override
    public TElCustomCryptoKey createKey(int Algorithm, int Mode, TElCPParameters Params)
    {
        TElCustomCryptoKey result = null;
        byte[] emptyOID = new byte[0];
        byte[] emptyValue = new byte[0];
        result = null;
        result = internalCreateKey(Algorithm, Mode, emptyOID, emptyValue, Params);
        return result;
    }
    
    /**
     * Code 32767 makes internalCreateKey derive the algorithm from OID. Mode is fixed at 0 and
     * Value is passed as given.
     */
    @Override
    public TElCustomCryptoKey createKey(byte[] OID, byte[] Value, TElCPParameters Params)
    {
        TElCustomCryptoKey result = null;
        result = null;
        result = internalCreateKey(32767, 0, OID, Value, Params);
        return result;
    }
    
    /**
     * Only keys that ownsObject accepts can be cloned; others throw 88070. The clone is recorded
     * under StoreKeys, and the indexOf check keeps the list free of duplicate entries. Listeners
     * are then told through doCreateObject.
     */
    @Override
    public TElCustomCryptoKey cloneKey(TElCustomCryptoKey Key)
    {
        TElCustomCryptoKey result = null;
        result = null;
        if (!ownsObject(Key))
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        
        result = Key.clone(null);
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                if (FKeys.indexOf(result) < 0)
                    FKeys.add_2(result);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(result);
        return result;
    }
    
    /**
     * A key that ownsObject does not accept is ignored, and Key[0] is left unchanged. For an owned
     * key the order is: announce destruction, remove it from FKeys under the lock (a missing entry
     * is fine when StoreKeys is off), then free it. Null is written back into Key[0] so the
     * caller's reference is cleared.
     */
    @Override
    public void releaseKey(TElCustomCryptoKey[] Key)
    {
        int idx = 0;
        if (ownsObject(Key[0]))
        {
            doDestroyObject(Key[0]);
            FLock.waitToWrite();
            try
            {
                idx = FKeys.indexOf(Key[0]);
                if (idx >= 0)
                    FKeys.removeAt(idx);
            }
            
            finally
            {
                FLock.done();
            }
            
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = Key[0];
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElCustomCryptoKey)(tempArray[0]);
            Key[0] = (TElCustomCryptoKey)(tempObject);
        }
    }
    
    @Override
    public void deleteKey(TElCustomCryptoKey[] Key)
    {
        // A built-in key that belongs to a key container is removed through that container. This
        // method does not free it here, and Key[0] is set to null in the finally block even if
        // removeKey throws.
        if ((Key[0] instanceof TElBuiltInCryptoKey) && ((TElBuiltInCryptoKey)(Key[0])).FKeyContainer != null)
        {
            try
            {
                ((TElBuiltInCryptoKey)(Key[0])).FKeyContainer.removeKey(Key[0], null);
            }
            
            finally
            {
                Key[0] = null;
            }
        }
        else
        {
            // Every other key goes through releaseKey. The one-element array carries back the
            // nulled or unchanged reference.
            TElCustomCryptoKey[] tempArray = new TElCustomCryptoKey[1];
            TElCustomCryptoKey tempObject;
            tempObject = Key[0];
            tempArray[0] = tempObject;
            releaseKey(tempArray);
            tempObject = tempArray[0];
            Key[0] = tempObject;
        }
    }
    
    /**
     * Decrypts a wrapped key with PrivateKey and returns it as a new key. Operation 9 must be
     * supported for KeyAlgorithmOID, Parameters and PrivateKey, otherwise the call throws 88067.
     * decrypt runs twice: first with an empty buffer to learn a size, then into a buffer of that
     * size. The result is trimmed to the size the second pass reports. Example: the first pass
     * reports 256 and the second writes 32, so the key value is 32 bytes.
     */
    @Override
    public TElCustomCryptoKey decryptKey(byte[] Data, int DataOffset, int DataSize, byte[] OID, byte[] Value, TElCustomCryptoKey PrivateKey, byte[] KeyAlgorithmOID, byte[] Parameters, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoKey result = null;
        // fpcDeepCopy is called on OnProgress, so it must not be null. The copy, not the argument,
        // is what gets passed on. The same step opens each operation method below.
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        byte[] DecryptedKey = new byte[0];
        result = null;
        if (!isOperationSupported(9, KeyAlgorithmOID, Parameters, 0, PrivateKey, Params))
            throw new EElBuiltInCryptoProviderError(88067, "Decryption failed");
        
        int tempBufferSize = 0;
        tempBufferSize = 0;
        byte[][] tempArray = new byte[1][];
        tempArray[0] = DecryptedKey;
        int[] tempArray2 = new int[1];
        tempArray2[0] = tempBufferSize;
        // the first call only reports the needed buffer size
        decrypt(KeyAlgorithmOID, Parameters, 0, PrivateKey, Data, DataOffset, DataSize, tempArray, 0, tempArray2, Params, new TSBProgressFunc(), null);
        DecryptedKey = tempArray[0];
        tempBufferSize = tempArray2[0];
        // Sizes the buffer to the reported length before the real decryption.
        DecryptedKey = (byte[])system.fpc_setlength_dynarr_generic(DecryptedKey, new byte[tempBufferSize], false, true);
        int realBufferSize = 0;
        realBufferSize = tempBufferSize;
        byte[][] tempArray3 = new byte[1][];
        tempArray3[0] = DecryptedKey;
        int[] tempArray4 = new int[1];
        tempArray4[0] = realBufferSize;
        decrypt(KeyAlgorithmOID, Parameters, 0, PrivateKey, Data, DataOffset, DataSize, tempArray3, 0, tempArray4, Params, dummyOnProgress, UserData);
        DecryptedKey = tempArray3[0];
        realBufferSize = tempArray4[0];
        // Trims to the byte count the second pass actually produced.
        DecryptedKey = (byte[])system.fpc_setlength_dynarr_generic(DecryptedKey, new byte[realBufferSize], false, true);
        // The target key is built from OID and Value like any createKey call, then its value is
        // replaced with the decrypted bytes.
        result = createKey(OID, Value, Params);
        result.setValue(DecryptedKey);
        return result;
    }
    
    /**
     * Builds a built-in crypto object and sets each Params entry as an object property by OID. It
     * is recorded in FObjects only under StoreKeys, and doCreateObject announces it last.
     */
    @Override
    public TElCustomCryptoObject createObject(TElCPParameters Params)
    {
        TElCustomCryptoObject result = null;
        result = new TElBuiltInCryptoObject(this);
        if (Params != null)
        {
            for (int i = 0; i <= (Params.getCount() - 1); i++)
                result.setObjectProp(Params.getOID(i), Params.getValue(i));
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FObjects.add_2(result);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(result);
        return result;
    }
    
    /**
     * Only objects that ownsObject accepts can be cloned; others throw 88070. Under StoreKeys the
     * clone is added to FObjects unless already listed.
     */
    @Override
    public TElCustomCryptoObject cloneObject(TElCustomCryptoObject Obj)
    {
        TElCustomCryptoObject result = null;
        result = null;
        if (!ownsObject(Obj))
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        
        result = Obj.clone(null);
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                if (FObjects.indexOf(result) < 0)
                    FObjects.add_2(result);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        return result;
    }
    
    /**
     * Same steps as releaseKey for crypto objects: ignore unowned ones, otherwise announce, unlist
     * under the lock, free, and null Obj[0].
     */
    @Override
    public void releaseObject(TElCustomCryptoObject[] Obj)
    {
        int idx = 0;
        if (ownsObject(Obj[0]))
        {
            doDestroyObject(Obj[0]);
            FLock.waitToWrite();
            try
            {
                idx = FObjects.indexOf(Obj[0]);
                if (idx >= 0)
                    FObjects.removeAt(idx);
            }
            
            finally
            {
                FLock.done();
            }
            
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = Obj[0];
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElCustomCryptoObject)(tempArray[0]);
            Obj[0] = (TElCustomCryptoObject)(tempObject);
        }
    }
    
    @Override
    public void deleteObject(TElCustomCryptoObject[] Obj)
    {
        // A built-in object held by a key container is removed through that container, and Obj[0]
        // is nulled in the finally block even if removeObject throws.
        if ((Obj[0] instanceof TElBuiltInCryptoObject) && ((TElBuiltInCryptoObject)(Obj[0])).FKeyContainer != null)
        {
            try
            {
                ((TElBuiltInCryptoObject)(Obj[0])).FKeyContainer.removeObject(Obj[0], null);
            }
            
            finally
            {
                Obj[0] = null;
            }
        }
        else
        {
            // Every other object goes through releaseObject, with the result copied back into
            // Obj[0].
            TElCustomCryptoObject[] tempArray = new TElCustomCryptoObject[1];
            TElCustomCryptoObject tempObject;
            tempObject = Obj[0];
            tempArray[0] = tempObject;
            releaseObject(tempArray);
            tempObject = tempArray[0];
            Obj[0] = tempObject;
        }
    }
    
    /**
     * Support is checked before anything is built, so an unsupported code throws 88081 with no
     * context created. The context is then built and initialised by internalEncryptInit. Only a
     * fully initialised context is recorded under StoreKeys and announced through doCreateObject.
     */
    @Override
    public TElCustomCryptoContext encryptInit(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(Algorithm, Mode))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
        
        context = new TElBuiltInCryptoContext(Algorithm, Mode, Key, this, Params);
        try
        {
            internalEncryptInit(context);
        }
        
        catch (Throwable e)
        {
            // Any failure during init, errors included since Throwable is caught, frees the
            // half-built context before rethrowing. Such a context is never listed or announced.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        // Registration happens only after the init has succeeded.
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * Same flow as the numeric overload, with the OID-based support check; an unsupported OID's
     * error message carries the OID string.
     */
    @Override
    public TElCustomCryptoContext encryptInit(byte[] OID, byte[] Params, int Mode, TElCustomCryptoKey Key, TElCPParameters CPParams, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(OID, Params, Mode))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
        
        context = new TElBuiltInCryptoContext(OID, Params, Mode, Key, this, CPParams);
        try
        {
            internalEncryptInit(context);
        }
        
        catch (Throwable e)
        {
            // The failed context is freed before the exception is rethrown, as in the numeric
            // overload.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * Same flow as encryptInit, with internalDecryptInit preparing the context for decryption.
     */
    @Override
    public TElCustomCryptoContext decryptInit(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(Algorithm, Mode))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
        
        context = new TElBuiltInCryptoContext(Algorithm, Mode, Key, this, Params);
        try
        {
            internalDecryptInit(context);
        }
        
        catch (Throwable e)
        {
            // The context is freed on any init failure and never reaches FContexts.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * OID form of decryptInit; an unsupported OID throws 88081 with the OID string in the message.
     */
    @Override
    public TElCustomCryptoContext decryptInit(byte[] OID, byte[] Params, int Mode, TElCustomCryptoKey Key, TElCPParameters CPParams, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(OID, Params, Mode))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
        
        context = new TElBuiltInCryptoContext(OID, Params, Mode, Key, this, CPParams);
        try
        {
            internalDecryptInit(context);
        }
        
        catch (Throwable e)
        {
            // The failed context is freed, then the exception is rethrown.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * Signing always uses mode 0 for both the support check and the context. Detached is passed to
     * internalSignInit, which throws 88073 unless the context is a public-key one.
     */
    @Override
    public TElCustomCryptoContext signInit(int Algorithm, TElCustomCryptoKey Key, boolean Detached, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(Algorithm, 0))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
        
        context = new TElBuiltInCryptoContext(Algorithm, 0, Key, this, Params);
        try
        {
            internalSignInit(context, Detached);
        }
        
        catch (Throwable e)
        {
            // The context is freed when internalSignInit rejects it or fails.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * OID form of signInit, with mode 0 fixed in the same way.
     */
    @Override
    public TElCustomCryptoContext signInit(byte[] OID, byte[] Params, TElCustomCryptoKey Key, boolean Detached, TElCPParameters CPParams, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(OID, Params, 0))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
        
        context = new TElBuiltInCryptoContext(OID, Params, 0, Key, this, CPParams);
        try
        {
            internalSignInit(context, Detached);
        }
        
        catch (Throwable e)
        {
            // The failed context is freed before rethrowing.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * Verification uses mode 0. Signature, Offset and Size go to internalVerifyInit, where a zero
     * Size selects ccoVerify and a non-zero Size selects ccoVerifyDetached.
     */
    @Override
    public TElCustomCryptoContext verifyInit(int Algorithm, TElCustomCryptoKey Key, byte[] Signature, int Offset, int Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(Algorithm, 0))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
        
        context = new TElBuiltInCryptoContext(Algorithm, 0, Key, this, Params);
        try
        {
            internalVerifyInit(context, Signature, Offset, Size);
        }
        
        catch (Throwable e)
        {
            // The context is freed if verification setup fails.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * OID form of verifyInit; everything else matches the numeric overload.
     */
    @Override
    public TElCustomCryptoContext verifyInit(byte[] OID, byte[] Params, TElCustomCryptoKey Key, byte[] Signature, int Offset, int Size, TElCPParameters CPParams, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(OID, Params, 0))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
        
        context = new TElBuiltInCryptoContext(OID, Params, 0, Key, this, CPParams);
        try
        {
            internalVerifyInit(context, Signature, Offset, Size);
        }
        
        catch (Throwable e)
        {
            // The failed context is freed before rethrowing.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = context;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElBuiltInCryptoContext)(tempArray[0]);
            context = (TElBuiltInCryptoContext)(tempObject);
            throw e;
        }
        
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * Symmetric contexts encrypt at once, and the engine writes output into OutputBuffer at Offset
     * and updates Size through the copied arrays. Public-key contexts produce nothing here. With
     * an empty OutputBuffer they set Size to 1 and the data is not kept. With a non-empty one they
     * append the data to the spool and set Size to 0. Other context types throw 88074.
     */
    @Override
    public void encryptUpdate(TElCustomCryptoContext Context, byte[] Data, int DataOffset, int DataSize, byte[][] OutputBuffer, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        if (!(Context instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 1)
        {
            byte[][] tempArray = new byte[1][];
            tempArray[0] = OutputBuffer[0];
            int[] tempArray2 = new int[1];
            tempArray2[0] = Size[0];
            ((TElBuiltInCryptoContext)(Context)).FSymCrypto.encryptUpdate(Data, DataOffset, DataSize, tempArray, Offset, tempArray2);
            OutputBuffer[0] = tempArray[0];
            Size[0] = tempArray2[0];
        }
             else
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
        {
            // A caller must pass a non-empty buffer for its data to be recorded; an empty buffer
            // only gets Size 1 back.
            if ((OutputBuffer[0] != null ? OutputBuffer[0].length : 0) == 0)
            {
                Size[0] = 1;
            }
                 else
            {
                // public key data is collected and processed in encryptFinal
                int spoolSize = ((TElBuiltInCryptoContext)(Context)).FSpool != null ? ((TElBuiltInCryptoContext)(Context)).FSpool.length : 0;
                ((TElBuiltInCryptoContext)(Context)).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElBuiltInCryptoContext)(Context)).FSpool, new byte[spoolSize + DataSize], false, true);
                // Example: a 5-byte spool plus a 3-byte call grows the spool to 8, with the new
                // bytes copied to offsets 5 to 7.
                SBUtils.sbMove(Data, DataOffset, ((TElBuiltInCryptoContext)(Context)).FSpool, spoolSize, DataSize);
                // Size 0 tells the caller that no output exists yet; encryptFinal produces it.
                Size[0] = 0;
            }
             
                }
        else
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
             
             }
    
    /**
     * Same as encryptUpdate for decryption. Symmetric data is decrypted at once, and public-key
     * data is spooled for decryptFinal only when OutputBuffer is non-empty.
     */
    @Override
    public void decryptUpdate(TElCustomCryptoContext Context, byte[] Data, int DataOffset, int DataSize, byte[][] OutputBuffer, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        if (!(Context instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 1)
        {
            byte[][] tempArray = new byte[1][];
            tempArray[0] = OutputBuffer[0];
            int[] tempArray2 = new int[1];
            tempArray2[0] = Size[0];
            ((TElBuiltInCryptoContext)(Context)).FSymCrypto.decryptUpdate(Data, DataOffset, DataSize, tempArray, Offset, tempArray2);
            OutputBuffer[0] = tempArray[0];
            Size[0] = tempArray2[0];
        }
             else
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
        {
            if ((OutputBuffer[0] != null ? OutputBuffer[0].length : 0) == 0)
            {
                // An empty buffer only gets Size 1; the data is neither spooled nor decrypted.
                Size[0] = 1;
            }
                 else
            {
                int spoolSize = ((TElBuiltInCryptoContext)(Context)).FSpool != null ? ((TElBuiltInCryptoContext)(Context)).FSpool.length : 0;
                ((TElBuiltInCryptoContext)(Context)).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElBuiltInCryptoContext)(Context)).FSpool, new byte[spoolSize + DataSize], false, true);
                // The spool grows by DataSize and the new bytes go right after the old ones.
                SBUtils.sbMove(Data, DataOffset, ((TElBuiltInCryptoContext)(Context)).FSpool, spoolSize, DataSize);
                Size[0] = 0;
            }
             
                }
        else
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
             
             }
    
    /**
     * Only public-key contexts sign. With an empty OutputBuffer, Size becomes 1 and the data is
     * not passed to the signer. Otherwise the data goes to the engine's signUpdate and Size
     * becomes 0. OutputBuffer is never written here.
     */
    @Override
    public void signUpdate(TElCustomCryptoContext Context, byte[] Data, int DataOffset, int DataSize, byte[][] OutputBuffer, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        if (!(Context instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
        {
            if ((OutputBuffer[0] != null ? OutputBuffer[0].length : 0) == 0)
            {
                Size[0] = 1;
            }
                 else
            {
                ((TElBuiltInCryptoContext)(Context)).FPKICrypto.signUpdate(Data, DataOffset, DataSize);
                Size[0] = 0;
            }
             
                }
        else
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
             
             }
    
    /**
     * Same shape as signUpdate for verification. The data reaches verifyUpdate only when
     * OutputBuffer is non-empty, and the buffer itself is never written.
     */
    @Override
    public void verifyUpdate(TElCustomCryptoContext Context, byte[] Data, int DataOffset, int DataSize, byte[][] OutputBuffer, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        if (!(Context instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
        {
            if ((OutputBuffer[0] != null ? OutputBuffer[0].length : 0) == 0)
            {
                Size[0] = 1;
            }
                 else
            {
                ((TElBuiltInCryptoContext)(Context)).FPKICrypto.verifyUpdate(Data, DataOffset, DataSize);
                Size[0] = 0;
            }
             
                }
        else
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
             
             }
    
    /**
     * Symmetric contexts finish through finalizeEncryption. Public-key contexts first encrypt the
     * whole spool into a scratch buffer to learn the output length. With a non-empty OutputBuffer,
     * a Size below that length throws 88080; otherwise the spool is encrypted again into
     * OutputBuffer at Offset. With an empty buffer only the needed length is reported, and 0 is
     * reported as 1. The spool is left intact, so a size query can be followed by a real call on
     * the same context.
     */
    @Override
    public void encryptFinal(TElCustomCryptoContext Context, byte[][] OutputBuffer, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        byte[] resBuf = new byte[0];
        try
        {
            int resSize = 0;
            if (!(Context instanceof TElBuiltInCryptoContext))
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
            
            if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 1)
            {
                byte[][] tempArray = new byte[1][];
                tempArray[0] = OutputBuffer[0];
                int[] tempArray2 = new int[1];
                tempArray2[0] = Size[0];
                ((TElBuiltInCryptoContext)(Context)).FSymCrypto.finalizeEncryption(tempArray, Offset, tempArray2);
                OutputBuffer[0] = tempArray[0];
                Size[0] = tempArray2[0];
            }
                 else
            if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
            {
                byte[][] tempArray3 = new byte[1][];
                tempArray3[0] = resBuf;
                int[] tempArray4 = new int[1];
                tempArray4[0] = resSize;
                ((TElBuiltInCryptoContext)(Context)).FPKICrypto.encrypt(((TElBuiltInCryptoContext)(Context)).FSpool, 0, ((TElBuiltInCryptoContext)(Context)).FSpool != null ? ((TElBuiltInCryptoContext)(Context)).FSpool.length : 0, tempArray3, 0, tempArray4);
                resBuf = tempArray3[0];
                resSize = tempArray4[0];
                // Example: a needed length of 128 with Size 100 throws 88080, while Size 256
                // succeeds and Size is updated to what was written.
                if ((OutputBuffer[0] != null ? OutputBuffer[0].length : 0) != 0)
                {
                    if (Size[0] < resSize)
                        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                    
                    byte[][] tempArray5 = new byte[1][];
                    tempArray5[0] = OutputBuffer[0];
                    int[] tempArray6 = new int[1];
                    tempArray6[0] = Size[0];
                    ((TElBuiltInCryptoContext)(Context)).FPKICrypto.encrypt(((TElBuiltInCryptoContext)(Context)).FSpool, 0, ((TElBuiltInCryptoContext)(Context)).FSpool != null ? ((TElBuiltInCryptoContext)(Context)).FSpool.length : 0, tempArray5, Offset, tempArray6);
                    OutputBuffer[0] = tempArray5[0];
                    Size[0] = tempArray6[0];
                }
                     else
                {
                    // Size query: the caller learns the length it needs, and no output is written.
                    Size[0] = resSize;
                    if (Size[0] == 0)
                        Size[0] = 1;
                }
                 
                     }
            else
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                 
        }
        
        finally
        {
            // The scratch result goes to releaseArray even when a size check or the engine throws.
            byte[][] resBufRef = new byte[1][];
            resBufRef[0] = resBuf;
            SBUtils.releaseArray(resBufRef);
        }
        
    }
    
    /**
     * Same two-step scheme as encryptFinal for public-key decryption: decrypt the spool once to
     * learn the length, then again into the caller's buffer if it is large enough. Symmetric
     * contexts finish through finalizeDecryption.
     */
    @Override
    public void decryptFinal(TElCustomCryptoContext Context, byte[][] OutputBuffer, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        byte[] resBuf = new byte[0];
        try
        {
            int resSize = 0;
            if (!(Context instanceof TElBuiltInCryptoContext))
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
            
            if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 1)
            {
                byte[][] tempArray = new byte[1][];
                tempArray[0] = OutputBuffer[0];
                int[] tempArray2 = new int[1];
                tempArray2[0] = Size[0];
                ((TElBuiltInCryptoContext)(Context)).FSymCrypto.finalizeDecryption(tempArray, Offset, tempArray2);
                OutputBuffer[0] = tempArray[0];
                Size[0] = tempArray2[0];
            }
                 else
            if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
            {
                byte[][] tempArray3 = new byte[1][];
                tempArray3[0] = resBuf;
                int[] tempArray4 = new int[1];
                tempArray4[0] = resSize;
                ((TElBuiltInCryptoContext)(Context)).FPKICrypto.decrypt(((TElBuiltInCryptoContext)(Context)).FSpool, 0, ((TElBuiltInCryptoContext)(Context)).FSpool != null ? ((TElBuiltInCryptoContext)(Context)).FSpool.length : 0, tempArray3, 0, tempArray4);
                resBuf = tempArray3[0];
                resSize = tempArray4[0];
                if ((OutputBuffer[0] != null ? OutputBuffer[0].length : 0) != 0)
                {
                    // A caller buffer below the needed length throws 88080 rather than truncating.
                    if (Size[0] < resSize)
                        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                    
                    byte[][] tempArray5 = new byte[1][];
                    tempArray5[0] = OutputBuffer[0];
                    int[] tempArray6 = new int[1];
                    tempArray6[0] = Size[0];
                    ((TElBuiltInCryptoContext)(Context)).FPKICrypto.decrypt(((TElBuiltInCryptoContext)(Context)).FSpool, 0, ((TElBuiltInCryptoContext)(Context)).FSpool != null ? ((TElBuiltInCryptoContext)(Context)).FSpool.length : 0, tempArray5, Offset, tempArray6);
                    OutputBuffer[0] = tempArray5[0];
                    Size[0] = tempArray6[0];
                }
                     else
                {
                    // An empty buffer gets the needed length, at least 1, and nothing is written.
                    Size[0] = resSize;
                    if (Size[0] == 0)
                        Size[0] = 1;
                }
                 
                     }
            else
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                 
        }
        
        finally
        {
            byte[][] resBufRef = new byte[1][];
            resBufRef[0] = resBuf;
            SBUtils.releaseArray(resBufRef);
        }
        
    }
    
    /**
     * Only public-key contexts. signFinal runs once into a scratch buffer to learn the signature
     * length. When OutputBuffer is non-empty, it runs again into OutputBuffer at Offset, after
     * Size has been checked against that length (too small throws 88080). An empty buffer gets the
     * length back, with 0 reported as 1.
     */
    @Override
    public void signFinal(TElCustomCryptoContext Context, byte[][] OutputBuffer, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        byte[] resBuf = new byte[0];
        try
        {
            int resSize = 0;
            if (!(Context instanceof TElBuiltInCryptoContext))
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
            
            if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
            {
                byte[][] tempArray = new byte[1][];
                tempArray[0] = resBuf;
                int[] tempArray2 = new int[1];
                tempArray2[0] = resSize;
                ((TElBuiltInCryptoContext)(Context)).FPKICrypto.signFinal(tempArray, 0, tempArray2);
                resBuf = tempArray[0];
                resSize = tempArray2[0];
                if ((OutputBuffer[0] != null ? OutputBuffer[0].length : 0) != 0)
                {
                    // Example: a 256-byte signature needs Size of at least 256, or the call
                    // throws.
                    if (Size[0] < resSize)
                        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                    
                    byte[][] tempArray3 = new byte[1][];
                    tempArray3[0] = OutputBuffer[0];
                    int[] tempArray4 = new int[1];
                    tempArray4[0] = Size[0];
                    ((TElBuiltInCryptoContext)(Context)).FPKICrypto.signFinal(tempArray3, Offset, tempArray4);
                    OutputBuffer[0] = tempArray3[0];
                    Size[0] = tempArray4[0];
                }
                     else
                {
                    Size[0] = resSize;
                    if (Size[0] == 0)
                        Size[0] = 1;
                }
                 
                     }
            else
                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                 
        }
        
        finally
        {
            // The scratch signature goes to releaseArray in the finally block.
            byte[][] resBufRef = new byte[1][];
            resBufRef[0] = resBuf;
            SBUtils.releaseArray(resBufRef);
        }
        
    }
    
    /**
     * Only public-key contexts. An empty Signature[0] returns 3 with Size 1 and no verification.
     * Otherwise the engine's verifyFinal result is returned with Size 0. The contents of Signature
     * are not read here: verification uses what verifyInit and verifyUpdate supplied.
     */
    @Override
    public int verifyFinal(TElCustomCryptoContext Context, byte[][] Signature, int Offset, int[] Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        int result = 0;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        result = 0;
        if (!(Context instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 2)
        {
            if ((Signature[0] != null ? Signature[0].length : 0) == 0)
            {
                result = 3;
                Size[0] = 1;
            }
                 else
            {
                result = ((TElBuiltInCryptoContext)(Context)).FPKICrypto.verifyFinal();
                Size[0] = 0;
            }
             
                }
        else
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
             
             return result;
    }
    
    /**
     * The general support check runs first, and then the code is narrowed to hash or MAC
     * algorithms with a separate 88081 message. No internal init follows: the new context is
     * registered and announced straight away.
     */
    @Override
    public TElCustomCryptoContext hashInit(int Algorithm, TElCustomCryptoKey Key, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        result = null;
        if (!isAlgorithmSupported(Algorithm, 0))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
        
        if (!SBConstants.isHashAlgorithm(Algorithm) && !SBConstants.isMACAlgorithm(Algorithm))
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported hash algorithm (%d)", Algorithm);
        
        context = new TElBuiltInCryptoContext(Algorithm, 0, Key, this, Params);
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * OID form of hashInit. The OID must pass isAlgorithmSupported, and the resolved code must be
     * a hash or MAC algorithm.
     */
    @Override
    public TElCustomCryptoContext hashInit(byte[] OID, byte[] Params, TElCustomCryptoKey Key, TElCPParameters CPParams, TSBProgressFunc OnProgress, TObject UserData)
    {
        TElCustomCryptoContext result = null;
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        TElBuiltInCryptoContext context = null;
        int Algorithm = 0;
        result = null;
        if (!isAlgorithmSupported(OID, Params, 0))
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
        
        Algorithm = SBConstants.getAlgorithmByOID(OID, true);
        if ((!SBConstants.isHashAlgorithm(Algorithm)) && !SBConstants.isMACAlgorithm(Algorithm) && Algorithm != 32767)
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported hash algorithm (%d)", Algorithm);
        
        context = new TElBuiltInCryptoContext(OID, Params, 0, Key, this, CPParams);
        if (FOptions.getStoreKeys())
        {
            FLock.waitToWrite();
            try
            {
                FContexts.add_2(context);
            }
            
            finally
            {
                FLock.done();
            }
        }
        
        doCreateObject(context);
        result = context;
        return result;
    }
    
    /**
     * Only hash contexts accept data; any other type throws 88074. Offset and Size select the
     * bytes of Data passed to the hash function.
     */
    @Override
    public void hashUpdate(TElCustomCryptoContext Context, byte[] Data, int Offset, int Size, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        if (!(Context instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        // context type 3: hash
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 3)
            ((TElBuiltInCryptoContext)(Context)).FHashFunction.update(Data, Offset, Size);
        else
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
    }
    
    /**
     * Returns a cloneArray copy of the hash function's finish result and throws 88074 for anything
     * but a hash context.
     */
    @Override
    public byte[] hashFinal(TElCustomCryptoContext Context, TElCPParameters Params, TSBProgressFunc OnProgress, TObject UserData)
    {
        byte[] result = new byte[0];
        TSBProgressFunc dummyOnProgress = new TSBProgressFunc();
        OnProgress.fpcDeepCopy(dummyOnProgress);
        result = new byte[0];
        if (!(Context instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        if (((TElBuiltInCryptoContext)(Context)).FContextType.fpcOrdinal() == 3)
            result = SBUtils.cloneArray(((TElBuiltInCryptoContext)(Context)).FHashFunction.finish());
        else
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
             
             return result;
    }
    
    /**
     * Throws 88074 unless the context is a built-in context owned by this provider. It is unlisted
     * under the lock first, then announced and freed. ctx[0] is left null.
     */
    @Override
    public void releaseCryptoContext(TElCustomCryptoContext[] ctx)
    {
        int Idx = 0;
        if ((!(ctx[0] instanceof TElBuiltInCryptoContext)) || ctx[0].getCryptoProvider() != this)
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        
        FLock.waitToWrite();
        try
        {
            Idx = FContexts.indexOf(ctx[0]);
            if (Idx >= 0)
                FContexts.removeAt(Idx);
        }
        
        finally
        {
            FLock.done();
        }
        
        doDestroyObject(ctx[0]);
        Object[] tempArray = new Object[1];
        Object tempObject;
        tempObject = ctx[0];
        tempArray[0] = tempObject;
        SBUtils.freeAndNil(tempArray);
        tempObject = (TElCustomCryptoContext)(tempArray[0]);
        ctx[0] = (TElCustomCryptoContext)(tempObject);
    }
    
    /**
     * Access modes with ordinal 2 or higher throw 88115 before anything is built. The file system
     * adapter is set before createNew, so the new container's storage goes through it. If setup
     * throws an exception, the container is freed and the exception rethrown. On success it is
     * always added to FContainers, whatever StoreKeys says, and then announced.
     */
    @Override
    public TElCustomCryptoKeyContainer createKeyContainer(boolean UseSmartcard, String Location, TSBKeyContainerAccessMode AccessMode, TElCPParameters Params)
    {
        TElCustomCryptoKeyContainer result = null;
        result = null;
        // only the first two access modes are supported
        if (AccessMode.fpcOrdinal() >= 2)
            throw new EElBuiltInCryptoProviderError(88115, "Unsupported key container access mode");
        
        result = new TElBuiltInCryptoKeyContainer(this);
        try
        {
            ((TElBuiltInCryptoKeyContainer)(result)).tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$setter$609(currentFSAdapter());
            ((TElBuiltInCryptoKeyContainer)(result)).createNew(UseSmartcard, Location, AccessMode, Params);
        }
        
        catch (Exception e)
        {
            // The partly built container is freed so a failed creation leaves nothing behind.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = result;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElCustomCryptoKeyContainer)(tempArray[0]);
            result = (TElCustomCryptoKeyContainer)(tempObject);
            throw e;
        }
        
        FLock.waitToWrite();
        try
        {
            FContainers.add_2(result);
        }
        
        finally
        {
            FLock.done();
        }
        
        doCreateObject(result);
        return result;
    }
    
    /**
     * Same flow as createKeyContainer, with open in place of createNew: mode check, adapter, open,
     * free on failure, then register and announce.
     */
    @Override
    public TElCustomCryptoKeyContainer openKeyContainer(String Location, TSBKeyContainerAccessMode AccessMode, boolean UseSmartcard, TElCPParameters Params)
    {
        TElCustomCryptoKeyContainer result = null;
        result = null;
        if (AccessMode.fpcOrdinal() >= 2)
            throw new EElBuiltInCryptoProviderError(88115, "Unsupported key container access mode");
        
        result = new TElBuiltInCryptoKeyContainer(this);
        try
        {
            ((TElBuiltInCryptoKeyContainer)(result)).tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$setter$609(currentFSAdapter());
            ((TElBuiltInCryptoKeyContainer)(result)).open(Location, AccessMode, UseSmartcard, Params);
        }
        
        catch (Exception e)
        {
            // The container is freed if open throws, then the exception is rethrown.
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = result;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElCustomCryptoKeyContainer)(tempArray[0]);
            result = (TElCustomCryptoKeyContainer)(tempObject);
            throw e;
        }
        
        FLock.waitToWrite();
        try
        {
            FContainers.add_2(result);
        }
        
        finally
        {
            FLock.done();
        }
        
        doCreateObject(result);
        return result;
    }
    
    /**
     * Unowned containers are ignored. For an owned one: announce, unlist under the lock, close,
     * and free in a finally block, so the container is freed and Container[0] nulled even if close
     * throws.
     */
    @Override
    public void releaseKeyContainer(TElCustomCryptoKeyContainer[] Container)
    {
        int Idx = 0;
        if (ownsObject(Container[0]))
        {
            doDestroyObject(Container[0]);
            FLock.waitToWrite();
            try
            {
                Idx = FContainers.indexOf(Container[0]);
                if (Idx >= 0)
                    FContainers.removeAt(Idx);
            }
            
            finally
            {
                FLock.done();
            }
            
            try
            {
                ((TElBuiltInCryptoKeyContainer)(Container[0])).close(null);
            }
            
            finally
            {
                Object[] tempArray = new Object[1];
                Object tempObject;
                tempObject = Container[0];
                tempArray[0] = tempObject;
                SBUtils.freeAndNil(tempArray);
                tempObject = (TElCustomCryptoKeyContainer)(tempArray[0]);
                Container[0] = (TElCustomCryptoKeyContainer)(tempObject);
            }
            
        }
    }
    
    /**
     * Like releaseKeyContainer, but after closing also calls delete on a built-in container. The
     * object is freed in the finally block whatever close or delete do.
     */
    @Override
    public void deleteKeyContainer(TElCustomCryptoKeyContainer[] Container)
    {
        int i = 0;
        if (ownsObject(Container[0]))
        {
            doDestroyObject(Container[0]);
            FLock.waitToWrite();
            try
            {
                i = FContainers.indexOf(Container[0]);
                if (i >= 0)
                    FContainers.removeAt(i);
            }
            
            finally
            {
                FLock.done();
            }
            
            try
            {
                ((TElBuiltInCryptoKeyContainer)(Container[0])).close(null);
                // The instanceof check comes after the unconditional cast on the line above. That
                // cast would already have thrown for any other container type.
                if (Container[0] instanceof TElBuiltInCryptoKeyContainer)
                    ((TElBuiltInCryptoKeyContainer)(Container[0])).delete(null);
            }
            
            finally
            {
                Object[] tempArray = new Object[1];
                Object tempObject;
                tempObject = Container[0];
                tempArray[0] = tempObject;
                SBUtils.freeAndNil(tempArray);
                tempObject = (TElCustomCryptoKeyContainer)(tempArray[0]);
                Container[0] = (TElCustomCryptoKeyContainer)(tempObject);
            }
            
        }
    }
    
    /**
     * Returns 0 and adds nothing to Locations.
     */
    @Override
    public int listKeyContainers(TElStringList Locations, TElCPParameters Params)
    {
        int result = 0;
        return result;
    }
    
    /**
     * Returns 0 whatever SkipLocations and MaxLocations are, and adds nothing to Locations.
     */
    @Override
    public int listKeyContainers(TElStringList Locations, int SkipLocations, int MaxLocations, TElCPParameters Params)
    {
        int result = 0;
        return result;
    }
    
    /**
     * Replaces the generator with a new instance and then seeds it in this order: the caller's
     * Seed, the time-based seed from randomSeedTime, and finally seedSystem. All of it happens
     * inside FRandomAccess.
     */
    @Override
    public void randomInit(byte[] Seed, int SeedOffset, int SeedSize, TElCPParameters Params)
    {
        FRandomAccess.waitToWrite();
        try
        {
            Object[] tempArray = new Object[1];
            Object tempObject;
            tempObject = FRandom;
            tempArray[0] = tempObject;
            SBUtils.freeAndNil(tempArray);
            tempObject = (TElRandom)(tempArray[0]);
            FRandom = (TElRandom)(tempObject);
            // From here on every seed call goes to the new generator; the old one has already been
            // freed.
            FRandom = new TElRandom();
            randomSeed(Seed, SeedOffset, SeedSize);
            randomSeedTime();
            FRandom.seedSystem();
        }
        
        finally
        {
            FRandomAccess.done();
        }
    }
    
    /**
     * Adds Size bytes of Buffer from Offset to the generator's seed, under FRandomAccess.
     */
    @Override
    public void randomSeed(byte[] Buffer, int Offset, int Size)
    {
        FRandomAccess.waitToWrite();
        try
        {
            FRandom.seed(Buffer, Offset, Size);
        }
        
        finally
        {
            FRandomAccess.done();
        }
    }
    
    /**
     * Buffer[0] must already hold at least Offset plus Size bytes; this method never resizes the
     * array.
     */
    @Override
    public void randomGenerate(byte[][] Buffer, int Offset, int Size)
    {
        FRandomAccess.waitToWrite();
        try
        {
            // Size bytes go into Buffer[0] from Offset on.
            FRandom.generate(Buffer[0], Offset, Size);
        }
        
        finally
        {
            FRandomAccess.done();
        }
    }
    
    /**
     * Draws 4 random bytes and reads them as a 32-bit value. A non-zero Max reduces the value as
     * unsigned modulo Max. For example, bytes giving 0xFFFFFFFF yield 4294967295 % 10 = 5 for Max
     * 10. With Max 0 the raw value is returned as an int, so it can be negative; for instance,
     * 0xFFFFFFFF comes back as -1.
     */
    @Override
    public int randomGenerate(int Max)
    {
        int result = 0;
        byte[] buf = new byte[0];
        int i32 = 0;
        result = 0;
        buf = new byte[0];
        FRandomAccess.waitToWrite();
        try
        {
            buf = new byte[4];
            FRandom.generate(buf, 4);
            i32 = SBUtils.getUInt32(buf, 0);
            if (Max != 0)
                i32 = (int)((i32 & 0xFFFFFFFFL) % Max);
            
            result = i32;
        }
        
        finally
        {
            // The lock is released before the scratch buffer; both happen even if generation
            // throws.
            FRandomAccess.done();
            byte[][] bufRef = new byte[1][];
            bufRef[0] = buf;
            SBUtils.releaseArray(bufRef);
        }
        
        return result;
    }
    
    /**
     * Returns the raw field, which is null when nothing has been set. getFileSystemAdapter returns
     * the fallback-aware value instead.
     */
    public final TElCustomFileSystemAdapter tElBuiltInCryptoProvider$FileSystemAdapter$public$getter$750()
    {
        TElCustomFileSystemAdapter result = null;
        result = FFileSystemAdapter;
        return result;
    }
    
    /**
     * Goes through setFileSystemAdapter, so null restores the fallback adapter.
     */
    public final void tElBuiltInCryptoProvider$FileSystemAdapter$public$setter$751(TElCustomFileSystemAdapter value)
    {
        setFileSystemAdapter(value);
    }
    
    /**
     * Returns a new holder that fpcDeepCopy fills from the stored one; the field itself is never
     * handed out.
     */
    public TSBBuiltInCryptoProvProtectionPasswordNeededEvent getOnProtectionPasswordNeeded()
    {
        TSBBuiltInCryptoProvProtectionPasswordNeededEvent result = new TSBBuiltInCryptoProvProtectionPasswordNeededEvent();
        FOnProtectionPasswordNeeded.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnProtectionPasswordNeeded(TSBBuiltInCryptoProvProtectionPasswordNeededEvent value)
    {
        // value must not be null, since fpcDeepCopy is called on it. The handler is copied into
        // the existing field holder.
        value.fpcDeepCopy(FOnProtectionPasswordNeeded);
    }
    
    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent getOnUnprotectionPasswordNeeded()
    {
        // New holder filled from the stored handler, as in the other event getters.
        TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent result = new TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent();
        FOnUnprotectionPasswordNeeded.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnUnprotectionPasswordNeeded(TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent value)
    {
        // Copies into the existing holder; a null value fails on the fpcDeepCopy call.
        value.fpcDeepCopy(FOnUnprotectionPasswordNeeded);
    }
    
    public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent getOnUnprotectionPasswordInvalid()
    {
        // Returns a filled copy-holder rather than the field itself.
        TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent result = new TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent();
        FOnUnprotectionPasswordInvalid.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnUnprotectionPasswordInvalid(TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent value)
    {
        // Copies the caller's handler into the stored holder; value must not be null.
        value.fpcDeepCopy(FOnUnprotectionPasswordInvalid);
    }
    
    
    
    /* TElBuiltInCryptoProvider.Create */
    public TElBuiltInCryptoProvider(TElCustomCryptoProviderOptions Options)
    {
        // Passes Options to the base constructor. Unlike the no-argument constructor, this one
        // does not call init itself.
        super(Options);
        
        
    }
    
    /**
     * Always constructs a TElBuiltInCryptoProvider, whatever ClassType is.
     */
    public static TElBuiltInCryptoProvider create__fpcvirtualclassmethod__(Class ClassType)
    {
        TElBuiltInCryptoProvider result = null;
        result = new TElBuiltInCryptoProvider();
        return result;
    }
    
    public static TElBuiltInCryptoProvider create(Class ClassType)
    {
        // dispatches to the virtual class method of the given class
        CreateProcVar createMethod = new CreateProcVar();
        // Looks up create__fpcvirtualclassmethod__ by name on ClassType with a single Class
        // parameter type. A class that declares its own static method of that name has it picked
        // up.
        Class[] paramTypes = new Class[1];
        paramTypes[0] = Class.class;
        new CreateProcVar(ClassType, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createMethod);
        // The result of the reflective call is cast to TElBuiltInCryptoProvider inside invoke.
        return createMethod.invoke();
    }
    
    public static void setAsDefault(Class ClassType)
    {
        // Forwards to the base class's static setAsDefault.
        TElCustomCryptoProvider.setAsDefault(ClassType);
    }
    
    /**
     * Always builds a TElBuiltInCryptoProvider with the given options, whatever ClassType is.
     */
    public static TElBuiltInCryptoProvider create__fpcvirtualclassmethod__(Class ClassType, TElCustomCryptoProviderOptions Options)
    {
        TElBuiltInCryptoProvider result = null;
        result = new TElBuiltInCryptoProvider(Options);
        return result;
    }
    
    public static TElBuiltInCryptoProvider create(Class ClassType, TElCustomCryptoProviderOptions Options)
    {
        // Like create(Class), but the lookup uses the two parameter types Class and
        // TElCustomCryptoProviderOptions, and Options is the one argument given to invoke.
        CreateWithOptionsProcVar createMethod = new CreateWithOptionsProcVar();
        Class[] paramTypes = new Class[2];
        paramTypes[0] = Class.class;
        paramTypes[1] = TElCustomCryptoProviderOptions.class;
        new CreateWithOptionsProcVar(ClassType, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createMethod);
        return createMethod.invoke(Options);
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    /**
     * Holds a reflective reference built from a target, a method name and parameter types. Its
     * invoke calls the referenced function with an empty argument array and casts the result to
     * TElBuiltInCryptoProvider.
     */
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }
        
        public CreateProcVar(TMethod method)
        {
            super(method);
        }
        
        public CreateProcVar()
        {
        }
        
        public final TElBuiltInCryptoProvider invoke()
        {
            Object[] args = new Object[0];
            return (TElBuiltInCryptoProvider)invokeObjectFunc(args);
        }
    }
    
    /**
     * Same kind of reflective holder as CreateProcVar, whose invoke passes Options as the single
     * argument.
     */
    private static final class CreateWithOptionsProcVar extends FpcBaseProcVarType
    {
        public CreateWithOptionsProcVar(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }
        
        public CreateWithOptionsProcVar(TMethod method)
        {
            super(method);
        }
        
        public CreateWithOptionsProcVar()
        {
        }
        
        public final TElBuiltInCryptoProvider invoke(TElCustomCryptoProviderOptions Options)
        {
            Object[] args = new Object[1];
            args[0] = Options;
            return (TElBuiltInCryptoProvider)invokeObjectFunc(args);
        }
    }
    
}
