/*
 * Wraps one TElXMLNodeSet reference in a public field the constructor never sets.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.XML.TElXMLNodeSet;

final class NodesTransformVars extends FpcBaseRecordType
{
	public TElXMLNodeSet Nodes;

	public NodesTransformVars()
	{
	}
}
