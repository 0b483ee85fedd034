/*
 * Groups two TElXMLNodeSet references, ExpandedNodes and Nodes, in public fields the constructor
 * leaves unset.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.XML.TElXMLNodeSet;

final class ExpandedNodesTransformVars extends FpcBaseRecordType
{
	public TElXMLNodeSet ExpandedNodes;
	public TElXMLNodeSet Nodes;

	public ExpandedNodesTransformVars()
	{
	}
}
