/*
 * Holds a summary of one SSL/TLS connection: the cipher suite index, the algorithm choices, the
 * protocol version, both certificate chains, the session ID and the authentication flags. It also
 * turns enum ordinals and codes into display names. reset returns every field except FOwner and
 * FValidationLog to its empty default. initialize calls reset, stores the suite, version, key
 * exchange, chains and session data, and then derives the two authentication flags from the chain
 * counts. assign calls reset and then copies another instance field by field. The owner
 * constructor creates both chain storages, reset empties them without replacing them, and Destroy
 * frees them.
 */
package obnorix.SSLCommon;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TSBBaseObject;

public class TElSSLConnectionInfo extends TSBBaseObject
{
    protected TElSSLClass FOwner;
    /**
     * Index into the cipher suite tables; -1 after reset means no suite, and values outside 0..241
     * get no name or key exchange lookup.
     */
    protected int FCiphersuite;
    protected TSBEncryptAlgorithm FEncryptionAlgorithm;
    protected TSBKeyExchangeAlgorithm FKeyExchangeAlgorithm;
    protected TSBSignatureAlgorithm FSignatureAlgorithm;
    protected TSBDigestAlgorithm FDigestAlgorithm;
    /**
     * Protocol version code; initialize handles the value 32 apart when it decides whether the
     * server is authenticated.
     */
    protected short FVersion;
    protected boolean FExportable;
    protected int FSymmetricKeyBits;
    protected int FPublicKeyBits;
    protected int FKeyExchangeKeyBits;
    protected int FSymmetricBlockSize;
    protected boolean FAEADCipher;
    /**
     * Created once by the owner constructor and kept for the object's life: reset clears the
     * storage, and initialize and assign fill it through exportTo, so a reference taken from the
     * getter sees those changes in place.
     */
    protected TElCustomCertStorage FClientChain;
    protected TElCustomCertStorage FServerChain;
    /**
     * After reset this is an empty array, not null.
     */
    protected byte[] FSessionID;
    protected boolean FResumedSession;
    protected boolean FConnectionEstablished;
    protected boolean FPFSCipher;
    protected boolean FClientAuthenticated;
    protected boolean FServerAuthenticated;
    protected boolean FSecureConnection;
    /**
     * Curve or group code read by getNamedECCurveName; reset sets 0, which that method names
     * UNKNOWN.
     */
    protected int FNamedECCurve;
    /**
     * Free text set through setValidationLog and copied by assign; reset does not touch it, so a
     * log set earlier survives a reset.
     */
    protected String FValidationLog;
    
    /**
     * The range check guards the array read, so -1 after reset gives "Unknown" instead of an
     * out-of-bounds error; for example, suite 5 returns SSLCipherSuiteNames[5].
     */
    public final String getCipherSuiteName()
    {
        String result;
        
        result = "";
        if (FCiphersuite < 0 || FCiphersuite > 241)
            result = "Unknown";
        else
            result = SBSSLConstants.SSLCipherSuiteNames[FCiphersuite];
        
        return result;
    }
    
    /**
     * Maps an encryption algorithm ordinal to a key size in bits. Only ordinals 1 to 3 depend on
     * Exportable, which drops them to 40. Ordinal 0 and any ordinal past 17 give 0; for example,
     * ordinal 3 with Exportable false gives 64.
     */
    protected final int getSymKeyBitsByAlg(TSBEncryptAlgorithm EnAlg, boolean Exportable)
    {
        int result;
        
        result = 0;
        // cases are the ordinals of TSBEncryptAlgorithm, in the order of getEncryptionAlgorithmName
        switch (EnAlg.fpcOrdinal())
        {
            case 0: result = 0; break;
            case 1: result = (Exportable) ? 40 : 128; break;
            case 2: result = (Exportable) ? 40 : 128; break;
            case 3: result = (Exportable) ? 40 : 64; break;
            case 4: result = 192; break;
            case 5: result = 128; break;
            case 6: result = 128; break;
            case 7: result = 256; break;
            case 8: result = 128; break;
            case 9: result = 256; break;
            case 10: result = 128; break;
            case 11: result = 128; break;
            case 12: result = 256; break;
            case 13: result = 128; break;
            case 14: result = 256; break;
            case 15: result = 256; break;
            case 16: result = 128; break;
            case 17: result = 128; break;
        }
        return result;
    }
    
    /**
     * Block size by ordinal: 0 for ordinals 0 and 1 and for any unmatched ordinal, 8 for ordinals
     * 2 to 5, and 16 for ordinals 6 to 17.
     */
    protected final int getSymKeyBlockSizeByAlg(TSBEncryptAlgorithm EnAlg)
    {
        int result;
        
        result = 0;
        switch (EnAlg.fpcOrdinal())
        {
            case 0: result = 0; break;
            case 1: result = 0; break;
            case 2: case 3: case 4: result = 8; break;
            case 5: result = 8; break;
            case 6: case 7: result = 16; break;
            case 8: case 9: result = 16; break;
            case 10: result = 16; break;
            case 11: case 12: result = 16; break;
            case 13: case 14: result = 16; break;
            case 15: result = 16; break;
            case 16: result = 16; break;
            case 17: result = 16; break;
        }
        return result;
    }
    
    /**
     * Reads the public key size of the first certificate in the server chain; an empty chain gives
     * 0.
     */
    protected final int getPubKeyBits()
    {
        int result;
        
        result = 0;
        if (FServerChain.getCount() <= 0)
            result = 0;
        else
            result = FServerChain.getCertificate(0).getPublicKeySize();
        
        return result;
    }
    
    /**
     * Inclusive range test on the ordinal: 10 gives false, while 11, 15 and 17 give true.
     */
    protected final boolean isAEADCipher(TSBEncryptAlgorithm Algorithm)
    {
        boolean result;
        
        result = false;
        // GCM, ChaCha20-Poly1305 and CCM algorithms
        result = Algorithm.fpcOrdinal() >= 11 && Algorithm.fpcOrdinal() <= 17;
        
        return result;
    }
    
    /**
     * Any ordinal outside 0..17 falls to the default branch and gives UNKNOWN.
     */
    public final String getEncryptionAlgorithmName()
    {
        String result;
        
        result = "";
        switch (FEncryptionAlgorithm.fpcOrdinal())
        {
            case 0: result = "NULL"; break;
            case 1: result = "RC4"; break;
            case 2: result = "RC2"; break;
            case 3: result = "DES"; break;
            case 4: result = "3DES"; break;
            case 5: result = "IDEA"; break;
            case 6: result = "AES128"; break;
            case 7: result = "AES256"; break;
            case 8: result = "Camellia128"; break;
            case 9: result = "Camellia256"; break;
            case 10: result = "Seed"; break;
            case 11: result = "AES128GCM"; break;
            case 12: result = "AES256GCM"; break;
            case 13: result = "Camellia128GCM"; break;
            case 14: result = "Camellia256GCM"; break;
            case 15: result = "ChaCha20Poly1305"; break;
            case 16: result = "AES128CCM"; break;
            case 17: result = "AES128CCM8"; break;
            default: result = "UNKNOWN"; break;
        }
        return result;
    }
    
    /**
     * Ordinals 0 and 4 (NULL and DH-ANON) are the two that initialize treats as not authenticating
     * the server; ordinals past 14 give UNKNOWN.
     */
    public final String getKeyExchangeAlgorithmName()
    {
        String result;
        
        result = "";
        switch (FKeyExchangeAlgorithm.fpcOrdinal())
        {
            case 0: result = "NULL"; break;
            case 1: result = "RSA"; break;
            case 2: result = "DH"; break;
            case 3: result = "DHE"; break;
            case 4: result = "DH-ANON"; break;
            case 5: result = "PSK"; break;
            case 6: result = "DHE-PSK"; break;
            case 7: result = "RSA-PSK"; break;
            case 8: result = "SRP"; break;
            case 9: result = "ECDH-ECDSA"; break;
            case 10: result = "ECDHE-ECDSA"; break;
            case 11: result = "ECDH-RSA"; break;
            case 12: result = "ECDHE-RSA"; break;
            case 13: result = "ECDH-ANON"; break;
            case 14: result = "ECDHE-PSK"; break;
            default: result = "UNKNOWN"; break;
        }
        return result;
    }
    
    /**
     * Ordinal 0 ("Anonymous") and ordinal 4 ("NULL") are separate values with separate names.
     */
    public final String getSignatureAlgorithmName()
    {
        String result;
        
        result = "";
        switch (FSignatureAlgorithm.fpcOrdinal())
        {
            case 0: result = "Anonymous"; break;
            case 1: result = "RSA"; break;
            case 2: result = "DSA"; break;
            case 3: result = "ECDSA"; break;
            case 4: result = "NULL"; break;
            default: result = "UNKNOWN"; break;
        }
        return result;
    }
    
    public final String getDigestAlgorithmName()
    {
        String result;
        
        result = "";
        switch (FDigestAlgorithm.fpcOrdinal())
        {
            case 0: result = "NULL"; break;
            case 1: result = "MD5"; break;
            case 2: result = "SHA1"; break;
            case 3: result = "SHA256"; break;
            case 4: result = "SHA384"; break;
            case 5: result = "SHA512"; break;
            default: result = "UNKNOWN"; break;
        }
        return result;
    }
    
    /**
     * Codes run from 1 to 30, then jump to 256..260 for the FFDHE groups; any other value,
     * including the 0 that reset sets, gives UNKNOWN.
     */
    public final String getNamedECCurveName()
    {
        String result;
        
        result = "";
        switch (FNamedECCurve)
        {
            case 1: result = "SECT163K1"; break;
            case 2: result = "SECT163R1"; break;
            case 3: result = "SECT163R2"; break;
            case 4: result = "SECT193R1"; break;
            case 5: result = "SECT193R2"; break;
            case 6: result = "SECT233K1"; break;
            case 7: result = "SECT233R1"; break;
            case 8: result = "SECT239K1"; break;
            case 9: result = "SECT283K1"; break;
            case 10: result = "SECT283R1"; break;
            case 11: result = "SECT409K1"; break;
            case 12: result = "SECT409R1"; break;
            case 13: result = "SECT571K1"; break;
            case 14: result = "SECT571R1"; break;
            case 15: result = "SECT160K1"; break;
            case 16: result = "SECT160R1"; break;
            case 17: result = "SECT160R2"; break;
            case 18: result = "SECT192K1"; break;
            case 19: result = "SECT192R1"; break;
            case 20: result = "SECT224K1"; break;
            case 21: result = "SECT224R1"; break;
            case 22: result = "SECT256K1"; break;
            case 23: result = "SECT256R1"; break;
            case 24: result = "SECT384R1"; break;
            case 25: result = "SECT521R1"; break;
            case 26: result = "BRAINPOOLP256R1"; break;
            case 27: result = "BRAINPOOLP384R1"; break;
            case 28: result = "BRAINPOOLP512R1"; break;
            case 29: result = "X25519"; break;
            case 30: result = "X448"; break;
            case 256: result = "FFDHE2048"; break;
            case 257: result = "FFDHE3072"; break;
            case 258: result = "FFDHE4096"; break;
            case 259: result = "FFDHE6144"; break;
            case 260: result = "FFDHE8192"; break;
            default: result = "UNKNOWN"; break;
        }
        return result;
    }
    
    /**
     * Both chains must exist before reset runs, because reset calls clear on them; in the other
     * order reset would dereference null.
     */
    public TElSSLConnectionInfo(TElSSLClass Owner)
    
    {
        FOwner = Owner;
        FClientChain = new TElMemoryCertStorage(null);
        FServerChain = new TElMemoryCertStorage(null);
        reset();
    }
    
    @Override
    public void Destroy()
    
    {
        // freeAndNil receives a one-element array so that it can replace the slot; reading slot 0
        // back stores whatever it left there into the field.
        Object[] copy_CopyOfFClientChain = new Object[]{FClientChain};
        SBUtils.freeAndNil(copy_CopyOfFClientChain);
        FClientChain = (TElCustomCertStorage)copy_CopyOfFClientChain[0];

        Object[] copy_CopyOfFServerChain = new Object[]{FServerChain};
        SBUtils.freeAndNil(copy_CopyOfFServerChain);
        FServerChain = (TElCustomCertStorage)copy_CopyOfFServerChain[0];

        super.Destroy();
    }
    
    /**
     * Leaves the object exactly as reset does, so getConnectionEstablished and getSecureConnection
     * both return false afterwards.
     */
    public final void initializeNonSecure()
    
    {
        reset(); //it also clears FSecureConnection
    }
    
    public void initialize(short version, short cipherSuite, TElCustomCertStorage ServerChain, TElCustomCertStorage ClientChain, byte[] sessionID, boolean resumedSession)
    
    {
        // reset runs first so that nothing from an earlier connection survives. The chains are
        // cleared here and then filled by exportTo, and every derived field but the key exchange
        // falls back to its default.
        reset();
        // cipherSuite is a short widened to int; a negative value skips the table lookup below and
        // keeps the kaNULL that reset set.
        FCiphersuite = cipherSuite;
        FVersion = version;
        // The suite's key exchange decides below whether the server chain authenticates the server.
        if (FCiphersuite >= 0 && FCiphersuite <= 241)
            FKeyExchangeAlgorithm = SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[FCiphersuite];
        // A null chain is skipped, which leaves that storage empty as reset left it.
        if (ClientChain != null)
            ClientChain.exportTo(FClientChain);
        
        if (ServerChain != null)
            ServerChain.exportTo(FServerChain);
        
        FSessionID = SBUtils.cloneArray(sessionID);
        FResumedSession = resumedSession;
        // Client authentication here means only that the client chain holds at least one
        // certificate; no certificate check happens in this method.
        if (FClientChain.getCount() <= 0)
            FClientAuthenticated = false;
        else
            FClientAuthenticated = true;
        
        // For example, a server chain of one certificate with version 1 and key exchange ordinal 4
        // gives false, while ordinal 1 gives true. With version 32, any key exchange gives true,
        // and an empty chain always gives false.
        if (FServerChain.getCount() > 0)
        {
            if (FVersion != 32)
                // NULL and anonymous DH key exchange do not authenticate the server
                switch (FKeyExchangeAlgorithm.fpcOrdinal())
                {
                    case 0: case 4: FServerAuthenticated = false; break;
                    default: FServerAuthenticated = true; break;
                }
            else
                FServerAuthenticated = true;
        }
        else
            FServerAuthenticated = false;
        
        // Set last, once every other field has been filled.
        FConnectionEstablished = true;
        FSecureConnection = true;
    }
    
    /**
     * reset runs first, so a null src leaves this object in its cleared state.
     */
    public void assign(TElSSLConnectionInfo src)
    
    {
        reset();
        if (src != null)
        {
            FCiphersuite = src.FCiphersuite;
            FEncryptionAlgorithm = src.FEncryptionAlgorithm;
            FKeyExchangeAlgorithm = src.FKeyExchangeAlgorithm;
            FSignatureAlgorithm = src.FSignatureAlgorithm;
            FDigestAlgorithm = src.FDigestAlgorithm;
            FVersion = src.FVersion;
            FExportable = src.FExportable;
            FSymmetricKeyBits = src.FSymmetricKeyBits;
            FPublicKeyBits = src.FPublicKeyBits;
            FKeyExchangeKeyBits = src.FKeyExchangeKeyBits;
            FSymmetricBlockSize = src.FSymmetricBlockSize;
            FAEADCipher = src.FAEADCipher;
            // The certificates are exported into this object's own storages, so the two objects do
            // not share chain storage.
            src.FClientChain.exportTo(FClientChain);
            src.FServerChain.exportTo(FServerChain);
            // The array reference is assigned directly, so both objects refer to the same session
            // ID array.
            FSessionID = src.FSessionID;
            FResumedSession = src.FResumedSession;
            FConnectionEstablished = src.FConnectionEstablished;
            FPFSCipher = src.FPFSCipher;
            FClientAuthenticated = src.FClientAuthenticated;
            FServerAuthenticated = src.FServerAuthenticated;
            FSecureConnection = src.FSecureConnection;
            FNamedECCurve = src.FNamedECCurve;
            FValidationLog = src.FValidationLog;
        }
    }
    
    /**
     * Chains are emptied in place rather than reallocated, so references already returned by
     * getClientChain and getServerChain stay valid and show the cleared contents.
     */
    public void reset()
    
    {
        FCiphersuite = -1;
        FEncryptionAlgorithm = TSBEncryptAlgorithm.eaNULL;
        FKeyExchangeAlgorithm = TSBKeyExchangeAlgorithm.kaNULL;
        FSignatureAlgorithm = TSBSignatureAlgorithm.saNull;
        FDigestAlgorithm = TSBDigestAlgorithm.daNULL;
        FVersion = 1;
        FExportable = false;
        FSymmetricKeyBits = 0;
        FPublicKeyBits = 0;
        FKeyExchangeKeyBits = 0;
        FSymmetricBlockSize = 0;
        FAEADCipher = false;
        FClientChain.clear();
        FServerChain.clear();
        FSessionID = SBUtils.emptyArray();
        FResumedSession = false;
        FPFSCipher = false;
        FConnectionEstablished = false;
        FClientAuthenticated = false;
        FServerAuthenticated = false;
        FSecureConnection = false;
        FNamedECCurve = 0;
    }
    
    public int getCiphersuite()
    
    {
        return FCiphersuite;
    }
    
    public TSBEncryptAlgorithm getEncryptionAlgorithm()
    
    {
        return FEncryptionAlgorithm;
    }
    
    public TSBKeyExchangeAlgorithm getKeyExchangeAlgorithm()
    
    {
        return FKeyExchangeAlgorithm;
    }
    
    public TSBSignatureAlgorithm getSignatureAlgorithm()
    
    {
        return FSignatureAlgorithm;
    }
    
    public TSBDigestAlgorithm getDigestAlgorithm()
    
    {
        return FDigestAlgorithm;
    }
    
    public short getVersion()
    
    {
        return FVersion;
    }
    
    public boolean getExportable()
    
    {
        return FExportable;
    }
    
    public int getSymmetricKeyBits()
    
    {
        return FSymmetricKeyBits;
    }
    
    public int getPublicKeyBits()
    
    {
        return FPublicKeyBits;
    }
    
    public int getKeyExchangeKeyBits()
    
    {
        return FKeyExchangeKeyBits;
    }
    
    public int getSymmetricBlockSize()
    
    {
        return FSymmetricBlockSize;
    }
    
    public boolean getAEADCipher()
    
    {
        return FAEADCipher;
    }
    
    /**
     * Returns the live storage that reset, initialize and assign modify, not a snapshot.
     */
    public TElCustomCertStorage getClientChain()
    
    {
        return FClientChain;
    }
    
    public TElCustomCertStorage getServerChain()
    
    {
        return FServerChain;
    }
    
    /**
     * Returns the stored array itself, which is empty rather than null after reset.
     */
    public byte[] getSessionID()
    
    {
        return FSessionID;
    }
    
    public boolean getResumedSession()
    
    {
        return FResumedSession;
    }
    
    public boolean getConnectionEstablished()
    
    {
        return FConnectionEstablished;
    }
    
    public boolean getPFSCipher()
    
    {
        return FPFSCipher;
    }
    
    public boolean getClientAuthenticated()
    
    {
        return FClientAuthenticated;
    }
    
    public boolean getServerAuthenticated()
    
    {
        return FServerAuthenticated;
    }
    
    public boolean getSecureConnection()
    
    {
        return FSecureConnection;
    }
    
    public int getNamedECCurve()
    
    {
        return FNamedECCurve;
    }
    
    public String getValidationLog()
    
    {
        return FValidationLog;
    }
    
    public void setValidationLog(String value)
    
    {
        FValidationLog = value;
    }

    /**
     * Sets nothing, so FOwner and both chains stay null; reset, initialize, assign and
     * getPubKeyBits dereference the chains and need the storages that the owner constructor
     * creates.
     */
    public TElSSLConnectionInfo()
    
    {
    }

    /**
     * Runs once when the class loads and calls a helper whose body is empty.
     */
    static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
}
}
