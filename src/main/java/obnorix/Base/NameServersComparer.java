package obnorix.Base;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

/**
 * Orders name-server entries by the text after the first '='; only whether that text contains ':'
 * at position 1 or later matters, so ties are common and the order within a group depends on the
 * sort.
 */
class NameServersComparer extends TObject implements Comparator
{
	public NameServersComparer()
	{
		
	}
	
	/**
	 * <p>Compares two objects and returns a value indicating whether one is less than,
	 * equal to, or greater than the other.</p>
	 * 
	 * @param v0 First object
	 * @param v1 Second object
	 * @return Less than zero if v0 is earlier in the sort order than v1,
	 *         zero if v0 occurs in the same position as v1 in the sort order,
	 *         greater than zero if v0 is later in the sort order than v1.
	 */
	public final int compare(Object v0, Object v1)
	{
		int Result = 0;
		
		String key0 = SBStrUtils.EmptyString, key1 = SBStrUtils.EmptyString;
		int p = 0;
		int ipv40 = 0, ipv41 = 0;
		int ipv60 = 0, ipv61 = 0;
		
		int o0 = -1, o1 = -1;
		String h0 = SBStrUtils.EmptyString, h1 = SBStrUtils.EmptyString;

				
		// An entry with no '=', or with '=' first, counts as having an empty value, the same as
		// one whose value is empty.
		String S0 = ((String)(v0)), S1 = ((String)(v1));  p = SBStrUtils.stringIndexOf(S0, '=');   if (p >= 1) S0 = SBStrUtils.stringSubstring(S0, p + 1); else S0 = SBStrUtils.EmptyString; 
		p = SBStrUtils.stringIndexOf(S1, '='); if (p >= 1) S1 = SBStrUtils.stringSubstring(S1, p + 1);  else S1 = SBStrUtils.EmptyString; 
		
		// Two empty values compare equal; if only one is empty, it has no ':' and sorts after a
		// value that has one.
		if ((((((S0 == null) ? 0 : S0.length()) == 0) && (((S1 == null) ? 0 : S1.length()) == 0))))
			Result = 0;
		else
		{
			// values containing ':' are ordered before those without
			ipv40 = SBStrUtils.stringIndexOf(S0, ':'); if (ipv40 < 1) ipv40 = 0; else ipv40 = 1;
			ipv41 = SBStrUtils.stringIndexOf(S1, ':'); if (ipv41 < 1) ipv41 = 0; else ipv41 = 1;
			
			if (ipv41 != ipv40) Result = (ipv40 == 0) ? 1 : -1; else Result = 0;
		}
		
		{
			String[] __ref_0 = new String[]{ S0 }; SBUtils.releaseString(__ref_0); S0 = __ref_0[0]; }
		{
			String[] __ref_1 = new String[]{ S1 }; SBUtils.releaseString(__ref_1); S1 = __ref_1[0]; }
		
		return Result;
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
