/*
 * Builds and signs new X.509 certificates on top of TElX509Certificate, and adds message sign and
 * verify helpers that use the certificate itself. Each generate call sets FGenerate and resolves
 * algorithm identifiers into the FGen* fields. It then either creates key material or takes over
 * the held key, and calls finishGeneration, which encodes the certificate through
 * internalSaveToBuffer and reloads the base object from those bytes. The encoders write the
 * TBSCertificate parts from FtbsCertificate, the name fields, the FGen* identifiers and
 * FKeyMaterial, and sign them with FSigningKey, which is either the new key or the CA key.
 * Asynchronous generation splits this into beginGenerate followed by endGenerate or
 * cancelGeneration, all sharing FGenerationToken.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.EElCertificateError;
import obnorix.Base.EElX509Error;
import obnorix.Base.SBASN1;
import obnorix.Base.SBConstants;
import obnorix.Base.SBPKIAsync;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.SBX509;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TElByteArrayList;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElDHAlgorithmIdentifier;
import obnorix.Base.TElDHKeyMaterial;
import obnorix.Base.TElDSAAlgorithmIdentifier;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElDSAPublicKeyCrypto;
import obnorix.Base.TElDistributionPoint;
import obnorix.Base.TElECAlgorithmIdentifier;
import obnorix.Base.TElECDSAAlgorithmIdentifier;
import obnorix.Base.TElECDSAPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElEdDSAAlgorithmIdentifier;
import obnorix.Base.TElEdDSAKeyMaterial;
import obnorix.Base.TElEdDSAPublicKeyCrypto;
import obnorix.Base.TElExtensionWriter;
import obnorix.Base.TElGOST2001KeyMaterial;
import obnorix.Base.TElGOST2001PublicKeyCrypto;
import obnorix.Base.TElGOST3410AlgorithmIdentifier;
import obnorix.Base.TElGOST3411WithGOST3410AlgorithmIdentifier;
import obnorix.Base.TElGOST94KeyMaterial;
import obnorix.Base.TElGOST94PublicKeyCrypto;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElMessageVerifier;
import obnorix.Base.TElPublicKeyComputationToken;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAAlgorithmIdentifier;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAOAEPAlgorithmIdentifier;
import obnorix.Base.TElRSAPSSAlgorithmIdentifier;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElSinglePolicyInformation;
import obnorix.Base.TElSinglePolicyQualifier;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TName;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBEdDSAAlgorithmVariant;
import obnorix.Base.TSBInteger;

/**
 * State for one generation run lives in the FGen* fields between setupAlgorithmIdentifiers,
 * generateKeyMaterial and finishGeneration. The class frees and replaces them on each run and in
 * Destroy, so any new code that swaps them must free the old object first, as the existing methods
 * do.
 */
public class TElX509CertificateEx extends TElX509Certificate {
    /**
     * Set only by updateGenerationParams. While true, setupAlgorithmIdentifiers keeps the
     * requested algorithms even when they differ from the held key's own family.
     */
    protected boolean FGeneratingFromRequest = false;
    /**
     * When true, generate signs the existing FKeyMaterial instead of making a new key. Generate
     * then requires FKeyMaterial to be non-null, and to hold a secret key unless a CA signs.
     */
    protected boolean FPreserveKeyMaterial = false;
    /**
     * Identifier of the key that will sign: a copy of the new key's identifier when self-signed,
     * or a clone of the CA's public key identifier. Generate checks it against
     * FGenSignatureAlgorithm with algorithmsCorrespond before any key is made.
     */
    protected TElAlgorithmIdentifier FGenSigningKeyAlgorithm = null;
    /**
     * Identifier written in SubjectPublicKeyInfo. Its class chooses the key material class in
     * generateKeyMaterial, writeSubjectPublicKey and endGenerate; finishGeneration writes DSA and
     * EC parameters back into it.
     */
    protected TElAlgorithmIdentifier FGenPublicKeyAlgorithm;
    /**
     * Written twice, in the TBS signature field and in the outer signatureAlgorithm, and its class
     * chooses the crypto object in writeSignatureValue.
     */
    protected TElAlgorithmIdentifier FGenSignatureAlgorithm = null;
    /**
     * Holds a fresh or preserved key between generateKeyMaterial, endGenerate or generate and
     * finishGeneration, which moves it into FKeyMaterial and sets this field to null.
     */
    protected TElPublicKeyMaterial FGenKeyMaterial;
    /**
     * True while a certificate is being built; internalSaveToBuffer then encodes and signs from
     * the fields instead of copying the stored encoding.
     */
    protected boolean FGenerate;
    /**
     * Handle of the asynchronous key job created by beginGenerate. Non-null means a generation is
     * pending; endGenerate and cancelGeneration free it.
     */
    protected TElPublicKeyComputationToken FGenerationToken;
    /**
     * When non-empty, passed as the key ID to every key material that generateKeyMaterial creates;
     * empty by default.
     */
    protected byte[] FAltKeyID;
    /**
     * Hash constant handed to composeSigAlgorithmFromPKAndHashAlgorithms. It starts at 32767,
     * which matches no case there, so each key family's default signature is used until a caller
     * sets a listed hash.
     */
    protected int FPreferredHashAlg;
    /**
     * Forwarded to TElExtensionWriter each time writeTBSCertificate encodes extensions.
     */
    protected boolean FSaveDefaultASN1Tags;

    /**
     * Copies the CA certificate's subject into the issuer side of the certificate being built, so
     * writeIssuer names the CA. Each TName field is read from its own deep copy of the CA subject.
     * FIssuerRDN receives the CA's subject RDN; since writeIssuer prefers a non-empty FIssuerRDN,
     * that RDN normally decides the encoded issuer over the FNewIssuer strings. FCAKeyIdentifier
     * later feeds the authority key identifier in finishGeneration. FCACert must already be
     * loaded.
     */
    protected final void adjustCACertificateProperties() {
        TName name = new TName();
        FCACert.getSubjectName().fpcDeepCopy(name);
        FNewIssuer.Country = name.Country;
        TName name1 = new TName();
        FCACert.getSubjectName().fpcDeepCopy(name1);
        FNewIssuer.StateOrProvince = name1.StateOrProvince;
        TName name2 = new TName();
        FCACert.getSubjectName().fpcDeepCopy(name2);
        FNewIssuer.Locality = name2.Locality;
        TName name3 = new TName();
        FCACert.getSubjectName().fpcDeepCopy(name3);
        FNewIssuer.Organization = name3.Organization;
        TName name4 = new TName();
        FCACert.getSubjectName().fpcDeepCopy(name4);
        FNewIssuer.OrganizationUnit = name4.OrganizationUnit;
        TName name5 = new TName();
        FCACert.getSubjectName().fpcDeepCopy(name5);
        FNewIssuer.CommonName = name5.CommonName;
        TName name6 = new TName();
        FCACert.getSubjectName().fpcDeepCopy(name6);
        FNewIssuer.EMailAddress = name6.EMailAddress;
        {
            FIssuerRDN.assign(FCACert.getSubjectRDN());
        }
        // bit 2 marks the subject key identifier extension as included
        if ((FCACert.getExtensions().getIncluded() & 2) != 2) {
            // With no subject key identifier on the CA, an empty identifier is stored;
            // finishGeneration then places that empty value into an included, empty authority key
            // identifier of a CA-signed certificate.
            FCAKeyIdentifier = SBUtils.emptyArray();
        } else {
            FCAKeyIdentifier = SBUtils.cloneArray(FCACert.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier());
        }
    }

    /**
     * Hands a key to this certificate for request-based generation. The key becomes FKeyMaterial,
     * FPreserveKeyMaterial makes generate sign with it instead of generating one, and
     * FGeneratingFromRequest stops setupAlgorithmIdentifiers from replacing the requested
     * algorithm with the held key's. The request overload of generate calls this on the target
     * certificate right after clearData.
     */
    protected final void updateGenerationParams(TElPublicKeyMaterial tElPublicKeyMaterial) {
        FKeyMaterial = tElPublicKeyMaterial;
        FGeneratingFromRequest = true;
        FPreserveKeyMaterial = true;
    }

    @Override
    protected void clearData() {
        super.clearData();
    }

    /**
     * Turns one algorithm constant into three fresh identifiers. getKeyAndSignatureAlgorithm
     * splits the constant into key and signature constants, using FPreferredHashAlg when only a
     * key family is given. Example: alg 8 gives key 0 and signature 8; alg 0 with the default
     * preference 32767 gives key 0 and signature 3.
     */
    protected final void setupAlgorithmIdentifiers(int algorithm) {
        int[] keyAlgorithmRef = new int[1];
        int[] signatureAlgorithmRef = new int[1];
        getKeyAndSignatureAlgorithm(algorithm, FPreferredHashAlg, keyAlgorithmRef, signatureAlgorithmRef);
        int keyAlgorithm = keyAlgorithmRef[0];
        int signatureAlgorithm = signatureAlgorithmRef[0];
        // When an existing key is kept outside the request path and the requested key family
        // differs from that key's, the held key's own algorithms are used instead, so the
        // certificate does not name a key algorithm the key lacks. Both constants are normalized
        // before the comparison.
        if (FPreserveKeyMaterial && !FGeneratingFromRequest
                && SBConstants.normalizeAlgorithmConstant(getPublicKeyAlgorithm())
                != SBConstants.normalizeAlgorithmConstant(keyAlgorithm)) {
            keyAlgorithm = getPublicKeyAlgorithm();
            signatureAlgorithm = getSignatureAlgorithm();
        }
        if (FCAAvailable) {
            // the certificate is signed with the CA key, so the CA key decides the signature algorithm
            int[] caKeyAlgorithmRef = new int[1];
            int[] caSignatureAlgorithmRef = new int[1];
            caSignatureAlgorithmRef[0] = signatureAlgorithm;
            // Only the signature result is used: the CA's key algorithm and the preferred hash
            // decide it. Example: a CA with key algorithm 4 and the default preference yields
            // signature 5, whatever family the new key has.
            getKeyAndSignatureAlgorithm(FCACert.getPublicKeyAlgorithm(), FPreferredHashAlg, caKeyAlgorithmRef,
                    caSignatureAlgorithmRef);
            signatureAlgorithm = caSignatureAlgorithmRef[0];
        }
        // 32767 is what getKeyAndSignatureAlgorithm returns for constants it does not map, and as
        // signature for keys 6 and 12, so those reach this error when no CA supplies the
        // signature.
        if (keyAlgorithm == 32767 || signatureAlgorithm == 32767) {
            throw new EElX509Error("Unknown algorithm");
        }
        // Old identifiers are freed before replacement. freeAndNil takes a one-element array so it
        // can clear the reference, which is then copied back into the field; the same pattern
        // recurs throughout the class.
        if (FGenPublicKeyAlgorithm != null) {
            Object[] variable = new Object[1];
            variable[0] = FGenPublicKeyAlgorithm;
            SBUtils.freeAndNil(variable);
            FGenPublicKeyAlgorithm = (TElAlgorithmIdentifier) variable[0];
        }
        if (FGenSignatureAlgorithm != null) {
            Object[] variable = new Object[1];
            variable[0] = FGenSignatureAlgorithm;
            SBUtils.freeAndNil(variable);
            FGenSignatureAlgorithm = (TElAlgorithmIdentifier) variable[0];
        }
        if (FGenSigningKeyAlgorithm != null) {
            Object[] variable1 = new Object[1];
            variable1[0] = FGenSigningKeyAlgorithm;
            SBUtils.freeAndNil(variable1);
            FGenSigningKeyAlgorithm = (TElAlgorithmIdentifier) variable1[0];
        }
        // The casts below assume createByAlgorithm returns the subclass matching the constant; any
        // other class fails with a ClassCastException.
        FGenPublicKeyAlgorithm = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, keyAlgorithm);
        FGenSignatureAlgorithm = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, signatureAlgorithm);
        // Keys 23 and 24 get a fixed default parameter set OID; every other key keeps what
        // createByAlgorithm gave it.
        switch (keyAlgorithm) {
            case 23: {
                ((TElGOST3410AlgorithmIdentifier) FGenPublicKeyAlgorithm)
                        .setPublicKeyParamSet(TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_A));
                break;
            }
            case 24: {
                ((TElGOST3410AlgorithmIdentifier) FGenPublicKeyAlgorithm)
                        .setPublicKeyParamSet(TByteArrayConst.assign(SBConstants.SB_OID_EC_GOST_CP_A));
                break;
            }
        }
        // Keys 88 to 91 select the EdDSA variant explicitly; any other EdDSA identifier, for
        // example one made for 92, falls back to Ed25519.
        switch (keyAlgorithm) {
            case 88: {
                ((TElEdDSAAlgorithmIdentifier) FGenPublicKeyAlgorithm).setVariant(TSBEdDSAAlgorithmVariant.edvEd25519);
                break;
            }
            case 90: {
                ((TElEdDSAAlgorithmIdentifier) FGenPublicKeyAlgorithm).setVariant(TSBEdDSAAlgorithmVariant.edvEd25519ph);
                break;
            }
            case 89: {
                ((TElEdDSAAlgorithmIdentifier) FGenPublicKeyAlgorithm).setVariant(TSBEdDSAAlgorithmVariant.edvEd448);
                break;
            }
            case 91: {
                ((TElEdDSAAlgorithmIdentifier) FGenPublicKeyAlgorithm).setVariant(TSBEdDSAAlgorithmVariant.edvEd448ph);
                break;
            }
            default: {
                if (FGenPublicKeyAlgorithm instanceof TElEdDSAAlgorithmIdentifier) {
                    ((TElEdDSAAlgorithmIdentifier) FGenPublicKeyAlgorithm).setVariant(TSBEdDSAAlgorithmVariant.edvEd25519);
                }
                break;
            }
        }
        // Self-signed: the new key signs, so the signing identifier is built from the same key
        // constant, and an EdDSA signature identifier takes the key's variant; key 89, for
        // instance, gives an Ed448 signature identifier. With a CA, the CA's public key identifier
        // is cloned because the CA key signs.
        if (!FCAAvailable) {
            FGenSigningKeyAlgorithm = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, keyAlgorithm);
            if ((FGenPublicKeyAlgorithm instanceof TElEdDSAAlgorithmIdentifier) && (FGenSignatureAlgorithm instanceof TElEdDSAAlgorithmIdentifier)) {
                ((TElEdDSAAlgorithmIdentifier) FGenSignatureAlgorithm).setVariant(((TElEdDSAAlgorithmIdentifier) FGenPublicKeyAlgorithm).getVariant());
            }
        } else {
            FGenSigningKeyAlgorithm = FCACert.getPublicKeyAlgorithmIdentifier().clone();
        }
    }

    /**
     * Identifier-based counterpart of the constant version: the given identifiers are cloned
     * instead of built, so parameters they carry, such as curves or parameter sets, pass through
     * unchanged, and the caller keeps ownership of both arguments. The preserved-key override, the
     * free-then-replace order and the CA rule match the constant version, but no EdDSA variant or
     * GOST parameter set is filled in here.
     */
    protected final void setupAlgorithmIdentifiers(TElAlgorithmIdentifier asrc, TElAlgorithmIdentifier asrc2) {
        if (FPreserveKeyMaterial && !FGeneratingFromRequest
                && SBConstants.normalizeAlgorithmConstant(getPublicKeyAlgorithm())
                != SBConstants.normalizeAlgorithmConstant(asrc.getAlgorithm())) {
            // The getters return the certificate's current identifiers, which are then cloned
            // below like caller-supplied ones.
            asrc = getPublicKeyAlgorithmIdentifier();
            asrc2 = getSignatureAlgorithmIdentifier();
        }
        if ((asrc == null) || (asrc2 == null)) {
            throw new EElX509Error("Unknown algorithm");
        }
        if (FGenPublicKeyAlgorithm != null) {
            Object[] variable1 = new Object[1];
            variable1[0] = FGenPublicKeyAlgorithm;
            SBUtils.freeAndNil(variable1);
            FGenPublicKeyAlgorithm = (TElAlgorithmIdentifier) variable1[0];
        }
        if (FGenSignatureAlgorithm != null) {
            Object[] variable1 = new Object[1];
            variable1[0] = FGenSignatureAlgorithm;
            SBUtils.freeAndNil(variable1);
            FGenSignatureAlgorithm = (TElAlgorithmIdentifier) variable1[0];
        }
        if (FGenSigningKeyAlgorithm != null) {
            Object[] variable2 = new Object[1];
            variable2[0] = FGenSigningKeyAlgorithm;
            SBUtils.freeAndNil(variable2);
            FGenSigningKeyAlgorithm = (TElAlgorithmIdentifier) variable2[0];
        }
        FGenPublicKeyAlgorithm = asrc.clone();
        FGenSignatureAlgorithm = asrc2.clone();
        if (!FCAAvailable) {
            FGenSigningKeyAlgorithm = asrc.clone();
        } else {
            FGenSigningKeyAlgorithm = FCACert.getPublicKeyAlgorithmIdentifier().clone();
        }
    }

    /**
     * Returns only the signature half of getKeyAndSignatureAlgorithm. Example: (21, preference
     * 32767) gives 15 and (25, any hash) gives 25.
     */
    protected final int selectSignatureAlgorithm(int algorithm, int hashAlgorithm) {
        int[] keyAlgorithm = new int[1];
        int[] signatureAlgorithm = new int[1];
        getKeyAndSignatureAlgorithm(algorithm, hashAlgorithm, keyAlgorithm, signatureAlgorithm);
        return signatureAlgorithm[0];
    }

    /**
     * Builds a signature identifier for a key identifier; the request path uses it to decide how
     * this CA signs. For RSA-PSS and GOST 3410 sources, assign transfers the source identifier's
     * settings into the new object so its parameters come along; any other source gets the
     * identifier as createByAlgorithm built it. The caller owns and frees the result.
     */
    protected final TElAlgorithmIdentifier selectSignatureAlgorithmIdentifier(TElAlgorithmIdentifier algid, int hashAlgorithm) {
        int signatureAlgorithm = selectSignatureAlgorithm(algid.getAlgorithm(), hashAlgorithm);
        TElAlgorithmIdentifier result = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, signatureAlgorithm);
        if ((algid instanceof TElRSAPSSAlgorithmIdentifier) || (algid instanceof TElGOST3410AlgorithmIdentifier)) {
            result.assign(algid);
        }
        return result;
    }

    /**
     * Checks that alg2's signature constant belongs to alg1's key family. Every pair
     * getKeyAndSignatureAlgorithm produces for keys 0, 4, 21, 23, 24 and 88 to 92 passes here.
     * Example: key 0 with signature 8 passes, key 0 with 15 fails, and key 23 passes only with 25.
     * Key constants not listed, such as 6, always fail, which generate reports as a signature
     * algorithm mismatch.
     */
    protected final boolean algorithmsCorrespond(TElAlgorithmIdentifier alg1, TElAlgorithmIdentifier alg2) {
        boolean result;
        int keyAlgorithm = alg1.getAlgorithm();
        int signatureAlgorithm = alg2.getAlgorithm();
        switch (keyAlgorithm) {
            case 0: {
                switch (signatureAlgorithm) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69: {
                        result = true;
                        break;
                    }
                    default: {
                        result = false;
                        break;
                    }
                }
                break;
            }
            case 11: {
                // Keys 11 and 12 accept only their own constant, and alg1.equals(alg2) must also
                // hold.
                result = signatureAlgorithm == 11 && alg1.equals(alg2);
                break;
            }
            case 12: {
                result = signatureAlgorithm == 12 && alg1.equals(alg2);
                break;
            }
            case 4: {
                switch (signatureAlgorithm) {
                    case 5:
                    case 34:
                    case 35:
                    case 60:
                    case 61:
                    case 86:
                    case 87: {
                        result = true;
                        break;
                    }
                    default: {
                        result = false;
                        break;
                    }
                }
                break;
            }
            case 23: {
                result = signatureAlgorithm == 25;
                break;
            }
            case 24: {
                result = signatureAlgorithm == 26;
                break;
            }
            case 21: {
                switch (signatureAlgorithm) {
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                    case 77: {
                        result = true;
                        break;
                    }
                    default: {
                        result = false;
                        break;
                    }
                }
                break;
            }
            case 88:
            case 89:
            case 90:
            case 91:
            case 92: {
                result = signatureAlgorithm == 93;
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Splits one constant into a key family and a signature algorithm, returned through the
     * one-element arrays. A key-family constant (0, 4, 21) gets its signature from the hash
     * through composeSigAlgorithmFromPKAndHashAlgorithms. A signature constant keeps itself as the
     * signature and yields its family; 35, for example, gives key 4 and signature 35. Unmapped
     * input gives 32767 for both outputs.
     */
    protected final void getKeyAndSignatureAlgorithm(int algorithm, int hashAlgorithm, int[] keyAlgorithms, int[] signatureAlgorithms) {
        switch (algorithm) {
            case 0: {
                keyAlgorithms[0] = 0;
                signatureAlgorithms[0] = composeSigAlgorithmFromPKAndHashAlgorithms(algorithm, hashAlgorithm);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 48:
            case 49:
            case 50:
            case 51:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69: {
                keyAlgorithms[0] = 0;
                signatureAlgorithms[0] = algorithm;
                break;
            }
            // 11 pairs with itself; 12 and 6 have a key family but no signature here, so they
            // yield 32767 as signature.
            case 11: {
                keyAlgorithms[0] = 11;
                signatureAlgorithms[0] = 11;
                break;
            }
            case 12: {
                keyAlgorithms[0] = 12;
                signatureAlgorithms[0] = 32767;
                break;
            }
            case 4: {
                keyAlgorithms[0] = 4;
                signatureAlgorithms[0] = composeSigAlgorithmFromPKAndHashAlgorithms(algorithm, hashAlgorithm);
                break;
            }
            case 5:
            case 34:
            case 35:
            case 60:
            case 61:
            case 86:
            case 87: {
                keyAlgorithms[0] = 4;
                signatureAlgorithms[0] = algorithm;
                break;
            }
            case 6: {
                keyAlgorithms[0] = 6;
                signatureAlgorithms[0] = 32767;
                break;
            }
            case 21: {
                keyAlgorithms[0] = 21;
                signatureAlgorithms[0] = composeSigAlgorithmFromPKAndHashAlgorithms(algorithm, hashAlgorithm);
                break;
            }
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 52:
            case 53:
            case 54:
            case 55:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77: {
                keyAlgorithms[0] = 21;
                signatureAlgorithms[0] = algorithm;
                break;
            }
            // 88 to 92 keep their own constant as the key because setupAlgorithmIdentifiers reads
            // it to set the EdDSA variant; all share signature 93.
            case 88:
            case 89:
            case 90:
            case 91:
            case 92: {
                keyAlgorithms[0] = algorithm;
                signatureAlgorithms[0] = 93;
                break;
            }
            // GOST constants are accepted either as key (23, 24) or as signature (25, 26) and
            // always map to the same fixed pair.
            case 23:
            case 25: {
                keyAlgorithms[0] = 23;
                signatureAlgorithms[0] = 25;
                break;
            }
            case 24:
            case 26: {
                keyAlgorithms[0] = 24;
                signatureAlgorithms[0] = 26;
                break;
            }
            default: {
                keyAlgorithms[0] = 32767;
                signatureAlgorithms[0] = 32767;
                break;
            }
        }
    }

    /**
     * Table from key family plus hash constant to a signature constant. Unknown hashes fall back
     * per family: 3 for key 0, 5 for key 4 and 15 for key 21. Example: key 21 with hash 28934
     * gives 20, while key 4 with hash 28933 is not listed and gives 5. Keys 88 to 91 ignore the
     * hash and give 93; any other family, 92 included, gives 32767.
     */
    protected final int composeSigAlgorithmFromPKAndHashAlgorithms(int publicKeyAlgorithm, int hashAlgorithm) {
        int result;
        switch (publicKeyAlgorithm) {
            case 0: {
                switch (hashAlgorithm) {
                    case 28929: {
                        result = 3;
                        break;
                    }
                    case 28930: {
                        result = 2;
                        break;
                    }
                    case 28931: {
                        result = 1;
                        break;
                    }
                    case 28932: {
                        result = 8;
                        break;
                    }
                    case 28933: {
                        result = 9;
                        break;
                    }
                    case 28934: {
                        result = 10;
                        break;
                    }
                    case 28935: {
                        result = 7;
                        break;
                    }
                    case 28937: {
                        result = 13;
                        break;
                    }
                    case 28943: {
                        result = 48;
                        break;
                    }
                    case 28944: {
                        result = 50;
                        break;
                    }
                    case 28945: {
                        result = 51;
                        break;
                    }
                    case 28946: {
                        result = 49;
                        break;
                    }
                    case 28947: {
                        result = 62;
                        break;
                    }
                    case 28948: {
                        result = 63;
                        break;
                    }
                    case 28949: {
                        result = 64;
                        break;
                    }
                    case 28950: {
                        result = 65;
                        break;
                    }
                    case 28951: {
                        result = 66;
                        break;
                    }
                    case 28952: {
                        result = 67;
                        break;
                    }
                    case 28953: {
                        result = 68;
                        break;
                    }
                    case 28954: {
                        result = 69;
                        break;
                    }
                    default: {
                        result = 3;
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (hashAlgorithm) {
                    case 28929: {
                        result = 5;
                        break;
                    }
                    case 28932: {
                        result = 35;
                        break;
                    }
                    case 28935: {
                        result = 34;
                        break;
                    }
                    case 28943: {
                        result = 60;
                        break;
                    }
                    case 28946: {
                        result = 61;
                        break;
                    }
                    case 28949: {
                        result = 86;
                        break;
                    }
                    case 28950: {
                        result = 87;
                        break;
                    }
                    default: {
                        result = 5;
                        break;
                    }
                }
                break;
            }
            case 21: {
                switch (hashAlgorithm) {
                    case 28929: {
                        result = 15;
                        break;
                    }
                    case 28932: {
                        result = 18;
                        break;
                    }
                    case 28933: {
                        result = 19;
                        break;
                    }
                    case 28934: {
                        result = 20;
                        break;
                    }
                    case 28935: {
                        result = 17;
                        break;
                    }
                    case 28943: {
                        result = 52;
                        break;
                    }
                    case 28944: {
                        result = 54;
                        break;
                    }
                    case 28945: {
                        result = 55;
                        break;
                    }
                    case 28946: {
                        result = 53;
                        break;
                    }
                    case 28947: {
                        result = 70;
                        break;
                    }
                    case 28948: {
                        result = 71;
                        break;
                    }
                    case 28949: {
                        result = 72;
                        break;
                    }
                    case 28950: {
                        result = 73;
                        break;
                    }
                    case 28951: {
                        result = 74;
                        break;
                    }
                    case 28952: {
                        result = 75;
                        break;
                    }
                    case 28953: {
                        result = 76;
                        break;
                    }
                    case 28954: {
                        result = 77;
                        break;
                    }
                    default: {
                        result = 15;
                        break;
                    }
                }
                break;
            }
            case 88:
            case 89:
            case 90:
            case 91: {
                result = 93;
                break;
            }
            default: {
                result = 32767;
                break;
            }
        }
        return result;
    }

    /**
     * Creates a new key pair of the class matching FGenPublicKeyAlgorithm, so
     * setupAlgorithmIdentifiers must have run. keyBits is a bit count; generate(int, int) shifts
     * its 32-bit units before calling. RSA, EC, EdDSA and GOST keys load parameters from the
     * identifier before generating, while DSA and DH generate from keyBits alone. An identifier
     * matching no branch, including a GOST one with a constant other than 23 or 24, leaves
     * FGenKeyMaterial null, which finishGeneration rejects.
     */
    protected final void generateKeyMaterial(int keyBits) {
        if (FGenPublicKeyAlgorithm == null) {
            throw new EElX509Error("Internal Error. Please contact ObnoRix support for details.");
        }
        // A key left by an earlier run is freed before a new one is made.
        if (FGenKeyMaterial != null) {
            Object[] variable1 = new Object[1];
            variable1[0] = FGenKeyMaterial;
            SBUtils.freeAndNil(variable1);
            FGenKeyMaterial = (TElPublicKeyMaterial) variable1[0];
        }
        if ((FGenPublicKeyAlgorithm instanceof TElRSAAlgorithmIdentifier) ||
            (FGenPublicKeyAlgorithm instanceof TElRSAPSSAlgorithmIdentifier) ||
            (FGenPublicKeyAlgorithm instanceof TElRSAOAEPAlgorithmIdentifier)) {
            FGenKeyMaterial = new TElRSAKeyMaterial(FCryptoProvider);
            FGenKeyMaterial.loadParameters(FGenPublicKeyAlgorithm);
            // The alternative key ID is applied before generate, in this and every branch below,
            // only when it has at least one byte.
            if ((FAltKeyID != null ? FAltKeyID.length : 0) > 0) {
                FGenKeyMaterial.setKeyID(FAltKeyID);
            }
            FGenKeyMaterial.generate(keyBits);
        } else if (FGenPublicKeyAlgorithm instanceof TElDSAAlgorithmIdentifier) {
            FGenKeyMaterial = new TElDSAKeyMaterial(FCryptoProvider);
            if ((FAltKeyID != null ? FAltKeyID.length : 0) > 0) {
                FGenKeyMaterial.setKeyID(FAltKeyID);
            }
            FGenKeyMaterial.generate(keyBits);
        } else if (FGenPublicKeyAlgorithm instanceof TElDHAlgorithmIdentifier) {
            FGenKeyMaterial = new TElDHKeyMaterial(FCryptoProvider);
            if ((FAltKeyID != null ? FAltKeyID.length : 0) > 0) {
                FGenKeyMaterial.setKeyID(FAltKeyID);
            }
            FGenKeyMaterial.generate(keyBits);
        } else if (FGenPublicKeyAlgorithm instanceof TElECAlgorithmIdentifier) {
            // Example: keyBits 256 gives SECP256R1, 300 gives SECP384R1, and anything up to 192, 0
            // included, gives SECP192R1. An identifier that already names a curve keeps it and
            // keyBits is ignored.
            byte[] curve = ((TElECAlgorithmIdentifier) FGenPublicKeyAlgorithm).getCurve();
            if ((curve != null ? curve.length : 0) == 0) {
                // no curve given: pick the smallest NIST curve covering the requested size
                if (keyBits > 192) {
                    if (keyBits > 224) {
                        if (keyBits > 256) {
                            if (keyBits > 384) {
                                ((TElECAlgorithmIdentifier) FGenPublicKeyAlgorithm).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP521R1));
                            } else {
                                ((TElECAlgorithmIdentifier) FGenPublicKeyAlgorithm).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP384R1));
                            }
                        } else {
                            ((TElECAlgorithmIdentifier) FGenPublicKeyAlgorithm).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP256R1));
                        }
                    } else {
                        ((TElECAlgorithmIdentifier) FGenPublicKeyAlgorithm).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP224R1));
                    }
                } else {
                    ((TElECAlgorithmIdentifier) FGenPublicKeyAlgorithm).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP192R1));
                }
            }
            FGenKeyMaterial = new TElECKeyMaterial(FCryptoProvider);
            FGenKeyMaterial.loadParameters(FGenPublicKeyAlgorithm);
            if ((FAltKeyID != null ? FAltKeyID.length : 0) > 0) {
                FGenKeyMaterial.setKeyID(FAltKeyID);
            }
            // Size 0 is passed because the curve loaded from the identifier fixes the key size.
            FGenKeyMaterial.generate(0);
        } else if (FGenPublicKeyAlgorithm instanceof TElEdDSAAlgorithmIdentifier) {
            FGenKeyMaterial = new TElEdDSAKeyMaterial(FCryptoProvider);
            FGenKeyMaterial.loadParameters(FGenPublicKeyAlgorithm);
            if ((FAltKeyID != null ? FAltKeyID.length : 0) > 0) {
                FGenKeyMaterial.setKeyID(FAltKeyID);
            }
            // As for EC, the EdDSA variant loaded from the identifier fixes the size, so 0 is
            // passed.
            FGenKeyMaterial.generate(0);
        } else if (FGenPublicKeyAlgorithm instanceof TElGOST3410AlgorithmIdentifier) {
            if (FGenPublicKeyAlgorithm.getAlgorithm() == 23) {
                FGenKeyMaterial = new TElGOST94KeyMaterial(FCryptoProvider);
                FGenKeyMaterial.loadParameters(FGenPublicKeyAlgorithm);
                if ((FAltKeyID != null ? FAltKeyID.length : 0) > 0) {
                    FGenKeyMaterial.setKeyID(FAltKeyID);
                }
                // The GOST 94 key alone of the GOST keys receives keyBits; the GOST 2001 key below
                // gets 0.
                FGenKeyMaterial.generate(keyBits);
            } else if (FGenPublicKeyAlgorithm.getAlgorithm() == 24) {
                FGenKeyMaterial = new TElGOST2001KeyMaterial(FCryptoProvider);
                FGenKeyMaterial.loadParameters(FGenPublicKeyAlgorithm);
                if ((FAltKeyID != null ? FAltKeyID.length : 0) > 0) {
                    FGenKeyMaterial.setKeyID(FAltKeyID);
                }
                FGenKeyMaterial.generate(0);
            }
        }
    }

    /**
     * Common tail of every generation path, run once FGenKeyMaterial holds the new or preserved
     * key. It moves that key into FKeyMaterial, picks the signing key, fills empty key identifier
     * extensions, encodes and signs the certificate into a 16384-byte buffer, and reloads the base
     * object from that encoding and its key so the getters reflect the signed result. FGenerate is
     * cleared and both buffers released even when a step throws.
     */
    protected final void finishGeneration() {
        TSBInteger publicKeySize = new TSBInteger();
        byte[] certBuffer = new byte[0];
        byte[] keyBuffer = new byte[0];
        byte[] publicKey = new byte[0];
        try {
            if (FGenKeyMaterial == null) {
                throw new EElX509Error("Internal Error. Please contact ObnoRix support for details.");
            }
            // The previous FKeyMaterial is freed here. The preserving paths set it to null before
            // calling, so a preserved key coming back through FGenKeyMaterial is not freed.
            if (FKeyMaterial != null) {
                Object[] variable = new Object[1];
                variable[0] = FKeyMaterial;
                SBUtils.freeAndNil(variable);
                FKeyMaterial = (TElPublicKeyMaterial) variable[0];
            }
            FKeyMaterial = FGenKeyMaterial;
            FGenKeyMaterial = null;
            // For a self-signed certificate one object is both key and signing key; with a CA, the
            // CA's key material signs instead.
            if (!FCAAvailable) {
                FSigningKey = FKeyMaterial;
            } else {
                FSigningKey = FCACert.getKeyMaterial();
            }
            // DSA and EC parameters settled during generation are written back into the key
            // identifier so writeSubjectPublicKeyInfo encodes them.
            if (FGenPublicKeyAlgorithm instanceof TElDSAAlgorithmIdentifier) {
                FKeyMaterial.saveParameters(FGenPublicKeyAlgorithm);
            }
            if ((FGenPublicKeyAlgorithm instanceof TElECAlgorithmIdentifier) || (FGenPublicKeyAlgorithm instanceof TElECDSAAlgorithmIdentifier)) {
                FKeyMaterial.saveParameters(FGenPublicKeyAlgorithm);
            }
            // Two-pass size query: savePublic with size 0 reports the needed size into
            // publicKeySize, the array is sized to it, and the second call fills it.
            TSBInteger.assign(0).fpcDeepCopy(publicKeySize);
            FKeyMaterial.savePublic(publicKey, 0, publicKeySize);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(publicKeySize)], false, true);
            FKeyMaterial.savePublic(publicKey, 0, publicKeySize);
            // the key identifier is the hash of the public key
            TElHashFunction hashFunction = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
            try {
                hashFunction.update(publicKey, 0, TSBInteger.assign(publicKeySize));
                FOurKeyIdentifier = hashFunction.finish();
            } finally {
                Object[] variable1 = new Object[1];
                variable1[0] = hashFunction;
                SBUtils.freeAndNil(variable1);
            }
            // Only an included but empty subject key identifier is filled; a value the caller set
            // is kept.
            if ((FCertificateExtensions.getIncluded() & 2) == 2) {
                byte[] keyIdentifier = FCertificateExtensions.getSubjectKeyIdentifier().getKeyIdentifier();
                if ((keyIdentifier != null ? keyIdentifier.length : 0) == 0) {
                    FCertificateExtensions.getSubjectKeyIdentifier().setKeyIdentifier(FOurKeyIdentifier);
                }
            }
            // Bit 1 marks the authority key identifier. An empty one gets the new key's identifier
            // when self-signed, matching the subject key identifier filled above, and otherwise
            // the CA's identifier from adjustCACertificateProperties.
            if ((FCertificateExtensions.getIncluded() & 1) == 1) {
                byte[] keyIdentifier = FCertificateExtensions.getAuthorityKeyIdentifier().getKeyIdentifier();
                if ((keyIdentifier != null ? keyIdentifier.length : 0) == 0) {
                    if (!FCAAvailable) {
                        FCertificateExtensions.getAuthorityKeyIdentifier().setKeyIdentifier(FOurKeyIdentifier);
                    } else {
                        FCertificateExtensions.getAuthorityKeyIdentifier().setKeyIdentifier(FCAKeyIdentifier);
                    }
                }
            }
            // Both buffers start at 16384 bytes. internalSaveToBuffer returns false with the
            // needed size when the certificate is larger, and that case ends in the internal error
            // below.
            int certSize = 16384;
            int keySize = 16384;
            certBuffer = (byte[]) system.fpc_setlength_dynarr_generic(certBuffer, new byte[certSize], false, true);
            keyBuffer = (byte[]) system.fpc_setlength_dynarr_generic(keyBuffer, new byte[keySize], false, true);
            byte[][] variable2 = new byte[1][];
            variable2[0] = certBuffer;
            int[] array = new int[1];
            array[0] = certSize;
            boolean succ = internalSaveToBuffer(variable2, array);
            certBuffer = variable2[0];
            certSize = array[0];
            if (!succ) {
                throw new EElX509Error("Internal Error. Please contact ObnoRix support for details.");
            }
            byte[][] variable21 = new byte[1][];
            variable21[0] = keyBuffer;
            int[] array1 = new int[1];
            array1[0] = keySize;
            saveKeyToBuffer(variable21, array1);
            keyBuffer = variable21[0];
            keySize = array1[0];
            // Loading parses the freshly signed bytes, so the base object's stored encoding and
            // parsed fields now come from the certificate just made; the key is loaded after the
            // certificate.
            loadFromBuffer(certBuffer, 0, certSize);
            loadKeyFromBuffer(keyBuffer, 0, keySize);
        } finally {
            FGenerate = false;
            byte[][] certRef = new byte[1][];
            certRef[0] = certBuffer;
            byte[][] keyRef = new byte[1][];
            keyRef[0] = keyBuffer;
            SBUtils.releaseArrays(certRef, keyRef);
        }
    }

    /**
     * Encodes the TBSCertificate SEQUENCE: version, serial number, signature algorithm, issuer,
     * validity, subject and public key info in that order, plus an extensions element when any
     * standard extension is included or other extensions exist. writeVersion raises the version to
     * 3 on a similar test. The returned bytes are exactly what writeSignatureValue signs, so any
     * field change after this call would not be covered by the signature.
     */
    protected final byte[] writeTBSCertificate() {
        byte[][] parts;
        boolean hasExtensions = false;
        if (FCertificateExtensions.getIncluded() != 0 || FCertificateExtensions.getOtherCount() > 0) {
            hasExtensions = true;
        }
        if (!hasExtensions) {
            parts = new byte[7][];
        } else {
            parts = new byte[8][];
        }
        parts[0] = writeVersion();
        parts[1] = writeSerialNumber();
        parts[2] = writeSignature();
        parts[3] = writeIssuer();
        parts[4] = writeValidity();
        parts[5] = writeSubject();
        parts[6] = writeSubjectPublicKeyInfo();
        if (hasExtensions) {
            // The writer is freed in finally, so an extension that fails to encode does not leak
            // it.
            TElExtensionWriter writer = new TElExtensionWriter(FCertificateExtensions, true);
            try {
                writer.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
                parts[7] = writer.writeExtensions();
            } finally {
                Object[] variable2 = new Object[1];
                variable2[0] = writer;
                SBUtils.freeAndNil(variable2);
            }
        }
        return SBASN1.writeArraySequence(parts);
    }

    /**
     * Encodes FGenSignatureAlgorithm for the outer Certificate SEQUENCE and throws when it is
     * unset or not a signature algorithm. Encoding is two-pass: saveToBuffer with size 0 reports
     * the size, the buffer is allocated, a second call writes it, and the result is trimmed to the
     * size the second call reports.
     */
    protected final byte[] writeSignatureAlgorithm() {
        if (FGenSignatureAlgorithm != null) {
            if (!FGenSignatureAlgorithm.getIsSignatureAlgorithm()) {
                throw new EElX509Error("Invalid signature algorithm");
            }
            TElAlgorithmIdentifier elem = FGenSignatureAlgorithm;
            byte[][] variable2 = new byte[1][];
            variable2[0] = new byte[0];
            int[] array2 = new int[1];
            array2[0] = 0;
            elem.saveToBuffer(variable2, array2);
            int size = array2[0];
            byte[] encoded = (byte[]) system.fpc_setlength_dynarr_generic(variable2[0], new byte[size], false, true);
            elem = FGenSignatureAlgorithm;
            byte[][] variable3 = new byte[1][];
            variable3[0] = encoded;
            int[] array3 = new int[1];
            array3[0] = size;
            elem.saveToBuffer(variable3, array3);
            return (byte[]) system.fpc_setlength_dynarr_generic(variable3[0], new byte[array3[0]], false, true);
        } else {
            throw new EElX509Error("Invalid signature algorithm");
        }
    }

    /**
     * Signs data, the TBS encoding, with FSigningKey and returns the signature as a BIT STRING.
     * The crypto class follows FGenSignatureAlgorithm's class and, for GOST, its constant 25 or
     * 26; anything else throws. setInputIsHash(false) leaves hashing the data to the crypto
     * object. A first signDetached with an empty output and size 0 reports the size, the buffer is
     * allocated, signing runs again, and the result is trimmed to the second size.
     */
    protected final byte[] writeSignatureValue(byte[] data) {
        byte[] signature = new byte[0];
        byte[] result;
        TElPublicKeyCrypto crypto;
        if ((FGenSignatureAlgorithm instanceof TElRSAAlgorithmIdentifier) || (FGenSignatureAlgorithm instanceof TElRSAPSSAlgorithmIdentifier)) {
            // RSA signatures have the algorithm prefix option set before parameters are loaded.
            crypto = new TElRSAPublicKeyCrypto(FGenSignatureAlgorithm.getAlgorithm(), null);
            ((TElRSAPublicKeyCrypto) crypto).setUseAlgorithmPrefix(true);
        } else if (FGenSignatureAlgorithm instanceof TElDSAAlgorithmIdentifier) {
            crypto = new TElDSAPublicKeyCrypto(FGenSignatureAlgorithm.getAlgorithm(), null);
        } else if (FGenSignatureAlgorithm instanceof TElECDSAAlgorithmIdentifier) {
            crypto = new TElECDSAPublicKeyCrypto(FGenSignatureAlgorithm.getAlgorithm(), null);
        } else if ((FGenSignatureAlgorithm instanceof TElGOST3411WithGOST3410AlgorithmIdentifier) &&
                FGenSignatureAlgorithm.getAlgorithm() == 25) {
            crypto = new TElGOST94PublicKeyCrypto(FGenSignatureAlgorithm.getAlgorithm(), null);
        } else if ((FGenSignatureAlgorithm instanceof TElGOST3411WithGOST3410AlgorithmIdentifier) &&
                FGenSignatureAlgorithm.getAlgorithm() == 26) {
            crypto = new TElGOST2001PublicKeyCrypto(FGenSignatureAlgorithm.getAlgorithm(), null);
        } else if (FGenSignatureAlgorithm instanceof TElEdDSAAlgorithmIdentifier) {
            crypto = new TElEdDSAPublicKeyCrypto(FGenSignatureAlgorithm.getAlgorithm(), null);
        } else {
            throw new EElX509Error("Invalid signature algorithm");
        }
        // The crypto object is freed in finally, whether signing succeeds or throws.
        try {
            crypto.loadParameters(FGenSignatureAlgorithm);
            crypto.setInputIsHash(false);
            crypto.setKeyMaterial(FSigningKey);
            int dataLength = data != null ? data.length : 0;
            int signatureSize = crypto.signDetached(data, 0, dataLength, signature, 0, 0);
            signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[signatureSize], false, true);
            signatureSize = crypto.signDetached(data, 0, dataLength, signature, 0, signatureSize);
            result = SBASN1.writeBitString((byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[signatureSize], false, true));
        } finally {
            Object[] variable2 = new Object[1];
            variable2[0] = crypto;
            SBUtils.freeAndNil(variable2);
        }
        return result;
    }

    /**
     * FtbsCertificate stores the version one-based, and the encoding holds it minus one inside an
     * explicit tag. Before encoding it is clamped: raised to 3 when extensions exist, then kept
     * between 1 and 4. Example: stored 0 without extensions becomes 1 and is written as INTEGER 0;
     * stored 2 with extensions becomes 3 and is written as 2. The byte is read unsigned, so a
     * stored value above 127 clamps to 4.
     */
    protected final byte[] writeVersion() {
        if ((getExtensions().getIncluded() != 0 || getExtensions().getOtherCount() > 0) &&
            (FtbsCertificate.getVersion() & 0xff) < 3) {
            FtbsCertificate.setVersion((byte) 3);
        }
        if ((FtbsCertificate.getVersion() & 0xff) < 1) {
            FtbsCertificate.setVersion((byte) 1);
        }
        if ((FtbsCertificate.getVersion() & 0xff) > 4) {
            FtbsCertificate.setVersion((byte) 4);
        }
        return SBASN1.writeExplicit(SBASN1.writeInteger((FtbsCertificate.getVersion() & 0xff) - 1, (byte) 2));
    }

    /**
     * The TBS copy of the signature algorithm, encoded in two passes like writeSignatureAlgorithm
     * but without its checks, so FGenSignatureAlgorithm must already be set.
     */
    protected final byte[] writeSignature() {
        TElAlgorithmIdentifier elemSignature = FGenSignatureAlgorithm;
        byte[][] variable2 = new byte[1][];
        variable2[0] = new byte[0];
        int[] array2 = new int[1];
        array2[0] = 0;
        elemSignature.saveToBuffer(variable2, array2);
        int size = array2[0];
        byte[] encoded = (byte[]) system.fpc_setlength_dynarr_generic(variable2[0], new byte[size], false, true);
        elemSignature = FGenSignatureAlgorithm;
        byte[][] variable3 = new byte[1][];
        variable3[0] = encoded;
        int[] array3 = new int[1];
        array3[0] = size;
        elemSignature.saveToBuffer(variable3, array3);
        return (byte[]) system.fpc_setlength_dynarr_generic(variable3[0], new byte[array3[0]], false, true);
    }

    /**
     * Validity SEQUENCE of NotBefore then NotAfter. Each time picks its encoding on its own, so
     * the two may differ. getYear plus 1900 gives the calendar year the cut-off test needs.
     */
    protected final byte[] writeValidity() {
        byte[][] validity = new byte[2][];
        // dates from 2050 on must be encoded as GeneralizedTime
        if (FtbsCertificate.getValidity().NotBefore.getYear() + 1900 >= 2050) {
            validity[0] = SBASN1.writeGeneralizedTime(FtbsCertificate.getValidity().NotBefore);
        } else {
            validity[0] = SBASN1.writeUTCTime(SBUtils.dateTimeToUTCTime(FtbsCertificate.getValidity().NotBefore, false));
        }
        if (FtbsCertificate.getValidity().NotAfter.getYear() + 1900 >= 2050) {
            validity[1] = SBASN1.writeGeneralizedTime(FtbsCertificate.getValidity().NotAfter);
        } else {
            validity[1] = SBASN1.writeUTCTime(SBUtils.dateTimeToUTCTime(FtbsCertificate.getValidity().NotAfter, false));
        }
        return SBASN1.writeArraySequence(validity);
    }

    /**
     * SEQUENCE of the encoded FGenPublicKeyAlgorithm, written in two passes like writeSignature,
     * followed by the BIT STRING from writeSubjectPublicKey. Parameters that finishGeneration
     * saved into the identifier appear here.
     */
    protected final byte[] writeSubjectPublicKeyInfo() {
        TElAlgorithmIdentifier elemPublicKey = FGenPublicKeyAlgorithm;
        byte[][] variable2 = new byte[1][];
        variable2[0] = new byte[0];
        int[] array2 = new int[1];
        array2[0] = 0;
        elemPublicKey.saveToBuffer(variable2, array2);
        int size = array2[0];
        byte[] encodedAlgorithm = (byte[]) system.fpc_setlength_dynarr_generic(variable2[0], new byte[size], false, true);
        elemPublicKey = FGenPublicKeyAlgorithm;
        byte[][] variable3 = new byte[1][];
        variable3[0] = encodedAlgorithm;
        int[] array3 = new int[1];
        array3[0] = size;
        elemPublicKey.saveToBuffer(variable3, array3);
        encodedAlgorithm = (byte[]) system.fpc_setlength_dynarr_generic(variable3[0], new byte[array3[0]], false, true);
        byte[][] parts = new byte[2][];
        parts[0] = encodedAlgorithm;
        parts[1] = writeSubjectPublicKey();
        return SBASN1.writeArraySequence(parts);
    }

    /**
     * SEQUENCE of oid and data added as they are, so callers pass already encoded elements. The
     * temporary list is freed after encoding.
     */
    protected final byte[] writeAttributeTypeAndValue(byte[] oid, byte[] data) {
        TElByteArrayList list = new TElByteArrayList();
        list.add(oid);
        list.add(data);
        byte[] result = SBASN1.writeListSequence(list);
        Object[] variable = new Object[1];
        variable[0] = list;
        SBUtils.freeAndNil(variable);
        return result;
    }

    /**
     * Chooses the encoder by the class of FGenPublicKeyAlgorithm and, for GOST, its constant. An
     * unmatched identifier yields an empty array. Each encoder also returns an empty array when
     * FKeyMaterial is not of the matching class, so a mismatch shows up as an empty key and not as
     * an exception.
     */
    protected final byte[] writeSubjectPublicKey() {
        byte[] result;
        result = new byte[0];
        if ((FGenPublicKeyAlgorithm instanceof TElRSAAlgorithmIdentifier) ||
            (FGenPublicKeyAlgorithm instanceof TElRSAPSSAlgorithmIdentifier) ||
            (FGenPublicKeyAlgorithm instanceof TElRSAOAEPAlgorithmIdentifier)) {
            result = writeRSAPublicKey();
        } else if (FGenPublicKeyAlgorithm instanceof TElDHAlgorithmIdentifier) {
            result = writeDHPublicKey();
        } else if (FGenPublicKeyAlgorithm instanceof TElDSAAlgorithmIdentifier) {
            result = writeDSAPublicKey();
        } else if (FGenPublicKeyAlgorithm instanceof TElECAlgorithmIdentifier) {
            result = writeECPublicKey();
        } else if (FGenPublicKeyAlgorithm instanceof TElEdDSAAlgorithmIdentifier) {
            result = writeEdDSAPublicKey();
        } else if ((FGenPublicKeyAlgorithm instanceof TElGOST3410AlgorithmIdentifier) &&
                   FGenPublicKeyAlgorithm.getAlgorithm() == 23) {
            result = writeGOST94PublicKey();
        } else if ((FGenPublicKeyAlgorithm instanceof TElGOST3410AlgorithmIdentifier) &&
                   FGenPublicKeyAlgorithm.getAlgorithm() == 24) {
            result = writeGOST2001PublicKey();
        }
        return result;
    }

    /**
     * Switches the RSA key material to raw public key output before the two-pass savePublic, then
     * wraps the bytes, trimmed to the second reported size, in a BIT STRING. The raw setting stays
     * on the key material afterwards.
     */
    protected final byte[] writeRSAPublicKey() {
        byte[] publicKey = new byte[0];
        if (!(FKeyMaterial instanceof TElRSAKeyMaterial)) {
            return SBUtils.emptyArray();
        } else {
            TSBInteger tSBInteger = new TSBInteger();
            TSBInteger.assign(0).fpcDeepCopy(tSBInteger);
            ((TElRSAKeyMaterial) FKeyMaterial).setRawPublicKey(true);
            FKeyMaterial.savePublic(publicKey, 0, tSBInteger);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(tSBInteger)], false, true);
            FKeyMaterial.savePublic(publicKey, 0, tSBInteger);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(tSBInteger)], false, true);
            return SBASN1.writeBitString(publicKey);
        }
    }

    /**
     * The DSA public key is Y as an INTEGER inside a BIT STRING; the intermediate INTEGER is
     * released once the BIT STRING is built.
     */
    protected final byte[] writeDSAPublicKey() {
        if (!(FKeyMaterial instanceof TElDSAKeyMaterial)) {
            return SBUtils.emptyArray();
        }
        byte[] encodedY = SBASN1.writeInteger(SBUtils.cloneArray(((TElDSAKeyMaterial) FKeyMaterial).getY()), (byte) 2);
        byte[] result = SBASN1.writeBitString(encodedY);
        byte[][] encodedYRef = new byte[1][];
        encodedYRef[0] = encodedY;
        SBUtils.releaseArray(encodedYRef);
        return result;
    }

    /**
     * savePublic output goes into the BIT STRING as it is. The array keeps the size from the first
     * query; the size reported by the second call is not applied.
     */
    protected final byte[] writeECPublicKey() {
        byte[] publicKey = new byte[0];
        if (!(FKeyMaterial instanceof TElECKeyMaterial)) {
            return SBUtils.emptyArray();
        } else {
            TSBInteger tSBInteger = new TSBInteger();
            TSBInteger.assign(0).fpcDeepCopy(tSBInteger);
            ((TElECKeyMaterial) FKeyMaterial).savePublic(publicKey, 0, tSBInteger);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(tSBInteger)], false, true);
            ((TElECKeyMaterial) FKeyMaterial).savePublic(publicKey, 0, tSBInteger);
            byte[] result = SBASN1.writeBitString(publicKey);
            byte[][] publicKeyRef = new byte[1][];
            publicKeyRef[0] = publicKey;
            SBUtils.releaseArray(publicKeyRef);
            return result;
        }
    }

    /**
     * Same two-pass output as RSA without the raw switch; trimmed to the second size, wrapped,
     * then the temporary array is released.
     */
    protected final byte[] writeEdDSAPublicKey() {
        byte[] publicKey = new byte[0];
        if (!(FKeyMaterial instanceof TElEdDSAKeyMaterial)) {
            return SBUtils.emptyArray();
        } else {
            TSBInteger tSBInteger = new TSBInteger();
            TSBInteger.assign(0).fpcDeepCopy(tSBInteger);
            FKeyMaterial.savePublic(publicKey, 0, tSBInteger);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(tSBInteger)], false, true);
            FKeyMaterial.savePublic(publicKey, 0, tSBInteger);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(tSBInteger)], false, true);
            byte[] result = SBASN1.writeBitString(publicKey);
            byte[][] publicKeyRef = new byte[1][];
            publicKeyRef[0] = publicKey;
            SBUtils.releaseArray(publicKeyRef);
            return result;
        }
    }

    /**
     * Like DSA, Y becomes an INTEGER inside a BIT STRING; both intermediates are released after
     * use.
     */
    protected final byte[] writeDHPublicKey() {
        if (!(FKeyMaterial instanceof TElDHKeyMaterial)) {
            return SBUtils.emptyArray();
        } else {
            byte[] y = SBUtils.cloneArray(((TElDHKeyMaterial) FKeyMaterial).getY());
            byte[] encodedY = SBASN1.writeInteger(y, (byte) 2);
            byte[][] yRef = new byte[1][];
            yRef[0] = y;
            SBUtils.releaseArray(yRef);
            byte[] result = SBASN1.writeBitString(encodedY);
            byte[][] encodedYRef = new byte[1][];
            encodedYRef[0] = encodedY;
            SBUtils.releaseArray(encodedYRef);
            return result;
        }
    }

    /**
     * The GOST 94 public key is wrapped in an OCTET STRING, which is in turn placed in the BIT
     * STRING.
     */
    protected final byte[] writeGOST94PublicKey() {
        byte[] publicKey = new byte[0];
        if (!(FKeyMaterial instanceof TElGOST94KeyMaterial)) {
            return SBUtils.emptyArray();
        } else {
            TSBInteger tSBInteger = new TSBInteger();
            TSBInteger.assign(0).fpcDeepCopy(tSBInteger);
            ((TElGOST94KeyMaterial) FKeyMaterial).savePublic(publicKey, 0, tSBInteger);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(tSBInteger)], false, true);
            ((TElGOST94KeyMaterial) FKeyMaterial).savePublic(publicKey, 0, tSBInteger);
            byte[] result = SBASN1.writeBitString(SBASN1.writeOctetString(publicKey));
            byte[][] publicKeyRef = new byte[1][];
            publicKeyRef[0] = publicKey;
            SBUtils.releaseArray(publicKeyRef);
            return result;
        }
    }

    /**
     * Same OCTET STRING inside BIT STRING wrapping as GOST 94, without releasing the temporary
     * array.
     */
    protected final byte[] writeGOST2001PublicKey() {
        byte[] publicKey = new byte[0];
        if (!(FKeyMaterial instanceof TElGOST2001KeyMaterial)) {
            return SBUtils.emptyArray();
        } else {
            TSBInteger tSBInteger = new TSBInteger();
            TSBInteger.assign(0).fpcDeepCopy(tSBInteger);
            ((TElGOST2001KeyMaterial) FKeyMaterial).savePublic(publicKey, 0, tSBInteger);
            publicKey = (byte[]) system.fpc_setlength_dynarr_generic(publicKey, new byte[TSBInteger.assign(tSBInteger)], false, true);
            ((TElGOST2001KeyMaterial) FKeyMaterial).savePublic(publicKey, 0, tSBInteger);
            return SBASN1.writeBitString(SBASN1.writeOctetString(publicKey));
        }
    }

    /**
     * SEQUENCE holding only the built-in standard attributes from the byte-array overload.
     */
    protected final byte[] writeORAddress(byte[] value) {
        byte[][] parts = new byte[1][];
        parts[0] = writeBuiltInStandardAttributes(value);
        return SBASN1.writeArraySequence(parts);
    }

    /**
     * SEQUENCE with one element: the PrintableString of value wrapped by writePrimitive under tag
     * byte 97.
     */
    protected final byte[] writeBuiltInStandardAttributes(String value) {
        byte[][] parts = new byte[1][];
        parts[0] = SBASN1.writePrimitive((byte) 97, SBASN1.writePrintableString(value));
        return SBASN1.writeArraySequence(parts);
    }

    /**
     * Same layout as the String overload; the intermediate element is released only after the
     * SEQUENCE has been built from it.
     */
    protected final byte[] writeBuiltInStandardAttributes(byte[] buffer) {
        byte[][] parts = new byte[1][];
        parts[0] = SBASN1.writePrimitive((byte) 97, SBASN1.writePrintableString(buffer));
        byte[] result = SBASN1.writeArraySequence(parts);
        byte[][] partRef = new byte[1][];
        partRef[0] = parts[0];
        SBUtils.releaseArray(partRef);
        parts[0] = partRef[0];
        return result;
    }

    /**
     * Encodes one PolicyInformation: SEQUENCE of the policy OID and a SEQUENCE of qualifiers,
     * which is appended even when empty. A qualifier with a CPS URI yields that URI as IA5String
     * (tag 22) and its user notice is ignored. Otherwise a user notice is written when it has an
     * organization, explicit text or notice numbers, and skipped when all three are empty. The
     * three lists owned here are freed in finally.
     */
    protected final byte[] writePolicyInformation(TElSinglePolicyInformation policy) {
        byte[] result;
        TElByteArrayList policyInfo = new TElByteArrayList();
        TElByteArrayList qualifiers = new TElByteArrayList();
        TElByteArrayList qualifierInfo = new TElByteArrayList();
        try {
            policyInfo.add(SBASN1.writeOID(policy.getPolicyIdentifier()));
            int lastQualifier = policy.getQualifierCount() - 1;
            for (int qualifierIndex = 0; qualifierIndex <= lastQualifier; qualifierIndex++) {
                TElSinglePolicyQualifier qualifier = policy.getPolicyQualifier(qualifierIndex);
                String cpsUri = qualifier.getCPSURI();
                if ((cpsUri == null ? 0 : cpsUri.length()) > 0) {
                    // qualifierInfo is shared across iterations and cleared before each reuse;
                    // each encoding is added to qualifiers before the next clear.
                    qualifierInfo.clear();
                    qualifierInfo.add(SBASN1.writeOID(SBUtils.bytesOfString("")));
                    qualifierInfo.add(SBASN1.writeStringPrimitive((byte) 22, qualifier.getCPSURI()));
                    qualifiers.add(SBASN1.writeListSequence(qualifierInfo));
                } else {
                    String organization = qualifier.getUserNotice().getOrganization();
                    if ((organization == null ? 0 : organization.length()) <= 0) {
                        String explicitText = qualifier.getUserNotice().getExplicitText();
                        if ((explicitText == null ? 0 : explicitText.length()) <= 0
                                && qualifier.getUserNotice().getNoticeNumbersCount() <= 0) {
                            continue;
                        }
                    }
                    // A user notice always gets both noticeRef and explicitText, even when only
                    // one was set. A notice with only explicit text, for instance, still gets a
                    // noticeRef holding its organization string and an empty number SEQUENCE.
                    qualifierInfo.clear();
                    TElByteArrayList userNotice = new TElByteArrayList();
                    TElByteArrayList noticeReference = new TElByteArrayList();
                    TElByteArrayList noticeNumbers = new TElByteArrayList();
                    try {
                        qualifierInfo.add(SBASN1.writeOID(SBUtils.bytesOfString("")));
                        noticeReference.add(SBASN1.writeStringPrimitive((byte) 22, qualifier.getUserNotice().getOrganization()));
                        int lastNotice = qualifier.getUserNotice().getNoticeNumbersCount() - 1;
                        // Each notice number becomes an INTEGER in stored order.
                        for (int noticeIndex = 0; noticeIndex <= lastNotice; noticeIndex++) {
                            noticeNumbers.add(SBASN1.writeInteger(qualifier.getUserNotice().getNoticeNumber(noticeIndex), (byte) 2));
                        }
                        noticeReference.add(SBASN1.writeListSequence(noticeNumbers));
                        userNotice.add(SBASN1.writeListSequence(noticeReference));
                        userNotice.add(SBASN1.writeVisibleString(qualifier.getUserNotice().getExplicitText()));
                        qualifierInfo.add(SBASN1.writeListSequence(userNotice));
                        qualifiers.add(SBASN1.writeListSequence(qualifierInfo));
                    } finally {
                        // The three per-notice lists are freed on every iteration, also when
                        // encoding throws.
                        Object[] variable = new Object[1];
                        variable[0] = userNotice;
                        SBUtils.freeAndNil(variable);
                        Object[] variable1 = new Object[1];
                        variable1[0] = noticeReference;
                        SBUtils.freeAndNil(variable1);
                        Object[] variable2 = new Object[1];
                        variable2[0] = noticeNumbers;
                        SBUtils.freeAndNil(variable2);
                    }
                }
            }
            policyInfo.add(SBASN1.writeListSequence(qualifiers));
            result = SBASN1.writeListSequence(policyInfo);
        } finally {
            Object[] variable = new Object[1];
            variable[0] = policyInfo;
            SBUtils.freeAndNil(variable);
            Object[] variable1 = new Object[1];
            variable1[0] = qualifiers;
            SBUtils.freeAndNil(variable1);
            Object[] variable3 = new Object[1];
            variable3[0] = qualifierInfo;
            SBUtils.freeAndNil(variable3);
        }
        return result;
    }

    /**
     * Builds a DistributionPoint SEQUENCE of up to three optional elements in DER order: name,
     * reasons, CRL issuer. Each is written only when its getIncluded bit (1, 4, 2) is set, and the
     * name and issuer also need at least one entry; with none of them the result is an empty
     * SEQUENCE. rest grows by one slot per element, and its items are released after encoding.
     */
    protected final byte[] writeDistributionPoint(TElDistributionPoint dp) {
        byte[] local = new byte[0];
        byte[][] rest = new byte[0][];
        if (((dp.getIncluded() & 1) == 1) && (dp.getName().getCount() > 0)) {
            TElASN1ConstrainedTag nameTag = TElASN1ConstrainedTag.createInstance();
            try {
                dp.getName().saveToTag(nameTag);
                byte[][] variable = new byte[1][];
                variable[0] = local;
                int[] array = new int[1];
                array[0] = 0;
                nameTag.saveToBuffer(variable, array);
                int size = array[0];
                byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic(variable[0], new byte[size], false, true);
                byte[][] variable0 = new byte[1][];
                variable0[0] = buf;
                int[] array0 = new int[1];
                array0[0] = size;
                nameTag.saveToBuffer(variable0, array0);
                local = (byte[]) system.fpc_setlength_dynarr_generic(variable0[0], new byte[array0[0]], false, true);
                // retag the saved names as [0] constructed
                local[0] = -96;
            } finally {
                Object[] tagRef = new Object[1];
                tagRef[0] = nameTag;
                SBUtils.freeAndNil(tagRef);
            }
            rest = (byte[][]) system.fpc_setlength_dynarr_generic(rest, new byte[1][], false, true);
            // The [0]-tagged names are wrapped again in a [0] constructed tag, giving
            // distributionPoint [0] around fullName [0].
            rest[0] = SBASN1.writePrimitive((byte) -96, local);
        }
        if ((dp.getIncluded() & 4) == 4) {
            // map the reason flags to the bits of the ReasonFlags bit string
            int flags = 0;
            // Reason bits 1 to 0x40 fill the first byte from 0x80 downward, 0x200 takes the lowest
            // bit of that byte and 0x400 the top bit of a second byte. Example: reasons 1 and 2
            // give 0xC0, one byte; adding 0x400 gives 0x80C0, written little-endian as the two
            // bytes 0xC0 0x80.
            if ((dp.getReasonFlags() & 0x400) == 1024) {
                flags |= 0x8000;
            }
            if ((dp.getReasonFlags() & 0x200) == 512) {
                flags |= 1;
            }
            if ((dp.getReasonFlags() & 1) == 1) {
                flags = (flags | 0x80) & 0xffff;
            }
            if ((dp.getReasonFlags() & 2) == 2) {
                flags = (flags | 0x40) & 0xffff;
            }
            if ((dp.getReasonFlags() & 4) == 4) {
                flags = (flags | 0x20) & 0xffff;
            }
            if ((dp.getReasonFlags() & 8) == 8) {
                flags = (flags | 0x10) & 0xffff;
            }
            if ((dp.getReasonFlags() & 0x10) == 16) {
                flags = (flags | 8) & 0xffff;
            }
            if ((dp.getReasonFlags() & 0x20) == 32) {
                flags = (flags | 4) & 0xffff;
            }
            if ((dp.getReasonFlags() & 0x40) == 64) {
                flags = (flags | 2) & 0xffff;
            }
            // Up to 255 fits in one byte; anything higher needs the two-byte form.
            if (flags <= 255) {
                local = SBASN1.writeBitString(SBUtils.getByteArrayFromByte((byte) (flags & 0xff)));
            } else {
                local = SBASN1.writeBitString(SBUtils.getByteArrayFromWordLE((short) flags));
            }
            // The BIT STRING tag is replaced by [1] primitive so the string serves as the
            // implicitly tagged reasons field.
            local[0] = -127;
            rest = (byte[][]) system.fpc_setlength_dynarr_generic(rest, new byte[rest.length + 1][], false, true);
            rest[rest.length - 1] = local;
        }

        // CRL issuer names are saved like the name, retagged [2], and added without an extra
        // wrapper.
        if (((dp.getIncluded() & 2) == 2) && (dp.getCRLIssuer().getCount() > 0)) {
            TElASN1ConstrainedTag issuerTag = TElASN1ConstrainedTag.createInstance();
            byte[] issuer;
            try {
                dp.getCRLIssuer().saveToTag(issuerTag);
                byte[][] variable6 = new byte[1][];
                variable6[0] = local;
                int[] array6 = new int[1];
                array6[0] = 0;
                issuerTag.saveToBuffer(variable6, array6);
                int size = array6[0];
                byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic(variable6[0], new byte[size], false, true);
                byte[][] variable7 = new byte[1][];
                variable7[0] = buf;
                int[] array7 = new int[1];
                array7[0] = size;
                issuerTag.saveToBuffer(variable7, array7);
                issuer = (byte[]) system.fpc_setlength_dynarr_generic(variable7[0], new byte[array7[0]], false, true);
                // retag the saved names as [2] constructed
                issuer[0] = -94;
            } finally {
                Object[] tagRef = new Object[1];
                tagRef[0] = issuerTag;
                SBUtils.freeAndNil(tagRef);
            }
            rest = (byte[][]) system.fpc_setlength_dynarr_generic(rest, new byte[rest.length + 1][], false, true);
            rest[rest.length - 1] = issuer;
        }

        // The SEQUENCE is built before the elements are released, since releasing them first would
        // lose the content.
        byte[] result = SBASN1.writeArraySequence(rest);
        for (int i = 0; i < rest.length; i++) {
            byte[][] itemRef = new byte[1][];
            itemRef[0] = rest[i];
            SBUtils.releaseArray(itemRef);
            rest[i] = itemRef[0];
        }
        return result;
    }

    /**
     * Encodes an RDN list with one attribute per SET, always writing values as PrintableString
     * whatever the stored tag or getUseUTF8 say. Zero entries give an empty SEQUENCE. The
     * attribute arrays are reused each iteration; each SEQUENCE is built from them before the next
     * iteration overwrites them.
     */
    protected final byte[] writeName(TElRelativeDistinguishedName name) {
        byte[][] rdn = new byte[name.getCount()][];
        byte[][] attribute = new byte[2][];
        byte[][] attributeSet = new byte[1][];
        int last = name.getCount() - 1;
        for (int i = 0; i <= last; i++) {
            attribute[0] = SBASN1.writeOID(name.getOID(i));
            attribute[1] = SBASN1.writePrintableString(name.getValue(i));
            attributeSet[0] = SBASN1.writeArraySequence(attribute);
            rdn[i] = SBASN1.writeSet(attributeSet);
        }
        return SBASN1.writeArraySequence(rdn);
    }

    /**
     * Writes the certificate into buffer[0] and its length into size[0]. Outside generation it
     * copies the stored encoding, FAllSize bytes of FPData. While FGenerate is set it builds
     * Certificate as a SEQUENCE of TBS, signature algorithm and a signature over the TBS bytes,
     * signing anew on every call. When size[0] is too small nothing is copied, size[0] gets the
     * required length and false is returned.
     */
    protected final boolean internalSaveToBuffer(byte[][] buffer, int[] size) {
        boolean result;
        result = true;
        if (!FGenerate) {
            if (FAllSize <= size[0]) {
                size[0] = FAllSize;
                if (size[0] > 0) {
                    SBUtils.sbMove(FPData, 0, buffer[0], 0, FAllSize);
                }
            } else {
                size[0] = FAllSize;
                result = false;
            }
        } else {
            byte[][] blocks = new byte[3][];
            blocks[0] = writeTBSCertificate();
            blocks[1] = writeSignatureAlgorithm();
            // The signature is computed over blocks[0], so the TBS part must be encoded first.
            blocks[2] = writeSignatureValue(blocks[0]);
            byte[] cert = SBASN1.writeArraySequence(blocks);
            int certLength = cert != null ? cert.length : 0;
            if (certLength > size[0]) {
                size[0] = certLength;
                result = false;
            } else {
                SBUtils.sbMove(cert, 0, buffer[0], 0, certLength);
                size[0] = certLength;
            }
        }
        return result;
    }

    /**
     * Stored through cloneArray; generateKeyMaterial applies it to the next key it creates.
     */
    public final void setAltKeyID(byte[] value) {
        FAltKeyID = SBUtils.cloneArray(value);
    }

    /**
     * Serial numbers longer than 20 bytes are rejected, and null counts as 0 bytes and goes to the
     * base setter. setLongSerialNumber writes to FtbsCertificate without this check.
     */
    @Override
    public void setSerialNumber(byte[] value) {
        if ((value != null ? value.length : 0) <= 20) {
            super.setSerialNumber(value);
        } else {
            throw new EElX509Error("Serial number too long (longer than 20 bytes). Use SetLongSerialNumber method to override the check.");
        }
    }

    /**
     * Starts with no generation objects, an empty alternative key ID and the 32767 hash
     * preference, so composeSigAlgorithmFromPKAndHashAlgorithms falls back to each family's
     * default until a hash is chosen.
     */
    public TElX509CertificateEx(TSBBaseObject tSBBaseObject) {
        super(tSBBaseObject);
        FGenPublicKeyAlgorithm = null;
        FGenKeyMaterial = null;
        FGenerationToken = null;
        FAltKeyID = SBUtils.emptyArray();
        FPreferredHashAlg = 32767;
        FSaveDefaultASN1Tags = false;
    }

    public TElX509CertificateEx() {
        this(null);
    }

    /**
     * Frees every object this class owns: the async token, the three generation identifiers and
     * any pending key, then releases FAltKeyID before the base teardown. FKeyMaterial is not
     * touched here.
     */
    @Override
    public void Destroy() {
        if (FGenerationToken != null) {
            Object[] variable = new Object[1];
            variable[0] = FGenerationToken;
            SBUtils.freeAndNil(variable);
            FGenerationToken = (TElPublicKeyComputationToken) variable[0];
        }
        if (FGenSigningKeyAlgorithm != null) {
            Object[] variable1 = new Object[1];
            variable1[0] = FGenSigningKeyAlgorithm;
            SBUtils.freeAndNil(variable1);
            FGenSigningKeyAlgorithm = (TElAlgorithmIdentifier) variable1[0];
        }
        if (FGenSignatureAlgorithm != null) {
            Object[] variable2 = new Object[1];
            variable2[0] = FGenSignatureAlgorithm;
            SBUtils.freeAndNil(variable2);
            FGenSignatureAlgorithm = (TElAlgorithmIdentifier) variable2[0];
        }
        if (FGenPublicKeyAlgorithm != null) {
            Object[] variable3 = new Object[1];
            variable3[0] = FGenPublicKeyAlgorithm;
            SBUtils.freeAndNil(variable3);
            FGenPublicKeyAlgorithm = (TElAlgorithmIdentifier) variable3[0];
        }
        if (FGenKeyMaterial != null) {
            Object[] variable4 = new Object[1];
            variable4[0] = FGenKeyMaterial;
            SBUtils.freeAndNil(variable4);
            FGenKeyMaterial = (TElPublicKeyMaterial) variable4[0];
        }
        byte[][] local5 = new byte[1][];
        local5[0] = FAltKeyID;
        SBUtils.releaseArray(local5);
        FAltKeyID = local5[0];
        super.Destroy();
    }

    /**
     * Encodes the issuer Name from FIssuerRDN when it has entries, else from the FNewIssuer
     * strings in the fixed order country, state, locality, organization, unit, common name, email.
     * Each string becomes its own single-attribute RDN and empty ones are skipped; FNewIssuer with
     * only CommonName and EMailAddress gives two RDNs, common name first. When the RDN list is
     * empty and every string is empty, EElCertificateError 20490 is thrown.
     */
    @Override
    public byte[] writeIssuer() {
        byte[][] attribute = new byte[2][];
        byte[][] attributeSet = new byte[1][];
        byte[][] rdn = new byte[0][];
        if (FIssuerRDN.getCount() != 0) {
            rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[FIssuerRDN.getCount()][], false, true);
            int last = FIssuerRDN.getCount() - 1;
            for (int i = 0; i <= last; i++) {
                attribute[0] = SBASN1.writeOID(FIssuerRDN.getOID(i));
                // A non-zero stored tag writes the stored bytes as they are under that tag.
                // Otherwise the email OID gets IA5String and every other OID PrintableString, or
                // UTF8String when getUseUTF8 is set.
                if ((FIssuerRDN.getTag(i) & 0xff) != 0) {
                    attribute[1] = SBASN1.writePrimitive((byte) (FIssuerRDN.getTag(i) & 0xff), FIssuerRDN.getValue(i));
                } else if (!SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL), FIssuerRDN.getOID(i))) {
                    if (!getUseUTF8()) {
                        attribute[1] = SBASN1.writePrintableString(FIssuerRDN.getValue(i));
                    } else {
                        attribute[1] = SBASN1.writeUTF8String(FIssuerRDN.getValue(i));
                    }
                } else {
                    attribute[1] = SBASN1.writeIA5String(FIssuerRDN.getValue(i));
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                rdn[i] = SBASN1.writeSet(attributeSet);
            }
        } else {
            String country = FNewIssuer.Country;
            if ((country == null ? 0 : country.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewIssuer.Country);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewIssuer.Country);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                // Each RDN grows the array by one slot at its end, so the output order is the
                // order of these blocks.
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String stateOrProvince = FNewIssuer.StateOrProvince;
            if ((stateOrProvince == null ? 0 : stateOrProvince.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewIssuer.StateOrProvince);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewIssuer.StateOrProvince);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String locality = FNewIssuer.Locality;
            if ((locality == null ? 0 : locality.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewIssuer.Locality);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewIssuer.Locality);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String organization = FNewIssuer.Organization;
            if ((organization == null ? 0 : organization.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewIssuer.Organization);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewIssuer.Organization);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String organizationUnit = FNewIssuer.OrganizationUnit;
            if ((organizationUnit == null ? 0 : organizationUnit.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewIssuer.OrganizationUnit);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewIssuer.OrganizationUnit);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String commonName = FNewIssuer.CommonName;
            if ((commonName == null ? 0 : commonName.length()) > 0) {
                attribute[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewIssuer.CommonName);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewIssuer.CommonName);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String eMailAddress = FNewIssuer.EMailAddress;
            if ((eMailAddress == null ? 0 : eMailAddress.length()) > 0) {
                attribute[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
                attribute[1] = SBASN1.writeIA5String(FNewIssuer.EMailAddress);
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            if (rdn.length == 0) {
                throw new EElCertificateError(20490, "Issuer fields are empty");
            }
        }
        return SBASN1.writeArraySequence(rdn);
    }

    /**
     * Same rules as writeIssuer, applied to FSubjectRDN and FNewSubject, with error 20491 when
     * everything is empty. Example: the email entry added by generateSampleForSMIME carries tag
     * 12, so it takes the stored-tag branch and is written under tag 12 rather than as IA5String.
     */
    @Override
    public byte[] writeSubject() {
        byte[][] attribute = new byte[2][];
        byte[][] attributeSet = new byte[1][];
        byte[][] rdn = new byte[0][];
        if (FSubjectRDN.getCount() != 0) {
            rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[FSubjectRDN.getCount()][], false, true);
            int last = FSubjectRDN.getCount() - 1;
            for (int i = 0; i <= last; i++) {
                attribute[0] = SBASN1.writeOID(FSubjectRDN.getOID(i));
                if ((FSubjectRDN.getTag(i) & 0xff) != 0) {
                    attribute[1] = SBASN1.writePrimitive((byte) (FSubjectRDN.getTag(i) & 0xff), FSubjectRDN.getValue(i));
                } else if (!SBUtils.compareContent(FSubjectRDN.getOID(i), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL))) {
                    if (!getUseUTF8()) {
                        attribute[1] = SBASN1.writePrintableString(FSubjectRDN.getValue(i));
                    } else {
                        attribute[1] = SBASN1.writeUTF8String(FSubjectRDN.getValue(i));
                    }
                } else {
                    attribute[1] = SBASN1.writeIA5String(FSubjectRDN.getValue(i));
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                rdn[i] = SBASN1.writeSet(attributeSet);
            }
        } else {
            String country = FNewSubject.Country;
            if ((country == null ? 0 : country.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewSubject.Country);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewSubject.Country);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String stateOrProvince = FNewSubject.StateOrProvince;
            if ((stateOrProvince == null ? 0 : stateOrProvince.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewSubject.StateOrProvince);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewSubject.StateOrProvince);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String locality = FNewSubject.Locality;
            if ((locality == null ? 0 : locality.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewSubject.Locality);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewSubject.Locality);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String organization = FNewSubject.Organization;
            if ((organization == null ? 0 : organization.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewSubject.Organization);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewSubject.Organization);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String organizationUnit = FNewSubject.OrganizationUnit;
            if ((organizationUnit == null ? 0 : organizationUnit.length()) > 0) {
                attribute[0] = SBASN1.writeOID(SBUtils.bytesOfString(""));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewSubject.OrganizationUnit);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewSubject.OrganizationUnit);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String commonName = FNewSubject.CommonName;
            if ((commonName == null ? 0 : commonName.length()) > 0) {
                attribute[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
                if (!getUseUTF8()) {
                    attribute[1] = SBASN1.writePrintableString(FNewSubject.CommonName);
                } else {
                    attribute[1] = SBASN1.writeUTF8String(FNewSubject.CommonName);
                }
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            String eMailAddress = FNewSubject.EMailAddress;
            if ((eMailAddress == null ? 0 : eMailAddress.length()) > 0) {
                attribute[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
                attribute[1] = SBASN1.writeIA5String(FNewSubject.EMailAddress);
                attributeSet[0] = SBASN1.writeArraySequence(attribute);
                int index = rdn.length;
                rdn = (byte[][]) system.fpc_setlength_dynarr_generic(rdn, new byte[index + 1][], false, true);
                rdn[index] = SBASN1.writeSet(attributeSet);
            }
            if (rdn.length == 0) {
                throw new EElCertificateError(20491, "Subject fields are empty");
            }
        }
        return SBASN1.writeArraySequence(rdn);
    }

    /**
     * The deep copy fills FNewIssuer, which writeIssuer reads only while FIssuerRDN is empty;
     * setting a CA certificate overwrites both.
     */
    public final void setIssuer(TName value) {
        value.fpcDeepCopy(FNewIssuer);
    }

    /**
     * The deep copy fills FNewSubject, which writeSubject reads only while FSubjectRDN is empty.
     */
    public final void setSubject(TName value) {
        value.fpcDeepCopy(FNewSubject);
    }

    /**
     * Writes straight to FtbsCertificate with no length check, unlike setSerialNumber.
     */
    public final void setLongSerialNumber(byte[] value) {
        FtbsCertificate.setSerialNumber(value);
    }

    /**
     * Builds and signs the certificate from the current subject, issuer, validity and extensions.
     * keySize is in 32-bit units: 32 means 1024 bits. With FPreserveKeyMaterial no key is made;
     * the held key must exist and be secret unless a CA signs, since then its private part never
     * signs. The order matters: identifiers are set up, checked for correspondence, the key is
     * made or taken over, then finishGeneration runs; FGenerate is reset in finally.
     */
    public final void generate(int alg, int keySize) {
        FGenerate = true;
        try {
            if (FPreserveKeyMaterial && (FKeyMaterial == null)) {
                throw new EElX509Error("Private key not found");
            }
            if (FPreserveKeyMaterial && !FKeyMaterial.getSecretKey() && !FCAAvailable) {
                throw new EElX509Error("Private key not found");
            }
            setupAlgorithmIdentifiers(alg);
            if (!algorithmsCorrespond(FGenSigningKeyAlgorithm, FGenSignatureAlgorithm)) {
                throw new EElX509Error("Signature algorithm mismatch");
            }
            if (!FPreserveKeyMaterial) {
                // keySize is given in 32-bit units
                generateKeyMaterial(keySize << 5);
            } else {
                // The held key moves into FGenKeyMaterial and FKeyMaterial is set to null so
                // finishGeneration's release of the old FKeyMaterial does not free the preserved
                // key.
                FGenKeyMaterial = FKeyMaterial;
                FKeyMaterial = null;
            }
            finishGeneration();
        } finally {
            FGenerate = false;
        }
    }

    /**
     * Produces a self-signed certificate even while a CA is set: FCAAvailable is cleared for the
     * call, so setup and signing use the certificate's own key, and it is restored after a normal
     * return.
     */
    public final void caGenerate(int alg, int keySize) {
        boolean caAvailable = FCAAvailable;
        FCAAvailable = false;
        generate(alg, keySize);
        FCAAvailable = caAvailable;
    }

    /**
     * Delegates with no explicit signature algorithm, so one is chosen from this certificate's key
     * and FPreferredHashAlg.
     */
    public final void generate(TElCertificateRequest request, TElX509CertificateEx cert, boolean switchIs) {
        generate(request, cert, null, switchIs);
    }

    /**
     * This certificate acts as CA and signs cert from the request. It needs its own private key, a
     * non-null cert and a request with a valid signature. cert is cleared, given a copy of this
     * certificate as CA, and optionally the request's subject. A clone of the request's key
     * becomes cert's preserved key, so no key is generated and keySize 0 is passed. The signature
     * identifier made or cloned here is freed after cert.generate, which clones its own.
     */
    public final void generate(TElCertificateRequest request, TElX509CertificateEx cert, TElAlgorithmIdentifier sigAlg, boolean switchIs) {
        TElAlgorithmIdentifier signatureAlgorithm;
        if (!getPrivateKeyExists()) {
            throw new EElCertificateError("Private key not found");
        }
        if (cert == null) {
            throw new EElCertificateError("Invalid pointer");
        }
        if (!request.validateSignature()) {
            throw new EElCertificateError("Invalid request signature");
        }
        cert.clearData();
        cert.setCACertificate(this);
        cert.setCAAvailable(true);
        // Each entry's OID, value and tag are copied, so writeSubject writes them under the
        // request's tags.
        if (switchIs) {
            cert.getSubjectRDN().setCount(request.getSubject().getCount());
            int last = request.getSubject().getCount() - 1;
            for (int i = 0; i <= last; i++) {
                cert.getSubjectRDN().setOID(i, SBUtils.cloneArray(request.getSubject().getOID(i)));
                cert.getSubjectRDN().setValue(i, SBUtils.cloneArray(request.getSubject().getValue(i)));
                cert.getSubjectRDN().setTag(i, (byte) (request.getSubject().getTag(i) & 0xff));
            }
        }
        cert.updateGenerationParams((TElPublicKeyMaterial) request.getKeyMaterial().clone());
        if (sigAlg != null) {
            signatureAlgorithm = sigAlg.clone();
        } else {
            signatureAlgorithm = selectSignatureAlgorithmIdentifier(getPublicKeyAlgorithmIdentifier(), FPreferredHashAlg);
        }
        try {
            cert.generate(request.getPublicKeyAlgorithmIdentifier(), signatureAlgorithm, 0);
        } finally {
            Object[] variable = new Object[1];
            variable[0] = signatureAlgorithm;
            SBUtils.freeAndNil(variable);
        }
    }

    /**
     * When the CA lacks a private key, error 20483 is raised through raiseX509Error; otherwise the
     * CA is copied in, CA signing is enabled and generate proceeds.
     */
    public final void generate(TElX509Certificate caCert, int alg, int keySize) {
        if (!caCert.getPrivateKeyExists()) {
            SBX509.raiseX509Error(20483);
        }
        setCACertificate(caCert);
        setCAAvailable(true);
        generate(alg, keySize);
    }

    /**
     * Identifier-based generation. Unlike generate(int, int), keySize is passed to
     * generateKeyMaterial unchanged, as bits: 2048 here matches 64 there. The preserved-key checks
     * and the order of steps are the same.
     */
    public final void generate(TElAlgorithmIdentifier publicKeyAlgorithm, TElAlgorithmIdentifier signatureAlgorithm, int keySize) {
        FGenerate = true;
        try {
            if (FPreserveKeyMaterial && (FKeyMaterial == null)) {
                throw new EElX509Error("Private key not found");
            }
            if (FPreserveKeyMaterial && !FKeyMaterial.getSecretKey() && !FCAAvailable) {
                throw new EElX509Error("Private key not found");
            }
            setupAlgorithmIdentifiers(publicKeyAlgorithm, signatureAlgorithm);
            if (!algorithmsCorrespond(FGenSigningKeyAlgorithm, FGenSignatureAlgorithm)) {
                throw new EElX509Error("Signature algorithm mismatch");
            }
            if (!FPreserveKeyMaterial) {
                generateKeyMaterial(keySize);
            } else {
                FGenKeyMaterial = FKeyMaterial;
                FKeyMaterial = null;
            }
            finishGeneration();
        } finally {
            FGenerate = false;
        }
    }

    /**
     * CA variant of the identifier overload, with the same private key check and CA setup as
     * generate(caCert, alg, keySize).
     */
    public final void generate(TElX509Certificate caCert, TElAlgorithmIdentifier publicKeyAlgorithm, TElAlgorithmIdentifier signatureAlgorithm, int keySize) {
        if (!caCert.getPrivateKeyExists()) {
            SBX509.raiseX509Error(20483);
        }
        setCACertificate(caCert);
        setCAAvailable(true);
        generate(publicKeyAlgorithm, signatureAlgorithm, keySize);
    }

    /**
     * Fills a self-signed sample: validity of one year from now, fixed country and organization
     * entries plus the common name, tagged 19 and 12, and an issuer equal to the subject.
     * Extensions are cleared first, then basic constraints and key usage are set and the included
     * mask replaced by 260. generate(8, 32) means key 0 with signature 8 and a 1024-bit key.
     */
    public final void generateSample(String commonName) {
        setValidFrom(SBUtils.utcNow());
        setValidTo(SBUtils.dateTimeAddYears(getValidFrom(), 1));
        getSubjectRDN().clear();
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY), SBStrUtils.strToUTF8(""), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION), SBStrUtils.strToUTF8("Big Company, Inc."), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8(commonName), (byte) 12);
        getIssuerRDN().assign(getSubjectRDN());
        getExtensions().clearExtensions();
        getExtensions().getBasicConstraints().setCA(false);
        getExtensions().getBasicConstraints().setPathLenConstraint(0);
        getExtensions().getKeyUsage().setDigitalSignature(true);
        getExtensions().getKeyUsage().setNonRepudiation(true);
        getExtensions().getKeyUsage().setKeyEncipherment(true);
        getExtensions().getKeyUsage().setKeyAgreement(true);
        getExtensions().setIncluded(260);
        generate(8, 32);
    }

    /**
     * Like generateSample but with a random 16-character serial, server authentication in the
     * extended key usage and 2048 bits (64 units). Extensions are not cleared first, and 0x907 is
     * ORed into the mask, so bits already included stay included.
     */
    public final void generateSampleForTLSServer(String commonName) {
        setValidFrom(SBUtils.utcNow());
        setValidTo(SBUtils.dateTimeAddYears(getValidFrom(), 1));
        getSubjectRDN().clear();
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY), SBStrUtils.strToUTF8(""), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION), SBStrUtils.strToUTF8("Big Company, Inc."), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8(commonName), (byte) 12);
        getIssuerRDN().assign(getSubjectRDN());
        setSerialNumber(SBStrUtils.strToUTF8(SBRandom.sbRndString(16)));
        getExtensions().getKeyUsage().setKeyAgreement(true);
        getExtensions().getKeyUsage().setDigitalSignature(true);
        getExtensions().getExtendedKeyUsage().setServerAuthentication(true);
        getExtensions().getBasicConstraints().setCA(false);
        getExtensions().setIncluded(getExtensions().getIncluded() | 0x907);
        generate(8, 64);
    }

    /**
     * Same as the TLS server sample except that the extended key usage enables client
     * authentication.
     */
    public final void generateSampleForTLSClient(String commonName) {
        setValidFrom(SBUtils.utcNow());
        setValidTo(SBUtils.dateTimeAddYears(getValidFrom(), 1));
        getSubjectRDN().clear();
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY), SBStrUtils.strToUTF8(""), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION), SBStrUtils.strToUTF8("Big Company, Inc."), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8(commonName), (byte) 12);
        getIssuerRDN().assign(getSubjectRDN());
        setSerialNumber(SBStrUtils.strToUTF8(SBRandom.sbRndString(16)));
        getExtensions().getKeyUsage().setKeyAgreement(true);
        getExtensions().getKeyUsage().setDigitalSignature(true);
        getExtensions().getExtendedKeyUsage().setClientAuthentication(true);
        getExtensions().getBasicConstraints().setCA(false);
        getExtensions().setIncluded(getExtensions().getIncluded() | 0x907);
        generate(8, 64);
    }

    /**
     * Adds an email entry holding commonName with tag 12, enables email protection in the extended
     * key usage, and otherwise follows the TLS samples with a 2048-bit key.
     */
    public final void generateSampleForSMIME(String commonName) {
        setValidFrom(SBUtils.utcNow());
        setValidTo(SBUtils.dateTimeAddYears(getValidFrom(), 1));
        getSubjectRDN().clear();
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY), SBStrUtils.strToUTF8(""), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION), SBStrUtils.strToUTF8("Big Company, Inc."), (byte) 19);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8(commonName), (byte) 12);
        getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), SBStrUtils.strToUTF8(commonName), (byte) 12);
        getIssuerRDN().assign(getSubjectRDN());
        setSerialNumber(SBStrUtils.strToUTF8(SBRandom.sbRndString(16)));
        getExtensions().getKeyUsage().setDigitalSignature(true);
        getExtensions().getExtendedKeyUsage().setEmailProtection(true);
        getExtensions().getBasicConstraints().setCA(false);
        getExtensions().setIncluded(getExtensions().getIncluded() | 0x907);
        generate(8, 64);
    }

    /**
     * Starts asynchronous key generation; finish with endGenerate or cancelGeneration. keySize is
     * in 32-bit units, so 64 asks for 2048 bits, and a positive provider maximum below that
     * throws. Only the two normalized families 29697 and 29698 start a job; any other throws after
     * the identifiers were replaced. FGenerate is set only once the token exists, and
     * FPreserveKeyMaterial is not consulted.
     */
    public final void beginGenerate(int alg, int keySize) {
        int maxPublicKeySize = TElPublicKeyMaterial.getMaxPublicKeySize(TElPublicKeyMaterial.class, FCryptoProvider);
        if (maxPublicKeySize > 0 && maxPublicKeySize < (keySize << 5)) {
            throw new EElX509Error("Public key is too long");
        }
        setupAlgorithmIdentifiers(alg);
        switch (SBConstants.normalizeAlgorithmConstant(FGenPublicKeyAlgorithm.getAlgorithm())) {
            case 29697: {
                FGenerationToken = SBPKIAsync.getGlobalAsyncCalculator().beginRSAGeneration(keySize << 5);
                break;
            }
            case 29698: {
                FGenerationToken = SBPKIAsync.getGlobalAsyncCalculator().beginDSAGeneration(keySize << 5);
                break;
            }
            default: {
                throw new EElX509Error("Invalid public key algorithm");
            }
        }
        FGenerate = true;
    }

    /**
     * CA variant of beginGenerate, with the same private key check and CA setup as the synchronous
     * CA overloads.
     */
    public final void beginGenerate(TElX509Certificate caCert, int alg, int keySize) {
        if (!caCert.getPrivateKeyExists()) {
            SBX509.raiseX509Error(20483);
        }
        setCACertificate(caCert);
        setCAAvailable(true);
        beginGenerate(alg, keySize);
    }

    /**
     * Collects the key from the pending token and completes the certificate; it throws when no
     * generation is pending. The family is chosen again by identifier class, and nestedVars passes
     * this instance to the static helpers. The token is freed in finally even if fetching the key
     * fails, and finishGeneration runs only on success.
     */
    public final void endGenerate() {
        EndGenerateVars nestedVars = new EndGenerateVars();
        nestedVars.$self = this;
        if (FGenerationToken != null) {
            try {
                // A key left over from an earlier run is freed before the helpers replace
                // FGenKeyMaterial.
                if (FGenKeyMaterial != null) {
                    Object[] variable = new Object[1];
                    variable[0] = FGenKeyMaterial;
                    SBUtils.freeAndNil(variable);
                    FGenKeyMaterial = (TElPublicKeyMaterial) variable[0];
                }
                if ((FGenPublicKeyAlgorithm instanceof TElRSAAlgorithmIdentifier) ||
                    (FGenPublicKeyAlgorithm instanceof TElRSAOAEPAlgorithmIdentifier) ||
                    (FGenPublicKeyAlgorithm instanceof TElRSAPSSAlgorithmIdentifier)) {
                    $endGenerate$265$endGenerateRSA(nestedVars);
                } else if (FGenPublicKeyAlgorithm instanceof TElDSAAlgorithmIdentifier) {
                    $endGenerate$265$endGenerateDSA(nestedVars);
                } else {
                    throw new EElX509Error("Invalid public key algorithm");
                }
            } finally {
                if (FGenerationToken != null) {
                    Object[] variable2 = new Object[1];
                    variable2[0] = FGenerationToken;
                    SBUtils.freeAndNil(variable2);
                    FGenerationToken = (TElPublicKeyComputationToken) variable2[0];
                }
            }
            finishGeneration();
        } else {
            throw new EElX509Error("Certificate is not being generated (use BeginGenerate() method)");
        }
    }

    /**
     * Two-pass fetch of the generated RSA key blob: the first call reports the size, the second
     * fills the buffer, and a false result raises an internal error. Parameters from the key
     * identifier are loaded before the secret so the key matches FGenPublicKeyAlgorithm.
     */
    public static final void $endGenerate$265$endGenerateRSA(EndGenerateVars nestedVars) {
        byte[] keyBlob = new byte[0];
        // the first call only reports the required buffer size
        int[] sizeRef = new int[1];
        sizeRef[0] = 0;
        SBPKIAsync.getGlobalAsyncCalculator().endRSAGeneration(nestedVars.$self.FGenerationToken, keyBlob, 0, sizeRef);
        int size = sizeRef[0];
        keyBlob = (byte[]) system.fpc_setlength_dynarr_generic(keyBlob, new byte[size], false, true);
        int[] sizeRef1 = new int[1];
        sizeRef1[0] = size;
        boolean succ = SBPKIAsync.getGlobalAsyncCalculator().endRSAGeneration(nestedVars.$self.FGenerationToken, keyBlob, 0, sizeRef1);
        size = sizeRef1[0];
        if (!succ) {
            throw new EElCertificateError("Internal Error. Please contact ObnoRix support for details.");
        }
        nestedVars.$self.FGenKeyMaterial = new TElRSAKeyMaterial(nestedVars.$self.FCryptoProvider);
        nestedVars.$self.FGenKeyMaterial.loadParameters(nestedVars.$self.FGenPublicKeyAlgorithm);
        nestedVars.$self.FGenKeyMaterial.loadSecret(keyBlob, 0, size);
    }

    /**
     * Same two-pass fetch for DSA; here no parameters are loaded before the secret blob.
     */
    public static final void $endGenerate$265$endGenerateDSA(EndGenerateVars nestedVars) {
        byte[] keyBlob = new byte[0];
        // the first call only reports the required buffer size
        int[] sizeRef = new int[1];
        sizeRef[0] = 0;
        SBPKIAsync.getGlobalAsyncCalculator().endDSAGeneration(nestedVars.$self.FGenerationToken, keyBlob, 0, sizeRef);
        int size = sizeRef[0];
        keyBlob = (byte[]) system.fpc_setlength_dynarr_generic(keyBlob, new byte[size], false, true);
        int[] sizeRef1 = new int[1];
        sizeRef1[0] = size;
        boolean succ = SBPKIAsync.getGlobalAsyncCalculator().endDSAGeneration(nestedVars.$self.FGenerationToken, keyBlob, 0, sizeRef1);
        size = sizeRef1[0];
        if (!succ) {
            throw new EElCertificateError("Internal Error. Please contact ObnoRix support for details.");
        }
        nestedVars.$self.FGenKeyMaterial = new TElDSAKeyMaterial(nestedVars.$self.FCryptoProvider);
        nestedVars.$self.FGenKeyMaterial.loadSecret(keyBlob, 0, size);
    }

    /**
     * Aborts a pending asynchronous generation and throws when none is pending. The token and the
     * key and signature identifiers are freed even when cancel throws; FGenSigningKeyAlgorithm is
     * left for the next setup or Destroy to free.
     */
    public final void cancelGeneration() {
        if (FGenerationToken == null) {
            throw new EElX509Error("Certificate is not being generated (use BeginGenerate() method)");
        }
        try {
            FGenerationToken.cancel();
        } finally {
            Object[] variable = new Object[1];
            variable[0] = FGenerationToken;
            SBUtils.freeAndNil(variable);
            FGenerationToken = (TElPublicKeyComputationToken) variable[0];
            if (FGenPublicKeyAlgorithm != null) {
                Object[] variable_1 = new Object[1];
                variable_1[0] = FGenPublicKeyAlgorithm;
                SBUtils.freeAndNil(variable_1);
                FGenPublicKeyAlgorithm = (TElAlgorithmIdentifier) variable_1[0];
            }
            if (FGenSignatureAlgorithm != null) {
                Object[] variable_2 = new Object[1];
                variable_2[0] = FGenSignatureAlgorithm;
                SBUtils.freeAndNil(variable_2);
                FGenSignatureAlgorithm = (TElAlgorithmIdentifier) variable_2[0];
            }
        }
    }

    /**
     * False while no generation is pending; otherwise reports the token's finished state, so
     * callers can poll before endGenerate.
     */
    public final boolean asyncOperationFinished() {
        return FGenerationToken != null && FGenerationToken.getFinished();
    }

    /**
     * FCACert is created on first use and reloaded from buf on each call, then the issuer fields
     * are copied from it again.
     */
    public final void setCACertificate(byte[] buf) {
        if (FCACert == null) {
            FCACert = new TElX509Certificate(null);
        }
        FCACert.loadFromBuffer(buf);
        adjustCACertificateProperties();
    }

    /**
     * Loads the CA's private key into FCACert, which a setCACertificate call must have created;
     * CA-signed generation needs that key.
     */
    public final void setCAPrivateKey(byte[] buf) {
        FCACert.loadKeyFromBuffer(buf);
    }

    /**
     * The given certificate is cloned into FCACert, so the caller keeps caCert, and the issuer
     * fields are then copied from the clone.
     */
    public final void setCACertificate(TElX509Certificate caCert) {
        if (FCACert == null) {
            FCACert = new TElX509Certificate(null);
        }
        caCert.clone(FCACert, true);
        adjustCACertificateProperties();
    }

    /**
     * Signs tbSign as a message with this certificate's key through TElMessageSigner, using a
     * temporary storage holding this certificate, hash constant 28929 and optional embedded
     * certificates. signatureSize is passed through to the signer, and true means the signer
     * returned 0. Signer and storage are freed in finally.
     */
    public final boolean sign(byte[] tbSign, byte[] signature, TSBInteger signatureSize, boolean inputIsHash, boolean includeCert) {
        boolean result;
        TElMemoryCertStorage storage = new TElMemoryCertStorage(null);
        TElMessageSigner signer = new TElMessageSigner(null);
        try {
            storage.add(this, true);
            signer.setCertStorage(storage);
            signer.setHashAlgorithm(28929);
            signer.setIncludeCertificates(includeCert);
            result = signer.sign(tbSign, signature, signatureSize, inputIsHash) == 0;
        } finally {
            Object[] variable = new Object[1];
            variable[0] = signer;
            SBUtils.freeAndNil(variable);
            Object[] variable_1 = new Object[1];
            variable_1[0] = storage;
            SBUtils.freeAndNil(variable_1);
        }
        return result;
    }

    /**
     * Range overload that signs twice. The first call on a zero-filled buffer of bufferLen bytes,
     * with size 0, learns the needed size. If signatureLen is smaller, the needed size is written
     * back and false returned. Otherwise the input range is copied in, signed into an exactly
     * sized buffer, and the result and its length are copied out.
     */
    public final boolean sign(byte[] buffer, int buffer_off, int bufferLen, byte[] signature, int signature_off, TSBInteger signatureLen, boolean inputIsHash, boolean includeCert) {
        boolean result;
        TSBInteger requiredSize = new TSBInteger();
        byte[] data = new byte[bufferLen];
        byte[] signatureBuffer = new byte[0];
        // the first call only reports the required signature size
        TSBInteger.assign(0).fpcDeepCopy(requiredSize);
        sign(data, signatureBuffer, requiredSize, inputIsHash, includeCert);
        if (TSBInteger.greater(requiredSize, signatureLen)) {
            requiredSize.fpcDeepCopy(signatureLen);
            result = false;
        } else {
            SBUtils.sbMove(buffer, buffer_off, data, 0, bufferLen);
            signatureBuffer = (byte[]) system.fpc_setlength_dynarr_generic(signatureBuffer, new byte[TSBInteger.assign(requiredSize)], false, true);
            result = sign(data, signatureBuffer, requiredSize, inputIsHash, includeCert);
            if (result) {
                SBUtils.sbMove(signatureBuffer, 0, signature, signature_off, TSBInteger.assign(requiredSize));
                requiredSize.fpcDeepCopy(signatureLen);
            }
        }
        return result;
    }

    /**
     * Verifies a signed message against this certificate, placed in a temporary storage for the
     * verifier. For an attached signature the content is extracted in two passes, and the result
     * is true only when verification returns 0 and the content equals tbSign in length and bytes.
     * A detached signature is checked directly against tbSign.
     */
    public final boolean verify(byte[] tbSign, byte[] signature) {
        boolean result;
        TSBInteger contentSize = new TSBInteger();
        TElMemoryCertStorage storage = new TElMemoryCertStorage(null);
        TElMessageVerifier verifier = new TElMessageVerifier(null);
        try {
            verifier.setCertStorage(storage);
            storage.add(this, true);
            TSBInteger.assign(0).fpcDeepCopy(contentSize);
            if (!TElMessageVerifier.isSignatureDetached(signature)) {
                byte[] content = new byte[0];
                verifier.verify(signature, content, contentSize);
                content = (byte[]) system.fpc_setlength_dynarr_generic(content, new byte[TSBInteger.assign(contentSize)], false, true);
                boolean verified = verifier.verify(signature, content, contentSize) == 0;
                result = verified
                        && TSBInteger.equal(TSBInteger.assign(tbSign != null ? tbSign.length : 0), contentSize)
                        && SBUtils.compareMem(tbSign, content);
            } else {
                result = verifier.verifyDetached(tbSign, signature) == 0;
            }
        } finally {
            Object[] variable = new Object[1];
            variable[0] = storage;
            SBUtils.freeAndNil(variable);
            Object[] variable_1 = new Object[1];
            variable_1[0] = verifier;
            SBUtils.freeAndNil(variable_1);
        }
        return result;
    }

    /**
     * Copies both ranges into new arrays and delegates to the whole-array verify.
     */
    public final boolean verify(byte[] tbSign, int tbSign_off, int tbSignLen, byte[] signature, int signature_off, int signatureLen) {
        return verify(SBUtils.cloneArray(tbSign, tbSign_off, tbSignLen), SBUtils.cloneArray(signature, signature_off, signatureLen));
    }

    public boolean getPreserveKeyMaterial() {
        return FPreserveKeyMaterial;
    }

    /**
     * Read at the start of the next generate; setting it true requires FKeyMaterial to be present
     * by then.
     */
    public void setPreserveKeyMaterial(boolean value) {
        FPreserveKeyMaterial = value;
    }

    public byte[] getAltKeyID() {
        return FAltKeyID;
    }

    public int getPreferredHashAlgorithm() {
        return FPreferredHashAlg;
    }

    /**
     * Takes effect at the next setupAlgorithmIdentifiers or selectSignatureAlgorithmIdentifier;
     * 32767 restores the per-family default signatures.
     */
    public void setPreferredHashAlgorithm(int value) {
        FPreferredHashAlg = value;
    }

    public boolean getSaveDefaultASN1Tags() {
        return FSaveDefaultASN1Tags;
    }

    public void setSaveDefaultASN1Tags(boolean value) {
        FSaveDefaultASN1Tags = value;
    }

    static {
        // Runs once at class load; the helper's body is empty.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
