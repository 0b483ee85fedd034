/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

import java.nio.charset.StandardCharsets;

/**
 * A Pascal AnsiString: a mutable string of 8-bit chars. null stands for the empty string, as the
 * callers test (s == null ? 0 : s.length()).
 */
public final class AnsistringClass
{
	private final byte[] data;

	/** Wraps bytes without copying them; writes into getData() change this string. */
	public AnsistringClass(byte[] bytes)
	{
		data = bytes == null ? new byte[0] : bytes;
	}

	/** A literal in which every char stands for one byte (its low 8 bits). */
	public static AnsistringClass CreateFromLiteralStringBytes(String s, short codePage)
	{
		return new AnsistringClass(s == null ? null : s.getBytes(StandardCharsets.ISO_8859_1));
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

	/** The backing bytes, not a copy. */
	public byte[] getData()
	{
		return data;
	}
}
