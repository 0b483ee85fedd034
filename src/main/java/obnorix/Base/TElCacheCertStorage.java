/*
 * Memory certificate storage that keeps copies of certificates together with a record of how each
 * was validated. add copies the certificate into a TElX509CachedCertificate while holding the
 * shared resource's write lock. It then attaches a validation result built from the given time,
 * validity, reason and validator, and appends the copy to the list. beginWrite and endWrite expose
 * that same write lock to callers. FPreserveOriginalCryptoProvider picks which clone call is used.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElCacheCertStorage extends TElMemoryCertStorage {
  protected boolean FPreserveOriginalCryptoProvider;
  public TElCacheCertStorage(TObject Owner)
  {
    super(Owner);
    FPreserveOriginalCryptoProvider = false;
  }     
  
  public TElCacheCertStorage()
  {
    this((TObject) null);
  }
  
  /**
   * Takes the write lock and keeps it until endWrite is called. The two calls must be paired, or
   * every other reader and writer stays blocked.
   */
  public final void beginWrite()
  {
    FSharedResource.waitToWrite();
  }
  
  public final void endWrite()
  {
    FSharedResource.done();
  }
  
  public final void add(TElX509Certificate certificate, Date lastValidTime, TSBCertificateValidity certValidity, int validationReason, TElX509CertificateValidator certificateValidator)
  {
    // A null certificate is skipped without error, and the chain flag is left unchanged.
    if (certificate != null)
    {
      TElX509CachedCertificate cachedCertificate = null;
      // Marks the chains for rebuilding before the lock is taken, since a certificate is about to
      // be added.
      FRebuildChains = true;
      FSharedResource.waitToWrite();
      try{
        cachedCertificate = new TElX509CachedCertificate(null);
        // By default the copy is made with clone(..., null). When preserving is on, clone(...,
        // false) is used, and the storage's provider manager is then set on the copy if one
        // exists.
        if (!FPreserveOriginalCryptoProvider)
        {
          certificate.clone(cachedCertificate, null);
        }
        else
        {
          certificate.clone(cachedCertificate, false);
          if (FCryptoProviderManager != null)
            cachedCertificate.setCryptoProviderManager(FCryptoProviderManager);
        }
        TElX509CertificateValidationResult result = new TElX509CertificateValidationResult(certificateValidator);
        result.setLastValidatedTime(lastValidTime);
        result.setValidity(certValidity);
        result.setReason(validationReason);
        // The copy is stored with no chain, plus the validation result just built.
        cachedCertificate.setChain(null);
        cachedCertificate.addValidationResult(result);
        FCertificateList.add_2(cachedCertificate);
      }
      finally {
        // Releases the write lock even if cloning or adding fails.
        FSharedResource.done();
      }
    }
  }
  
    public boolean getPreserveOriginalCryptoProvider() {
        return FPreserveOriginalCryptoProvider;
    }
    
    public void setPreserveOriginalCryptoProvider(boolean Value) {
        FPreserveOriginalCryptoProvider = Value;
    }

    static {
        fpc_init_typed_consts_helper();
    } // initialization

    /**
     * Passes the query straight to TElMemoryCertStorage, so this class reports the same read-only
     * status as its parent.
     */
    public static boolean isReadOnly__fpcvirtualclassmethod__(Class aClass) {
        return TElMemoryCertStorage.isReadOnly__fpcvirtualclassmethod__(aClass);
    } // isReadOnly__fpcvirtualclassmethod__.


    public static boolean isReadOnly(Class aClass) {
        return TElMemoryCertStorage.isReadOnly(aClass);
    } // isReadOnly.


    public static void fpc_init_typed_consts_helper()
    {
      // do nothing
    }
}
