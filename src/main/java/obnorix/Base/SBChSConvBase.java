package obnorix.Base;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.BitSet;

/**
 * Charset registry and the conversion tables shared by table charsets.
 */
public final class SBChSConvBase
{
	public static TByteArrayConst ASCIIAdditionalFromUCS = new TByteArrayConst();
	public static TCriticalSection BackGeneratorLock;
	public static HashTable ConversionTablesHashTable;
	public static TPlConversionTable cNilConvTable;
	public static byte[] cNilHiBytes;
	public static BitSet cNilPrefixes;
	static final ArrayList<TPlCharsetInfo> Charsets = new ArrayList<TPlCharsetInfo>();

	/**
	 * Where the table charsets' data comes from, as no table resources ship with the library: a
	 * JDK charset and how its byte sequences make the table. S: single bytes, D: single and double
	 * bytes, 2: double bytes only, K: a 94x94 set in 7-bit form read from its EUC form. Bytes are
	 * read after the prefix bytes given in hex; "-X" drops what charset X maps the same, "+X" takes
	 * what the first charset lacks from charset X. Other table charsets are single-byte ones found
	 * by their aliases.
	 */
	static final String[] cJdkTables = {
		// JIS X 0201: the JDK's JIS_X0201 reads 5C and 7E as ASCII, its ISO-2022-JP Roman set does not
		"TPlJIS_0201", "S ISO-2022-JP 1B284A +JIS_X0201",
		"TPlShiftJISData", "S Shift_JIS",
		"TPlJIS_0208", "K EUC-JP",
		"TPlJIS_0212", "K EUC-JP 8F",
		"TPlGB_2312", "K GB2312",
		"TPlKS_X_1001", "K EUC-KR",
		"TPlCNS_11643_1", "K x-EUC-TW",
		"TPlCNS_11643_2", "K x-EUC-TW 8EA2",
		"TPlCNS_11643_3", "K x-EUC-TW 8EA3",
		"TPlCNS_11643_4", "K x-EUC-TW 8EA4",
		"TPlCNS_11643_5", "K x-EUC-TW 8EA5",
		"TPlCNS_11643_6", "K x-EUC-TW 8EA6",
		"TPlCNS_11643_7", "K x-EUC-TW 8EA7",
		"TPlBigFive", "D Big5",
		"TPlCP950Data", "D x-windows-950 -Big5",
		"TPlHKSCSData", "D Big5-HKSCS -Big5",
		"TPlUHC", "D x-windows-949 -EUC-KR",
		"TPlGBKData", "2 GBK",
		"TPlGB_18030Data", "2 GB18030 -GBK"
	};

	public static void initialize()
	{
		if (BackGeneratorLock != null)
		{
			return;
		}
		cNilHiBytes = new byte[0];
		cNilPrefixes = new BitSet();
		cNilConvTable = new TPlConversionTable();
		// converts nothing but code 0, which every table writes directly
		cNilConvTable.MaxDirectMapped = 0;
		cNilConvTable.Pages = new TPlConversionPage[0];
		cNilConvTable.ToSingleByte = new byte[0];
		BackGeneratorLock = new TCriticalSection();
	}

	public static void abstractError(String aClassName, String aMethodName)
	{
		throw new EObnoRixError("Abstract method " + aClassName + "." + aMethodName + " called");
	}

	// a Pascal "set of byte" as stored in memory: bit i of byte i div 8 is member i
	public static BitSet prefixesOfBytes(byte[] aBytes)
	{
		return BitSet.valueOf(aBytes);
	}

	public static void registerCharset(Class aClass)
	{
		synchronized (Charsets)
		{
			for (TPlCharsetInfo info : Charsets)
			{
				if (info.getHandle() == aClass)
				{
					return;
				}
			}
			TPlCharset cs = TPlCharset.create(aClass);
			TPlCharsetInfo info = new TPlCharsetInfo();
			info.setName(cs.getName());
			info.setAliases(cs.getAliases());
			info.setCategory(cs.getCategory());
			info.setDescription(cs.getDescription());
			info.setHandle(aClass);
			cs.Free();
			Charsets.add(info);
		}
	}

	public static void unregisterCharset(Class aClass)
	{
		synchronized (Charsets)
		{
			Charsets.removeIf(info -> info.getHandle() == aClass);
		}
	}

	// the registered charset one of whose aliases is aName, ignoring case
	static TPlCharsetInfo findCharset(String aName)
	{
		synchronized (Charsets)
		{
			for (TPlCharsetInfo info : Charsets)
			{
				for (String alias : info.getAliases().split(","))
				{
					if (!alias.isEmpty() && alias.equalsIgnoreCase(aName))
					{
						return info;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds aCharset's table from the JDK's charset of the same mapping, or null when the JDK has
	 * none.
	 */
	static TPlConversionTable tableOfJdkCharset(TPlTableCharset aCharset)
	{
		String cls = aCharset.getClass().getSimpleName();
		String spec = null;
		for (int i = 0; i < cJdkTables.length; i += 2)
		{
			if (cJdkTables[i].equals(cls))
			{
				spec = cJdkTables[i + 1];
			}
		}
		if (spec == null)
		{
			for (String alias : aCharset.getAliases().split(","))
			{
				try
				{
					if (Charset.isSupported(alias) && Charset.forName(alias).newEncoder().maxBytesPerChar() == 1)
					{
						spec = "S " + alias;
						break;
					}
				}
				catch (IllegalArgumentException e)
				{
					// not a legal charset name to the JDK: try the next alias
				}
			}
		}
		if (spec == null)
		{
			return null;
		}
		String[] p = spec.split(" ");
		CharsetDecoder dec = Charset.forName(p[1]).newDecoder();
		CharsetDecoder minus = null;
		CharsetDecoder plus = null;
		byte[] prefix = new byte[0];
		for (int i = 2; i < p.length; i++)
		{
			if (p[i].startsWith("-"))
			{
				minus = Charset.forName(p[i].substring(1)).newDecoder();
			}
			else if (p[i].startsWith("+"))
			{
				plus = Charset.forName(p[i].substring(1)).newDecoder();
			}
			else
			{
				prefix = java.util.HexFormat.of().parseHex(p[i]);
			}
		}
		int[] single = new int[256];
		int[][] dbl = new int[256][];
		java.util.Arrays.fill(single, -1);
		// code 0 is always direct: the tables compare codes with MaxDirectMapped unsigned
		int maxDirect = 0;
		char mode = p[0].charAt(0);
		if (mode == 'K')
		{
			for (int r = 0x21; r < 0x7F; r++)
			{
				for (int c = 0x21; c < 0x7F; c++)
				{
					byte[] b = java.util.Arrays.copyOf(prefix, prefix.length + 2);
					b[prefix.length] = (byte) (r | 0x80);
					b[prefix.length + 1] = (byte) (c | 0x80);
					setCode(dbl, r, c, decodeOne(dec, b));
				}
			}
		}
		else
		{
			for (int b = 0; b < 256; b++)
			{
				byte[] pb = java.util.Arrays.copyOf(prefix, prefix.length + 1);
				pb[prefix.length] = (byte) b;
				int cp = decodeOne(dec, pb);
				if (cp < 0 && plus != null)
				{
					cp = decodeOne(plus, new byte[]{(byte) b});
				}
				if (cp >= 0)
				{
					if (mode != '2' && (minus == null || decodeOne(minus, new byte[]{(byte) b}) != cp))
					{
						single[b] = cp;
					}
					continue;
				}
				for (int t = 0; t < 256 && mode != 'S'; t++)
				{
					byte[] bt = new byte[]{(byte) b, (byte) t};
					cp = decodeOne(dec, bt);
					if (cp >= 0 && (minus == null || decodeOne(minus, bt) != cp))
					{
						setCode(dbl, b, t, cp);
					}
				}
			}
			// bytes that stand for their own code point from 0 on need no page entry
			while (single[0] == 0 && maxDirect < 255 && single[maxDirect + 1] == maxDirect + 1)
			{
				maxDirect++;
			}
		}
		return makeTable(maxDirect, single, dbl);
	}

	static void setCode(int[][] aPages, int aLead, int aTrail, int aCode)
	{
		if (aCode >= 0)
		{
			if (aPages[aLead] == null)
			{
				aPages[aLead] = new int[256];
				java.util.Arrays.fill(aPages[aLead], -1);
			}
			aPages[aLead][aTrail] = aCode;
		}
	}

	// the code point aBytes decode to when they make exactly one character, else -1
	static int decodeOne(CharsetDecoder aDecoder, byte[] aBytes)
	{
		ByteBuffer in = ByteBuffer.wrap(aBytes);
		CharBuffer out = CharBuffer.allocate(8);
		aDecoder.reset();
		if (aDecoder.decode(in, out, true).isError() || aDecoder.flush(out).isError() || in.hasRemaining() || out.position() == 0)
		{
			return -1;
		}
		int cp = Character.codePointAt(out.array(), 0);
		return Character.charCount(cp) == out.position() && cp != 65533 ? cp : -1;
	}

	static TPlConversionTable makeTable(int aMaxDirect, int[] aSingle, int[][] aDouble)
	{
		ArrayList<TPlConversionPage> pages = new ArrayList<TPlConversionPage>();
		pages.add(null);
		BitSet prefixes = new BitSet();
		int[] first = aSingle.clone();
		for (int lead = 0; lead < 256; lead++)
		{
			if (aDouble[lead] != null)
			{
				first[lead] = pages.size();
				prefixes.set(lead);
				pages.add(makePage(aDouble[lead], -1, null, lead));
			}
		}
		TPlConversionTable t = new TPlConversionTable();
		t.MaxDirectMapped = aMaxDirect;
		t.ToSingleByte = new byte[0];
		TPlConversionPage p0 = makePage(first, aMaxDirect, prefixes.isEmpty() ? cNilPrefixes : prefixes, 0);
		if (p0 == null)
		{
			t.Pages = new TPlConversionPage[0];
			return t;
		}
		pages.set(0, p0);
		t.Pages = pages.toArray(new TPlConversionPage[0]);
		t.PagesCount = t.Pages.length;
		return t;
	}

	// the page of the bytes above aSkip that have a value in aCodes, or null when there are none
	static TPlConversionPage makePage(int[] aCodes, int aSkip, BitSet aPrefixes, int aPriorChar)
	{
		int lo = 255;
		int hi = aSkip;
		for (int i = aSkip + 1; i < 256; i++)
		{
			if (aCodes[i] >= 0)
			{
				lo = Math.min(lo, i);
				hi = i;
			}
		}
		if (hi < lo)
		{
			return null;
		}
		TPlConversionPage p = new TPlConversionPage();
		p.Chars = new short[hi - lo + 1];
		p.HiBytes = cNilHiBytes;
		p.Prefixes = aPrefixes == null ? cNilPrefixes : aPrefixes;
		p.CharsLoIndex = (byte) lo;
		p.CharsHiIndex = (byte) hi;
		p.PriorPageChar = (byte) aPriorChar;
		for (int i = lo; i <= hi; i++)
		{
			int cp = aCodes[i] < 0 ? 65533 : aCodes[i];
			p.Chars[i - lo] = (short) cp;
			if (cp > 65535)
			{
				if (p.HiBytes == cNilHiBytes)
				{
					p.HiBytes = new byte[hi - lo + 1];
				}
				p.HiBytes[i - lo] = (byte) (cp >> 16);
			}
		}
		return p;
	}
}
