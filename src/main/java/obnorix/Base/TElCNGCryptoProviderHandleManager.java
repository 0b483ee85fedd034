/*
 * Keeps a reference-counted list of CNG key storage provider handles, guarded by one write lock
 * (FCS). openCNGStorageProvider opens a provider through nCryptOpenStorageProvider and records the
 * new handle. cngStorageProviderAddRef raises that entry's count and freeCNGStorageProvider lowers
 * it; once the count reaches zero, it closes the native handle with nCryptFreeObject and drops the
 * entry. Each list change unlocks in a finally block, so a failing call still releases the lock.
 */
package obnorix.Base;

public class TElCNGCryptoProviderHandleManager extends TSBBaseObject 
{
    /**
     * Holds TElCNGCryptoProviderHandleInfo entries; lookups act on the first entry whose FHandle
     * matches.
     */
    protected ArrayList FList = new ArrayList();
    
    protected TElSharedResource FCS = new TElSharedResource();    
    
    @Override 
    public void Destroy() 
    {
        // Only list entries are dropped here; native handles are closed only through
        // freeCNGStorageProvider.
        FList.clear(); 
        Object[] listRef = new Object[1];
        listRef[0] = FList;
        // The one-element array lets the helper replace the reference, and the field is read back
        // from it afterwards.
        SBUtils.freeAndNil(listRef);
        FList = (ArrayList) listRef[0];
        Object[] csRef = new Object[1];
        csRef[0] = FCS;
        SBUtils.freeAndNil(csRef);
        FCS = (TElSharedResource) csRef[0];
        super.Destroy();
    }
    
    public TElCNGCryptoProviderHandleManager()
    {
        super();
        
    }
    
    /// Gets a CNG storage provider handle for a storage provider given by its name.
    public final int openCNGStorageProvider(ULONG_PTR_Ref phKSPHandle, String pszName, int dwFlags)
    {
        int result = 0;
        long pKSPHandle = 0;

        // The native call returns the handle through a one-element array, which is copied back
        // into pKSPHandle.
        long[] TempVar23 = new long[1];
        TempVar23[0] = pKSPHandle;
        result = SBWinCrypt.nCryptOpenStorageProvider(TempVar23, pszName, dwFlags);
        pKSPHandle = TempVar23[0];
        // Zero is the success status; any other status is returned unchanged, and then nothing is
        // recorded or written to phKSPHandle.
        if (result == 0)
        {
            phKSPHandle.Value = pKSPHandle;
            // Every successful open appends a new entry, even if the same handle value is already
            // listed.
            TElCNGCryptoProviderHandleInfo handleInfo = new TElCNGCryptoProviderHandleInfo(pKSPHandle);
            // The lock is taken only after the native call, so it guards just the list update.
            FCS.waitToWrite();
            try
            {
                FList.add_2(handleInfo);
                result = 0;
            }
            finally
            {
                FCS.done();
            }
        }
        
        return result;        
    }
    
    /// Releases one reference to the handle; the handle is freed when no references remain.
    public final void freeCNGStorageProvider(long hProv)
    {
         FCS.waitToWrite();
        try
        {
            // A handle that is not in the list matches nothing and is ignored.
            for (int i = 0, tempVar = FList.getCount() - 1; i <= tempVar; i++)
            {
                if (((TElCNGCryptoProviderHandleInfo) FList.getItem(i)).FHandle == hProv)
                {
                
                    TElCNGCryptoProviderHandleInfo item = (TElCNGCryptoProviderHandleInfo) FList.getItem(i);
                    item.FRefCount--;
                    
                    // The native handle is freed only when this decrement lands exactly on zero.
                    if (item.FRefCount == 0)
                    {
                        SBWinCrypt.nCryptFreeObject(item.FHandle);
                        FList.removeAt(i);
                    }
                    
                    break;
                }
            }
        }
        finally
        {
            FCS.done();
        }
    }
    
    public final void cngStorageProviderAddRef(long hProv)
    {
         FCS.waitToWrite();
        try
        {
            // This is the same lookup as in freeCNGStorageProvider; an unknown handle is ignored.
            for (int i = 0, tempVar = FList.getCount() - 1; i <= tempVar; i++)
            {
                if (((TElCNGCryptoProviderHandleInfo) FList.getItem(i)).FHandle == hProv)
                {
                
                    TElCNGCryptoProviderHandleInfo item = (TElCNGCryptoProviderHandleInfo) FList.getItem(i);
                    item.FRefCount++;
                    
                    break;
                }
            }
        }
        finally
        {
            FCS.done();
        }
    }
    
    static 
    {
        fpc_init_typed_consts_helper();
    }
    
    public static  void fpc_init_typed_consts_helper()
    {
        
    }
    
    
}
