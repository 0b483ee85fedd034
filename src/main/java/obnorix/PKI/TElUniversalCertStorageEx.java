package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.EElUniversalCertStorageError;
import obnorix.Base.SBConstants;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElUniversalCertStorage;
import obnorix.Base.TElX509Certificate;

/**
 * Certificate store that can generate a fresh key in its container, issue a certificate for that
 * key, and store both together.
 */
public class TElUniversalCertStorageEx extends TElUniversalCertStorage
{
    public void Destroy() {
        super.Destroy();
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param cert The certificate to add.
     * @param keyAlgorithm The key algorithm to use for key generation.
     * @param hashAlgorithm The hash algorithm to use for signing.
     * @param keyBits The number of bits in the key to generate.
     * @param algorithmParams Parameters for the specified algorithm, if required.
     *
     */
    public final int createCertificate(TElX509CertificateEx cert, int keyAlgorithm, int hashAlgorithm, int keyBits, byte[] algorithmParams) {
        int result = 0;
        // A null issuer makes the certificate self-signed, because the full overload calls
        // generate without an issuer in that case.
        result = createCertificate(null, cert, keyAlgorithm, hashAlgorithm, keyBits, algorithmParams);
        return result;
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param cert The certificate to add.
     * @param keyAlgorithm The key algorithm to use for key generation.
     * @param keyBits The number of bits in the key to generate.
     * @param algorithmParams Parameters for the specified algorithm, if required.
     *
     */
    public final int createCertificate(TElX509CertificateEx cert, int keyAlgorithm, int keyBits, byte[] algorithmParams) {
        int result = 0;
        result = createCertificate(null, cert, keyAlgorithm, keyBits, algorithmParams);
        return result;
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param cert The certificate to add.
     * @param keyBits The number of bits in the key to generate.
     * @param algorithmParams Parameters for the specified algorithm, if required.
     *
     */
    public final int createCertificate(TElX509CertificateEx cert, int keyBits, byte[] algorithmParams) {
        int result = 0;
        // Defaults to the same key and hash algorithm constants as the two-certificate overload
        // with no algorithm arguments.
        result = createCertificate(null, cert, 29697, 28932, keyBits, algorithmParams);
        return result;
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param cert The certificate to add.
     * @param keyBits The number of bits in the key to generate.
     *
     */
    public final int createCertificate(TElX509CertificateEx cert, int keyBits) {
        int result = 0;
        // Same defaults as above, with an empty algorithm parameter array.
        result = createCertificate(null, cert, 29697, 28932, keyBits, SBUtils.emptyArray());
        return result;
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param issuerCert The certificate of the issuer.
     * @param cert The certificate to add.
     * @param keyAlgorithm The key algorithm to use for key generation.
     * @param hashAlgorithm The hash algorithm to use for signing.
     * @param keyBits The number of bits in the key to generate.
     * @param algorithmParams Parameters for the specified algorithm, if required.
     *
     */
    public final int createCertificate(TElX509Certificate issuerCert, TElX509CertificateEx cert, int keyAlgorithm, int hashAlgorithm, int keyBits, byte[] algorithmParams) {
        // Maps the key and hash pair to one certificate signature algorithm, then delegates;
        // throws if the pair has no mapping.
        int result = 0;
        int[] sigAlgorithm = new int[1];

        // 32767 is treated as "no hash given" and replaced by the same default hash the shorter
        // overloads pass.
        if (hashAlgorithm == 32767)
            hashAlgorithm = 28932;

        sigAlgorithm[0] = SBConstants.getCertAlgorithmFromNormalizedAlgorithms(keyAlgorithm, hashAlgorithm);
        // 65535 marks an unsupported key and hash combination, so nothing is created and an error
        // is raised instead.
        if (sigAlgorithm[0] != 65535)
            result = createCertificate(issuerCert, cert, sigAlgorithm[0], keyBits, algorithmParams);
        else
            throw new EElUniversalCertStorageError(152069,
                "Unsupported certificate algorithm");
        return result;
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param issuerCert The certificate of the issuer.
     * @param cert The certificate to add.
     * @param keyAlgorithm The key algorithm to use for key generation.
     * @param keyBits The number of bits in the key to generate.
     * @param algorithmParams Parameters for the specified algorithm, if required.
     *
     */
    public final int createCertificate(TElX509Certificate issuerCert, TElX509CertificateEx cert, int keyAlgorithm, int keyBits, byte[] algorithmParams) {
        // Creates a key, attaches it to cert, signs cert (by issuerCert, or self-signed when
        // null), saves it to the container, and returns the new context's result; throws on key or
        // add failure.
        int result = 0;
        int keyHandle = 0;
        byte[] keyID = new byte[0];

        // create a new key in the container
        keyHandle = createKey(SBConstants.normalizeAlgorithmConstant(keyAlgorithm), keyBits, algorithmParams);
        // A negative handle means key creation failed; no parameters are built in that case.
        if (keyHandle >= 0) {
            keyID = getKeys(keyHandle).getKeyID();

            // build the parameters required for adding the certificate to the store
            TElCPParameters keyParams = new TElCPParameters();
            try {
                // The key ID property is added only when the key reports a non-empty ID, so the
                // stored certificate is linked to its key only then.
                if ((keyID != null ? keyID.length : 0) > 0)
                    keyParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), keyID, (byte)(0));

                // attach the new key to the certificate
                cert.setKeyMaterial((TElPublicKeyMaterial) getKeys(keyHandle));
                // Keeps the attached key material from being replaced when the certificate is
                // generated.
                cert.setPreserveKeyMaterial(true);

                // prefer the hash algorithm implied by the signature algorithm
                int sigHashAlgorithm = SBConstants.getHashAlgorithmBySigAlgorithm(keyAlgorithm);
                // 32767 means the signature algorithm implies no hash, and the certificate's
                // preferred hash is left unchanged.
                if (sigHashAlgorithm != 32767)
                    cert.setPreferredHashAlgorithm(sigHashAlgorithm);

                if (issuerCert != null)
                    cert.generate(issuerCert, keyAlgorithm, 0);
                else
                    cert.generate(keyAlgorithm, 0);

                // query the required size first, then save the certificate to the temp. buffer
                byte[][] certData = new byte[1][];
                certData[0] = new byte[0];
                int[] certSize = new int[1];
                certSize[0] = 0;
                // The first call, with an empty buffer, only reports the required size in
                // certSize.
                cert.saveToBuffer(certData, certSize);
                certData[0] = (byte[]) system.fpc_setlength_dynarr_generic(certData[0], new byte[certSize[0]], false, true);
                // The second call writes into a buffer of that size and may update certSize to the
                // actual length.
                cert.saveToBuffer(certData, certSize);
                // Trims the buffer to the length reported by the second call, so no slack bytes
                // are stored.
                byte[] certBuf = (byte[]) system.fpc_setlength_dynarr_generic(certData[0], new byte[certSize[0]], false, true);

                // describe the certificate and add it to the storage
                String labelW = "";
                String[] labelOut = new String[1];
                labelOut[0] = labelW;
                String[] labelParts = new String[3];
                labelParts[0] = cert.getIssuerName().CommonName;
                labelParts[1] = " | ";
                labelParts[2] = cert.getSubjectName().CommonName;
                // Label is "issuer CN | subject CN", for example "Root CA | server1"; an empty
                // name leaves its side blank.
                system.fpc_unicodestr_concat_multi(labelOut, labelParts);
                labelW = labelOut[0];
                keyParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL), SBStrUtils.strToUTF8(labelW), (byte)(0));
                keyParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), cert.writeSubject(), (byte)(0));
                keyParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ISSUER), cert.writeIssuer(), (byte)(0));
                keyParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SERIAL_NUMBER), cert.writeSerialNumber(), (byte)(0));
                // Subject, issuer and serial number are stored as properties so the object can be
                // found without parsing it.
                String certID = FContainer.addObject(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE), certBuf, 0, (certBuf != null ? certBuf.length : 0), keyParams);
                // An empty or null ID is treated as failure to store the object.
                if ((certID == null ? 0 : certID.length()) > 0)
                    result = createAndAddCertificateContext(certID);
                else
                    throw new EElUniversalCertStorageError(152068, "Failed to add certificate");
            }
            finally{
                // The parameter set is freed on both the success and the exception path; the key
                // created above is not removed here.
                Object[] paramsRef = new Object[1];
                paramsRef[0] = keyParams;
                SBUtils.freeAndNil(paramsRef);
            }
        }
        else {
            throw new EElUniversalCertStorageError(152067, "Failed to add key");
        }
        return result;
    }

    /**
     * Adds a certificate to the storage.
     *
     * @param issuerCert The certificate of the issuer.
     * @param cert The certificate to add.
     * @param keyBits The number of bits in the key to generate.
     * @param algorithmParams Parameters for the specified algorithm, if required.
     *
     */
    public final int createCertificate(TElX509Certificate issuerCert, TElX509CertificateEx cert, int keyBits, byte[] algorithmParams) {
        int result = 0;
        // Issuer-aware overload using the default key and hash algorithm constants.
        result = createCertificate(issuerCert, cert, 29697, 28932, keyBits, algorithmParams);
        return result;
    }

    /**
     * Ignores AClass and always builds this exact class.
     */
    public static TElUniversalCertStorageEx create__fpcvirtualclassmethod__(Class AClass) {
        return new TElUniversalCertStorageEx();
    }
    public static TElUniversalCertStorageEx create(Class AClass) {
        // Dispatches through AClass by method name, so a subclass can supply its own static
        // factory of that name.
        return ( ( new VirtualClassMethodProcVar( AClass , "create__fpcvirtualclassmethod__" ,
                new Class[] { Class.class } ) ) ).invoke();
    }

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }

    
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType { 

        public VirtualClassMethodProcVar(Object aobject, String astr, Class[] aclass) { super(aobject, astr, aclass); }

        public VirtualClassMethodProcVar(TMethod amethod) { super(amethod); }

        public  VirtualClassMethodProcVar() { super(); }

        public final TElUniversalCertStorageEx invoke() {
            Object[] aparams = new Object[] {};
            return (TElUniversalCertStorageEx) invokeObjectFunc(aparams);
        }
    }
}
