/*
 * Models one element of a built-in key container file that can be wrapped in layers of protection.
 * An element either holds its own payload, saved under ASN.1 tag 0xA1, or wraps an inner element
 * under tag 0xA0, beside a SEQUENCE of protection info. The inner element is kept encrypted in
 * FProtectedData, or in the clear when the protection resolves to none. Elements form a chain
 * through FInnerElement and FOuterElement: touch flags every outer layer as changed, protect
 * encrypts the inner element's serialization under a fresh salt, and unprotect decrypts and parses
 * it back. A changed element must be protected again before saveToTag accepts it, unless the owner
 * re-protects it automatically.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedElement extends TSBBaseObject
{
	/**
	 * Provider handed to every protection info this element creates.
	 */
	protected TElCustomCryptoProvider FCryptoProvider;
	protected TElBuiltInCryptoKeyContainerFile FOwner;
	/**
	 * Own protection; type 1 defers to FInheritedProtection, as resolved by getActualProtection.
	 */
	protected TElBuiltInCryptoKeyContainerFileProtectionInfo FProtection;
	/**
	 * Salt and ciphertext of the serialized inner element; protect writes both and
	 * internalUnprotect reads them.
	 */
	protected TElBuiltInCryptoKeyContainerFileProtectedData FProtectedData;
	/**
	 * OID-keyed attribute list that holds the ID, subject, issuer and label values.
	 */
	protected TElRelativeDistinguishedName FAttributes;
	/**
	 * Protection of the enclosing context, shared by reference: inner elements built by
	 * loadFromTag and internalUnprotect receive the same object, and Destroy does not free it.
	 */
	protected TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection;
	/**
	 * Owned by this element and freed by reset and forget; set only once an inner element has been
	 * fully built or loaded.
	 */
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FInnerElement;
	/**
	 * Back-link that touch follows upward; reset clears it, so copies made by assign start
	 * unlinked.
	 */
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FOuterElement;
	/**
	 * Set by touch and removeProtection, cleared by protect and reset; saveToTag throws while it
	 * stays true.
	 */
	protected boolean FChanged;

	/**
	 * Hook for subclasses to read the plain payload of a 0xA1 tag; it does nothing here.
	 */
	protected void loadElementData(TElASN1ConstrainedTag tag)
	{
	}

	/**
	 * Writes the plain payload; saveToTag sets the tag ID to 0xA1 after it returns.
	 */
	protected void saveElementData(TElASN1ConstrainedTag tag)
	{
	}

	public final boolean getIsProtected()
	{
		// Goes through the resolved protection, so own type 1 with inherited type 0 counts as not
		// protected.
		return (getActualProtection().FProtType != 0);
	}

	public final boolean getIsUnprotected()
	{
		// True when the resolved protection is none or the inner element is already present, so a
		// type 2 element with a decrypted inner element is both protected and unprotected.
		return (getActualProtection().FProtType == 0) || (this.FInnerElement != null);
	}

	protected final TElBuiltInCryptoKeyContainerFileProtectionInfo getActualProtection()
	{
		// Example: own type 1 returns FInheritedProtection, whatever its type; own type 0 or 2
		// returns FProtection.
		if (this.FProtection.FProtType == 1)
			return this.FInheritedProtection;
		else
			return this.FProtection;
	}

	/**
	 * Subclasses return a fresh element of their own kind; loading, unprotecting, assigning and
	 * wrapping all depend on it, and here it throws.
	 */
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement()
	{
		throw new EElBuiltInCryptoKeyContainerFileError(88068, "Method not implemented");
	}

	/**
	 * Does nothing unless the resolved protection is not none and no inner element exists yet.
	 * Otherwise it unlocks, derives key, IV and MAC key from the stored salt, decrypts, and loads
	 * the single constrained child as the inner element.
	 */
	protected final void internalUnprotect(String password, boolean usePassword)
	{
		byte[] pKey = new byte[0];
		byte[] pIV = new byte[0];
		byte[] pMacKey = new byte[0];
		byte[] decrypted = new byte[0];
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement innerObj = null;
		TElASN1ConstrainedTag tmpTag = null;
		TElBuiltInCryptoKeyContainerFileProtectionInfo protectionToUse = getActualProtection();
		if ((protectionToUse.FProtType != 0) && (this.FInnerElement == null))
		{
			// Unlock is tried only when needed; the second check catches an unlock that did not
			// succeed.
			if (!protectionToUse.isUnlocked())
			{
				if (!usePassword)
					protectionToUse.unlock();
				else
					protectionToUse.unlock(password);
			}

			if (!protectionToUse.isUnlocked())
				throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");

			byte[] salt;

			salt = this.FProtectedData.FSalt;
			// One-slot arrays serve as out-parameters, so getKey can replace the key, IV and MAC
			// key arrays.
			byte[][] keyRef = new byte[][]{pKey};
			byte[][] ivRef = new byte[][]{pIV};
			byte[][] macKeyRef = new byte[][]{pMacKey};
			protectionToUse.getKey(salt, keyRef, ivRef, macKeyRef);
			pKey = keyRef[0];
			pIV = ivRef[0];
			pMacKey = macKeyRef[0];

			// decrypt data
			decrypted = protectionToUse.decryptContent(this.FProtectedData.FEncryptedData, pKey, pIV, pMacKey);

			// load element
			innerObj = createElement();
			try 
			{
				// Set before loading because the inner element's loadFromTag consults it to
				// resolve type 1 protection.
				innerObj.FInheritedProtection = this.FInheritedProtection;

				// parse decrypted
				tmpTag = new TElASN1ConstrainedTag();
				try 
				{
					// A null result is passed with length 0; any failure to parse is reported as
					// an unprotection failure.
					if (!tmpTag.loadFromBuffer(decrypted, 0, decrypted != null ? decrypted.length : 0))
						throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");

					// The decrypted content must hold exactly one constrained child; zero, several
					// or a primitive child all throw.
					if ((tmpTag.getCount() == 1) && (tmpTag.getField(0).getIsConstrained()))
						innerObj.loadFromTag((TElASN1ConstrainedTag) tmpTag.getField(0));
					else
						throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
					// Linked only after a successful load, so a failed parse leaves FInnerElement
					// null.
					innerObj.FOuterElement = this;
					this.FInnerElement = innerObj;
				}
				finally
				{
					// The temporary tag is freed whether parsing succeeds or throws.
					Object[] tagRef = new Object[]{tmpTag};
					SBUtils.freeAndNil(tagRef);
					tmpTag = (TElASN1ConstrainedTag) tagRef[0];
				}
			}
			catch (Exception tmpException)
			{
				// Logs only when a dumper exists and its level is not the first one, then frees
				// the half-built inner element and rethrows.
				if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
					SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFileEncapsulatedElement", "InternalUnprotect", tmpException);
				Object[] innerRef = new Object[]{innerObj};
				SBUtils.freeAndNil(innerRef);
				innerObj = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) innerRef[0];
				throw tmpException;
			}
		}
	}

	/**
	 * Scans the attributes in order and returns the value of the first one with the ID OID, or an
	 * empty array when none matches, including when the list is empty.
	 */
	public final byte[] getID()
	{
		byte[] Result = new byte[0];
		int i;
		Result = SBUtils.emptyArray();
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID)))
			{
				Result = this.FAttributes.getValue(i);
				break;
			}
		}
		return Result;
	}

	/**
	 * Replaces the first ID attribute's value with a clone of value, or appends a new attribute
	 * when none exists; FChanged is left untouched.
	 */
	public final void setID(byte[] value)
	{
		int i;
		int idx;
		idx = -1;
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID)))
			{
				idx = i;
				break;
			}
		}
		if (idx < 0)
			this.FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), value, (byte) 0);
		else
			this.FAttributes.setValue(idx, SBUtils.cloneArray(value));
	}

	/**
	 * Same first-match lookup as getID, keyed by the subject OID.
	 */
	public final byte[] getSubject()
	{
		byte[] Result = new byte[0];
		int i;
		Result = SBUtils.emptyArray();
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT)))
			{
				Result = this.FAttributes.getValue(i);
				break;
			}
		}
		return Result;
	}

	/**
	 * Same update-or-append rule as setID, for the subject OID.
	 */
	public final void setSubject(byte[] value)
	{
		int i;
		int idx;
		idx = -1;
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT)))
			{
				idx = i;
				break;
			}
		}
		if (idx < 0)
			this.FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), value, (byte) 0);
		else
			this.FAttributes.setValue(idx, SBUtils.cloneArray(value));
	}

	/**
	 * Same first-match lookup as getID, keyed by the issuer OID.
	 */
	public final byte[] getIssuer()
	{
		byte[] Result = new byte[0];
		int i;
		Result = SBUtils.emptyArray();
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER)))
			{
				Result = this.FAttributes.getValue(i);
				break;
			}
		}
		return Result;
	}

	/**
	 * Same update-or-append rule as setID, for the issuer OID.
	 */
	public final void setIssuer(byte[] value)
	{
		int i;
		int idx;
		idx = -1;
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER)))
			{
				idx = i;
				break;
			}
		}
		if (idx < 0)
			this.FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER), value, (byte) 0);
		else
			this.FAttributes.setValue(idx, SBUtils.cloneArray(value));
	}

	/**
	 * Same first-match lookup as getID, keyed by the label OID.
	 */
	public final byte[] getObjLabel()
	{
		byte[] Result = new byte[0];
		int i;
		Result = SBUtils.emptyArray();
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL))) 
            {
            	Result = this.FAttributes.getValue(i);
				break;
            }				
		}
		return Result;
	}

	/**
	 * Same update-or-append rule as setID, for the label OID.
	 */
	public final void setObjLabel(byte[] value)
	{
		int i;
		int idx;
		idx = -1;
		for (int stmp0 = this.FAttributes.getCount() - 1, i0 = 0; i0 <= stmp0; i0++)
		{
			i = i0;
			if (SBUtils.compareContent(this.FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL)))
			{
				idx = i;
				break;
			}
		}
		if (idx < 0)
			this.FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), value, (byte) 0);
		else
			this.FAttributes.setValue(idx, SBUtils.cloneArray(value));
	}

	/**
	 * Creates the owned protected data, protection and attributes, and gives the protection a
	 * back-link to this element. FInheritedProtection stays null until it is set, and reset brings
	 * everything to its empty state.
	 */
	public TElBuiltInCryptoKeyContainerFileEncapsulatedElement(TElCustomCryptoProvider cryptoProvider, TElBuiltInCryptoKeyContainerFile owner)
	{
		super();
		this.FCryptoProvider = cryptoProvider;
		this.FOwner = owner;
		this.FProtectedData = new TElBuiltInCryptoKeyContainerFileProtectedData();
		this.FProtection = new TElBuiltInCryptoKeyContainerFileProtectionInfo(this.FCryptoProvider, owner);
		this.FProtection.FOwnerElement = this;
		this.FAttributes = new TElRelativeDistinguishedName();
		this.FInnerElement = null;
		this.FOuterElement = null;
		reset();
	}

    @Override
	public void Destroy()
	{
        // reset runs first so the inner chain is freed before the objects it uses are released.
        reset();
		Object[] protectedDataRef = new Object[]{this.FProtectedData};
		SBUtils.freeAndNil(protectedDataRef);
		this.FProtectedData = (TElBuiltInCryptoKeyContainerFileProtectedData) protectedDataRef[0];
		Object[] protectionRef = new Object[]{this.FProtection};
		SBUtils.freeAndNil(protectionRef);
		this.FProtection = (TElBuiltInCryptoKeyContainerFileProtectionInfo) protectionRef[0];
		Object[] attributesRef = new Object[]{this.FAttributes};
		SBUtils.freeAndNil(attributesRef);
		this.FAttributes = (TElRelativeDistinguishedName) attributesRef[0];
		super.Destroy();
	}

	/**
	 * Resets, then accepts tag 0xA0 only with exactly two children, a SEQUENCE (0x30) of
	 * protection info and a constrained payload, or tag 0xA1 as plain element data. Every other
	 * tag or shape throws.
	 */
	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement innerObj = null;
		reset();
		if (((tag.getTagId() & 0xFF) != 0xA0) && ((tag.getTagId() & 0xFF) != 0xA1))
			throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
		if (((tag.getTagId() & 0xFF) == 0xA0) && (tag.getCount() == 2) && (tag.getField(0).checkType((byte) 0x30, true)) && (tag.getField(1).getIsConstrained()))
		{
			this.FProtection.loadFromTag((TElASN1ConstrainedTag) tag.getField(0), this.FInheritedProtection);
			// Encrypted when the own type is not 0 and is not type 1 over inherited type 0.
			// Example: own 2 or own 1 over inherited 2 loads protected data; own 0 or own 1 over
			// inherited 0 loads a nested element in the clear.
			if ((this.FProtection.FProtType != 0) && ((this.FProtection.FProtType != 1) || (this.FInheritedProtection.FProtType != 0)))
			{
				this.FProtectedData.loadFromTag((TElASN1ConstrainedTag) tag.getField(1));
			}
			else
			{
				// The nested element is loaded in the clear; on failure it is logged, freed and
				// the error rethrown.
				innerObj = createElement();
				try 
				{						
					innerObj.FInheritedProtection = this.FInheritedProtection;
					innerObj.loadFromTag((TElASN1ConstrainedTag) tag.getField(1));
					innerObj.FOuterElement = this;
					this.FInnerElement = innerObj;
				}
				catch (Exception tmpException)
				{
					if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
						SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFileEncapsulatedElement", "LoadFromTag", tmpException);
					Object[] innerRef = new Object[]{innerObj};
					SBUtils.freeAndNil(innerRef);
					innerObj = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) innerRef[0];
					throw tmpException;
				}
			}
		}
		else
		{
			if ((tag.getTagId() & 0xFF) == 0xA1)
			{
				loadElementData(tag);
			}
			else
				throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
		}

	}

	/**
	 * First ensures no pending change, asking the owner to re-protect the chain when
	 * auto-protection is on. It then writes either the plain payload as 0xA1 or the protection
	 * info and payload as 0xA0.
	 */
	public void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1ConstrainedTag subTag = null;
		if (this.FChanged)
		{
			if (this.FOwner.FAutoProtectChangedElements)
				this.FOwner.protectElementChain(this, false);
			if (this.FChanged)
				throw new EElBuiltInCryptoKeyContainerFileError(88137, "Element has changed and needs to be re-protected before saving");
		}

		tag.clear();

		// The plain form needs both no inner element and a resolved protection of none.
		if ((this.FInnerElement == null) && (!getIsProtected()))
		{
			saveElementData(tag);
			tag.setTagId((byte)  0xA1);
		}
		else
		{
			// The index returned by addField fetches the new constrained child; the first child
			// holds the protection info and the second the payload.
			subTag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
			this.FProtection.saveToTag(subTag);
			subTag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));

			// Same test as loadFromTag, so both sides pick the same branch; the clear branch
			// writes the inner element nested and needs it to exist.
			if ((this.FProtection.FProtType != 0) && ((this.FProtection.FProtType != 1) || (this.FInheritedProtection.FProtType != 0)))
				this.FProtectedData.saveToTag(subTag);
			else
				this.FInnerElement.saveToTag(subTag);
			tag.setTagId((byte)  0xA0);
		}

	}

	/**
	 * Leaves FInheritedProtection and the provider as they are; everything else returns to empty
	 * and unchanged.
	 */
	public void reset()
	{
		this.FProtection.reset();
		this.FProtectedData.reset();
		this.FAttributes.clear();
		if (this.FInnerElement != null)
		{
			Object[] innerRef = new Object[]{this.FInnerElement};
			SBUtils.freeAndNil(innerRef);
			this.FInnerElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) innerRef[0];
		}
		this.FOuterElement = null;
		this.FChanged = false;
	}

	/**
	 * Deep-copies protection, protected data, attributes and the inner chain, recursing through
	 * createElement on the source's inner element. It then copies the changed flag and the
	 * inherited protection reference.
	 */
	public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement value)
	{
		reset();
		this.FProtection.assign(value.FProtection);
		this.FProtectedData.assign(value.FProtectedData);
		this.FAttributes.assign(value.FAttributes);
		if (value.FInnerElement != null)
		{
			this.FInnerElement = value.FInnerElement.createElement();
			try
			{
				this.FInnerElement.assign(value.FInnerElement);
			}
			catch (Exception tmpException)
			{
				// The failure is logged and the partial copy freed, leaving FInnerElement null;
				// the exception is not rethrown, so the rest is still copied.
				if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
					SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFileEncapsulatedElement", "Assign", tmpException);
				Object[] innerRef = new Object[]{this.FInnerElement};
				SBUtils.freeAndNil(innerRef);
				this.FInnerElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) innerRef[0];
			}
		}
		this.FChanged = value.FChanged;
		this.FInheritedProtection = value.FInheritedProtection;
	}

	/**
	 * Builds a temporary type 1 info over the inherited protection; addProtection copies it into
	 * FProtection, so it is freed afterwards.
	 */
	public final void addDefaultProtection()
	{
		TElBuiltInCryptoKeyContainerFileProtectionInfo inf = new TElBuiltInCryptoKeyContainerFileProtectionInfo(this.FCryptoProvider, this.FOwner, this.FInheritedProtection);
		try 
		{
			inf.FProtType = 1;
			addProtection(inf);
		}
		finally
		{
			Object[] infRef = new Object[]{inf};
			SBUtils.freeAndNil(infRef);
			inf = (TElBuiltInCryptoKeyContainerFileProtectionInfo) infRef[0];
		}

	}

	/**
	 * Type 0 makes addProtection return after its already-protected check, so nothing else
	 * changes.
	 */
	public final void addNullProtection()
	{
		TElBuiltInCryptoKeyContainerFileProtectionInfo inf = new TElBuiltInCryptoKeyContainerFileProtectionInfo(this.FCryptoProvider, this.FOwner, this.FInheritedProtection);
		try 
		{
			inf.FProtType = 0;
			addProtection(inf);
		}
		finally
		{
			Object[] infRef = new Object[]{inf};
			SBUtils.freeAndNil(infRef);
			inf = (TElBuiltInCryptoKeyContainerFileProtectionInfo) infRef[0];
		}

	}

	/**
	 * initPassword configures the temporary info from the iteration count, key size and algorithm
	 * before addProtection copies it.
	 */
	public final void addPasswordProtection(int iterations, int keySize, int algorithm)
	{
		TElBuiltInCryptoKeyContainerFileProtectionInfo inf = new TElBuiltInCryptoKeyContainerFileProtectionInfo(this.FCryptoProvider, this.FOwner, this.FInheritedProtection);
		try 
		{
			inf.initPassword(iterations, keySize, algorithm);
			addProtection(inf);
		}
		finally
		{
			Object[] infRef = new Object[]{inf};
			SBUtils.freeAndNil(infRef);
			inf = (TElBuiltInCryptoKeyContainerFileProtectionInfo) infRef[0];
		}

	}

	/**
	 * Wraps the current content one layer deeper: this element's state becomes a new inner element
	 * and prot becomes the outer protection. Encryption itself happens later, in protect.
	 */
	public final void addProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo prot)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement nonProtectedElement = null;
		TElBuiltInCryptoKeyContainerFileProtectionInfo actualProtection = null;
		if (getIsProtected())
			throw new EElBuiltInCryptoKeyContainerFileError(88132, "Element is already protected");

		if (prot.FProtType == 0)
		{
			return;
		}

		switch (prot.FProtType)
		{
			// Resolves against prot's inherited protection, else this element's; when it resolves
			// to type 0 nothing is wrapped, otherwise execution falls through into case 2.
			case 1:
				if (prot.FInheritedProtection == null)
					actualProtection = this.FInheritedProtection;
				else
					actualProtection = prot.FInheritedProtection;
				if (actualProtection == null)
					throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
				if (actualProtection.FProtType == 0)
				{
					return;
				}

			case 2:

				// After assign the copy has no outer link, so its touch marks only itself, and
				// this element's touch runs up the existing outer chain.
				nonProtectedElement = createElement();
				nonProtectedElement.assign(this);
				nonProtectedElement.touch();
				touch();
				this.FInnerElement = nonProtectedElement;
				nonProtectedElement = null;
				this.FInnerElement.FOuterElement = this;
				this.FProtection.assign(prot);
				// Old ciphertext is dropped; protect produces new ciphertext from the new inner
				// element.
				this.FProtectedData.reset();
				break;
			default:
				throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");

		}

	}

	/**
	 * Unlocks the current protection if it is locked and not yet unlocked, then re-initializes it
	 * from prot. With force it refuses to turn a non-null protection into a null one. touch makes
	 * the next save re-encrypt.
	 */
	public final void changeProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo prot, boolean force)
	{
		if ((this.FProtection.isLocked()) && (!this.FProtection.isUnlocked()))
			this.FProtection.unlock();
		if (!force)
			this.FProtection.init(prot, false);
		else
		{
			if ((prot.isNull()) && (!this.FProtection.isNull()))
				throw new EElBuiltInCryptoKeyContainerFileError(88145, "Protection cannot be changed");
			this.FProtection.init(prot, true);
		}
		touch();
	}

	/**
	 * Re-initializes the protection from itself in forced mode and marks the chain changed.
	 */
	public final void changeProtection()
	{
		changeProtection(this.FProtection, true);
	}

	/**
	 * Replaces this element with the content of its decrypted inner element. The inner element is
	 * copied into a temporary first because assign resets this element, which frees FInnerElement.
	 */
	public final void removeProtection()
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement nonProtectedElement = null;
		if (getIsProtected())
		{
			if (!getIsUnprotected())
				throw new EElBuiltInCryptoKeyContainerFileError(88136, "Element is protected");
			nonProtectedElement = createElement();
			try 
			{
				nonProtectedElement.assign(this.FInnerElement);
				assign(nonProtectedElement);
			}
			finally
			{
				Object[] elementRef = new Object[]{nonProtectedElement};
				SBUtils.freeAndNil(elementRef);
				nonProtectedElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) elementRef[0];
			}
			// Set after assign, which would otherwise copy the temporary's flag.
			this.FChanged = true;
		}

	}

	/**
	 * Runs only when the element is changed or FullProtect is set. When the protection resolves to
	 * something other than none, it encrypts the inner element's serialization; in every case it
	 * clears FChanged.
	 */
	public final void protect(boolean FullProtect)
	{
		byte[] pSaltValue = new byte[0];
		byte[] pKey = new byte[0];
		byte[] pIV = new byte[0];
		byte[] pMacKey = new byte[0];
		byte[] pData = new byte[0];
		TElASN1ConstrainedTag tmpTag = null;
		TElBuiltInCryptoKeyContainerFileProtectionInfo protectionToUse = null;
		if ((this.FChanged) || (FullProtect))
		{
			if ((this.FProtection.getProtType() != 0) && ((this.FProtection.getProtType() != 1) || (this.FInheritedProtection.getProtType() != 0)))
			{
				// Type 1 resolves to the inherited protection.
				if (this.FProtection.getProtType() != 1)
					protectionToUse = this.FProtection;
				else
					protectionToUse = getActualProtection();

				if (this.FInnerElement == null)
					throw new EElBuiltInCryptoKeyContainerFileError(88133, "Internal error");
				if (!protectionToUse.isUnlocked())
				{
					protectionToUse.unlock();
				}

				if (!protectionToUse.isUnlocked())
					throw new EElBuiltInCryptoKeyContainerFileError(88134, "Element protection failed");

				if (protectionToUse.getProtType() != 0)
				{
					// generate random salt
					pSaltValue = (byte[]) system.fpc_setlength_dynarr_generic(pSaltValue, new byte[SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE], false, true);
					SBRandom.sbRndGenerate(pSaltValue, 0, pSaltValue != null ? pSaltValue.length : 0);

					byte[][] keyRef = new byte[][]{pKey};
					byte[][] ivRef = new byte[][]{pIV};
					byte[][] macKeyRef = new byte[][]{pMacKey};
					protectionToUse.getKey(pSaltValue, keyRef, ivRef, macKeyRef);
					pKey = keyRef[0];
					pIV = ivRef[0];
					pMacKey = macKeyRef[0];

					// serialize inner element
					tmpTag = new TElASN1ConstrainedTag();
					try 
					{
						// Serializing the inner element goes through its saveToTag, which also
						// checks that element's changed state.
						this.FInnerElement.saveToTag(tmpTag);
						int tmpLength = 0;
						byte[][] dataRef = new byte[][]{pData};
						int[] lengthRef = new int[]{tmpLength};
						// The first call uses an empty buffer and its length output sizes the
						// buffer; the second call fills it, and the result is trimmed to the
						// reported length.
						tmpTag.saveToBuffer(dataRef, 0, lengthRef);
						tmpLength = lengthRef[0];
						pData = (byte[]) system.fpc_setlength_dynarr_generic(dataRef[0], new byte[tmpLength], false, true);
						dataRef[0] = pData;
						lengthRef[0] = tmpLength;
						tmpTag.saveToBuffer(dataRef, 0, lengthRef);
						pData = (byte[]) system.fpc_setlength_dynarr_generic(dataRef[0], new byte[lengthRef[0]], false, true);

						// encrypt data

						pData = protectionToUse.encryptContent(pData, pKey, pIV, pMacKey);
						// Salt and ciphertext are stored together so internalUnprotect can derive
						// the same key.
						this.FProtectedData.FEncryptedData = pData;
						this.FProtectedData.FSalt = pSaltValue;
					}
					finally
					{
						Object[] tagRef = new Object[]{tmpTag};
						SBUtils.freeAndNil(tagRef);
						tmpTag = (TElASN1ConstrainedTag) tagRef[0];
					}
				}
			}

			this.FChanged = false;
		}

	}

	/**
	 * Unlocks without a password when the protection is locked.
	 */
	public final void unprotect()
	{
		internalUnprotect("", false);
	}

	public final void unprotect(String password)
	{
		internalUnprotect(password, true);
	}

	/**
	 * Drops the inner element while keeping the protected data and FChanged.
	 */
	public final void forget()
	{
		if (this.FInnerElement != null)
		{
			Object[] innerRef = new Object[]{this.FInnerElement};
			SBUtils.freeAndNil(innerRef);
			this.FInnerElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) innerRef[0];
		}
	}

	/**
	 * Marks this element and every outer element up the chain, so each layer is re-protected
	 * before saving.
	 */
	public final void touch()
	{
		this.FChanged = true;
		if (this.FOuterElement != null)
			this.FOuterElement.touch();
	}

	public TElBuiltInCryptoKeyContainerFileProtectionInfo getProtection()
	{
		return this.FProtection;
	}

	public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getInnerElement()
	{
		return this.FInnerElement;
	}

	public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getOuterElement()
	{
		return this.FOuterElement;
	}

	public TElBuiltInCryptoKeyContainerFileProtectionInfo getInheritedProtection()
	{
		return this.FInheritedProtection;
	}

	/**
	 * Does not touch the element or pass the new value to an existing inner element.
	 */
	public void setInheritedProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo value)
	{
		this.FInheritedProtection = value;
	}

	public TElRelativeDistinguishedName getAttributes()
	{
		return this.FAttributes;
	}

	public boolean getChanged()
	{
		return this.FChanged;
	}

	/**
	 * Leaves every field at its default value and does not call reset.
	 */
	public TElBuiltInCryptoKeyContainerFileEncapsulatedElement()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() 
	{
	}
}
