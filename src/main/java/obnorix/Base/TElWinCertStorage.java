/*
 * Keeps a view over Windows CryptoAPI certificate stores. It opens the system, registry, LDAP,
 * physical or in-memory stores named in its settings, duplicates each certificate context it
 * finds, and builds X.509 objects from those contexts on demand. open() fills three index-aligned
 * lists: cached certificate objects, duplicated contexts and the source-store index of each.
 * clearInfo() and remove() shrink those lists in step, and adding a certificate ends by calling
 * open() again. Store handles stay in FSystemStoresCtx until clearInfo() closes them. open(),
 * clearInfo() and getCertificate() take FSharedResource's write or read lock.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElWinCertStorage extends TElCustomCertStorage
{
    /**
     * Names of the stores to open: system store names, registry paths that begin with a root key
     * name, or LDAP sources, depending on FStorageType. The constructor wires this list's change
     * event to handleStoresChange, so any edit reopens the view.
     */
    TElStringList FStores;
    /**
     * Physical store names. When this list is non-empty and the storage type is neither registry
     * (1) nor LDAP (2), open() pairs each FStores entry with each of these names as
     * store\physical.
     */
    TElStringList FPhysicalStores;
    TSBStorageType FStorageType;
    TSBStorageAccessType FAccessType;
    TSBStorageProviderType FProvider;
    boolean FReadOnly;
    boolean FAllowDuplicates;
    /**
     * Certificate objects at the same indexes as FCtxList. An entry stays null until
     * getCertificate() builds and caches it, and clearInfo(), remove() or the memory-mode reload
     * frees it.
     */
    ArrayList FList;
    /**
     * Certificate contexts duplicated from the open stores. This object owns each one and frees it
     * in clearInfo(), remove() or the memory-mode reload in open().
     */
    ArrayList FCtxList;
    /**
     * For each context, the index of the slot it came from. This is an FStores index, or in
     * physical mode a position in the store-by-physical-store order, which getCertificate() turns
     * back into a name.
     */
    ArrayList FStoreIndexes;
    /**
     * Open store handles, one slot per opened store or store pair, zero where opening failed.
     * clearInfo() closes them. In memory mode the single entry is the in-memory store, which
     * open() and internalAdd() reuse instead of opening a new one.
     */
    long /*HCERTSTORE*/[] FSystemStoresCtx;
    /**
     * When set, internalAdd() retries a system store that certOpenStore could not open through
     * certOpenSystemStore.
     */
    boolean FTryCurrentUser;
    /**
     * Crypto provider given to each certificate object built here; null selects the Win32 provider
     * through getSuitableCryptoProvider().
     */
    TElCustomCryptoProvider FCryptoProvider;

    /**
     * Returns the assigned provider, or the Win32 crypto provider when none is set.
     * getCertificate() and certContextToSBB() give this value to each object they build.
     */
    final TElCustomCryptoProvider getSuitableCryptoProvider()
    {
        TElCustomCryptoProvider Result = null;
        if (FCryptoProvider == null)
            Result = SBCryptoProvWin32.win32CryptoProvider();
        else
            Result = FCryptoProvider;
        return Result;
    }

    /**
     * Reloads the whole view through open(). The sender is ignored, so setters, list change events
     * and internalAdd() all share this path.
     */
    protected final void handleStoresChange(Object Sender)
    {
        open();
    }

    /**
     * Maps an access-type ordinal to the store-location flag passed to certOpenStore; for example,
     * ordinal 1 yields 65536 and ordinal 3 yields 131072. An ordinal outside 0 to 7 yields 0,
     * which callers still use as the location.
     */
    static int setupAccessRights(Class cls, TSBStorageAccessType AccessType)
    {
        switch (AccessType.fpcOrdinal())
        {
            case 0 : return 262144; // CERT_SYSTEM_STORE_CURRENT_SERVICE
            case 1 : return 65536;  // CERT_SYSTEM_STORE_CURRENT_USER
            case 2 : return 458752; // CERT_SYSTEM_STORE_CURRENT_USER_GROUP_POLICY
            case 3 : return 131072; // CERT_SYSTEM_STORE_LOCAL_MACHINE
            case 4 : return 589824; // CERT_SYSTEM_STORE_LOCAL_MACHINE_ENTERPRISE
            case 5 : return 524288; // CERT_SYSTEM_STORE_LOCAL_MACHINE_GROUP_POLICY
            case 6 : return 327680; // CERT_SYSTEM_STORE_SERVICES
            case 7 : return 393216; // CERT_SYSTEM_STORE_USERS
            default: ;
        }

        return 0;
    }

    /**
     * Maps a provider-type ordinal to a CSP name. Ordinal 0 and any ordinal not listed leave the
     * result empty, and callers then pass that empty name to cryptAcquireContext.
     */
    static String getProviderString(Class cls, TSBStorageProviderType ProviderType)
    {
        String Result;
        Result = "";
        switch (ProviderType.fpcOrdinal())
        {
            case 1: Result = "Microsoft Base DSS and Diffie-Hellman Cryptographic Provider"; break;
            case 2: Result = "Microsoft Base DSS Cryptographic Provider"; break;
            case 3: Result = "Microsoft Base Cryptographic Provider v1.0"; break;
            case 4: Result = "Microsoft RSA SChannel Cryptographic Provider"; break;
            case 5: Result = "Microsoft RSA Signature Cryptographic Provider"; break;
            case 6: Result = "Microsoft Enhanced DSS and Diffie-Hellman Cryptographic Provider"; break;
            case 7: Result = "Microsoft Enhanced RSA and AES Cryptographic Provider"; break;
            case 8: Result = "Microsoft Enhanced Cryptographic Provider v1.0"; break;
            case 9: Result = "Microsoft Base Smart Card Crypto Provider"; break;
            case 10: Result = "Microsoft Strong Cryptographic Provider"; break;
            case 11: Result = "Crypto-Pro GOST R 34.10-94 Cryptographic Service Provider"; break;
            case 12: Result = "Crypto-Pro GOST R 34.10-2001 Cryptographic Service Provider"; break;
            default: ;
        }

        return Result;
    }

    /**
     * Returns the CSP type for a provider ordinal. Ordinals with a fixed type return it at once.
     * The others (0, 3, 8, 9, 10 and anything unlisted) fall back to the key algorithm: alg 0
     * gives 1, alg 4 gives 3, alg 23 and 24 get the types of ordinals 11 and 12, and any other alg
     * gives 13. listKeyContainers() and deleteKeyContainer() pass alg 0.
     */
    static int getProviderType(Class cls, TSBStorageProviderType ProviderType, int alg)
    {
        int Result = 0;
        switch (ProviderType.fpcOrdinal())
        {
            case 1: return 13;  // PROV_DSS_DH
            case 2: return 3;   // PROV_DSS
            case 4: return 12;  // PROV_RSA_SCHANNEL
            case 5: return 2;   // PROV_RSA_SIG
            case 6: return 13;  // PROV_DSS_DH
            case 7: return 24;  // PROV_RSA_AES
            case 11: return 71;
            case 12: return 75;
            default: ;
        }

        // no fixed type for the provider: pick one by the key algorithm
        if (alg == 0)
            Result = 1;  // PROV_RSA_FULL
        else if (alg == 4)
            Result = 3;  // PROV_DSS
        else if (alg == 23)
            Result = 71;
        else if (alg == 24)
            Result = 75;
        else
            Result = 13; // PROV_DSS_DH
        return Result;
    }

    /**
     * Copies the entries of Value into the existing list instead of replacing the object, so the
     * change event attached in the constructor stays attached.
     */
    public final void setPhysicalStores(TElStringList Value)
    {
        FPhysicalStores.assign(Value);
    }

    /**
     * setSystemStores() delegates here; as with the physical list, only the contents are copied.
     */
    final void setStores(TElStringList Value)
    {
        FStores.assign(Value);
    }

    /**
     * Setting the same type again does nothing. A new type reopens the view only when some store
     * is listed or the new type is memory (3); otherwise the loaded contents stay until the next
     * open().
     */
    public final void setStorageType(TSBStorageType Value)
    {
        if (Value.fpcOrdinal() != FStorageType.fpcOrdinal())
        {
            FStorageType = Value;
            if (FStores.getCount() > 0  || (FStorageType.fpcOrdinal() == 3 /*stMemory*/))
                handleStoresChange(null);
        }
    }

    /**
     * A new access type reopens the view only when stores are listed, since with an empty list
     * nothing would be opened anyway.
     */
    public final void setAccessType(TSBStorageAccessType Value)
    {
        if (Value.fpcOrdinal() != FAccessType.fpcOrdinal())
        {
            FAccessType = Value;
            if (FStores.getCount() > 0)
                handleStoresChange(null);
        }
    }

    /**
     * Rebuilds the certificate lists from the configured stores under the write lock. Registry and
     * LDAP types go through openRegistryStore() and openLDAPStore(), and system stores open by
     * name. Physical mode opens each store\physical pair, and memory mode keeps one in-memory
     * store. Throws EElCertStorageError when stores were requested but no handle opened.
     */
    protected final void open()
    {
        int accessMode;
        boolean failed;
        JNI.Pointer pCert;
        JNI.Pointer pName;
        long /*HCERTSTORE*/ hStore;
        int i;
        int j;
        TElStringList storeNames;
        // Memory mode skips clearInfo() because it would close the in-memory store and lose its
        // certificates; that branch clears its lists itself further down.
        if (FStorageType.fpcOrdinal() != 3 /*stMemory*/)
            clearInfo();

        // With no stores listed and a non-memory type, the view stays empty, since clearInfo()
        // already ran, and no error is raised.
        if (FStores.getCount() != 0 || FStorageType.fpcOrdinal() == 3)
        {
            accessMode = setupAccessRights(getClass(), FAccessType);
            // Read-only is OR-ed onto the location flag; for example, the current-service value
            // 262144 becomes 262144 | 0x8000 = 294912.
            if (FReadOnly)
                accessMode |= 0x8000; // CERT_STORE_READONLY_FLAG

            // failed turns false as soon as any one store opens, so a list where only some stores
            // open still succeeds.
            failed = true;
            FSharedResource.waitToWrite();
            try
            {
                // Starts null so the cleanup check after the branches frees nothing when no
                // enumeration ran.
                pCert = JNI.Pointer.getNull();
                if (FStorageType.fpcOrdinal() != 3)
                {
                    // Physical mode applies only when physical names are given and the type is not
                    // registry or LDAP; memory mode never reaches this test.
                    if (FPhysicalStores.getCount() != 0 && FStorageType.fpcOrdinal() != 1 && FStorageType.fpcOrdinal() != 2)
                    {
                        // One handle slot per pair: 2 stores and 3 physical stores give 6 slots.
                        FSystemStoresCtx = new long[FStores.getCount() * FPhysicalStores.getCount()];
                        storeNames = new TElStringList();
                        try
                        {
                            // Store-major order: with n physical names, position k pairs store k /
                            // n with physical store k % n. For example, with stores MY, CA and
                            // physical names A, B, position 3 is CA\B. This position becomes the
                            // recorded store index, and getCertificate() walks the same order to
                            // recover the name.
                            for (i = 0; i <= FStores.getCount() - 1; i++)
                                for (j = 0; j <= FPhysicalStores.getCount() - 1; j++)
                                    storeNames.add(FStores.getString(i) + "\\" + FPhysicalStores.getString(j));

                            for (i = 0; i <= storeNames.getCount() - 1; i++)
                            {
                                pName = JNI.Pointer.getInstance(storeNames.getString(i), true);
                                try
                                {
                                    // A zero handle is recorded as is and adds no certificates;
                                    // the remaining names are still tried.
                                    hStore = SBWinCrypt.certOpenStore("Physical", 1, 0L, accessMode, pName);
                                    FSystemStoresCtx[i] = hStore;
                                    if (hStore != 0)
                                    {
                                        failed = false;
                                        // Each enumeration call releases the context passed in as
                                        // its previous value and returns the next one, ending with
                                        // a null pointer. A certificate is therefore kept only by
                                        // duplicating it.
                                        for (pCert = SBWinCrypt.certEnumCertificatesInStore(hStore, JNI.Pointer.getNull()); !pCert.isNull(); pCert = SBWinCrypt.certEnumCertificatesInStore(hStore, pCert))
                                        {
                                            FCtxList.add_2(SBWinCrypt.certDuplicateCertificateContext(pCert));
                                            // In physical mode the slot position is recorded, not
                                            // the FStores index.
                                            FStoreIndexes.add_2(i);
                                        }
                                    }
                                }
                                finally
                                {
                                    pName.free();
                                }
                            }
                        }
                        finally
                        {
                            SBUtils.freeAndNil(new Object[] {storeNames});
                        }
                    }
                    else
                    {
                        // Non-physical mode uses one handle slot per FStores entry, opened
                        // according to the storage type. An unlisted type leaves every slot zero,
                        // so failed stays true and the open throws.
                        FSystemStoresCtx = new long[FStores.getCount()];
                        for (i = 0; i <= FStores.getCount() - 1; i++)
                        {
                            switch (FStorageType.fpcOrdinal())
                            {
                                case 0 /*stSystem*/:
                                    pName = JNI.Pointer.getInstance(FStores.getString(i), true);
                                    try
                                    {
                                        hStore = SBWinCrypt.certOpenStore("System", 1, 0L, accessMode, pName);
                                    }
                                    catch (Exception E)
                                    {
                                        // defaultExceptionHandler decides whether the exception
                                        // propagates; when it does not, this store counts as not
                                        // opened.
                                        if (SBBaseClasses.defaultExceptionHandler(E))
                                            throw E;
                                        hStore = 0;
                                    }
                                    break;
                                case 1 /*stRegistry*/:
                                    hStore = openRegistryStore(FStores.getString(i), accessMode);
                                    break;
                                case 2 /*stLDAP*/:
                                    hStore = openLDAPStore(FStores.getString(i), accessMode);
                                    break;
                                default:
                                    hStore = 0;
                            }

                            FSystemStoresCtx[i] = hStore;
                            if (hStore != 0)
                            {
                                failed = false;
                                for (pCert = SBWinCrypt.certEnumCertificatesInStore(hStore, JNI.Pointer.getNull()); !pCert.isNull(); pCert = SBWinCrypt.certEnumCertificatesInStore(hStore, pCert))
                                {
                                    FCtxList.add_2(SBWinCrypt.certDuplicateCertificateContext(pCert));
                                    // The recorded index here is the FStores position, which
                                    // getCertificate() uses directly when no physical stores are
                                    // listed.
                                    FStoreIndexes.add_2(i);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Memory mode: once the in-memory store exists as the single handle, each open
                    // re-reads it, for example after internalAdd() has put a certificate into it.
                    if ((FSystemStoresCtx == null ? 0 : FSystemStoresCtx.length) == 1)
                    {
                        hStore = FSystemStoresCtx[0];
                        // Frees the cached objects and contexts here, because clearInfo() was
                        // skipped for this mode, then clears all three lists so they stay aligned.
                        for (i = 0; i <= FList.getCount() - 1; i++)
                        {
                            if (FList.getItem(i) != null)
                                ((TElX509Certificate) (FList.getItem(i))).Free();
                            if (FCtxList.getItem(i) != null)
                                SBWinCrypt.certFreeCertificateContext((JNI.Pointer) (FCtxList.getItem(i)));
                        }
                        FList.clear();
                        FCtxList.clear();
                        FStoreIndexes.clear();
                        if (hStore != 0)
                        {
                            failed = false;
                            for (pCert = SBWinCrypt.certEnumCertificatesInStore(hStore, JNI.Pointer.getNull()); !pCert.isNull(); pCert = SBWinCrypt.certEnumCertificatesInStore(hStore, pCert))
                            {
                                FCtxList.add_2(SBWinCrypt.certDuplicateCertificateContext(pCert));
                                // Every memory-mode context belongs to store index 0.
                                FStoreIndexes.add_2(0);
                            }
                        }
                    }
                    else
                    {
                        // The first open in memory mode creates an empty store, so nothing is
                        // enumerated and the lists stay empty.
                        hStore = SBWinCrypt.certOpenStore("Memory", 0, 0L, 0, JNI.Pointer.getNull());
                        if (hStore != 0)
                        {
                            FSystemStoresCtx = new long[] {hStore};
                            failed = false;
                        }
                    }
                }

                // Frees a context left over if enumeration stopped early; after a full enumeration
                // pCert is already null.
                if (!pCert.isNull())
                    SBWinCrypt.certFreeCertificateContext(pCert);

                // keep one (lazily created) certificate slot per context
                while (FCtxList.getCount() > FList.getCount())
                    FList.add_2(null);

                // Marks cached chains stale because the set of certificates may have changed.
                FRebuildChains = true;
            }
            finally
            {
                FSharedResource.done();
            }

            // Raised only after the finally block has released the lock, so a failed open leaves
            // the lock free.
            if (failed)
                throw new EElCertStorageError("Failed to open storage");
        }
    }

    /**
     * Opens a registry-backed store from a path that starts with one of the root key names. The
     * matching name selects the predefined key, and the rest of the string is opened under it with
     * read access. The key handle goes to certOpenStore with the open-existing flag and is closed
     * afterwards. Returns 0 when no name matches, the key does not open, or the store open fails
     * without the exception being rethrown.
     */
    protected final long /*HCERTSTORE*/ openRegistryStore(String Source, int AccessMode)
    {
        // Entries must stay in the same order as registryStoreNames, since both are indexed by the
        // same regIndex.
        long /*HKEY*/[] hKeys = new long /*HKEY*/[] {
            2147483648L, // HKEY_CLASSES_ROOT
            2147483653L, // HKEY_CURRENT_CONFIG
            2147483649L, // HKEY_CURRENT_USER
            2147483650L, // HKEY_LOCAL_MACHINE
            2147483651L  // HKEY_USERS
        };
        String regKey;
        long /*HCERTSTORE*/ Result;
        int regIndex;
        int i;
        int r;
        long /*HKEY*/[] hKey;
        Result = 0;
        regKey = "";
        regIndex = -1;
        // A root name found anywhere in Source counts as a match, but the offset computed below
        // assumes the name begins the string.
        for (i = 0; i <= hKeys.length - 1; i++)
            if (SBStrUtils.stringIndexOf(Source, registryStoreNames[i]) >= 1)
            {
                regIndex = i;
                // Uses the same indexing as stringIndexOf, whose found results are 1 or more. With
                // the root name at the first position, the subkey starts two characters past the
                // name's length, just after the separating backslash; for HKEY_USERS, a name of 10
                // characters, the offset is 12.
                regKey = SBStrUtils.stringSubstring(Source, (registryStoreNames[i] == null ? 0 : registryStoreNames[i].length()) + 2);
                break;
            }

        if (regIndex != -1)
        {
            hKey = new long /*HKEY*/[] {0};
            // r is 0 on success; any other value skips the store open and leaves the result 0.
            r = SBWinCrypt.regOpenKeyEx(hKeys[regIndex], regKey, 0, 131097 /*KEY_READ*/, hKey);
            if (r == 0)
            {
                try
                {
                    // The open-existing flag makes a missing store yield 0 instead of being
                    // created.
                    Result = SBWinCrypt.certOpenStore("Reg", 65537, 0L, AccessMode | 0x4000 /*CERT_STORE_OPEN_EXISTING_FLAG*/, JNI.Pointer.getInstance(hKey[0], -1));
                }
                catch (Exception E)
                {
                    if (SBBaseClasses.defaultExceptionHandler(E))
                        throw E;
                    Result = 0;
                }
                // The key is closed whether or not the store opened.
                SBWinCrypt.regCloseKey(hKey[0]);
            }
        }

        return Result;
    }

    /**
     * Opens an LDAP store from the Source string with the open-existing flag. Any exception from
     * certOpenStore propagates once the native string has been freed; unlike the system and
     * registry paths, this path has no handler.
     */
    protected final long /*HCERTSTORE*/ openLDAPStore(String Source, int AccessMode)
    {
        long /*HCERTSTORE*/ Result;
        JNI.Pointer pSource;
        pSource = JNI.Pointer.getInstance(Source, true);
        try
        {
            Result = SBWinCrypt.certOpenStore("Ldap", 65537, 0L, AccessMode | 0x4000 /*CERT_STORE_OPEN_EXISTING_FLAG*/, pSource);
        }
        finally
        {
            pSource.free();
        }
        return Result;
    }

    /**
     * Under the write lock, frees every cached certificate object and context, closes every store
     * handle and empties the lists, leaving FSystemStoresCtx as a zero-length array. open() calls
     * it first for non-memory types, and Destroy() calls it before freeing the lists.
     */
    protected final void clearInfo()
    {
        int i;

        FSharedResource.waitToWrite();
        try
        {
            // FList and FCtxList have equal length here, so the same index is valid in both.
            for (i = 0; i <= FList.getCount() - 1; i++)
            {
                if (FList.getItem(i) != null)
                    ((TElX509Certificate) (FList.getItem(i))).Free();

                if (FCtxList.getItem(i) != null)
                    SBWinCrypt.certFreeCertificateContext((JNI.Pointer) (FCtxList.getItem(i)));

            }

            for (i = 0; i <= (FSystemStoresCtx == null ? 0 : FSystemStoresCtx.length) - 1; i++)
                SBWinCrypt.certCloseStore(FSystemStoresCtx[i], 0);

            // With zero length, a later memory-mode open() creates a new store instead of reusing
            // a closed handle.
            FSystemStoresCtx = new long [] {};
            FList.clear();
            FCtxList.clear();
            FStoreIndexes.clear();
            FRebuildChains = true;
        }
        finally
        {
            FSharedResource.done();
        }
    }

    /**
     * Exports the private key behind KeyHandle as a plain private key blob, parses it into key
     * bytes and loads them into Certificate. Returns false when Certificate is null, the export
     * fails or the blob does not parse. The native export buffer is freed on every path.
     */
    protected final boolean loadPrivateKey(TElX509Certificate Certificate, int KeyHandle)
    {
        boolean Result;
        byte[] exportPlainKey;
        byte[][] keyHolder;
        int[] sizeHolder;
        int[] keyLenHolder;
        int exportPlainKeyLen;
        JNI.Pointer pExportPlainKey;
        Result = true;
        if (Certificate == null)
        {
            Result = false;
        }
        else
        {
            sizeHolder = new int [] {0};
            // Size query: with a null buffer the call only writes the required length into
            // sizeHolder.
            SBWinCrypt.cryptExportKey(KeyHandle, 0L, 7 /*PRIVATEKEYBLOB*/, 0, JNI.Pointer.getNull(), sizeHolder);
            exportPlainKeyLen = sizeHolder[0];
            pExportPlainKey = JNI.Pointer.getInstance(exportPlainKeyLen);
            try
            {
                // After this call sizeHolder holds the number of bytes actually written, which
                // replaces the queried length.
                if (!SBWinCrypt.cryptExportKey(KeyHandle, 0L, 7 /*PRIVATEKEYBLOB*/, 0, pExportPlainKey, sizeHolder))
                    Result = false;
                else
                {
                    exportPlainKeyLen = sizeHolder[0];
                    exportPlainKey = new byte[exportPlainKeyLen];
                    SBUtils.sbMove(SBUtils.jByteArrayToByteArray(pExportPlainKey.getContent()), 0, exportPlainKey, 0, exportPlainKeyLen);

                    // first call obtains the size, second one the key itself
                    keyHolder = new byte[][] {new byte[0]};
                    keyLenHolder = new int [] {0};
                    SBMSKeyBlob.parseMSKeyBlob(exportPlainKey, keyHolder, keyLenHolder, new int [1]);
                    keyHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[keyLenHolder[0]], false, true);
                    // The first parse only sets keyLenHolder. A nonzero result from this second
                    // parse marks a failure and leaves Certificate untouched.
                    if (SBMSKeyBlob.parseMSKeyBlob(exportPlainKey, keyHolder, keyLenHolder, new int [1]) != 0)
                        Result = false;
                    else
                        Certificate.loadKeyFromBuffer(keyHolder[0]);
                }
            }
            finally
            {
                pExportPlainKey.free();
            }

        }

        return Result;
    }

    /**
     * Imports the certificate's own private key into a new key container and links the certificate
     * context to it. It reads the key from Certificate, creates a container with a fresh
     * GUID-based name, converts the key to a CryptoAPI blob and imports it. It then stores a
     * key-provider info property on CertContext. Throws EElCertStorageError on failure; the import
     * and property-setting failure paths release the handles acquired so far.
     */
    protected final void setPrivateKeyForCertificate(JNI.Pointer CertContext, TElX509Certificate Certificate, boolean exportable, boolean userProtected)
    {
        try
        {
            byte[][] bufferHolder;
            int[] sizeHolder;
            byte[] buffer;
            byte[] keyBlob;
            byte[] passBuffer;
            byte[] algIdBuffer;
            String s;
            String containerName;
            long cryptContext;
            long cryptKey;
            long cryptHash;
            long tempKey;
            long[] handleHolder;
            JNI.GUID guid;
            JNI.Pointer pGuid;
            int j;
            int provType;
            int algId;
            int lastError;
            boolean imported;
            JNI.Pointer pData;
            JNI.Pointer bufData;
            JNI.CRYPT_KEY_PROV_INFO KeyProvInfo;
            int bufSize;
            int dwFlags;
            int importFlags;

            bufferHolder = new byte[][] {new byte[0]};
            sizeHolder = new int [] {0};
            // Two-pass read: the first call sizes the key and the second fills the grown buffer. A
            // zero size means the certificate yields no key bytes.
            Certificate.saveKeyToBuffer(bufferHolder, sizeHolder);
            if (sizeHolder[0] == 0)
                throw new EElCertStorageError("Failed to retrieve certificate private key");

            bufferHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufferHolder[0], new byte[sizeHolder[0]], false, true);
            Certificate.saveKeyToBuffer(bufferHolder, sizeHolder);
            // Trims the buffer to the size reported by the second read.
            buffer = (byte[]) system.fpc_setlength_dynarr_generic(bufferHolder[0], new byte[sizeHolder[0]], false, true);

            // the new key container gets a random GUID-based name
            guid = new JNI.GUID();
            pGuid = JNI.Pointer.getInstance(new JNI.GUID().getSize());
            try
            {
                SBWinCrypt.coCreateGuid(pGuid);
                guid.deserialize(pGuid);
                // Builds the name in the braced 8-4-4-4-12 hex layout: Data1 gives 8 digits, Data2
                // and Data3 give 4 each, Data4 bytes 0 and 1 form the fourth group, and the loop
                // below appends bytes 2 to 7 as the last group.
                containerName = "{" + SBUtils.intToHex(guid.Data1, 8) + "-" + SBUtils.intToHex(guid.Data2, 4) + "-" + SBUtils.intToHex(guid.Data3, 4) + "-"
                    + SBUtils.intToHex(guid.Data4[0], 2) + SBUtils.intToHex(guid.Data4[1], 2) + "-";
                for (j = 2; j <= 7; j++)
                    containerName = containerName + SBUtils.intToHex(guid.Data4[j], 2);
                containerName = containerName + "}";
            }
            finally
            {
                pGuid.free();
                SBUtils.freeAndNil(new Object[] {guid});
            }

            // Only RSA, DSA and GOST 34.10 public keys are accepted; any other key fails here,
            // before a container is created.
            if (!(Certificate.getPublicKeyAlgorithmIdentifier() instanceof TElRSAAlgorithmIdentifier)
                && !(Certificate.getPublicKeyAlgorithmIdentifier() instanceof TElDSAAlgorithmIdentifier)
                && !(Certificate.getPublicKeyAlgorithmIdentifier() instanceof TElGOST3410AlgorithmIdentifier))
                throw new EElCertStorageError("Failed to retrieve certificate private key");

            // Algorithms 23 and 24 use fixed GOST provider names and types whatever FProvider
            // says; other algorithms follow the configured provider.
            if (Certificate.getPublicKeyAlgorithm() == 23)
            {
                s = "Crypto-Pro GOST R 34.10-94 Cryptographic Service Provider";
                provType = 71;
            }
            else if (Certificate.getPublicKeyAlgorithm() == 24)
            {
                s = "Crypto-Pro GOST R 34.10-2001 Cryptographic Service Provider";
                provType = 75;
            }
            else
            {
                s = getProviderString(getClass(), FProvider);
                provType = getProviderType(getClass(), FProvider, Certificate.getPublicKeyAlgorithm());
            }

            bufSize = (s == null ? 0 : s.length());
            if (bufSize == 0)
                s = "";

            // Access ordinals 3 to 7, which setupAccessRights maps to the local-machine, services
            // and users locations, place the key in the machine key set; other ordinals use the
            // user key set. The same flag is later stored in the key info so the link points at
            // the right key set.
            dwFlags = (getAccessType().fpcOrdinal() >= 3 && getAccessType().fpcOrdinal() <= 7) ? /*CRYPT_MACHINE_KEYSET*/ 32 : 0;
            handleHolder = new long[] {0};
            // With CRYPT_NEWKEYSET the call creates the named container and fails if it already
            // exists, so each call gets its own container.
            if (!SBWinCrypt.cryptAcquireContext(handleHolder, containerName, s, provType, dwFlags | 8 /*CRYPT_NEWKEYSET*/))
                throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(SBWinCrypt.getLastError(), 8));
            cryptContext = handleHolder[0];

            bufferHolder = new byte[][] {new byte[0]};
            sizeHolder = new int [] {0};
            // Two-pass conversion into a key blob shaped by the public key algorithm identifier:
            // the first call sizes it, and the second must return true.
            SBMSKeyBlob.writeMSKeyBlobEx(buffer, bufferHolder, sizeHolder, Certificate.getPublicKeyAlgorithmIdentifier());
            bufferHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufferHolder[0], new byte[sizeHolder[0]], false, true);
            if (!SBMSKeyBlob.writeMSKeyBlobEx(buffer, bufferHolder, sizeHolder, Certificate.getPublicKeyAlgorithmIdentifier()))
                throw new EElCertStorageError("Invalid private key");

            // For example, exportable true with userProtected false gives importFlags 1, and both
            // true give 3.
            importFlags = 0;
            if (exportable)
                importFlags |= 1; // CRYPT_EXPORTABLE
            if (userProtected)
                importFlags |= 2; // CRYPT_USER_PROTECTED

            keyBlob = (byte[]) system.fpc_setlength_dynarr_generic(bufferHolder[0], new byte[sizeHolder[0]], false, true);
            // RSA and DSA blobs are imported straight into the new container.
            if (Certificate.getPublicKeyAlgorithm() != 23 && Certificate.getPublicKeyAlgorithm() != 24)
            {
                pData = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(keyBlob));
                handleHolder = new long[] {0};
                imported = SBWinCrypt.cryptImportKey(cryptContext, pData, (keyBlob == null ? 0 : keyBlob.length), 0L, importFlags, handleHolder);
                cryptKey = handleHolder[0];
                // The native copy is freed right after the import. On failure the context is
                // released before throwing with the error code captured first.
                pData.free();
                if (!imported)
                {
                    lastError = SBWinCrypt.getLastError();
                    SBWinCrypt.cryptReleaseContext(cryptContext, 0);
                    throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(lastError, 8));
                }
            }
            else
            {
                // GOST path: hashes a fixed byte string, derives a temporary key from that hash
                // and sets the key's algorithm id, then imports the blob. The hash and temporary
                // key are destroyed after either import outcome.
                handleHolder = new long[] {0};
                SBWinCrypt.cryptCreateHash(cryptContext, 32798 /*CALG_GR3411*/, 0L, 0, handleHolder);
                cryptHash = handleHolder[0];
                passBuffer = SBUtils.bytesOfString("password");
                pData = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(passBuffer));
                try
                {
                    SBWinCrypt.cryptHashData(cryptHash, pData, (passBuffer == null ? 0 : passBuffer.length), 0);
                }
                finally
                {
                    pData.free();
                }

                handleHolder = new long[] {0};
                SBWinCrypt.cryptDeriveKey(cryptContext, 26142, cryptHash, 1, handleHolder);
                tempKey = handleHolder[0];

                // algorithm id as a little-endian 32-bit value
                algId = 26143;
                // 26143 is 0x661F, so the little-endian bytes are 1F 66 00 00.
                algIdBuffer = new byte[4];
                algIdBuffer[0] = (byte) (algId & 0xff);
                algIdBuffer[1] = (byte) (algId >>> 8 & 0xff);
                algIdBuffer[2] = (byte) (algId >>> 16 & 0xff);
                algIdBuffer[3] = (byte) (algId >>> 24 & 0xff);
                pData = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(algIdBuffer));
                try
                {
                    SBWinCrypt.cryptSetKeyParam(tempKey, 7 /*KP_ALGID*/, pData, 0);
                }
                finally
                {
                    pData.free();
                }

                pData = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(keyBlob));
                handleHolder = new long[] {0};
                imported = SBWinCrypt.cryptImportKey(cryptContext, pData, (keyBlob == null ? 0 : keyBlob.length), 0L, importFlags, handleHolder);
                cryptKey = handleHolder[0];
                pData.free();
                if (!imported)
                {
                    lastError = SBWinCrypt.getLastError();
                    SBWinCrypt.cryptDestroyHash(cryptHash);
                    SBWinCrypt.cryptDestroyKey(tempKey);
                    SBWinCrypt.cryptReleaseContext(cryptContext, 0);
                    throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(lastError, 8));
                }
                SBWinCrypt.cryptDestroyHash(cryptHash);
                SBWinCrypt.cryptDestroyKey(tempKey);
            }

            KeyProvInfo = new JNI.CRYPT_KEY_PROV_INFO();
            KeyProvInfo.pwszContainerName = containerName;
            sizeHolder = new int [] {0};
            // Queries the size, then fetches the provider's actual name, so the stored info names
            // the provider even when s was empty.
            SBWinCrypt.cryptGetProvParam(cryptContext, 4 /*PP_NAME*/, JNI.Pointer.getNull(), sizeHolder, 0);
            bufData = JNI.Pointer.getInstance(sizeHolder[0]);
            SBWinCrypt.cryptGetProvParam(cryptContext, 4 /*PP_NAME*/, bufData, sizeHolder, 0);
            KeyProvInfo.pwszProvName = bufData.getContentAsString(false);
            KeyProvInfo.rgProvParam = new JNI.CRYPT_KEY_PROV_PARAM [] {};
            KeyProvInfo.dwProvType = provType;
            KeyProvInfo.dwFlags = dwFlags;
            KeyProvInfo.cProvParam = 0;
            // Key spec 1 is stored for every algorithm.
            KeyProvInfo.dwKeySpec = 1; // AT_KEYEXCHANGE

            pData = KeyProvInfo.getPointer();
            // Property 2 attaches the key info to the certificate context. On failure every native
            // resource acquired here is released before throwing.
            if (!SBWinCrypt.certSetCertificateContextProperty(CertContext, 2 /*CERT_KEY_PROV_INFO_PROP_ID*/, 0, pData))
            {
                lastError = SBWinCrypt.getLastError();
                pData.free();
                KeyProvInfo.free();
                SBWinCrypt.cryptDestroyKey(cryptKey);
                SBWinCrypt.cryptReleaseContext(cryptContext, 0);
                throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(lastError, 8));
            }
            pData.free();
            KeyProvInfo.free();
            SBWinCrypt.cryptDestroyKey(cryptKey);
            // On success only the key and context handles are released; the container and the
            // certificate property stay in place.
            SBWinCrypt.cryptReleaseContext(cryptContext, 0);
        }
        catch (Throwable undeclared)
        {
            // A checked exception from the native calls passes through unchanged via rethrow().
            throw rethrow(undeclared);
        }
    }

    /**
     * Links CertContext to an existing key container instead of importing a key; internalAdd()
     * uses it with the container found by findMatchingPrivateKey(). When Provider is empty, the
     * container is opened with an empty provider name to read the real provider name; if that name
     * is also empty, a null name is stored. Throws EElCertStorageError if the container or the
     * property cannot be set.
     */
    protected final void setPrivateKeyForCertificate(JNI.Pointer CertContext, String Provider, String ContainerName, int ProviderType, int AdditionalFlags)
    {
        try
        {
            String provName;
            long cryptContext;
            long[] handleHolder;
            int[] sizeHolder;
            int keyFlags;
            int lastError;
            JNI.CRYPT_KEY_PROV_INFO KeyProvInfo;
            JNI.Pointer pData;
            provName = Provider;
            // Same key-set rule as the import overload: access ordinals 3 to 7 select the machine
            // key set.
            keyFlags = (getAccessType().fpcOrdinal() >= 3 && getAccessType().fpcOrdinal() <= 7) ? /*CRYPT_MACHINE_KEYSET*/ 32 : 0;
            KeyProvInfo = new JNI.CRYPT_KEY_PROV_INFO();
            KeyProvInfo.pwszContainerName = ContainerName;
            if ((provName == null ? 0 : provName.length()) == 0)
            {
                // take the provider name from the container itself
                handleHolder = new long[] {0};
                // Failing to open the container throws before any key info is attached.
                if (!SBWinCrypt.cryptAcquireContext(handleHolder, ContainerName, "", ProviderType, keyFlags))
                    throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(SBWinCrypt.getLastError(), 8));
                cryptContext = handleHolder[0];

                sizeHolder = new int [] {0};
                SBWinCrypt.cryptGetProvParam(cryptContext, 4 /*PP_NAME*/, JNI.Pointer.getNull(), sizeHolder, 0);
                pData = JNI.Pointer.getInstance(sizeHolder[0]);
                SBWinCrypt.cryptGetProvParam(cryptContext, 4 /*PP_NAME*/, pData, sizeHolder, 0);
                provName = pData.getContentAsString(false);

                SBWinCrypt.cryptReleaseContext(cryptContext, 0);
            }

            if ((provName == null ? 0 : provName.length()) > 0)
                KeyProvInfo.pwszProvName = provName;
            else
                KeyProvInfo.pwszProvName = null;

            KeyProvInfo.dwProvType = ProviderType;
            KeyProvInfo.dwFlags = keyFlags;
            KeyProvInfo.cProvParam = 0;
            KeyProvInfo.rgProvParam = new JNI.CRYPT_KEY_PROV_PARAM [] {};
            // AdditionalFlags becomes the key spec, for example 2 or 1 as reported by
            // findMatchingPrivateKey().
            KeyProvInfo.dwKeySpec = AdditionalFlags;

            pData = KeyProvInfo.getPointer();

            if (!SBWinCrypt.certSetCertificateContextProperty(CertContext, 2 /*CERT_KEY_PROV_INFO_PROP_ID*/, 0, pData))
            {
                lastError = SBWinCrypt.getLastError();
                pData.free();
                KeyProvInfo.free();
                throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(lastError, 8));
            }
            pData.free();
            KeyProvInfo.free();
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Reports whether the public part of API_Key equals the given RSA modulus and exponent. It
     * exports a public key blob with a size call followed by a fill call, parses it, decodes the
     * RSA values, strips leading zero bytes and compares both values byte for byte. Callers must
     * pass values stripped the same way, as findMatchingPrivateKey() does. Any failed step returns
     * false.
     */
    protected final boolean keyMatches(long /*HCRYPTKEY*/ API_Key, int KeySpec, byte[] ModulusToMatch, byte[] ExponentToMatch)
    {
        boolean Result;
        boolean exported;
        byte[] MSKeyBlob;
        byte[] publicKeyBlob;
        byte[] modulus;
        byte[] exponent;
        byte[][] blobHolder;
        byte[][] modulusHolder;
        byte[][] exponentHolder;
        byte[][] rsaPssParamsHolder;
        int[] sizeHolder;
        int[] blobLenHolder;
        int[] modulusLenHolder;
        int[] exponentLenHolder;
        int MSKeyBlobLen;
        JNI.Pointer pMSKeyBlob;
        Result = false;
        MSKeyBlob = new byte[] {};
        sizeHolder = new int [] {0};
        // keys that carry their own certificate are not compared
        SBWinCrypt.cryptGetKeyParam(API_Key, 26 /*KP_CERTIFICATE*/, JNI.Pointer.getNull(), sizeHolder, 0);
        if (sizeHolder[0] <= 0)
        {
            sizeHolder = new int [] {0};
            SBWinCrypt.cryptExportKey(API_Key, 0L, 6 /*PUBLICKEYBLOB*/, 0, JNI.Pointer.getNull(), sizeHolder);
            MSKeyBlobLen = sizeHolder[0];
            // Buffer sized from the query; it is freed in the finally block whether or not the
            // export succeeds.
            pMSKeyBlob = JNI.Pointer.getInstance(MSKeyBlobLen);
            try
            {
                exported = SBWinCrypt.cryptExportKey(API_Key, 0L, 6 /*PUBLICKEYBLOB*/, 0, pMSKeyBlob, sizeHolder);
                MSKeyBlobLen = sizeHolder[0];
                if (exported)
                    MSKeyBlob = SBUtils.jByteArrayToByteArray(pMSKeyBlob.getContent());
            }
            finally
            {
                pMSKeyBlob.free();
            }

            if (exported)
            {
                // Trims the blob to the exported length before parsing.
                MSKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(MSKeyBlob, new byte[MSKeyBlobLen], false, true);
                blobHolder = new byte[][] {new byte[0]};
                blobLenHolder = new int [] {0};
                SBMSKeyBlob.parseMSKeyBlob(MSKeyBlob, blobHolder, blobLenHolder, new int [1]);
                blobHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(blobHolder[0], new byte[blobLenHolder[0]], false, true);
                if (SBMSKeyBlob.parseMSKeyBlob(MSKeyBlob, blobHolder, blobLenHolder, new int [1]) == 0)
                {
                    publicKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(blobHolder[0], new byte[blobLenHolder[0]], false, true);
                    modulusHolder = new byte[][] {new byte[0]};
                    modulusLenHolder = new int [] {0};
                    exponentHolder = new byte[][] {new byte[0]};
                    exponentLenHolder = new int [] {0};
                    rsaPssParamsHolder = new byte[][] {new byte[0]};
                    SBRSA.decodePublicKey(publicKeyBlob, modulusHolder, modulusLenHolder, exponentHolder, exponentLenHolder, rsaPssParamsHolder, true);
                    // Grows the holders to the sizes reported by the first decode so the second
                    // decode can fill them.
                    modulusHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(modulusHolder[0], new byte[modulusLenHolder[0]], false, true);
                    exponentHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(exponentHolder[0], new byte[exponentLenHolder[0]], false, true);
                    if (SBRSA.decodePublicKey(publicKeyBlob, modulusHolder, modulusLenHolder, exponentHolder, exponentLenHolder, rsaPssParamsHolder, true))
                    {
                        modulus = (byte[]) system.fpc_setlength_dynarr_generic(modulusHolder[0], new byte[modulusLenHolder[0]], false, true);
                        exponent = (byte[]) system.fpc_setlength_dynarr_generic(exponentHolder[0], new byte[exponentLenHolder[0]], false, true);
                        // Example: a modulus exported as 00 C3 ... becomes C3 ..., so it matches a
                        // certificate modulus trimmed the same way.
                        modulus = SBUtils.trimLeadingZeros(modulus);
                        exponent = SBUtils.trimLeadingZeros(exponent);
                        if (SBUtils.compareMem(modulus, ModulusToMatch) &&
                            SBUtils.compareMem(exponent, ExponentToMatch))
                            Result = true;
                        else
                            Result = false;
                    }
                }
            }
        }

        return Result;
    }

    /**
     * Searches key containers for an RSA key whose public part matches Certificate. A non-empty
     * Provider is used as the only container name; internalAdd() passes its ContainerName argument
     * here. Otherwise the names come from enumerating the configured provider with a verify-only
     * context. Each container's signature key, then its key-exchange key, is tested with
     * keyMatches(). The first match fills the four output holders and returns true; containers
     * that fail to open are skipped.
     */
    protected final boolean findMatchingPrivateKey(TElX509Certificate Certificate, String Provider, String [] ContainerName, String [] ProviderName, int [] ProviderType, int [] KeySpec)
    {
        boolean Result;
        boolean morePresent;
        boolean gotKey;
        boolean found;
        String Line;
        String name;
        byte[] modulus;
        byte[] exponent;
        byte[][] modulusHolder;
        byte[][] exponentHolder;
        int[] modulusLenHolder;
        int[] exponentLenHolder;
        int[] sizeHolder;
        long[] handleHolder;
        TElStringList Containers;
        long cryptContext;
        long impCryptKey;
        int i;
        int keyFlags;
        int provType;
        String provName;
        JNI.Pointer dwPtr;
        Result = false;
        Line = "";
        cryptContext = 0;
        impCryptKey = 0;
        // Only RSA is supported, since matching compares the modulus and exponent.
        if (Certificate.getPublicKeyAlgorithm() != 0 /*RSA*/)
            throw new EObnoRixError("Unsupported algorithm");

        modulusHolder = new byte[][] {new byte[0]};
        modulusLenHolder = new int [] {0};
        exponentHolder = new byte[][] {new byte[0]};
        exponentLenHolder = new int [] {0};
        // Two-pass read of the RSA parameters: the first call gives the sizes, then the grown
        // holders are filled.
        Certificate.getRSAParams(modulusHolder, modulusLenHolder, exponentHolder, exponentLenHolder);
        modulusHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(modulusHolder[0], new byte[modulusLenHolder[0]], false, true);
        exponentHolder[0] = (byte[]) system.fpc_setlength_dynarr_generic(exponentHolder[0], new byte[exponentLenHolder[0]], false, true);
        Certificate.getRSAParams(modulusHolder, modulusLenHolder, exponentHolder, exponentLenHolder);
        modulus = (byte[]) system.fpc_setlength_dynarr_generic(modulusHolder[0], new byte[modulusLenHolder[0]], false, true);
        exponent = (byte[]) system.fpc_setlength_dynarr_generic(exponentHolder[0], new byte[exponentLenHolder[0]], false, true);
        modulus = SBUtils.trimLeadingZeros(modulus);
        exponent = SBUtils.trimLeadingZeros(exponent);
        provName = getProviderString(getClass(), FProvider);
        provType = getProviderType(getClass(), FProvider, Certificate.getPublicKeyAlgorithm());
        if ((provName == null ? 0 : provName.length()) == 0)
            provName = "";
        keyFlags = (getAccessType().fpcOrdinal() >= 3 && getAccessType().fpcOrdinal() <= 7) ? /*CRYPT_MACHINE_KEYSET*/ 32 : 0;
        // The verify-context bit lets the provider be opened without naming a container, which is
        // enough for enumeration.
        keyFlags = keyFlags | 0xF0000000; // CRYPT_VERIFYCONTEXT
        handleHolder = new long[] {cryptContext};
        if (!SBWinCrypt.cryptAcquireContext(handleHolder, "", provName, provType, keyFlags))
            throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(SBWinCrypt.getLastError(), 8));
        cryptContext = handleHolder[0];

        Containers = new TElStringList();
        try
        {
            if ((Provider == null ? 0 : Provider.length()) != 0)
                Containers.add(Provider);
            else
            {
                try
                {
                    sizeHolder = new int [] {0};
                    // Each enumeration step first asks for the name size, then reads the name.
                    // CRYPT_FIRST starts the list, and CRYPT_NEXT continues until the call returns
                    // false.
                    SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, JNI.Pointer.getNull(), sizeHolder, 1 /*CRYPT_FIRST*/);
                    dwPtr = JNI.Pointer.getInstance(sizeHolder[0]);
                    try
                    {
                        morePresent = SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, dwPtr, sizeHolder, 1 /*CRYPT_FIRST*/);
                        if (morePresent)
                            Line = dwPtr.getContentAsString(false);
                    }
                    finally
                    {
                        dwPtr.free();
                    }

                    while (morePresent)
                    {
                        Containers.add(Line);
                        sizeHolder = new int [] {0};
                        SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, JNI.Pointer.getNull(), sizeHolder, 2 /*CRYPT_NEXT*/);
                        dwPtr = JNI.Pointer.getInstance(sizeHolder[0]);
                        try
                        {
                            morePresent = SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, dwPtr, sizeHolder, 2 /*CRYPT_NEXT*/);
                            if (morePresent)
                                Line = dwPtr.getContentAsString(false);
                        }
                        finally
                        {
                            dwPtr.free();
                        }
                    }
                }
                finally
                {
                    SBWinCrypt.cryptReleaseContext(cryptContext, 0);
                }

            }

            for (i = 0; i <= Containers.getCount() - 1; i++)
            {
                name = Containers.getString(i);
                if ((name == null ? 0 : name.length()) == 0)
                    name = "";

                // Masking with 0xfffffff clears the top four bits, dropping the verify-context
                // flag so the named container itself is opened.
                keyFlags = keyFlags & 0xfffffff;
                handleHolder = new long[] {cryptContext};
                // A container that cannot be opened is skipped, and the next name is tried.
                if (!SBWinCrypt.cryptAcquireContext(handleHolder, name, provName, provType, keyFlags))
                {
                    cryptContext = handleHolder[0];
                    continue;
                }
                cryptContext = handleHolder[0];

                found = false;
                try
                {
                    handleHolder = new long[] {impCryptKey};
                    // The signature key is tried first; a match is reported as KeySpec 2.
                    gotKey = SBWinCrypt.cryptGetUserKey(cryptContext, 2 /*AT_SIGNATURE*/, handleHolder);
                    impCryptKey = handleHolder[0];
                    if (gotKey)
                    {
                        try
                        {
                            Result = keyMatches(impCryptKey, 2 /*AT_SIGNATURE*/, modulus, exponent);
                            if (Result)
                            {
                                ContainerName[0] = name;
                                ProviderName[0] = provName;
                                ProviderType[0] = provType;
                                KeySpec[0] = 2;
                                found = true;
                            }
                        }
                        finally
                        {
                            // The key handle is destroyed whether or not it matched.
                            SBWinCrypt.cryptDestroyKey(impCryptKey);
                        }
                    }

                    // Falls back to the key-exchange key, which is reported as KeySpec 1.
                    if (!found)
                    {
                        handleHolder = new long[] {impCryptKey};
                        gotKey = SBWinCrypt.cryptGetUserKey(cryptContext, 1 /*AT_KEYEXCHANGE*/, handleHolder);
                        impCryptKey = handleHolder[0];
                        if (gotKey)
                        {
                            try
                            {
                                Result = keyMatches(impCryptKey, 1 /*AT_KEYEXCHANGE*/, modulus, exponent);
                                if (Result)
                                {
                                    ContainerName[0] = name;
                                    ProviderName[0] = provName;
                                    ProviderType[0] = provType;
                                    KeySpec[0] = 1;
                                    found = true;
                                }
                            }
                            finally
                            {
                                SBWinCrypt.cryptDestroyKey(impCryptKey);
                            }
                        }
                    }
                }
                finally
                {
                    // The container is released before returning or moving on to the next name.
                    SBWinCrypt.cryptReleaseContext(cryptContext, 0);
                }

                if (found)
                    return Result;
            }

        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {Containers});
        }

        return Result;
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param Certificate Certificate to add.
     * @param DestinationStore Name of the storage to save the certificate to.
     * @param importPrivateKey Whether to import the certificate private key as well.
     * @param keyExportable Whether the imported private key is marked as exportable.
     * @param keyProtected Whether the imported private key is marked as user protected.
     * @param importPrivateKeyEx Whether to bind the certificate to an existing matching private key.
     * @param ContainerName Key container to look for the matching private key in;
     * all containers are searched if empty.
     *
     * @excludedelphi
     * @noautoupdate
     */
    protected final void internalAdd(TElX509Certificate Certificate, String DestinationStore, boolean importPrivateKey, boolean keyExportable,
                                boolean keyProtected, boolean importPrivateKeyEx, String ContainerName)
    {
        long /*HCERTSTORE*/ destStore;
        JNI.Pointer pCertContext;
        JNI.Pointer pSource;
        int destStoreAccessMode;
        int flags;
        boolean added;
        String provider;
        String containerName;
        int providerType;
        int keySpec;
        String [] containerNameHolder;
        String [] providerHolder;
        int [] providerTypeHolder;
        int [] keySpecHolder;
        provider = "";
        containerName = "";
        providerType = 0;
        keySpec = 0;

        // The matching key is searched for before any store is touched, so a missing key throws
        // EObnoRixError and nothing is added.
        if (importPrivateKeyEx)
        {
            containerNameHolder = new String [] {containerName};
            providerHolder = new String [] {provider};
            providerTypeHolder = new int [] {providerType};
            keySpecHolder = new int [] {keySpec};
            boolean keyFound = findMatchingPrivateKey(Certificate, ContainerName, containerNameHolder, providerHolder, providerTypeHolder, keySpecHolder);
            containerName = containerNameHolder[0];
            provider = providerHolder[0];
            providerType = providerTypeHolder[0];
            keySpec = keySpecHolder[0];
            if (!keyFound)
                throw new EObnoRixError("Matching private key not found");
        }

        FRebuildChains = true;

        // Uses the same location and read-only flags as open().
        destStoreAccessMode = setupAccessRights(getClass(), FAccessType);
        if (FReadOnly)
            destStoreAccessMode |= 0x8000; // CERT_STORE_READONLY_FLAG

        // The destination is opened by storage type: DestinationStore is a store name for system
        // stores, a root-key path for registry, and a source string for LDAP.
        switch (getStorageType().fpcOrdinal())
        {
            case 0 /*stSystem*/      : {
            pSource = JNI.Pointer.getInstance(DestinationStore, true);
            try
            {
                destStore = SBWinCrypt.certOpenStore("System", 65537, 0L, destStoreAccessMode, pSource);
            }
            finally
            {
                pSource.free();
            }
            // The fallback passes only the store name to certOpenSystemStore and is tried only
            // when FTryCurrentUser is set.
            if ((destStore == 0) && FTryCurrentUser)
                destStore = SBWinCrypt.certOpenSystemStore(0L, DestinationStore);
            } break;
            case 1 /*stRegistry*/    : {
            destStore = openRegistryStore(DestinationStore, destStoreAccessMode);
            } break;
            case 2 /*stLDAP*/        : {
            destStore = openLDAPStore(DestinationStore, destStoreAccessMode);
            } break;
            // Memory mode writes into the kept in-memory store when one exists; otherwise a new
            // in-memory store is opened for this call.
            case 3 /*stMemory*/:
            if ((FSystemStoresCtx == null ? 0 : FSystemStoresCtx.length) == 1)
                destStore = FSystemStoresCtx[0];
            else
                destStore = SBWinCrypt.certOpenStore("Memory", 0, 0L, 0, null);
            break;
            default:
            destStore = 0;
        }

        // With duplicates disallowed, an identical certificate already present makes the add fail
        // with CRYPT_E_EXISTS, which is reported below as EElDuplicateCertError.
        if (!FAllowDuplicates)
            flags = 1; // CERT_STORE_ADD_NEW
        else
            flags = 4; // CERT_STORE_ADD_ALWAYS

        if (destStore == 0)
            throw new EObnoRixError("Failed to open storage");

        pSource = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(Certificate.getCertificateBinary()));
        pCertContext = JNI.Pointer.getNull();
        try
        {
            // Adds the certificate's encoded bytes with encoding type 1. On success pCertContext
            // receives the added certificate's context, which the finally block below frees.
            added = SBWinCrypt.certAddEncodedCertificateToStore(destStore, 1, pSource, Certificate.getCertificateSize(), flags, pCertContext);
        }
        finally
        {
            pSource.free();
        }

        // On failure a store not kept by a memory storage is closed before throwing. The exists
        // error gets its own exception type so callers can tell duplicates apart from other failures.
        if (!added)
        {
            int res = SBWinCrypt.getLastError();
            if (FStorageType.fpcOrdinal() != 3 /*stMemory*/)
                SBWinCrypt.certCloseStore(destStore, 0);
            if (res != -2146885627 /*CRYPT_E_EXISTS*/)
                throw new EElCertStorageError(res, "Failed to add certificate to Windows storage due to error %d", res);
            throw new EElDuplicateCertError(-2146885627 /*CRYPT_E_EXISTS*/, "Certificate already exists");
        }

        // importPrivateKey imports the certificate's own key; otherwise importPrivateKeyEx links
        // the container found earlier. With neither flag, only the certificate is stored.
        try
        {
            if (!importPrivateKey)
            {
                if (importPrivateKeyEx)
                    setPrivateKeyForCertificate(pCertContext, provider, containerName, providerType, keySpec);
            }
            else if (Certificate.getPrivateKeyExists())
            {
                byte[][] bufferHolder = new byte[][] {SBUtils.emptyArray()};
                int[] sizeHolder = new int [] {0};
                Certificate.saveKeyToBuffer(bufferHolder, sizeHolder);
                // A certificate that reports a private key but yields zero bytes fails here,
                // before any container is created.
                if (sizeHolder[0] == 0)
                    throw new EElCertStorageError(0, "Failed to retrieve certificate private key");
                // Errors thrown here still pass through the finally block, so the context is freed
                // and the store closed, while the certificate already added remains in the store.
                setPrivateKeyForCertificate(pCertContext, Certificate, keyExportable, keyProtected);
            }

            // The destination name is recorded on the caller's object only after the key step
            // completes.
            Certificate.setStorageName(DestinationStore);
        }
        finally
        {
            SBWinCrypt.certFreeCertificateContext(pCertContext);
            // The kept in-memory store is not closed here because FSystemStoresCtx still owns it.
            if (FStorageType.fpcOrdinal() != 3 /*stMemory*/)
                SBWinCrypt.certCloseStore(destStore, 0);
        }

        // Reopens the view so the new certificate shows up in getCount() and getCertificate().
        handleStoresChange(FStores);
    }

    /**
     * Converts a CERT_CONTEXT instance to TElX509Certificate.
     *
     * @param pData Memory of the CERT_CONTEXT instance.
     * @return Instance of TElX509Certificate.
     *
     * @excludedelphi
     * @noautoupdate
     */
    protected final TElX509Certificate certContextToSBB(JNI.Pointer pData) throws Exception
    {
        TElX509Certificate Result;
        byte[] encoded;
        JNI.CERT_CONTEXT CertContext;
        Object[] holder;
        Result = null;
        encoded = new byte[] {};
        // Returns null without reading pData when the native layer is not initialized, the system
        // is not Windows, or pData is null.
        if (JNI.isInitialized() && SBUtils.isWindowsOS() && (pData != null && !pData.isNull()))
        {
            Result = new TElX509Certificate(null);
            try
            {
                Result.setCryptoProvider(getSuitableCryptoProvider());
                Result.setCertStorage(this);
                Result.setStorageName("");

                CertContext = new JNI.CERT_CONTEXT();
                try
                {
                    CertContext.deserialize(pData);
                    encoded = SBUtils.jByteArrayToByteArray(CertContext.pbCertEncoded);
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[] {CertContext});
                }

                try
                {
                    // defaultExceptionHandler either rethrows a load error or ignores it; when it
                    // is ignored, the object is kept with whatever it loaded.
                    Result.loadFromBuffer(encoded);
                }
                catch (Exception E)
                {
                    if (SBBaseClasses.defaultExceptionHandler(E))
                        throw E;
                }

                // The object holds its own duplicate of the context, so its lifetime does not
                // depend on pData's.
                Result.setCertHandle(SBWinCrypt.certDuplicateCertificateContext(pData));
                Result.setBelongsTo(1);

            }
            catch (Exception E)
            {
                if (SBBaseClasses.defaultExceptionHandler(E))
                    throw E;
                // If the handler swallows the error, the half-built object is freed and the
                // holder's value is returned in its place.
                holder = new Object[] {Result};
                SBUtils.freeAndNil(holder);
                Result = (TElX509Certificate) holder[0];
            }

        }

        return Result;
    }

    /**
     * Returns the number of certificates.
     *
     * @return The number of certificates.
     *
     * @exclude
     */
    @Override
    public int getCount()
    {
        return FCtxList.getCount();
    }

    /**
     * Returns a certificate from the storage.
     *
     * @param Index Index of the certificate.
     * @return X.509 certificate.
     *
     * @exclude
     */
    @Override
    public TElX509Certificate getCertificate(int Index)
    {
        try
        {
            TElX509Certificate Result;
            byte[] encoded;
            JNI.CERT_CONTEXT CertContext;
            JNI.Pointer pData;
            int i;
            int i1;
            int counter;
            int PhysicalStore;
            Result = null;
            encoded = new byte[] {};

            FSharedResource.waitToRead();
            try
            {
                // An index at or past the end returns null instead of throwing.
                if (FList.getCount() <= Index)
                    Result = null;
                else
                {
                    if (FList.getCount() > Index)
                    {
                        // Cache hit: an object built by an earlier call is returned as is.
                        Result = (TElX509Certificate) FList.getItem(Index);
                        if (Result != null)
                            return Result;
                    }

                    Result = new TElX509Certificate(null);
                    Result.setCryptoProvider(getSuitableCryptoProvider());
                    Result.setCertStorage(this);
                    // The recorded store index is used to work out the storage name.
                    PhysicalStore = (Integer) (FStoreIndexes.getItem(Index));
                    counter = 0;
                    Result.setStorageName("");

                    // Without physical stores the index is a plain FStores position. A negative or
                    // out-of-range value leaves the name empty.
                    if ((FPhysicalStores.getCount()) == 0 && (FStores.getCount() > PhysicalStore) && (PhysicalStore >= 0))
                        Result.setStorageName(FStores.getString(PhysicalStore));
                    else
                    {
                        // the index counts all store\physical store combinations
                        for (i = 0; i <= FStores.getCount() - 1; i++)
                        {
                            for (i1 = 0; i1 <= FPhysicalStores.getCount() - 1; i1++)
                            {
                                // Walks the pairs in the same store-major order as open().
                                // Example: with stores MY, CA, physical names A, B and index 3,
                                // the counter reads 0, 1, 2 at MY\A, MY\B, CA\A and 3 at CA\B,
                                // which is chosen.
                                if (PhysicalStore == counter)
                                {
                                    Result.setStorageName(FStores.getString(i) + "\\" + FPhysicalStores.getString(i1));
                                    break;
                                }

                                counter++;
                            }

                            // Stops the outer loop once the inner loop has found the slot, which
                            // it leaves before reaching its end.
                            if (i1 <= FPhysicalStores.getCount() - 1)
                                break;

                        }

                    }

                    pData = (JNI.Pointer) (FCtxList.getItem(Index));
                    CertContext = new JNI.CERT_CONTEXT();
                    try
                    {
                        CertContext.deserialize(pData);
                        encoded = SBUtils.jByteArrayToByteArray(CertContext.pbCertEncoded);
                    }
                    finally
                    {
                        SBUtils.freeAndNil(new Object[] {CertContext});
                    }

                    try
                    {
                        Result.loadFromBuffer(encoded);
                    }
                    catch (Exception E)
                    {
                        if (SBBaseClasses.defaultExceptionHandler(E))
                            throw E;
                    }
                    // The cached object gets its own duplicated context, separate from the one
                    // kept in FCtxList.
                    Result.setCertHandle(SBWinCrypt.certDuplicateCertificateContext(pData));
                    // Cached so later calls for this index return the same object until
                    // clearInfo(), remove() or a memory-mode reload frees it.
                    FList.setItem(Index, Result);
                    Result.setBelongsTo(1);
                }

            }
            finally
            {
                FSharedResource.done();
            }

            return Result;
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Creates instance of the class.
     * 
     */
    public TElWinCertStorage(TObject AOwner)
    {
        super(AOwner);
        FStores = new TElStringList();
        FPhysicalStores = new TElStringList();
        // Both lists report changes to handleStoresChange, so any edit to either one reopens the
        // view through open().
        FStores.setOnChange(new TJNotifyEvent(this, "handleStoresChange", new Class[] {Object.class}));
        FPhysicalStores.setOnChange(new TJNotifyEvent(this, "handleStoresChange", new Class[] {Object.class}));
        FList = new ArrayList();
        FCtxList = new ArrayList();
        FStoreIndexes = new ArrayList();
        // Defaults: system stores, current-user access, default provider, writable, fallback on
        // and duplicates allowed. No store is opened until a store list or a reopening setter
        // changes, or refresh() is called.
        FStorageType = TSBStorageType.stSystem;
        FAccessType = TSBStorageAccessType.atCurrentUser;
        FProvider = TSBStorageProviderType.ptDefault;
        FReadOnly = false;
        FTryCurrentUser = true;
        FAllowDuplicates = true;
    }

    public TElWinCertStorage()
    {
        this(null);
    }

    /**
     * Destroys the instance of the class.
     *  
     */
    @Override
    public void Destroy()
    {
        Object[] holder;
        // clearInfo() runs first so cached objects, contexts and store handles are released while
        // the lists still exist.
        clearInfo();
        holder = new Object[] {FList};
        SBUtils.freeAndNil(holder);
        FList = (ArrayList) holder[0];
        holder = new Object[] {FCtxList};
        SBUtils.freeAndNil(holder);
        FCtxList = (ArrayList) holder[0];
        holder = new Object[] {FStores};
        SBUtils.freeAndNil(holder);
        FStores = (TElStringList) holder[0];
        holder = new Object[] {FPhysicalStores};
        SBUtils.freeAndNil(holder);
        FPhysicalStores = (TElStringList) holder[0];
        holder = new Object[] {FStoreIndexes};
        SBUtils.freeAndNil(holder);
        FStoreIndexes = (ArrayList) holder[0];
        FCryptoProvider = null;
        super.Destroy();
    }

    /**
     * Returns the list of names of the available system stores.
     *
     * @exclude
     */
    public static void getAvailableStores(Class cls, TElStringList Result, TSBStorageAccessType AccessType)
    {
        // Clears Result and fills it, through the CBF callback, with the names of system stores at
        // the given access location. If the enumeration reports failure, the four names ROOT, CA,
        // MY and SPC are listed instead.
        Result.beginUpdate();
        try
        {
            Result.clear();
            int accessMode = setupAccessRights(cls, AccessType);
            boolean open_success = true;
            Result.beginUpdate();
            try
            {
                if (!open_success || !SBWinCrypt.certEnumSystemStore(accessMode, JNI.Pointer.getNull(), Result, new CBF()))
                {
                    Result.add("ROOT");
                    Result.add("CA");
                    Result.add("MY");
                    Result.add("SPC");
                }
            }
            finally
            {
                Result.endUpdate();
            }

        }
        finally
        {
            Result.endUpdate();
        }

    }

    /**
     * Returns the list of names of the available physical system stores.
     *
     * @exclude
     */
    public static void getAvailablePhysicalStores(Class cls, String Name, TElStringList Result, TSBStorageAccessType AccessType)
    {
        // Clears Result and lets the CBFPhysical callback add each physical store name found under
        // system store Name at the given access location.
        JNI.Pointer pName;
        Result.beginUpdate();
        try
        {
            Result.clear();
            int accessMode = setupAccessRights(cls, AccessType);
            pName = JNI.Pointer.getInstance(Name, true);
            try
            {
                SBWinCrypt.certEnumPhysicalStore(pName, accessMode, Result, new CBFPhysical());
            }
            finally
            {
                pName.free();
            }

        }
        finally
        {
            Result.endUpdate();
        }

    }

    /**
     * Returns the localized name of the given store, or an empty string
     * if it cannot be obtained.
     *
     * @exclude
     */
    public static String getStoreFriendlyName(Class cls, String StoreName)
    {
        String Result;
        Result = "";
        try
        {
            Result = SBWinCrypt.cryptFindLocalizedName(StoreName);
        }
        catch (Exception E)
        {
            // The handler decides whether a lookup error propagates; otherwise the result is an
            // empty string.
            if (SBBaseClasses.defaultExceptionHandler(E))
                throw E;
            Result = "";
        }

        return Result;
    }

    /**
     * Adds a certificate to the first listed system store, or to ROOT if none is listed.
     *
     * @param Certificate Certificate to add.
     * @param importPrivateKey Whether to import the certificate private key as well.
     *
     * @exclude
     */
    @Override
    public void add(TElX509Certificate Certificate, boolean importPrivateKey)
    {
        // Adds to the first listed store, or to ROOT when none is listed; an imported key is
        // marked exportable and user protected.
        if (FStores.getCount() != 0)
            add(Certificate, FStores.getString(0), importPrivateKey, true, true);
        else
            add(Certificate, "ROOT", importPrivateKey, true, true);
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param Certificate Certificate to add.
     * @param DestinationStore Name of the storage to save the certificate to.
     * @param importPrivateKey Provide this parameter as True to import the certificate private 
     * key to the storage.
     * @param keyExportable Provide this parameter as True to mark the imported private 
     * key as exportable.
     * @param keyProtected Provide this parameter as True to mark the imported private 
     * key as user protected.
     *
     */
    public final void add(TElX509Certificate Certificate, String DestinationStore, boolean importPrivateKey, boolean keyExportable,
                                boolean keyProtected)
    {
        // Plain add without binding to an existing container: importPrivateKeyEx is false and no
        // container name is given.
        internalAdd(Certificate, DestinationStore, importPrivateKey, keyExportable, keyProtected, false, "");
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param Certificate Certificate to add.
     * @param importPrivateKeyEx Provide this parameter as True to bind the certificate
     * to an existing matching private key.
     * @param DestinationStore Name of the storage to save the certificate to.
     * @param ContainerName Container name to look for the private key in.
     *
     */
    public final void add(TElX509Certificate Certificate, boolean importPrivateKeyEx, String DestinationStore, String ContainerName)
    {
        // Binds to an existing container when importPrivateKeyEx is true; no key is imported on
        // this path.
        internalAdd(Certificate, DestinationStore, false, false, false, importPrivateKeyEx, ContainerName);
    }

    /**
     * Removes a certificate from the storage.
     *
     * @param Index Index of the certificate.
     * @exclude
     */
    @Override
    public void remove(int Index)
    {
        JNI.Pointer pCtx;
        // Checks against FList, which open() keeps at the same length as FCtxList.
        if ((FList.getCount() <= Index) || (Index < 0))
            throw new EElCertStorageError("Index out of bounds");
        // The duplicate goes to the delete call, which releases the context it is given, so the
        // list's own reference stays valid and is freed separately below.
        pCtx = SBWinCrypt.certDuplicateCertificateContext((JNI.Pointer) (FCtxList.getItem(Index)));

        if (!SBWinCrypt.certDeleteCertificateFromStore(pCtx))
            throw new EElCertStorageError("Unable to delete certificate");
        else
        {
            SBWinCrypt.certFreeCertificateContext((JNI.Pointer) (FCtxList.getItem(Index)));
            // All three lists drop the same index, so later entries shift down by one together.
            FCtxList.removeAt(Index);

            if (FList.getItem(Index) != null)
                ((TObject) (FList.getItem(Index))).Free();

            FList.removeAt(Index);
            FStoreIndexes.removeAt(Index);
            FRebuildChains = true;
        }
    }

    /**
     * Refreshes the state of the storage.
     *
     * @exclude
     */
    public final void refresh() 
    {
        // Same as a store change: re-reads every configured store.
        open();
    }

    /**
     * Loads all certificates contained in the storage into the list.
     *
     */
    public final void preloadCertificates() 
    {
        int i;
        // Builds every certificate object now instead of on the first getCertificate() call for
        // each index.
        for (i = 0; i <= getCount() - 1; i++)
            getCertificate(i);
    }

    /**
     * Creates a new system storage.
     *
     */
    public final void createStore(String StoreName) 
    {
        long /*HCERTSTORE*/ destStore;
        int destStoreAccessMode;
        JNI.Pointer pSource;
        destStoreAccessMode = setupAccessRights(getClass(), FAccessType);
        if (FReadOnly)
            destStoreAccessMode |= 0x8000; // CERT_STORE_READONLY_FLAG

        pSource = JNI.Pointer.getInstance(StoreName, true);
        try
        {
            // CERT_STORE_CREATE_NEW_FLAG makes the open fail when a store with this name already
            // exists at the location.
            destStore = SBWinCrypt.certOpenStore("System", 65537, 0L, destStoreAccessMode | 0x2000 /*CERT_STORE_CREATE_NEW_FLAG*/, pSource);
        }
        finally
        {
            pSource.free();
        }

        // A failure reports the last error as 8 hex digits. On success the new store is closed at
        // once and is not added to FStores.
        if (destStore == 0)
        {
            int err = SBWinCrypt.getLastError();
            throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(err, 8));
        }
        else
            SBWinCrypt.certCloseStore(destStore, 0);

    }

    /**
     * Deletes the storage.
     *
     */
    public final void deleteStore(String StoreName) 
    {
        int destStoreAccessMode;
        JNI.Pointer pSource;
        // Uses the same location and read-only flags as createStore(), so the store is deleted at
        // the configured access location.
        destStoreAccessMode = setupAccessRights(getClass(), FAccessType);
        if (FReadOnly)
            destStoreAccessMode |= 0x8000; // CERT_STORE_READONLY_FLAG

        pSource = JNI.Pointer.getInstance(StoreName, true);
        try
        {
            SBWinCrypt.certOpenStore("System", 65537, 0L, destStoreAccessMode | 0x10 /*CERT_STORE_DELETE_FLAG*/, pSource);
        }
        finally
        {
            pSource.free();
        }

        // with the delete flag the outcome is reported only through the last error
        int err = SBWinCrypt.getLastError();
        if (err != 0)
            throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(err, 8));
    }

    public final void listKeyContainers(TElStringList Containers) 
    {
        // Uses the provider set through setProvider().
        listKeyContainers(Containers, FProvider);
    }

    /**
     * Lists all available key containers.
     *
     */
    public final String[] listKeyContainers() 
    {
        // Returns the container names as an array in enumeration order; the array is empty when
        // none exist.
        String [] Result;
        int i1;
        Result = new String [0];
        TElStringList tl = new TElStringList();
        try
        {
            listKeyContainers(tl);
            Result = new String [tl.getCount()];
            for (i1 = 0; i1 <= tl.getCount() - 1; i1++)
                Result[i1] = tl.getString(i1);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {tl});
        }

        return Result;
    }

    /**
     * Lists all available key containers by a specific provider.
     *
     */
    public final void listKeyContainers(TElStringList Containers, TSBStorageProviderType ProviderType) 
    {
        // Appends each container name of the given provider to Containers without clearing it
        // first. ptDefault (ordinal 0) uses type 1; other ordinals use getProviderType() with alg
        // 0. An unnamed provider is passed as an empty string.
        String ContainerName;
        long /*HCRYPTPROV*/ cryptContext;
        long[] handleHolder;
        int[] sizeHolder;
        int flags;
        String SystemName;
        int provType;
        boolean morePresent;
        JNI.Pointer pData;
        ContainerName = "";
        SystemName = getProviderString(getClass(), ProviderType);
        if (ProviderType.fpcOrdinal() != 0 /*ptDefault*/)
            provType = getProviderType(getClass(), ProviderType, 0);
        else
            provType = 1/*PROV_RSA_FULL*/;

        if ((SystemName == null ? 0 : SystemName.length()) == 0)
            SystemName = "";
        flags = (getAccessType().fpcOrdinal() >= 3 && getAccessType().fpcOrdinal() <= 7) ? /*CRYPT_MACHINE_KEYSET*/ 32 : 0;
        // A verify-only context is enough to enumerate containers without opening one.
        flags = flags | 0xF0000000; // CRYPT_VERIFYCONTEXT
        handleHolder = new long[] {0};
        if (!SBWinCrypt.cryptAcquireContext(handleHolder, "", SystemName, provType, flags))
            throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(SBWinCrypt.getLastError(), 8));
        cryptContext = handleHolder[0];
        try
        {
            sizeHolder = new int [] {0};
            SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, JNI.Pointer.getNull(), sizeHolder, 1 /*CRYPT_FIRST*/);
            pData = JNI.Pointer.getInstance(sizeHolder[0]);
            try
            {
                morePresent = SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, pData, sizeHolder, 1 /*CRYPT_FIRST*/);
                if (morePresent)
                    ContainerName = pData.getContentAsString(false);
            }
            finally
            {
                pData.free();
            }

            // Each name is added before the next one is fetched, so the loop ends right after the
            // last successful read.
            while (morePresent)
            {
                Containers.add(ContainerName);
                sizeHolder = new int [] {0};
                SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, JNI.Pointer.getNull(), sizeHolder, 2 /*CRYPT_NEXT*/);
                pData = JNI.Pointer.getInstance(sizeHolder[0]);
                try
                {
                    morePresent = SBWinCrypt.cryptGetProvParam(cryptContext, 2 /*PP_ENUMCONTAINERS*/, pData, sizeHolder, 2 /*CRYPT_NEXT*/);
                    if (morePresent)
                        ContainerName = pData.getContentAsString(false);
                }
                finally
                {
                    pData.free();
                }
            }

        }
        finally
        {
            // Released even if an enumeration call throws.
            SBWinCrypt.cryptReleaseContext(cryptContext, 0);
        }

    }

    /**
     * Deletes a key container.
     *
     */
    public final void deleteKeyContainer(String ContainerName) 
    {
        String SystemName;
        long[] handleHolder;
        int flags;
        int provType;
        // An empty name does nothing. Otherwise the container is deleted from the machine or user
        // key set chosen by the access type, using FProvider's name and type; failure throws with
        // the last error in hex.
        if ((ContainerName == null ? 0 : ContainerName.length()) != 0)
        {
            flags = (getAccessType().fpcOrdinal() >= 3 && getAccessType().fpcOrdinal() <= 7) ? /*CRYPT_MACHINE_KEYSET*/ 32 : 0;
            SystemName = getProviderString(getClass(), FProvider);
            provType = getProviderType(getClass(), FProvider, 0);
            handleHolder = new long[] {0};
            if (!SBWinCrypt.cryptAcquireContext(handleHolder, ContainerName, SystemName, provType, 0x10 /*CRYPT_DELETEKEYSET*/ | flags))
                throw new EElCertStorageError("Win32 error " + SBUtils.intToHex(SBWinCrypt.getLastError(), 8));
        }

    }

    /**
     * Displays a System Certificate Store browse dialog.
     *
     * @param parentHWND Parent window.
     * @param Storage Result storage instance.
     * @return True if a certificate is selected, otherwise false.
     *
     */
    public final boolean select(long /*HWND*/ parentHWND, TElCustomCertStorage Storage) throws Exception
    {
        // Shows the certificate selection dialog over the stores this view has open and collects
        // the chosen certificates from a temporary in-memory store. Each is added to Storage with
        // its key-import flag set. Returns false off Windows, when the temporary store cannot be
        // opened, or when nothing was chosen.
        boolean Result;
        JNI.CRYPTUI_SELECTCERTIFICATE_STRUCT U;
        long /*HCERTSTORE*/ hCertStore;
        int count;
        JNI.Pointer pCert;
        TElX509Certificate Cert;
        JNI.Pointer selectStruct;
        Result = false;
        if (!JNI.isInitialized() || !SBUtils.isWindowsOS())
            return Result;
        hCertStore = SBWinCrypt.certOpenStore("Memory", 0, 0L, 0, null);
        if (hCertStore == 0)
            return Result;
        try
        {
            U = new JNI.CRYPTUI_SELECTCERTIFICATE_STRUCT();
            try
            {
                U.dwSize = U.getSize();
                U.hwndParent = parentHWND;
                U.dwFlags = 1;
                U.szTitle = null;
                U.dwDontUseColumn = 0;
                U.szDisplayString = null;
                U.pFilterCallback = 0;
                U.pDisplayCallback = 0;
                U.pvCallbackData = 0;
                // The open handles serve as both the displayed stores and the searched stores.
                U.cDisplayStores = (FSystemStoresCtx == null ? 0 : FSystemStoresCtx.length);
                U.rghDisplayStores = FSystemStoresCtx;
                U.cStores = (FSystemStoresCtx == null ? 0 : FSystemStoresCtx.length);
                U.rghStores = U.rghDisplayStores;
                U.cPropSheetPages = 0;
                U.rgPropSheetPages = new long [] {};
                U.hSelectedCertStore = hCertStore;

                selectStruct = U.getPointer();
                try
                {
                    SBWinCrypt.cryptUIDlgSelectCertificate(selectStruct);
                }
                finally
                {
                    selectStruct.free();
                }

                // the dialog puts the chosen certificates into hCertStore
                count = 0;
                pCert = SBWinCrypt.certEnumCertificatesInStore(hCertStore, JNI.Pointer.getNull());
                // With nothing chosen the first pointer is null; certContextToSBB() returns null
                // for it, and the empty store ends the loop on the next enumeration.
                do
                {
                    Cert = certContextToSBB(pCert);
                    if (Cert != null)
                    {
                        Storage.add(Cert, true);
                        count++;
                        // Each temporary object is freed once Storage.add() returns.
                        SBUtils.freeAndNil(new Object[] {Cert});
                    }

                    pCert = SBWinCrypt.certEnumCertificatesInStore(hCertStore, pCert);
                }
                while (!(pCert.isNull()));

                if (count <= 0)
                    Result = false;
                else
                    Result = true;
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] {U});
            }

        }
        finally
        {
            SBWinCrypt.certCloseStore(hCertStore, 0);
        }

        return Result;
    }

    /**
     * Shows the import wizard
     *
     * @param hwndParent Handle of the parent window.
     * @return True on success, False otherwise
     */
    public static boolean importWizard(Class cls, long /*HWND*/ hwndParent)
    {
        boolean Result;
        Result = false;
        if (!JNI.isInitialized() || !SBUtils.isWindowsOS())
            return Result;
        // Runs the system import wizard with no options; returns false off Windows or when the
        // native layer is not initialized.
        Result = SBWinCrypt.cryptUIWizImport(0, hwndParent, null, null, 0L);
        return Result;
    }

    /**
     * Controls whether a system store that cannot be opened is retried
     * with CertOpenSystemStore.
     *
     * @default True
     */
    public boolean getTryCurrentUser()
    {
        return FTryCurrentUser;
    }
    public void setTryCurrentUser(boolean Value)
    {
        FTryCurrentUser = Value;
    }

    /**
     * Lists the logical stores to access.
     *
     */
    public TElStringList getSystemStores()
    {
        return FStores;
    }
    public final void setSystemStores(TElStringList Value)
    {
        setStores(Value);
    }

    /**
     * Lists the physical stores to access.
     *
     */
    public TElStringList getPhysicalStores()
    {
        return FPhysicalStores;
    }

    /**
     * Selects the type of store to use.
     *
     */
    public TSBStorageType getStorageType()
    {
        TSBStorageType Result = TSBStorageType.stSystem;
        return FStorageType;
    }

    /**
     * Access rights of the user for the store.
     *
     * @default atCurrentUser
     */
    public TSBStorageAccessType getAccessType()
    {
        TSBStorageAccessType Result = TSBStorageAccessType.atCurrentService;
        return FAccessType;
    }

    /**
     * Selects a specific provider to use with this key.
     *
     * @default ptDefault
     */
    public TSBStorageProviderType getProvider()
    {
        TSBStorageProviderType Result = TSBStorageProviderType.ptDefault;
        return FProvider;
    }
    /**
     * Affects later key operations only; the store view is not reopened.
     */
    public void setProvider(TSBStorageProviderType Value)
    {
        FProvider = Value;
    }

    /**
     * Switches the storage to the read-only mode.
     *
     */
    public boolean getReadOnly()
    {
        return FReadOnly;
    }
    /**
     * Applies at the next open() or add; handles that are already open keep their mode.
     */
    public void setReadOnly(boolean Value)
    {
        FReadOnly = Value;
    }

    /**
     * A custom implementation of the crypto provider used by the instance.
     * If none is assigned, the Win32 crypto provider is used.
     * 
     */
    public TElCustomCryptoProvider getCryptoProvider()
    {
        return FCryptoProvider;
    }
    /**
     * Applies to certificate objects built afterwards; objects already cached keep their provider.
     */
    public void setCryptoProvider(TElCustomCryptoProvider Value)
    {
        FCryptoProvider = Value;
    }

    /**
     * Controls whether certificates are added to the store even if an identical one
     * already exists, or adding such a certificate fails.
     *
     */
    public boolean getAllowDuplicates()
    {
        return FAllowDuplicates;
    }
    /**
     * Read at each add to choose between the add-new and add-always modes.
     */
    public void setAllowDuplicates(boolean Value)
    {
        FAllowDuplicates = Value;
    }

    /**
     * Forwards to the base class check unchanged.
     */
    public static boolean isReadOnly__fpcvirtualclassmethod__(Class cls)
    {
        return TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(cls);
    }

    public static boolean isReadOnly(Class cls)
    {
        return TElCustomCertStorage.isReadOnly(cls);
    }

    /**
     * Root key names in the order that matches the hKeys table in openRegistryStore(); the first
     * name found in a registry path selects the key.
     */
    static String[] registryStoreNames;
    static {
        String[] string_0 = { "HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE", "HKEY_USERS" };
        registryStoreNames = string_0;
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    // lets checked exceptions pass through methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked after erasure, so the original throwable propagates with its
        // own type; callers write throw rethrow(x) only to satisfy the compiler's flow analysis.
        throw (T) thrown;
    }
}
