/*
 * Holds one TElXMLWSSSignatureHandler reference in a public field the constructor never sets.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

final class XMLWSSSignatureHandlerVars extends FpcBaseRecordType
{
	public TElXMLWSSSignatureHandler self;

	public XMLWSSSignatureHandlerVars()
	{
	}
}
