package u2fdevice;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import obnorix.Base.JNI;

/**
 * Stand-in for a U2F security key on USB, which these machines do not have: a software
 * authenticator that plugs into the HID bus of the JNI stand-in and answers the FIDO U2F HID
 * protocol (v1.1) and the U2F raw messages (v1.2): REGISTER makes a P-256 key pair with the JDK
 * and signs with an attestation key whose self-signed certificate it builds; AUTHENTICATE signs
 * with the key of a key handle it issued, counting up; VERSION answers U2F_V2. The user is taken
 * to be present: a touch is never waited for.
 */
public final class SoftU2FAuthenticator implements JNI.HIDDevice
{
	static final int BROADCAST = 0xFFFFFFFF, PACKET = 64;

	final SecureRandom rnd = new SecureRandom();
	final LinkedBlockingQueue<byte[]> input = new LinkedBlockingQueue<byte[]>();
	final Map<String, Object[]> keys = new HashMap<String, Object[]>();
	final KeyPair attestation;
	final byte[] attestationCert;
	ByteArrayOutputStream message;
	int messageCid, messageCmd, messageLen, nextSeq, nextCid = 1, counter;

	public SoftU2FAuthenticator() throws GeneralSecurityException
	{
		attestation = newKeyPair();
		byte[] name = der(0x30, der(0x31, der(0x30, der(6, new byte[] {0x55, 4, 3}), der(0x0C, "Soft U2F Attestation".getBytes(StandardCharsets.UTF_8)))));
		byte[] alg = der(0x30, der(6, new byte[] {0x2A, (byte)0x86, 0x48, (byte)0xCE, 0x3D, 4, 3, 2}));
		byte[] tbs = der(0x30, der(0xA0, der(2, new byte[] {2})), der(2, new byte[] {1}), alg, name,
			der(0x30, der(0x17, "200101000000Z".getBytes(StandardCharsets.US_ASCII)), der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII))),
			name, attestation.getPublic().getEncoded());
		attestationCert = der(0x30, tbs, alg, der(3, new byte[] {0}, sign(attestation.getPrivate(), tbs)));
	}

	static KeyPair newKeyPair() throws GeneralSecurityException
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(new ECGenParameterSpec("secp256r1"));
		return g.generateKeyPair();
	}

	static byte[] sign(PrivateKey key, byte[]... parts) throws GeneralSecurityException
	{
		Signature s = Signature.getInstance("SHA256withECDSA");
		s.initSign(key);
		for (byte[] p : parts)
			s.update(p);
		return s.sign();
	}

	static byte[] der(int tag, byte[]... parts)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.writeBytes(p);
		int n = b.size();
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(tag);
		if (n >= 128)
			r.write(n < 256 ? 0x81 : 0x82);
		if (n >= 256)
			r.write(n >> 8);
		r.write(n);
		r.writeBytes(b.toByteArray());
		return r.toByteArray();
	}

	/** The uncompressed point 04 || X || Y. */
	static byte[] point(ECPublicKey k)
	{
		return cat(new byte[] {4}, fixed(k.getW().getAffineX()), fixed(k.getW().getAffineY()));
	}

	static byte[] fixed(BigInteger v)
	{
		byte[] b = v.toByteArray();
		return b.length >= 32 ? Arrays.copyOfRange(b, b.length - 32, b.length) : cat(new byte[32 - b.length], b);
	}

	// ---------------------------------------------------------------- HID

	public short[] attributes()
	{
		return new short[] {0x1209, (short)0xF1D0, 0x0100, (short)0xF1D0, 1, PACKET + 1, PACKET + 1, 0};
	}

	public String[] strings()
	{
		return new String[] {"Stand-in", "Soft U2F Authenticator", "0001"};
	}

	public byte[] input(int timeoutMs)
	{
		try
		{
			return input.poll(timeoutMs, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{
			return null;
		}
	}

	/** Puts the packets of a message back together and answers it when it is complete. */
	public synchronized void output(byte[] report)
	{
		byte[] p = Arrays.copyOfRange(report, 1, report.length);
		int cid = ((p[0] & 0xFF) << 24) | ((p[1] & 0xFF) << 16) | ((p[2] & 0xFF) << 8) | (p[3] & 0xFF);
		if ((p[4] & 0x80) != 0)
		{
			messageCid = cid;
			messageCmd = p[4] & 0xFF;
			messageLen = ((p[5] & 0xFF) << 8) | (p[6] & 0xFF);
			message = new ByteArrayOutputStream();
			message.write(p, 7, Math.min(messageLen, PACKET - 7));
			nextSeq = 0;
		}
		else if (message == null || cid != messageCid || (p[4] & 0xFF) != nextSeq++)
		{
			send(cid, 0xBF, new byte[] {4});
			return;
		}
		else
			message.write(p, 5, Math.min(messageLen - message.size(), PACKET - 5));
		if (message.size() < messageLen)
			return;
		byte[] data = message.toByteArray();
		message = null;
		switch (messageCmd)
		{
			case 0x86:
				byte[] r = Arrays.copyOf(data, 17);
				int c = cid == BROADCAST ? nextCid++ : cid;
				for (int i = 0; i < 4; i++)
					r[8 + i] = (byte)(c >>> (24 - 8 * i));
				r[12] = 2;
				r[13] = 1;
				r[16] = 1;
				send(cid, 0x86, r);
				break;
			case 0x81:
			case 0xBC:
				send(cid, messageCmd, data);
				break;
			case 0x84:
			case 0x88:
				send(cid, messageCmd, new byte[0]);
				break;
			case 0x83:
				send(cid, 0x83, apdu(data));
				break;
			default:
				send(cid, 0xBF, new byte[] {1});
		}
	}

	void send(int cid, int cmd, byte[] data)
	{
		int at = 0;
		for (int seq = -1; seq < 0 || at < data.length; seq++)
		{
			byte[] r = new byte[PACKET + 1];
			for (int i = 0; i < 4; i++)
				r[1 + i] = (byte)(cid >>> (24 - 8 * i));
			int head = seq < 0 ? 8 : 6;
			r[5] = (byte)(seq < 0 ? cmd | 0x80 : seq);
			r[6] = (byte)(data.length >> 8);
			r[7] = (byte)data.length;
			int n = Math.min(data.length - at, PACKET + 1 - head);
			System.arraycopy(data, at, r, head, n);
			at += n;
			input.add(r);
		}
	}

	// ---------------------------------------------------------------- U2F raw messages

	/** One request APDU (CLA INS P1 P2 and an extended length) and its response with status word. */
	byte[] apdu(byte[] a)
	{
		try
		{
			int len = a.length > 7 ? ((a[5] & 0xFF) << 8) | (a[6] & 0xFF) : 0;
			byte[] d = Arrays.copyOfRange(a, 7, 7 + len);
			switch (a[1])
			{
				case 1:
					return register(Arrays.copyOfRange(d, 0, 32), Arrays.copyOfRange(d, 32, 64));
				case 2:
					return authenticate(a[2], Arrays.copyOfRange(d, 0, 32), Arrays.copyOfRange(d, 32, 64),
						Arrays.copyOfRange(d, 65, 65 + (d[64] & 0xFF)));
				case 3:
					return cat("U2F_V2".getBytes(StandardCharsets.US_ASCII), new byte[] {(byte)0x90, 0});
				default:
					return new byte[] {0x6D, 0};
			}
		}
		catch (GeneralSecurityException | RuntimeException e)
		{
			return new byte[] {0x6A, (byte)0x80};
		}
	}

	byte[] register(byte[] challenge, byte[] application) throws GeneralSecurityException
	{
		KeyPair k = newKeyPair();
		byte[] handle = new byte[64];
		rnd.nextBytes(handle);
		keys.put(Arrays.toString(handle), new Object[] {application, k});
		byte[] pub = point((ECPublicKey)k.getPublic());
		byte[] sig = sign(attestation.getPrivate(), new byte[1], application, challenge, handle, pub);
		return cat(new byte[] {5}, pub, new byte[] {(byte)handle.length}, handle, attestationCert, sig, new byte[] {(byte)0x90, 0});
	}

	byte[] authenticate(byte control, byte[] challenge, byte[] application, byte[] handle) throws GeneralSecurityException
	{
		Object[] k = keys.get(Arrays.toString(handle));
		if (k == null || !Arrays.equals((byte[])k[0], application))
			return new byte[] {0x6A, (byte)0x80};
		if (control == 7)
			return new byte[] {0x69, (byte)0x85};
		byte[] ctr = BigInteger.valueOf(++counter).toByteArray();
		ctr = cat(new byte[4 - ctr.length], ctr);
		byte[] sig = sign(((KeyPair)k[1]).getPrivate(), application, new byte[] {1}, ctr, challenge);
		return cat(new byte[] {1}, ctr, sig, new byte[] {(byte)0x90, 0});
	}

	static byte[] cat(byte[]... parts)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.writeBytes(p);
		return b.toByteArray();
	}
}
