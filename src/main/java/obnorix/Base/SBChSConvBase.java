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
		"TPlGB_18030Data", "2 GB18030 -GBK",
		// ISO-8859-8-i differs from ISO-8859-8 only in display order, not in its mapping
		"TPlISO_8859_8i", "S ISO-8859-8"
	};

	/**
	 * Single-byte charsets the JDK lacks, as glibc's iconv maps them (AtariST, CP853 and CP1131 as GNU
	 * libiconv, GEOSTD8 as MariaDB, MacCeltic and MacGaelic as Linux's NLS tables): per class one
	 * char per byte
	 * from 0x80 (from 0x00 for 256 chars) up to 0xFF, the byte below mapping to itself. \0 means
	 * the byte maps to the same code point, \ufffd that it is not defined.
	 */
	static final String[] cByteTables = {
		"TPlARMSCII_8",
		"\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\ufffd\u0587\u0589\u0029\u0028\u00bb\u00ab\u2014\u002e\u055d\u002c\u002d\u058a\u2026\u055c\u055b\u055e\u0531\u0561\u0532\u0562\u0533\u0563\u0534\u0564\u0535\u0565\u0536\u0566\u0537\u0567\u0538\u0568\u0539\u0569\u053a\u056a\u053b\u056b\u053c\u056c\u053d\u056d\u053e\u056e\u053f\u056f\u0540\u0570\u0541\u0571\u0542\u0572\u0543\u0573\u0544\u0574\u0545\u0575\u0546\u0576\u0547\u0577\u0548\u0578\u0549\u0579\u054a\u057a\u054b\u057b\u054c\u057c\u054d\u057d\u054e\u057e\u054f\u057f\u0550\u0580\u0551\u0581\u0552\u0582\u0553\u0583\u0554\u0584\u0555\u0585\u0556\u0586\u055a\ufffd",
		"TPlAtariST",
		"\u00c7\u00fc\u00e9\u00e2\u00e4\u00e0\u00e5\u00e7\u00ea\u00eb\u00e8\u00ef\u00ee\u00ec\u00c4\u00c5\u00c9\u00e6\u00c6\u00f4\u00f6\u00f2\u00fb\u00f9\u00ff\u00d6\u00dc\u00a2\u00a3\u00a5\u00df\u0192\u00e1\u00ed\u00f3\u00fa\u00f1\u00d1\u00aa\u00ba\u00bf\u2310\u00ac\u00bd\u00bc\u00a1\u00ab\u00bb\u00e3\u00f5\u00d8\u00f8\u0153\u0152\u00c0\u00c3\u00d5\u00a8\u00b4\u2020\u00b6\u00a9\u00ae\u2122\u0133\u0132\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05df\u05da\u05dd\u05e3\u05e5\u00a7\u2227\u221e\u03b1\u03b2\u0393\u03c0\u03a3\u03c3\u00b5\u03c4\u03a6\u0398\u03a9\u03b4\u222e\u03c6\u2208\u2229\u2261\u00b1\u2265\u2264\u2320\u2321\u00f7\u2248\u00b0\u2219\u00b7\u221a\u207f\u00b2\u00b3\u00af",
		"TPlCP1131",
		"\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u2591\u2592\u2593\u2502\u2524\u2561\u2562\u2556\u2555\u2563\u2551\u2557\u255d\u255c\u255b\u2510\u2514\u2534\u252c\u251c\u2500\u253c\u255e\u255f\u255a\u2554\u2569\u2566\u2560\u2550\u256c\u2567\u2568\u2564\u2565\u2559\u2558\u2552\u2553\u256b\u256a\u2518\u250c\u2588\u2584\u258c\u2590\u2580\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0401\u0451\u0404\u0454\u0407\u0457\u040e\u045e\u0406\u0456\u00b7\u00a4\u0490\u0491\u2219\u00a0",
		"TPlCP1133",
		"\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\ufffd\u0e81\u0e82\u0e84\u0e87\u0e88\u0eaa\u0e8a\u0e8d\u0e94\u0e95\u0e96\u0e97\u0e99\u0e9a\u0e9b\u0e9c\u0e9d\u0e9e\u0e9f\u0ea1\u0ea2\u0ea3\u0ea5\u0ea7\u0eab\u0ead\u0eae\ufffd\ufffd\ufffd\u0eaf\u0eb0\u0eb2\u0eb3\u0eb4\u0eb5\u0eb6\u0eb7\u0eb8\u0eb9\u0ebc\u0eb1\u0ebb\u0ebd\ufffd\ufffd\ufffd\u0ec0\u0ec1\u0ec2\u0ec3\u0ec4\u0ec8\u0ec9\u0eca\u0ecb\u0ecc\u0ecd\u0ec6\ufffd\u0edc\u0edd\u006b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0ed0\u0ed1\u0ed2\u0ed3\u0ed4\u0ed5\u0ed6\u0ed7\u0ed8\u0ed9\ufffd\ufffd\u00a2\u00ac\u00a6\u00a0",
		"TPlCP853",
		"\u00c7\u00fc\u00e9\u00e2\u00e4\u00e0\u0109\u00e7\u00ea\u00eb\u00e8\u00ef\u00ee\u00ec\u00c4\u0108\u00c9\u010b\u010a\u00f4\u00f6\u00f2\u00fb\u00f9\u0130\u00d6\u00dc\u011d\u00a3\u011c\u00d7\u0135\u00e1\u00ed\u00f3\u00fa\u00f1\u00d1\u011e\u011f\u0124\u0125\ufffd\u00bd\u0134\u015f\u00ab\u00bb\u2591\u2592\u2593\u2502\u2524\u00c1\u00c2\u00c0\u015e\u2563\u2551\u2557\u255d\u017b\u017c\u2510\u2514\u2534\u252c\u251c\u2500\u253c\u015c\u015d\u255a\u2554\u2569\u2566\u2560\u2550\u256c\u00a4\ufffd\ufffd\u00ca\u00cb\u00c8\u0131\u00cd\u00ce\u00cf\u2518\u250c\u2588\u2584\ufffd\u00cc\u2580\u00d3\u00df\u00d4\u00d2\u0120\u0121\u00b5\u0126\u0127\u00da\u00db\u00d9\u016c\u016d\ufffd\u00b4\u00ad\ufffd\u2113\u0149\u02d8\u00a7\u00f7\u00b8\u00b0\u00a8\u02d9\ufffd\u00b3\u00b2\u25a0\u00a0",
		"TPlGeorgianAcademy",
		"\0\0\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\0\0\0\0\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\0\0\u0178\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u10d0\u10d1\u10d2\u10d3\u10d4\u10d5\u10d6\u10d7\u10d8\u10d9\u10da\u10db\u10dc\u10dd\u10de\u10df\u10e0\u10e1\u10e2\u10e3\u10e4\u10e5\u10e6\u10e7\u10e8\u10e9\u10ea\u10eb\u10ec\u10ed\u10ee\u10ef\u10f0\u10f1\u10f2\u10f3\u10f4\u10f5\u10f6\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0",
		"TPlGeorgianPS",
		"\0\0\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\0\0\0\0\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\0\0\u0178\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u10d0\u10d1\u10d2\u10d3\u10d4\u10d5\u10d6\u10f1\u10d7\u10d8\u10d9\u10da\u10db\u10dc\u10f2\u10dd\u10de\u10df\u10e0\u10e1\u10e2\u10f3\u10e3\u10e4\u10e5\u10e6\u10e7\u10e8\u10e9\u10ea\u10eb\u10ec\u10ed\u10ee\u10f4\u10ef\u10f0\u10f5\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0",
		"TPlGEOSTD8",
		"\u20ac\ufffd\u201a\ufffd\u201e\u2026\u2020\u2021\ufffd\u2030\ufffd\u2039\ufffd\ufffd\ufffd\ufffd\ufffd\u2018\u2019\u201c\u201d\u2022\u2013\u2014\ufffd\ufffd\ufffd\u203a\ufffd\ufffd\ufffd\ufffd\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u10d0\u10d1\u10d2\u10d3\u10d4\u10d5\u10d6\u10f1\u10d7\u10d8\u10d9\u10da\u10db\u10dc\u10f2\u10dd\u10de\u10df\u10e0\u10e1\u10e2\u10f3\u10e3\u10e4\u10e5\u10e6\u10e7\u10e8\u10e9\u10ea\u10eb\u10ec\u10ed\u10ee\u10f4\u10ef\u10f0\u10f5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u2116\ufffd\ufffd",
		"TPlHPRoman8",
		"\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u00c0\u00c2\u00c8\u00ca\u00cb\u00ce\u00cf\u00b4\u02cb\u02c6\u00a8\u02dc\u00d9\u00db\u20a4\u00af\u00dd\u00fd\u00b0\u00c7\u00e7\u00d1\u00f1\u00a1\u00bf\u00a4\u00a3\u00a5\u00a7\u0192\u00a2\u00e2\u00ea\u00f4\u00fb\u00e1\u00e9\u00f3\u00fa\u00e0\u00e8\u00f2\u00f9\u00e4\u00eb\u00f6\u00fc\u00c5\u00ee\u00d8\u00c6\u00e5\u00ed\u00f8\u00e6\u00c4\u00ec\u00d6\u00dc\u00c9\u00ef\u00df\u00d4\u00c1\u00c3\u00e3\u00d0\u00f0\u00cd\u00cc\u00d3\u00d2\u00d5\u00f5\u0160\u0161\u00da\u0178\u00ff\u00de\u00fe\u00b7\u00b5\u00b6\u00be\u2014\u00bc\u00bd\u00aa\u00ba\u00ab\u25a0\u00bb\u00b1\ufffd",
		"TPlISO_8859_10",
		"\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u0104\u0112\u0122\u012a\u0128\u0136\0\u013b\u0110\u0160\u0166\u017d\0\u016a\u014a\0\u0105\u0113\u0123\u012b\u0129\u0137\0\u013c\u0111\u0161\u0167\u017e\u2015\u016b\u014b\u0100\0\0\0\0\0\0\u012e\u010c\0\u0118\0\u0116\0\0\0\0\u0145\u014c\0\0\0\0\u0168\0\u0172\0\0\0\0\0\0\u0101\0\0\0\0\0\0\u012f\u010d\0\u0119\0\u0117\0\0\0\0\u0146\u014d\0\0\0\0\u0169\0\u0173\0\0\0\0\0\u0138",
		"TPlISO_8859_14",
		"\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u1e02\u1e03\0\u010a\u010b\u1e0a\0\u1e80\0\u1e82\u1e0b\u1ef2\0\0\u0178\u1e1e\u1e1f\u0120\u0121\u1e40\u1e41\0\u1e56\u1e81\u1e57\u1e83\u1e60\u1ef3\u1e84\u1e85\u1e61\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u0174\0\0\0\0\0\0\u1e6a\0\0\0\0\0\0\u0176\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u0175\0\0\0\0\0\0\u1e6b\0\0\0\0\0\0\u0177\0",
		"TPlKOI8RU",
		"\u2500\u2502\u250c\u2510\u2514\u2518\u251c\u2524\u252c\u2534\u253c\u2580\u2584\u2588\u258c\u2590\u2591\u2592\u2593\u201c\u25a0\u2219\u201d\u2014\u2116\u2122\u00a0\u00bb\u00ae\u00ab\u00b7\u00a4\u2550\u2551\u2552\u0451\u0454\u2554\u0456\u0457\u2557\u2558\u2559\u255a\u255b\u0491\u045e\u255e\u255f\u2560\u2561\u0401\u0404\u2563\u0406\u0407\u2566\u2567\u2568\u2569\u256a\u0490\u040e\u00a9\u044e\u0430\u0431\u0446\u0434\u0435\u0444\u0433\u0445\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u044f\u0440\u0441\u0442\u0443\u0436\u0432\u044c\u044b\u0437\u0448\u044d\u0449\u0447\u044a\u042e\u0410\u0411\u0426\u0414\u0415\u0424\u0413\u0425\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u042f\u0420\u0421\u0422\u0423\u0416\u0412\u042c\u042b\u0417\u0428\u042d\u0429\u0427\u042a",
		"TPlKOI8T",
		"\u049b\u0493\u201a\u0492\u201e\u2026\u2020\u2021\ufffd\u2030\u04b3\u2039\u04b2\u04b7\u04b6\ufffd\u049a\u2018\u2019\u201c\u201d\u2022\u2013\u2014\ufffd\u2122\ufffd\u203a\ufffd\ufffd\ufffd\ufffd\ufffd\u04ef\u04ee\u0451\0\u04e3\0\0\ufffd\ufffd\ufffd\0\0\0\0\ufffd\0\0\0\u0401\ufffd\u04e2\0\0\ufffd\u2116\ufffd\0\ufffd\ufffd\ufffd\u00a9\u044e\u0430\u0431\u0446\u0434\u0435\u0444\u0433\u0445\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u044f\u0440\u0441\u0442\u0443\u0436\u0432\u044c\u044b\u0437\u0448\u044d\u0449\u0447\u044a\u042e\u0410\u0411\u0426\u0414\u0415\u0424\u0413\u0425\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u042f\u0420\u0421\u0422\u0423\u0416\u0412\u042c\u042b\u0417\u0428\u042d\u0429\u0427\u042a",
		"TPlMacCeltic",
		"\u00c4\u00c5\u00c7\u00c9\u00d1\u00d6\u00dc\u00e1\u00e0\u00e2\u00e4\u00e3\u00e5\u00e7\u00e9\u00e8\u00ea\u00eb\u00ed\u00ec\u00ee\u00ef\u00f1\u00f3\u00f2\u00f4\u00f6\u00f5\u00fa\u00f9\u00fb\u00fc\u2020\u00b0\0\0\u00a7\u2022\u00b6\u00df\u00ae\0\u2122\u00b4\u00a8\u2260\u00c6\u00d8\u221e\0\u2264\u2265\u00a5\0\u2202\u2211\u220f\u03c0\u222b\u00aa\u00ba\u03a9\u00e6\u00f8\u00bf\u00a1\u00ac\u221a\u0192\u2248\u2206\u00ab\u00bb\u2026\u00a0\u00c0\u00c3\u00d5\u0152\u0153\u2013\u2014\u201c\u201d\u2018\u2019\u00f7\u25ca\u00ff\u0178\u2044\u20ac\u2039\u203a\u0176\u0177\u2021\u00b7\u1ef2\u1ef3\u2030\u00c2\u00ca\u00c1\u00cb\u00c8\u00cd\u00ce\u00cf\u00cc\u00d3\u00d4\u2663\u00d2\u00da\u00db\u00d9\u0131\u00dd\u00fd\u0174\u0175\u1e84\u1e85\u1e80\u1e81\u1e82\u1e83",
		"TPlMacGaelic",
		"\u00c4\u00c5\u00c7\u00c9\u00d1\u00d6\u00dc\u00e1\u00e0\u00e2\u00e4\u00e3\u00e5\u00e7\u00e9\u00e8\u00ea\u00eb\u00ed\u00ec\u00ee\u00ef\u00f1\u00f3\u00f2\u00f4\u00f6\u00f5\u00fa\u00f9\u00fb\u00fc\u2020\u00b0\0\0\u00a7\u2022\u00b6\u00df\u00ae\0\u2122\u00b4\u00a8\u2260\u00c6\u00d8\u1e02\0\u2264\u2265\u1e03\u010a\u010b\u1e0a\u1e0b\u1e1e\u1e1f\u0120\u0121\u1e40\u00e6\u00f8\u1e41\u1e56\u1e57\u027c\u0192\u017f\u1e60\u00ab\u00bb\u2026\u00a0\u00c0\u00c3\u00d5\u0152\u0153\u2013\u2014\u201c\u201d\u2018\u2019\u1e61\u1e9b\u00ff\u0178\u1e6a\u20ac\u2039\u203a\u0176\u0177\u1e6b\u00b7\u1ef2\u1ef3\u204a\u00c2\u00ca\u00c1\u00cb\u00c8\u00cd\u00ce\u00cf\u00cc\u00d3\u00d4\u2663\u00d2\u00da\u00db\u00d9\u0131\u00dd\u00fd\u0174\u0175\u1e84\u1e85\u1e80\u1e81\u1e82\u1e83",
		"TPlNextStep",
		"\u00a0\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00b5\u00d7\u00f7\u00a9\0\0\0\u2044\0\u0192\0\u00a4\u2019\u201c\0\u2039\u203a\ufb01\ufb02\u00ae\u2013\u2020\u2021\u00b7\u00a6\0\u2022\u201a\u201e\u201d\0\u2026\u2030\u00ac\0\u00b9\u02cb\u00b4\u02c6\u02dc\u00af\u02d8\u02d9\u00a8\u00b2\u02da\u00b8\u00b3\u02dd\u02db\u02c7\u2014\u00b1\u00bc\u00bd\u00be\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00c6\u00ed\u00aa\u00ee\u00ef\u00f0\u00f1\u0141\u00d8\u0152\u00ba\u00f2\u00f3\u00f4\u00f5\u00f6\u00e6\u00f9\u00fa\u00fb\u0131\u00fc\u00fd\u0142\u00f8\u0153\u00df\u00fe\u00ff\ufffd\ufffd",
		"TPlVISCII",
		"\0\0\u1eb2\0\0\u1eb4\u1eaa\0\0\0\0\0\0\0\0\0\0\0\0\0\u1ef6\0\0\0\0\u1ef8\0\0\0\0\u1ef4\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\u1ea0\u1eae\u1eb0\u1eb6\u1ea4\u1ea6\u1ea8\u1eac\u1ebc\u1eb8\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u1ee2\u1eda\u1edc\u1ede\u1eca\u1ece\u1ecc\u1ec8\u1ee6\u0168\u1ee4\u1ef2\u00d5\u1eaf\u1eb1\u1eb7\u1ea5\u1ea7\u1ea9\u1ead\u1ebd\u1eb9\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u1ed1\u1ed3\u1ed5\u1ed7\u1ee0\u01a0\u1ed9\u1edd\u1edf\u1ecb\u1ef0\u1ee8\u1eea\u1eec\u01a1\u1edb\u01af\0\0\0\0\u1ea2\u0102\u1eb3\u1eb5\0\0\0\u1eba\0\0\u0128\u1ef3\u0110\u1ee9\0\0\0\u1ea1\u1ef7\u1eeb\u1eed\0\0\u1ef9\u1ef5\0\u1ee1\u01b0\0\0\0\0\u1ea3\u0103\u1eef\u1eab\0\0\0\u1ebb\0\0\u0129\u1ec9\u0111\u1ef1\0\0\0\0\u1ecf\u1ecd\u1ee5\0\0\u0169\u1ee7\0\u1ee3\u1eee"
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
			return tableOfData(cls);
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
			maxDirect = directRun(single);
		}
		return makeTable(maxDirect, single, dbl);
	}

	// the table of aClass in cByteTables, or null when it has none
	static TPlConversionTable tableOfData(String aClass)
	{
		for (int i = 0; i < cByteTables.length; i += 2)
		{
			if (cByteTables[i].equals(aClass))
			{
				String s = cByteTables[i + 1];
				int[] single = new int[256];
				for (int b = 0; b < 256; b++)
				{
					int c = b < 256 - s.length() ? 0 : s.charAt(b - 256 + s.length());
					single[b] = c == 0 ? b : c == 65533 ? -1 : c;
				}
				return makeTable(directRun(single), single, new int[256][]);
			}
		}
		return null;
	}

	// bytes that stand for their own code point from 0 on need no page entry
	static int directRun(int[] aSingle)
	{
		int n = 0;
		while (aSingle[0] == 0 && n < 255 && aSingle[n + 1] == n + 1)
		{
			n++;
		}
		return n;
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
