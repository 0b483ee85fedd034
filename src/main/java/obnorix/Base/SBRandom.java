package obnorix.Base;

import java.security.SecureRandom;

/**
 * Process-wide random source over the platform's cryptographically strong generator. Seeds add
 * entropy; they never replace the system seeding.
 */
public final class SBRandom
{
	static final SecureRandom RND = new SecureRandom();

	public static void sbRndSeed(byte[] seed)
	{
		if (seed != null && seed.length > 0)
			RND.setSeed(seed);
	}

	public static void sbRndSeedTime()
	{
		RND.setSeed(System.nanoTime());
	}

	/** A random value in 0 .. max - 1 (0 when max is not positive). */
	public static int sbRndGenerate(int max)
	{
		return max > 0 ? RND.nextInt(max) : 0;
	}

	public static void sbRndGenerate(byte[] buffer, int size)
	{
		sbRndGenerate(buffer, 0, size);
	}

	public static void sbRndGenerate(byte[] buffer, int offset, int size)
	{
		if (size <= 0)
			return;
		byte[] b = new byte[size];
		RND.nextBytes(b);
		System.arraycopy(b, 0, buffer, offset, size);
	}

	/** Fills a with a random value of the given count of bytes. */
	public static void sbRndGenerateLInt(TLInt a, int bytes)
	{
		bytes = Math.max(bytes, 1);
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		int[] w = new int[(bytes + 3) >>> 2];
		for (int i = 0; i < bytes; i++)
			w[i >>> 2] |= (b[i] & 0xFF) << ((i & 3) << 3);
		a.setWords(w, w.length);
	}

	/** Random text of letters and digits. */
	public static String sbRndString(int length)
	{
		final String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			sb.append(abc.charAt(RND.nextInt(abc.length())));
		return sb.toString();
	}
}
