/*
 * Groups TElXMLDOMDocument, TElXMLKeyInfoECData and TElXMLCustomFormatter references in public
 * fields, none of which the constructor assigns.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;

final class XMLSecKeyInfoECDataVars extends FpcBaseRecordType
{
	public TElXMLDOMDocument Document;
	public TElXMLKeyInfoECData self;
	public TElXMLCustomFormatter Formatter;

	public XMLSecKeyInfoECDataVars()
	{
	}
}
