package obnorix.XML;

/**
 * Character classes and the token table the XML parser scans with.
 */
public final class SBXMLCore
{
	/**
	 * Load mode that keeps the data of every node in memory.
	 */
	public static final short LoadAllData = 4;

	/**
	 * Flags per char: 1 blank, 2 name start, 4 ends character data ('<', '&'), 128 name char,
	 * 1024 allowed inside '...', 2048 allowed inside "...".
	 */
	public static int[] XMLCharProps = new int[65536];
	public static boolean XMLCharPropsInitialized = false;

	/**
	 * Tokens checked by TElXMLParser.checkForMulti, by index: 1 doctype, 3 entity reference,
	 * 4 start tag, 7 end tag, 8 processing instruction, 9 CDATA section, 10 comment.
	 */
	public static final String[] ExpectationsArray = { "", "<!DOCTYPE", "", "&", "<", "", "", "</", "<?", "<![CDATA[", "<!--" };
	public static final byte[] ExpectationLengthArray = new byte[ExpectationsArray.length];

	static
	{
		for (int i = 0; i < ExpectationsArray.length; i++)
			ExpectationLengthArray[i] = (byte)ExpectationsArray[i].length();
		initializeXMLCharProps();
	}

	/**
	 * Runs when the class loads; the parser calls it as well in case the table was not set yet.
	 */
	public static synchronized void initializeXMLCharProps()
	{
		if (XMLCharPropsInitialized)
			return;
		for (int c = 0; c < 65536; c++)
		{
			int p = 0;
			// name start chars of XML 1.0 (fifth edition); surrogates pass so that names may use
			// characters above U+FFFF
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == ':'
				|| (c >= 0xC0 && c <= 0x2FF && c != 0xD7 && c != 0xF7) || (c >= 0x370 && c <= 0x1FFF && c != 0x37E)
				|| c == 0x200C || c == 0x200D || (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF)
				|| (c >= 0x3001 && c <= 0xDFFF) || (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD))
				p |= 2 | 128;
			if ((c >= '0' && c <= '9') || c == '-' || c == '.' || c == 0xB7 || (c >= 0x300 && c <= 0x36F) || c == 0x203F || c == 0x2040)
				p |= 128;
			if (c == 0x20 || c == 9 || c == 10 || c == 13)
				p |= 1;
			if (c == '<' || c == '&')
				p |= 4;
			if (c != '\'')
				p |= 1024;
			if (c != '"')
				p |= 2048;
			XMLCharProps[c] = p;
		}
		XMLCharPropsInitialized = true;
	}

	public static boolean isXMLblank(char c)
	{
		return (XMLCharProps[c] & 1) != 0;
	}

	public static boolean isXMLnmtok1(char c)
	{
		return (XMLCharProps[c] & 2) != 0;
	}

	public static String xmlGetPrefix(String qName)
	{
		int p = qName == null ? -1 : qName.indexOf(':');
		return p < 0 ? "" : qName.substring(0, p);
	}

	public static String xmlGetLocalName(String qName)
	{
		int p = qName == null ? -1 : qName.indexOf(':');
		return p < 0 ? (qName == null ? "" : qName) : qName.substring(p + 1);
	}
}
