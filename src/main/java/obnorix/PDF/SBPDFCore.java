package obnorix.PDF;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.SBZlib;
import obnorix.Base.TElStream;
import obnorix.Base.TZlibContext;

/**
 * Byte-level helpers of the PDF parser and writer: growable buffers, character classes, line
 * scanning, and typed access to dictionary entries.
 */
public final class SBPDFCore
{
	public static final byte[] PDF_CONST_ARR_STARTXREF = SBUtils.bytesOfString("startxref");

	/** When set, an unterminated string is probed for a following object one byte earlier. */
	public static boolean G_PDFUnterminatedStringWorkaround = false;

	/** PDFDocEncoding 0x80..0xA0; 0x9F is undefined and kept as is. */
	static final String PDFDOC_80 = "\u2022\u2020\u2021\u2026\u2014\u2013\u0192\u2044\u2039\u203a\u2212\u2030\u201e\u201c\u201d\u2018"
		+ "\u2019\u201a\u2122\ufb01\ufb02\u0141\u0152\u0160\u0178\u017d\u0131\u0142\u0153\u0161\u017e\u009f\u20ac";

	/** Appends one byte to a growable buffer of which len[0] bytes are used. */
	public static final void addB(byte[][] data, int[] len, byte b)
	{
		ensure(data, len[0] + 1);
		data[0][len[0]++] = b;
	}

	public static final void addB(byte[][] data, int[] len, byte[] b)
	{
		int n = b == null ? 0 : b.length;
		ensure(data, len[0] + n);
		if (n > 0)
			System.arraycopy(b, 0, data[0], len[0], n);
		len[0] += n;
	}

	static void ensure(byte[][] data, int need)
	{
		int cap = data[0] == null ? 0 : data[0].length;
		if (cap < need)
			data[0] = java.util.Arrays.copyOf(data[0] == null ? new byte[0] : data[0], Math.max(need, cap * 2 + 16));
	}

	/** Cuts the buffer to its used length, in place, and returns it. */
	public static final byte[] normB(byte[][] data, int len)
	{
		if (data[0] == null || data[0].length != len)
			data[0] = java.util.Arrays.copyOf(data[0] == null ? new byte[0] : data[0], len);
		return data[0];
	}

	public static final void writeArr(TElStream s, byte[] b)
	{
		if (b != null && b.length > 0)
			s.write(b, 0, b.length);
	}

	/** Fills the whole buffer from the stream (as far as the stream reaches). */
	public static final void readArr(TElStream s, byte[][] b)
	{
		int off = 0, n = b[0] == null ? 0 : b[0].length;
		while (off < n)
		{
			int r = s.read(b[0], off, n - off);
			if (r <= 0)
				break;
			off += r;
		}
	}

	public static final boolean arrCmp(byte[] a, byte[] b)
	{
		return java.util.Arrays.equals(a == null ? new byte[0] : a, b == null ? new byte[0] : b);
	}

	public static final void arrCpy(byte[] src, int srcOff, byte[][] dst, int dstOff, int count)
	{
		if (count > 0)
			System.arraycopy(src, srcOff, dst[0], dstOff, count);
	}

	static boolean isSpace(int c)
	{
		return c == 32 || c == 10 || c == 13 || c == 9 || c == 12 || c == 0;
	}

	static boolean isDelim(int c)
	{
		return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}' || c == '/' || c == '%';
	}

	/* Character classes, also called by name through fcnd. */

	public static final boolean cndSps(byte b)
	{
		return isSpace(b & 0xff);
	}

	public static final boolean cndNsps(byte b)
	{
		return !isSpace(b & 0xff) && !isDelim(b & 0xff);
	}

	public static final boolean cndSpsDelims(byte b)
	{
		return isSpace(b & 0xff) || isDelim(b & 0xff);
	}

	public static final boolean cndNeol(byte b)
	{
		return (b & 0xff) != 10 && (b & 0xff) != 13;
	}

	public static final boolean cndNaBr(byte b)
	{
		return (b & 0xff) != '>';
	}

	public static final boolean fltHex(byte b)
	{
		return ishex(b);
	}

	public static final boolean isdigit(byte b)
	{
		return (b & 0xff) >= '0' && (b & 0xff) <= '9';
	}

	public static final boolean isoct(byte b)
	{
		return (b & 0xff) >= '0' && (b & 0xff) <= '7';
	}

	public static final boolean ishex(byte b)
	{
		int c = b & 0xff;
		return isdigit(b) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	/** Three octal digits of a byte, as written after a backslash. */
	public static final byte[] tooct(byte b)
	{
		int c = b & 0xff;
		return new byte[] { (byte)('0' + (c >> 6)), (byte)('0' + ((c >> 3) & 7)), (byte)('0' + (c & 7)) };
	}

	/**
	 * Searches back from i[0] for a line break; returns its index (-1 if none) and leaves i[0] on
	 * the byte before it. A CR LF pair is one break, given by the index of its CR.
	 */
	public static final int findCrBack(byte[][] b, long[] i)
	{
		int p = (int)Math.min(i[0], b[0].length - 1);
		while (p >= 0 && cndNeol(b[0][p]))
			p--;
		if (p > 0 && b[0][p] == 10 && b[0][p - 1] == 13)
			p--;
		i[0] = p - 1;
		return p;
	}

	/**
	 * Searches forward from i[0] for a line break; returns the index of the last byte before it and
	 * moves i[0] past the break (CR, LF or CR LF).
	 */
	public static final int findCr(byte[][] b, long[] i)
	{
		return findSep(b[0], i, false);
	}

	/** Like findCr, but a space also ends the run and runs of separators are skipped. */
	public static final int findCrOrSp(byte[][] b, long[] i)
	{
		return findSep(b[0], i, true);
	}

	static int findSep(byte[] b, long[] i, boolean sp)
	{
		int n = b == null ? 0 : b.length, p = (int)i[0];
		while (p < n && cndNeol(b[p]) && !(sp && isSpace(b[p] & 0xff)))
			p++;
		int y = p - 1;
		if (sp)
			while (p < n && isSpace(b[p] & 0xff))
				p++;
		else if (p < n)
			p += ((b[p] & 0xff) == 13 && p + 1 < n && (b[p + 1] & 0xff) == 10) ? 2 : 1;
		i[0] = p;
		return y;
	}

	/** Moves i[0] forward until cnd holds for the byte there. */
	public static final void skipUntil(byte[] b, long[] i, fcnd cnd)
	{
		while (i[0] < b.length && !cnd.invoke(b[(int)i[0]]))
			i[0]++;
	}

	/** Moves i[0] forward while cnd holds for the byte there. */
	public static final void skipWhile(byte[] b, long[] i, fcnd cnd)
	{
		while (i[0] < b.length && cnd.invoke(b[(int)i[0]]))
			i[0]++;
	}

	/** Left-pads a number with zeroes to len digits, keeping its last len digits if longer. */
	public static final String addZeroesOrCut(String s, int len)
	{
		while (s.length() < len)
			s = "0" + s;
		return s.substring(s.length() - len);
	}

	public static final long correctRound(double d)
	{
		return Math.round(d);
	}

	/** An entry with references followed to their target; null if absent or unresolvable. */
	static TElPDFObject entry(TElPDFDictionary dict, String name)
	{
		return deref(dict == null ? null : dict.getItemByName(name));
	}

	static TElPDFObject deref(TElPDFObject o)
	{
		if (o instanceof TElPDFRef)
		{
			TElPDFIndirect ind = ((TElPDFRef)o).getObj();
			return ind == null ? null : ind.getObj();
		}
		return o instanceof TElPDFIndirect ? ((TElPDFIndirect)o).getObj() : o;
	}

	static TElPDFObject typed(TElPDFDictionary dict, String name, Class<?> type, boolean required)
	{
		TElPDFObject o = entry(dict, name);
		if (o != null && !type.isInstance(o))
			o = null;
		if (o == null && required)
			throw new EElPDFError(720909, "Missing or invalid entry /" + name);
		return o;
	}

	public static final int getIntObjectFromDictionary(TElPDFDictionary dict, String name, int def, boolean required)
	{
		TElPDFReal r = (TElPDFReal)typed(dict, name, TElPDFReal.class, required);
		return r == null ? def : (int)r.getIntValue();
	}

	public static final String getNameObjectFromDictionary(TElPDFDictionary dict, String name, String def, boolean required)
	{
		TElPDFName r = (TElPDFName)typed(dict, name, TElPDFName.class, required);
		return r == null ? def : r.getName();
	}

	public static final boolean getBooleanObjectFromDictionary(TElPDFDictionary dict, String name, boolean def, boolean required)
	{
		TElPDFBoolean r = (TElPDFBoolean)typed(dict, name, TElPDFBoolean.class, required);
		return r == null ? def : r.getBool();
	}

	public static final byte[] getStringObjectFromDictionary(TElPDFDictionary dict, String name, boolean required)
	{
		TElPDFString r = (TElPDFString)typed(dict, name, TElPDFString.class, required);
		return r == null ? new byte[0] : SBUtils.bytesOfString(r.getStr());
	}

	public static final TElPDFDictionary getDictionaryObjectFromDictionary(TElPDFDictionary dict, String name, boolean required)
	{
		return (TElPDFDictionary)typed(dict, name, TElPDFDictionary.class, required);
	}

	public static final TElPDFArray getArrayObjectFromDictionary(TElPDFDictionary dict, String name, boolean required)
	{
		return (TElPDFArray)typed(dict, name, TElPDFArray.class, required);
	}

	/* Builders; a new entry that does not start with a delimiter is separated from its key by a space. */

	static void put(TElPDFDictionary dict, String name, TElPDFObject o)
	{
		// an array's own between separates its items, so it stays as is
		if (!(o instanceof TElPDFArray))
			o.setBetween(SBUtils.bytesOfString(o instanceof TElPDFString || o instanceof TElPDFName ? "" : " "));
		dict.setItemByName(name, o);
	}

	public static final void addNameObjectToDictionary(TElPDFDictionary dict, String name, String value)
	{
		TElPDFName n = new TElPDFName(dict.FFile);
		n.setName(value);
		put(dict, name, n);
	}

	public static final void addIntObjectToDictionary(TElPDFDictionary dict, String name, long value)
	{
		TElPDFReal r = new TElPDFReal(dict.FFile);
		r.setIntValue(value);
		put(dict, name, r);
	}

	/** With replace unset an existing entry is kept. */
	public static final void addIntObjectToDictionary(TElPDFDictionary dict, String name, long value, boolean replace)
	{
		if (replace || dict.getItemByName(name) == null)
			addIntObjectToDictionary(dict, name, value);
	}

	public static final void addBooleanObjectToDictionary(TElPDFDictionary dict, String name, boolean value)
	{
		TElPDFBoolean b = new TElPDFBoolean(dict.FFile);
		b.setBool(value);
		put(dict, name, b);
	}

	public static final void addStringObjectToDictionary(TElPDFDictionary dict, String name, byte[] value, TPDFStringEncoding enc)
	{
		put(dict, name, newString(dict.FFile, value, enc));
	}

	public static final void addReferenceToDictionary(TElPDFDictionary dict, String name, TElPDFRef ref)
	{
		put(dict, name, ref);
	}

	static TElPDFString newString(TElPDFFile f, byte[] value, TPDFStringEncoding enc)
	{
		TElPDFString s = new TElPDFString(f);
		s.setEncoding(enc);
		s.setStr(SBUtils.stringOfBytes(value));
		return s;
	}

	public static final void addIntObjectToArray(TElPDFArray arr, int value)
	{
		TElPDFReal r = new TElPDFReal(arr.FFile);
		r.setAfter(SBUtils.bytesOfString(" "));
		r.setIntValue(value);
		arr.add(r);
	}

	public static final void addNameObjectToArray(TElPDFArray arr, String value)
	{
		TElPDFName n = new TElPDFName(arr.FFile);
		n.setName(value);
		arr.add(n);
	}

	public static final void addStringObjectToArray(TElPDFArray arr, byte[] value, TPDFStringEncoding enc)
	{
		arr.add(newString(arr.FFile, value, enc));
	}

	/** A stream object with an empty, rendered dictionary and loaded (empty) data. */
	public static final TElPDFStream createStream(TElPDFFile f)
	{
		TElPDFStream s = new TElPDFStream(f);
		TElPDFDictionary d = new TElPDFDictionary(f);
		d.setRender(true);
		s.setDict(d);
		return s;
	}

	/**
	 * Deflates the stream data and adds FlateDecode in front of any filter it has; with
	 * onlyIfSmaller the data stays as is unless compression shrinks it.
	 */
	public static final void compressStream(TElPDFStream s, boolean onlyIfSmaller)
	{
		byte[] data = s.getStream();
		TZlibContext z = new TZlibContext();
		byte[][] out = { new byte[0] };
		int[] outLen = { 0 };
		// a negative window size selects the zlib wrapper that FlateDecode expects
		SBZlib.initializeCompressionEx(z, 6, -15);
		SBZlib.compressEx(z, data, data.length, out, outLen, false);
		byte[] packed = SBUtils.cloneArray(out[0], 0, outLen[0]);
		SBZlib.finalizeCompressionEx(z, out, outLen);
		packed = SBUtils.sbConcatArrays(packed, SBUtils.cloneArray(out[0], 0, outLen[0]));
		if (onlyIfSmaller && packed.length >= data.length)
			return;
		TElPDFObject f = s.getDict().getItemByName("Filter");
		TElPDFName flate = new TElPDFName(s.FFile);
		flate.setName("FlateDecode");
		if (f instanceof TElPDFArray)
			((TElPDFArray)f).insert(flate, 0);
		else if (f instanceof TElPDFName)
		{
			TElPDFArray a = new TElPDFArray(s.FFile);
			a.add(flate);
			a.add(f.createCopy());
			a.setRender(true);
			put(s.getDict(), "Filter", a);
		}
		else
			put(s.getDict(), "Filter", flate);
		s.setStream(packed);
	}

	/** Text string: PDFDocEncoding when every character fits, otherwise UTF-16BE with its BOM. */
	public static final byte[] encodeTextString(String s)
	{
		byte[] r = new byte[s.length()];
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			int k = PDFDOC_80.indexOf(c);
			if (k >= 0 && c != '\u009f')
				r[i] = (byte)(0x80 + k);
			else if (c < 0x80 || (c > 0xa0 && c <= 0xff))
				r[i] = (byte)c;
			else
				return SBUtils.sbConcatArrays(new byte[] { (byte)0xfe, (byte)0xff }, s.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
		}
		return r;
	}

	public static final String decodeTextString(byte[] b)
	{
		int n = b == null ? 0 : b.length;
		if (n >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff)
			return new String(b, 2, n - 2, java.nio.charset.StandardCharsets.UTF_16BE);
		if (n >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf)
			return new String(b, 3, n - 3, java.nio.charset.StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++)
		{
			int c = b[i] & 0xff;
			sb.append(c >= 0x80 && c <= 0xa0 ? PDFDOC_80.charAt(c - 0x80) : (char)c);
		}
		return sb.toString();
	}

	/** "D:YYYYMMDDHHmmSS" followed by Z (utc) or the local offset as +HH'mm'. */
	public static final String encodePDFDate(Date d, boolean utc)
	{
		TimeZone tz = utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
		GregorianCalendar c = new GregorianCalendar(tz);
		c.setTime(d);
		String s = String.format("D:%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
			c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		int off = tz.getOffset(d.getTime()) / 60000;
		if (utc || off == 0)
			return s + "Z";
		return s + (off < 0 ? "-" : "+") + String.format("%02d'%02d'", Math.abs(off) / 60, Math.abs(off) % 60);
	}

	/** Parses "D:YYYY[MM[DD[HH[mm[SS]]]]][Z|+HH'mm'|-HH'mm']"; an unreadable date gives the empty date. */
	public static final Date decodePDFDate(String s)
	{
		s = s.trim();
		if (s.startsWith("D:"))
			s = s.substring(2);
		int[] f = { 0, 1, 1, 0, 0, 0 };
		int p = 0;
		for (int k = 0; k < 6 && p + (k == 0 ? 4 : 2) <= s.length(); k++)
		{
			int w = k == 0 ? 4 : 2;
			int v = SBStrUtils.strToIntDef(s.substring(p, p + w), -1);
			if (v < 0)
				break;
			f[k] = v;
			p += w;
		}
		if (p < 4)
			return SBUtils.emptyDateTime();
		int off = 0;
		if (p < s.length() && (s.charAt(p) == '+' || s.charAt(p) == '-'))
		{
			String z = s.substring(p + 1).replace("'", "");
			off = SBStrUtils.strToIntDef(z.length() >= 2 ? z.substring(0, 2) : z, 0) * 60 + (z.length() >= 4 ? SBStrUtils.strToIntDef(z.substring(2, 4), 0) : 0);
			if (s.charAt(p) == '-')
				off = -off;
		}
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
		return new Date(c.getTimeInMillis() - off * 60000L);
	}
}
