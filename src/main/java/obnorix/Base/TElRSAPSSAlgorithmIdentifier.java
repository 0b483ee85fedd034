/*
 * Reads and writes the parameters of an RSA-PSS algorithm identifier in an ASN.1 tree: the hash
 * algorithm, MGF1 with its hash, the salt length and the trailer field. loadParameters resets
 * every field to its default, then parses the optional explicit tags [0] to [3] and enforces their
 * order. saveParameters writes a NULL when all four values it checks are defaults. Otherwise it
 * writes a SEQUENCE, with the salt length always present and the MGF1 hash taken from the
 * signature hash. assign copies these fields from another PSS identifier, or resets them when the
 * source is a plain RSA identifier.
 */
package obnorix.Base;

/**
 * An SignatureAlgorithmIdentifier/PublicKeyAlgorithmIdentifier for RSA PSS
 * algorithm.
 *
 */
public class TElRSAPSSAlgorithmIdentifier extends TElAlgorithmIdentifier
{
    /**
     * These start values are the defaults that loadParameters restores: hash code 28929, a 20-byte
     * salt, trailer field 1 and MGF code 513.
     */
    int FHashAlgorithm = 28929;
    int FSaltSize = 20;
    int FTrailerField = 1;
    int FMGF = 513;
    int FMGFHashAlgorithm = 28929;

	@Override
    void loadParameters(TElASN1ConstrainedTag tag)
	{
		byte[] algOID = null;
		int pnum = 0;
		
		// Reset first so that members missing from the input keep their defaults instead of values
		// from an earlier load.
		FHashAlgorithm = 28929;
		FSaltSize = 20;
		FTrailerField = 1;
		FMGF = 513;
		FMGFHashAlgorithm = 28929;
		
		// When there is no parameter field, or the parameter is an ASN.1 NULL, all defaults apply
		// and nothing is parsed.
		if ((tag.getCount() < 2) || tag.getField(1).checkType((byte) 5, false))
		{
			return;
		}
		if (!tag.getField(1).checkType((byte) 48, true))
		{
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		}
		TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)tag.getField(1);
		// The SEQUENCE may hold at most four members, [0] to [3].
		if (seq.getCount() > 4)
		{
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		}
		
		// i records the last slot read, from 0 for none up to 4 after [3]. Each case rejects a
		// member whose slot is already passed, so [0] to [3] must come in ascending order, and the
		// loop stops at i = 4.
		int i = 0;
		pnum = 0;
		while (i < 4 && seq.getCount() > pnum)
		{
			if (!seq.getField(pnum).getIsConstrained())
			{
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
			TElASN1ConstrainedTag sub = (TElASN1ConstrainedTag)seq.getField(pnum);
			pnum++;
			
			// Parameter is ExplicitTag
			if ((sub.getCount() != 1))
			{
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
			
			switch (sub.getTagId() & 0xFF)
			{
				case 0xA0:
				{
					// Hash algorithm
					if ((i > 0) || !sub.getField(0).getIsConstrained())
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					TElASN1ConstrainedTag seqAlg = (TElASN1ConstrainedTag)sub.getField(0);
					if (seqAlg.getCount() > 2 || seqAlg.getCount() < 1 || !seqAlg.getField(0).checkType((byte) 6, false))
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					if ((seqAlg.getCount() > 1) && !seqAlg.getField(1).checkType((byte) 5, false))
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					algOID = ((TElASN1SimpleTag)seqAlg.getField(0)).getContent();
					FHashAlgorithm = SBConstants.getHashAlgorithmByOID(algOID);
					i = 1;
					break;
				}
				case 0xA1:
				{
					// Mask generation algorithm
					if ((i > 1) || !sub.getField(0).getIsConstrained())
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					TElASN1ConstrainedTag seqAlg = (TElASN1ConstrainedTag)sub.getField(0);
					if (seqAlg.getCount() != 2 || !seqAlg.getField(0).checkType((byte) 6, false) || !seqAlg.getField(1).checkType((byte) 48, true))
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					algOID = ((TElASN1SimpleTag)seqAlg.getField(0)).getContent();
					// Only MGF1 is recognised; any other mask function raises "Unsupported".
					if (!SBUtils.compareContent(algOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1)))
					{
						throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
					}
					TElASN1ConstrainedTag subAlg = (TElASN1ConstrainedTag)seqAlg.getField(1);
					if (subAlg.getCount() > 2 || subAlg.getCount() < 1 || !subAlg.getField(0).checkType((byte) 6, false))
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					if ((subAlg.getCount() > 1) && !subAlg.getField(1).checkType((byte) 5, false))
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					algOID = ((TElASN1SimpleTag)subAlg.getField(0)).getContent();
					FMGFHashAlgorithm = SBConstants.getHashAlgorithmByOID(algOID);
					i = 2;
					break;
				}
				case 0xA2:
				{
					// Salt len
					if (i > 2 || !sub.getField(0).checkType((byte) 2, false))
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					setSaltSize(SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)sub.getField(0)));
					i = 3;
					break;
				}
				case 0xA3:
				{
					// Trailer field
					if (i > 3 || !sub.getField(0).checkType((byte) 2, false))
					{
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
					}
					// Only trailer value 1 is accepted; for example, a decoded 2 raises
					// "Unsupported algorithm parameters".
					setTrailerField(SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)sub.getField(0)));
					if (getTrailerField() != 1)
					{
						throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
					}
					i = 4;
					break;
				}
				default:
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
		}
	}

	@Override
    void saveParameters(TElASN1ConstrainedTag tag)
	{
		TElASN1ConstrainedTag subTag = null;
		TElASN1SimpleTag simpleSub = null;
		TElASN1ConstrainedTag tagSub = null;
		TElASN1ConstrainedTag seqSub = null;

		// Saving requires MGF code 513; any other value throws before anything is written.
		if (FMGF != 513)
		{
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		}
		
		// All four values at default mean the parameters collapse to a single NULL in field 1.
		if ((FHashAlgorithm == 28929) && (FSaltSize == 20) && (FMGFHashAlgorithm == 28929) && (FTrailerField == 1))
		{
			tag.addField(false);
			tag.getField(1).setTagId((byte) 5);
			return;
		}

		// The new SEQUENCE is read back at index 1, so the tag is expected to hold only the OID
		// before this call.
		tag.addField(true);
		tag.getField(1).setTagId((byte) 48);
		subTag = (TElASN1ConstrainedTag)tag.getField(1);

		// Hash algorithm
		if (FHashAlgorithm != 28929)
		{
			tagSub = (TElASN1ConstrainedTag)subTag.getField(subTag.addField(true));
			tagSub.setTagId((byte) 0xA0);

			seqSub = (TElASN1ConstrainedTag)tagSub.getField(tagSub.addField(true));
			seqSub.setTagId((byte) 48);

			simpleSub = (TElASN1SimpleTag)seqSub.getField(seqSub.addField(false));
			simpleSub.setTagId((byte) 6);
			simpleSub.setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));

			simpleSub = (TElASN1SimpleTag)seqSub.getField(seqSub.addField(false));
			simpleSub.setTagId((byte) 5);
		}

		// Mask generation function (MGF1 over the signature hash algorithm)
		if (getHashAlgorithm() != 28929)
		{
			tagSub = (TElASN1ConstrainedTag)subTag.getField(subTag.addField(true));
			tagSub.setTagId((byte) 0xA1);

			seqSub = (TElASN1ConstrainedTag)tagSub.getField(tagSub.addField(true));
			seqSub.setTagId((byte) 48);

			simpleSub = (TElASN1SimpleTag)seqSub.getField(seqSub.addField(false));
			simpleSub.setTagId((byte) 6);
			simpleSub.setContent(TByteArrayConst.assign(SBConstants.SB_OID_MGF1));

			tagSub = (TElASN1ConstrainedTag)seqSub.getField(seqSub.addField(true));
			tagSub.setTagId((byte) 48);

			simpleSub = (TElASN1SimpleTag)tagSub.getField(tagSub.addField(false));
			simpleSub.setTagId((byte) 6);
			simpleSub.setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));

			simpleSub = (TElASN1SimpleTag)tagSub.getField(tagSub.addField(false));
			simpleSub.setTagId((byte) 5);
		}

		// Salt length
		tagSub = (TElASN1ConstrainedTag)subTag.getField(subTag.addField(true));
		tagSub.setTagId((byte) 0xA2);

		simpleSub = (TElASN1SimpleTag)tagSub.getField(tagSub.addField(false));
		simpleSub.setTagId((byte) 2);
		SBASN1Tree.asn1WriteInteger(simpleSub, getSaltSize());

		// Trailer field
		if (FTrailerField != 1)
		{
			tagSub = (TElASN1ConstrainedTag)subTag.getField(subTag.addField(true));
			tagSub.setTagId((byte) 0xA3);

			simpleSub = (TElASN1SimpleTag)tagSub.getField(tagSub.addField(false));
			simpleSub.setTagId((byte) 2);
			SBASN1Tree.asn1WriteInteger(simpleSub, getTrailerField());
		}
	}

	@Override
    boolean checkAlgorithmOID(byte[] algorithmOID)
	{
		// Matches only the RSA-PSS OID.
		return SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS));
	}

	@Override
	public boolean getIsSignatureAlgorithm()
	{
		// The three flags class this identifier as a public-key signature algorithm and not an
		// encryption algorithm.
		return true;
	}

	@Override
	public boolean getIsPublicKeyAlgorithm()
	{
		return true;
	}

	@Override
    public boolean getIsEncryptionAlgorithm()
	{
		return false;
	}

	@Override
    public int getSignatureHashAlgorithm()
	{
		// The signature hash reported to callers is the PSS hash field.
		return getHashAlgorithm();
	}

    /**
     * The constructor.
     */
    public TElRSAPSSAlgorithmIdentifier()
	{
		// Sets algorithm code 11 and the RSA-PSS OID; the parameter fields keep their declared
		// defaults.
		FAlgorithm = 11;
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
    }

    /**
	* Assigns parameters of the algorithm identifier from another instance. The source must be an RSA or RSA-PSS identifier.
	* @param source : Instance to copy parameters from.
    */
	@Override
    public void assign(TElAlgorithmIdentifier source)
	{
		// The base class copies its state first. A plain RSA source resets all five PSS fields to
		// defaults, a PSS source has them copied, and any other type raises.
		super.assign(source);

		if (source instanceof TElRSAAlgorithmIdentifier)
		{
			FHashAlgorithm = 28929;
			FSaltSize = 20;
			FTrailerField = 1;
			FMGF = 513;
			FMGFHashAlgorithm = 28929;
		}
		else if (source instanceof TElRSAPSSAlgorithmIdentifier)
		{
			FHashAlgorithm = ((TElRSAPSSAlgorithmIdentifier)source).FHashAlgorithm;
			FSaltSize = ((TElRSAPSSAlgorithmIdentifier)source).FSaltSize;
			FTrailerField = ((TElRSAPSSAlgorithmIdentifier)source).FTrailerField;
			FMGF = ((TElRSAPSSAlgorithmIdentifier)source).FMGF;
			FMGFHashAlgorithm = ((TElRSAPSSAlgorithmIdentifier)source).FMGFHashAlgorithm;
		}
		else 
		{
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		}
    }

    /**
     * Hash algorithm identifier.
     */
    public int getHashAlgorithm()
    {
        return FHashAlgorithm;
    }

    public void setHashAlgorithm(int Value)
    {
        FHashAlgorithm = Value;
    }

    /**
     * Salt size in bytes.
     */
    public int getSaltSize()
    {
        return FSaltSize;
    }

    /**
     * No range check is made here; saveParameters writes the value as given with asn1WriteInteger.
     */
    public void setSaltSize(int Value)
    {
        FSaltSize = Value;
    }

    /**
     * Trailer field identifier.
     */
    public int getTrailerField()
    {
        return FTrailerField;
    }

    /**
     * A value other than 1 is written as [3] by saveParameters, but loadParameters rejects
     * anything other than 1.
     */
    public void setTrailerField(int Value)
    {
        FTrailerField = Value;
    }

    /**
     * MGF algorithm identifier (only MGF1 is currently supported).
     */
    public int getMGF()
    {
        return FMGF;
    }

    /**
     * Any value other than 513 makes saveParameters throw.
     */
    public void setMGF(int Value)
    {
        FMGF = Value;
    }

    /**
     * MGF hash algorithm identifier.
     */
    public int getMGFHashAlgorithm()
    {
        return FMGFHashAlgorithm;
    }

    /**
     * saveParameters does not read this field; the MGF1 hash it writes comes from the hash
     * algorithm.
     */
    public void setMGFHashAlgorithm(int Value)
    {
        FMGFHashAlgorithm = Value;
    }

        public static void fpc_init_typed_consts_helper()
        {
        }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
