package obnorix.PGP;

import java.math.BigInteger;

import org.freepascal.rtl.TObject;

import obnorix.Base.EElPublicKeyCryptoError;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;

/**
 * An OpenPGP version 4 public key packet body (RFC 4880 5.5.2): creation time, algorithm
 * (1-3 RSA, 17 DSA, 16 Elgamal) and the public MPIs.
 */
public class TElPGPCustomPublicKey extends TObject
{
	protected int FAlgorithm;
	protected long FCreationTime;
	protected byte[][] FMPIs = new byte[0][];
	protected TElPGPCustomSecretKey FSecretKey;

	/**
	 * Reads the packet body; returns the offset just after the public part.
	 */
	public int loadFromBuffer(byte[] body)
	{
		if (body.length < 6 || body[0] != 4)
			throw new EElPublicKeyCryptoError("Unsupported OpenPGP key packet");
		FCreationTime = (body[1] & 0xffL) << 24 | (body[2] & 0xff) << 16 | (body[3] & 0xff) << 8 | body[4] & 0xff;
		FAlgorithm = body[5] & 0xff;
		int count = FAlgorithm <= 3 ? 2 : FAlgorithm == 17 ? 4 : FAlgorithm == 16 ? 3 : 0;
		if (count == 0)
			throw new EElPublicKeyCryptoError("Unsupported OpenPGP key algorithm");
		int[] pos = { 6 };
		FMPIs = readMPIs(body, pos, count);
		return pos[0];
	}

	public byte[] saveToBuffer()
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(4);
		for (int s = 24; s >= 0; s -= 8)
			out.write((int)(FCreationTime >> s));
		out.write(FAlgorithm);
		writeMPIs(out, FMPIs);
		return out.toByteArray();
	}

	/**
	 * The v4 key ID: the low 64 bits of the SHA-1 fingerprint.
	 */
	public final byte[] getKeyID()
	{
		byte[] body = saveToBuffer();
		TElHashFunction h = new TElHashFunction(28929, (obnorix.Base.TElCustomCryptoProvider)null);
		try
		{
			h.update(new byte[] { (byte)0x99, (byte)(body.length >> 8), (byte)body.length });
			h.update(body);
			return java.util.Arrays.copyOfRange(h.finish(), 12, 20);
		}
		finally
		{
			h.Free();
		}
	}

	/**
	 * New RSA or DSA key material holding the public key; null for other algorithms.
	 */
	public TElPublicKeyMaterial exportKeyMaterial()
	{
		return makeKeyMaterial(FAlgorithm, FMPIs, null);
	}

	public TElPGPCustomSecretKey getSecretKey()
	{
		return FSecretKey;
	}

	static TElPublicKeyMaterial makeKeyMaterial(int algorithm, byte[][] pub, byte[][] sec)
	{
		if (algorithm <= 3)
		{
			TElRSAKeyMaterial m = new TElRSAKeyMaterial();
			if (sec == null)
				m.loadPublic(pub[0], 0, pub[0].length, pub[1], 0, pub[1].length);
			else
			{
				BigInteger d = new BigInteger(1, sec[0]), p = new BigInteger(1, sec[1]), q = new BigInteger(1, sec[2]);
				byte[][] out = { null };
				int[] size = { 0 };
				byte[] dp = d.mod(p.subtract(BigInteger.ONE)).toByteArray(), dq = d.mod(q.subtract(BigInteger.ONE)).toByteArray(),
					u = q.modInverse(p).toByteArray();
				obnorix.Base.SBRSA.encodePrivateKey(pub[0], pub[1], sec[0], sec[1], sec[2], dp, dq, u, out, size);
				out[0] = new byte[size[0]];
				obnorix.Base.SBRSA.encodePrivateKey(pub[0], pub[1], sec[0], sec[1], sec[2], dp, dq, u, out, size);
				m.loadSecret(out[0], 0, size[0]);
			}
			return m;
		}
		if (algorithm == 17)
		{
			TElDSAKeyMaterial m = new TElDSAKeyMaterial();
			if (sec == null)
				m.importPublicKey(pub[0], 0, pub[0].length, pub[1], 0, pub[1].length, pub[2], 0, pub[2].length, pub[3], 0, pub[3].length);
			else
			{
				byte[][] out = { null };
				int[] size = { 0 };
				obnorix.Base.SBDSA.encodePrivateKey(pub[0], pub[1], pub[2], pub[3], sec[0], out, size);
				out[0] = new byte[size[0]];
				obnorix.Base.SBDSA.encodePrivateKey(pub[0], pub[1], pub[2], pub[3], sec[0], out, size);
				m.loadSecret(out[0], 0, size[0]);
			}
			return m;
		}
		return null;
	}

	static byte[][] readMPIs(byte[] buf, int[] pos, int count)
	{
		byte[][] r = new byte[count][];
		for (int i = 0; i < count; i++)
		{
			if (pos[0] + 2 > buf.length)
				throw new EElPublicKeyCryptoError("Truncated OpenPGP key packet");
			int len = ((buf[pos[0]] & 0xff) << 8 | buf[pos[0] + 1] & 0xff) + 7 >> 3;
			if (pos[0] + 2 + len > buf.length)
				throw new EElPublicKeyCryptoError("Truncated OpenPGP key packet");
			r[i] = java.util.Arrays.copyOfRange(buf, pos[0] + 2, pos[0] + 2 + len);
			pos[0] += 2 + len;
		}
		return r;
	}

	static void writeMPIs(java.io.ByteArrayOutputStream out, byte[][] mpis)
	{
		for (byte[] m : mpis)
		{
			byte[] v = new BigInteger(1, m).toByteArray();
			if (v.length > 1 && v[0] == 0)
				v = java.util.Arrays.copyOfRange(v, 1, v.length);
			int bits = new BigInteger(1, v).bitLength();
			out.write(bits >> 8);
			out.write(bits);
			out.write(v, 0, v.length);
		}
	}
}
