/*
 * Models an ECDSA signature algorithm identifier, keeping the base class's algorithm code and a
 * hash-algorithm code in step. setAlgorithmOID derives the hash from the new algorithm code, and
 * setHashAlgorithm picks an algorithm code back from the hash, so either setter leaves a matching
 * pair. For the ECDSA_SPECIFIED OID the hash is carried in the encoded parameters instead:
 * loadParameters reads it from the identifier's second field and saveParameters writes it there.
 * Every other accepted OID uses absent or NULL parameters. The identifier reports itself as a
 * signature algorithm and never as a public-key or encryption one.
 */
package obnorix.Base;

public class TElECDSAAlgorithmIdentifier extends TElAlgorithmIdentifier {
    /**
     * Hash-algorithm code paired with the current algorithm code. The constructor starts it at
     * 28929, and getHashAlgorithm and getSignatureHashAlgorithm both return it.
     */
    int FHashAlgorithm;

    @Override
    void loadParameters(TElASN1ConstrainedTag tag) {
        // Field 0 of tag holds the OID and field 1, when present, the parameters. Any OID other
        // than ECDSA_SPECIFIED never touches FHashAlgorithm here, and a count of 1 (no parameters)
        // passes with no further checks.
        if (!SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED)))
        {
            // only an ASN.1 NULL (tag 5) is accepted as parameters
            if ((tag.getCount() == 2) && !tag.getField(1).checkType((byte)5, false))
            {
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
            }
        }
        else
        {
            // ECDSA_SPECIFIED needs a parameters field, since that field is its only source of the
            // hash.
            if (tag.getCount() < 2)
            {
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
            }
            // hash OID (tag 6), either plain or wrapped in a SEQUENCE (tag 48)
            if (tag.getField(1).checkType((byte)6, false))
            {
                // Plain form: the parameters are the bare hash OID, turned into a hash code by the
                // OID lookup.
                FHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)tag.getField(1)).getContent());
            }
            else if (tag.getField(1).checkType((byte)48, true) && (((TElASN1ConstrainedTag)tag.getField(1)).getCount() == 1) &&
                ((TElASN1ConstrainedTag)tag.getField(1)).getField(0).checkType((byte)6, false))
            {
                FHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(1)).getField(0)).getContent());
            }
            else
            {
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
            }
        }
    }

    @Override
    void saveParameters(TElASN1ConstrainedTag tag) {
        // Appends the parameters field at index 1, so tag must hold only the OID at index 0 when
        // this runs. Non-SPECIFIED OIDs get an empty NULL.
        tag.addField(false);
        if (!SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED)))
        {
            tag.getField(1).setTagId((byte)5);
        }
        else
        {
            // ECDSA_SPECIFIED always writes the bare OID form, even when loadParameters read the
            // SEQUENCE-wrapped one, so a load followed by a save can change the encoding.
            tag.getField(1).setTagId((byte)6);
            ((TElASN1SimpleTag)tag.getField(1)).setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));
        }
    }

    @Override
    boolean checkAlgorithmOID(byte[] oid) {
        // Compares by content against a fixed list of ECDSA OIDs, including both ECDSA_RECOMMENDED
        // and ECDSA_SPECIFIED. Anything else returns false.
        boolean result = (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_224_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_256_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_384_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_512_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_128_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_160_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_224_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_256_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_160_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_256_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_384_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_512_INT)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)) ||
            SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED)));
        return result;
    }

    @Override
    public /* override */ void setAlgorithmOID(byte[] value) {
        // The base setter runs first so that getAlgorithm already reflects the new OID when the
        // switch reads it.
        super.setAlgorithmOID(value);
        // derive the hash algorithm from the signature algorithm
        switch (getAlgorithm())
        {
            // Several codes share one hash: 15, 22 and 27 all give 28929, and 17 and 28 both give
            // 28935. Codes 52 to 55 are not in hash order (53 gives 28946 and 54 gives 28944),
            // while 70 to 77 give 28947 to 28954 one by one.
            case 15:
            {
                FHashAlgorithm = 28929;
                break;
            }
            case 17:
            {
                FHashAlgorithm = 28935;
                break;
            }
            case 18:
            {
                FHashAlgorithm = 28932;
                break;
            }
            case 19:
            {
                FHashAlgorithm = 28933;
                break;
            }
            case 20:
            {
                FHashAlgorithm = 28934;
                break;
            }
            case 22:
            {
                FHashAlgorithm = 28929;
                break;
            }
            case 27:
            {
                FHashAlgorithm = 28929;
                break;
            }
            case 28:
            {
                FHashAlgorithm = 28935;
                break;
            }
            case 29:
            {
                FHashAlgorithm = 28932;
                break;
            }
            case 30:
            {
                FHashAlgorithm = 28933;
                break;
            }
            case 31:
            {
                FHashAlgorithm = 28934;
                break;
            }
            case 52:
            {
                FHashAlgorithm = 28943;
                break;
            }
            case 53:
            {
                FHashAlgorithm = 28946;
                break;
            }
            case 54:
            {
                FHashAlgorithm = 28944;
                break;
            }
            case 55:
            {
                FHashAlgorithm = 28945;
                break;
            }
            case 70:
            {
                FHashAlgorithm = 28947;
                break;
            }
            case 71:
            {
                FHashAlgorithm = 28948;
                break;
            }
            case 72:
            {
                FHashAlgorithm = 28949;
                break;
            }
            case 73:
            {
                FHashAlgorithm = 28950;
                break;
            }
            case 74:
            {
                FHashAlgorithm = 28951;
                break;
            }
            case 75:
            {
                FHashAlgorithm = 28952;
                break;
            }
            case 76:
            {
                FHashAlgorithm = 28953;
                break;
            }
            case 77:
            {
                FHashAlgorithm = 28954;
                break;
            }
            default:
            {
                // Any algorithm code with no case here sets 32767, the same value the EdDSA
                // identifier returns as its signature hash.
                FHashAlgorithm = 32767;
                break;
            }
        }
    }

    /**
     * Stores the hash first. Then, unless the current algorithm code is 22, it replaces the
     * algorithm code with the one matching the hash. Each hash maps back to a single code, the
     * first of those sharing it, so after setAlgorithmOID gives code 27, calling
     * setHashAlgorithm(28929) moves the algorithm to 15. With code 22 only the hash changes.
     */
    public final void setHashAlgorithm(int value) {
        FHashAlgorithm = value;
        if (getAlgorithm() != 22)
        {
            // pick the signature algorithm matching the hash algorithm
            switch (FHashAlgorithm)
            {
                case 28929:
                {
                    setAlgorithm(15);
                    break;
                }
                case 28932:
                {
                    setAlgorithm(18);
                    break;
                }
                case 28933:
                {
                    setAlgorithm(19);
                    break;
                }
                case 28934:
                {
                    setAlgorithm(20);
                    break;
                }
                case 28935:
                {
                    setAlgorithm(17);
                    break;
                }
                case 28943:
                {
                    setAlgorithm(52);
                    break;
                }
                case 28944:
                {
                    setAlgorithm(54);
                    break;
                }
                case 28945:
                {
                    setAlgorithm(55);
                    break;
                }
                case 28946:
                {
                    setAlgorithm(53);
                    break;
                }
                case 28947:
                {
                    setAlgorithm(70);
                    break;
                }
                case 28948:
                {
                    setAlgorithm(71);
                    break;
                }
                case 28949:
                {
                    setAlgorithm(72);
                    break;
                }
                case 28950:
                {
                    setAlgorithm(73);
                    break;
                }
                case 28951:
                {
                    setAlgorithm(74);
                    break;
                }
                case 28952:
                {
                    setAlgorithm(75);
                    break;
                }
                case 28953:
                {
                    setAlgorithm(76);
                    break;
                }
                case 28954:
                {
                    setAlgorithm(77);
                    break;
                }
                default:
                {
                    // An unknown hash falls back to 28929 with the ECDSA_SHA1 OID, the same pair
                    // the constructor sets. The overriding setAlgorithmOID then re-derives
                    // FHashAlgorithm from the resulting algorithm code.
                    FHashAlgorithm = 28929;
                    setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1));
                    break;
                }
            }
        }
    }

    @Override
    public boolean getIsSignatureAlgorithm() {
        boolean result = true;
        return result;
    }

    @Override
    public boolean getIsPublicKeyAlgorithm() {
        boolean result = false;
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
        // The signature hash is the stored hash code, so for ECDSA_SPECIFIED it is whatever
        // loadParameters read or setHashAlgorithm stored.
        result = getHashAlgorithm();
        return result;
    }

    public TElECDSAAlgorithmIdentifier() {
        super();
        // The OID is set before the hash, and the explicit assignment after it fixes the hash at
        // 28929 whatever setAlgorithmOID derived.
        setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1));
        FHashAlgorithm = 28929;
    }

    @Override
    public void assign(TElAlgorithmIdentifier source) {
        // The base fields are copied before the type check, so on the error branch they stay
        // changed when the exception is thrown.
        super.assign(source);
        if (source instanceof TElECDSAAlgorithmIdentifier)
        {
            FHashAlgorithm = ((TElECDSAAlgorithmIdentifier)source).FHashAlgorithm;
        }
        else if (source instanceof TElECAlgorithmIdentifier)
        {
            // A general EC identifier supplies its hash through its getter rather than the field.
            FHashAlgorithm = ((TElECAlgorithmIdentifier)source).getHashAlgorithm();
        }
        else
        {
            throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
        }
    }

    public int getHashAlgorithm() {
        int result = 0;
        result = FHashAlgorithm;
        return result;
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {}
    
}
