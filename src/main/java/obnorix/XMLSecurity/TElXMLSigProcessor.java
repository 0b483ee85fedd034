/*
 * Holds the settings and state shared by XML signature processing: canonicalization, signature and
 * MAC method codes, algorithm parameters, the reference list, a lazily created signature object
 * and the key chosen for signing or verifying. updateKeyMaterial picks a key source, which is
 * FKeyData or, when verifying with no FKeyData, an entry from the signature's KeyInfo. It fills
 * FKeyMaterial and FSignerCertificate from that source, then applies RSA-PSS settings for
 * signature method codes 19 to 27. Ownership flags record whether key material, method parameters
 * and references are freed here or only dropped, and the setters and Destroy follow them.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRemoteSigningParams;
import obnorix.Base.TElX509Certificate;
import obnorix.PGP.TElPGPCustomPublicKey;
import obnorix.PGP.TElPGPCustomSecretKey;
import obnorix.PGP.TElPGPPublicKey;
import obnorix.PGP.TElPGPPublicSubkey;
import obnorix.PGP.TElPGPSecretKey;
import obnorix.PGP.TElPGPSecretSubkey;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;

public class TElXMLSigProcessor extends TElXMLProcessor
{
    /**
     * Method codes are plain numbers; the constructor sets their defaults, and FSignatureMethod is
     * read by updateKeyMaterial to choose RSA-PSS settings.
     */
    protected short FCanonicalizationMethod;
    protected short FSignatureMethod;
    protected short FSignatureCompliance;
    protected short FMACMethod;
    protected short FSignatureMethodType;
    /**
     * May hold RSA-PSS parameters; when FOwnSignatureMethodParameters is true this object is
     * released by clearSignatureMethodParameters, the setter or Destroy, otherwise the caller
     * keeps it.
     */
    protected TElXMLAlgorithmParameters FSignatureMethodParameters;
    protected TElXMLReferenceList FReferences;
    /**
     * True only when FReferences must be freed in Destroy; when false the list is just dropped.
     */
    protected boolean FOwnReferences;
    protected TElXMLSignature FSignature;
    protected byte[] FSignedInfo;
    /**
     * Set by updateKeyMaterial; usually borrowed from key info or a certificate, and owned only in
     * the PGP branch, as FOwnKeyMaterial records.
     */
    protected TElPublicKeyMaterial FKeyMaterial;
    protected boolean FOwnKeyMaterial;
    protected boolean FOwnSignatureMethodParameters;
    /**
     * The key info entry the current FKeyMaterial came from, kept as a plain reference and never
     * freed here.
     */
    protected TElXMLKeyInfoData FSignerKeyData;
    /**
     * A private clone made in updateKeyMaterial, so it is always freed before being replaced and
     * in Destroy.
     */
    protected TElX509Certificate FSignerCertificate;
    protected String FInclNSPrefixList;
    protected TSBXMLResolveReferenceEvent FOnResolveReference;
    
    /**
     * Computes an HMAC of the whole buffer with the given key, using the hash algorithm picked by
     * the MAC method code 0 to 6.
     */
    protected final byte[] calculateHMAC(byte[] buffer, TElHMACKeyMaterial key, short method)
    {

        TElHashFunction hash = null;
        int len = 0;
        byte[]result = new byte[0];
        
        // MAC method to hash algorithm
        switch (method)
        {
            // Each method code maps to one hash algorithm code; the same key and crypto provider
            // manager are passed in every case.
            case 0:
                hash = new TElHashFunction(29446, key, FCryptoProviderManager, null);
                break;
            case 1:
                hash = new TElHashFunction(29441, key, FCryptoProviderManager, null);
                break;
            case 2:
                hash = new TElHashFunction(29442, key, FCryptoProviderManager, null);
                break;
            case 3:
                hash = new TElHashFunction(29443, key, FCryptoProviderManager, null);
                break;
            case 4:
                hash = new TElHashFunction(29444, key, FCryptoProviderManager, null);
                break;
            case 5:
                hash = new TElHashFunction(29445, key, FCryptoProviderManager, null);
                break;
            case 6:
                hash = new TElHashFunction(29447, key, FCryptoProviderManager, null);
                break;
            default:
                // An unknown method code throws before any hash object exists, so the try block
                // and its cleanup never run with a null hash.
                throw new EElXMLSecurityError(725778, "HMAC method not supported.");
        }
        try
        {
            // A null buffer is hashed as zero bytes rather than read for its length.
            if (buffer != null)
                len = buffer.length;
            else
                len = 0;
            hash.update(buffer, 0, len);

            result = hash.finish();
        }
        finally
        {
            // The hash object is released in finally, so it is freed even when update or finish
            // throws; the result array was already taken from finish.
            Object[] ref = new Object[] { hash };
            SBUtils.freeAndNil(ref);
        }
        return result;
        
    }

    /**
     * Drops the method parameters, freeing them only if this instance created them, and leaves
     * ownership false either way so a later setter cannot free a caller's object.
     */
    public final void clearSignatureMethodParameters()
    {
        if (!FOwnSignatureMethodParameters)
            FSignatureMethodParameters = null;
        else
        {
            // The field goes into a one-element array for the helper and is read back from that
            // slot afterwards.
            Object[] ref = new Object[] { FSignatureMethodParameters };
            SBUtils.freeAndNil(ref);
            FSignatureMethodParameters = (TElXMLAlgorithmParameters) ref[0];
        }
        FOwnSignatureMethodParameters = false;
    }
    
    /**
     * Rebuilds FKeyMaterial, FSignerKeyData and FSignerCertificate from scratch; signing selects
     * keys that hold a private part, while verifying accepts public keys, and for RSA keys it then
     * sets PSS settings matching FSignatureMethod.
     */
    protected final void updateKeyMaterial(boolean signing, TElRemoteSigningParams remoteParams)
    {
        TElXMLKeyInfoData kd;
        TElXMLKeyInfoX509Data x509;
        TElPGPCustomSecretKey privkey;
        TElPGPCustomPublicKey pubkey;
        TElPublicKeyMaterial keymaterial;
        TElX509Certificate cert;

        kd = null;
        x509 = null;
        pubkey = null;
        privkey = null;
        keymaterial = null;
        cert = null;
        
        // Old state is cleared first, so an early return below leaves all three outputs null
        // rather than stale.
        if (!FOwnKeyMaterial)
            FKeyMaterial = null;
        else
        {
            Object[] ref = new Object[] { FKeyMaterial };
            SBUtils.freeAndNil(ref);
            FKeyMaterial = (TElPublicKeyMaterial) ref[0];
        }
        FOwnKeyMaterial = false;
        Object[] certRef = new Object[] { FSignerCertificate };
        SBUtils.freeAndNil(certRef);
        FSignerCertificate = (TElX509Certificate) certRef[0];
        FSignerKeyData = null;
        kd = FKeyData;
        
        // With no explicit key data, signing gives up at once, while verifying searches the
        // signature's own KeyInfo.
        if (kd == null)
        {
            if (signing)
                return;
            
            if (getSignature().FKeyInfo != null)
            {
                // First pass prefers X.509 entries holding a certificate or certificate storage,
                // and PGP entries holding a public or secret key; an empty KeyInfo gives stop = -1
                // and no iterations.
                for (int i = 0, stop = getSignature().getKeyInfo().getCount() - 1; i <= stop; i++)
                {
                    if ((getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoX509Data) &&
                        (((TElXMLKeyInfoX509Data)getSignature().getKeyInfo().getItem(i)).getCertificate() != null || ((TElXMLKeyInfoX509Data)getSignature().getKeyInfo().getItem(i)).getCertStorage() != null) ||
                        (getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoPGPData) &&
                        (((TElXMLKeyInfoPGPData)getSignature().getKeyInfo().getItem(i)).getPublicKey() != null || ((TElXMLKeyInfoPGPData)getSignature().getKeyInfo().getItem(i)).getSecretKey() != null))
                    {
                        kd = (TElXMLKeyInfoData)getSignature().getKeyInfo().getItem(i);
                        break;
                    }
                }

                // Second pass, only if the first found nothing, takes the first RSA, GOST 2001, EC
                // or DSA entry whose key material reports a public key.
                if (kd == null)
                    for (int i = 0, stop = getSignature().getKeyInfo().getCount() - 1; i <= stop; i++)
                        if ((getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoRSAData) && ((TElXMLKeyInfoRSAData)getSignature().getKeyInfo().getItem(i)).getRSAKeyMaterial().getPublicKey() ||
                            (getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoGOST2001Data) && ((TElXMLKeyInfoGOST2001Data)getSignature().getKeyInfo().getItem(i)).getGOST2001KeyMaterial().getPublicKey() ||
                            (getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoECData) && ((TElXMLKeyInfoECData)getSignature().getKeyInfo().getItem(i)).getECKeyMaterial().getPublicKey() ||
                            (getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoDSAData) && ((TElXMLKeyInfoDSAData)getSignature().getKeyInfo().getItem(i)).getDSAKeyMaterial().getPublicKey())
                        {
                            kd = (TElXMLKeyInfoData)getSignature().getKeyInfo().getItem(i);
                            break;
                        }
            }
            
            if (kd == null)
                return;
        }
        
        FSignerKeyData = kd;
        
        // For raw key entries the material belongs to the key info object, so it is borrowed and
        // never freed here.
        if (kd instanceof TElXMLKeyInfoDSAData)
        {
            FOwnKeyMaterial = false;
            FKeyMaterial = ((TElXMLKeyInfoDSAData)kd).getDSAKeyMaterial();
        }
        else if (kd instanceof TElXMLKeyInfoRSAData)
        {
            FOwnKeyMaterial = false;
            FKeyMaterial = ((TElXMLKeyInfoRSAData)kd).getRSAKeyMaterial();
        }
        else if (kd instanceof TElXMLKeyInfoGOST2001Data)
        {
            FOwnKeyMaterial = false;
            FKeyMaterial = ((TElXMLKeyInfoGOST2001Data)kd).getGOST2001KeyMaterial();
        }
        else if (kd instanceof TElXMLKeyInfoECData)
        {
            FOwnKeyMaterial = false;
            FKeyMaterial = ((TElXMLKeyInfoECData)kd).getECKeyMaterial();
        }
        else if (kd instanceof TElXMLKeyInfoX509Data)
        {
            x509 = (TElXMLKeyInfoX509Data)kd;
            // Without a direct certificate, one is picked from the storage: the given remote index
            // when above zero, else the certificate of the first chain, else index 0.
            if (x509.getCertificate() == null)
            {
                if ((x509.getCertStorage() != null) && (x509.getCertStorage().getCount() > 0))
                {
                    // A remote certificate index of 0 is treated like no index and falls to the
                    // chain or first-certificate choice.
                    if (remoteParams != null && remoteParams.getCertificateIndex() > 0)
                        cert = x509.getCertStorage().getCertificate(remoteParams.getCertificateIndex());
                    else
                    {
                        if (x509.getCertStorage().getChainCount() <= 0)
                            cert = x509.getCertStorage().getCertificate(0);
                        else
                          cert = x509.getCertStorage().getCertificate(x509.getCertStorage().getChain(0));
                    }
                    // When signing and the chosen certificate lacks a private key, the whole
                    // storage is scanned for the first certificate that has one; if none does,
                    // cert stays null and no key is set.
                    if (cert != null && signing && !cert.getPrivateKeyExists())
                    {
                        cert = null;
                        for (int i = 0, stop = x509.getCertStorage().getCount() - 1; i <= stop; i++)
                            if (x509.getCertStorage().getCertificate(i).getPrivateKeyExists())
                            {
                                cert = x509.getCertStorage().getCertificate(i);
                                break;
                            }
                    }
                }
            }
            else
                cert = x509.getCertificate();
            
            // The certificate is used only if it suits the operation and its public-key algorithm
            // code is one of the nine listed; any other certificate leaves FKeyMaterial null.
            if (cert != null && (!signing || cert.getPrivateKeyExists()) &&
                (cert.getPublicKeyAlgorithm() == 0 || 
                cert.getPublicKeyAlgorithm() == 12 || 
                cert.getPublicKeyAlgorithm() == 11 || 
                cert.getPublicKeyAlgorithm() == 4 || 
                cert.getPublicKeyAlgorithm() == 23 || 
                cert.getPublicKeyAlgorithm() == 25 || 
                cert.getPublicKeyAlgorithm() == 24 || 
                cert.getPublicKeyAlgorithm() == 26 || 
                cert.getPublicKeyAlgorithm() == 21))
            {
                // FKeyMaterial is taken from the certificate itself and stays unowned, while a
                // clone of the certificate is kept in FSignerCertificate for later use.
                FOwnKeyMaterial = false;
                FKeyMaterial = cert.getKeyMaterial();
                FSignerCertificate = new TElX509Certificate(null);
                cert.clone(FSignerCertificate, true);
            }
        
        }
        else 
            if (kd instanceof TElXMLKeyInfoPGPData)
        {
            // PGP keys are exported into new key material objects, so this branch marks the
            // material as owned.
            FOwnKeyMaterial = true;
            keymaterial = null;
            // Verifying first looks for a public key, either given directly or taken from the
            // given secret key or subkey.
            if (!signing)
            {
                pubkey = null;
                if (((TElXMLKeyInfoPGPData)kd).getPublicKey() == null)
                {
                    if (((TElXMLKeyInfoPGPData)kd).getSecretKey() == null)
                        pubkey = null;
                    else if (((TElXMLKeyInfoPGPData)kd).getSecretKey() instanceof TElPGPSecretKey)
                        pubkey = ((TElPGPSecretKey)((TElXMLKeyInfoPGPData)kd).getSecretKey()).getPublicKey();
                    else if (((TElXMLKeyInfoPGPData)kd).getSecretKey() instanceof TElPGPSecretSubkey)
                        pubkey = ((TElPGPSecretSubkey)((TElXMLKeyInfoPGPData)kd).getSecretKey()).getPublicKey();
                }
                else
                    pubkey = ((TElXMLKeyInfoPGPData)kd).getPublicKey();

                if (pubkey != null)
                    keymaterial = pubkey.exportKeyMaterial();
            }
            
            // Signing, or verifying with no usable public key, falls back to a secret key, either
            // given directly or reached from the public key or subkey.
            if (keymaterial == null)
            {
                privkey = null;
                if (((TElXMLKeyInfoPGPData)kd).getSecretKey() == null)
                {
                    if (((TElXMLKeyInfoPGPData)kd).getPublicKey() == null)
                        privkey = null;
                    else if (((TElXMLKeyInfoPGPData)kd).getPublicKey() instanceof TElPGPPublicKey)
                        privkey = ((TElPGPPublicKey)((TElXMLKeyInfoPGPData)kd).getPublicKey()).getSecretKey();
                    else if (((TElXMLKeyInfoPGPData)kd).getPublicKey() instanceof TElPGPPublicSubkey)
                        privkey = ((TElPGPPublicSubkey)((TElXMLKeyInfoPGPData)kd).getPublicKey()).getSecretKey();
                }
                else
                    privkey = ((TElXMLKeyInfoPGPData)kd).getSecretKey();

                if (privkey != null)
                    keymaterial = privkey.exportKeyMaterial(false);
            }
            // Only RSA or DSA material is kept; any other exported kind is released and
            // FKeyMaterial stays null.
            if (keymaterial instanceof TElRSAKeyMaterial || keymaterial instanceof TElDSAKeyMaterial)
                FKeyMaterial = keymaterial;
            else
            {
                Object[] ref = new Object[] { keymaterial };
                SBUtils.freeAndNil(ref);
            }
        }
        
        // RSA-PSS signature methods: configure the key material's PSS settings
        if ((FKeyMaterial instanceof TElRSAKeyMaterial) && ((this.FSignatureMethod >= 19) && 
           (this.FSignatureMethod <= 27)))
        {
            
            // Codes 20 to 27 each fix the MGF, hash, salt size and trailer field, and clear any
            // method parameters first since those codes take no explicit parameters; only code 19
            // reads them.
            switch (this.FSignatureMethod)
            {
                case 19:
                // With parameters supplied they must be RSA-PSS parameters, otherwise an error is
                // thrown; their digest method is converted to a hash algorithm code.
                if (this.FSignatureMethodParameters != null)
                {
                    if (!(this.FSignatureMethodParameters instanceof TElXMLRSAPSSParameters))
                        throw new EElXMLSecurityError(725786, "RSA-PSS parameters expected");

                    ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).getMaskGenerationFunction());
                    ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(SBXMLSec.digestMethodToHashAlgorithm(((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).getDigestMethod()));
                    ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).getSaltLength());
                    ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).getTrailerField());
                }
                else
                {
                    ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                    ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28932);
                    ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(32);
                    ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                    if (signing && (((TElRSAKeyMaterial)FKeyMaterial).getHashAlgorithm() != 28932 || 
                        ((TElRSAKeyMaterial)FKeyMaterial).getMGFAlgorithm() != 513 || 
                        ((TElRSAKeyMaterial)FKeyMaterial).getSaltSize() != 32 || 
                        ((TElRSAKeyMaterial)FKeyMaterial).getTrailerField() != 1))
                    {
                        // The new parameters are created here, so ownership is set so that a later
                        // clear or Destroy frees them.
                        FSignatureMethodParameters = new TElXMLRSAPSSParameters();
                        FOwnSignatureMethodParameters = true;

                        ((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).setMaskGenerationFunction(((TElRSAKeyMaterial)FKeyMaterial).getMGFAlgorithm());
                        ((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).setDigestMethod(SBXMLSec.hashAlgorithmToDigestMethod(((TElRSAKeyMaterial)FKeyMaterial).getHashAlgorithm()));
                        ((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).setSaltLength(((TElRSAKeyMaterial)FKeyMaterial).getSaltSize());
                        ((TElXMLRSAPSSParameters)this.FSignatureMethodParameters).setTrailerField(((TElRSAKeyMaterial)FKeyMaterial).getTrailerField());
                    }
                }
                break;
            case 20:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28930);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(16);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            case 21:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28929);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(20);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            case 22:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28935);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(28);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            case 23:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28932);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(32);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            case 24:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28933);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(48);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            case 25:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28934);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(64);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            case 26:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28937);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(20);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            case 27:
                clearSignatureMethodParameters();
                ((TElRSAKeyMaterial)FKeyMaterial).setMGFAlgorithm(513);
                ((TElRSAKeyMaterial)FKeyMaterial).setHashAlgorithm(28941);
                ((TElRSAKeyMaterial)FKeyMaterial).setSaltSize(64);
                ((TElRSAKeyMaterial)FKeyMaterial).setTrailerField(1);
                break;
            }
        }
    }
    
    /**
     * When a resolve handler is assigned and the sender is a reference whose URI is not yet
     * resolved, asks the handler to supply its data; the hash and digest method are not used, and
     * false is returned on every path.
     */
    protected final boolean handleReferenceProcessData(TObject Sender, TElHashFunction hash, short digestmethod)
    {

        
        boolean result = false;
        TElXMLReference xmlref = null;

        // A null code pointer in the event means no handler was assigned, so nothing is invoked.
        if (FOnResolveReference.method.code != null && (Sender instanceof TElXMLReference))
        {
            xmlref = (TElXMLReference)Sender;
            if (!xmlref.isURIResolved())
            {
                FOnResolveReference.invoke(this, xmlref.getURI(), xmlref);
            }
        }
        return result;
        
    }

    /**
     * Creates the signature on first use and hands it the current crypto provider manager; later
     * calls return the same object, which Destroy frees.
     */
    public final TElXMLSignature getSignature()
    {
        if (FSignature == null)
        {
            FSignature = new TElXMLSignature();
            FSignature.setCryptoProviderManager(FCryptoProviderManager); 
        }
        return FSignature; 
    }
    
    /**
     * Assigning the current value is a no-op, which keeps an owned object from being freed while
     * it is being set again.
     */
    public final void setSignatureMethodParameters(TElXMLAlgorithmParameters Value)
    {
        if (FSignatureMethodParameters != Value)
        {
            if (FOwnSignatureMethodParameters)
            {
                Object[] ref = new Object[] { FSignatureMethodParameters };
                SBUtils.freeAndNil(ref);
                FSignatureMethodParameters = (TElXMLAlgorithmParameters) ref[0];
            }

            // A value given by the caller is never owned, so the caller remains responsible for
            // freeing it.
            FSignatureMethodParameters = Value;
            FOwnSignatureMethodParameters = false;
        }
    }
    
    
    /**
     * Sets defaults for every method code, starts with empty signed info and prefix list, no key
     * or references, and an empty resolve event.
     */
    public TElXMLSigProcessor(TObject aOwner)
    {
        super(aOwner);
        FCanonicalizationMethod = 1;
        FInclNSPrefixList = SBXMLDefs.EmptyXMLString;
        FSignatureCompliance = 0;
        FMACMethod = 1;
        FSignatureMethod = 2;
        FSignatureMethodType = 0;
        FReferences = null;
        FOwnReferences = false;
        FSignature = null;
        FSignedInfo = new byte[0];
        FKeyMaterial = null;
        FOwnKeyMaterial = false;
        FSignatureMethodParameters = null;
        FOwnSignatureMethodParameters = false;
        FSignerCertificate = null;
        FSignerKeyData = null;
        
        FOnResolveReference = new TSBXMLResolveReferenceEvent();
        
    }

    public TElXMLSigProcessor() {
        this(null);
            }             
    
    /**
     * Releases owned members in turn: references and key material only when owned, then method
     * parameters, the signature, signed info, prefix list and signer certificate, and finally the
     * base class.
     */
    @Override
    public void Destroy()
    {
        if (!FOwnReferences)
            FReferences = null;
        else
        {
            Object[] ref = new Object[] { FReferences };
            SBUtils.freeAndNil(ref);
            FReferences = (TElXMLReferenceList) ref[0];
        }
        
        if (!FOwnKeyMaterial)
            FKeyMaterial = null;
        else
        {
            Object[] ref = new Object[] { FKeyMaterial };
            SBUtils.freeAndNil(ref);
            FKeyMaterial = (TElPublicKeyMaterial) ref[0];
        }

        clearSignatureMethodParameters();

        Object[] sigRef = new Object[] { FSignature };
        SBUtils.freeAndNil(sigRef);
        FSignature = (TElXMLSignature) sigRef[0];
        // Arrays and strings use the same one-slot pattern as objects, with the field set back
        // from the slot.
        byte[][] infoRef = new byte[][] { FSignedInfo };
        SBUtils.releaseArray(infoRef);
        FSignedInfo = infoRef[0];

        String[] prefixRef = new String[] { FInclNSPrefixList };
        SBUtils.releaseString(prefixRef);
        FInclNSPrefixList = prefixRef[0];
        Object[] certRef = new Object[] { FSignerCertificate };
        SBUtils.freeAndNil(certRef);
        FSignerCertificate = (TElX509Certificate) certRef[0];
        // Signer key data is only dropped, as it belongs to key info owned elsewhere.
        FSignerKeyData = null;


        super.Destroy();
    }
    
    
    
    public TElXMLKeyInfoData getKeyData()
    { 
    	TElXMLKeyInfoData result = null;
       
        result = FKeyData;
        return result;
    }
    
    /**
     * Stores the reference as given; it takes effect only on the next updateKeyMaterial call.
     */
    public void setKeyData(TElXMLKeyInfoData Value)
    {
        FKeyData  = Value;
    }

    public TElXMLAlgorithmParameters getSignatureMethodParameters()
    {
        TElXMLAlgorithmParameters result = null;
        result = FSignatureMethodParameters;
        return result;
    }
    
    /**
     * Returns a deep copy, so changing the returned event does not change the handler held here.
     */
    public TSBXMLResolveReferenceEvent getOnResolveReference()
    {
        TSBXMLResolveReferenceEvent result = new TSBXMLResolveReferenceEvent();
        FOnResolveReference.fpcDeepCopy(result);
        return result;
    }

    /**
     * Copies the given event into the field rather than keeping it; passing null throws a
     * NullPointerException.
     */
    public void setOnResolveReference(TSBXMLResolveReferenceEvent value)
    {
        value.fpcDeepCopy(FOnResolveReference);
    }

}
