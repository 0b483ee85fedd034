package obnorix.Base;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base64 (RFC 4648, streaming and one-shot), base64url, base32, hex and URL encoding.
 *
 * The buffer calls follow one rule: when the size passed in is smaller than the output, they
 * write nothing, leave the context as it was, put the size needed into size[0] and report
 * failure, so a caller asks once with 0 and then again with a buffer of that size.
 */
public final class SBEncoding
{
	private static final String B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final String B64URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
	private static final String B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
	private static final String B32HEX = "0123456789ABCDEFGHIJKLMNOPQRSTUV";

	// one-shot base64Decode results
	private static final int B64_OK = 0;
	private static final int B64_INVALID = 1;
	private static final int B64_BUFFER_TOO_SMALL = 3;

	private SBEncoding()
	{
	}

	/** Grows a by-reference output array to at least n bytes, keeping what it holds. */
	private static byte[] room(byte[] a, int n)
	{
		if ((a != null) && (a.length >= n))
			return a;
		return java.util.Arrays.copyOf((a != null) ? a : new byte[0], n);
	}

	/*
	 * A size query (size[0] == 0) whose input gives no output yet is kept here instead of being
	 * applied, as { state after it, array, offset, length }, because callers go on in two ways:
	 * TElPublicKeyCrypto repeats the same call, while TElSymmetricCrypto skips the repeat when the
	 * size is 0. A repeat (the same array, offset and length) applies the input once; any other
	 * call on the context, such as a next chunk that happens to hold the same bytes, applies it
	 * first.
	 */
	private static final Map<TSBBase64Context, Object[]> FPending =
		Collections.synchronizedMap(new WeakHashMap<TSBBase64Context, Object[]>());

	private static int run(TSBBase64Context c, boolean decode, byte[] in, int off, int len, boolean fin, byte[] out, int pos)
	{
		return decode ? decodeCore(c, in, off, len, 1, fin, out, pos) : encodeCore(c, in, off, len, fin, out, pos);
	}

	private static boolean sameState(TSBBase64Context a, TSBBase64Context b)
	{
		return (a.TailBytes == b.TailBytes) && (a.EQUCount == b.EQUCount) && (a.LineWritten == b.LineWritten)
			&& java.util.Arrays.equals(a.Tail, b.Tail);
	}

	private static boolean step(TSBBase64Context ctx, boolean decode, byte[] in, int off, int len, boolean fin, byte[][] out, int outOff, int[] size)
	{
		Object[] pending = FPending.remove(ctx);
		TSBBase64Context trial = copyOf(ctx);
		int n = run(trial, decode, in, off, len, fin, null, 0);
		if (pending != null)
		{
			TSBBase64Context held = (TSBBase64Context)pending[0];
			if ((n == 0) && !fin && (in == pending[1]) && (off == (Integer)pending[2]) && (len == (Integer)pending[3]) && sameState(trial, held))
			{
				held.fpcDeepCopy(ctx);
				size[0] = 0;
				return true;
			}
			held.fpcDeepCopy(ctx);
			trial = copyOf(ctx);
			n = run(trial, decode, in, off, len, fin, null, 0);
		}
		if (n < 0)
		{
			// bad input: still ask for room, so a caller that sizes first makes the call that fails
			size[0] = Math.max(size[0], len);
			return false;
		}
		if (size[0] < n)
		{
			size[0] = n;
			return false;
		}
		if ((n == 0) && (size[0] == 0) && !fin && (len > 0))
			FPending.put(ctx, new Object[] { trial, in, off, len });
		else
		{
			out[0] = room(out[0], outOff + n);
			run(ctx, decode, in, off, len, fin, out[0], outOff);
		}
		size[0] = n;
		return true;
	}

	private static TSBBase64Context copyOf(TSBBase64Context ctx)
	{
		return (TSBBase64Context)ctx.clone();
	}

	public static void b64InitializeEncoding(TSBBase64Context ctx, int lineSize, TSBEOLMarker eol, boolean trailingEol)
	{
		FPending.remove(ctx);
		ctx.TailBytes = 0;
		ctx.LineWritten = 0;
		ctx.LineSize = lineSize;
		ctx.TrailingEol = trailingEol;
		ctx.PutFirstEol = false;
		ctx.EQUCount = 0;
		ctx.UseUrlAlphabet = false;
		ctx.EOLSize = 0;
		if ((eol == TSBEOLMarker.emCRLF) || (eol == TSBEOLMarker.emCR))
			ctx.EOL[ctx.EOLSize++] = 13;
		if ((eol == TSBEOLMarker.emCRLF) || (eol == TSBEOLMarker.emLF))
			ctx.EOL[ctx.EOLSize++] = 10;
	}

	/** Writes one character, after a line break when the line is full; out == null only counts. */
	private static int put(TSBBase64Context c, char ch, byte[] out, int pos)
	{
		int n = 0;
		if ((c.LineSize > 0) && (c.LineWritten >= c.LineSize))
		{
			for (; n < c.EOLSize; n++)
				if (out != null)
					out[pos + n] = c.EOL[n];
			c.LineWritten = 0;
		}
		if (out != null)
			out[pos + n] = (byte)ch;
		c.LineWritten++;
		return n + 1;
	}

	/** Encodes the first count bytes of the tail as one padded group of four characters. */
	private static int putGroup(TSBBase64Context c, int count, byte[] out, int pos)
	{
		String abc = c.UseUrlAlphabet ? B64URL : B64;
		int v = 0;
		for (int k = 0; k < 3; k++)
			v = (v << 8) | ((k < count) ? (c.Tail[k] & 0xFF) : 0);
		int n = 0;
		for (int k = 0; k < 4; k++)
			n += put(c, (k <= count) ? abc.charAt((v >>> (18 - 6 * k)) & 63) : '=', out, pos + n);
		return n;
	}

	/**
	 * Encodes whole 3-byte groups and keeps up to two bytes in the context; fin also writes those
	 * and the trailing line break. in == null stands for zero bytes (size estimates).
	 */
	private static int encodeCore(TSBBase64Context c, byte[] in, int off, int len, boolean fin, byte[] out, int pos)
	{
		int start = pos;
		for (int i = 0; i < len; i++)
		{
			c.Tail[c.TailBytes++] = (in != null) ? in[off + i] : 0;
			if (c.TailBytes == 3)
			{
				pos += putGroup(c, 3, out, pos);
				c.TailBytes = 0;
			}
		}
		if (fin)
		{
			if (c.TailBytes > 0)
				pos += putGroup(c, c.TailBytes, out, pos);
			c.TailBytes = 0;
			if (c.TrailingEol && (c.LineWritten > 0))
			{
				for (int n = 0; n < c.EOLSize; n++)
					if (out != null)
						out[pos + n] = c.EOL[n];
				pos += c.EOLSize;
				c.LineWritten = 0;
			}
		}
		return pos - start;
	}

	public static boolean b64Encode(TSBBase64Context ctx, byte[] in, int inOff, int inLen, byte[][] out, int outOff, int[] size)
	{
		return step(ctx, false, in, inOff, inLen, false, out, outOff, size);
	}

	public static boolean b64FinalizeEncoding(TSBBase64Context ctx, byte[][] out, int outOff, int[] size)
	{
		return step(ctx, false, null, 0, 0, true, out, outOff, size);
	}

	/** Characters that encoding inSize more bytes and then finalizing would write. */
	public static int b64EstimateEncodedSize(TSBBase64Context ctx, int inSize)
	{
		Object[] pending = FPending.get(ctx);
		return encodeCore(copyOf((pending != null) ? (TSBBase64Context)pending[0] : ctx), null, 0, inSize, true, null, 0);
	}

	public static void b64InitializeDecoding(TSBBase64Context ctx)
	{
		FPending.remove(ctx);
		ctx.TailBytes = 0;
		ctx.EQUCount = 0;
		ctx.LiberalMode = false;
		ctx.UseUrlAlphabet = false;
	}

	/** 0..63 for a digit, 64 for '=', -1 for what is skipped, -2 for a bad character. */
	private static int digit(TSBBase64Context c, int ch)
	{
		if ((ch == 32) || (ch == 9) || (ch == 10) || (ch == 13) || (ch == 0))
			return -1;
		if (ch == '=')
			return 64;
		int v = (ch < 128) ? (c.UseUrlAlphabet ? B64URL : B64).indexOf(ch) : -1;
		if (v >= 0)
			return v;
		return c.LiberalMode ? -1 : -2;
	}

	private static int putBytes(TSBBase64Context c, int count, byte[] out, int pos)
	{
		int v = 0;
		for (int k = 0; k < 4; k++)
			v = (v << 6) | ((k < c.TailBytes) ? c.Tail[k] : 0);
		if (out != null)
			for (int k = 0; k < count; k++)
				out[pos + k] = (byte)(v >>> (16 - 8 * k));
		return count;
	}

	/**
	 * Decodes complete groups of four characters and keeps an incomplete one in the context; fin
	 * also decodes that one, padded or not. step 2 reads UTF-16LE text. Returns the byte count, or
	 * -1 for input that is not base64 (a character outside the alphabet, misplaced padding, data
	 * after the padding, a lone trailing character).
	 */
	private static int decodeCore(TSBBase64Context c, byte[] in, int off, int len, int step, boolean fin, byte[] out, int pos)
	{
		int start = pos;
		for (int i = 0; i + step <= len; i += step)
		{
			int ch = in[off + i] & 0xFF;
			if ((step == 2) && (in[off + i + 1] != 0))
				ch = 0x100;
			int v = digit(c, ch);
			if (v == -1)
				continue;
			if (v == -2)
				return -1;
			if (v == 64)
			{
				// padding may only fill the last one or two places of a group
				if (c.TailBytes < 2)
					return -1;
				c.Tail[c.TailBytes++] = 0;
				c.EQUCount++;
			}
			else
			{
				if (c.EQUCount > 0)
					return -1;
				c.Tail[c.TailBytes++] = (byte)v;
			}
			if (c.TailBytes == 4)
			{
				// EQUCount stays set after a padded group: nothing may follow it
				pos += putBytes(c, 3 - c.EQUCount, out, pos);
				c.TailBytes = 0;
			}
		}
		if (fin)
		{
			int digits = c.TailBytes - c.EQUCount;
			if (c.TailBytes > 0)
			{
				if (digits < 2)
					return -1;
				pos += putBytes(c, digits - 1, out, pos);
			}
			c.TailBytes = 0;
			c.EQUCount = 0;
		}
		return pos - start;
	}

	public static boolean b64Decode(TSBBase64Context ctx, byte[] in, int inOff, int inLen, byte[][] out, int outOff, int[] size)
	{
		return step(ctx, true, in, inOff, inLen, false, out, outOff, size);
	}

	public static boolean b64FinalizeDecoding(TSBBase64Context ctx, byte[][] out, int outOff, int[] size)
	{
		return step(ctx, true, null, 0, 0, true, out, outOff, size);
	}

	private static byte[] encode(byte[] data, int lineSize)
	{
		TSBBase64Context c = new TSBBase64Context();
		b64InitializeEncoding(c, lineSize, TSBEOLMarker.emCRLF, false);
		int len = (data != null) ? data.length : 0;
		byte[] r = new byte[b64EstimateEncodedSize(c, len)];
		encodeCore(c, data, 0, len, true, r, 0);
		return r;
	}

	/** wrapLines breaks the text into 64-character lines joined by CRLF, as PEM does. */
	public static boolean base64Encode(byte[] data, byte[][] out, int[] size, boolean wrapLines)
	{
		byte[] r = encode(data, wrapLines ? 64 : 0);
		if (size[0] < r.length)
		{
			size[0] = r.length;
			return false;
		}
		out[0] = room(out[0], r.length);
		System.arraycopy(r, 0, out[0], 0, r.length);
		size[0] = r.length;
		return true;
	}

	public static String base64EncodeArray(byte[] data, boolean wrapLines)
	{
		return new String(encode(data, wrapLines ? 64 : 0), StandardCharsets.ISO_8859_1);
	}

	/** Each character of s stands for one byte, as SBUtils.stringOfBytes builds them. */
	public static String base64EncodeString(String s, boolean wrapLines)
	{
		return base64EncodeArray(s.getBytes(StandardCharsets.ISO_8859_1), wrapLines);
	}

	private static int decode(byte[] in, int off, int len, int step, boolean liberal, byte[][] out, int outOff, int[] size)
	{
		TSBBase64Context c = new TSBBase64Context();
		c.LiberalMode = liberal;
		int n = decodeCore(copyOf(c), in, off, len, step, true, null, 0);
		if (n < 0)
		{
			size[0] = 0;
			return B64_INVALID;
		}
		if (size[0] < n)
		{
			size[0] = n;
			return B64_BUFFER_TOO_SMALL;
		}
		out[0] = room(out[0], outOff + n);
		decodeCore(c, in, off, len, step, true, out[0], outOff);
		size[0] = n;
		return B64_OK;
	}

	/** Returns 0, 1 for input that is not base64, or 3 when size[0] is too small (then set). */
	public static int base64Decode(byte[] in, byte[][] out, int[] size)
	{
		return decode(in, 0, (in != null) ? in.length : 0, 1, false, out, 0, size);
	}

	/** liberalMode skips every character outside the alphabet instead of failing. */
	public static int base64Decode(byte[] in, byte[][] out, int[] size, boolean liberalMode)
	{
		return decode(in, 0, (in != null) ? in.length : 0, 1, liberalMode, out, 0, size);
	}

	public static int base64Decode(byte[] in, int inOff, int inLen, byte[][] out, int outOff, int[] size)
	{
		return decode(in, inOff, inLen, 1, false, out, outOff, size);
	}

	/** The base64 text is UTF-16LE, two bytes a character. */
	public static int base64UnicodeDecode(byte[] in, byte[][] out, int[] size)
	{
		return decode(in, 0, (in != null) ? in.length : 0, 2, false, out, 0, size);
	}

	public static int base64UnicodeDecode(byte[] in, int inOff, int inLen, byte[][] out, int outOff, int[] size)
	{
		return decode(in, inOff, inLen, 2, false, out, outOff, size);
	}

	public static byte[] base64DecodeArray(String s)
	{
		byte[] in = new byte[s.length()];
		for (int i = 0; i < in.length; i++)
			in[i] = (s.charAt(i) < 256) ? (byte)s.charAt(i) : (byte)'?';
		byte[][] out = { new byte[in.length] };
		int[] size = { in.length };
		if (decode(in, 0, in.length, 1, false, out, 0, size) != B64_OK)
			throw new EObnoRixError("Invalid Base-64 encoding");
		return java.util.Arrays.copyOf(out[0], size[0]);
	}

	/** RFC 4648 section 5: '-' and '_' for '+' and '/', no padding, no line breaks. */
	public static String base64ToBase64Url(String s)
	{
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (ch == '+')
				b.append('-');
			else if (ch == '/')
				b.append('_');
			else if ((ch != '=') && (ch != '\r') && (ch != '\n'))
				b.append(ch);
		}
		return b.toString();
	}

	public static String base64UrlToBase64(String s)
	{
		StringBuilder b = new StringBuilder(s.replace('-', '+').replace('_', '/'));
		while ((b.length() & 3) != 0)
			b.append('=');
		return b.toString();
	}

	private static int hex(char ch)
	{
		return (ch < 128) ? Character.digit(ch, 16) : -1;
	}

	/** Hex text, either case, whitespace ignored. */
	public static byte[] base16DecodeString(String s)
	{
		ByteArrayOutputStream r = new ByteArrayOutputStream(s.length() / 2);
		int hi = -1;
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (Character.isWhitespace(ch))
				continue;
			int v = hex(ch);
			if (v < 0)
				throw new EObnoRixError("Invalid hex string");
			if (hi < 0)
				hi = v;
			else
			{
				r.write((hi << 4) | v);
				hi = -1;
			}
		}
		if (hi >= 0)
			throw new EObnoRixError("Invalid hex string");
		return r.toByteArray();
	}

	/**
	 * RFC 4648 base32. The extended ("base32hex") alphabet is the one DNSSEC NSEC3 names use, and
	 * like them it goes without padding.
	 */
	public static byte[] base32EncodeBuffer(byte[] data, boolean extendedAlphabet)
	{
		String abc = extendedAlphabet ? B32HEX : B32;
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		int len = (data != null) ? data.length : 0;
		long bits = 0;
		int nbits = 0;
		for (int i = 0; i < len; i++)
		{
			bits = (bits << 8) | (data[i] & 0xFF);
			nbits += 8;
			while (nbits >= 5)
			{
				nbits -= 5;
				r.write(abc.charAt((int)(bits >>> nbits) & 31));
			}
		}
		if (nbits > 0)
			r.write(abc.charAt((int)(bits << (5 - nbits)) & 31));
		if (!extendedAlphabet)
			while ((r.size() & 7) != 0)
				r.write('=');
		return r.toByteArray();
	}

	/** Percent-encodes the UTF-8 bytes of everything but the RFC 3986 unreserved characters. */
	public static String urlEncode(String s)
	{
		StringBuilder b = new StringBuilder();
		for (byte x : s.getBytes(StandardCharsets.UTF_8))
		{
			char ch = (char)(x & 0xFF);
			if (((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z')) || ((ch >= '0') && (ch <= '9'))
				|| (ch == '-') || (ch == '_') || (ch == '.') || (ch == '~'))
				b.append(ch);
			else
				b.append('%').append(SBConstants.HexChars[ch >> 4]).append(SBConstants.HexChars[ch & 15]);
		}
		return b.toString();
	}

	/**
	 * Undoes %XX escapes (the bytes read as UTF-8); plusAsSpace also turns '+' into a space, as
	 * form encoding writes it. A '%' not followed by two hex digits stays as it is.
	 */
	public static String urlDecode(String s, boolean plusAsSpace)
	{
		ByteArrayOutputStream r = new ByteArrayOutputStream(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if ((ch == '%') && (i + 2 < s.length()))
			{
				int hi = hex(s.charAt(i + 1));
				int lo = hex(s.charAt(i + 2));
				if ((hi >= 0) && (lo >= 0))
				{
					r.write((hi << 4) | lo);
					i += 2;
					continue;
				}
			}
			int cp = ((ch == '+') && plusAsSpace) ? ' ' : s.codePointAt(i);
			if (Character.isSupplementaryCodePoint(cp))
				i++;
			byte[] u = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
			r.write(u, 0, u.length);
		}
		return new String(r.toByteArray(), StandardCharsets.UTF_8);
	}
}
