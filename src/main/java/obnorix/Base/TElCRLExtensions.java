/*
 * Holds the extensions of a CRL. Five well-known extensions each live in a dedicated object that
 * always exists, and every other extension is a generic entry in a list. FIncluded is a bit mask
 * of which dedicated objects are in use: addExtension sets bits while parsing, and saveToTag reads
 * them when writing. loadFromTag routes each parsed extension through addExtension, and assign
 * copies another instance by saving it and loading the result.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Implements an object that contains information about CRL extensions.
 */
public class TElCRLExtensions extends TObject
{
	TElAuthorityKeyIdentifierCRLExtension FAuthorityKeyIdentifier;
	TElAlternativeNameExtension FIssuerAlternativeName;
	TElCRLNumberCRLExtension FCRLNumber;
	TElDeltaCRLIndicatorCRLExtension FDeltaCRLIndicator;
	TElIssuingDistributionPointCRLExtension FDistributionPoint;
	ArrayList FOtherExtensions = new ArrayList();
	/**
	 * Bit mask of dedicated extensions in use: 0x01 authority key identifier, 0x02 issuer
	 * alternative name, 0x04 CRL number, 0x08 delta CRL indicator, 0x10 issuing distribution
	 * point.
	 */
	int FIncluded;
	/**
	 * Passed to each extension just before it is saved.
	 */
	boolean FSaveDefaultASN1Tags;

	/**
	 * Frees each generic extension object and then empties the list; Destroy calls this before
	 * freeing the list itself.
	 */
	final void clearList()
	{
		int i = 0;
		for (i = 0; i <= FOtherExtensions.getCount() - 1; i++)
			((TElCustomExtension)(FOtherExtensions.getItem(i))).Free();
		FOtherExtensions.clear();
	}

	/**
	 * Expects a [0] context tag (0xA0) with one constructed child. Each child of that must be a
	 * SEQUENCE of an OID, an optional BOOLEAN critical flag and an OCTET STRING value. Returns 0
	 * on success, otherwise SB_CRL_ERROR_INVALID_FORMAT at the first mismatch; extensions read
	 * before that point stay added.
	 */
	final int loadFromTag(TElASN1ConstrainedTag _Tag)
	{
		int Result;
		TElASN1ConstrainedTag EXTTag = null;
		TElASN1ConstrainedTag ExtItem = null;
		byte[] OID = new byte[0];
		boolean IsCritical = false;
		int I = 0;
		Result = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
		if (((_Tag.getTagId() & 0xFF) != 0xA0) || (_Tag.getCount() != 1) || !_Tag.getField(0).getIsConstrained())
			return Result;

		EXTTag = (TElASN1ConstrainedTag)_Tag.getField(0);
		for (I = 0; I <= EXTTag.getCount() - 1; I++)
		{
			if (!EXTTag.getField(I).getIsConstrained() || ((EXTTag.getField(I).getTagId() & 0xFF) != 0x30))
				return Result;

			ExtItem = (TElASN1ConstrainedTag)EXTTag.getField(I);
			// A sequence needs at least the OID and the value, and the OID must be a primitive
			// OBJECT IDENTIFIER (0x06).
			if ((ExtItem.getCount() < 2) || ExtItem.getField(0).getIsConstrained() || (ExtItem.getField(0).getTagId() & 0xFF) != 0x06)
				return Result;
			OID = ((TElASN1SimpleTag)ExtItem.getField(0)).getContent();
			// the critical flag is optional; the value follows it when present
			if (ExtItem.getCount() != 3)
			{
				IsCritical = false;
			}
			else
			{
				if (ExtItem.getField(1).getIsConstrained() || ((ExtItem.getField(1).getTagId() & 0xFF) != 0x01))
					return Result;
				// Critical only if the BOOLEAN has content and its first byte is nonzero: content
				// 0xFF gives true, while 0x00 or an empty content gives false.
				IsCritical = ((((TElASN1SimpleTag)ExtItem.getField(1)).getContent() != null ? ((TElASN1SimpleTag)ExtItem.getField(1)).getContent().length : 0) != 0) && (((TElASN1SimpleTag)ExtItem.getField(1)).getContent()[0] & 0xFF) != 0x00;
			}

			// The value sits at index 2 when the sequence has exactly three fields and at index 1
			// otherwise, and must be a primitive OCTET STRING (0x04).
			if (ExtItem.getField((ExtItem.getCount() != 3) ? 1 : 2).getIsConstrained() || ((ExtItem.getField((ExtItem.getCount() != 3) ? 1 : 2).getTagId() & 0xFF) != 0x04))
				return Result;

		{

			addExtension(OID,IsCritical,((TElASN1SimpleTag)ExtItem.getField(((ExtItem.getCount() != 3) ? 1 : 2))).getContent());

		}

		}

		Result = 0;
		return Result;
	}

	/**
	 * Makes _Tag a SEQUENCE (0x30) and appends one child per bit set in FIncluded, in bit order
	 * from 0x01 to 0x10, then every generic extension in list order. It does not add the [0]
	 * wrapper that loadFromTag expects.
	 */
	final void saveToTag(TElASN1ConstrainedTag _Tag)
	{
		int I = 0;
		TElASN1ConstrainedTag THTag = null;
		_Tag.setTagId((byte)0x30);
		if ((FIncluded & 0x0001) == 0x0001)
		{
			THTag = (TElASN1ConstrainedTag)_Tag.getField(_Tag.addField(true));
			FAuthorityKeyIdentifier.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
			FAuthorityKeyIdentifier.saveToTag(THTag);
		}

		if ((FIncluded & 0x0002) == 0x0002)
		{
			THTag = (TElASN1ConstrainedTag)_Tag.getField(_Tag.addField(true));
			// The issuer alternative name object is given its OID here before it is saved.
			FIssuerAlternativeName.setOID(TByteArrayConst.assign(SBCRL.SB_OID_EXT_ISSUERALTERNATIVENAME));
			FIssuerAlternativeName.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
			FIssuerAlternativeName.saveToTag(THTag);
		}

		if ((FIncluded & 0x0004) == 0x0004)
		{
			THTag = (TElASN1ConstrainedTag)_Tag.getField(_Tag.addField(true));
			FCRLNumber.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
			FCRLNumber.saveToTag(THTag);
		}

		if ((FIncluded & 0x0008) == 0x0008)
		{
			THTag = (TElASN1ConstrainedTag)_Tag.getField(_Tag.addField(true));
			FDeltaCRLIndicator.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
			FDeltaCRLIndicator.saveToTag(THTag);
		}

		if ((FIncluded & 0x0010) == 0x0010)
		{
			THTag = (TElASN1ConstrainedTag)_Tag.getField(_Tag.addField(true));
			FDistributionPoint.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
			FDistributionPoint.saveToTag(THTag);
		}

		for (I = 0; I <= getOtherCount() - 1; I++)
		{
			THTag = (TElASN1ConstrainedTag)_Tag.getField(_Tag.addField(true));
			getOtherExtension(I).setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
			getOtherExtension(I).saveToTag(THTag);
		}

	}

	/**
	 * A recognised OID frees the matching dedicated object, puts a fresh one in its place and sets
	 * its bit, so a later duplicate overwrites an earlier one. Any other OID appends a new generic
	 * entry. The chosen object then receives the critical flag and copies of the value and OID.
	 * Its setValue may parse the value, as the CRL number does for an INTEGER. Always returns 0.
	 */
	final int addExtension(byte[] AOID, boolean ACritical, byte[] AValue)
	{
		int Result;
		TElCustomExtension CIE = null;
		Result = 0;
		if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_AUTHORITYKEYIDENTIFIER)))
		{
			{
				Object[] _1 = new Object[1];
				_1[0] = FAuthorityKeyIdentifier;
				SBUtils.freeAndNil(_1);
				FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierCRLExtension)_1[0];
			}
			FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierCRLExtension();
			FIncluded |= 0x0001;
			CIE = (TElCustomExtension)(FAuthorityKeyIdentifier);
		}
		else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_ISSUERALTERNATIVENAME)))
		{
			{
				Object[] _1 = new Object[1];
				_1[0] = FIssuerAlternativeName;
				SBUtils.freeAndNil(_1);
				FIssuerAlternativeName = (TElAlternativeNameExtension)_1[0];
			}
			FIssuerAlternativeName = new TElAlternativeNameExtension(true);
			FIncluded |= 0x0002;
			CIE = (TElCustomExtension)(FIssuerAlternativeName);
		}
		else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_CRLNUMBER)))
		{
			{
				Object[] _1 = new Object[1];
				_1[0] = FCRLNumber;
				SBUtils.freeAndNil(_1);
				FCRLNumber = (TElCRLNumberCRLExtension)_1[0];
			}
			FCRLNumber = new TElCRLNumberCRLExtension();
			FIncluded |= 0x0004;
			CIE = (TElCustomExtension)(FCRLNumber);
		}
		else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_DELTACRLINDICATOR)))
		{
			{
				Object[] _1 = new Object[1];
				_1[0] = FDeltaCRLIndicator;
				SBUtils.freeAndNil(_1);
				FDeltaCRLIndicator = (TElDeltaCRLIndicatorCRLExtension)_1[0];
			}
			FDeltaCRLIndicator = new TElDeltaCRLIndicatorCRLExtension();
			FIncluded |= 0x0008;
			CIE = (TElCustomExtension)(FDeltaCRLIndicator);
		}
		else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT)))
		{
			{
				Object[] _1 = new Object[1];
				_1[0] = FDistributionPoint;
				SBUtils.freeAndNil(_1);
				FDistributionPoint = (TElIssuingDistributionPointCRLExtension)_1[0];
			}
			FDistributionPoint = new TElIssuingDistributionPointCRLExtension();
			FIncluded |= 0x0010;
			CIE = (TElCustomExtension)(FDistributionPoint);
		}
		else
		{
			CIE = new TElCustomExtension();
			FOtherExtensions.add_2(CIE);
		}

		CIE.setCritical(ACritical);
		CIE.setValue(SBUtils.cloneArray(AValue));
		CIE.setOID(SBUtils.cloneArray(AOID));
		return Result;
	}

	public final int getOtherCount()
	{
		int Result = 0;
		Result = FOtherExtensions.getCount();
		return Result;
	}

	/**
	 * Grows the list with empty generic extensions, or shrinks it by freeing the entries from
	 * index value upward. With 5 entries and value 2, entries 2, 3 and 4 are freed and
	 * removeRange(2, 3) drops them.
	 */
	public final void setOtherCount(int value)
	{
		int I = 0;
		TElCustomExtension CIE = null;
		CIE = null;
		while (FOtherExtensions.getCount() < value)
			FOtherExtensions.add_2(new TElCustomExtension());

		if (FOtherExtensions.getCount() > value)
		{
			for (I = value; I <= FOtherExtensions.getCount() - 1; I++)
			{
				CIE = (TElCustomExtension)(FOtherExtensions.getItem(I));
				CIE.Free();
			}
			FOtherExtensions.removeRange(value, FOtherExtensions.getCount() - value);
		}

	}

	/**
	 * The index goes straight to the list, with no range check here.
	 */
	public final TElCustomExtension getOtherExtension(int index)
	{
		TElCustomExtension Result = null;
		Result = (TElCustomExtension)(FOtherExtensions.getItem(index));
		return Result;
	}

	/**
	 * All five dedicated objects are created up front, so their getters return objects. FIncluded
	 * starts at 0, so none of them is saved until a bit is set.
	 */
	public TElCRLExtensions()
	{
		super();
		FIssuerAlternativeName = new TElAlternativeNameExtension(true);
		FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierCRLExtension();
		FCRLNumber = new TElCRLNumberCRLExtension();
		FDeltaCRLIndicator = new TElDeltaCRLIndicatorCRLExtension();
		FDistributionPoint = new TElIssuingDistributionPointCRLExtension();
		FSaveDefaultASN1Tags = false;
	}

	@Override
	public void Destroy()
	{
		// Generic entries are freed before the list that holds them.
		clearList();
		{
			Object[] _1 = new Object[1];
			_1[0] = FIssuerAlternativeName;
			SBUtils.freeAndNil(_1);
			FIssuerAlternativeName = (TElAlternativeNameExtension)_1[0];
		}
		{
			Object[] _1 = new Object[1];
			_1[0] = FAuthorityKeyIdentifier;
			SBUtils.freeAndNil(_1);
			FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierCRLExtension)_1[0];
		}
		{
			Object[] _1 = new Object[1];
			_1[0] = FCRLNumber;
			SBUtils.freeAndNil(_1);
			FCRLNumber = (TElCRLNumberCRLExtension)_1[0];
		}
		{
			Object[] _1 = new Object[1];
			_1[0] = FDistributionPoint;
			SBUtils.freeAndNil(_1);
			FDistributionPoint = (TElIssuingDistributionPointCRLExtension)_1[0];
		}
		{
			Object[] _1 = new Object[1];
			_1[0] = FDeltaCRLIndicator;
			SBUtils.freeAndNil(_1);
			FDeltaCRLIndicator = (TElDeltaCRLIndicatorCRLExtension)_1[0];
		}
		{
			Object[] _1 = new Object[1];
			_1[0] = FOtherExtensions;
			SBUtils.freeAndNil(_1);
			FOtherExtensions = (ArrayList)_1[0];
		}
		super.Destroy();
	}

	/**
	 * Copies source by serialising it and parsing the result with loadFromTag. A null source
	 * leaves this object unchanged, and the temporary tag is freed even if parsing throws.
	 */
	public final void assign(TElCRLExtensions source)
	{
		TElASN1ConstrainedTag TargetTag = null;
		try 
		{
			if (source != null)
			{
				TargetTag = new TElASN1ConstrainedTag();
				// loadFromTag expects the extensions sequence wrapped in a [0] tag
				TargetTag.setTagId((byte)0xA0);
				source.saveToTag((TElASN1ConstrainedTag)TargetTag.getField(TargetTag.addField(true)));
				loadFromTag(TargetTag);
			}
		}
		finally
		{
			{
				Object[] _1 = new Object[1];
				_1[0] = TargetTag;
				SBUtils.freeAndNil(_1);
				TargetTag = (TElASN1ConstrainedTag)_1[0];
			}
		}

	}


	/**
	 * Handles "Authority Key Identifier" field. 
	 */
	public TElAuthorityKeyIdentifierCRLExtension getAuthorityKeyIdentifier()
	{
		TElAuthorityKeyIdentifierCRLExtension Result = null;
		Result = FAuthorityKeyIdentifier;
		return Result;
	}


	/**
	 * Handles "Issuer Alternative Name" field. 
	 */
	public TElAlternativeNameExtension getIssuerAlternativeName()
	{
		TElAlternativeNameExtension Result = null;
		Result = FIssuerAlternativeName;
		return Result;
	}


	/**
	 * Handles "CRL Number" field. 
	 */
	public TElCRLNumberCRLExtension getCRLNumber()
	{
		TElCRLNumberCRLExtension Result = null;
		Result = FCRLNumber;
		return Result;
	}


	/**
	 * Handles "Delta CRL Indicator" field. 
	 */
	public TElDeltaCRLIndicatorCRLExtension getDeltaCRLIndicator()
	{
		TElDeltaCRLIndicatorCRLExtension Result = null;
		Result = FDeltaCRLIndicator;
		return Result;
	}


	/**
	 * Handles "Issuing Distribution Point" field. 
	 */
	public TElIssuingDistributionPointCRLExtension getIssuingDistributionPoint()
	{
		TElIssuingDistributionPointCRLExtension Result = null;
		Result = FDistributionPoint;
		return Result;
	}

	/**
	 * Controls which of the fields are included.
	 */
	public int getIncluded()
	{
		return FIncluded;
	}
	/**
	 * Setting a bit here makes saveToTag write that dedicated extension, whether or not it was
	 * loaded.
	 */
	public void setIncluded(int value)
	{
		FIncluded = value;
	}
	public boolean getSaveDefaultASN1Tags()
	{
		boolean Result = false;
		Result = FSaveDefaultASN1Tags;
		return Result;
	}

	public void setSaveDefaultASN1Tags(boolean value)
	{
		FSaveDefaultASN1Tags = value;
	}



}
