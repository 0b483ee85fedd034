package obnorix.Base;

/**
 * Memory CRL storage that keeps only the newest copy of each CRL and can be switched off.
 */
public class TElCRLCacheStorage extends TElMemoryCRLStorage 
{
    
    public TElCRLCacheStorage()
    {
        super();
        
    }
    
    /// Disables or enables storage.
    /// 
    ///  The enabled property allows the developer to turn the storage on and off.
    public boolean getEnabled() 
    { 
        return FEnabled;
    }
    
    /// Disables or enables storage.
    /// 
    ///  The enabled property allows the developer to turn the storage on and off.
    public void setEnabled(boolean Value) 
    { 
        FEnabled = Value;
    }
    
    /// Adds the specified CRL to the storage.
    /// CRL is the CRL to add.
    /// the method returns the CRL number in the storage, or -1 if the storage is disabled.
    @Override
    public int add(TElAbstractCRL crl)
    {
        int result = 0;

        TElAbstractCRL temp1 = null;
        TElAbstractCRL temp2 = null;
        result = -1;
        if (!FEnabled)
        {
            return result;
        }
        result = -1;
        beginWrite();
        try
        {
            boolean found = false;
            int foundIndex = 0;
            for (int i = 0, tempVar = getCount() - 1; i <= tempVar; i++)
            {
                temp1 = getCRL(i);
                // The false argument is passed through to sameCRL unchanged; the first match ends
                // the search, so at most one stored copy is checked.
                if (temp1.sameCRL(crl, false))
                {
                    found = true;
                    foundIndex = i;
                    // The stored copy is replaced only when the incoming CRL has a strictly later
                    // next update; equal or earlier dates keep the old copy.
                    if (temp1.getNextUpdate().compareTo(crl.getNextUpdate()) < 0)
                    {
                        FList.removeAt(i);
                        Object[] crlRef = new Object[1];
                        crlRef[0] = temp1;
                        SBUtils.freeAndNil(crlRef);
                        temp1 = (TElAbstractCRL) crlRef[0];
                        // A clone goes back into the same slot, so indices of other CRLs stay
                        // stable and the caller keeps ownership of its own object.
                        temp2 = crl.clone_2();
                        FList.insert(i,temp2);
                    }
                    
                    break;
                }
            }
            if (found)
            {
                result = foundIndex;
            }
            else
            {
                // The storage owns a clone, never the caller's instance.
                temp1 = crl.clone_2();
                FList.add_2(temp1);
                result = FList.getCount() - 1;
            }
        }
        finally
        {
            endWrite();
        }
        
        return result;
    }
    
    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static  void fpc_init_typed_consts_helper()
    {

    }

    
}
