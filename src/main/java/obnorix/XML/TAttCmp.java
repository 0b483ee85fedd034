package obnorix.XML;

import java.util.Comparator;

/**
 * Canonical XML attribute order: namespace declarations first, by prefix (the default one
 * leads), then the other attributes by namespace URI and local name.
 */
class TAttCmp implements Comparator<Object>
{
	public int compare(Object o1, Object o2)
	{
		TElXMLDOMAttr a = (TElXMLDOMAttr)o1;
		TElXMLDOMAttr b = (TElXMLDOMAttr)o2;
		boolean na = a.fPrefix.equals("xmlns");
		boolean nb = b.fPrefix.equals("xmlns");
		if (na != nb)
			return na ? -1 : 1;
		int r = na ? 0 : a.fNamespaceURI.compareTo(b.fNamespaceURI);
		return r != 0 ? r : a.fNodeName.compareTo(b.fNodeName);
	}
}
