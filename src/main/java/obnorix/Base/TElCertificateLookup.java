/*
 * Finds certificates in a TElCustomCertStorage that match a configurable set of tests, returning
 * one index per call. Callers fill the issuer and subject RDN objects and the email list in place,
 * set the other parameters through setters, choose which tests apply with the FCriteria bit mask,
 * and then call findNext repeatedly. FLastIndex carries the scan position between calls, so each
 * call resumes just after the previous hit. setCriteria rewinds that position to the start, while
 * the other setters leave it alone. Destroy releases the three objects the constructor creates.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElCertificateLookup extends TSBBaseObject
{
	/**
	 * Determines which of the parameter uses during lookup. 
	 */
	protected int FCriteria;

	/**
	 * Bit 0x01 selects strict RDN comparison, bit 0x02 makes a failed test reject the certificate
	 * at once, and bit 0x04 compares RDNs as strings.
	 */
	protected short FOptions;

	protected TElRelativeDistinguishedName FIssuerRDN;

	protected TElRelativeDistinguishedName FSubjectRDN;

	/**
	 * Lower bound used by the date modes in findNext; several modes read only this bound.
	 */
	protected Date FValidFrom;

	protected Date FValidTo;

	protected int FPublicKeyAlgorithm;

	protected int FSignatureAlgorithm;

	/**
	 * Used by ordinal 0 and 2 of FKeySizeLookupOption; FPublicKeySizeMax is used by ordinal 1 and
	 * 2.
	 */
	protected int FPublicKeySizeMin;

	protected int FPublicKeySizeMax;

	protected byte[] FAuthorityKeyIdentifier;

	protected byte[] FSubjectKeyIdentifier;

	protected int FKeyUsage;

	protected TElStringList FEmailAddresses;

	protected byte[] FSerialNumber;

	protected byte[] FPublicKeyHash;

	protected int FPublicKeyHashAlgorithm;

	protected byte[] FCertificateHash;

	protected int FCertificateHashAlgorithm;

	/**
	 * Selects one of seven comparison modes, 1 to 7, in findNext; any other value lets the date
	 * test pass.
	 */
	protected short FDateLookupOptions;

	/**
	 * Its ordinal drives the key size switch in findNext: 0 compares with the minimum, 1 with the
	 * maximum, 2 with both.
	 */
	protected TSBKeySizeLookupOption FKeySizeLookupOption = TSBKeySizeLookupOption.ksloSmaller;

	/**
	 * Bit 0x01 switches the key usage test from an any-of check to an and-chain.
	 */
	protected short FKeyUsageLookupOptions;

	/**
	 * Index of the last certificate examined by findNext; -1 makes the next search start at index
	 * 0.
	 */
	protected int FLastIndex = -1;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Searches for the first certificate after FLastIndex which matches the given parameters. 
	 */
	protected int findNext(TElCustomCertStorage storage_)
	{
		int Result = 0;

		byte[] AData = new byte[0];
		TElX509Certificate Cert = null;
		int i = 0;
		
		boolean Found = false;
		// Resume one past the last examined certificate; with FLastIndex at -1 the scan starts at
		// index 0.
		Result = FLastIndex + 1;
		while ((storage_.getCount() > Result) && (!Found))
		{
			// Recorded before any test, so after a hit FLastIndex equals the returned index and
			// the next call continues after it; after a miss it holds the last index scanned.
			FLastIndex = Result;
			Cert = storage_.getCertificate(Result);
			// Reset for each certificate, so matches from an earlier certificate never carry over.
			Found = false;

			/*check for each criteria*/
			if ((FCriteria & 1) == 1)
			{
				// Bit 0x04 chooses the string-based RDN comparisons and bit 0x01 the strict ones,
				// giving four comparison functions in all.
				if ((FOptions & 0x04) == 0x04)
				{
					if ((FOptions & 0x01) != 0x01)
					{
						// With option bit 0x02 set, a failed test advances Result and jumps back
						// to the loop condition, skipping the remaining tests for this
						// certificate; every test below follows this same pattern.
						if (!SBRDN.nonstrictCompareRDNAsStrings(FIssuerRDN, Cert.getIssuerRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						// Without bit 0x02, results are OR-ed, so any single passing test marks
						// the certificate as found.
						Found = Found || SBRDN.nonstrictCompareRDNAsStrings(FIssuerRDN, Cert.getIssuerRDN());
					}
					else
					{
						if (!SBRDN.compareRDNAsStrings(FIssuerRDN, Cert.getIssuerRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						Found = Found || SBRDN.compareRDNAsStrings(FIssuerRDN, Cert.getIssuerRDN());
					}
				}
				else
				{
					if ((FOptions & 0x01) != 0x01)
					{
						if (!SBRDN.nonstrictCompareRDN(FIssuerRDN, Cert.getIssuerRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						Found = Found || SBRDN.nonstrictCompareRDN(FIssuerRDN, Cert.getIssuerRDN());
					}
					else
					{
						if (!SBRDN.compareRDN(FIssuerRDN, Cert.getIssuerRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						Found = Found || SBRDN.compareRDN(FIssuerRDN, Cert.getIssuerRDN());
					}
				}
			}

			if ((FCriteria & 2) == 2)
			{
				if ((FOptions & 0x04) == 0x04)
				{
					if ((FOptions & 0x01) != 0x01)
					{
						if (!SBRDN.nonstrictCompareRDNAsStrings(FSubjectRDN, Cert.getSubjectRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						Found = Found || SBRDN.nonstrictCompareRDNAsStrings(FSubjectRDN, Cert.getSubjectRDN());
					}
					else
					{
						if (!SBRDN.compareRDNAsStrings(FSubjectRDN, Cert.getSubjectRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						Found = Found || SBRDN.compareRDNAsStrings(FSubjectRDN, Cert.getSubjectRDN());
					}
				}
				else
				{
					if ((FOptions & 0x01) != 0x01)
					{
						if (!SBRDN.nonstrictCompareRDN(FSubjectRDN, Cert.getSubjectRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						Found = Found ||  SBRDN.nonstrictCompareRDN(FSubjectRDN, Cert.getSubjectRDN());
					}
					else
					{
						if (!SBRDN.compareRDN(FSubjectRDN, Cert.getSubjectRDN()) && ((FOptions & 0x02) == 0x02))
						{
							Result ++;
							continue;
						}
						Found = Found ||  SBRDN.compareRDN(FSubjectRDN, Cert.getSubjectRDN());
					}
				}
			}

			if ((FCriteria & 4) == 4)
			{
				boolean criterionMatched = true;
				/*the mode selects how the validity period is compared with FValidFrom and FValidTo*/
				switch (FDateLookupOptions)
				{
					// Mode 1 accepts a validity period that ends on or before FValidFrom; with
					// FValidFrom at day 10, a certificate valid from day 2 to day 9 passes and one
					// valid to day 11 fails.
					case 1:
						criterionMatched = (Cert.getValidFrom().compareTo(FValidFrom) <= 0) && (Cert.getValidTo().compareTo(FValidFrom) <= 0);
						break;
					// Mode 2 accepts a period that starts on or after FValidTo.
					case 2:
						criterionMatched = (Cert.getValidFrom().compareTo(FValidTo) >= 0) && (Cert.getValidTo().compareTo(FValidTo) >= 0);
						break;
					// Mode 3 passes unless the period strictly overlaps the interval; with bounds
					// 10 and 20, a certificate valid 20 to 30 passes because its start is not
					// before 20, while 15 to 25 fails.
					case 3:
						criterionMatched = !((Cert.getValidTo().compareTo(FValidFrom) > 0) && (Cert.getValidFrom().compareTo(FValidTo) < 0));
						break;
					// Mode 4 requires the period to lie inside the interval; bounds 10 and 20
					// accept 12 to 18 but not 8 to 18.
					case 4:
						criterionMatched = (Cert.getValidFrom().compareTo(FValidFrom) >= 0) && (Cert.getValidTo().compareTo(FValidTo) <= 0);
						break;
					// Mode 5 accepts a period that covers the instant FValidFrom.
					case 5:
						criterionMatched = (Cert.getValidFrom().compareTo(FValidFrom) <= 0) && (Cert.getValidTo().compareTo(FValidFrom) >= 0);
						break;
					// Mode 6 requires a start no earlier than FValidFrom and an end no earlier
					// than FValidTo.
					case 6:
						criterionMatched = (Cert.getValidFrom().compareTo(FValidFrom) >= 0) && (Cert.getValidTo().compareTo(FValidTo) >= 0);
						break;
					// Mode 7 requires the period to cover the whole interval; bounds 10 and 20
					// accept 5 to 25 but not 12 to 18.
					case 7:
						criterionMatched = (Cert.getValidFrom().compareTo(FValidFrom) <= 0) && (Cert.getValidTo().compareTo(FValidTo) >= 0);
						break;
					default:
						criterionMatched = true;
						break;
				}
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 8) == 8)
			{
				boolean criterionMatched = Cert.getPublicKeyAlgorithm() == FPublicKeyAlgorithm;
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 16) == 16)
			{
				boolean criterionMatched = Cert.getSignatureAlgorithm() == FSignatureAlgorithm;
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 32) == 32)
			{
				boolean criterionMatched = false;
				// With Min 1024 and Max 2048, a 2048-bit key fails ordinal 0 (2048 is greater than
				// 1024) but passes ordinals 1 and 2; any other ordinal leaves the test false.
				switch (FKeySizeLookupOption.fpcOrdinal())
				{
					case 0:
						criterionMatched = Cert.getPublicKeySize() <= FPublicKeySizeMin;
						break;
					case 1:
						criterionMatched = Cert.getPublicKeySize() >= FPublicKeySizeMax;
						break;
					case 2:
						criterionMatched = (Cert.getPublicKeySize() <= FPublicKeySizeMax) && (Cert.getPublicKeySize() >= FPublicKeySizeMin);
						break;
				}
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 64) == 64)
			{
				boolean criterionMatched = false;
				// The identifier is compared only when the certificate's Included mask has bit 1;
				// otherwise the test fails.
				if ((Cert.getExtensions().getIncluded() & 1) == 1)
				{
					criterionMatched = SBUtils.compareContent(FAuthorityKeyIdentifier, Cert.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier());
				}
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 128) == 128)
			{
				boolean criterionMatched = false;
				// Same as the authority key identifier test, but gated on Included bit 2.
				if ((Cert.getExtensions().getIncluded() & 2) == 2)
				{
					criterionMatched = SBUtils.compareContent(FSubjectKeyIdentifier, Cert.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier());
				}
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 256) == 256)
			{
				boolean criterionMatched = false;
				
				// With bit 0x01 clear, the test passes when at least one usage requested in
				// FKeyUsage, from 0x01 digital signature to 0x100 decipher only, is also set on
				// the certificate; with the bit set, the and-chain below is used.
				if ((FKeyUsageLookupOptions & 0x01) != 0x01)
				{
					criterionMatched =
						(((Cert.getExtensions().getIncluded() & 4) == 4) && ((FKeyUsage & 0x01) == 0x01) && Cert.getExtensions().getKeyUsage().getDigitalSignature())
						|| (((FKeyUsage & 0x02) == 0x02) && Cert.getExtensions().getKeyUsage().getNonRepudiation())
						|| (((FKeyUsage & 0x04) == 0x04) && Cert.getExtensions().getKeyUsage().getKeyEncipherment())
						|| (((FKeyUsage & 0x08) == 0x08) && Cert.getExtensions().getKeyUsage().getDataEncipherment())
						|| (((FKeyUsage & 0x10) == 0x10) && Cert.getExtensions().getKeyUsage().getKeyAgreement())
						|| (((FKeyUsage & 0x20) == 0x20) && Cert.getExtensions().getKeyUsage().getKeyCertSign())
						|| (((FKeyUsage & 0x40) == 0x40) && Cert.getExtensions().getKeyUsage().getCRLSign())
						|| (((FKeyUsage & 0x80) == 0x80) && Cert.getExtensions().getKeyUsage().getEncipherOnly())
						|| (((FKeyUsage & 0x100) == 0x100) && Cert.getExtensions().getKeyUsage().getDecipherOnly());
				}
				else
				{
					criterionMatched =
							(((Cert.getExtensions().getIncluded() & 4) == 4) 
							 && ((FKeyUsage & 0x01) == 0x01) 
							 && Cert.getExtensions().getKeyUsage().getDigitalSignature())
							&&
							((FKeyUsage & 0x02) == 0x02)
							&& (Cert.getExtensions().getKeyUsage().getNonRepudiation())
							&&
							(((FKeyUsage & 0x04) == 0x04)
							&& (Cert.getExtensions().getKeyUsage().getKeyEncipherment()))
							&&
							(((FKeyUsage & 0x08) == 0x08)
							&& (Cert.getExtensions().getKeyUsage().getDataEncipherment()))
							&&
							(((FKeyUsage & 0x10) == 0x10)
							&& (Cert.getExtensions().getKeyUsage().getKeyAgreement()))
							&&
							(((FKeyUsage & 0x20) == 0x20)
							&& (Cert.getExtensions().getKeyUsage().getKeyCertSign()))
							&&
							(((FKeyUsage & 0x40) == 0x40)
							&& (Cert.getExtensions().getKeyUsage().getCRLSign()))
							&&
							(((FKeyUsage & 0x80) == 0x80)
							&& (Cert.getExtensions().getKeyUsage().getEncipherOnly()))
							&&
							(((FKeyUsage & 0x100) == 0x100)
							&& (Cert.getExtensions().getKeyUsage().getDecipherOnly()));
				}
					
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 512) == 512)
			{
				boolean criterionMatched = false;
				// Collects the subject RDN's email values; each value is compared byte for byte
				// with the bytes of every configured address.
				TElByteArrayList list = new TElByteArrayList();
				Cert.getSubjectRDN().getValuesByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), list);
				for (i = 0; i < list.getCount(); i++)
				{
					for (int j = 0; j < FEmailAddresses.getCount(); j++)
					{
						if (SBUtils.compareMem(SBUtils.bytesOfString(FEmailAddresses.getString(j)), list.getItem(i)))
						{
							criterionMatched = true;
							// This break leaves only the inner loop; the outer loop keeps running
							// but cannot clear the flag.
							break;
						}
					}
				}
				// Falls back to the RFC822 names in the subject alternative name extension, which
				// is read only when Included has bit 0x40.
				if (!criterionMatched && ((Cert.getExtensions().getIncluded() & 0x40) == 0x40))
				{
					for (i = 0; i < Cert.getExtensions().getSubjectAlternativeName().getContent().getCount(); i++)
					{
						/*we need only RFC822 names*/
						String rfc822Name = Cert.getExtensions().getSubjectAlternativeName().getContent().getName(i).getRFC822Name();
						if ((rfc822Name == null) || (rfc822Name.length() == 0))
						{
							continue;
						}
						for (int j = 0; j < FEmailAddresses.getCount(); j++)
						{
							// compareStr returns 0 for equal strings; the first equal pair ends
							// both loops.
							if (SBUtils.compareStr(Cert.getExtensions().getSubjectAlternativeName().getContent().getName(i).getRFC822Name(), FEmailAddresses.getString(j)) == 0)
							{
								criterionMatched = true;
								break;
							}
						}
						if (criterionMatched)
						{
							break;
						}
					}
				}

				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 1024) == 1024)
			{
				// The serial number comparison is delegated entirely to
				// SBX509.serialNumberCorresponds.
				boolean criterionMatched = SBX509.serialNumberCorresponds(Cert, FSerialNumber);
				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 2048) == 2048)
			{
				boolean criterionMatched = false;
				// Starts empty; if the handler below swallows an exception, the comparison uses
				// whatever AData held at that point.
				AData = SBUtils.emptyArray();
				try
				{
					// Built with a null crypto provider and always released in the finally block.
					TElHashFunction hash = new TElHashFunction(FPublicKeyHashAlgorithm, (TElCustomCryptoProvider)null);
					try
					{
						// the first call only reports the required blob size
						byte[][] dataRef = new byte[][]{AData};
						int[] sizeRef = new int[]{0};
						Cert.getPublicKeyBlob(dataRef, sizeRef);
						AData = dataRef[0];
						int size = sizeRef[0];
						// Resizes the buffer to the size reported by the first call, so the second
						// call can fill it.
						AData = (byte[]) system.fpc_setlength_dynarr_generic(AData, new byte[size], false, true);
						dataRef[0] = AData;
						sizeRef[0] = size;
						Cert.getPublicKeyBlob(dataRef, sizeRef);
						AData = dataRef[0];
						// Only the first sizeRef[0] bytes are hashed, which is the length the
						// second call reports.
						hash.update(AData, 0, sizeRef[0]);
						AData = hash.finish();
					}
					finally
					{
						// freeAndNil takes a one-element array as a by-reference slot, so the
						// local variable is read back from it afterwards.
						Object[] hashRef = new Object[]{hash};
						SBUtils.freeAndNil(hashRef);
						hash = (TElHashFunction) hashRef[0];
					}
				}
				catch (Exception e)
				{
					// defaultExceptionHandler decides whether the exception propagates; when it
					// returns false, the search goes on with the current AData.
					if (SBBaseClasses.defaultExceptionHandler(e))
					{
						throw e;
					}
				}

				criterionMatched = SBUtils.compareContent(AData, FPublicKeyHash);

				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			if ((FCriteria & 4096) == 4096)
			{
				boolean criterionMatched = false;
				// Same two-call pattern as the public key hash, but over the certificate's
				// saveToBuffer encoding, hashed with FCertificateHashAlgorithm and compared with
				// FCertificateHash.
				AData = SBUtils.emptyArray();
				try
				{
					TElHashFunction hash = new TElHashFunction(FCertificateHashAlgorithm, (TElCustomCryptoProvider)null);
					try
					{
						// the first call only reports the required buffer size
						byte[][] dataRef = new byte[][]{AData};
						int[] sizeRef = new int[]{0};
						Cert.saveToBuffer(dataRef, sizeRef);
						AData = dataRef[0];
						int size = sizeRef[0];
						AData = (byte[]) system.fpc_setlength_dynarr_generic(AData, new byte[size], false, true);
						dataRef[0] = AData;
						sizeRef[0] = size;
						Cert.saveToBuffer(dataRef, sizeRef);
						AData = dataRef[0];
						hash.update(AData, 0, sizeRef[0]);
						AData = hash.finish();
					}
					finally
					{
						Object[] hashRef = new Object[]{hash};
						SBUtils.freeAndNil(hashRef);
						hash = (TElHashFunction) hashRef[0];
					}
				}
				catch (Exception e)
				{
					if (SBBaseClasses.defaultExceptionHandler(e))
					{
						throw e;
					}
				}

				criterionMatched = SBUtils.compareContent(AData, FCertificateHash);

				if (!criterionMatched && ((FOptions & 0x02) == 0x02))
				{
					Result ++;
					continue;
				}
				Found = Found || criterionMatched;
			}

			// Stop on a hit so that Result is the matching index; otherwise move on to the next
			// certificate.
			if (Found)
			{
				break;
			}
			Result ++;
		}
		// Reaching the end without a hit yields -1, including when the storage is empty or no
		// criterion bit is set.
		if (!Found)
		{
			Result = -1;
		}

		return Result;
	}

	public final void setCriteria(int newCriteria)
	{
		FCriteria = newCriteria;
		// Changing the criteria rewinds the scan so the next findNext starts from index 0; no
		// other setter does this.
		FLastIndex = -1;
	}

	/**
	 * The byte-array setters store their argument through SBUtils.cloneArray, while the matching
	 * getters return the stored field itself.
	 */
	public final void setAuthorityKeyIdentifier(byte[] newAuthorityKeyIdentifier)
	{
		FAuthorityKeyIdentifier = SBUtils.cloneArray(newAuthorityKeyIdentifier);
	}

	public final void setSubjectKeyIdentifier(byte[] newSubjectKeyIdentifier)
	{
		FSubjectKeyIdentifier = SBUtils.cloneArray(newSubjectKeyIdentifier);
	}

	public final void setSerialNumber(byte[] newSerialNumber)
	{
		FSerialNumber = SBUtils.cloneArray(newSerialNumber);
	}

	public final void setPublicKeyHash(byte[] newPublicKeyHash)
	{
		FPublicKeyHash = SBUtils.cloneArray(newPublicKeyHash);
	}

	public final void setCertificateHash(byte[] newCertificateHash)
	{
		FCertificateHash = SBUtils.cloneArray(newCertificateHash);
	}

	/**
	 * owner is not used here; the constructor creates the RDN objects and the email list that
	 * callers configure through the getters and that Destroy frees.
	 */
	public TElCertificateLookup(TObject owner)
	{
		FIssuerRDN = new TElRelativeDistinguishedName();
		FSubjectRDN = new TElRelativeDistinguishedName();
		FEmailAddresses = new TElStringList();
		FPublicKeyHashAlgorithm = 28929;
	}

	public TElCertificateLookup()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		// Each owned object is released through a one-element array slot, and the field is read
		// back from the slot after freeAndNil.
		Object[] issuerRef = new Object[]{FIssuerRDN};
		SBUtils.freeAndNil(issuerRef);
		FIssuerRDN = (TElRelativeDistinguishedName) issuerRef[0];
		Object[] subjectRef = new Object[]{FSubjectRDN};
		SBUtils.freeAndNil(subjectRef);
		FSubjectRDN = (TElRelativeDistinguishedName) subjectRef[0];
		Object[] emailsRef = new Object[]{FEmailAddresses};
		SBUtils.freeAndNil(emailsRef);
		FEmailAddresses = (TElStringList) emailsRef[0];
		// The base class is destroyed last, after the owned objects are released.
		super.Destroy();
	}

	public byte[] getAuthorityKeyIdentifier()
	{
		byte[] Result = new byte[0];
		Result = FAuthorityKeyIdentifier;
		return Result;
	}

	public byte[] getSubjectKeyIdentifier()
	{
		byte[] Result = new byte[0];
		Result = FSubjectKeyIdentifier;
		return Result;
	}

	public byte[] getSerialNumber()
	{
		byte[] Result = new byte[0];
		Result = FSerialNumber;
		return Result;
	}

	public byte[] getPublicKeyHash()
	{
		byte[] Result = new byte[0];
		Result = FPublicKeyHash;
		return Result;
	}

	public byte[] getCertificateHash()
	{
		byte[] Result = new byte[0];
		Result = FCertificateHash;
		return Result;
	}

	/**
	 * Determines which of the parameter uses during lookup. 
	 */
	public int getCriteria()
	{
		int Result = 0;
		Result = FCriteria;
		return Result;
	}

	public short getOptions()
	{
		short Result = 0;
		Result = FOptions;
		return Result;
	}

	public void setOptions(short newOptions)
	{
		FOptions = newOptions;
	}

	/**
	 * Returns the owned issuer RDN; there is no setter, so the issuer test is configured by
	 * editing this object in place.
	 */
	public TElRelativeDistinguishedName getIssuerRDN()
	{
		TElRelativeDistinguishedName Result = null;
		Result = FIssuerRDN;
		return Result;
	}

	/**
	 * Returns the owned subject RDN, which is likewise configured in place.
	 */
	public TElRelativeDistinguishedName getSubjectRDN()
	{
		TElRelativeDistinguishedName Result = null;
		Result = FSubjectRDN;
		return Result;
	}

	public Date getValidFrom()
	{
		Date Result = null;
		Result = FValidFrom;
		return Result;
	}

	public void setValidFrom(Date newValue)
	{
		FValidFrom = newValue;
	}

	public Date getValidTo()
	{
		Date Result = null;
		Result = FValidTo;
		return Result;
	}

	public void setValidTo(Date newValue)
	{
		FValidTo = newValue;
	}

	public int getPublicKeyAlgorithm()
	{
		int Result = 0;
		Result = FPublicKeyAlgorithm;
		return Result;
	}

	public void setPublicKeyAlgorithm(int newValue)
	{
		FPublicKeyAlgorithm = newValue;
	}

	public int getSignatureAlgorithm()
	{
		int Result = 0;
		Result = FSignatureAlgorithm;
		return Result;
	}

	public void setSignatureAlgorithm(int newValue)
	{
		FSignatureAlgorithm = newValue;
	}

	public int getPublicKeySizeMin()
	{
		int Result = 0;
		Result = FPublicKeySizeMin;
		return Result;
	}

	/**
	 * Read only by key size ordinals 0 and 2 in findNext.
	 */
	public void setPublicKeySizeMin(int newValue)
	{
		FPublicKeySizeMin = newValue;
	}

	public int getPublicKeySizeMax()
	{
		int Result = 0;
		Result = FPublicKeySizeMax;
		return Result;
	}

	/**
	 * Read only by key size ordinals 1 and 2 in findNext.
	 */
	public void setPublicKeySizeMax(int newValue)
	{
		FPublicKeySizeMax = newValue;
	}

	public int getKeyUsage()
	{
		int Result = 0;
		Result = FKeyUsage;
		return Result;
	}

	/**
	 * Bits 0x01 through 0x100 map to the nine certificate key usage flags checked in findNext.
	 */
	public void setKeyUsage(int newValue)
	{
		FKeyUsage = newValue;
	}

	/**
	 * Returns the owned list itself; addresses are added to it directly, and any one of them can
	 * satisfy the email test.
	 */
	public TElStringList getEmailAddresses()
	{
		TElStringList Result = null;
		Result = FEmailAddresses;
		return Result;
	}

	public int getPublicKeyHashAlgorithm()
	{
		int Result = 0;
		Result = FPublicKeyHashAlgorithm;
		return Result;
	}

	public void setPublicKeyHashAlgorithm(int newValue)
	{
		FPublicKeyHashAlgorithm = newValue;
	}

	public int getCertificateHashAlgorithm()
	{
		int Result = 0;
		Result = FCertificateHashAlgorithm;
		return Result;
	}

	public void setCertificateHashAlgorithm(int newValue)
	{
		FCertificateHashAlgorithm = newValue;
	}

	public short getDateLookupOptions()
	{
		short Result = 0;
		Result = FDateLookupOptions;
		return Result;
	}

	/**
	 * Values 1 to 7 pick a date mode in findNext; other values make the date test always pass.
	 */
	public void setDateLookupOptions(short newValue)
	{
		FDateLookupOptions = newValue;
	}

	public TSBKeySizeLookupOption getKeySizeLookupOption()
	{
		TSBKeySizeLookupOption Result = TSBKeySizeLookupOption.ksloSmaller;
		Result = FKeySizeLookupOption;
		return Result;
	}

	public void setKeySizeLookupOption(TSBKeySizeLookupOption newValue)
	{
		FKeySizeLookupOption = newValue;
	}

	public short getKeyUsageLookupOptions()
	{
		short Result = 0;
		Result = FKeyUsageLookupOptions;
		return Result;
	}

	public void setKeyUsageLookupOptions(short newValue)
	{
		FKeyUsageLookupOptions = newValue;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
