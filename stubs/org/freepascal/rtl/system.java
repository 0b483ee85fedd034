/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/**
 * The compiler helpers of unit System that the generated code calls: dynamic arrays, strings,
 * sets, typed-constant tables and a few numeric routines. Strings index from 1 where Pascal does
 * (Pos, Delete, Copy, setchar); out and var parameters are one-element arrays.
 */
public final class system
{
	private system()
	{
	}

	// ---- dynamic arrays ----

	/**
	 * SetLength(a, n): newArray has the new length; the first min(old, new) elements of oldArray
	 * move into it (when copyContents), and it is returned. Empty new string slots get '' and
	 * empty enumeration slots the first value, as Pascal zero-fills.
	 */
	public static Object fpc_setlength_dynarr_generic(Object oldArray, Object newArray, boolean deepCopy, boolean copyContents)
	{
		int n = 0;
		if (copyContents && oldArray != null)
		{
			n = Math.min(Array.getLength(oldArray), Array.getLength(newArray));
			System.arraycopy(oldArray, 0, newArray, 0, n);
		}
		fillDefaults(newArray, n);
		return newArray;
	}

	private static void fillDefaults(Object arr, int from)
	{
		Class<?> t = arr.getClass().getComponentType();
		Object v = t == String.class ? "" : t.isEnum() ? t.getEnumConstants()[0] : null;
		Object[] a = v == null ? new Object[0] : (Object[]) arr;
		for (int i = from; i < a.length; i++)
			if (a[i] == null)
				a[i] = v;
	}

	/**
	 * SetLength of an array of records: newArray comes filled with fresh records; the kept ones
	 * are taken over (or copied into the fresh ones when deepCopy).
	 */
	public static Object fpc_setlength_dynarr_jrecord(Object oldArray, Object newArray, boolean deepCopy)
	{
		if (oldArray != null)
		{
			FpcBaseRecordType[] o = (FpcBaseRecordType[]) oldArray;
			FpcBaseRecordType[] d = (FpcBaseRecordType[]) newArray;
			for (int i = 0; i < Math.min(o.length, d.length); i++)
			{
				if (deepCopy && d[i] != null && o[i] != null)
					o[i].fpcDeepCopy(d[i]);
				else
					d[i] = o[i];
			}
		}
		return newArray;
	}

	/**
	 * SetLength of a multi-dimensional array: newArray already has the new shape at every level;
	 * the overlapping part of oldArray is copied into it level by level, so the inner arrays keep
	 * their new lengths. elemType is the element type letter ('I' int ...), not needed here.
	 */
	public static Object fpc_setlength_dynarr_multidim(Object oldArray, Object newArray, boolean deepCopy, int dims, char elemType)
	{
		copyLevels(oldArray, newArray, dims);
		return newArray;
	}

	private static void copyLevels(Object src, Object dst, int dims)
	{
		if (src == null || dst == null)
			return;
		int n = Math.min(Array.getLength(src), Array.getLength(dst));
		if (dims <= 1)
		{
			System.arraycopy(src, 0, dst, 0, n);
			return;
		}
		Object[] s = (Object[]) src, d = (Object[]) dst;
		for (int i = 0; i < n; i++)
		{
			if (d[i] == null)
				d[i] = s[i];
			else
				copyLevels(s[i], d[i], dims - 1);
		}
	}

	/** Copies a whole static array (start and count -1) or count elements from start. */
	public static void fpc_copy_shallow_array(Object src, Object dst, int start, int count)
	{
		if (src == null || dst == null)
			return;
		if (start < 0)
			start = 0;
		int n = Math.min(Array.getLength(src), Array.getLength(dst)) - start;
		if (count >= 0 && count < n)
			n = count;
		if (n > 0)
			System.arraycopy(src, start, dst, start, n);
	}

	/** Elements from start on become empty dynamic arrays (Pascal nil has length 0). */
	public static void fpc_initialize_array_dynarr(Object arr, int start)
	{
		Class<?> t = arr.getClass().getComponentType();
		if (!t.isArray())
			return;
		Object[] a = (Object[]) arr;
		for (int i = start; i < a.length; i++)
			a[i] = Array.newInstance(t.getComponentType(), 0);
	}

	public static void fpc_initialize_array_unicodestring(String[] arr, int start)
	{
		java.util.Arrays.fill(arr, start, arr.length, "");
	}

	/** null is the empty AnsiString. */
	public static void fpc_initialize_array_ansistring(AnsistringClass[] arr, int start)
	{
		java.util.Arrays.fill(arr, start, arr.length, null);
	}

	/** Every element gets its own copy of the initial record. */
	public static void fpc_initialize_array_record(FpcBaseRecordType[] arr, int start, FpcBaseRecordType init)
	{
		for (int i = start; i < arr.length; i++)
			arr[i] = (FpcBaseRecordType) init.clone();
	}

	/** Enumeration and other immutable values: every element gets the same initial value. */
	public static void fpc_initialize_array_object(Object[] arr, int start, Object init)
	{
		java.util.Arrays.fill(arr, start, arr.length, init);
	}

	/** Every element gets an unassigned procedure variable of init's class. */
	public static void fpc_initialize_array_procvar(FpcBaseProcVarType[] arr, int start, FpcBaseProcVarType init)
	{
		try
		{
			java.lang.reflect.Constructor<? extends FpcBaseProcVarType> c = init.getClass().getDeclaredConstructor();
			c.setAccessible(true);
			for (int i = start; i < arr.length; i++)
			{
				arr[i] = c.newInstance();
				init.fpcDeepCopy(arr[i]);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** FillChar over the first count bytes. */
	public static void fillchar(byte[] arr, int count, byte value)
	{
		if (arr != null)
			java.util.Arrays.fill(arr, 0, Math.min(count, arr.length), value);
	}

	// ---- typed constants: each char of text carries 16 bits, high byte first ----

	private static int tconByte(String text, int i)
	{
		if (text == null || (i >> 1) >= text.length())
			return -1;
		int c = text.charAt(i >> 1);
		return (i & 1) == 0 ? c >>> 8 : c & 0xFF;
	}

	/** Reads big-endian values of size bytes each into arr[start ..]; a short text leaves the rest. */
	private static void tcon(String text, Object arr, int start, int count, int size)
	{
		for (int k = 0; k < count; k++)
		{
			long v = 0;
			for (int j = 0; j < size; j++)
			{
				int b = tconByte(text, k * size + j);
				if (b < 0)
					return;
				v = (v << 8) | b;
			}
			if (arr instanceof byte[])
				((byte[]) arr)[start + k] = (byte) v;
			else if (arr instanceof int[])
				((int[]) arr)[start + k] = (int) v;
			else
				((long[]) arr)[start + k] = v;
		}
	}

	public static void fpc_tcon_byte_array_from_string(String text, byte[] arr, int start, int count)
	{
		tcon(text, arr, start, count, 1);
	}

	public static void fpc_tcon_longint_array_from_string(String text, int[] arr, int start, int count)
	{
		tcon(text, arr, start, count, 4);
	}

	public static void fpc_tcon_cardinal_array_from_string(String text, int[] arr, int start, int count)
	{
		tcon(text, arr, start, count, 4);
	}

	public static void fpc_tcon_qword_array_from_string(String text, long[] arr, int start, int count)
	{
		tcon(text, arr, start, count, 8);
	}

	// ---- sets: element i is bit (0x80 >> i % 8) of byte i / 8 of the text ----

	public static FpcBitSet fpc_bitset_from_string(String text)
	{
		FpcBitSet r = new FpcBitSet();
		for (int i = 0; tconByte(text, i >> 3) >= 0; i++)
			if ((tconByte(text, i >> 3) & (0x80 >> (i & 7))) != 0)
				r.bits.set(i);
		return r;
	}

	public static void fpc_bitset_copy(FpcBitSet src, FpcBitSet dst)
	{
		dst.bits.clear();
		dst.bits.or(src.bits);
	}

	/** The set of values of anyValue's enumeration whose Pascal ordinals are set in text. */
	public static <E extends Enum<E>> EnumSet<E> fpc_enumset_from_string(E anyValue, String text)
	{
		Class<E> cls = anyValue.getDeclaringClass();
		EnumSet<E> r = EnumSet.noneOf(cls);
		FpcBitSet bits = fpc_bitset_from_string(text);
		for (E e : cls.getEnumConstants())
			if (bits.contains(pascalOrdinal(e)))
				r.add(e);
		return r;
	}

	/** fpcOrdinal() where the enumeration declares it (explicit Pascal values), else ordinal(). */
	private static int pascalOrdinal(Enum<?> e)
	{
		try
		{
			java.lang.reflect.Method m = e.getDeclaringClass().getMethod("fpcOrdinal");
			m.setAccessible(true);
			return ((Number) m.invoke(e)).intValue();
		}
		catch (ReflectiveOperationException ex)
		{
			return e.ordinal();
		}
	}

	public static <E extends Enum<E>> void fpc_enumset_copy(EnumSet<E> src, EnumSet<E> dst)
	{
		dst.clear();
		dst.addAll(src);
	}

	// ---- UnicodeString (java.lang.String, null = '') ----

	private static String s(String v)
	{
		return v == null ? "" : v;
	}

	/** 0 when equal, otherwise non-zero. */
	public static int fpc_unicodestr_compare_equal(String a, String b)
	{
		return s(a).equals(s(b)) ? 0 : 1;
	}

	/** Ordinal comparison by UTF-16 code unit: negative, zero or positive. */
	public static int fpc_unicodestr_compare(String a, String b)
	{
		return s(a).compareTo(s(b));
	}

	public static void fpc_unicodestr_concat(String[] dst, String a, String b)
	{
		dst[0] = s(a) + s(b);
	}

	public static void fpc_unicodestr_concat_multi(String[] dst, String[] parts)
	{
		StringBuilder sb = new StringBuilder();
		for (String p : parts)
			sb.append(s(p));
		dst[0] = sb.toString();
	}

	public static String fpc_uchar_to_unicodestr(char c)
	{
		return String.valueOf(c);
	}

	/** Sets the 1-based index'th char. */
	public static String fpc_unicodestr_setchar(String str, int index, char c)
	{
		char[] a = s(str).toCharArray();
		a[index - 1] = c;
		return new String(a);
	}

	/** Cuts the string, or pads it with #0 chars. */
	public static void fpc_unicodestr_setlength(String[] str, int len)
	{
		String v = s(str[0]);
		if (len <= v.length())
			str[0] = v.substring(0, Math.max(len, 0));
		else
			str[0] = v + new String(new char[len - v.length()]);
	}

	/** Copy(s, index, count) with Pascal's clamping of index and count. */
	public static String fpc_unicodestr_copy(String str, int index, int count)
	{
		String v = s(str);
		if (index < 1)
			index = 1;
		if (index > v.length() || count <= 0)
			return "";
		return v.substring(index - 1, index - 1 + Math.min(count, v.length() - index + 1));
	}

	/** Delete(s, index, count), 1-based; out-of-range parts are ignored. */
	public static void Delete(String[] str, int index, int count)
	{
		String v = s(str[0]);
		if (index < 1 || index > v.length() || count <= 0)
			return;
		str[0] = v.substring(0, index - 1) + v.substring(Math.min(v.length(), index - 1 + count));
	}

	/** 1-based position of sub in str, 0 when absent or sub is empty. */
	public static int Pos(String sub, String str)
	{
		return s(sub).isEmpty() ? 0 : s(str).indexOf(sub) + 1;
	}

	public static int Pos(byte c, String str)
	{
		return s(str).indexOf((char) (c & 0xFF)) + 1;
	}

	/** ASCII UpCase. */
	public static char upCase(char c)
	{
		return c >= 'a' && c <= 'z' ? (char) (c - 32) : c;
	}

	/** A UTF-16 char as an 8-bit char: Latin-1 maps to itself, anything else to '?'. */
	public static byte fpc_uchar_to_char(char c)
	{
		return (byte) (c < 256 ? c : '?');
	}

	// ---- AnsiString (null = ''); code page 0 is the default code page, taken as UTF-8 ----

	public static String fpc_ansistr_to_unicodestr(AnsistringClass a)
	{
		return a == null ? "" : new String(a.getData(), StandardCharsets.UTF_8);
	}

	public static AnsistringClass fpc_unicodestr_to_ansistr(String str, short codePage)
	{
		return s(str).isEmpty() ? null : new AnsistringClass(str.getBytes(StandardCharsets.UTF_8));
	}

	public static AnsistringClass fpc_char_to_ansistr(byte c, short codePage)
	{
		return new AnsistringClass(new byte[] { c });
	}

	/** SetLength: keeps the first bytes, new bytes are #0; length 0 gives ''. */
	public static void fpc_ansistr_setlength(AnsistringClass[] str, int len, short codePage)
	{
		byte[] old = str[0] == null ? new byte[0] : str[0].getData();
		str[0] = len <= 0 ? null : new AnsistringClass(java.util.Arrays.copyOf(old, len));
	}

	public static void fpc_ansistr_concat(AnsistringClass[] dst, AnsistringClass a, AnsistringClass b, short codePage)
	{
		byte[] x = a == null ? new byte[0] : a.getData();
		byte[] y = b == null ? new byte[0] : b.getData();
		byte[] r = java.util.Arrays.copyOf(x, x.length + y.length);
		System.arraycopy(y, 0, r, x.length, y.length);
		dst[0] = r.length == 0 ? null : new AnsistringClass(r);
	}

	// ---- ShortString ----

	public static ShortstringClass fpc_char_to_shortstr(byte c)
	{
		ShortstringClass r = ShortstringClass.CreateEmpty((byte) -1);
		r.setBytes(new byte[] { c });
		return r;
	}

	/** dst := a + b, cut to maxLength chars. */
	public static void fpc_shortstr_concat(ShortstringClass dst, int maxLength, ShortstringClass a, ShortstringClass b)
	{
		byte[] r = java.util.Arrays.copyOf(a.data, a.data.length + b.data.length);
		System.arraycopy(b.data, 0, r, a.data.length, b.data.length);
		dst.maxLength = Math.min(dst.maxLength, maxLength);
		dst.setBytes(r);
	}

	/** The same bytes as an AnsiString. */
	public static AnsistringClass fpc_shortstr_to_ansistr(ShortstringClass str, short codePage)
	{
		return str.data.length == 0 ? null : new AnsistringClass(str.data.clone());
	}

	// ---- numbers ----

	/** Round: halves go to the even neighbour. */
	public static long fpc_round_real(double d)
	{
		return (long) Math.rint(d);
	}

	public static double fpc_sqrt_real(double d)
	{
		return Math.sqrt(d);
	}

	/** Unsigned z mod n. */
	public static long fpc_mod_qword(long n, long z)
	{
		return Long.remainderUnsigned(z, n);
	}

	/**
	 * Val(str, real, code): leading blanks, sign, digits, fraction, exponent. code[0] is 0, or the
	 * 1-based position of the first char that does not fit (the result is then 0).
	 */
	public static double fpc_val_real_unicodestr(String str, int[] code)
	{
		String v = s(str);
		int i = skipBlanks(v);
		int start = i;
		if (i < v.length() && (v.charAt(i) == '+' || v.charAt(i) == '-'))
			i++;
		int digits = 0;
		for (; i < v.length() && Character.isDigit(v.charAt(i)); i++)
			digits++;
		if (i < v.length() && v.charAt(i) == '.')
			for (i++; i < v.length() && Character.isDigit(v.charAt(i)); i++)
				digits++;
		if (digits > 0 && i < v.length() && (v.charAt(i) == 'e' || v.charAt(i) == 'E'))
		{
			i++;
			if (i < v.length() && (v.charAt(i) == '+' || v.charAt(i) == '-'))
				i++;
			int e = i;
			for (; i < v.length() && Character.isDigit(v.charAt(i)); i++)
				;
			if (i == e)
				digits = 0;
		}
		if (digits == 0 || i < v.length())
		{
			code[0] = Math.min(i, v.length()) + 1;
			return 0;
		}
		code[0] = 0;
		return Double.parseDouble(v.substring(start, i));
	}

	/**
	 * Val(str, int, code) for a signed integer of size bytes: decimal or $hex. code[0] as for
	 * the real version; a value out of range fails at the last char.
	 */
	public static long fpc_val_sint_unicodestr(int size, String str, int[] code)
	{
		String v = s(str);
		int i = skipBlanks(v);
		boolean neg = false;
		if (i < v.length() && (v.charAt(i) == '+' || v.charAt(i) == '-'))
			neg = v.charAt(i++) == '-';
		int radix = 10;
		if (i < v.length() && v.charAt(i) == '$')
		{
			radix = 16;
			i++;
		}
		java.math.BigInteger r = java.math.BigInteger.ZERO;
		int first = i;
		for (; i < v.length(); i++)
		{
			int d = Character.digit(v.charAt(i), radix);
			if (d < 0)
				break;
			r = r.multiply(java.math.BigInteger.valueOf(radix)).add(java.math.BigInteger.valueOf(d));
		}
		if (i == first || i < v.length())
		{
			code[0] = i + 1;
			return 0;
		}
		if (neg)
			r = r.negate();
		if (r.bitLength() > size * 8 - 1)
		{
			code[0] = v.length();
			return 0;
		}
		code[0] = 0;
		return r.longValue();
	}

	private static int skipBlanks(String v)
	{
		int i = 0;
		while (i < v.length() && (v.charAt(i) == ' ' || v.charAt(i) == '\t'))
			i++;
		return i;
	}
}
