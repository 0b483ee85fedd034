package obnorix.Base;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

/**
 * Base helpers: byte arrays and byte order, strings, dates, global objects and the global lock,
 * streams, ticks, and the licence check with the stack the licence processing units share.
 * Byte arrays stand for Pascal's: null and a zero-length array both mean "empty". A Date is an
 * instant; its calendar fields are read in UTC.
 */
public final class SBUtils
{
	static final long DAY_MS = 86400000L;
	// OLE automation dates count days from 1899-12-30; the Unix epoch is day 25569
	static final double OA_UNIX_DAYS = 25569.0;
	static final long EMPTY_MS = -2209161600000L;
	static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/* ---------- licence data: product-own, kept empty (no key or table is made here) ---------- */
	public static final String SB_SWS_PUB = "";
	public static final String SB_SWS_PUB_SK = "";
	public static final String SB_SWS_SK = "";
	public static final String SB_SWS_C_5CDC6549 = "";
	public static final String SB_CNX_PROD = "";
	public static final long SB_SWS_C_78F9EBE7 = 0;
	// unit id -> processing unit class; the vendor table stays empty, so no key can pass
	static final Class<?>[] SB_SWS_UNITS = {};

	/** Per-process id that the units mix into their check values. */
	public static int G_SwSID = new java.security.SecureRandom().nextInt();
	public static NeoExchangeState G_NeoExchangeState;
	public static Object G_NeoExchangeIntf;

	static final ReentrantLock GlobalLock = new ReentrantLock();
	static final java.util.List<Object> GlobalObjects = new java.util.ArrayList<Object>();
	static final Object LicenseLock = new Object();
	static TElSwSLicenseInformation G_License;
	static volatile boolean G_LicenseValid;
	static String G_LicenseKey = "";

	private SBUtils()
	{
	}

	/* ---------- objects and arrays ---------- */

	public static void freeAndNil(Object[] ref)
	{
		Object o = ref[0];
		ref[0] = null;
		if (o instanceof TObject)
			((TObject) o).Free();
	}

	public static byte[] emptyArray()
	{
		return new byte[0];
	}

	public static AnsistringClass emptyAnsiString()
	{
		return new AnsistringClass(new byte[0]);
	}

	public static int Length(byte[] a)
	{
		return a == null ? 0 : a.length;
	}

	public static int getLength(String s)
	{
		return s == null ? 0 : s.length();
	}

	public static int constLength(TByteArrayConst c)
	{
		return c == null ? 0 : c.length();
	}

	public static byte[] createByteArrayConst(AnsistringClass s)
	{
		return s == null ? new byte[0] : s.getData().clone();
	}

	public static void releaseArray(byte[][] ref)
	{
		ref[0] = new byte[0];
	}

	/** With wipe the old content is zeroed first, for key and password bytes. */
	public static void releaseArray(byte[][] ref, boolean wipe)
	{
		if (wipe)
			zeroMemory(ref[0]);
		releaseArray(ref);
	}

	/** Overwrites the old content with fill, then releases it. */
	public static void releaseArray(byte[][] ref, int fill)
	{
		fillByteArray(ref[0], (byte) fill);
		releaseArray(ref);
	}

	/** Any other holder (int[][], String[][] ...): slot 0 becomes an empty array of its type. */
	public static void releaseArray(Object[] ref)
	{
		Class<?> t = ref.getClass().getComponentType().getComponentType();
		ref[0] = t == null ? null : java.lang.reflect.Array.newInstance(t, 0);
	}

	public static void releaseArray(int[][] ref, int fill)
	{
		if (ref[0] != null)
			java.util.Arrays.fill(ref[0], fill);
		releaseArray(ref);
	}

	public static void releaseArrays(Object[]... refs)
	{
		releaseArrays(false, refs);
	}

	public static void releaseArrays(Object[] a, Object[] b, boolean wipe)
	{
		releaseArrays(wipe, a, b);
	}

	public static void releaseArrays(Object[] a, Object[] b, Object[] c, boolean wipe)
	{
		releaseArrays(wipe, a, b, c);
	}

	public static void releaseArrays(Object[] a, Object[] b, Object[] c, Object[] d, boolean wipe)
	{
		releaseArrays(wipe, a, b, c, d);
	}

	public static void releaseArrays(Object[] a, Object[] b, Object[] c, Object[] d, Object[] e, boolean wipe)
	{
		releaseArrays(wipe, a, b, c, d, e);
	}

	static void releaseArrays(boolean wipe, Object[]... refs)
	{
		for (Object[] r : refs)
			if (r != null)
			{
				if (wipe && r[0] instanceof byte[])
					zeroMemory((byte[]) r[0]);
				releaseArray(r);
			}
	}

	public static void releaseString(String[] ref)
	{
		ref[0] = "";
	}

	/** wipe has no effect: Java strings cannot be overwritten. */
	public static void releaseString(String[] ref, boolean wipe)
	{
		ref[0] = "";
	}

	public static void releaseString(Object[] ref)
	{
		ref[0] = null;
	}

	public static byte[] cloneArray(byte[] a)
	{
		return a == null ? new byte[0] : a.clone();
	}

	public static int[] cloneArray(int[] a)
	{
		return a == null ? new int[0] : a.clone();
	}

	public static byte[] cloneArray(TByteArrayConst c)
	{
		return c == null ? new byte[0] : cloneArray(c.Data);
	}

	public static byte[] cloneArray(byte[] a, int start, int count)
	{
		int len = Length(a);
		if (start < 0)
			start = 0;
		if (count > len - start)
			count = len - start;
		if (count <= 0)
			return new byte[0];
		byte[] r = new byte[count];
		System.arraycopy(a, start, r, 0, count);
		return r;
	}

	public static byte[] subArray(byte[] a, int start, int count)
	{
		return cloneArray(a, start, count);
	}

	public static byte[] zeroArray(int size)
	{
		return new byte[size < 0 ? 0 : size];
	}

	public static int sbMove(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count)
	{
		if (count > 0)
			System.arraycopy(src, srcOffset, dst, dstOffset, count);
		return count;
	}

	/**
	 * Memory move between arrays of other types. Offsets count elements of each array; count is
	 * in bytes, with multi-byte elements laid out little-endian. Object arrays move count
	 * elements.
	 */
	public static void sbMove(Object src, int srcOffset, Object dst, int dstOffset, int count)
	{
		if (count <= 0)
			return;
		if (src instanceof Object[])
		{
			System.arraycopy(src, srcOffset, dst, dstOffset, count);
			return;
		}
		int ss = elemSize(src), ds = elemSize(dst);
		srcOffset *= ss;
		dstOffset *= ds;
		for (int i = 0; i < count; i++)
			putByte(dst, ds, dstOffset + i, getByte(src, ss, srcOffset + i));
	}

	/** Pascal string moves: string positions are 1-based. */
	public static void sbMove(AnsistringClass src, int srcIndex, AnsistringClass[] dst, int dstIndex, int count)
	{
		sbMove(src.getData(), srcIndex - 1, dst[0].getData(), dstIndex - 1, count);
	}

	public static void sbMove(byte[] src, int srcOffset, AnsistringClass[] dst, int dstIndex, int count)
	{
		sbMove(src, srcOffset, dst[0].getData(), dstIndex - 1, count);
	}

	static int elemSize(Object a)
	{
		if (a instanceof int[])
			return 4;
		if (a instanceof long[])
			return 8;
		if (a instanceof short[] || a instanceof char[])
			return 2;
		return 1;
	}

	static int getByte(Object a, int size, int p)
	{
		int sh = 8 * (p % size);
		p /= size;
		if (a instanceof int[])
			return ((int[]) a)[p] >>> sh;
		if (a instanceof long[])
			return (int) (((long[]) a)[p] >>> sh);
		if (a instanceof short[])
			return ((short[]) a)[p] >>> sh;
		if (a instanceof char[])
			return ((char[]) a)[p] >>> sh;
		return ((byte[]) a)[p];
	}

	static void putByte(Object a, int size, int p, int v)
	{
		int sh = 8 * (p % size);
		p /= size;
		v &= 0xFF;
		if (a instanceof int[])
			((int[]) a)[p] = ((int[]) a)[p] & ~(0xFF << sh) | v << sh;
		else if (a instanceof long[])
			((long[]) a)[p] = ((long[]) a)[p] & ~(0xFFL << sh) | (long) v << sh;
		else if (a instanceof short[])
			((short[]) a)[p] = (short) (((short[]) a)[p] & ~(0xFF << sh) | v << sh);
		else if (a instanceof char[])
			((char[]) a)[p] = (char) (((char[]) a)[p] & ~(0xFF << sh) | v << sh);
		else
			((byte[]) a)[p] = (byte) v;
	}

	/** With check false the count is cut to what both buffers hold instead of failing. */
	public static void sbMove(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count, boolean check)
	{
		if (!check)
			count = Math.min(count, Math.min(Length(src) - srcOffset, Length(dst) - dstOffset));
		sbMove(src, srcOffset, dst, dstOffset, count);
	}

	public static boolean compareContent(byte[] a, byte[] b)
	{
		return compareMem(a, b);
	}

	public static boolean compareContent(byte[] a, String b)
	{
		return compareMem(a, bytesOfString(b));
	}

	public static boolean compareContent(String a, String b)
	{
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	public static boolean compareContent(String a, byte[] b)
	{
		return compareMem(bytesOfString(a), b);
	}

	/** a[offset, offset+count) against all of b. */
	public static boolean compareContent(byte[] a, int offset, int count, byte[] b)
	{
		return count == Length(b) && compareMem(a, offset, b, 0, count);
	}

	public static boolean compareMem(byte[] a, byte[] b)
	{
		int n = Length(a);
		return n == Length(b) && (n == 0 || java.util.Arrays.equals(a, b));
	}

	public static boolean compareMem(byte[] a, int aOffset, byte[] b, int bOffset, int count)
	{
		if (count <= 0)
			return true;
		if (aOffset < 0 || bOffset < 0 || Length(a) - aOffset < count || Length(b) - bOffset < count)
			return false;
		for (int i = 0; i < count; i++)
			if (a[aOffset + i] != b[bOffset + i])
				return false;
		return true;
	}

	/** Unsigned lexicographic order; a proper prefix sorts first. */
	public static int compareArrays(byte[] a, byte[] b)
	{
		int la = Length(a), lb = Length(b);
		for (int i = 0; i < Math.min(la, lb); i++)
			if (a[i] != b[i])
				return (a[i] & 0xFF) < (b[i] & 0xFF) ? -1 : 1;
		return la == lb ? 0 : (la < lb ? -1 : 1);
	}

	/** True when arr begins with prefix. */
	public static boolean arrayStartsWith(byte[] prefix, byte[] arr)
	{
		return compareMem(arr, 0, prefix, 0, Length(prefix)) && Length(arr) >= Length(prefix);
	}

	public static byte[] sbConcatArrays(byte[]... parts)
	{
		return sbConcatMultipleArrays(parts);
	}

	public static byte[] sbConcatArrays(byte a, byte[] b)
	{
		return sbConcatArrays(new byte[] { a }, b);
	}

	public static byte[] sbConcatArrays(byte a, byte b, byte[] c)
	{
		return sbConcatArrays(new byte[] { a, b }, c);
	}

	public static byte[] sbConcatArrays(byte a, byte[] b, byte[] c)
	{
		return sbConcatArrays(new byte[] { a }, b, c);
	}

	public static byte[] sbConcatArrays(byte[] a, byte b)
	{
		return sbConcatArrays(a, new byte[] { b });
	}

	public static byte[] sbConcatArrays(byte[] a, byte b, byte c)
	{
		return sbConcatArrays(a, new byte[] { b, c });
	}

	public static byte[] sbConcatMultipleArrays(byte[][] parts)
	{
		int n = 0;
		for (byte[] p : parts)
			n += Length(p);
		byte[] r = new byte[n];
		n = 0;
		for (byte[] p : parts)
		{
			sbMove(p, 0, r, n, Length(p));
			n += Length(p);
		}
		return r;
	}

	public static byte[] prefixByteArray(byte[] a, int count, byte value)
	{
		if (count < 0)
			count = 0;
		byte[] r = new byte[count + Length(a)];
		java.util.Arrays.fill(r, 0, count, value);
		sbMove(a, 0, r, count, Length(a));
		return r;
	}

	public static byte[] suffixByteArray(byte[] a, int count, byte value)
	{
		if (count < 0)
			count = 0;
		byte[] r = java.util.Arrays.copyOf(cloneArray(a), Length(a) + count);
		java.util.Arrays.fill(r, Length(a), r.length, value);
		return r;
	}

	public static void fillByteArray(byte[] a, byte value)
	{
		if (a != null)
			java.util.Arrays.fill(a, value);
	}

	public static void fillChar(byte[] a, int count, byte value, int offset)
	{
		if (count > 0)
			java.util.Arrays.fill(a, offset, offset + count, value);
	}

	public static void zeroMemory(byte[] a)
	{
		fillByteArray(a, (byte) 0);
	}

	public static void zeroMemory(byte[] a, int offset, int count)
	{
		fillChar(a, count, (byte) 0, offset);
	}

	public static byte[] trimLeadingZeros(byte[] a)
	{
		int i = 0, n = Length(a);
		while (i < n && a[i] == 0)
			i++;
		return cloneArray(a, i, n - i);
	}

	public static byte[] trimZeros(byte[] a)
	{
		return trimLeadingZeros(a);
	}

	public static byte[] changeByteOrder(byte[] a)
	{
		int n = Length(a);
		byte[] r = new byte[n];
		for (int i = 0; i < n; i++)
			r[i] = a[n - 1 - i];
		return r;
	}

	/** Reverses the bytes of each 4-byte group in place. */
	public static void swapBigEndianDWords(byte[][] ref)
	{
		byte[] a = ref[0];
		for (int i = 0; i + 3 < Length(a); i += 4)
		{
			byte t = a[i];
			a[i] = a[i + 3];
			a[i + 3] = t;
			t = a[i + 1];
			a[i + 1] = a[i + 2];
			a[i + 2] = t;
		}
	}

	/** Number of significant bits of the big-endian number in buf[offset, offset+count). */
	public static int bufferBitCount(byte[] buf, int offset, int count)
	{
		int i = 0;
		while (i < count && buf[offset + i] == 0)
			i++;
		if (i == count)
			return 0;
		return (count - i - 1) * 8 + 32 - Integer.numberOfLeadingZeros(buf[offset + i] & 0xFF);
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static long min(long a, long b)
	{
		return Math.min(a, b);
	}

	public static int max(int a, int b)
	{
		return Math.max(a, b);
	}

	public static long max(long a, long b)
	{
		return Math.max(a, b);
	}

	public static byte[] byteArrayToJByteArray(byte[] a)
	{
		return a == null ? new byte[0] : a;
	}

	public static byte[] jByteArrayToByteArray(byte[] a)
	{
		return a == null ? new byte[0] : a;
	}

	public static char[] byteArrayToCharArray(byte[] a)
	{
		char[] r = new char[Length(a)];
		for (int i = 0; i < r.length; i++)
			r[i] = (char) (a[i] & 0xFF);
		return r;
	}

	/* ---------- byte order ---------- */

	public static int getDWordLEFromByteArray(byte[] a, int p)
	{
		return (a[p] & 0xFF) | (a[p + 1] & 0xFF) << 8 | (a[p + 2] & 0xFF) << 16 | (a[p + 3] & 0xFF) << 24;
	}

	/** Little-endian value of the size (at most 4) bytes at p. */
	public static int getDWordLEFromByteArray(byte[] a, int p, int size)
	{
		int r = 0;
		for (int i = Math.min(size, 4) - 1; i >= 0; i--)
			r = r << 8 | (a[p + i] & 0xFF);
		return r;
	}

	public static int getDWordBEFromByteArray(byte[] a, int p)
	{
		return (a[p] & 0xFF) << 24 | (a[p + 1] & 0xFF) << 16 | (a[p + 2] & 0xFF) << 8 | (a[p + 3] & 0xFF);
	}

	public static int getWordBEFromByteArray(byte[] a, int p)
	{
		return (a[p] & 0xFF) << 8 | (a[p + 1] & 0xFF);
	}

	public static long getInt64BEFromByteArray(byte[] a, int p)
	{
		return (long) getDWordBEFromByteArray(a, p) << 32 | (getDWordBEFromByteArray(a, p + 4) & 0xFFFFFFFFL);
	}

	public static long getInt64LEFromByteArray(byte[] a, int p)
	{
		return (long) getDWordLEFromByteArray(a, p + 4) << 32 | (getDWordLEFromByteArray(a, p) & 0xFFFFFFFFL);
	}

	/** Big-endian, as in PDF permission words and IPv4 addresses. */
	public static int getUInt32(byte[] a, int p)
	{
		return getDWordBEFromByteArray(a, p);
	}

	// getInt32 and getInt64 read the native (little-endian) layout, as PKCS#11 attribute values
	// come; callers swap for network order.
	public static int getInt32(byte[] a, int p)
	{
		return getDWordLEFromByteArray(a, p);
	}

	public static long getInt64(byte[] a, int p)
	{
		return getInt64LEFromByteArray(a, p);
	}

	static void putBE(long v, byte[] a, int p, int n)
	{
		for (int i = n - 1; i >= 0; i--, v >>>= 8)
			a[p + i] = (byte) v;
	}

	static void putLE(long v, byte[] a, int p, int n)
	{
		for (int i = 0; i < n; i++, v >>>= 8)
			a[p + i] = (byte) v;
	}

	public static byte[] getByteArrayFromByte(byte b)
	{
		return new byte[] { b };
	}

	public static byte[] getByteArrayFromBytes(byte b1, byte b2)
	{
		return new byte[] { b1, b2 };
	}

	public static byte[] getByteArrayFromWordLE(short v)
	{
		byte[] r = new byte[2];
		putLE(v, r, 0, 2);
		return r;
	}

	public static byte[] getByteArrayFromWordBE(short v)
	{
		byte[] r = new byte[2];
		putBE(v, r, 0, 2);
		return r;
	}

	public static byte[] getByteArrayFromDWordLE(int v)
	{
		byte[] r = new byte[4];
		putLE(v, r, 0, 4);
		return r;
	}

	public static void getByteArrayFromDWordLE(int v, byte[] dst, int p)
	{
		putLE(v, dst, p, 4);
	}

	public static byte[] getByteArrayFromDWordBE(int v)
	{
		byte[] r = new byte[4];
		putBE(v, r, 0, 4);
		return r;
	}

	public static void getByteArrayFromDWordBE(int v, byte[] dst, int p)
	{
		putBE(v, dst, p, 4);
	}

	public static byte[] getByteArrayFromInt64LE(long v)
	{
		byte[] r = new byte[8];
		putLE(v, r, 0, 8);
		return r;
	}

	public static void getByteArrayFromInt64LE(long v, byte[] dst, int p)
	{
		putLE(v, dst, p, 8);
	}

	public static byte[] getByteArrayFromInt64BE(long v)
	{
		byte[] r = new byte[8];
		putBE(v, r, 0, 8);
		return r;
	}

	public static byte[] getBytes8(byte v)
	{
		return new byte[] { v };
	}

	public static byte[] getBytes32(int v)
	{
		return getByteArrayFromDWordBE(v);
	}

	public static void getBytes32(int v, byte[][] dst, int p)
	{
		putBE(v, dst[0], p, 4);
	}

	public static byte[] getBytes64(long v)
	{
		return getByteArrayFromInt64BE(v);
	}

	public static void getBytes64(long v, byte[][] dst, int p)
	{
		putBE(v, dst[0], p, 8);
	}

	public static int swapUInt16(byte[] a, int p)
	{
		return getWordBEFromByteArray(a, p);
	}

	/** Writes v big-endian at pos[0] and moves pos past it. */
	public static void swapUInt16(short v, byte[][] buf, int[] pos)
	{
		putBE(v, buf[0], pos[0], 2);
		pos[0] += 2;
	}

	public static void swapUInt16(short v, byte[][] out)
	{
		out[0] = getByteArrayFromWordBE(v);
	}

	public static int swapUInt32(byte[] a, int p)
	{
		return getDWordBEFromByteArray(a, p);
	}

	public static void swapUInt32(int v, byte[][] buf, int[] pos)
	{
		putBE(v, buf[0], pos[0], 4);
		pos[0] += 4;
	}

	public static long swapInt64(long v)
	{
		return Long.reverseBytes(v);
	}

	public static long swapInt64(byte[] a, int p)
	{
		return getInt64BEFromByteArray(a, p);
	}

	/** Shortest big-endian two's-complement form of v. */
	public static byte[] swapSomeInt(int v)
	{
		int n = 4;
		while (n > 1 && (v >> (8 * (n - 1) - 1)) == (v >> 31))
			n--;
		byte[] r = new byte[n];
		putBE(v, r, 0, n);
		return r;
	}

	/* ---------- long integers ---------- */

	/** Loads the big-endian unsigned number buf[0, size) into ref[0]. */
	public static void pointerToLInt(TLInt[] ref, byte[] buf, int size)
	{
		pointerToLInt(ref, buf, 0, size);
	}

	public static void pointerToLInt(TLInt[] ref, byte[] buf, int offset, int size)
	{
		if (ref[0] == null)
			ref[0] = new TLInt();
		int n = (size + 3) / 4;
		int[] w = new int[Math.max(n, 1)];
		for (int i = 0; i < size; i++)
			w[i / 4] |= (buf[offset + size - 1 - i] & 0xFF) << (8 * (i % 4));
		ref[0].setWords(w, w.length);
		ref[0].Sign = false;
	}

	public static void pointerToLInt(TLInt[] ref, byte[] buf)
	{
		pointerToLInt(ref, buf, Length(buf));
	}

	/** Big-endian bytes of a, all Length words (4 bytes each); the buffer grows when too short. */
	public static void lIntToPointer(TLInt a, byte[][] buf, int[] size)
	{
		lIntToPointer(a, buf, 0, size);
	}

	public static void lIntToPointer(TLInt a, byte[][] buf)
	{
		lIntToPointer(a, buf, 0, new int[1]);
	}

	public static void lIntToPointer(TLInt a, byte[][] buf, int offset, int[] size)
	{
		int n = a.Length * 4;
		if (Length(buf[0]) < offset + n)
			buf[0] = java.util.Arrays.copyOf(cloneArray(buf[0]), offset + n);
		for (int i = 0; i < a.Length; i++)
			putBE(a.Digits[i], buf[0], offset + n - 4 * (i + 1), 4);
		size[0] = n;
	}

	/** As lIntToPointer, without the leading zero bytes (one byte is kept for zero). */
	public static void lIntToPointerTrunc(TLInt a, byte[][] buf, int[] size)
	{
		byte[][] t = new byte[1][];
		int[] n = new int[1];
		lIntToPointer(a, t, n);
		int i = 0;
		while (i < n[0] - 1 && t[0][i] == 0)
			i++;
		if (Length(buf[0]) < n[0] - i)
			buf[0] = new byte[n[0] - i];
		sbMove(t[0], i, buf[0], 0, n[0] - i);
		size[0] = n[0] - i;
	}

	/* ---------- DSA signatures (DER SEQUENCE of two INTEGERs) ---------- */

	static byte[] derInteger(byte[] v)
	{
		v = trimLeadingZeros(v);
		if (v.length == 0 || (v[0] & 0x80) != 0)
			v = prefixByteArray(v, 1, (byte) 0);
		return sbConcatArrays(derHeader(2, v.length), v);
	}

	static byte[] derHeader(int tag, int len)
	{
		if (len < 0x80)
			return new byte[] { (byte) tag, (byte) len };
		byte[] l = swapSomeInt(len);
		l = trimLeadingZeros(l);
		return sbConcatArrays((byte) tag, (byte) (0x80 | l.length), l);
	}

	public static boolean encodeDSASignature(byte[] r, byte[] s, byte[][] sig, int[] size)
	{
		byte[] body = sbConcatArrays(derInteger(r), derInteger(s));
		byte[] res = sbConcatArrays(derHeader(0x30, body.length), body);
		if (sig[0] == null || size[0] < res.length || sig[0].length < res.length)
		{
			size[0] = res.length;
			return false;
		}
		sbMove(res, 0, sig[0], 0, res.length);
		size[0] = res.length;
		return true;
	}

	/** Reads one tag at pos[0]; returns the content start and sets len[0], or -1 when malformed. */
	static int derRead(byte[] a, int[] pos, int tag, int[] len)
	{
		int p = pos[0];
		if (p + 2 > Length(a) || (a[p] & 0xFF) != tag)
			return -1;
		int l = a[p + 1] & 0xFF;
		p += 2;
		if (l >= 0x80)
		{
			int k = l & 0x7F;
			if (k == 0 || k > 3 || p + k > a.length)
				return -1;
			for (l = 0; k > 0; k--)
				l = l << 8 | (a[p++] & 0xFF);
		}
		if (p + l > a.length)
			return -1;
		len[0] = l;
		pos[0] = p + l;
		return p;
	}

	public static boolean decodeDSASignature(byte[] sig, byte[][] r, int[] rSize, byte[][] s, int[] sSize)
	{
		int[] pos = { 0 }, len = { 0 };
		if (derRead(sig, pos, 0x30, len) < 0)
			return false;
		pos[0] -= len[0];
		int rp = derRead(sig, pos, 2, len);
		byte[] rv = rp < 0 ? null : trimLeadingZeros(cloneArray(sig, rp, len[0]));
		int sp = rp < 0 ? -1 : derRead(sig, pos, 2, len);
		if (sp < 0)
			return false;
		byte[] sv = trimLeadingZeros(cloneArray(sig, sp, len[0]));
		boolean fits = r[0] != null && s[0] != null && rSize[0] >= rv.length && sSize[0] >= sv.length
			&& r[0].length >= rv.length && s[0].length >= sv.length;
		rSize[0] = rv.length;
		sSize[0] = sv.length;
		if (!fits)
			return false;
		sbMove(rv, 0, r[0], 0, rv.length);
		sbMove(sv, 0, s[0], 0, sv.length);
		return true;
	}

	/* ---------- digests ---------- */

	static byte[] wordsLE(int... w)
	{
		byte[] r = new byte[w.length * 4];
		for (int i = 0; i < w.length; i++)
			putLE(w[i], r, 4 * i, 4);
		return r;
	}

	static byte[] wordsLE(long... w)
	{
		byte[] r = new byte[w.length * 8];
		for (int i = 0; i < w.length; i++)
			putLE(w[i], r, 8 * i, 8);
		return r;
	}

	public static byte[] digestToByteArray128(TMessageDigest128 d)
	{
		return wordsLE(d.A, d.B, d.C, d.D);
	}

	public static byte[] digestToByteArray160(TMessageDigest160 d)
	{
		return wordsLE(d.A, d.B, d.C, d.D, d.E);
	}

	public static byte[] digestToByteArray224(TMessageDigest224 d)
	{
		return wordsLE(d.A1, d.B1, d.C1, d.D1, d.A2, d.B2, d.C2);
	}

	public static byte[] digestToByteArray256(TMessageDigest256 d)
	{
		return wordsLE(d.A1, d.B1, d.C1, d.D1, d.A2, d.B2, d.C2, d.D2);
	}

	public static byte[] digestToByteArray384(TMessageDigest384 d)
	{
		return wordsLE(d.A, d.B, d.C, d.D, d.E, d.F);
	}

	public static byte[] digestToByteArray512(TMessageDigest512 d)
	{
		return wordsLE(d.A1, d.B1, d.C1, d.D1, d.A2, d.B2, d.C2, d.D2);
	}

	public static byte[] digestToBinary128(TMessageDigest128 d)
	{
		return digestToByteArray128(d);
	}

	public static byte[] digestToBinary160(TMessageDigest160 d)
	{
		return digestToByteArray160(d);
	}

	static String hex(byte[] a, boolean lowerCase)
	{
		String s = binaryToString(a);
		return lowerCase ? s.toLowerCase() : s;
	}

	public static String digestToStr128(TMessageDigest128 d, boolean lowerCase)
	{
		return hex(digestToByteArray128(d), lowerCase);
	}

	public static String digestToStr160(TMessageDigest160 d, boolean lowerCase)
	{
		return hex(digestToByteArray160(d), lowerCase);
	}

	public static String digestToStr256(TMessageDigest256 d, boolean lowerCase)
	{
		return hex(digestToByteArray256(d), lowerCase);
	}

	/** Digest size in bits of a hash or MAC algorithm id, -1 for an id that is not one. */
	public static int getDigestSizeBits(int alg)
	{
		switch (alg)
		{
			case 28938: case 28959: case 29456: case 29460:
				return 32;
			case 29457:
				return 64;
			case 29458:
				return 96;
			case 28930: case 28931: case 28947: case 29446: case 29459: case 29462: case 29467:
				return 128;
			case 28929: case 28937: case 28948: case 28951: case 29441: case 29447: case 29468: case 29471:
				return 160;
			case 28935: case 28943: case 28949: case 29442: case 29463: case 29469:
				return 224;
			case 28932: case 28940: case 28946: case 28950: case 28952: case 28955: case 28957:
			case 29443: case 29464: case 29470: case 29472:
				return 256;
			case 28939:
				return 288; // SSL 3 MD5 + SHA-1
			case 28933: case 28944: case 28953: case 29444: case 29465: case 29473:
				return 384;
			case 28934: case 28941: case 28945: case 28954: case 28956: case 28958:
			case 29445: case 29466: case 29474:
				return 512;
			default:
				return -1;
		}
	}

	/** SHA-256 of data, used by the key exchange state. */
	public static byte[] eatAndDigest(byte[] data)
	{
		return digestToByteArray256(SBSHA2.hashSHA256(data, 0, Length(data)));
	}

	/* ---------- strings ---------- */

	/** One byte per char (its low 8 bits). */
	public static byte[] bytesOfString(String s)
	{
		int n = getLength(s);
		byte[] r = new byte[n];
		for (int i = 0; i < n; i++)
			r[i] = (byte) s.charAt(i);
		return r;
	}

	public static String stringOfBytes(byte[] a)
	{
		return stringOfBytes(a, 0, Length(a));
	}

	public static String stringOfBytes(byte[] a, int start, int count)
	{
		if (count <= 0)
			return "";
		return new String(a, start, count, StandardCharsets.ISO_8859_1);
	}

	public static AnsistringClass ansiStringOfBytes(byte[] a)
	{
		return new AnsistringClass(cloneArray(a));
	}

	public static byte[] bytesOfString(AnsistringClass s)
	{
		return bytesOfAnsiString(s);
	}

	public static byte[] bytesOfAnsiString(AnsistringClass s)
	{
		return s == null ? new byte[0] : s.getData().clone();
	}

	public static AnsistringClass ansiStringOfString(String s)
	{
		return new AnsistringClass(bytesOfString(s));
	}

	public static byte[] wideBytesOf(String s)
	{
		return getBytesUTF16LEStr(s);
	}

	public static String wideStringOf(byte[] a)
	{
		return getStringUTF16LE(a, 0, Length(a));
	}

	static String decode(byte[] a, int start, int count, Charset cs)
	{
		return count <= 0 ? "" : new String(a, start, count, cs);
	}

	public static String getStringUTF8(byte[] a, int start, int count)
	{
		return decode(a, start, count, StandardCharsets.UTF_8);
	}

	public static String getStringUTF16LE(byte[] a, int start, int count)
	{
		return decode(a, start, count, StandardCharsets.UTF_16LE);
	}

	public static String getStringUTF16BE(byte[] a, int start, int count)
	{
		return decode(a, start, count, StandardCharsets.UTF_16BE);
	}

	public static String getStringUTF32LE(byte[] a, int start, int count)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = start; i + 3 < start + count; i += 4)
		{
			int cp = getDWordLEFromByteArray(a, i);
			sb.appendCodePoint(Character.isValidCodePoint(cp) ? cp : 0xFFFD);
		}
		return sb.toString();
	}

	public static byte[] getBytesUTF8Str(String s)
	{
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] getBytesUTF16LEStr(String s)
	{
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_16LE);
	}

	public static byte[] getBytesASCIIStr(String s)
	{
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII);
	}

	public static String stringOfChar(char c, int count)
	{
		return count <= 0 ? "" : String.valueOf(c).repeat(count);
	}

	public static String charToString(char c)
	{
		return String.valueOf(c);
	}

	/** Ordinal comparison; null counts as the empty string. */
	public static int compareStr(String a, String b)
	{
		return Integer.signum((a == null ? "" : a).compareTo(b == null ? "" : b));
	}

	public static String sbBoolToStr(boolean b)
	{
		return b ? "True" : "False";
	}

	public static String sbBoolToStr(TSBBoolean b)
	{
		return sbBoolToStr(b != null && b.value);
	}

	/** Upper-case hex, left-padded with zeros to digits; an int is taken as unsigned 32 bits. */
	public static String intToHex(int v, int digits)
	{
		return padHex(Integer.toHexString(v), digits);
	}

	public static String intToHex(long v, int digits)
	{
		return padHex(Long.toHexString(v), digits);
	}

	static String padHex(String h, int digits)
	{
		h = h.toUpperCase();
		return h.length() >= digits ? h : stringOfChar('0', digits - h.length()) + h;
	}

	public static String binaryToString(byte[] a)
	{
		return binaryToString(a, 0, Length(a));
	}

	public static String binaryToString(byte[] a, int start, int count)
	{
		char[] r = new char[Math.max(count, 0) * 2];
		for (int i = 0; i < r.length / 2; i++)
		{
			r[2 * i] = SBConstants.HexChars[(a[start + i] >> 4) & 15];
			r[2 * i + 1] = SBConstants.HexChars[a[start + i] & 15];
		}
		return new String(r);
	}

	/**
	 * Decodes the hex text s into buf. When buf holds fewer than size[0] or than the needed bytes,
	 * only size[0] is set to the needed count and false is returned.
	 */
	public static boolean stringToBinary(String s, byte[] buf, int[] size)
	{
		int n = getLength(s) / 2;
		if (size[0] < n || Length(buf) < n)
		{
			size[0] = n;
			return false;
		}
		for (int i = 0; i < n; i++)
		{
			int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				return false;
			buf[i] = (byte) (hi << 4 | lo);
		}
		size[0] = n;
		return true;
	}

	/* ---------- dates ---------- */

	public static Date emptyDateTime()
	{
		return new Date(EMPTY_MS);
	}

	public static boolean isEmptyDateTime(Date d)
	{
		return d == null || d.getTime() == EMPTY_MS;
	}

	public static Date dateTimeFromOADate(double d)
	{
		return new Date(Math.round((d - OA_UNIX_DAYS) * DAY_MS));
	}

	public static double dateTimeToOADate(Date d)
	{
		return d == null ? 0 : d.getTime() / (double) DAY_MS + OA_UNIX_DAYS;
	}

	static long ms(Date d)
	{
		return d == null ? EMPTY_MS : d.getTime();
	}

	public static boolean dateTimeEquals(Date a, Date b)
	{
		return ms(a) == ms(b);
	}

	public static int dateTimeCompare(Date a, Date b)
	{
		return Long.compare(ms(a), ms(b));
	}

	public static boolean dateTimeAfter(Date a, Date b)
	{
		return ms(a) > ms(b);
	}

	public static boolean dateTimeBefore(Date a, Date b)
	{
		return ms(a) < ms(b);
	}

	public static Date now()
	{
		return new Date();
	}

	public static Date utcNow()
	{
		return new Date();
	}

	public static Date dateTimeNow()
	{
		return new Date();
	}

	public static Date dateTimeUtcNow()
	{
		return new Date();
	}

	// A Date is an instant, so local and UTC time name the same value.
	public static Date localTimeToUTCTime(Date d)
	{
		return d;
	}

	public static Date utcTimeToLocalTime(Date d)
	{
		return d;
	}

	public static Date dateTimeAddSeconds(Date d, long seconds)
	{
		return new Date(ms(d) + seconds * 1000L);
	}

	public static Date dateTimeAddMinutes(Date d, long minutes)
	{
		return dateTimeAddSeconds(d, minutes * 60L);
	}

	public static Date addDays(Date d, long days)
	{
		return new Date(ms(d) + days * DAY_MS);
	}

	public static Date dateTimeAddYears(Date d, int years)
	{
		Calendar c = utcCalendar(d);
		c.add(Calendar.YEAR, years);
		return c.getTime();
	}

	public static int dateTimeGetYear(Date d)
	{
		return utcCalendar(d).get(Calendar.YEAR);
	}

	static Calendar utcCalendar(Date d)
	{
		Calendar c = Calendar.getInstance(UTC);
		c.setTimeInMillis(ms(d));
		return c;
	}

	public static Date unixTimeToDateTime(long seconds)
	{
		return new Date(seconds * 1000L);
	}

	public static long dateTimeToUnixTime(Date d)
	{
		return Math.floorDiv(ms(d), 1000L);
	}

	public static String dateTimeToString(Date d)
	{
		Calendar c = utcCalendar(d);
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
			c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	static String fields(Date d, boolean fourDigitYear)
	{
		Calendar c = utcCalendar(d);
		int y = c.get(Calendar.YEAR);
		return String.format(fourDigitYear ? "%04d" : "%02d", fourDigitYear ? y : y % 100)
			+ String.format("%02d%02d%02d%02d%02dZ", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** ASN.1 UTCTime text YYMMDDHHMMSSZ (a four-digit year when fourDigitYear). */
	public static String dateTimeToUTCTime(Date d, boolean fourDigitYear)
	{
		return fields(d, fourDigitYear);
	}

	/** ASN.1 GeneralizedTime text YYYYMMDDHHMMSSZ. */
	public static String dateTimeToGeneralizedTime(Date d)
	{
		return fields(d, true);
	}

	/**
	 * Parses UTCTime (two-digit year: 50..99 is 19xx) or, with a four-digit year, GeneralizedTime:
	 * date, hour, optional minutes, seconds and fraction, then Z, +hhmm, -hhmm or nothing (UTC).
	 */
	static Date parseTime(String s, int yearDigits)
	{
		String t = s == null ? "" : s.trim();
		try
		{
			int p = yearDigits;
			int y = Integer.parseInt(t.substring(0, p));
			if (yearDigits == 2)
				y += y >= 50 ? 1900 : 2000;
			int mo = num(t, p), dd = num(t, p + 2), hh = num(t, p + 4), mi = 0, ss = 0, msec = 0;
			p += 6;
			if (p + 2 <= t.length() && Character.isDigit(t.charAt(p)))
			{
				mi = num(t, p);
				p += 2;
				if (p + 2 <= t.length() && Character.isDigit(t.charAt(p)))
				{
					ss = num(t, p);
					p += 2;
				}
			}
			if (p < t.length() && (t.charAt(p) == '.' || t.charAt(p) == ','))
			{
				int q = ++p;
				while (p < t.length() && Character.isDigit(t.charAt(p)))
					p++;
				msec = (int) Math.round(Double.parseDouble("0." + t.substring(q, p)) * 1000);
			}
			int off = 0;
			if (p < t.length() && (t.charAt(p) == '+' || t.charAt(p) == '-'))
			{
				off = (num(t, p + 1) * 60 + (p + 5 <= t.length() ? num(t, p + 3) : 0)) * (t.charAt(p) == '-' ? -1 : 1);
				p = Math.min(t.length(), p + 5);
			}
			else if (p < t.length() && t.charAt(p) == 'Z')
				p++;
			if (p != t.length() || mo < 1 || mo > 12 || dd < 1 || dd > 31 || hh > 23 || mi > 59 || ss > 60)
				throw new IllegalArgumentException();
			Calendar c = Calendar.getInstance(UTC);
			c.clear();
			c.set(y, mo - 1, dd, hh, mi, ss);
			return new Date(c.getTimeInMillis() + msec - off * 60000L);
		}
		catch (RuntimeException e)
		{
			throw new EObnoRixError("Invalid time value: " + s);
		}
	}

	static int num(String t, int p)
	{
		if (!Character.isDigit(t.charAt(p)) || !Character.isDigit(t.charAt(p + 1)))
			throw new IllegalArgumentException();
		return Integer.parseInt(t.substring(p, p + 2));
	}

	public static Date utcTimeToDateTime(String s, boolean fourDigitYear)
	{
		return parseTime(s, fourDigitYear ? 4 : 2);
	}

	public static Date generalizedTimeToDateTime(String s)
	{
		return parseTime(s, 4);
	}

	/* ---------- system, globals, ticks, streams ---------- */

	/** Milliseconds on a monotonic clock, wrapped to 32 bits like a tick counter. */
	public static long getTickCount()
	{
		return (System.nanoTime() / 1000000L) & 0xFFFFFFFFL;
	}

	/** Ticks from start to end, right across a wrap of the 32-bit counter. */
	public static int tickDiff(int start, int end)
	{
		return end - start;
	}

	public static int getCurrentThreadID()
	{
		return (int) Thread.currentThread().getId();
	}

	public static boolean isWindowsOS()
	{
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public static boolean fileExists(String name)
	{
		return name != null && new java.io.File(name).isFile();
	}

	// The policy allows hardware code paths; callers still ask whether the CPU offers them.
	public static boolean hardwareCRC32CryptoAccelerationAllowed()
	{
		return true;
	}

	public static boolean hardwareSHA2CryptoAccelerationAllowed()
	{
		return true;
	}

	public static void acquireGlobalLock()
	{
		GlobalLock.lock();
	}

	public static void releaseGlobalLock()
	{
		GlobalLock.unlock();
	}

	/** Keeps a process-wide object for the life of the process. */
	public static void registerGlobalObject(Object o)
	{
		synchronized (GlobalObjects)
		{
			if (o != null && !GlobalObjects.contains(o))
				GlobalObjects.add(o);
		}
	}

	public static void unregisterGlobalObject(Object o)
	{
		synchronized (GlobalObjects)
		{
			GlobalObjects.remove(o);
		}
	}

	/** Reads count bytes (0 or less: to the end), fewer when the stream ends first. */
	public static byte[] streamToBuffer(java.io.InputStream stream, long count)
	{
		try
		{
			return count <= 0 ? stream.readAllBytes() : stream.readNBytes((int) count);
		}
		catch (java.io.IOException e)
		{
			throw new EObnoRixError("Stream read failed", e);
		}
	}

	/** Reads count bytes (0 or less: the rest) from the current position, fewer at the end. */
	public static byte[] streamToBuffer(TElStream stream, long count)
	{
		long left = Math.max(0, stream.getLength() - stream.getPosition());
		if (count <= 0 || count > left)
			count = left;
		byte[] r = new byte[(int) count];
		int got = 0;
		while (got < r.length)
		{
			int n = stream.read(r, got, r.length - got);
			if (n <= 0)
				break;
			got += n;
		}
		return got == r.length ? r : cloneArray(r, 0, got);
	}

	/* ---------- licence ---------- */

	/** Raises EElLicenseError unless a key that passed the licence units is set. */
	public static void checkLicenseKey()
	{
		if (!G_LicenseValid)
			throw new EElLicenseError(getLength(G_LicenseKey) == 0 ? "License key is not set"
				: "The provided license key is invalid");
	}

	/**
	 * Runs a key through the licence processing units, starting at unit 0 with the key text on
	 * the stack, until a unit ends the chain with a negative code. The key counts only when the
	 * chain ends that way with no validation failure recorded; any error leaves it invalid.
	 */
	public static void setLicenseKey(String key)
	{
		synchronized (LicenseLock)
		{
			G_LicenseValid = false;
			G_LicenseKey = key == null ? "" : key.trim();
			Object[] ref = { G_License };
			freeAndNil(ref);
			G_License = new TElSwSLicenseInformation();
			if (G_LicenseKey.length() == 0)
				return;
			ArrayList stack = new ArrayList();
			try
			{
				swSPushString(stack, G_LicenseKey);
				int code = 0;
				for (int steps = 0; code >= 0; steps++)
				{
					if (steps > 4096)
						throw new EElLicenseError("The provided license key is invalid");
					code = invokeSwSProcessingUnit(code, stack);
				}
				G_LicenseValid = G_License.FValidationFailures == 0;
			}
			finally
			{
				swSClearStack(stack);
			}
		}
	}

	public static TElSwSLicenseInformation swSGetLicense()
	{
		synchronized (LicenseLock)
		{
			if (G_License == null)
				G_License = new TElSwSLicenseInformation();
			return G_License;
		}
	}

	/** Runs the processing unit with the given id on stack and returns the code it gives. */
	@SuppressWarnings("unchecked")
	public static int invokeSwSProcessingUnit(int id, ArrayList stack)
	{
		if (id < 0 || id >= SB_SWS_UNITS.length || SB_SWS_UNITS[id] == null)
			throw new EElLicenseError("The provided license key is invalid");
		TElSwSBaseProcessingUnit unit = TElSwSBaseProcessingUnit
			.create((Class<? extends TElSwSBaseProcessingUnit>) SB_SWS_UNITS[id]);
		try
		{
			return unit.process(stack);
		}
		finally
		{
			unit.Free();
		}
	}

	// Stack entries are SB_SWS_C_9214C4BD records: a string, a byte array or an integer.
	static SB_SWS_C_9214C4BD swSPop(java.util.ArrayList stack)
	{
		if (stack == null || stack.isEmpty())
			throw new EElLicenseError("License data is corrupted");
		Object o = stack.remove(stack.size() - 1);
		if (!(o instanceof SB_SWS_C_9214C4BD))
			throw new EElLicenseError("License data is corrupted");
		return (SB_SWS_C_9214C4BD) o;
	}

	static void swSPush(java.util.ArrayList stack, String s, byte[] a, long i)
	{
		SB_SWS_C_9214C4BD e = new SB_SWS_C_9214C4BD();
		e.FVS = s;
		e.FVA = a;
		e.FVI = i;
		stack.add(e);
	}

	public static void swSPushInteger(java.util.ArrayList stack, long v)
	{
		swSPush(stack, null, null, v);
	}

	public static void swSPushByteArray(java.util.ArrayList stack, byte[] v)
	{
		swSPush(stack, null, cloneArray(v), 0);
	}

	public static void swSPushString(java.util.ArrayList stack, String v)
	{
		swSPush(stack, v == null ? "" : v, null, 0);
	}

	public static long swSPopInteger(java.util.ArrayList stack)
	{
		SB_SWS_C_9214C4BD e = swSPop(stack);
		if (e.FVS != null || e.FVA != null)
			throw new EElLicenseError("License data is corrupted");
		return e.FVI;
	}

	public static byte[] swSPopByteArray(java.util.ArrayList stack)
	{
		SB_SWS_C_9214C4BD e = swSPop(stack);
		if (e.FVA == null)
			throw new EElLicenseError("License data is corrupted");
		return e.FVA;
	}

	public static String swSPopString(java.util.ArrayList stack)
	{
		SB_SWS_C_9214C4BD e = swSPop(stack);
		if (e.FVS == null)
			throw new EElLicenseError("License data is corrupted");
		return e.FVS;
	}

	/** Appends copies of src's entries to dst, bottom first. */
	public static void swSCopyStack(java.util.ArrayList src, java.util.ArrayList dst)
	{
		for (Object o : src)
		{
			SB_SWS_C_9214C4BD e = new SB_SWS_C_9214C4BD();
			e.assign((SB_SWS_C_9214C4BD) o);
			dst.add(e);
		}
	}

	public static void swSClearStack(java.util.ArrayList stack)
	{
		if (stack != null)
			stack.clear();
	}

	/** Licence timestamps are ASN.1 time texts: 13 chars UTCTime, otherwise GeneralizedTime. */
	public static Date swSDecodeTimestamp(byte[] a)
	{
		String s = stringOfBytes(a);
		try
		{
			return s.length() == 13 ? utcTimeToDateTime(s, false) : generalizedTimeToDateTime(s);
		}
		catch (EObnoRixError e)
		{
			throw new EElLicenseError("License data is corrupted");
		}
	}

	/** SHA-256 over the UTF-8 name followed by the source bytes. */
	public static byte[] swSCalculateInnerChecksum(byte[] source, String name)
	{
		return eatAndDigest(sbConcatArrays(getBytesUTF8Str(name), source));
	}
}
