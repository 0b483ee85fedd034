/*
 * Holds one TElXMLXPathFilter2Transform reference in a public field the constructor never sets.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

final class XPathFilter2TransformVars extends FpcBaseRecordType
{
	public TElXMLXPathFilter2Transform self;

	public XPathFilter2TransformVars()
	{
	}
}
