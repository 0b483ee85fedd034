package obnorix.XML;

import java.math.BigInteger;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers over the DOM: element lookup, text in and out of elements, escaping, and the text forms
 * of binary values, dates and canonicalization methods.
 */
public final class SBXMLUtils
{
	private static final Pattern DATE_TIME = Pattern.compile("(-?\\d{4,})-(\\d\\d)-(\\d\\d)(?:T(\\d\\d):(\\d\\d)(?::(\\d\\d)(?:\\.(\\d+))?)?)?(Z|[+-]\\d\\d:\\d\\d)?");

	/**
	 * Escapes the characters markup gives a meaning to, for text and attribute values.
	 */
	public static String stringToXMLString(String s)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; s != null && i < s.length(); i++)
		{
			char c = s.charAt(i);
			b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : String.valueOf(c));
		}
		return b.toString();
	}

	/**
	 * Expands the predefined entities and character references; other references stay as
	 * written.
	 */
	public static String xmlStringToString(String s)
	{
		if (s == null || s.indexOf('&') < 0)
			return s == null ? "" : s;
		StringBuilder b = new StringBuilder();
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			int e = c == '&' ? s.indexOf(';', i) : -1;
			String r = e < 0 ? null : expandReference(s.substring(i + 1, e));
			if (r == null)
			{
				b.append(c);
				i++;
			}
			else
			{
				b.append(r);
				i = e + 1;
			}
		}
		return b.toString();
	}

	/**
	 * For an xs:normalizedString the tabs and line breaks also become spaces.
	 */
	public static String xmlStringToString(String s, boolean normalizedString)
	{
		String r = xmlStringToString(s);
		return normalizedString ? r.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ') : r;
	}

	private static String expandReference(String name)
	{
		switch (name)
		{
			case "amp": return "&";
			case "lt": return "<";
			case "gt": return ">";
			case "quot": return "\"";
			case "apos": return "'";
		}
		try
		{
			if (name.startsWith("#x"))
				return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			if (name.startsWith("#"))
				return new String(Character.toChars(Integer.parseInt(name.substring(1))));
		}
		catch (IllegalArgumentException e)
		{
		}
		return null;
	}

	/**
	 * True when every '&' starts a reference: "&name;", "&#digits;" or "&#xhex;".
	 */
	static boolean isValidXMLString(String s)
	{
		int i = s.indexOf('&');
		while (i >= 0)
		{
			int e = s.indexOf(';', i);
			if (e < 0)
				return false;
			String n = s.substring(i + 1, e);
			if (!(n.matches("#[0-9]+|#x[0-9A-Fa-f]+") ? expandReference(n) != null : n.length() > 0 && SBXMLCore.isXMLnmtok1(n.charAt(0))))
				return false;
			i = s.indexOf('&', e);
		}
		return true;
	}

	/**
	 * Escapes character data as canonical XML writes it.
	 */
	static String canonicalText(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#xD;");
	}

	public static void addTextToXMLElement(String text, TElXMLDOMElement element)
	{
		if (text != null && text.length() > 0)
			element.appendChild(element.getOwnerDocument().createTextNode(text));
	}

	public static void insertTextBeforeXMLElement(String text, TElXMLDOMElement parent, TElXMLDOMNode node)
	{
		if (text != null && text.length() > 0)
			parent.insertBefore(parent.getOwnerDocument().createTextNode(text), node);
	}

	/**
	 * The element's text in markup form: its text and CDATA children and entity references, not
	 * the text of nested elements.
	 */
	public static String getStrictTextFromXMLElement(TElXMLDOMElement element)
	{
		StringBuilder b = new StringBuilder();
		for (TElXMLDOMNode n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			int t = n.getNodeType();
			if (t == 3)
				b.append(n.getNodeValue());
			else if (t == 4)
				b.append(stringToXMLString(n.getNodeValue()));
			else if (t == 5)
				b.append(((TElXMLDOMCharacterData)n).refMarkup());
		}
		return b.toString();
	}

	/**
	 * All the text under the element, nested elements included, with references expanded.
	 */
	public static String getTextFromXMLElement(TElXMLDOMElement element)
	{
		return element == null ? "" : element.getTextContent();
	}

	/**
	 * The first child element with the given local name and namespace; with a prefix given, an
	 * element with that prefix and local name also matches.
	 */
	public static TElXMLDOMElement findChildElement(TElXMLDOMElement element, String name, String namespaceURI, String prefix)
	{
		for (TElXMLDOMNode n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1 && n.getLocalName().equals(name)
				&& (n.getNamespaceURI().equals(namespaceURI) || (prefix.length() > 0 && n.getPrefix().equals(prefix))))
				return (TElXMLDOMElement)n;
		return null;
	}

	public static TElXMLDOMElement findChildElement(TElXMLDOMElement element, String name, String namespaceURI)
	{
		return findChildElement(element, name, namespaceURI, "");
	}

	public static TElXMLDOMElement findChildElementByLocalName(TElXMLDOMElement element, String name)
	{
		for (TElXMLDOMNode n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1 && n.getLocalName().equals(name))
				return (TElXMLDOMElement)n;
		return null;
	}

	/**
	 * Searches the element and its descendants in document order.
	 */
	public static TElXMLDOMElement findElementByName(TElXMLDOMElement element, String name, String namespaceURI)
	{
		FindElementByNameVars v = new FindElementByNameVars();
		v.Name = name;
		v.NamespaceURI = namespaceURI;
		return element == null ? null : $findElementByName$find(v, element);
	}

	private static TElXMLDOMElement $findElementByName$find(FindElementByNameVars v, TElXMLDOMElement e)
	{
		if (e.getLocalName().equals(v.Name) && e.getNamespaceURI().equals(v.NamespaceURI))
			return e;
		for (TElXMLDOMNode n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			TElXMLDOMElement r = n.getNodeType() == 1 ? $findElementByName$find(v, (TElXMLDOMElement)n) : null;
			if (r != null)
				return r;
		}
		return null;
	}

	/**
	 * Finds the element (the given one or a descendant) whose "Id" attribute, in any letter case
	 * and any namespace, has the value id.
	 */
	public static TElXMLDOMElement findElementById(TElXMLDOMElement element, String id)
	{
		FindElementByIdVars v = new FindElementByIdVars();
		v.ID = id;
		return element == null ? null : $findElementById$find(v, element);
	}

	private static TElXMLDOMElement $findElementById$find(FindElementByIdVars v, TElXMLDOMElement e)
	{
		TElXMLDOMNamedNodeMap atts = e.getAttributes();
		for (int i = 0; i < atts.getCount(); i++)
		{
			TElXMLDOMNode a = atts.getItem_2(i);
			if (a.getLocalName().equalsIgnoreCase("id") && !a.getPrefix().equals("xmlns") && a.getNodeValue().equals(v.ID))
				return e;
		}
		for (TElXMLDOMNode n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			TElXMLDOMElement r = n.getNodeType() == 1 ? $findElementById$find(v, (TElXMLDOMElement)n) : null;
			if (r != null)
				return r;
		}
		return null;
	}

	/**
	 * As findElementById, but the "Id" attribute must be in the given namespace.
	 */
	public static TElXMLDOMElement findElementById(TElXMLDOMElement element, String id, String namespaceURI)
	{
		FindElementByIdNSVars v = new FindElementByIdNSVars();
		v.ID = id;
		v.NamespaceURI = namespaceURI;
		return element == null ? null : $findElementByIdNS$find(v, element);
	}

	private static TElXMLDOMElement $findElementByIdNS$find(FindElementByIdNSVars v, TElXMLDOMElement e)
	{
		TElXMLDOMNamedNodeMap atts = e.getAttributes();
		for (int i = 0; i < atts.getCount(); i++)
		{
			TElXMLDOMNode a = atts.getItem_2(i);
			if (a.getLocalName().equalsIgnoreCase("id") && a.getNamespaceURI().equals(v.NamespaceURI) && a.getNodeValue().equals(v.ID))
				return e;
		}
		for (TElXMLDOMNode n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			TElXMLDOMElement r = n.getNodeType() == 1 ? $findElementByIdNS$find(v, (TElXMLDOMElement)n) : null;
			if (r != null)
				return r;
		}
		return null;
	}

	/**
	 * The value of the element's "Id" attribute (any letter case, any namespace), or "".
	 */
	public static String getElementId(TElXMLDOMElement element)
	{
		TElXMLDOMNamedNodeMap atts = element.getAttributes();
		for (int i = 0; i < atts.getCount(); i++)
			if (atts.getItem_2(i).getLocalName().equalsIgnoreCase("id") && !atts.getItem_2(i).getPrefix().equals("xmlns"))
				return atts.getItem_2(i).getNodeValue();
		return "";
	}

	/**
	 * Takes the id out of a same-document reference: "#id" or "#xpointer(id('id'))".
	 */
	public static boolean extractIdFromLocalURI(String uri, String[] id)
	{
		Matcher m = Pattern.compile("#(?:xpointer\\(id\\(['\"](.+)['\"]\\)\\)|([^()'\"]+))").matcher(uri == null ? "" : uri);
		if (!m.matches())
			return false;
		id[0] = m.group(1) != null ? m.group(1) : m.group(2);
		return true;
	}

	/**
	 * Declares prefix for namespaceURI on the element and gives that prefix to the element and
	 * every descendant in the namespace.
	 */
	public static void addPrefixes(TElXMLDOMElement element, String prefix, String namespaceURI)
	{
		// a space-separated list declares each prefix ("#default" is none); the first one is used
		String[] list = prefix.trim().split("\\s+");
		for (int i = list.length - 1; i >= 0; i--)
		{
			String p = list[i].equals("#default") ? "" : list[i];
			element.setAttributeNS("", p.length() > 0 ? "xmlns:" + p : "xmlns", namespaceURI);
			setPrefix(element, p, namespaceURI);
		}
	}

	private static void setPrefix(TElXMLDOMElement element, String prefix, String namespaceURI)
	{
		if (element.fNamespaceURI.equals(namespaceURI))
			element.fPrefix = prefix;
		for (TElXMLDOMNode n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1)
				setPrefix((TElXMLDOMElement)n, prefix, namespaceURI);
	}

	/**
	 * Parses markup in the context of document and returns its first element, detached.
	 */
	public static TElXMLDOMElement parseElementFromXMLString(String xml, TElXMLDOMDocument document)
	{
		TElXMLDOMElement holder = document.createElement("holder");
		try
		{
			holder.setInnerXML(xml);
			for (TElXMLDOMNode n = holder.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == 1)
					return (TElXMLDOMElement)holder.removeChild(n);
			return null;
		}
		finally
		{
			holder.Free();
		}
	}

	/**
	 * Parses markup in the context of document; the list owns the holder of the parsed nodes.
	 */
	public static TElXMLDOMNodeList parseNodeListFromXMLString(String xml, TElXMLDOMDocument document)
	{
		TElXMLDOMElement holder = document.createElement("holder");
		holder.setInnerXML(xml);
		return new TElXMLDOMNodeList(holder, true);
	}

	public static String convertToBase64String(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data == null ? new byte[0] : data);
	}

	/**
	 * Decodes base64 text; line breaks and other blanks in it are skipped.
	 */
	public static byte[] convertFromBase64String(String text)
	{
		try
		{
			return Base64.getDecoder().decode(text == null ? "" : text.replaceAll("\\s", ""));
		}
		catch (IllegalArgumentException e)
		{
			throw new EElXMLError(SBXMLDefs.SB_XML_ERROR_BASE64_DECODING_FAILED, "Base64 decoding failed", e);
		}
	}

	/**
	 * A decimal integer as big-endian bytes; signed keeps the two's complement sign byte.
	 */
	public static byte[] convertBigIntToBinary(String value, boolean signed)
	{
		byte[] b;
		try
		{
			b = new BigInteger(value.trim()).toByteArray();
		}
		catch (NumberFormatException e)
		{
			throw new EElXMLError(SBXMLDefs.SB_XML_ERROR_INVALID_PARAMATER, "Invalid integer value", e);
		}
		return !signed && b.length > 1 && b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
	}

	public static String convertBinaryToBigInt(byte[] data, boolean signed)
	{
		if (data == null || data.length == 0)
			return "0";
		return (signed ? new BigInteger(data) : new BigInteger(1, data)).toString();
	}

	public static byte[] convertHexToBinary(String hex)
	{
		String h = hex.replaceAll("\\s", "");
		if ((h.length() & 1) != 0)
			h = "0" + h;
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++)
		{
			int hi = Character.digit(h.charAt(2 * i), 16);
			int lo = Character.digit(h.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new EElXMLError(SBXMLDefs.SB_XML_ERROR_INVALID_PARAMATER, "Invalid hex value");
			b[i] = (byte)(hi << 4 | lo);
		}
		return b;
	}

	public static String dateTimeToXMLString(Date value)
	{
		return dateTimeToXMLString(value, TSBXMLDateTimeFormat.xdfDefault);
	}

	/**
	 * UTC time as xs:dateTime, e.g. "2024-05-01T12:30:00Z".
	 */
	public static String dateTimeToXMLString(Date value, TSBXMLDateTimeFormat format)
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(value);
		int ms = c.get(Calendar.MILLISECOND);
		return String.format("%04d-%02d-%02dT%02d:%02d:%02d%sZ", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
			c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
			ms != 0 && format == TSBXMLDateTimeFormat.xdfDefault ? String.format(".%03d", ms) : "");
	}

	/**
	 * Reads xs:dateTime or xs:date into UTC; no zone means UTC, "" gives the zero date.
	 */
	public static Date xmlStringToDateTime(String text)
	{
		String s = text == null ? "" : text.trim();
		if (s.length() == 0)
			return new Date(0);
		Matcher m = DATE_TIME.matcher(s);
		if (!m.matches())
			throw new EElXMLError(SBXMLDefs.SB_XML_ERROR_DATETIME_PARSE_FAILED, "Invalid date and time: " + s);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
			m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
			m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		if (m.group(7) != null)
			c.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
		long t = c.getTimeInMillis();
		String z = m.group(8);
		if (z != null && !z.equals("Z"))
			t -= (z.charAt(0) == '-' ? -1 : 1) * (Integer.parseInt(z.substring(1, 3)) * 60 + Integer.parseInt(z.substring(4))) * 60000L;
		return new Date(t);
	}

	public static String canonicalizationMethodToURI(short method)
	{
		switch (method)
		{
			case SBXMLDefs.xcmCanon: return SBXMLDefs.xmlCanonicalization.getDefaultVersion();
			case SBXMLDefs.xcmCanonComment: return SBXMLDefs.xmlCanonicalizationWithComments.getDefaultVersion();
			case SBXMLDefs.xcmExclCanon: return SBXMLDefs.xmlCanonicalizationExcl.getDefaultVersion();
			case SBXMLDefs.xcmExclCanonComment: return SBXMLDefs.xmlCanonicalizationExclWithComments.getDefaultVersion();
			case SBXMLDefs.xcmMinCanon: return SBXMLDefs.xmlCanonicalizationMinimal;
			case SBXMLDefs.xcmCanon_v1_1: return SBXMLDefs.xmlCanonicalization_v1_1.getDefaultVersion();
			case SBXMLDefs.xcmCanonComment_v1_1: return SBXMLDefs.xmlCanonicalizationWithComments_v1_1.getDefaultVersion();
		}
		return "";
	}

	/**
	 * The method for a canonicalization URI, any of its published versions; xcmNone when unknown.
	 */
	public static short uriToCanonicalizationMethod(String uri)
	{
		for (short m = SBXMLDefs.xcmCanon; m <= SBXMLDefs.xcmCanonComment_v1_1; m++)
		{
			TElVersionURI v = m == 1 ? SBXMLDefs.xmlCanonicalization : m == 2 ? SBXMLDefs.xmlCanonicalizationWithComments
				: m == 3 ? SBXMLDefs.xmlCanonicalizationExcl : m == 4 ? SBXMLDefs.xmlCanonicalizationExclWithComments
				: m == 6 ? SBXMLDefs.xmlCanonicalization_v1_1 : m == 7 ? SBXMLDefs.xmlCanonicalizationWithComments_v1_1 : null;
			if (v == null ? SBXMLDefs.xmlCanonicalizationMinimal.equals(uri) : v.isEqual(uri))
				return m;
		}
		return SBXMLDefs.xcmNone;
	}
}
