/*
 * Normalizes, compares and escapes the string values of relative distinguished names.
 * getNormalizedRDNString maps characters through the NullChars and SpaceChars tables, lowercases,
 * applies NFKC and the prohibit and bidi checks, then folds spaces. getNormalizedRDNStringValue
 * caches that result in the RDN's normalized-value slot, and the string comparisons read values
 * through it. Each compare method looks for a match in rdn2 for every attribute of rdn1, either by
 * OID, value bytes and tag or by OID and normalized string; the strict forms also require equal
 * counts. The static initializer fills both tables when the class loads.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/**
 Utility class for RDN manipulation.
 */
public final class SBRDN {
	static final String SWrongRdnValue = "";

	
	/**
	 Controls whether tag differences should be ignored when comparing the two RDNs.
	 */
	public static boolean IgnoreTagsWhenComparingRDNs;
	

	final static byte NullCharsCount = -42;
	/**
	 * Bounds the SpaceChars search, whose last index checked is SpaceCharsCount - 1.
	 */
	final static byte SpaceCharsCount = 24;
	// characters that are removed from the value
	static int[] NullChars = new int[214];
	// characters that are replaced with a plain space
	static int[] SpaceChars = new int[24];






	/**
	 * Walks s with a 1-based index j. A code listed in NullChars is deleted, and j stays put so
	 * the character that shifts into j is checked next. A code listed in SpaceChars becomes one
	 * space. Otherwise j moves on by 1, or by 2 when the code is 65536 or above.
	 */
	public static final String mapUnicodeString(String value, boolean downcase)
	{
		String retval = "";
		String s;
		int i;
		int c;
		int j;
		boolean b;
		retval = "";
		s = "";
		j = 0;
		s = value;
		j = 1;
		while ((s == null ? 0 : s.length()) >= j)
		{
			b = false;
			// c is read from up to two units starting at j; codes of 65536 or more are treated as
			// two units wide when removing or stepping.
			c = SBChSUnicode.getCharCode(SBStrUtils.stringSubstring(s, j, 2));
			i = -1;
			do
			{
				i++;
				// XOR with 0x80000000 on both sides leaves equality unchanged but turns the >=
				// test below into an unsigned one, so a code that is negative as an int still
				// counts as at least 65536.
				if (((NullChars[i] ^ 0x80000000) == (c ^ 0x80000000)))
				{
					if ((c ^ 0x80000000) >= (65536 ^ 0x80000000))
						s = SBStrUtils.stringRemove(s, j, 2);
					else 
						s = SBStrUtils.stringRemove(s, j, 1);
					b = true;
				}
			} while (!(b || (i >= 213)));
			if (!b)
			{
				i = -1;
				do
				{
					i++;
					if (((SpaceChars[i] ^ 0x80000000) == (c ^ 0x80000000)))
						if ((c ^ 0x80000000) >= (65536 ^ 0x80000000))
							s = SBStrUtils.stringInsert(SBStrUtils.stringRemove(s, j, 2), j, ' ');
						else 
							s = SBStrUtils.stringInsert(SBStrUtils.stringRemove(s, j, 1), j, ' ');
				} while (!((SpaceChars[i] ^ 0x80000000) == (c ^ 0x80000000)) && !(i >= SpaceCharsCount - 1));
				j++;
				if ((c ^ 0x80000000) >= (65536 ^ 0x80000000))
					j++;
			}
		}
		// Lowercasing happens after all removals and replacements.
		if (downcase)
			retval = SBChSUnicode.wideLowerCase(s);
		else 
			retval = s;
		return retval;
	}

	/**
	 * Leaves exactly one leading and one trailing space and turns each inner run of spaces into
	 * exactly two. For "a b": " a b " after padding, then the lone inner space is doubled, giving
	 * " a  b ". An all-space value becomes " ".
	 */
	public static final String insignificantSpaceHandling(String value)
	{
		String retval = "";
		String t = "";
		int i;
		int el;
		retval = "";
		t = "";
		// Null or empty input is returned unchanged, so null stays null.
		if (value == null ? 0 == 0 : value.length() == 0)
		{
			retval = value;
			return retval;
		}
		t = value;
		if (t.charAt((1) - 1) == ' ')
		{
			// keep a single leading space
			while ((t == null ? 0 : t.length()) > 1 && t.charAt((2) - 1) == ' ')
				t = SBStrUtils.stringRemove(t, 2, 1);
		}
		else 
			t = " " + t;
		if (t.charAt((t == null ? 0 : t.length()) - 1) == ' ')
		{
			// keep a single trailing space
			while ((t == null ? 0 : t.length()) > 1 && t.charAt(((t == null ? 0 : t.length()) - 1) - 1) == ' ')
				t = SBStrUtils.stringRemove(t, (t == null ? 0 : t.length()) - 1, 1);
		}
		else 
			t = t + " ";
		el = 0;
		i = 2;
		// Stops before the last character, which is the single trailing space; el counts the
		// spaces in the current run.
		while ((t == null ? 0 : t.length()) - 1 >= i)
		{
			if (t.charAt((i) - 1) == ' ')
			{
				// A third or later space in a run is deleted and i stays put.
				if (el >= 2)
					t = SBStrUtils.stringRemove(t, i, 1);
				else 
				{
					el++;
					i++;
				}
			}
			else 
			{
				// A run of exactly one space gets a second one inserted in front of this
				// character.
				if (el == 1)
				{
					t = SBStrUtils.stringInsert(t, i, ' ');
					i++;
				}
				el = 0;
				i++;
			}
		}
		retval = t;
		return retval;
	}

	/**
	 Returns value of an RDN string.
	 */
	public static final String getRDNStringValue(TElRelativeDistinguishedName rdn, int index)
	{
		String retval = "";

		retval = "";
    	// The low 8 bits of the tag give the ASN.1 string type used to decode the raw value bytes.
    	retval = SBASN1Tree.asn1ReadString(rdn.getValue(index), rdn.getTag(index) & 0xff);
    	return retval;
	}

	/**
	 Returns normalized value of an RDN string.
	 */
	public static final String getNormalizedRDNStringValue(TElRelativeDistinguishedName rdn, int index)
	{
		String retval = "";

		retval = "";
    	// An empty slot means "not yet computed", so the normalized value is stored in the RDN
    	// itself. A value that normalizes to empty is recomputed on every call.
    	if (SBStrUtils.stringIsEmpty(rdn.getNormValue(index)))
    		rdn.setNormValue(index, SBRDN.getNormalizedRDNString(SBRDN.getRDNStringValue(rdn, index)));
    	retval = rdn.getNormValue(index);
    	return retval;
	}

	/**
	 Returns normalized RDN string value.
	 */
	public static final String getNormalizedRDNString(String value)
	{
		String retval = "";

		String s;
		retval = "";
		s = "";
		s = mapUnicodeString(value, true);
		s = SBChSUnicode.normalize_NFKC(s);
		s = SBChSUnicode.checkProhibit(s);
		s = SBChSUnicode.checkBidi(s);
		// Space folding runs last, so spaces produced by the character mapping are folded as well.
		s = insignificantSpaceHandling(s);
		retval = s;
		return retval;
	}

	/**
	 Compares RDNs.
	 */
	public static final boolean compareRDN(TElRelativeDistinguishedName rdn1, TElRelativeDistinguishedName rdn2)
	{
		boolean retval = false;

		byte[] roid;
		byte[] val;
		boolean foundRDN;
		int i;
		int j;
		int tag;
		roid = new byte[0];
		val = new byte[0];
		retval = false;
		// Differing counts fail at once. With equal counts, one rdn2 attribute can match several
		// rdn1 attributes, so {A, A} against {A, B} returns true.
		if (rdn2.getCount() != rdn1.getCount())
			return retval;
		retval = true;
		i = 0;
		while (rdn1.getCount() - 1 >= i)
		{
			roid = rdn1.getOID(i);
			val = rdn1.getValue(i);
			tag = rdn1.getTag(i);
			foundRDN = false;
			j = 0;
			while (rdn2.getCount() - 1 >= j)
			{
				// OID and value must match byte for byte; the tag must also match unless
				// IgnoreTagsWhenComparingRDNs is set.
				if (SBUtils.compareMem(rdn2.getOID(j), roid) && SBUtils.compareMem(rdn2.getValue(j), val) && (rdn2.getTag(j) == tag || IgnoreTagsWhenComparingRDNs))
				{
					foundRDN = true;
					break;
				}
				j++;
			}
			if (!foundRDN)
			{
				// no matching attribute in the other RDN
				retval = false;
				break;
			}
			i++;
		}
		return retval;
	}

	/**
	 Compares RDNs.
	 */
	public static final boolean compareRDNAsStrings(TElRelativeDistinguishedName rdn1, TElRelativeDistinguishedName rdn2)
	{
		boolean retval = false;

		byte[] roid;
		String val;
		boolean foundRDN;
		int i;
		int j;
		retval = false;
		roid = new byte[0];
		val = "";
		if (rdn2.getCount() != rdn1.getCount())
			return retval;
		retval = true;

		i = 0;
		while (rdn1.getCount() - 1 >= i)
		{
			roid = rdn1.getOID(i);
			// Fills the normalized-value cache of both RDNs as a side effect.
			val = getNormalizedRDNStringValue(rdn1, i);
			foundRDN = false;
			j = 0;
			while (rdn2.getCount() - 1 >= j)
			{
				if (SBUtils.compareMem(rdn2.getOID(j), roid))
				{
					// A result of 0 counts as a match.
					if (system.fpc_unicodestr_compare_equal(getNormalizedRDNStringValue(rdn2, j), val) == 0)
					{
						foundRDN = true;
						break;
					}
				}
				j++;
			}
			if (!foundRDN)
			{
				retval = false;
				break;
			}
			i++;
		}
		return retval;
	}

	/**
	 Compares RDNs. Succeeds when every attribute of rdn1 is present in rdn2.
	 */
	public static final boolean nonstrictCompareRDN(TElRelativeDistinguishedName rdn1, TElRelativeDistinguishedName rdn2)
	{
		boolean retval = false;

		byte[] roid;
		byte[] val;
		boolean foundRDN;
		int i;
		int j;
		int tag;
		roid = new byte[0];
		val = new byte[0];
		// No count check here: rdn2 may hold extra attributes, and an empty rdn1 always returns
		// true.
		retval = false;

		i = 0;
		while (rdn1.getCount() - 1 >= i)
		{
			roid = rdn1.getOID(i);
			val = rdn1.getValue(i);
			tag = rdn1.getTag(i);
			foundRDN = false;
			j = 0;
			while (rdn2.getCount() - 1 >= j)
			{
				if (SBUtils.compareMem(rdn2.getOID(j), roid) && SBUtils.compareMem(rdn2.getValue(j), val) && (rdn2.getTag(j) == tag || IgnoreTagsWhenComparingRDNs))
				{
					foundRDN = true;
					break;
				}
				j++;
			}
			if (!foundRDN)
			{
				retval = false;
				return retval;
			}
			i++;
		}
		retval = true;
		return retval;
	}

	/**
	 Compares RDNs as strings. Succeeds when every attribute of rdn1 is present in rdn2.
	 */
	public static final boolean nonstrictCompareRDNAsStrings(TElRelativeDistinguishedName rdn1, TElRelativeDistinguishedName rdn2)
	{
		boolean retval = false;

		byte[] roid;
		String val;
		boolean foundRDN;
		int i;
		int j;
		retval = false;
		roid = new byte[0];
		val = "";

		// Same matching as compareRDNAsStrings, without the count check.
		i = 0;
		while (rdn1.getCount() - 1 >= i)
		{
			roid = rdn1.getOID(i);
			val = getNormalizedRDNStringValue(rdn1, i);
			foundRDN = false;
			j = 0;
			while (rdn2.getCount() - 1 >= j)
			{
				if (SBUtils.compareMem(rdn2.getOID(j), roid))
				{
					if (system.fpc_unicodestr_compare_equal(getNormalizedRDNStringValue(rdn2, j), val) == 0)
					{
						foundRDN = true;
						break;
					}
				}
				j++;
			}
			if (!foundRDN)
			{
				retval = false;
				return retval;
			}
			i++;
		}
		retval = true;
		return retval;
	}

	/**
	 * Characters up to and including ' ' at either end, plus any control character below ' ', are
	 * written as a backslash and two hex digits. A '#' in first position and each of , = + < > \ ;
	 * " get a backslash. For example "  a,b" becomes "\20\20a\,b". Null input gives "".
	 */
	static final String rdnEncodeSpecialCharacters(String name)
	{
		String retval = "";

		int firstNonBlank;
		int lastNonBlank;
		int i;
		StringBuilder sb;
		retval = "";
		firstNonBlank = 0;
		sb = null;

		i = 1;
		while (((name == null ? 0 : name.length()) >= i) && (int)name.charAt(i - 1) <= (int)' ')
		{
			firstNonBlank++;
			i++;
		}
		lastNonBlank = 0;
		i = (name == null ? 0 : name.length());
		// Counts trailing characters at or below ' '; for an all-blank name both counts equal the
		// length, so every character is hex-escaped.
		while (i >= 1)
		{
			if ((int)name.charAt(i - 1) > (int)' ')
				break;
			lastNonBlank++;
			i--;
		}

		sb = new StringBuilder();
		i = 1;
		while ((name == null ? 0 : name.length()) >= i)
		{
			// length - i is the number of characters after position i, so this tests whether i
			// falls inside the trailing blank run.
			if (i - 1 < firstNonBlank || ((name == null ? 0 : name.length()) - i) < lastNonBlank || (int)name.charAt(i - 1) < (int)' ')
				sb.append('\\').append(SBUtils.intToHex((int)name.charAt(i - 1), 2));
			else 
			{
				// Only position 1 is checked, so a '#' that follows leading blanks is copied
				// unescaped.
				if (i == 1 && (int)name.charAt(i - 1) == (int)'#')
					sb.append('\\').append(name.charAt(i - 1));
				else if (!(((int)name.charAt(i - 1) == (int)',') || ((int)name.charAt(i - 1) == (int)'=') || ((int)name.charAt(i - 1) == (int)'+') || ((int)name.charAt(i - 1) == (int)'<') || ((int)name.charAt(i - 1) == (int)'>') || ((int)name.charAt(i - 1) == (int)'\\') || ((int)name.charAt(i - 1) == (int)';') || ((int)name.charAt(i - 1) == (int)'"')))
					sb.append(name.charAt(i - 1));
				else 
					sb.append('\\').append(name.charAt(i - 1));
			}
			i++;
		}
		retval = sb.toString();
		return retval;
	}

	/**
	 * Fills both lookup tables when the class loads, before any mapping call can read them.
	 */
	static
	{
		system.fpc_tcon_cardinal_array_from_string("", NullChars, 0, 214);
		system.fpc_tcon_cardinal_array_from_string("", SpaceChars, 0, 24);
		IgnoreTagsWhenComparingRDNs = false;
	}

}
