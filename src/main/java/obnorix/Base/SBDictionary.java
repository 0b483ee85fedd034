package obnorix.Base;

/** Table of bucket counts for TElDictionary: 72 primes, each about 1.2 times the one before. */
public final class SBDictionary
{
	public static final int[] SmallPrimes = new int[72];

	static
	{
		int p = 3;
		for (int i = 0; i < SmallPrimes.length; i++)
		{
			SmallPrimes[i] = p;
			p += p / 5 + 1;
			while (!isPrime(p))
				p++;
		}
	}

	private static boolean isPrime(int n)
	{
		for (int d = 2; (long) d * d <= n; d++)
			if (n % d == 0)
				return false;
		return n > 1;
	}
}
