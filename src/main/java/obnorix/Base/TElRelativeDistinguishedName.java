/*
 * Keeps a list of attribute entries as five parallel lists indexed alike: OID bytes, value bytes,
 * a cached normalized string, a tag byte and a group number. Entries are read from and written to
 * an ASN.1 SEQUENCE of SETs of two-field (OID, value) SEQUENCEs, with the group number deciding
 * which SET an entry lands in. DN text conversion is handed to TElRDNConverter. Changes to the
 * entry count add or remove the same index in all five lists so that indexes stay aligned.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElRelativeDistinguishedName extends TSBBaseObject
{
	public final int getCount()
	{
		int result = 0;
		result = FTypes.getCount();
		return result;
	}
	
	/**
	 * Grows by appending blank entries: null OID and value, empty normalized text and tag 4. Each
	 * blank entry gets a group one above the last, so it forms its own SET. For example, groups
	 * 0,0 with setCount(4) become 0,0,1,2. Shrinking removes entries from the end.
	 */
	public final void setCount(int value)
	{
		while (FTypes.getCount() < value) 
		{
			int group = 0;
			if (FTypes.getCount() != 0)
			{
				group = getGroup(FTypes.getCount() - 1) + 1;
			}
			else
			{
				group = 0;
			}
			FTypes.add(null);
			FValues.add(null);
			FNormValues.add("");
			FTags.add_2(4);
			FGroups.add_2(group);
		}
		// A target of zero takes this branch and empties every list in one step instead of
		// removing items one at a time.
		if ((value == 0) && (FTypes.getCount() > 0))
		{
			FTypes.clear();
			FValues.clear();
			FTags.clear();
			FGroups.clear();
			FNormValues.clear();
		}
		else
		{
			while (FTypes.getCount() > value) 
			{
				FTypes.delete(FTypes.getCount() - 1);
				FValues.delete(FValues.getCount() - 1);
				FNormValues.removeAt(FNormValues.getCount() - 1);
				FGroups.removeAt(FGroups.getCount() - 1);
				FTags.removeAt(FTags.getCount() - 1);
			}
		}
	}
	
	/**
	 * FTypes holds each entry's OID bytes, FValues its raw value bytes, and FNormValues cached
	 * normalized text, where an empty string means nothing is cached.
	 */
	TElByteArrayList FTypes;
	TElByteArrayList FValues;
	TElStringList FNormValues;
	
	public final byte[] getValue(int index)
	{
		byte[] result = new byte[0];
		result = FValues.getItem(index);
		return result;
	}
	
	public final String getNormValue(int index)
	{
		String result = "";
		result = FNormValues.getString(index);
		return result;
	}
	
	/**
	 * The cached normalized text no longer matches the new bytes, so it is reset.
	 */
	public final void setValue(int index, byte[] value)
	{
		FValues.setItem(index, value);
		FNormValues.setString(index, "");
	}
	
	public final void setNormValue(int index, String value)
	{
		FNormValues.setString(index, value);
	}
	
	public final byte[] getOID(int index)
	{
		byte[] result = new byte[0];
		result = FTypes.getItem(index);
		return result;
	}
	
	public final void setOID(int index, byte[] value)
	{
		FTypes.setItem(index, value);
	}
	
	/**
	 * FTags and FGroups hold boxed Integer values per entry; saveToTag merges adjacent entries
	 * with equal groups into one SET.
	 */
	ArrayList FTags;
	ArrayList FGroups;
	
	public final byte getTag(int index)
	{
		byte result = 0;
		result = (byte)(((Integer) FTags.get(index)).intValue() & 0xff);
		return result;
	}
	
	/**
	 * Decoding text depends on the tag, so changing the tag also drops the cached normalized
	 * string.
	 */
	public final void setTag(int index, byte value)
	{
		FTags.set(index, (value & 0xff));
		FNormValues.setString(index, "");
	}
	
	public final int getGroup(int index)
	{
		int result = 0;
		result = ((Integer) FGroups.get(index)).intValue();
		return result;
	}
	
	/**
	 * Entries are not reordered here, so equal groups only share a SET when the entries are
	 * adjacent.
	 */
	public final void setGroup(int index, int value)
	{
		FGroups.set(index, value);
	}
	
	public TElRelativeDistinguishedName()
	{
		super();
		FTags = new ArrayList();
		FTypes = new TElByteArrayList();
		FValues = new TElByteArrayList();
		FNormValues = new TElStringList();
		FGroups = new ArrayList();
	}
	
	/**
	 * Each list is freed and its field set to null; clear checks for null, so it can still be
	 * called afterwards.
	 */
	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { FTypes };
		SBUtils.freeAndNil(ref);
		FTypes = (TElByteArrayList) ref[0];
		ref = new Object[] { FValues };
		SBUtils.freeAndNil(ref);
		FValues = (TElByteArrayList) ref[0];
		ref = new Object[] { FNormValues };
		SBUtils.freeAndNil(ref);
		FNormValues = (TElStringList) ref[0];
		ref = new Object[] { FGroups };
		SBUtils.freeAndNil(ref);
		FGroups = (ArrayList) ref[0];
		ref = new Object[] { FTags };
		SBUtils.freeAndNil(ref);
		FTags = (ArrayList) ref[0];
		super.Destroy();
	}
	
	/**
	 * Empties this object and rebuilds it from the other object's lists; tags and groups are
	 * copied one element at a time.
	 */
	public final void assign(TElRelativeDistinguishedName and)
	{
		FTypes.clear();
		FValues.clear();
		FNormValues.clear();
		FGroups.clear();
		FTags.clear();
		FTypes.assign(and.FTypes);
		FValues.assign(and.FValues);
		FNormValues.assign(and.FNormValues);
		for (int i = 0, stop = and.FTags.getCount() - 1; i <= stop; i++) 
		{
			FTags.add_2(and.FTags.getItem(i));
		}
		for (int i = 0, stop = and.FGroups.getCount() - 1; i <= stop; i++) 
		{
			FGroups.add_2(and.FGroups.getItem(i));
		}
	}
	
	/**
	 * Appends this object's entries after any entries dest already has, because dest is not
	 * cleared first.
	 */
	public final void copyTo(TElRelativeDistinguishedName dest)
	{
		for (int i = 0, stop = getCount() - 1; i <= stop; i++) 
		{
			dest.FTypes.add(FTypes.getItem(i));
			dest.FValues.add(FValues.getItem(i));
			dest.FNormValues.add(FNormValues.getString(i));
			dest.FTags.add_2(FTags.getItem(i));
			dest.FGroups.add_2(FGroups.getItem(i));
		}
	}
	
	/**
	 * Unless ignorePrefixes is set, the outer tag must be a SEQUENCE. Each child must be a
	 * constrained SET, and each SET child must be a constrained SEQUENCE of exactly two fields: a
	 * primitive tag-6 OID and a value. The first mismatch returns false and keeps the entries read
	 * so far. The group is the SET index, so a SET holding two pairs gives two entries with group
	 * 0.
	 */
	public final boolean loadFromTag(TElASN1ConstrainedTag tag, boolean ignorePrefixes)
	{
		boolean result = false;
		byte[] tval = new byte[0];
		byte[] val = new byte[0];
		
		if (!ignorePrefixes)
		{
			if ((tag.getTagId() & 0xff) != SBASN1Tree.SB_ASN1_SEQUENCE)
				return result;
		}
		
		// Clearing happens only after the prefix check, so a rejected outer tag leaves the current
		// entries in place.
		setCount(0);
		TElASN1ConstrainedTag tmpTag = TElASN1ConstrainedTag.createInstance();
		try
		{
			for (int i = 0, stop = tag.getCount() - 1; i <= stop; i++) 
			{
				if (!(tag.getField(i).getIsConstrained() && ((tag.getField(i).getTagId() & 0xff) == SBASN1Tree.SB_ASN1_SET)))
					return result;
				
				TElASN1ConstrainedTag tt = (TElASN1ConstrainedTag)tag.getField(i);
				for (int j = 0, stop2 = tt.getCount() - 1; j <= stop2; j++) 
				{
					if (!(tt.getField(j).getIsConstrained() && ((tt.getField(j).getTagId() & 0xff) == SBASN1Tree.SB_ASN1_SEQUENCE)))
						return result;
					TElASN1ConstrainedTag ttt = (TElASN1ConstrainedTag)tt.getField(j);
					if ((ttt.getCount() != 2) || ((ttt.getField(0).getIsConstrained()) || ((ttt.getField(0).getTagId() & 0xff) != 6)))
						return result;
					tval = ((TElASN1SimpleTag)ttt.getField(0)).getContent();
					byte[][] buf = new byte[][] { new byte[0] };
					int[] size = new int[] { 0 };
					// the first call only reports the required size
					ttt.getField(1).saveToBuffer(buf, size);
					// The buffer is resized to the size reported by the first call, and the second
					// call writes into it.
					buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
					ttt.getField(1).saveToBuffer(buf, size);
					val = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
					// The value field's own tag id is the default, used when the encoding below
					// does not parse.
					int mTag = ttt.getField(1).getTagId() & 0xff;
					tmpTag.clear();
					// When the encoded value parses as ASN.1, its first byte becomes the tag and
					// only the inner content is kept without a header. Otherwise the full
					// encoding, header included, is stored.
					if (tmpTag.loadFromBuffer(val) && (tmpTag.getCount() > 0))
					{
						mTag = val[0] & 0xff;
						// The buffer and size are reset so that the next call reports the size
						// again.
						buf[0] = new byte[0];
						size[0] = 0;
						tmpTag.getField(0).saveToBuffer(buf, size);
						buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
						// store the inner value without its tag header
						tmpTag.getField(0).setWriteHeader(false);
						tmpTag.getField(0).saveToBuffer(buf, size);
						val = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
					}
					
					FValues.add(val);
					FNormValues.add("");
					FTypes.add(tval);
					FGroups.add_2(i);
					FTags.add_2(mTag);
				}
			}
			// The result is true only after all SETs and pairs have been accepted.
			result = true;
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tmpTag });
		}
		
		return result;
	}
	
	/**
	 * Parsing uses a converter with "/" as the separator. Any exception goes to the default
	 * handler; it is rethrown when the handler returns true, and otherwise the method returns
	 * false.
	 */
	public final boolean loadFromDNString(String value, boolean ignorePrefixes)
	{
		boolean result = false;
		try
		{
			TElRDNConverter converter = new TElRDNConverter();
			try
			{
				converter.FSeparator = "/";
				converter.loadFromDNString(this, value, ignorePrefixes);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { converter });
			}
			result = true;
		}
		catch (Exception E)
		{
			if (SBBaseClasses.defaultExceptionHandler(E))
				throw E;		
		}

		return result;
	}
	
	/**
	 * The buffer is parsed into a wrapper tag whose first field must be constrained. If parsing
	 * fails, the method returns false without touching the current entries.
	 */
	public final boolean loadFromBuffer(byte[] buffer, int size, int offset, boolean ignorePrefixes)
	{
		boolean result = false;
		TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
		try
		{
			if (tag.loadFromBuffer(buffer, size, offset) && ((tag.getCount() >= 1) && tag.getField(0).getIsConstrained()))
				result = loadFromTag((TElASN1ConstrainedTag)tag.getField(0), ignorePrefixes);
			else
				return false;
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tag });
		}
		return result;
	}
	
	/**
	 * Sets dest to SEQUENCE and appends fields to it without clearing it. A new SET starts
	 * whenever the group differs from the previous entry, so groups 0,0,1,0 give the SETs {0,1},
	 * {2} and {3}. The method always returns true.
	 */
	public final boolean saveToTag(TElASN1ConstrainedTag dest)
	{
		dest.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);

		int prevGroup = -1;
		TElASN1ConstrainedTag setTag = null;

		for (int i = 0, stop = FTypes.getCount() - 1; i <= stop; i++) 
		{
			if ((prevGroup != getGroup(i)) || (setTag == null))
			{
				setTag = (TElASN1ConstrainedTag)dest.getField(dest.addField(true));
				setTag.setTagId(SBASN1Tree.SB_ASN1_SET);
				prevGroup = getGroup(i);
			}
			TElASN1ConstrainedTag typeSeq = (TElASN1ConstrainedTag)setTag.getField(setTag.addField(true));
			typeSeq.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
			TElASN1SimpleTag tag = (TElASN1SimpleTag)typeSeq.getField(typeSeq.addField(false));
			tag.setTagId((byte)6);
			tag.setContent(FTypes.getItem(i));
			tag = (TElASN1SimpleTag)typeSeq.getField(typeSeq.addField(false));
			tag.setTagId((byte)(((Integer) FTags.get(i)).intValue() & 0xff));
			tag.setContent(FValues.getItem(i));
		}
		
		return true;
	}
	
	/**
	 * Unlike loadFromDNString, no separator is set here, so the converter uses its own default.
	 */
	public final String saveToDNString()
	{
		String result = "";
		
		TElRDNConverter converter = new TElRDNConverter();
		try
		{
			result = converter.saveToDNString(this);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { converter });
		}

		return result;
	}
	
	/**
	 * The buffer is written in two passes, first to get the size and then to fill it. An empty
	 * array is returned if the second write fails.
	 */
	public final byte[] saveToBuffer()
	{
		byte[] result = null;
		
		TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
		try
		{
			saveToTag(tag);
			byte[][] buf = new byte[][] { new byte[0] };
			int[] len = new int[] { 0 };
			// the first call only reports the required size
			tag.saveToBuffer(buf, 0, len);
			buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[len[0]], false, true);
			if (!tag.saveToBuffer(buf, 0, len))
				result = new byte[0];
			else
				result = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[len[0]], false, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tag });
		}
		
		return result;
	}
	
	/**
	 * OID and content are cloned before they are stored. The group is one above the previous
	 * entry's, and a tagId of 0 is stored as 4. The new index is returned; for example, a list of
	 * 3 entries returns 3.
	 */
	public final int add(byte[] oid, byte[] content, byte tagId)
	{
		int t = tagId & 0xff;
		int res = getCount();
		setCount(getCount() + 1);
		setOID(res, SBUtils.cloneArray(oid));
		setValue(res, SBUtils.cloneArray(content));
		if (res != 0)
			setGroup(res, getGroup(res - 1) + 1);
		else
			setGroup(res, 0);
		if (t == 0)
			setTag(res, (byte)4);
		else
			setTag(res, (byte)t);
		return res;
	}
	
	/**
	 * An index out of range is ignored. Later entries shift down by one and keep their group
	 * numbers.
	 */
	public final void remove(int index)
	{
		if ((index >= 0) && (FTypes.getCount() > index))
		{
			FTypes.delete(index);
			FValues.delete(index);
			FNormValues.removeAt(index);
			FGroups.removeAt(index);
			FTags.removeAt(index);
		}
	}
	
	/**
	 * Returns the first entry whose OID bytes match, or -1 when none does.
	 */
	public final int indexOf(byte[] oid)
	{
		int result = 0;
		result = -1;
		for (int i = 0, stop = FTypes.getCount() - 1; i <= stop; i++) 
		{
			if (SBUtils.compareContent(FTypes.getItem(i), oid))
				return i;
		}
		return result;
	}
	
    public final void clear() 
    {
    	if (FTypes != null)
    		FTypes.clear();
    	if (FValues != null)
        	FValues.clear();
        if (FNormValues != null)
            FNormValues.clear();
        if (FGroups != null)
            FGroups.clear();
        if (FTags != null)
            FTags.clear();
    }	
	/**
	 * res is cleared before the matching values are added; when res is null nothing happens.
	 */
	public final void getValuesByOID(byte[] oid, TElByteArrayList res)
	{
		if (res != null)
		{
			res.clear();
			for (int i = 0, stop = FTypes.getCount() - 1; i <= stop; i++) 
			{
				if (SBUtils.compareContent(FTypes.getItem(i), oid))
					res.add(FValues.getItem(i));
			}
		}
	}
	
	/**
	 * Returns an empty array when no entry has the OID.
	 */
	public final byte[] getFirstValueByOID(byte[] oid)
	{
		byte[] result = new byte[0];
		TElByteArrayList r = new TElByteArrayList();
		try
		{
			getValuesByOID(oid, r);
			if (r.getCount() <= 0)
				result = SBUtils.emptyArray();
			else
				result = r.getItem(0);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { r });
		}

		return result;
	}
	
	public final String getStringValuesByOID(byte[] oid)
	{
		return getStringValuesByOID(oid, ",", false);
	}
	
	/**
	 * Each matching value is decoded with its own tag and optionally escaped for DN text, and the
	 * results are joined. Matches "A" and "B" with "," give "A,B". The separator is added only
	 * once the result is non-empty, so an empty first value adds none.
	 */
	public final String getStringValuesByOID(byte[] oid, String valSeparator, boolean isForDnString)
	{
		String result = SBStrUtils.EmptyString;
		String s = "";
		int len = 0;
		for (int i = 0, stop = FTypes.getCount() - 1; i <= stop; i++) 
		{
			if (SBUtils.compareContent(FTypes.getItem(i), oid))
			{
				len = (result == null) ? 0 : result.length();
				if (len > 0)
					result += valSeparator;
				s = SBASN1Tree.asn1ReadString(getValue(i), getTag(i) & 0xff);
				if (isForDnString)
					s = SBRDN.rdnEncodeSpecialCharacters(s);
				result += s;
			}
		}
		
		return result;
	}
	
	public final String getFirstStringValueByOID(byte[] oid)
	{
		return getFirstStringValueByOID(oid, false);
	}
	
	/**
	 * Decodes only the first matching entry, and returns the empty string when none matches.
	 */
	public final String getFirstStringValueByOID(byte[] oid, boolean isForDnString)
	{
		String result = SBStrUtils.EmptyString;
		for (int i = 0, stop = FTypes.getCount() - 1; i <= stop; i++) 
		{
			if (SBUtils.compareContent(FTypes.getItem(i), oid))
			{
				result = SBASN1Tree.asn1ReadString(getValue(i), getTag(i) & 0xff);
				if (isForDnString)
					result = SBRDN.rdnEncodeSpecialCharacters(result);
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Each subset entry must match some entry here on OID and value bytes, and also on tag unless
	 * ignoreTags is set. Groups are ignored, and an empty subset returns true.
	 */
	public final boolean contains(TElRelativeDistinguishedName subset, boolean ignoreTags)
	{
		boolean result = true;
		byte[] oid = new byte[0];
		byte[] value = new byte[0];
		int t = 0;
		
		for (int i = 0, stop = subset.getCount() - 1; i <= stop; i++) 
		{
			oid = subset.getOID(i);
			value = subset.getValue(i);
			t = subset.getTag(i) & 0xff;
			boolean contains = false;
			for (int j = 0, stop2 = getCount() - 1; j <= stop2; j++) 
			{
				if (SBUtils.compareContent(getOID(j), oid) && SBUtils.compareContent(getValue(j), value) && (ignoreTags || ((getTag(j) & 0xff) == t)))
				{
					contains = true;
					break;
				}
			}
			if (!contains)
				return false;
		}

		return result;
	}

	/**
	 * Calls the typed-constant helper once when the class loads; its body is empty.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
