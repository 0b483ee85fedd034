/*
 * Builds, parses, signs and verifies PKCS#10 certificate requests, and exports the key pair behind
 * them. Parsing runs loadFromBuffer, readRequestFromASN and processAttributes, which fill the
 * subject, attributes, identifiers, key material, FTBS and FSource. generate creates or checks a
 * key, then setupExtensions and writeCertificateRequest encode and sign the request. generate then
 * re-parses its own output while keeping a clone of the private key. Most size-sensitive exports
 * use two passes: a call with size zero reports the needed length, and a second call fills a
 * buffer of that size. Private keys leave as raw bytes, PEM or PVK.
 */
package obnorix.PKI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.system;

import obnorix.Base.SBASN1;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBMSKeyBlob;
import obnorix.Base.SBPEM;
import obnorix.Base.SBPKCS7Utils;
import obnorix.Base.SBRC4;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStreams;
import obnorix.Base.SBUtils;
import obnorix.Base.SBX509;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TElCertificateExtensions;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElDSAAlgorithmIdentifier;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElECAlgorithmIdentifier;
import obnorix.Base.TElECDSAAlgorithmIdentifier;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElEdDSAAlgorithmIdentifier;
import obnorix.Base.TElEdDSAKeyMaterial;
import obnorix.Base.TElExtensionReader;
import obnorix.Base.TElExtensionWriter;
import obnorix.Base.TElFileStream;
import obnorix.Base.TElGOST2001KeyMaterial;
import obnorix.Base.TElGOST3410AlgorithmIdentifier;
import obnorix.Base.TElGOST3411WithGOST3410AlgorithmIdentifier;
import obnorix.Base.TElGOST94KeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElPKCS7Attributes;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAAlgorithmIdentifier;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAOAEPAlgorithmIdentifier;
import obnorix.Base.TElRSAPSSAlgorithmIdentifier;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElStream;
import obnorix.Base.TPVKHeader;
import obnorix.Base.TRC4Context;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBEdDSAAlgorithmVariant;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBSymmetricCryptoMode;

public class TElCertificateRequest extends TSBBaseObject {
    /**
     * Encoded request from the last load, generate or assign, cut to the length of the outer tag.
     * Every saveToBuffer and PEM export copies from here. Edits made later to the subject,
     * attributes or extensions do not reach the output until generate rebuilds this array.
     */
    byte[] FSource;
    /**
     * Subject name. writeName may overwrite the string tags of its entries in place, so after
     * generate the live object keeps the retagged values.
     */
    TElRelativeDistinguishedName FName = new TElRelativeDistinguishedName();
    TElPKCS7Attributes FAttributes = new TElPKCS7Attributes();
    /**
     * Taken from the first content byte of the parsed INTEGER only. writeCertificationRequestInfo
     * writes it back as an INTEGER.
     */
    int FVersion;
    /**
     * Public key bytes from the subjectPublicKeyInfo BIT STRING, with a leading zero byte removed
     * if there is one.
     */
    byte[] FPublicKey;
    /**
     * Signature algorithm. adjustAlgorithmValues sets this to null after a key is loaded, and sign
     * throws while it is null, so generate has to supply a new one.
     */
    TElAlgorithmIdentifier FSignatureAlgorithmIdentifier;
    /**
     * Public key algorithm identifier. writeSubjectPublicKeyInfo emits nothing while this is null.
     */
    TElAlgorithmIdentifier FAlgorithmIdentifier;
    byte[] FSignature;
    TElCertificateExtensions FExtensions = new TElCertificateExtensions();
    /**
     * Parsed public key after a load. After generate or a key load it also holds the private part,
     * which getPrivateKey and every key export depend on.
     */
    TElPublicKeyMaterial FKeyMaterial = null;
    /**
     * Exact bytes of the certificationRequestInfo as they appeared in the parsed buffer.
     * validateSignature hashes these bytes and does not re-encode the fields, so the check matches
     * what the signer saw.
     */
    byte[] FTBS;
    /**
     * Bit flags. Bit 1 asks setupExtensions for a subject key identifier. Bit 2 switches the
     * extension attribute OID. Bit 4 makes writeName retag the name strings. The constructor sets
     * only bit 4.
     */
    short FOptions;
    /**
     * When true, generate reuses the existing FKeyMaterial and only checks it; when false,
     * generate creates and generates a new key.
     */
    boolean FPreserveKeyMaterial;

    // state shared between writeAttributes and addExtensionsAttribute
    static final class AttributesScope {
        TElCertificateRequest self;
        /**
         * One encoded Attribute SEQUENCE per slot. The extension attribute, if present, takes the
         * extra last slot.
         */
        byte[][] Lst;
        /**
         * Two-slot work list: slot 0 holds the attribute OID and slot 1 holds the SET of values.
         * It is rebuilt for each attribute before being wrapped into a SEQUENCE.
         */
        byte[][] TmpLst;
        /**
         * Values of the attribute being encoded. It is resized for each attribute, so it only ever
         * holds the current attribute's items.
         */
        byte[][] SetLst;
    }

    // state shared between loadFromBuffer and its helpers
    static final class LoadBufferScope {
        /**
         * Gives the static parsing helpers access to the instance being loaded.
         */
        TElCertificateRequest self;
    }

    // state shared between saveKeyToBufferPVK and its helpers
    static final class PvkScope {
    }

    /**
     * Resets the parsed content before a fresh load or an assign. FOptions, FPreserveKeyMaterial
     * and FTBS are not touched here. loadFromBuffer calls this before parsing, so a parse that
     * throws leaves the object emptied, not holding the old request.
     */
    protected final void clearInfo() {
        FName.setCount(0);
        FAttributes.setCount(0);
        FVersion = 0;
        FPublicKey = new byte[0];
        FSignature = new byte[0];
        if (FAlgorithmIdentifier != null) {
            Object[] vararg = {FAlgorithmIdentifier};
            SBUtils.freeAndNil(vararg);
            FAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg[0];
        }
        if (FSignatureAlgorithmIdentifier != null) {
            Object[] vararg = {FSignatureAlgorithmIdentifier};
            SBUtils.freeAndNil(vararg);
            FSignatureAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg[0];
        }
        if (FKeyMaterial != null) {
            Object[] vararg = {FKeyMaterial};
            SBUtils.freeAndNil(vararg);
            FKeyMaterial = (TElPublicKeyMaterial) vararg[0];
        }
        FSource = new byte[0];
        FExtensions.clearExtensions();
    }

    /**
     * Encodes the full request as SEQUENCE { info, signatureAlgorithm, signature }. The info is
     * encoded first because sign needs its exact bytes. FSignature must be assigned before
     * writeSignature runs, since writeSignature reads the field rather than taking an argument.
     */
    protected final byte[] writeCertificateRequest() {
        byte[][] temp = null;
        byte[] temp_1 = new byte[0];
        temp = (byte[][]) system.fpc_setlength_dynarr_generic(temp, new byte[0][], false, true);
        temp = (byte[][]) system.fpc_setlength_dynarr_generic(temp, new byte[3][], false, true);
        temp[0] = writeCertificationRequestInfo();
        FSignature = sign(temp[0]);
        temp[1] = writeSignatureAlgorithm();
        temp[2] = writeSignature();
        temp_1 = SBASN1.writeArraySequence(temp);
        temp = (byte[][]) system.fpc_setlength_dynarr_generic(temp, new byte[0][], false, true);
        return temp_1;
    }

    /**
     * Encodes certificationRequestInfo as SEQUENCE { version, subject, subjectPublicKeyInfo, [0]
     * attributes }. This is the layout readRequestFromASN checks field by field when the output is
     * re-parsed.
     */
    protected final byte[] writeCertificationRequestInfo() {
        byte[][] temp = null;
        byte[] temp_1 = new byte[0];
        temp = (byte[][]) system.fpc_setlength_dynarr_generic(temp, new byte[0][], false, true);
        temp = (byte[][]) system.fpc_setlength_dynarr_generic(temp, new byte[4][], false, true);
        temp[0] = SBASN1.writeInteger(FVersion, (byte) 2);
        temp[1] = writeName(FName);
        temp[2] = writeSubjectPublicKeyInfo();
        temp[3] = writeAttributes();
        temp_1 = SBASN1.writeArraySequence(temp);
        temp = (byte[][]) system.fpc_setlength_dynarr_generic(temp, new byte[0][], false, true);
        return temp_1;
    }

    /**
     * Encodes FSignatureAlgorithmIdentifier, or returns an empty array when it is null.
     */
    protected final byte[] writeSignatureAlgorithm() {
        byte[] temp = new byte[0];
        int ms = 0;
        if (FSignatureAlgorithmIdentifier != null) {
            byte[][] vararg = {temp};
            int[] vararg_1 = {ms};
            // The first call, with an empty buffer, only reports the needed size in ms. The array
            // is then sized and the second call fills it; the array is trimmed to the length that
            // call reports.
            FSignatureAlgorithmIdentifier.saveToBuffer(vararg, vararg_1);
            temp = vararg[0];
            ms = vararg_1[0];
            temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[ms], false, true);
            if (ms > 0) {
                byte[][] vararg_2 = {temp};
                int[] vararg_3 = {ms};
                FSignatureAlgorithmIdentifier.saveToBuffer(vararg_2, vararg_3);
                temp = vararg_2[0];
                ms = vararg_3[0];
                temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[ms], false, true);
            }
        } else {
            temp = SBUtils.emptyArray();
        }
        return temp;
    }

    /**
     * Wraps FSignature in a BIT STRING. The reader strips the leading zero byte again when
     * loading.
     */
    protected final byte[] writeSignature() {
        byte[] temp = new byte[0];
        temp = SBASN1.writeBitString(FSignature);
        return temp;
    }

    /**
     * Encodes the given RDN set as a single ASN.1 tag. The result is empty when saveToTag fails.
     */
    protected final byte[] writeName(TElRelativeDistinguishedName name) {
        TElASN1ConstrainedTag tag = null;
        byte[] temp = new byte[0];
        int i = 0;
        // Email-address entries get IA5String and every other entry gets PrintableString. The new
        // tags are set on the passed object, which for callers here is FName itself.
        if ((FOptions & 4) != 0) {
            for (int stop = (name.getCount() - 1), i_1 = 0; i_1 <= stop; i_1 += 1) {
                if (!SBUtils.compareContent(name.getOID(i_1), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL))) {
                    name.setTag(i_1, (byte) 0x13);    // PrintableString
                } else {
                    name.setTag(i_1, (byte) 0x16);    // IA5String
                }
            }
        }
        temp = SBUtils.emptyArray();
        tag = TElASN1ConstrainedTag.createInstance();
        try {
            // Two-pass save: the first call sizes i, the array is allocated, and the second call
            // fills and trims it.
            if (name.saveToTag(tag)) {
                // saving to empty buffer (to calculate required size)
                byte[][] vararg = {temp};
                int[] vararg_1 = {i};
                tag.saveToBuffer(vararg, vararg_1);
                temp = vararg[0];
                i = vararg_1[0];
                temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[i], false, true);
                vararg = new byte[][]{temp};
                vararg_1 = new int[]{i};
                tag.saveToBuffer(vararg, vararg_1);
                temp = vararg[0];
                i = vararg_1[0];
                temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[i], false, true);
            }
        } finally {
            Object[] vararg = {tag};
            SBUtils.freeAndNil(vararg);
            tag = (TElASN1ConstrainedTag) vararg[0];
        }
        return temp;
    }

    /**
     * Builds SubjectPublicKeyInfo as SEQUENCE { algorithm, BIT STRING of the raw public key }. It
     * needs FKeyMaterial to be set whenever FAlgorithmIdentifier is set. It returns an empty array
     * when there is no algorithm identifier.
     */
    protected final byte[] writeSubjectPublicKeyInfo() {
        int temp = 0;
        byte[][] temp_1 = null;
        byte[] temp_2 = new byte[0];
        byte[] temp_3 = new byte[0];
        byte[] temp_4 = new byte[0];
        TSBInteger temp_5 = new TSBInteger();

        temp_1 = (byte[][]) system.fpc_setlength_dynarr_generic(temp_1, new byte[0][], false, true);
        if (FAlgorithmIdentifier != null) {
            try {
                // RSA keys are switched to raw public key form here, and the switch stays on the
                // shared key object after this method returns.
                if (FKeyMaterial instanceof TElRSAKeyMaterial) {
                    ((TElRSAKeyMaterial) FKeyMaterial).setRawPublicKey(true);
                }
                // Size query: temp is zero, so savePublic only reports the required length in
                // temp_5. The array is then allocated and a second savePublic fills it.
                TSBInteger.assign(temp).fpcDeepCopy(temp_5);
                FKeyMaterial.savePublic(temp_3, 0, temp_5);
                temp_3 = (byte[]) system.fpc_setlength_dynarr_generic(temp_3, new byte[TSBInteger.assign(temp_5)], false, true);
                FKeyMaterial.savePublic(temp_3, 0, temp_5);
                temp_3 = (byte[]) system.fpc_setlength_dynarr_generic(temp_3, new byte[TSBInteger.assign(temp_5)], false, true);
                temp_3 = SBASN1.writeBitString(temp_3);
                TSBInteger.assign(temp).fpcDeepCopy(temp_5);
                byte[][] vararg = {temp_4};
                int[] vararg_1 = {temp_5.value};
                // Same two-pass pattern for the algorithm identifier encoding, with temp_5 reset
                // to zero first.
                FAlgorithmIdentifier.saveToBuffer(vararg, vararg_1);
                temp_4 = vararg[0];
                temp_5.value = vararg_1[0];
                temp_4 = (byte[]) system.fpc_setlength_dynarr_generic(temp_4, new byte[TSBInteger.assign(temp_5)], false, true);
                vararg = new byte[][]{temp_4};
                vararg_1 = new int[]{temp_5.value};
                FAlgorithmIdentifier.saveToBuffer(vararg, vararg_1);
                temp_4 = vararg[0];
                temp_5.value = vararg_1[0];
                temp_4 = (byte[]) system.fpc_setlength_dynarr_generic(temp_4, new byte[TSBInteger.assign(temp_5)], false, true);
                temp_1 = (byte[][]) system.fpc_setlength_dynarr_generic(temp_1, new byte[2][], false, true);
                // Field order matters: the algorithm identifier comes first and the BIT STRING
                // second, and readRequestFromASN checks exactly that order.
                temp_1[0] = temp_4;
                temp_1[1] = temp_3;
                temp_2 = SBASN1.writeArraySequence(temp_1);
            } finally {
                byte[][] vararg_2 = {temp_3};
                byte[][] vararg_3 = {temp_4};
                // The intermediate buffers are released even if an encoding step throws. The
                // assembled temp_2 is already a separate array and is not affected.
                SBUtils.releaseArrays(vararg_2, vararg_3);
                temp_3 = vararg_2[0];
                temp_4 = vararg_3[0];
                temp_1 = (byte[][]) system.fpc_setlength_dynarr_generic(temp_1, new byte[0][], false, true);
            }
        } else {
            temp_2 = SBUtils.emptyArray();
        }
        return temp_2;
    }

    /**
     * Encodes FAttributes plus, when needed, one extra extension attribute, and wraps the list in
     * a [0] context tag. The reader recognizes that tag as 0xA0.
     */
    protected final byte[] writeAttributes() {
        AttributesScope scope = new AttributesScope();
        byte[] temp_1 = new byte[0];
        scope.self = this;
        try {
            // Sizes Lst to one slot per attribute. For example, two stored attributes give two
            // slots; a third slot is added below only when extensions must be written.
            scope.Lst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.Lst, new byte[scope.self.FAttributes.getCount()][], false, true);
            scope.SetLst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.SetLst, new byte[1][], false, true);
            scope.TmpLst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.TmpLst, new byte[2][], false, true);
            for (int stop = (scope.self.FAttributes.getCount() - 1), i = 0; i <= stop; i += 1) {
                scope.TmpLst[0] = SBASN1.writeOID(scope.self.FAttributes.getAttribute(i));
                // Each attribute's values become one SET. An attribute with no values gets an
                // empty SET and is still written.
                scope.SetLst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.SetLst, new byte[scope.self.FAttributes.getValue(i).getCount()][], false, true);
                for (int stop_1 = (scope.self.FAttributes.getValue(i).getCount() - 1), j = 0; j <= stop_1; j += 1) {
                    scope.SetLst[j] = scope.self.FAttributes.getValue(i).getItem(j);
                }
                scope.TmpLst[1] = SBASN1.writeSet(scope.SetLst);
                scope.Lst[i] = SBASN1.writeArraySequence(scope.TmpLst);
            }
            // The extension attribute is added when any standard extension flag is set or when
            // other extensions exist. Lst must be grown before addExtensionsAttribute runs,
            // because that method writes into the last slot.
            if ((scope.self.FExtensions.getIncluded() != 0) || (scope.self.FExtensions.getOtherCount() > 0)) {
                scope.Lst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.Lst, new byte[(scope.Lst == null ? 0 : scope.Lst.length) + 1][], false, true);
                addExtensionsAttribute(scope);
            }
            temp_1 = SBASN1.writeA0(scope.Lst);
        } finally {
            // The work lists are emptied in finally so that partial encodings do not stay
            // referenced after an exception.
            scope.Lst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.Lst, new byte[0][], false, true);
            scope.TmpLst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.TmpLst, new byte[0][], false, true);
            scope.SetLst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.SetLst, new byte[0][], false, true);
        }
        return temp_1;
    }

    /**
     * Writes FExtensions as one attribute into the last slot of scope.Lst, reusing scope.TmpLst
     * and scope.SetLst. writeAttributes must already have grown Lst by one before calling this.
     */
    public static final void addExtensionsAttribute(AttributesScope scope) {
        TElExtensionWriter writer = null;

        writer = new TElExtensionWriter(scope.self.FExtensions, false);
        try {
            // option bit 2 selects the Microsoft extensions attribute OID
            if ((scope.self.getOptions() & 2) != 2) {
                scope.TmpLst[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_CERT_EXTENSIONS));
            } else {
                scope.TmpLst[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_CERT_EXTENSIONS_MS));
            }
            scope.SetLst = (byte[][]) system.fpc_setlength_dynarr_generic(scope.SetLst, new byte[1][], false, true);
            // The whole extension list becomes the single value of the attribute's SET.
            scope.SetLst[0] = writer.writeExtensions();
            scope.TmpLst[1] = SBASN1.writeSet(scope.SetLst);
            // For example, with two normal attributes Lst has length 3, and the extensions land at
            // index 2.
            scope.Lst[(scope.Lst == null ? 0 : scope.Lst.length) - 1] = SBASN1.writeArraySequence(scope.TmpLst);
        } finally {
            Object[] vararg = {writer};
            SBUtils.freeAndNil(vararg);
            writer = (TElExtensionWriter) vararg[0];
        }
    }

    /**
     * Signs data with FKeyMaterial under FSignatureAlgorithmIdentifier. It throws when either is
     * missing, when the identifier is not a signature algorithm, or when the factory has no
     * implementation for the algorithm code.
     */
    protected final byte[] sign(byte[] data) {
        byte[] temp = null;
        TElPublicKeyCryptoFactory factory = null;
        TElPublicKeyCrypto signer = null;

        int stop = 0;
        temp = new byte[0];
        if ((FSignatureAlgorithmIdentifier == null) || (FKeyMaterial == null)) {
            throw new EElCertificateRequestError("Private key is not available");
        }
        if (!FSignatureAlgorithmIdentifier.getIsSignatureAlgorithm()) {
            throw new EElCertificateRequestError("Invalid signature algorithm");
        }
        // The factory is needed only to create the signer and is freed right after, whether or not
        // createInstance succeeds.
        factory = new TElPublicKeyCryptoFactory(null);
        try {
            signer = factory.createInstance(FSignatureAlgorithmIdentifier.getAlgorithm());
        } finally {
            Object[] vararg = {factory};
            SBUtils.freeAndNil(vararg);
            factory = (TElPublicKeyCryptoFactory) vararg[0];
        }
        if (signer != null) {
            try {
                signer.setKeyMaterial(FKeyMaterial);
                // The input is the unhashed info, so the signer hashes it with the identifier's
                // signature hash algorithm.
                signer.setInputIsHash(false);
                signer.setHashAlgorithm(FSignatureAlgorithmIdentifier.getSignatureHashAlgorithm());
                // RSA identifiers enable the algorithm prefix on the signer; validateSignature
                // enables the same on RSA verifiers so both sides agree.
                if (FSignatureAlgorithmIdentifier instanceof TElRSAAlgorithmIdentifier) {
                    ((TElRSAPublicKeyCrypto) signer).setUseAlgorithmPrefix(true);
                }
                // PSS parameters, such as the hash, are carried by the identifier and must be
                // loaded into the signer before signing.
                if (FSignatureAlgorithmIdentifier instanceof TElRSAPSSAlgorithmIdentifier) {
                    signer.loadParameters(FSignatureAlgorithmIdentifier);
                }
                // Two-pass signing: a zero capacity returns the needed size. The second call
                // writes into an array of that size, and its returned length trims the array.
                stop = signer.signDetached(data, 0, (data == null ? 0 : data.length), temp, 0, 0);
                temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[stop], false, true);
                temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[signer.signDetached(data, 0, (data == null ? 0 : data.length),
                        temp, 0, stop)], false, true);
            } finally {
                Object[] vararg = {signer};
                SBUtils.freeAndNil(vararg);
                signer = (TElPublicKeyCrypto) vararg[0];
            }
        } else {
            throw new EElCertificateRequestError("Invalid public key algorithm");
        }
        return temp;
    }

    /**
     * Turns attributes that carry either extension OID into entries in FExtensions through an
     * extension reader. The attributes stay in FAttributes. An extension attribute with an empty
     * value set throws.
     */
    protected final void processAttributes() {
        byte[] temp_3 = new byte[0];
        TElASN1ConstrainedTag tag1 = null;
        TElASN1ConstrainedTag tag2 = null;
        TElASN1ConstrainedTag subTag = null;
        boolean isCritical = false;
        TElExtensionReader reader = null;

        for (int stop = (FAttributes.getCount() - 1), i = 0; i <= stop; i += 1) {
            if (SBUtils.compareContent(FAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_CERT_EXTENSIONS))
                    || SBUtils.compareContent(FAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_CERT_EXTENSIONS_MS))) {
                tag2 = TElASN1ConstrainedTag.createInstance();
                reader = new TElExtensionReader(FExtensions, false);
                try {
                    if (FAttributes.getValue(i).getCount() == 0) {
                        throw new EElCertificateRequestError("Invalid PKCS10 data");
                    }
                    // The first value must parse as exactly one SEQUENCE, the Extensions list. Any
                    // other shape is skipped silently rather than rejected.
                    if (tag2.loadFromBuffer(FAttributes.getValue(i).getItem(0)) && (tag2.getCount() == 1)
                            && tag2.getField(0).checkType((byte) 0x30, true)) {
                        tag1 = (TElASN1ConstrainedTag) tag2.getField(0);
                        for (int j = 0, stop_1 = (tag1.getCount() - 1); j <= stop_1; j += 1) {
                            // Each Extension is SEQUENCE { OID, optional BOOLEAN critical, OCTET
                            // STRING value }. Entries that are not SEQUENCEs, or that have no
                            // leading OID, are skipped.
                            if (tag1.getField(j).checkType((byte) 0x30, true)) {
                                subTag = (TElASN1ConstrainedTag) tag1.getField(j);
                                int index = 0;
                                if ((subTag.getCount() > index) && (subTag.getField(index).checkType((byte) 6, false))) {
                                    temp_3 = ((TElASN1SimpleTag) subTag.getField(index)).getContent();
                                    index++;
                                    // the optional critical flag counts only as a single 0xFF byte
                                    if ((subTag.getCount() <= index) || !subTag.getField(index).checkType((byte) 1, false)) {
                                        isCritical = false;
                                    } else {
                                        byte[] flag = ((TElASN1SimpleTag) subTag.getField(index)).getContent();
                                        isCritical = ((flag != null ? flag.length : 0) == 1) && ((flag[0] & 0xFF) == 0xFF);
                                        index++;
                                    }
                                    // An extension is handed to the reader only when an OCTET
                                    // STRING follows the OID and optional flag. Otherwise it is
                                    // dropped.
                                    if ((subTag.getCount() > index) && subTag.getField(index).checkType((byte) 4, false)) {
                                        reader.parseExtension(temp_3, isCritical, ((TElASN1SimpleTag) subTag.getField(index)).getContent());
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Both the tag tree and the reader are freed for each matching attribute, even
                    // when parsing throws.
                    Object[] vararg = {tag2};
                    SBUtils.freeAndNil(vararg);
                    tag2 = (TElASN1ConstrainedTag) vararg[0];

                    vararg = new Object[]{reader};
                    SBUtils.freeAndNil(vararg);
                    reader = (TElExtensionReader) vararg[0];
                }
            }
        }
    }

    /**
     * Picks the key class from the identifier type, or from algorithm codes 23 and 24, loads the
     * identifier's parameters and then the public key bytes. For any other identifier it returns
     * null, which leaves FKeyMaterial null after a load.
     */
    protected final TElPublicKeyMaterial createKeyMaterial(byte[] publicKeyBuf, TElAlgorithmIdentifier algId) {
        TElPublicKeyMaterial result = null;
        if ((algId instanceof TElRSAAlgorithmIdentifier) || (algId instanceof TElRSAPSSAlgorithmIdentifier) ||
                (algId instanceof TElRSAOAEPAlgorithmIdentifier)) {
            // RSA keys are read in raw form, matching writeSubjectPublicKeyInfo, which writes them
            // the same way.
            result = new TElRSAKeyMaterial();
            ((TElRSAKeyMaterial) result).setRawPublicKey(true);
        } else if (algId instanceof TElDSAAlgorithmIdentifier) {
            result = new TElDSAKeyMaterial();
        } else if (algId instanceof TElECAlgorithmIdentifier) {
            result = new TElECKeyMaterial();
        } else if (algId instanceof TElEdDSAAlgorithmIdentifier) {
            result = new TElEdDSAKeyMaterial();
        } else if (algId.getAlgorithm() == 23) {
            result = new TElGOST94KeyMaterial();
        } else if (algId.getAlgorithm() == 24) {
            result = new TElGOST2001KeyMaterial();
        }
        if (result != null) {
            result.loadParameters(algId);
            result.loadPublic(publicKeyBuf, 0, (publicKeyBuf == null ? 0 : publicKeyBuf.length));
        }
        return result;
    }

    /**
     * When option bit 1 is set and a key exists, hashes the encoded public key and stores the
     * digest as the subject key identifier. It also ORs flag 2 into the extension include mask so
     * writeAttributes emits it.
     */
    protected final void setupExtensions() {
        int temp = 0;
        byte[] temp_1 = new byte[0];
        TSBInteger temp_2 = new TSBInteger();
        TElHashFunction hf = null;

        try {
            // option bit 1 requests a subject key identifier derived from the public key
            if (((FOptions & 1) == 1) && (FKeyMaterial instanceof TElPublicKeyMaterial)) {
                FExtensions.setIncluded(FExtensions.getIncluded() | 2);
                TSBInteger.assign(temp).fpcDeepCopy(temp_2);
                // Two-pass export of the public key. The hash then covers exactly the reported
                // length, not the whole array.
                FKeyMaterial.savePublic(temp_1, 0, temp_2);
                temp_1 = (byte[]) system.fpc_setlength_dynarr_generic(temp_1, new byte[TSBInteger.assign(temp_2)], false, true);
                FKeyMaterial.savePublic(temp_1, 0, temp_2);
                byte[] temp_3;
                hf = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
                try {
                    hf.update(temp_1, 0, TSBInteger.assign(temp_2));
                    temp_3 = hf.finish();
                } finally {
                    Object[] vararg = {hf};
                    SBUtils.freeAndNil(vararg);
                    hf = (TElHashFunction) vararg[0];
                }
                FExtensions.getSubjectKeyIdentifier().setKeyIdentifier(temp_3);
            }
        } finally {
            temp_1 = new byte[0];
        }
    }

    /**
     * Called after a key load. Rebuilds FAlgorithmIdentifier from the key class and its
     * parameters, and drops FSignatureAlgorithmIdentifier. For key classes not listed, such as
     * GOST, the public key identifier stays null.
     */
    protected final void adjustAlgorithmValues() {
        if (FKeyMaterial != null) {
            if (FAlgorithmIdentifier != null) {
                Object[] vararg = {FAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg);
                FAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg[0];
            }
            if (FSignatureAlgorithmIdentifier != null) {
                Object[] vararg_1 = {FSignatureAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg_1);
                FSignatureAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg_1[0];
            }
            if (FKeyMaterial instanceof TElRSAKeyMaterial) {
                FAlgorithmIdentifier = new TElRSAAlgorithmIdentifier();
            } else if (FKeyMaterial instanceof TElDSAKeyMaterial) {
                FAlgorithmIdentifier = new TElDSAAlgorithmIdentifier();
            } else if (FKeyMaterial instanceof TElECKeyMaterial) {
                FAlgorithmIdentifier = new TElECAlgorithmIdentifier();
            } else if (FKeyMaterial instanceof TElEdDSAKeyMaterial) {
                FAlgorithmIdentifier = new TElEdDSAAlgorithmIdentifier();
            }
            if (FAlgorithmIdentifier != null) {
                FKeyMaterial.saveParameters(FAlgorithmIdentifier);
            }
        }
    }

    /**
     * Chooses a DSA signature algorithm code from the key size. For example, bitness 1024 or less
     * (including negative values) gives 5, 2048 gives 35, and 4096 or 0 keeps signAlg unchanged.
     */
    protected final int adjustDSASignatureAlgorithm(int bitness, int signAlg) {
        int result = 0;
        result = signAlg;
        if (bitness != 0) {
            if (bitness > 1024) {
                if (bitness <= 3072) {
                    result = 35;
                }
            } else {
                result = 5;
            }
        }
        return result;
    }

    /**
     * Returns 0 when no key is loaded, otherwise the key's bit length.
     */
    public final int getPublicKeySize() {
        int result = 0;
        if (FKeyMaterial == null) {
            result = 0;
        } else {
            result = FKeyMaterial.getBits();
        }
        return result;
    }

    /**
     * Returns 65535 when no signature algorithm is set, for example right after loadKeyFromBuffer.
     */
    public final int getSignatureAlgorithm() {
        int result = 0;
        if (FSignatureAlgorithmIdentifier == null) {
            result = 65535;
        } else {
            result = FSignatureAlgorithmIdentifier.getAlgorithm();
        }
        return result;
    }

    /**
     * Returns 65535 when no public key identifier exists. saveKeyToBufferPVK relies on this code
     * to choose the key type.
     */
    public final int getPublicKeyAlgorithm() {
        int result = 0;
        if (FAlgorithmIdentifier == null) {
            result = 65535;
        } else {
            result = FAlgorithmIdentifier.getAlgorithm();
        }
        return result;
    }

    /**
     * The owner argument is not stored. Only option bit 4 is on by default, so writeName retags
     * names unless a caller clears it.
     */
    public TElCertificateRequest(TSBBaseObject owner) {
        FSignatureAlgorithmIdentifier = null;
        FAlgorithmIdentifier = null;
        FOptions = 4;
        FPreserveKeyMaterial = false;
    }

    public TElCertificateRequest()
    {
        this(null);
    }

    /**
     * Frees the key, both identifiers, the extensions, the name and the attributes, and releases
     * the byte arrays before calling the base destructor.
     */
    @Override
    public void Destroy() {
        if (FKeyMaterial != null) {
            Object[] vararg = {FKeyMaterial};
            SBUtils.freeAndNil(vararg);
            FKeyMaterial = (TElPublicKeyMaterial) vararg[0];
        }
        if (FSignatureAlgorithmIdentifier != null) {
            Object[] vararg_1 = {FSignatureAlgorithmIdentifier};
            SBUtils.freeAndNil(vararg_1);
            FSignatureAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg_1[0];
        }
        if (FAlgorithmIdentifier != null) {
            Object[] vararg_2 = {FAlgorithmIdentifier};
            SBUtils.freeAndNil(vararg_2);
            FAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg_2[0];
        }
        Object[] vararg_3 = {FExtensions};
        SBUtils.freeAndNil(vararg_3);
        FExtensions = (TElCertificateExtensions) vararg_3[0];
        vararg_3 = new Object[]{FName};
        SBUtils.freeAndNil(vararg_3);
        FName = (TElRelativeDistinguishedName) vararg_3[0];
        vararg_3 = new Object[]{FAttributes};
        SBUtils.freeAndNil(vararg_3);
        FAttributes = (TElPKCS7Attributes) vararg_3[0];
        byte[][] vararg_4 = {FSource};
        byte[][] vararg_5 = {FPublicKey};
        byte[][] vararg_6 = {FSignature};
        byte[][] vararg_7 = {FTBS};
        SBUtils.releaseArrays(vararg_4, vararg_5, vararg_6, vararg_7);
        FSource = vararg_4[0];
        FPublicKey = vararg_5[0];
        FSignature = vararg_6[0];
        FTBS = vararg_7[0];
        super.Destroy();
    }

    /**
     * Opens the file and delegates to the stream overload. Exceptions that defaultExceptionHandler
     * does not rethrow leave the result at 0.
     */
    public static int detectCertReqFileFormat(Class cls, String fileName) throws IOException {
        int result = 0;
        TElFileStream fileStream = null;

        try {
            // The mode value 66 is passed straight to TElFileStream.
            fileStream = new TElFileStream(fileName, 66);
            try {
                result = detectCertReqFileFormat(cls, fileStream);
            } finally {
                Object[] vararg_1 = {fileStream};
                SBUtils.freeAndNil(vararg_1);
                fileStream = (TElFileStream) vararg_1[0];
            }
        } catch (Exception e) {
            if (SBBaseClasses.defaultExceptionHandler(e)) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Returns 1 if the rest of the stream loads as a request through the plain loader, 2 if only
     * the PEM loader accepts it, and 0 otherwise. The plain loader also decodes bare base64 text,
     * so such input reports 1.
     */
    public static int detectCertReqFileFormat(Class cls,
                                              TElStream source) {
        int result = 0;
        TElStream st = null;
        int p = 0;
        TElCertificateRequest certreq = null;

        st = new TElMemoryStream();
        try {
            // The remainder is copied into a memory stream and the source position is restored, so
            // the caller's stream is left where it was.
            p = (int) source.getPosition();
            SBStreams.copyStream(source, st, source.getLength() - source.getPosition());
            st.setPosition(0L);
            source.setPosition(p);
            certreq = new TElCertificateRequest(null);
            try {
                try {
                    certreq.loadFromStream(st, 0);
                    result = 1;    // DER
                } catch (Exception e) {
                    if (SBBaseClasses.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    st.setPosition(0L);
                    try {
                        certreq.loadFromStreamPEM(st, 0);
                        result = 2;    // PEM
                    } catch (Exception e1) {
                        if (SBBaseClasses.defaultExceptionHandler(e1)) {
                            throw e1;
                        }
                    }
                }
            } finally {
                Object[] vararg = {certreq};
                SBUtils.freeAndNil(vararg);
                certreq = (TElCertificateRequest) vararg[0];
            }
        } finally {
            Object[] vararg = {st};
            SBUtils.freeAndNil(vararg);
            st = (TElStream) vararg[0];
        }
        return result;
    }

    /**
     * Same detection as the TElStream overload, but it reads the InputStream into a buffer and
     * does not restore it, so the stream is consumed.
     */
    public static int detectCertReqFileFormat(Class cls, InputStream source) {
        int result = 0;
        TElCertificateRequest certreq = null;
        byte[] b = null;

        b = SBUtils.streamToBuffer(source, 0);
        certreq = new TElCertificateRequest(null);
        try {
            try {
                certreq.loadFromBuffer(b);
                result = 1;    // DER
            } catch (Exception e) {
                if (SBBaseClasses.defaultExceptionHandler(e)) {
                    throw e;
                }
                try {
                    certreq.loadFromBufferPEM(b);
                    result = 2;    // PEM
                } catch (Exception e1) {
                    if (SBBaseClasses.defaultExceptionHandler(e1)) {
                        throw e1;
                    }
                }
            }
        } finally {
            Object[] vararg = {certreq};
            SBUtils.freeAndNil(vararg);
            certreq = (TElCertificateRequest) vararg[0];
            b = new byte[0];
        }
        return result;
    }

    /**
     * Accepts DER, base64 text or base64 in Unicode form, decodes to DER, and parses exactly one
     * top-level SEQUENCE. It replaces all parsed state and throws EElCertificateRequestError on
     * malformed data.
     */
    public final void loadFromBuffer(byte[] buff) {
        LoadBufferScope scope = new LoadBufferScope();
        byte[] buff1 = new byte[0];

        scope.self = this;
        try {
            // Base64 forms are decoded into a buffer of the input length, then trimmed to the
            // decoded length; otherwise the input is cloned unchanged.
            if (SBPEM.isBase64UnicodeSequence(buff, 0, (buff == null ? 0 : buff.length))) {
                buff1 = (byte[]) system.fpc_setlength_dynarr_generic(buff1, new byte[(buff == null ? 0 : buff.length)], false, true);
                byte[][] vararg = {buff1};
                int[] vararg_1 = {(buff == null ? 0 : buff.length)};
                SBEncoding.base64UnicodeDecode(buff, vararg, vararg_1);
                buff1 = vararg[0];
                buff1 = (byte[]) system.fpc_setlength_dynarr_generic(buff1, new byte[vararg_1[0]], false, true);
            } else if (SBPEM.isBase64Sequence(buff, 0, (buff == null ? 0 : buff.length))) {
                buff1 = (byte[]) system.fpc_setlength_dynarr_generic(buff1, new byte[(buff == null ? 0 : buff.length)], false, true);
                byte[][] vararg_2 = {buff1};
                int[] vararg_3 = {(buff == null ? 0 : buff.length)};
                SBEncoding.base64Decode(buff, vararg_2, vararg_3);
                buff1 = vararg_2[0];
                buff1 = (byte[]) system.fpc_setlength_dynarr_generic(buff1, new byte[vararg_3[0]], false, true);
            } else {
                buff1 = SBUtils.cloneArray(buff);
            }
            // Old state is cleared before parsing, so a later exception leaves the object empty.
            scope.self.clearInfo();
            TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
            int p = 0;
            try {
                // p is the length of the first complete tag. Trailing bytes after it are ignored
                // and are not kept in FSource.
                p = tag.loadFromBufferSingle(buff1, 0, (buff1 == null ? 0 : buff1.length));
                if (p <= 0) {
                    raiseInvalidFormatException(scope);
                } else if ((tag.getCount() != 1) || (!tag.getField(0).checkType((byte) 0x30, true))) {
                    raiseInvalidFormatException(scope);
                } else {
                    readRequestFromASN(scope, (TElASN1ConstrainedTag) tag.getField(0), buff1);
                }
            } finally {
                Object[] vararg_4 = {tag};
                SBUtils.freeAndNil(vararg_4);
                tag = (TElASN1ConstrainedTag) vararg_4[0];
            }
            // For example, a 400-byte buffer whose request tag spans 380 bytes stores 380 bytes
            // here.
            scope.self.FSource = SBUtils.cloneArray(buff1, 0, p);
        } finally {
            byte[][] vararg_5 = {buff1};
            SBUtils.releaseArray(vararg_5);
            buff1 = vararg_5[0];
        }
    }

    /**
     * Always throws, so callers can use it as a terminating branch.
     */
    public static final void raiseInvalidFormatException(LoadBufferScope scope) {
        throw new EElCertificateRequestError("Invalid PKCS10 data");
    }

    /**
     * Reads SEQUENCE { info, signatureAlgorithm, signature } into the instance. It keeps a
     * verbatim copy of the info bytes for verification. Every structural mismatch throws through
     * raiseInvalidFormatException.
     */
    public static final void readRequestFromASN(LoadBufferScope scope, TElASN1ConstrainedTag tag, byte[] buff) {
        TElASN1ConstrainedTag st = null;
        TElASN1ConstrainedTag ct = null;
        byte[] buff1 = new byte[0];

        if ((!tag.checkType((byte) 0x30, true)) || (tag.getCount() != 3)) {
            raiseInvalidFormatException(scope);
        }
        try {
            if (!tag.getField(0).checkType((byte) 0x30, true)) {
                raiseInvalidFormatException(scope);
            }
            ct = (TElASN1ConstrainedTag) tag.getField(0);
            // The info needs INTEGER, SEQUENCE, SEQUENCE and an optional [0]. Exactly 3 or 4
            // fields are accepted, and a fourth field must carry tag 0xA0.
            if ((ct.getCount() < 3) || (!ct.getField(0).checkType((byte) 2, false)) || (!ct.getField(1).checkType(
                    (byte) 0x30, true)) || (!ct.getField(2).checkType((byte) 0x30, true)) || ((ct.getCount() == 4) &&
                    (!ct.getField(3).checkType((byte) 0xA0, true))) || (ct.getCount() > 4)) {
                raiseInvalidFormatException(scope);
            }
            // Only the first content byte is used. Empty content gives version 0, and content 0x01
            // gives 1.
            buff1 = ((TElASN1SimpleTag) ct.getField(0)).getContent();
            if ((buff1 == null ? 0 : buff1.length) <= 0) {
                scope.self.FVersion = 0;
            } else {
                scope.self.FVersion = buff1[0] & 0xFF;
            }
            scope.self.FName.loadFromTag((TElASN1ConstrainedTag) ct.getField(1), false);
            st = (TElASN1ConstrainedTag) ct.getField(2);
            if (st.getCount() != 2) {
                raiseInvalidFormatException(scope);
            }
            if (!st.getField(0).checkType((byte) 0x30, true)) {
                raiseInvalidFormatException(scope);
            }
            if (!st.getField(1).checkType((byte) 3, false)) {
                raiseInvalidFormatException(scope);
            }
            // A leading zero byte, which is the BIT STRING unused-bits count, is stripped. For
            // example 00 30 82 ... becomes 30 82 ...; a nonzero first byte is kept.
            buff1 = ((TElASN1SimpleTag) st.getField(1)).getContent();
            if (((buff1 == null ? 0 : buff1.length) > 0) && ((buff1[0] & 0xFF) == 0)) {
                buff1 = SBUtils.cloneArray(buff1, 1, buff1.length - 1);
            }
            if (scope.self.FAlgorithmIdentifier != null) {
                Object[] vararg = {scope.self.FAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg);
                scope.self.FAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg[0];
            }
            scope.self.FAlgorithmIdentifier = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class,
                    (TElASN1ConstrainedTag) st.getField(0));
            if (scope.self.FKeyMaterial != null) {
                Object[] vararg_2 = {scope.self.FKeyMaterial};
                SBUtils.freeAndNil(vararg_2);
                scope.self.FKeyMaterial = (TElPublicKeyMaterial) vararg_2[0];
            }
            // May be null for unrecognized algorithms. validateSignature then has no key to verify
            // with.
            scope.self.FKeyMaterial = scope.self.createKeyMaterial(buff1, scope.self.FAlgorithmIdentifier);
            scope.self.FPublicKey = SBUtils.cloneArray(buff1);
            // Attributes are parsed generically first. processAttributes then extracts extensions
            // from them.
            if (ct.getCount() == 4) {
                SBPKCS7Utils.processAttributes(ct.getField(3), scope.self.FAttributes);
                scope.self.processAttributes();
            }
            // Copies the info tag's full encoding from the buffer by its offset and size. buff
            // must therefore be the same array the tag tree was parsed from.
            scope.self.FTBS = (byte[]) system.fpc_setlength_dynarr_generic(scope.self.FTBS, new byte[(int) tag.getField(
                    0).getTagSize()], false, true);
            SBUtils.sbMove(buff, (int) tag.getField(0).getTagOffset(), scope.self.FTBS, 0, (scope.self.FTBS == null ? 0 : scope.self.
                    FTBS.length));
            if (!tag.getField(1).checkType((byte) 0x30, true)) {
                raiseInvalidFormatException(scope);
            }
            if (scope.self.FSignatureAlgorithmIdentifier != null) {
                Object[] vararg_4 = {scope.self.FSignatureAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg_4);
                scope.self.FSignatureAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg_4[0];
            }
            scope.self.FSignatureAlgorithmIdentifier = TElAlgorithmIdentifier.
                    createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) tag.getField(1));
            if (!tag.getField(2).checkType((byte) 3, false)) {
                raiseInvalidFormatException(scope);
            }
            // The signature BIT STRING gets the same leading-zero strip as the public key.
            buff1 = ((TElASN1SimpleTag) tag.getField(2)).getContent();
            if (((buff1 == null ? 0 : buff1.length) > 0) && ((buff1[0] & 0xFF) == 0)) {
                buff1 = SBUtils.cloneArray(buff1, 1, buff1.length - 1);
            }
            scope.self.FSignature = SBUtils.cloneArray(buff1);
        } finally {
            byte[][] vararg_6 = {buff1};
            SBUtils.releaseArray(vararg_6);
            buff1 = vararg_6[0];
        }
    }

    /**
     * Decodes PEM without a password and passes the DER to loadFromBuffer. Any nonzero decode
     * result throws "Invalid PEM data".
     */
    public final void loadFromBufferPEM(byte[] buff) {
        byte[] temp = new byte[0];
        int derLen = 0;
        int derRes = 0;
        String derDesc = "";

        // the first pass only reports the size of the decoded data
        byte[][] vararg = {temp};
        int[] vararg_1 = {derLen};
        String[] vararg_2 = {derDesc};
        // The first pass only reports the size of the decoded data in derLen.
        SBPEM.decode(buff, vararg, "", vararg_1, vararg_2);
        temp = vararg[0];
        derLen = vararg_1[0];
        derDesc = vararg_2[0];
        temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[derLen], false, true);
        vararg = new byte[][]{temp};
        vararg_1 = new int[]{derLen};
        vararg_2 = new String[]{derDesc};
        // Only this second call's result decides success. The first call's result is ignored.
        derRes = SBPEM.decode(buff, vararg, "", vararg_1, vararg_2);
        temp = vararg[0];
        if (derRes == 0) {
            loadFromBuffer(temp);
            byte[][] vararg_3 = {temp};
            SBUtils.releaseArray(vararg_3);
            temp = vararg_3[0];
        } else {
            throw new EElCertificateRequestError("Invalid PEM data");
        }
    }

    /**
     * Reads up to maxsize bytes as SBUtils.streamToBuffer defines and parses them with
     * loadFromBuffer, so base64 input is accepted too.
     */
    public final void loadFromStream(InputStream source, int maxsize) {
        byte[] buff = new byte[0];

        buff = SBUtils.streamToBuffer(source, maxsize);
        loadFromBuffer(buff);
        byte[][] vararg = {buff};
        SBUtils.releaseArray(vararg);
        buff = vararg[0];
    }

    /**
     * Same as loadFromStream but parses the buffer as PEM.
     */
    public final void loadFromStreamPEM(InputStream source, int maxsize) {
        byte[] buff = new byte[0];

        buff = SBUtils.streamToBuffer(source, maxsize);
        loadFromBufferPEM(buff);
        byte[][] vararg = {buff};
        SBUtils.releaseArray(vararg);
        buff = vararg[0];
    }

    /**
     * Builds and signs a new request from the current subject, attributes and options, using
     * numeric algorithm codes. It then re-parses the result so every parsed field matches the
     * output, and keeps the private key afterwards.
     */
    public final void generate(int algorithm, int bitness, int sigalgorithm) {
        byte[] temp = new byte[0];

        // The random generator is seeded before any key generation.
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        try {
            if (FSignatureAlgorithmIdentifier != null) {
                Object[] vararg = {FSignatureAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg);
                FSignatureAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg[0];
            }
            if (FAlgorithmIdentifier != null) {
                Object[] vararg_1 = {FAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg_1);
                FAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg_1[0];
            }
            // Only DSA key requests get their signature algorithm adjusted from the key size.
            if (algorithm == 4) {
                sigalgorithm = adjustDSASignatureAlgorithm(bitness, sigalgorithm);
            }
            FSignatureAlgorithmIdentifier = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, sigalgorithm);
            FAlgorithmIdentifier = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, algorithm);
            if (!FPreserveKeyMaterial) {
                if (FKeyMaterial != null) {
                    Object[] vararg_2 = {FKeyMaterial};
                    SBUtils.freeAndNil(vararg_2);
                    FKeyMaterial = (TElPublicKeyMaterial) vararg_2[0];
                }
                // Codes 0 and 11 both create RSA key material.
                if ((algorithm == 0) || (algorithm == 11)) {
                    FKeyMaterial = new TElRSAKeyMaterial();
                } else if (algorithm == 4) {
                    FKeyMaterial = new TElDSAKeyMaterial();
                } else if (algorithm == 21) {
                    FKeyMaterial = new TElECKeyMaterial();
                    // The curve follows from bitness: 192 or less gives P-192, up to 224 gives
                    // P-224, up to 256 gives P-256, up to 384 gives P-384, and larger gives P-521.
                    // For example, 300 selects P-384.
                    if (bitness > 192) {
                        if (bitness > 224) {
                            if (bitness > 256) {
                                if (bitness > 384) {
                                    ((TElECKeyMaterial) FKeyMaterial).setCurveOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP521R1));
                                } else {
                                    ((TElECKeyMaterial) FKeyMaterial).setCurveOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP384R1));
                                }
                            } else {
                                ((TElECKeyMaterial) FKeyMaterial).setCurveOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP256R1));
                            }
                        } else {
                            ((TElECKeyMaterial) FKeyMaterial).setCurveOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP224R1));
                        }
                    } else {
                        ((TElECKeyMaterial) FKeyMaterial).setCurveOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP192R1));
                    }
                } else if (SBX509.isEDDSAPublicKeyAlgorithm(algorithm)) {
                    // EdDSA keys require signature code 93. The key code picks the variant, and
                    // any EdDSA code other than 88 to 91 falls back to Ed25519.
                    if (sigalgorithm != 93) {
                        throw new EElCertificateRequestError("Invalid signature algorithm");
                    }
                    FKeyMaterial = new TElEdDSAKeyMaterial();
                    switch (algorithm) {
                        case 88:
                            ((TElEdDSAKeyMaterial) FKeyMaterial).setVariant(TSBEdDSAAlgorithmVariant.edvEd25519);
                            break;
                        case 89:
                            ((TElEdDSAKeyMaterial) FKeyMaterial).setVariant(TSBEdDSAAlgorithmVariant.edvEd448);
                            break;
                        case 90:
                            ((TElEdDSAKeyMaterial) FKeyMaterial).setVariant(TSBEdDSAAlgorithmVariant.edvEd25519ph);
                            break;
                        case 91:
                            ((TElEdDSAKeyMaterial) FKeyMaterial).setVariant(TSBEdDSAAlgorithmVariant.edvEd448ph);
                            break;
                        default:
                            ((TElEdDSAKeyMaterial) FKeyMaterial).setVariant(TSBEdDSAAlgorithmVariant.edvEd25519);
                            break;
                    }
                } else if (algorithm == 23) {
                    FKeyMaterial = new TElGOST94KeyMaterial();
                } else if (algorithm == 24) {
                    FKeyMaterial = new TElGOST2001KeyMaterial();
                } else {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                // bitness is passed through unchanged, including for EC and EdDSA, where the curve
                // or variant is already set.
                FKeyMaterial.generate(bitness);
            } else {
                // With preserved key material, the existing key must hold a private part and match
                // the requested algorithm family. It is not regenerated.
                if (FKeyMaterial == null) {
                    throw new EElCertificateRequestError("Private key is not available");
                }
                if ((FKeyMaterial instanceof TElPublicKeyMaterial) && (!FKeyMaterial.getSecretKey())) {
                    throw new EElCertificateRequestError("Private key is not available");
                }
                if ((((algorithm == 0) || (algorithm == 11)) && (!(FKeyMaterial instanceof TElRSAKeyMaterial)))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algorithm == 4) && (!(FKeyMaterial instanceof TElDSAKeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algorithm == 21) && (!(FKeyMaterial instanceof TElECKeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if (SBX509.isEDDSAPublicKeyAlgorithm(algorithm) && (!(FKeyMaterial instanceof TElEdDSAKeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algorithm == 23) && (!(FKeyMaterial instanceof TElGOST94KeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algorithm == 24) && (!(FKeyMaterial instanceof TElGOST2001KeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
            }
            // Copies key parameters, such as a DSA domain or an EC curve, into the public key
            // identifier before encoding.
            FKeyMaterial.saveParameters(FAlgorithmIdentifier);
            setupExtensions();
            temp = writeCertificateRequest();
            FSource = (byte[]) system.fpc_setlength_dynarr_generic(FSource, new byte[(temp == null ? 0 : temp.length)], false, true);
            SBUtils.sbMove(temp, 0, FSource, 0, (FSource == null ? 0 : FSource.length));
            TElPublicKeyMaterial savekey = null;
            // The clone is taken before re-parsing because loadFromBuffer calls clearInfo, which
            // frees FKeyMaterial. The parse rebuilds only a public key.
            savekey = (TElPublicKeyMaterial) FKeyMaterial.clone();
            // Re-parsing sets FSource, FTBS, the identifiers and the public key from the bytes
            // just written, so later verification uses the same encoding.
            loadFromBuffer(temp);
            if (FKeyMaterial != null) {
                Object[] vararg_3 = {FKeyMaterial};
                SBUtils.freeAndNil(vararg_3);
                FKeyMaterial = (TElPublicKeyMaterial) vararg_3[0];
            }
            // Restores the private-key clone in place of the public key that the parse created.
            FKeyMaterial = savekey;
        } finally {
            byte[][] vararg_4 = {temp};
            SBUtils.releaseArray(vararg_4);
            temp = vararg_4[0];
        }
    }

    /**
     * Same flow as the code-based generate, but the key type and parameters come from identifier
     * objects, which are cloned into the instance. For EC identifiers without a curve, the
     * caller's algid gets a curve chosen by bitness.
     */
    public final void generate(TElAlgorithmIdentifier algid, int bitness, TElAlgorithmIdentifier sigalgid) {
        byte[] temp = new byte[0];
        int curveLen = 0;

        SBRandom.sbRndSeed(SBUtils.emptyArray());
        try {
            if (FSignatureAlgorithmIdentifier != null) {
                Object[] vararg = {FSignatureAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg);
                FSignatureAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg[0];
            }
            if (FAlgorithmIdentifier != null) {
                Object[] vararg_1 = {FAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg_1);
                FAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg_1[0];
            }
            // Both identifiers are cloned, so later changes to the caller's objects do not affect
            // this request, apart from the curve set below.
            FSignatureAlgorithmIdentifier = sigalgid.clone();
            FAlgorithmIdentifier = algid.clone();
            if (!FPreserveKeyMaterial) {
                if (FKeyMaterial != null) {
                    Object[] vararg_2 = {FKeyMaterial};
                    SBUtils.freeAndNil(vararg_2);
                    FKeyMaterial = (TElPublicKeyMaterial) vararg_2[0];
                }
                if ((algid instanceof TElRSAAlgorithmIdentifier) || (algid instanceof TElRSAPSSAlgorithmIdentifier)) {
                    FKeyMaterial = new TElRSAKeyMaterial();
                    if (algid instanceof TElRSAPSSAlgorithmIdentifier) {
                        FKeyMaterial.loadParameters(algid);
                    }
                } else if (algid instanceof TElDSAAlgorithmIdentifier) {
                    FKeyMaterial = new TElDSAKeyMaterial();
                } else if (algid instanceof TElECAlgorithmIdentifier) {
                    // An empty curve is filled in on the caller's algid before it is loaded into
                    // the key. FAlgorithmIdentifier was cloned earlier and gets the curve later
                    // through saveParameters.
                    byte[] curve = ((TElECAlgorithmIdentifier) algid).getCurve();
                    curveLen = (curve == null ? 0 : curve.length);
                    if (curveLen == 0) {
                        if (bitness > 192) {
                            if (bitness > 224) {
                                if (bitness > 256) {
                                    if (bitness > 384) {
                                        ((TElECAlgorithmIdentifier) algid).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP521R1));
                                    } else {
                                        ((TElECAlgorithmIdentifier) algid).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP384R1));
                                    }
                                } else {
                                    ((TElECAlgorithmIdentifier) algid).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP256R1));
                                }
                            } else {
                                ((TElECAlgorithmIdentifier) algid).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP224R1));
                            }
                        } else {
                            ((TElECAlgorithmIdentifier) algid).setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP192R1));
                        }
                    }
                    FKeyMaterial = new TElECKeyMaterial();
                    FKeyMaterial.loadParameters(algid);
                } else if (algid instanceof TElEdDSAAlgorithmIdentifier) {
                    FKeyMaterial = new TElEdDSAKeyMaterial();
                    FKeyMaterial.loadParameters(algid);
                } else if (algid instanceof TElGOST3410AlgorithmIdentifier) {
                    // Algorithm code 29700 selects GOST 94 key material; any other GOST 3410 code
                    // selects GOST 2001.
                    if (algid.getAlgorithm() != 29700) {
                        FKeyMaterial = new TElGOST2001KeyMaterial();
                    } else {
                        FKeyMaterial = new TElGOST94KeyMaterial();
                    }
                    FKeyMaterial.loadParameters(algid);
                } else {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                FKeyMaterial.generate(bitness);
                // PSS parameters are loaded again after generation so they are present on the
                // final key.
                if (algid instanceof TElRSAPSSAlgorithmIdentifier) {
                    FKeyMaterial.loadParameters(algid);
                }
            } else {
                if (FKeyMaterial == null) {
                    throw new EElCertificateRequestError("Private key is not available");
                }
                if ((FKeyMaterial instanceof TElPublicKeyMaterial) && (!FKeyMaterial.getSecretKey())) {
                    throw new EElCertificateRequestError("Private key is not available");
                }
                // The preserved key must match the identifier family; a mismatch throws "Invalid
                // public key algorithm".
                if (((algid instanceof TElRSAAlgorithmIdentifier) || (algid instanceof TElRSAOAEPAlgorithmIdentifier)) && (!(FKeyMaterial instanceof TElRSAKeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algid instanceof TElDSAAlgorithmIdentifier) && (!(FKeyMaterial instanceof TElDSAKeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algid instanceof TElECAlgorithmIdentifier) && (!(FKeyMaterial instanceof TElECKeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algid instanceof TElEdDSAAlgorithmIdentifier) && (!(FKeyMaterial instanceof TElEdDSAKeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algid.getAlgorithm() == 23) && (!(FKeyMaterial
                        instanceof TElGOST94KeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
                if ((algid.getAlgorithm() == 24) &&
                        (!(FKeyMaterial instanceof TElGOST2001KeyMaterial))) {
                    throw new EElCertificateRequestError("Invalid public key algorithm");
                }
            }
            FKeyMaterial.saveParameters(FAlgorithmIdentifier);
            setupExtensions();
            temp = writeCertificateRequest();
            FSource = (byte[]) system.fpc_setlength_dynarr_generic(FSource, new byte[(temp == null ? 0 : temp.length)], false, true);
            SBUtils.sbMove(temp, 0, FSource, 0, (FSource == null ? 0 : FSource.length));
            TElPublicKeyMaterial savekey = null;
            savekey = (TElPublicKeyMaterial) FKeyMaterial.clone();
            // As in the other generate, this re-parse replaces the key with a public-only one,
            // which the saved clone then replaces.
            loadFromBuffer(temp);
            if (FKeyMaterial != null) {
                Object[] vararg_3 = {FKeyMaterial};
                SBUtils.freeAndNil(vararg_3);
                FKeyMaterial = (TElPublicKeyMaterial) vararg_3[0];
            }
            FKeyMaterial = savekey;
        } finally {
            byte[][] vararg_4 = {temp};
            SBUtils.releaseArray(vararg_4);
            temp = vararg_4[0];
        }
    }

    /**
     * Writes the DER from FSource to the Java stream. The byte array is converted to the Java byte
     * type before writing.
     */
    public final void saveToStream(OutputStream destination) throws IOException {
        byte[] temp = new byte[0];

        byte[][] vararg = new byte[1][];
        saveToBuffer(vararg);
        temp = vararg[0];
        destination.write(SBUtils.byteArrayToJByteArray(temp), 0, (temp == null ? 0 : temp.length));
        vararg = new byte[][]{temp};
        SBUtils.releaseArray(vararg);
        temp = vararg[0];
    }

    public final void saveKeyToStream(OutputStream destination) throws IOException {
        byte[] temp = new byte[0];

        byte[][] vararg = new byte[1][];
        getPrivateKey(vararg);
        temp = vararg[0];
        destination.write(SBUtils.byteArrayToJByteArray(temp), 0, (temp == null ? 0 : temp.length));
        vararg = new byte[][]{temp};
        SBUtils.releaseArray(vararg);
        temp = vararg[0];
    }

    /**
     * Two passes through the sized overload: a zero size reports FSource's length, then a second
     * call copies into an array of that length.
     */
    public final boolean saveToBuffer(byte[][] buff) {
        boolean result = false;
        TSBInteger temp = new TSBInteger();

        buff[0] = null;
        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveToBuffer(buff[0], temp);
        buff[0] = (byte[]) system.fpc_setlength_dynarr_generic(buff[0], new byte[TSBInteger.assign(temp)], false, true);
        result = saveToBuffer(buff[0], temp);
        return result;
    }

    /**
     * When psize is smaller than the encoding, stores the needed length and returns false.
     * Otherwise copies the whole encoding and returns true. For example, psize 500 with 300 stored
     * bytes sets psize to 300 and copies.
     */
    public final boolean saveToBuffer(byte[] buff, TSBInteger psize) {
        boolean result = false;
        int len = (FSource == null ? 0 : FSource.length);
        if (TSBInteger.lower(psize, len) && TSBInteger.not_equal(psize, -1)) {
            TSBInteger.assign(len).fpcDeepCopy(psize);
        } else {
            result = true;
            if (TSBInteger.not_equal(psize, -1)) {
                TSBInteger.assign(len).fpcDeepCopy(psize);
            } else {
                TSBInteger.assign(len).fpcDeepCopy(psize);
                buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[TSBInteger.assign(psize)], false, true);
            }
            SBUtils.sbMove(FSource, 0, buff, 0, TSBInteger.assign(psize));
        }
        return result;
    }

    /**
     * Returns a copy of the stored encoding, or an empty array before anything was loaded or
     * generated.
     */
    public final byte[] saveToBuffer() {
        byte[] result = new byte[0];
        result = SBUtils.cloneArray(FSource);
        return result;
    }

    /**
     * Sizes and encodes the PEM form into buff[0] using the sized overload.
     */
    public final boolean saveToBufferPEM(byte[][] buff) {
        boolean result = false;
        TSBInteger temp = new TSBInteger();

        buff[0] = null;
        TSBInteger.assign(-1).fpcDeepCopy(temp);
        result = saveToBufferPEM(buff[0], temp);
        if (result) {
            buff[0] = (byte[]) system.fpc_setlength_dynarr_generic(buff[0], new byte[TSBInteger.assign(temp)], false, true);
            result = saveToBufferPEM(buff[0], temp);
            buff[0] = (byte[]) system.fpc_setlength_dynarr_generic(buff[0], new byte[TSBInteger.assign(temp)], false, true);
        }
        return result;
    }

    /**
     * Encodes the stored DER under the CERTIFICATE REQUEST header, unencrypted. The size handling
     * follows SBPEM.encode.
     */
    public final boolean saveToBufferPEM(byte[] buff, TSBInteger psize) {
        boolean result = false;
        byte[] b = new byte[0];

        byte[][] vararg = new byte[1][];
        saveToBuffer(vararg);
        b = vararg[0];
        vararg = new byte[][]{buff};
        int[] vararg_1 = {psize.value};
        result = SBPEM.encode(b, vararg, vararg_1, "CERTIFICATE REQUEST", false, "");
        buff = vararg[0];
        psize.value = vararg_1[0];
        byte[][] vararg_2 = {b};
        SBUtils.releaseArray(vararg_2);
        b = vararg_2[0];
        return result;
    }

    /**
     * Two-pass PEM export: it sizes first, then encodes, then trims to the reported length.
     */
    public final byte[] saveToBufferPEM() {
        byte[] result = new byte[0];
        TSBInteger temp = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveToBufferPEM(result, temp);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        saveToBufferPEM(result, temp);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        return result;
    }

    /**
     * Writes only the bytes that the second encode reports.
     */
    public final void saveToStreamPEM(OutputStream destination) throws IOException {
        byte[] temp = new byte[0];
        TSBInteger temp_1 = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp_1);
        saveToBufferPEM(temp, temp_1);
        temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[TSBInteger.assign(temp_1)], false, true);
        saveToBufferPEM(temp, temp_1);
        destination.write(SBUtils.byteArrayToJByteArray(temp), 0, TSBInteger.assign(temp_1));
        byte[][] vararg = {temp};
        SBUtils.releaseArray(vararg);
        temp = vararg[0];
    }

    /**
     * An empty or null password selects code 28682 in default mode; otherwise code 28675 in CBC
     * mode is used.
     */
    public final void saveKeyToStreamPEM(OutputStream destination, String password) throws IOException {
        if ((password == null ? 0 : password.length()) <= 0) {
            saveKeyToStreamPEM(destination, 28682, TSBSymmetricCryptoMode.cmDefault, password);
        } else {
            saveKeyToStreamPEM(destination, 28675, TSBSymmetricCryptoMode.cmCBC, password);
        }
    }

    /**
     * Two-pass PEM key export, then writes the reported length to the stream.
     */
    public final void saveKeyToStreamPEM(OutputStream destination, int algorithm, TSBSymmetricCryptoMode cipherMode,
                                         String password) throws IOException {
        byte[] temp = new byte[0];
        TSBInteger temp_1 = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp_1);
        saveKeyToBufferPEM(temp, algorithm, cipherMode, temp_1, password);
        temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[TSBInteger.assign(temp_1)], false, true);
        saveKeyToBufferPEM(temp, algorithm, cipherMode, temp_1, password);
        destination.write(SBUtils.byteArrayToJByteArray(temp), 0, TSBInteger.assign(temp_1));
        byte[][] vararg = {temp};
        SBUtils.releaseArray(vararg);
        temp = vararg[0];
    }

    /**
     * Same password rule as saveKeyToStreamPEM: empty selects 28682 in default mode, non-empty
     * selects 28675 in CBC mode.
     */
    public final boolean saveKeyToBufferPEM(byte[][] keyBuf, String password) {
        boolean result = false;

        keyBuf[0] = null;
        if ((password == null ? 0 : password.length()) <= 0) {
            byte[][] vararg = new byte[1][];
            result = saveKeyToBufferPEM(vararg, 28682, TSBSymmetricCryptoMode.cmDefault, password);
            keyBuf[0] = vararg[0];
        } else {
            byte[][] vararg_1 = new byte[1][];
            result = saveKeyToBufferPEM(vararg_1, 28675, TSBSymmetricCryptoMode.cmCBC, password);
            keyBuf[0] = vararg_1[0];
        }
        return result;
    }

    /**
     * Sizes, fills and trims the PEM-encoded private key into keyBuf[0].
     */
    public final boolean saveKeyToBufferPEM(byte[][] keyBuf, int algorithm, TSBSymmetricCryptoMode cipherMode, String password) {
        boolean result = false;
        TSBInteger temp = new TSBInteger();

        keyBuf[0] = new byte[0];
        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveKeyToBufferPEM(keyBuf[0], algorithm, cipherMode, temp, password);
        keyBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf[0], new byte[TSBInteger.assign(temp)], false, true);
        result = saveKeyToBufferPEM(keyBuf[0], algorithm, cipherMode, temp, password);
        keyBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf[0], new byte[TSBInteger.assign(temp)], false, true);
        return result;
    }

    /**
     * Always uses code 28675 in CBC mode, even for an empty password, unlike the overloads that
     * pick by password length.
     */
    public final boolean saveKeyToBufferPEM(byte[] keyBuf, TSBInteger psize, String password) {
        boolean result = false;
        result = saveKeyToBufferPEM(keyBuf, 28675, TSBSymmetricCryptoMode.cmCBC, psize, password);
        return result;
    }

    /**
     * Exports the private key through saveKeyToBuffer and wraps it in PEM with a header chosen by
     * key class, encrypting with the given algorithm, mode and password.
     */
    public final boolean saveKeyToBufferPEM(byte[] keyBuf, int algorithm, TSBSymmetricCryptoMode cipherMode,
                                            TSBInteger psize, String password) {
        boolean result = false;
        byte[] b = new byte[0];
        String desc = "";
        TSBInteger temp = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveKeyToBuffer(b, temp);
        // A zero size means no private key is available. The method then returns false without
        // touching keyBuf or psize.
        if (!TSBInteger.equal(temp, 0)) {
            try {
                b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[TSBInteger.assign(temp)], false, true);
                saveKeyToBuffer(b, temp);
                b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[TSBInteger.assign(temp)], false, true);
                if (FKeyMaterial instanceof TElRSAKeyMaterial) {
                    desc = "RSA PRIVATE KEY";
                } else if (FKeyMaterial instanceof TElDSAKeyMaterial) {
                    desc = "DSA PRIVATE KEY";
                } else if (FKeyMaterial instanceof TElECKeyMaterial) {
                    desc = "EC PRIVATE KEY";
                } else if (FKeyMaterial instanceof TElEdDSAKeyMaterial) {
                    desc = "EDDSA PRIVATE KEY";
                } else if (FKeyMaterial instanceof TElGOST94KeyMaterial) {
                    // Both GOST key classes share one header.
                    desc = "GOST PRIVATE KEY";
                } else if (FKeyMaterial instanceof TElGOST2001KeyMaterial) {
                    desc = "GOST PRIVATE KEY";
                } else {
                    desc = "PRIVATE KEY";
                }
                byte[][] vararg = {keyBuf};
                int[] vararg_1 = {psize.value};
                result = SBPEM.encodeEx(b, vararg, vararg_1, desc, algorithm, cipherMode, password);
                keyBuf = vararg[0];
                psize.value = vararg_1[0];
            } finally {
                byte[][] vararg_2 = {b};
                SBUtils.releaseArray(vararg_2);
                b = vararg_2[0];
            }
        }
        return result;
    }

    /**
     * Two-pass PVK export into keyBuf[0]. The first pass's return code is ignored and only the
     * second pass decides the result.
     */
    public final int saveKeyToBufferPVK(byte[][] keyBuf, String password, boolean exportable) {
        int result = 0;
        TSBInteger temp = new TSBInteger();

        keyBuf[0] = null;
        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveKeyToBufferPVK(keyBuf[0], temp, password, exportable);
        keyBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf[0], new byte[TSBInteger.assign(temp)], false, true);
        result = saveKeyToBufferPVK(keyBuf[0], temp, password, exportable);
        keyBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf[0], new byte[TSBInteger.assign(temp)], false, true);
        return result;
    }

    /**
     * Writes a PVK file: a 24-byte header, then 16 salt bytes when a password is given, then the
     * key blob. It returns 0 on success and a nonzero code when the key is missing, unsupported,
     * unencodable or does not fit in psize.
     */
    public final int saveKeyToBufferPVK(byte[] keyBuf, TSBInteger psize, String password, boolean exportable) {
        PvkScope scope = new PvkScope();
        int result = 0;
        byte[] key = new byte[0];
        byte[] salt = new byte[0];
        byte[] keyblob = new byte[0];
        byte[] deckey = new byte[0];
        byte[] encblob = new byte[0];
        TSBInteger temp = new TSBInteger();
        TPVKHeader hdr = new TPVKHeader();

        try {
            TSBInteger.assign(0).fpcDeepCopy(temp);
            saveKeyToBuffer(key, temp);
            // A zero size from the first export means there is no private key, which gives result
            // 0x5003.
            if (!TSBInteger.equal(temp, 0)) {
                key = (byte[]) system.fpc_setlength_dynarr_generic(key, new byte[TSBInteger.assign(temp)], false, true);
                if (saveKeyToBuffer(key, temp)) {
                    key = (byte[]) system.fpc_setlength_dynarr_generic(key, new byte[TSBInteger.assign(temp)], false, true);
                    int keytype = 0;
                    // Only public key algorithm 0 (key type 1) and algorithm 4 (key type 2) are
                    // supported. Any other algorithm returns 0x5004 with psize unchanged.
                    if (getPublicKeyAlgorithm() == 0) {
                        keytype = 1;
                    } else if (getPublicKeyAlgorithm() == 4) {
                        keytype = 2;
                    } else {
                        result = 0x5004;
                        return result;
                    }
                    byte[][] vararg = {keyblob};
                    int[] vararg_1 = {0};
                    // The first call reports the blob size. A reported size of zero, or a failed
                    // second write, gives 0x5005.
                    SBMSKeyBlob.writeMSKeyBlob(key, vararg, vararg_1, (byte) keytype);
                    keyblob = vararg[0];
                    int temp_1 = vararg_1[0];
                    if (temp_1 > 0) {
                        keyblob = (byte[]) system.fpc_setlength_dynarr_generic(keyblob, new byte[temp_1], false, true);
                        vararg = new byte[][]{keyblob};
                        vararg_1 = new int[]{temp_1};
                        boolean written = SBMSKeyBlob.writeMSKeyBlob(key, vararg, vararg_1, (byte) keytype);
                        keyblob = vararg[0];
                        temp_1 = vararg_1[0];
                        if (written) {
                            // Blobs shorter than 8 bytes are rejected with 0x5006, because the
                            // first 8 bytes are always left in the clear.
                            if (temp_1 >= 8) {
                                if ((password == null ? 0 : password.length()) <= 0) {
                                    // Without a password the needed size is blob plus 24. For
                                    // example, a 596-byte blob needs 620 bytes; a smaller psize
                                    // returns 0x5007 with 620 stored.
                                    if (TSBInteger.lower(psize, temp_1 + 24)) {
                                        result = 0x5007;
                                        TSBInteger.assign(temp_1 + 24).fpcDeepCopy(psize);
                                        return result;
                                    }
                                    hdr.encrypted = 0;
                                    hdr.saltlen = 0;
                                } else {
                                    // With a password the 16-byte salt is added. The same 596-byte
                                    // blob then needs 636 bytes.
                                    if (TSBInteger.lower(psize, temp_1 + 16 + 24)) {
                                        result = 0x5007;
                                        TSBInteger.assign(temp_1 + 16 + 24).fpcDeepCopy(
                                                psize);
                                        return result;
                                    }
                                    salt = generateSalt(scope);
                                    // The encryption key comes from the password bytes and the
                                    // fresh salt; exportable is passed inverted to the derivation.
                                    deckey = SBX509.pvk_DeriveKey(SBUtils.bytesOfString(password), salt, (!exportable));
                                    // the first 8 bytes of the key blob stay unencrypted
                                    encblob = (byte[]) system.fpc_setlength_dynarr_generic(encblob, new byte[temp_1 - 8], false, true);
                                    SBUtils.sbMove(keyblob, 8, encblob, 0, (encblob == null ? 0 : encblob.length));
                                    byte[][] vararg_2 = {encblob};
                                    // encryptBlob encrypts the bytes after offset 8 in place. For
                                    // a 596-byte blob, 588 bytes are encrypted.
                                    encryptBlob(scope, deckey, vararg_2);
                                    encblob = vararg_2[0];
                                    SBUtils.sbMove(encblob, 0, keyblob, 8, temp_1 - 8);
                                    hdr.encrypted = 1;
                                    hdr.saltlen = 16;
                                }
                                hdr.magic = 0xB0B5F11E;    // PVK file signature
                                hdr.reserved = 0;
                                if (keytype != 1) {
                                    hdr.keytype = 2;
                                } else {
                                    hdr.keytype = 1;
                                }
                                hdr.keylen = temp_1;
                                // Header, salt and blob are copied in that order. When there is no
                                // password, saltlen is 0, so the blob starts at offset 24.
                                SBUtils.sbMove(SBX509.pvkHeaderToByteArray(hdr), 0, keyBuf, 0, 24);
                                SBUtils.sbMove(salt, 0, keyBuf, 24, hdr.saltlen);
                                SBUtils.sbMove(keyblob, 0, keyBuf, 24 + hdr.saltlen, temp_1);
                                TSBInteger.assign(24 + hdr.saltlen + temp_1).fpcDeepCopy(
                                        psize);
                                result = 0;
                            } else {
                                result = 0x5006;
                            }
                        } else {
                            result = 0x5005;
                        }
                    } else {
                        result = 0x5005;
                    }
                } else {
                    result = 0x5003;
                }
            } else {
                result = 0x5003;
            }
        } finally {
            byte[][] vararg_3 = {key};
            byte[][] vararg_4 = {keyblob};
            byte[][] vararg_5 = {encblob};
            byte[][] vararg_6 = {salt};
            byte[][] vararg_7 = {deckey};
            SBUtils.releaseArrays(vararg_3, vararg_4, vararg_5, vararg_6, vararg_7);
            key = vararg_3[0];
            keyblob = vararg_4[0];
            encblob = vararg_5[0];
            salt = vararg_6[0];
            deckey = vararg_7[0];
        }
        return result;
    }

    /**
     * Returns 16 random bytes, matching the saltlen of 16 that the PVK header records.
     */
    public static final byte[] generateSalt(PvkScope scope) {
        byte[] result = new byte[0];

        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[16], false,
                true);
        SBRandom.sbRndGenerate(result, (result == null ? 0 : result.length));
        return result;
    }

    /**
     * Runs RC4 keyed with key over deckey[0] and copies the output back over the same array. The
     * caller receives its buffer encrypted in place.
     */
    public static final void encryptBlob(PvkScope scope, byte[] key, byte[][] deckey) {
        TRC4Context ctx = new TRC4Context();
        byte[] temp = new byte[0];

        SBRC4.initialize(ctx, key);
        byte[][] vararg = {temp};
        SBRC4.encrypt(ctx, deckey[0], vararg, (deckey[0] == null ? 0 : deckey[0].length));
        temp = vararg[0];
        SBUtils.sbMove(temp, 0, deckey[0], 0, (deckey[0] == null ? 0 : deckey[0].length));
        byte[][] vararg_1 = {temp};
        SBUtils.releaseArray(vararg_1);
        temp = vararg_1[0];
    }

    /**
     * Writes to the stream only when the second PVK pass returns 0; otherwise it only returns the
     * code.
     */
    public final int saveKeyToStreamPVK(OutputStream destination, String password, boolean exportable) throws IOException {
        int result = 0;
        byte[] temp = new byte[0];
        TSBInteger temp_1 = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp_1);
        saveKeyToBufferPVK(temp, temp_1, password, exportable);
        temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[TSBInteger.assign(temp_1)], false, true);
        result = saveKeyToBufferPVK(temp, temp_1, password, exportable);
        if (result == 0) {
            destination.write(SBUtils.byteArrayToJByteArray(temp), 0, TSBInteger.assign(temp_1));
        }
        byte[][] vararg = {temp};
        SBUtils.releaseArray(vararg);
        temp = vararg[0];
        return result;
    }

    /**
     * Lets the crypto factory detect and parse the key, using an empty password. On success it
     * replaces FKeyMaterial and rebuilds the identifiers, which clears the signature algorithm. On
     * a handled parse failure it returns 0x5005 and keeps the old key.
     */
    public final int loadKeyFromBuffer(byte[] buff, int offset, int size) {
        int result = 0;
        TElPublicKeyCryptoFactory factory = null;
        TElPublicKeyMaterial material = null;

        try {
            factory = new TElPublicKeyCryptoFactory(null);
            try {
                material = factory.createKeyInstance(buff, offset, size, "");
            } finally {
                Object[] vararg = {factory};
                SBUtils.freeAndNil(vararg);
                factory = (TElPublicKeyCryptoFactory) vararg[0];
            }
        } catch (Exception e) {
            if (SBBaseClasses.defaultExceptionHandler(e)) {
                throw e;
            }
            result = 0x5005;
            return result;
        }
        if (FKeyMaterial != null) {
            Object[] vararg_1 = {FKeyMaterial};
            SBUtils.freeAndNil(vararg_1);
            FKeyMaterial = (TElPublicKeyMaterial) vararg_1[0];
        }
        FKeyMaterial = material;
        // After this call getSignatureAlgorithm reports 65535 until generate supplies a signature
        // algorithm.
        adjustAlgorithmValues();
        return result;
    }

    /**
     * Same as loadKeyFromBuffer, but passes the password to the factory so encrypted keys can be
     * opened.
     */
    public final int loadKeyFromBufferPEM(byte[] buff, int offset, int size, String password) {
        int result = 0;
        TElPublicKeyCryptoFactory factory = null;
        TElPublicKeyMaterial material = null;

        try {
            factory = new TElPublicKeyCryptoFactory(null);
            try {
                material = factory.createKeyInstance(buff, offset, size, password);
            } finally {
                Object[] vararg = {factory};
                SBUtils.freeAndNil(vararg);
                factory = (TElPublicKeyCryptoFactory) vararg[0];
            }
        } catch (Exception e) {
            if (SBBaseClasses.defaultExceptionHandler(e)) {
                throw e;
            }
            result = 0x5005;
            return result;
        }
        if (FKeyMaterial != null) {
            Object[] vararg_1 = {FKeyMaterial};
            SBUtils.freeAndNil(vararg_1);
            FKeyMaterial = (TElPublicKeyMaterial) vararg_1[0];
        }
        FKeyMaterial = material;
        adjustAlgorithmValues();
        return result;
    }

    /**
     * Reads the stream into memory and delegates to loadKeyFromBuffer, returning its code.
     */
    public final int loadKeyFromStream(InputStream source, int maxsize) {
        int result = 0;
        byte[] b = new byte[0];

        b = SBUtils.streamToBuffer(source, maxsize);
        result = loadKeyFromBuffer(b, 0, (b == null ? 0 : b.length));
        byte[][] vararg = {b};
        SBUtils.releaseArray(vararg);
        b = vararg[0];
        return result;
    }

    /**
     * Reads the stream into memory and delegates to loadKeyFromBufferPEM with the passphrase.
     */
    public final int loadKeyFromStreamPEM(InputStream source, String passphrase, int maxsize) {
        int result = 0;
        byte[] b = new byte[0];

        b = SBUtils.streamToBuffer(source, maxsize);
        result = loadKeyFromBufferPEM(b, 0, (b == null ? 0 : b.length), passphrase);
        byte[][] vararg = {b};
        SBUtils.releaseArray(vararg);
        b = vararg[0];
        return result;
    }

    /**
     * TElStream variant of saveToStream; it writes the stored DER unchanged.
     */
    public final void saveToStream(TElStream destination) {
        byte[] temp = new byte[0];

        byte[][] vararg = new byte[1][];
        saveToBuffer(vararg);
        temp = vararg[0];
        destination.write(temp, 0, (temp == null ? 0 : temp.length));
        temp = new byte[0];
    }

    /**
     * Writes the raw private key as getPrivateKey exports it. Nothing is written beyond an empty
     * array when no private key exists.
     */
    public final void saveKeyToStream(TElStream destination) {
        byte[] temp = new byte[0];

        byte[][] vararg = new byte[1][];
        getPrivateKey(vararg);
        temp = vararg[0];
        destination.write(temp, 0, (temp == null ? 0 : temp.length));
        temp = new byte[0];
    }

    /**
     * TElStream variant of saveToStreamPEM with the same two-pass sizing.
     */
    public final void saveToStreamPEM(TElStream destination) {
        byte[] temp = new byte[0];
        TSBInteger temp_1 = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp_1);
        saveToBufferPEM(temp, temp_1);
        temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[TSBInteger.assign(temp_1)], false, true);
        saveToBufferPEM(temp, temp_1);
        destination.write(temp, 0, TSBInteger.assign(temp_1));
        temp = new byte[0];
    }

    /**
     * Same password rule as the OutputStream overload.
     */
    public final void saveKeyToStreamPEM(TElStream destination, String password) {
        if ((password == null ? 0 : password.length()) <= 0) {
            saveKeyToStreamPEM(destination, 28682, TSBSymmetricCryptoMode.cmDefault, password);
        } else {
            saveKeyToStreamPEM(destination, 28675, TSBSymmetricCryptoMode.cmCBC, password);
        }
    }

    public final void saveKeyToStreamPEM(TElStream destination, int algorithm, TSBSymmetricCryptoMode cipherMode,
                                         String password) {
        byte[] temp = new byte[0];
        TSBInteger temp_1 = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp_1);
        saveKeyToBufferPEM(temp, algorithm, cipherMode, temp_1, password);
        temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[TSBInteger.assign(temp_1)], false, true);
        saveKeyToBufferPEM(temp, algorithm, cipherMode, temp_1, password);
        destination.write(temp, 0, TSBInteger.assign(temp_1));
        temp = new byte[0];
    }

    /**
     * Writes to the stream only on result 0 and returns the PVK code either way.
     */
    public final int saveKeyToStreamPVK(TElStream destination, String password, boolean exportable) {
        int result = 0;
        byte[] temp = new byte[0];
        TSBInteger temp_1 = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp_1);
        saveKeyToBufferPVK(temp, temp_1, password, exportable);
        temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[TSBInteger.assign(temp_1)], false, true);
        result = saveKeyToBufferPVK(temp, temp_1, password, exportable);
        if (result == 0) {
            destination.write(temp, 0, TSBInteger.assign(temp_1));
        }
        temp = new byte[0];
        return result;
    }

    /**
     * A size of 0 means all bytes from the current position to the end. That count is read and
     * parsed with loadFromBuffer.
     */
    public final void loadFromStream(TElStream source, int size) {
        byte[] b = new byte[0];
        long p = 0;

        if (size == 0) {
            p = source.getPosition();
            size = (int) (source.getLength() - p);
        }
        b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[size], false, true);
        source.read(b, 0, (b == null ? 0 : b.length));
        loadFromBuffer(b);
        b = new byte[0];
    }

    /**
     * Reads the same way as loadFromStream but parses the bytes as PEM.
     */
    public final void loadFromStreamPEM(TElStream source, int size) {
        byte[] b = new byte[0];
        long p = 0;

        if (size == 0) {
            p = source.getPosition();
            size = (int) (source.getLength() - p);
        }
        b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[size], false, true);
        source.read(b, 0, (b == null ? 0 : b.length));
        loadFromBufferPEM(b);
        b = new byte[0];
    }

    public final int loadKeyFromStream(TElStream source, int size) {
        int result = 0;
        byte[] b = new byte[0];
        long p = 0;

        // A nonzero size is capped at the bytes remaining. For example, size 5000 with 1200 bytes
        // left reads 1200.
        if (size != 0) {
            p = source.getPosition();
            size = (int) SBUtils.min(size, source.getLength() - p);
        } else {
            p = source.getPosition();
            size = (int) (source.getLength() - p);
        }
        b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[size], false, true);
        source.read(b, 0, (b == null ? 0 : b.length));
        result = loadKeyFromBuffer(b, 0, (b == null ? 0 : b.length));
        b = new byte[0];
        return result;
    }

    public final int loadKeyFromStreamPEM(TElStream source, String password, int size) {
        int result = 0;
        byte[] b = new byte[0];
        long p = 0;

        if (size != 0) {
            p = source.getPosition();
            size = (int) SBUtils.min(size, source.getLength() - p);
        } else {
            p = source.getPosition();
            size = (int) (source.getLength() - p);
        }
        b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[size], false, true);
        source.read(b, 0, (b == null ? 0 : b.length));
        result = loadKeyFromBufferPEM(b, 0, (b == null ? 0 : b.length), password);
        b = new byte[0];
        return result;
    }

    /**
     * Replaces this request's content with clones of the source's fields, including key material,
     * identifiers, options and the verification bytes. A null source leaves the object cleared.
     */
    public final void assign(TElCertificateRequest source) {
        clearInfo();
        if (source instanceof TElCertificateRequest) {
            FSource = SBUtils.cloneArray(source.FSource);
            source.FName.copyTo(FName);
            source.FAttributes.copy(FAttributes);
            FVersion = source.FVersion;
            FPublicKey = SBUtils.cloneArray(source.FPublicKey, 0, (source.FPublicKey == null ? 0 : source.FPublicKey.length));
            FSignature = SBUtils.cloneArray(source.FSignature, 0, (source.FSignature == null ? 0 : source.FSignature.length));
            FExtensions.assign(source.FExtensions);
            if (FKeyMaterial != null) {
                Object[] vararg = {FKeyMaterial};
                SBUtils.freeAndNil(vararg);
                FKeyMaterial = (TElPublicKeyMaterial) vararg[0];
            }
            if (source.FKeyMaterial != null) {
                FKeyMaterial = (TElPublicKeyMaterial) source.FKeyMaterial.clone();
            }
            if (FSignatureAlgorithmIdentifier != null) {
                Object[] vararg_1 = {FSignatureAlgorithmIdentifier};
                SBUtils.freeAndNil(vararg_1);
                FSignatureAlgorithmIdentifier = (TElAlgorithmIdentifier) vararg_1[0];
            }
            if (source.FSignatureAlgorithmIdentifier != null) {
                FSignatureAlgorithmIdentifier = source.FSignatureAlgorithmIdentifier.clone();
            }
            if (source.FAlgorithmIdentifier != null) {
                FAlgorithmIdentifier = source.FAlgorithmIdentifier.clone();
            }
            FTBS = SBUtils.cloneArray(source.FTBS, 0, (source.FTBS == null ? 0 : source.FTBS.length));
            FOptions = source.FOptions;
            FPreserveKeyMaterial = source.FPreserveKeyMaterial;
        }
    }

    /**
     * Checks FSignature against FTBS with FKeyMaterial. It returns false when there is no
     * signature algorithm, the hash is unsupported, or no verifier exists for the algorithm. EdDSA
     * verifies the raw info bytes; all other types verify a digest of them.
     */
    public final boolean validateSignature() {
        boolean result = false;
        byte[] tb = new byte[0];
        int hash = 0;
        TElPublicKeyCryptoFactory factory = null;
        TElPublicKeyCrypto verifier = null;

        if (FSignatureAlgorithmIdentifier != null) {
            try {
                // 32767 is kept only when no branch below sets a hash. The support check then
                // normally rejects it.
                hash = 32767;
                boolean hashNeeded = true;
                if (FSignatureAlgorithmIdentifier instanceof TElRSAAlgorithmIdentifier) {
                    hash = ((TElRSAAlgorithmIdentifier) FSignatureAlgorithmIdentifier).getHashAlgorithm();
                } else if (FSignatureAlgorithmIdentifier instanceof TElRSAPSSAlgorithmIdentifier) {
                    hash = ((TElRSAPSSAlgorithmIdentifier) FSignatureAlgorithmIdentifier).getHashAlgorithm();
                } else if (FSignatureAlgorithmIdentifier instanceof TElDSAAlgorithmIdentifier) {
                    hash = ((TElDSAAlgorithmIdentifier) FSignatureAlgorithmIdentifier).getSignatureHashAlgorithm();
                } else if (FSignatureAlgorithmIdentifier instanceof TElECDSAAlgorithmIdentifier) {
                    // For algorithm code 16 the hash comes from the EC key's recommendation, not
                    // from the identifier, so FKeyMaterial must be EC key material here.
                    if (FSignatureAlgorithmIdentifier.getAlgorithm() != 16) {
                        hash = ((TElECDSAAlgorithmIdentifier) FSignatureAlgorithmIdentifier).getHashAlgorithm();
                    } else {
                        hash = ((TElECKeyMaterial) FKeyMaterial).getRecommendedHashAlgorithm();
                    }
                } else if (FSignatureAlgorithmIdentifier instanceof TElEdDSAAlgorithmIdentifier) {
                    hashNeeded = false;
                } else if (FSignatureAlgorithmIdentifier instanceof TElGOST3411WithGOST3410AlgorithmIdentifier) {
                    hash = ((TElGOST3411WithGOST3410AlgorithmIdentifier) FSignatureAlgorithmIdentifier).getSignatureHashAlgorithm();
                }
                if (hashNeeded) {
                    if (!TElHashFunction.isAlgorithmSupported(TElHashFunction.class, hash, null)) {
                        result = false;
                        return result;
                    }
                    TElHashFunction dgst = new TElHashFunction(hash, (TElCustomCryptoProvider) null);
                    try {
                        dgst.update(FTBS, 0, (FTBS == null ? 0 : FTBS.length));
                        tb = dgst.finish();
                    } finally {
                        Object[] vararg = {dgst};
                        SBUtils.freeAndNil(vararg);
                        dgst = (TElHashFunction) vararg[0];
                    }
                }
                factory = new TElPublicKeyCryptoFactory(null);
                try {
                    verifier = factory.createInstance(FSignatureAlgorithmIdentifier.getAlgorithm());
                } finally {
                    Object[] vararg_1 = {factory};
                    SBUtils.freeAndNil(vararg_1);
                    factory = (TElPublicKeyCryptoFactory) vararg_1[0];
                }
                if (verifier == null) {
                    result = false;
                    return result;
                }
                try {
                    // The verifier is told whether it receives a digest or the raw data, matching
                    // the hashNeeded choice above.
                    verifier.setInputIsHash(hashNeeded);
                    if (verifier instanceof TElRSAPublicKeyCrypto) {
                        ((TElRSAPublicKeyCrypto) verifier).setUseAlgorithmPrefix(true);
                    }
                    if (FSignatureAlgorithmIdentifier instanceof TElRSAPSSAlgorithmIdentifier) {
                        verifier.loadParameters(FSignatureAlgorithmIdentifier);
                    }
                    verifier.setKeyMaterial(FKeyMaterial);
                    if (!hashNeeded) {
                        // A verification result with ordinal 0 counts as valid; any other result
                        // gives false.
                        result = verifier.verifyDetached(FTBS, 0, (FTBS == null ? 0 : FTBS.length), FSignature, 0,
                                (FSignature == null ? 0 : FSignature.length)).fpcOrdinal() == 0;
                    } else {
                        result = verifier.verifyDetached(tb, 0, (tb == null ? 0 : tb.length), FSignature, 0,
                                (FSignature == null ? 0 : FSignature.length)).fpcOrdinal() == 0;
                    }
                } finally {
                    Object[] vararg_2 = {verifier};
                    SBUtils.freeAndNil(vararg_2);
                    verifier = (TElPublicKeyCrypto) vararg_2[0];
                }
            } finally {
                byte[][] vararg_3 = {tb};
                SBUtils.releaseArray(vararg_3);
                tb = vararg_3[0];
            }
        }
        return result;
    }

    /**
     * Copies the RSA modulus and public exponent into the caller's arrays when both fit. Otherwise
     * it stores the needed lengths and returns false, so a call with zero lengths works as a size
     * query. It also returns false for non-RSA keys.
     */
    public final boolean getRSAParams(byte[][] modulus, int[] modlen, byte[][] publicExponent,
                                      int[] publicExponentLen) {
        boolean result = false;
        TElRSAKeyMaterial key = null;

        if (!(FKeyMaterial instanceof TElRSAKeyMaterial)) {
            result = false;
            return result;
        }
        key = (TElRSAKeyMaterial) FKeyMaterial;
        byte[] keyModulus = key.getPublicModulus();
        byte[] keyExponent = key.getPublicExponent();
        if (((keyModulus == null ? 0 : keyModulus.length) <= modlen[0]) && ((keyExponent == null ? 0 : keyExponent.length) <= publicExponentLen[0])) {
            modlen[0] = (keyModulus == null ? 0 : keyModulus.length);
            publicExponentLen[0] = (keyExponent == null ? 0 : keyExponent.length);
            SBUtils.sbMove(key.getPublicModulus(), 0, modulus[0], 0, modlen[0]);
            SBUtils.sbMove(key.getPublicExponent(), 0, publicExponent[0], 0, publicExponentLen[0]);
            result = true;
            return result;
        }
        modlen[0] = (keyModulus == null ? 0 : keyModulus.length);
        publicExponentLen[0] = (keyExponent == null ? 0 : keyExponent.length);
        result = false;
        return result;
    }

    /**
     * Exports the DSA public values through exportPublicKey and updates each caller length. The
     * return value is set from whether plen was nonzero on entry, unless a handled exception
     * forces false.
     */
    public final boolean getDSAParams(byte[][] p, int[] plen, byte[][] q, int[] qlen, byte[][] g, int[] glen,
                                      byte[][] y, int[] ylen) {
        boolean result = false;
        TElDSAKeyMaterial key = null;

        if (!(FKeyMaterial instanceof TElDSAKeyMaterial)) {
            result = false;
            return result;
        }
        key = (TElDSAKeyMaterial) FKeyMaterial;
        try {
            result = ((plen[0] != 0)) ? (true) : (false);
            byte[][] vararg = {p[0]};
            int[] vararg_1 = {plen[0]};
            byte[][] vararg_2 = {q[0]};
            int[] vararg_3 = {qlen[0]};
            byte[][] vararg_4 = {g[0]};
            int[] vararg_5 = {glen[0]};
            byte[][] vararg_6 = {y[0]};
            int[] vararg_7 = {ylen[0]};
            key.exportPublicKey(vararg, 0, vararg_1, vararg_2, 0, vararg_3, vararg_4, 0, vararg_5, vararg_6, 0, vararg_7);
            p[0] = vararg[0];
            plen[0] = vararg_1[0];
            q[0] = vararg_2[0];
            qlen[0] = vararg_3[0];
            g[0] = vararg_4[0];
            glen[0] = vararg_5[0];
            y[0] = vararg_6[0];
            ylen[0] = vararg_7[0];
        } catch (Exception e) {
            if (SBBaseClasses.defaultExceptionHandler(e)) {
                throw e;
            }
            result = false;
        }
        return result;
    }

    /**
     * Same as getPrivateKey: two-pass export into buff[0].
     */
    public final boolean saveKeyToBuffer(byte[][] buff) {
        boolean result = false;

        buff[0] = null;
        byte[][] vararg = new byte[1][];
        result = getPrivateKey(vararg);
        buff[0] = vararg[0];
        return result;
    }

    /**
     * Sized form that passes the caller's buffer and size straight to getPrivateKey.
     */
    public final boolean saveKeyToBuffer(byte[] buff, TSBInteger psize) {
        boolean result = false;
        result = getPrivateKey(buff, psize);
        return result;
    }

    /**
     * Returns the private key bytes, sized by a first pass and trimmed after the second.
     */
    public final byte[] saveKeyToBuffer() {
        byte[] result = new byte[0];
        TSBInteger temp = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveKeyToBuffer(result, temp);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        saveKeyToBuffer(result, temp);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        return result;
    }

    /**
     * Returns the PEM private key from the overload that always uses code 28675 in CBC mode.
     */
    public final byte[] saveKeyToBufferPEM(String password) {
        byte[] result = new byte[0];
        TSBInteger temp = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveKeyToBufferPEM(result, temp, password);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        saveKeyToBufferPEM(result, temp, password);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        return result;
    }

    /**
     * Returns the PVK export with exportable set to true. The result code is discarded, so a
     * failed export yields an array of whatever size the last pass reported.
     */
    public final byte[] saveKeyToBufferPVK(String password) {
        byte[] result = new byte[0];
        TSBInteger temp = new TSBInteger();

        TSBInteger.assign(0).fpcDeepCopy(temp);
        saveKeyToBufferPVK(result, temp, password, true);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        saveKeyToBufferPVK(result, temp, password, true);
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(temp)], false, true);
        return result;
    }

    /**
     * Two-pass private key export: the first pass sizes the array and the second fills it and
     * decides the result.
     */
    public final boolean getPrivateKey(byte[][] buff) {
        boolean result = false;
        TSBInteger temp = new TSBInteger();

        buff[0] = null;
        TSBInteger.assign(0).fpcDeepCopy(temp);
        getPrivateKey(buff[0], temp);
        buff[0] = (byte[]) system.fpc_setlength_dynarr_generic(buff[0], new byte[TSBInteger.assign(temp)], false, true);
        result = getPrivateKey(buff[0], temp);
        return result;
    }

    /**
     * Returns false when no key or no private part exists. For a non-negative size, the result is
     * true only if the size was positive, and saveSecret then writes the key and updates psize.
     */
    public final boolean getPrivateKey(byte[] buff, TSBInteger psize) {
        boolean result = false;
        if ((FKeyMaterial == null) || (!FKeyMaterial.getSecretKey())) {
            result = false;
            return result;
        }
        try {
            if (TSBInteger.not_equal(psize, -1)) {
                result = (TSBInteger.greater(psize, 0)) ? (true) : (false);
                FKeyMaterial.saveSecret(buff, 0, psize);
            } else {
                TSBInteger.assign(0).fpcDeepCopy(psize);
                FKeyMaterial.saveSecret(buff, 0, psize);
                buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[TSBInteger.assign(psize)], false, true);
                FKeyMaterial.saveSecret(buff, 0, psize);
                buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[TSBInteger.assign(psize)], false, true);
                result = true;
            }
        } catch (Exception e) {
            if (SBBaseClasses.defaultExceptionHandler(e)) {
                throw e;
            }
            result = false;
        }
        return result;
    }

    /**
     * Stores a clone of value, so the caller keeps its own object. Unlike the key loaders, this
     * does not rebuild the algorithm identifiers.
     */
    public final void setKeyMaterial(TElPublicKeyMaterial value) {
        if (FKeyMaterial != null) {
            Object[] vararg = {FKeyMaterial};
            SBUtils.freeAndNil(vararg);
            FKeyMaterial = (TElPublicKeyMaterial) vararg[0];
        }
        FKeyMaterial = (TElPublicKeyMaterial) value.clone();
        if (FKeyMaterial instanceof TElRSAKeyMaterial) {
            ((TElRSAKeyMaterial) FKeyMaterial).setRawPublicKey(true);
        }
    }

    /**
     * Returns the live subject object. Changes to it affect the next generate, and writeName may
     * retag its entries.
     */
    public TElRelativeDistinguishedName getSubject() {
        return FName;
    }

    /**
     * Returns the live attribute list written by writeAttributes. After a load it also contains
     * the extension attributes.
     */
    public TElPKCS7Attributes getAttributes() {
        return FAttributes;
    }

    public int getVersion() {
        return FVersion;
    }

    public void setVersion(int v) {
        FVersion = v;
    }

    /**
     * Returns the live identifier. The key loaders replace it, generate replaces it, and clearInfo
     * frees it.
     */
    public TElAlgorithmIdentifier getPublicKeyAlgorithmIdentifier() {
        return FAlgorithmIdentifier;
    }

    public TElAlgorithmIdentifier getSignatureAlgorithmIdentifier() {
        return FSignatureAlgorithmIdentifier;
    }

    /**
     * Returns the live extension set. Changes to it are encoded only when generate runs again.
     */
    public TElCertificateExtensions getExtensions() {
        return FExtensions;
    }

    /**
     * Returns the option bits used by writeName, addExtensionsAttribute and setupExtensions.
     */
    public short getOptions() {
        return FOptions;
    }

    public void setOptions(short v) {
        FOptions = v;
    }

    /**
     * When true, generate signs with the existing key, which must hold a private part, instead of
     * creating a new one.
     */
    public boolean getPreserveKeyMaterial() {
        return FPreserveKeyMaterial;
    }

    public void setPreserveKeyMaterial(boolean v) {
        FPreserveKeyMaterial = v;
    }

    /**
     * Returns the live key object. After generate it includes the private part.
     */
    public TElPublicKeyMaterial getKeyMaterial() {
        return FKeyMaterial;
    }
}
