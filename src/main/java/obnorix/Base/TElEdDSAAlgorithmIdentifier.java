/*
 * Models an EdDSA algorithm identifier whose variant (Ed25519, Ed448 and their ph forms) is
 * tracked alongside the base algorithm code. Three OID forms are handled. The generic EdDSA
 * public-key OID carries the variant as a one-byte ENUMERATED parameter, and the EdDSA signature
 * OID takes no parameters. Algorithm codes 88 to 91 name the variant directly, and setAlgorithmOID
 * copies that variant into FVariant. loadParameters and saveParameters translate between the
 * encoded byte and the variant, and the signature and public-key queries depend on which form is
 * set.
 */
package obnorix.Base;

public class TElEdDSAAlgorithmIdentifier extends TElAlgorithmIdentifier {
    /**
     * Variant used by saveParameters for the public-key OID. The constructor starts it at
     * edvEd25519.
     */
    TSBEdDSAAlgorithmVariant FVariant;

    @Override
    void loadParameters(TElASN1ConstrainedTag tag) {
        int subtag = 0;
        byte[] b  = new byte[0];
        // Apart from the public-key OID, the signature OID and the codes 88 to 91 need exactly one
        // field, the OID, so even a NULL parameter is rejected. Any other OID throws.
        if (!SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_PUBLIC_KEY)))
        {
            if (SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_SIGNATURE)) || isRFC8410())
            {
                if (tag.getCount() != 1)
                {
                    throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
                }
            }
            else
            {
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
            }
        }
        else
        {
            if (tag.getCount() < 2)
            {
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
            }
            // the variant is stored as a one-byte ENUMERATED (tag 10)
            if (!tag.getField(1).checkType((byte)10, false))
            {
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
            }
            // Content of exactly one byte sets subtag to 1. Null content or any other length
            // leaves it at 0 and ends in the unsupported-parameters error rather than the invalid
            // one.
            b = ((TElASN1SimpleTag)tag.getField(1)).getContent();
            subtag = ((b != null ? b.length : 0) == 1 ? 1 : 0);
            if (subtag != 0)
            {
                switch (b[0] & 0xff)
                {
                    // The byte maps to a variant and to FAlgorithm: 1 gives Ed25519 and 88, 2
                    // gives Ed25519ph and 90, 3 gives Ed448 and 89, 4 gives Ed448ph and 91.
                    // FAlgorithm is written directly, so the OID stays the public-key one while
                    // isRFC8410 now returns true.
                    case 1:
                    {
                        FVariant = TSBEdDSAAlgorithmVariant.edvEd25519;
                        FAlgorithm = 88;
                        break;
                    }
                    case 2:
                    {
                        FVariant = TSBEdDSAAlgorithmVariant.edvEd25519ph;
                        FAlgorithm = 90;
                        break;
                    }
                    case 3:
                    {
                        FVariant = TSBEdDSAAlgorithmVariant.edvEd448;
                        FAlgorithm = 89;
                        break;
                    }
                    case 4:
                    {
                        FVariant = TSBEdDSAAlgorithmVariant.edvEd448ph;
                        FAlgorithm = 91;
                        break;
                    }
                    default:
                    {
                        // Bytes outside 1 to 4, including 0, clear subtag so the check below
                        // throws.
                        subtag = 0;
                        break;
                    }
                }
            }
            if (subtag == 0)
            {
                throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
            }
        }
    }

    @Override
    void saveParameters(TElASN1ConstrainedTag tag) {
        int subtag = 0;
        // Only the public-key OID gets a parameter field. For the other forms tag keeps its single
        // OID field, which is what loadParameters requires of them.
        if (SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_PUBLIC_KEY)))
        {
            tag.addField(false);
            // Cases follow enum ordinals, not byte order: ordinal 1 (Ed448) writes byte 3 and
            // ordinal 2 (Ed25519ph) writes byte 2, the inverse of loadParameters. FVariant must be
            // non-null here.
            switch (FVariant.fpcOrdinal())
            {
                case 0: // edvEd25519
                {
                    subtag = 1;
                    break;
                }
                case 2: // edvEd25519ph
                {
                    subtag = 2;
                    break;
                }
                case 1: // edvEd448
                {
                    subtag = 3;
                    break;
                }
                case 3: // edvEd448ph
                {
                    subtag = 4;
                    break;
                }
                default:
                {
                    subtag = 0;
                    break;
                }
            }
            tag.getField(1).setTagId((byte)10);
            ((TElASN1SimpleTag)tag.getField(1)).setContent(SBUtils.getByteArrayFromByte((byte)subtag));
        }
    }

    @Override
    boolean checkAlgorithmOID(byte[] oid) {
        // Accepts the two generic OIDs, or any OID that the lookup maps to a code from 88 to 91.
        int alg = SBConstants.getAlgorithmByOID(oid, false);
        boolean result = (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_PUBLIC_KEY)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_SIGNATURE)) || (alg >= 88 && alg <= 91));
        return result;
    }

    @Override
    public /* override */ void setAlgorithmOID(byte[] value) {
        // The base setter runs first so FAlgorithm holds the new code. The indexing below relies
        // on the enum ordinals matching the codes: 88 gives ordinal 0 (Ed25519), 89 ordinal 1
        // (Ed448), 90 ordinal 2 (Ed25519ph), 91 ordinal 3 (Ed448ph). Other codes leave FVariant
        // unchanged.
        super.setAlgorithmOID(value);
        // the RFC 8410 OIDs (Ed25519 88 .. Ed448ph 91) name the variant themselves, with no parameters
        if (isRFC8410())
            FVariant = TSBEdDSAAlgorithmVariant.values()[FAlgorithm - 88];
    }

    final boolean isRFC8410() {
        return FAlgorithm >= 88 && FAlgorithm <= 91;
    }

    /**
     * Changes only FVariant. The OID and FAlgorithm stay as they are, so the new variant shows
     * only in getVariant and in what saveParameters writes for the public-key OID.
     */
    public final void setVariant(TSBEdDSAAlgorithmVariant value) {
        FVariant = value;
    }

    @Override
    public boolean getIsSignatureAlgorithm() {
        boolean result = false;
        // A code from 88 to 91 counts as both a signature and a public-key algorithm.
        result = SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_SIGNATURE)) || isRFC8410();
        return result;
    }

    @Override
    public boolean getIsPublicKeyAlgorithm() {
        boolean result = false;
        result = SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_PUBLIC_KEY)) || isRFC8410();
        return result;
    }

    @Override
    public boolean getIsEncryptionAlgorithm() {
        boolean result = false;
        return result;
    }

    @Override
    public int getSignatureHashAlgorithm() {
        int result = 0;
        // Fixed at 32767 whatever the variant or OID.
        result = 32767;
        return result;
    }

    public TElEdDSAAlgorithmIdentifier() {
        super();
        // The variant is set after the OID because setAlgorithmOID assigns it only for codes 88 to
        // 91.
        setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_PUBLIC_KEY));
        FVariant = TSBEdDSAAlgorithmVariant.edvEd25519;
    }

    @Override
    public void assign(TElAlgorithmIdentifier source) {
        // Base fields are copied before the type check, so a source of the wrong type throws with
        // them already changed.
        super.assign(source);
        if (!(source instanceof TElEdDSAAlgorithmIdentifier))
        {
            throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
        }
        FVariant = ((TElEdDSAAlgorithmIdentifier)source).FVariant;
    }

    public TSBEdDSAAlgorithmVariant getVariant() {
        TSBEdDSAAlgorithmVariant result = TSBEdDSAAlgorithmVariant.edvEd25519;
        result = FVariant;
        return result;
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {}
    
}
