package obnorix.DC;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import obnorix.Base.EElDCEncodingError;
import obnorix.Base.TElDCEncoding;
import obnorix.Base.TElDCNode;
import obnorix.Base.TElStream;

/**
 * Canonical encoding: exactly one byte string per node tree, which is what digests and signatures
 * over messages need. A node is its name, its value, the count and text of its parameters and the
 * count and encodings of its subnodes, in order; counts are 4-byte big-endian, texts are UTF-8
 * with a 4-byte big-endian length.
 */
public class TElDCCanonEncoding extends TElDCEncoding
{
	@Override
	public void encode(TElDCNode node, TElStream stream)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeNode(out, node);
		byte[] b = out.toByteArray();
		stream.write(b, 0, b.length);
	}

	private static void writeNode(ByteArrayOutputStream out, TElDCNode node)
	{
		writeString(out, node.getName());
		writeString(out, node.getValue());
		writeInt(out, node.getParams().getCount());
		for (int i = 0; i < node.getParams().getCount(); i++)
			writeString(out, node.getParams().getString(i));
		writeInt(out, node.getNodeCount());
		for (int i = 0; i < node.getNodeCount(); i++)
			writeNode(out, node.getNode(i));
	}

	private static void writeInt(ByteArrayOutputStream out, int v)
	{
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	private static void writeString(ByteArrayOutputStream out, String s)
	{
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		writeInt(out, b.length);
		out.write(b, 0, b.length);
	}

	/** Reads the rest of the stream as one node; truncated or trailing data is an error. */
	@Override
	public void decode(TElDCNode node, TElStream stream, int flags)
	{
		byte[] b = new byte[(int) (stream.getLength() - stream.getPosition())];
		int n = 0;
		while (n < b.length)
		{
			int r = stream.read(b, n, b.length - n);
			if (r <= 0)
				throw new EElDCEncodingError(SBDCCanonEnc.SInvalidFormat);
			n += r;
		}
		int[] pos = {0};
		readNode(b, pos, node);
		if (pos[0] != b.length)
			throw new EElDCEncodingError(SBDCCanonEnc.SInvalidFormat);
	}

	private static void readNode(byte[] b, int[] pos, TElDCNode node)
	{
		node.setName(readString(b, pos));
		node.setValue(readString(b, pos));
		for (int i = readInt(b, pos); i > 0; i--)
			node.getParams().add(readString(b, pos));
		for (int i = readInt(b, pos); i > 0; i--)
			readNode(b, pos, node.getNode(node.addNode()));
	}

	private static int readInt(byte[] b, int[] pos)
	{
		if (b.length - pos[0] < 4)
			throw new EElDCEncodingError(SBDCCanonEnc.SInvalidFormat);
		int p = pos[0];
		pos[0] += 4;
		int v = (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | b[p + 3] & 0xFF;
		// a count or length can never exceed the bytes left
		if (v < 0 || v > b.length - pos[0])
			throw new EElDCEncodingError(SBDCCanonEnc.SInvalidFormat);
		return v;
	}

	private static String readString(byte[] b, int[] pos)
	{
		int len = readInt(b, pos);
		String s = new String(b, pos[0], len, StandardCharsets.UTF_8);
		pos[0] += len;
		return s;
	}

	@Override
	public String getName()
	{
		return "Canon";
	}

	@Override
	public String getDescription()
	{
		return "Canonical DC encoding";
	}
}
