package obnorix.LDAP;

import obnorix.Base.TElStringList;

/** Helpers of the LDAP client unit. */
public final class SBLDAPSClient
{
	/**
	 * Adds the parts of s between delimiters to list[0], each stripped of the trim chars at both
	 * ends; empty parts are kept, but an empty s gives no part at all.
	 */
	public static void split(String s, char delimiter, char[] trimChars, TElStringList[] list)
	{
		if (s == null || s.isEmpty())
			return;
		String trim = new String(trimChars);
		int start = 0;
		while (true)
		{
			int end = s.indexOf(delimiter, start);
			int a = start, b = end < 0 ? s.length() : end;
			while (a < b && trim.indexOf(s.charAt(a)) >= 0)
				a++;
			while (b > a && trim.indexOf(s.charAt(b - 1)) >= 0)
				b--;
			list[0].add(s.substring(a, b));
			if (end < 0)
				break;
			start = end + 1;
		}
	}
}
