/*
 * Reads and writes the parameters of an RSA-OAEP algorithm identifier in an ASN.1 tree: the hash
 * algorithm, the mask generation function with its own hash, and a label. loadParameters resets
 * every field to its default and then parses the optional tagged members [0] to [2] of the
 * parameter SEQUENCE. saveParameters does the reverse. It writes a bare NULL when all values are
 * defaults and WriteDefaults is off; otherwise it writes a SEQUENCE holding only the members that
 * are needed. assign copies these fields from another OAEP identifier, or resets them when the
 * source is a plain RSA identifier.
 */
package obnorix.Base;

/**
 * An EncryptionAlgorithmIdentifier/KeyEncryptionAlgorithmIdentifier for RSA
 * OAEP algorithm.
 *
 */
public class TElRSAOAEPAlgorithmIdentifier extends TElAlgorithmIdentifier
{
    /**
     * These start values are the defaults that loadParameters restores and that saveParameters may
     * leave out: 28929 is the default code for both hash fields, and 513 is the only MGF code
     * saveParameters accepts.
     */
    int FHashAlgorithm = 28929;
    int FMGF = 513;
    int FMGFHashAlgorithm = 28929;
    String FStrLabel = "";
    /**
     * False after construction; when true, saveParameters writes [0] and [1] even if they hold
     * default values.
     */
    boolean FWriteDefaults;

	@Override
    void loadParameters(TElASN1ConstrainedTag tag)
	{
		byte[] algOID = null;
		int pnum = 0;
		
		// Reset before parsing so that members missing from the input, or a NULL parameter, leave
		// defaults rather than values from an earlier load or assign.
		FHashAlgorithm = 28929;
		FMGFHashAlgorithm = 28929;
		FMGF = 513;
		
		FStrLabel = "";
		
		// Field 1 of the tag holds the parameters (field 0 holds the OID). An ASN.1 NULL (tag 5)
		// means all defaults; anything else must be a constructed SEQUENCE (tag 48).
		if (!tag.getField(1).checkType((byte) 5, false))
		{
			if (!tag.getField(1).checkType((byte) 48, true))
			{
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
			
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)tag.getField(1);
			// The SEQUENCE may hold at most three members, the explicit tags [0], [1] and [2].
			if (seq.getCount() > 3)
			{
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
			
			// i records the last slot read: 0 for none, then 1, 2 or 3 after [0], [1] or [2]. The
			// cases compare it to reject members that come too late. The loop also ends once i
			// reaches 3, so nothing after a [2] member is examined.
			int i = 0;
			pnum = 0;
			while (i < 3 && seq.getCount() > pnum)
			{
				if (!seq.getField(pnum).getIsConstrained())
				{
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
				}
				TElASN1ConstrainedTag sub = (TElASN1ConstrainedTag)seq.getField(pnum);
				pnum++;
				
				// Parameter is ExplicitTag
				if (!sub.getIsConstrained() || (sub.getCount() != 1))
				{
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
				}
				
				// Masking with 0xFF turns the signed byte tag id into 0..255, so it can match the
				// context-specific constructed tags 0xA0 to 0xA2.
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
						// The hash OID is mapped to this library's integer hash code.
						FHashAlgorithm = SBConstants.getHashAlgorithmByOID(algOID);
						i = 1;
						break;
					}
					case 0xA1:
					{
						// Mask generation algorithm
						if ((i > 10) || !sub.getField(0).getIsConstrained())
						{
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						}
						TElASN1ConstrainedTag seqAlg = (TElASN1ConstrainedTag)sub.getField(0);
						if (seqAlg.getCount() != 2 || !seqAlg.getField(0).checkType((byte) 6, false) || !seqAlg.getField(1).checkType((byte) 48, true))
						{
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						}

						algOID = ((TElASN1SimpleTag)seqAlg.getField(0)).getContent();

						// Only MGF1 is recognised; any other mask function OID raises
						// "Unsupported" rather than "Invalid".
						if (!SBUtils.compareContent(algOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1)))
						{
							throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
						}
						
						// MGF1's parameter is itself a SEQUENCE naming the hash used inside the
						// mask function, checked for the same shape as [0]: an OID plus an
						// optional NULL.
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
						// PSourceAlgorithm
						if ((i > 2) || !sub.getField(0).checkType((byte) 48, true))
						{
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						}
						TElASN1ConstrainedTag seqAlg = (TElASN1ConstrainedTag)sub.getField(0);
						// The label source must be exactly two elements: the pSpecified OID
						// followed by an OCTET STRING (tag 4).
						if (seqAlg.getCount() != 2 || !seqAlg.getField(0).checkType((byte) 6, false))
						{
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						}
						
						algOID = ((TElASN1SimpleTag)seqAlg.getField(0)).getContent();
						
						if (!SBUtils.compareContent(algOID, TByteArrayConst.assign_2(SBConstants.SB_OID_OAEP_SRC_SPECIFIED)))
						{
							throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
						}
						
						if (!seqAlg.getField(1).checkType((byte) 4, false))
						{
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						}
						
						// The OCTET STRING bytes become the label through stringOfBytes;
						// saveParameters turns the label back into bytes with bytesOfString.
						FStrLabel = SBUtils.stringOfBytes(((TElASN1SimpleTag)seqAlg.getField(1)).getContent());
						i = 3;
						break;
					}
					default:
						throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
				}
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

		// Only MGF code 513 can be written; any other value set through setMGF makes saving throw.
		if (FMGF != 513)
		{
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		}
		
		// Compact form: when WriteDefaults is off, both hash codes are 28929 and the label is null
		// or empty, a single NULL is written. Example: a fresh instance with only setStrLabel("x")
		// skips this and writes a SEQUENCE that holds just [2].
		if (!FWriteDefaults && (FHashAlgorithm == 28929))
		{
			int len = 0;
			if (FStrLabel == null)
			{
				len = 0;
			}
			else
			{
				len = FStrLabel.length();
			}
			if ((len == 0) && (FMGFHashAlgorithm == 28929))
			{
				// If algorithm parameters are empty
				tag.addField(false);
				// The added field is read back at index 1, so the tag is expected to hold exactly
				// one field, the OID, before this call.
				tag.getField(1).setTagId((byte) 5);
				return;
			}
		}

		tag.addField(true);
		tag.getField(1).setTagId((byte) 48);
		subTag = (TElASN1ConstrainedTag)tag.getField(1);
		
		// Hash algorithm
		if (FWriteDefaults || (FHashAlgorithm != 28929))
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

		// Mask generation function
		if (FWriteDefaults || (FMGFHashAlgorithm != 28929))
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
			simpleSub.setContent(SBConstants.getOIDByHashAlgorithm(FMGFHashAlgorithm));

			simpleSub = (TElASN1SimpleTag)tagSub.getField(tagSub.addField(false));
			simpleSub.setTagId((byte) 5);
		}

		// PSourceAlgorithm
		if (!SBStrUtils.stringIsEmpty(getStrLabel()))
		{
			tagSub = (TElASN1ConstrainedTag)subTag.getField(subTag.addField(true));
			tagSub.setTagId((byte) 0xA2);

			seqSub = (TElASN1ConstrainedTag)tagSub.getField(tagSub.addField(true));
			seqSub.setTagId((byte) 48);

			simpleSub = (TElASN1SimpleTag)seqSub.getField(seqSub.addField(false));
			simpleSub.setTagId((byte) 6);
			simpleSub.setContent(TByteArrayConst.assign(SBConstants.SB_OID_OAEP_SRC_SPECIFIED));

			simpleSub = (TElASN1SimpleTag)seqSub.getField(seqSub.addField(false));
			simpleSub.setTagId((byte) 4);
			simpleSub.setContent(SBUtils.bytesOfString(getStrLabel()));
		}
	}

	@Override
    boolean checkAlgorithmOID(byte[] algorithmOID)
	{
		// Matches only the RSA-OAEP OID; other OIDs are left to other identifier classes.
		return SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP));
	}

	@Override
	public boolean getIsSignatureAlgorithm()
	{
		// The three flags class this identifier as a public-key encryption algorithm and not a
		// signature algorithm.
		return false;
	}

	@Override
	public boolean getIsPublicKeyAlgorithm()
	{
		return true;
	}

	@Override
    public boolean getIsEncryptionAlgorithm()
	{
		return true;
	}

    /**
     * The constructor.
     */
    public TElRSAOAEPAlgorithmIdentifier()
	{
		// Sets the RSA-OAEP OID and algorithm code 12; the parameter fields keep their declared
		// defaults.
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
		FAlgorithm = 12;
		FWriteDefaults = false;
    }

    /**
	* Assigns parameters of the algorithm identifier from another instance. The source must be an RSA or RSA-OAEP identifier.
	* @param source : Instance to copy parameters from.
    */
	@Override
    public void assign(TElAlgorithmIdentifier source)
	{
		// The base class copies its own state first. A plain RSA source resets the OAEP fields to
		// defaults, an OAEP source has its hash, label, MGF and MGF hash copied, and any other
		// type raises.
		super.assign(source);

		if (source instanceof TElRSAAlgorithmIdentifier)
		{
			FHashAlgorithm = 28929;
			FStrLabel = "";
			FMGF = 513;
			FMGFHashAlgorithm = 28929;
		}
		else if (source instanceof TElRSAOAEPAlgorithmIdentifier)
		{
			FHashAlgorithm = ((TElRSAOAEPAlgorithmIdentifier)source).FHashAlgorithm;
			FStrLabel = ((TElRSAOAEPAlgorithmIdentifier)source).FStrLabel;
			FMGF = ((TElRSAOAEPAlgorithmIdentifier)source).FMGF;
			FMGFHashAlgorithm = ((TElRSAOAEPAlgorithmIdentifier)source).FMGFHashAlgorithm;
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

    /**
     * Not validated here; the value is turned into an OID by getOIDByHashAlgorithm only when
     * saving.
     */
    public void setHashAlgorithm(int Value)
    {
        FHashAlgorithm = Value;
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

    public void setMGFHashAlgorithm(int Value)
    {
        FMGFHashAlgorithm = Value;
    }

    /**
     * Label string (OAEP only).
     */
    public String getStrLabel()
    {
        return FStrLabel;
    }

    /**
     * A null or empty label means no [2] member is written.
     */
    public void setStrLabel(String Value)
    {
        FStrLabel = Value;
    }

    /**
     * Enables or disables writing of the default parameters when save the
     * AlgorithmIdentifier instance to an ASN tree.
     */
    public boolean getWriteDefaults()
    {
        return FWriteDefaults;
    }

    /**
     * Only affects saveParameters; loadParameters neither reads nor changes this flag.
     */
    public void setWriteDefaults(boolean Value)
    {
        FWriteDefaults = Value;
    }

        public static void fpc_init_typed_consts_helper()
        {
        }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
