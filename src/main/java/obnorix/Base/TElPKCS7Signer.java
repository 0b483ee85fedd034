/*
 * Holds one signer record: version, issuer, digest and digest-encryption algorithm bytes with
 * their parameters, encrypted digest, authenticated and unauthenticated attribute collections,
 * content and encoded values. Byte-array setters store the result of SBUtils.cloneArray, while
 * getters return the stored field itself. The authenticated attributes are also cached in encoded
 * form: getAuthenticatedAttributesPlain builds that cache on demand, and
 * recalculateAuthenticatedAttributes empties it to force a rebuild. recalculate writes the signer
 * into a temporary tag with SBPKCS7.saveSignerInfo and reads it back with processSignerInfo, and
 * Destroy frees the owned objects and arrays.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Signer extends TObject {

    /**
     * Returns the authenticated attributes in binary form.
     */
    public final byte[] getAuthenticatedAttributesPlain() {
        byte[] result = new byte[0];
        int i = 0;
        TElASN1ConstrainedTag tag = null;
        // A null cache counts as length 0, so a new signer, or one after reset or
        // recalculateAuthenticatedAttributes, rebuilds the encoding here; a non-empty cache is
        // reused as is, even if the attribute collection has changed since.
        if ((FAuthenticatedAttributesPlain == null ? 0 : FAuthenticatedAttributesPlain.length) <= 0) {
		    tag = TElASN1ConstrainedTag.createInstance();
        try {
        // Encodes the authenticated attribute collection into the temporary tag, passing 49 as the
        // tag value for the enclosing element.
        SBPKCS7Utils.saveAttributes(tag, FAuthenticatedAttributes, (byte)(49));
			// i is still 0 here, so the cache is resized to an empty buffer before the size query.
			FAuthenticatedAttributesPlain = (byte[])(system.fpc_setlength_dynarr_generic(FAuthenticatedAttributesPlain, new byte[i], false, true));
			// the first call with an empty buffer reports the required size
			{
				// saveToBuffer takes the buffer and size through one-element holder arrays, and
				// their contents are written back into the cache and i.
				byte[][] tmpVarRef0 = new byte[][] { FAuthenticatedAttributesPlain }; int[] tmpVarRef1 = new int[1]; tmpVarRef1[0] = i; tag.saveToBuffer(tmpVarRef0, tmpVarRef1); FAuthenticatedAttributesPlain = tmpVarRef0[0]; i = tmpVarRef1[0];
			}
			// Resizes the cache to the size i just reported, so the second saveToBuffer has a
			// buffer of the right length to write the encoding into.
			FAuthenticatedAttributesPlain = (byte[])(system.fpc_setlength_dynarr_generic(FAuthenticatedAttributesPlain, new byte[i], false, true));
			{
				byte[][] tmpVarRef0 = new byte[][] { FAuthenticatedAttributesPlain }; int[] tmpVarRef1 = new int[1]; tmpVarRef1[0] = i; tag.saveToBuffer(tmpVarRef0, tmpVarRef1); FAuthenticatedAttributesPlain = tmpVarRef0[0]; i = tmpVarRef1[0];
			}
        } finally {
         {
          // Runs on every path, including when encoding throws, so the temporary tag is released.
          java.lang.Object[] tmpVarRef0 = new java.lang.Object[] { tag }; SBUtils.freeAndNil(tmpVarRef0); tag = (TElASN1ConstrainedTag)tmpVarRef0[0];
         }
        }
	  // Both branches return SBUtils.cloneArray of the cache rather than the cache field itself.
	  result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
	} else {
      result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
	}
    return result;
	}

    /**
     * The digest algorithm DER-encoded.
     */
    public final void setDigestAlgorithm(byte[] Value) {
        FDigestAlgorithm = SBUtils.cloneArray(Value);
    }

    /**
     * The parameters of the digest algorithm, if any DER-encoded.
     */
    public final void setDigestAlgorithmParams(byte[] Value) {
        FDigestAlgorithmParams = SBUtils.cloneArray(Value);
    }

    /**
     * The digest encryption algorithm DER-encoded.
     */
    public final void setDigestEncryptionAlgorithm(byte[] Value) {
        FDigestEncryptionAlgorithm = SBUtils.cloneArray(Value);
    }

    /**
     * The parameters of the digest encryption algorithm.
     */
    public final void setDigestEncryptionAlgorithmParams(byte[] Value) {
        FDigestEncryptionAlgorithmParams = SBUtils.cloneArray(Value);
    }

    /**
     * The encrypted digest.
     */
    public final void setEncryptedDigest(byte[] Value) {
        FEncryptedDigest = SBUtils.cloneArray(Value);
    }

    /**
     * Constructor.
     */
    public TElPKCS7Signer() {
        super();
        // The issuer is created here and both attribute collections by their field initialisers,
        // so reset, assign and the getters can use them without null checks.
        FIssuer = new TElPKCS7Issuer();
        // Defaults to true; reset restores the same value.
        FWriteNullInDigestEncryptionAlgID = true;
    }

    /**
     * Destructor.
     */
    @Override
    public void Destroy() {
        // freeAndNil takes a one-element holder, and its contents are written back into the field
        // afterwards.
        java.lang.Object[] tmpVarRef0 = new java.lang.Object[] { FAuthenticatedAttributes }; SBUtils.freeAndNil(tmpVarRef0); FAuthenticatedAttributes = (TElPKCS7Attributes)tmpVarRef0[0];
		java.lang.Object[] tmpVarRef1 = new java.lang.Object[] { FUnauthenticatedAttributes }; SBUtils.freeAndNil(tmpVarRef1); FUnauthenticatedAttributes = (TElPKCS7Attributes)tmpVarRef1[0];
		java.lang.Object[] tmpVarRef2 = new java.lang.Object[] { FIssuer }; SBUtils.freeAndNil(tmpVarRef2); FIssuer = (TElPKCS7Issuer)tmpVarRef2[0];
		
		byte[][] digestAlgorithmRef = new byte[][] { FDigestAlgorithm };
		byte[][] digestAlgorithmParamsRef = new byte[][] { FDigestAlgorithmParams };
		byte[][] digestEncryptionAlgorithmRef = new byte[][] { FDigestEncryptionAlgorithm };
		byte[][] digestEncryptionAlgorithmParamsRef = new byte[][] { FDigestEncryptionAlgorithmParams };
		byte[][] encryptedDigestRef = new byte[][] { FEncryptedDigest };
		byte[][] authenticatedAttributesPlainRef = new byte[][] { FAuthenticatedAttributesPlain };
		byte[][] contentRef = new byte[][] { FContent };
		byte[][] encodedValueRef = new byte[][] { FEncodedValue };
		byte[][] archivalEncodedValueRef = new byte[][] { FArchivalEncodedValue };
		// releaseArrays works on holder arrays, so each field is wrapped before the call and read
		// back after it.
		SBUtils.releaseArrays(digestAlgorithmRef, digestAlgorithmParamsRef, digestEncryptionAlgorithmRef, digestEncryptionAlgorithmParamsRef, encryptedDigestRef, authenticatedAttributesPlainRef, contentRef, encodedValueRef, archivalEncodedValueRef);
		FDigestAlgorithm = digestAlgorithmRef[0];
		FDigestAlgorithmParams = digestAlgorithmParamsRef[0];
		FDigestEncryptionAlgorithm = digestEncryptionAlgorithmRef[0];
		FDigestEncryptionAlgorithmParams = digestEncryptionAlgorithmParamsRef[0];
		FEncryptedDigest = encryptedDigestRef[0];
		FAuthenticatedAttributesPlain = authenticatedAttributesPlainRef[0];
		FContent = contentRef[0];
		FEncodedValue = encodedValueRef[0];
		FArchivalEncodedValue = archivalEncodedValueRef[0];
		// The base destructor runs last, after this class's own objects and arrays are released.
		super.Destroy();
    }

    /**
     * Recalculates plain representation of authenticated attributes.
     */
    public final void recalculateAuthenticatedAttributes() {
        recalculateAuthenticatedAttributes(false);
    }

    /**
     * When ResortAttributes is true, the collection is sorted lexicographically before
     * re-encoding, so the cached bytes follow the sorted order.
     */
    public final void recalculateAuthenticatedAttributes(boolean ResortAttributes) {
        if (ResortAttributes) {
            FAuthenticatedAttributes.sortLexicographically();
        }
        // Emptying the cache makes the getter rebuild it; the value it returns is discarded, and
        // only the refreshed field matters.
        FAuthenticatedAttributesPlain = new byte[0];
        getAuthenticatedAttributesPlain();
    }

    /**
     * Recalculates the encoded signer info.
     */
    public final void recalculate() {
        // The saved signer info is processed back into this signer
        TElASN1ConstrainedTag tmpSignerInfo = null;
        tmpSignerInfo = TElASN1ConstrainedTag.createInstance();
        try {
            // Order matters: the signer is first saved into the temporary tag and then processed
            // back from it, so this signer's fields are set again from what saveSignerInfo
            // produced.
            SBPKCS7.saveSignerInfo(tmpSignerInfo, this);
            SBPKCS7.processSignerInfo(tmpSignerInfo, this);
        } finally {
            java.lang.Object[] tmpVarRef0 = new java.lang.Object[] { tmpSignerInfo };
            SBUtils.freeAndNil(tmpVarRef0);
            tmpSignerInfo = (TElASN1ConstrainedTag) tmpVarRef0[0];
        }
    }

    /**
     * Resets the signer.
     */
    public final void reset() {
        FVersion = 0;
        FIssuer.reset();
        FDigestAlgorithm = SBUtils.emptyArray();
        FDigestAlgorithmParams = SBUtils.emptyArray();
        // The attribute collections are cleared in place rather than replaced, so references
        // obtained from their getters stay attached to this signer.
        FAuthenticatedAttributes.clear();
        FUnauthenticatedAttributes.clear();
        FDigestEncryptionAlgorithm = SBUtils.emptyArray();
        FDigestEncryptionAlgorithmParams = SBUtils.emptyArray();
        FEncryptedDigest = SBUtils.emptyArray();
        FAuthenticatedAttributesPlain = SBUtils.emptyArray();
        FContent = SBUtils.emptyArray();
        FEncodedValue = SBUtils.emptyArray();
        FArchivalEncodedValue = SBUtils.emptyArray();
        FWriteNullInDigestEncryptionAlgID = true;
    }

    /**
     * Source must not be null. The issuer and attribute collections are filled in place; copy is
     * called on the source's collection with this signer's collection as its argument.
     */
    public final void assign(TElPKCS7Signer Source) {
        FVersion = Source.FVersion;
        FIssuer.assign(Source.FIssuer);
        FDigestAlgorithm = SBUtils.cloneArray(Source.FDigestAlgorithm);
        FDigestAlgorithmParams = SBUtils.cloneArray(Source.FDigestAlgorithmParams);
        Source.FAuthenticatedAttributes.copy(FAuthenticatedAttributes);
        Source.FUnauthenticatedAttributes.copy(FUnauthenticatedAttributes);
        FDigestEncryptionAlgorithm = SBUtils.cloneArray(Source.FDigestEncryptionAlgorithm);
        FDigestEncryptionAlgorithmParams = SBUtils.cloneArray(Source.FDigestEncryptionAlgorithmParams);
        FEncryptedDigest = SBUtils.cloneArray(Source.FEncryptedDigest);
        FAuthenticatedAttributesPlain = SBUtils.cloneArray(Source.FAuthenticatedAttributesPlain);
        FContent = SBUtils.cloneArray(Source.FContent);
        FEncodedValue = SBUtils.cloneArray(Source.FEncodedValue);
        FArchivalEncodedValue = SBUtils.cloneArray(Source.FArchivalEncodedValue);
        FWriteNullInDigestEncryptionAlgID = Source.FWriteNullInDigestEncryptionAlgID;
    }

    /**
     * The version number.
     */
    public int getVersion() {
        int result = 0;
        result = FVersion;
        return result;
    }

    /**
     * The version number.
     */
    public void setVersion(int Value) {
        FVersion = Value;
    }

    /**
     * The issuer of the certificate associated with this signer.
     * Use these properties to find the associated certificate.
     */
    public TElPKCS7Issuer getIssuer() {
        // Returns the owned issuer object itself, so changes made through it affect this signer.
        return FIssuer;
    }

    /**
     * The digest algorithm DER-encoded.
     */
    public byte[] getDigestAlgorithm() {
        byte[] result = new byte[0];
        // The empty array is replaced at once by the field itself, which may be null before a
        // setter or reset runs; callers that modify it change this signer's state.
        result = FDigestAlgorithm;
        return result;
    }

    /**
     * The parameters of the digest algorithm, if any DER-encoded.
     */
    public byte[] getDigestAlgorithmParams() {
        byte[] result = new byte[0];
        result = FDigestAlgorithmParams;
        return result;
    }

    /**
     * The digest encryption algorithm DER-encoded.
     */
    public byte[] getDigestEncryptionAlgorithm() {
        byte[] result = new byte[0];
        result = FDigestEncryptionAlgorithm;
        return result;
    }

    /**
     * The parameters of the digest encryption algorithm.
     */
    public byte[] getDigestEncryptionAlgorithmParams() {
        byte[] result = new byte[0];
        result = FDigestEncryptionAlgorithmParams;
        return result;
    }

    /**
     * The authenticated attributes of this signer.
     */
    public TElPKCS7Attributes getAuthenticatedAttributes() {
        // Returns the live collection. After changing it, call recalculateAuthenticatedAttributes,
        // because a non-empty cached encoding is not rebuilt.
        return FAuthenticatedAttributes;
    }

    /**
     * The unauthenticated attributes of this signer.
     */
    public TElPKCS7Attributes getUnauthenticatedAttributes() {
        return FUnauthenticatedAttributes;
    }

    /**
     * The encrypted digest.
     */
    public byte[] getEncryptedDigest() {
        byte[] result = new byte[0];
        result = FEncryptedDigest;
        return result;
    }

    /**
     * The signed content if any.
     */
    public byte[] getContent() {
        byte[] result = new byte[0];
        result = FContent;
        return result;
    }

    /**
     * The encoded value of this object.
     */
    public byte[] getEncodedValue() {
        byte[] result = new byte[0];
        result = FEncodedValue;
        return result;
    }

    /**
     * The archival encoded value of this object.
     */
    public byte[] getArchivalEncodedValue() {
        byte[] result = new byte[0];
        result = FArchivalEncodedValue;
        return result;
    }

    int FVersion;
    TElPKCS7Issuer FIssuer;
    byte[] FDigestAlgorithm;
    byte[] FDigestAlgorithmParams;
    /**
     * Created at declaration, so both collections exist from construction onward.
     */
    TElPKCS7Attributes FAuthenticatedAttributes = new TElPKCS7Attributes();
    TElPKCS7Attributes FUnauthenticatedAttributes = new TElPKCS7Attributes();
    byte[] FDigestEncryptionAlgorithm;
    byte[] FDigestEncryptionAlgorithmParams;
    byte[] FEncryptedDigest;
    /**
     * Encoded form of FAuthenticatedAttributes; null or empty means
     * getAuthenticatedAttributesPlain will rebuild it.
     */
    byte[] FAuthenticatedAttributesPlain;
    byte[] FContent;
    byte[] FEncodedValue;
    byte[] FArchivalEncodedValue;
    boolean FWriteNullInDigestEncryptionAlgID;

    /**
     * Empty hook, called once from the static initialiser when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
