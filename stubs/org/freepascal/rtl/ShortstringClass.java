/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

import java.nio.charset.StandardCharsets;

/**
 * A Pascal ShortString: at most maxLength (255 or less) 8-bit chars, changed in place by the
 * concatenation helpers.
 */
public final class ShortstringClass
{
	int maxLength;
	byte[] data = new byte[0];

	private ShortstringClass(int maxLength)
	{
		this.maxLength = maxLength;
	}

	/** maxLength comes as a byte, so (byte) -1 means 255. */
	public static ShortstringClass CreateEmpty(byte maxLength)
	{
		return new ShortstringClass(maxLength & 0xFF);
	}

	/** A literal in which every char stands for one byte (its low 8 bits). */
	public static ShortstringClass CreateFromLiteralStringBytes(String s)
	{
		ShortstringClass r = new ShortstringClass(255);
		r.setBytes(s.getBytes(StandardCharsets.ISO_8859_1));
		return r;
	}

	/** Stores b, cut to the maximum length as Pascal does. */
	void setBytes(byte[] b)
	{
		data = java.util.Arrays.copyOf(b, Math.min(b.length, maxLength));
	}

	public int length()
	{
		return data.length;
	}

	/** 0-based char as its unsigned byte value. */
	public char charAt(int index)
	{
		return (char) (data[index] & 0xFF);
	}
}
