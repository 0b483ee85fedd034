package obnorix.PGP;

import org.freepascal.rtl.TObject;

import obnorix.Base.EElPublicKeyCryptoError;
import obnorix.Base.TElPublicKeyMaterial;

/**
 * An OpenPGP version 4 secret key packet body (RFC 4880 5.5.3): the public key followed by the
 * unprotected secret MPIs (RSA d, p, q, u; DSA x) and their checksum.
 */
public class TElPGPCustomSecretKey extends TObject
{
	protected TElPGPCustomPublicKey FPublicKey;
	protected byte[][] FSecretMPIs = new byte[0][];

	protected TElPGPCustomSecretKey(TElPGPCustomPublicKey publicKey)
	{
		FPublicKey = publicKey;
		publicKey.FSecretKey = this;
	}

	@Override
	public void Destroy()
	{
		FPublicKey.Free();
		super.Destroy();
	}

	public void loadFromBuffer(byte[] body)
	{
		int[] pos = { FPublicKey.loadFromBuffer(body) };
		if (pos[0] >= body.length || body[pos[0]] != 0)
			throw new EElPublicKeyCryptoError("Protected OpenPGP secret keys are not supported");
		int start = ++pos[0];
		FSecretMPIs = TElPGPCustomPublicKey.readMPIs(body, pos, FPublicKey.FAlgorithm <= 3 ? 4 : 1);
		// the checksum is the sum of the secret MPI octets modulo 65536
		int check = 0;
		for (int i = start; i < pos[0]; i++)
			check += body[i] & 0xff;
		if (pos[0] + 2 > body.length || ((body[pos[0]] & 0xff) << 8 | body[pos[0] + 1] & 0xff) != (check & 0xffff))
			throw new EElPublicKeyCryptoError("Bad OpenPGP secret key checksum");
	}

	public byte[] saveToBuffer()
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] pub = FPublicKey.saveToBuffer();
		out.write(pub, 0, pub.length);
		out.write(0);
		java.io.ByteArrayOutputStream sec = new java.io.ByteArrayOutputStream();
		TElPGPCustomPublicKey.writeMPIs(sec, FSecretMPIs);
		int check = 0;
		for (byte b : sec.toByteArray())
			check += b & 0xff;
		out.write(sec.toByteArray(), 0, sec.size());
		out.write(check >> 8 & 0xff);
		out.write(check & 0xff);
		return out.toByteArray();
	}

	/**
	 * New RSA or DSA key material; with publicOnly the secret part is left out.
	 */
	public TElPublicKeyMaterial exportKeyMaterial(boolean publicOnly)
	{
		return TElPGPCustomPublicKey.makeKeyMaterial(FPublicKey.FAlgorithm, FPublicKey.FMPIs, publicOnly ? null : FSecretMPIs);
	}

	public TElPGPCustomPublicKey getPublicKey()
	{
		return FPublicKey;
	}
}
