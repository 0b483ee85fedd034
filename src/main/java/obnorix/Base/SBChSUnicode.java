package obnorix.Base;

import java.text.Normalizer;

/**
 * Unicode normalization (UAX #15) over the decomposition and composition tables, and the string
 * preparation steps of RFC 4518. The tables' data is read off the JDK's Normalizer.
 */
public final class SBChSUnicode
{
	/**
	 * The combining classes in use, each with a character of that class. Normalizer tells only
	 * whether two marks swap places, so a mark's class is found by comparing it with these.
	 */
	static final int[] cClassSamples = {1, 0x0334, 6, 0x16FF0, 7, 0x093C, 8, 0x3099, 9, 0x094D, 10, 0x05B0,
		11, 0x05B1, 12, 0x05B2, 13, 0x05B3, 14, 0x05B4, 15, 0x05B5, 16, 0x05B6, 17, 0x05B7, 18, 0x05B8, 19, 0x05B9,
		20, 0x05BB, 21, 0x05BC, 22, 0x05BD, 23, 0x05BF, 24, 0x05C1, 25, 0x05C2, 26, 0xFB1E, 27, 0x064B, 28, 0x064C,
		29, 0x064D, 30, 0x064E, 31, 0x064F, 32, 0x0650, 33, 0x0651, 34, 0x0652, 35, 0x0670, 36, 0x0711, 84, 0x0C55,
		91, 0x0C56, 103, 0x0E38, 107, 0x0E48, 118, 0x0EB8, 122, 0x0EC8, 129, 0x0F71, 130, 0x0F72, 132, 0x0F74,
		202, 0x0321, 214, 0x1DCE, 216, 0x031B, 218, 0x302A, 220, 0x0316, 222, 0x059A, 224, 0x302E, 226, 0x1D16D,
		228, 0x05AE, 230, 0x0300, 232, 0x0315, 233, 0x035C, 234, 0x035D, 240, 0x0345};
	// SBChSUnicodeComposition's rows as numbers
	static final int[] cFirst;
	static final int[] cSecond;
	static final int[] cComposite;

	static
	{
		int n = SBChSUnicodeComposition.CompositionArraySize;
		cFirst = new int[n];
		cSecond = new int[n];
		cComposite = new int[n];
		for (int i = 0; i < n; i++)
		{
			String[] pair = SBChSUnicodeComposition.CompositionD[i].split(" ");
			cFirst[i] = Integer.parseInt(pair[0], 16);
			cSecond[i] = Integer.parseInt(pair[1], 16);
			cComposite[i] = Integer.parseInt(SBChSUnicodeComposition.CompositionC[i], 16);
		}
	}

	static String str(int aCode)
	{
		return new String(Character.toChars(aCode));
	}

	// true when canonical ordering puts aSecond before aFirst, that is class(aFirst) > class(aSecond) > 0
	static boolean swaps(int aFirst, int aSecond)
	{
		String s = str(aFirst) + str(aSecond);
		return !Normalizer.normalize(s, Normalizer.Form.NFD).equals(s);
	}

	// combining classes of aBase..aBase+255; characters that decompose are left at 0, as only
	// decomposed text is ordered
	static short[] classPage(int aBase)
	{
		short[] page = new short[256];
		int n = cClassSamples.length / 2;
		for (int i = 0; i < 256; i++)
		{
			int c = aBase + i;
			int t = Character.getType(c);
			// only marks have a combining class other than 0; a starter swaps with neither the lowest
			// class (1, U+0334) nor the highest (240, U+0345)
			if ((t != Character.NON_SPACING_MARK && t != Character.COMBINING_SPACING_MARK && t != Character.ENCLOSING_MARK)
				|| !Normalizer.isNormalized(str(c), Normalizer.Form.NFD) || (!swaps(c, 0x0334) && !swaps(0x0345, c)))
			{
				continue;
			}
			// k: how many samples have a lower class than c
			int lo = 0;
			int hi = n;
			while (lo < hi)
			{
				int mid = (lo + hi) >>> 1;
				if (swaps(c, cClassSamples[2 * mid + 1]))
				{
					lo = mid + 1;
				}
				else
				{
					hi = mid;
				}
			}
			if (lo < n && !swaps(cClassSamples[2 * lo + 1], c))
			{
				page[i] = (short) cClassSamples[2 * lo];
			}
			else if (lo > 0)
			{
				// a class missing from the samples: one above the next lower keeps the order
				page[i] = (short) (cClassSamples[2 * lo - 2] + 1);
			}
		}
		return page;
	}

	// the full decomposition of each of aBase..aBase+255, null where there is none
	static String[] valuePage(int aBase)
	{
		String[] page = new String[256];
		for (int i = 0; i < 256; i++)
		{
			String c = str(aBase + i);
			String d = Normalizer.normalize(c, Normalizer.Form.NFD);
			String k = Normalizer.normalize(c, Normalizer.Form.NFKD);
			page[i] = !d.equals(c) ? d : k.equals(c) ? null : k;
		}
		return page;
	}

	// 1 where the decomposition is a compatibility one, 0 where it is canonical or missing
	static short[] typePage(int aBase)
	{
		short[] page = new short[256];
		for (int i = 0; i < 256; i++)
		{
			String c = str(aBase + i);
			if (Normalizer.isNormalized(c, Normalizer.Form.NFD) && !Normalizer.isNormalized(c, Normalizer.Form.NFKD))
			{
				page[i] = 1;
			}
		}
		return page;
	}

	// 1 + the first SBChSUnicodeComposition row whose pair starts with the character, else 0
	static short[] indexPage(int aBase)
	{
		short[] page = new short[256];
		for (int r = cFirst.length - 1; r >= 0; r--)
		{
			if (cFirst[r] >= aBase && cFirst[r] < aBase + 256)
			{
				page[cFirst[r] - aBase] = (short) (r + 1);
			}
		}
		return page;
	}

	// the slot of aCode in one of SBChSUnicodeDecomposition's three sets of pages
	static Object page(Object[] aBmp, Object[] aPlane1, Object[] aPlane2, int aCode)
	{
		Object[] set = aCode < 0x10000 ? aBmp : aCode < 0x20000 ? aPlane1 : aCode < 0x30000 ? aPlane2 : null;
		return set == null ? null : set[(aCode >> 8) & 255];
	}

	static int combiningClass(int aCode)
	{
		short[] p = (short[]) page(SBChSUnicodeDecomposition.DecompositionC, SBChSUnicodeDecomposition.DecompositionC1,
			SBChSUnicodeDecomposition.DecompositionC2, aCode);
		return p == null ? 0 : p[aCode & 255];
	}

	static void decompose(int aCode, StringBuilder aOut)
	{
		int s = aCode - 0xAC00;
		if (s >= 0 && s < 11172)
		{
			// Hangul syllables decompose by formula into L V and an optional T jamo
			aOut.append((char) (0x1100 + s / 588)).append((char) (0x1161 + s % 588 / 28));
			if (s % 28 != 0)
			{
				aOut.append((char) (0x11A7 + s % 28));
			}
			return;
		}
		String[] p = (String[]) page(SBChSUnicodeDecomposition.DecompositionV, SBChSUnicodeDecomposition.DecompositionV1,
			SBChSUnicodeDecomposition.DecompositionV2, aCode);
		String v = p == null ? null : p[aCode & 255];
		if (v == null)
		{
			aOut.appendCodePoint(aCode);
			return;
		}
		v.codePoints().forEach(c -> decompose(c, aOut));
	}

	// the primary composite of aStarter and aNext, or -1
	static int compose(int aStarter, int aNext)
	{
		int l = aStarter - 0x1100;
		int v = aNext - 0x1161;
		if (l >= 0 && l < 19 && v >= 0 && v < 21)
		{
			return 0xAC00 + (l * 21 + v) * 28;
		}
		int s = aStarter - 0xAC00;
		int t = aNext - 0x11A7;
		if (s >= 0 && s < 11172 && s % 28 == 0 && t > 0 && t < 28)
		{
			return aStarter + t;
		}
		short[] p = (short[]) page(SBChSUnicodeDecomposition.DecompositionI, SBChSUnicodeDecomposition.DecompositionI1,
			SBChSUnicodeDecomposition.DecompositionI2, aStarter);
		// the rows of one starter need not be adjacent, so all rows from its first one are seen
		for (int r = p == null ? cFirst.length : p[aStarter & 255] - 1; r >= 0 && r < cFirst.length; r++)
		{
			if (cFirst[r] == aStarter && cSecond[r] == aNext && !SBChSUnicodeComposition.CompositionE[r])
			{
				return cComposite[r];
			}
		}
		return -1;
	}

	/**
	 * Normalization form KC: compatibility decomposition, canonical ordering, canonical
	 * composition.
	 */
	public static String normalize_NFKC(String s)
	{
		StringBuilder d = new StringBuilder();
		(s == null ? "" : s).codePoints().forEach(c -> decompose(c, d));
		int[] a = d.codePoints().toArray();
		// canonical ordering: marks of a run sorted by class, stably
		for (int i = 1; i < a.length; i++)
		{
			int c = a[i];
			int cc = combiningClass(c);
			int j = i;
			while (cc != 0 && j > 0 && combiningClass(a[j - 1]) > cc)
			{
				a[j] = a[j - 1];
				j--;
			}
			a[j] = c;
		}
		int n = 0;
		int starter = -1;
		// class of the last character kept after the starter, -1 when there is none
		int last = -1;
		for (int c : a)
		{
			int cc = combiningClass(c);
			if (starter >= 0 && (last == -1 || (last != 0 && last < cc)))
			{
				int comp = compose(a[starter], c);
				if (comp >= 0)
				{
					a[starter] = comp;
					continue;
				}
			}
			if (cc == 0)
			{
				starter = n;
				last = -1;
			}
			else
			{
				last = cc;
			}
			a[n++] = c;
		}
		return new String(a, 0, n);
	}

	public static int getCharCode(String s)
	{
		return s == null || s.isEmpty() ? 0 : s.codePointAt(0);
	}

	public static String wideLowerCase(String s)
	{
		return s == null ? "" : s.toLowerCase(java.util.Locale.ROOT);
	}

	/**
	 * RFC 4518 2.4: unassigned, private use and non-characters, surrogates, the characters of
	 * RFC 3454 table C.8 and U+FFFD make the string prohibited.
	 */
	public static String checkProhibit(String s)
	{
		s.codePoints().forEach(c ->
		{
			int t = Character.getType(c);
			if (t == Character.UNASSIGNED || t == Character.PRIVATE_USE || t == Character.SURROGATE || (c & 0xFFFE) == 0xFFFE
				|| (c >= 0xFDD0 && c <= 0xFDEF) || c == 0xFFFD || c == 0x0340 || c == 0x0341 || c == 0x200E || c == 0x200F
				|| (c >= 0x202A && c <= 0x202E) || (c >= 0x206A && c <= 0x206F))
			{
				throw new EElUnicodeError(String.format("Prohibited character U+%04X", c));
			}
		});
		return s;
	}

	/**
	 * RFC 4518 2.5: LDAP string preparation ignores bidirectional characters, so the string
	 * passes as it is.
	 */
	public static String checkBidi(String s)
	{
		return s;
	}
}
