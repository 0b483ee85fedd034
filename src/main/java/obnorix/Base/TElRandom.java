package obnorix.Base;

import java.security.SecureRandom;

import org.freepascal.rtl.TObject;

/**
 * A random generator object of its own, over the platform's cryptographically strong source.
 */
public class TElRandom extends TObject
{
	protected SecureRandom FRandom = new SecureRandom();

	/** Mixes the caller's bytes into the state; the system seeding stays. */
	public void seed(byte[] buffer, int offset, int size)
	{
		if (size > 0)
			FRandom.setSeed(java.util.Arrays.copyOfRange(buffer, offset, offset + size));
	}

	/** Starts over from the system's entropy. */
	public void seedSystem()
	{
		FRandom = new SecureRandom();
	}

	public void generate(byte[] buffer, int size)
	{
		generate(buffer, 0, size);
	}

	public void generate(byte[] buffer, int offset, int size)
	{
		byte[] b = new byte[size];
		FRandom.nextBytes(b);
		System.arraycopy(b, 0, buffer, offset, size);
	}
}
