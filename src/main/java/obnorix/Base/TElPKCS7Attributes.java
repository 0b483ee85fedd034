/*
 * Holds PKCS#7 attributes as three parallel lists indexed alike: identifier bytes, the DER
 * encoding of each whole attribute, and a TElByteArrayList of value encodings per attribute.
 * setCount, remove, clear and Destroy change all three together, and the indexed accessors treat
 * an index at or past the count as absent. loadFromBuffer hands a parsed SET to
 * SBPKCS7Utils.processAttributes and saveToBuffer writes through SBPKCS7Utils.saveAttributes.
 * sortLexicographically builds any missing encodings, then quick-sorts all three lists by them.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Attributes extends TObject
{
   /**
    * Attribute identifiers; getCount and setCount take this list's count as the size of the whole
    * collection.
    */
   TElByteArrayList FAttributes = new TElByteArrayList();
   /**
    * DER encoding of each full attribute; an empty entry means not yet encoded, which
    * sortLexicographically and recalculateRawAttributeSequences fill in.
    */
   TElByteArrayList FRawAttributeSequences = new TElByteArrayList();
   /**
    * One value list per attribute, owned by this object and freed on remove, clear and Destroy.
    */
   ArrayList FValues = new ArrayList();

   static
   {
      fpc_init_typed_consts_helper();
   }
   
	/**
	 * Partition sort over [L, R] keyed on raw attribute sequences, recursing on the left part and
	 * looping on the right. Each swap exchanges the same position in all three lists so they stay
	 * aligned. P is a copy taken before partitioning, so swaps never change the pivot.
	 */
	protected final void quickSort(int L, int R)
	{
		byte[] P;
		int I, J;
		QuickSortFrame locals = new QuickSortFrame();
		P = new byte[0];
		while (true)
		{
			I = L;
			J = R;
			P = getRawAttributeSequence((L+R) >>> 1);
			do
			{
				while($quickSort$111$compareLex(locals, getRawAttributeSequence(I), P) < 0)
				{
					I++;
				}
				while($quickSort$111$compareLex(locals, getRawAttributeSequence(J), P) > 0)
				{
					J--;
				}
				if  (I < J)
				{
					byte [] tmp = getRawAttributeSequence(I); // we need to swap arrays accurately
					setRawAttributeSequence(I, getRawAttributeSequence(J));
					setRawAttributeSequence(J, SBUtils.cloneArray(tmp));
					tmp = getAttribute(I); // we need to swap arrays accurately
					setAttribute(I, getAttribute(J));
					setAttribute(J, SBUtils.cloneArray(tmp));
					Object value = FValues.getItem(I);
					FValues.setItem(I, FValues.getItem(J));
					FValues.setItem(J, value);
				}

				if  (I <= J)
				{
					I++;
					J--;
				}
			}
			while(!(I > J));
			if  (J > L)
				quickSort(L, J);
			L = I;
			if  (I < R)
				continue; 
			break;
		}
	}
  
	/**
	 * Compares as if the shorter array were zero-padded to the longer length, with bytes taken
	 * unsigned, and returns the first nonzero difference or 0. For example, {0x30} against {0x31,
	 * 0x00} gives -1, while {0x31, 0x05} and {0x31, 0x05, 0x00} compare equal. Null counts as
	 * empty; the frame argument is not read.
	 */
	public static final int $quickSort$111$compareLex(QuickSortFrame l_nestedframe, byte[] a, byte[] b)
	{
		int result;
		byte[]  aBuf;
		byte[]  bBuf;
		int lenA;
		int lenB;
		int maxLen;
		int cur;
		aBuf = new byte[0];
		bBuf = new byte[0];
		result = 0;
		lenA = ((a != null) ? a.length : 0);
		lenB = ((b != null) ? b.length : 0);
		maxLen = (int)SBUtils.max((long)lenA, (long)lenB);
		aBuf = (byte[]) system.fpc_setlength_dynarr_generic(aBuf, new byte[maxLen], false, true);
		bBuf = (byte[]) system.fpc_setlength_dynarr_generic(bBuf, new byte[maxLen], false, true);
		SBUtils.sbMove(a, 0, aBuf, 0, lenA);
		SBUtils.sbMove(b, 0, bBuf, 0, lenB);
		SBUtils.fillChar(aBuf, maxLen - lenA, (byte)0, 0);
		SBUtils.fillChar(bBuf, maxLen - lenB, (byte)0, 0);
		cur = 0;
		while( (cur < maxLen) && (result == 0) )
		{
			result = (aBuf[cur] & 0xff) - (bBuf[cur] & 0xff);
			cur++;
		}
		byte[][] aHolder = new byte[1][];
		aHolder[0] = aBuf;
		SBUtils.releaseArray(aHolder);
		aBuf = aHolder[0];
		byte[][] bHolder = new byte[1][];
		bHolder[0] = bBuf;
		SBUtils.releaseArray(bHolder);
		bBuf = bHolder[0];
		return result;
	}


	/**
	 * Shrinks by dropping entries from the end of all three lists, or grows by appending empty
	 * identifiers, empty raw sequences and new empty value lists. The size test reads FAttributes
	 * only, so all three lists must already have equal counts.
	 */
	public final void setCount(int count)
	{
		if (FAttributes.getCount() > count)
		{
			while(FAttributes.getCount() > count)
				FAttributes.delete(FAttributes.getCount() - 1);
			while(FRawAttributeSequences.getCount() > count)
				FRawAttributeSequences.delete(FRawAttributeSequences.getCount() - 1);
			FValues.removeRange(count, FValues.getCount() - count);
		}
		else
			if (FAttributes.getCount() < count)
			{
				while(FAttributes.getCount() < count)
					FAttributes.add(SBUtils.emptyArray());
				while(FRawAttributeSequences.getCount() < count)
					FRawAttributeSequences.add(SBUtils.emptyArray());
				while(FValues.getCount() < count)
					FValues.add_2(new TElByteArrayList());
			}
	}


	public final int getCount()    // getter
	{
		int result;
		result = FAttributes.getCount();
		return result;
	}

 
	/**
	 * Returns a copy, so changing the result leaves the stored identifier untouched.
	 */
	public final byte[] getAttribute(int index)    
	{
		byte[] result;
		result = new byte[0];
		if  (FAttributes.getCount() <= index)
			result = new byte[0];
		else
			result = SBUtils.cloneArray(FAttributes.getItem(index));   
		return result;
	}

	/**
	 * An index at or past the count is ignored, so this never grows the list; call setCount first.
	 */
	public final void setAttribute(int index, byte[] value)   // setter
	{
		if  (FAttributes.getCount() > index)
			FAttributes.setItem(index, SBUtils.cloneArray(value));
	}	
  
	/**
	 * Returns the stored list itself, not a copy, so values added to it become part of this
	 * attribute; null when out of range.
	 */
	public final TElByteArrayList getValue(int index)   // getter
	{
		TElByteArrayList result;
		result = null;
		if  (FValues.getCount() <= index)
			result = null;
		else
			result = (TElByteArrayList) FValues.getItem(index);   // typecast
		return result;
	}

 
	public final byte[] getRawAttributeSequence(int index)    
	{
		byte[] result;
		result = new byte[0];
		if  (FRawAttributeSequences.getCount() <= index)
			result = new byte[0];
		else
			result = SBUtils.cloneArray(FRawAttributeSequences.getItem(index));   
		return result;
	}

 
	public final void setRawAttributeSequence(int index, byte[] value)
	{
		if  (FRawAttributeSequences.getCount() > index)
			FRawAttributeSequences.setItem(index, SBUtils.cloneArray(value));
	}

  
	@Override
	public  void Destroy()        // destructor
	{
		TElByteArrayList fv;
		Object[] ref;

		ref = new Object[] { FAttributes };
		SBUtils.freeAndNil(ref);
		FAttributes = (TElByteArrayList) ref[0];
		ref = new Object[] { FRawAttributeSequences };
		SBUtils.freeAndNil(ref);
		FRawAttributeSequences = (TElByteArrayList) ref[0];
		while(FValues.getCount() > 0)
		{
			fv = (TElByteArrayList) FValues.getItem(0);   // typecast
			FValues.removeAt(0);
			ref = new Object[] { fv };
			SBUtils.freeAndNil(ref);
			fv = (TElByteArrayList) ref[0];
		}
		ref = new Object[] { FValues };
		SBUtils.freeAndNil(ref);
		FValues = (ArrayList) ref[0];
		super.Destroy();
	}


	/**
	 * Returns false with nothing changed when index is at or past the count.
	 */
	public final boolean remove(int index)
	{
		boolean result;
		TElByteArrayList fv;

		result = false;
		if  (FAttributes.getCount() <= index)
			result = false;
		else
		{
			FAttributes.delete(index);
			FRawAttributeSequences.delete(index);
			fv = (TElByteArrayList) FValues.getItem(index);   // typecast
			FValues.removeAt(index);
			Object[] ref = new Object[] { fv };
			SBUtils.freeAndNil(ref);
			fv = (TElByteArrayList) ref[0];
			result = true;
		}
		return result;
	}

  
	/**
	 * Appends copies of this object's entries to attrs, not the other way round. With 2 entries in
	 * attrs and 3 here, attrs grows to 5 and positions 2 to 4 receive the copies, including each
	 * value. A null attrs does nothing.
	 */
	public final void copy(TElPKCS7Attributes attrs)    
	{
		int currentLength;
		int i, j;
		if  (attrs != null)
		{
			currentLength = attrs.getCount();
			attrs.setCount(currentLength + FAttributes.getCount());
			for (i = 0; i <= (FAttributes.getCount() - 1); i++)
			{
				attrs.FAttributes.setItem(currentLength + i, SBUtils.cloneArray(FAttributes.getItem(i)));
				attrs.FRawAttributeSequences.setItem(currentLength + i, SBUtils.cloneArray(FRawAttributeSequences.getItem(i)));
				for (j = 0; j <= (getValue(i).getCount() - 1); j++)
					attrs.getValue(currentLength + i).add(SBUtils.cloneArray(getValue(i).getItem(j)));
			}
		}
	}


	/**
	 * Writes the attributes as a SET (tag 0x31) in one pass; the root tag is freed in finally even
	 * if encoding throws.
	 */
	public final boolean saveToBuffer(byte[] buffer, int[] length)
	{
		boolean result;
		TElASN1ConstrainedTag rootTag;
		result = false;
		rootTag = TElASN1ConstrainedTag.createInstance();
		try
		{
			SBPKCS7Utils.saveAttributes(rootTag, this, (byte)0x31);
			byte[][] bufferHolder = new byte[1][];
			bufferHolder[0] = buffer;
			// The holder is local, so if the callee replaces the array, the caller does not see
			// it; only bytes written into the passed array and length[0] come back.
			result = rootTag.saveToBuffer(bufferHolder,  length);
		}
		finally
		{
			Object[] ref = new Object[] { rootTag };
			SBUtils.freeAndNil(ref);
			rootTag = (TElASN1ConstrainedTag) ref[0];
		}
		return result;
	}


	/**
	 * Two passes: the first learns the size, the second encodes. The encoding is then copied to
	 * the start of buffer; false when buffer is too small to hold it.
	 */
	public final boolean saveToBuffer(byte[] buffer)
	{
		boolean result;
		int[] requiredSize = new int[1];
		byte[] target = buffer;
		saveToBuffer(buffer,  requiredSize);
		// Resizing replaces only the local reference; target still points at the caller's array,
		// which receives the final bytes.
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[requiredSize[0]], false, true);
		result = saveToBuffer(buffer, requiredSize);
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[requiredSize[0]], false, true);
		if (result)
		{
			if ((target != null) && (target.length >= requiredSize[0]))
				SBUtils.sbMove(buffer, 0, target, 0, requiredSize[0]);
			else
				result = false;
		}
		return result;
	}

  
	/**
	 * True only when the bytes parse to exactly one top-level element, that element is a
	 * constructed SET (0x31), and processAttributes returns 0.
	 */
	public final boolean loadFromBuffer(byte[] buffer, int index, int length)
	{
		boolean result;
		TElASN1ConstrainedTag rootTag;

		result = false;
		rootTag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if(rootTag.loadFromBuffer(buffer, index, length) && (rootTag.getCount() == 1) && (rootTag.getField(0).checkType((byte)0x31, true)))
				if(SBPKCS7Utils.processAttributes(rootTag.getField(0), this) != 0)
					result = false;
				else
					result = true;
		}
		finally
		{
			Object[] ref = new Object[] { rootTag };
			SBUtils.freeAndNil(ref);
			rootTag = (TElASN1ConstrainedTag) ref[0];
		}
		return result;
	}
  
	/**
	 * Returns the first index whose identifier has equal content, or -1.
	 */
	public final int findAttribute(byte[] attrId)
	{
		int result;
		int i;

		result = -1;
		for (i = 0; i <= (FAttributes.getCount() - 1); i++)
		{
			if  (SBUtils.compareContent(FAttributes.getItem(i), attrId))
			{
				result = i;
				break;
			}
		}
		return result;
	}

  
	/**
	 * Orders attributes by their encodings, as DER requires for a SET OF. Missing encodings are
	 * built first, as in recalculateRawAttributeSequences, because quickSort compares only those.
	 * An empty collection is left unchanged.
	 */
	public final void sortLexicographically()
	{
		byte[] encodedAttribute;
		TElASN1ConstrainedTag rootTag;
		TElASN1SimpleTag attrId;
		TElASN1ConstrainedTag attrValues;
		int i, j;
		byte[][] encodedAttributeHolder = new byte[1][];
		int[] attributeLengthHolder = new int[1];

		encodedAttribute = new byte[0];
		if  (getCount() != 0)
		{
			for (i = 0; i <= (getCount() - 1); i++)
			{
				if  ((((getRawAttributeSequence(i) != null) ?getRawAttributeSequence(i).length : 0) == 0))
				{
					rootTag = TElASN1ConstrainedTag.createInstance();
					try
					{
						// Outer constructed SEQUENCE (0x30) holding the OBJECT IDENTIFIER (0x06)
						// and a SET (0x31) of values.
						rootTag.setTagId((byte)(0x10 | 0x20));
						attrId = (TElASN1SimpleTag) rootTag.getField(rootTag.addField(false));
						attrId.setTagId((byte)0x06);
						attrId.setContent(FAttributes.getItem(i));
						attrValues = (TElASN1ConstrainedTag) rootTag.getField(rootTag.addField(true));
						attrValues.setTagId((byte)0x31);
						for (j = 0; j <= (getValue(i).getCount() - 1); j++)
						{
							attrId = (TElASN1SimpleTag) attrValues.getField(attrValues.addField(false));
							// Each stored value is already a complete encoding, so it is written
							// without another tag and length header.
							attrId.setWriteHeader(false);
							attrId.setContent(getValue(i).getItem(j));
						}
						//get real length
						attributeLengthHolder[0] = 0;
						encodedAttributeHolder[0] = encodedAttribute;
						// The save with length 0 only reports the size; the array is then sized
						// and the second save writes the bytes.
						rootTag.saveToBuffer(encodedAttributeHolder,  attributeLengthHolder);
						encodedAttribute = (byte[]) system.fpc_setlength_dynarr_generic(encodedAttributeHolder[0], new byte[attributeLengthHolder[0]], false, true);
						encodedAttributeHolder[0] = encodedAttribute;
						rootTag.saveToBuffer(encodedAttributeHolder,  attributeLengthHolder);
						encodedAttribute = (byte[]) system.fpc_setlength_dynarr_generic(encodedAttributeHolder[0], new byte[attributeLengthHolder[0]], false, true);
						setRawAttributeSequence(i, SBUtils.cloneArray(encodedAttribute));
					}
					finally
					{
						Object[] ref = new Object[] { rootTag };
						SBUtils.freeAndNil(ref);
						rootTag = (TElASN1ConstrainedTag) ref[0];
					}
				}
			}
			quickSort(0, getCount() - 1);
			encodedAttributeHolder[0] = encodedAttribute;
			SBUtils.releaseArray(encodedAttributeHolder);
			encodedAttribute = encodedAttributeHolder[0];
		}
	}


	/**
	 * Encodes only attributes whose raw sequence is empty. An attribute changed after its encoding
	 * was stored keeps the old encoding until its raw sequence is emptied.
	 */
	public final void recalculateRawAttributeSequences()
	{
		byte[] encodedAttribute;
		TElASN1ConstrainedTag rootTag;
		int i, j;
		TElASN1SimpleTag attrId;
		TElASN1ConstrainedTag attrValues;
		byte[][] encodedAttributeHolder = new byte[1][];
		int[] attributeLengthHolder = new int[1];

		encodedAttribute = new byte[0];
		for (i = 0; i <= (getCount() - 1); i++)
		{
			if  (((getRawAttributeSequence(i) != null) ? getRawAttributeSequence(i).length : 0) == 0)
			{
				rootTag = TElASN1ConstrainedTag.createInstance();
				try
				{
					rootTag.setTagId((byte)(0x10 | 0x20));
					attrId = (TElASN1SimpleTag) rootTag.getField(rootTag.addField(false));
					attrId.setTagId((byte)0x06);
					attrId.setContent(FAttributes.getItem(i));
					attrValues = (TElASN1ConstrainedTag) rootTag.getField(rootTag.addField(true));
					attrValues.setTagId((byte)0x31);
					for (j = 0; j <= (getValue(i).getCount() - 1); j++)
					{
						attrId = (TElASN1SimpleTag) attrValues.getField(attrValues.addField(false));
						attrId.setWriteHeader(false);
						attrId.setContent(getValue(i).getItem(j));
					}
					//get real length
					attributeLengthHolder[0] = 0;
					encodedAttributeHolder[0] = encodedAttribute;
					rootTag.saveToBuffer(encodedAttributeHolder,  attributeLengthHolder);
					encodedAttribute = (byte[]) system.fpc_setlength_dynarr_generic(encodedAttributeHolder[0], new byte[attributeLengthHolder[0]], false, true);
					encodedAttributeHolder[0] = encodedAttribute;
					rootTag.saveToBuffer(encodedAttributeHolder,  attributeLengthHolder);
					encodedAttribute = (byte[]) system.fpc_setlength_dynarr_generic(encodedAttributeHolder[0], new byte[attributeLengthHolder[0]], false, true);
					setRawAttributeSequence(i, SBUtils.cloneArray(encodedAttribute));
				}
				finally
				{
					Object[] ref = new Object[] { rootTag };
					SBUtils.freeAndNil(ref);
					rootTag = (TElASN1ConstrainedTag) ref[0];
				}
			}
		}
	}
  
	/**
	 * Unlike Destroy, leaves the three lists allocated and usable.
	 */
	public final void clear()
	{
		TElByteArrayList fv;
		FAttributes.clear();
		FRawAttributeSequences.clear();
		while(FValues.getCount() > 0)
		{
			fv = (TElByteArrayList)FValues.getItem(0);
			FValues.removeAt(0);
			Object[] ref = new Object[] { fv };
			SBUtils.freeAndNil(ref);
			fv = (TElByteArrayList) ref[0];
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
