package obnorix.Base;

/**
 * Unsigned long integer: Length 32-bit words in Digits, least significant word first. Callers
 * read and patch Digits and Length directly, so words past Length are kept zero and the array
 * always has room beyond Length.
 */
public final class TLInt
{
	public static final int MAXDIGIT = 1040;

	public int[] Digits = new int[MAXDIGIT];
	public int Length = 1;
	public boolean Sign = false;

	/** Stores w[0..len) as the value, growing Digits when needed and clearing what lies above. */
	final void setWords(int[] w, int len)
	{
		while (len > 1 && w[len - 1] == 0)
			len--;
		if (len < 1)
			len = 1;
		int[] d = Digits.length > len ? Digits : new int[Math.max(MAXDIGIT, len + 1)];
		if (d != w)
			System.arraycopy(w, 0, d, 0, Math.min(len, w.length));
		if (w.length < len)
			java.util.Arrays.fill(d, w.length, len, 0);
		java.util.Arrays.fill(d, len, d.length, 0);
		Digits = d;
		Length = len;
	}
}
